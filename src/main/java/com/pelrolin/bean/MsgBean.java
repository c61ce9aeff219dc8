package com.pelrolin.bean;

/**
 * One chat line: its text and whether it was received or sent.
 */
public class MsgBean {

    public enum Type {
        RECEIVED,
        SENT
    }

    private final String content;
    private final Type type;

    public MsgBean(String content, Type type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public Type getType() {
        return type;
    }
}
