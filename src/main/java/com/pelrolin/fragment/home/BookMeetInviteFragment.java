/*
 * Lets the user pick meeting invitees from the ContactsManager contact list and passes the picks
 * to BookMeetManager on submit. Each pick is kept in step in four places: the Participant's
 * selected flag, a check icon in the list, an entry in selectedItems keyed by ID, and a chip view
 * in the horizontal container. addChildView and the two removeChildView overloads update all four
 * together. Participants already flagged as selected when the view is built are re-added as chips
 * after layout. Typing in the search box swaps the list data for a filtered result, and tapping a
 * chip offers a delete popup.
 */
package com.pelrolin.fragment.home;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.manager.BookMeetManager;
import com.pelrolin.manager.ContactsManager;
import com.pelrolin.parser.Participant;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 功能：预约会议---邀请与会者
 */
public class BookMeetInviteFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ContactsManager.ContactsRefreshedListener{
	
	protected static final String TAG = "BookMeetInviteFragment";
	 
	private TextView submitText;
	private LinearLayout container;
	private HorizontalScrollView scroll;
	private EditText edit;
	private ListView listView;
	
	/**
	 * Current list contents, either the full contact list or the latest search result; list
	 * positions passed to the click handlers index into this list.
	 */
	private List<Participant> data;
	/**
	 * Chosen participants keyed by ID, so each participant is held at most once; the map's size
	 * drives the submit label and the stored visitor count.
	 */
	private HashMap<String, Participant> selectedItems;
	private ContactsManager contactsManager;
	private LayoutInflater mInflater;
	private View rootView;
	
 	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		rootView = inflater.inflate(R.layout.book_meet_invite, container, false);
		initViews();
		return rootView;
	}
 	
 	
 	private void initViews() {
 		rootView.findViewById(R.id.book_invite_cancel).setOnClickListener(this);
 		submitText = rootView.findViewById(R.id.book_invite_submit);
 		submitText.setOnClickListener(this);
 		this.container = rootView.findViewById(R.id.book_invite_container);
 		scroll = rootView.findViewById(R.id.book_invite_scroll);
 		edit = rootView.findViewById(R.id.book_invite_search);
 		listView = rootView.findViewById(R.id.book_invite_list);
 		
 		// When no ContactsManager exists yet, creating it also starts a contact fetch for the
 		// account alias; otherwise the existing instance and its contacts are reused.
 		if (!ContactsManager.isInstanciated()) {
 			contactsManager = ContactsManager.getInstance();
 			contactsManager.fetchContactsHelper(ZjPreferences.instance().getAccountAlias());
 		} else {
 			contactsManager = ContactsManager.getInstance(); 
 		}
 		
 		selectedItems = new HashMap<String, Participant>();
 		
 		data = contactsManager.getContacts();
 		// A fetch that completes later redraws the list through onContactsRefreshed.
 		contactsManager.setContactsRefreshedListener(this);
 		listView.setOnItemClickListener(this);
 		showContacts();
 		
 		// Chips for already selected participants are added in posted runnables, so they run after
 		// the first layout, when rootView has the width that the 72% cap needs.
 		if (data.size() != 0) { // 初始化选中的item
 			for (int i = 0; i < data.size(); i++) {
 				if (data.get(i).isSelected()) {
 					final int index = i;
 					container.post(new Runnable() {
 						@Override
 						public void run() {
 							addChildView2(index);	
 						}
 					});
 					
 				}
 			}
 		}
 		
 		
 		
 		edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit re-queries the manager with the whole text and replaces the adapter;
				// row icons come from each Participant's selected flag.
				searchContacts(edit.getText().toString());
			}
		});
	}


	/**
	 * Builds the adapter over the current data field, so a refresh during a search redraws the
	 * search result rather than the full list.
	 */
	private void showContacts() {
		MInviteAdapter adapter = new MInviteAdapter(data);
		listView.setAdapter(adapter);
	}
	
	private void searchContacts(String text) {
		data = contactsManager.getContacts(text);
		MInviteAdapter adapter = new MInviteAdapter(data);
		listView.setAdapter(adapter);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book_invite_cancel:
			ZjMainActivity.getInstance().hideIputKeyboard(); // 隐藏键盘
			getActivity().getSupportFragmentManager().popBackStack();
			break;

		case R.id.book_invite_submit:
			ZjMainActivity.getInstance().hideIputKeyboard(); // 隐藏键盘
			getActivity().getSupportFragmentManager().popBackStack();
			// popBackStack is asynchronous, so selectedItems is still intact when it is read here.
			setBookVisitors(); // 设置与会者
			break;
			
		default:
			break;
		}
	}


	/**
	 * Joins the IDs and emails of selectedItems into two comma-separated strings. For example,
	 * picks with IDs 7 and 9 build "7,9,", and the trailing comma is cut to give "7,9"; with no
	 * picks, both strings stay empty. Both strings are built in the same loop over HashMap order,
	 * so their positions match.
	 */
	private void setBookVisitors() {
		StringBuilder visitor_ids_StringBuilder = new StringBuilder();
		StringBuilder visitor_emails_StringBuilder = new StringBuilder();
		
		Set<String> keys = selectedItems.keySet();
		for (String key : keys) {
			Participant participant = selectedItems.get(key);
			String id = participant.getID();
			String email = participant.getEmail();
			visitor_ids_StringBuilder.append(id + ",");
			visitor_emails_StringBuilder.append(email + ",");
		}
		String visitor_ids = visitor_ids_StringBuilder.toString();
		String visitor_emails = visitor_emails_StringBuilder.toString();
		if (visitor_ids.contains(",")) {
			visitor_ids = visitor_ids.substring(0, visitor_ids.lastIndexOf(","));
		}
		if (visitor_emails.contains(",")) {
			visitor_emails = visitor_emails.substring(0, visitor_emails.lastIndexOf(","));
		}
		// The stored count adds one to the number of picks: two invitees store 3, and none stores
		// 1.
		BookMeetManager.getInstance().setVisitorCount(selectedItems.size() + 1);
		BookMeetManager.getInstance().setVisitor_ids(visitor_ids);
		BookMeetManager.getInstance().setVisitor_emails(visitor_emails);
		
		Log.i(TAG, "visitor_ids: " + visitor_ids);
		Log.i(TAG, "visitor_emails: " + visitor_emails);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The Participant's selected flag, not the icon state, decides whether a tap removes or
		// adds the chip.
		if (data.get(position).isSelected()) {
			removeChildView(position);
		} else {
			addChildView(position);
		}
	}
	
	/**
	 * Shows the plain confirm label when nothing is chosen; otherwise it appends the count, so
	 * three picks show the label followed by "(3)".
	 */
	private void updateSubmitText() {
		if (selectedItems.size() == 0) {
			submitText.setText(R.string.manage_invite_sure);
		} else {
			submitText.setText(getString(R.string.manage_invite_sure) + "("+ selectedItems.size() + ")");
		}
	}
	
	/**
	 * Toggles the icon of the row at a data position, but only if that row is on screen.
	 * getChildAt counts visible rows, so position 12 with first visible position 10 maps to child
	 * 2. Off-screen rows get their state from getView when they scroll in.
	 */
	private void changeIcon(int position) {
		View parent = listView.getChildAt(position - listView.getFirstVisiblePosition());
		if (parent != null) {
			View icon = parent.findViewById(R.id.book_invite_icon);
			icon.setSelected(!icon.isSelected());
		}
	}
	
	/**
	 * Removes a chip from its delete popup. If the row without this chip would be narrower than
	 * 72% of the root width, the scroll goes back to WRAP_CONTENT. The method then matches the
	 * chip's tag against every contact ID, toggles that participant's flag and icon, drops its
	 * selectedItems entry, and finally removes the view.
	 */
	private void removeChildView(View view) {
		int itemWith = measureWidth(view);
		int maxWidth = (int) (rootView.getWidth() * 0.72);
		if (container.getWidth() - itemWith < maxWidth) {
			ViewGroup.LayoutParams params = scroll.getLayoutParams();
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			scroll.setLayoutParams(params);
		}

		// 根据item的id集合，移除子item
		List<Participant> temp_data = contactsManager.getContacts();
		for (int j = 0; j < temp_data.size(); j++) {
			Participant participant = temp_data.get(j);
			String id = participant.getID();
			TextView contactView = view.findViewById(R.id.book_invite_text);
			String idTag = (String) contactView.getTag();
			if (id.equals(idTag)) {
				Log.i(TAG, "removeChildView:  id > " + id);
				// The icon index is looked up in data, which may be a search result; a participant
				// missing from it gives -1, getChildAt returns null for that index, and no icon
				// changes.
				int index = data.indexOf(participant);
				changeIcon(index);
				participant.setSelected(!participant.isSelected());
				selectedItems.remove(id);
				updateSubmitText();
			}
		}
		container.removeView(view);
	}

	
	/**
	 * 移除指定的child view
	 * @param position
	 */
	private void removeChildView(int position) {
		Participant participant = data.get(position);
		participant.setSelected(!participant.isSelected());
		changeIcon(position);
		
		String id = participant.getID();
		selectedItems.remove(id);
		updateSubmitText();
		
		for (int i = 0; i < container.getChildCount(); i++) {
			View view = container.getChildAt(i);
			TextView contactView = view.findViewById(R.id.book_invite_text);
			String idTag = (String) contactView.getTag();
			if (id.equals(idTag)) {
				Log.i(TAG, "removeChildView:  id > " + idTag);
				container.removeViewAt(i);
				
				int itemWith = measureWidth(view);
				int maxWidth = (int) (rootView.getWidth() * 0.72);
				if (container.getWidth() - itemWith < maxWidth) {
					ViewGroup.LayoutParams params = scroll.getLayoutParams();
					params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					scroll.setLayoutParams(params);
				}
			}
		}
	}

	
	/**
	 * 自动被选中的item
	 * @param position
	 */
	private void addChildView2(final int position) {
		Participant participant = data.get(position);
		selectedItems.put(participant.getID(), participant);
		updateSubmitText();
		String name = participant.getName();
		
		final View item = mInflater.inflate(R.layout.book_invite_child, container, false);
		final TextView tv = item.findViewById(R.id.book_invite_text);
		tv.setText(name);
		tv.setTag(participant.getID());
		Log.i(TAG, "addChildView: id > " + participant.getID());
		
 		container.addView(item);
		// Scrolling is posted so it runs after the new chip is laid out, keeping the newest chip
		// in view at the right end.
		container.post(new Runnable() {
			
			@Override
			public void run() {
				scroll.fullScroll(View.FOCUS_RIGHT);
			}
		});
 		
		int itemWith = measureWidth(item);
		int maxWidth = (int) (rootView.getWidth() * 0.72);
		int childCount = measureWidth(container);
		if (childCount > maxWidth) {
			ViewGroup.LayoutParams params = scroll.getLayoutParams();
			params.width = maxWidth;
			scroll.setLayoutParams(params);
		}
		
 		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeletePop(item);
				tv.setSelected(true);
			}
		});
	
	}
	
	
	/**
	 * 添加item对应的子view
	 * @param position
	 */
	private void addChildView(int position) {
		Participant participant = data.get(position);
		participant.setSelected(!participant.isSelected());
		changeIcon(position);
		selectedItems.put(participant.getID(), participant);
		updateSubmitText();
		String name = participant.getName();
		
		final View item = mInflater.inflate(R.layout.book_invite_child, container, false);
		final TextView tv = item.findViewById(R.id.book_invite_text);
		tv.setText(name);
		tv.setTag(participant.getID());
		Log.i(TAG, "addChildView: id > " + participant.getID());
		
		container.addView(item);
		container.post(new Runnable() {
			
			@Override
			public void run() {
				scroll.fullScroll(View.FOCUS_RIGHT);
			}
		});
		
		int itemWith = measureWidth(item);
		int maxWidth = (int) (rootView.getWidth() * 0.72);
		if (container.getWidth() + itemWith > maxWidth) {
			ViewGroup.LayoutParams params = scroll.getLayoutParams();
			params.width = maxWidth;
			scroll.setLayoutParams(params);
		}
		
		// Tapping a chip opens its delete popup and highlights the chip text until the popup is
		// dismissed.
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeletePop(item);
				tv.setSelected(true);
			}
		});
		
	}
	
	
	/**
	 * 获取指定view的宽度
	 * @param view 子view
	 */
	private int measureWidth(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredWidth();
	}
	
	
	
	
	/**
	 * 显示删除pop
	 */
	private void showDeletePop(final View item) {
		final TextView tv = item.findViewById(R.id.book_invite_text);
		View deleteView = mInflater.inflate(R.layout.book_invite_delete, null);
		final PopupWindow deletePop = new PopupWindow(deleteView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that touches outside the popup dismiss it.
		deletePop.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		deletePop.setOutsideTouchable(true);
		
		int xoff = (item.getWidth() - measureWidth(deleteView)) / 2;
		int yoff = item.getHeight() * -2;
		deletePop.showAsDropDown(item, xoff, yoff);
		deletePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				tv.setSelected(false);
			}
		});
		
		deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeChildView(item);
				deletePop.dismiss();
			}
		});
	}

	@Override
	public void onDestroyView() {
		// Clearing the listener when the view is torn down keeps later contact refreshes from
		// reaching this fragment's destroyed list.
		super.onDestroyView();
		if (contactsManager != null) {
			contactsManager.setContactsRefreshedListener(null);
		}
	}

	@Override
	public void onContactsRefreshed() {
		showContacts();
	}
	
	/**
	 * Adapter over one list snapshot; a new adapter is built whenever data changes, and item IDs
	 * are simply positions.
	 */
	private class MInviteAdapter extends BaseAdapter {
		
		private List<Participant> data;
		
		public MInviteAdapter(List<Participant> data) {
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
			
			Participant participant = data.get(position);
			
			// Rows are recycled, and the four checks below cover every mix of empty and present
			// position and department, so no row keeps an old subtitle. For example, department D
			// and position P show "D — P".
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.book_invite_list_cell, parent, false);
				ViewHolder holder = new ViewHolder();
				holder.name = convertView.findViewById(R.id.book_invite_name);
				holder.pos = convertView.findViewById(R.id.book_invite_pos);
				holder.icon = convertView.findViewById(R.id.book_invite_icon);
				convertView.setTag(holder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			
			String name = participant.getName();
			String posName = participant.getPosName();
			String deptName = participant.getDeptName();
			viewHolder.name.setText(name);
			if (TextUtils.isEmpty(posName)&& TextUtils.isEmpty(deptName)) {
				viewHolder.pos.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(posName)&& TextUtils.isEmpty(deptName)) {
				viewHolder.pos.setVisibility(View.VISIBLE);
				viewHolder.pos.setText(posName);
			}
			if (!TextUtils.isEmpty(deptName)&& TextUtils.isEmpty(posName)) {
				viewHolder.pos.setVisibility(View.VISIBLE);
				viewHolder.pos.setText(deptName);
			}
			if (!TextUtils.isEmpty(deptName)&& !TextUtils.isEmpty(posName)) {
				viewHolder.pos.setVisibility(View.VISIBLE);
				viewHolder.pos.setText(deptName + " — " + posName);
			}
			
			if (participant.isSelected()) {
				viewHolder.icon.setSelected(true);
			} else {
				viewHolder.icon.setSelected(false);
			}
			
			return convertView;
		}
		
		private class ViewHolder{
			private TextView name, pos;
			private ImageView icon;
		}

		
	}

	
}
