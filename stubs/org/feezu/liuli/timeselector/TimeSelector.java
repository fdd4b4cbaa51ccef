// Stand-in for the liuli TimeSelector: a dialog picking a time between two bounds, handed back as "yyyy-MM-dd HH:mm".
package org.feezu.liuli.timeselector;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeSelector {
    public enum MODE {YMD, YMDHM}

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    private final Context context;
    private final ResultHandler handler;
    private final long start, end;
    private MODE mode = MODE.YMDHM;

    public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        start = parse(startDate);
        end = parse(endDate);
    }

    private static long parse(String s) {
        try {
            return new SimpleDateFormat(s.length() > 10 ? FORMAT : "yyyy-MM-dd", Locale.CHINA).parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(s, e);
        }
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    public void show() {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Math.max(start, Math.min(end, c.getTimeInMillis())));
        // This stub builds the picker from the platform DatePicker and TimePicker inside an
        // AlertDialog, unlike the library, which shows its own scroll-wheel picker views.
        final DatePicker date = new DatePicker(context);
        date.setMinDate(start);
        date.setMaxDate(end);
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        final TimePicker time = new TimePicker(context);
        time.setIs24HourView(true);
        time.setHour(c.get(Calendar.HOUR_OF_DAY));
        time.setMinute(c.get(Calendar.MINUTE));
        time.setVisibility(mode == MODE.YMDHM ? View.VISIBLE : View.GONE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(date);
        box.addView(time);
        new AlertDialog.Builder(context).setView(box).setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> {
                    c.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getHour(), time.getMinute());
                    long t = Math.max(start, Math.min(end, c.getTimeInMillis()));
                    handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(t));
                }).show();
    }
}
