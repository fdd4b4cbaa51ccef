/*
 * Looks up the region of a phone number in a local caller-location database, which the constructor
 * creates and opens once. getLocation classifies the number with NumberUtil and queries the
 * cell-phone or fixed-line table by its code.
 */
package com.example.phone.custom_phone;

import android.content.Context;
import android.text.TextUtils;

import com.example.phone.db.CallerLocDbOpenHelper;
import com.example.phone.tools.NumberUtil;

public class CallLocation {
    /**
     * Starts as the unknown-region text and then holds the last result, so an empty or
     * unclassified number returns whatever the previous lookup found.
     */
    private String location = "未知地区";

    private CallerLocDbOpenHelper mCallerLocDbOpenHelper;


    public CallLocation(Context context) {// 初始化数据库
        mCallerLocDbOpenHelper = new CallerLocDbOpenHelper(context);
        mCallerLocDbOpenHelper.createDataBase();
        // 打开数据库，只需要打开一次就可以了。
        mCallerLocDbOpenHelper.openConnection();
    }


    public String getLocation(String number) {
        if (!TextUtils.isEmpty(number)) {
            NumberUtil.Numbers numberInfo = NumberUtil.checkNumber(number);
            if (numberInfo.getType() == NumberUtil.PhoneType.CELLPHONE) {// 手机号码
                // 查询归属地
                location = mCallerLocDbOpenHelper.queryCellPhoneLocation(numberInfo.getCode());
            } else if (numberInfo.getType() == NumberUtil.PhoneType.FIXEDPHONE) {
                location = mCallerLocDbOpenHelper.queryFixedPhoneLocation(numberInfo.getCode());
            }
        }
        return location;
    }
}
