/*
 * Draws a vertical index of # and A to Z, one character per equal-height slot. Letters present as
 * keys in the map from setData are drawn black and the rest gray, showing which sections have
 * entries. setData triggers a redraw.
 */
package com.example.phone.custom_phone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.example.phone.R;

import java.util.HashMap;
import java.util.Map;

public class ContactView extends View {
    public String str = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private Paint paint = new Paint();
    private Map<String,Integer> map=new HashMap<>();


    public ContactView(Context context) {
        super(context);
    }

    public ContactView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ContactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        final int height = getHeight();

        final int width = getWidth();
        // The slot height is an integer, so 810 px over 27 characters gives 30 px; any remainder
        // is left blank at the bottom.
        final int singleHeight = height / str.length();
        for (int i = 0; i < str.length(); i++) {
            Typeface localTypeface =Typeface.DEFAULT;//字体
            paint.setTypeface(localTypeface);
            paint.setAntiAlias(true);
            paint.setTextSize(38);
            if (map.containsKey(str.substring(i,i+1))){  //显示颜色
                paint.setColor(getResources().getColor(R.color.black));
            }else{
                paint.setColor(getResources().getColor(R.color.gray_del));
            }
            // Each character is centred horizontally, with its baseline at the bottom of its slot;
            // for example, index 2 with 30 px slots gives y 90.
            float xPos = width / 2 - paint.measureText(str.substring(i,i+1)) / 2;
            float yPos = singleHeight * i + singleHeight;

            canvas.drawText(str.substring(i,i+1), xPos, yPos, paint);
            // Resetting clears the color and size, which is why they are set again for every
            // character.
            paint.reset();
        }

    }

    public void setData(Map<String,Integer> map){
        // Null or empty input becomes a fresh empty map, so all letters draw gray and map is never
        // null.
        if (map==null||map.isEmpty()){
            this.map=new HashMap<>();
        }else{
            this.map=map;
        }
        invalidate();
    }

}
