/*
 * Shows one level of a company contact tree as a list. Each deeper level is a new instance of this
 * fragment, pushed onto the activity back stack with the tapped department and the breadcrumb text
 * so far as arguments. With no arguments the fragment is the root; in cloud_conference mode it
 * first asks for the root department and then loads that. Each level loads in two chained posts:
 * the department's people, then its sub-departments. Both are written into mContactList before a
 * copy goes to the adapter, and item clicks subtract the header rows to index that list.
 */
package com.pelrolin.fragment.contacts.cloudconference_contact;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.manager.WeChatShareManager;
import com.pelrolin.parser.Protocol;
import app.net.SerializationUtils;
import app.net.LocalHttpClient;
import com.pelrolin.widget.ScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewContactsCloudFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Rows in display order: terminals, then other people, then sub-departments. onItemClick
     * indexes this list directly, so it must stay in the same order as the adapter's copy.
     */
    private List<ContactBean> mContactList = new ArrayList<>();
    private ContactNewAdapter mAdapter;
    private Activity mActivity;
    /**
     * Department this level shows, taken from the "bean" argument; null at the root.
     */
    private ContactBean fatherBean;
    private LayoutInflater mInflater;
    private ScrollListView scroll;
    private View rootView;
    private ListView rList;
    private RelativeLayout rlSearch;
    private RelativeLayout rlBack;
    private TextView tvTitle;
    private TextView tvContacts;
    private RelativeLayout rlToContact;
    /**
     * Scratch list that holds non-terminal people, so they can be appended after the terminals in
     * setPeopleAll.
     */
    private List<ContactBean> peopleList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity; mActivity is later used for resources in
        // showEmptyViews and showInvite.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        rootView = inflater.inflate(R.layout.contacts_new, container, false);
        rList = rootView.findViewById(R.id.contacts_list_new);
        rlBack = rootView.findViewById(R.id.rvBack);
        tvContacts = rootView.findViewById(R.id.tvContacts);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        rlToContact = rootView.findViewById(R.id.rlToContact);
        rList.setOnItemClickListener(this);
        rlSearch = rootView.findViewById(R.id.rlSearch);
        rlSearch.setOnClickListener(this);
        rlBack.setOnClickListener(this);

        // The adapter starts with its own empty list. setList later copies into that list, so the
        // adapter never shares mContactList itself.
        mAdapter = new ContactNewAdapter(new ArrayList<>());
        rList.setAdapter(mAdapter);

        rList.setOnScrollListener(this);

        // initData adds the header rows, so it must run after the adapter is set but before any
        // fetch result arrives.
        initData();

        return rootView;
    }

    private void initData() {
        // No arguments means this is the root level; a pushed child level always receives a Bundle
        // from showContactInfoFragment.
        if (getArguments() == null) {
            View headView = View.inflate(getActivity(), R.layout.head_view_two, null);
            View headViewOne = View.inflate(getActivity(), R.layout.head_view_one, null);
            TextView tvCompanyName = headViewOne.findViewById(R.id.tv_company_name);
            ConstraintLayout layoutInvited = headViewOne.findViewById(R.id.layout_invite);
            ConstraintLayout layoutNewContact = headViewOne.findViewById(R.id.layout_new_contact);
            layoutInvited.setOnClickListener(this);
            layoutNewContact.setOnClickListener(this);
            tvCompanyName.setText(ZjPreferences.instance().getCompanyName());

            // In cloud mode the company header is added before headView. Items therefore start at
            // list position 2 here, and at position 1 in every other case, which onItemClick and
            // onScroll both rely on.
            if ("cloud_conference".equals(ZjPreferences.instance().getAppModel())) { //云会议
                rList.addHeaderView(headViewOne);
                // Passing 0 asks for the top department list; the callback then loads the first
                // department returned as the real root.
                fetchDepartmentByIdCloud(0);
            } else {//企业
                fetchDepartmentContent(0);
            }

            // headText is assigned only after the async request has been started. The cloud
            // callback null-checks it and then overwrites this placeholder text with the root
            // department name.
            headText = headView.findViewById(R.id.tvContactsHead);
            headText.setText(getString(R.string.zongbu));
            rList.addHeaderView(headView);
            tvContacts.setText(getString(R.string.zongbu));
            tvTitle.setText(getString(R.string.zongbu));


            // The root has nowhere to go back to, so the back control is hidden.
            rlBack.setVisibility(View.GONE);

        } else {
            View headView = View.inflate(getActivity(), R.layout.head_view_two, null);
            headText = headView.findViewById(R.id.tvContactsHead);
            rList.addHeaderView(headView);
            fatherBean = (ContactBean) getArguments().getSerializable("bean");
            String back = getArguments().getString("title");
            if (fatherBean == null) {
                headText.setText(getString(R.string.zongbu));
                fetchDepartmentContent(0);
            } else {
                tvTitle.setText(fatherBean.getDepartmentName());

                // With no breadcrumb prefix, the plain department name is shown without links.
                if (back == null || "".equals(back)) {
                    tvContacts.setText(fatherBean.getDepartmentName());
                    headText.setText(fatherBean.getDepartmentName());
                } else {
                    // Breadcrumb example: back "HQ / Sales / " plus name "East" gives brand
                    // ["HQ","Sales","East"]. The loop spans "HQ" over 0–2 with num 2, then "Sales"
                    // over 5–10 with num 1. The last segment, the current level, gets no link.
                    String brands = back + fatherBean.getDepartmentName();
                    brand = brands.split(" / ");
                    SpannableString spannableString = new SpannableString(brands);
                    int length = 0;
                    for (int i = 0; i < brand.length - 1; i++) {
                        MyClickableSpan spans = new MyClickableSpan(brand.length - i - 1);
                        spannableString.setSpan(spans, length, length + brand[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Skips the segment plus the three characters of the " / " separator. The
                        // offsets are correct only while the separator is exactly that string.
                        length += brand[i].length() + 3;
                    }
                    tvContacts.setText(spannableString, TextView.BufferType.SPANNABLE);
                    headText.setText(spannableString, TextView.BufferType.SPANNABLE);
                    // LinkMovementMethod is needed for the ClickableSpans to receive taps.
                    tvContacts.setMovementMethod(LinkMovementMethod.getInstance());
                    headText.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // Integer.valueOf assumes the department id stored in the bean is numeric text.
                fetchDepartmentContent(Integer.valueOf(fatherBean.getDepartmentId()));
            }
        }
    }

    /**
     * Breadcrumb segments of the current level, read by MyClickableSpan.onClick to detect a jump
     * back to the root.
     */
    String[] brand;

    /**
     * First step of loading a level: posts companyId and departmentId with the sessionId header
     * and fills the people rows. Only on success does it chain to fetchDepartmentByd. An error, or
     * a response without "data" (getJSONArray throws), leaves the list unfilled and skips the
     * department fetch.
     */
    public void fetchDepartmentContent(int parendId) {
        String url = Protocol.URL_CONTACT_CLOUD;
        Map<String, String> header = new HashMap<>();
        header.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject parm = new JSONObject();
        try {
            parm.put("companyId", ZjPreferences.instance().getCompanyId());
            parm.put("departmentId", parendId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LocalHttpClient.getInstance().postWithParams(url, parm.toString(), header, new LocalHttpClient.ResponseCallback() {

            @Override
            public void onSuccess(String str) {
                try {
                    JSONObject object = new JSONObject(str);
                    JSONArray ja = object.getJSONArray("data");
                    if (ja != null) {
                        // setPeopleAll clears mContactList, so this call must come before the
                        // departments are appended.
                        setPeopleAll(ja);
                    }
                    fetchDepartmentByd(parendId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String str) {
            }
        });

    }

    /**
     * Second step: posts the same parameters to the department endpoint and appends
     * sub-departments after the people. It then either shows the empty view or hands the finished
     * list to the adapter.
     */
    public void fetchDepartmentByd(final int parendId) {
        String url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        Map<String, String> header = new HashMap<>(1);
        header.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject parm = new JSONObject();
        try {
            parm.put("companyId", ZjPreferences.instance().getCompanyId());
            parm.put("departmentId", parendId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, parm.toString(), header, new LocalHttpClient.ResponseCallback() {

            @Override
            public void onSuccess(String str) {
                try {
                    JSONObject object = new JSONObject(str);
                    JSONArray ja = object.getJSONArray("data");
                    if (ja != null) {
                        setDepartment(ja);
                    }
                    // Empty means both the people and the department responses produced no rows.
                    // The adapter is then left empty, so the list's empty view shows.
                    if (mContactList.size() == 0) {
                        showEmptyViews();
                    } else {
                        mAdapter.setList(mContactList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String str) {
            }
        });
    }

    /**
     * Root lookup in cloud mode: takes the first department from the response as the root and
     * loads its contents. It also replaces the titles with that department's name.
     */
    public void fetchDepartmentByIdCloud(final int parendId) {
        String url = Protocol.URL_CONTACT_DEPARTMENT_CLOUD;
        Map<String, String> header = new HashMap<>(1);
        header.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject parm = new JSONObject();
        try {
            parm.put("companyId", ZjPreferences.instance().getCompanyId());
            parm.put("departmentId", parendId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, parm.toString(), header, new LocalHttpClient.ResponseCallback() {

            @Override
            public void onSuccess(String str) {
                try {
                    JSONObject object = new JSONObject(str);
                    JSONArray ja = object.getJSONArray("data");
                    if (ja != null) {
                        // Only index 0 is used; an empty array throws JSONException here, which is
                        // caught, and nothing is loaded.
                        JSONObject rootDepartment = ja.getJSONObject(0);
                        fetchDepartmentContent(rootDepartment.getInt("id"));
                        tvContacts.setText(rootDepartment.getString("name"));
                        if (null != headText) {
                            headText.setText(rootDepartment.optString("name"));
                        }
                        tvTitle.setText(rootDepartment.getString("name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String str) {
            }
        });
    }

    /**
     * Rebuilds mContactList from the people array. A row whose "type" is "terminal" goes straight
     * into mContactList; any other type is held in peopleList and appended afterwards, so
     * terminals come first. A row that fails to parse is dropped.
     */
    public void setPeopleAll(JSONArray ja) {
        peopleList.clear();
        mContactList.clear();
        for (int i = 0; i < ja.length(); i++) {
            ContactBean bean = new ContactBean();
            try {
                JSONObject jsonobject = ja.getJSONObject(i);
                bean.setPeople(true);
                bean.setUsrId(String.valueOf(jsonobject.getInt("subscriberId")));
                bean.setUsrCuid(jsonobject.getString("account"));
                bean.setUsrIsEndpoint(jsonobject.getString("type"));
                bean.setUsrNickName(jsonobject.getString("trueName"));
                bean.setSipKey(jsonobject.optString("sipKey"));
                bean.setDuties(jsonobject.optString("position"));
                bean.setDepartmentId(String.valueOf(jsonobject.optInt("departmentId")));
                JSONArray jsonArray = jsonobject.optJSONArray("departmentNamePath");
                List<String> list = new ArrayList<>();
                if (jsonArray != null) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        list.add(jsonArray.optString(j));
                    }
                }
                bean.setDepartFatherList(list);
                // A missing "type" throws in getString above, so getUsrIsEndpoint() here is
                // whatever that row's "type" string held.
                if (!bean.getUsrIsEndpoint().equals("terminal")) {
                    peopleList.add(bean);
                } else {
                    mContactList.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        mContactList.addAll(peopleList);

    }

    /**
     * Appends one department row per array entry without clearing. The add sits outside the try,
     * so an entry that fails to parse is still added with whatever fields were set before the
     * failure.
     */
    public void setDepartment(JSONArray ja) {
        for (int i = 0; i < ja.length(); i++) {
            ContactBean bean = new ContactBean();
            try {
                JSONObject jsonobject = ja.getJSONObject(i);
                bean.setPeople(false);
                bean.setDepartmentId(String.valueOf(jsonobject.getInt("id")));
                bean.setDepartmentName(jsonobject.getString("name"));
                JSONArray jsonArray = jsonobject.optJSONArray("namePath");
                List<String> list = new ArrayList<>();
                if (jsonArray != null) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        list.add(jsonArray.optString(j));
                    }
                }
                bean.setDepartFatherList(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mContactList.add(bean);
        }
    }

    /**
     * Inflates the empty message into the ListView's parent and registers it as the empty view.
     * The ListView then shows it in place of the list while the adapter has no items.
     */
    private void showEmptyViews() {
        ViewGroup listParent = (ViewGroup) rList.getParent();
        View empty = mInflater.inflate(R.layout.search_empty, listParent, false);
        TextView text = empty.findViewById(R.id.empty_tv);
        if (mActivity != null) {
            Drawable drawable = mActivity.getResources().getDrawable(R.mipmap.prompt_images_3);
            text.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        text.setText(R.string.contacts_no_contact);
        listParent.addView(empty);
        rList.setEmptyView(empty);
    }

    /**
     * Breadcrumb link. num is the number of levels above the current one that this segment stands
     * for, so a tap pops that many back stack entries.
     */
    class MyClickableSpan extends ClickableSpan {
        private int num;

        private MyClickableSpan(int num) {
            this.num = num;
        }

        @Override
        public void onClick(View widget) {
            // Each level was pushed as one back stack entry by showContactInfoFragment. Popping
            // num entries therefore lands on the tapped level.
            for (int i = 0; i < num; i++) {
                getActivity().getSupportFragmentManager().popBackStack();
			}
            // num equals brand.length-1 only for the first segment, which is the root level, so
            // the bottom bar call is made only when returning there.
            if (num == brand.length-1){
                ZjMainActivity.getInstance().setBottomBarVisible(false);
            }
	    }
	    @Override  
	    public void updateDrawState(TextPaint ds) {
            ds.setColor(getActivity().getResources().getColor(R.color.contact_blue));
            ds.setUnderlineText(false);  
	    }

	}

	/**
	 * Opens the tapped department as a new instance of this fragment. The current breadcrumb plus
	 * " / " becomes its prefix, and one back stack entry is added per level.
	 */
	private void showContactInfoFragment(ContactBean bean) {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		NewContactsCloudFragment fragment = new NewContactsCloudFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		bundle.putString("title", tvContacts.getText().toString() + " / ");
		fragment.setArguments(bundle);
		// The current level is hidden rather than replaced, so its loaded list is still there when
		// the back stack pops.
		fragmentTransaction.hide(this);
		fragmentTransaction.add(R.id.fragmentContainer, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		ZjMainActivity.getInstance().setBottomBarVisible(true);
	}

	private void showNewContactFragment() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		UnActivationFragment fragment = UnActivationFragment.Companion.newInstance();
		fragmentTransaction.hide(this);
		fragmentTransaction.add(R.id.fragmentContainer, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		ZjMainActivity.getInstance().setBottomBarVisible(true);
	}

	private void showSearchFragment() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		SearchContactCloudFragment fragment = new SearchContactCloudFragment();
		fragmentTransaction.hide(this);
		fragmentTransaction.add(R.id.fragmentContainer, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		ZjMainActivity.getInstance().setBottomBarVisible(true);
	}

	/**
	 * People open the info screen instead; unlike department navigation, this path makes no bottom
	 * bar call.
	 */
	private void showContactInfoPeopleFragment(ContactBean bean) {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		NewContactsInfoCloudFragment fragment = new NewContactsInfoCloudFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		bundle.putString("title", getString(R.string.zongbu));
		fragment.setArguments(bundle);
		fragmentTransaction.hide(this);
		fragmentTransaction.add(R.id.fragmentContainer, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is always a header row: the company header in cloud root mode, otherwise the
		// breadcrumb header.
		if (position == 0) {
			return;
		}
		if ("cloud_conference".equals(ZjPreferences.instance().getAppModel()) && getArguments() == null) {
			// Position 1 is the breadcrumb header in cloud root mode; real rows start at 2.
			if (position == 1) {
				return;
			}
			if (mContactList.get(position - 2).isPeople()) {
				showContactInfoPeopleFragment(mContactList.get(position - 2));
			} else {
				showContactInfoFragment(mContactList.get(position - 2));
			}
		} else {
			// Only one header row here, so position 1 maps to mContactList index 0.
			if (mContactList.get(position - 1).isPeople()) {
				showContactInfoPeopleFragment(mContactList.get(position - 1));
			} else {
				showContactInfoFragment(mContactList.get(position - 1));
			}
		}


	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		
	}

	private TextView headText;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rlSearch) {
			showSearchFragment();
		}else if (v.getId() == R.id.rvBack) {
			// popBackStack only enqueues the pop, so the count read next still includes this
			// level. A count of 1 means the stack is about to become empty and the root will show
			// again.
			getActivity().getSupportFragmentManager().popBackStack();
			if (getActivity().getSupportFragmentManager().getBackStackEntryCount()==1 ) {
				if (ZjPreferences.instance().isLogined()) {
					ZjMainActivity.getInstance().setBottomBarVisible(false);
				}
			}
		} else if (v.getId() == R.id.layout_invite) {
			showInvite();
		} else if (v.getId() == R.id.layout_new_contact) {
			showNewContactFragment();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The threshold is 1 in cloud root mode, so rlToContact appears once the company header
		// has scrolled off the top. Elsewhere it is 0, and firstVisibleItem is never below 0, so
		// the view stays visible.
		if (firstVisibleItem >= ("cloud_conference".equals(ZjPreferences.instance().getAppModel()) && getArguments() == null ? 1 : 0)) {
			rlToContact.setVisibility(View.VISIBLE);
		} else {
			rlToContact.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the root view reference and calls cancelAll on the same shared client every fetch
		// here posts through.
		rootView = null;
		LocalHttpClient.getInstance().cancelAll();
	}

	/**
	 * List adapter over its own copy of the rows; row order matches mContactList after setList.
	 */
	private class ContactNewAdapter extends BaseAdapter {

		private List<ContactBean> list;

		public ContactNewAdapter(List<ContactBean> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reads from the adapter's own list, which ListView positions index after the header
			// rows have been subtracted.
			ContactBean bean = list.get(position);
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_item_new, parent, false);
				holder.ivBox = convertView.findViewById(R.id.ivBox);
				holder.ivRight = convertView.findViewById(R.id.ivRight);
				holder.tvName = convertView.findViewById(R.id.tvName);
				holder.tvDpName = convertView.findViewById(R.id.tvDpName);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Both branches set every visibility they use, so a recycled row never keeps the icon
			// or arrow state of a previous bean.
			if (bean.isPeople()) {
				holder.ivBox.setVisibility(View.VISIBLE);
				// Any people row whose type is not "terminal" gets the user icon, matching the
				// grouping in setPeopleAll.
				if (!"terminal".equals(bean.getUsrIsEndpoint())){
					holder.ivBox.setImageResource(R.mipmap.icon_user);
				}else {
					holder.ivBox.setImageResource(R.mipmap.icon_terminal);
				}
				holder.ivRight.setVisibility(View.GONE);
				holder.tvDpName.setText(bean.getUsrNickName());
			} else {
				holder.ivBox.setImageResource(R.drawable.box);
				holder.ivRight.setVisibility(View.VISIBLE);
				holder.ivBox.setVisibility(View.VISIBLE);
				holder.tvDpName.setText(bean.getDepartmentName());
			}
			return convertView;
		}

		/**
		 * Fills the adapter's list with SerializationUtils.deepCopy of the given list. The adapter
		 * keeps its own list object, so later changes to mContactList do not alter the shown rows
		 * until setList is called again.
		 */
		public void setList(List<ContactBean> list) {
			List<ContactBean> decopy = SerializationUtils.deepCopy(list);
			this.list.clear();
			this.list.addAll(decopy);
			notifyDataSetChanged();
		}

		private class ViewHolder {
            private ImageView ivBox;
            private ImageView ivRight;
            private TextView tvName;
            private TextView tvDpName;
        }

	}

    /**
     * Invite sheet: a focusable popup filling the window (-1 is MATCH_PARENT for both sizes),
     * anchored at the bottom of rootView. Cancel dismisses it.
     */
    private void showInvite() {
        View popupViewInvite = LayoutInflater.from(getActivity()).inflate(R.layout.pop_invite_contact, null);
        TextView popTvCancel = popupViewInvite.findViewById(R.id.text_cancel);
        LinearLayout layWeChat = popupViewInvite.findViewById(R.id.layout_wechat);
        final PopupWindow popupWindow = new PopupWindow(popupViewInvite,
                -1, -1);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popTvCancel.setOnClickListener(view -> popupWindow.dismiss());
        layWeChat.setOnClickListener(view -> {
            // The thumbnail drawable is looked up by name through getIdentifier rather than
            // through a generated R constant.
            Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), mActivity.getResources().getIdentifier("kst_logo", "drawable", "com.ixvatix"));
            // The invite URL is built from the company id parsed to an Integer, the company name
            // and the user's name. The popup is dismissed after the share call.
            WeChatShareManager.shareWebpage(String.format(Protocol.URL_INVITE_CLOUD, Integer.valueOf(ZjPreferences.instance().getCompanyId()), ZjPreferences.instance().getCompanyName(), ZjPreferences.instance().getTureName()), "邀请", "邀请您加入企业", thumb);
            popupWindow.dismiss();
        });
    }

}
