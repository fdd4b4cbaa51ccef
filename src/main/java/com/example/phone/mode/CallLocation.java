/*
 * Looks up the region of a phone number in a local caller-location database, which is opened when
 * the object is built. NumberUtil's classification of the number decides whether the cellphone
 * query or the fixed-line query is used.
 */
package com.example.phone.mode;

import android.content.Context;
import android.text.TextUtils;

import com.example.phone.db.CallerLocDbOpenHelper;
import com.example.phone.tools.NumberUtil;

public class CallLocation {
    private CallerLocDbOpenHelper mCallerLocDbOpenHelper;
    /**
     * Kept between calls: an empty phone or a number of another type returns the previous result,
     * or this unknown-region default on the first call.
     */
    private String location = "未知地区";

    public CallLocation(Context context) {
        super();
        mCallerLocDbOpenHelper = new CallerLocDbOpenHelper(context);
        mCallerLocDbOpenHelper.openConnection();
    }

    public String getLocation(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            NumberUtil.Numbers numbers = NumberUtil.checkNumber(phone);
            if (numbers.getType() == NumberUtil.PhoneType.CELLPHONE) {
                location = mCallerLocDbOpenHelper.queryCellPhoneLocation(numbers.getCode());
            } else if (numbers.getType() == NumberUtil.PhoneType.FIXEDPHONE) {
                location = mCallerLocDbOpenHelper.queryFixedPhoneLocation(numbers.getCode());
            }
        }
        return location;
    }
}
