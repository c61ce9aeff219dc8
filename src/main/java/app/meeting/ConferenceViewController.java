/*
 * Runs the in-call conference screen: it holds the views the activity binds into it, slides the
 * control bars in and out with a 5-second auto-hide, and polls media statistics every 5 seconds.
 * Each poll rebuilds the rows behind the stats popup, sets the network icon from packet loss, and
 * feeds loss counters. Delayed downgrade and upgrade tasks read those counters to move the
 * outgoing large video between three levels through the SDK. Audio statistics queries drive a
 * mic-level icon and an automatic mute when howling likelihood exceeds 5. The bind methods must
 * run before the show, hide and stats methods, which dereference those views, and release() clears
 * every handler and drops the activity and fragment.
 */
package app.meeting;


import com.pelrolin.R;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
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

import session.UserSession;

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
import com.pelrolin.JoinMeetModule.JoinMeetFragment;
import com.pelrolin.JoinMeetModule.MediaShiTongFragment;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.bean.ChatModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import app.net.BitmapUtils;
import app.net.DisplayUtils;
import app.net.LogUtils;

/**
 * Controller for the conference activity UI.
 */
public class ConferenceViewController {

    public LinearLayout bottomBar;
    public LinearLayout sideBar;
    private long lastSeenTime;
    public LinearLayout thumbnailBar;
    public RelativeLayout controlsLayout;
    private long lastSpeakTime;
    public RelativeLayout bottomLayer;

    /**
     * Built lazily on the first hideControls call and then reused; hideFadeAnim is created in the
     * same block, so the two become non-null together.
     */
    TranslateAnimation hideSlideAnim;
    /**
     * Set to true by applyMuteLock. handleHowlingStats reads it so a mic already marked muted is
     * not toggled, and updateMicLevelIcon skips level updates while it is true.
     */
    public boolean audioMuted;
    public boolean videoMuted;

    /**
     * Built lazily on the first showControls call together with showFadeAnim, and reused by later
     * calls.
     */
    TranslateAnimation showSlideAnim;
    TranslateAnimation hideFadeAnim;
    TranslateAnimation showFadeAnim;
    TranslateAnimation hideAlphaAnim;
    public boolean handRaised;
    TranslateAnimation showAlphaAnim;


    public People speaker;
    public MuteListener muteListener;
    /**
     * Called from the stats task once encoderStallCount reaches 5. It is cleared to null on the
     * main thread after it runs, so later ticks that still see a count of 5 or more skip it.
     */
    FinishListener finishListener;
    /**
     * Incremented once per updateElapsedTime call, so the duration label advances at whatever rate
     * the caller drives it.
     */
    private int elapsedSeconds;
    /**
     * The stats task and both quality tasks call isAdded() on it, so it must be set through
     * setFragment before startStats; release() sets it back to null.
     */
    public Fragment contentFragment;
    /**
     * hideTimer and hideTask schedule the 5-second auto-hide. A cancelled java.util.Timer or
     * TimerTask cannot be scheduled again, so cancelHideTimers nulls both and showControls creates
     * fresh ones.
     */
    private Timer hideTimer;
    private TimerTask hideTask;
    /**
     * Created by showStatsPopup; showStatsWindow and the close button dereference it, so
     * showStatsPopup has to run first.
     */
    public PopupWindow statsPopup;
    public LinearLayout topBar;
    public ImageView ivRaise;
    public ImageView ivHangup;
    public ImageView ivMore;
    public ImageView ivNetwork;
    public ImageView ivRecord;
    public ImageView ivShare;
    public ImageView ivChat;
    public ImageView ivSettings;
    public ImageView ivMicIcon;
    public ImageView ivCameraMute;
    public ImageView ivMicMute;
    public ImageView ivHand;
    public ImageView ivMicState;
    public ImageView ivCamera;
    public ImageView ivFrame;
    public boolean controlsShown;
    /** A sheet (chat, participants, settings) is open over the page. */
    public boolean subPageShown;
    /** The front camera is the one in use. */
    public boolean frontCameraEnabled = true;
    public TextView tvStatus;
    public TextView tvName;
    public TextView tvDuration;
    public TextView tvTime;
    public RelativeLayout presentationLayout;
    public GalleryFragment presenter;
    public boolean autoHide = true;
    /**
     * Null until showStatsPopup builds it over statsItems. notifyStatsAdapter checks for null, but
     * updateNetworkIcon does not.
     */
    private StatsAdapter statsAdapter;
    public static int MODE_NONE;
    public static int MODE_GALLERY = 1;
    public static int MODE_SPEAKER = 2;
    public int currentMode = MODE_NONE;
    public String lastPage = "";
    public String lastLayoutType = "";
    public String lastDisplay = "";
    public String lastClayout = "";
    public String lastTitle = "";
    public TextView tvChatBadge;
    /**
     * onChatStatusChanged compares values by their remainder mod 4; the starting value 1 has
     * remainder 1.
     */
    public int chatStatus = 1;
    public TextView tvSubtitle;
    public TextView tvTitle;
    public TextView tvTip;
    public String chatScope = "all";
    public String everyoneLabel = "所有人";
    /**
     * When true, the stats task keeps running even with no fragment attached, and switchModel
     * takes its return-to-first-page path.
     */
    public boolean galleryMode = false;
    public boolean autoShow = true;
    public boolean scrollEnabled = false;
    public boolean locked = false;
    public boolean defaultVisible = true;
    /**
     * Stays -1 until setLastSpeakerId is called.
     */
    private long lastSpeakerId = -1;
    /**
     * Rows for the stats popup. The stats task clears and refills this list on every tick, then
     * notifies the adapter that was built over it.
     */
    private List<StatsItemBean> statsItems = new ArrayList<>();
    /**
     * The activity's own map, taken by reference in the constructor. The stats task scans its keys
     * to name the sender of each incoming video stream.
     */
    private Map<String, People> peopleMap = null;
    private Map<String, People> speakerMap = null;
    private SELBEMEXPreferences preferences;
    /**
     * galleryIndex is the page now shown and lastGalleryIndex the page to go back to; the
     * switchModel methods save one into the other.
     */
    public int galleryIndex;
    public int modeIndex = 1;
    public int lastGalleryIndex;
    public boolean micStateFlag;
    public boolean localMuted;
    public boolean honorDevice;
    /**
     * Rises by at most one per stats tick, on ticks where an outgoing video stat reports
     * resolution "0x0". Nothing here lowers it, so once it reaches 5 it stays there.
     */
    public int encoderStallCount;
    /**
     * When true, showControls and hideControls leave sideBar's visibility and animation alone.
     */
    public boolean hideDuringShare;
    public boolean recording;
    /**
     * Both handlers run on the main looper. mainHandler carries dimTask; uiHandler carries the
     * auto-hide, mic-level and auto-mute posts. release() clears both.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * The auto-hide TimerTask fires on the Timer's own thread, so it posts this runnable to
     * uiHandler and hideControls touches views only on the main thread.
     */
    Runnable hideControlsTask = () -> hideControlsNow();
    
    /**
     * Fades the mic icon to 60% opacity. hideControls and applyMuteLock set the icon back to full
     * opacity and post this 2 seconds later.
     */
    public Runnable dimTask = new Runnable() {
        @Override
        public void run() {
            ivMicIcon.setAlpha(0.6f);
        }
    };
    
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the controller.
     * The stats task runs there and touches views, so the controller must be built on the main
     * thread.
     */
    private Handler statsHandler = new Handler();
    /**
     * Posted by startStats, this runs every 5 seconds. It rebuilds statsItems from
     * sdk.getMediaStatistics() with one row for the first outgoing audio stat, one for the first
     * incoming audio stat, and one for every video and presentation stat. It then feeds the
     * downgrade counters and updates the network icon. It reposts itself on every path, including
     * after an exception, so only stopStats or release ends the loop.
     */
    Runnable statsTask = new Runnable() {
        @Override
        public void run() {
            // Any exception thrown during the tick is logged and the adapter is notified, and
            // execution falls through to the repost below.
            try {
                LogUtils.debug(logTag + "run: clear");
                // The list is cleared before fetching, so a tick that fails partway shows a
                // partial or empty table rather than the previous rows.
                statsItems.clear();
                List<MediaStats> stats = sdk.getMediaStatistics();
                // With no fragment attached and gallery mode off, the tick only publishes the
                // now-empty list and reposts. It skips quality adaptation and the network icon. A
                // null fragment throws here and lands in the catch.
                if (!contentFragment.isAdded() && !galleryMode) {
                    notifyStatsAdapter();
                    statsHandler.postDelayed(statsTask, 5000);
                    return;
                }

                // Despite its name, this holds the worst loss across outgoing audio and every
                // outgoing video stat. For example, audio out at 0.02 and video out at 0.08 give
                // 0.08, which updateNetworkIcon shows as the normal icon.
                double localAudioLoss = 0.0;
                // Because of the break, only the first matching outgoing audio stat adds a row.
                for (MediaStats stat : stats) {
                    if (stat.getMediaType().equals("audio") && stat.getDirection().equals("out")) {
                        // Takes the stat's loss only when it is positive, so a zero or negative
                        // loss leaves 0.0.
                        localAudioLoss = 0.0 < stat.getFractionLost() ? stat.getFractionLost() : localAudioLoss;
                        StatsItemBean item = new StatsItemBean();
                        item.setTerminal(activity.getString(R.string.own_terminal));
                        item.setChanel(activity.getString(R.string.audio));
                        item.setCodec(stat.getCodec());
                        item.setResolution("--");
                        item.setFrameRate("--");
                        item.setBitRate(stat.getBitrate() + "");
                        item.setJitter(stat.getJitter() + "ms");
                        item.setPacketsLost(String.valueOf(stat.getPacketsLost()));
                        item.setFractionLost(stat.getFractionLost());
                        statsItems.add(item);
                        break;
                    }
                }
                // As above, the break limits incoming audio to a single row from the first match.
                for (MediaStats stat : stats) {
                    if (stat.getMediaType().equals("audio") && stat.getDirection().equals("in")) {
                        StatsItemBean item = new StatsItemBean();
                        item.setTerminal(activity.getString(R.string.other_terminal));
                        item.setChanel(activity.getString(R.string.audio_incoming));
                        item.setCodec(stat.getCodec());
                        item.setResolution("--");
                        item.setFrameRate("--");
                        item.setBitRate(stat.getBitrate() + "");
                        item.setJitter(stat.getJitter() + "ms");
                        item.setPacketsLost(String.valueOf(stat.getPacketsLost()));
                        item.setFractionLost(stat.getFractionLost());
                        statsItems.add(item);
                        break;
                    }
                }
                boolean isMultiCodecEnabled = false;
                // Sums loss over all outgoing video stats. Two streams at 0.02 and 0.03 pass 0.05
                // to the fragment below.
                double video_loss = 0.0;
                for (MediaStats stat : stats) {
                    if (stat.getMediaType().equals("video") && stat.getDirection().equals("out")) {
                        StatsItemBean item = new StatsItemBean();
                        // Keeps the running maximum, so video loss can raise the value sent to
                        // updateNetworkIcon above the audio loss.
                        localAudioLoss = localAudioLoss < stat.getFractionLost() ? stat.getFractionLost() : localAudioLoss;
                        item.setTerminal(activity.getString(R.string.own_terminal));
                        item.setChanel(activity.getString(R.string.video_outgoing));
                        item.setCodec(stat.getCodec());
                        item.setResolution(stat.getResolution());
                        item.setFrameRate("" + stat.getFrameRate());
                        item.setBitRate("" + stat.getBitrate());
                        item.setJitter(stat.getJitter() + "ms");
                        item.setPacketsLost(String.valueOf(stat.getPacketsLost()));
                        item.setFractionLost(stat.getFractionLost());
                        video_loss += stat.getFractionLost();
                        if (item.getResolution().equals("0x0")) {
                            isMultiCodecEnabled = true;
                        }
                        statsItems.add(item);
                        // At level 0 the counter moves both ways: up on loss above 3%, otherwise
                        // down by one but not below zero. At levels 1 and 2 it only rises, on loss
                        // above 5%, and reduceVideoQualityFurther zeroes it every 25 seconds.
                        // Example: two ticks in a row at 4% loss at level 0 bring it to 2, and
                        // reduceVideoQuality then drops to level 1.
                        if (videoLevel == 0) {
                            if (item.getFractionLost() > 0.03) {
                                badLossCount++;
                            } else if (badLossCount != 0) {
                                badLossCount--;
                            }
                        } else {
                            if (item.getFractionLost() > 0.05) {
                                badLossCount++;
                            }
                        }
                        // Called for each outgoing video stat; it acts only at level 0, once
                        // badLossCount reaches 2.
                        reduceVideoQuality();
                        // restoreVideoQuality steps up only when goodLossCount / 2 > 8, which
                        // means at least 18 counted sub-1% samples since the counter was last
                        // reset.
                        if (item.getFractionLost() < 0.01) {
                            goodLossCount++;
                        }
                    }
                }
                // Counts at most once per tick, however many outgoing video stats reported "0x0".
                if (isMultiCodecEnabled) {
                    encoderStallCount++;
                    LogUtils.debug("encoder_listenercount: " + encoderStallCount);
                }
                // The listener is run on the main looper and then nulled there, so it is reached
                // only while it is still non-null.
                if (encoderStallCount >= 5 && finishListener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            finishListener.onFinish();
                            finishListener = null;
                        }
                    });
                }
                // The summed outgoing video loss goes to whichever of the two fragment types is
                // showing. Any other fragment type gets nothing.
                if (contentFragment instanceof MediaShiTongFragment) {
                    ((MediaShiTongFragment) contentFragment).refreshLocalStats(video_loss, "");
                } else if (contentFragment instanceof JoinMeetFragment) {
                    ((JoinMeetFragment) contentFragment).refreshLocalStats(video_loss, "");
                }

                for (MediaStats stat : stats) {
                    if (stat.getMediaType().equals("video") && stat.getDirection().equals("in")) {
                        StatsItemBean item = new StatsItemBean();
                        // A linear scan over the keys. If no key equals the stream's uuid, the
                        // row's terminal stays unset, and a null peopleMap throws into the catch.
                        for (String userId : peopleMap.keySet()) {
                            if (stat.getUuid().equals(userId)) {
                                item.setTerminal(peopleMap.get(userId).getName());
                            }
                        }
                        item.setChanel(activity.getString(R.string.video_incoming));
                        item.setCodec(stat.getCodec());
                        item.setResolution(stat.getResolution());
                        item.setFrameRate("" + stat.getFrameRate());
                        item.setBitRate("" + stat.getBitrate());
                        item.setJitter(stat.getJitter() + "ms");
                        item.setPacketsLost(String.valueOf(stat.getPacketsLost()));
                        item.setFractionLost(stat.getFractionLost());
                        statsItems.add(item);

                        // Each incoming video stat is also passed whole to the showing fragment,
                        // in the same order as the rows.
                        if (contentFragment instanceof MediaShiTongFragment) {
                            ((MediaShiTongFragment) contentFragment).refreshOtherStats(stat);
                        } else if (contentFragment instanceof JoinMeetFragment) {
                            ((JoinMeetFragment) contentFragment).refreshOtherStats(stat);
                        }
                    }
                }
                // Unlike audio there is no break, so every presentation stat in each direction
                // adds its own row. Both directions are labelled with the own-terminal string.
                for (MediaStats stat : stats) {
                    if ("presentation".equals(stat.getMediaType()) && "out".equals(stat.getDirection())) {
                        StatsItemBean item = new StatsItemBean();
                        item.setTerminal(activity.getString(R.string.own_terminal));
                        item.setChanel(activity.getString(R.string.video_presentation_outgoing));
                        item.setCodec(stat.getCodec());
                        item.setResolution(stat.getResolution());
                        item.setFrameRate("" + stat.getFrameRate());
                        item.setBitRate("" + stat.getBitrate());
                        item.setJitter(stat.getJitter() + "ms");
                        item.setPacketsLost(String.valueOf(stat.getPacketsLost()));
                        item.setFractionLost(stat.getFractionLost());
                        statsItems.add(item);
                    }
                }
                for (MediaStats stat : stats) {
                    if ("presentation".equals(stat.getMediaType()) && "in".equals(stat.getDirection())) {
                        StatsItemBean item = new StatsItemBean();
                        item.setTerminal(activity.getString(R.string.own_terminal));
                        item.setChanel(activity.getString(R.string.video_presentation_incoming));
                        item.setCodec(stat.getCodec());
                        item.setResolution(stat.getResolution());
                        item.setFrameRate("" + stat.getFrameRate());
                        item.setBitRate("" + stat.getBitrate());
                        item.setJitter(stat.getJitter() + "ms");
                        item.setPacketsLost(String.valueOf(stat.getPacketsLost()));
                        item.setFractionLost(stat.getFractionLost());
                        statsItems.add(item);
                    }
                }
                // Also notifies statsAdapter. If the popup has not been built yet, the resulting
                // exception is caught by this task's catch.
                updateNetworkIcon(localAudioLoss);
            } catch (Exception e) {
                LogUtils.debug(logTag + "catch: " + e.getMessage());
                e.printStackTrace();
                notifyStatsAdapter();
            }
            // The repost sits outside the try, so a failing tick still schedules the next one.
            statsHandler.postDelayed(statsTask, 5000);
        }
    };

    /**
     * First downgrade, from level 0 to level 1. It fires when badLossCount reaches 2 (integer
     * division 2 / 2 = 1) while the activity and fragment are live. It applies 360x640 in portrait
     * or 640x360 in landscape with 20, 20 and 512, resets both counters, arms downgradeTask for 25
     * seconds and re-arms upgradeTask for 50 seconds.
     */
    private void reduceVideoQuality() {
        if (ZJConferenceActivity.isActivityAlive() && contentFragment.isAdded()
                && badLossCount / 2 >= 1 && videoLevel == 0) {
            videoLevel = 1;
            applyBigVideoParams(activity.isPortrait() ? 360 : 640, activity.isPortrait() ? 640 : 360, 20, 20, 512);
            badLossCount = 0;
            downgradeHandler.postDelayed(downgradeTask, 25000L);
            // The pending upgrade is removed before the new one is posted, so only one upgradeTask
            // is queued.
            upgradeHandler.removeCallbacks(upgradeTask);
            goodLossCount = 0;
            upgradeHandler.postDelayed(upgradeTask, 50000L);
        }
    }

    /**
     * Prefix for the debug log lines of the stats and quality-adjustment code.
     */
    private String logTag = "down_up";
    public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);
    /**
     * Keeps at most one voice query in flight. requestVoiceStats sets it and handleVoiceStats
     * clears it, so if the SDK never calls back, every later request is skipped.
     */
    boolean voiceQueryPending = false;
    public Runnable howlingCheck = this::requestHowlingStats;
    public Runnable voiceCheck = this::requestVoiceStats;
    Handler honorHandler = new Handler(Looper.getMainLooper());
    private SELBEMEX sdk;
    private ZJConferenceActivity activity;

    /**
     * The two maps are the activity's own instances, assigned by reference, so later changes the
     * activity makes to them are seen here.
     */
    public ConferenceViewController(SELBEMEX sdk, ZJConferenceActivity activity) {
        this.sdk = sdk;
        this.activity = activity;
        this.speakerMap = activity.showPeoples;
        this.peopleMap = activity.peopleMap;
        this.preferences = new SELBEMEXPreferences(activity);
    }

    /**
     * Called at the end of sendHonorBitmap, so honorCheckTask re-arms itself every 7 seconds until
     * a guard returns early or resetHonorParams or release removes it.
     */
    private void scheduleHonorCheck() {
        honorHandler.postDelayed(honorCheckTask, 7000);
    }


    /**
     * The clicked view is ignored; the method exists to serve as the close button's click
     * listener.
     */
    private void closeStatsPopup(View view) {
        statsPopup.dismiss();
    }

    /**
     * The null check covers stats ticks that run before showStatsPopup has created the adapter.
     */
    private void notifyStatsAdapter() {
        if (statsAdapter != null) {
            statsAdapter.notifyDataSetChanged();
        }
    }

    private void hideControlsNow() {
        hideControls();
    }


    /**
     * Reads "HowlingLikelihood" from the first map in the SDK result. A value that does not parse
     * counts as 0. A value above 5 while audioMuted is false posts a MuteToggleTask to the main
     * thread; for example "7.5" triggers it and "5" does not. An empty array does nothing.
     */
    private void handleHowlingStats(Object[] presentationStats) {
        if(presentationStats.length > 0) {
            Map map = (Map)presentationStats[0];
            if (map != null&&map.get("HowlingLikelihood")!=null) {
                String value = String.valueOf(map.get("HowlingLikelihood"));
                double doubleValue = 0;
                // A parse failure is swallowed and leaves 0, which never triggers the mute.
                try{
                    doubleValue = Double.valueOf(value);
                }catch (Exception e){

                }

                LogUtils.debug("whistleSamplesHowlingLikelihood : " + map.get("HowlingLikelihood") + audioMuted + doubleValue);
                if(!audioMuted && doubleValue > 5){
                    uiHandler.post(new MuteToggleTask(this));
                }
            }
        }
    }

    //检测啸叫
    private void requestHowlingStats() {
        // The query is asynchronous; the callback passes the result to handleHowlingStats.
        sdk.getAudioStatistics(stats -> handleHowlingStats(stats));

    }

    /**
     * Needs both "RTPAudioLevel" and "VoiceDetected" in the first map. The level is parsed as an
     * integer and negated before it is posted, so "30" becomes -30, which updateMicLevelIcon maps
     * to icon 6. A non-integer only prints a stack trace.
     */
    private void handleVoiceStats(Object[] audioStats) {
        if(audioStats.length > 0){
            Map map = (Map)audioStats[0];
            if (map != null && map.get("RTPAudioLevel") != null && map.get("VoiceDetected") != null) {
                String audioLevel = map.get("RTPAudioLevel").toString();
                String voiceDetected = map.get("VoiceDetected").toString();
                boolean detected = "true".equals(voiceDetected);

                try {
                    int audioLeve = Integer.parseInt(audioLevel);
                    postMicLevel(-audioLeve, detected);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Cleared on every path, including an empty result, so the next requestVoiceStats can
        // query again.
        voiceQueryPending = false;
    }

    //检测是否正常说话
    private void requestVoiceStats() {
        // Returns at once while an earlier query is still unanswered.
        if(voiceQueryPending){
            return;
        }
        voiceQueryPending = true;
        sdk.getAudioStatistics(stats -> handleVoiceStats(stats));
    }

    //荣耀相关的检测
    Runnable honorCheckTask = () -> sendHonorBitmap();
    /**
     * Starts at 1920x1080 with offsets -16 and -9. Each send adds the offsets and then negates
     * them, so sent sizes alternate 1904x1071, 1920x1080, 1904x1071, and so on. resetHonorParams
     * restores these starting values.
     */
    int honorDx = -16;
    int honorDy = -9;
    int honorWidth = 1920;
    int honorHeight = 1080;

    /**
     * Captures presentationLayout as a bitmap, resizes it to the next alternating size and sends
     * it as a presentation frame. If the platform check fails or the capture is null, it returns
     * before rescheduling, which ends the 7-second loop.
     */
    private void sendHonorBitmap() {
        Bitmap bitmap = BitmapUtil.createBitmapFromView(presentationLayout);
        if(!RTCManager.isIsShitongPlatform()){
            return;
        }
        if (bitmap == null) {
            return;
        }
        honorWidth += honorDx;
        honorHeight += honorDy;
        bitmap = BitmapUtils.formatBitmap(bitmap, honorWidth, honorHeight);
        // Flip the offsets so the size alternates between sends
        honorDx *= -1;
        honorDy *= -1;
        LogUtils.debug("checkoutHonor: " + bitmap.getWidth() + " " + bitmap.getHeight());
        sdk.sendPresentationBitmap(bitmap, true);
        scheduleHonorCheck();
    }

    /**
     * Does nothing while ivHand is visible or audio is marked muted. Otherwise it maps the level
     * onto ten icons in 6-unit bands: below -60 gives icon 0, [-60,-54) gives icon 1, and so on up
     * to -12 or above for icon 9. The same image goes to both mic views.
     */
    private void updateMicLevelIcon(int audioLeve) {
        if (ivHand.getVisibility() == View.VISIBLE) {
            return;
        }

        if (!audioMuted) {
            if (audioLeve < -60) {
                ivMicIcon.setImageResource(R.drawable.xmhy_voice_icon0);
                ivMicMute.setImageResource(R.drawable.xmhy_voice_icon0);
            } else if (audioLeve >= -60 && audioLeve < -54) {
                ivMicIcon.setImageResource(R.drawable.xmhy_voice_icon1);
                ivMicMute.setImageResource(R.drawable.xmhy_voice_icon1);
            } else if (audioLeve >= -54 && audioLeve < -48) {
                ivMicIcon.setImageResource(R.drawable.xmhy_voice_icon2);
                ivMicMute.setImageResource(R.drawable.xmhy_voice_icon2);
            } else if (audioLeve >= -48 && audioLeve < -42) {
                ivMicIcon.setImageResource(R.drawable.xmhy_voice_icon3);
                ivMicMute.setImageResource(R.drawable.xmhy_voice_icon3);
            } else if (audioLeve >= -42 && audioLeve < -36) {
                ivMicIcon.setImageResource(R.drawable.xmhy_voice_icon4);
                ivMicMute.setImageResource(R.drawable.xmhy_voice_icon4);
            } else if (audioLeve >= -36 && audioLeve < -30) {
                ivMicIcon.setImageResource(R.drawable.xmhy_voice_icon5);
                ivMicMute.setImageResource(R.drawable.xmhy_voice_icon5);
            } else if (audioLeve >= -30 && audioLeve < -24) {
                ivMicIcon.setImageResource(R.drawable.xmhy_voice_icon6);
                ivMicMute.setImageResource(R.drawable.xmhy_voice_icon6);
            } else if (audioLeve >= -24 && audioLeve < -18) {
                ivMicIcon.setImageResource(R.drawable.xmhy_voice_icon7);
                ivMicMute.setImageResource(R.drawable.xmhy_voice_icon7);
            } else if (audioLeve >= -18 && audioLeve < -12) {
                ivMicIcon.setImageResource(R.drawable.xmhy_voice_icon8);
                ivMicMute.setImageResource(R.drawable.xmhy_voice_icon8);
            } else if (audioLeve >= -12) {
                ivMicIcon.setImageResource(R.drawable.xmhy_voice_icon9);
                ivMicMute.setImageResource(R.drawable.xmhy_voice_icon9);
            }
        }
    }

    /**
     * The SDK callback thread is not specified here, so the icon update is posted to the main
     * thread.
     */
    private void postMicLevel(int audioLeve, boolean detected) {
        uiHandler.post(() -> updateMicLevelIcon(audioLeve));
    }

    //1档
    private int videoLevel = 0;

    /**
     * Logs the size and passes all five values unchanged to the SDK.
     */
    private void applyBigVideoParams(int w, int h, int f, int cf, int mb) {
        LogUtils.debug("bigVideoParameterssetBigVideoParameters: width: " + w + " height: " + h);
        sdk.changeBigVideoParameters(w, h, f, cf, mb);
    }


    /**
     * Main-looper handler that carries downgradeTask.
     */
    public Handler downgradeHandler = new Handler(Looper.getMainLooper());
    public int goodLossCount = 0;
    private int badLossCount = 0;

    /**
     * Run by upgradeTask. When goodLossCount / 2 > 8 it steps up one level: from 2 to 1 with the
     * 512 settings, or from 1 to 0 with portrait 360x640 or a landscape size that depends on the
     * session quality setting. Going to 0 also cancels the pending downgrade. While the activity
     * and fragment are live it always re-arms itself at 20 seconds and resets goodLossCount;
     * otherwise the upgrade loop stops.
     */
    private void restoreVideoQuality() {
        if (ZJConferenceActivity.isActivityAlive() && contentFragment.isAdded()) {
            if (goodLossCount / 2 > 8) {
                int i = videoLevel;
                if (i == 2) {
                    LogUtils.debug(this.logTag + "upLevel: 调整为2档");
                    videoLevel = 1;
                    badLossCount = 0;
                    applyBigVideoParams(activity.isPortrait() ? 360 : 640, activity.isPortrait() ? 640 : 360, 20, 20, 512);
                } else if (i == 1) {
                    videoLevel = 0;
                    LogUtils.debug(this.logTag + "upLevel: 调整为1档");
                    LogUtils.debug("refreshVideoWidthup: " + this.activity.isPortrait());
                    if (this.activity.isPortrait()) {
                        applyBigVideoParams(360, 640, 25, 30, 1024);
                    } else {
                        String cate = UserSession.getInstance().getVideoQuality();
                        // Either of the two quality labels selects 1280x720 at 1500; any other
                        // value, including null, gets 960x540 at 1024.
                        if("UHD".equals(cate) || "超清".equals(cate)){
                            applyBigVideoParams(1280, 720, 25, 30, 1500);
                        } else{
                            applyBigVideoParams(960, 540, 25, 30, 1024);
                        }
                    }

                    badLossCount = 0;
                    downgradeHandler.removeCallbacks(downgradeTask);
                }
            }
            upgradeHandler.postDelayed(upgradeTask, 20000L);
            goodLossCount = 0;
        }
    }

    /**
     * Run by downgradeTask. With badLossCount / 2 >= 3 (6 or more) and the camera not muted, level
     * 1 drops to level 2 with a toast and 15, 15 and 400. Level 2 only shows a toast and re-arms
     * the upgrade. In every live case it zeroes badLossCount and re-arms itself at 25 seconds, so
     * it keeps polling until the activity or fragment check fails, or until restoreVideoQuality's
     * step to level 0 removes it.
     */
    private void reduceVideoQualityFurther() {
        if (ZJConferenceActivity.isActivityAlive() && contentFragment.isAdded()) {
            if (badLossCount / 2 >= 3 && videoLevel == 1
                    && ivCameraMute != null && !ivCameraMute.isSelected()) {
                videoLevel = 2;
                LogUtils.debug(logTag + "downLevel: 调整为3档");
                activity.showToast(activity.getString(R.string.down_video_resolution_3));
                applyBigVideoParams(activity.isPortrait() ? 360 : 640, activity.isPortrait() ? 640 : 360, 15, 15, 400);
                upgradeHandler.removeCallbacks(upgradeTask);
                upgradeHandler.postDelayed(upgradeTask, 50000);
                goodLossCount = 0;
            }else if (badLossCount / 2 >= 3 && videoLevel == 2
                    && !ivCameraMute.isSelected()){
                activity.showToast(activity.getString(R.string.down_video_resolution_2));
                upgradeHandler.removeCallbacks(upgradeTask);
                upgradeHandler.postDelayed(upgradeTask, 50000);
                goodLossCount = 0;
            }
            badLossCount = 0;
            downgradeHandler.postDelayed(downgradeTask, 25000);
        }
    }

    public long getLastSeenTime() {
        return this.lastSeenTime;
    }

    public long getLastSpeakTime() {
        return this.lastSpeakTime;
    }

    public long getLastSpeakerId() {
        return this.lastSpeakerId;
    }

    /**
     * Acts only when not already on page 0. It returns the pager to the first page, forgets the
     * saved page and sends the same clayout override as the gallery path of switchModel.
     */
    public void resetGalleryPage() {
        if (this.galleryIndex != 0) {
            int firstPage = 0;
            this.lastGalleryIndex = firstPage;
            this.galleryIndex = firstPage;
            this.activity.viewPager.setCurrentItem(firstPage);
            sdk.overrideClayout(false, "1:5", null, false, false);
        }
    }

    /**
     * Hides the bars: it sets the flag, builds the exit animations on first use, animates the bars
     * out and marks them invisible, collapses thumbnailBar and shows the mic icon at full opacity.
     * It also cancels the auto-hide timer, since there is nothing left to hide.
     */
    public void hideControls() {
        controlsShown = false;
        ZJConferenceActivity.getInstance().updateFloatButtonLayout();
        if (hideSlideAnim == null) {
            hideSlideAnim = new TranslateAnimation(0, 0, 0, -DisplayUtils.scaleDimen(activity, 50));
            hideSlideAnim.setDuration(250);
            hideFadeAnim = (TranslateAnimation) AnimationUtils.loadAnimation(activity, R.anim.slide_down_out);
        }
        if (hideAlphaAnim == null) {
            hideAlphaAnim = (TranslateAnimation) AnimationUtils.loadAnimation(activity, R.anim.micbutton_dismiss_anim);
        }

        // The animations start before the views are made invisible. A parent still draws a child
        // that has an animation attached, so the exit animation remains visible.
        controlsLayout.startAnimation(hideSlideAnim);
        topBar.startAnimation(hideFadeAnim);
        if (!hideDuringShare) {
            sideBar.startAnimation(hideFadeAnim);
        }
        ivMicIcon.setVisibility(View.VISIBLE);
        ivMicIcon.startAnimation(hideAlphaAnim);
        ivMicIcon.setAlpha(1f);
        // dimTask fades the icon 2 seconds after it was set back to full opacity above.
        mainHandler.postDelayed(dimTask, 2000);

        controlsLayout.setVisibility(View.INVISIBLE);
        topBar.setVisibility(View.INVISIBLE);
        if (!hideDuringShare) {
            sideBar.setVisibility(View.INVISIBLE);
        }
        thumbnailBar.setVisibility(View.GONE);
        cancelHideTimers();
    }


    /**
     * Each call inflates a new popup and a new adapter over statsItems, replacing the earlier
     * ones. The popup is not displayed until showStatsWindow.
     */
    public void showStatsPopup() {
        View layout = activity.getLayoutInflater().inflate(R.layout.popup_stats, null);
        statsPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        statsPopup.setOutsideTouchable(false);
        ImageView close = layout.findViewById(R.id.iv_close);
        TextView feature = layout.findViewById(R.id.tv_audio_low_latency);
        TextView pro = layout.findViewById(R.id.tv_audio_pro);
        ListView list = layout.findViewById(R.id.lv_stats);
        // The header is added before setAdapter, which older ListView versions require.
        list.addHeaderView(activity.getLayoutInflater().inflate(R.layout.status_head_layout, null));

        close.setOnClickListener(v -> closeStatsPopup(v));
        // The two rows report support for low-latency and pro audio, using the SDK's own supported
        // and unsupported strings.
        feature.setText(SystemUtil.hasLowLatencyFeature(activity) ? com.selbemex.R.string.stats_supported : com.selbemex.R.string.stats_unsupported);
        pro.setText(SystemUtil.hasProFeature(activity) ? com.selbemex.R.string.stats_supported : com.selbemex.R.string.stats_unsupported);
        statsAdapter = new StatsAdapter(activity, statsItems, false);
        list.setAdapter(statsAdapter);
    }


    /**
     * ivHand's selected state decides the direction. Lowering the hand clears it for the
     * activity's currentUuid; raising it calls raiseHand. ivMicIcon's selection follows ivHand in
     * both cases.
     */
    public void toggleHandRaise() {
        if (ivHand.isSelected()) {
            ivMicIcon.setSelected(false);
            ivHand.setSelected(false);
            sdk.clearHand(ZJConferenceActivity.getInstance().currentUuid);
        } else {
            sdk.raiseHand();
            ivHand.setSelected(true);
            ivMicIcon.setSelected(true);
        }
    }

    /**
     * Forces the mic off when audio permission is missing or the mute-on-join flag is set, and
     * does the same for the camera. It only switches things off and never re-enables them.
     */
    public void applyMuteLock() {
        if (!ZJConferenceActivity.audioPermissionGranted || ZJConferenceActivity.muteAudioOnJoin) {
            ivMicMute.setSelected(true);
            ivMicMute.setImageResource(R.drawable.xmhy_voice_icon_mute);
            sdk.setAudioEnable(false);
            if (ivMicIcon != null) {
                ivMicIcon.setImageResource(R.drawable.xmhy_voice_icon_mute);
                ivMicIcon.setAlpha(1f);
                // The pending dim is removed before the new one is posted, so only one fade is
                // queued.
                mainHandler.removeCallbacks(dimTask);
                mainHandler.postDelayed(dimTask, 2000);
            }
            audioMuted = true;
        }

        if (!ZJConferenceActivity.cameraPermissionGranted || ZJConferenceActivity.muteVideoOnJoin) {
            ivCameraMute.setSelected(true);
            sdk.setVideoEnable(false, true);
            videoMuted = true;
        }
    }

    /**
     * Shows the count of unread chats, or hides the badge at zero. It returns early when the badge
     * view has not been bound.
     */
    public void updateChatBadge() {
        if (tvChatBadge == null) {
            return;
        }

        int count = countNewChats();
        if (count > 0) {
            tvChatBadge.setVisibility(View.VISIBLE);
            tvChatBadge.setText(String.valueOf(count));
        } else {
            tvChatBadge.setVisibility(View.GONE);
        }
    }


    /**
     * Loss bands: under 0.05 is great, 0.05 to 0.10 normal, up to 0.15 bad, up to 0.20 poor and up
     * to 0.40 very bad. Anything else, including values above 0.40 and NaN, where every comparison
     * is false, shows unavailable.
     */
    public void updateNetworkIcon(double packetLostRate) {
        if (packetLostRate < 0.05) {
            this.ivNetwork.setImageResource(R.drawable.xmhy_wifi_quality_great);
        } else if (packetLostRate >= 0.05 && packetLostRate <= 0.1) {
            this.ivNetwork.setImageResource(R.drawable.xmhy_wifi_quality_normal);
        } else if (packetLostRate > 0.1 && packetLostRate <= 0.15) {
            this.ivNetwork.setImageResource(R.drawable.xmhy_wifi_quality_bad);
        } else if (packetLostRate > 0.15 && packetLostRate <= 0.2) {
            this.ivNetwork.setImageResource(R.drawable.xmhy_wifi_quality_poor);
        } else  if (packetLostRate > 0.2 && packetLostRate <= 0.4) {
            this.ivNetwork.setImageResource(R.drawable.xmhy_wifi_quality_verybad);
        } else {
            this.ivNetwork.setImageResource(R.drawable.xmhy_wifi_quality_unavailable);
        }

        LogUtils.debug(this.logTag + "run: notify");
        // Called without a null check, so showStatsPopup must have built the adapter first.
        this.statsAdapter.notifyDataSetChanged();
    }

    /**
     * Increments first and then formats. For example, 3725 seconds gives 01:02:05, and hours are
     * not capped, so past 99 they take more digits. The fixed locale keeps the output independent
     * of the device locale.
     */
    public void updateElapsedTime() {
        this.elapsedSeconds++;
        int hours = this.elapsedSeconds / 3600;
        int minutes = this.elapsedSeconds % 3600 / 60;
        int seconds = this.elapsedSeconds % 60;
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        this.tvDuration.setText(time);
    }


    /**
     * Reapplies the current videoLevel's parameters for the activity's present orientation.
     * Portrait always uses 360x640 and landscape levels 1 and 2 use 640x360; landscape level 0
     * follows the session quality setting. A level outside 0 to 2 applies nothing.
     */
    public void updateVideoParams() {
        if (activity.isPortrait()) {
            int i = 25;
            int format = 30;
            int bitrate = 1024;
            if (this.videoLevel == 0) {
                applyBigVideoParams(360, 640, 25, 30, 1024);
                return;
            } else if (this.videoLevel == 1) {
                i = 20;
                format = 20;
                bitrate = 512;
            }else if (this.videoLevel == 2) {
                i = 15;
                format = 15;
                bitrate = 400;
            } else {
                return;
            }
            applyBigVideoParams(360, 640, i, format, bitrate);
            return;
        }

        if (this.videoLevel == 0) {
            String cate = UserSession.getInstance().getVideoQuality();
            if("UHD".equals(cate) || "超清".equals(cate)){
                applyBigVideoParams(1280, 720, 25, 30, 1500);
            } else{
                applyBigVideoParams(960, 540, 25, 30, 1024);
            }
        } else {
            int i = 25;
            int format = 30;
            int bitrate = 1024;
            if (this.videoLevel == 1) {
                i = 20;
                format = 20;
                bitrate = 512;
            }else if (this.videoLevel == 2) {
                i = 15;
                format = 15;
                bitrate = 400;
            } else {
                return;
            }
            applyBigVideoParams(640, 360, i, format, bitrate);
        }
    }

    public void setMuteListener(MuteListener listener) {
        this.muteListener = listener;
    }


    /**
     * Both references are nulled so the next showControls builds a new Timer and task.
     */
    public void cancelHideTimers() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
    }

    /**
     * Marks every chat message as read; does nothing once the activity is no longer alive.
     */
    public void clearNewChatFlags() {
        if (ZJConferenceActivity.isActivityAlive()) {
            List<ChatModule> list = ZJConferenceActivity.getInstance().chatMessages;
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setNew(false);
            }
        }
    }


    /**
     * Stores every new value, but only a change in remainder mod 4 counts. For example, going from
     * 1 to 5 keeps remainder 1 and adds nothing, while going from 1 to 4 (remainder 0) does. A set
     * listener takes over and no local message is added. Otherwise only remainders 0 and 1 add a
     * type-2 system message.
     */
    public void onChatStatusChanged(int state) {
        if (this.chatStatus != state) {
            int mod1 = this.chatStatus % 4;
            int mod2 = state % 4;
            boolean changed = mod1 != mod2;
            this.chatStatus = state;
            if (changed) {
                if (this.chatStatusListener != null) {
                    this.chatStatusListener.onChatStatusChanged(state);
                    return;
                }
                ChatModule msg = new ChatModule();
                if (mod2 == 0) {
                    msg.setChatContent("系统提示: 已开启全体禁言");
                } else if (mod2 == 1) {
                    msg.setChatContent("系统提示：已开启自由发言");
                }
                if (msg.getChatContent() != null) {
                    msg.setType(2);
                    this.activity.chatMessages.add(msg);
                }
            }
        }
    }


    public void setLastSeenTime(long lastSeenTime) {
        this.lastSeenTime = lastSeenTime;
    }

    public void setLastSpeakTime(long lastSpeakTime) {
        this.lastSpeakTime = lastSpeakTime;
    }

    public void setLastSpeakerId(long lastSpeakerId) {
        this.lastSpeakerId = lastSpeakerId;
    }

    /**
     * Must be called before startStats, because the stats and quality tasks dereference this
     * fragment.
     */
    public void setFragment(Fragment fragment) {
        this.contentFragment = fragment;
    }

    /**
     * sendHonorBitmap captures this layout on each send.
     */
    public void setPresentationLayout(RelativeLayout layout) {
        this.presentationLayout = layout;
    }

    public void setFinishListener(FinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * Binding is positional, and several parameter names differ from the fields they fill:
     * micState becomes ivMicMute, cameraState becomes ivCameraMute, micIcon becomes ivRaise,
     * androidHandState becomes ivShare and bottomMicIcon becomes ivMicIcon.
     */
    public void bindIconViews(
            ImageView network, ImageView camera, ImageView statusMic,
            ImageView hand, ImageView micState, ImageView cameraState,
            ImageView micIcon, ImageView androidHandState, ImageView record, ImageView bottomMicIcon,
            ImageView hangup, ImageView more, ImageView chat,
            ImageView settings) {
        this.ivNetwork = network;
        this.ivCamera = camera;
        this.ivMicState = statusMic;
        this.ivHand = hand;
        this.ivMicMute = micState;
        this.ivCameraMute = cameraState;
        this.ivRaise = micIcon;
        this.ivShare = androidHandState;
        this.ivRecord = record;
        this.ivMicIcon = bottomMicIcon;
        this.ivHangup = hangup;
        this.ivMore = more;
        this.ivChat = chat;
        this.ivSettings = settings;
    }

    /**
     * 0 to 0.1 shows level 3, up to 0.2 level 2 and above 0.2 level 1. For example, 0.15 gives
     * level 2. A negative value leaves the icon unchanged.
     */
    public void updateSignalIcon(ImageView signalIcon, double packetLoss) {
        if (packetLoss >= 0.0 && packetLoss <= 0.1) {
            signalIcon.setImageResource(R.drawable.ic_signal_level3);
        } else if (packetLoss > 0.1 && packetLoss <= 0.2) {
            signalIcon.setImageResource(R.drawable.ic_signal_level2);
        } else if (packetLoss > 0.2) {
            signalIcon.setImageResource(R.drawable.ic_signal_level1);
        }
    }

    /**
     * These layouts must be bound before showControls or hideControls, which dereference them.
     */
    public void bindLayouts(
            LinearLayout topBar, RelativeLayout controlsLayout, LinearLayout bottomBar,
            LinearLayout sideBar, LinearLayout thumbnailBar,
            RelativeLayout bottomLayer) {
        this.topBar = topBar;
        this.controlsLayout = controlsLayout;
        this.bottomBar = bottomBar;
        this.sideBar = sideBar;
        this.thumbnailBar = thumbnailBar;
        this.bottomLayer = bottomLayer;
    }

    public void bindTextViews(
            TextView time, TextView duration, TextView name,
            TextView status, TextView tip, TextView chatBadge,
            TextView title, TextView subtitle) {
        this.tvTime = time;
        this.tvDuration = duration;
        this.tvName = name;
        this.tvStatus = status;
        this.tvTip = tip;
        this.tvChatBadge = chatBadge;
        this.tvTitle = title;
        this.tvSubtitle = subtitle;
    }

    /**
     * Only channelId is passed to the SDK; clayoutType is only logged.
     */
    public void setClayoutType(String clayoutType, String channelId) {
        LogUtils.debug(this.logTag + "setClayout: Method = " + clayoutType + " type = " + channelId);
        sdk.updateClayout(channelId);
    }

    /**
     * The bars are animated in only when controlsLayout is currently invisible, so repeated calls
     * just restart the 5-second auto-hide. The mic icon is hidden while the bars are shown.
     */
    public void showControls() {
        controlsShown = true;
        ZJConferenceActivity.getInstance().updateFloatButtonLayout();
        if (showSlideAnim == null) {
            showSlideAnim = new TranslateAnimation(0, 0, -DisplayUtils.scaleDimen(
                    activity, 50), 0);
            showSlideAnim.setDuration(250);
            showFadeAnim = (TranslateAnimation) AnimationUtils.loadAnimation(
                    activity, R.anim.slide_down_in);
        }
        if (showAlphaAnim == null) {
            showAlphaAnim = (TranslateAnimation) AnimationUtils.loadAnimation(
                    activity, R.anim.micbutton_show_anim);
        }
        if (controlsLayout.getVisibility() == View.INVISIBLE) {
            controlsLayout.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);
            if (!hideDuringShare) {
                sideBar.setVisibility(View.VISIBLE);
            }
            topBar.startAnimation(showFadeAnim);
            controlsLayout.startAnimation(showSlideAnim);
            if (!hideDuringShare) {
                sideBar.startAnimation(showFadeAnim);
            }
            ivMicIcon.startAnimation(showAlphaAnim);
            ivMicIcon.setVisibility(View.INVISIBLE);
        }

        // The old timer and task are discarded and new ones are created below, because cancelled
        // ones cannot be scheduled again.
        cancelHideTimers();

        if (hideTimer == null) {
            hideTimer = new Timer();
        }
        if (hideTask == null) {
            hideTask = new TimerTask() {
                @Override
                public void run() {
                    uiHandler.post(hideControlsTask);
                }
            };
        }
        Timer timer = hideTimer;
        if (timer != null) {
            TimerTask timerTask = hideTask;
            if (timerTask != null) {
                timer.schedule(timerTask, 5000);
            }
        }
    }


    /**
     * statsPopup must already exist from showStatsPopup; the popup is centred over the activity's
     * viewPager.
     */
    public void showStatsWindow() {
        statsPopup.showAtLocation(activity.viewPager, Gravity.CENTER, 0, 0);
    }

    /**
     * The first tick runs after 5 seconds. Each call starts another self-reposting chain, and
     * stopStats removes every pending post of statsTask.
     */
    public void startStats() {
        statsHandler.postDelayed(statsTask, 5000);
    }

    public void stopStats() {
        LogUtils.debug(this.logTag + "stopGetStats: ");
        statsHandler.removeCallbacks(statsTask);
    }

    /**
     * Removes any pending send and restores the starting size and offsets, so the next loop sends
     * 1904x1071 first.
     */
    public void resetHonorParams() {
        honorHandler.removeCallbacks(honorCheckTask);
        this.honorWidth = 1920;
        this.honorHeight = 1080;
        this.honorDx = -16;
        this.honorDy = -9;
    }

    /**
     * In gallery mode it saves the current page, jumps to page 0, blocks swiping and sends the
     * clayout override. Otherwise it returns to the saved page, but only if that page differs and
     * scrolling is enabled and not locked. Example: page 2 in gallery mode saves 2 and shows page
     * 0; later, with gallery mode off and scrolling allowed, it returns to page 2.
     */
    public void switchModel(){
        if (galleryMode) {
            presenter = null;
            lastGalleryIndex = galleryIndex;
            galleryIndex = 0;
            activity.viewPager.setCurrentItem(0);
            activity.viewPager.setCanScrollble(false);
            LogUtils.debug("GalleryFragmentswitchModel: " + presenter);
            sdk.overrideClayout(false, "1:5", null, false, false);
            return;
        }
        if (galleryIndex != lastGalleryIndex) {
            if (!scrollEnabled || locked) {
                return;
            }
            galleryIndex = lastGalleryIndex;
            activity.viewPager.setCanScrollble(true);
            activity.viewPager.setCurrentItem(galleryIndex);
        }
    }

    /**
     * Same as switchModel, except that the gallery path blocks swiping only when scrollable is
     * true.
     */
    public void switchModelKeepScroll(boolean scrollable){
        if (galleryMode) {
            presenter = null;
            lastGalleryIndex = galleryIndex;
            galleryIndex = 0;
            activity.viewPager.setCurrentItem(0);
            LogUtils.debug("GalleryFragmentswitchModel: " + presenter);
            if(scrollable) {
                activity.viewPager.setCanScrollble(false);
            }
            sdk.overrideClayout(false, "1:5", null, false, false);
            return;
        }

        if (galleryIndex != lastGalleryIndex) {
            if (!scrollEnabled || locked) {
                return;
            }
            galleryIndex = lastGalleryIndex;
            activity.viewPager.setCanScrollble(true);
            activity.viewPager.setCurrentItem(galleryIndex);
        }
    }

    /**
     * Unlike switchModel, this runs unconditionally and also forgets the saved page.
     */
    public void resetToGallery() {
        presenter = null;
        lastGalleryIndex = 0;
        galleryIndex = 0;
        activity.viewPager.setCurrentItem(0);
        sdk.overrideClayout(false, "1:5", null, false, false);
    }


    public void clearMuteListener() {
        this.muteListener = null;
    }

    /**
     * Returns 0 when the activity is no longer alive.
     */
    public int countNewChats() {
        int count = 0;
        if (ZJConferenceActivity.isActivityAlive()) {
            List<ChatModule> list = ZJConferenceActivity.getInstance().chatMessages;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isNew()) {
                    count++;
                }
            }
        }
        return count;
    }


    public void clearChatStatusListener() {
        this.chatStatusListener = null;
    }

    /**
     * Starts the 7-second bitmap loop only when Build.BRAND contains the literal checked here.
     */
    public void scheduleHonorCheckIfNeeded(){
        if (Build.BRAND.contains("HONOR")) {
            honorHandler.postDelayed(honorCheckTask, 7000);
        }
    }

    /**
     * Cancels the hide timer, drops the activity and fragment, and empties every handler. The
     * stats, quality, dim, mic and bitmap loops each repost only from inside their own run, so
     * they all stop here.
     */
    public void release() {
        cancelHideTimers();
        activity = null;
        contentFragment = null;
        uiHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);

        downgradeHandler.removeCallbacksAndMessages(null);
        upgradeHandler.removeCallbacksAndMessages(null);

        statsHandler.removeCallbacksAndMessages(null);
        honorHandler.removeCallbacksAndMessages(null);
    }

    public interface MuteListener {
        void onMute();
    }

    /**
     * Invoked from the stats task on the main thread once encoderStallCount reaches 5.
     */
    public interface FinishListener {
        void onFinish();
    }

    /**
     * Main-looper handler that carries upgradeTask.
     */
    public Handler upgradeHandler = new Handler(Looper.getMainLooper());
    public Runnable upgradeTask = () -> restoreVideoQuality();

    public Runnable downgradeTask = () -> reduceVideoQualityFurther();

    /**
     * When set, onChatStatusChanged hands the new status to it instead of adding a system message
     * itself.
     */
    public ChatStatusListener chatStatusListener;

    public void setChatStatusListener(ChatStatusListener listener) {
        this.chatStatusListener = listener;
    }

    public interface ChatStatusListener {
        void onChatStatusChanged(int newStatus);
    }

}
