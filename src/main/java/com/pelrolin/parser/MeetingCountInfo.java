/*
 * Plain holder for per-call media statistics, tagged with a SIP key and a protocol type. Audio
 * figures are one AudioInfo per direction. Video figures are lists of VideoInfo, each entry
 * carrying its own participant alias, resolution and frame rate. Every figure is kept as a String
 * exactly as set, with no parsing or unit conversion, and the class only stores and returns
 * values.
 */
package com.pelrolin.parser;

import java.io.Serializable;
import java.util.List;

/**
 * The outer class does not implement Serializable. Only AudioInfo and VideoInfo do.
 */
public class MeetingCountInfo {

    private String sipKey;
    private String protocolType;
    private AudioInfo sendAudioInfo;
    private AudioInfo receiveAudioInfo;
    /**
     * Both video lists stay null until a setter assigns them, so code that iterates them needs a
     * null check.
     */
    private List<VideoInfo> sendVideoInfoList;
    private List<VideoInfo> receiveVideoInfoList;

    /**
     * Getters hand back the stored objects themselves, so edits made through them change this
     * instance.
     */
    public AudioInfo getReceiveAudioInfo() {
        return receiveAudioInfo;
    }

    public List<VideoInfo> getReceiveVideoInfoList() {
        return receiveVideoInfoList;
    }

    public AudioInfo getSendAudioInfo() {
        return sendAudioInfo;
    }

    public List<VideoInfo> getSendVideoInfoList() {
        return sendVideoInfoList;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public String getSipKey() {
        return sipKey;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public void setReceiveAudioInfo(AudioInfo receiveAudioInfo) {
        this.receiveAudioInfo = receiveAudioInfo;
    }

    /**
     * The list reference is stored as passed, so later changes to the caller's list show through
     * here.
     */
    public void setReceiveVideoInfoList(List<VideoInfo> receiveVideoInfoList) {
        this.receiveVideoInfoList = receiveVideoInfoList;
    }

    public void setSendAudioInfo(AudioInfo sendAudioInfo) {
        this.sendAudioInfo = sendAudioInfo;
    }

    public void setSendVideoInfoList(List<VideoInfo> sendVideoInfoList) {
        this.sendVideoInfoList = sendVideoInfoList;
    }

    public void setSipKey(String sipKey) {
        this.sipKey = sipKey;
    }

    /**
     * Audio figures for one direction: codeRate, codeType, packetLessRate and shake, all as
     * strings.
     */
    public static class AudioInfo implements Serializable {

        private String codeRate;
        private String codeType;
        private String packetLessRate;
        private String shake;

        public String getCodeRate() {
            return codeRate;
        }

        public String getCodeType() {
            return codeType;
        }

        public String getPacketLessRate() {
            return packetLessRate;
        }

        public String getShake() {
            return shake;
        }

        public void setCodeRate(String codeRate) {
            this.codeRate = codeRate;
        }

        public void setCodeType(String codeType) {
            this.codeType = codeType;
        }

        public void setPacketLessRate(String packetLessRate) {
            this.packetLessRate = packetLessRate;
        }

        public void setShake(String shake) {
            this.shake = shake;
        }
    }

    /**
     * Video figures for one stream. participantAlias ties the entry to a participant. The other
     * fields repeat AudioInfo's and add frameRate and resolution.
     */
    public static class VideoInfo implements Serializable {

        private String codeRate;
        private String codeType;
        private String frameRate;
        private String participantAlias;
        private String packetLessRate;
        private String resolution;
        private String shake;

        public String getCodeRate() {
            return codeRate;
        }

        public String getCodeType() {
            return codeType;
        }

        public String getFrameRate() {
            return frameRate;
        }

        public String getPacketLessRate() {
            return packetLessRate;
        }

        public String getParticipantAlias() {
            return participantAlias;
        }

        public String getResolution() {
            return resolution;
        }

        public String getShake() {
            return shake;
        }

        public void setCodeRate(String codeRate) {
            this.codeRate = codeRate;
        }

        public void setCodeType(String codeType) {
            this.codeType = codeType;
        }

        public void setFrameRate(String frameRate) {
            this.frameRate = frameRate;
        }

        public void setPacketLessRate(String packetLessRate) {
            this.packetLessRate = packetLessRate;
        }

        public void setParticipantAlias(String participantAlias) {
            this.participantAlias = participantAlias;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public void setShake(String shake) {
            this.shake = shake;
        }
    }
}
