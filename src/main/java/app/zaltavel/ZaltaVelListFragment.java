/*
 * Searches the server for rooms and departments that match the text typed in a search box and
 * lists them, with rooms first and departments after. Pressing Enter starts a chain of HTTP calls.
 * Their replies arrive off the main thread and move the chain forward by sending numbered messages
 * to one Handler, in this order: room-id search, room subscribe, department-id search, department
 * subscribe, then a redraw. The lists rooms, roomIds and departmentIds hold the state between
 * these steps, and the adapter shows a copy of rooms made at the redraw. Tapping a room checks its
 * live state before reporting it to the listener, and tapping a department opens a detail
 * fragment.
 */
package app.zaltavel;

import com.pelrolin.R;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import session.UserSession;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.bean.ZaltaVelBean;
import com.pelrolin.parser.Protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.pelrolin.util.SoftKeyboardUtil;
import app.net.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Listens for row clicks and button clicks on its own views. setCallback must be called before a
 * free room is tapped, because message 5 calls callback directly.
 */
public class ZaltaVelListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private EditText searchInput;
	private TextView backButton;
	private ImageView clearButton;
	private ListView listView;
	private TextView emptyView;
	
	/**
	 * Collects the rows of one search: addRooms and then addDepartments append to it, and only
	 * message 4 hands a copy of it to the adapter.
	 */
	private List<ZaltaVelBean> rooms = new ArrayList<ZaltaVelBean>();
	private ZaltaVelAdapter adapter;
	
	//搜索回来的房间id列表.
	private List<Integer> roomIds = new ArrayList<Integer>();
	//搜索回来的部门信息列表.
	private List<Integer> departmentIds = new ArrayList<Integer>(); 
	/**
	 * The room tapped last, kept so that message 5 can pass it on once the state query replies.
	 */
	private ZaltaVelBean selectedRoom;
	
	private RoomSelectListener callback;
	
	//处理协议请求的类.
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				//通过房间id搜索回来的结果中，订阅房间id.
				subscribeRooms();
				break;
			case 2:
				//搜索用户回来的结果：非房间id.那么就按部门信息来搜索.
				String keyword = searchInput.getText().toString();
				searchDepartments(keyword);
				break;
				
			case 3:
				//按部门id去订阅所有数据回来的结果.
				subscribeDepartments(departmentIds);
				break;
				
			case 4:
				//根据结果展示界面.	
				// The replies may come after the user has left this page.
				if(!isAdded()){
					break;
				}
				// An empty result hides the list and does not touch the adapter, so the adapter
				// keeps its old rows until the next non-empty result.
				if(rooms.size() == 0){
					showEmptyMessage();
				} else{
					// The adapter gets a copy, so the HTTP callbacks that fill rooms never change
					// its data; it changes only here, on the handler's thread.
					adapter.updateRooms(new ArrayList<ZaltaVelBean>(rooms));
					adapter.notifyDataSetChanged();
				}
				break;	
			case 5:
				// Sent only when the state query finds the room neither live nor sub-live.
				callback.onRoomSelected(selectedRoom);
				break;
			case 6:
				if(!isAdded()){
					break;
				}
				Toast.makeText(getActivity(), getString(R.string.inviting_other), Toast.LENGTH_SHORT).show();
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 初始化界面各个元素.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_room_search, parent, false);
		
		searchInput = root.findViewById(R.id.search_input);
		backButton = root.findViewById(R.id.back_btn);
		clearButton = root.findViewById(R.id.clear_btn);
		listView = root.findViewById(R.id.room_list_view);
		emptyView = root.findViewById(R.id.empty_text_view);
		
		// For a new fragment the copy starts empty, so the list shows nothing until the first
		// search.
		adapter = new ZaltaVelAdapter(new ArrayList<ZaltaVelBean>(rooms));
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		focusSearchInput();
		
		return root;
	}
	
	/**
	 * 设置搜索输入框为系统自动弹出键盘状态，支持回车键响应.
	 */
	private void focusSearchInput(){
		//按键事件监听.
		searchInput.setOnKeyListener((view, keyCode, event) -> onSearchKey(view, keyCode, event));
		//设置焦点，展示输入键盘.
		searchInput.postDelayed(new Runnable() {
			@Override
			public void run() {
				searchInput.setFocusable(true);
				searchInput.setFocusableInTouchMode(true);
				searchInput.requestFocus();
				SoftKeyboardUtil.forceOpenSoftKeyboard(getActivity(), searchInput);
			}
		}, 500);
	}
	
	/**
	 * 展示房间详细信息的界面.
	 * @param room
	 */
	private void showDetail(ZaltaVelBean room){
		// This fragment is hidden rather than replaced, so its rows and search text stay as they
		// are. Popping the back stack entry reverses the hide and shows it again.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		RoomSelectFragment fragment = new RoomSelectFragment();
		// The detail fragment gets the same listener that this fragment reports rooms to.
		fragment.setListener(callback);
		Bundle args = new Bundle();
		args.putSerializable("bean", room);
		fragment.setArguments(args);
		transaction.hide(this);
		transaction.add(R.id.full_detail_container, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	/**
	 * 显示没有结果时的提示内容.
	 */
	private void showEmptyMessage(){
		// Only the text is set here; the visibility of the empty view is left to the layout.
		emptyView.setText(getActivity().getResources().getString(R.string.no_room_valid));
		listView.setVisibility(View.GONE);
	}
	
	/**
	 * 把协议返回的部门信息添加到本地列表数据.
	 * @param departmentIds
	 * @param departmentNames
	 */
	private void addDepartments(JSONArray departmentIds, JSONArray departmentNames){
		ZaltaVelBean department;
		for(int i = 0; i < departmentIds.length(); i ++){
			department = new ZaltaVelBean();
			department.setRoom(false);
			// Only the first department carries the head flag, so the adapter shows the
			// address-list header once, above that row.
			if(i == 0){
				department.setShowHead(true);
			} else{
				department.setShowHead(false);
			}
			
			// Names are read at the same index as ids. If a read throws, the bean is still added
			// with whatever fields were set before it.
			try {
				department.setDepartmentId(departmentIds.getInt(i));
				department.setDepartmentName(departmentNames.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this.rooms.add(department);
		}
	}
	
	/**
	 * 根据协议返回的数据进行一些预处理，然后把它添加到本地房间数据列表.
	 * @param pids
	 * @param descs
	 * @param livePwds
	 * @param guestPwds
	 * @param sipkeys
	 * @param roomTypes
	 * @param maxCalls
	 */
	private void addRooms(JSONArray pids, JSONArray descs, JSONArray livePwds, 
			JSONArray guestPwds, JSONArray sipkeys, JSONArray roomTypes,
			JSONArray maxCalls){
		ZaltaVelBean room;
		for(int i = 0; i < pids.length(); i ++){
			room = new ZaltaVelBean();
			room.setRoom(true);
			// Only the first room has its head flag set here; the other rooms keep whatever the
			// bean holds by default.
			if(i == 0){
				room.setShowHead(true);
			}
			
			try {
				// The arrays are read in parallel at index i, and the length of pids sets the row
				// count. For example, pids [11, 12] gives two rows, which read descs[0] and
				// descs[1], and so on.
				room.setPid(pids.getInt(i));
				room.setpDesc(descs.getString(i));
				room.setLivePwd(livePwds.getString(i));
				room.setGuestPwd(guestPwds.getString(i));
				room.setSipkey(sipkeys.getString(i));
				room.setType(roomTypes.getInt(i));
				room.setMaxSquare(maxCalls.getInt(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			rooms.add(room);
		}
	}
	
	/**
	 * 把列表中的id按顺序加入ids，并为每个id在datas中加入0.
	 * @param list
	 * @param ids
	 * @param datas
	 */
	private void appendIds(List<Integer> list, JSONArray ids, JSONArray datas){
		// For example, list [7, 9] gives ids [7, 9] and datas [0, 0]. An empty list leaves both
		// arrays empty.
		if(list.size() > 0){
			for(int i = 0; i < list.size(); i ++){
				ids.put(list.get(i));
				datas.put(0);
			}
		} 
	}

	/**
	 * 按部门名称搜索部门id，有结果则去订阅部门信息.
	 * @param keyword
	 */
	public synchronized void searchDepartments(final String keyword){
		// The session id from UserSession goes into the URL path.
		String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/departments/department_ids/search/";
		JSONObject json = new JSONObject();
		JSONArray filterType = new JSONArray();
		JSONArray filterValue = new JSONArray();
		filterType.put("department_name");
		filterValue.put(keyword);
		
		try {
			json.put("filter_type", filterType);
			json.put("filter_value", filterValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Map<String, String> header = new HashMap<>();
		OkHttpUtil.doPost(url, json.toString(), header, new Callback() {
			// A failed request sends no message, so the chain stops and the list keeps its current
			// rows.
			@Override
			public void onFailure(Call call, IOException exception) {
				
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Any other status code is dropped in the same way, with no message sent.
				if(response.code() == 200){
					String result = response.body().string();
					JSONObject json;
					try {
						json = new JSONObject(result);
						JSONArray departmentIds = json.getJSONArray("department_ids"); 
						// This replaces the list rather than appending to it.
						ZaltaVelListFragment.this.departmentIds = parseIntList(departmentIds);
						// Either way the chain ends in message 4; when there are ids, it goes
						// through the department subscribe step first.
						if(ZaltaVelListFragment.this.departmentIds.size() > 0){
							handler.sendEmptyMessage(3);
						} else{
							handler.sendEmptyMessage(4);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 按部门id订阅，获取部门id和名字的数组.
	 * @param departmentIds
	 */
	public synchronized void subscribeDepartments(List<Integer> departmentIds){
		String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/departments/department_ids/";
		JSONObject json = new JSONObject();
		JSONArray ids = new JSONArray();
		JSONArray time = new JSONArray();
		
		// Each department id is sent with a last-modify value of 0.
		appendIds(departmentIds, ids, time);
		
		try {
			json.put("cmdid", "subscribe_department");
			json.put("department_ids", ids);
			json.put("last_modify_dtms", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Map<String, String> headers = new HashMap<>();
		OkHttpUtil.doPost(url, json.toString(), headers, new Callback() {
			@Override
			public void onFailure(Call call, IOException exception) {
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if(response.code() == 200){
					String result = response.body().string();
					JSONObject json;
					JSONArray departmentIds;
					JSONArray departmentNames;
					
					try {
						json = new JSONObject(result);
						departmentIds = json.getJSONArray("department_ids"); 
						departmentNames = json.getJSONArray("department_names");
						// Added on the handler's thread, ahead of message 4, as rooms is cleared there.
						handler.post(() -> addDepartments(departmentIds, departmentNames));
						handler.sendEmptyMessage(4);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 按关键词搜索房间id，有结果则订阅房间，否则按部门名称搜索.
	 * @param keyword
	 */
	public synchronized void searchRooms(final String keyword){
		String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/rooms/room_ids/search/";
		JSONObject json = new JSONObject();
		JSONArray filterType = new JSONArray();
		JSONArray filterValue = new JSONArray();
		// The single filter type "room_name/cuid" is paired with the keyword at the same index.
		filterType.put("room_name/cuid");
		filterValue.put(keyword);
		
		try {
			json.put("cmdid", "search_room");
			json.put("filter_type", filterType);
			json.put("filter_value", filterValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Map<String, String> header = new HashMap<>();
		OkHttpUtil.doPost(url, json.toString(), header, new Callback() {
			@Override
			public void onFailure(Call call, IOException exception) {
				
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if(response.code() == 200){
					String result = response.body().string();
					JSONObject json;
					try {
						json = new JSONObject(result);
						JSONArray roomIds = json.getJSONArray("room_ids");
						// roomIds is refilled and read on the handler's thread only, where a new
						// search clears it, so this reply's ids are never mixed with another's.
						handler.post(() -> {
							ZaltaVelListFragment.this.roomIds.clear();
							addRoomIds(roomIds);
							// When no room ids come back, the chain goes straight to the
							// department search.
							if(ZaltaVelListFragment.this.roomIds.size() > 0){
								handler.sendEmptyMessage(1);
							} else{
								handler.sendEmptyMessage(2);
							}
						});
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Builds a new list from a JSON array. A null or empty array gives an empty list, and an
	 * element that getInt cannot read is logged and skipped.
	 */
	private List<Integer> parseIntList(JSONArray array){
		List<Integer> ids = new ArrayList<>();
		if(array != null && array.length() > 0){
			for(int i = 0; i < array.length(); i ++){
				try {
					ids.add(array.getInt(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return ids;
	}
	
	/**
	 * Appends to roomIds, so the search reply clears it first.
	 */
	private void addRoomIds(JSONArray ids){
		for(int i = 0; i < ids.length(); i ++){
			try {
				this.roomIds.add(ids.getInt(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 按房间id订阅房间的详细信息.
	 */
	public synchronized void subscribeRooms() {
		// Sends the ids held in roomIds, which message 1 triggers only when that list is
		// non-empty.
		String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/rooms/room_ids/";
		JSONObject json = new JSONObject();
		JSONArray ids = new JSONArray();
		JSONArray timestamps = new JSONArray();
		
		// Each room id is sent with a last-modify value of 0.
		appendIds(roomIds, ids, timestamps);
		
		try {
			json.put("cmdid", "subscribe_rooms");
			json.put("room_ids", ids);
			json.put("last_modify_dtms", timestamps);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Map<String, String> headers = new HashMap<>();
		OkHttpUtil.doPost(url, json.toString(), headers, new Callback() {
			@Override
			public void onFailure(Call call, IOException exception) {
				
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if(response.code() == 200){
					String result = response.body().string();
					JSONObject json;
					try {
						json = new JSONObject(result);
						JSONArray ids = json.getJSONArray("room_ids");
						// The other six arrays are read only when at least one room id came back.
						// The rooms are added on the handler's thread, ahead of message 2, as a new
						// search clears rooms there.
						if(ids.length() > 0){
							// Server fields map onto the bean like this: room_names to pDesc,
							// join_pwds to livePwd, ctrl_pwds to guestPwd, cuids to sipkey, and
							// max_calls to maxSquare.
							JSONArray names = json.getJSONArray("room_names"), joinPwds = json.getJSONArray("join_pwds"), 
									ctrlPwds = json.getJSONArray("ctrl_pwds"), cuids = json.getJSONArray("cuids"), 
									roomTypes = json.getJSONArray("room_types"), maxCalls = json.getJSONArray("max_calls");
							handler.post(() -> addRooms(ids, names, joinPwds, ctrlPwds, cuids, roomTypes, maxCalls));
						}
						// This is sent whether or not ids came back, so the department search
						// always follows the room subscribe.
						handler.sendEmptyMessage(2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 根据关键词去服务器搜索相应的内容，取得返回id之后，按id去订阅获取具体内容.
	 */
	private boolean onSearchKey(View view, int keyCode, KeyEvent event){
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				// Empty text starts nothing. Only the key-down of Enter searches, so the key-up of
				// the same press does not start a second search.
				if(!"".equals(searchInput.getText().toString())){
					// Makes the list visible again in case an earlier empty result hid it.
					listView.setVisibility(View.VISIBLE);
					
					// All three lists are emptied before a new search because rooms is appended
					// to, not replaced, by the callbacks.
					rooms.clear();
					roomIds.clear();
					departmentIds.clear();
					
					LogUtils.debug("----------onCreateView: ");
					
					searchRooms(searchInput.getText().toString());
				}
			}
			break;
		}
		return false;
	}

	
	/**
	 * 设置房间选中回调.
	 * @param callback
	 */
	public void setCallback(RoomSelectListener callback){
		this.callback = callback;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are either rooms or departments. A room goes through the state check, and a
		// department opens its detail view. position indexes the adapter's copy, the rows shown.
		if(adapter.rooms.get(position).isRoom()){
			//查询选择是否有人在会议中.
			this.selectedRoom = adapter.rooms.get(position);
			// Only the sipkey of the row goes into the state query.
			queryRoomState(adapter.rooms.get(position).getSipkey());			
		} else{
			showDetail(adapter.rooms.get(position));
		}
	}
	
	private void queryRoomState(String sipkey){
		// The sipkey is formatted into the state URL. Unlike the search calls, this call sends the
		// session id as a header and not in the path.
		String url = String.format(Protocol.URL_ZALTAVEL_STATE, String.valueOf(sipkey));
		Map<String, String> header = new HashMap<>();
		header.put("sessionId", UserSession.getInstance().getSessionId());
		
		OkHttpUtil.doGet(url, header, new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if(response.code() == 200){
					String result = response.body().string();
					try {
						JSONObject json = new JSONObject(result).getJSONObject("results");
						String isLiving = json.getString("isLiving");
						String isSubLived = json.getString("isSubLived");
						
						// Both flags must equal "no" exactly; any other value shows the busy
						// toast. A missing key throws, and then no message is sent at all.
						if("no".equals(isLiving) && "no".equals(isSubLived)){
							handler.sendEmptyMessage(5);
						} else{
							handler.sendEmptyMessage(6);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(Call call, IOException exception) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// Pops the top entry of the activity's back stack.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.clear_btn:
			// Clearing the box leaves the rows on screen as they are.
			searchInput.setText("");
			break;
		}
	}
	
	/**
	 * Shows two kinds of rows, rooms and departments, from the list it was last given.
	 */
	private class ZaltaVelAdapter extends BaseAdapter{
		private List<ZaltaVelBean> rooms;
		
		public ZaltaVelAdapter(List<ZaltaVelBean> rooms){
			this.rooms = rooms;
		}
		
		/**
		 * Only swaps the list reference; the caller must call notifyDataSetChanged afterwards, as
		 * message 4 does.
		 */
		public void updateRooms(List<ZaltaVelBean> rooms){
			this.rooms = rooms;
		}
		
		@Override
		public int getCount() {
			return this.rooms.size();
		}

		@Override
		public Object getItem(int position) {
			return this.rooms.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so the same row can get a different id after a redraw.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ZaltaVelBean room = this.rooms.get(position);
			
			ViewHolder holder;
			// A row is inflated only when there is no view to reuse, and its child views are
			// stored in the holder kept in the view's tag.
			if(view == null){
				holder = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.room_item_layout, parent, false);
				holder.icon = view.findViewById(R.id.item_icon);
				holder.departmentNameText = view.findViewById(R.id.dep_name_text);
				holder.maxSquareText = view.findViewById(R.id.max_square_text);
				holder.sipkeyText = view.findViewById(R.id.room_sipkey_text);
				holder.pDescText = view.findViewById(R.id.room_desc_text);
				holder.headerText = view.findViewById(R.id.type_title_text);
				
				view.setTag(holder);
			}
			holder = (ViewHolder)view.getTag();
			
			// Each branch sets the visibility of every child view, because a recycled row may last
			// have shown the other kind of row.
			if(room.isRoom()){
				if(room.isShowHead()){
					holder.headerText.setVisibility(View.VISIBLE);
					holder.headerText.setText(getString(R.string.my_room));
				} else{
					holder.headerText.setVisibility(View.GONE);
				}
				
				holder.departmentNameText.setVisibility(View.GONE);
				holder.icon.setImageResource(R.drawable.icon_room);
				holder.maxSquareText.setVisibility(View.VISIBLE);
				holder.sipkeyText.setVisibility(View.VISIBLE);
				holder.pDescText.setVisibility(View.VISIBLE);
				
				// The label and the value are joined with a full-width colon.
				holder.maxSquareText.setText(getString(R.string.max_square) + "：" + room.getMaxSquare());
				holder.pDescText.setText(room.getpDesc());
				holder.sipkeyText.setText(getString(R.string.room_number) + "：" + room.getSipkey());
			} else{
				if(room.isShowHead()){
					holder.headerText.setVisibility(View.VISIBLE);
					holder.headerText.setText(getString(R.string.address_list));
				} else{
					holder.headerText.setVisibility(View.GONE);
				}
				
				holder.maxSquareText.setVisibility(View.GONE);
				holder.sipkeyText.setVisibility(View.GONE);
				holder.pDescText.setVisibility(View.GONE);;
				holder.departmentNameText.setVisibility(View.VISIBLE);;
				
				holder.icon.setImageResource(R.drawable.icon_list);
				holder.departmentNameText.setText(room.getDepartmentName());
			}
			
			return view;
		}
		
		private class ViewHolder{
			private ImageView icon;
			private TextView departmentNameText;
			private TextView maxSquareText;
			private TextView sipkeyText;
			private TextView pDescText;
			private TextView headerText;
		}
	}

}
