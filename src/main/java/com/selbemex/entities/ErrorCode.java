package com.selbemex.entities;

/**
 * Errors the SDK reports through SELBEMEXListener.onError, each with its description.
 */
public enum ErrorCode {
    apiServerConnectFailed("无法连接服务器"),
    interfaceRequestFailed("接口请求失败"),
    joinConferenceFailed("加入会议失败"),
    networkRequestTimeout("网络请求超时"),
    noCameraFound("未找到摄像头"),
    siperror("SIP呼叫失败"),
    unauthorized("SDK未授权"),
    webSocketError("会议连接异常");

    private final String description;

    ErrorCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
