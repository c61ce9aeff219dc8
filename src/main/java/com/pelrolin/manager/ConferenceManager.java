/*
 * Drives the in-call screen of ZJConferenceActivity. It holds the toolbar views and shows or hides
 * them on a five-second timer, and polls media statistics every five seconds to fill a stats popup
 * and choose the signal icon. From packet loss on outgoing video it moves the big-video send
 * parameters between three levels: the stats poll feeds counters that downLevelTwo, downLevel and
 * upLevel read, and those run on their own 25, 20 and 50 second handler chains. It also tracks
 * unread chat, chat permission, pager and gallery mode, microphone level icons and a repeating
 * presentation-bitmap send on HONOR-brand devices. The view setters and initMediaStatsWindow must
 * run before the bar and stats methods, which use those references unchecked, and destroyManager
 * clears every handler.
 */
package com.pelrolin.manager;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selbemex.SELBEMEX;
import com.selbemex.SELBEMEXPreferences;
import com.selbemex.adapters.StatsAdapter;
import com.selbemex.entities.MediaStats;
import com.selbemex.entities.People;
import com.selbemex.entities.StatsItemBean;
import com.selbemex.utils.BitmapUtil;
import com.selbemex.utils.SystemUtil;
import com.selbemex.webrtc.RTCManager;
import com.pelrolin.JoinMeetModule.GalleryFragment;
import com.pelrolin.JoinMeetModule.MediaShiTongFragment;
import com.pelrolin.JoinMeetModule.MediaSimulcastFragment;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.ChatModule;
import com.pelrolin.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ConferenceManager {
    /**
     * Conference phase values held in CURRENT_STATUS; they are plain static ints, not constants.
     */
    public static int PRE_CONFERENCE = 0;
    public static int IN_CONFERENCE = 1;
    public static int AFTER_CONFENENCE = 2;

    public interface IChatNotifyChanged{
        void notifyChanged();
    }

    /**
     * Called at most once per registration, on the main thread, after five stats passes have
     * reported an outgoing video resolution of "0x0".
     */
    public interface IEncoderErrorListener {
        void encoderError();
    }

    /**
     * Receives the new raw permission value only when its value modulo 4 differs from the stored
     * one.
     */
    public interface IChatPermissionNotifyChanged{
        void notifyChanged(int chatPermission);
    }


    /**
     * Set to null by destroyManager, so any later call that reaches the activity through this
     * field throws.
     */
    private ZJConferenceActivity context;
    public Fragment currentFragment;
    private SELBEMEX selbemex;
    public ImageView ivSignal, ivLoudSpeaker, ivSwitchCamera, ivHand, ivMuteAudio, ivMuteVideo, ivShare, ivParticipants, ivMore, imageMuteState,
            ivStream, ivSmall, ivExpression, ivChatOut, ivSignalBig;
    public TextView tvChanel, tvTime, tvHangup, tvSwitchAudio, tvPeopleNum, tvChatNum, tvChatOut, tvParticipant;
    public LinearLayout rlToolBar,llStats, linearChat, linearExpression;
    public RelativeLayout rlTopBar;
    public RelativeLayout rlAudioText;
    public People me;
    public RelativeLayout frameBackground;

    /**
     * Runs alphaRunnable two seconds after the mute indicator is made fully opaque, fading it back
     * to 60%.
     */
    public Handler volumeStatusHandler = new Handler(Looper.getMainLooper());

    /**
     * Built lazily on the first showBar or hideBar call and then reused, so they need a live
     * context only that first time.
     */
    TranslateAnimation exitVolumeAnimation, enterTopAnimation, exitTopAnimation, enterBottomAnimation, exitBottomAnimation, enterVolumeAnimation;
    /**
     * True from showBar until hideBar; the activity reads it through setAudioTextPosition, which
     * both methods call first.
     */
    public boolean isShowBar;
    public boolean isMuteVideo;
    /**
     * Gates the microphone level icons in refreshMciro and the howling auto-mute in
     * whistleSamples.
     */
    public boolean isMuteAudio;
    public boolean isFront = true;
    /**
     * Keeps the stats poll running while the media fragment is detached, and decides which branch
     * switchModel takes.
     */
    public boolean isGallery = false;
    public boolean isFirst = true;
    public boolean allowGallery = false;
    public boolean isPresentation = false;

    public boolean supportAudioRecognition;
    public boolean isShowAudioRecognition = true;


    public GalleryFragment currentGalleryFragment;

    public PopupWindow popupWindowStats;
    private StatsAdapter adapter;
    /**
     * Shared by reference with the StatsAdapter built in initMediaStatsWindow; each stats pass
     * clears it and refills it before refreshStats notifies the adapter.
     */
    private List<StatsItemBean> itemBeanList = new ArrayList<>();
    /**
     * Same map object as the activity's peoples, keyed by participant uuid; the stats poll looks
     * up display names here.
     */
    private Map<String, People> peoples = null;
    private Map<String, People> showPeoples = null;
    private SELBEMEXPreferences vcPre;
    /**
     * Counts stats passes with high outgoing video loss; downLevelTwo reads it as count/2 >= 1 and
     * downLevel as count/2 >= 3.
     */
    private int levelCountDown = 0;
    /**
     * Counts stats passes with outgoing video loss under 1%; upLevel needs count/2 > 8, so at
     * least 18, and then zeroes it.
     */
    public int levelCountUp = 0;
    /**
     * Three quality levels: this value (0) sends the largest video, NORMAL sends 640x360 at 512,
     * and POOR sends 640x360 at 400 (refreshVideoWidth lists all three).
     */
    private static final int EXCUTE = 0x0;

    private static final int POOR = 0x2;

    private static final int NORMAL = 0x1;

    /**
     * Starts at the top level; only downLevelTwo leaves it, while downLevel and upLevel move
     * between NORMAL and POOR or back up.
     */
    private int currentLevel = EXCUTE;

    /**
     * downHandler carries the 25-second downLevel chain and upHandler the upLevel chain, both on
     * the main looper.
     */
    public Handler downHandler = new Handler(Looper.getMainLooper());
    public Handler upHandler = new Handler(Looper.getMainLooper());
    public Runnable upRunnable = () -> {
        upLevel();
    };
    public Runnable downRunnable = () -> {
        downLevel();
    };

    private String TAG = "down_up";


    /**
     * currentPagerIndex is the visible pager page; prePagerIndex remembers the page to return to
     * after gallery mode forces page 0.
     */
    public int currentPagerIndex = 0;
    public int currentPagerCount = 1;
    public int prePagerIndex = 0;

    public boolean popShow = false;

    public boolean isWhite = false;

    public boolean isAnnotation = false;

    private int time;

    /**
     * Grows by one per stats pass that saw a "0x0" outgoing video resolution; nothing in this
     * class resets it.
     */
    public int send0X0Times = 0;

    /**
     * While true, showBar and hideBar leave the chat strip alone.
     */
    public boolean isWaiting = false;
    public boolean noTips = false;

    public int CURRENT_STATUS = PRE_CONFERENCE;


    public String apiServer = "",meetName = "", meetNum = "", meetPwd = "", meetUrl = "";
    /**
     * Compared modulo 4 in setChatPermission, so 1 and 5 count as the same mode.
     */
    public int chatPermission = 1 ;
    /**
     * Default chat target is everyone, with its display label alongside.
     */
    public String sendChatUUID = "all";
    public String sendChatName = "所有人";

    private long createDtm;
    /**
     * Starts at -1 until setDuration stores a value.
     */
    private long duration = -1L;
    private long currentTime;

    /**
     * setChatPermission only builds messages for PERMISSION_FREE and PERMISSION_NONE; other values
     * modulo 4 add nothing.
     */
    public static final int PERMISSION_NONE = 0;
    public static final int PERMISSION_FREE = 1;
    public static final int PERMISSION_LIVE = 1;
    public static final int PERMISSION_PUBLIC = 2;
    public static final int PERMISSION_HOST = 3;

    /**
     * The auto-hide Timer thread posts mainRunnable here, so hideBar always runs on the main
     * thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    Runnable mainRunnable = () -> {
        hideBar();
    };


    /**
     * Fades the mute indicator to 60% opacity; posted two seconds after it is made fully opaque.
     */
    public Runnable alphaRunnable = new Runnable() {
        @Override
        public void run() {
            imageMuteState.setAlpha(0.6f);
        }
    };

    /**
     * Built with no looper argument, so it is bound to the looper of the thread that builds the
     * manager, and getStats runs on that thread.
     */
    private Handler statusHandler = new Handler();
    public IChatNotifyChanged iChatNotifyChanged;
    public IChatPermissionNotifyChanged iChatPermissionNotifyChanged;
    /**
     * One stats pass: it rebuilds the popup rows, updates the signal icon and per-participant
     * status, counts 0x0 frames and feeds the quality-level counters, then schedules itself again
     * after five seconds.
     */
    Runnable getStats = new Runnable() {
        @Override
        public void run() {
            // Any exception, including a null fragment or adapter, is logged, and the next pass is
            // still posted at the end.
            try {
                Log.d(TAG, "run: clear");
                // Cleared before the fragment check, so a skipped pass leaves the popup list empty
                // until the next full pass.
                itemBeanList.clear();
                List<MediaStats> receivedLST = selbemex.getMediaStatistics();
                // When the fragment is detached and gallery mode is off, the pass is skipped and
                // rescheduled here; the shared post at the end is not reached.
                if (!currentFragment.isAdded() && !isGallery) {
                    statusHandler.postDelayed(getStats, 5000);
                    return;
                }
                // Highest fraction lost over the first outgoing audio stream and every outgoing
                // video stream; for example audio 0.02 and video 0.12 give 0.12, which
                // refreshStats shows as icon_sign_2.
                double currentAudioStatus = 0;
                // The break keeps only the first outgoing audio entry, and likewise only the first
                // incoming audio entry below.
                for (MediaStats mediaStats : receivedLST) {
                    if (mediaStats.getMediaType().equals("audio") && mediaStats.getDirection().equals("out")) {
                        if (currentAudioStatus < mediaStats.getFractionLost()) {
                            currentAudioStatus = mediaStats.getFractionLost();
                        }
                        StatsItemBean audioSend = new StatsItemBean();
                        audioSend.setTerminal(context.getString(R.string.stats_local));
                        audioSend.setChanel(context.getString(R.string.stats_audio_send));
                        audioSend.setCodec(mediaStats.getCodec());
                        audioSend.setResolution("--");
                        audioSend.setFrameRate("--");
                        audioSend.setBitRate(mediaStats.getBitrate() + "");
                        audioSend.setJitter(mediaStats.getJitter() + "ms");
                        audioSend.setPacketsLost(String.valueOf(mediaStats.getPacketsLost()));
                        audioSend.setFractionLost(mediaStats.getFractionLost());
                        itemBeanList.add(audioSend);
                        break;
                    }
                }
                for (MediaStats mediaStats : receivedLST) {
                    if (mediaStats.getMediaType().equals("audio") && mediaStats.getDirection().equals("in")) {
                        StatsItemBean audioReceive = new StatsItemBean();
                        audioReceive.setTerminal(context.getString(R.string.stats_remote));
                        audioReceive.setChanel(context.getString(R.string.stats_audio_recv));
                        audioReceive.setCodec(mediaStats.getCodec());
                        audioReceive.setResolution("--");
                        audioReceive.setFrameRate("--");
                        audioReceive.setBitRate(mediaStats.getBitrate() + "");
                        audioReceive.setJitter(mediaStats.getJitter() + "ms");
                        audioReceive.setPacketsLost(String.valueOf(mediaStats.getPacketsLost()));
                        audioReceive.setFractionLost(mediaStats.getFractionLost());
                        itemBeanList.add(audioReceive);
                        break;
                    }
                }
                // Sums loss over every outgoing video stream for the fragment's own status; two
                // streams at 0.03 and 0.04 give 0.07.
                double videoLostSum = 0;
                boolean isContains = false;
                // Each outgoing video stream moves the counters on its own, so several streams can
                // add several counts in one pass.
                for (MediaStats mediaStats : receivedLST) {
                    if (mediaStats.getMediaType().equals("video") && mediaStats.getDirection().equals("out")) {
                        if (currentAudioStatus < mediaStats.getFractionLost()) {
                            currentAudioStatus = mediaStats.getFractionLost();
                        }
                        StatsItemBean videoSend = new StatsItemBean();
                        videoSend.setTerminal(context.getString(R.string.stats_local));
                        videoSend.setChanel(context.getString(R.string.stats_video_send));
                        videoSend.setCodec(mediaStats.getCodec());
                        videoSend.setResolution(mediaStats.getResolution());
                        videoSend.setFrameRate(mediaStats.getFrameRate() + "");
                        videoSend.setBitRate(mediaStats.getBitrate() + "");
                        videoSend.setJitter(mediaStats.getJitter() + "ms");
                        videoSend.setPacketsLost(String.valueOf(mediaStats.getPacketsLost()));
                        videoSend.setFractionLost(mediaStats.getFractionLost());
                        videoLostSum += mediaStats.getFractionLost();
                        if (videoSend.getResolution().equals("0x0")) {
                            isContains = true;
                        }
                        itemBeanList.add(videoSend);

                        // At the top level loss above 3% adds a count and a better reading takes
                        // one back; at lower levels only loss above 5% adds one, and nothing takes
                        // one back.
                        if (currentLevel == EXCUTE) {
                            if (videoSend.getFractionLost() > 0.03) {
                                levelCountDown++;
                            } else if (levelCountDown != 0) {
                                levelCountDown--;
                            }
                        } else if (videoSend.getFractionLost() > 0.05) {
                            levelCountDown++;
                        }
                        // Checked inside the poll, so the first step down happens as soon as the
                        // count reaches 2; for example top-level losses of 0.04 and 0.05 on two
                        // passes give 2, and 2/2 = 1 drops to NORMAL.
                        downLevelTwo();
                        // Good readings count toward upLevel at every level, including the top
                        // one.
                        if (videoSend.getFractionLost() < 0.01) {
                            levelCountUp++;
                        }
                    }
                }
                if (isContains) {
                    send0X0Times++;
                    Log.d("encoder_listener", "count: " + send0X0Times);
                }
                // The listener is nulled after it fires so it runs once; if one is registered
                // later while the count is still at 5 or more, it fires on the next pass.
                if (send0X0Times >= 5 && encoderErrorListener != null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            encoderErrorListener.encoderError();
                            encoderErrorListener = null;
                        }
                    });
                }

                // Only these two fragment types receive per-stream status; other fragments only
                // get the popup rows.
                if (currentFragment instanceof MediaShiTongFragment) {
                    ((MediaShiTongFragment) currentFragment).refreshMeStatus(videoLostSum,"");
                } else if (currentFragment instanceof MediaSimulcastFragment) {
                    ((MediaSimulcastFragment) currentFragment).refreshMeStatus(videoLostSum,"");
                }
                MediaStats stats;
                // Every incoming video stream becomes a row, and the fragment gets that stream's
                // stats for its tile.
                for (MediaStats mediaStats : receivedLST) {
                    if (mediaStats.getMediaType().equals("video") && mediaStats.getDirection().equals("in")) {
                        stats = mediaStats;
                        StatsItemBean audioSend = new StatsItemBean();
                        // Linear scan for the key equal to the stream uuid; if none matches, the
                        // row's terminal stays unset.
                        for (String key : peoples.keySet()) {
                            if (stats.getUuid().equals(key)) {
                                audioSend.setTerminal(peoples.get(key).getName());
                            }
                        }
                        audioSend.setChanel(context.getString(R.string.stats_video_recv));
                        audioSend.setCodec(stats.getCodec());
                        audioSend.setResolution(stats.getResolution());
                        audioSend.setFrameRate(stats.getFrameRate() + "");
                        audioSend.setBitRate(stats.getBitrate() + "");
                        audioSend.setJitter(stats.getJitter() + "ms");
                        audioSend.setPacketsLost(String.valueOf(stats.getPacketsLost()));
                        audioSend.setFractionLost(stats.getFractionLost());
                        itemBeanList.add(audioSend);
                        if (currentFragment instanceof MediaShiTongFragment) {
                            ((MediaShiTongFragment) currentFragment).refreshOtherStatus(stats);
                        } else if (currentFragment instanceof MediaSimulcastFragment) {
                            ((MediaSimulcastFragment) currentFragment).refreshOtherStatus(stats);
                        }
                    }
                }

                // Presentation streams have no break, so every outgoing and incoming share stream
                // gets its own row.
                for (MediaStats mediaStats : receivedLST) {
                    if ("presentation".equals(mediaStats.getMediaType()) && "out".equals(mediaStats.getDirection())) {
                        StatsItemBean shareSend = new StatsItemBean();
                        shareSend.setTerminal(context.getString(R.string.stats_local));
                        shareSend.setChanel(context.getString(R.string.content_send));
                        shareSend.setCodec(mediaStats.getCodec());
                        shareSend.setResolution(mediaStats.getResolution());
                        shareSend.setFrameRate(mediaStats.getFrameRate() + "");
                        shareSend.setBitRate(mediaStats.getBitrate() + "");
                        shareSend.setJitter(mediaStats.getJitter() + "ms");
                        shareSend.setPacketsLost(String.valueOf(mediaStats.getPacketsLost()));
                        shareSend.setFractionLost(mediaStats.getFractionLost());
                        itemBeanList.add(shareSend);
                    }
                }
                for (MediaStats mediaStats : receivedLST) {
                    if ("presentation".equals(mediaStats.getMediaType()) && "in".equals(mediaStats.getDirection())) {
                        StatsItemBean shareSend = new StatsItemBean();
                        shareSend.setTerminal(context.getString(R.string.stats_remote));
                        shareSend.setChanel(context.getString(R.string.content_receive));
                        shareSend.setCodec(mediaStats.getCodec());
                        shareSend.setResolution(mediaStats.getResolution());
                        shareSend.setFrameRate(mediaStats.getFrameRate() + "");
                        shareSend.setBitRate(mediaStats.getBitrate() + "");
                        shareSend.setJitter(mediaStats.getJitter() + "ms");
                        shareSend.setPacketsLost(String.valueOf(mediaStats.getPacketsLost()));
                        shareSend.setFractionLost(mediaStats.getFractionLost());
                        itemBeanList.add(shareSend);
                    }
                }

                // refreshStats uses the adapter, so initMediaStatsWindow must have run; otherwise
                // the exception is caught and the pass ends without refreshing.
                refreshStats(currentAudioStatus);
            } catch (Exception e) {
                Log.d(TAG, "catch: " + e.getMessage());
                e.printStackTrace();
            }
            // Reposted after success or failure, so polling continues until stopGetStats or
            // destroyManager removes it.
            statusHandler.postDelayed(getStats, 5000);
        }
    };

    public ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(3);

    /**
     * Nulls the context and fragment and clears the hide timer and every handler chain, so polls,
     * level changes, dimming and HONOR sends stop; the manager should not be used after this.
     */
    public void destroyManager() {
        context = null;
        currentFragment = null;
        releaseBarTimer();
        mainHandler.removeCallbacksAndMessages(null);
        volumeStatusHandler.removeCallbacksAndMessages(null);
        downHandler.removeCallbacksAndMessages(null);
        upHandler.removeCallbacksAndMessages(null);
        statusHandler.removeCallbacksAndMessages(null);
        honorHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The people maps are the activity's own objects assigned by reference, so changes there are
     * seen here.
     */
    public ConferenceManager(SELBEMEX con, ZJConferenceActivity context) {
        selbemex = con;
        this.context = context;
        showPeoples = context.showPeoples;
        peoples = context.peoples;
        vcPre = new SELBEMEXPreferences(context);
    }

    public void setImageUnit(ImageView ivSignal, ImageView ivLoudSpeaker, ImageView ivSwitchCamera, ImageView ivHand, ImageView ivMuteAudio,
                             ImageView ivMuteVideo, ImageView ivShare, ImageView ivParticipants, ImageView ivMore, ImageView imageMuteState,
                             ImageView ivStream, ImageView ivSmall, ImageView ivExpression, ImageView ivChatOut) {
        this.ivSignal = ivSignal;
        this.ivLoudSpeaker = ivLoudSpeaker;
        this.ivSwitchCamera = ivSwitchCamera;
        this.ivHand = ivHand;
        this.ivMuteAudio = ivMuteAudio;
        this.ivMuteVideo = ivMuteVideo;
        this.ivShare = ivShare;
        this.ivParticipants = ivParticipants;
        this.ivMore = ivMore;
        this.imageMuteState = imageMuteState;
        this.ivStream = ivStream;
        this.ivSmall = ivSmall;
        this.ivExpression = ivExpression;
        this.ivChatOut = ivChatOut;
    }

    public void setTextUnit(TextView tvChanel, TextView tvTime, TextView tvHangup, TextView tvSwitchAudio, TextView tvPeopleNum, TextView tvChatNum, TextView tvChatOut, TextView tvParticipant) {
        this.tvChanel = tvChanel;
        this.tvTime = tvTime;
        this.tvHangup = tvHangup;
        this.tvSwitchAudio = tvSwitchAudio;
        this.tvPeopleNum = tvPeopleNum;
        this.tvChatNum = tvChatNum;
        this.tvChatOut = tvChatOut;
        this.tvParticipant = tvParticipant;
    }

    public void setOtherUnit(LinearLayout rlToolBar, RelativeLayout rlTopBar, LinearLayout llStats, LinearLayout linearChat, LinearLayout linearExpression, RelativeLayout rlAudioText) {
        this.rlToolBar = rlToolBar;
        this.rlTopBar = rlTopBar;
        this.llStats = llStats;
        this.linearChat = linearChat;
        this.linearExpression = linearExpression;
        this.rlAudioText = rlAudioText;
    }

    public void setFragment(Fragment fragment) {
        this.currentFragment = fragment;
    }

    public void setFrameBackground(RelativeLayout frameBackground) {
        this.frameBackground = frameBackground;
    }

    /**
     * Only animates the bars in when the top bar is invisible, but always restarts the five-second
     * auto-hide.
     */
    public void showBar() {
        isShowBar = true;
        ZJConferenceActivity.instance().setAudioTextPosition();
        if (enterTopAnimation == null) {
            enterTopAnimation = new TranslateAnimation(0, 0, -DensityUtil.dpToPx(context, 50), 0);
            enterTopAnimation.setDuration(250);
            enterBottomAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.bar_animation_enter);
        }

        if (exitVolumeAnimation == null) {
            exitVolumeAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.volume_exit);
        }

        if (rlTopBar.getVisibility() == View.INVISIBLE) {
            rlTopBar.setVisibility(View.VISIBLE);
            rlToolBar.setVisibility(View.VISIBLE);

            if (!isWaiting) {
                linearChat.setVisibility(View.VISIBLE);
            }
            ivChatOut.setVisibility(View.VISIBLE);
            tvChatOut.setVisibility(View.GONE);

            rlToolBar.startAnimation(enterBottomAnimation);
            rlTopBar.startAnimation(enterTopAnimation);
            if (!isWaiting){
                linearChat.startAnimation(enterBottomAnimation);
            }
            // The mute indicator slides out and is hidden while the bars are up.
            imageMuteState.startAnimation(exitVolumeAnimation);
            imageMuteState.setVisibility(View.INVISIBLE);
        }

        // A cancelled Timer cannot be scheduled again, so the old one is released and a new one
        // made; repeated taps move the hide to five seconds after the latest call.
        releaseBarTimer();
        if (hideBarTimer == null) {
            hideBarTimer = new Timer();
        }
        if (hideBarTimerTask == null) {
            hideBarTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mainHandler.post(mainRunnable);
                }
            };
        }
        if (hideBarTimer != null && hideBarTimerTask != null) {
            hideBarTimer.schedule(hideBarTimerTask, 5000);
        }
    }

    /**
     * Slides the bars out and brings back the mute indicator at full opacity, dimmed two seconds
     * later; unlike showBar it does not check current visibility.
     */
    public void hideBar() {
        isShowBar = false;
        ZJConferenceActivity.instance().setAudioTextPosition();
        if (exitTopAnimation == null) {
            exitTopAnimation = new TranslateAnimation(0, 0, 0, -DensityUtil.dpToPx(context, 50));
            exitTopAnimation.setDuration(250);
            exitBottomAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.bar_animation_exit);
        }

        if (enterVolumeAnimation == null) {
            enterVolumeAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.volume_enter);
        }

        rlTopBar.startAnimation(exitTopAnimation);
        rlToolBar.startAnimation(exitBottomAnimation);
        if (!isWaiting) {
            linearChat.startAnimation(exitBottomAnimation);
        }
        imageMuteState.setVisibility(View.VISIBLE);
        imageMuteState.startAnimation(enterVolumeAnimation);
        imageMuteState.setAlpha(1f);

        volumeStatusHandler.postDelayed(alphaRunnable, 2000);
        rlTopBar.setVisibility(View.INVISIBLE);
        rlToolBar.setVisibility(View.INVISIBLE);
        if (!isWaiting) {
            linearChat.setVisibility(View.INVISIBLE);
        }
        linearExpression.setVisibility(View.GONE);

        // Cancels any pending auto-hide so it cannot fire after this manual hide.
        releaseBarTimer();
    }

    private Timer hideBarTimer;
    private TimerTask hideBarTimerTask;

    public void releaseBarTimer() {
        if (hideBarTimer != null) {
            hideBarTimer.cancel();
            hideBarTimer = null;
        }
        if (hideBarTimerTask != null) {
            hideBarTimerTask.cancel();
            hideBarTimerTask = null;
        }
    }

    /**
     * Applies join-time mute flags from the activity; it only ever mutes audio or video and never
     * unmutes.
     */
    public void refreshAudioVideoIcon() {
        if (!ZJConferenceActivity.allowRecordAudio || ZJConferenceActivity.joinMuteAudio) {
            ivMuteAudio.setSelected(true);
            ivMuteAudio.setImageResource(R.drawable.icon_micro_off_menu);
            selbemex.setAudioEnable(false);
            if (imageMuteState != null) {
                imageMuteState.setImageResource(R.drawable.icon_micro_local_off);
                imageMuteState.setAlpha(1f);
                volumeStatusHandler.removeCallbacks(alphaRunnable);
                volumeStatusHandler.postDelayed(alphaRunnable, 2000);
            }
            isMuteAudio = true;
        }

        if (!ZJConferenceActivity.allowCamera || ZJConferenceActivity.joinMuteVideo) {
            ivMuteVideo.setSelected(true);
            selbemex.setVideoEnable(false, true);
            isMuteVideo = true;
        }
    }

    /**
     * Each call adds one second and formats hours, minutes and seconds; time 3725 gives 01:02:05,
     * and hours past 99 simply widen the field.
     */
    public void refreshTime() {
        time++;
        int h = time / 3600;
        int m = time % 3600 / 60;
        int s = time % 60;
        String textTime = String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
        tvTime.setText(textTime);
    }

    /**
     * Marks every chat entry as read; does nothing when no activity instance exists.
     */
    public void resetChatList(){
        if (ZJConferenceActivity.isInstanciated()){
            List<ChatModule> list = ZJConferenceActivity.instance().chatModuleList;
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setNew(false);
            }
        }
    }

    /**
     * Counts chat entries still flagged new; returns 0 when no activity instance exists.
     */
    public int calcuChatNewNum(){
        if (ZJConferenceActivity.isInstanciated()){
            List<ChatModule> list = ZJConferenceActivity.instance().chatModuleList;
            int i = 0;
            for (int j = 0; j < list.size(); j++){
                if (list.get(j).isNew()) i++;
            }
            return i;
        }else {
            return 0;
        }
    }

    /**
     * Shows the unread badge only for a positive count; returns early if the text views are not
     * yet set.
     */
    public void refreshChatNum() {
        if (tvChatNum == null){
            return;
        }
        int chatNum = calcuChatNewNum();
        if (chatNum > 0) {
            tvChatNum.setVisibility(View.VISIBLE);
            tvChatNum.setText(String.valueOf(chatNum));
        } else {
            tvChatNum.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the hand icon's selected state as the raised flag: when it is selected, the hand is
     * cleared for this user; otherwise it is raised, and the mute indicator mirrors the state.
     */
    public void raiseHand() {
        if (ivHand.isSelected()) {
            imageMuteState.setSelected(false);
            ivHand.setSelected(false);
            selbemex.clearHand(ZJConferenceActivity.instance().myUUID);
        } else {
            selbemex.raiseHand();
            ivHand.setSelected(true);
            imageMuteState.setSelected(true);
        }
    }

    /**
     * The first pass runs five seconds later; each pass then reschedules itself.
     */
    public void startGetStats() {
        statusHandler.postDelayed(getStats, 5000);
    }

    /**
     * removeCallbacks drops every pending post of getStats, ending the chain.
     */
    public void stopGetStats() {
        Log.d(TAG, "stopGetStats: ");
        statusHandler.removeCallbacks(getStats);
    }

    /**
     * 0 to 0.1 shows rich, above 0.1 up to 0.2 mid, above 0.2 low; a negative value leaves the
     * icon unchanged, so 0.15 shows mid.
     */
    public void setLittleSignal(ImageView imageSign, double fractionLost) {
        if (fractionLost >= 0 && fractionLost <= 0.1) {
            imageSign.setImageResource(R.drawable.icon_meeting_signal_rich);
        } else if (fractionLost > 0.1 && fractionLost <= 0.2) {
            imageSign.setImageResource(R.drawable.icon_meeting_signal_mid);
        } else if (fractionLost > 0.2) {
            imageSign.setImageResource(R.drawable.icon_meeting_signal_low);
        }

    }

    /**
     * Six bands of fraction lost: 0.05 is icon_sign_1, 0.4 is icon_sign_4 and 0.41 is icon_sign_5.
     * The adapter must already exist.
     */
    public void refreshStats(double fractionLost) {
        if (fractionLost < 0.05) {
            ivSignal.setImageResource(R.drawable.icon_sign_0);
        } else if (fractionLost >= 0.05 && fractionLost <= 0.1) {
            ivSignal.setImageResource(R.drawable.icon_sign_1);
        } else if (fractionLost > 0.1 && fractionLost <= 0.15) {
            ivSignal.setImageResource(R.drawable.icon_sign_2);
        } else if (fractionLost > 0.15 && fractionLost <= 0.2) {
            ivSignal.setImageResource(R.drawable.icon_sign_3);
        } else if (fractionLost > 0.2 && fractionLost <= 0.4) {
            ivSignal.setImageResource(R.drawable.icon_sign_4);
        } else {
            ivSignal.setImageResource(R.drawable.icon_sign_5);
        }
        Log.d(TAG, "run: notify");
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs from upHandler and steps up one level when at least 18 good readings have gathered
     * (17/2 = 8 is not enough). After any run that passes the first check it reposts itself in 20
     * seconds and zeroes the count; the early return ends the chain.
     */
    private void upLevel() {
        if (!ZJConferenceActivity.isInstanciated() || !currentFragment.isAdded()) {
            return;
        }
        if (levelCountUp / 2 > 8) {
            if (currentLevel == POOR) {
                Log.d(TAG, "upLevel: 调整为2档");
                currentLevel = NORMAL;
                levelCountDown = 0;
                setBigVideoParameters(640, 360, 20, 20, 512);
            } else if (currentLevel == NORMAL) {
                // Zero is the top level, the same value as EXCUTE.
                currentLevel = 0;
                Log.d(TAG, "upLevel: 调整为1档");
                Log.d("refreshVideoWidth", "up: "+context.isVertical());
                if (context.isVertical()){
                    setBigVideoParameters(360, 640, 25, 30, 1024);
                }else {
                    // Landscape top level sends 1280x720 at 1500 when the video size preference is
                    // "UHD" or its localized equivalent, otherwise 960x540 at 1024.
                    if ("UHD".equals(ZjPreferences.instance().getVideoSize()) || "超清".equals(ZjPreferences.instance().getVideoSize())){
                        setBigVideoParameters(1280, 720, 25, 30, 1500);
                    }else {
                        setBigVideoParameters(960, 540, 25, 30, 1024);
                    }
                }

                levelCountDown = 0;
                // At the top level the down chain is stopped; it restarts only when downLevelTwo
                // steps down again.
                downHandler.removeCallbacks(downRunnable);
            }
        }
        upHandler.postDelayed(upRunnable, 20000);
        levelCountUp = 0;
    }

    /**
     * Needs at least six high-loss counts (6/2 = 3). NORMAL with video not muted drops to POOR
     * with a toast; POOR only shows the poor-network toast. Both push the next upgrade check to 50
     * seconds. The count resets and the check reposts every 25 seconds unless the early return
     * ends the chain.
     */
    private void downLevel() {
        if (!ZJConferenceActivity.isInstanciated() || !currentFragment.isAdded()) {
            return;
        }
        if (levelCountDown / 2 >= 3) {
            if (currentLevel == NORMAL && ivMuteVideo != null && !ivMuteVideo.isSelected()) {
                currentLevel = POOR;
                Log.d(TAG, "downLevel: 调整为3档");
                context.showToast(context.getString(R.string.net_tip), Toast.LENGTH_LONG);
                setBigVideoParameters(640, 360, 15, 15, 400);
                upHandler.removeCallbacks(upRunnable);
                upHandler.postDelayed(upRunnable, 50000);
                levelCountUp = 0;
            } else if (currentLevel == POOR && !ivMuteVideo.isSelected()) {
                context.showToast(context.getString(R.string.net_poor_tip), Toast.LENGTH_LONG);
                upHandler.removeCallbacks(upRunnable);
                upHandler.postDelayed(upRunnable, 50000);
                levelCountUp = 0;
            }
        }
        levelCountDown = 0;
        downHandler.postDelayed(downRunnable, 25000);
    }

    /**
     * Handles only the first step down from the top level, at two counts, and then starts both
     * chains: downLevel in 25 seconds and upLevel in 50, dropping any pending up check first.
     */
    private void downLevelTwo() {
        if (!ZJConferenceActivity.isInstanciated() || !currentFragment.isAdded()) {
            return;
        }
        if (levelCountDown / 2 >= 1) {
            if (currentLevel == EXCUTE) {
                currentLevel = NORMAL;
                setBigVideoParameters(640, 360, 20, 20, 512);
                levelCountDown = 0;
                downHandler.postDelayed(downRunnable, 25000);
                upHandler.removeCallbacks(upRunnable);
                levelCountUp = 0;
                upHandler.postDelayed(upRunnable, 50000);
            }
        }
    }




    /**
     * Builds the full-screen stats popup and binds the adapter to the shared itemBeanList, so
     * later passes only need notifyDataSetChanged.
     */
    public void initMediaStatsWindow() {
        View contentView = context.getLayoutInflater().inflate(R.layout.popup_stats, null);
        popupWindowStats = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindowStats.setOutsideTouchable(false);

        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        TextView tvAudioLowLatency = contentView.findViewById(R.id.tv_audio_low_latency);
        TextView tvAudioPro = contentView.findViewById(R.id.tv_audio_pro);
        ListView lvStats = contentView.findViewById(R.id.lv_stats);

        View headView = context.getLayoutInflater().inflate(R.layout.status_head_layout, null);
        lvStats.addHeaderView(headView);

        ivClose.setOnClickListener(v -> {
            popupWindowStats.dismiss();
        });
        // Shows whether the device reports the low-latency and pro audio features, checked once
        // when the window is built.
        tvAudioLowLatency.setText(SystemUtil.hasLowLatencyFeature(context) ? R.string.stats_supported : R.string.stats_unsupported);
        tvAudioPro.setText(SystemUtil.hasProFeature(context) ? R.string.stats_supported : R.string.stats_unsupported);
        adapter = new StatsAdapter(context, itemBeanList, false);
        lvStats.setAdapter(adapter);
    }

    /**
     * Requires initMediaStatsWindow first; the popup is centered over the activity's pager.
     */
    public void showMediaStatsWindow() {
        popupWindowStats.showAtLocation(context.scrollableViewPager, Gravity.CENTER, 0, 0);
    }

    /**
     * level is the negated RTPAudioLevel, so louder input is closer to zero. The buckets are 6
     * wide from -60 to -12: an RTPAudioLevel of 40 gives -40, which falls in [-42, -36) and shows
     * icon_micro_4. Nothing changes while the hand icon is visible or audio is muted.
     */
    private void refreshMciro(final int level, boolean voiceDetected) {
        mainHandler.post(() -> {
            if (ivHand.getVisibility() == View.VISIBLE){
                return;
            }
            if (!isMuteAudio) {
                if (level < -60) {
                    imageMuteState.setImageResource(R.drawable.icon_micro_0);
                    ivMuteAudio.setImageResource(R.drawable.icon_micro_0);
                } else if (level >= -60 && level < -54) {
                    imageMuteState.setImageResource(R.drawable.icon_micro_1);
                    ivMuteAudio.setImageResource(R.drawable.icon_micro_1);
                } else if (level >= -54 && level < -48) {
                    imageMuteState.setImageResource(R.drawable.icon_micro_2);
                    ivMuteAudio.setImageResource(R.drawable.icon_micro_2);
                } else if (level >= -48 && level < -42) {
                    imageMuteState.setImageResource(R.drawable.icon_micro_3);
                    ivMuteAudio.setImageResource(R.drawable.icon_micro_3);
                } else if (level >= -42 && level < -36) {
                    imageMuteState.setImageResource(R.drawable.icon_micro_4);
                    ivMuteAudio.setImageResource(R.drawable.icon_micro_4);
                } else if (level >= -36 && level < -30) {
                    imageMuteState.setImageResource(R.drawable.icon_micro_5);
                    ivMuteAudio.setImageResource(R.drawable.icon_micro_5);
                } else if (level >= -30 && level < -24) {
                    imageMuteState.setImageResource(R.drawable.icon_micro_6);
                    ivMuteAudio.setImageResource(R.drawable.icon_micro_6);
                } else if (level >= -24 && level < -18) {
                    imageMuteState.setImageResource(R.drawable.icon_micro_7);
                    ivMuteAudio.setImageResource(R.drawable.icon_micro_7);
                } else if (level >= -18 && level < -12) {
                    imageMuteState.setImageResource(R.drawable.icon_micro_8);
                    ivMuteAudio.setImageResource(R.drawable.icon_micro_8);
                } else {
                    imageMuteState.setImageResource(R.drawable.icon_micro_9);
                    ivMuteAudio.setImageResource(R.drawable.icon_micro_9);
                }

            }
        });


    }

    /**
     * Every quality change goes through here to the SELBEMEX instance with width, height, frame
     * rate, max frame rate and bitrate.
     */
    private void setBigVideoParameters(int width, int height, int frame, int maxFrame, int bitrate) {
        Log.d("bigVideoParameters", "setBigVideoParameters: width: " + width + " height: " + height);
        selbemex.changeBigVideoParameters(width, height, frame, maxFrame, bitrate);
    }






    /**
     * Reapplies the current level after a rotation: portrait swaps to 360x640 and always uses
     * bitrate 1024 at the top level whatever the size preference, while landscape repeats
     * upLevel's choice.
     */
    public void refreshVideoWidth() {
        if (context.isVertical()) {
            if (currentLevel == EXCUTE) {
                setBigVideoParameters(360, 640, 25, 30, 1024);
            } else if (currentLevel == NORMAL) {
                setBigVideoParameters(360, 640, 20, 20, 512);
            } else if (currentLevel == POOR) {
                setBigVideoParameters(360, 640, 15, 15, 400);
            }
        } else {
            if (currentLevel == 0) {
                if ("UHD".equals(ZjPreferences.instance().getVideoSize()) || "超清".equals(ZjPreferences.instance().getVideoSize())) {
                    setBigVideoParameters(1280, 720, 25, 30, 1500);
                } else {
                    setBigVideoParameters(960, 540, 25, 30, 1024);
                }
            } else if (currentLevel == NORMAL) {
                setBigVideoParameters(640, 360, 20, 20, 512);
            } else if (currentLevel == POOR) {
                setBigVideoParameters(640, 360, 15, 15, 400);
            }
        }
    }

    /**
     * In gallery mode it saves the page, jumps to page 0, locks scrolling only when asked and
     * requests layout "1:5". Otherwise it returns to the saved page, but only when gallery is
     * allowed and no presentation is active.
     */
    public void switchModel(boolean scroll){
        if (isGallery){
            currentGalleryFragment = null;
            prePagerIndex = currentPagerIndex;
            currentPagerIndex = 0;
            context.scrollableViewPager.setCurrentItem(0);
            Log.d("GalleryFragment", "switchModel: "+currentGalleryFragment);
            if (scroll) {
                context.scrollableViewPager.setCanScrollble(false);
            }
            selbemex.overrideClayout(false,"1:5",null,false,false);
        }else {
            if (currentPagerIndex != prePagerIndex){
                if (allowGallery && !isPresentation){
                    currentPagerIndex = prePagerIndex;
                    context.scrollableViewPager.setCanScrollble(true);
                    context.scrollableViewPager.setCurrentItem(currentPagerIndex);
                }
            }
        }
    }
    /**
     * Same as the overload above, except scrolling is always locked when entering page 0.
     */
    public void switchModel(){
        if (isGallery){
            currentGalleryFragment = null;
            prePagerIndex = currentPagerIndex;
            currentPagerIndex = 0;
            context.scrollableViewPager.setCurrentItem(0);
            context.scrollableViewPager.setCanScrollble(false);
            Log.d("GalleryFragment", "switchModel: "+currentGalleryFragment);
            selbemex.overrideClayout(false,"1:5",null,false,false);
        }else {
            if (currentPagerIndex != prePagerIndex){
                if (allowGallery && !isPresentation){
                    currentPagerIndex = prePagerIndex;
                    context.scrollableViewPager.setCanScrollble(true);
                    context.scrollableViewPager.setCurrentItem(currentPagerIndex);
                }
            }
        }
    }

    /**
     * Zeroes both indices, so a later switchModel has no earlier page to return to.
     */
    public void allSee(){
        currentGalleryFragment = null;
        prePagerIndex = 0;
        currentPagerIndex = 0;
        context.scrollableViewPager.setCurrentItem(0);

        selbemex.overrideClayout(false,"1:5",null,false,false);
    }

    /**
     * Acts only when off the first page, then resets like allSee.
     */
    public void handleAudioModel(){
        if (currentPagerIndex != 0){
            prePagerIndex = 0;
            currentPagerIndex = 0;
            context.scrollableViewPager.setCurrentItem(0);

            selbemex.overrideClayout(false,"1:5",null,false,false);
        }
    }

    Handler honorHandler = new Handler(Looper.getMainLooper());
    /**
     * Size offsets flip sign after each send, so frames alternate 1904x1071 and 1920x1080 starting
     * from 1920x1080.
     */
    int widthValue = -16;
    int heightValue = -9;
    int currentWidthValue = 1920 ;
    int currentHeightValue = 1080;

    /**
     * The brand check is a case-sensitive substring match; the first send happens seven seconds
     * later.
     */
    public void checkoutHonor(){
        if (Build.BRAND.contains("HONOR")){
            honorHandler.postDelayed(honorRunnable,7000);
        }
    }
    /**
     * Stops the chain and restores the starting size and offsets, so the next run begins again at
     * 1904x1071.
     */
    public void stopHonor(){
        honorHandler.removeCallbacks(honorRunnable);
        currentWidthValue = 1920 ;
        currentHeightValue = 1080;
        widthValue = -16;
        heightValue = -9;
    }

    // Periodically resends the background as a presentation frame, alternating its size slightly
    Runnable honorRunnable = () -> {
        // If the captured bitmap is null or the platform check fails, goOn is not called and the
        // chain stops.
        Bitmap bitmap = BitmapUtil.createBitmapFromView(frameBackground);
        if (bitmap != null && RTCManager.isIsShitongPlatform()){
            // The compound assignments update the stored size before the call, so the fields
            // always hold the size last sent.
            Bitmap resultBitmap = com.pelrolin.util.BitmapUtil.formatBitmap16_9_test(bitmap, currentWidthValue += widthValue, currentHeightValue += heightValue);
            widthValue *= -1 ;
            heightValue *= -1;
            Log.d("checkoutHonor", ": "+resultBitmap.getWidth()+" "+resultBitmap.getHeight());
            selbemex.sendPresentationBitmap(resultBitmap, true);
            // Schedules the next send seven seconds after each successful one.
            goOn();
        }
    };

    private void goOn(){
        honorHandler.postDelayed(honorRunnable,7000);
    }

    public void reloadVirtualBackGround(){
        selbemex.reloadVirtualBackGround();
    }

    public void setVirtualBackGroundEnable(boolean enable){
        selbemex.setVirtualBackGroundEnable(enable);
    }

    /**
     * Method is only logged; just clayoutType reaches the SELBEMEX instance.
     */
    public void setUpdateCLayout(String Method, String clayoutType) {
        Log.d(TAG, "setClayout: Method = " + Method + " type = " + clayoutType);
        selbemex.updateClayout(clayoutType);
    }

    /**
     * Re-arms the one-shot encoder callback; the 0x0 count is not reset, so an old count of 5 or
     * more fires it on the next stats pass.
     */
    public void setIEncoderErrorListener(IEncoderErrorListener listener){
        encoderErrorListener = listener;
    }

    IEncoderErrorListener encoderErrorListener;
    public void registerChatNotifyChangedListener(IChatNotifyChanged listener){
        iChatNotifyChanged = listener;
    }

    public void unRegisterChatNotifyChangedListener(){
        iChatNotifyChanged = null;
    }

    public void registerChatPermissionChangedListener(IChatPermissionNotifyChanged listener){
        iChatPermissionNotifyChanged = listener;
    }

    public void unRegisterChatPermissionChangedListener(){
        iChatPermissionNotifyChanged = null;
    }

    /**
     * Notifies only when the value changes modulo 4; for example 1 to 5 is stored silently, while
     * 0 to 1 notifies. Without a listener, a system message of type 2 is appended for free speech
     * (1) or all muted (0). A value like -1 stays -1 under Java's % and falls to default.
     */
    public void setChatPermission(int currentChatPermission){
        if (chatPermission != currentChatPermission){
            boolean isNeedNotify = false;
            if (chatPermission % 4 != currentChatPermission % 4){
                isNeedNotify = true;
            }
            chatPermission = currentChatPermission;
            if (isNeedNotify){
                if (iChatPermissionNotifyChanged != null){
                    iChatPermissionNotifyChanged.notifyChanged(currentChatPermission);
                }else {
                    ChatModule chatModule = new ChatModule();
                    boolean error = false;
                    switch (currentChatPermission%4){
                        case PERMISSION_FREE:
                            chatModule.setChatContent("系统提示："+"已开启自由发言");
                            break;
                        case PERMISSION_NONE:
                            chatModule.setChatContent("系统提示: "+"已开启全体禁言");
                            break;
                        default:
                            error = true;
                    }
                    if (!error && chatModule.getChatContent() != null){
                        chatModule.setType(2);
                        context.chatModuleList.add(chatModule);
                    }
                }
            }
        }
    }

    // Mutes the microphone when howling (feedback) is detected
    public Runnable whistleSamples = () -> {
        selbemex.getAudioStatistics(os -> {
            if (os.length > 0){
                // The statistics arrive through the callback, and only the first element is read,
                // as a map.
                final Map<String, Object> audioStatistics = (Map<String, Object>) os[0];
                if (audioStatistics != null && audioStatistics.get("HowlingLikelihood") != null){
                    String str = String.valueOf(audioStatistics.get("HowlingLikelihood"));
                    double howling = 0;
                    try{
                        // A value that does not parse leaves howling at 0, which never triggers
                        // the mute.
                        howling = Double.valueOf(str);
                    } catch (Exception e){

                    }
                    Log.d("whistleSamples", "HowlingLikelihood : "+audioStatistics.get("HowlingLikelihood")+isMuteAudio+howling);
                    // Above 5 while unmuted, audio is toggled (and so muted) and the tip shown,
                    // posted to the main thread because the callback thread is not guaranteed.
                    if (!isMuteAudio && howling > 5){
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ZJConferenceActivity.instance().toggleMuteAudio();
                                ZJConferenceActivity.instance().showWhistleTips();
                            }
                        });
                    }
                }
            }
        });
    };


    /**
     * Keeps only one getAudioStatistics request in flight; calls made in the meantime return at
     * once.
     */
    boolean isProcessing = false;

    public Runnable getAudioSamples = () -> {
        if (isProcessing){
            return;
        }
        isProcessing = true;
        selbemex.getAudioStatistics(os -> {
            if (os.length > 0){
                final Map<String, Object> audioStatistics = (Map<String, Object>) os[0];
                if (audioStatistics != null && audioStatistics.get("RTPAudioLevel") != null && audioStatistics.get("VoiceDetected") != null){
                    try{
                        // The level is negated before refreshMciro's buckets; a non-numeric level
                        // is caught and logged.
                        refreshMciro(-Integer.parseInt(audioStatistics.get("RTPAudioLevel").toString()),"true".equals(audioStatistics.get("VoiceDetected").toString()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // Cleared in the callback even when it returns no elements, so the next call can ask
            // again.
            isProcessing = false;
        });
    };

    public long getCreateDtm() {
        return createDtm;
    }

    public void setCreateDtm(long createDtm) {
        this.createDtm = createDtm;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
