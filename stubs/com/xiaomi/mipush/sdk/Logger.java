// Stand-in for the Xiaomi push SDK's logger: the client's messages go to the sink the app sets.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) { logger = newLogger; }

    static void log(String content, Throwable t) {
        if (logger != null) logger.log(content, t);
    }
}
