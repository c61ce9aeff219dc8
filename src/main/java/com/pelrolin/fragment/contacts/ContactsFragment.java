/*
 * Lists the contacts held by ContactsManager in a pull-to-refresh list with a search box, and
 * opens a ContactInfoFragment for the tapped entry. The adapter and the click handler share the
 * data field, so a tap indexes into whichever list showContacts or searchContacts loaded last.
 * Pulling down asks the manager to fetch again and clears the search text. The manager then calls
 * onContactsRefreshed, which stops the refresh animation and reloads the list. The listener is
 * registered in onCreateView and removed in onDestroyView.
 */
package com.pelrolin.fragment.contacts;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.manager.ContactsManager;
import com.pelrolin.manager.ContactsManager.ContactsRefreshedListener;
import com.pelrolin.parser.Participant;

import java.util.List;

public class ContactsFragment extends Fragment implements OnItemClickListener, OnRefreshListener2<ListView>, ContactsRefreshedListener {
	
	private EditText edit;
	private PullToRefreshListView rList;
	private ContactAdapter mAdapter;
	private LayoutInflater mInflater;
	
	private List<Participant> data;
	
	public View onCreateView(LayoutInflater m, ViewGroup container, Bundle savedInstanceState) {
		mInflater = m;
		View v = mInflater.inflate(R.layout.contacts, container, false);
		rList = v.findViewById(R.id.contacts_list);
		rList.setOnItemClickListener(this);
		rList.setOnRefreshListener(this);
		// Only pulling from the top starts a refresh, and that pull is handled by
		// onPullDownToRefresh.
		rList.setMode(Mode.PULL_FROM_START);
		
		edit = v.findViewById(R.id.search_edit);
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit, including the reset done on refresh, replaces data with the manager's
				// matches for the whole current text and installs a new adapter over them.
				searchContacts(edit.getText().toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		
		// A fetch starts here only when the manager is not yet instantiated; otherwise the list it
		// already holds is shown at once.
		if(!ContactsManager.isInstanciated()){
			ContactsManager.getInstance().fetchContactsHelper(ZjPreferences.instance().getAccountAlias());
		}
		ContactsManager.getInstance().setContactsRefreshedListener(this);
		
		showContacts();
		
		return v;
	}
	
	private void showContacts(){
		data = ContactsManager.getInstance().getContacts();
		// An empty list also gets the no-contact empty view, and both branches build a fresh
		// adapter over the same list.
		if(data.size() == 0){
			mAdapter = new ContactAdapter(data);
			rList.setAdapter(mAdapter);
			showEmptyViews();
		}else{
			mAdapter = new ContactAdapter(data);
			rList.setAdapter(mAdapter);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the listener keeps onContactsRefreshed from reaching showContacts after this
		// fragment's views are gone.
		ContactsManager.getInstance().setContactsRefreshedListener(null);
		mAdapter = null;
	}
	
	private void searchContacts(String key) {
		data = ContactsManager.getInstance().getContacts(key);
		rList.setAdapter(new ContactAdapter(data));
	}
	
	private void showEmptyViews() {
		View v = mInflater.inflate(R.layout.search_empty, null);
		((TextView) v.findViewById(R.id.empty_tv)).setText(R.string.contacts_no_contact);
		rList.setEmptyView(v);
	}
	
	private class ContactAdapter extends BaseAdapter {
		
		private List<Participant> data;
		
		public ContactAdapter(List<Participant> data) {
			this.data = data;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Participant info = data.get(position);
			
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.contacts_cell, parent, false);
				holder.avatar = convertView.findViewById(R.id.contact_avatar);
				holder.name = convertView.findViewById(R.id.contact_name);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			String name = info.getName();
			if (name != null && !"".equals(name)) {
				// The avatar shows the first character of the name in upper case, so "alice" gives
				// "A".
				holder.avatar.setText(String.valueOf(name.charAt(0)).toUpperCase());
				holder.name.setText(name);
			} else {
				holder.avatar.setText("");
				holder.name.setText("");
			}
			
			// Status "yes" gives a purple avatar and "no" a gray one; any other value leaves the
			// background as it was.
			if(info.getNetworkStatus().equals("yes")){
				holder.avatar.setBackgroundResource(R.drawable.contact_avatar_purple);
			}else if(info.getNetworkStatus().equals("no")){
				holder.avatar.setBackgroundResource(R.drawable.contact_avatar_gray);
			}
			
			return convertView;
		}
	}
	
	private class ViewHolder {
		private TextView avatar;
		private TextView name;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is treated as one past its index in data, so position 1 opens
		// data.get(0). The list used is the one currently filtered by the search box.
		showContactInfoFragment(data.get(position - 1));
		ZjMainActivity.getInstance().setBottomBarVisible(true);
	}
	
	private void showContactInfoFragment(Participant participant) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		
		ContactInfoFragment contactsFragment = new ContactInfoFragment();
		Bundle b = new Bundle();
		b.putSerializable("participant", participant);
		contactsFragment.setArguments(b);
		
		// Hiding this fragment instead of replacing it keeps it and its list alive, and the back
		// stack entry lets ContactInfoFragment pop back to it.
		transaction.hide(this);
		transaction.add(R.id.fragmentContainer, contactsFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	/**
	 * 停止下拉刷新的动画
	 */
	private void endRefreshing() {
		// Posting queues onRefreshComplete on the list's message queue instead of calling it
		// directly inside the refresh callback.
		rList.post(new Runnable() {
			@Override
			public void run() {
				rList.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		ContactsManager.getInstance().fetchContactsHelper(ZjPreferences.instance().getAccountAlias());
		// Setting the text fires afterTextChanged, so the list is reloaded right away for the
		// empty key, before the fetch reports back.
		edit.setText("");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onContactsRefreshed() {
		endRefreshing();
		// Reloading from the manager drops any filtered list, so data again holds what getContacts
		// returns.
		showContacts();
	}
}
