package com.selbemex.listeners;

import android.os.Handler;
import android.view.View;

/**
 * Tells a single click from a double click on the same view.
 */
public abstract class DoubleClickListener implements View.OnClickListener {

    /**
     * Per instance, so each listener keeps its own count: clicks on different views within the
     * timeout are counted apart.
     */
    private long clickCount = 0;

    private Handler handler = new Handler();
    private final static long timeout = 400;


    @Override
    public void onClick(View v) {
        clickCount++;
        // clicks within the timeout are counted together, then dispatched once
        handler.postDelayed(() -> {
            if (clickCount == 1) {
                onSingleClick(v);
            } else if (clickCount == 2) {
                onDoubleClick(v);
            }
            // The first runnable to fire drops the later ones, so three or more clicks in one
            // window dispatch nothing.
            handler.removeCallbacksAndMessages(null);
            clickCount = 0;
        }, timeout);
    }

    /**
     * Calls this method when quick double click
     * @param v
     */
    public abstract void onDoubleClick(View v);

    /**
     * Calls this method when quick single click
     * @param v
     */
    public abstract void onSingleClick(View v);
}
