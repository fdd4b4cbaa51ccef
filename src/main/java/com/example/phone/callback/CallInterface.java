/*
 * Declares start and stop operations for a call, with no arguments or results.
 */
package com.example.phone.callback;

public interface CallInterface {
    public void start_call();

    public void stop_call();
}
