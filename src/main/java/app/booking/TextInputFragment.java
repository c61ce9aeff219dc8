/*
 * Edits the meeting subject held in the MeetingInfo2 singleton, opening the field with the stored
 * subject if there is one. Close pops the screen and leaves the subject unchanged. Confirm pops it
 * and stores the edited text, even when that text is empty.
 */
package app.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.meeting.MeetingInfo2;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;

public class TextInputFragment extends Fragment implements View.OnClickListener {

    private EditText inputEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_subject_input, container, false);
        rootView.findViewById(R.id.header_close).setOnClickListener(this);
        rootView.findViewById(R.id.header_confirm).setOnClickListener(this);
        inputEdit = rootView.findViewById(R.id.subject_input);
        // A null subject leaves the field with whatever text the layout sets.
        String text = MeetingInfo2.getInstance().getSubject();
        if (text != null) {
            inputEdit.setText(text);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_close:
                ZjMainActivity.getInstance().hideIputKeyboard();
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.header_confirm:
                ZjMainActivity.getInstance().hideIputKeyboard();
                getActivity().getSupportFragmentManager().popBackStack();
                // popBackStack is queued rather than run at once, so the field's text can still be
                // read here after the pop.
                MeetingInfo2.getInstance().setSubject(inputEdit.getText().toString());
                break;
        }
    }
}
