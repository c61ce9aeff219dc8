/*
 * Shows one meeting room's description, capacity and number, and lets the user go back, open the
 * next chooser page, or pick this room. onCreateView must run before setRoomBean, because
 * setRoomBean writes into the views it finds. Both the room and the listener must be set before
 * any tap. Picking the room sends a GET with the session id for the room's live state; the
 * response callback parses the JSON and posts a message code to mHandler, which either hands the
 * room to the listener or shows a toast. Opening the next page hides this fragment and passes it
 * the same listener.
 */
package com.pelrolin.fragment.home.enterprise_cloud_zaltavel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.Protocol;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetFirstFragment extends Fragment implements View.OnClickListener{

    private FrameLayout rvBack;
    private RelativeLayout rlToCommonMeet;
    private ConstraintLayout rlMeCell;
    private TextView tvZaltaVelName;
    private TextView tvZaltaVelNum;
    private TextView tvZaltaVelContain;

    /**
     * Null until setRoomBean is called; the room-cell tap and mHandler both read it.
     */
    private ZaltaVelBean roomBean;

    /**
     * Shared with MeetSecondFragment so both pages close or report through the same host.
     */
    private IMeetFragmentStateChange stateChangeListener;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.meet_room_choose_first_fragment,container,false);

        tvZaltaVelName=view.findViewById(R.id.tvZaltaVelName);
        tvZaltaVelNum=view.findViewById(R.id.tvZaltaVelNum);
        tvZaltaVelContain=view.findViewById(R.id.tvZaltaVelContain);
        rlToCommonMeet=view.findViewById(R.id.rlToCommonMeet);
        rlMeCell=view.findViewById(R.id.rlMeCell);

        rvBack=view.findViewById(R.id.rvBack);
        rvBack.setOnClickListener(this);
        rlToCommonMeet.setOnClickListener(this);
        rlMeCell.setOnClickListener(this);

        return view;
    }

    /**
     * For a capacity of 50, the volume label reads the meeting_volume text, then a full-width
     * colon, then 50.
     */
    public void setRoomBean(ZaltaVelBean roomBean) {
        this.roomBean = roomBean;
        tvZaltaVelName.setText(this.roomBean.getpDesc());
        tvZaltaVelContain.setText(getString(R.string.meeting_volume)+"："+this.roomBean.getMaxSquare());
        tvZaltaVelNum.setText(getString(R.string.meeting_number)+"："+this.roomBean.getSipkey());
    }

    public void setIMeetFragmentStateChange(IMeetFragmentStateChange ccFragmentStateChange) {
        stateChangeListener=ccFragmentStateChange;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rlToCommonMeet:
                showContactInfoFragment();
                break;
            //添加至云会议
            case R.id.rlMeCell:
                fetchZaltaVelHelper(roomBean.getSipkey());
                break;
            case R.id.rvBack:
                stateChangeListener.close();
                break;
        }
    }

    /**
     * Hiding instead of replacing keeps this fragment and its views alive; the back-stack entry
     * lets Back pop the second page and show this one again.
     */
    private void showContactInfoFragment() {
        FragmentTransaction ft=getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out,R.anim.pop_left_in, R.anim.pop_right_out);
        MeetSecondFragment cIFragment=new MeetSecondFragment();
        cIFragment.setIMeetFragmentStateChange(stateChangeListener);
        ft.hide(this);
        ft.add(R.id.container, cIFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    private final int UPDATE_VIEW = 0;
    private final int SELECT_FAILED = 1;

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * built the fragment; the network callback only sends codes here.
     */
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch(msg.what){
                case UPDATE_VIEW:
                    stateChangeListener.finishZaltaVelChoose(roomBean);
                    break;
                case SELECT_FAILED:
                    // The reply may come after the user has left this page.
                    if(!isAdded()){
                        break;
                    }
                    Toast.makeText(getActivity(),getString(R.string.zaltavel_useing),Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void fetchZaltaVelHelper(String pin){
        // The room pin is filled into the format slot of the URL template.
        String url = String.format(Protocol.URL_ZALTAVEL_STATE, pin);
        Map<String, String> headers = new HashMap<>();
        String sessionId = ZjPreferences.instance().getSessionId();
        headers.put("sessionId",sessionId);
        OkHttpUtil.doGet(url, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 is parsed; any other status sends no message, so nothing changes
                // on screen.
                if(response.code()==200){
                    String data = response.body().string();
                    try {
                        JSONObject object = new JSONObject(data);
                        JSONObject results = object.getJSONObject("results");
                        String living=results.getString("isLiving");
                        String sublive=results.getString("isSubLived");
                        // The room counts as free only when both fields are exactly "no": isLiving
                        // "no" with isSubLived "yes" gives SELECT_FAILED, and a missing field
                        // throws JSONException, which is printed and sends nothing.
                        if("no".equals(living)&&"no".equals(sublive)){
                            mHandler.sendEmptyMessage(UPDATE_VIEW);
                        }else{
                            mHandler.sendEmptyMessage(SELECT_FAILED);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


}
