/*
 * Presenter contract: onInit for setup and requestEvent to start a request.
 */
package com.example.phone.imp;

public interface IPresenter {
    void requestEvent();
    void onInit();
}
