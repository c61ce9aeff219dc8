/*
 * Runnable that the host-PIN flow posts with a delay after an empty-PIN message; when run, it
 * closes that message dialog if it exists and is still showing.
 */
package com.pelrolin.JoinMeetModule;

import app.net.MessageDialog;

class DismissEmptyPinTask implements Runnable {
      final HostPinCallback callback;
     final MessageDialog dialog;


    DismissEmptyPinTask(HostPinCallback hostPinCallback, MessageDialog messageDialog) {
        callback = hostPinCallback;
        dialog = messageDialog;
     }



    @Override
    public void run() {
        // The isShowing check makes a late run do nothing if the dialog was already closed during
        // the delay.
        if(dialog!=null){
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }
}
