/*
 * Posted to the main thread when howling is detected; through the activity singleton it toggles
 * audio mute and then shows the silence warning.
 */
package app.meeting;

import com.pelrolin.JoinMeetModule.ZJConferenceActivity;

class MuteToggleTask implements Runnable {
    final ConferenceViewController controller;

    MuteToggleTask(ConferenceViewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        ZJConferenceActivity.getInstance().toggleMuteAudio();
        ZJConferenceActivity.getInstance().showSilenceWarning();
    }
}
