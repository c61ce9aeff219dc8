/*
 * Runs a keyword search over users and then departments through HTTP posts, and shows the results
 * in one list where people can be picked or departments opened. Pressing Enter calls searchUsers,
 * and its reply drives handler messages that chain to subscribeUsers, fillUsers and markChosen. In
 * enterprise_cloud mode the chain goes on to searchDepartments, fetchDepartmentNames and
 * addDepartments. All results build up in the contacts list, which the adapter reads directly.
 * Picks are kept in step with ContactsChooseActivity's selectedContacts, and the callback panel is
 * told to refresh its count after each change.
 */
package app.contacts3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import session.UserSession;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.ContactsChooseActivity;
import com.pelrolin.parser.Protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.KeyboardUtil;
import app.net.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ContactSelectFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener, ContactRemoveListener {

	// 筛选出来的用户id
	private List<Integer> userIds = new ArrayList<>();
	// 筛选出来的部门id
	private List<Integer> departmentIds = new ArrayList<>();
	/**
	 * Rows read by the adapter, in this order: users (the first one flagged as header), then users
	 * with endpoint flag "0", then departments appended by addDepartments. The list is cleared by
	 * each Enter search and again by fillUsers.
	 */
	private List<ContactBean> contacts = new ArrayList<>();
	/**
	 * Scratch list for users whose endpoint flag is "0"; fillUsers appends it to contacts so these
	 * users sit after the other users.
	 */
	private List<ContactBean> endpoints = new ArrayList<>();

	private ContactAdapter adapter;
	private ImageView clearButton;
	private ListView listView;
	private TextView emptyView;
	private EditText searchInput;
	private TextView cancelButton;
	// 显示层级的显示模式
	private int mode = 0;
	/**
	 * Receives updateCount after picks change and on hide or show; setCallback has to run before
	 * onHiddenChanged or a person-row click, since both call it directly.
	 */
	private ContactPanel callback;
	/**
	 * Query saved at the last Enter search; getView uses it to highlight matches and the handler
	 * passes it to the department search.
	 */
	private String keyword = "";
	private LayoutInflater inflater;

	/**
	 * The handler binds to the Looper of the thread that builds the fragment. The adapter and
	 * views are touched only on the handler's thread, never from the OkHttp callbacks.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Chain of message codes: searchUsers sends 0 (ids found), 2 (none) or 3 (failed). subscribeUsers
			// sends 2. searchDepartments sends 3 (nothing at all) or 1. fetchDepartmentNames sends
			// 1.
			switch (msg.what){
				case 0://正常搜索到人
					//查询完userid，调用接口查prespence
					subscribeUsers(userIds);
					break;
				// Reached after departments are added, or when no departments match but users
				// exist; points the adapter back at contacts and redraws.
				case 1:
					adapter.setBeans(contacts);
					adapter.notifyDataSetChanged();
					break;
				case 2:
					// 根据关键字筛选部门 , 搜索不到人的时候
					if (UserSession.getInstance().getAppModel().equals("enterprise_cloud")) {
						// This reads the saved keyword, not the current input text, so edits made
						// after Enter do not reach the department search.
						searchDepartments(keyword);
					} else if (contacts.size() == 0) {
						// Not enterprise_cloud and no user rows, so the chain ends with the empty
						// message.
						showEmpty();
					} else {
						adapter.notifyDataSetChanged();
					}
					break;
				case 3: //没搜到
					showEmpty();
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts the found user ids to get each user's details, then rebuilds contacts from the reply
	 * on the handler thread, carries over picks and sends message 2 to continue with departments.
	 * Network failures, non-200 codes and empty bodies end the chain here with no message, so the
	 * list stays as it was cleared.
	 */
	private void subscribeUsers(List<Integer> userIds) {
		String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/usrs/usr_ids/";
		Map<String, String> header = new HashMap<>();
		JSONObject object = new JSONObject();
		JSONArray idArray = new JSONArray();
		JSONArray timeArray = new JSONArray();
		// Each id is paired with a 0 in last_modify_dtms; for example ids [5, 9] give usr_ids
		// [5,9] and last_modify_dtms [0,0].
		fillIdArrays(userIds, idArray, timeArray);
		try {
			object.put("cmdid", "subscribe_usr");
			object.put("usr_ids", idArray);
			object.put("last_modify_dtms", timeArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtil.doPost(url, object.toString(), header, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read before the status check, so it is consumed whatever the code
				// is.
				String strResponse = response.body().string();
				if (response.code() == 200) {
					if (!"".equals(strResponse)) {
						try {
							JSONObject object = new JSONObject(strResponse);
							// The arrays are parallel, so index i in each belongs to one user. A
							// missing key throws JSONException and drops the whole reply;
							// online_status alone is read with opt and may be null.
							JSONArray nickNameArray = object.getJSONArray("nick_names");
							JSONArray usr_idArray = object.getJSONArray("usr_ids");
							JSONArray is_endPointArray = object.getJSONArray("is_endpoints");
							JSONArray login_idArray = object.getJSONArray("login_ids");
							JSONArray currentDepartmentArray = object.getJSONArray("current_department");
							JSONArray emailArray = object.getJSONArray("emails");
							JSONArray cuidArray = object.getJSONArray("cuids");
							JSONArray belongto = object.getJSONArray("belong_to_dep_names");
							JSONArray duties = object.getJSONArray("duties");
							JSONArray onlineStatus = object.optJSONArray("online_status");

							// Parsing happens here on the OkHttp thread, but building rows and
							// redrawing are queued on the handler. Message 2 is sent only after
							// the redraw, so the department step sees the filled user rows.
							handler.post(() -> {
								fillUsers(nickNameArray, usr_idArray, is_endPointArray, login_idArray, currentDepartmentArray, emailArray, cuidArray , belongto ,duties ,onlineStatus);
								//把选中状态带入
								markChosen();
								adapter.notifyDataSetChanged();

								handler.sendEmptyMessage(2);
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * 解析id的JSON数组
	 */
	private List<Integer> parseIds(JSONArray array) {
		// Entries that can't be read as int are logged and skipped, so the result can be shorter
		// than the array; null or empty input gives an empty list.
		List<Integer> ids = new ArrayList<>();
		if (array != null && array.length() > 0) {
			for (int index = 0; index < array.length(); index++) {
				try {
					ids.add(array.getInt(index));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return ids;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_contact_search, container, false);
		cancelButton = view.findViewById(R.id.contacts_search_cancel);
		listView = view.findViewById(R.id.contact_select_list);
		searchInput = view.findViewById(R.id.contact_select_search_input);
		emptyView = view.findViewById(R.id.contact_select_empty);
		clearButton = view.findViewById(R.id.contact_clear_search);
		// The adapter wraps the same contacts list object, so edits to contacts show up after
		// notifyDataSetChanged without rebinding.
		adapter = new ContactAdapter(contacts);
		// Registration makes this fragment a removal listener, so a contact dropped elsewhere is
		// unchecked here through onContactRemoved.
		ContactsChooseActivity.getInstance().addListener(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		cancelButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchInput.setOnKeyListener((v, keyCode, event) -> onSearchKey(v, keyCode, event));
		return view;
	}

	private boolean onSearchKey(View v, int keyCode, KeyEvent event) {

		// Only the key-down half of Enter acts, because the listener also gets the key-up, which
		// would start a second search.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			searchInput.getText().toString();

			listView.setVisibility(View.VISIBLE);
            // An empty query leaves the old results as they are. Otherwise rows are cleared at
            // once, so stale results vanish before the reply arrives.
            if (!"".equals(searchInput.getText().toString())) {

				contacts.clear();
				adapter.notifyDataSetChanged();
				LogUtils.debug("----------onCreateView: ");
				// Stored before the request is sent, so the highlighting and the later department
				// step both use this query.
				keyword = searchInput.getText().toString();

	                searchUsers(searchInput.getText().toString());
	        }
		    KeyboardUtil.hideKeyboard(getActivity());
		}

		// Returning false leaves the key to the EditText's own handling as well.
		return false;
	}

	/**
	 * Appends each id and a matching 0 to the two arrays in the same order, keeping them the same
	 * length; an empty list leaves both empty.
	 */
	private void fillIdArrays(List<Integer> usersId, JSONArray idArray, JSONArray timeArray) {
		if (usersId.size() > 0) {
    		for (int index = 0; index < usersId.size(); index ++) {
		    	idArray.put(usersId.get(index));
		    	timeArray.put(0);
   			}
    	}
	}

	/**
	 * Turns the three parallel arrays from fetchDepartmentNames into department rows appended
	 * after the user rows. Only the first department gets the header flag, and row i takes its
	 * parent path from the i-th nested array. A row whose data fails to parse is skipped; if that
	 * is row 0, no department header shows.
	 */
	private void addDepartments(JSONArray jsonArray, JSONArray department_ids, JSONArray shortDepartPathArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			ContactBean contactBean = new ContactBean();
			try {

				if (i == 0) {
					contactBean.setShowHead(true);
				}
				contactBean.setDepartmentId(String.valueOf(department_ids.get(i)));
				contactBean.setDepartmentName(String.valueOf(jsonArray.get(i)));
				contactBean.setPeople(false);
				//构造departFatherList的数据结构
				List<String> departList = new ArrayList<>();
				for (int j = 0; j < shortDepartPathArray.getJSONArray(i).length(); j++) {
					departList.add(shortDepartPathArray.getJSONArray(i).getString(j));
				}
				contactBean.setDepartFatherList(departList);
				contacts.add(contactBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets choose on each person row whose id is in selectedContacts, and on the row matching the
	 * account id stored in preferences, so the signed-in user shows as picked. It only ever sets
	 * flags to true; rows unpicked elsewhere are cleared through unchooseContact.
	 */
	private void markChosen() {

		for (int i = 0; i < contacts.size(); i++) {
			ContactBean contact = contacts.get(i);
			if (contact.isPeople()) {
				//当前选中的人是否和已选择列表中的重复
				for (int j = 0; j < ContactsChooseActivity.getInstance().selectedContacts.size(); j++) {
					if (contact.getUsrId().equals(ContactsChooseActivity.getInstance().selectedContacts.get(j).getUsrId())) {
						contacts.get(i).setChoose(true);
					}
				}
			}

			SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.preference_account), Context.MODE_PRIVATE);
			// Ids are compared as strings, so a stored 42 becomes "42"; a missing entry reads as
			// "-1".
			String selectedUserId = sharedPreferences.getInt("id", -1)+ "";
			if(selectedUserId.equals(contact.getUsrId())){
				contacts.get(i).setChoose(true);
			}
		}
	}

	/**
	 * Opens a ContactsFragment for a department row over this one. This fragment is hidden, not
	 * removed, and the step goes on the back stack. Back shows this fragment again, which runs
	 * onHiddenChanged and re-marks picks made in the opened screen.
	 */
	private void showContactDetail(ContactBean contactBean) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(
				R.anim.slide_right_in,
				R.anim.slide_right_out, R.anim.slide_left_in,
				R.anim.slide_left_out);
		ContactsFragment contactsFragment = new ContactsFragment();
		contactsFragment.setLevel(mode);
		contactsFragment.setListener(callback);
		Bundle arguments = new Bundle();
		arguments.putSerializable("com/pelrolin/bean", contactBean);
		contactsFragment.setArguments(arguments);
		transaction.hide(this);
		transaction.add(R.id.contact_select_container, contactsFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Joins the department's parent path with slashes; for example [A, B, C] gives "A/B/C", and a
	 * null or empty list gives "".
	 */
	private String buildDepartPath(ContactBean contactBean) {
		List<String> departList = contactBean.getDepartFatherList();
		StringBuilder stringBuilder = new StringBuilder();
		if (departList != null && departList.size() > 0) {
			for (int j = 0; j < departList.size(); j++) {
				if (j == departList.size() - 1) {
					stringBuilder.append(departList.get(j));
				} else {
					stringBuilder.append(departList.get(j) + "/");
				}
			}
		}
		return  stringBuilder.toString();
	}

	/**
	 * List adapter over a ContactBean list; positions map straight to list indexes, and rows reuse
	 * views through a ViewHolder kept in the view tag.
	 */
	private class ContactAdapter extends BaseAdapter {

		private List<ContactBean> beans;

		public ContactAdapter(List<ContactBean> beans) {
			this.beans = beans;
		}

		/**
		 * Replaces the backing list; callers need notifyDataSetChanged afterwards for the change
		 * to show.
		 */
		public void setBeans(List<ContactBean> beans) {
			this.beans = beans;
		}

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Person rows show pick state, an icon chosen by the endpoint flag, the highlighted
			// name, a short department path with duties, and presence. Department rows show the
			// folder icon, the highlighted name and the full path, with check and status hidden.
			ContactBean contactBean = beans.get(position);
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity())
						.inflate(R.layout.fragment_contact_search_list_item, parent, false);
				holder.onlineIcon = convertView.findViewById(R.id.search_select_online_icon);
				holder.folderIcon = convertView.findViewById(R.id.contact_search_folder);
				holder.nameText = convertView.findViewById(R.id.search_list_item_name);
				holder.checkIcon = convertView.findViewById(R.id.search_select_check);
				holder.headerText = convertView.findViewById(R.id.search_list_item_header);
				holder.detailText = convertView.findViewById(R.id.search_list_item_detail);
				holder.statusText = convertView.findViewById(R.id.search_status_text);
				convertView.setTag(holder);
			}
			// Every view in the holder is set in both branches, because a recycled view may last
			// have shown the other row type.
			ViewHolder holder = (ViewHolder) convertView.getTag();

			if (contactBean.isPeople()) {
				if (contactBean.isShowHead()) {
					holder.headerText.setVisibility(View.VISIBLE);
					holder.headerText.setText("用户");
				} else {
					holder.headerText.setVisibility(View.GONE);
				}
				// A picked row for the signed-in account gets a different icon from other picked
				// rows, in line with onItemClick ignoring taps on that row.
				if(beans.get(position).isChoose()){
					SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.preference_account), Context.MODE_PRIVATE);
					String selectedUserId = sharedPreferences.getInt("id", -1)+ "";
					//不可以删除自己，如果这一项是自己
					if(selectedUserId.equals(beans.get(position).getUsrId())){
						holder.checkIcon.setImageResource(R.drawable.close2);
					}else holder.checkIcon.setImageResource(R.drawable.icon_select);
				}else {
					holder.checkIcon.setImageResource(R.mipmap.xuanzhong);
				}

				if("0".equals(contactBean.getUsrIsEndpoint())){
					holder.onlineIcon.setImageResource(R.drawable.useronline);
				}else {
					holder.onlineIcon.setImageResource(R.drawable.onlineapp);
				}
				holder.checkIcon.setVisibility(View.VISIBLE);

				SpannableString spanUserName = new SpannableString(contactBean.getUsrNickName());
				// The match ignores case and uses the saved keyword; for example the name "Anna
				// Lee" with keyword "lee" gives start 5 and colors indexes 5 up to 8.
				int startIndex = contactBean.getUsrNickName().toLowerCase().indexOf(keyword.toLowerCase());
				if (startIndex != -1) {
					spanUserName.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.orange)),
							startIndex,
							startIndex + keyword.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.nameText.setText(spanUserName);
				holder.folderIcon.setVisibility(View.GONE);
				// The detail shows the shortened path, with "/" and the duties appended only when
				// duties is non-null and non-empty.
				if(contactBean.getDuties()==null||"".equals(contactBean.getDuties())){
					holder.detailText.setText(buildShortDepartPath(contactBean));
				}else {
					holder.detailText.setText(  buildShortDepartPath(contactBean)+"/"+contactBean.getDuties());
				}
				holder.statusText.setVisibility(View.VISIBLE);
				// Status 0 shows state_offline and 1 shows state_busy; any other value shows the
				// third string.
				if (contactBean.getOnLineStatus() == 0) {
					holder.statusText.setText(String.format("[%s]", getString(R.string.state_offline)));
				} else if (contactBean.getOnLineStatus() == 1) {
					holder.statusText.setText(String.format("[%s]", getString(R.string.state_busy)));
				} else {
					holder.statusText.setText(String.format("[%s]", getString(R.string.state_onlinline)));
				}

			} else {
				SpannableString spanDepartName = new SpannableString(contactBean.getDepartmentName());
				// Department names are highlighted the same way as user names, using the same
				// saved keyword.
				int startIndex = contactBean.getDepartmentName().toLowerCase().indexOf(keyword.toLowerCase());
				if (startIndex != -1) {
					spanDepartName.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.orange)),
							startIndex,
							startIndex + keyword.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.checkIcon.setVisibility(View.GONE);

				if (contactBean.isShowHead()) {
					holder.headerText.setVisibility(View.VISIBLE);
					holder.headerText.setText(getString(R.string.contact_search_department));
				} else {
					holder.headerText.setVisibility(View.GONE);
				}
				holder.statusText.setVisibility(View.GONE);

				holder.folderIcon.setVisibility(View.VISIBLE);
				holder.onlineIcon.setImageResource(R.drawable.folder);
				holder.onlineIcon.setVisibility(View.VISIBLE);
				holder.nameText.setText(spanDepartName);
				holder.detailText.setText(buildDepartPath(contactBean));
			}
			return convertView;
		}

		private class ViewHolder {
			private ImageView onlineIcon;
			private ImageView checkIcon;
			private ImageView folderIcon;
			private TextView nameText;
			private TextView detailText;
			private TextView headerText;
			private TextView statusText;
		}
	}

	/**
	 * Picks the longest of the user's department paths, taking the later one on ties because <=
	 * moves max forward, and joins at most its first two names with "/". For example, paths
	 * [[A],[B,C,D]] select index 1 and give "B/C". A null or empty list, or an empty chosen path,
	 * gives "".
	 */
	private String buildShortDepartPath(ContactBean contactBean) {
		List<List<String>> departListAnother = contactBean.getDepartListAnother();
		StringBuilder stringBuilder = new StringBuilder();
		if (departListAnother != null && departListAnother.size() > 0) {
			int max = 0;
			for (int index = 0; index < departListAnother.size(); index ++) {
				if (departListAnother.get(max).size() <= departListAnother.get(index).size()) {
					max = index;
				}
			}

			int endCount;
			if (departListAnother.get(max).size() > 2) {
				endCount = 2;
			} else {
				endCount = departListAnother.get(max).size();
			}
			for (int j = 0; j < endCount; j++) {
				if (j == endCount - 1) {
					stringBuilder.append(departListAnother.get(max).get(j));
				} else {
					stringBuilder.append(departListAnother.get(max).get(j) + "/");
				}
			}
		}
		return  stringBuilder.toString();
	}

	/**
	 * Hides the list and sets the empty text; the next Enter search makes the list visible again.
	 */
	private void showEmpty() {
		emptyView.setText(getActivity().getResources().getString(R.string.empty_view));
		listView.setVisibility(View.GONE);
	}

	/**
	 * Posts the keyword as a department_name filter. From the reply's id list it either ends the
	 * chain (message 3 when there are no rows at all, message 1 when users exist) or goes on to
	 * fetchDepartmentNames. The synchronized lock covers only building and sending the request;
	 * the reply runs later on an OkHttp thread.
	 */
	public synchronized void searchDepartments(String departName) {

		String depUrl = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/departments/department_ids/search/";
		JSONObject object = new JSONObject();
		JSONArray typeArray = new JSONArray();
		JSONArray valueArray = new JSONArray();
		typeArray.put("department_name");
		valueArray.put(departName);
		try {
			object.put("filter_type", typeArray);
			object.put("filter_value", valueArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> header = new HashMap<>();
        OkHttpUtil.doPost(depUrl, object.toString(), header, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.code() == 200) {
					String depts = response.body().string();
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(depts);
						JSONArray departmentIdArray = jsonObject.getJSONArray("department_ids");
						// Replaces the previous search's ids in the field.
						departmentIds = parseIds(departmentIdArray);
						if (departmentIds.size() == 0) {
							//这就是没搜到
							if (contacts.size() == 0) {
								handler.sendEmptyMessage(3);
							} else {
								handler.sendEmptyMessage(1);
							}
						} else {
							fetchDepartmentNames(departmentIds);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Non-200 replies are closed without being read, and the chain stops with no
					// message.
					response.close();
				}
			}
		});
	}

	/**
	 * Posts the department ids, each paired with a 0 as subscribeUsers does for users. It then
	 * queues addDepartments on the handler with the ids, names and paths from the reply, followed
	 * by message 1 to redraw. A non-200 or unparsable reply sends nothing.
	 */
	public synchronized void fetchDepartmentNames(List<Integer> departIds) {
		LogUtils.debug("------------fetchDepartmentName: list.size()  name" + departIds.size() + "-----" + contacts.size());
		String depUrl = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/departments/department_ids/";
		JSONObject object = new JSONObject();
		JSONArray idArray = new JSONArray();
		JSONArray timeArray = new JSONArray();
		fillIdArrays(departIds, idArray, timeArray);
		try {
			object.put("cmdid", "subscribe_department");
			object.put("department_ids", idArray);
			object.put("last_modify_dtms", timeArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> header = new HashMap<>();
        OkHttpUtil.doPost(depUrl, object.toString(), header, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.code() == 200) {
					String depts = response.body().string();
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(depts);
						JSONArray department_ids = jsonObject.getJSONArray("department_ids");
						JSONArray departmentNameArray = jsonObject.getJSONArray("department_names");
						JSONArray shortDepartPathArray = jsonObject.getJSONArray("belong_to_dep_names");
						handler.post(() -> {
							addDepartments(departmentNameArray, department_ids, shortDepartPathArray);
							LogUtils.debug("------------fetchDepartmentName: contactBeanList.size()  name" + contacts.size());
							handler.sendEmptyMessage(1);
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					response.close();
				}
			}
		});
	}

	/**
	 * First step of the chain. It posts the keyword as a nick_name filter and stores the ids in
	 * userIds, then sends 0 to fetch details or 2 to skip to departments when none match. A
	 * network failure sends 3. Non-200, empty or unparsable replies send nothing, leaving the list
	 * as it was cleared.
	 */
	public void searchUsers(String userName) {
		LogUtils.debug("----------fetchSearchPeopleId: ");
		String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/usrs/usr_id/search/";
        Map<String, String> header = new HashMap<>();
		JSONObject object = new JSONObject();
		JSONArray typeArray = new JSONArray();
		JSONArray userNameArray = new JSONArray();
		typeArray.put("nick_name");
		userNameArray.put(userName);
		try {
			object.put("cmdid", "search_usr");
			object.put("filter_type", typeArray);
			object.put("filter_value", userNameArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtil.doPost(url, object.toString(), header, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.sendEmptyMessage(3);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String strResponse = response.body().string();
				if (response.code() == 200) {
					if (!"".equals(strResponse)) {
						try {
							JSONObject jsonObject = new JSONObject(strResponse);
							JSONArray jsonArray = jsonObject.getJSONArray("usr_ids");
							//拿到id，判断是不是空数组
							userIds = parseIds(jsonArray);
							if (userIds.size() == 0) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * Rebuilds contacts from the parallel reply arrays, where index i of each belongs to one user.
	 * Users with endpoint flag "0" go after the rest, flag "2" is dropped, and any other value is
	 * kept first. Only the first kept row gets the header flag, so if every user is "0" no user
	 * header shows. A user whose fields fail to parse is skipped.
	 */
	public void fillUsers(JSONArray nickNameArray, JSONArray usr_idArray,
	                      JSONArray is_endPointArray, JSONArray login_idArray,
	                      JSONArray currentDepartmentArray, JSONArray emailArray,
	                      JSONArray cuidArray ,JSONArray belongTo , JSONArray duties , JSONArray onLineStatus) {
		contacts.clear();
		endpoints.clear();
		for (int i = 0; i < nickNameArray.length(); i++) {
			ContactBean contactBean = new ContactBean();
			contactBean.setPeople(true);
			try {
				contactBean.setUsrNickName(nickNameArray.getString(i));
				contactBean.setUsrId(String.valueOf(usr_idArray.getInt(i)));
				contactBean.setUsrIsEndpoint(String.valueOf(is_endPointArray.get(i)));
				contactBean.setUsrLoginId(login_idArray.getString(i));
				contactBean.setEmail(emailArray.getString(i));
				contactBean.setUsrCuid(cuidArray.getString(i));
				contactBean.setDuties(duties.getString(i));
				// online_status is optional in the response
				if (onLineStatus != null) {
					contactBean.setOnLineStatus(onLineStatus.getInt(i));
				}

				// Each user has a list of department paths, each a list of names;
				// buildShortDepartPath later picks one of them.
				JSONArray departPath = belongTo.getJSONArray(i);
				List<List<String>> departsAnother = new ArrayList<>();
				for (int j = 0; j < departPath.length(); j++) {
					JSONArray tepDepart = departPath.getJSONArray(j);
					List<String> temp = new ArrayList<>();
					for (int k = 0; k < tepDepart.length(); k++) {
						temp.add(tepDepart.getString(k));
					}
					departsAnother.add(temp);
				}
				contactBean.setDepartListAnother(departsAnother);

				if ("0".equals(contactBean.getUsrIsEndpoint())) {
					endpoints.add(contactBean);
				} else if ("2".equals(contactBean.getUsrIsEndpoint())) {

				} else {
					contacts.add(contactBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (contacts.size() > 0) {
			contacts.get(0).setShowHead(true);
		}
		contacts.addAll(endpoints);
	}

	/**
	 * Clears the pick on the first row with the same user id and stops there; nothing is redrawn,
	 * so callers notify the adapter.
	 */
	public void unchooseContact(ContactBean contact) {
		for (int index = 0; index < contacts.size(); index ++) {
			if (contact.getUsrId().equals(contacts.get(index).getUsrId())) {
				contacts.get(index).setChoose(false);
				break;
			}
		}
	}

	/**
	 * Runs both when the fragment is hidden and when it is shown again, for example on returning
	 * from ContactsFragment. It re-marks picks, which may have changed meanwhile, and refreshes
	 * the panel count.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		callback.updateCount(0);
		markChosen();
		adapter.notifyDataSetChanged();
	}

	/**
	 * A person row toggles its pick and mirrors the change in selectedContacts, adding on pick and
	 * removing every entry with the same id on unpick. A tap on the signed-in account's row is
	 * ignored. A department row opens its detail screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (contacts.get(position).isPeople()) {
			//自己不可以删除自己
			SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.preference_account), Context.MODE_PRIVATE);
			String selectedUserId = sharedPreferences.getInt("id", -1)+ "";
			if(selectedUserId.equals(contacts.get(position).getUsrId())){
				return;
			}else {
				contacts.get(position).setChoose(!contacts.get(position).isChoose());
				if(contacts.get(position).isChoose()){
					ContactsChooseActivity.getInstance().selectedContacts.add(contacts.get(position));
				}else {
					for(int i = 0;i<ContactsChooseActivity.getInstance().selectedContacts.size();i++){
						ContactBean selectedContact = ContactsChooseActivity.getInstance().selectedContacts.get(i);
						if(contacts.get(position).getUsrId().equals(selectedContact.getUsrId())){
							ContactsChooseActivity.getInstance().selectedContacts.remove(selectedContact);
							// Stepping back after a removal re-checks the entry that slid into
							// index i, so repeated entries for the same id are all removed.
							i--;
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
			callback.updateCount(0);
		} else {
			showContactDetail(contacts.get(position));
		}
	}

	/**
	 * Level passed to ContactsFragment.setLevel when a department is opened.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setCallback(ContactPanel callback) {
		this.callback = callback;
	}

	@Override
	public void onContactRemoved(ContactBean contact) {
		unchooseContact(contact);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Clear only empties the input and keeps the current results; cancel pops the back stack
		// and hides the keyboard.
		switch (v.getId()){
			case R.id.contact_clear_search:
				searchInput.setText("");
				break;
			case R.id.contacts_search_cancel:
				getActivity().getSupportFragmentManager().popBackStack();
				KeyboardUtil.hideKeyboard(getActivity());
				break;
		}

	}
}
