// Stand-in for the video player SDK's track description.
package com.aliyun.player.nativeclass;

public class TrackInfo {
}
