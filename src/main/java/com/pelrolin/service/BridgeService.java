package com.pelrolin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.meeting.FuncManager;

import com.pelrolin.CastListener;
import com.pelrolin.ConferenceListener;
import com.pelrolin.IBridge;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.Protocol;

public class BridgeService extends Service {

    CastListener listener;

    ConferenceListener eventCallback;

    Binder binder = new IBridge.BridgeStub(){

        @Override
        public boolean isConnected() {
            return FuncManager.INSTANCE.isEnabledFlag();
        }

        @Override
        public boolean isMuted() {
            return FuncManager.INSTANCE.isExtendDuration();
        }

        @Override
        public String getSessionId() {
            return listener.getLabel(0);
        }

        @Override
        public boolean isReady() {
            return FuncManager.INSTANCE.isPrivateTalk();
        }

        @Override
        public boolean isRecording() {
            return FuncManager.INSTANCE.isWhiteboard();
        }
        
        @Override
        public boolean isPlaying(){
            return FuncManager.INSTANCE.isApplyHost();
        }

        @Override
        public int getState() {
            return FuncManager.INSTANCE.getReAuth();
        }

        @Override
        public String resolveUrl(String source) {
            return FuncManager.INSTANCE.getTip(source, ZjMainActivity.getInstance());
        }

        @Override
        public void reset() {
            
        }

        @Override
        public void connect() {
            FuncManager.INSTANCE.requestPlatform();
        }

        @Override
        public void release() {
            
        }

        @Override
        public void registerCastListener(CastListener callback){
            listener = callback;
        }

        @Override
        public void registerConferenceListener(ConferenceListener callback){
            eventCallback = callback;
        }

        @Override
        public String getNameAt(int type) {
            switch (type) {
                case 2:
                    return Protocol.getApiServer();
                case 1:
                    return Protocol.URL_GET_SHARE_URL;
            }

            return "";
        }
        
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


}
