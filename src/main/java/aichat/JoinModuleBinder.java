package aichat;

import com.pelrolin.JoinMeetModule.ParticipantSheet;

import app.ui.ParticipantAdapter2;

/**
 * Binds the participant list's rows to the participant sheet that shows them.
 */
public class JoinModuleBinder implements ParticipantAdapter2.ParticipantListener {
    final ParticipantSheet sheet;

    public JoinModuleBinder(ParticipantSheet sheet) {
        this.sheet = sheet;
    }
}
