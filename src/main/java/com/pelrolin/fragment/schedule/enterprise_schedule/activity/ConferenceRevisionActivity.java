/*
 * Shows MeetEditFragment inside this screen's fragmentContainer with slide animations and passes
 * the meeting field to it as a serializable argument. All setup happens once in onCreate through
 * initView.
 */
package com.pelrolin.fragment.schedule.enterprise_schedule.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.meeting2.MeetEditFragment;

import com.pelrolin.R;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.bean.YMDayBean;
import com.pelrolin.parser.ScheduleMeet;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议修改页面
 */
public class ConferenceRevisionActivity extends AppCompatActivity implements View.OnClickListener {
    private ScheduleMeet meeting;
    //编辑模式
    private final int modeCreate = 0;
    private final int modeEdit = 1;

    private String searchKey = "";

    private List<YMDayBean> dayBeans = new ArrayList<>();

    private List<String> names = new ArrayList<>();
    private List<String> emails = new ArrayList<>();
    private List<ContactBean> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_revision_meet);
        initView();
    }

    private void initView() {
        // The four animations are enter and exit, then the pair used when the transaction is
        // popped.
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_up_enter, R.anim.fragment_down_exit,
                        R.anim.fragment_down_enter, R.anim.fragment_up_exit);

        Fragment fragment = new MeetEditFragment();
        Bundle bundle = new Bundle();
        // The meeting is stored under this literal key, and whatever reads the arguments has to
        // use the identical string.
        bundle.putSerializable("com/pelrolin/bean", meeting);
        fragment.setArguments(bundle);
        fm.replace(R.id.fragmentContainer, fragment);
        // Because the transaction is on the back stack, the first back press reverses it with the
        // pop animations instead of finishing the activity right away.
        fm.addToBackStack(null);
        fm.commit();
    }


    @Override
    public void onClick(View view) {

    }

}
