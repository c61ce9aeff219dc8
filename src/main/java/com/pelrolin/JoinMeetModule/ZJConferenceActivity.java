package com.pelrolin.JoinMeetModule;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/** The conference screen. */
public class ZJConferenceActivity extends AppCompatActivity {
    private static ZJConferenceActivity instance;

    public static ZJConferenceActivity getInstance() {
        return instance;
    }

    /** Whether a conference screen exists now. */
    public static boolean isActivityAlive() {
        return instance != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void showToast(String message) {
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show());
    }
}
