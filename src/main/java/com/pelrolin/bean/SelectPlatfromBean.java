/*
 * Describes one app by package, name and tag, paired with a list of AddressListDTO records. Each
 * record holds one platform's id, protocol, address, port and name, plus creation and update
 * strings. Both classes are plain mutable holders with no checks: setters store the given
 * reference and getters return it unchanged, so a caller that edits the returned list changes this
 * object.
 */
package com.pelrolin.bean;

import java.util.List;

public class SelectPlatfromBean {

    private String appPackage;
    private String appName;
    private String appTag;
    private List<AddressListDTO> addressList;

    public List<AddressListDTO> getAddressList() {
        return addressList;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppTag() {
        return appTag;
    }

    public void setAddressList(List<AddressListDTO> addressList) {
        this.addressList = addressList;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppTag(String appTag) {
        this.appTag = appTag;
    }

    /**
     * Lists appTag after addressList rather than in field order. Each AddressListDTO element
     * prints as its class name and hash code, because that class does not override toString.
     */
    @Override
    public String toString() {
        return "SelectPlatfromBean{" +
                "appPackage='" + appPackage + '\'' +
                ", appName='" + appName + '\'' +
                ", addressList=" + addressList +
                ", appTag='" + appTag + '\'' +
                '}';
    }

    public static class AddressListDTO {

        /**
         * A primitive int, so a record whose id was never set reads as 0 rather than null, and
         * that looks the same as an explicit id of 0.
         */
        private int platformId;
        private String appId;
        private String platformProtocol;
        private String platformAddress;
        /**
         * Held as a String, not a number; code that needs a numeric port must parse it and handle
         * null or non-numeric text itself.
         */
        private String platformPort;
        private String platformName;
        /**
         * The creation and update times are plain strings, and no format is enforced here.
         */
        private String createTime;
        private String createBy;
        private String updateTime;
        private String updateBy;

        public String getAppId() {
            return appId;
        }

        public String getCreateBy() {
            return createBy;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPlatformAddress() {
            return platformAddress;
        }

        public int getPlatformId() {
            return platformId;
        }

        public String getPlatformName() {
            return platformName;
        }

        public String getPlatformPort() {
            return platformPort;
        }

        public String getPlatformProtocol() {
            return platformProtocol;
        }

        public String getUpdateBy() {
            return updateBy;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setPlatformAddress(String platformAddress) {
            this.platformAddress = platformAddress;
        }

        public void setPlatformId(int platformId) {
            this.platformId = platformId;
        }

        public void setPlatformName(String platformName) {
            this.platformName = platformName;
        }

        public void setPlatformPort(String platformPort) {
            this.platformPort = platformPort;
        }

        public void setPlatformProtocol(String platformProtocol) {
            this.platformProtocol = platformProtocol;
        }

        public void setUpdateBy(String updateBy) {
            this.updateBy = updateBy;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }

}
