// Stand-in for the video player SDK's info codes.
package com.aliyun.player.bean;

public enum InfoCode { AutoPlayStart }
