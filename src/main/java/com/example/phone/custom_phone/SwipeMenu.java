package com.example.phone.custom_phone;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单: the buttons shown when a row is swiped open, in the order added.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
