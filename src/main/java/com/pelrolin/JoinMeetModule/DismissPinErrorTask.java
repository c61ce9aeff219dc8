/*
 * Runnable posted two seconds after a PIN error or failed-request message; when run, it closes
 * that message dialog if it exists and is still showing.
 */
package com.pelrolin.JoinMeetModule;

import app.net.MessageDialog;

class DismissPinErrorTask implements Runnable {
   final HostPinCallback callback;
     final MessageDialog dialog;

    DismissPinErrorTask(HostPinCallback hostPinCallback, MessageDialog messageDialog) {
        callback = hostPinCallback;
        dialog = messageDialog;
    }

    @Override
    public void run() {
        // A dialog the user already closed during the delay is left alone.
        if(dialog!=null){
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
     }
}
