/*
 * Holds one decoded participant message: a command string, an event name and a list of DataDTO
 * records, one for each entry of the JSON "data" array. Gson fills the fields by reflection,
 * matching JSON keys through the SerializedName values. The getters and setters take no part in
 * that decoding; the rest of the app uses them to read or adjust the result. Every field is a
 * reference type, so a key absent from the JSON leaves its field null rather than zero or false.
 */
package com.pelrolin.bean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MyParticipantBean {

    /**
     * The SerializedName strings are separate from the Java names: "_command" sits on command and
     * "_eventName" on eventname. Renaming a field leaves its SerializedName string as it is, and changing the
     * string leaves the field name as it is.
     */
    @SerializedName("_command")
    private String command;
    /**
     * Null when the JSON has no "data" key and an empty list when it carries an empty array, so
     * code that loops over getData() must check for null first.
     */
    @SerializedName("data")
    private List<DataDTO> data;
    @SerializedName("_eventName")
    private String eventname;

    public String getCommand() {
        return command;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public String getEventname() {
        return eventname;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    /**
     * Static nested, so a participant record can be created without an enclosing
     * MyParticipantBean. Each instance stands for one element of the "data" array, and all of its
     * fields start out null.
     */
    public static class DataDTO {

        @SerializedName("account")
        private String account;
        @SerializedName("api_url")
        private String apiUrl;
        @SerializedName("call_direction")
        private String callDirection;
        @SerializedName("display_name")
        private String displayName;
        @SerializedName("encryption")
        private String encryption;
        /**
         * Boxed Integer: an entry without "ep_id" gives null here, and assigning getEpId() to an
         * int then throws NullPointerException. The same holds for each Integer, Long and Boolean
         * field in this class.
         */
        @SerializedName("ep_id")
        private Integer epId;
        /**
         * Read and written through getExternal and setExternal, whose names drop the "is" prefix;
         * the JSON key still comes only from the annotation.
         */
        @SerializedName("is_external")
        private Boolean isExternal;
        @SerializedName("fecc_supported")
        private String feccSupported;
        @SerializedName("focus_stat")
        private Integer focusStat;
        @SerializedName("hand_time")
        private Integer handTime;
        @SerializedName("has_media")
        private Boolean hasMedia;
        /**
         * Unlike has_media or is_external, this and several other yes/no keys are typed String, so
         * callers compare text rather than test a boolean. Gson's String handling turns a JSON
         * boolean true into the text "true" and a number into its digits.
         */
        @SerializedName("is_audio_only_call")
        private String isAudioOnlyCall;
        @SerializedName("is_chair")
        private String isChair;
        @SerializedName("is_muted")
        private String isMuted;
        @SerializedName("is_presenting")
        private String isPresenting;
        @SerializedName("is_speaker")
        private String isSpeaker;
        @SerializedName("is_speaking")
        private String isSpeaking;
        @SerializedName("is_streaming_conference")
        private Boolean isStreamingConference;
        @SerializedName("is_video_call")
        private String isVideoCall;
        @SerializedName("is_vmuted")
        private String isVmuted;
        @SerializedName("ismute")
        private Integer ismute;
        @SerializedName("local_alias")
        private String localAlias;
        @SerializedName("local_audio")
        private Integer localAudio;
        @SerializedName("local_camera")
        private Integer localCamera;
        @SerializedName("novideo_count")
        private Integer novideoCount;
        @SerializedName("overlay_text")
        private String overlayText;
        @SerializedName("presentation_supported")
        private String presentationSupported;
        @SerializedName("private_talk")
        private Integer privateTalk;
        @SerializedName("protocol")
        private String protocol;
        @SerializedName("role")
        private String role;
        @SerializedName("rotation")
        private Integer rotation;
        @SerializedName("rx_presentation_policy")
        private String rxPresentationPolicy;
        @SerializedName("service_type")
        private String serviceType;
        @SerializedName("spotlight")
        private Integer spotlight;
        /**
         * Long rather than Integer, so a value above 2,147,483,647 still fits. The annotation key
         * must match the JSON spelling exactly, or the field stays null.
         */
        @SerializedName("startime")
        private Long startime;
        @SerializedName("uri")
        private String uri;
        @SerializedName("usr_id")
        private String usrId;
        @SerializedName("uuid")
        private String uuid;
        /**
         * Its accessors are getvMuted and setvMuted, keeping the lowercase v after get and set.
         */
        @SerializedName("v_muted")
        private Integer vMuted;
        @SerializedName("vendor")
        private String vendor;

        /**
         * Getters return the stored value as is, which for Strings and boxed numbers means null
         * whenever the key was missing from the decoded JSON.
         */
        public String getAccount() {
            return account;
        }

        public String getApiUrl() {
            return apiUrl;
        }

        public String getCallDirection() {
            return callDirection;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getEncryption() {
            return encryption;
        }

        public Integer getEpId() {
            return epId;
        }

        public Boolean getExternal() {
            return isExternal;
        }

        public String getFeccSupported() {
            return feccSupported;
        }

        public Integer getFocusStat() {
            return focusStat;
        }

        public Integer getHandTime() {
            return handTime;
        }

        public Boolean getHasMedia() {
            return hasMedia;
        }

        public String getIsAudioOnlyCall() {
            return isAudioOnlyCall;
        }

        public String getIsChair() {
            return isChair;
        }

        public String getIsMuted() {
            return isMuted;
        }

        public String getIsPresenting() {
            return isPresenting;
        }

        public String getIsSpeaker() {
            return isSpeaker;
        }

        public String getIsSpeaking() {
            return isSpeaking;
        }

        public String getIsVideoCall() {
            return isVideoCall;
        }

        public String getIsVmuted() {
            return isVmuted;
        }

        public Integer getIsmute() {
            return ismute;
        }

        public String getLocalAlias() {
            return localAlias;
        }

        public Integer getLocalAudio() {
            return localAudio;
        }

        public Integer getLocalCamera() {
            return localCamera;
        }

        public Integer getNovideoCount() {
            return novideoCount;
        }

        public String getOverlayText() {
            return overlayText;
        }

        public String getPresentationSupported() {
            return presentationSupported;
        }

        public Integer getPrivateTalk() {
            return privateTalk;
        }

        public String getProtocol() {
            return protocol;
        }

        public String getRole() {
            return role;
        }

        public Integer getRotation() {
            return rotation;
        }

        public String getRxPresentationPolicy() {
            return rxPresentationPolicy;
        }

        public String getServiceType() {
            return serviceType;
        }

        public Integer getSpotlight() {
            return spotlight;
        }

        public Long getStartime() {
            return startime;
        }

        /**
         * Pairs with setStreamingConference; like getExternal, the name leaves out the field's
         * "is" prefix.
         */
        public Boolean getStreamingConference() {
            return isStreamingConference;
        }

        public String getUri() {
            return uri;
        }

        public String getUsrId() {
            return usrId;
        }

        public String getUuid() {
            return uuid;
        }

        public String getVendor() {
            return vendor;
        }

        public Integer getvMuted() {
            return vMuted;
        }

        /**
         * Setters only assign and neither check nor convert. If this object is later serialized
         * with Gson, the value set here is written under the field's SerializedName key.
         */
        public void setAccount(String account) {
            this.account = account;
        }

        public void setApiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
        }

        public void setCallDirection(String callDirection) {
            this.callDirection = callDirection;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setEncryption(String encryption) {
            this.encryption = encryption;
        }

        public void setEpId(Integer epId) {
            this.epId = epId;
        }

        /**
         * The parameter is named external, so the bare field name isExternal is not shadowed and
         * needs no this qualifier.
         */
        public void setExternal(Boolean external) {
            isExternal = external;
        }

        public void setFeccSupported(String feccSupported) {
            this.feccSupported = feccSupported;
        }

        public void setFocusStat(Integer focusStat) {
            this.focusStat = focusStat;
        }

        public void setHandTime(Integer handTime) {
            this.handTime = handTime;
        }

        public void setHasMedia(Boolean hasMedia) {
            this.hasMedia = hasMedia;
        }

        public void setIsAudioOnlyCall(String isAudioOnlyCall) {
            this.isAudioOnlyCall = isAudioOnlyCall;
        }

        public void setIsChair(String isChair) {
            this.isChair = isChair;
        }

        public void setIsMuted(String isMuted) {
            this.isMuted = isMuted;
        }

        public void setIsPresenting(String isPresenting) {
            this.isPresenting = isPresenting;
        }

        public void setIsSpeaker(String isSpeaker) {
            this.isSpeaker = isSpeaker;
        }

        public void setIsSpeaking(String isSpeaking) {
            this.isSpeaking = isSpeaking;
        }

        public void setIsVideoCall(String isVideoCall) {
            this.isVideoCall = isVideoCall;
        }

        public void setIsVmuted(String isVmuted) {
            this.isVmuted = isVmuted;
        }

        public void setIsmute(Integer ismute) {
            this.ismute = ismute;
        }

        public void setLocalAlias(String localAlias) {
            this.localAlias = localAlias;
        }

        public void setLocalAudio(Integer localAudio) {
            this.localAudio = localAudio;
        }

        public void setLocalCamera(Integer localCamera) {
            this.localCamera = localCamera;
        }

        public void setNovideoCount(Integer novideoCount) {
            this.novideoCount = novideoCount;
        }

        public void setOverlayText(String overlayText) {
            this.overlayText = overlayText;
        }

        public void setPresentationSupported(String presentationSupported) {
            this.presentationSupported = presentationSupported;
        }

        public void setPrivateTalk(Integer privateTalk) {
            this.privateTalk = privateTalk;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public void setRotation(Integer rotation) {
            this.rotation = rotation;
        }

        public void setRxPresentationPolicy(String rxPresentationPolicy) {
            this.rxPresentationPolicy = rxPresentationPolicy;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public void setSpotlight(Integer spotlight) {
            this.spotlight = spotlight;
        }

        public void setStartime(Long startime) {
            this.startime = startime;
        }

        public void setStreamingConference(Boolean streamingConference) {
            isStreamingConference = streamingConference;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public void setUsrId(String usrId) {
            this.usrId = usrId;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public void setvMuted(Integer vMuted) {
            this.vMuted = vMuted;
        }
    }
}
