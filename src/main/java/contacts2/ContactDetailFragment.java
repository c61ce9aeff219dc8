/*
 * Shows one contact's detail screen, built from the ContactBean passed in the fragment arguments.
 * onCreateView binds the views, sets the title and avatar from the endpoint flag, and starts two
 * asynchronous requests. A user-subscription request re-parses the contact and posts message 0 so
 * refreshContactInfo redraws the name, duties, meeting number and department paths. A meeting-list
 * request keeps the first meeting, fetches its host password by one of two routes, and enables the
 * join button. Tapping that button fills the shared invited-contacts list (current user first,
 * then this contact) and opens StartConferenceActivity with a ZjCall built from the meeting and
 * password.
 */
package contacts2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import session.UserSession;

import com.selbemex.SELBEMEXPreferences;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.conference.StartConferenceActivity;
import com.pelrolin.parser.Meeting;
import com.pelrolin.parser.MeetingInfo;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ZjCall;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.DisplayUtils;
import app.net.LocalHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import image.ImageLoader;

public class ContactDetailFragment extends Fragment implements OnClickListener {
	private LayoutInflater m_inflater;
	private TextView m_tvTitelName;
	private RelativeLayout m_rlBack;
	private TextView m_tv_MeetNumbe;
	private RelativeLayout endpoint_rl;
	private RelativeLayout m_invite_rl;
	private LinearLayout departmentLayout;
	private Activity mActivity;

	private TextView tv_department, tv_duties, tv_joinMeeting;
	/**
	 * Set only by the meeting-list callback; onClick uses it to choose between starting a
	 * conference and the offline toast.
	 */
	private boolean hasMeeting = false;
	/**
	 * First meeting from the meeting-list response; stays null until that response arrives, and
	 * buildZjCall returns null while it is null.
	 */
	private Meeting meeting;
	/**
	 * Host password filled asynchronously by fetchRoomInfo or fetchMeetingInfo after a meeting is
	 * found, so it is null until one of those responses succeeds.
	 */
	private String hostpwd;
	/**
	 * Starts as the bean from the arguments and is replaced by parseContactList when the
	 * subscription response arrives.
	 */
	private ContactBean contact;

	private Toolbar toolBar;
	private ConstraintLayout mContentLayout;
	private ImageView iv_head;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				refreshContactInfo();
			}
			super.handleMessage(msg);
		}
	};

	private void prepareConferenceList() {
		// The invited list lives on the main activity and is shared, so it is cleared before each
		// conference to drop earlier invitees. The current user is added first, then the shown
		// contact.
		ZjMainActivity.getInstance().getInvitedContacts().clear();
		final ContactBean bean = new ContactBean();
		SharedPreferences userInfo = getActivity().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
		// A missing "id" preference falls back to -1, which becomes the user id string "-1".
		int id = userInfo.getInt("id", -1);
		bean.setUsrId(id +"");
		bean.setUsrIsEndpoint("0");
		bean.setUsrNickName(UserSession.getInstance().getNickName());
		ZjMainActivity.getInstance().getInvitedContacts().add(bean);
		ZjMainActivity.getInstance().getInvitedContacts().add(contact);
	}

	private TextView m_tvNickName;

	/**
	 * Requests fresh data for this contact. The body takes its id from the contact field, not from
	 * the parameter, for example {"cmdid":"subscribe_usr","usr_ids":[42],"last_modify_dtms":[0]}.
	 * Integer.valueOf throws NumberFormatException if the stored id is not numeric.
	 */
	private void subscribeUser(final String m_userId) {
		String requestUrl = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/usrs/usr_ids/";
		HashMap<String, String> hashMap = new HashMap<String, String>();

		JSONObject jsonObject = new JSONObject();
		JSONArray usrIds = new JSONArray();
		JSONArray lastModifyDtmses = new JSONArray();

		usrIds.put(Integer.valueOf(contact.getUsrId()));
		lastModifyDtmses.put(0);
		try {
			jsonObject.put("cmdid", "subscribe_usr");
			jsonObject.put("usr_ids", usrIds);
			jsonObject.put("last_modify_dtms", lastModifyDtmses);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		LocalHttpClient.getInstance().postWithParams(requestUrl, jsonObject.toString(), hashMap, new LocalHttpClient.ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray nick_names = jsonObject.optJSONArray("nick_names");
					JSONArray usr_ids = jsonObject.optJSONArray("usr_ids");

					JSONArray is_endpoints = jsonObject.optJSONArray("is_endpoints");
					JSONArray login_ids = jsonObject.optJSONArray("login_ids");
					JSONArray current_departments = jsonObject.optJSONArray("current_department");
					JSONArray duties_arr = jsonObject.optJSONArray("duties");
					JSONArray belong_to_dep_names = jsonObject.optJSONArray("belong_to_dep_names");
					JSONArray online_status = jsonObject.optJSONArray("online_status");
					JSONArray priv_room_cuids = jsonObject.optJSONArray("priv_room_cuids");
					JSONArray cuids = jsonObject.optJSONArray("cuids");

					// The response holds parallel arrays, one slot per user. parseContactList
					// turns them into the contact field before the refresh message is posted.
					parseContactList(nick_names, usr_ids, is_endpoints, login_ids, current_departments, belong_to_dep_names, duties_arr, online_status, priv_room_cuids, cuids);

					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String e) {

			}
		});

	}

	/**
	 * Reads only slot 0 of each parallel array in the room response. A JSONException on any field
	 * stops the remaining setters, leaving those values at their defaults.
	 */
	private void fillMeetingInfo(MeetingInfo meetingInfo, JSONObject jsonObject) {
		JSONArray room_names = jsonObject.optJSONArray("room_names");
		JSONArray room_ids = jsonObject.optJSONArray("room_ids");
		JSONArray join_pwds = jsonObject.optJSONArray("join_pwds");
		JSONArray cuids = jsonObject.optJSONArray("cuids");
		JSONArray ctrl_pwds = jsonObject.optJSONArray("ctrl_pwds");
		JSONArray max_calls = jsonObject.optJSONArray("max_calls");

		if (room_names.length() > 0) {
			try {
				meetingInfo.setName(room_names.getString(0));
				meetingInfo.setHostpwd(ctrl_pwds.getString(0));
				meetingInfo.setGuestpwd(join_pwds.getString(0));
				meetingInfo.setSipkey(cuids.getString(0));
				meetingInfo.setName(room_names.getString(0));
				meetingInfo.setMaxCall(max_calls.getInt(0));
				meetingInfo.setPid(room_ids.getInt(0));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Must run after bindViews because it writes to the bound views. Any endpoint flag other than
	 * "0" marks an endpoint: the invite and endpoint rows are hidden and the device avatar is
	 * used. The title set here replaces the one from bindViews.
	 */
	private void loadContactInfo(View rootView) {
		contact = (ContactBean) getArguments().getSerializable("com/pelrolin/bean");
		if (contact != null) {
			if (!"0".equals(contact.getUsrIsEndpoint())) {
				m_invite_rl.setVisibility(View.GONE);
				endpoint_rl.setVisibility(View.GONE);
				m_tvTitelName.setText(getActivity().getResources().getString(R.string.endpoint));
				ImageLoader.with(this).load(R.drawable.ic_head_sb).into(iv_head);

			} else {
				ImageLoader.with(this).load(R.drawable.ic_head_user_default).into(iv_head);
				m_tvTitelName.setText(getActivity().getResources().getString(R.string.contact_detail));
			}
		}
		// Subscribes only when a contact exists and its id is non-empty. loadMeetings runs in
		// every case.
		if (!(contact == null || "".equals(contact.getUsrId()))) {

			subscribeUser(contact.getUsrId());
		}

		loadMeetings();
	}

	private void bindViews(View rootView) {

		m_tvTitelName = (TextView) rootView.findViewById(R.id.tvTitle);
		m_rlBack = (RelativeLayout) rootView.findViewById(R.id.rl_back);
		m_tv_MeetNumbe = (TextView) rootView.findViewById(R.id.tv_contact_meetnumbe);
		endpoint_rl = (RelativeLayout) rootView.findViewById(R.id.endpoint_rl);
		m_invite_rl = (RelativeLayout) rootView.findViewById(R.id.m_invite_rl);
		departmentLayout = (LinearLayout) rootView.findViewById(R.id.contact_department_layout);
		m_rlBack.setOnClickListener(this);
		tv_department = (TextView) rootView.findViewById(R.id.tv_contact_pro_dep);
		tv_duties = (TextView) rootView.findViewById(R.id.tv_contact_pro_duties);
		tv_joinMeeting = (TextView) rootView.findViewById(R.id.tv_join_meeting_invite);
		mContentLayout = rootView.findViewById(R.id.contentLayout);
		tvDepartment = rootView.findViewById(R.id.tv_department);
		iv_head = rootView.findViewById(R.id.iv_head);
		m_tvNickName = rootView.findViewById(R.id.contact_pro_nickname_tv);

		toolBar = (Toolbar) rootView.findViewById(R.id.tool_bar);
		// white with zero alpha
		toolBar.setBackgroundColor(0x00FFFFFF);
		// Placeholder title, overwritten by loadContactInfo whenever the arguments carry a
		// contact.
		m_tvTitelName.setText("群组");
		m_tvTitelName.setTextColor(getResources().getColor(R.color.black));

		ImageView iv = rootView.findViewById(R.id.backImage);
		ImageLoader.with(this).load(R.drawable.icon_gray_bg).into(iv);
	}

	/**
	 * get meeting detail info
	 */
	private void fetchRoomInfo(int room_id) {
		String organization_id = UserSession.getInstance().getSessionId();
		String requestUrl = Protocol.URL_DEPARTMENT_ALLF + organization_id + "/rooms/room_ids/";
		JSONObject jsonObject = new JSONObject();

		JSONArray room_ids = new JSONArray();
		JSONArray lastModifyDtmses = new JSONArray();

		room_ids.put(room_id);
		lastModifyDtmses.put(0);
		try {
			jsonObject.put("cmdid", "subscribe_rooms");
			jsonObject.put("room_ids", room_ids);
			jsonObject.put("last_modify_dtms", lastModifyDtmses);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		LocalHttpClient.getInstance().postWithoutParams(requestUrl, jsonObject.toString(), "", new LocalHttpClient.ResponseCallback() {
			@Override
			public void onSuccess(String content) {
				MeetingInfo meetingInfo = new MeetingInfo();
				try {
					JSONObject jsonObject = new JSONObject(content);
					fillMeetingInfo(meetingInfo, jsonObject);
					hostpwd = meetingInfo.getHostpwd();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String e) {

			}
		});
	}

	/**
	 * get meeting detail info
	 */
	private void fetchMeetingInfo(String meeId) {
		String requestUrl = String.format(Protocol.URL_GETMEETING_INFO, meeId);
		LocalHttpClient.getInstance().get(requestUrl, new LocalHttpClient.ResponseCallback() {
			@Override
			public void onSuccess(String content) {
				MeetingInfo meetingInfo = new MeetingInfo();
				if (Parser.parseMeetingInfo(content, HttpURLConnection.HTTP_OK, meetingInfo).isSuccess()) {
					hostpwd = meetingInfo.getHostpwd();
				}
			}

			@Override
			public void onError(String e) {

			}
		});
	}

	/**
	 * Builds the chair call for the stored meeting, using the meeting description as name, its
	 * address as sipkey and the asynchronously fetched host password. It also writes the meeting
	 * description into the passed bean's meeting number, so the same bean already in the invited
	 * list changes too.
	 */
	private ZjCall buildZjCall(ContactBean contact) {
		if (meeting != null) {
			ZjCall cn = new ZjCall();
			cn.setName(meeting.getDesc());
			cn.setSipkey(meeting.getAddr());
			cn.setIsChair();
			cn.setPwd(hostpwd);
			contact.setMeetNum(meeting.getDesc());
			cn.setBean(contact);
			// 设置了时间
			cn.setTurnOnTime(true);
			return cn;
		}
		return null;
	}

	/**
	 * Fills the parent width on small screens and otherwise pins the content to 665dp converted to
	 * pixels. It is called from onResume and onConfigurationChanged so rotation or resizing
	 * reapplies the choice.
	 */
	private void adjustLayoutWidth() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
		if (DisplayUtils.isSmallScreen(getActivity())) {
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			params.width = DisplayUtils.dp2px(getActivity(), 665.0F);
		}
		mContentLayout.setLayoutParams(params);
	}

	/**
	 * Any NullPointerException, for example when the view is gone after the fragment was detached,
	 * ends the refresh silently.
	 */
	private void refreshContactInfo() {
		try {

			if (contact != null) {
				m_tvNickName.setText(contact.getUsrNickName());
				tv_duties.setText(contact.getDuties());
				m_tv_MeetNumbe.setText(contact.getMeetNum());
				if (contact.getDepartListAnother() != null && contact.getDepartListAnother().size() > 0) {
					List<List<String>> departLists = contact.getDepartListAnother();
					// Each inner list is one department path, joined with "/":
					// ["HQ","Sales","East"] gives "HQ/Sales/East", and its item title is "East".
					for (int i = 0; i < departLists.size(); i++) {
						List<String> departList = departLists.get(i);
						View view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_search_list_item, null);
						TextView tv_depart = view.findViewById(R.id.conference_department_item_tv);
						TextView tv_desc = view.findViewById(R.id.conference_depart_desc_tv);
						StringBuilder desc = new StringBuilder();
						for (int j = 0; j < departList.size(); j++) {
							if (j == departList.size() - 1) {
								desc.append(departList.get(j));
							} else {
								desc.append(departList.get(j));
								desc.append("/");
							}
						}
						if (departList.size() > 0) {
							tv_depart.setText(departList.get(departList.size() - 1));
						}
						tv_desc.setText(desc.toString());
						// The last path fills the fixed department fields and its inflated row is
						// not added. Each earlier path is inserted at index 0, so paths 0 and 1 of
						// three appear as 1 then 0.
						if (i == departLists.size() - 1) {
							List<String> department = contact.getDepartListAnother().get(i);
							if (department.size() > 0) {
								tv_department.setText(department.get(department.size() - 1));
							}
							tvDepartment.setText(desc.toString());
						} else {
							departmentLayout.addView(view, 0);
						}
					}
				}
			}
		} catch (NullPointerException e) {
			return;
		}
	}

	/**
	 * Synchronized on the fragment instance, so concurrent calls to it (or to any other
	 * synchronized method here) are serialized.
	 */
	public synchronized void loadMeetings() {

		String url = String.format(Protocol.URL_GETMEETINGS, UserSession.getInstance().getAccount());
		String oldUrl = url;

		// oldUrl starts as the current endpoint, and the request always goes to oldUrl. The older
		// URL replaces it only when the preferences report a platform other than ShiTong.
		if (!new SELBEMEXPreferences(ZjMainActivity.getInstance()).isShiTongPlatform()) {
			oldUrl = String.format(Protocol.URL_GETMEETINGS_OLD, UserSession.getInstance().getAccount());
		}
		Map<String, String> params = new HashMap<>();
		params.put("sessionId", UserSession.getInstance().getSessionId());
		LocalHttpClient.getInstance().getWithParams(oldUrl, params, new LocalHttpClient.ResponseCallback() {
			@Override
			public void onSuccess(String body) {
				ArrayList<Meeting> meetings = new ArrayList<>();
				if (Parser.parseMeetings(body, HttpURLConnection.HTTP_OK, meetings).isSuccess()) {
					// only offer a meeting when the contact is not the current user
					if (meetings.size() > 0 && contact != null && UserSession.getInstance().getUserId() != Integer.valueOf(contact.getUsrId())) {
						meeting = meetings.get(0);
						if ("enterprise_cloud".equals(UserSession.getInstance().getPlatformType())) {
							// Only the enterprise_cloud platform reads the room by id; every other
							// platform reads the meeting by its address.
							fetchRoomInfo(meeting.getPid());
						} else {
							fetchMeetingInfo(meeting.getAddr());
						}
						tv_joinMeeting.setClickable(true);
						tv_joinMeeting.setOnClickListener(ContactDetailFragment.this);
						hasMeeting = true;
						tv_joinMeeting.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_round_blue));
					} else {
						// The button stays clickable with no meeting so onClick can still show the
						// offline toast, and the gray background marks it as unavailable.
						tv_joinMeeting.setClickable(true);
						hasMeeting = false;
						tv_joinMeeting.setOnClickListener(ContactDetailFragment.this);
						tv_joinMeeting.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_round_login_gray));
					}
				}
			}

			@Override
			public void onError(String e) {

			}
		});
	}

	/**
	 * 解析联系人列表
	 *
	 * @param nick_names
	 * @param usr_ids
	 * @param is_endpoints
	 * @param login_ids
	 * @param current_department
	 * @param belong_to_dep_names
	 * @param duties_arr
	 * @param online_status
	 * @param priv_room_cuids
	 * @param cuids
	 */
	public void parseContactList(JSONArray nick_names, JSONArray usr_ids, JSONArray is_endpoints, JSONArray login_ids,
	                             JSONArray current_department, JSONArray belong_to_dep_names, JSONArray duties_arr, JSONArray online_status, JSONArray priv_room_cuids, JSONArray cuids) {
		// Treats the arrays as parallel and indexed by i. A missing value at any index throws
		// JSONException, which skips that row. After the loop, contact holds the last row that
		// parsed fully.
		for (int i = 0; i < nick_names.length(); i++) {
			ContactBean bean = new ContactBean();
			bean.setPeople(true);
			try {
				bean.setUsrNickName(nick_names.getString(i));
				bean.setUsrId(String.valueOf(usr_ids.getInt(i)));
				bean.setUsrIsEndpoint(String.valueOf(is_endpoints.get(i)));
				bean.setUsrLoginId(login_ids.getString(i));
				bean.setDuties(duties_arr.getString(i));
				bean.setOnLineStatus(online_status.getInt(i));
				bean.setMeetNum(priv_room_cuids.getString(i));
				bean.setUsrCuid(cuids.getString(i));
				if (i == 0) {
					bean.setShowHead(true);
				}

				List<Integer> ints = new ArrayList<Integer>();

				// current_department is an array of id arrays, one per user, so row i supplies
				// this user's department ids.
				for (int j = 0; j < current_department.getJSONArray(i).length(); j++) {

					ints.add(Integer.valueOf(current_department.getJSONArray(i).getInt(j)));
				}
				bean.setDepartmentIds(ints);


				List<List<String>> bigList = new ArrayList<List<String>>();
				// Walks every entry of belong_to_dep_names, not only row i. bigList therefore
				// collects all paths from all rows, each path being an array of department names.
				for (int k = 0; k < belong_to_dep_names.length(); k++) {
					JSONArray jsonArray = belong_to_dep_names.getJSONArray(k);
					for (int m = 0; m < jsonArray.length(); m++) {
						JSONArray depArray = jsonArray.getJSONArray(m);
						List<String> smallList = new ArrayList<String>();
						for (int n = 0; n < depArray.length(); n++) {
							smallList.add(depArray.getString(n));
						}
						bigList.add(smallList);
					}
				}
				bean.setDepartListAnother(bigList);
				contact = bean;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private TextView tvDepartment;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept so the meeting-list callback can reach resources for the button backgrounds.
		mActivity = (Activity) context;
	}

	@Override
	public void onClick(View view) {
		// onCreateView shows the bottom bar, and in compact mode going back hides it again when
		// the fragment-manager condition below holds.
		if (view.getId() == R.id.rl_back) {
			getActivity().getSupportFragmentManager().W0();
			if (getActivity().getSupportFragmentManager().m0() == 1) {
				if (UserSession.getInstance().isCompactMode()) {
					ZjMainActivity.getInstance().setBottomBarVisible(false);
				}
			}
		} else if (view.getId() == R.id.tv_join_meeting_invite) {
			// Starting requires a meeting. Without one, the toast appears only when the shown
			// contact is the current user; any other contact gets no feedback.
			if (hasMeeting) {
				prepareConferenceList();
				Intent intent = new Intent(getActivity(), StartConferenceActivity.class);
				Bundle bundle = new Bundle();
				// buildZjCall also runs after prepareConferenceList, so the bean already added to
				// the invited list receives the meeting number too.
				bundle.putSerializable("call", buildZjCall(contact));
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			} else {
				if (UserSession.getInstance().getUserId() == Integer.valueOf(contact.getUsrId())) {
					ZjMainActivity.getInstance().showToast(getString(R.string.user_status_offline_call));
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		adjustLayoutWidth();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_inflater = inflater;
		// The view must be inflated and bound before loadContactInfo, which writes into the bound
		// views.
		View rootView = m_inflater.inflate(R.layout.activity_contact_detail, container, false);
		ZjMainActivity.getInstance().setBottomBarVisible(true);
		bindViews(rootView);
		loadContactInfo(rootView);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		adjustLayoutWidth();
	}
}
