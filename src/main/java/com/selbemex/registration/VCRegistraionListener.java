package com.selbemex.registration;

/**
 * Events of a platform registration (VCRegistration) for its owner (VCService).
 */
public interface VCRegistraionListener {
    void onLoginFailed(String errorInfo);

    void onLoginSuccess();

    void onUserInfo(String userInfo);

    void onSessionID(String sessionID);

    void onMessage(String message);

    void onlineStatus(boolean status);
}
