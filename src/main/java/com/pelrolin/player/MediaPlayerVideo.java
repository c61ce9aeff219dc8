package com.pelrolin.player;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrolin.databinding.FragmentMediaplayerBinding;

import java.io.IOException;

import app.net.LogUtils;

/**
 * 录像 / 直播播放页：全屏 SurfaceView 上用 MediaPlayer 播放给定地址，标题为录像名。
 */
public class MediaPlayerVideo extends AppCompatActivity implements SurfaceHolder.Callback {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_LIVE = "isLive";

    private FragmentMediaplayerBinding binding;
    private MediaPlayer player;
    private String url;

    /** 打开播放页。 */
    public static void action(Context context, String url, String name, boolean isLive) {
        Intent intent = new Intent(context, MediaPlayerVideo.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_LIVE, isLive);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FragmentMediaplayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        url = getIntent().getStringExtra(EXTRA_URL);
        setTitle(getIntent().getStringExtra(EXTRA_NAME));
        binding.surface.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player = new MediaPlayer();
        player.setDisplay(holder);
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnErrorListener((mp, what, extra) -> {
            Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            LogUtils.error("MediaPlayerVideo " + url + ": " + e);
            Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
