/*
 * Serializable holder for a terminal's account, state and protocol type, stored as three strings.
 * They are set and read through plain accessors with no parsing or checks, and stay null until
 * set.
 */
package com.pelrolin.parser;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so serialization computes one from the class structure.
 */
public class TerminalLoginInfo implements Serializable{
    private String account;
    private String state;
    private String protocolType;

    public String getAccount() {
        return account;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public String getState() {
        return state;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public void setState(String state) {
        this.state = state;
    }
}
