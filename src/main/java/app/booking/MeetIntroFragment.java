/*
 * Edits the optional meeting introduction held in the shared TripSchedule singleton as its code
 * field. On opening, the input is prefilled from that value. "Done" hides the keyboard, pops back
 * to the booking screen and saves the text, while the back icon pops without saving.
 * BookMeetFragment reads the saved value again in onResume.
 */
package app.booking;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.meeting.TripSchedule;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;

public class MeetIntroFragment extends Fragment implements View.OnClickListener {

    private EditText introInput;

    @Override
    @SuppressLint("ResourceAsColor")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_meet_intro, container, false);

        root.findViewById(R.id.left_icon).setOnClickListener(this);

        TextView titleText = root.findViewById(R.id.title_text);
        TextView rightAction = root.findViewById(R.id.title_right_action);
        titleText.setText("会议简介（选填）");
        rightAction.setText("完成");
        rightAction.setTextColor(Color.parseColor("#FF0E8CEE"));

        root.findViewById(R.id.title_right_action).setOnClickListener(this);
        introInput = root.findViewById(R.id.edt_introduce);

        // A null code leaves the input empty, while an existing introduction is shown for editing.
        String intro = TripSchedule.getInstance().getCode();
        if (intro != null) {
            introInput.setText(intro);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_icon) {
            ZjMainActivity.getInstance().hideIputKeyboard();
            getActivity().getSupportFragmentManager().popBackStack();

        } else if (id == R.id.title_right_action) {
            ZjMainActivity.getInstance().hideIputKeyboard();
            getActivity().getSupportFragmentManager().popBackStack();
            // Runs after popBackStack has been called. That call is asynchronous, so the new code
            // is stored before the booking screen resumes and reads it.
            TripSchedule.getInstance().setCode(introInput.getText().toString());

        }
    }
}
