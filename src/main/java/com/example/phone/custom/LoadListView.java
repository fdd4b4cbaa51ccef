package com.example.phone.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.Set;

/**
 * 上拉加载ListView: when the list comes to rest with its last row in view, it asks the listener
 * for the next page once, until loadComplete. A scroll also closes the open swipe rows of the set
 * given to update_set.
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {
    private ILoadListener iLoadListener;
    private boolean isLoading;
    private int lastVisible, totalCount;
    private Set<SwipeListLayout> sets;

    public LoadListView(Context context) {
        this(context, null);
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setInterface(ILoadListener iLoadListener) {
        this.iLoadListener = iLoadListener;
    }

    public void update_set(Set<SwipeListLayout> sets) {
        this.sets = sets;
    }

    public void loadComplete() {
        isLoading = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisible = firstVisibleItem + visibleItemCount;
        totalCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && sets != null) {
            for (SwipeListLayout s : sets.toArray(new SwipeListLayout[0])) {
                s.setStatus(SwipeListLayout.Status.Close, true);
                sets.remove(s);
            }
        }
        if (scrollState == SCROLL_STATE_IDLE && totalCount > 0 && lastVisible == totalCount && !isLoading && iLoadListener != null) {
            isLoading = true;
            iLoadListener.onLoad();
        }
    }

    public interface ILoadListener {
        void onLoad();
    }
}
