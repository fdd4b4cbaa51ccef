package com.example.phone.custom_phone;

/**
 * Fills a row's SwipeMenu with its items.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
