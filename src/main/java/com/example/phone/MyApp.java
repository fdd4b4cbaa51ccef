/*
 * Sets up process-wide state at start-up. onCreate tries to switch off the hidden-API warning by
 * reflection, installs MultiDex, and passes "dynamic" to Get_AssetsUtil.setCode. It then records
 * the device maker in the static SYS field and copies the ANDROID_ID setting into Api.IMEI. It
 * also owns one lazily built HttpProxyCacheServer that any context reaches through getProxy.
 */
package com.example.phone;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.danikula.videocache.HttpProxyCacheServer;
import com.example.phone.custom.MyFileNameGenerator;
import com.example.phone.net_http.Api;
import com.example.phone.tools.Get_AssetsUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MyApp extends Application {

    /**
     * Set by phone_type during onCreate to "xiaomi", "huawei" or "android"; static, so any code
     * can read it.
     */
    public static String SYS = "android";

    /**
     * Casts the application context to MyApp, so it throws ClassCastException if the app's
     * Application is another class; the proxy is built on the first call and the same instance is
     * returned afterwards.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        MyApp app = (MyApp) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer proxy;

    private HttpProxyCacheServer newProxy() {
        // The cap works out to 1024*1024*1024 = 1,073,741,824 bytes, and cached file names come
        // from MyFileNameGenerator.
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024)       // 1 Gb for cache
                .fileNameGenerator(new MyFileNameGenerator())
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        disableAPIDialog();
        MultiDex.install(this);
        Get_AssetsUtil.setCode("dynamic", this);

        phone_type();
        getIMEI();

    }

    /**
     * 设备厂商
     */
    public void phone_type() {
        String phone=Build.MANUFACTURER;
        // The match ignores case, so "Xiaomi" or "XIAOMI" both give "xiaomi"; any other maker,
        // including null, falls through to "android".
        if ("xiaomi".equalsIgnoreCase(phone)) {
            SYS="xiaomi";
        }else if ("huawei".equalsIgnoreCase(phone)) {
            SYS="huawei";
        }else {
            SYS="android";
        }

    }


    @SuppressLint("MissingPermission")
    private void getIMEI(){
        String IMES=Settings.System.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Api.IMEI is only overwritten when the setting has a value; on null or empty it keeps
        // whatever it held.
        if(!TextUtils.isEmpty(IMES)){
            Api.IMEI=IMES;
        }
    }

    //反射关闭隐藏API警告弹窗
    private void disableAPIDialog() {
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each reflective step has its own try, so a failure in the first does not skip the
        // second; any failure only prints a stack trace and start-up continues.
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
