/*
 * Plain mutable record of one participant's attributes, with no logic beyond storing and returning
 * each field. Field names keep their snake_case spelling, so accessors read as getIs_chair or
 * isIs_external rather than conventional Java names. Some yes/no attributes are Strings while
 * others are booleans or ints, so callers must know each field's type before testing it. Setters
 * accept any value, null included, without checks.
 */
package com.selbemex.entities;

/**
 * No constructor is declared, so an instance starts with null Strings, false booleans and zero
 * numbers until its setters run.
 */
public class Participant {
    private String api_url;
    private String call_direction;
    private String current_stick;
    private String display_name;
    private String encryption;
    private String fecc_supported;
    /**
     * hand_time, spotlight and start_time are doubles; an unset one reads 0.0, which cannot be
     * told apart from a stored zero.
     */
    private double hand_time;
    private boolean has_media;
    /**
     * Held as text, unlike has_media, is_external and is_streaming_conference, which are booleans;
     * a String flag is null until set and must be compared by content, not with ==.
     */
    private String is_audio_only_call;
    private String is_chair;
    private boolean is_external;
    /**
     * is_muted here and ismute below both concern muting, one as a String and one as an int; the
     * class keeps no link between them, so each setter changes only its own field.
     */
    private String is_muted;
    private String is_presenting;
    private String is_speaker;
    private String is_speaking;
    private boolean is_streaming_conference;
    private String is_video_call;
    /**
     * Same split as is_muted: this String sits beside the int v_muted, and updating one leaves the
     * other as it was.
     */
    private String is_vmuted;
    private int ismute;
    private String local_alias;
    /**
     * local_audio and local_camera are ints, not booleans, so any integer is accepted and its
     * meaning is left to the caller.
     */
    private int local_audio;
    private int local_camera;
    private int novideo_count;
    private String overlay_text;
    private String presentation_supported;
    private String protocol;
    private String role;
    /**
     * No range check; any int, negative included, is stored as given.
     */
    private int rotation;
    private String rx_presentation_policy;
    /**
     * Stored in a signed int, so a value above Integer.MAX_VALUE has to arrive already wrapped to
     * a negative number.
     */
    private int sender_ssrc;
    private String service_type;
    private double spotlight;
    private double start_time;
    private String uri;
    /**
     * A plain String with no format or uniqueness check; two Participant objects can hold the same
     * value.
     */
    private String uuid;
    private int v_muted;
    private String vendor;

    public String getApi_url() {
        return api_url;
    }

    public String getCall_direction() {
        return call_direction;
    }

    public String getCurrent_stick() {
        return current_stick;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getEncryption() {
        return encryption;
    }

    public String getFecc_supported() {
        return fecc_supported;
    }

    public double getHand_time() {
        return hand_time;
    }

    public String getIs_audio_only_call() {
        return is_audio_only_call;
    }

    public String getIs_chair() {
        return is_chair;
    }

    public String getIs_muted() {
        return is_muted;
    }

    public String getIs_presenting() {
        return is_presenting;
    }

    public String getIs_speaker() {
        return is_speaker;
    }

    public String getIs_speaking() {
        return is_speaking;
    }

    public String getIs_video_call() {
        return is_video_call;
    }

    public String getIs_vmuted() {
        return is_vmuted;
    }

    public int getIsmute() {
        return ismute;
    }

    public String getLocal_alias() {
        return local_alias;
    }

    public int getLocal_audio() {
        return local_audio;
    }

    public int getLocal_camera() {
        return local_camera;
    }

    public int getNovideo_count() {
        return novideo_count;
    }

    public String getOverlay_text() {
        return overlay_text;
    }

    public String getPresentation_supported() {
        return presentation_supported;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getRole() {
        return role;
    }

    public int getRotation() {
        return rotation;
    }

    public String getRx_presentation_policy() {
        return rx_presentation_policy;
    }

    public int getSender_ssrc() {
        return sender_ssrc;
    }

    public String getService_type() {
        return service_type;
    }

    public double getSpotlight() {
        return spotlight;
    }

    public double getStart_time() {
        return start_time;
    }

    public String getUri() {
        return uri;
    }

    public String getUuid() {
        return uuid;
    }

    public int getV_muted() {
        return v_muted;
    }

    public String getVendor() {
        return vendor;
    }

    /**
     * Boolean getters put the is prefix in front of the field name, giving isHas_media,
     * isIs_external and isIs_streaming_conference; code that finds accessors by name must use
     * these spellings.
     */
    public boolean isHas_media() {
        return has_media;
    }

    public boolean isIs_external() {
        return is_external;
    }

    public boolean isIs_streaming_conference() {
        return is_streaming_conference;
    }

    /**
     * Setters are bare assignments, with no validation and no effect on any other field.
     */
    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }

    public void setCall_direction(String call_direction) {
        this.call_direction = call_direction;
    }

    public void setCurrent_stick(String current_stick) {
        this.current_stick = current_stick;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public void setFecc_supported(String fecc_supported) {
        this.fecc_supported = fecc_supported;
    }

    public void setHand_time(double hand_time) {
        this.hand_time = hand_time;
    }

    public void setHas_media(boolean has_media) {
        this.has_media = has_media;
    }

    public void setIs_audio_only_call(String is_audio_only_call) {
        this.is_audio_only_call = is_audio_only_call;
    }

    public void setIs_chair(String is_chair) {
        this.is_chair = is_chair;
    }

    public void setIs_external(boolean is_external) {
        this.is_external = is_external;
    }

    public void setIs_muted(String is_muted) {
        this.is_muted = is_muted;
    }

    public void setIs_presenting(String is_presenting) {
        this.is_presenting = is_presenting;
    }

    public void setIs_speaker(String is_speaker) {
        this.is_speaker = is_speaker;
    }

    public void setIs_speaking(String is_speaking) {
        this.is_speaking = is_speaking;
    }

    public void setIs_streaming_conference(boolean is_streaming_conference) {
        this.is_streaming_conference = is_streaming_conference;
    }

    public void setIs_video_call(String is_video_call) {
        this.is_video_call = is_video_call;
    }

    public void setIs_vmuted(String is_vmuted) {
        this.is_vmuted = is_vmuted;
    }

    public void setIsmute(int ismute) {
        this.ismute = ismute;
    }

    public void setLocal_alias(String local_alias) {
        this.local_alias = local_alias;
    }

    public void setLocal_audio(int local_audio) {
        this.local_audio = local_audio;
    }

    public void setLocal_camera(int local_camera) {
        this.local_camera = local_camera;
    }

    public void setNovideo_count(int novideo_count) {
        this.novideo_count = novideo_count;
    }

    public void setOverlay_text(String overlay_text) {
        this.overlay_text = overlay_text;
    }

    public void setPresentation_supported(String presentation_supported) {
        this.presentation_supported = presentation_supported;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setRx_presentation_policy(String rx_presentation_policy) {
        this.rx_presentation_policy = rx_presentation_policy;
    }

    public void setSender_ssrc(int sender_ssrc) {
        this.sender_ssrc = sender_ssrc;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public void setSpotlight(double spotlight) {
        this.spotlight = spotlight;
    }

    public void setStart_time(double start_time) {
        this.start_time = start_time;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setV_muted(int v_muted) {
        this.v_muted = v_muted;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
