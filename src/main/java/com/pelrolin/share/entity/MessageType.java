package com.pelrolin.share.entity;

public enum MessageType {

    QUALITY, CALLS, ANSWER, DISCONNECT
}
