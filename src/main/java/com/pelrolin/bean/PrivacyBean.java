package com.pelrolin.bean;

import java.util.List;

/**
 * 隐私设置列表（res/raw/privacy_setting 的 JSON）：每项一个权限的标题、说明和权限名，
 * 权限名可以是逗号分隔的多个。
 */
public class PrivacyBean {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String title;
        private String context;
        private String permission;

        public String getTitle() {
            return title;
        }

        public String getContext() {
            return context;
        }

        public String getPermission() {
            return permission;
        }
    }
}
