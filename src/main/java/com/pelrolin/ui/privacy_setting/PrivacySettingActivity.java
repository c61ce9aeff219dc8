/*
 * Shows a list of permission rows read from a bundled JSON resource, plus a separate row for the
 * draw-over-other-apps permission. onCreate sets the layout, then runs initView, initData and
 * bindClickListeners in that order, because the last two use views found by initView. Tapping the
 * overlay row opens the system overlay settings for this app with request code 0. On return,
 * onActivityResult and onResume recheck that permission and set its status text. onResume also
 * rebinds every row so the row grant states are read again.
 */
package com.pelrolin.ui.privacy_setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.pelrolin.R;
import com.pelrolin.bean.PrivacyBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import app.net.LogUtils;
import common.PrivacyDialog;
import app.net.SoftInputLayoutAssist;

public class PrivacySettingActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView titleView;
    private RelativeLayout backLayout;
    private PrivacySettingAdapter adapter;
    /**
     * Held as fields so the finally block in initData can reach whichever of the three streams
     * were opened.
     */
    InputStream inputStream = null;
    Reader reader = null;
    BufferedReader bufferedReader = null;
    private TextView statusView;
    private RelativeLayout overlayLayout;

    private void onBackClick(View v) {
        finish();
    }

    private void onOverlayClick(View v) {
        requestOverlayPermission(this, 0);
    }

    private void bindClickListeners() {
        backLayout.setOnClickListener(view -> onBackClick(view));
        overlayLayout.setOnClickListener(view -> onOverlayClick(view));
    }

    private void initData() {

        // Collects the raw resource text; readLine drops line breaks, so the lines are joined with
        // no separator, which still parses as JSON.
        StringBuilder strBuilder = new StringBuilder();
        try {
            inputStream = getResources().openRawResource(R.raw.privacy_setting);
            reader = new InputStreamReader(inputStream);
            // 將讀取的內容放入缓存
            bufferedReader = new BufferedReader(reader);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                strBuilder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try so that a failure closing one does not skip the
            // others; the null checks cover streams never opened because an earlier step threw.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Every space character is removed before parsing, including spaces inside JSON string
        // values, so titles and texts reach the rows without spaces.
        String replace = strBuilder.toString().replace(" ", "");
        Gson gson = new Gson();
        PrivacyBean privacySetingBean = gson.fromJson(replace, PrivacyBean.class);
        // The adapter, layout manager and list contents are set only when the parsed list has at
        // least one entry.
        if (privacySetingBean.getData().size() > 0) {
            for (int i = 0; i < privacySetingBean.getData().size(); i++) {
                LogUtils.debug("privacySetingBean.get(i).getPermission()" + privacySetingBean.getData().get(i).getPermission());
            }
            adapter = new PrivacySettingAdapter(PrivacySettingActivity.this, privacySetingBean.getData());
            recyclerView.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            adapter.notifyDataSetChanged();
        }
        // Every row opens the same PrivacyDialog; the clicked position is not used.
        adapter.setOnItemClickListener(new PrivacySettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                new PrivacyDialog(PrivacySettingActivity.this).show();
            }
        });
    }


    private void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        backLayout = findViewById(R.id.back_layout);
        titleView = findViewById(R.id.header_title);
        overlayLayout = findViewById(R.id.overlay_display_layout);
        statusView = findViewById(R.id.status_view);
        SoftInputLayoutAssist.assist(this);
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).fitsSystemWindows(true).init();
        titleView.setText("隐私设置");
    }

    public boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public void requestOverlayPermission(Activity activity, int requestCode) {
        // The package: URI points the settings screen at this app's own overlay switch rather than
        // at a list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one passed by onOverlayClick, so only the return from the
        // overlay settings screen refreshes the status here.
        if (requestCode == 0) {
            if (canDrawOverlays(this)) {
                statusView.setText("已开启");
            } else {
                statusView.setText("去设置");
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);
        initView();
        initData();
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding all rows makes onBindViewHolder check each permission again, so grants changed
        // in system settings while this screen was paused show up on return.
        adapter.notifyDataSetChanged();
        if (canDrawOverlays(this)) {
            statusView.setText("已开启");
        } else {
            statusView.setText("去设置");
        }
    }
}
