/*
 * Gson data object for a control-command payload, with each private field bound to a snake_case
 * JSON key through @SerializedName. The getters and setters only read and write those fields.
 * Numbers and flags use boxed types, so a key missing from the JSON stays null rather than
 * becoming 0 or false. The nested AsrDTO keeps an enable value and a config object whose contents
 * are not mapped.
 */
package com.pelrolin.bean;

import com.google.gson.annotations.SerializedName;

public class WillControlCodeBean {

    /**
     * Gson binds by field and annotation value, so renaming the Java field leaves the JSON
     * unchanged, while editing the string changes which key is read and written.
     */
    @SerializedName("asr")
    private AsrDTO asr;
    @SerializedName("cmdid")
    private String cmdid;
    @SerializedName("extra")
    private String extra;
    @SerializedName("is_distribute")
    private Integer isDistribute;
    @SerializedName("is_supervisor")
    private Boolean isSupervisor;
    @SerializedName("join_pwd")
    private String joinPwd;
    @SerializedName("mr_id")
    private String mrId;
    /**
     * A JSON number outside the int range makes Gson's int parsing fail with an exception instead
     * of wrapping around.
     */
    @SerializedName("mr_start_dtm")
    private Integer mrStartDtm;
    @SerializedName("result")
    private String result;
    @SerializedName("rss_svr_ip")
    private String rssSvrIp;
    @SerializedName("schedule_name")
    private String scheduleName;
    @SerializedName("schedule_start_dtm")
    private Integer scheduleStartDtm;
    @SerializedName("sess_id")
    private String sessId;
    @SerializedName("stand_alone")
    private Integer standAlone;
    @SerializedName("tags")
    private String tags;
    @SerializedName("unswitch_rec_in_mr")
    private Integer unswitchRecInMr;
    @SerializedName("xuding_record")
    private Integer xudingRecord;

    public AsrDTO getAsr() {
        return asr;
    }

    public String getCmdid() {
        return cmdid;
    }

    public String getExtra() {
        return extra;
    }

    public Integer getIsDistribute() {
        return isDistribute;
    }

    public String getJoinPwd() {
        return joinPwd;
    }

    public String getMrId() {
        return mrId;
    }

    public Integer getMrStartDtm() {
        return mrStartDtm;
    }

    public String getResult() {
        return result;
    }

    public String getRssSvrIp() {
        return rssSvrIp;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public Integer getScheduleStartDtm() {
        return scheduleStartDtm;
    }

    public String getSessId() {
        return sessId;
    }

    public Integer getStandAlone() {
        return standAlone;
    }

    /**
     * The accessor names drop the "is" of isSupervisor; Gson does not use accessors, so the JSON
     * key stays is_supervisor.
     */
    public Boolean getSupervisor() {
        return isSupervisor;
    }

    public String getTags() {
        return tags;
    }

    public Integer getUnswitchRecInMr() {
        return unswitchRecInMr;
    }

    public Integer getXudingRecord() {
        return xudingRecord;
    }

    public void setAsr(AsrDTO asr) {
        this.asr = asr;
    }

    public void setCmdid(String cmdid) {
        this.cmdid = cmdid;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setIsDistribute(Integer isDistribute) {
        this.isDistribute = isDistribute;
    }

    public void setJoinPwd(String joinPwd) {
        this.joinPwd = joinPwd;
    }

    public void setMrId(String mrId) {
        this.mrId = mrId;
    }

    public void setMrStartDtm(Integer mrStartDtm) {
        this.mrStartDtm = mrStartDtm;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setRssSvrIp(String rssSvrIp) {
        this.rssSvrIp = rssSvrIp;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public void setScheduleStartDtm(Integer scheduleStartDtm) {
        this.scheduleStartDtm = scheduleStartDtm;
    }

    public void setSessId(String sessId) {
        this.sessId = sessId;
    }

    public void setStandAlone(Integer standAlone) {
        this.standAlone = standAlone;
    }

    public void setSupervisor(Boolean supervisor) {
        isSupervisor = supervisor;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setUnswitchRecInMr(Integer unswitchRecInMr) {
        this.unswitchRecInMr = unswitchRecInMr;
    }

    public void setXudingRecord(Integer xudingRecord) {
        this.xudingRecord = xudingRecord;
    }

    /**
     * No accessors are declared, so these fields are filled only by Gson's reflection.
     */
    public static class AsrDTO {

        @SerializedName("config")
        private ConfigDTO config;
        @SerializedName("enable")
        private Integer enable;

        /**
         * Declares no fields, so Gson skips everything inside config and keeps an empty instance,
         * or null when the key is absent.
         */
        public static class ConfigDTO {
        }
    }
}
