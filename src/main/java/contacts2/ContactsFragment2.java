/*
 * Shows one level of a department tree as a list: the users and endpoints directly under a
 * department, followed by its child departments. loadChildren fills the shared contacts list from
 * a server reply and posts to uiHandler, which hands that list to ContactAdapter. A repeating poll
 * on pollHandler refreshes online status for the same list every five seconds. Tapping a row or a
 * breadcrumb segment in the title moves down or back through the tree. Each level is a new
 * instance of this fragment, built from the parent's bean, title path and hint flag.
 */
package contacts2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import session.UserSession;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.parser.Protocol;

import app.ui.TagListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.LogUtils;
import app.net.ItemSpaceDecoration;
import app.net.LocalHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a "com/pelrolin/bean" ContactBean argument, because onCreateView reads its department id
 * and name without a null check.
 */
public class ContactsFragment2 extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private Activity activity;
	private ListView listView;
	/**
	 * The list the adapter shows and onItemClick indexes into. setData passes this same reference
	 * on, so changes here are seen by the adapter once it is notified.
	 */
	private List<ContactBean>  contacts = new ArrayList<ContactBean>(); //本地联系人数据
	/**
	 * Scratch list used only inside addUsers so endpoints can be placed after ordinary users.
	 */
	private List<ContactBean>  endpoints = new ArrayList<ContactBean>(); //终端数据
	private ContactBean contact;
	private ContactAdapter adapter;
	private TextView departmentNameView,titleView,statusView;
	private LayoutInflater inflater;
	private RelativeLayout backButton,addButton,headerLayout;
	private LinearLayout hintLayout;
	private RecyclerView breadcrumbList;

	private String titleText;

	/**
	 * Passed to every child level; the value "false" hides hintLayout.
	 */
	String hintFlag = "true";

	/**
	 * Created when the fragment is constructed, so its messages run on that thread's looper. HTTP
	 * callbacks post here instead of touching the views themselves. Message 0 shows contacts, and
	 * message 1 adds the empty view.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter.setData(contacts);
				break;
			case 1:
				showEmpty();
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Sends the ids of the listed users and merges the reply into the current rows. It runs from
	 * pollRunnable, so it may run before the first load, when it sends an empty id array.
	 */
	private void refreshOnlineStatus() {
		String url;
		url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getEnterpriseId() + "/usrs/get_usr_online_status/";
		Map<String, String> requestHeaders = new HashMap<>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cmdid", "get_usr_online_status");
			jsonObject.put("usr_ids",collectUserIds());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), requestHeaders, new LocalHttpClient.ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonResponse = new JSONObject(response);
					// The reply holds two parallel arrays matched by index. For example, usr_ids
					// [12,7] with online_status [1,0] gives the map {"12":1, "7":0}.
					JSONArray onlineStatusArray = jsonResponse.getJSONArray("usr_ids");
					JSONArray statusCodesArray = jsonResponse.getJSONArray("online_status");

					// Keys are the string form of each int, so they match the String ids held in
					// ContactBean.
					Map<String, Integer> statusMap = new HashMap<>();
					for (int i = 0; i < onlineStatusArray.length(); i++) {
						String userId = onlineStatusArray.getInt(i) + "";
						int statusCode = statusCodesArray.getInt(i);
						statusMap.put(userId, statusCode);
					}
					applyOnlineStatus(statusMap);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failures are ignored; the next poll five seconds later tries again.
			@Override
			public void onError(String error) {
			}
		});
	}
	/**
	 * Rows without a user id are skipped. Each remaining id is sent as an Integer, so ids are
	 * expected to be numeric strings.
	 */
	private JSONArray collectUserIds() {
		JSONArray usr_ids = new JSONArray();
		List<ContactBean>localUserList=contacts;
		for (int i = 0; i < localUserList.size(); i++) {
			if(localUserList.get(i).getUsrId() == null || "".equals(localUserList.get(i).getUsrId())){
				continue;
			}
			usr_ids.put(Integer.valueOf(localUserList.get(i).getUsrId()));
		}
		return usr_ids;
	}
	
	/**
	 * Appends to contacts without clearing it, so departments come after whatever addUsers has put
	 * in. Names and ids are matched by index, and an entry whose lookup throws is skipped alone.
	 */
	private void addDepartments(JSONArray department_names,JSONArray department_ids){
		for (int i = 0; i < department_names.length(); i++) {
			ContactBean bean = new ContactBean();
			try {
				bean.setDepartmentId( String.valueOf(department_ids.get(i)));
				bean.setDepartmentName(String.valueOf(department_names.get(i)));
				bean.setPeople(false);
				contacts.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds contacts from scratch. The six arrays are read at the same index i. The endpoint
	 * flag sorts users: "0" goes to the endpoints list, "2" is dropped, and any other value goes
	 * straight into contacts.
	 */
	private void addUsers(JSONArray usr_online_status,JSONArray usr_ids,JSONArray usr_nick_names,JSONArray usr_login_ids,JSONArray usr_is_endpoints,JSONArray usr_cuid){
		// Clearing here is why loadChildren must call this before addDepartments; reversing the
		// order would wipe the departments.
		endpoints.clear();
		contacts.clear();
		for (int i = 0; i < usr_ids.length(); i++) {
			ContactBean bean = new ContactBean();
			try {
				bean.setUsrOnlineStatu(String.valueOf(usr_online_status.get(i)));
				bean.setUsrId(String.valueOf(usr_ids.get(i)));
				bean.setUsrNickName(String.valueOf(usr_nick_names.get(i)));
				bean.setUsrLoginId(String.valueOf(usr_login_ids.get(i)));
				bean.setUsrIsEndpoint(String.valueOf(usr_is_endpoints.get(i)));
				bean.setUsrCuid(String.valueOf(usr_cuid.get(i)));
				bean.setPeople(true);
				//是否是终端
				if("0".equals(bean.getUsrIsEndpoint())){
					endpoints.add(bean);
				}else if("2".equals(bean.getUsrIsEndpoint())){
					//不显示
				}else{
					contacts.add(bean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Endpoints are placed after ordinary users, so for flags ["1","0","1"] the order becomes
		// user 0, user 2, user 1.
		contacts.addAll(endpoints);
	}
	// 进入下级部门
	private void openDepartment(ContactBean contactBean) {
		// Opens a new instance of this fragment for the tapped department, with the bean stored
		// under the same key that onCreateView reads.
		LogUtils.debug("NewContactsFragmentonCreateView:--------- "+contactBean.getDepartmentId()+contactBean.getDepartmentName());
		FragmentTransaction mFT = getActivity().getSupportFragmentManager().m().t(R.anim.fragment_open_enter, R.anim.fragment_open_exit, R.anim.fragment_close_enter, R.anim.fragment_close_exit);
		Fragment fragment = new ContactsFragment2();
		Bundle args = new Bundle();
		args.putSerializable("com/pelrolin/bean", contactBean);
		// The child's breadcrumb path is the current title plus " / " and the department name,
		// e.g. "A / Sales" becomes "A / Sales / East". onCreateView splits on that same separator.
		args.putString("title",titleView.getText().toString() + " / " + contactBean.getDepartmentName());
		args.putString("hint",hintFlag);
		fragment.setArguments(args);
		mFT.p(ContactsFragment2.this);
		mFT.b(R.id.content_layout, fragment);
		mFT.g(null);
		mFT.i();
	}

	// 展示用户详情
	private void openUserDetail(ContactBean contactBean) {
		// Opens the detail screen for a user row, passing the department name from this level's
		// header.
		FragmentTransaction mFT = getActivity().getSupportFragmentManager().m().t(R.anim.fragment_open_enter, R.anim.fragment_open_exit, R.anim.fragment_close_enter, R.anim.fragment_close_exit);
		Fragment fragment = new ContactDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("com/pelrolin/bean", contactBean);
		args.putString("departmentName",departmentNameView.getText().toString());
		fragment.setArguments(args);
		mFT.p(ContactsFragment2.this);
		mFT.b(R.id.content_layout, fragment);
		mFT.g(null);
		mFT.i();
	}

	/**
	 * Hides the list and adds an empty-state view to the list's parent. The icon is set only when
	 * onAttach has stored an activity.
	 */
	private void showEmpty() {
		View view = inflater.inflate(R.layout.my_empty_view, null);
		TextView textView = view.findViewById(R.id.empty_content);
		Drawable drawable;
		if (activity != null) {
			drawable = activity.getResources().getDrawable(R.drawable.icon_default_img_30);
			textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		}
		textView.setText(R.string.empty_tip_department_empty);
		listView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(view);
	}
	
	private void openSearch() {
		FragmentTransaction mFT = getActivity().getSupportFragmentManager().m().t(R.anim.fragment_open_enter, R.anim.fragment_open_exit, R.anim.fragment_close_enter, R.anim.fragment_close_exit);
		Fragment fragment = new ContactSearchFragment();
		mFT.p(ContactsFragment2.this);
		mFT.b(R.id.content_layout, fragment);
		mFT.g(null);
		mFT.i();
	}

	/**
	 * Updates rows in place. Users missing from the map keep their previous status, and rows
	 * without an id are skipped.
	 */
	private void applyOnlineStatus(Map<String, Integer> map) {
		List<ContactBean> usrList = contacts;
		for (int i = 0; i < usrList.size(); i++) {
			// 跳过不需要处理的条件
			if (usrList.get(i).getUsrId() == null || "".equals(usrList.get(i).getUsrId())) {
				continue;
			}
			String userId = usrList.get(i).getUsrId();
			if (map.containsKey(userId)) {
				int loginStatus = map.get(userId);
				usrList.get(i).setOnLineStatus(loginStatus);
			}
		}
		// setData already notifies the adapter, so the extra notify only triggers a second
		// refresh.
		adapter.setData(contacts);
		adapter.notifyDataSetChanged();
	}


	/**
	 * Asks the server for the direct children of department PId. PId must parse as an Integer, or
	 * Integer.valueOf throws before any request is made.
	 */
	public synchronized void loadChildren(String PId) {
		String url;
		url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getEnterpriseId() + "/departments/children_ids/";

		Map<String, String> requestHeaders = new HashMap<>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cmdid", "get_department");
			jsonObject.put("department_id", Integer.valueOf(PId));
			jsonObject.put("option", "account");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), requestHeaders, new LocalHttpClient.ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					// Each of the eight arrays must be present. If any is missing, getJSONArray
					// throws, nothing is posted to uiHandler, and the list stays empty.
					JSONObject jsonResponse = new JSONObject(response);
					JSONArray department_names = jsonResponse.getJSONArray("department_names");
					JSONArray department_ids = jsonResponse.getJSONArray("department_ids");

					JSONArray usr_online_status = jsonResponse.getJSONArray("usr_online_status");
					JSONArray usr_ids = jsonResponse.getJSONArray("usr_ids");
					JSONArray usr_nick_names = jsonResponse.getJSONArray("usr_nick_names");
					JSONArray usr_login_ids = jsonResponse.getJSONArray("usr_login_ids");
					JSONArray usr_is_endpoints = jsonResponse.getJSONArray("usr_is_endpoints");
					JSONArray usr_cuid = jsonResponse.getJSONArray("usr_cuid");

					if(usr_ids.length() >0){
						addUsers(usr_online_status,usr_ids,usr_nick_names,usr_login_ids,usr_is_endpoints,usr_cuid);
					}
					if(department_ids.length() >0){
						addDepartments(department_names,department_ids);
					}
					// With no users and no departments, message 1 adds the empty view. Message 0
					// is still sent below and sets the adapter to the empty list.
					if(usr_ids.length() <=0 && department_ids.length() <=0 ){
						uiHandler.sendEmptyMessage(1);
					}
					uiHandler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error) {
			}
		});
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept so showEmpty can load its drawable; the cast assumes the host context is an
		// Activity.
		this.activity = (Activity) context;
	}
	
	@Override
	public void onClick(View v) {
		// The back button calls W0 on the fragment manager. The bottom bar is hidden only when
		// m0() then returns 1 and the session is in talk mode.
		switch (v.getId()) {
		case R.id.iv_back:
			getActivity().getSupportFragmentManager().W0();
			if(getActivity().getSupportFragmentManager().m0() == 1){
				if(UserSession.getInstance().isTalkMode()){
					ZjMainActivity.getInstance().setBottomBarVisible(false);
				}
			}
			break;
		case R.id.add_contact_btn_container:
			openSearch();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_new_contacts, container, false);
		contact = (ContactBean) getArguments().getSerializable("com/pelrolin/bean");
		departmentNameView = (TextView) view.findViewById(R.id.name);
		headerLayout = view.findViewById(R.id.header_layout);
		hintLayout = view.findViewById(R.id.hint_layout);
		backButton = (RelativeLayout) view.findViewById(R.id.iv_back);
		listView =  view.findViewById(R.id.department_list);
		listView.setOnItemClickListener(this);
		addButton = view.findViewById(R.id.add_contact_btn_container);
		breadcrumbList = view.findViewById(R.id.breadcrumd_list);
		titleView = view.findViewById(R.id.title);
		statusView = view.findViewById(R.id.status);
		addButton.setOnClickListener(this);
		departmentNameView.setText(contact.getDepartmentName());
		// Data is loaded only for the "enterprise_cloud" account type; otherwise the list stays
		// empty, apart from status polling.
		if (UserSession.getInstance().getAccountType().equals("enterprise_cloud")) {
			loadChildren(contact.getDepartmentId());
		}
		titleText = getArguments().getString("title");
		hintFlag = getArguments().getString("hint","true");
		headerLayout.setVisibility(View.VISIBLE);
		Drawable drawable = getResources().getDrawable(R.drawable.platform_more);
		drawable.setBounds(0, 0, 50, 50);
		statusView.setCompoundDrawables(drawable, null, null, null);
		List<String> tabData = new ArrayList<>();
		if("false".equals(hintFlag)){
			hintLayout.setVisibility(View.GONE);
		}
		if(titleText!=null&&!"".equals(titleText)){
			// Turns the path into breadcrumb tags. The spaces around each separator are kept, so
			// "A / Sales" gives the tags "A " and " Sales".
			String titleTmp   = titleText.replaceAll("/",",");
			List<String>tagList =  new ArrayList<String>(Arrays.asList(titleTmp.split(",")));
			for(int i = 0;i<tagList.size();i++){
				tabData.add(tagList.get(i));
			}
			TagListAdapter tagAdapter = new TagListAdapter(tabData,getActivity());
			breadcrumbList.setAdapter(tagAdapter);
			LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
			breadcrumbList.setLayoutManager(layoutManager);
			int itemSpaceDecoration = -35;
			ItemSpaceDecoration itemSpaceDecoration1 = new ItemSpaceDecoration(itemSpaceDecoration);
			breadcrumbList.h(itemSpaceDecoration1);
			tagAdapter.h();
			int index = 0;
			// Kept in a field because DepartmentSpan compares its depth against the number of
			// segments.
			pathParts = titleText.split(" / ");
			SpannableString ss = new SpannableString(titleText);
			// Every segment except the last gets a span whose depth is the number of levels to go
			// back. For "A / Sales / East", "A" gets depth 2 and "Sales" gets depth 1.
			for (int i = 0; i < pathParts.length - 1; i++) {
				// 设置颜色和点击事件
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.app_theme_color));
				// Each span starts at the running index in titleText and ends at
				// index plus its length. For "A / Sales / East", "A" covers 0–1 and "Sales" covers
				// 4–9. The last segment is the current department and gets no span.
				ss.setSpan(new DepartmentSpan(pathParts.length - 1 - i), index, index + pathParts[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				index += pathParts[i].length() + 3; // 手动计算下一个部门名称的位置
			}

			// 将 SpannableString 设置到 TextView
			titleView.setText(ss, TextView.BufferType.SPANNABLE);
			// Without LinkMovementMethod the title's ClickableSpans would not receive taps.
			titleView.setMovementMethod(LinkMovementMethod.getInstance());

		}else{
			titleView.setText("");
		}
		adapter = new ContactAdapter(new ArrayList<>());
		listView.setAdapter(adapter);
		backButton.setOnClickListener(this);
		// The first status refresh runs two seconds after the view is built, and pollRunnable then
		// repeats itself.
		pollHandler.postDelayed(pollRunnable, 2000);
		return view;
	}
	@Override
	public void onDestroy() {
		// The poll reposts itself, so all of its callbacks must be removed here or it keeps
		// running after the fragment is gone.
		super.onDestroy();
		// 清除未完成的任务
		pollHandler.removeCallbacksAndMessages(null);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Moving to another level hides this fragment, which pauses polling. Showing it again
		// resumes polling after five seconds.
		if (hidden) {
			pollHandler.removeCallbacks(pollRunnable);
		} else {
			if (pollHandler != null) {
				pollHandler.postDelayed(pollRunnable, 5000); // 继续轮询
			}
		}
	}
	/**
	 * Constructed along with the fragment, so the poll runs on that thread's looper.
	 */
	private Handler pollHandler = new Handler();
	private String[] pathParts;

	Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			refreshOnlineStatus();
			// Reposting from inside run keeps the five-second cycle going until the callback is
			// removed.
			pollHandler.postDelayed(this, 5000); // 每隔5秒请求一次
		}
	};

	@Override
	public void onItemClick(AdapterView<?> mParent, View view, int position, long id) {
		// The position indexes contacts directly, which is valid because the adapter holds that
		// same list after message 0.
		if(contacts.get(position).isPeople()){
			openUserDetail(contacts.get(position));
		}else{
			openDepartment(contacts.get(position));
		}
	}
	/**
	 * Plain ListView adapter over a list it does not copy.
	 */
	private class ContactAdapter extends BaseAdapter {

		private List<ContactBean> items;

		private ContactAdapter(List<ContactBean> items) {
			this.items = items;
		}
		
		/**
		 * Replaces the reference rather than copying, so the adapter then shows and follows the
		 * fragment's contacts list.
		 */
		public void setData(List<ContactBean> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position is used.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ContactBean bean = items.get(position);
			ViewHolder viewHolder;

			// A recycled row keeps its ViewHolder in the view tag, which saves repeating the
			// findViewById lookups.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(R.layout.child_department_item, parent, false);
				viewHolder.avatarView = view.findViewById(R.id.sub_department_icon);
				viewHolder.arrowView = view.findViewById(R.id.arrow);
				viewHolder.nameView = view.findViewById(R.id.sub_department_name);
				viewHolder.onlineStatusView = view.findViewById(R.id.users_status);
				viewHolder.deptNameView = view.findViewById(R.id.department_name);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// Each branch sets the visibility of all five views, so a row recycled from the other
			// kind (user versus department) shows correctly.
			if(bean.isPeople()){
				viewHolder.avatarView.setVisibility(View.VISIBLE);
				viewHolder.onlineStatusView.setVisibility(View.VISIBLE);
				viewHolder.nameView.setVisibility(View.VISIBLE);
				viewHolder.deptNameView.setVisibility(View.GONE);
				viewHolder.avatarView.setImageResource("0".equals(bean.getUsrIsEndpoint()) ?
						R.drawable.user_body_thr_video : R.drawable.user_body_thr );
				viewHolder.arrowView.setVisibility(View.GONE);
				viewHolder.nameView.setText(bean.getUsrNickName());
				// Status 0 shows offline and 1 shows free. Any other value, including codes
				// outside that range, shows busy.
				if(bean.getOnLineStatus() == 0){
					viewHolder.onlineStatusView.setTextColor(Color.parseColor("#90949A")); //black_shallow
					viewHolder.onlineStatusView.setText(String.format("[%s]",getString(R.string.text_status_offline)));
				}else if(bean.getOnLineStatus() == 1){
					viewHolder.onlineStatusView.setTextColor(Color.parseColor("#408CFF")); //blue
					viewHolder.onlineStatusView.setText(String.format("[%s]",getString(R.string.text_status_free)));
				}else{
					viewHolder.onlineStatusView.setTextColor(Color.parseColor("#FAA267"));//orange
					viewHolder.onlineStatusView.setText(String.format("[%s]",getString(R.string.text_status_busy)));
				}
			}else{
				// Department rows show the arrow and name, and hide the user status and nickname.
				viewHolder.deptNameView.setVisibility(View.VISIBLE);
				viewHolder.avatarView.setImageResource(R.drawable.shape_department_icon);
				viewHolder.arrowView.setVisibility(View.VISIBLE);
				viewHolder.avatarView.setVisibility(View.VISIBLE);
				viewHolder.onlineStatusView.setVisibility(View.GONE);
				viewHolder.nameView.setVisibility(View.GONE);
				viewHolder.deptNameView.setText(bean.getDepartmentName());
			}
			return view;
		}

		private class ViewHolder {
			private ImageView avatarView;
			private ImageView arrowView;
			private TextView nameView,onlineStatusView,deptNameView;
		}
	}
	/**
	 * A clickable breadcrumb segment that goes back depth levels.
	 */
	class DepartmentSpan extends ClickableSpan {

		private int depth;

		private DepartmentSpan(int depth) {
			this.depth = depth;
		}

		@Override
		public void onClick(View widget) {
			// Calls the fragment manager's W0 once per level. A depth of 2 calls it twice.
			for (int i = 0; i < depth; i++) {
				getActivity().getSupportFragmentManager().W0();
			}
			// The first segment has the largest depth, so clicking it also hides the bottom bar,
			// whether or not talk mode is on.
			if(depth ==(pathParts.length -1 )){
				ZjMainActivity.getInstance().setBottomBarVisible(false);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Keeps the link in the theme color and without an underline.
			ds.setColor(getActivity().getResources().getColor(R.color.app_theme_color)); // 设置链接颜色
			ds.setUnderlineText(false);    // 设置是否显示下划线
		}
	}
}
