/*
 * Draws its text by hand in onDraw and, once started, moves it two pixels left each frame, so it
 * crosses from the right edge, leaves on the left, then starts again. initView takes the
 * TextView's paint and a colour attribute. init must then be called after the text is set, to
 * measure the text and view width and precompute the distances onDraw uses. startScroll and
 * stopScroll toggle isStarting and redraw, and SavedState carries the offset and that flag through
 * a state save and restore.
 */
package com.example.phone.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.phone.R;

/**
 * 跑马灯，当text超过TextView宽度的时候，自动可以滚动
 */
@SuppressLint("AppCompatCustomView")
public class AlwaysMarqueeTextView extends TextView implements View.OnClickListener {

    private float textLength = 0f;
    private float viewWidth = 0f;
    /**
     * Current scroll offset: the text's left edge is drawn at temp_view_plus_text_length - step,
     * so a larger step moves the text left.
     */
    private float step = 0f;
    private float y = 0f;
    private float temp_view_plus_text_length = 0.0f;
    private float temp_view_plus_two_text_length = 0.0f;
    /**
     * Read by onDraw each frame; when false the text is drawn at its current offset but not
     * advanced.
     */
    public boolean isStarting = false;
    private Paint paint = null;
    private String text = "";
    private Rect mBound;
    /**
     * Set as the paint colour in init, so it colours the drawn text; gray when the attribute is
     * absent.
     */
    private int backgroundColor = Color.GRAY;

    private Context con;

    /**
     * This constructor has no attributes, so initView uses the default colour.
     */
    public AlwaysMarqueeTextView(Context context) {
        super(context);
        this.con = context;
        initView(context, null);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.con = context;
        initView(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.con = context;
        initView(context, attrs);

    }


    private void initView(Context context, AttributeSet attrs) {
        // Only index 0 of Run_Txt is read, as a colour.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Run_Txt);
        if (array != null) {
            backgroundColor = array.getColor(0, Color.GRAY);
            array.recycle();
        }
        paint = this.getPaint();
        mBound = new Rect();
        text = getText().toString();
        paint.getTextBounds(text, 0, text.length(), mBound);
        setOnClickListener(this);
    }

    /**
     * Until this runs the distance fields are 0 and onDraw draws at x = -step. Example: viewWidth
     * 1000 and textLength 200 give step 200 and a first draw at x 1200 - 200 = 1000, the right
     * edge; the reset comes once step passes 1400, when x is below -200 and the text has fully
     * left.
     */
    @SuppressLint("ResourceAsColor")
    public void init(WindowManager wm) {
        paint.setColor(backgroundColor);
        text = getText().toString();
        textLength = paint.measureText(text);
        viewWidth = getWidth();
        // 如果一开始屏幕不可见,这里的值将会是0,将导致左边空大片空白
        if (viewWidth == 0) {
            if (wm != null) {
                // Falls back to the full display width; if wm is also null, viewWidth stays 0.
                viewWidth = wm.getDefaultDisplay().getWidth();
            }
        }
        // step为单次绘制偏移量
        step = textLength;

        // temp_view_plus_text_length为从屏幕最右端到文字左端的距离
        temp_view_plus_text_length = viewWidth + textLength;

        // temp_view_plus_two_text_length为文字从屏幕右端到完全移出屏幕左端的距离
        temp_view_plus_two_text_length = viewWidth + textLength * 2;

        // 文字的纵坐标
        y = getTextSize() + getPaddingTop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSize;
        int height = heightSize;

        // Without an exact width, the view wraps the text measured at a fixed 40 px plus
        // horizontal padding; this also sets that size on the paint that onDraw uses.
        if (widthMode != MeasureSpec.EXACTLY) {
            paint.setTextSize(40);
            paint.getTextBounds(text, 0, text.length(), mBound);
            float textWidth = paint.measureText(text);
            width = (int) (getPaddingLeft() + textWidth + getPaddingRight());
        }

        // Height becomes the font's top-to-bottom span at 40 px plus vertical padding.
        if (heightMode != MeasureSpec.EXACTLY) {
            paint.setTextSize(40);
            paint.getTextBounds(text, 0, text.length(), mBound);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float textHeight = Math.abs(fm.bottom - fm.top);
            height = (int) (getPaddingTop() + textHeight + getPaddingBottom());
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable p = super.onSaveInstanceState();
        // Only step and isStarting are saved; the measured lengths are not, and come from init.
        SavedState ss = new SavedState(p);
        ss.step = this.step;
        ss.isStarting = this.isStarting;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            this.step = ss.step;
            this.isStarting = ss.isStarting;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        isStarting = false;
        invalidate();
    }

    // 重写这个View，然后在onDraw实现文字的移动
    @Override
    public void onDraw(Canvas canvas) {
        try {
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centres the text vertically: half the height, minus descent, plus half the font
            // span. Example: height 100, top -40, bottom 10 and descent 9 give 50 - 9 + 25 = 66.
            int baseline = getHeight() / 2 - fm.descent + (fm.bottom - fm.top) / 2;
            canvas.drawText(text, temp_view_plus_text_length - step, baseline, paint);
            if (!isStarting) {
                return;
            }

            // 每次绘制偏移的距离，
            step += 2;
            // 当文字的长度偏移到(textLength + viewWidth)时，说明文字已经又从最右边完全出现了
            // 这时应该把偏移量设置为一开始的状态
            if (step > temp_view_plus_two_text_length) {
                // Resetting to textLength puts the text's left edge back at x = viewWidth, the
                // right edge.
                step = textLength;
            }
            // 立即重新绘制控件
            invalidate();
        }catch (Exception e){

        }
    }

    /**
     * Carries step and isStarting through the framework's state saving; the Parcel holds a boolean
     * array and then a float, and the reading constructor must follow that order.
     */
    public static class SavedState extends BaseSavedState {
        public float step = 0;
        public boolean isStarting = false;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            if (in != null) {
                try {
                    // A one-element array is read because writeToParcel writes the flag as an
                    // array.
                    boolean[] starting = new boolean[1];
                    in.readBooleanArray(starting);
                    isStarting = starting[0];
                    step = in.readFloat();
                }catch (Exception e){

                }
            }
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeBooleanArray(new boolean[]{isStarting});
            out.writeFloat(step);
        }

        /**
         * Parcelable needs this static CREATOR so the framework can rebuild the state from a
         * Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
