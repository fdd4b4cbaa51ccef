/*
 * Builds the dialog's content in code: a vertical, centred layout holding a spinner and a padded
 * line of text.
 */
package com.example.phone.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框: a spinner above the given text. Touching outside does not close it; back does.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String title) {
        super(context);
        // Must come before setContentView; Android refuses a window feature requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 20 dp in pixels: at density 3 that is 60 px on each side, and the text gets half of it,
        // 30 px, above.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(title);
        text.setPadding(0, pad / 2, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }
}
