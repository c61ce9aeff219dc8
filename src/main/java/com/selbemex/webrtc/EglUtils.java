/*
 * Keeps one shared EGL context for the process and creates it on first use. An EGL 1.4 context is
 * tried first and EGL 1.0 is the fallback. If both fail, the error is logged and the field stays
 * null, so the next call tries again.
 */
package com.selbemex.webrtc;

import android.util.Log;

import org.webrtc.EglBase;
import org.webrtc.EglBase14;

public class EglUtils {

    private static EglBase rootEglBase;

    /**
     * 获取单例EGL
     */
    static synchronized public EglBase getRootEglBase() {
        if (rootEglBase == null) {
            EglBase temp = null;
            RuntimeException e = null;
            int[] configurationAttributes = EglBase.CONFIG_PLAIN;

            try {
                EglBase14 egl14 = EglBase.createEgl14(configurationAttributes);
                temp = egl14;
            } catch (RuntimeException re) {
                e = re;
            }
            // Only reached when the EGL 1.4 attempt threw. The same plain configuration is then
            // used for EGL 1.0.
            if (temp == null) {
                try {
                    temp = EglBase.createEgl10(configurationAttributes);
                } catch (RuntimeException re) {
                    e = re;
                }
            }
            // The last exception caught is the one logged. Nothing is cached, so callers get null
            // from here and from getRootEglBaseContext.
            if (temp == null) {
                Log.e(EglUtils.class.getName(), "Failed to create EglBase", e);
            } else {
                rootEglBase = temp;
            }
        }

        return rootEglBase;
    }

    static public EglBase.Context getRootEglBaseContext() {
        EglBase eglBase = getRootEglBase();

        return eglBase == null ? null : eglBase.getEglBaseContext();
    }
}
