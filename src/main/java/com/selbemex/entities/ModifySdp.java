/*
 * Holds the outcome of an SDP edit: whether ssrc lines were found and the edited video SDP
 * strings.
 */
package com.selbemex.entities;

import java.util.List;

/**
 * 修改sdp后保存数据的类
 */
public class ModifySdp {


    /**
     * SDP中是否存在"a=ssrc:"格式的行
     */
    private boolean hasSsrc;
    /**
     * 保存修改sdp后的所有video类型的sdp信息 ,每个sdp一个元素
     */
    private List<String> videoSdp;


    public ModifySdp(boolean hasSsrc, List<String> videoSdp) {
        this.hasSsrc = hasSsrc;
        this.videoSdp = videoSdp;
    }

    /**
     * Assumes ssrc lines are present and leaves videoSdp null until setVideoSdp is called.
     */
    public ModifySdp() {
        this.hasSsrc = true;
    }

    public List<String> getVideoSdp() {
        return videoSdp;
    }

    public boolean isHasSsrc() {
        return hasSsrc;
    }

    public void setHasSsrc(boolean hasSsrc) {
        this.hasSsrc = hasSsrc;
    }

    public void setVideoSdp(List<String> videoSdp) {
        this.videoSdp = videoSdp;
    }
}
