/*
 * Shows one room's description, capacity and sip key, and lets the user take it, open a second
 * chooser screen, or close. Taking the room first sends a GET with the account alias and sip key,
 * with the session id as a header. The JSON reply's results.isLiving and results.isSubLived are
 * read on the OkHttp callback thread. The outcome is posted to mHandler, which either passes the
 * room to the listener or shows a busy toast. setRoomBean needs the views from onCreateView, and
 * the listener must be set before any click.
 */
package com.pelrolin.fragment.home.cloud_zaltavel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.home.enterprise_cloud_zaltavel.IMeetFragmentStateChange;
import com.pelrolin.fragment.home.enterprise_cloud_zaltavel.ZaltaVelBean;
import com.pelrolin.parser.Protocol;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudMeetFirstFragment extends Fragment implements View.OnClickListener {
    private TextView tvZaltaVelName;
    private TextView tvZaltaVelNum;
    private TextView tvZaltaVelContain;
    private RelativeLayout rlToCommonMeet;
    private RelativeLayout rlMeCell;
    private RelativeLayout rvBack;
    private ZaltaVelBean roomBean;
    private IMeetFragmentStateChange stateChangeListener;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this fragment, so
     * replies from the network thread reach the views and listener on that thread. Code 0 means
     * the room is free and code 1 means it is busy.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Code 0 is only sent after the busy check, and it reports the bean stored by
                    // setRoomBean.
                    stateChangeListener.finishZaltaVelChoose(roomBean);
                    break;
                case 1:
                    // The reply may come after the user has left this page.
                    if (!isAdded()) {
                        break;
                    }
                    Toast.makeText(getActivity(), getString(R.string.zaltavel_useing), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meet_room_choose_first_fragment, container, false);
        tvZaltaVelName = view.findViewById(R.id.tvZaltaVelName);
        tvZaltaVelNum = view.findViewById(R.id.tvZaltaVelNum);
        tvZaltaVelContain = view.findViewById(R.id.tvZaltaVelContain);
        rlToCommonMeet = view.findViewById(R.id.rlToCommonMeet);
        rlMeCell = view.findViewById(R.id.rlMeCell);
        rvBack = view.findViewById(R.id.rvBack);

        rvBack.setOnClickListener(this);
        rlToCommonMeet.setOnClickListener(this);
        rlMeCell.setOnClickListener(this);

        return view;
    }

    /**
     * This writes straight to the text views, so it only works after onCreateView has filled them.
     * For example, sip key 8001 shows as the meeting_number label, a full-width colon, then 8001.
     */
    public void setRoomBean(ZaltaVelBean roomBean) {
        this.roomBean = roomBean;
        tvZaltaVelName.setText(roomBean.getpDesc());
        tvZaltaVelContain.setText(getString(R.string.meeting_volume) + "：" + this.roomBean.getMaxSquare());
        tvZaltaVelNum.setText(getString(R.string.meeting_number) + "：" + this.roomBean.getSipkey());
    }

    public void setIMeetFragmentStateChange(IMeetFragmentStateChange stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlMeCell:
                // The busy check runs first; a free-room result goes through handler code 0, so
                // selection finishes after the reply arrives.
                fetchZaltaVelHelper(String.valueOf(roomBean.getSipkey()));
                break;
            case R.id.rlToCommonMeet:
                showContactInfoFragment();
                break;
            case R.id.rvBack:
                stateChangeListener.close();
                break;
            default:
                break;
        }
    }

    private void showContactInfoFragment() {
        // The second fragment is added and this one is hidden rather than replaced, so this screen
        // keeps its views. The back-stack entry brings it back on Back, and the same listener is
        // passed on.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        CloudMeetSecondFragment cloudMeetSecondFragment = new CloudMeetSecondFragment();
        cloudMeetSecondFragment.setIMeetFragmentStateChange(stateChangeListener);
        ft.hide(this);
        ft.add(R.id.container, cloudMeetSecondFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void fetchZaltaVelHelper(String sipKey) {
        String account = ZjPreferences.instance().getAccountAlias();
        String url = String.format(Protocol.URL_WATCH_INFO, account, String.valueOf(sipKey));

        final Map<String, String> headers = new HashMap<>();
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        OkHttpUtil.doGet(url, headers, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int response_code = response.code();
                // Only a 200 reply is parsed. Any other code closes the response and posts no
                // message, so the user sees no result.
                if (response_code == 200) {
                    String result = response.body().string();
                    try {
                        JSONObject resultsObj = new JSONObject(result);
                        String resultLiving = resultsObj.getJSONObject("results").getString("isLiving");
                        String resultSubLiving = resultsObj.getJSONObject("results").getString("isSubLived");
                        // Both flags must be exactly "no". For example, isLiving "no" with
                        // isSubLived "yes" posts code 1 and a toast. A missing key throws
                        // JSONException, which is printed and posts nothing.
                        if ("no".equals(resultLiving) && "no".equals(resultSubLiving)) {
                            //入会
                            mHandler.sendEmptyMessage(0);
                        } else {
                            //toast
                            mHandler.sendEmptyMessage(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                }
            }
        });
    }
}
