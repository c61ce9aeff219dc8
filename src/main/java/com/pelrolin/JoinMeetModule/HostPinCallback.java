/*
 * Handles the host-PIN input dialog for ParticipantSheet. onConfirm sends a non-empty PIN through
 * the sheet's client, and the client's reply is moved onto the UI thread and parsed as JSON. A
 * success status closes the PIN dialog. A failure, an unparsable reply or an empty PIN each shows
 * a message dialog that a delayed task closes after 2000 ms. onCancel closes the PIN dialog and
 * hides the keyboard.
 */
package com.pelrolin.JoinMeetModule;

import android.os.Handler;
import android.text.TextUtils;

import app.net.MessageDialog;
import app.net.KeyboardUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.widget.InputDialog;

class HostPinCallback implements InputDialog.InputListener {
     final ParticipantSheet sheet;

    HostPinCallback(ParticipantSheet participantSheet) {
        sheet = participantSheet;
    }

    private void handlePinResponse(Object[] response) {
        try {
            // The reply's second element holds the JSON text. A result of "Invalid PIN" is
            // replaced by a localized retry prompt; any other result text is shown as is.
            JSONObject json = new JSONObject(response[1].toString());
            if(json.optString("status").equals("success"))  {
                sheet.pinDialog.dismiss();
            } else {
                String result = json.optString("result");
                String msg = result.equals("Invalid PIN") ? "密码错误，请重新输入" : result;
                MessageDialog dialog = new MessageDialog(sheet.getActivity(), msg);
                dialog.show();
                new Handler().postDelayed(new DismissPinErrorTask(this, dialog), 2000L);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MessageDialog dialog = new MessageDialog(sheet.getActivity(), "请求失败，请重试");
            dialog.show();
            new Handler().postDelayed(new DismissPinErrorTask(this, dialog), 2000L);
        }
    }


    private void handlePinResponseOnUi(Object[] response) {
        // Parsing is posted to the UI thread because it shows dialogs and creates a Handler, which
        // binds to the calling thread's looper.
        this.sheet.hostActivity.runOnUiThread(()->handlePinResponse(response));
    }

    @Override
    public void onConfirm() {
        String pin = sheet.pinDialog.getInput().getText().toString();
        if (!TextUtils.isEmpty(pin)) {
            // The keyboard is hidden right after the request is sent, without waiting for the
            // reply.
            sheet.selbemexClient.applyHost(pin, response -> handlePinResponseOnUi(response));
            KeyboardUtil.hideKeyboard(sheet.getActivity());
        } else {
            MessageDialog dialog = new MessageDialog(sheet.getActivity(), "请输入密码");
            dialog.show();
            new Handler().postDelayed(new DismissEmptyPinTask(this, dialog), 2000L);
        }
    }

    @Override
    public void onCancel() {
        sheet.pinDialog.dismiss();
        KeyboardUtil.hideKeyboard(sheet.getActivity());
    }
}
