/*
 * Fragment base that inflates its root view once and keeps it in a field, so later onCreateView
 * calls return the same view and initView runs only on the first inflation. It also fills in the
 * inherited mhandler and mGson when they are unset, and offers colour-fade helpers for
 * backgrounds.
 */
package com.example.phone.base;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

/**
 * 说明: 基类Fragment
 */
public abstract class BaseLazyFragment extends BaseFragment {

    /**
     * Kept for the life of the fragment object rather than just its view, which is what lets
     * onCreateView reuse it.
     */
    View view = null;

    //初始化布局
    protected abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mhandler == null) {
            // Unlike the activity's handler, this one has no callback.
            mhandler = new Handler();
        }
        if (mGson == null) {
            mGson = new Gson();
        }
        if (view != null) {
            //缓存的rootView需要判断是否已经被加过parent, 如果有parent需要从parent删除,要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            view = inflater.inflate(setLayout(), container, false);
            initView(view);
        }
        return view;
    }

    public void color(final View viewpage, int from_color, int to_color) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), from_color, to_color);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (viewpage != null)
                    viewpage.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.setDuration(800);
        colorAnimation.start();
    }

    /**
     * Only the first view is checked for null; when it is non-null the other two must be non-null
     * too, and all three get the same colour on each frame over 800 ms.
     */
    public void color(final View viewpage, final View viewpage_2, final View viewpage_3, int from_color, int to_color) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), from_color, to_color);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (viewpage != null) {
                    viewpage.setBackgroundColor((Integer) animator.getAnimatedValue());
                    viewpage_2.setBackgroundColor((Integer) animator.getAnimatedValue());
                    viewpage_3.setBackgroundColor((Integer) animator.getAnimatedValue());
                }
            }

        });
        colorAnimation.setDuration(800);
        colorAnimation.start();
    }


}
