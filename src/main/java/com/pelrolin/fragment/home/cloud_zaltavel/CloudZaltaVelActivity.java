/*
 * Hosts either a meeting room list or one room's details in a single container, chosen by whether
 * the launching intent carries a "data" bundle. onCreate reads that bundle and posts message 1
 * (details, using the bean it carried) or 0 (list) to the handler. The handler builds the
 * fragment, swaps it in, and then registers this activity as its controller. Picking a room sends
 * the bean back to the caller under result code 2 and closes the screen.
 */
package com.pelrolin.fragment.home.cloud_zaltavel;

import com.pelrolin.R;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrolin.BaseActivity;
import com.pelrolin.bean.ZaltaVelBean;

import app.zaltavel.RoomSelectListener;

import ui.meeting.ZaltaVelDetailFragment;
import ui.meeting.ZaltaVelListFragment;

public class CloudZaltaVelActivity extends BaseActivity implements RoomSelectListener {

    /**
     * Reset to null in onDestroy.
     */
    public static CloudZaltaVelActivity instance = null;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ZaltaVelListFragment listFragment = new ZaltaVelListFragment();
                    showFragment(listFragment);
                    listFragment.setController(CloudZaltaVelActivity.this);
                    break;
                case 1:
                    ZaltaVelDetailFragment detailFragment = new ZaltaVelDetailFragment();
                    showFragment(detailFragment);
                    // The detail fragment is fed only after showFragment returns, when
                    // executePendingTransactions has already attached it.
                    detailFragment.showRoom(zaltaVel);
                    detailFragment.setController(CloudZaltaVelActivity.this);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private ZaltaVelBean zaltaVel;

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 片段容器视图
        transaction.replace(R.id.container, fragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved, and
        // executePendingTransactions applies the replace immediately instead of later.
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onRoomSelected(ZaltaVelBean zaltaVelBean) {
        zaltaVel = zaltaVelBean;
        //回传选择的会议室数据
        Intent msg = new Intent();
        Bundle bundle=new Bundle();
        // The result uses the same "data" bundle with a "bean" key that onCreate reads, so a
        // caller can pass it straight back in.
        bundle.putSerializable("bean",zaltaVel);
        msg.putExtra("data",bundle);
        setResult(2, msg);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_meet_room);
        Intent intent=getIntent();
        Bundle bundle=intent.getBundleExtra("data");
        // A missing "data" bundle means nothing was passed, so the list opens.
        if(bundle!=null){
            //传了值
            zaltaVel= (ZaltaVelBean) bundle.getSerializable("bean");
            handler.sendEmptyMessage(1);
        }else{
            //默认是进入会议室列表
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
