/*
 * Shows one level of a department tree as a list of sub-departments or users, and lets the user
 * tick users into the shared allContacts list of PreContactsChooseActivity. onCreateView binds the
 * views and registers this fragment as a removal listener with one of two chooser activities,
 * chosen by mode. It then calls setupContent, which picks the department to load: either the
 * session root (looked up first by loadRootDepartment when empty) or the bean passed in the
 * arguments. loadChildren posts to the server and fills the contacts list from the reply, then
 * signals the handler, which hands the list to the adapter or shows the empty state. Tapping a
 * department pushes a new instance of this fragment, carrying a " / " breadcrumb whose clickable
 * segments pop back the matching number of levels.
 */
package app.contacts3;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import session.UserSession;

import com.pelrolin.R;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.ContactsChooseActivity;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.PreContactsChooseActivity;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.net.LogUtils;
import app.net.LocalHttpClient;
import app.contacts4.ContactSelectFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 联系人Fragment
 */
public class ContactPickerFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ContactRemoveListener {

    private TextView hintText,confirmButton;
    private TextView titleText;
    private ListView contactList;
    private RelativeLayout selectAllLayout,containerLayout;
    /**
     * Arrays from the latest children reply; both are set back to null once their rows have been
     * built.
     */
    private JSONArray departmentNames;
    private JSONArray departmentIds;
    /**
     * Rows shown by the list. Written by addUsers and addDepartments, read by the handler, item
     * clicks and markChosenUsers; after the first reply the adapter holds this same list object.
     */
    List<ContactBean> contacts = new ArrayList<ContactBean>();
    private RelativeLayout backLayout,emptyLayout,userLayout,accountLayout,endpointLayout;
    private TextView emptyText;
    private ContactListAdapter adapter;
    private ContactPanel listener;
    private String optionType;
    /**
     * Department this level shows, taken from the arguments; it stays null at the root level,
     * where no arguments are set.
     */
    ContactBean currentContact;
    /**
     * 0 registers with ContactsChooseActivity, any other value with PreContactsChooseActivity; set
     * it through setMode before the view is created, since onCreateView reads it and child
     * fragments inherit it.
     */
    private int mode=0;
    private String defaultDepartmentId = "0";
    private void bindListeners(){
        contactList.setOnItemClickListener(this);
        selectAllLayout.setOnClickListener(this);
        containerLayout.setOnClickListener(this);
    }
    /**
     * Network callbacks send messages here so that list and view changes run on this Handler's
     * looper: what 1 shows the empty state, what 0 publishes contacts.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showEmptyState();
                    break;
                case 0:
	                LogUtils.debug("no contact handler"+"size: "+contacts.size());
	                emptyLayout.setVisibility(View.GONE);
                    // Passes the contacts list itself, so later edits to contacts appear after the
                    // next notifyDataSetChanged.
                    adapter.setItems(contacts);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * With no arguments this is the root level: the cached root id is used, or fetched first when
     * the session holds an empty one.
     */
    private void setupContent() {
        if (getArguments() == null) {
            if ("".equals(UserSession.getInstance().getRootDepartmentId())){
                loadRootDepartment();
            }
            else {
                loadChildren(UserSession.getInstance().getRootDepartmentId());
            }
        } else {
	        // Same key that openSubDepartment and openOptionPicker use when they build arguments.
	        currentContact = (ContactBean) getArguments().getSerializable("com/pelrolin/bean");
            String department_level = getArguments().getString("level");
	        if (currentContact!=null){
		        if (department_level == null||"".equals(department_level)) {
			        hintText.setText(currentContact.getDepartmentName());
		        } else {
			        // Example: level "A / B" and name "C" give levels [A, B, C]. At i=0, "A" spans
			        // 0..1 with depth 2 and index moves to 4; at i=1, "B" spans 4..5 with depth 1.
			        // The last segment gets no span, and the +3 skips the " / " separator.
			        String content = department_level + " / " + currentContact.getDepartmentName();
			        String[] levels = content.split(" / ");
			        SpannableString ss = new SpannableString(content);
			        int index = 0;
			        for (int i = 0; i < levels.length-1; i++) {
				        ss.setSpan(new DepartmentSpan(levels.length-i-1), index, levels[i].length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				        index += levels[i].length() + 3;
			        }
			        hintText.setText(ss, TextView.BufferType.SPANNABLE);
			        hintText.setMovementMethod(LinkMovementMethod.getInstance());
		        }
		        titleText.setText(currentContact.getDepartmentName());
	        }
            // Children are only fetched here when the app model is "enterprise_cloud"; otherwise
            // the list at this level stays empty.
            if (UserSession.getInstance().getAppModel().equals("enterprise_cloud")){
                loadChildren(currentContact.getDepartmentId());
            }
        }
        new LinearLayoutManager(getActivity()).setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter starts on its own empty list, and the handler swaps in contacts when the
        // reply arrives.
        adapter = new ContactListAdapter(new ArrayList<ContactBean>());
        contactList.setAdapter(adapter);
    }
    LayoutInflater inflater;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.contact2_fragment_picker, container, false);
        selectAllLayout = view.findViewById(R.id.layout_contact_picker_select_all);
        containerLayout = view.findViewById(R.id.layout_contact_picker_container);
        confirmButton = view.findViewById(R.id.text_contact_picker_confirm);
        hintText = view.findViewById(R.id.text_contact_picker_search_hint);
        contactList = view.findViewById(R.id.list_contact_picker);
        backLayout = view.findViewById(R.id.layout_contact_picker_back_button);
        emptyLayout = view.findViewById(R.id.layout_contact_picker_empty);
        userLayout= view.findViewById(R.id.layout_contact_picker_user);
	    accountLayout= view.findViewById(R.id.layout_contact_picker_account);
	    endpointLayout= view.findViewById(R.id.layout_contact_picker_endpoint);
        emptyText= view.findViewById(R.id.text_contact_picker_empty);
	    titleText = view.findViewById(R.id.text_contact_picker_title);
	    hintText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
	    accountLayout.setOnClickListener(this);
	    endpointLayout.setOnClickListener(this);
        // The same registration lets onContactRemoved be called when a contact is dropped from the
        // chooser's selection.
        if (mode == 0) {
	        ContactsChooseActivity.getInstance().addListener(this);
        }else{
	        PreContactsChooseActivity.getInstance().addListener(this);
        }

	    titleText.setText("选择参会人");
	    confirmButton.setText("确定");
        hintText.setText("您是不是想找");
	    confirmButton.setTextColor(getResources().getColor(R.color.zj_green));
        bindListeners();
        setupContent();
        return view;
    }

	/**
	 * Runs when a fragment pushed above this one is popped or when this one is hidden. It re-marks
	 * ticks from allContacts so that choices made on deeper levels show here; markChosenUsers only
	 * sets ticks, so unticking arrives through onContactRemoved. The listener must already be set.
	 */
	@Override
	public void onHiddenChanged(final boolean hidden) {
		super.onHiddenChanged(hidden);
		listener.updateCount(0);
		markChosenUsers();
		adapter.notifyDataSetChanged();
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_contact_picker_confirm:
                ((PreContactsChooseActivity) getActivity()).resetSelection();
                break;
            case R.id.layout_contact_picker_back_button:
	            getActivity().getSupportFragmentManager().popBackStack();
                break;
            // The select-all layout opens ContactSearchFragment through openDepartmentPicker.
            case R.id.layout_contact_picker_select_all:
	            openDepartmentPicker();
                break;
            case R.id.layout_contact_picker_user:
	            // Each option row records its option and opens ContactSelectFragment for the
	            // current department with that option.
	            optionType = "usr";
	            openOptionPicker("usr",currentContact);
                break;
	        case R.id.layout_contact_picker_account:
		        optionType= "account";
		        openOptionPicker("account",currentContact);
		        break;
	        case R.id.layout_contact_picker_endpoint:
		        optionType= "endpoint";
		        openOptionPicker("endpoint",currentContact);
		        break;
        }
    }

	public void setMode(int mode){
        this.mode=mode;
    }

    public void setListener(ContactPanel listener){
        this.listener = listener;
    }

	/**
	 * The request is asynchronous, so the lock only covers building and sending it. department_id
	 * must be a decimal integer string; otherwise Integer.valueOf throws NumberFormatException,
	 * which the JSONException catch does not handle.
	 */
	public synchronized void loadChildren(String department_id){
		String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId()
				+ "/departments/children_ids/";
		HashMap<String, String> headers = new HashMap<>(3);
		final JSONObject body = new JSONObject();
		try {
			body.put("cmdid","get_department");
			body.put("department_id",Integer.valueOf(department_id));
			body.put("option","usr");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The headers map is sent empty; the session id travels in the URL path.
		LocalHttpClient.getInstance().postWithParams(url, body.toString(),headers, new LocalHttpClient.ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				// The reply may arrive after the user went back and this fragment was detached.
				if (!isAdded()) {
					return;
				}
                LogUtils.debug("no contact handler"+"子 size: "+contacts.size());
				try {
					JSONObject object = new JSONObject(response);
					departmentNames = object.optJSONArray("department_names");
					departmentIds = object.optJSONArray("department_ids");
					JSONArray usrOnlineStatuss = object.optJSONArray("usr_online_status");
					JSONArray usrIds = object.optJSONArray("usr_ids");
					JSONArray usrNickNames = object.optJSONArray("usr_nick_names");
					JSONArray usrLoginIds = object.optJSONArray("usr_login_ids");
					JSONArray usrIsEndpoints = object.optJSONArray("usr_is_endpoints");
					JSONArray usrCuids = object.optJSONArray("usr_cuid");
                    // Neither users nor sub-departments means the empty state is shown and the
                    // list is left as it was.
                    if (usrIds.length() <= 0 && departmentIds.length() <= 0){
                        handler.sendEmptyMessage(1);
                    }
					// Users take precedence: when a reply has both, only the users are listed.
					// addUsers clears contacts first, while addDepartments appends to whatever is
					// there.
					if (usrIds.length() > 0) {
						addUsers(usrOnlineStatuss,usrIds,usrNickNames,usrLoginIds,usrIsEndpoints,usrCuids);
						// Ticks are restored from allContacts before the list is published, so
						// users chosen elsewhere appear checked.
						markChosenUsers();
						departmentIds = null;
						departmentNames = null;
                        handler.sendEmptyMessage(0);
					} else if(departmentIds.length() > 0){
						addDepartments(departmentNames,departmentIds);
						departmentIds = null;
						departmentNames = null;
                        handler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(String error) {
				LogUtils.debug("no contact handler"+"子 fail: "+error);
			}
		});
	}

	/**
	 * Looks up the root department by sending parallel filter_type and filter_value arrays,
	 * matched by position, then caches the result and loads its children.
	 */
	public synchronized void loadRootDepartment(){
		String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId()
				+ "/"+ "departments/department_ids/search/";
		JSONObject post_params = new JSONObject();
		JSONArray types = new JSONArray();
		JSONArray values = new JSONArray();
		types.put("senior_id");
		values.put(-1);
		try {
			post_params.put("filter_type",types);
			post_params.put("filter_value",values);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String body = post_params.toString();
		final HashMap<String, String> headers = new HashMap<>(3);
		LocalHttpClient.getInstance().postWithParams(url, body, headers, new LocalHttpClient.ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				// An empty id means no usable result: nothing is cached or loaded and no empty
				// state is shown.
				String department_id =  Parser.parseDepartmentF(response, 200);
				if (!"".equals(department_id)) {
					// Cached in the session so later root-level instances call loadChildren
					// directly.
					UserSession.getInstance().setRootDepartmentId(department_id);
					loadChildren(department_id);
                    LogUtils.debug("no contact handler"+"总 size: "+contacts.size());
				}
			}

			@Override
			public void onError(String error) {
                LogUtils.debug("no contact handler"+"总 fail: "+contacts.size());
			}
		});
	}

	/**
	 * Names and ids are paired by index over the length of names. If ids is shorter, get throws
	 * JSONException for that index and only that row is skipped.
	 */
	private void addDepartments(JSONArray names,JSONArray ids){
		for (int i=0;i< names.length();i++){
			ContactBean contactBean = new ContactBean();
			try {
				contactBean.setDepartmentId(String.valueOf(ids.get(i)));
				contactBean.setDepartmentName(String.valueOf(names.get(i)));
				contactBean.setPeople(false);
				contacts.add(contactBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Rebuilds contacts from parallel arrays indexed alike. Rows with endpoint flag "0" are
	 * gathered and appended after the rest, and "2" rows are dropped. Example: flags [1, 0, 2, 1]
	 * give rows 0 and 3, then 1. A short array throws JSONException and skips only that row.
	 */
	private void addUsers(JSONArray usrOnlineStatuss,JSONArray ids,JSONArray usrNickNames,JSONArray usrLoginIds
			,JSONArray usrIsEndpoints,JSONArray usrCuids){
		List<ContactBean> endPoint = new ArrayList<>();
		contacts.clear();
		for (int i=0;i<ids.length();i++){
			ContactBean contactBean = new ContactBean();
			try {
				contactBean.setUsrOnlineStatu(String.valueOf(usrOnlineStatuss.get(i)));
				contactBean.setUsrId(String.valueOf(ids.get(i)));
				contactBean.setUsrNickName(String.valueOf(usrNickNames.get(i)));
				contactBean.setUsrLoginId(String.valueOf(usrLoginIds.get(i)));
				contactBean.setUsrIsEndpoint(String.valueOf(usrIsEndpoints.get(i)));
				contactBean.setUsrCuid(String.valueOf(usrCuids.get(i)));
				contactBean.setPeople(true);
				if ("0".equals(contactBean.getUsrIsEndpoint())){
					endPoint.add(contactBean);
				}
				else if ("2".equals(contactBean.getUsrIsEndpoint())){
					continue;
				}
				else {
					contacts.add(contactBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		contacts.addAll(endPoint);
	}

	/**
	 * 标记已经被选中的人员
	 */
	private void markChosenUsers(){
		for (int i=0;i< contacts.size();i++){
			ContactBean contactBean = contacts.get(i);
			if (!contactBean.isPeople()){
				continue;
			}
			else {
				for (int j=0;j<PreContactsChooseActivity.getInstance().allContacts.size();j++){
					ContactBean contactSaved = PreContactsChooseActivity.getInstance().allContacts.get(j);
					if (contactBean.getUsrId().equals(contactSaved.getUsrId())){
						contacts.get(i).setChoose(true);
					}
				}
			}
		}
	}

	/**
	 * Unticks only the first row with the same usrId, then stops.
	 */
	public void unchooseContact(ContactBean contactBean){
		for (int i1 = 0; i1< contacts.size(); i1++){
			if (contactBean.getUsrId().equals(contacts.get(i1).getUsrId())){
				contacts.get(i1).setChoose(false);
				break;
			}
		}
	}

    /**
     * The child gets the same mode and listener, the bean, and this level's hint text as its
     * breadcrumb prefix. At the root that prefix is the text set in onCreateView. Hiding this
     * fragment and adding it to the back stack keeps this level's list intact for popBackStack.
     */
    private void openSubDepartment(ContactBean con){
        FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        ContactPickerFragment contactPickerFragment = new ContactPickerFragment();
        contactPickerFragment.setMode(mode);
        contactPickerFragment.setListener(listener);
        Bundle args = new Bundle();
        args.putSerializable("com/pelrolin/bean",con);
        args.putString("level",hintText.getText().toString());
        contactPickerFragment.setArguments(args);
        beginTransaction.hide(this);
        beginTransaction.add(R.id.container, contactPickerFragment);
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
    }

    private void showEmptyState() {

            emptyText.setText(getString(R.string.zj_no_contacts));
            emptyLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Same hide, add and back-stack pattern as openSubDepartment, opening the search fragment
     * without arguments.
     */
    private void openDepartmentPicker(){
        FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        ContactSearchFragment contactSearchFragment = new ContactSearchFragment();
        contactSearchFragment.setMode(mode);
        contactSearchFragment.setListener(listener);
        beginTransaction.hide(this);
        beginTransaction.add(R.id.container, contactSearchFragment);
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
    }
	/**
	 * Sends the current department bean and the option string ("usr", "account" or "endpoint") to
	 * the selection fragment.
	 */
	private void openOptionPicker(String option,ContactBean con){
		FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		ContactSelectFragment contactSelectFragment = new ContactSelectFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("com/pelrolin/bean",con);
		bundle.putSerializable("option",option);
		contactSelectFragment.setArguments(bundle);
		contactSelectFragment.setSourceType(mode);
		contactSelectFragment.setSelectionListener(listener);
		beginTransaction.hide(this);
		beginTransaction.add(R.id.container, contactSelectFragment);
		beginTransaction.addToBackStack(null);
		beginTransaction.commit();
	}

	/**
	 * Tapping a user flips its tick. When unticking, the matching allContacts entry is removed,
	 * except at index 0: there the tick is flipped back and the method returns without refreshing
	 * or updating the count. If no entry matches, only the flag changes. Ticking appends the row's
	 * bean. Department rows open a deeper level.
	 */
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    if (contacts.get(position).isPeople()){
		    contacts.get(position).setChoose(!contacts.get(position).isChoose());
		    if (!contacts.get(position).isChoose()){
			    for (int i=0;i<PreContactsChooseActivity.getInstance().allContacts.size();i++){
				    ContactBean contactBean = PreContactsChooseActivity.getInstance().allContacts.get(i);
				    if(contacts.get(position).getUsrId().equals(contactBean.getUsrId())){
					    if(i==0){
						    contacts.get(position).setChoose(!contacts.get(position).isChoose());
						    return;
					    }
					    else {
						    PreContactsChooseActivity.getInstance().allContacts.remove(contactBean);
						    break;
					    }
				    }
			    }
		    }else{
			    PreContactsChooseActivity.getInstance().allContacts.add(contacts.get(position));
		    }
		    // Refreshes the rows and reports to the listener with updateCount(0) after every
		    // change to a user row.
		    adapter.setItems(contacts);
		    listener.updateCount(0);
	    }else{
		    openSubDepartment(contacts.get(position));
	    }

    }

    @Override
    public void onContactRemoved(ContactBean con) {
        unchooseContact(con);
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds a list reference rather than a copy; setItems swaps the reference and redraws, and
     * item ids are simply positions.
     */
    private class ContactListAdapter extends BaseAdapter {
        private List<ContactBean> items;

        public ContactListAdapter(List<ContactBean> items) {
            this.items = items;
        }

        public void setItems(List<ContactBean> items) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

	        // Recycled rows reuse the ViewHolder stored in the tag, so each branch below sets the
	        // arrow and check visibility it needs.
	        ContactBean con = items.get(position);
	        if (convertView == null) {
		        ViewHolder holder = new ViewHolder();
		        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_contact_department, parent, false);
		        holder.iconView = convertView.findViewById(R.id.image_department_icon);
		        holder.arrowView = convertView.findViewById(R.id.image_department_right_arrow);
		        holder.nameView = convertView.findViewById(R.id.text_department_name);
		        holder.checkView = convertView.findViewById(R.id.image_department_contact_icon);
		        convertView.setTag(holder);
	        }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (con != null) {
                if (con.isPeople()) {
	                // Users with endpoint flag "0" get the computer icon, and every other user
	                // gets the member icon.
	                if (!"0".equals(con.getUsrIsEndpoint())){
		                holder.iconView.setImageResource(R.drawable.zj_icon_department_member);
	                }else{
		                holder.iconView.setImageResource(R.drawable.icon_listview_computer_new);
	                }
                    holder.arrowView.setVisibility(View.GONE);
                    holder.nameView.setText(con.getUsrNickName());
                    holder.checkView.setVisibility(View.VISIBLE);
                    // A ticked row that matches the first allContacts entry gets a different check
                    // image from the other ticked rows. That first entry is the same one
                    // onItemClick refuses to untick.
                    if (items.get(position).isChoose()){
                        ContactBean contactBean = PreContactsChooseActivity.getInstance().allContacts.get(0);
                        if (contactBean!=null && contactBean.getUsrId().equals(con.getUsrId())){
                            holder.checkView.setImageResource(R.drawable.loginnew_50);
                        }else {
                            holder.checkView.setImageResource(R.drawable.loginnew_49);
                        }
                    }else{
                        holder.checkView.setImageResource(R.mipmap.zj_button_select_line);
                    }
                } else {
                    holder.iconView.setImageResource(R.drawable.zj_icon_department);
                    holder.arrowView.setVisibility(View.VISIBLE);
	                holder.iconView.setVisibility(View.VISIBLE);
	                holder.checkView.setVisibility(View.GONE);
                    holder.nameView.setText(con.getDepartmentName());
                }
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView iconView,arrowView,checkView;
            private TextView nameView;
        }

    }

	/**
	 * Each level pushed by openSubDepartment is one back-stack entry, so popping depth entries
	 * returns to the ancestor named by the clicked segment.
	 */
	class DepartmentSpan extends ClickableSpan {
		private int depth;

		private DepartmentSpan(int depth) {
			this.depth = depth;
		}

		@Override
		public void onClick(View widget) {
				for (int i=0;i<depth;i++){
					getActivity().getSupportFragmentManager().popBackStack();
				}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws breadcrumb links in the hank colour with no underline, so they look like the
			// surrounding text.
			ds.setColor(getActivity().getResources().getColor(R.color.hank));
			ds.setUnderlineText(false);
		}
	}

}
