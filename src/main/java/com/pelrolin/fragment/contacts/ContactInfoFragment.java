/*
 * Shows the details of one contact, taken from the Serializable stored under "participant" in the
 * fragment arguments, on the screen that ContactsFragment pushes. onCreateView fills the name,
 * short number, department and position labels once, and onClick handles the back control by
 * popping the back stack.
 */
package com.pelrolin.fragment.contacts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.Participant;

public class ContactInfoFragment extends Fragment implements OnClickListener {
	
	private Participant participant;
	
	private TextView name;
	private TextView num;
	private TextView dept;
	private TextView pos;
	private TextView call;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.contact_info_fragment, container, false);
		name = v.findViewById(R.id.contact_info_name);
		num = v.findViewById(R.id.contact_info_num);
		dept = v.findViewById(R.id.contact_info_dept);
		pos = v.findViewById(R.id.contact_info_pos);
		call = v.findViewById(R.id.contact_info_call);
		
		// The arguments must carry a Participant under this key before the view is created;
		// ContactsFragment.showContactInfoFragment puts it there.
		participant = (Participant) getArguments().getSerializable("participant");
		
		name.setText(participant.getName());
		
		// In either of these two app models the number row and the call control are hidden.
		// Otherwise they are shown, and a participant with no sipkey gets the not-on-network text
		// and a disabled call control.
		if(ZjPreferences.instance().getAppModel().equals("cloud_conference") ||
				ZjPreferences.instance().getAppModel().equals("enterprise_cloud")){
			num.setVisibility(View.GONE);
			call.setVisibility(View.GONE);
		}else{
			num.setVisibility(View.VISIBLE);
			call.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(participant.getSipkey())) {
				num.setText(getString(R.string.contacts_short_number) + "：  " + getString(R.string.contacts_not_net));
				call.setEnabled(false);
			} else {
				num.setText(getString(R.string.contacts_short_number) + "：  " + participant.getSipkey());
			}
		}
		
		// A null or empty department or position falls back to a dash, so a blank department shows
		// the department label followed by the dash.
		if (TextUtils.isEmpty(participant.getDeptName())) {
			dept.setText(getString(R.string.contacts_department) + "：  ——");
		} else {
			dept.setText(getString(R.string.contacts_department) + "：  " + participant.getDeptName());
		}

		if (TextUtils.isEmpty(participant.getPosName())) {
			pos.setText(getString(R.string.contacts_position) + "：  ——");
		} else {
			pos.setText(getString(R.string.contacts_position) + "：  " + participant.getPosName());
		}
		
		v.findViewById(R.id.contact_info_back).setOnClickListener(this);
		call.setOnClickListener(this);
		
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_info_back:
			// Popping returns to the contacts list that was hidden when this fragment was added,
			// and the bottom bar visibility is then set to false.
			getActivity().getSupportFragmentManager().popBackStack();
			ZjMainActivity.getInstance().setBottomBarVisible(false);
			break;

		default:
			break;
		}
	}
}
