// Stand-in for the video player SDK's info event.
package com.aliyun.player.bean;

public class InfoBean {
    private final InfoCode code;

    public InfoBean(InfoCode code) { this.code = code; }

    public InfoCode getCode() { return code; }
}
