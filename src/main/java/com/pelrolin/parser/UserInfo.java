package com.pelrolin.parser;

import java.io.Serializable;

import org.json.JSONObject;

/** The signed-in user as the login and user-info replies describe it. */
public class UserInfo implements Serializable {
    private int id;
    private String accout;
    private String name;
    private String alias;
    private String sipkey;
    private boolean publicModel;
    private String sessionId;
    private int companyId;
    private String companyName;
    private String email;
    private String phone;
    private String userStatus;
    private String type;
    private String networkStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccout() {
        return accout;
    }

    public void setAccout(String accout) {
        this.accout = accout;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getSipkey() {
        return sipkey;
    }

    public void setSipkey(String sipkey) {
        this.sipkey = sipkey;
    }

    public boolean isPublicModel() {
        return publicModel;
    }

    public void setPublicModel(boolean publicModel) {
        this.publicModel = publicModel;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNetworkStatus() {
        return networkStatus;
    }

    public void setNetworkStatus(String networkStatus) {
        this.networkStatus = networkStatus;
    }

    /** Fills the user from one entry of a user list reply. */
    public void setValue(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        accout = jsonObject.optString("account");
        name = jsonObject.optString("name");
        alias = jsonObject.optString("alias");
        sipkey = jsonObject.optString("sipkey");
        userStatus = jsonObject.optString("userStatus");
        type = jsonObject.optString("type");
        networkStatus = jsonObject.optString("networkStatus");
    }

}
