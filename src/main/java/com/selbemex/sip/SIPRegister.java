/*
 * Wraps a WebRTCSipCall for SIP registration and calls, running every operation on one
 * single-thread executor, so the public Async methods return at once and the private workers run
 * one at a time in submission order. initSIP builds the local SipProfile from a parameter map and
 * creates the WebRTCSipCall that the other workers use, and closeSIP tears it down. Events from
 * the SIP layer arrive through remoteListener and siplistener and are forwarded to the
 * RegisterListener given to the constructor. A failed registration schedules another attempt five
 * seconds later through mHandler.
 */
package com.selbemex.sip;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alrizo.listener.RemoteListener;
import com.alrizo.sip.SipProfile;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sip.SipException;

public class SIPRegister {

	/**
	 * Set by initSIP only after sipCall exists; closeSIP deregisters only when this is true.
	 */
	private	boolean autoregister;
	/**
	 * Filled by getLocalIp during initSIP; used as the domain fallback and handed to
	 * WebRTCSipCall.
	 */
	private String localIp;
	private final String TAG = SIPRegister.class.getSimpleName();

	private RegisterListener registerListener;
	/**
	 * Built in initSIP; makeCall and onRinging read its protocol to choose their behaviour.
	 */
	private SipProfile localProfile;
	/**
	 * Null until initSIP succeeds and again after closeSIP; initSIP refuses to run while it is
	 * non-null.
	 */
	private WebRTCSipCall sipCall;
	/**
	 * One worker thread, so SIP operations never overlap and always run in the order they were
	 * queued.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public SIPRegister(RegisterListener listener){
        this.registerListener = listener;
    }

	/**
	 * Any exception, including one thrown when no call object exists, is reported as a disconnect
	 * rather than propagated.
	 */
	private void answerCall(String localSDP) {
		try {
			sipCall.answerCall(localSDP);
		} catch (Exception ex) {
			Log.d(TAG, "answerCall failed:" + ex);
			registerListener.onCallDisconnect("answer failed, error local sdp");
		}
	}

	/**
	 * Deregistration runs before close because deRegister does nothing once sipCall is null.
	 * Removing retryRegister keeps a queued retry from firing after shutdown.
	 */
	private void closeSIP() {
		try {
			if (autoregister)
                deRegister();
			if (sipCall!=null) {
				sipCall.close();
                sipCall = null;
			}
            mHandler.removeCallbacks(retryRegister);
		} catch (Exception e) {
		}
	}

	/**
	 * A null sipCall makes this a no-op; a SipException is only printed.
	 */
	private void deRegister() {
		if (sipCall != null) {
			try {
				Log.d(TAG, "deRegister");
				sipCall.deRegister();
			} catch (SipException e) {
				e.printStackTrace();
			}
		}
	}

	private void endCall() {
		try {
			sipCall.endCall();
		} catch (Exception ex) {
			Log.d(TAG, "endCall failed:" + ex);
		}
	}

	/**
	 * Connecting a UDP socket sends no packet; it only makes the system pick a route, which fixes
	 * the local address reported. Any failure falls back to the loopback address.
	 */
	private String getLocalIp() {
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.connect(InetAddress.getByName("192.168.1.1"), 80);
			final String ip = socket.getLocalAddress().getHostAddress();
			return ip;
		} catch (final Exception ex) {
			Log.w(TAG, "getLocalIp(): " + ex);
			return "127.0.0.1";
		}
	}

	/**
	 * Returns false without touching sipCall when it is already set, the username is missing or
	 * the profile cannot be built; initSIPAsync ignores the result. Example: username "user1", no
	 * domain, protocol "tls" gives the URI "sips:user1@" plus localIp, port 5061 and keystore
	 * settings from SIPService.
	 */
	private boolean initSIP(final HashMap<String, String> param,
                            final String protocol, boolean autoregister) {
        String scheme = "sip:";
        Log.d(TAG, "initSIP:" + protocol);
        if (sipCall != null) {
            Log.w(TAG, "SIP was already initialized, please close it first!");
            return false;
        }
        // The comparison ignores case, so "TLS" and "tls" both switch the URI to the secure
        // scheme.
        if (protocol.equalsIgnoreCase("tls"))
            scheme = "sips:";

        try {
            localIp = getLocalIp();
            String username = param.get("username");
            if (TextUtils.isEmpty(username)) {
                Log.w(TAG, "missing username param!");
                return false;
            }

            String server = param.get("server");
            String domain = param.get("domain");
            if (TextUtils.isEmpty(domain)) {
                Log.w(TAG, "missing domain param, will use localip:"
                        + localIp);
                // An empty or absent domain makes the address-of-record point at this device's own
                // IP.
                domain = this.localIp;
            }
            String displayName = param.get("displayname");
            if (TextUtils.isEmpty(displayName)) {
                Log.w(TAG,
                        "missing displayname param, will use username alternatively:"
                                + username);
                displayName = username;
            }
            try {
                SipProfile.Builder localSipProfileBuilder = new SipProfile.Builder(scheme + username + "@" + domain);
                localSipProfileBuilder.setDisplayName(displayName);

                localSipProfileBuilder.setProtocol(protocol);
                // Only null skips the proxy; an empty server string is still passed to the
                // builder.
                if (server != null) {
                    localSipProfileBuilder.setOutboundProxy(server);
                    Log.d(TAG, "SipProfile: " + server);
                }
                String pwd = param.get("password");
                if ((pwd != null))
                    localSipProfileBuilder.setPassword(pwd);
                // "udp" and "tcp" in any case get 5060; every other protocol string gets 5061.
                int port;
                if (protocol.equalsIgnoreCase("udp") || protocol.equalsIgnoreCase("tcp"))
                    port = 5060;
                else  // TLS
                    port = 5061;
                localSipProfileBuilder.setPort(port);

                localProfile = localSipProfileBuilder.build();
            } catch (Exception unhandledE) {
                Log.e(TAG, "Something is wrong with sip profile!", unhandledE);
                registerListener.onError("init sip failed:" + unhandledE.getMessage());
                return false;
            }

            String keystoreFilePath = null;
            String keystorePassword = null;
            // Keystore settings are read from static fields of SIPService and stay null for
            // non-TLS transports.
            if (protocol.equalsIgnoreCase("tls")) {
                keystoreFilePath = SIPService.keystoreFilePath;
                keystorePassword = SIPService.keystorePassword;
            }

            // only with local sip profile and a listener, we can create sip call manager
            sipCall = new WebRTCSipCall(localProfile, siplistener, localIp, remoteListener, protocol,
                    keystoreFilePath, keystorePassword);

            // Stored only after the call object is created, so a failed init leaves the earlier
            // flag in place.
            this.autoregister = autoregister;
            if (autoregister)
                register();
        } catch (Exception ex) {
            Log.e(TAG, protocol + " init sip failed:" + ex.getMessage());
            registerListener.onError("init sip failed" + ex.getMessage());
            return false;
        }
        return true;
    }

	/**
	 * The callee profile is marked "tls" only when the local protocol reads exactly "TLS";
	 * otherwise the builder's default protocol applies. Any failure is reported to the listener as
	 * a bad address.
	 */
	private void makeCall(String serverAddr, String localSDP) {
		try {
			Log.d(TAG, localProfile.getProtocol() + " makeCall:" + serverAddr);
            SipProfile callProfile;
            if ("TLS".equals(localProfile.getProtocol())) {
                callProfile = new SipProfile.Builder(serverAddr).setProtocol("tls").build();
            } else {
                callProfile = new SipProfile.Builder(serverAddr).build();
            }
			sipCall.makeCall(callProfile, localSDP);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "makeCall failed:" + e);
			registerListener.onCallDisconnect("call failed, error address");
		}
	}

    /**
     * Does nothing when sipCall is null; the outcome is reported later through remoteListener.
     */
    private void register() {
        if (sipCall!=null) {
            try {
                Log.d(TAG, "register");
                sipCall.register();
            } catch (SipException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failures are only logged; the listener is not told.
     */
    private void sendFurRequest(String label) {
		try {
			sipCall.sendFurRequest(label);
		} catch (Exception ex) {
			Log.d(TAG, "sendFurRequest failed:" + ex);
		}
	}

	private void sendReinvite(String localSDP) {
		try {
			sipCall.sendReinvite(localSDP);
		} catch (Exception ex) {
			Log.d(TAG, "sendReinvite failed:" + ex);
		}
	}

    /**
     * Each Async method queues its private worker on the executor, so calls issued in sequence run
     * in that sequence.
     */
    public void answerCallAsync(final String answerSdp) {
        executor.execute(() -> answerCall(answerSdp));
	}

	public void closeSIPAsync() {
        executor.execute(() -> closeSIP());
	}

    public void deRegisterAsync() {
        executor.execute(() -> deRegister());
    }

	public void endCallAsync() {
        executor.execute(() -> endCall());
	}

	public void initSIPAsync(final HashMap<String, String> param, final String protocol, boolean autoregister) {
		executor.execute(() -> initSIP(param, protocol, autoregister));
	}

	public void makeCallAsync(final String uri, final String sdp) {
        executor.execute(() -> makeCall(uri, sdp));
	}

	 public void registerAsync() {
		executor.execute(() -> register());
	 }

	public void sendFurRequestAsync(final String label) {
        executor.execute(() -> sendFurRequest(label));
	}

	public void sendReinviteAsync(final String sdp) {
        executor.execute(() -> sendReinvite(sdp));
    }

    /**
     * Handler() binds to the Looper of the constructing thread, so retryRegister runs there and
     * hands the registration to the executor.
     */
    private Handler mHandler = new Handler();

    /**
     * Receives registration events and forwards them to registerListener.
     */
    private RemoteListener remoteListener = new RemoteListener() {
        @Override
        public void registed() {
            registerListener.onRegistered();
        }

        @Override
        public void registrationFailed(String msg) {
            Log.d(TAG, "registrationFailed:" + msg);
            // The two messages excluded here are neither reported nor retried. For any other
            // message, removing before posting keeps at most one retry pending, 5000 ms ahead.
            if (!"Stack is stopped".equals(msg) && !"IO Error sending request".equals(msg)) {
                registerListener.onRegisterFailed(msg);
                mHandler.removeCallbacks(retryRegister);
                mHandler.postDelayed(retryRegister, 5 * 1000);
            }
        }

        @Override
        public void setRemoteSdp(String msg, boolean result) {
            registerListener.setRemoteSDP(msg, result);
        }

        @Override
        public void unRegisterDown() {
            registerListener.onUnRegistered();
        }
    };

    /**
     * Runs on mHandler's looper and only queues register on the executor, so the retry never
     * blocks that thread.
     */
    private Runnable retryRegister = () -> registerAsync();

    /**
     * Relays call events to registerListener; getLocalSDP and onReInvite hand the listener's
     * return value straight back to the call object.
     */
    WebRTCSipCall.Listener siplistener = new WebRTCSipCall.Listener() {

        @Override
        public String getLocalSDP(WebRTCSipCall sipcall) {
            return registerListener.getLocalSDP();
        }

        // Every 4xx code gets the same busy message; errorcode is not inspected.
        @Override
        public void onCall4xx(WebRTCSipCall sipcall, int errorcode) {
            registerListener.onDecline("remote is busy");
        }

        @Override
        public void onCallBusy(WebRTCSipCall sipcall) {
            registerListener.onDecline("remote is busy");
        }

        @Override
        public void onCallEnded(WebRTCSipCall sipcall) {
            Log.i(TAG, "got the bye...");
            registerListener.onCallDisconnect("disconnected by peer!");
        }

        @Override
        public void onCallHeld(WebRTCSipCall sipcall) {

        }

        @Override
        public void onCalling(WebRTCSipCall sipcall) {

        }

        @Override
        public void onError(WebRTCSipCall sipcall, Throwable throwable) {
            registerListener.onError("sip listener error: " + throwable);
        }

        @Override
        public void onFur(WebRTCSipCall sipcall, String label) {
            Log.i(TAG, "got the keyframe(fur) request, label=" + label);
            // Only the exact label "3" sets aggressive; null or any other label gives false.
            boolean aggressive = label != null && label.equals("3");
            registerListener.requestKeyFrame(aggressive);
        }

        @Override
        public String onReInvite(WebRTCSipCall sipcall, String offer) {
            Log.i(TAG, "reinvite,remote_offer=" + offer);
            return registerListener.onReInvite(offer);
        }

        @Override
        public void onReadyForCall(WebRTCSipCall sipcall) {

        }

        @Override
        public void onRinging(WebRTCSipCall sipcall, SipProfile caller,
                              String offerSdp) {
            Log.i(TAG, "incoming call, caller=" + caller
                    + " offersdp.length()=" + offerSdp.length()
                    + " offer=" + offerSdp);
            String nickname = caller.getDisplayName();
            try {
                // Over TCP or TLS the display name's bytes are taken as ISO-8859-1 and reread as
                // UTF-8; if that throws, the name from the profile is kept.
                if ("TCP".equals(localProfile.getProtocol()) || "TLS".equals(localProfile.getProtocol()))
                    nickname = new String(nickname.getBytes("ISO-8859-1"), "UTF-8");
            } catch (Exception ignored) {
            }
            registerListener.onIncomingCall(localProfile.getProtocol(), nickname, caller.getUserName() + "@" + caller.getSipDomain(), offerSdp);
        }

        @Override
        public void onRingingBack(WebRTCSipCall sipcall) {

        }
    };


    /**
     * Implemented by the owner of SIPRegister; getLocalSDP and onReInvite must return SDP text
     * because their results go back to the SIP call.
     */
    public interface RegisterListener {

		void onRegistered();

        void onUnRegistered();

        void onRegisterFailed(String msg);

        void onCallDisconnect(String msg);

		void onIncomingCall(String prot, String callerName, String callerUri, String callerSDP);

		void onDecline(String msg);

		void onError(String msg);

		void requestKeyFrame(boolean aggressive);

		String getLocalSDP();

		void setRemoteSDP(String remoteSDP, boolean result);

		String onReInvite(String offer);
	}
}
