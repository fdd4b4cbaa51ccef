// Stand-in for the HMS push message.
package com.huawei.hms.push;

public class RemoteMessage {
}
