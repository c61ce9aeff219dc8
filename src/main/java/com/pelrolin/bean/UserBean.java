/*
 * Holds a user and department listing as separate lists, one for each attribute, plus a command id
 * and a senior id. Nothing in the class ties the lists together: each setter replaces one list on
 * its own and no length is checked. Pairing usr_ids with usr_nick_names by index, for example,
 * therefore depends on the supplier giving lists of matching length and order. Getters hand back
 * the stored list itself, so a caller that changes it changes this bean.
 */
package com.pelrolin.bean;

import java.util.List;

public class UserBean {

    private String cmdid;
    /**
     * Primitive int, so it reads 0 when never set, and a missing value cannot be told from an
     * explicit 0.
     */
    private int senior_id;
    /**
     * The Integer lists, including the ones ending in _dtms, hold values only up to 2,147,483,647;
     * a larger number does not fit in them.
     */
    private List<Integer> department_create_dtms;
    private List<Integer> department_creator_usr_ids;
    private List<String> department_data_sources;
    private List<String> department_descs;
    private List<Integer> department_ids;
    private List<Integer> department_last_modify_dtms;
    private List<String> department_names;
    private List<Integer> department_priorities;
    private List<Integer> peer_subs;
    private List<String> usr_cuid;
    private List<Integer> usr_ids;
    private List<Integer> usr_is_endpoints;
    private List<String> usr_login_ids;
    private List<String> usr_lower_ips;
    private List<String> usr_lower_mrids;
    private List<String> usr_nick_names;
    private List<Integer> usr_online_status;

    public String getCmdid() {
        return cmdid;
    }

    /**
     * Returns the list reference itself, or null if it was never set; no copy is made.
     */
    public List<Integer> getDepartment_create_dtms() {
        return department_create_dtms;
    }

    public List<Integer> getDepartment_creator_usr_ids() {
        return department_creator_usr_ids;
    }

    public List<String> getDepartment_data_sources() {
        return department_data_sources;
    }

    public List<String> getDepartment_descs() {
        return department_descs;
    }

    public List<Integer> getDepartment_ids() {
        return department_ids;
    }

    public List<Integer> getDepartment_last_modify_dtms() {
        return department_last_modify_dtms;
    }

    public List<String> getDepartment_names() {
        return department_names;
    }

    public List<Integer> getDepartment_priorities() {
        return department_priorities;
    }

    public List<Integer> getPeer_subs() {
        return peer_subs;
    }

    public int getSenior_id() {
        return senior_id;
    }

    public List<String> getUsr_cuid() {
        return usr_cuid;
    }

    public List<Integer> getUsr_ids() {
        return usr_ids;
    }

    public List<Integer> getUsr_is_endpoints() {
        return usr_is_endpoints;
    }

    public List<String> getUsr_login_ids() {
        return usr_login_ids;
    }

    public List<String> getUsr_lower_ips() {
        return usr_lower_ips;
    }

    public List<String> getUsr_lower_mrids() {
        return usr_lower_mrids;
    }

    public List<String> getUsr_nick_names() {
        return usr_nick_names;
    }

    public List<Integer> getUsr_online_status() {
        return usr_online_status;
    }

    public void setCmdid(String cmdid) {
        this.cmdid = cmdid;
    }

    /**
     * Stores the caller's list reference, so changes the caller makes to that list later show
     * through the matching getter.
     */
    public void setDepartment_create_dtms(List<Integer> department_create_dtms) {
        this.department_create_dtms = department_create_dtms;
    }

    public void setDepartment_creator_usr_ids(List<Integer> department_creator_usr_ids) {
        this.department_creator_usr_ids = department_creator_usr_ids;
    }

    public void setDepartment_data_sources(List<String> department_data_sources) {
        this.department_data_sources = department_data_sources;
    }

    public void setDepartment_descs(List<String> department_descs) {
        this.department_descs = department_descs;
    }

    public void setDepartment_ids(List<Integer> department_ids) {
        this.department_ids = department_ids;
    }

    public void setDepartment_last_modify_dtms(List<Integer> department_last_modify_dtms) {
        this.department_last_modify_dtms = department_last_modify_dtms;
    }

    public void setDepartment_names(List<String> department_names) {
        this.department_names = department_names;
    }

    public void setDepartment_priorities(List<Integer> department_priorities) {
        this.department_priorities = department_priorities;
    }

    public void setPeer_subs(List<Integer> peer_subs) {
        this.peer_subs = peer_subs;
    }

    public void setSenior_id(int senior_id) {
        this.senior_id = senior_id;
    }

    public void setUsr_cuid(List<String> usr_cuid) {
        this.usr_cuid = usr_cuid;
    }

    public void setUsr_ids(List<Integer> usr_ids) {
        this.usr_ids = usr_ids;
    }

    public void setUsr_is_endpoints(List<Integer> usr_is_endpoints) {
        this.usr_is_endpoints = usr_is_endpoints;
    }

    public void setUsr_login_ids(List<String> usr_login_ids) {
        this.usr_login_ids = usr_login_ids;
    }

    public void setUsr_lower_ips(List<String> usr_lower_ips) {
        this.usr_lower_ips = usr_lower_ips;
    }

    public void setUsr_lower_mrids(List<String> usr_lower_mrids) {
        this.usr_lower_mrids = usr_lower_mrids;
    }

    public void setUsr_nick_names(List<String> usr_nick_names) {
        this.usr_nick_names = usr_nick_names;
    }

    /**
     * Replaces only the online status list and leaves the other usr_ lists untouched, so callers
     * who rely on index pairing must set each related list in step.
     */
    public void setUsr_online_status(List<Integer> usr_online_status) {
        this.usr_online_status = usr_online_status;
    }
}
