/*
 * Runs on the main looper with a getUserMedia result: it releases the fragment's previous stream,
 * takes the first element as the new stream id, binds it to the preview view with cover fit,
 * z-order 0 and the session's mirror setting, and stores the second element as media info.
 */
package app.booking;

import com.selbemex.webrtc.RTCManager;
import session.UserSession;

import java.util.HashMap;

import app.net.LogUtils;

class UpdateMediaStreamTask implements Runnable {

    final CallListFragment owner;
    private final Object[] streams;

    UpdateMediaStreamTask(CallListFragment fragment, Object[] objArr) {
        this.owner = fragment;
        this.streams = objArr;
    }

    @Override
    public void run() {
        CallListFragment fragment = this.owner;
        if (fragment.mediaStreamId != null) {
            RTCManager.getInstance().mediaStreamRelease(fragment.mediaStreamId);
        }
        fragment.mediaStreamId = this.streams[0].toString();
        LogUtils.debug("getMedialocalStream: " + fragment.mediaStreamId);
        fragment.localVideoView.setObjectFit("cover");
        fragment.localVideoView.setZOrder(0);
        fragment.localVideoView.setStreamURL(fragment.mediaStreamId);
        fragment.localVideoView.setMirror(UserSession.getInstance().isMirrorEnabled());
        fragment.mediaInfo = (HashMap) this.streams[1];
    }
}
