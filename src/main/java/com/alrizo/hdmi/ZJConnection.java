/*
 * Keeps one TCP connection over a nanomsg PAIR socket to a server, with a separate shared instance
 * for signal and for media traffic. init starts a HandlerThread whose handler runs connect
 * attempts, outgoing sends and every callback dispatch in order. A successful connect wraps the
 * socket in a new ZjSockOnly and starts a RevMsgThread, which posts each received buffer back to
 * the handler tagged with that object. The handler fans messages out to the registered
 * IConnectionCallBack list only when the tag still matches mSock. Send or receive failures on the
 * live socket trigger disconnect plus a reconnect attempt 2000 ms later, and failed connects retry
 * on the same delay.
 */
package com.alrizo.hdmi;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;

import protocol.ChatSearchFragment;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.nanomsg.NanoLibrary;

public class ZJConnection {
    /**
     * Values held in mStatus; ready() reports true only for STATUS_CONNECTED.
     */
    static final int STATUS_NO_CONNECT = 0;
    static final int STATUS_CONNECTED = 1;

    private static final String TAG = "HDMIConnection";

    /**
     * Message codes understood by ZJConnectionHandler; the failure codes start at 100 so they stay
     * apart from the normal flow codes.
     */
    private static final int CODE_CONNECT = 10;
    private static final int CODE_CONNECTED = 11;
    private static final int CODE_REV_MSG = 12;
    private static final int CODE_SEND_MSG = 13;

    private static final int CODE_CONNECT_FAIL = 100;
    private static final int CODE_SEND_MSG_FAIL = 101;
    private static final int CODE_RECV_MSG_FAIL = 102;

    Handler mHandler;
    NanoLibrary mNanoSdk;

    ZjSockOnly mSock;
    private String serverIP;
    private int serverPort;
    private boolean isSignal;
    private HandlerThread mThread;
    private boolean mInit;

    private RevMsgThread mRevMsgThread;
    private List<IConnectionCallBack> mCallBacks = new CopyOnWriteArrayList<IConnectionCallBack>();

    /**
     * Volatile because the handler thread writes it while ready() and connect() may read it from
     * other threads.
     */
    volatile int mStatus = 0;

    private static ZJConnection signal_instance;
    private static ZJConnection media_instance;

    /**
     * Incremented only on the media path of getInstance; nothing shown here decrements it.
     */
    public int refCount;

    /**
     * Native handle of the open socket, or -1 when none; the failure handlers compare it with
     * mSock.sock to tell whether a failing socket is still the live one.
     */
    private int mysock;

    /**
     * 接收消息的时间点
     */
    volatile long mRevMsgTime = SystemClock.elapsedRealtime();

    /**
     * Runs on the handler thread through CODE_SEND_MSG; a negative result schedules
     * CODE_SEND_MSG_FAIL carrying the current mSock, so the handler can ignore it if the socket
     * was replaced within the 2000 ms delay.
     */
    private int _sendMsg(byte[] request) {
        int errorCode = 0;
        try {
            errorCode = mNanoSdk.nn_sendbyte(mSock.sock, request, 0);
            if (errorCode < 0) {
                printNanomsgError("nn_sendbyte", request);
                if (mHandler != null) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(CODE_SEND_MSG_FAIL, mSock), 2000L);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Something is wrong with _sendMsg:" + e.getMessage());
        }
        return errorCode;
    }

    /**
     * The first call for each kind fixes the address and port, and later arguments are ignored.
     * The signal path calls init every time, which returns at once after the first run, while the
     * media path only counts a reference.
     */
    public static ZJConnection getInstance(String serverIP, int serverPort, boolean isSignal) {
        if (isSignal) {
            if (signal_instance == null) {
                signal_instance = new ZJConnection(serverIP, serverPort, isSignal);
            }
            signal_instance.init();
            return signal_instance;
        }
        if (media_instance == null) {
            media_instance = new ZJConnection(serverIP, serverPort, isSignal);
        }
        media_instance.refCount++;
        return media_instance;
    }

    /**
     * Decodes the outgoing bytes as a ChatSearchFragment so the log shows its two fields; bytes
     * that do not parse log the parse exception instead.
     */
    private void printNanomsgError(String tag, byte[] request) {
        try {
            ChatSearchFragment chatSearchFragment = ChatSearchFragment.parseFrom(request);
            printNanomsgError(tag + "  " + chatSearchFragment.getFirstField() + "   " + chatSearchFragment.getSecondField());
        } catch (InvalidProtocolBufferException e) {
            Log.e(TAG, "InvalidProtocolBufferException!", e);
        }
    }

    /**
     * 发送消息到handler
     */
    private void sendMsg2Handler(int closeCode, long delayTime) {
        Log.w(TAG, "sendMsg2Handler:" + closeCode + "  " + delayTime);
        try {
            mHandler.removeMessages(closeCode);
            mHandler.sendEmptyMessageDelayed(closeCode, delayTime);
        } catch (Exception e) {

        }
    }

    /**
     * Removes the caller's callback even when no teardown follows. The looper quit is posted
     * rather than called directly, so messages already queued ahead of it still run, and clearing
     * mHandler makes the receive thread skip posting. Resetting mInit lets a later init build a
     * fresh thread.
     */
    public void close(IConnectionCallBack connection) {
        removeNotifyCallBack(connection);
        if (!mInit) {
            //没有初始化时也不能释放
            return;
        }
        if (mHandler == null) {
            return;
        }
        try {
            if (mRevMsgThread != null) {
                mRevMsgThread.releaseRevMsgThread();
            }
            Looper looper = mHandler.getLooper();
            mHandler.post(() -> looper.quit());
            mHandler = null;

            if (mysock > 0) {
                mNanoSdk.nn_close(mysock);
            }
            mysock = -1;
            mStatus = STATUS_NO_CONNECT;
            mInit = false;
        } catch (Exception e) {
            Log.w(TAG, "Something is wrong with close :%s" + e.getMessage());
            mInit = false;
        }
    }

    public int connect() {
        return connect(serverIP, serverPort);
    }

    /**
     * Callbacks hear onDisconnect only when a socket was actually open; resetting mysock to -1
     * makes queued failure messages for the old socket fail the mysock check and return early.
     */
    public void disconnect() {
        if (mysock > 0) {
            mNanoSdk.nn_close(mysock);
            for (IConnectionCallBack cb : mCallBacks) {
                cb.onDisconnect(isSignal);
            }
        }
        mStatus = STATUS_NO_CONNECT;
        mysock = -1;
    }

    /**
     * Must run before connect or sendMsg, since mHandler and mNanoSdk are created only here.
     */
    public void init() {
        if (mInit) {
            return;
        }
        mInit = true;
        mThread = new HandlerThread(TAG + ":handler");
        mThread.start();
        mHandler = new ZJConnectionHandler(mThread.getLooper(), serverIP, serverPort, isSignal);
        mNanoSdk = new NanoLibrary();
        Log.w(TAG, "ZJConnection  init  connction");
    }

    public boolean ready() {
        return mStatus == STATUS_CONNECTED;
    }

    public void removeNotifyCallBack(IConnectionCallBack connection) {
        if (mCallBacks.contains(connection)) {
            mCallBacks.remove(connection);
        }
    }

    /**
     * Only queues the request for the handler thread and always returns 0; the real send result
     * surfaces later only through CODE_SEND_MSG_FAIL. If mHandler is null the exception is
     * swallowed and the request is dropped.
     */
    public int sendMsg(byte[] request) {
        try {
            Message msg = mHandler.obtainMessage();
            msg.what = CODE_SEND_MSG;
            msg.obj = request;
            mHandler.sendMessage(msg);
        }catch (Exception e){

        }
        return 0;
    }

    public void setNotifyCallBack(IConnectionCallBack connection) {
        if (!mCallBacks.contains(connection)) {
            mCallBacks.add(connection);
        }
    }

    public ZJConnection(String url, int port, boolean isSignal) {
        this.serverIP = url;
        this.serverPort = port;
        this.isSignal = isSignal;
        mysock = -1;

    }

    /**
     * Returns 0 at once when already connected. Any failure posts CODE_CONNECT_FAIL immediately
     * and CODE_CONNECT after 2000 ms, so attempts repeat every two seconds until one succeeds.
     * mStatus turns connected only when the handler processes CODE_CONNECTED.
     */
    int connect(String url, int port) {
        int errorCode = 0;
        if (mStatus == STATUS_CONNECTED) {
            return errorCode;
        }
        int sock = mNanoSdk.nn_socket(mNanoSdk.AF_SP, mNanoSdk.NN_PAIR);
        if ((sock) < 0) {
            printNanomsgError("nn_socket");
            sendMsg2Handler(CODE_CONNECT_FAIL, 0);
            sendMsg2Handler(CODE_CONNECT, 2000L);
            errorCode = sock;
        } else {
            // connet
            mysock = sock;
            errorCode = mNanoSdk.nn_connect(sock, "tcp://" + url + ":" + port);
            if (errorCode < 0) {
                sendMsg2Handler(CODE_CONNECT_FAIL, 0);
                sendMsg2Handler(CODE_CONNECT, 2000L);
                printNanomsgError("nn_connect");
                mNanoSdk.nn_close(sock);
                mysock = -1;

            } else {
                // A fresh random UUID and a new object per connection give each socket a distinct
                // identity; the handler compares by reference, not by the sock number, which may
                // be reused.
                mSock = new ZjSockOnly(sock, UUID.randomUUID().toString());
                mRevMsgThread = new RevMsgThread(mSock);
                mRevMsgThread.start();
                sendMsg2Handler(CODE_CONNECTED, 0);
                Log.w(TAG, "connect   CODE_CONNECTED  errorCode:" + errorCode);
            }
        }
        return errorCode;
    }

    private void printNanomsgError(String tag) {
        Log.w(TAG, tag + "   :" + mNanoSdk.nn_strerror(mNanoSdk.nn_errno()));
    }

    /**
     * Pairs a native socket number with a per-connection UUID; being Parcelable lets it ride in a
     * message Bundle as the sender's tag.
     */
    static class ZjSockOnly implements Parcelable {
        final int sock;
        final String UUID;

        ZjSockOnly(int sock, String UUID) {
            this.sock = sock;
            this.UUID = UUID;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "ZjSockOnly{" +
                    "sock=" + sock +
                    ", UUID='" + UUID + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.sock);
            dest.writeString(this.UUID);
        }

        protected ZjSockOnly(Parcel in) {
            this.sock = in.readInt();
            this.UUID = in.readString();
        }

        public static final Creator<ZjSockOnly> CREATOR = new Creator<ZjSockOnly>() {
            @Override
            public ZjSockOnly createFromParcel(Parcel source) {
                return new ZjSockOnly(source);
            }

            @Override
            public ZjSockOnly[] newArray(int size) {
                return new ZjSockOnly[size];
            }
        };
    }

    /**
     * Blocks in nn_recvbyte on one socket. releaseRevMsgThread only clears the flag, so the loop
     * ends after the current receive returns.
     */
    class RevMsgThread extends Thread {
        private final ZjSockOnly mRevSock;
        private boolean isRun = true;

        RevMsgThread(ZjSockOnly sock) {
            super("RevMsgThread:" + sock);
            mRevSock = sock;
        }

        void releaseRevMsgThread() {
            this.isRun = false;
        }

        public void run() {
            while (isRun) {
                try {
                    byte[] response = mNanoSdk.nn_recvbyte(mRevSock.sock, 0);
                    // A null buffer is treated as a broken link: one CODE_RECV_MSG_FAIL is posted
                    // and the thread exits, leaving recovery to the handler.
                    if (response == null) {/** link error*/
                        printNanomsgError("nn_recvbyte");
                        if (mHandler == null) {
                            continue;
                        }
                        Message msg = mHandler.obtainMessage(CODE_RECV_MSG_FAIL, mRevSock);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    if (mHandler == null) {
                        continue;
                    }
                    Message rev = mHandler.obtainMessage();
                    rev.what = CODE_REV_MSG;
                    Bundle bd = new Bundle();
                    // Tags the data with the socket it came from so the handler can drop data from
                    // a socket replaced by a later connect.
                    bd.putParcelable("data", mRevSock);
                    rev.setData(bd);
                    rev.obj = response;
                    mHandler.sendMessage(rev);
                } catch (Exception e) {
                    Log.w(TAG, "Something is wrong with RevMsgThread:" + e.getMessage());

                }
            }
        }
    }


    /**
     * All cases run on the single HandlerThread, so connect, send and callbacks never overlap each
     * other.
     */
    class ZJConnectionHandler extends Handler {
        private String serverIP;
        private int serverPort;
        private boolean isSignal;

        ZJConnectionHandler(Looper looper, String ip, int port, boolean isSignal) {
            super(looper);
            this.serverIP = ip;
            this.serverPort = port;
            this.isSignal = isSignal;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_SEND_MSG:
                    _sendMsg((byte[]) msg.obj);
                    break;
                case CODE_CONNECT:
                    Log.w(TAG, "CODE_CONNECT  " );
                    // Refreshes the receive timestamp at each reconnect attempt, so time spent
                    // reconnecting counts as activity.
                    mRevMsgTime = SystemClock.elapsedRealtime();
                    connect(serverIP, serverPort);
                    break;
                case CODE_CONNECTED:
                    mStatus = STATUS_CONNECTED;
                    for (IConnectionCallBack cb : mCallBacks) {
                        cb.onConnected(isSignal);
                    }
                    break;
                case CODE_REV_MSG:
                    // Reference comparison against the current mSock; data from an older
                    // connection is discarded without notifying anyone.
                    if(msg.getData().get("data") !=mSock){
                        return;
                    }
                    for (IConnectionCallBack cb : mCallBacks) {
                        cb.onRevMsg((byte[]) msg.obj, isSignal);
                    }
                    mRevMsgTime = SystemClock.elapsedRealtime();
                    break;
                case CODE_CONNECT_FAIL:
                    // Only notifies callbacks; connect has already scheduled the retry.
                    mStatus = STATUS_NO_CONNECT;
                    for (IConnectionCallBack cb : mCallBacks) {
                        cb.onDisconnect(isSignal);
                    }
                    break;
                case CODE_RECV_MSG_FAIL:
                    Log.w(TAG, "接收消息失败 msg.arg1："+msg.obj+"   mSock:" +mSock);
                    // Failures from a socket other than the current mSock, or from one closed on
                    // purpose (disconnect resets mysock), return here without further handling.
                    if( msg.obj!=mSock || mysock != mSock.sock){
                        return;
                    }
                    disconnect();
                    sendMsg2Handler(CODE_CONNECT, 2000L);
                    break;
                case CODE_SEND_MSG_FAIL:
                    Log.w(TAG, "发送消息失败 msg.arg1："+msg.obj+"   mSock:" +mSock);
                    // Same guard as the receive failure: only a failure on the live socket leads
                    // to disconnect and reconnect.
                    if( mSock!=msg.obj || mysock != mSock.sock){
                        return;
                    }
                    disconnect();
                    sendMsg2Handler(CODE_CONNECT, 2000L);
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
