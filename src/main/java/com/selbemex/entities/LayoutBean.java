/*
 * Stores one layout description: the SSRCs in use, the participants, an rtx SSRC map, host and
 * guest view names, quality, time, a missing list and an optional presentation stream. It only
 * stores values; getters return the stored lists and map themselves, so a caller that changes them
 * changes this bean.
 */
package com.selbemex.entities;

import java.util.List;
import java.util.Map;

/**
 * 当前布局
 */
public class LayoutBean {

    /**
     * SSRCs are unsigned 32-bit RTP identifiers, so they are held as Long: values above 2147483647
     * do not fit in an int.
     */
    private List<Long> ssrcs;
    private List<String> participants;
    /**
     * Map values are SSRCs as Long; nothing here relates the keys to the ssrcs list.
     */
    private Map<String, Long> rtx_ssrcs_map;
    private boolean ignore;
    private boolean used;
    private String view;
    /**
     * 主持人布局
     */
    private String host_view;

    /**
     * Starts true, the only field with a non-default start value; the other booleans start false
     * and the lists, map and presentation start null.
     */
    private boolean enable_overlay = true;
    /**
     * 访客布局
     */
    private String guest_view;
    private String quality;
    private double time;
    private List<String> missing;
    private PresentationBean presentation;

    public String getGuest_view() {
        return guest_view;
    }

    public String getHost_view() {
        return host_view;
    }

    public List<String> getMissing() {
        return missing;
    }

    public List<String> getParticipants() {
        return participants;
    }

    public PresentationBean getPresentation() {
        return presentation;
    }

    public String getQuality() {
        return quality;
    }

    public Map<String, Long> getRtx_ssrcs_map() {
        return rtx_ssrcs_map;
    }

    public List<Long> getSsrcs() {
        return ssrcs;
    }

    public double getTime() {
        return time;
    }

    public String getView() {
        return view;
    }

    public boolean isEnable_overlay() {
        return enable_overlay;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public boolean isUsed() {
        return used;
    }


    public void setEnable_overlay(boolean enable_overlay) {
        this.enable_overlay = enable_overlay;
    }

    public void setGuest_view(String guest_view) {
        this.guest_view = guest_view;
    }

    public void setHost_view(String host_view) {
        this.host_view = host_view;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public void setMissing(List<String> missing) {
        this.missing = missing;
    }

    public void setParticipants(List<String> participants) {
        this.participants = participants;
    }

    public void setPresentation(PresentationBean presentation) {
        this.presentation = presentation;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setRtx_ssrcs_map(Map<String, Long> rtx_ssrcs_map) {
        this.rtx_ssrcs_map = rtx_ssrcs_map;
    }

    public void setSsrcs(List<Long> ssrcs) {
        this.ssrcs = ssrcs;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public void setView(String view) {
        this.view = view;
    }

    /**
     * Prints only the ssrcs list, for example LayoutBean{ssrcs=[102, 103]}; every other field is
     * left out.
     */
    @Override
    public String toString() {
        return "LayoutBean{" +
                "ssrcs=" + ssrcs +
                '}';
    }

    /**
     * Describes the presentation stream: its SSRC, its rtx SSRC and a uuid.
     */
    public static class PresentationBean {
        /**
         * rtx_ssrc : 103
         * ssrc : 102
         * uuid : PARTICIPANT-PRESENTATION-ID-1234
         */

        private long rtx_ssrc;
        private long ssrc;
        private String uuid;

        /**
         * Accessors are named RtxSsrc in camel case while the field is rtx_ssrc, so the bean
         * property name differs from the field name.
         */
        public long getRtxSsrc() {
            return rtx_ssrc;
        }

        public long getSsrc() {
            return ssrc;
        }

        public String getUuid() {
            return uuid;
        }

        public void setRtxSsrc(long rtxSsrc) {
            this.rtx_ssrc = rtxSsrc;
        }

        public void setSsrc(long ssrc) {
            this.ssrc = ssrc;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
