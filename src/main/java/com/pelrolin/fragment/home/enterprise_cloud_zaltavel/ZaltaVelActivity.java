/*
 * Loads the signed-in user's meeting rooms and shows either the first room's details or a room
 * picker in one container. onCreate sets a transparent status bar and the orientation, then calls
 * loadMeetRooms, which sends a GET request with the user id in the URL and the session id as a
 * parameter. The response callback parses the first result into zaltaVel and sends detailMessage,
 * or sends listMessage when there are no rooms or the request fails. The handler then builds the
 * matching fragment and wires this activity into it. A room picked from the list goes back to the
 * caller under result code 2, and the activity finishes.
 */
package com.pelrolin.fragment.home.enterprise_cloud_zaltavel;

import com.pelrolin.R;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import session.UserSession;

import com.gyf.immersionbar.ImmersionBar;
import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.BaseActivity;
import com.pelrolin.bean.ZaltaVelBean;
import com.pelrolin.parser.Protocol;

import app.net.DisplayUtils;

import ui.meeting.ZaltaVelDetailFragment;
import app.zaltavel.RoomSelectFragment;
import app.zaltavel.RoomSelectListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZaltaVelActivity extends BaseActivity implements RoomSelectListener {

    /**
     * These are the message.what codes the handler switches on; being final and
     * constant-initialised lets them serve as case labels.
     */
    public final int listMessage = 0;
    public final int detailMessage = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case listMessage:
                    listFragment = new RoomSelectFragment();
                    showFragment(listFragment);
                    listFragment.setListener(ZaltaVelActivity.this);
                    break;
                case detailMessage:
                    detailFragment = new ZaltaVelDetailFragment();
                    showFragment(detailFragment);
                    detailFragment.showRoom(zaltaVel);
                    detailFragment.setController(ZaltaVelActivity.this);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Both fragment fields hold the most recently created instance and are replaced on each
     * message.
     */
    private RoomSelectFragment listFragment;

    private ZaltaVelDetailFragment detailFragment;

    /**
     * Set either from the first room in the server response or from the room the user picks.
     */
    private ZaltaVelBean zaltaVel;

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 片段容器视图
        transaction.replace(R.id.container, fragment);
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    private void loadMeetRooms() {
        // The user id is formatted into the URL template, and the session id goes in the request
        // parameters.
        String url = String.format(Protocol.URL_GETMEETINGS, UserSession.getInstance().getUserId());
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", UserSession.getInstance().getSessionId());
        OkHttpUtil.doGet(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                // A failed request falls back to the room picker.
                handler.sendEmptyMessage(listMessage);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string before parsing.
                String s = response.body().string();
                try {
                    JSONObject object = new JSONObject(s);
                    // The code field is compared as a string; any other value sends no message, so
                    // no fragment is shown.
                    if ("200".equals(object.getString("code"))) {
                        JSONArray results = object.getJSONArray("results");
                        // Only the first room is used; an empty array opens the picker instead.
                        if (results.length() > 0) {
                            ZaltaVelBean room = new ZaltaVelBean();

                            JSONObject one = results.getJSONObject(0);
                            room.setLivePwd(one.getString("livePwd"));
                            room.setIsDispark(one.getString("isDispark"));
                            room.setAllowGuests(one.getString("allowGuests"));
                            room.setIsPublicVmr(one.getString("isPublicVmr"));
                            // pid, maxSquare and type are read as ints and the rest as strings; a
                            // missing key throws JSONException, which is printed and sends no
                            // message.
                            room.setPid(one.getInt("pid"));
                            room.setpDesc(one.getString("pDesc"));
                            room.setAlias(one.getString("alias"));
                            room.setGuestView(one.getString("guestView"));
                            room.setSipkey(one.getString("sipkey"));
                            room.setHostPin(one.getString("hostPin"));
                            room.setMaxSquare(one.getInt("maxSquare"));
                            room.setGuestPwd(one.getString("guestPwd"));
                            room.setType(one.getInt("type"));
                            room.setHostView(one.getString("hostView"));

                            // Stored before detailMessage is sent because the handler's detail
                            // case reads this field.
                            ZaltaVelActivity.this.zaltaVel = room;

                            handler.sendEmptyMessage(detailMessage);
                        } else {
                            // 暂无会议室
                            handler.sendEmptyMessage(listMessage);
                        }
                    }
                } catch (JSONException e) {
                    // On a parse failure neither message is sent.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onRoomSelected(ZaltaVelBean zaltaVelBean) {
        // 回传会议室信息
        zaltaVel = zaltaVelBean;
        // Same result shape as the other room screen: a "data" bundle holding the bean under
        // "bean", with result code 2.
        Intent msg = new Intent();
        Bundle bundle=new Bundle();
        bundle.putSerializable("bean",zaltaVel);
        msg.putExtra("data",bundle);
        setResult(2, msg);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_room);
        // 设置状态栏
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
        // 仅平板可旋转
        setRequestedOrientation(DisplayUtils.isLargeScreen(this)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The container stays empty until the request completes and a message reaches the handler.
        loadMeetRooms();
    }
}
