package com.pelrolin.parser;

import java.io.Serializable;

/** 终端状态上报中的硬件信息：终端类型与软件版本。 */
public class TerminalUploadHardwareInfo implements Serializable {
    private String terminalType;
    private String softwareVersion;

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }
}
