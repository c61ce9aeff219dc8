package com.alrizo.hdmi;

/**
 * Receives the state and the messages of a ZJConnection (signal or data channel).
 */
public interface IConnectionCallBack {
    void onConnected(boolean signal);

    void onDisconnect(boolean signal);

    void onRevMsg(byte[] data, boolean signal);
}
