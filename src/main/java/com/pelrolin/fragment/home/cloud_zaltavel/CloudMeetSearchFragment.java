/*
 * Searches a room and department list handed in by setList and lets the user pick a room from the
 * result. Pressing Enter with non-empty text finds the first entry whose sip key or description
 * contains the text. It puts that single entry into searchList, which backs the ListView, or shows
 * an empty message instead. Tapping the shown row passes it straight to the listener. A status
 * check like the one on the single-room screen can also post codes 5 or 6 to mHandler. Those codes
 * finish the choice with roomBean or show a busy toast. The inner adapter draws rooms and
 * departments with different parts of one row layout.
 */
package com.pelrolin.fragment.home.cloud_zaltavel;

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

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.home.enterprise_cloud_zaltavel.IMeetFragmentStateChange;
import com.pelrolin.fragment.home.enterprise_cloud_zaltavel.ZaltaVelBean;
import com.pelrolin.parser.Protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudMeetSearchFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private EditText searchMeet;
    private TextView tvCancel;
    private ImageView ivDelete;
    private ListView lvZaltaVel;
    private ZaltaVelAdapter mAdapter;
    private TextView emptyTv;

    /**
     * listRoomBeans is the source searched. searchList holds what is shown, at most one entry
     * after a search, and is the list the adapter starts with.
     */
    private List<ZaltaVelBean> listRoomBeans = new ArrayList<>();
    private List<ZaltaVelBean> searchList = new ArrayList<>();

    private ZaltaVelBean roomBean;
    private IMeetFragmentStateChange stateChangeListener;

    /**
     * Code 4 points the adapter at the full list. Code 5 finishes the choice with roomBean, and
     * code 6 shows the busy toast unless the fragment has left.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    mAdapter.setList(listRoomBeans);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 5:
                    stateChangeListener.finishZaltaVelChoose(roomBean);
                    break;
                case 6:
                    // The reply may come after the user has left this page.
                    if (!isAdded()) {
                        break;
                    }
                    Toast.makeText(getActivity(), getString(R.string.zaltavel_useing), Toast.LENGTH_SHORT).show();
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * The reference is stored, not copied, and later searches read it. Until this is called the
     * list is empty, so every search finds nothing.
     */
    public void setList(List<ZaltaVelBean> listRoomBeans) {
        this.listRoomBeans = listRoomBeans;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meet_room_search, container, false);
        searchMeet = view.findViewById(R.id.search_edit);
        tvCancel = view.findViewById(R.id.tvCancel);
        ivDelete = view.findViewById(R.id.ivDelete);
        lvZaltaVel = view.findViewById(R.id.meet_list_new);
        // The adapter starts on the empty searchList, so no rows show until a search succeeds.
        mAdapter = new ZaltaVelAdapter(searchList);
        emptyTv = view.findViewById(R.id.empty_tv);
        lvZaltaVel.setAdapter(mAdapter);
        lvZaltaVel.setOnItemClickListener(this);
        tvCancel.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        doEdit();
        return view;
    }

    private void doEdit() {
        // Only the key-down of Enter starts a search. Returning false lets the EditText still
        // handle the key itself.
        searchMeet.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!"".equals(searchMeet.getText().toString())) {
                    // The old result is cleared first so it does not stay when the new search
                    // fails.
                    searchList.clear();
                    int param = searchValue(searchMeet.getText().toString());
                    if (param == -1) {
                        showEmptyViews();
                    } else {
                        // showEmptyViews may have hidden the list and written the message, so both
                        // are reset here.
                        lvZaltaVel.setVisibility(View.VISIBLE);
                        emptyTv.setText("");
                        searchList.add(listRoomBeans.get(param));
                        mAdapter.setList(searchList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            return false;
        });
        // Focus is requested half a second after the view is built, not straight away.
        searchMeet.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchMeet.setFocusable(true);
                searchMeet.setFocusableInTouchMode(true);
                searchMeet.requestFocus();
            }
        }, 500);
    }

    /**
     * This is a linear scan that returns the first index whose sip key or description contains the
     * text as a case-sensitive substring, or -1. For example, with sip keys 8001 and 8002, a
     * search for "800" returns 0, so only the first room is shown.
     */
    private int searchValue(String param) {
        for (int i = 0; i < listRoomBeans.size(); i++) {
            if (listRoomBeans.get(i).getSipkey().contains(param) || listRoomBeans.get(i).getpDesc().contains(param)) {
                return i;
            }
        }
        return -1;
    }

    public void setIMeetFragmentStateChange(IMeetFragmentStateChange stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                // Cancel pops the back stack, going back to the screen that was showing before
                // this search was added.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.ivDelete:
                // Only the text is cleared, and the last result stays in the list.
                searchMeet.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes searchList, the shown list. The choice finishes at once here,
        // without a busy check.
        roomBean = searchList.get(position);
        stateChangeListener.finishZaltaVelChoose(roomBean);
    }

    /**
     * The URL is built from URL_ZALTAVEL_STATE and the sip key alone. The session id goes in a
     * header.
     */
    private void fetchRoomStatus(String sipKey) {
        String url = String.format(Protocol.URL_ZALTAVEL_STATE, String.valueOf(sipKey));

        final Map<String, String> headers = new HashMap<>();
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        OkHttpUtil.doGet(url, headers, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int response_code = response.code();
                // Any other status code, a failed call, or a reply without the two keys posts no
                // message.
                if (response_code == 200) {
                    String result = response.body().string();
                    try {
                        JSONObject resultsObj = new JSONObject(result);
                        String resultLiving = resultsObj.getJSONObject("results").getString("isLiving");
                        String resultSubLiving = resultsObj.getJSONObject("results").getString("isSubLived");
                        // Both flags must be "no" to post code 5. Code 5 reports the roomBean
                        // field, so that field must hold the room being checked.
                        if ("no".equals(resultLiving) && "no".equals(resultSubLiving)) {
                            //入会
                            mHandler.sendEmptyMessage(5);
                        } else {
                            //toast
                            mHandler.sendEmptyMessage(6);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The list reference can be swapped with setList. The caller then has to call
     * notifyDataSetChanged, as both search paths here do.
     */
    private class ZaltaVelAdapter extends BaseAdapter {
        private List<ZaltaVelBean> list;

        public ZaltaVelAdapter(List<ZaltaVelBean> list) {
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
            // The row position itself serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ZaltaVelBean bean = list.get(position);
            ViewHolder viewHolder;
            // Rows are inflated and their views looked up only once. Recycled rows reuse the
            // ViewHolder kept in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.meet_room_search_item, parent, false);
                viewHolder.ivRoomIcon = convertView.findViewById(R.id.ivRoomIcon);
                viewHolder.tvDepartmentName = convertView.findViewById(R.id.tvDepartmentName);
                viewHolder.tvZaltaVelContain = convertView.findViewById(R.id.tvZaltaVelContain);
                viewHolder.tvZaltaVelNum = convertView.findViewById(R.id.tvZaltaVelNum);
                viewHolder.tvZaltaVelName = convertView.findViewById(R.id.tvZaltaVelName);
                viewHolder.tvDepartTitle = convertView.findViewById(R.id.tvDepartTitle);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();

            // Each branch sets the visibility of every view. A recycled row may last have shown
            // the other kind, room or department. isShowHead decides whether the section title
            // appears above the row.
            if (bean.isRoom()) {
                if (bean.isShowHead()) {
                    viewHolder.tvDepartTitle.setVisibility(View.VISIBLE);
                    viewHolder.tvDepartTitle.setText(getString(R.string.zaltavel));
                } else {
                    viewHolder.tvDepartTitle.setVisibility(View.GONE);
                }
                viewHolder.tvDepartmentName.setVisibility(View.GONE);
                viewHolder.ivRoomIcon.setImageResource(R.mipmap.icon_room_new);
                viewHolder.tvZaltaVelContain.setVisibility(View.VISIBLE);
                viewHolder.tvZaltaVelNum.setVisibility(View.VISIBLE);
                viewHolder.tvZaltaVelName.setVisibility(View.VISIBLE);
                viewHolder.tvZaltaVelContain.setText(getString(R.string.meeting_volume) + "：" + bean.getMaxSquare());
                viewHolder.tvZaltaVelName.setText(bean.getpDesc());
                viewHolder.tvZaltaVelNum.setText(getString(R.string.meeting_number) + "：" + bean.getSipkey());
            } else {
                if (bean.isShowHead()) {
                    viewHolder.tvDepartTitle.setVisibility(View.VISIBLE);
                    viewHolder.tvDepartTitle.setText(getString(R.string.contacts_department));
                } else {
                    viewHolder.tvDepartTitle.setVisibility(View.GONE);
                }
                viewHolder.tvZaltaVelContain.setVisibility(View.GONE);
                viewHolder.tvZaltaVelNum.setVisibility(View.GONE);
                viewHolder.tvZaltaVelName.setVisibility(View.GONE);
                viewHolder.tvDepartmentName.setVisibility(View.VISIBLE);
                viewHolder.ivRoomIcon.setImageResource(R.drawable.box);
                viewHolder.tvDepartmentName.setText(bean.getDepartmentName());
            }
            return convertView;
        }

        public void setList(List<ZaltaVelBean> list) {
            this.list = list;
        }

        private class ViewHolder {
            private ImageView ivRoomIcon;
            private TextView tvDepartmentName;
            private TextView tvZaltaVelContain;
            private TextView tvZaltaVelNum;
            private TextView tvZaltaVelName;
            private TextView tvDepartTitle;
        }
    }

    /**
     * The message is written and the list hidden. The matching search branch undoes both when a
     * later search succeeds.
     */
    private void showEmptyViews() {
        emptyTv.setText(getString(R.string.no_relative_message));
        lvZaltaVel.setVisibility(View.GONE);
    }
}
