/*
 * Keeps one shared list of meeting participants that asynchronous OkHttp requests refill.
 * loadContacts (with the session id header) and loadUnloginContacts (without it) parse each
 * response into a fresh list. On success they post a runnable that swaps it into the shared list
 * on the handler's thread, then send message 0 so the registered listener's onContactsChanged runs
 * on that same thread. loadDepartments sends a signed search request and stores its parsed result
 * in UserSession instead of here. getParticipants, searchParticipants and deselectAll work on the
 * current list.
 */
package app.meeting;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import session.UserSession;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Participant;
import com.pelrolin.parser.Protocol;
import com.pelrolin.util.MD5Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.pelrolin.util.MD5Utils;

public class ContactManager {
	
	/**
	 * release only clears this reference, so the next getInstance builds a fresh manager with an
	 * empty list and a new handler.
	 */
	private static ContactManager instance;
	
	private ContactsListener listener;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
	 * that thread must have one; listener callbacks and the refill of participants run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0 && listener != null) {
				listener.onContactsChanged();
			}
			super.handleMessage(msg);
		};
	};
	
	private final int mode = 0;
	/**
	 * Loads change this list only on the handler's thread; readers use it from whatever thread
	 * calls them.
	 */
	private ArrayList<Participant> participants = new ArrayList<Participant>();
	
	private ContactManager() {
		
	}
	
	public static final synchronized ContactManager getInstance() {
		if (instance == null) {
			instance = new ContactManager();
		}
		return instance;
	}
	
	public static final boolean hasInstance() {
		return instance == null ? false : true;
	}
	
	/**
	 * Changes the shared Participant objects in place, so lists already handed out by
	 * getParticipants or searchParticipants see the cleared flags too.
	 */
	public void deselectAll() {
		for (int i = 0; i < participants.size(); i++) {
			participants.get(i).setSelected(false);
		}
	}
	
	public void release() {
		instance = null;
	}
	
	/**
	 * synchronized covers only building and dispatching the request; the callback runs later,
	 * outside the lock. On failure nothing changes and the listener is not called.
	 */
	public  synchronized void loadContacts(String serverUrl) {
			String url = String.format(Protocol.URL_GET_ALL_CONTACTS, serverUrl);
			Map<String , String> header = new HashMap<String , String>();
			header.put("sessionId", UserSession.getInstance().getSessionId());
			OkHttpUtil.doGet(url, header, new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
				}
				
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					ArrayList<Participant> list = new ArrayList<Participant>();
					// Parsing goes into a local list, so a failed or partial parse never touches
					// participants and sends no notification.
					if (Parser.parseContacts(response.body().string(), response.code(), list).isSuccess()) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								participants.clear();
								participants.addAll(list);
							}
						});
						// Sent after the post to the same handler queue, so the listener runs only
						// after the list has been replaced.
						handler.sendEmptyMessage(0);
					}
				}
			});
	}

	public  synchronized void loadDepartments(){

		// The same session-based path appears twice: url is what is requested, pathUrl is the part
		// that goes into the signature, so the two must stay in step.
		String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId()+ "/departments/department_ids/search/";
		String pathUrl = "/rest/v1/app1/manager/sessions/" + UserSession.getInstance().getSessionId()+ "/departments/department_ids/search/";
		
		JSONObject params = new JSONObject();
		JSONArray filtertypeArr = new JSONArray();
		JSONArray filterValueArr = new JSONArray();
		filtertypeArr.put("senior_id");
		// filter_type and filter_value pair up by index: one filter, senior_id with value -1.
		filterValueArr.put(-1);

		try {
			params.put("filter_type", filtertypeArr);
			params.put("filter_value", filterValueArr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String devid = "YOUR_DEVICE_ID";
		String keys = "YOUR_SECRET_KEY";

		// Request signature: md5 over device id, key, timestamp and request path
		String randdtm = String.valueOf(System.currentTimeMillis());
		// The four values are joined with commas in that order; randdtm is sent as a header too,
		// presumably so the receiver can rebuild the same digest.
		String md5token = MD5Utils.MD5(devid + "," + keys + "," + randdtm + ","+ pathUrl);

		Map<String , String> header = new HashMap<String , String>();
		header.put("devid", devid);
		header.put("randdtm", randdtm);
		header.put("md5token", md5token);

		OkHttpUtil.doPost(url, params.toString(), header, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Only a 200 response is read; any other status is dropped without reading the
				// body.
				if(response.code() == 200){
					String responseData = response.body().string();
					System.out.println(responseData);
					String list = Parser.parseDepartmentF(responseData, response.code());
					// An empty parse result keeps whatever departments UserSession already holds.
					if(!"".equals(list)){
						UserSession.getInstance().saveDepartments(list);
					}
				}
			}
		});
	}
	
	public synchronized void loadUnloginContacts(String serverUrl) {
		// Same flow as loadContacts, but with no session header.
		String url = String.format(Protocol.URL_GET_ALL_CONTACTS_BY_CHANEL, serverUrl);
		OkHttpUtil.doGet(url, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				ArrayList<Participant> list = new ArrayList<Participant>();
				if (Parser.parseUnloginContacts(response.body().string(),
						response.code(), list).isSuccess()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							participants.clear();
							participants.addAll(list);
						}
					});
					handler.sendEmptyMessage(0);
				}
			}
			
			
		});
	}
	
	public List<Participant> getParticipants() {
		// Returns the live list, not a copy, so a later load changes what callers hold.
		return participants;
	}
	
	public List<Participant> searchParticipants(String keyword) {
		// keyword must be non-null. Both sides are lowercased with the default locale, so "AN"
		// matches "Dan". An empty keyword matches every participant with a name, and null names
		// are skipped.
		keyword = keyword.toLowerCase(Locale.getDefault());
		List<Participant> _result = new ArrayList<Participant>();
		for (Participant p : participants) {
			if (p.getName() != null && p.getName().toLowerCase(Locale.getDefault()).contains(keyword)) {
				_result.add(p);
			}
		}
		return _result;
	}
	
	public void setListener(ContactsListener listener) {
		this.listener = listener;
	}
	
	public interface ContactsListener {
		public void onContactsChanged();
	}
}
