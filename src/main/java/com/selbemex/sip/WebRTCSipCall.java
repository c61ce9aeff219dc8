package com.selbemex.sip;

import android.media.AudioManager;
import android.media.Ringtone;
import android.media.ToneGenerator;
import android.util.Log;

import com.alrizo.listener.RemoteListener;
import com.alrizo.sip.SdpSessionDescription;
import com.alrizo.sip.SessionDescription;
import com.alrizo.sip.SipProfile;
import com.alrizo.sip.SipSession;
import com.alrizo.sip.SipSessionLayer;
import com.alrizo.sip.SipSessionListener;
import com.alrizo.sip.SipSessionState;
import com.alrizo.sip.webrtcSdpDescription;

import javax.sdp.SdpException;
import javax.sip.SipException;

public class WebRTCSipCall {

	private static final String TAG = WebRTCSipCall.class.getSimpleName();
	private SipProfile mPendingCallRequest;
	private SipSessionLayer mSipSessionLayer;
	private SipSession mSipSession;
	private SipSession mSipCallSession; // SIP session for call
	private boolean mHolding = false;
	private Listener mListener;
	private SipProfile mLocalProfile;
	private String remoteSdp;
	private RemoteListener remoteListener;

	private SdpSessionDescription mOfferSd;

	// for playing ringback-tone
	private ToneGenerator mRingbackTone;
	private Ringtone mRingtone;
	private boolean mRingbackToneEnabled = false;
	private boolean mRingtoneEnabled = false;

	/**
	 * Listener to listen to the SIP events of a call.
	 */
	public interface Listener {
		/** Called when the local SDP is needed to answer a re-invite request. */
		String getLocalSDP(WebRTCSipCall call);

		/** Called when the call fails with a 4xx response code. */
		void onCall4xx(WebRTCSipCall call, int code);

		/** Called when the remote party is busy. */
		void onCallBusy(WebRTCSipCall call);

		/** Called when the call has ended. */
		void onCallEnded(WebRTCSipCall call);

		/** Called when the call is held. */
		void onCallHeld(WebRTCSipCall call);

		/** Called a call is being established. */
		void onCalling(WebRTCSipCall call);

		/**
		 * Called when an error occurs in context of this SIP call.
		 * 
		 * @param call
		 *            the call object that carries out the SIP call
		 * @param e
		 *            the exception
		 */
		void onError(WebRTCSipCall call, Throwable e);

		/**
		 * Called when the remote party requests a key frame.
		 * 
		 * @param call
		 *            the call object that carries out the SIP call
		 * @param keyFrameMsg
		 *            the request message of the key frame
		 */
		void onFur(WebRTCSipCall call, String keyFrameMsg);

		/**
		 * Called when the remote party sends a re-invite; returns the local
		 * SDP to answer with.
		 */
		String onReInvite(WebRTCSipCall call, String sdp);

		/**
		 * Called when the registration is done and no call request is pending.
		 * 
		 * @param call
		 *            the call object that carries out the SIP call
		 */
		void onReadyForCall(WebRTCSipCall call);

		/**
		 * Called when the call is ringing and waiting to be answered.
		 * 
		 * @param call
		 *            the call object that carries out the SIP call
		 */
		void onRinging(WebRTCSipCall call, SipProfile caller, String sdp);

		/**
		 * Called when the remote party is ringing.
		 */
		void onRingingBack(WebRTCSipCall call);
	}

	/**
	 * Creates a call object with the local SIP profile. This will be used in
	 * making outbound calls.
	 * 
	 * @throws SipException
	 *             if object creation failed
	 */
	public WebRTCSipCall(SipProfile myself, Listener listener, String preferredLocalIp, RemoteListener remoteListener, String transport) throws SipException {
		// Without a proxy or public address, both are passed to the session layer as null.
		this(myself, listener, preferredLocalIp, remoteListener, transport, null, null);
	}
	
	public WebRTCSipCall(SipProfile myself, Listener listener, String preferredLocalIp, RemoteListener remoteListener, String transport, String proxyAddr, String publicAddress) throws SipException {
		if (listener == null) {
			throw new NullPointerException("listener can't be null");
		}
		mLocalProfile = myself;
		mListener = listener;
		// The layer is built before the session because the session is created from it; a null
		// listener is rejected before either exists, since every session callback calls it.
		mSipSessionLayer = new SipSessionLayer(preferredLocalIp);
		Log.d(TAG, "create  : " + myself.toString());
		mSipSession = mSipSessionLayer.createSipSession(myself,
				createSipSessionListener(), transport, proxyAddr, publicAddress);
		this.remoteListener = remoteListener;
	}

	private SipSessionListener createSipSessionListener() {
		return new SipSessionListener() {
			@Override
			public void OnFur(SipSession session, String FurMsg) {
				Log.v(TAG, "sip call iframe request: " + FurMsg);
				mListener.onFur(WebRTCSipCall.this, FurMsg);
			}

			@Override
			public SessionDescription getLocalSessionDescription(
					SipSession session) {
				Log.v(TAG, "sip call reinvite request: " + session);
				String mediainfo = mListener
						.getLocalSDP(WebRTCSipCall.this);
				return new webrtcSdpDescription(mediainfo);

			}

			@Override
			public void onCall4xx(SipSession session, int respcode) {
				Log.v(TAG, "sip call failed: " + session + " code=" + respcode);
				mListener.onCall4xx(WebRTCSipCall.this, respcode);

			}

			@Override
			public void onCallBusy(SipSession session) {
				Log.v(TAG, "sip call busy: " + session);
				mListener.onCallBusy(WebRTCSipCall.this);
			}

			@Override
			public SessionDescription onCallChanged(SipSession session,
					byte[] sdp) {
				SessionDescription rsp = null;
				String offerSdp = new String(sdp);
				Log.v(TAG, "oncall changed sip call " + offerSdp + ": " + session);
				String answerSdp = mListener.onReInvite(WebRTCSipCall.this,
						offerSdp);
				// The listener's returned SDP becomes the answer to the re-invite.
				rsp = new webrtcSdpDescription(answerSdp);
				return rsp;
			}

			@Override
			public void onCallEnded(SipSession session) {
				Log.v(TAG, "sip call ended(bye): " + session);
				// Tones are stopped and the call session and hold flag are reset before notifying,
				// so the next call starts unheld and routed to the registration session.
				stopCall();
				stopRingbackTone();
				stopRinging();
				mSipCallSession = null;
				mHolding = false;
				mListener.onCallEnded(WebRTCSipCall.this);
			}

			@Override
			public void onCallEstablished(SipSession session, byte[] sdp,
					boolean islocal) {
				stopRingbackTone();
				stopRinging();
				try {
					Log.v(TAG, "sip call established: " + session + ": " + sdp);
					mSipCallSession = session;
					startMedia(sdp, islocal);
				} catch (Exception e) {
					Log.e(TAG, "createSessionDescription()", e);
				}
			}

			@Override
			public void onCalling(SipSession session) {
				Log.v(TAG, "calling... " + session);
				mListener.onCalling(WebRTCSipCall.this);
			}

			@Override
			public void onError(SipSession session, Throwable e) {
				Log.v(TAG, "sip session error: " + e);
				stopRingbackTone();
				stopRinging();
				// The hold flag is reset but the call session is kept, so later operations still
				// target it.
				mHolding = false;
				mListener.onError(WebRTCSipCall.this, e);
			}

			@Override
			public void onRegistrationDone(SipSession session, boolean unregister) {
				Log.v(TAG, "sip (un)registration done: " + session);
				if (unregister){
					remoteListener.unRegisterDown();
				} else {
					remoteListener.registed();
				}
				
				// Same lock as makeCall, so a request held there cannot slip in between this check
				// and the replay. makeCall re-checks the state, so a session still not ready keeps
				// the request pending.
				synchronized (session) {
					if (mPendingCallRequest != null) {
						SipProfile callee = mPendingCallRequest;
						mPendingCallRequest = null;
						try {
							makeCall(callee,
									callee.getPendingSDP());
						} catch (Exception e) {
							mListener.onError(WebRTCSipCall.this, e);
						}
					} else {
						mListener.onReadyForCall(WebRTCSipCall.this);
					}
				}
			}

			@Override
			public void onRegistrationFailed(SipSession session, Throwable error) {
				Log.v(TAG, "sip registration failed: " + session + ": " + error);
				// A failed or timed-out registration drops any held call request; the failure goes
				// only to the remote listener, not to onError.
				if (mPendingCallRequest != null) {
					mPendingCallRequest = null;
				}
				remoteListener.registrationFailed(error.getMessage());

			}

			@Override
			public void onRegistrationTimeout(SipSession session) {
				Log.v(TAG, "sip registration timed out: " + session);

				if (mPendingCallRequest != null) {
					mPendingCallRequest = null;
				}
				remoteListener.registrationFailed("SIP registration timed out");
				
			}

			@Override
			public void onRinging(SipSession session, SipProfile peerProfile,
					byte[] sdp) {
				startRinging();

				try {
					try {

						// If the whole offer text has the form "XXX/YYY/BFCP", it is rewritten so
						// the first such transport becomes "TCP/BFCP". Any failure here is logged
						// and the unmodified bytes are parsed.
						String sdpText = new String(sdp, "UTF-8");
						if (sdpText.matches("[A-Z]+[/][A-Z]+/BFCP")) {
							String tmp = sdpText.replaceFirst(
									"[A-Z]+[/][A-Z]+[/]BFCP", "TCP/BFCP");
							sdp = tmp.getBytes("UTF-8");
						}

					} catch (Exception e) {
						Log.e("WebRTCSipCall",
								"Something is wrong to preprocess sdp, ignore it!"
										+ e.getMessage());
					}
					mOfferSd = new SdpSessionDescription(sdp);
					Log.i(TAG, "sip call ringing: " + session + ": "
							+ mOfferSd);
					mListener.onRinging(WebRTCSipCall.this, peerProfile,
							new String(sdp));

				} catch (SdpException e) {

					try {
						endCall();
					} catch (Exception ex) {
						Log.e(TAG,
								"failed to cancel call:" + ex.getMessage());
					}
					Log.e(TAG, "create SDP", e);
					mListener.onError(WebRTCSipCall.this, e);
				} 
			}

			@Override
			public void onRingingBack(SipSession session) {
				Log.v(TAG, "sip call ringing back: " + session);
				startRingbackTone();
				mListener.onRingingBack(WebRTCSipCall.this);
			}
		};
	}

	/**
	 * Answers the incoming call with the given local SDP.
	 */
	public void answerCall(String sdp) throws SipException {
		// Ringing stops before answering, even if the answer then fails.
		stopRinging();
		Log.i(TAG, "answer call with:" + sdp);
		getActiveSession().answerCall(new webrtcSdpDescription(sdp));
	}

	/** only for closing the object */
	public void close() {
		// Guarded so a second close only stops the tones again.
		if (mSipSessionLayer != null) {
			stopCall();
			mSipSessionLayer.close();
			mSipSessionLayer = null;
			mSipSession = null;
		}
		stopRingbackTone();
		stopRinging();
	}

	/** Resumes the held call with the given SDP. */
	public void continueCall(String sdp) throws SipException {
		// Hold and resume are idempotent. The flag changes only after changeCall returns, so a
		// SipException leaves it as it was.
		if (!mHolding)
			return;
		getActiveSession().changeCall(new webrtcSdpDescription(sdp));
		mHolding = false;
	}
	
	/** Unregisters the local profile from the SIP server. */
	public void deRegister() throws SipException {
		Log.d(TAG, "deRegister");
		if (mSipSession != null) {
			mSipSession.deRegister();
		}
	}

	/**
	 * Ends the active session (the call session if one is established).
	 * 
	 * @throws SipException
	 */
	public void endCall() throws SipException {
		stopRinging();
		getActiveSession().endCall();
	}

	public String getLocalIp() {
		return mSipSessionLayer.getLocalIp();
	}

	public SipSessionState getState() {
		return getActiveSession().getState();
	}

	/**
	 * Once a call is established, call operations go to the call session; before that, and again
	 * after onCallEnded clears it, they go to the registration session.
	 */
	private SipSession getActiveSession() {
		return (mSipCallSession == null) ? mSipSession : mSipCallSession;
	}

	public void holdCall(String sdp) throws SipException {
		if (mHolding)
			return;
		getActiveSession().changeCall(new webrtcSdpDescription(sdp));
		mHolding = true;
	}

	public boolean isInCall() {
		SipSession session = getActiveSession();
		return (SipSessionState.IN_CALL == session.getState());
	}

	/**
	 * Attempts to make a call to the given profile with the given SDP. If the
	 * session is not ready yet, the request is held until registration is done.
	 * 
	 * @throws SipException
	 *             if failed to make a call attempt
	 */
	public void makeCall(SipProfile localProfile, String remoteSdp)
			throws SipException {
		synchronized (mSipSession) {
			if (mSipSession.getState() == SipSessionState.READY_FOR_CALL) {
				Log.v(TAG, "making call..." + localProfile.getProtocol());
				mSipSession.makeCall(localProfile,
						new webrtcSdpDescription(remoteSdp));
			} else {

				Log.v(TAG, "hold the call request...");
				Log.v(TAG, "localsdp..." + remoteSdp);
				// Only one request is kept: a second call before registration completes replaces
				// the first. The SDP rides on the profile so onRegistrationDone can replay it.
				mPendingCallRequest = localProfile;
				mPendingCallRequest.setPendingSDP(remoteSdp);
			}
		}
	}

	public void register() throws SipException {
		Log.d(TAG, "register");
		// After close the session is gone, so this and deRegister do nothing.
		if (mSipSession != null) {
			mSipSession.register();
		}
	}

	public void sendFurRequest(String msg) throws SipException {
		synchronized (mSipSession) {
			// Sent only while the registration session itself is in a call; otherwise the request
			// is silently dropped.
			if (mSipSession.getState() == SipSessionState.IN_CALL) {
				Log.v(TAG, "send the keyframe fur request...");
				mSipSession.sendFurRequest(msg);
			}
		}
	}

	public void sendReinvite(String remoteSdp) throws SipException {
		synchronized (mSipSession) {
			// Like the key-frame request, ignored unless the registration session is in a call.
			if (mSipSession.getState() == SipSessionState.IN_CALL) {
				Log.v(TAG, "send the reinvite ...");
				mSipSession.changeCall(new webrtcSdpDescription(remoteSdp));
			}
		}
	}

	public void setInCallMode() {
	}

	public void setRingbackToneEnabled(boolean enabled) {
		mRingbackToneEnabled = enabled;
	}

	public void setRingtoneEnabled(boolean enabled) {
		mRingtoneEnabled = enabled;
	}

	public void setSpeakerMode() {
	}

	private void startMedia(byte[] sdp, boolean islocal) {
		// Decoded with the platform default charset; the islocal flag is passed through unchanged.
		remoteSdp = new String(sdp);
		Log.d(TAG, "startMedia remotesdp: " + remoteSdp);
		remoteListener.setRemoteSdp(remoteSdp, islocal);

	}

	private synchronized void startRingbackTone() {
		// Ringback is played only if enabled beforehand through setRingbackToneEnabled.
		if (!mRingbackToneEnabled)
			return;
		// Created on first use and reused until stopRingbackTone releases it.
		if (mRingbackTone == null) {
			// The volume relative to other sounds in the stream
			int toneVolume = 80;
			mRingbackTone = new ToneGenerator(AudioManager.STREAM_MUSIC,
					toneVolume);
		}
		setInCallMode();
		// ToneGenerator tone type
		mRingbackTone.startTone(73);
	}

	private synchronized void startRinging() {
	}

	/* stop a call when bye is sent or received */
	public void stopCall() {
		Log.i("WebRTCSipCall", "stop webrtccall");
		setSpeakerMode();
	}

	private synchronized void stopRingbackTone() {
		if (mRingbackTone != null) {
			mRingbackTone.stopTone();
			setSpeakerMode();
			// Released and cleared so the next ringback builds a fresh generator.
			mRingbackTone.release();
			mRingbackTone = null;
		}
	}

	private synchronized void stopRinging() {
	}

}
