package com.example.phone;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.example.phone.activity.GuideActivity;
import com.example.phone.activity.WelcomeActivity;

import org.junit.Test;

/**
 * The start (not one of the tests): the backend stand-in up, MyApp created, WelcomeActivity
 * started, and each screen that shows printed; on the guide it taps through to the next screen.
 */
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        Activity shown = start(WelcomeActivity.class);
        while (true) {
            Activity a = shown;
            waitFor(() -> started(a) != null || a.isFinishing() || !(a instanceof WelcomeActivity));
            System.out.println("Screen: " + a.getClass().getSimpleName() + "\n  " + screen(a.getWindow().getDecorView()));
            if (a instanceof GuideActivity) {
                ((ViewPager) a.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
                click(a, R.id.btn_next);
            }
            if (started(a) == null || started(a).getComponent() == null
                    || !started(a).getComponent().getClassName().startsWith("com.example.phone")) break;
            shown = next(a);
        }
    }
}
