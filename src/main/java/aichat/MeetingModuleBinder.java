package aichat;

import com.pelrolin.JoinMeetModule.ParticipantSearchDialog;

import app.ui.ParticipantAdapter2;

/**
 * Binds the participant search results' rows to the search dialog that shows them.
 */
public class MeetingModuleBinder implements ParticipantAdapter2.ParticipantListener {
    final ParticipantSearchDialog dialog;

    public MeetingModuleBinder(ParticipantSearchDialog dialog) {
        this.dialog = dialog;
    }
}
