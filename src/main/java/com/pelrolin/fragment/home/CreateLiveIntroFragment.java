/*
 * Edits the conference introduction, with the field prefilled from CreateLiveManager. Complete
 * saves the text to the manager and returns, while back returns without saving, so the form's
 * onResume shows the earlier value.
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
import com.pelrolin.manager.CreateLiveManager;

public class CreateLiveIntroFragment extends Fragment implements View.OnClickListener {
	
	private EditText edit;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState)
	{
        View rootView = inflater.inflate(R.layout.create_live_intro, container, false);
		rootView.findViewById(R.id.live_intro_back).setOnClickListener(this);
		rootView.findViewById(R.id.live_intro_complete).setOnClickListener(this);
        
        edit = rootView.findViewById(R.id.live_intro_edit);
        String intro = CreateLiveManager.getInstance().getIntroduction();
		// A null introduction leaves the field empty so its hint shows.
		if (intro != null) edit.setText(intro);
		
        return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.live_intro_back: {
				ZjMainActivity.getInstance().hideIputKeyboard();
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			}
			case R.id.live_intro_complete: {
				ZjMainActivity.getInstance().hideIputKeyboard();
				getActivity().getSupportFragmentManager().popBackStack();
				// popBackStack only queues the pop, so the text is stored before the form resumes
				// and reads it.
				CreateLiveManager.getInstance().setIntroduction(edit.getText().toString());
				break;
			}
		}
	}
}
