/*
 * Screen that hosts ScheduleMeetFragment under a title bar whose back arrow finishes the activity.
 * onCreate adds the fragment only on a first launch, then inflates the view binding and wires the
 * title bar. initView must run before initListeners because binding stays null until it is
 * inflated.
 */
package com.pelrolin.fragment.schedule.enterprise_schedule;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;

import app.cydetro.ScheduleMeetFragment;

import com.pelrolin.R;

import v4.CalendarRecordBinding;

public class CalendarRecordActivity extends AppCompatActivity {

    private CalendarRecordBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calendar_record);

        // After recreation the fragment manager restores the earlier fragment, so adding it again
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            loadFragment();
        }
        initView();
        initListeners();
    }

    private void initListeners(){
        binding.titleBar.ivBack.setOnClickListener(this::onBackClick);

        binding.titleBar.tvTitle.setText("预约记录");
    }

    private void loadFragment(){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ScheduleMeetFragment fragment = new ScheduleMeetFragment();
        ft.add(R.id.container, fragment);
        ft.show(fragment);
        ft.commit();
    }

    private void onBackClick(View view){
        finish();
    }


    private void initView(){
        binding = CalendarRecordBinding.inflate(getLayoutInflater());
        // Replaces the content view set at the start of onCreate with the binding's root.
        setContentView(binding.getRoot());
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).fitsSystemWindows(true).init();
    }
}
