package com.example.phone.listener;

import com.example.phone.custom.SwipeListLayout;

import java.util.Set;

/**
 * Keeps at most one row of a list swiped open: opening a row closes the others recorded in the shared set.
 */
public class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {
    private SwipeListLayout slipListLayout;
    private Set<SwipeListLayout> sets;

    public MyOnSlipStatusListener(SwipeListLayout slipListLayout, Set<SwipeListLayout> sets) {
        this.slipListLayout = slipListLayout;
        this.sets = sets;
    }

    @Override
    public void onStatusChanged(SwipeListLayout.Status status) {
        if (status == SwipeListLayout.Status.Open) {
            for (SwipeListLayout s : sets) {
                if (s != slipListLayout) {
                    s.setStatus(SwipeListLayout.Status.Close, true);
                }
            }
            sets.clear();
            sets.add(slipListLayout);
        } else {
            sets.remove(slipListLayout);
        }
    }

    @Override
    public void onStartOpenAnimation() {
    }

    @Override
    public void onStartCloseAnimation() {
    }
}
