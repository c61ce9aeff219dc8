/*
 * Drives an external HDMI encoder through IHdmiInterface by building JSON command strings.
 * startControl records size, bitrate and frame rate, sends a full configuration with cmdid 0, then
 * creates the HDMI context for the device name and marks the control started. Later bitrate and
 * resolution changes send single-key updates with cmdid 1. requestKeyFrame sends cmdid 2, but only
 * after startControl. stopControl destroys the context but leaves started set.
 */
package org.webrtc;

import org.json.JSONException;
import org.json.JSONObject;

public class NSTHDMIControl {
    public static final String TMPCFG = "tmpcfg";
    public static final String CMDTYPE = "cmdtype";
    public static final String RCMODE = "rcmode";
    public static final String GOP = "gop";
    public static final String RESOLUTION = "resolution";
    public static final String PROFILE = "profile";
    public static final String FRAMERATE = "framerate";
    public static final String BITRATE = "bitrate";
    public static final String CMDID = "cmdid";
    public static final String CMDID_DEFAULT_CONFIG_ID = "0";
    private static final String TAG = "NSTHDMIControl";
    public static final String REQUESTIDR = "requestidr";
    private final IHdmiInterface h_control;
    private final String mDeviceName;
    private int framerate;
    private int bitrate;
    private int width;
    private int height;
    private boolean started;

    public NSTHDMIControl(IHdmiInterface handler, String stringExtra) {
        mDeviceName = stringExtra;
        h_control = handler;
    }

    private void changeNSTCodec(String params) {
        h_control.changeCodec(params);
    }

    private void createHdmiContext(String mDeviceName) {
        h_control.createHdmiContext(mDeviceName);
    }

    private String getCodecParams() {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put(CMDID, CMDID_DEFAULT_CONFIG_ID);
            JSONObject tmpcfg = new JSONObject();
            tmpcfg.put(CMDTYPE, "set");
            tmpcfg.put(RCMODE, "0");
            // The GOP is ten times the frame rate, for example 300 at 30 fps.
            int interval = framerate * 10;
            tmpcfg.put(GOP, "" + interval);
            // Areas up to 921,600 pixels (1280x720) send resolution code 16 and larger areas send
            // 17; 1920x1080 gives 17.
            if (width * height <= 1280 * 720) {
                tmpcfg.put(RESOLUTION, "16");
            } else {
                tmpcfg.put(RESOLUTION, "17");
            }
            tmpcfg.put(PROFILE, "2");
            tmpcfg.put(FRAMERATE, "" + framerate);
            tmpcfg.put(BITRATE, "" + bitrate);
            resultJson.put(TMPCFG, tmpcfg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson.toString();
    }

    private void initNSTCodecParam(String codecParams) {
        h_control.changeCodecParam(codecParams);
    }

    private void updateCodecParameter(String key, String value) {
        // Key and value are spliced in without escaping, so they must not contain quotes. For
        // example, bitrate 2000 gives {"cmdid":"1","tmpcfg":{"cmdtype":"set","bitrate":"2000"}}.
        String jsTxt = "{\"cmdid\":\"1\",\"tmpcfg\":{\"cmdtype\":\"set\",\"" + key + "\":\"" + value + "\"}}";
        changeNSTCodec(jsTxt);
    }

    /**
     * Sent even before startControl; the stored value is used only by a later getCodecParams.
     */
    public void change_encoder_bitrate(int newbitrate) {
        updateCodecParameter(BITRATE, "" + newbitrate);
        bitrate = newbitrate;
    }

    /**
     * Uses the same 1280x720 area threshold as getCodecParams, so the two stay consistent.
     */
    public void change_encoder_resolution(int nwidth, int nheight) {
        if (nwidth * nheight <= 1280 * 720) {
            updateCodecParameter(RESOLUTION, "16");
        } else {
            updateCodecParameter(RESOLUTION, "17");
        }
        width = nwidth;
        height = nheight;
    }

    public void requestKeyFrame() {
        if (!started) {
            return;
        }
        Logging.e(TAG, "ask keyframe for h264 hdmi stream!");
        String jsTxt = "{\"cmdid\":\"2\",\"tmpcfg\":{\"cmdtype\":\"set\"}}";
        changeNSTCodec(jsTxt);
    }

    public void startControl(int width, int height, int bitrate, int fps) {
        this.width = width;
        this.height = height;
        framerate = fps;
        this.bitrate = bitrate;
        String codecParams = getCodecParams();
        // The codec parameters go out before the context is created, and started is set last, so
        // keyframe requests are ignored until both steps have been called.
        initNSTCodecParam(codecParams);
        createHdmiContext(mDeviceName);
        started = true;
    }

    public void stopControl() {
        h_control.destoryHdmiContext();
    }
}
