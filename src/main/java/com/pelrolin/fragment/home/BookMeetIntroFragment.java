/*
 * Lets the user edit the meeting introduction held by the BookMeetManager singleton. The field is
 * prefilled from the manager when the view is created. The text is written back only when the
 * complete button is pressed; back discards it. Both buttons hide the keyboard and pop this
 * fragment off the back stack.
 */
package com.pelrolin.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.manager.BookMeetManager;

/**
 * 功能：预约会议填写简介
 */
public class BookMeetIntroFragment extends Fragment implements View.OnClickListener {


	private EditText edit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.book_meet_intro, container, false);
		rootView.findViewById(R.id.book_intro_back).setOnClickListener(this);
		rootView.findViewById(R.id.book_intro_complete).setOnClickListener(this);
		edit = rootView.findViewById(R.id.book_intro_edit);
		// Only a null introduction skips prefilling; any stored string, even an empty one, is
		// shown.
		String intro = BookMeetManager.getInstance().getIntroduction();
		if (intro != null) {
			edit.setText(intro);
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book_intro_back:
			ZjMainActivity.getInstance().hideIputKeyboard();
			getActivity().getSupportFragmentManager().popBackStack();
			break;

		case R.id.book_intro_complete:
			ZjMainActivity.getInstance().hideIputKeyboard();
			getActivity().getSupportFragmentManager().popBackStack();
			// popBackStack is asynchronous, so the field still holds the typed text when it is
			// read here.
			BookMeetManager.getInstance().setIntroduction(edit.getText().toString());
			break;

		default:
			break;
		}
	}

}
