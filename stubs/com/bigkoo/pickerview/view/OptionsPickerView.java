// Stand-in for Android-PickerView: a bottom dialog with a wheel of options and 取消/确定 buttons.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

public class OptionsPickerView {
    private final Dialog dialog;
    private final NumberPicker wheel;
    private int count;

    public OptionsPickerView(final OptionsPickerBuilder b) {
        Context c = b.context;
        LinearLayout bar = new LinearLayout(c);
        bar.setBackgroundColor(b.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(c, "取消", b.subCalSize), ok = text(c, "确定", b.subCalSize);
        TextView title = text(c, b.title, b.titleSize);
        title.setGravity(Gravity.CENTER);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok);
        View line = new View(c);
        line.setBackgroundColor(b.dividerColor);
        wheel = new NumberPicker(c);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // This colors every row of the wheel, whereas the library's textColorCenter colors only
        // the selected row.
        wheel.setTextColor(b.textColorCenter);
        wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.contentTextSize,
                c.getResources().getDisplayMetrics()));
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        root.addView(wheel);
        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(b.outSideCancelable);
        Window w = dialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancel.setOnClickListener(v -> dialog.dismiss());
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            if (count > 0) b.listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
        });
    }

    private static TextView text(Context c, String s, int sp) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(Color.BLACK);
        int pad = (int) (12 * c.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    public void setPicker(List<?> items) {
        count = items.size();
        String[] names = new String[count];
        // Each row shows the item's String.valueOf here, whereas the library shows
        // getPickerViewText() for items implementing its IPickerViewData.
        for (int i = 0; i < count; i++) names[i] = String.valueOf(items.get(i));
        wheel.setMaxValue(Math.max(0, count - 1));
        if (count > 0) wheel.setDisplayedValues(names);
    }

    public void show() {
        dialog.show();
    }
}
