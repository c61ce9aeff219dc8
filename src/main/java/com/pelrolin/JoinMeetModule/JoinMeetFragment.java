/*
 * Runs the in-call screen of a conference. The hosting ZJConferenceActivity delivers call events
 * through conferenceListener, which is installed at the end of initConference. The listener
 * updates participant tiles kept in maps the activity owns: peopleMap for remote participants and
 * bigPeopleMap for what is on screen. refreshPeople rebuilds bigPeopleMap from the server's layout
 * order, then refreshBigSingle puts one participant in the big renderer and the rest in
 * thumbnails, with separate arrangements for landscape, portrait with two entries and portrait
 * with more. Local controls toggle mic and camera, reconnecting with another call type when
 * sending must resume, and share pictures, PDF pages, the screen or a blank whiteboard as
 * 1920x1080 images.
 */
package com.pelrolin.JoinMeetModule;

import com.pelrolin.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huantansheng.easyphotos.EasyPhotos;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelrolin.ZjSQLiteOpenHelper;
import session.UserSession;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.selbemex.SELBEMEX;
import com.selbemex.SELBEMEXView;
import com.selbemex.entities.Call;
import com.selbemex.entities.MediaStats;
import com.selbemex.entities.Participant;
import com.selbemex.entities.People;
import com.selbemex.entities.Stage;
import com.selbemex.entities.WhiteboardPayload;
import com.selbemex.listeners.DoubleClickListener;
import com.selbemex.utils.BitmapUtil;
import com.selbemex.utils.PDFUtil;
import com.selbemex.utils.VCUtil;
import com.selbemex.widget.WhiteBoardView;
import com.pelrolin.bean.ChatModule;
import com.pelrolin.parser.MeetingCountInfo;
import com.pelrolin.widget.ZoomFrameLayout;
import com.pelrolin.widget.ViewpagerFix;
import com.pelrolin.widget.WarpLinearLayout;
import com.pelrolin.widget.photo.PhotoView;

import app.meeting.ConferenceViewController;
import app.ui.PdfPageAdapter;
import app.ui.PhotoPagerAdapter;
import app.net.BitmapUtils;
import app.net.DisplayUtils;
import app.net.EmojiResolver;
import app.net.ImageLoader;
import app.net.LogUtil2;
import app.net.LogUtils;
import com.pelrolin.util.ZjUtils;
import app.net.WhiteboardController;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;

/**
 * Serves as click listener for the views initViews registers with this; onClick dispatches by view
 * id and ignores ids it does not list.
 */
public class JoinMeetFragment extends Fragment implements View.OnClickListener {
    private ImageView ivLoadingLeft;
    private ImageView ivBigVideoOffVertical;
    private MeetingCountInfo meetingCountInfo;
    private ImageView ivLoadingRight;
    private Activity activity;
    private View viewOverlay;
    private ImageView pendingMarkView;
    private ImageView ivCloseGuide;
    private FrameLayout whiteboardContainer;
    private PhotoView presentationView;
    private ImageView ivSignalBig;
    private ImageView ivSignalBigVertical;
    private ConferenceViewController callControls;
    private PDFUtil pdfUtil;
    /**
     * Whiteboard size in pixels, set by measureBoard together with boardWidth: always a 16:9 box
     * with the width as the longer side. It sizes every WhiteBoardView and is passed to layoutMark
     * and layoutWhiteboard.
     */
    float boardHeight;
    private Bitmap pdfPageBitmap;
    float boardWidth;
    /**
     * White image made by startOrJoinWhiteboard(false, false) at board size; onWhiteboardSuccess
     * passes it to startTwoWayWhiteboard when neither a picture nor a PDF share is active.
     */
    Bitmap blankBitmap;
    private LinearLayout layoutVerticalMore;
    private LinearLayout layoutThumbs;
    private RelativeLayout layoutBigRelative;
    private WarpLinearLayout layoutSmallWrap;
    SELBEMEXView presenterView;
    private LinearLayout layoutVerticalNameBar;
    private ViewpagerFix pagerPresentation;
    private LinearLayout layoutShareBar;
    private ImageView ivMuteBig;
    private PopupWindow addPopup;
    private ImageView ivSpeakingBig;
    private PopupWindow moreMenuPopup;
    private TextView tvVerticalName;
    private PopupWindow sharePopup;
    private TextView tvShareText;
    private FrameLayout.LayoutParams bigLayoutParams;
    /**
     * Orientation read in onCreateView and onConfigurationChanged; the latter turns it into the
     * rotation value given to selbemex, 0 for landscape and 1 for anything else.
     */
    private int orientation;
    private FrameLayout.LayoutParams fullLayoutParams;
    private WhiteboardController whiteboardManager;
    private LinearLayout.LayoutParams smallLayoutParams;
    private View rootView;
    private LinearLayout.LayoutParams thumbLayoutParams;
    private LinearLayout layoutLive;
    private SELBEMEX selbemex;
    private LinearLayout layoutRecord;
    private SELBEMEXView localView;
    private LinearLayout layoutTopBar;
    private SELBEMEXView remoteView;
    private TextView tvRecordItem;
    public RelativeLayout layoutUnlock;
    private Call call;
    private TextView tvLiveItem;
    public RelativeLayout layoutPresentation;
    private Timer refreshTimer;
    private TextView tvSmallVideosItem;
    public RelativeLayout layoutBigVideo;
    /**
     * True after the More menu hides the thumbnails; the layout methods then skip adding thumbnail
     * tiles, and toggleSmallVideos empties both thumbnail containers when it sets this.
     */
    public boolean smallHidden;
    private TextView tvChatItem;
    private ZoomFrameLayout bigVideoContainer;
    /**
     * True while this device presents something: pictures, a PDF, a blank whiteboard or its
     * screen. Many paths check it to block pinning and to keep the presentation layout in place.
     */
    public boolean localScreenShare;
    private TextView tvCloseItem;
    private LinearLayout layoutVerticalRow;
    /**
     * Set together with localScreenShare but cleared on its own paths; onWhiteboardSuccess reads
     * it to skip the blank board and handlePresentationClick to ignore double taps.
     */
    public boolean screenSharing;
    private TextView tvActionLabel;
    private LinearLayout layoutNameRow;
    /**
     * Latest state from onRecordState, as living below is from onLiveState; the menu labels show
     * the opposite action and the toggle clicks request the negation of this value.
     */
    private boolean recording;
    private TextView tvDisplayItem;
    private LinearLayout layoutHandNotice;
    private boolean living;
    private ImageView ivEmojiOk;
    private TextView tvBigName;
    /**
     * Remote participants by uuid. initConference assigns the activity's own map instance, so
     * changes made here and in the activity are seen by both. Each entry owns an inflated
     * video_item tile; the local user lives in localPeople, and getParticipantCountText allows for
     * it also being present here.
     */
    private Map<String, People> peopleMap;
    private ImageView ivEmojiGood;
    private TextView tvHandNotice;
    /**
     * Everything currently laid out, the activity's showPeoples map. refreshPeople clears and
     * refills it from layoutOrder and then adds localPeople; the entry flagged big goes to the big
     * area and the others become thumbnails.
     */
    private Map<String, People> bigPeopleMap;
    private ImageView ivEmojiApplause;
    private TextView tvPresentNotice;
    /**
     * Participant uuids in the order the server reports (onLayoutUpdateParticipants).
     * refreshPeople shows only uuids found both here and in peopleMap, and the one at index 0 goes
     * big unless the local user is pinned.
     */
    private List<String> layoutOrder;
    private int popupHeight;
    private TextView tvNameBar;
    private People localPeople;
    private LinearLayout layoutEmojiRow;
    private TextView tvRecordLabel;
    /**
     * Uuid playing in the big view; double-tap pinning, the floating window and the signal icons
     * use it. The first local stream sets it, and refreshPeople updates it on every rebuild.
     */
    private String bigUuid;
    private LinearLayout layoutRecordRow;
    private TextView tvLiveLabel;
    /**
     * Uuid pinned by lockParticipant. locked is true while a pin is active, and lockedSelf marks a
     * pin on the local user, which is handled only on this device through refreshPeople rather
     * than setParticipantStick.
     */
    private String stickyUuid;
    private LinearLayout layoutLiveRow;
    private ImageView ivLogo;
    private boolean locked;
    private LinearLayout layoutActionRow;
    private ImageView ivSmallVideoOff;
    private boolean lockedSelf;
    private LinearLayout layoutSmallRow;
    private ImageView ivBigVideoOff;
    /**
     * File paths of the pictures being shared; indexes match pager pages and pageIndex.
     * onActivityResult appends to it, and it is cleared when a share stops or another participant
     * starts presenting.
     */
    private List<String> pictureList;
    private LinearLayout layoutDisplayRow;
    private ImageView ivBigMute;
    /**
     * Current pager page, set in onPageSelected and reset to 0 whenever a new share begins.
     */
    private int pageIndex;
    private LinearLayout layoutChatRow;
    private ImageView ivBigSpeaking;
    /**
     * Request code for the PDF picker; the picture picker uses 101 and the overlay permission
     * screen 1001.
     */
    private final int requestCodePdf = 46709;
    private final int stateOne = 1;
    private final int stateTwo = 2;
    private final int stateThree = 3;
    /**
     * Last non-zero pixel offset seen while the pager scrolls. It is reset to 0 when a drag
     * starts, so if it is still 0 when scrolling goes idle the page did not move and the slippery
     * hint is shown.
     */
    private int pagerScrollOffset = 0;
    /**
     * Taps counted within a 400 ms window, shared by the big video container and
     * onPresentationClick; the delayed handler reads it once and resets it to 0.
     */
    private long clickCount = 0L;
    /**
     * False right after a new share is chosen; the first sendCurrentPage sets it and schedules the
     * sending hints, so later page turns do not schedule them again.
     */
    private boolean presentationPrepared = false;
    /**
     * Decoded shared pictures keyed by page index. sendCurrentPage fills it on first use of a
     * page, and recycleBitmaps recycles and empties it when the presentation stops.
     */
    private Map<Integer, Bitmap> bitmapCache = new HashMap<>();
    private boolean isPicture = false;
    private boolean isPdf = false;
    /**
     * Uuid of the tile last placed in layoutThumbs in portrait; a different uuid empties that
     * container first, so it keeps a single thumbnail.
     */
    private String lastSmallUuid = "";
    /**
     * Uuid from the last onPresentation event, cleared when a remote presentation ends.
     */
    private String presenterUuid = "";
    /**
     * Bound to the looper of the thread that constructs the fragment. Message 1 hides the
     * controls, 2 ticks the elapsed time (posted every second by the refresh timer), and 3 starts
     * the screen-share hand-off to the home screen. The 400 ms tap runnables also run here and
     * clear every pending message on this handler when they fire, queued clock ticks included.
     */
    @SuppressLint("HandlerLeak")
    private Handler commandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    callControls.hideControls();
                    break;
                case 2:
                    callControls.updateElapsedTime();
                    break;
                case 3: {
                    startScreenShareIntent();
                    break;
                }
            }
        }
    };
    /**
     * Carries restoreAlphaTask; onDestroy drops everything still queued on it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    Runnable restoreAlphaTask = new Runnable() {
        @Override
        public void run() {
            // Dims the mic icon back to 0.6 two seconds after toggleMic or unmuteSelf raised it to
            // full opacity. Both remove a pending run before posting, so quick toggles restart the
            // two-second wait.
            callControls.ivMicIcon.setAlpha(0.6F);
        }
    };
    /**
     * Passed as the last argument of every startTwoWayWhiteboard call; none of the shown code
     * changes it from true.
     */
    private boolean sendWhiteboardFlag = true;
    /**
     * Record and live starts wait 10 seconds for confirmation: the toggle click posts the timeout,
     * the matching state event removes it, and if it fires first the badge is hidden with a
     * stopped toast and the pending flag cleared.
     */
    private Handler recordHandler = new Handler(Looper.getMainLooper());
    private Runnable recordTimeout = () -> onRecordStopped();
    private Handler liveHandler = new Handler(Looper.getMainLooper());
    private Runnable liveTimeout = () -> onLiveStopped();
    /**
     * Debounces annotation captures: every photo change or PDF page zoom removes the pending
     * shareMarkTask and posts it again 50 ms later, so a burst of events sends only the last view.
     */
    private final Handler shareHandler = new Handler(Looper.getMainLooper());
    private final Runnable shareMarkTask = new Runnable() {
        @Override
        public void run() {
            // capture the marked page and send it as the whiteboard image
            whiteboardManager.sendBoard(selbemex);
            // The pending page view is rendered to a bitmap and cropped to 16:9 at 1920x1080
            // before it becomes the board image; pendingMarkView is set just before every post and
            // cleared here.
            Bitmap bitmap = BitmapUtil.createBitmapFromView(pendingMarkView);
            Bitmap processBitmap = BitmapUtils.cropTo16x9(bitmap, 1920, 1080);
            selbemex.updateWhiteboardImage(processBitmap);
            pendingMarkView = null;
        }
    };
    /**
     * Fragment-owned copy of the last received presentation image. showPresentation recycles the
     * previous copy when a new one arrives, and onPresentation recycles it when a remote
     * presentation ends.
     */
    Bitmap presentationBitmap = null;

    /**
     * Uuid last placed in presenterView by refreshVerticalMore.
     */
    private String bigRemoteUuid = "";
    /**
     * Holds the URL of the latest presentation stream reported by onRemoteStream.
     */
    private String presentationSourceUuid = "";
    /**
     * Receives the conference callbacks from the activity once initConference installs it. Most
     * callbacks return at once when activity is null, which is the state after onDetach.
     */
    ZJConferenceActivity.ConferenceViewListener conferenceListener = new ZJConferenceActivity.ConferenceViewListener() {
        Handler boardHandler = new Handler(Looper.getMainLooper());
        // Uuid of the participant whose board is open, or empty when none; onWhiteboardStart
        // compares against it to tell a repeated start from a new board, and onWhiteboardStop
        // empties it.
        String currentBoardUuid = "";

        // Applies a drawing command from another participant to the open board; with no board view
        // the payload is dropped. When this device owns an annotation board (mark mode, not
        // remote), the board is sent again so what it presents carries the new stroke.
        @Override
        public void onWhiteboardPayload(int cmdId, WhiteboardPayload whiteboardPayload) {
            WhiteBoardView wb = whiteboardManager.getBoardView();
            if (wb != null) {
                LogUtils.debug("white_joinWhiteboardPayload: ");
                wb.updateByPaload(cmdId, whiteboardPayload);
                if (whiteboardManager.isMarkMode()) {
                    if (!whiteboardManager.isRemoteBoard()) {
                        whiteboardManager.sendBoard(selbemex);
                    }
                }
            }
        }

        // Applies the activity's markAllowed flag to the annotation tools, except while this
        // device is presenting. When annotation is not allowed the board is disabled, cleared and
        // hidden along with its container; otherwise marking is simply turned on.
        @Override
        public void onDisableMark() {
            LogUtils.debug("isAllowShareWhiteonDisableMark: " + localScreenShare);
            if (!localScreenShare) {
                if (!ZJConferenceActivity.getInstance().markAllowed) {
                    if (whiteboardManager != null) {
                        whiteboardManager.setMarkEnabled(false);
                        whiteboardManager.refreshLayout();
                        whiteboardManager.clearBoard();
                        whiteboardManager.hideBoard();
                        whiteboardContainer.setVisibility(View.GONE);
                    }
                } else {
                    if (whiteboardManager != null) {
                        whiteboardManager.setMarkEnabled(true);
                    }
                }
            }
        }

        // Runs once the whiteboard channel is up. The big renderer is cleared to black and
        // detached from its stream. A picture or PDF share then goes through
        // startOrJoinMark(false, false), which starts the two-way board with the current page as
        // background; any other case starts it on blankBitmap unless a screen share is active.
        @Override
        public void onWhiteboardSuccess() {
            LogUtil2.logPresentation("success: " + boardHeight + " " + boardWidth);
            callControls.ivMore.setVisibility(View.GONE);
            if (remoteView != null) {
                remoteView.cleanSurfaceViewRenderer(Color.BLACK);
                remoteView.setStreamURL("");
            }
            if (isPicture || isPdf) {
                startOrJoinMark(false, false);
            } else {
                if (!screenSharing) {
                    selbemex.startTwoWayWhiteboard(blankBitmap, false, sendWhiteboardFlag);
                }
            }
        }

        // Each join-muted flag is dropped once the matching permission is known to be granted, and
        // a mute already chosen in the controls is pushed to the SDK after connecting.
        @Override
        public void onConnected() {
            if (activity != null) {
                if (ZJConferenceActivity.muteAudioOnJoin) {
                    if (ZJConferenceActivity.audioPermissionGranted) {
                        ZJConferenceActivity.muteAudioOnJoin = false;
                    }
                }
            }
            if (activity != null) {
                if (ZJConferenceActivity.cameraPermissionGranted) {
                    if (ZJConferenceActivity.muteVideoOnJoin) {
                        ZJConferenceActivity.muteVideoOnJoin = false;
                    }
                }
            }
            if (callControls.audioMuted) {
                selbemex.setAudioEnable(false);
            }
        }

        // Removes one drawing command by id and, like onWhiteboardPayload, sends an owned
        // annotation board again.
        @Override
        public void onWhiteboardDeletePayload(int cmdId) {
            LogUtils.debug("white_joinonWhiteboardDeletePaload: ");
            WhiteBoardView wb = whiteboardManager.getBoardView();
            if (wb != null) {
                wb.deleteByCmdid(cmdId);
                if (whiteboardManager.isMarkMode()) {
                    if (!whiteboardManager.isRemoteBoard()) {
                        LogUtils.debug("white_joinonWhiteboardDeletePaload: send");
                        whiteboardManager.sendBoard(selbemex);
                    }
                }
            }
        }

        @Override
        public void onNetworkStateChanged(boolean isSuccess) {
            ZJConferenceActivity.getInstance().setNetworkState(isSuccess);
        }

        // Clears every stroke on the board and sends an owned annotation board again.
        @Override
        public void onWhiteboardClearPayload() {
            LogUtils.debug("white_joinonWhiteboardClearPaload: ");
            WhiteBoardView wb = whiteboardManager.getBoardView();
            if (wb != null) {
                wb.clear();
                if (whiteboardManager.isMarkMode()) {
                    if (!whiteboardManager.isRemoteBoard()) {
                        LogUtils.debug("white_joinonWhiteboardClearPaload: send");
                        whiteboardManager.sendBoard(selbemex);
                    }
                }
            }
        }

        // Creates a tile for a newly joined remote participant unless one already exists. The
        // local participant gets no tile here, but if the server reports it muted the microphone
        // is muted on this device first.
        @Override
        public void onAddParticipant(Participant participant) {
            if (activity == null) {
                return;
            }
            if (localPeople != null) {
                if (participant.getUuid().equals(localPeople.getUuid())) {
                    if ("YES".equals(participant.getIs_muted())) {
                        LogUtils.debug("participant_updatecloseMuteAudio: ");
                        muteSelfLocal();
                    }
                }
            }
            if (!peopleMap.containsKey(participant.getUuid())) {
                if (localPeople == null || !participant.getUuid().equals(localPeople.getUuid())) {
                    // Inflated without a parent; the layout methods attach the tile later with
                    // their own layout parameters.
                    View view = activity.getLayoutInflater().inflate(R.layout.video_item, null);
                    ImageView videoHolder = view.findViewById(R.id.iv_video_loading);
                    AnimationDrawable drawable = (AnimationDrawable) videoHolder.getDrawable();
                    drawable.start();
                    ImageView ivMute = view.findViewById(R.id.iv_mute);
                    TextView tvName = view.findViewById(R.id.tv_name);
                    FrameLayout flContainer = view.findViewById(R.id.fl_video);

                    ivMute.setVisibility("YES".equals(participant.getIs_muted()) ? View.VISIBLE : View.GONE);
                    ImageView ivCamera = view.findViewById(R.id.iv_close_video);
                    LogUtils.debug("Local_cameraonAddParticipant: " + participant.getOverlay_text() + " value" + participant.getLocal_camera());
                    tvName.setText(participant.getOverlay_text());
                    // Participants whose display name starts with '_Cloud_robot_' keep that raw
                    // name, which the layout code uses to hide their name bar and
                    // getParticipantCountText to leave them out of the count; everyone else is
                    // named by the overlay text.
                    People people = new People(
                            participant.getUuid(),
                            participant.getDisplay_name().startsWith("_Cloud_robot_")
                                    ? participant.getDisplay_name()
                                    : participant.getOverlay_text(),
                            null,
                            view,
                            false
                    );

                    people.setMute("YES".equals(participant.getIs_muted()));
                    people.setLocalCamera(participant.getLocal_camera() == 1);
                    people.setRotation(participant.getRotation());
                    peopleMap.put(participant.getUuid(), people);
                    // The portrait camera-off icon is chosen only for the portrait one-to-one
                    // case: portrait, at most one remote, no local share and no active
                    // presentation. With two remotes in portrait, peopleMap.size() is 2 and the
                    // landscape icon is used.
                    ivCamera.setImageResource(isPortrait() && peopleMap.size() <= 1 && !localScreenShare && !callControls.locked ? R.mipmap.icon_video_close_v : R.mipmap.icon_video_close_h);
                    // local_camera 1 shows the camera-off icon in place of video. Otherwise the
                    // icon is made INVISIBLE, keeping its space, and the video container appears
                    // 300 ms later on the main looper.
                    if (participant.getLocal_camera() == 1) {
                        ivCamera.setVisibility(View.VISIBLE);
                        flContainer.setVisibility(View.GONE);
                    } else {
                        ivCamera.setVisibility(View.INVISIBLE);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                flContainer.setVisibility(View.VISIBLE);
                            }
                        }, 300L);
                    }
                    refreshPeople();
                }
            }
        }

        // Attaches a participant's renderer to its tile, replacing whatever the container held;
        // only video views of participants already in peopleMap are taken.
        @Override
        public void onAddView(String uuid, SELBEMEXView view, String type) {
            if ("video".equals(type) && peopleMap.containsKey(uuid)) {
                view.setZOrder(1);
                view.setObjectFit("contain");
                View root = peopleMap.get(uuid).getPeopleView();
                FrameLayout flContainer = root.findViewById(R.id.fl_video);
                ImageView closeVideoSmall = root.findViewById(R.id.iv_close_video);
                flContainer.removeAllViews();
                flContainer.addView(view, fullLayoutParams);

                // Double tap pins this participant unless a presentation is active or this device
                // is presenting; single tap toggles the call controls. The camera-off icon gets
                // the same listener so taps still work while video is off.
                DoubleClickListener clickListener = new DoubleClickListener() {
                    @Override
                    public void onDoubleClick(View v) {
                        if (callControls.locked) {
                            return;
                        }
                        if (localScreenShare) {
                            return;
                        }
                        LogUtils.debug("helloonLocalStreamonDoubleClick: " + bigPeopleMap.get(uuid).getName());
                        LogUtils.debug("helloonLocalStreamonDoubleClick: " + uuid);
                        lockParticipant(uuid);
                    }

                    @Override
                    public void onSingleClick(View v) {
                        if (callControls.controlsShown) {
                            callControls.hideControls();
                        } else {
                            callControls.showControls();
                        }
                    }
                };
                flContainer.setOnClickListener(clickListener);
                closeVideoSmall.setOnClickListener(clickListener);
                refreshPeople();
            }
        }

        // Shows the declined message and leaves the call two seconds later.
        @Override
        public void onDecline(String displayName) {
            showToast(getString(R.string.user_declined));
            new Handler(Looper.getMainLooper()).postDelayed(() -> leave(), 2000L);
        }

        @Override
        public void onLayoutUpdate(String mode, String stickingUuid, String crowd) {

        }

        // Stores the server's layout order and rebuilds the layout from it.
        @Override
        public void onLayoutUpdateParticipants(List<String> list) {
            layoutOrder = list;
            refreshPeople();
        }

        // Only a host sees the live badge. A confirmed live start cancels liveTimeout and clears
        // livePending; a false state hides the badge and leaves livePending as it is. An open More
        // menu is refreshed so its live label flips.
        @Override
        public void onLiveState(boolean living) {
            JoinMeetFragment.this.living = living;
            if (JoinMeetFragment.this.living && call.isHost()) {
                layoutLive.setVisibility(View.VISIBLE);
                tvLiveLabel.setText(getString(R.string.conference_living));
                liveHandler.removeCallbacks(liveTimeout);
                ZJConferenceActivity.getInstance().livePending = false;
            } else {
                layoutLive.setVisibility(View.GONE);
            }
            if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
                refreshMenuItems();
            }
        }

        // The first local stream creates the local renderer and tile, points the big view at it,
        // records its uuid as bigUuid and starts the one-second clock. Later calls only swap the
        // URL on the renderer and on localPeople.
        @Override
        public void onLocalStream(String uuid, String url) {
            refreshDisplay();
            if (localView == null) {
                remoteView.setStreamURL(url);
                bigUuid = uuid;
                localView = new SELBEMEXView(activity);
                localView.setZOrder(1);
                // Mirroring follows the user setting only with camera permission granted; the
                // later-call branch also requires autoHide, which switchCamera uses as the
                // front-camera flag.
                if (ZJConferenceActivity.cameraPermissionGranted) {
                    localView.setMirror(UserSession.getInstance().isMirrorEnabled());
                }
                localView.setObjectFit("contain");
                localView.setStreamURL(url);

                View view = activity.getLayoutInflater().inflate(R.layout.video_item, null);
                ImageView videoHolder = view.findViewById(R.id.iv_video_loading);
                AnimationDrawable drawable = (AnimationDrawable) videoHolder.getDrawable();
                drawable.start();
                FrameLayout videoContainer = view.findViewById(R.id.fl_video);
                ivSmallVideoOff = view.findViewById(R.id.iv_close_video);
                TextView tvName = view.findViewById(R.id.tv_name);
                tvName.setText(R.string.me);
                videoContainer.addView(localView, fullLayoutParams);
                DoubleClickListener clickListener = new DoubleClickListener() {
                    @Override
                    public void onDoubleClick(View v) {
                        if (callControls.locked) {
                            return;
                        }

                        if (localScreenShare) {
                            return;
                        }

                        // Pinning self replaces a remote pin, so the pinned remote is released on
                        // the server first.
                        if (locked && !stickyUuid.equals(uuid)) {
                            selbemex.setParticipantStick(stickyUuid, false);
                        }
                        lockParticipant(uuid);
                    }

                    @Override
                    public void onSingleClick(View v) {
                        if (callControls.controlsShown) {
                            callControls.hideControls();
                        } else {
                            callControls.showControls();
                        }
                    }
                };
                videoContainer.setOnClickListener(clickListener);
                ivSmallVideoOff.setOnClickListener(clickListener);
                // The local user is kept in localPeople rather than peopleMap; refreshPeople adds
                // it to bigPeopleMap on every rebuild.
                localPeople = new People(uuid, getString(R.string.me), url, view, false);
                startTimerUpdate();
            } else {
                if (ZJConferenceActivity.cameraPermissionGranted) {
                    localView.setMirror(callControls.autoHide && UserSession.getInstance().isMirrorEnabled());
                }
                localView.setStreamURL(url);
                localPeople.setStreamURL(url);
            }
        }

        @Override
        public void onLocalVideo(String uuid, SELBEMEXView view) {

        }

        // Handles the start or end of any participant's presentation. callControls.locked takes
        // the value of isActive, and it is the flag most layout code reads to detect presentation
        // mode.
        @Override
        public void onPresentation(boolean isActive, String uuid) {
            if (activity == null) {
                return;
            }
            callControls.locked = isActive;
            presenterUuid = uuid;
            presentationView.setImageBitmap(null);
            callControls.ivMore.setSelected(false);
            LogUtil2.logPresentation("onPresentation: " + isActive + " uuid: " + uuid);
            // On start the screen is held in landscape and presentation layout '0:1' is requested.
            // If this device was sharing and another participant took over, its whiteboard share
            // is stopped and the user told. Every local share flag and the picture list are then
            // reset and selbemex.stopPresentation is called, whichever uuid is presenting.
            if (isActive) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                callControls.setClayoutType("onPresentation", "0:1");
                if (localScreenShare && !uuid.equals(localPeople.getUuid())) {
                    if (((ZJConferenceActivity) activity).whiteboardSharing) {
                        stopWhiteboardShare();
                    }
                    showToast(getString(com.selbemex.R.string.sharing_screen_interrupted));
                }
                pictureList.clear();
                localScreenShare = false;
                screenSharing = false;
                isPicture = false;
                isPdf = false;
                LogUtil2.logPresentation("onPresentation stopPresentation");
                selbemex.stopPresentation();
                layoutPresentation.setVisibility(View.GONE);
                pagerPresentation.setVisibility(View.GONE);
                callControls.ivMore.setVisibility(View.VISIBLE);
                callControls.ivShare.setSelected(false);
                // With annotation allowed, marking is enabled for viewers but not when the
                // presenter is this device.
                if (ZJConferenceActivity.getInstance().markAllowed) {
                    if (!uuid.equals(ZJConferenceActivity.getInstance().currentUuid)) {
                        whiteboardManager.setMarkEnabled(true);
                    }
                }
            } else {
                // An ending presentation is handled only when this device was not presenting: the
                // cached image is recycled, the local share UI torn down, a pending annotation
                // capture cancelled, receiving stopped, rotation freed and layout type '1:5'
                // requested.
                if (!localScreenShare) {
                    LogUtil2.logPresentation("isActive: false stop me");
                    if (presentationBitmap != null) {
                        if (!presentationBitmap.isRecycled()) {
                            presentationBitmap.recycle();
                            presentationBitmap = null;
                        }
                    }
                    stopPresentationQuietly();
                    localScreenShare = false;
                    shareHandler.removeCallbacks(shareMarkTask);
                    screenSharing = false;
                    isPicture = false;
                    isPdf = false;
                    remoteView.setVisibility(View.VISIBLE);
                    pictureList.clear();
                    presenterUuid = "";
                    LogUtil2.logPresentation("isActive: false");
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    layoutShareBar.setVisibility(View.GONE);
                    selbemex.stopReceivePresentation();
                    if (callControls.ivMore.getVisibility() == View.VISIBLE) {
                        callControls.ivMore.setVisibility(View.GONE);
                    }
                    presentationView.setVisibility(View.GONE);
                    callControls.ivMore.setSelected(false);
                    callControls.setClayoutType("onPresentation", "1:5");
                }
            }
        }

        // Brings an image URL for a remote presentation. While a presentation is active the
        // presentation view is set up first, then the image is loaded; nothing happens while this
        // device is presenting.
        @Override
        public void onPresentationReload(String uuid) {
            LogUtil2.logPresentation("onPresentationReload: " + uuid);
            if (!localScreenShare) {
                if (callControls.locked) {
                    startPresentation();
                }
                showPresentation(uuid);
            }
        }

        // Only a host sees the recording badge, and a confirmed start cancels recordTimeout.
        // Unlike the live callback, recordPending is cleared on every state event.
        @Override
        public void onRecordState(boolean isRecording) {
            recording = isRecording;
            if (recording && call.isHost()) {
                layoutRecord.setVisibility(View.VISIBLE);
                tvRecordLabel.setText(getString(R.string.conference_recording));
                recordHandler.removeCallbacks(recordTimeout);
            } else {
                layoutRecord.setVisibility(View.GONE);
            }
            ZJConferenceActivity.getInstance().recordPending = false;
            if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
                refreshMenuItems();
            }
        }

        // A video stream updates the participant's URL and rebuilds the layout. A presentation
        // stream takes over the big renderer, which is cleared to black, unmirrored and shown,
        // hiding the camera-off icon and the still-image view.
        @Override
        public void onRemoteStream(String uuid, String url, String type) {
            if (activity == null) {
                return;
            }
            if ("video".equals(type) && peopleMap.containsKey(uuid)) {
                LogUtils.debug("removePeopleonRemoteStream: ");
                peopleMap.get(uuid).setStreamURL(url);
                refreshPeople();
            } else if ("presentation".equals(type)) {
                presentationSourceUuid = url;
                LogUtils.debug("presentation_remotefragment: " + url);
                if (remoteView.getParent() == null) {
                    // Index 1 matches where refreshBigSingle puts the renderer back after a
                    // portrait layout detached it.
                    bigVideoContainer.addView(remoteView, 1, bigLayoutParams);
                }
                remoteView.cleanSurfaceViewRenderer(Color.BLACK);
                remoteView.setVisibility(View.VISIBLE);
                remoteView.setStreamURL(url);
                remoteView.setMirror(false);
                ivBigVideoOff.setVisibility(View.GONE);
                presentationView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRemoteVideo(String uuid, SELBEMEXView view) {

        }

        // Refreshes the host's raised-hand summary, removes the participant's tile from the
        // container the current orientation uses, drops it from peopleMap and rebuilds the layout,
        // then releases a pin that was on that participant.
        @Override
        public void onRemoveParticipant(String uuid) {
            LogUtils.debug("removePeopleonRemoveParticipant: ");
            if (activity == null) {
                return;
            }
            if (activity != null) {
                if (((ZJConferenceActivity) activity).handRaiseEnabled) {
                    if (call.isHost() && !ZJConferenceActivity.getInstance().getHandsSummary().isEmpty()) {
                        layoutHandNotice.setVisibility(View.VISIBLE);
                        tvHandNotice.setText(ZJConferenceActivity.getInstance().getHandsSummary());
                    } else {
                        layoutHandNotice.setVisibility(View.GONE);
                    }
                }
            }
            if (peopleMap.containsKey(uuid)) {
                if (peopleMap.get(uuid).getPeopleView() != null && peopleMap.get(uuid).getPeopleView().getParent() != null) {
                    // In portrait the tile is detached only while layoutSmallWrap is showing; the
                    // rebuild in refreshPeople redraws the other containers.
                    if (isPortrait()) {
                        if (layoutSmallWrap.getVisibility() == View.VISIBLE) {
                            layoutSmallWrap.removeView(peopleMap.get(uuid).getPeopleView());
                        }
                    } else {
                        layoutVerticalRow.removeView(peopleMap.get(uuid).getPeopleView());
                    }
                }
                peopleMap.remove(uuid);
                refreshPeople();
            }

            if (uuid.equals(stickyUuid)) {
                unlockParticipant();
            }
        }

        // Empties the participant's video container; the tile itself stays in peopleMap.
        @Override
        public void onRemoveView(String uuid, SELBEMEXView view) {
            if (peopleMap.containsKey(uuid)) {
                View root = peopleMap.get(uuid).getPeopleView();
                FrameLayout videoContainer = root.findViewById(R.id.fl_video);
                videoContainer.removeAllViews();
            }
        }

        // Host status here follows the role string 'HOST', whereas onUpdateParticipant sets it
        // from the local participant's 'chair' role.
        @Override
        public void onRoleUpdate(String role) {
            call.setHost("HOST".equals(role));
        }

        // A true state marks this device as presenting its screen, clears any still image and,
        // through message 3, starts the home-screen hand-off; false asks the SDK to stop
        // presenting.
        @Override
        public void onScreenShareState(boolean isSharing) {
            if (isSharing) {
                localScreenShare = true;
                screenSharing = true;
                if (presentationView != null) {
                    if (presentationView.getVisibility() == View.VISIBLE) {
                        presentationView.setScale(1.0F);
                        presentationView.setImageDrawable(null);
                    }
                }

                commandHandler.sendEmptyMessage(3);
            } else {
                LogUtil2.logPresentation("onScreenShareState stopPresentation");
                selbemex.stopPresentation();
            }
        }

        // Shows talking animations for the active speaker, taken as the first stage entry whose
        // vad is exactly 100. An empty list or no entry at 100 clears every indicator.
        @Override
        public void onStageVoice(List<Stage> list) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            if (list.size() != 0) {
                Stage stage = null;
                // the first participant with full voice activity is the speaker
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getVad() == 100) {
                        stage = list.get(i);
                        break;
                    }
                }
                if (stage != null) {
                    LogUtils.debug("stageonStageVoice top: uuid: " + stage.getParticipant_uuid());
                    // The body tests the speaker's own entry rather than key, so each pass updates
                    // the one indicator that fits the speaker: the big-view icons, the local tile
                    // (skipped while the mic button is muted) or the remote tile.
                    for (String key : bigPeopleMap.keySet()) {
                        if (bigPeopleMap.get(stage.getParticipant_uuid()) != null && bigPeopleMap.get(stage.getParticipant_uuid()).isBig()) {
                            ivBigSpeaking.setVisibility(View.VISIBLE);
                            ivSpeakingBig.setVisibility(View.VISIBLE);
                            if (rootView != null) {
                                Glide.with(rootView).load(R.drawable.vg_talking_animation).into(ivBigSpeaking);
                                Glide.with(rootView).load(R.drawable.vg_talking_animation).into(ivSpeakingBig);
                            }
                            continue;
                        }
                        if (localPeople != null && localPeople.getPeopleView() != null && localPeople.getUuid().equals(stage.getParticipant_uuid())) {
                            ImageView imageView = localPeople.getPeopleView().findViewById(R.id.iv_talk);
                            ImageView ivMute = localPeople.getPeopleView().findViewById(R.id.iv_mute);
                            if (!callControls.ivMicMute.isSelected()) {
                                imageView.setVisibility(View.VISIBLE);
                                if (activity != null) {
                                    Glide.with(activity).load(R.drawable.vg_talking_animation).into(imageView);
                                }
                            }
                            continue;
                        }
                        if (peopleMap.get(stage.getParticipant_uuid()) != null && peopleMap.get(stage.getParticipant_uuid()).getPeopleView() != null) {
                            ImageView imageView = peopleMap.get(stage.getParticipant_uuid()).getPeopleView().findViewById(R.id.iv_talk);
                            imageView.setVisibility(View.VISIBLE);
                            if (activity != null) {
                                Glide.with(activity).load(R.drawable.vg_talking_animation).into(imageView);
                            }
                        }
                    }
                    return;
                }
                LogUtils.debug("stageonStageVoice top null");
                clearSpeaking();
                return;
            }
            LogUtils.debug("stageonStageVoice top null");
            clearSpeaking();
        }

        // Resets the speaking state of every shown entry and hides the big-view icons and each
        // tile's talk indicator.
        private void clearSpeaking() {
            for (String key : bigPeopleMap.keySet()) {
                bigPeopleMap.get(key).setSpeaking(false);
                if (bigPeopleMap.get(key) != null && bigPeopleMap.get(key).isBig()) {
                    ivBigSpeaking.setVisibility(View.GONE);
                    ivSpeakingBig.setVisibility(View.GONE);
                    continue;
                }
                if (localPeople != null && localPeople.getUuid().equals(key)) {
                    if (localPeople.getPeopleView() != null) {
                        localPeople.getPeopleView().findViewById(R.id.iv_talk).setVisibility(View.GONE);
                    }
                    continue;
                }
                if (peopleMap.get(key) != null && peopleMap.get(key).getPeopleView() != null) {
                    peopleMap.get(key).getPeopleView().findViewById(R.id.iv_talk).setVisibility(View.GONE);
                }
            }
        }

        // Handles a request to unmute. When no hand is raised, the mic is muted and the first
        // argument differs from the activity's currentUuid, a confirmation dialog is shown; in
        // every other case the mic is unmuted at once.
        @Override
        public void onUnmutePls(String role, String displayName) {
            if (!callControls.ivHand.isSelected()) {
                if (callControls.audioMuted) {
                    if (!role.equals(ZJConferenceActivity.getInstance().currentUuid)) {
                        showUnmuteDialog(true);
                        return;
                    }
                }
            }
            LogUtils.debug("onUnmutePlsonUnmutePls: ");
            unmuteSelf();
        }

        // Syncs one participant's state. A known remote gets name, mute, camera and rotation
        // updates on its tile; an unknown remote gets a new tile. For the local participant it
        // also updates host status, display name, forced mute and the hand-raise controls, then
        // refreshes the host's hand notice and rebuilds the layout.
        @Override
        public void onUpdateParticipant(Participant participant) {
            if (activity == null) {
                return;
            }
            if (peopleMap.containsKey(participant.getUuid())) {
                LogUtils.debug("_Cloud_robot_onUpdateParticipant: " + participant.getDisplay_name());
                peopleMap.get(participant.getUuid()).setName(
                        participant.getDisplay_name().startsWith("_Cloud_robot_")
                                ? participant.getDisplay_name()
                                : participant.getOverlay_text());
                peopleMap.get(participant.getUuid()).setMute("YES".equals(participant.getIs_muted()));
                if (peopleMap.get(participant.getUuid()).getPeopleView() != null) {
                    ImageView ivMute = peopleMap.get(participant.getUuid()).getPeopleView().findViewById(R.id.iv_mute);
                    TextView tvName = peopleMap.get(participant.getUuid()).getPeopleView().findViewById(R.id.tv_name);
                    ImageView ivAnimationSmall = peopleMap.get(participant.getUuid()).getPeopleView().findViewById(R.id.iv_talk);
                    FrameLayout flContainer = peopleMap.get(participant.getUuid()).getPeopleView().findViewById(R.id.fl_video);
                    // The mute icon shows when the server mutes the participant or its local_audio
                    // is 1, and in those cases the talk indicator is hidden.
                    ivMute.setVisibility(("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1) ? View.VISIBLE : View.GONE);
                    if ("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1) ivAnimationSmall.setVisibility(View.GONE);
                    tvName.setText(participant.getOverlay_text());
                    peopleMap.get(participant.getUuid()).setLocalCamera(participant.getLocal_camera() == 1);
                    peopleMap.get(participant.getUuid()).setRotation(participant.getRotation());
                    ImageView ivCamera = peopleMap.get(participant.getUuid()).getPeopleView().findViewById(R.id.iv_close_video);
                    ivCamera.setImageResource(isPortrait() && peopleMap.size() <= 1 && !localScreenShare && !callControls.locked ? R.mipmap.icon_video_close_v : R.mipmap.icon_video_close_h);

                    if (participant.getLocal_camera() == 1) {
                        ivCamera.setVisibility(View.VISIBLE);
                        flContainer.setVisibility(View.GONE);
                    } else {
                        ivCamera.setVisibility(View.INVISIBLE);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                flContainer.setVisibility(View.VISIBLE);
                            }
                        }, 300L);
                    }
                    LogUtils.debug("otherCamera\u5c0f\u753b\u9762update: " + peopleMap.get(participant.getUuid()).getName() + " isShow" + (ivCamera.getVisibility() == View.VISIBLE));
                }

            } else {
                if (localPeople == null || !participant.getUuid().equals(localPeople.getUuid())) {
                    View view = activity.getLayoutInflater().inflate(R.layout.video_item, null);
                    ImageView videoHolder = view.findViewById(R.id.iv_video_loading);
                    AnimationDrawable drawable = (AnimationDrawable) videoHolder.getDrawable();
                    drawable.start();
                    ImageView ivMuted = view.findViewById(R.id.iv_mute);
                    TextView tvName = view.findViewById(R.id.tv_name);
                    ivMuted.setVisibility(("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1) ? View.VISIBLE : View.GONE);
                    ImageView animationSmall = view.findViewById(R.id.iv_talk);
                    FrameLayout flContainer = view.findViewById(R.id.fl_video);
                    if ("YES".equals(participant.getIs_muted()) && participant.getLocal_audio() == 1) animationSmall.setVisibility(View.GONE);
                    tvName.setText(participant.getOverlay_text());
                    People people = new People(
                            participant.getUuid(),
                            participant.getDisplay_name().startsWith("_Cloud_robot_")
                                    ? participant.getDisplay_name()
                                    : participant.getOverlay_text(),
                            null,
                            view,
                            false
                    );
                    people.setMute("YES".equals(participant.getIs_muted()));
                    people.setRotation(participant.getRotation());
                    ImageView ivCamera = view.findViewById(R.id.iv_close_video);
                    ivCamera.setImageResource(isPortrait() && peopleMap.size() <= 1 && !localScreenShare && !callControls.locked ? R.mipmap.icon_video_close_v : R.mipmap.icon_video_close_h);
                    if (participant.getLocal_camera() == 1) {
                        ivCamera.setVisibility(View.VISIBLE);
                        flContainer.setVisibility(View.GONE);
                    } else {
                        ivCamera.setVisibility(View.INVISIBLE);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                flContainer.setVisibility(View.VISIBLE);
                            }
                        }, 300L);
                    }
                    people.setLocalCamera(participant.getLocal_camera() == 1);
                    peopleMap.put(participant.getUuid(), people);
                    LogUtils.debug("otherCamera\u5c0f\u753b\u9762update: " + peopleMap.get(participant.getUuid()).getName() + " isShow" + (ivCamera.getVisibility() == View.VISIBLE));
                }
            }
            if (localPeople != null && participant.getUuid().equals(localPeople.getUuid())) {
                localPeople.setMute("YES".equals(participant.getIs_muted()));
                // The local user counts as host when its role is 'chair'.
                call.setHost("chair".equals(participant.getRole()));
                ImageView ivMuted = localPeople.getPeopleView().findViewById(R.id.iv_mute);
                // The local tile's mute icon is sized to 18x18 dp.
                ivMuted.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(activity, 18.0F), DisplayUtils.dpToPx(activity, 18.0F)));
                UserSession.getInstance().setDisplayName(participant.getOverlay_text());
                if ("YES".equals(participant.getIs_muted())) {
                    muteSelfLocal();
                }
                // A non-host muted by the server who may not unmute alone, while the mic button is
                // still showing, gets the hand-raise tip; the mic button is swapped for the hand
                // button further down.
                if (activity != null && ((ZJConferenceActivity) activity).handRaiseEnabled && !call.isHost()
                        && "YES".equals(participant.getIs_muted()) && callControls.ivMicMute.getVisibility() == View.VISIBLE
                        && !((ZJConferenceActivity) activity).selfUnmuteAllowed) {
                    showToast(activity.getString(R.string.hand_muted_tip));
                }
                if (activity != null && ((ZJConferenceActivity) activity).handRaiseEnabled) {
                    // With the hand raised: still muted with hand_time 0 means the host lowered
                    // the hand, and unmuted means the host let the user speak; each case shows its
                    // toast.
                    if ("YES".equals(participant.getIs_muted()) && !"chair".equals(participant.getRole())
                            && callControls.ivHand.getVisibility() == View.VISIBLE && callControls.ivHand.isSelected()
                            && participant.getHand_time() == 0.0) {
                        showToast(getString(R.string.host_hand_down));
                    }
                    if (!"YES".equals(participant.getIs_muted()) && !"chair".equals(participant.getRole())
                            && callControls.ivHand.getVisibility() == View.VISIBLE && callControls.ivHand.isSelected()) {
                        showToast(getString(R.string.host_agree_speak));
                    }
                    // A muted non-host without self-unmute sees the hand button in place of the
                    // mic, selected when hand_time is above 0. Every other case restores the mic
                    // button, with the icon matching its state, and hides the hand button.
                    if ("YES".equals(participant.getIs_muted()) && !call.isHost()
                            && !((ZJConferenceActivity) activity).selfUnmuteAllowed) {
                        callControls.ivMicMute.setVisibility(View.INVISIBLE);
                        callControls.ivHand.setVisibility(View.VISIBLE);
                        callControls.tvStatus.setText(getString(R.string.handup));
                        callControls.ivMicIcon.setImageResource(R.drawable.raise_hand);
                        if (participant.getHand_time() > 0.0) {
                            callControls.ivHand.setSelected(true);
                            callControls.ivMicIcon.setSelected(true);
                        } else {
                            callControls.ivHand.setSelected(false);
                            callControls.ivMicIcon.setSelected(false);
                        }
                    } else {
                        if (callControls.ivMicMute.isSelected()) {
                            callControls.ivMicIcon.setImageResource(R.drawable.mic_mute);
                        } else {
                            callControls.ivMicIcon.setImageResource(R.drawable.mic_unmute);
                        }
                        callControls.ivMicIcon.setSelected(false);
                        callControls.tvStatus.setText(getString(R.string.participants_mute));
                        callControls.ivHand.setSelected(false);
                        callControls.ivHand.setVisibility(View.INVISIBLE);
                        callControls.ivMicMute.setVisibility(View.VISIBLE);
                    }
                }
                // The local tile's mute icon reflects the server mute or the local mic button.
                ivMuted.setVisibility(("YES".equals(participant.getIs_muted()) || callControls.ivMicMute.isSelected()) ? View.VISIBLE : View.GONE);
            }

            if (activity != null) {
                if (((ZJConferenceActivity) activity).handRaiseEnabled) {
                    if (call.isHost() && !ZJConferenceActivity.getInstance().getHandsSummary().isEmpty()) {
                        layoutHandNotice.setVisibility(View.VISIBLE);
                        tvHandNotice.setText(ZJConferenceActivity.getInstance().getHandsSummary());
                    } else {
                        layoutHandNotice.setVisibility(View.GONE);
                    }
                }
            }
            refreshPeople();
        }

        // Takes a new board background: it is applied at once when a board view exists, and in
        // both cases kept through setPendingImage.
        @Override
        public void onWhiteboardImageUpdate(Bitmap bitmap) {
            LogUtils.debug("white_joinonWhiteboardImageUpdate: ");
            if (whiteboardManager.getBoardView() != null) {
                whiteboardManager.setBoardBackground(true, bitmap);
                whiteboardManager.setPendingImage(bitmap);
            } else {
                whiteboardManager.setPendingImage(bitmap);
            }
        }

        // Handles a board opened by any participant, this device included. A repeated start for
        // the open board only refreshes mark permission and the payload setting. A new board
        // closes any open one and records its owner, then either shows a remote board in viewer
        // state, with marking when allowed, or, when this device owns it, opens the local
        // whiteboard or annotation board according to mark mode.
        @Override
        public void onWhiteboardStart(String uuid, boolean isSendPaload) {
            LogUtil2.logPresentation("onWhiteboardStart");
            if (whiteboardManager != null) {
                whiteboardManager.prepare();
            }
            if (currentBoardUuid.equals(uuid)) {
                if (ZJConferenceActivity.getInstance().markAllowed) {
                    if (!uuid.equals(ZJConferenceActivity.getInstance().currentUuid)) {
                        whiteboardManager.setMarkEnabled(true);
                        whiteboardManager.setBoardState(true, true);
                    }
                } else if (!uuid.equals(ZJConferenceActivity.getInstance().currentUuid)) {
                    if (whiteboardManager.getBoardView() != null) {
                        stopWhiteboardShare();
                    }
                    whiteboardManager.setBoardState(true, true);
                }
                whiteboardManager.setSendPayload(isSendPaload);
            } else {
                if (whiteboardManager.getBoardView() != null) {
                    stopWhiteboardShare();
                }
                currentBoardUuid = uuid;
                whiteboardManager.setSendPayload(isSendPaload);
                // Once the activity is no longer alive only the owner and payload setting are
                // recorded.
                if (ZJConferenceActivity.isActivityAlive()) {
                    // a board started by someone else is joined, one started by this device is opened locally
                    if (!ZJConferenceActivity.getInstance().currentUuid.equals(uuid)) {
                        if (!whiteboardManager.isMarkMode()) {
                            if (ZJConferenceActivity.getInstance().markAllowed) {
                                whiteboardManager.setMarkEnabled(true);
                            }
                            whiteboardManager.setBoardState(true, true);
                        } else {
                            if (ZJConferenceActivity.getInstance().markAllowed) {
                                whiteboardManager.setMarkEnabled(true);
                            }
                            whiteboardManager.setBoardState(true, true);
                        }
                        return;
                    } else {
                        whiteboardManager.setMarkEnabled(true);
                        if (!whiteboardManager.isMarkMode()) {
                            whiteboardManager.setBoardState(false, true);
                            startOrJoinWhiteboard(false, true);
                            whiteboardManager.showWhiteboard();
                        } else {
                            whiteboardManager.setBoardState(false, true);
                            startOrJoinMark(false, true);
                            whiteboardManager.showMark();
                        }
                        return;
                    }
                }
            }
        }


        // Closes the board UI after any participant stops a board: marking off, the SDK board
        // stopped, thumbnails shown again and the view hidden and cleared. Rotation is freed
        // unless a presentation is active.
        @Override
        public void onWhiteboardStop() {
            LogUtil2.logPresentation("onWhiteboardStop");
            ((ZJConferenceActivity) activity).whiteboardSharing = false;
            if (whiteboardManager != null) {
                whiteboardManager.setMarkEnabled(false);
                if (whiteboardManager.getBoardView() != null) {
                    selbemex.stopTwoWayWhiteboard();
                    setSmallVideosVisible(true);
                    whiteboardManager.hideBoard();
                    whiteboardManager.clearBoard();
                }
            }

            currentBoardUuid = "";
            if (!callControls.locked) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

        }
    };
    /**
     * Set when a blank white image is sent as the whiteboard presentation.
     */
    private boolean whiteboardBlank = false;
    /**
     * After a share starts, the user sees a sending toast at 5 seconds and a slow-sending toast at
     * 10 seconds unless cancelHints runs first.
     */
    Handler sendingHintHandler = new Handler();
    Handler slowSendHintHandler = new Handler();
    Runnable sendingHintRunnable = () -> showSendingHint();
    Runnable slowSendHintRunnable = () -> showSlowSendHint();
    /**
     * Unmute confirmation dialog, built once by showUnmuteDialog and reused.
     */
    Dialog permissionDialog = null;
    Handler configHandler = new Handler(Looper.getMainLooper());
    // re-applies the placeholder image while the camera is off
    Runnable refreshVideoTask = new Runnable() {
        @Override
        public void run() {
            // After a rotation, loadVideoOffImage loads the placeholder for the new orientation;
            // this task, posted 300 ms later, hands it to the SDK again and keeps video off while
            // the camera is muted.
            if (callControls.videoMuted) {
                selbemex.updateVideoImage(((ZJConferenceActivity) activity).videoOffImage);
                selbemex.setVideoEnable(false, true);
            }
        }
    };

    /**
     * Opens the host's conference settings from the More menu and closes the menu and the
     * controls.
     */
    private void showParticipantsFromMenu(View v) {
        ((ZJConferenceActivity) activity).showConferenceSettings();
        moreMenuPopup.dismiss();
        callControls.hideControls();
    }

    /**
     * Ticks the call clock once a second, starting at once. TimerTask runs on the Timer's own
     * thread, so it only posts message 2 and the update happens on commandHandler's thread.
     */
    private void startTimerUpdate() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                commandHandler.sendEmptyMessage(2);
            }
        }, 0L, 1000L);
    }

    /**
     * Asks the SDK to toggle live streaming, ignoring taps while a start is pending. Starting
     * shows the starting label and arms the 10-second timeout; stopping leaves the badge to
     * onLiveState.
     */
    private void onLiveToggleClick(View v) {
        if (ZJConferenceActivity.getInstance().livePending) {
            return;
        }
        selbemex.switchLiving(!living);
        if (!living) {
            layoutLive.setVisibility(View.VISIBLE);
            tvLiveLabel.setText(getString(R.string.live_starting));
            liveHandler.postDelayed(liveTimeout, 10000L);
            ZJConferenceActivity.getInstance().livePending = true;
        }
        moreMenuPopup.dismiss();
    }

    /**
     * Hides or shows every thumbnail from the More menu.
     */
    private void onToggleSmallClick(View v) {
        toggleSmallVideos();
        moreMenuPopup.dismiss();
    }

    private void refreshDisplay() {

    }

    /**
     * Marks every chat message read before the badge is updated, so it shows no unread messages,
     * then opens the chat panel.
     */
    private void onMenuChatClick(View v) {
        clearNewChatFlags();
        callControls.updateChatBadge();
        ((ZJConferenceActivity) activity).showChatFragment();
        moreMenuPopup.dismiss();
        callControls.hideControls();
    }

    /**
     * Ends this device's picture or PDF share: clears the type flags, asks the SDK to stop,
     * requests layout type '1:5', resets the zoomable view, hides the share views, frees cached
     * pictures and turns marking off.
     */
    private void stopPresentation() {
        isPdf = false;
        isPicture = false;
        LogUtil2.logPresentation("stopPresentation");
        selbemex.stopPresentation();
        callControls.setClayoutType("stopPresentation", "1:5");
        presentationView.setScale(1.0F);
        presentationView.setImageDrawable(null);
        presentationView.setVisibility(View.GONE);
        pagerPresentation.setVisibility(View.GONE);
        layoutPresentation.setVisibility(View.GONE);
        recycleBitmaps();
        whiteboardManager.setMarkEnabled(false);
    }

    private void onMenuCloseClick(View v) {
        moreMenuPopup.dismiss();
    }

    private static void dismissDialogOnClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Confirm button of the unmute dialog: closes it and unmutes, which may ask for the microphone
     * permission first.
     */
    private void onConfirmDialogClick(Dialog dialog, View v) {
        dialog.dismiss();
        unmuteSelf();
    }

    /**
     * The share menu's whiteboard entry starts a blank whiteboard share.
     */
    private void onPopupHideClick(View v) {
        enterHiddenShare();
        addPopup.dismiss();
    }

    /**
     * Opens the photo picker for up to 9 images; the result comes back to onActivityResult with
     * request code 101.
     */
    private void onPickPictureClick(View v) {
        EasyPhotos.createAlbum(this, false, true, ImageLoader.getInstance())
                .setCount(9)
                .start(101);
        addPopup.dismiss();
    }

    private void onPopupCancelClick(View v) {
        addPopup.dismiss();
    }

    /**
     * Opens a picker for a single PDF. It is started through the activity, so the result goes to
     * the activity; this fragment's onActivityResult acts on it when it receives requestCodePdf.
     */
    private void onPickPdfClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setType("application/pdf");
        Intent chooser = Intent.createChooser(intent, getString(com.selbemex.R.string.share_choose_file));
        activity.startActivityForResult(chooser, requestCodePdf);
        addPopup.dismiss();
    }

    private void onPopupCloseClick(View v) {
        addPopup.dismiss();
    }

    /**
     * Shows or hides the controls and the top bar directly and stops the auto-hide timers;
     * INVISIBLE keeps their space in the layout.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            callControls.controlsShown = true;
            callControls.controlsLayout.setVisibility(View.VISIBLE);
            callControls.topBar.setVisibility(View.VISIBLE);
        } else {
            callControls.controlsShown = false;
            callControls.controlsLayout.setVisibility(View.INVISIBLE);
            callControls.topBar.setVisibility(View.INVISIBLE);
        }
        callControls.cancelHideTimers();
    }

    /**
     * Screen sharing needs the permission to draw over other apps. Without it the settings page
     * for this package opens (request 1001) and the menu stays; with it the screen is sent and the
     * menu closed.
     */
    private void onOverlayPermissionClick(View v) {
        if (!Settings.canDrawOverlays(activity)) {
            String packageName = activity.getPackageName();
            Intent intent = new Intent(
                    "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:" + packageName)
            );
            activity.startActivityForResult(intent, 1001);
        } else {
            selbemex.sendPresentationScreen(true);
            addPopup.dismiss();
        }
    }

    /**
     * Portrait layout for two shown entries: the big entry plays in remoteView with its name, mute
     * and camera-off state, and the other becomes a 90x160 dp thumbnail in layoutThumbs.
     */
    private void refreshVerticalTwo() {
        layoutBigRelative.removeAllViews();
        layoutBigRelative.setVisibility(View.GONE);
        layoutSmallWrap.removeAllViews();
        if (bigPeopleMap.size() == 1) {
            if (localPeople != null && !bigPeopleMap.get(localPeople.getUuid()).isBig() && callControls.videoMuted) {
                remoteView.setVisibility(View.GONE);
                ivBigVideoOff.setVisibility(View.GONE);
            } else {
                remoteView.setVisibility(View.VISIBLE);
            }
        }
        for (String uuid : bigPeopleMap.keySet()) {
            if (bigPeopleMap.get(uuid).isBig()) {
                if (ZJConferenceActivity.participants.get(uuid) != null) {

                    LogUtils.debug("ivBigMuteverticalTwo: out" + (ivBigMute.getVisibility() == View.VISIBLE));
                    // The big mute icon shows when the server reports the participant muted or its
                    // local_audio is 1.
                    if (!"YES".equals(ZJConferenceActivity.participants.get(uuid).getIs_muted())
                            && ZJConferenceActivity.participants.get(uuid).getLocal_audio() != 1) {
                        ivBigMute.setVisibility(View.GONE);
                    } else {
                        ivBigMute.setVisibility(View.VISIBLE);
                        ivBigSpeaking.setVisibility(View.GONE);
                        LogUtils.debug("ivBigMuteverticalTwo: " + (ivBigMute.getVisibility() == View.VISIBLE));
                    }

                }

                // For the local user in the big view, camera-off follows callControls.videoMuted
                // and the mute icon also reflects the local mic button; for a remote one,
                // camera-off follows local_camera and the renderer appears 300 ms after the camera
                // is seen on.
                remoteView.setStreamURL(bigPeopleMap.get(uuid).getStreamURL());
                if (localPeople != null && uuid.equals(localPeople.getUuid())) {
                    remoteView.setMirror(callControls.autoHide && ZJConferenceActivity.cameraPermissionGranted && UserSession.getInstance().isMirrorEnabled());
                    if (callControls.videoMuted) {
                        ivBigVideoOff.setImageResource(R.mipmap.icon_video_close_v);
                        ivBigVideoOff.setVisibility(View.VISIBLE);
                        remoteView.setVisibility(View.GONE);
                    } else {
                        ivBigVideoOff.setVisibility(View.GONE);
                        remoteView.setVisibility(View.VISIBLE);
                    }

                    ivBigMute.setVisibility(bigPeopleMap.get(uuid).isMute() || callControls.ivMicMute.isSelected() ? View.VISIBLE : View.GONE);

                    if (ZJConferenceActivity.isActivityAlive()) {
                        if (ZJConferenceActivity.getInstance().floatWindowShown) {
                            ZJConferenceActivity.getInstance().updateFloatMute(bigPeopleMap.get(uuid).isMute() || callControls.ivMicMute.isSelected());
                        }
                    }
                } else {
                    remoteView.setMirror(false);
                    if (bigPeopleMap.get(uuid).isLocalCamera()) {
                        LogUtils.debug("rotationverticalTwo: " + bigPeopleMap.get(uuid).getRotation());
                        if ((ivBigVideoOff.getVisibility() != View.VISIBLE)) {
                            // Rotation 0 picks the landscape camera-off icon and any other value
                            // the portrait one; the icon is only changed while it is hidden.
                            if (bigPeopleMap.get(uuid).getRotation() == 0) {
                                ivBigVideoOff.setImageResource(R.mipmap.icon_video_close_h);
                            } else {
                                ivBigVideoOff.setImageResource(R.mipmap.icon_video_close_v);
                            }
                        }


                        remoteView.setVisibility(View.GONE);
                        ivBigVideoOff.setVisibility(View.VISIBLE);

                    } else {
                        ivBigVideoOff.setVisibility(View.GONE);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                remoteView.setVisibility(View.VISIBLE);
                            }
                        }, 300L);

                    }
                    if (ZJConferenceActivity.isActivityAlive()) {
                        if (ZJConferenceActivity.getInstance().floatWindowShown) {
                            ZJConferenceActivity.getInstance().updateFloatMute(bigPeopleMap.get(uuid).isMute());
                        }
                    }
                }

                tvBigName.setText(bigPeopleMap.get(uuid).getName());
                // Entries named with the '_Cloud_robot_' prefix get no name bar.
                layoutNameRow.setVisibility(bigPeopleMap.get(uuid).getName().startsWith("_Cloud_robot_") ? View.GONE : View.VISIBLE);
                continue;
            }
            LogUtils.debug("rotationverticalTwo: ");
            // A different small entry than last time empties layoutThumbs first, keeping one tile
            // in it.
            if (!lastSmallUuid.equals(uuid)) {
                layoutThumbs.removeAllViews();
            }
            if (!smallHidden) {
                // The thumbnail's camera-off icon is the local one, ivSmallVideoOff, driven by
                // callControls.videoMuted.
                ivSmallVideoOff.setImageResource(R.mipmap.icon_video_close_v);
                ivSmallVideoOff.setVisibility(callControls.videoMuted ? View.VISIBLE : View.GONE);

                if (bigPeopleMap.get(uuid).getPeopleView().getParent() == null) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(activity, 90.0F), DisplayUtils.dpToPx(activity, 160.0F));
                    layoutThumbs.addView(bigPeopleMap.get(uuid).getPeopleView(), layoutParams);
                }
                lastSmallUuid = uuid;
            }
        }
    }

    /**
     * Same teardown as stopPresentation without requesting a layout type; onPresentation uses it
     * when a remote presentation ends.
     */
    private void stopPresentationQuietly() {
        isPdf = false;
        isPicture = false;
        LogUtil2.logPresentation("stopPresentation");
        selbemex.stopPresentation();
        presentationView.setScale(1.0F);
        presentationView.setImageDrawable(null);
        presentationView.setVisibility(View.GONE);
        pagerPresentation.setVisibility(View.GONE);
        layoutPresentation.setVisibility(View.GONE);
        recycleBitmaps();
        whiteboardManager.setMarkEnabled(false);
    }

    private void onControlToggleClick(View v) {
        if (callControls.controlsShown) {
            callControls.hideControls();
        } else {
            callControls.showControls();
        }
    }

    /**
     * Counts chat messages flagged new; returns 0 once the activity is gone.
     */
    private int countNewChats() {
        int count = 0;
        if (ZJConferenceActivity.isActivityAlive()) {
            List<ChatModule> chats = ZJConferenceActivity.getInstance().chatMessages;
            for (int i = 0; i < chats.size(); i++) {
                if (chats.get(i).isNew()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * joinWhiteboard callback for a joined annotation board: sets the background, replays the
     * existing commands from archive[0], forces landscape and lays the board out at the measured
     * size.
     */
    private void onWhiteboardJoinedBoard(WhiteBoardView wb, Object[] archive) {
        whiteboardManager.setBoardBackground(true, whiteboardManager.getBackgroundBitmap());
        wb.initByPayloads((Map) archive[0]);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        whiteboardManager.layoutMark((int) boardWidth, (int) boardHeight, isPortrait());
    }

    /**
     * Computes renderer and thumbnail sizes for the current orientation. Portrait on a 1080x2340
     * screen: playHeight = 2340*9/16 = 1316, playWidth = min(1316, 1080) = 1080, so two thumbnails
     * per row are 540 px minus 1 dp wide and 9/16 of that high. Landscape on 2340x1080: 2340*9/16
     * = 1316 ≥ 1080, so playWidth = 1080*16/9 = 1920, the row starts (2340-1920)/2 = 210 px in,
     * and thumbnails are 320 px minus 1 dp wide.
     */
    private void updateLayoutParams() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        if (isPortrait()) {
            int playHeight = screenHeight * 9 / 16;
            int playWidth = playHeight < screenWidth ? playHeight : screenWidth;
            bigLayoutParams = new FrameLayout.LayoutParams(
                    playWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            bigLayoutParams.gravity = Gravity.CENTER;
            fullLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // two thumbnails per row in portrait
            thumbLayoutParams = new LinearLayout.LayoutParams(
                    playWidth / 2 - VCUtil.dp2px(activity.getApplicationContext(), 1.0F),
                    (playWidth / 2 - VCUtil.dp2px(activity.getApplicationContext(), 1.0F)) * 9 / 16
            );
            thumbLayoutParams.setMargins(
                    0,
                    0,
                    VCUtil.dp2px(activity.getApplicationContext(), 1.0F),
                    0
            );
        } else {
            int playWidth;
            if ((screenWidth * 9 / 16) >= screenHeight) {
                playWidth = screenHeight * 16 / 9;
            } else {
                playWidth = screenWidth;
            }
            // layoutVerticalRow must sit in a RelativeLayout, or this cast fails.
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutVerticalRow.getLayoutParams();
            relativeParams.setMarginStart((screenWidth - playWidth) / 2);
            bigLayoutParams = new FrameLayout.LayoutParams(
                    playWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            bigLayoutParams.gravity = Gravity.CENTER;
            fullLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // six thumbnails fit into the row in landscape
            smallLayoutParams = new LinearLayout.LayoutParams(
                    (playWidth / 6) - VCUtil.dp2px(activity.getApplicationContext(), 1.0F),
                    ((playWidth / 6) - VCUtil.dp2px(activity.getApplicationContext(), 1.0F)) * 9 / 16
            );
            smallLayoutParams.setMargins(
                    0,
                    0,
                    VCUtil.dp2px(activity.getApplicationContext(), 1.0F),
                    0
            );
        }
        // remoteView is null only during initConference's first call, which runs before it creates
        // the renderer.
        if (remoteView != null) {
            remoteView.setLayoutParams(bigLayoutParams);
        }
    }

    private void onMicBarClick(View v) {
        if (callControls.controlsShown) {
            callControls.hideControls();
        } else {
            callControls.showControls();
        }
    }

    /**
     * Returns the first front- or back-facing camera name, using the Camera2 enumerator when the
     * device supports it, or an empty string when none matches.
     */
    private String findCameraName(boolean front) {
        CameraEnumerator enumerator;
        if (Camera2Enumerator.isSupported(getActivity())) {
            LogUtils.debug("checkCameracamera2: ");
            enumerator = new Camera2Enumerator(getActivity());
        } else {
            LogUtils.debug("checkCameracamera1: ");
            enumerator = new Camera1Enumerator();
        }
        String[] names = enumerator.getDeviceNames();
        for (int i = 0; i < names.length; i++) {
            if (front && enumerator.isFrontFacing(names[i])) {
                return names[i];
            }
            if (!front && enumerator.isBackFacing(names[i])) {
                return names[i];
            }
        }
        return "";
    }

    private void onCameraBarClick(View v) {
        if (callControls.controlsShown) {
            callControls.hideControls();
        } else {
            callControls.showControls();
        }
    }

    /**
     * Requests the camera permission. A grant sets the activity's static flag and runs
     * toggleCamera again. A denial the system will not explain again opens a dialog leading to the
     * app settings.
     */
    private void requestCameraPermission() {
        SoulPermission.getInstance().checkAndRequestPermission("android.permission.CAMERA", new CheckRequestPermissionListener() {
            @Override
            public void onPermissionOk(Permission result) {
                ZJConferenceActivity.cameraPermissionGranted = true;
                toggleCamera();
            }

            @Override
            public void onPermissionDenied(Permission result) {
                if (!result.shouldRationale()) {
                    new AlertDialog.Builder(activity).setTitle(R.string.permission_tips)
                            .setMessage(String.format(getString(R.string.permission_message_no_camera), getString(com.selbemex.R.string.app_name)))
                            .setPositiveButton(R.string.permission_go, (di, which) -> {
                                SoulPermission.getInstance().goApplicationSettings();
                                di.dismiss();
                            })
                            .setNegativeButton(R.string.permission_cancel, (di, which) -> {
                                di.dismiss();
                            }).create().show();
                }
            }
        });
    }

    /**
     * joinWhiteboard callback for a plain whiteboard: replays archive[0], forces landscape, lays
     * the board out and hides the thumbnail row.
     */
    private void onJoinBoardReady(WhiteBoardView wb, Object[] archive) {
        wb.initByPayloads((Map) archive[0]);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        whiteboardManager.refreshLayout();
        whiteboardManager.layoutWhiteboard((int) boardWidth, (int) boardHeight);
        setSmallVideosVisible(false);
    }

    /**
     * Microphone counterpart of requestCameraPermission; a grant runs toggleMic again.
     */
    private void requestMicPermission() {

        SoulPermission.getInstance().checkAndRequestPermission("android.permission.RECORD_AUDIO", new CheckRequestPermissionListener() {
            @Override
            public void onPermissionOk(Permission result) {

                ZJConferenceActivity.audioPermissionGranted = true;
                toggleMic();
            }

            @Override
            public void onPermissionDenied(Permission result) {
                if (!result.shouldRationale()) {
                    new AlertDialog.Builder(activity).setTitle(R.string.permission_tips)
                            .setMessage(String.format(getString(R.string.permission_message_no_record_audio), getString(com.selbemex.R.string.app_name)))
                            .setPositiveButton(R.string.permission_go, (di, which) -> {
                                SoulPermission.getInstance().goApplicationSettings();
                                di.dismiss();
                            })
                            .setNegativeButton(R.string.permission_cancel, (di, which) -> {
                                di.dismiss();
                            }).create().show();
                }
            }
        });
    }

    private void onSpeakerBarClick(View v) {
        if (callControls.controlsShown) {
            callControls.hideControls();
        } else {
            callControls.showControls();
        }
    }

    /**
     * Mutes the microphone on this device only, with no server call, and updates the mic controls
     * and either the big view or the local tile; does nothing before the local stream exists.
     */
    private void muteSelfLocal() {
        if (localPeople == null) {
            return;
        }
        selbemex.setAudioEnable(false);
        callControls.ivMicMute.setSelected(true);
        callControls.audioMuted = true;
        callControls.ivMicIcon.setImageResource(R.drawable.mic_mute);
        callControls.ivMicMute.setImageResource(R.drawable.mic_mute);
        if (localPeople.isBig()) {
            refreshBigSingle();
        } else {
            ImageView ivMute = localPeople.getPeopleView().findViewById(R.id.iv_mute);
            ImageView ivAnimationSmall = localPeople.getPeopleView().findViewById(R.id.iv_talk);
            ivMute.setVisibility((localPeople.isMute() || callControls.ivMicMute.isSelected()) ? View.VISIBLE : View.GONE);
            if (callControls.ivMicMute.isSelected()) {
                ivAnimationSmall.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Checks share rights before opening the share menu. A guest needs canGuestSendPresentation.
     * While a presentation is active, presentationPolicy 0 lets anyone share, 1 only the host and
     * 2 nobody; other values do nothing. With no active presentation the menu opens.
     */
    private void tryShowShareMenu() {
        if (!call.isHost() && !selbemex.canGuestSendPresentation()) {
            showToast(getString(R.string.presentation_host_only));
            return;
        }
        if (callControls.locked) {
            if (ZJConferenceActivity.getInstance().presentationPolicy == 0) {
                showShareMenu();
            } else if (ZJConferenceActivity.getInstance().presentationPolicy == 1) {
                if (call.isHost()) {
                    showShareMenu();
                } else {
                    showToast(getString(R.string.presentation_forbidden));
                }
            } else if (ZJConferenceActivity.getInstance().presentationPolicy == 2) {
                showToast(getString(R.string.presentation_forbidden));
            }
        } else {
            showShareMenu();
        }
    }

    /**
     * Counts participants for the top bar. Example: peopleMap holds three remotes, one named with
     * the '_Cloud_robot_' prefix, and not the local user, so size = 3 + 1 = 4, minus 1 = 3.
     */
    private String getParticipantCountText() {
        int size;
        if (localPeople != null && peopleMap.containsKey(localPeople.getUuid())) {
            size = peopleMap.size();
        } else {
            size = peopleMap.size() + 1;
        }
        // robots are not counted as participants
        for (String key : peopleMap.keySet()) {
            if (peopleMap.get(key) != null && peopleMap.get(key).getName().startsWith("_Cloud_robot_")) {
                size--;
            }
        }
        return "" + size;
    }

    /**
     * Updates the More menu rows and labels. popupHeight starts at 170 dp and loses 40 dp per
     * hidden row, so a non-host ends at 90 dp.
     */
    private void refreshMenuItems() {
        popupHeight = VCUtil.dp2px(activity, 170.0F);
        if (selbemex.canRecord() && call.isHost()) {
            tvRecordItem.setVisibility(View.VISIBLE);
        } else {
            tvRecordItem.setVisibility(View.GONE);
            popupHeight -= VCUtil.dp2px(activity, 40.0F);
        }
        if (selbemex.canLive() && call.isHost()) {
            tvLiveItem.setVisibility(View.VISIBLE);
        } else {
            tvLiveItem.setVisibility(View.GONE);
            popupHeight -= VCUtil.dp2px(activity, 40.0F);
        }
        tvRecordItem.setText(recording ? R.string.more_close_record : R.string.start_record);
        tvLiveItem.setText(living ? R.string.more_close_live : R.string.more_start_live);
        tvSmallVideosItem.setText(smallHidden ? R.string.more_show_videos : R.string.more_hide_videos);
    }

    /**
     * Main relayout, run after each rebuild of bigPeopleMap and on rotation. It updates the
     * participant count and the floating window, hands portrait to refreshVertical and handles
     * landscape itself, with remoteView playing the big entry above a thumbnail row in
     * layoutVerticalRow.
     */
    private void refreshBigSingle() {
        if (activity == null) {
            return;
        }
        callControls.tvTip.setText(getParticipantCountText());
        if (ZJConferenceActivity.getInstance().floatWindowShown && bigPeopleMap.get(bigUuid) != null) {
            ZJConferenceActivity conference = ZJConferenceActivity.getInstance();
            String streamURL = bigPeopleMap.get(bigUuid).getStreamURL();
            conference.updateFloatStream(streamURL, bigUuid, bigPeopleMap.get(bigUuid));
        }
        if (isPortrait()) {
            refreshVertical();
        } else {
            // Portrait layouts may have detached remoteView, so it is put back at index 1 of the
            // big container.
            ViewParent parent = remoteView.getParent();
            if (parent == null) {
                bigVideoContainer.addView(remoteView, 1, bigLayoutParams);
            }
            layoutBigRelative.removeAllViews();
            layoutBigRelative.setVisibility(View.GONE);
            layoutThumbs.removeAllViews();
            layoutSmallWrap.removeAllViews();
            // Tiles of remotes that are no longer shown are detached from the row first.
            if (peopleMap.size() > 0) {
                for (String key : peopleMap.keySet()) {
                    if (!bigPeopleMap.containsKey(key) && peopleMap.get(key).getPeopleView() != null
                            && peopleMap.get(key).getPeopleView().getParent() != null) {
                        LogUtils.debug("removePeoplehor: name" + peopleMap.get(key).getName());
                        layoutVerticalRow.removeView(peopleMap.get(key).getPeopleView());
                    }
                }
                // Normal view: the big entry plays in remoteView and every other entry becomes a
                // thumbnail.
                if (!callControls.locked && !localScreenShare) {
                    if (ivSmallVideoOff != null) {
                        ivSmallVideoOff.setImageResource(R.mipmap.icon_video_close_h);
                    }
                    if (bigPeopleMap.size() == 1) {
                        if (localPeople != null && !bigPeopleMap.get(localPeople.getUuid()).isBig() && callControls.videoMuted) {
                            remoteView.setVisibility(View.GONE);
                            ivBigVideoOff.setVisibility(View.GONE);
                        } else {
                            remoteView.setVisibility(View.VISIBLE);
                        }
                    }
                    for (String key : bigPeopleMap.keySet()) {
                        if (bigPeopleMap.get(key).isBig()) {
                            if (ZJConferenceActivity.participants.get(key) != null) {
                                if (!"YES".equals(ZJConferenceActivity.participants.get(key).getIs_muted())
                                        && ZJConferenceActivity.participants.get(key).getLocal_audio() != 1) {
                                    ivBigMute.setVisibility(View.GONE);
                                } else {
                                    ivBigMute.setVisibility(View.VISIBLE);
                                    ivBigSpeaking.setVisibility(View.GONE);
                                }
                            }
                            remoteView.setStreamURL(bigPeopleMap.get(key).getStreamURL());
                            // Local user big: camera-off follows the local camera button and the
                            // mute icon includes the local mic button, with the floating window
                            // updated to match.
                            if (localPeople != null && key.equals(localPeople.getUuid())) {
                                remoteView.setMirror(callControls.autoHide && ZJConferenceActivity.cameraPermissionGranted && UserSession.getInstance().isMirrorEnabled());
                                if (callControls.videoMuted) {
                                    ivBigVideoOff.setVisibility(View.VISIBLE);
                                    remoteView.setVisibility(View.GONE);
                                } else {
                                    ivBigVideoOff.setVisibility(View.GONE);
                                    remoteView.setVisibility(View.VISIBLE);
                                }
                                ivBigMute.setVisibility(!bigPeopleMap.get(key).isMute() && !callControls.ivMicMute.isSelected() ? View.GONE : View.VISIBLE);
                                if (ZJConferenceActivity.isActivityAlive() && ZJConferenceActivity.getInstance().floatWindowShown) {
                                    ZJConferenceActivity.getInstance().updateFloatMute(bigPeopleMap.get(key).isMute() || callControls.ivMicMute.isSelected());
                                }
                            } else {
                                // Remote big: camera-off follows local_camera, and with the camera
                                // on remoteView is shown 300 ms later.
                                remoteView.setMirror(false);
                                if (ivBigVideoOff.getVisibility() != View.VISIBLE) {
                                    if (bigPeopleMap.get(key).getRotation() == 0) {
                                        ivBigVideoOff.setImageResource(R.mipmap.icon_video_close_h);
                                    } else {
                                        ivBigVideoOff.setImageResource(R.mipmap.icon_video_close_v);
                                    }
                                }
                                if (bigPeopleMap.get(key).isLocalCamera()) {
                                    ivBigVideoOff.setVisibility(View.VISIBLE);
                                    remoteView.setVisibility(View.GONE);
                                } else {
                                    ivBigVideoOff.setVisibility(View.GONE);
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> showRemoteView(), 300L);
                                }
                                if (ZJConferenceActivity.isActivityAlive() && ZJConferenceActivity.getInstance().floatWindowShown) {
                                    ZJConferenceActivity.getInstance().updateFloatMute(bigPeopleMap.get(key).isMute());
                                }
                            }
                            tvBigName.setText(bigPeopleMap.get(key).getName());
                            layoutNameRow.setVisibility(bigPeopleMap.get(key).getName().startsWith("_Cloud_robot_") ? View.GONE : View.VISIBLE);
                            // The big participant's own tile is removed from the row so it does
                            // not appear twice.
                            if (bigPeopleMap.get(key).getPeopleView() != null && bigPeopleMap.get(key).getPeopleView().getParent() != null) {
                                layoutVerticalRow.removeView(bigPeopleMap.get(key).getPeopleView());
                            }
                            continue;
                        }
                        if (!smallHidden && bigPeopleMap.get(key).getPeopleView() != null && bigPeopleMap.get(key).getPeopleView().getParent() == null) {
                            // the local video is always the first thumbnail
                            if (key != null && localPeople != null && key.equals(localPeople.getUuid())) {
                                layoutVerticalRow.addView(bigPeopleMap.get(key).getPeopleView(), 0, smallLayoutParams);
                                continue;
                            }
                            // Tiles other than the local one go to index 1 when the row already
                            // has a child, right after the first tile.
                            if (layoutVerticalRow.getChildAt(0) != null) {
                                layoutVerticalRow.addView(bigPeopleMap.get(key).getPeopleView(), 1, smallLayoutParams);
                                continue;
                            }
                            layoutVerticalRow.addView(bigPeopleMap.get(key).getPeopleView(), smallLayoutParams);
                        }
                    }
                } else {
                    // During a presentation or local share the big area shows the presentation, so
                    // the big participant joins the row as a thumbnail and every other tile is
                    // removed.
                    if (callControls.ivMore.isSelected()) {
                        remoteView.setMirror(false);
                    }
                    for (String key : bigPeopleMap.keySet()) {
                        if (bigPeopleMap.get(key).isBig()) {
                            if (bigPeopleMap.get(key).getPeopleView() != null && bigPeopleMap.get(key).getPeopleView().getParent() == null) {
                                layoutVerticalRow.addView(bigPeopleMap.get(key).getPeopleView(), smallLayoutParams);
                            }
                            continue;
                        }
                        if (bigPeopleMap.get(key).getPeopleView() != null && bigPeopleMap.get(key).getPeopleView().getParent() != null) {
                            layoutVerticalRow.removeView(bigPeopleMap.get(key).getPeopleView());
                        }
                    }
                }
            } else {
                // No remote participants: the local stream fills the big view with no name bar and
                // no thumbnails.
                if (callControls.videoMuted) {
                    ivBigVideoOff.setImageResource(R.mipmap.icon_video_close_h);
                    ivBigVideoOff.setVisibility(View.VISIBLE);
                } else {
                    ivBigVideoOff.setVisibility(View.GONE);
                }
                if (localPeople != null && localPeople.getStreamURL() != null) {
                    bigUuid = localPeople.getUuid();
                    remoteView.setStreamURL(localPeople.getStreamURL());
                    remoteView.setMirror(callControls.autoHide && ZJConferenceActivity.cameraPermissionGranted && UserSession.getInstance().isMirrorEnabled());
                    layoutNameRow.setVisibility(View.INVISIBLE);
                    layoutVerticalRow.removeAllViews();
                }
            }
        }
    }

    /**
     * Visibility is set from the old value before the flag flips: with smallHidden false the row
     * is hidden and the flag becomes true. Hiding empties both thumbnail containers and requests
     * '1:0' outside presentations; showing requests '0:1' during one and '1:5' otherwise, then
     * rebuilds.
     */
    private void toggleSmallVideos() {
        layoutVerticalRow.setVisibility(smallHidden ? View.VISIBLE : View.GONE);
        if (!smallHidden) {
            smallHidden = true;
            layoutVerticalRow.removeAllViews();
            layoutThumbs.removeAllViews();
            tvSmallVideosItem.setText(R.string.more_show_videos);
            if (!callControls.locked) {
                callControls.setClayoutType("hideShowSmallView", "1:0");
            }
        } else {
            smallHidden = false;
            if (callControls.locked) {
                callControls.setClayoutType("hideShowSmallView", "0:1");
            } else {
                callControls.setClayoutType("hideShowSmallView", "1:5");
            }
            refreshPeople();
            tvSmallVideosItem.setText(R.string.more_hide_videos);
        }
    }

    /**
     * Portrait layout for three or more entries: the big entry plays in presenterView inside
     * layoutBigRelative, sized to the screen width at 16:9 (1080 px wide gives 1080x607), with its
     * own name bar, camera-off and signal icons; every other tile goes into the wrapping
     * layoutSmallWrap.
     */
    private void refreshVerticalMore() {
        layoutVerticalMore.setVisibility(View.VISIBLE);
        for (String key : peopleMap.keySet()) {
            if (!bigPeopleMap.containsKey(key) && peopleMap.get(key).getPeopleView() != null && peopleMap.get(key).getPeopleView().getParent() != null) {
                LogUtils.debug("removePeoplerefreshVerticalMore: " + peopleMap.get(key).getName());
                layoutSmallWrap.removeView(peopleMap.get(key).getPeopleView());
            }
        }
        LogUtils.debug("otherCamera\u5c0f\u753b\u9762: refreshVerticalMore");
        for (String key : bigPeopleMap.keySet()) {
            boolean big = bigPeopleMap.get(key).isBig();
            int visibility = View.GONE;
            if (big) {
                // presenterView is created once and reused, with the same clean-render and Z order
                // settings as remoteView.
                if (presenterView == null) {
                    presenterView = new SELBEMEXView(activity);
                    presenterView.setCleanRender(false);
                    presenterView.setZOrder(0);
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(activity), DisplayUtils.getScreenWidth(activity) * 9 / 16);
                if (layoutBigVideo.getParent() == null) {
                    layoutBigRelative.addView(layoutBigVideo, 0, params);
                }
                LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(DisplayUtils.getScreenWidth(activity), DisplayUtils.getScreenWidth(activity) * 9 / 16);
                ivBigVideoOffVertical.setImageResource(R.mipmap.icon_video_close_h);
                if (ZJConferenceActivity.participants.get(key) != null) {
                    if (!"YES".equals(ZJConferenceActivity.participants.get(key).getIs_muted())
                            && ZJConferenceActivity.participants.get(key).getLocal_audio() != 1) {
                        ivBigMute.setVisibility(View.GONE);
                    } else {
                        ivBigMute.setVisibility(View.VISIBLE);
                        ivBigSpeaking.setVisibility(View.GONE);
                    }
                }
                if (localPeople != null && key.equals(localPeople.getUuid())) {
                    presenterView.setMirror(UserSession.getInstance().isMirrorEnabled());
                    ivBigVideoOffVertical.setVisibility(callControls.videoMuted ? View.VISIBLE : View.GONE);
                    ivMuteBig.setVisibility(!bigPeopleMap.get(key).isMute() && !callControls.ivMicMute.isSelected() ? View.GONE : View.VISIBLE);
                    if (!callControls.videoMuted) {
                        visibility = View.VISIBLE;
                    }
                    presenterView.setVisibility(visibility);
                } else {
                    presenterView.setMirror(false);
                    // A remote big entry with its camera off shows the icon; otherwise
                    // presenterView appears after 500 ms.
                    if (bigPeopleMap.get(key).isLocalCamera()) {
                        ivBigVideoOffVertical.setVisibility(View.VISIBLE);
                        presenterView.setVisibility(View.GONE);
                    } else {
                        ivBigVideoOffVertical.setVisibility(View.GONE);
                        new Handler(Looper.getMainLooper()).postDelayed(() -> showPresenterView(), 500L);
                    }
                    // visibility starts as GONE, so a remote's big mute icon shows only when the
                    // participant is muted.
                    if (bigPeopleMap.get(key).isMute()) {
                        visibility = View.VISIBLE;
                    }
                    ivMuteBig.setVisibility(visibility);
                }
                if (ivBigVideoOffVertical.getParent() == null) {
                    layoutBigRelative.addView(ivBigVideoOffVertical);
                }
                if (presenterView.getParent() == null) {
                    layoutBigRelative.setLayoutParams(relativeParams);
                    layoutBigRelative.addView(presenterView, 1, params);
                } else {
                    presenterView.setStreamURL(bigPeopleMap.get(key).getStreamURL());
                }
                bigRemoteUuid = key;
                tvVerticalName.setText(bigPeopleMap.get(key).getName());
                layoutVerticalNameBar.setVisibility(View.VISIBLE);
                if (layoutVerticalNameBar.getParent() == null) {
                    layoutBigRelative.addView(layoutVerticalNameBar);
                }
                if (ivSignalBigVertical.getParent() == null) {
                    layoutBigRelative.addView(ivSignalBigVertical);
                }
                if (bigPeopleMap.get(key).getPeopleView() != null && bigPeopleMap.get(key).getPeopleView().getParent() != null) {
                    layoutSmallWrap.removeView(bigPeopleMap.get(key).getPeopleView());
                }
                continue;
            }
            LogUtils.debug("otherCamera: " + bigPeopleMap.get(key).getName() + " isShow" + (ivSmallVideoOff.getVisibility() == View.VISIBLE));
            if (bigPeopleMap.get(key).getPeopleView() != null && bigPeopleMap.get(key).getPeopleView().getParent() == null) {
                LogUtils.debug("otherCamera\u5c0f\u753b\u9762: " + bigPeopleMap.get(key).getName() + " isShow" + (ivSmallVideoOff.getVisibility() == View.VISIBLE));
                ((ImageView) bigPeopleMap.get(key).getPeopleView().findViewById(R.id.iv_close_video)).setImageResource(R.mipmap.icon_video_close_h);
                // thumbLayoutParams stays null when updateLayoutParams has only run in landscape;
                // getThumbLayoutParams computes the portrait size.
                if (thumbLayoutParams == null) {
                    thumbLayoutParams = getThumbLayoutParams();
                }
                if (key != null && localPeople != null && key.equals(localPeople.getUuid())) {
                    if (callControls.videoMuted) {
                        ivSmallVideoOff.setVisibility(View.VISIBLE);
                    } else {
                        ivSmallVideoOff.setVisibility(View.GONE);
                    }
                    layoutSmallWrap.addView(bigPeopleMap.get(key).getPeopleView(), 0, thumbLayoutParams);
                    continue;
                }
                if (layoutSmallWrap.getChildAt(0) != null) {
                    layoutSmallWrap.addView(bigPeopleMap.get(key).getPeopleView(), 1, thumbLayoutParams);
                    continue;
                }
                layoutSmallWrap.addView(bigPeopleMap.get(key).getPeopleView(), thumbLayoutParams);
            }
        }
    }

    /**
     * Reads the call and SDK objects from the activity, sets up meeting counting, sizes and adds
     * the big renderer, starts with audio per the join setting and video on, and installs
     * conferenceListener last, after the fields its callbacks use are set.
     */
    private void initConference() {
        call = ((ZJConferenceActivity) activity).call;
        selbemex = ((ZJConferenceActivity) activity).selbemex;
        pdfUtil = new PDFUtil(activity, false, 1920, 1080);
        callControls.tvTime.setText(call.getChannel());
        // The mic button is shown muted before initControls. audioMuted follows the same setting
        // further down.
        if (ZJConferenceActivity.muteAudioOnJoin) {
            callControls.ivMicMute.setSelected(true);
            callControls.ivMicMute.setImageResource(R.drawable.mic_mute);
        }
        callControls.applyMuteLock();
        meetingCountInfo = new MeetingCountInfo();
        meetingCountInfo.setSipKey(call.getChannel());
        meetingCountInfo.setProtocolType("1");
        ZJConferenceActivity.meetingCounter.setMeetingCountInfo(meetingCountInfo);
        if (UserSession.getInstance().isLoggedIn()) {
            ZJConferenceActivity.meetingCounter.updateState(2);
        }
        updateLayoutParams();
        callControls.audioMuted = ZJConferenceActivity.muteAudioOnJoin;
        callControls.videoMuted = false;
        callControls.autoHide = true;
        localScreenShare = false;
        screenSharing = false;
        peopleMap = ZJConferenceActivity.getInstance().peopleMap;
        bigPeopleMap = ZJConferenceActivity.getInstance().showPeoples;
        pictureList = new ArrayList<>();
        // remoteView is the one big renderer, reused for whoever is big and for incoming
        // presentation streams.
        remoteView = new SELBEMEXView(activity);
        remoteView.setCleanRender(false);
        remoteView.setZOrder(0);
        remoteView.setObjectFit("contain");
        if (ZJConferenceActivity.cameraPermissionGranted) {
            remoteView.setMirror(UserSession.getInstance().isMirrorEnabled());
        }
        bigVideoContainer.addView(remoteView, bigLayoutParams);
        ((ZJConferenceActivity) activity).setConferenceListener(conferenceListener);
    }

    /**
     * Portrait layout during a presentation: only the big participant is kept, as a 160x90 dp
     * thumbnail in layoutThumbs, and the other containers are emptied.
     */
    private void refreshVerticalPresentation() {
        layoutSmallWrap.removeAllViews();
        layoutBigRelative.removeAllViews();
        layoutBigRelative.setVisibility(View.GONE);
        for (String key : bigPeopleMap.keySet()) {
            if (bigPeopleMap.get(key).isBig() && bigPeopleMap.get(key).getPeopleView() != null && bigPeopleMap.get(key).getPeopleView().getParent() == null) {
                if (!lastSmallUuid.equals(key)) {
                    layoutThumbs.removeAllViews();
                }
                if (bigPeopleMap.get(key).getPeopleView().getParent() == null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(activity, 160.0F),
                            DisplayUtils.dpToPx(activity, 90.0F));
                    layoutThumbs.addView(bigPeopleMap.get(key).getPeopleView(), params);
                }
                lastSmallUuid = key;
            }
        }
    }

    private void initViews() {
        // activity normally comes from onAttach; the live conference activity and then
        // getActivity() are fallbacks.
        if (activity == null && ZJConferenceActivity.isActivityAlive()) {
            activity = ZJConferenceActivity.getInstance();
        }
        if (activity == null) {
            activity = getActivity();
        }
        layoutTopBar = rootView.findViewById(R.id.rl_tool_bar);
        layoutLive = rootView.findViewById(R.id.ll_living);
        layoutRecord = rootView.findViewById(R.id.ll_recording);
        layoutUnlock = rootView.findViewById(R.id.rl_unstick);
        layoutPresentation = rootView.findViewById(R.id.rl_share_screen);
        bigVideoContainer = rootView.findViewById(R.id.fl_big_video);
        layoutVerticalRow = rootView.findViewById(R.id.ll_small_video);
        layoutNameRow = rootView.findViewById(R.id.ll_name_big);
        tvBigName = rootView.findViewById(R.id.tv_name_big);
        tvNameBar = rootView.findViewById(R.id.tv_hangup);
        presentationView = rootView.findViewById(R.id.iv_picture);
        ivLogo = rootView.findViewById(R.id.iv_circle);
        ivBigVideoOff = rootView.findViewById(R.id.iv_close_video_img);
        ivBigMute = rootView.findViewById(R.id.iv_mute_big);
        pagerPresentation = rootView.findViewById(R.id.vp_share);
        layoutHandNotice = rootView.findViewById(R.id.linear_hand);
        tvHandNotice = rootView.findViewById(R.id.text_hand_num);
        tvPresentNotice = rootView.findViewById(R.id.text_net_bad);
        ivBigSpeaking = rootView.findViewById(R.id.iv_talk_big);
        ivLoadingLeft = rootView.findViewById(R.id.iv_big_loading);
        viewOverlay = rootView.findViewById(R.id.guide_view_conference);
        ivCloseGuide = rootView.findViewById(R.id.iv_participants_guide);
        ivLoadingRight = rootView.findViewById(R.id.iv_big_loading_vertical);
        callControls.ivRecord.setVisibility(View.VISIBLE);
        callControls.ivMore.setVisibility(View.GONE);
        tvRecordLabel = rootView.findViewById(R.id.tvRecordStatus);
        tvLiveLabel = rootView.findViewById(R.id.tvLiveState);
        ((AnimationDrawable) ivLoadingLeft.getDrawable()).start();
        ((AnimationDrawable) ivLoadingRight.getDrawable()).start();
        layoutBigVideo = rootView.findViewById(R.id.rl_loading_vertical);
        whiteboardContainer = rootView.findViewById(R.id.fl_mark_background);
        layoutVerticalMore = rootView.findViewById(R.id.ll_vertical);
        layoutSmallWrap = rootView.findViewById(R.id.ll_vertical_child);
        layoutBigRelative = rootView.findViewById(R.id.fl_big_video_vertical);
        layoutThumbs = rootView.findViewById(R.id.fl_small_view_two);
        layoutVerticalNameBar = rootView.findViewById(R.id.ll_name_big_vertical);
        ivMuteBig = rootView.findViewById(R.id.iv_mute_big_vertical);
        ivSpeakingBig = rootView.findViewById(R.id.iv_talk_big_vertical);
        tvVerticalName = rootView.findViewById(R.id.tv_name_big_vertical);
        layoutShareBar = rootView.findViewById(R.id.ll_name_presentation);
        tvShareText = rootView.findViewById(R.id.tv_name_presentation);
        ivBigVideoOffVertical = rootView.findViewById(R.id.iv_mute_video_big_vertical);
        // initViews runs before initConference assigns selbemex, so the field is still null when it
        // is passed here.
        whiteboardManager = new WhiteboardController((ZJConferenceActivity) activity);
        whiteboardManager.init(rootView);
        ivSignalBig = rootView.findViewById(R.id.iv_signal_big);
        ivSignalBigVertical = rootView.findViewById(R.id.iv_signal_vertical_big);
        callControls.ivHand.setSelected(false);
        tvHandNotice.setOnClickListener(this);
        layoutUnlock.setOnClickListener(this);
        ivCloseGuide.setOnClickListener(this);
        viewOverlay.setOnClickListener(this);
        presentationView.setOnClickListener(v -> onPresentationImageClick(v));
        // Tap counting: each tap increments clickCount and posts handleClicks 400 ms later. Two
        // taps 200 ms apart make the first post see 2; it toggles the pin and clears the handler,
        // so the second post does not run. A single tap toggles the controls.
        bigVideoContainer.setOnClickListener(new View.OnClickListener() {
            // one tap toggles the controls, two taps lock or unlock the main screen
            private void handleClicks() {
                if (clickCount == 1L) {
                    if (callControls.controlsShown) {
                        callControls.hideControls();
                    } else {
                        callControls.showControls();
                    }
                } else if (clickCount == 2L && !callControls.locked) {
                    if (!localScreenShare) {
                        if (locked) {
                            unlockParticipant();
                            showToast(getString(com.selbemex.R.string.main_screen_unlock));
                        } else {
                            lockParticipant(bigUuid);
                        }
                    }
                }
                commandHandler.removeCallbacksAndMessages(null);
                clickCount = 0L;
            }

            @Override
            public void onClick(View view) {
                clickCount++;
                commandHandler.postDelayed(() -> handleClicks(), 400L);
            }
        });
        pagerPresentation.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffsetPixels > 0) {
                    pagerScrollOffset = positionOffsetPixels;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // ViewPager states: 1 is dragging and 0 idle. On idle the current page is sent,
                // and if no pixel offset was recorded since the drag began the slippery hint is
                // shown.
                if (state != 0) {
                    if (state == 1) {
                        pagerScrollOffset = 0;
                    }
                } else {
                    sendCurrentPage();
                    if (pagerScrollOffset == 0) {
                        showToast(getString(R.string.toast_slippery));
                    }
                    pagerScrollOffset = 0;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // PDF pages are rendered on selection; sendCurrentPage then sends pdfPageBitmap.
                pageIndex = position;
                if (isPdf) {
                    pdfPageBitmap = pdfUtil.openPage(pageIndex);
                }
            }
        });
        callControls.showControls();
    }

    /**
     * Portrait dispatcher keyed on bigPeopleMap size, local user included: 2 entries use
     * refreshVerticalTwo, 3 or more refreshVerticalMore, either falling back to
     * refreshVerticalPresentation during a presentation or local share; 1 or 0 shows the local
     * stream alone.
     */
    private void refreshVertical() {
        layoutVerticalRow.removeAllViews();
        if (bigPeopleMap.size() > 1) {
            LogUtils.debug("people_sizerefreshVerticalUI: " + peopleMap.size());
            if (bigPeopleMap.size() == 2) {
                bigVideoContainer.setVisibility(View.VISIBLE);
                layoutNameRow.setVisibility(View.VISIBLE);
                if (remoteView.getParent() == null) {
                    bigVideoContainer.addView(remoteView, bigLayoutParams);
                }
                if (!callControls.locked && !localScreenShare) {
                    refreshVerticalTwo();
                } else {
                    refreshVerticalPresentation();
                }
            } else if (!callControls.locked && !localScreenShare) {
                // The grid plays the big entry in presenterView, so remoteView is detached from
                // the big container here.
                bigVideoContainer.removeView(remoteView);
                layoutThumbs.removeAllViews();
                layoutBigRelative.setVisibility(View.VISIBLE);
                layoutSmallWrap.setVisibility(View.VISIBLE);
                layoutNameRow.setVisibility(View.INVISIBLE);
                ivBigVideoOff.setVisibility(View.GONE);
                refreshVerticalMore();
            } else {
                refreshVerticalPresentation();
            }
        } else {
            layoutThumbs.removeAllViews();
            layoutBigRelative.removeAllViews();
            layoutBigRelative.setVisibility(View.GONE);
            layoutNameRow.setVisibility(View.GONE);
            if (callControls.videoMuted) {
                ivBigVideoOff.setImageResource(R.mipmap.icon_video_close_v);
                ivBigVideoOff.setVisibility(View.VISIBLE);
            } else {
                ivBigVideoOff.setVisibility(View.GONE);
            }
            lastSmallUuid = "";
            if (localPeople != null && localPeople.getStreamURL() != null) {
                bigUuid = localPeople.getUuid();
                remoteView.setStreamURL(localPeople.getStreamURL());
                remoteView.setMirror(callControls.autoHide && ZJConferenceActivity.cameraPermissionGranted && UserSession.getInstance().isMirrorEnabled());
                layoutNameRow.setVisibility(View.INVISIBLE);
                layoutSmallWrap.removeAllViews();
            }
        }
    }

    private boolean isPortrait() {
        // Every other value counts as landscape.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * After the camera comes back on, hides the camera-off icons a second later, the big one only
     * when the local user is big or alone, and restarts callControls.upgradeTask 20 seconds later
     * with goodLossCount reset to 0.
     */
    private void scheduleCameraIconHide() {
        if (ivSmallVideoOff != null) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> hideSmallVideoOff(), 1000L);
        }
        // && binds tighter than ||, so this reads as (local user exists and is big) or no remote
        // participants.
        if (localPeople != null && localPeople.isBig() || peopleMap.size() == 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> hideBigVideoOff(), 1000L);
        }
        callControls.upgradeHandler.removeCallbacks(callControls.upgradeTask);
        callControls.goodLossCount = 0;
        callControls.upgradeHandler.postDelayed(callControls.upgradeTask, 20000L);
    }

    /**
     * Cancels the clock and nulls the field so startTimerUpdate creates a fresh Timer next time.
     */
    private void stopTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Recycles every cached picture and empties the cache; later pages are decoded again on
     * demand.
     */
    private void recycleBitmaps() {
        for (Bitmap bitmap : bitmapCache.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmapCache.clear();
        System.gc();
    }

    /**
     * Opens annotation on a board already shared. An existing board is shown again with its
     * background; otherwise a board is created at the measured size, attached in mark mode and
     * joined, with onJustJoinBoardReady replaying its history.
     */
    private void joinMarkWhiteboard() {
        LogUtils.debug("isAllowShareWhitejustJoinMark: ");
        if (whiteboardManager.getBoardView() != null) {
            LogUtils.debug("isAllowShareWhitejustJoinMark: view == null");
            whiteboardManager.showBoard();
            whiteboardManager.setBoardBackground(true, whiteboardManager.getBackgroundBitmap());
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            setSmallVideosVisible(false);
            return;
        }
        measureBoard();
        WhiteBoardView wb = new WhiteBoardView(activity, (int) boardWidth, (int) boardHeight, Color.BLACK, 5.0F);
        whiteboardManager.attachMark(wb, selbemex);
        wb.setOnClickListener(v -> onJustJoinBoardClick(v));
        selbemex.joinWhiteboard(archive -> onJustJoinBoardReady(wb, archive));
    }

    // the board is 16:9 with its long side horizontal
    private void measureBoard() {
        // Portrait, 1080 px wide: 1080 x 1.7777778 = 1920 high, then swapped to 1920x1080.
        // Landscape, 1080 px high: 1920x1080 directly.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        if (isPortrait()) {
            boardWidth = displayMetrics.widthPixels;
            boardHeight = boardWidth * 1.7777778F;
        } else {
            boardHeight = displayMetrics.heightPixels;
            boardWidth = boardHeight * 1.7777778F;
        }
        float height = boardHeight;
        float width = boardWidth;
        if (height > width) {
            boardHeight = width;
            boardWidth = height;
        }
    }

    /**
     * Clears the new flag on every chat message.
     */
    private void clearNewChatFlags() {
        if (ZJConferenceActivity.isActivityAlive()) {
            List<ChatModule> chats = ZJConferenceActivity.getInstance().chatMessages;
            for (int i = 0; i < chats.size(); i++) {
                chats.get(i).setNew(false);
            }
        }
    }

    /**
     * Tap handler for the presentation area, like the big-container one except that double taps
     * are also ignored while screenSharing is set.
     */
    private void handlePresentationClick() {
        if (clickCount == 1L) {
            if (callControls.controlsShown) {
                callControls.hideControls();
            } else {
                callControls.showControls();
            }
        } else if (clickCount == 2L && !callControls.locked && !screenSharing) {
            if (locked) {
                unlockParticipant();
                showToast(getString(com.selbemex.R.string.main_screen_unlock));
            } else {
                lockParticipant(bigUuid);
            }
        }
        commandHandler.removeCallbacksAndMessages(null);
        clickCount = 0L;
    }

    /**
     * Pushes the current page as the shared image. The first call for a share schedules the hints.
     * Picture pages are decoded on first use into bitmapCache, and the image is updated only when
     * this device owns an existing board; PDF shares always update with pdfPageBitmap. Both are
     * cropped to 1920x1080 after the board is sent.
     */
    private void sendCurrentPage() {
        if (!presentationPrepared) {
            presentationPrepared = true;
            scheduleHints();
        }
        if (isPicture) {
            Bitmap bitmap = bitmapCache.get(pageIndex);
            if (bitmap == null) {
                bitmapCache.put(pageIndex, BitmapUtils.loadSampledBitmap(pictureList.get(pageIndex)));
                bitmap = bitmapCache.get(pageIndex);
            }
            whiteboardManager.sendBoard(selbemex);
            if (!whiteboardManager.isRemoteBoard() && whiteboardManager.getBoardView() != null) {
                selbemex.updateWhiteboardImage(BitmapUtils.cropTo16x9(bitmap, 1920, 1080));
            }
        } else if (isPdf) {
            whiteboardManager.sendBoard(selbemex);
            selbemex.updateWhiteboardImage(BitmapUtils.cropTo16x9(pdfPageBitmap, 1920, 1080));
        }
    }

    private void onPresentationImageClick(View v) {
        if (callControls.controlsShown) {
            callControls.hideControls();
        } else {
            callControls.showControls();
        }
    }

    /**
     * Loads the camera-off placeholder for the current orientation into the activity's
     * videoOffImage; a failed asset open is logged and the stream stays null.
     */
    private void loadVideoOffImage() {
        new BitmapFactory.Options().inPreferredConfig = Bitmap.Config.ARGB_8888;
        AssetManager assets = activity.getAssets();
        InputStream stream;
        try {
            stream = isPortrait() ? assets.open("image_vertical_screen.png") : assets.open("image_horizontal_screen.png");
        } catch (IOException e) {
            e.printStackTrace();
            stream = null;
        }
        ((ZJConferenceActivity) activity).videoOffImage = BitmapFactory.decodeStream(stream);
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void onJustJoinBoardClick(View v) {
        if (callControls.controlsShown) {
            callControls.hideControls();
        } else {
            callControls.showControls();
        }
    }

    /**
     * Pins a participant to the big view. Self is pinned on this device through lockedSelf and a
     * rebuild; anyone else is stuck on the server. Null or empty uuids are ignored, and
     * localPeople must already exist.
     */
    private void lockParticipant(String uuid) {
        if (uuid != null && !"".equals(uuid)) {
            if (uuid.equals(localPeople.getUuid())) {
                lockedSelf = true;
                refreshPeople();
            } else {
                lockedSelf = false;
                selbemex.setParticipantStick(uuid, true);
            }
            stickyUuid = uuid;
            layoutUnlock.setVisibility(View.VISIBLE);
            showToast(getString(com.selbemex.R.string.main_screen_lock_cancel));
            locked = true;
        }
    }

    /**
     * joinWhiteboard callback for joinMarkWhiteboard: the same steps as onWhiteboardJoinedBoard
     * plus hiding the thumbnail row.
     */
    private void onJustJoinBoardReady(WhiteBoardView wb, Object[] archive) {
        LogUtils.debug("white_joinjustJoinMark: ");
        whiteboardManager.setBoardBackground(true, whiteboardManager.getBackgroundBitmap());
        wb.initByPayloads((Map) archive[0]);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        whiteboardManager.layoutMark((int) boardWidth, (int) boardHeight, isPortrait());
        setSmallVideosVisible(false);
    }

    /**
     * Clears any pin and does nothing when none is active. A self pin is undone by rebuilding with
     * lockedSelf already false, a remote one by unsticking it on the server.
     */
    private void unlockParticipant() {
        if (locked) {
            lockedSelf = false;
            if (stickyUuid != null) {
                if (stickyUuid.equals(localPeople.getUuid())) {
                    refreshPeople();
                } else {
                    selbemex.setParticipantStick(stickyUuid, false);
                }
                layoutUnlock.setVisibility(View.INVISIBLE);
            }
            locked = false;
        }
    }

    /**
     * Fired by liveTimeout when no live confirmation came within 10 seconds.
     */
    private void onLiveStopped() {
        layoutLive.setVisibility(View.GONE);
        showToast(getString(R.string.conference_live_stopped));
        ZJConferenceActivity.getInstance().livePending = false;
    }

    private void showSendingHint() {
        showToast(getString(R.string.presentation_sending));
    }

    private void showSlowSendHint() {
        showToast(getString(R.string.presentation_send_slow));
    }

    /**
     * Shows or hides the unmute request dialog. It is built on first use and cannot be cancelled,
     * so it closes only through its two buttons or a call with false.
     */
    private void showUnmuteDialog(boolean show) {
        if (activity == null) {
            return;
        }
        if (show) {
            if (permissionDialog == null) {
                View view = activity.getLayoutInflater().inflate(R.layout.dialog_notice_voice, null);
                permissionDialog = new Dialog(activity);
                permissionDialog.setCancelable(false);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtils.dpToPx(activity, 280.0F), DisplayUtils.dpToPx(activity, 119.0F));
                permissionDialog.setContentView(view, params);
                if (permissionDialog.getWindow() != null) {
                    permissionDialog.getWindow().setBackgroundDrawable(null);
                }
                View tvCancel = (TextView) view.findViewById(R.id.tv_still_mute);
                View tvUnmute = (TextView) view.findViewById(R.id.tv_release_mute);
                Dialog dialog = permissionDialog;
                tvCancel.setOnClickListener(v -> dismissDialogOnClick(dialog, v));
                tvUnmute.setOnClickListener(v -> onConfirmDialogClick(dialog, v));
                permissionDialog.show();
            } else if (!permissionDialog.isShowing()) {
                permissionDialog.show();
            }
        } else {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
        }
    }

    /**
     * Fired by recordTimeout when no recording confirmation came within 10 seconds.
     */
    private void onRecordStopped() {
        layoutRecord.setVisibility(View.GONE);
        showToast(getString(R.string.conference_record_stopped));
        ZJConferenceActivity.getInstance().recordPending = false;
    }

    /**
     * Fetches the presentation image with memory and disk caches off, so each reload of the same
     * URL downloads again; the current drawable serves as placeholder, keeping the old image until
     * the new one arrives.
     */
    private void showPresentation(String url) {
        View root = rootView;
        if (root != null) {
            try {
                Glide.with(root).asBitmap().load(url).dontAnimate().dontTransform().placeholder(presentationView.getDrawable())
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // The copy belongs to this fragment, so it can be recycled later without
                        // touching the bitmap Glide delivered; the previous copy is recycled only
                        // once a new copy exists.
                        Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
                        if (copy != null) {
                            Bitmap old = presentationBitmap;
                            if (old != null && !old.isRecycled()) {
                                presentationBitmap.recycle();
                            }
                            presentationBitmap = copy;
                        }
                        Bitmap current = presentationBitmap;
                        if (current != null && !current.isRecycled()) {
                            presentationView.setImageBitmap(presentationBitmap);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                        LogUtils.info("glideonLoadCleared: ");
                    }
                });
            } catch (Exception e) {
                LogUtil2.logPresentation("showPresentation exception: " + e.getMessage());
            }
        }
    }

    private void showRemoteView() {
        remoteView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the share menu as a full-screen, focusable popup sliding in from the bottom; each
     * entry dismisses it, and tapping the background area cancels.
     */
    private void showShareMenu() {
        View popupView = activity.getLayoutInflater().inflate(R.layout.layout_share, null);
        View tvPicture = (TextView) popupView.findViewById(R.id.tv_share_picture);
        View tvPdf = (TextView) popupView.findViewById(R.id.tv_share_file);
        View tvScreen = (TextView) popupView.findViewById(R.id.tv_share_screen);
        View tvWhiteboard = (TextView) popupView.findViewById(R.id.tv_share_white_board);
        View tvCancel = (TextView) popupView.findViewById(R.id.tv_cancel);
        addPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        addPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        addPopup.setOutsideTouchable(true);
        int[] location = new int[2];
        callControls.ivShare.getLocationOnScreen(location);
        addPopup.setAnimationStyle(R.style.pop_bottom_anim_style);
        addPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        tvWhiteboard.setOnClickListener(v -> onPopupHideClick(v));
        tvPicture.setOnClickListener(v -> onPickPictureClick(v));
        popupView.findViewById(R.id.rl_share).setOnClickListener(v -> onPopupCancelClick(v));
        tvPdf.setOnClickListener(v -> onPickPdfClick(v));
        tvCancel.setOnClickListener(v -> onPopupCloseClick(v));
        tvScreen.setOnClickListener(v -> onOverlayPermissionClick(v));
    }

    private void showPresenterView() {
        if (presenterView.getVisibility() != View.VISIBLE) {
            presenterView.setVisibility(View.VISIBLE);
        }
    }

    private void showToast(String message) {
        ((ZJConferenceActivity) activity).showToast(message);
    }

    private void hideSmallVideoOff() {
        ivSmallVideoOff.setVisibility(View.GONE);
    }

    /**
     * Rebuilds bigPeopleMap. Without a self pin each layoutOrder uuid found in peopleMap is put in
     * list order and the one at index 0 is flagged big; with a self pin the local user is big and
     * all listed remotes small. localPeople is put last, then refreshBigSingle redraws. Example:
     * layoutOrder [B, A] with A, B and C in peopleMap shows B big, A small and leaves C out.
     */
    private void refreshPeople() {
        bigPeopleMap.clear();
        if (lockedSelf) {
            if (localPeople != null) {
                localPeople.setBig(true);
                bigUuid = localPeople.getUuid();
            }
            // Uuids in layoutOrder without a peopleMap entry are skipped.
            if (layoutOrder != null && peopleMap.size() > 0) {
                for (int i = 0; i < layoutOrder.size(); i++) {
                    for (String key : peopleMap.keySet()) {
                        if (key.equals(layoutOrder.get(i))) {
                            peopleMap.get(key).setBig(false);
                            bigPeopleMap.put(key, peopleMap.get(key));
                        }
                    }
                }
            }
        } else {
            if (localPeople != null) {
                localPeople.setBig(false);
            }
            // the first participant of the layout order is shown big
            if (layoutOrder != null && peopleMap.size() > 0) {
                for (int i = 0; i < layoutOrder.size(); i++) {
                    for (String key : peopleMap.keySet()) {
                        if (key.equals(layoutOrder.get(i))) {
                            // The index is into layoutOrder, so when its first uuid has no
                            // peopleMap entry no remote is flagged big.
                            if (i == 0) {
                                LogUtils.debug("helloonLocalStreamsortPeopels: " + peopleMap.get(key).getName());
                                peopleMap.get(key).setBig(true);
                                bigUuid = key;
                            } else {
                                peopleMap.get(key).setBig(false);
                            }
                            bigPeopleMap.put(key, peopleMap.get(key));
                        }
                    }
                }
            }
        }
        if (localPeople != null) {
            bigPeopleMap.put(localPeople.getUuid(), localPeople);
        }
        refreshBigSingle();
    }

    private void hideBigVideoOff() {
        ivBigVideoOff.setVisibility(View.GONE);
    }

    private void scheduleSendingHint() {
        sendingHintHandler.postDelayed(sendingHintRunnable, 5000L);
    }

    /**
     * Exit confirmation: writes the end time into the user's history table, named 'history_' plus
     * the account name before '@' with illegal characters removed, for the rows matched by the
     * where clause given to showExitDialog. A checked box enables rejoining and saves channel,
     * participant count, own uuid and service uuid to the session before leaving.
     */
    private void onExitConfirmClick(String where, CheckBox box, Dialog dialog, View v) {
        SQLiteDatabase writableDatabase = new ZjSQLiteOpenHelper(getActivity()).getWritableDatabase();
        String table = "history_" + ZjUtils.removeIllegalCharacter(UserSession.getInstance().getAccount().split("@")[0]);
        long time = new Date().getTime();
        ContentValues values = new ContentValues();
        values.put("endTime", Long.valueOf(time));
        Cursor cursor = writableDatabase.query(true, table, null, null, null, "sipkey", null, "date", null, null);
        while (cursor.moveToNext()) {}
        writableDatabase.update(table, values, String.valueOf(where), null);
        cursor.close();
        writableDatabase.close();
        UserSession.getInstance().setRejoinEnabled(box.isChecked());
        if (box.isChecked()) {
            UserSession.getInstance().setChannel(call.getChannel());
            UserSession.getInstance().setParticipantCount(peopleMap.size());
            UserSession.getInstance().setParticipantUuid(localPeople.getUuid());
            UserSession.getInstance().setServiceUuid(selbemex.getServiceUUID());
        }
        leave();
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Sets up the annotation board over the shared page. Picture and PDF shares take the current
     * page center-cropped to 1920x1080, returning early with no pictures or no rendered page.
     * true/true joins an existing board, false/true creates and sends a local one, and false/false
     * sends the board and starts the two-way whiteboard with the page as background in landscape.
     */
    private void startOrJoinMark(boolean isJoin, boolean isSuccess) {
        LogUtils.debug("white_joinstartOrJoinMark: ");
        measureBoard();
        Bitmap bitmap;
        if (isPicture) {
            if (pictureList.size() == 0) {
                return;
            }
            LogUtils.debug("startWhiteBroadstartOrJoinMark: isPicture");
            bitmap = BitmapUtils.cropTo16x9Centered(BitmapUtils.loadSampledBitmap(pictureList.get(pageIndex)), 1920, 1080);
        } else if (isPdf) {
            LogUtils.debug("startWhiteBroadstartOrJoinMark: isPDF");
            Bitmap pageBitmap = pdfPageBitmap;
            if (pageBitmap == null) {
                return;
            }
            bitmap = BitmapUtils.cropTo16x9Centered(pageBitmap, 1920, 1080);
        } else {
            bitmap = null;
        }
        if (isJoin && isSuccess) {
            WhiteBoardView wb = new WhiteBoardView(activity, (int) boardWidth, (int) boardHeight, Color.BLACK, 5.0F);
            whiteboardManager.setBoardBackground(true, bitmap);
            whiteboardManager.attachMark(wb, selbemex);
            wb.setOnClickListener(v -> onControlToggleClick(v));
            selbemex.joinWhiteboard(archive -> onWhiteboardJoinedBoard(wb, archive));
        } else if (!isJoin && isSuccess) {
            LogUtils.debug("white_joinstart: init");
            WhiteBoardView wb = new WhiteBoardView(activity, (int) boardWidth, (int) boardHeight, Color.BLACK, 5.0F);
            whiteboardManager.attachMark(wb, selbemex);
            wb.setOnClickListener(v -> onMicBarClick(v));
            whiteboardManager.attachMark(wb, selbemex);
            whiteboardManager.layoutMark((int) boardWidth, (int) boardHeight, isPortrait());
            whiteboardManager.sendBoard(selbemex);
        } else if (!isJoin && !isSuccess) {
            LogUtils.debug("white_joinsendWhiteBoardBitmap: start send");
            whiteboardManager.sendBoard(selbemex);
            selbemex.startTwoWayWhiteboard(bitmap, true, sendWhiteboardFlag);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Sends the emoji token as a chat message and adds it to the local chat list with its drawable
     * id; the two handlers below do the same for their tokens.
     */
    private void onEmojiOkClick(View v) {
        selbemex.sendChatMessage("{emoji_ok}");
        int id = EmojiResolver.INSTANCE.getEmojiResource("{emoji_ok}");
        ZJConferenceActivity.getInstance().addEmojiMessage("\u6211", id);
    }

    /**
     * Plain whiteboard counterpart of startOrJoinMark: true/true joins an existing board,
     * false/true creates this device's board and lays it out without thumbnails, and false/false
     * sends a blank white image as the presentation, which onWhiteboardSuccess reuses for the
     * two-way board.
     */
    private void startOrJoinWhiteboard(boolean isJoin, boolean isSuccess) {
        LogUtils.debug("white_joinstartOrJoinWhite: isJoin: " + isJoin + "isSuccess: " + isSuccess);
        measureBoard();
        if (isJoin && isSuccess) {
            WhiteBoardView wb = new WhiteBoardView(activity, (int) boardWidth, (int) boardHeight, Color.BLACK, 5.0F);
            whiteboardManager.attachWhiteboard(wb, selbemex);
            wb.setOnClickListener(v -> onCameraBarClick(v));
            selbemex.joinWhiteboard(archive -> onJoinBoardReady(wb, archive));
        } else if (!isJoin && isSuccess) {
            WhiteBoardView wb = new WhiteBoardView(activity, (int) boardWidth, (int) boardHeight, Color.BLACK, 5.0F);
            wb.setOnClickListener(v -> onSpeakerBarClick(v));
            whiteboardManager.startWhiteboard(wb, selbemex);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            whiteboardManager.refreshLayout();
            whiteboardManager.layoutWhiteboard((int) boardWidth, (int) boardHeight);
            setSmallVideosVisible(false);
        } else if (!isJoin && !isSuccess) {
            // a blank white image is presented as the whiteboard background
            blankBitmap = Bitmap.createBitmap((int) boardWidth, (int) boardHeight, Bitmap.Config.RGB_565);
            blankBitmap.eraseColor(Color.WHITE);
            whiteboardBlank = true;
            selbemex.sendPresentationImage(blankBitmap);
        }
    }

    private void onEmojiGoodClick(View v) {
        selbemex.sendChatMessage("{emoji_good}");
        int id = EmojiResolver.INSTANCE.getEmojiResource("{emoji_good}");
        ZJConferenceActivity.getInstance().addEmojiMessage("\u6211", id);
    }

    /**
     * Sets up the presentation view after releasing any pin. For a local share the big renderer is
     * blanked and hidden and the pager shows the pictures or PDF pages with annotation on; for a
     * remote presentation the still-image view is shown unless receiving presentation video is
     * switched on through ivMore.
     */
    private void startPresentation() {
        LogUtil2.logPresentation("startPresentation");
        unlockParticipant();
        layoutPresentation.setVisibility(View.GONE);
        if (localScreenShare) {
            remoteView.cleanSurfaceViewRenderer(Color.BLACK);
            remoteView.setStreamURL(null);
            remoteView.setVisibility(View.GONE);
            callControls.setClayoutType("startPresentation", "0:1");
            LogUtil2.logPresentation("startPresentation\uff1a isShare = true");
            callControls.ivShare.setSelected(true);
            presentationView.setScale(1.0F);
            presentationView.setVisibility(View.GONE);
            pagerPresentation.setVisibility(View.VISIBLE);
            if (isPicture) {
                PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(activity, pictureList);
                // Each photo change reposts shareMarkTask 50 ms later so the edited page is
                // captured once.
                photoPagerAdapter.setPhotoListener(new PhotoPagerAdapter.PhotoActionListener() {
                    @Override
                    public void onPhotoChanged(ImageView view) {
                        LogUtils.debug("cutonActionUp: send mark");
                        shareHandler.removeCallbacks(shareMarkTask);
                        pendingMarkView = view;
                        shareHandler.postDelayed(shareMarkTask, 50L);
                    }

                    @Override
                    public void onClick(View view) {
                        if (callControls.controlsShown) {
                            callControls.hideControls();
                        } else {
                            callControls.showControls();
                        }
                    }
                });
                pagerPresentation.setAdapter(photoPagerAdapter);
                whiteboardManager.setMarkEnabled(true);
                whiteboardManager.setSendPayload(true);
                LogUtils.debug("\u662f\u5426\u4e3a\u6807\u6ce811true");
            } else if (isPdf) {
                PdfPageAdapter pdfPageAdapter = new PdfPageAdapter(activity, pdfUtil.getPageCount(), pdfUtil, pdfPageBitmap);
                pdfPageAdapter.setPageListener(new PdfPageAdapter.PdfPageListener() {
                    @Override
                    public void onPageClick() {
                        if (callControls.controlsShown) {
                            callControls.hideControls();
                        } else {
                            callControls.showControls();
                        }
                    }

                    @Override
                    public void onPageScaled(ImageView view) {
                        shareHandler.removeCallbacks(shareMarkTask);
                        pendingMarkView = view;
                        shareHandler.postDelayed(shareMarkTask, 50L);
                    }
                });
                pagerPresentation.setAdapter(pdfPageAdapter);
                whiteboardManager.setMarkEnabled(true);
                whiteboardManager.setSendPayload(true);
            } else {
                pagerPresentation.setVisibility(View.GONE);
                whiteboardManager.setMarkEnabled(false);
            }
        } else {
            LogUtil2.logPresentation("startPresentation\uff1a isShare = false");
            callControls.ivShare.setSelected(false);
            pagerPresentation.setVisibility(View.GONE);
            if (!callControls.ivMore.isSelected()) {
                presentationView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onEmojiApplauseClick(View v) {
        selbemex.sendChatMessage("{emoji_applause}");
        int id = EmojiResolver.INSTANCE.getEmojiResource("{emoji_applause}");
        ZJConferenceActivity.getInstance().addEmojiMessage("\u6211", id);
    }

    /**
     * Requests presentation layout '0:1', marks the share button and opens the home screen.
     */
    private void startScreenShareIntent() {
        callControls.setClayoutType("startScreenShare", "0:1");
        callControls.ivShare.setSelected(true);
        // leave to the home screen so the screen being shared is not this app
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        startActivity(intent);
    }

    private void onMenuDismissClick(View v) {
        moreMenuPopup.dismiss();
    }

    /**
     * Cancels before scheduling, so one pair of hints is pending at a time.
     */
    private void scheduleHints() {
        cancelHints();
        scheduleSendingHint();
        scheduleSlowSendHint();
    }

    /**
     * Record counterpart of onLiveToggleClick, using recordTimeout and recordPending.
     */
    private void onRecordToggleClick(View v) {
        if (ZJConferenceActivity.getInstance().recordPending) {
            return;
        }
        selbemex.switchRecorder(!recording);
        if (!recording) {
            layoutRecord.setVisibility(View.VISIBLE);
            tvRecordLabel.setText(getString(R.string.record_starting));
            recordHandler.postDelayed(recordTimeout, 10000L);
            ZJConferenceActivity.getInstance().recordPending = true;
        }
        moreMenuPopup.dismiss();
    }

    private void scheduleSlowSendHint() {
        slowSendHintHandler.postDelayed(slowSendHintRunnable, 10000L);
    }

    /**
     * Starts a blank whiteboard share: clears the presentation views, releases any pin, requests
     * layout '0:1', marks this device as presenting with whiteboardSharing set, turns payload
     * sending off and sends the blank image.
     */
    public void enterHiddenShare() {
        presentationView.setScale(1.0F);
        presentationView.setImageDrawable(null);
        presentationView.setVisibility(View.GONE);
        pagerPresentation.setVisibility(View.GONE);
        layoutPresentation.setVisibility(View.GONE);
        unlockParticipant();
        callControls.setClayoutType("hideShowSmallView", "0:1");
        localScreenShare = true;
        ((ZJConferenceActivity) activity).whiteboardSharing = true;
        whiteboardManager.setSendPayload(false);
        startOrJoinWhiteboard(false, false);
        callControls.ivShare.setSelected(true);
    }

    public void cancelHints() {
        sendingHintHandler.removeCallbacks(sendingHintRunnable);
        slowSendHintHandler.removeCallbacks(slowSendHintRunnable);
    }

    /**
     * Ends this device's whiteboard share: clears the flags, stops the SDK board unless it is a
     * remote one, and clears and hides any open board and its container.
     */
    public void stopWhiteboardShare() {
        localScreenShare = false;
        ((ZJConferenceActivity) activity).whiteboardSharing = false;
        callControls.ivShare.setSelected(false);
        if (!whiteboardManager.isRemoteBoard()) {
            selbemex.stopTwoWayWhiteboard();
        }
        if (whiteboardManager != null) {
            if (whiteboardManager.getBoardView() != null) {
                whiteboardManager.refreshLayout();
                whiteboardManager.clearBoard();
                whiteboardManager.hideBoard();
            }
        }
        whiteboardContainer.setVisibility(View.GONE);

    }

    /**
     * Switches cameras. callControls.autoHide acts as the front-camera flag: true switches to the
     * back camera, then it is flipped. Local video is mirrored only on the front camera, and the
     * big view too when it shows the local user because self is pinned or no remotes are present.
     */
    public void switchCamera() {
        if (localView != null) {
            if (callControls.autoHide) {
                selbemex.switchCamera(findCameraName(false));
            } else {
                selbemex.switchCamera(findCameraName(true));
            }
            // The compound ^= yields the flipped value, so front describes the camera now in use.
            boolean front = callControls.autoHide ^= true;
            localView.setMirror(front && UserSession.getInstance().isMirrorEnabled());
            String sticky = stickyUuid;
            if (sticky != null && sticky.equals(localPeople.getUuid()) || peopleMap.size() <= 0) {
                remoteView.setMirror(callControls.autoHide && UserSession.getInstance().isMirrorEnabled());
            }
        }
    }

    public void hideWhiteboard() {
        setSmallVideosVisible(true);
        View view = whiteboardManager.getBoardView();
        if (view != null) {
            view.setBackgroundColor(Color.parseColor("#00000000"));
            whiteboardManager.setBoardBackground(false, null);
            whiteboardContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the microphone after the permission check. setAudioEnable receives the old muted
     * flag, so a muted mic is enabled and an open one disabled, before the flag flips. Unmuting
     * also lifts a server mute when the user is host or may unmute alone, and may reconnect with
     * an audio-sending call type.
     */
    public void toggleMic() {
        if (!ZJConferenceActivity.audioPermissionGranted) {
            requestMicPermission();
            return;
        }
        if (localPeople == null) {
            return;
        }
        selbemex.setAudioEnable(callControls.audioMuted);
        callControls.ivMicMute.setSelected(!callControls.audioMuted);
        callControls.audioMuted ^= true;
        if (callControls.ivMicMute.isSelected()) {
            callControls.ivMicIcon.setImageResource(R.drawable.mic_mute);
            callControls.ivMicMute.setImageResource(R.drawable.mic_mute);
        } else {
            callControls.ivMicIcon.setImageResource(R.drawable.mic_unmute);
            callControls.ivMicMute.setImageResource(R.drawable.mic_unmute);
            if (call.isHost() && localPeople.isMute()) {
                selbemex.setParticipantMute(localPeople.getUuid(), false);
            } else if (ZJConferenceActivity.getInstance().selfUnmuteAllowed && localPeople.isMute()) {
                selbemex.setParticipantMute(localPeople.getUuid(), false);
            }
            LogUtils.debug("currentCallTypestart: " + ZJConferenceActivity.getInstance().callType);
            // audio must be sent again, reconnect with a call type that includes it
            if (ZJConferenceActivity.getInstance().callType != SELBEMEX.CallType.recvAndSendAudioBitmap && ZJConferenceActivity.getInstance().callType != SELBEMEX.CallType.video) {
                // Mapping when audio is not sent: recvAndSendVideo becomes video and every other
                // type recvAndSendAudioBitmap; the camera side is passed through
                // setFrontCameraEnable before reconnecting.
                if (ZJConferenceActivity.getInstance().callType == SELBEMEX.CallType.recvAndSendVideo) {
                    selbemex.setCallType(SELBEMEX.CallType.video);
                    ZJConferenceActivity.getInstance().callType = SELBEMEX.CallType.video;
                } else {
                    selbemex.setCallType(SELBEMEX.CallType.recvAndSendAudioBitmap);
                    ZJConferenceActivity.getInstance().callType = SELBEMEX.CallType.recvAndSendAudioBitmap;
                }
                selbemex.setFrontCameraEnable(callControls.autoHide);
                selbemex.reconnectCall();
            }
        }
        // Full opacity for two seconds, after which restoreAlphaTask dims the icon again.
        callControls.ivMicIcon.setAlpha(1.0F);
        mainHandler.removeCallbacks(restoreAlphaTask);
        mainHandler.postDelayed(restoreAlphaTask, 2000L);
        if (localPeople.isBig()) {
            refreshBigSingle();
        } else {
            ImageView ivMute = localPeople.getPeopleView().findViewById(R.id.iv_mute);
            ImageView ivAnimationSmall = localPeople.getPeopleView().findViewById(R.id.iv_talk);
            ivMute.setVisibility(!localPeople.isMute() && !callControls.ivMicMute.isSelected() ? View.GONE : View.VISIBLE);
            if (callControls.ivMicMute.isSelected()) {
                ivAnimationSmall.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles the camera. The placeholder is handed over first, and setVideoEnable receives the
     * old muted flag so a muted camera is enabled. The flag flips inside the if: the true branch
     * handles turning video off and sets the off icons for the current layout, the false branch
     * may reconnect with a video-sending call type and schedules hiding the icons.
     */
    public void toggleCamera() {
        if (!ZJConferenceActivity.cameraPermissionGranted) {
            requestCameraPermission();
            return;
        }
        if (localPeople == null) {
            return;
        }
        selbemex.updateVideoImage(((ZJConferenceActivity) activity).videoOffImage);
        selbemex.setVideoEnable(callControls.videoMuted, true);
        callControls.ivCameraMute.setSelected(!callControls.videoMuted);
        if (callControls.videoMuted ^= true) {
            // Portrait with a tile in the two-entry thumbnail slot uses the portrait icon; other
            // layouts use the landscape one.
            if (isPortrait()) {
                if (layoutThumbs.getChildAt(0) != null) {
                    ivSmallVideoOff.setImageResource(R.mipmap.icon_video_close_v);
                    ivSmallVideoOff.setVisibility(View.VISIBLE);
                } else {
                    ivSmallVideoOff.setImageResource(R.mipmap.icon_video_close_h);
                    ivSmallVideoOff.setVisibility(View.VISIBLE);
                }
            } else {
                ivSmallVideoOff.setImageResource(R.mipmap.icon_video_close_h);
                ivSmallVideoOff.setVisibility(View.VISIBLE);
            }
            // With the local user big or alone, the portrait grid (more than one remote) shows
            // ivBigVideoOffVertical, portrait one-to-one the portrait icon in the big view, and
            // landscape the landscape icon.
            if (localPeople != null && localPeople.isBig() || peopleMap.size() == 0) {
                ivBigVideoOff.setVisibility(View.VISIBLE);
                if (isPortrait()) {
                    if (peopleMap.size() > 1) {
                        ivBigVideoOff.setVisibility(View.GONE);
                        ivBigVideoOffVertical.setImageResource(R.mipmap.icon_video_close_h);
                        ivBigVideoOffVertical.setVisibility(View.VISIBLE);
                    } else {
                        ivBigVideoOffVertical.setVisibility(View.GONE);
                        ivBigVideoOff.setVisibility(View.VISIBLE);
                        ivBigVideoOff.setImageResource(R.mipmap.icon_video_close_v);
                    }
                } else {
                    ivBigVideoOff.setImageResource(R.mipmap.icon_video_close_h);
                }
            }
            // upgradeTask is stopped while video is off, and scheduleCameraIconHide restarts it
            // once video returns.
            callControls.upgradeHandler.removeCallbacks(callControls.upgradeTask);
            callControls.goodLossCount = 0;
        } else {
            LogUtils.debug("currentCallTypestart: " + ZJConferenceActivity.getInstance().callType);
            // video must be sent again, reconnect with a call type that includes it
            if (ZJConferenceActivity.getInstance().callType != SELBEMEX.CallType.recvAndSendVideo && ZJConferenceActivity.getInstance().callType != SELBEMEX.CallType.video) {
                // Mapping when video is not sent: recvAndSendAudioBitmap becomes video and any
                // other type recvAndSendVideo, then the call reconnects.
                if (ZJConferenceActivity.getInstance().callType == SELBEMEX.CallType.recvAndSendAudioBitmap) {
                    selbemex.setCallType(SELBEMEX.CallType.video);
                    ZJConferenceActivity.getInstance().callType = SELBEMEX.CallType.video;
                } else {
                    selbemex.setCallType(SELBEMEX.CallType.recvAndSendVideo);
                    ZJConferenceActivity.getInstance().callType = SELBEMEX.CallType.recvAndSendVideo;
                }
                selbemex.setFrontCameraEnable(callControls.autoHide);
                selbemex.reconnectCall();
            }
            LogUtils.debug("currentCallTypeend: " + ZJConferenceActivity.getInstance().callType);
            scheduleCameraIconHide();
        }

    }

    /**
     * Share button: while presenting it tears down the picture, PDF and whiteboard share and
     * redraws the layout; otherwise it opens the share menu when allowed.
     */
    public void toggleShare() {
        if (localScreenShare) {
            shareHandler.removeCallbacks(shareMarkTask);
            pictureList.clear();
            stopPresentation();
            callControls.ivShare.setSelected(false);
            localScreenShare = false;
            screenSharing = false;
            stopWhiteboardShare();
            remoteView.setVisibility(View.VISIBLE);
            refreshBigSingle();
        } else {
            tryShowShareMenu();
        }
    }

    /**
     * Sends the current picture or PDF page, center-cropped to 1920x1080, as the board image and
     * shows it as the local board background in landscape; other shares send a null image.
     */
    public void updateMark() {
        LogUtils.debug("white_joinupdateMark: ");
        setSmallVideosVisible(false);
        Bitmap bitmap;
        if (isPicture) {
            LogUtils.debug("startWhiteBroadstartOrJoinMark: isPicture");
            Bitmap originalBitmap = BitmapUtils.loadSampledBitmap(pictureList.get(pageIndex));
            bitmap = BitmapUtils.cropTo16x9Centered(originalBitmap, 1920, 1080);
        } else if (isPdf) {
            LogUtils.debug("startWhiteBroadstartOrJoinMark: isPDF");
            bitmap = BitmapUtils.cropTo16x9Centered(pdfPageBitmap, 1920, 1080);
        } else {
            bitmap = null;
        }
        selbemex.updateWhiteboardImage(bitmap);
        LogUtils.debug("startWhiteBroadupdate_bitmap:");
        if (whiteboardManager.getBoardView() != null) {
            whiteboardManager.setBoardBackground(true, bitmap);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            whiteboardContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Presentation-area tap, counted in the same 400 ms window as taps on the big container.
     */
    public void onPresentationClick() {
        clickCount += 1L;
        commandHandler.postDelayed(() -> handlePresentationClick(), 400L);
    }

    /**
     * Unmutes after the permission check and reconnects with an audio-sending call type when
     * needed, using the same mapping as toggleMic; unlike toggleMic it leaves the server mute and
     * the tile icons as they are.
     */
    public void unmuteSelf() {
        if (!ZJConferenceActivity.audioPermissionGranted) {
            requestMicPermission();
            return;
        }
        selbemex.setAudioEnable(true);
        callControls.ivMicMute.setSelected(false);
        callControls.ivMicMute.setImageResource(R.drawable.mic_unmute);
        callControls.audioMuted = false;
        callControls.ivMicIcon.setImageResource(R.drawable.mic_unmute);
        callControls.ivMicMute.setImageResource(R.drawable.mic_unmute);

        LogUtils.debug("currentCallTypestart: " + ZJConferenceActivity.getInstance().callType);
        if (ZJConferenceActivity.getInstance().callType != SELBEMEX.CallType.recvAndSendAudioBitmap && ZJConferenceActivity.getInstance().callType != SELBEMEX.CallType.video) {
            if (ZJConferenceActivity.getInstance().callType == SELBEMEX.CallType.recvAndSendVideo) {
                selbemex.setCallType(SELBEMEX.CallType.video);
                ZJConferenceActivity.getInstance().callType = SELBEMEX.CallType.video;
            } else {
                selbemex.setCallType(SELBEMEX.CallType.recvAndSendAudioBitmap);
                ZJConferenceActivity.getInstance().callType = SELBEMEX.CallType.recvAndSendAudioBitmap;
            }
            selbemex.setFrontCameraEnable(callControls.autoHide);
            selbemex.reconnectCall();
        }
        LogUtils.debug("currentCallTypeend: " + ZJConferenceActivity.getInstance().callType);
        callControls.ivMicIcon.setAlpha(1.0F);
        mainHandler.removeCallbacks(restoreAlphaTask);
        mainHandler.postDelayed(restoreAlphaTask, 2000L);
    }

    /**
     * Opens the floating window on the big participant's stream when that entry is still shown.
     */
    public void showFloatWindow() {
        if (ZJConferenceActivity.isActivityAlive() && bigPeopleMap.get(bigUuid) != null) {
            ZJConferenceActivity conference = ZJConferenceActivity.getInstance();
            String streamURL = bigPeopleMap.get(bigUuid).getStreamURL();
            conference.showFloatWindow(streamURL, bigUuid, bigPeopleMap.get(bigUuid));
        }
    }

    /**
     * ivMore's selected state tracks receiving presentation video: when selected, receiving stops
     * and the still image shows, otherwise receiving starts; the state is then flipped.
     */
    public void togglePresentationReceive() {
        if (callControls.ivMore.isSelected()) {
            selbemex.stopReceivePresentation();
            presentationView.setVisibility(View.VISIBLE);
        } else {
            selbemex.receivePresentation();
        }
        callControls.ivMore.setSelected(!callControls.ivMore.isSelected());
    }

    /**
     * Stops the auto-hide timers and the clock, detaches every renderer and asks the activity to
     * disconnect.
     */
    public void leave() {
        callControls.cancelHideTimers();
        stopTimer();
        layoutVerticalRow.removeAllViews();
        bigVideoContainer.removeAllViews();
        ((ZJConferenceActivity) activity).disconnect();
    }

    /**
     * Shows the local connection quality from the loss value. When the local user is big, the icon
     * is the grid one in portrait with more than one remote and the big-view one otherwise, with
     * the floating window updated too; as a thumbnail the tile's small signal icon is used.
     */
    public void refreshLocalStats(double lost, String uuid) {
        if (localPeople == null) {
            return;
        }
        if (localPeople.isBig()) {
            LogUtils.debug("mediastatus_refreshbig: " + lost);
            if (isPortrait() && peopleMap.size() > 1) {
                ivSignalBig.setVisibility(View.GONE);
                callControls.updateSignalIcon(ivSignalBigVertical, lost);
            } else {
                ivSignalBig.setVisibility(View.VISIBLE);
                callControls.updateSignalIcon(ivSignalBig, lost);
            }
            if (ZJConferenceActivity.isActivityAlive()) {
                if (ZJConferenceActivity.getInstance().floatWindowShown) {
                    ZJConferenceActivity.getInstance().updateFloatSignal(lost);
                }
            }

        } else {
            LogUtils.debug("mediastatus_refreshsmall: " + lost + " uuid " + localPeople.getUuid());
            if (bigPeopleMap.get(localPeople.getUuid()) != null) {
                ImageView ivSignal = bigPeopleMap.get(localPeople.getUuid()).getPeopleView().findViewById(R.id.iv_signal_little);
                callControls.updateSignalIcon(ivSignal, lost);
            }
        }
    }

    /**
     * Portrait thumbnail size, computed once and cached in thumbLayoutParams with the same formula
     * as the portrait branch of updateLayoutParams.
     */
    public LinearLayout.LayoutParams getThumbLayoutParams() {
        if (thumbLayoutParams == null) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int screenHeight = displayMetrics.heightPixels;
            int screenWidth = displayMetrics.widthPixels;
            int playHeight = screenHeight * 9 / 16;
            int playWidth = playHeight < screenWidth ? playHeight : screenWidth;
            thumbLayoutParams = new LinearLayout.LayoutParams(
                    playWidth / 2 - VCUtil.dp2px(activity.getApplicationContext(), 1.0F),
                    (playWidth / 2 - VCUtil.dp2px(activity.getApplicationContext(), 1.0F)) * 9 / 16
            );
            thumbLayoutParams.setMargins(
                    0,
                    0,
                    VCUtil.dp2px(activity.getApplicationContext(), 1.0F),
                    0
            );
        }
        return thumbLayoutParams;
    }

    /**
     * Remote counterpart of refreshLocalStats. bigPeopleMap also holds the local user, so more
     * than 2 entries is the portrait grid case.
     */
    public void refreshOtherStats(MediaStats mediaStats) {
        LogUtils.debug("mediastatus_refreshrefreshOtherStats: " + mediaStats.getFractionLost());
        if (bigPeopleMap.get(mediaStats.getUuid()) != null && bigPeopleMap.get(mediaStats.getUuid()).isBig()) {
            if (isPortrait() && bigPeopleMap.size() > 2) {
                ivSignalBig.setVisibility(View.GONE);
                callControls.updateSignalIcon(ivSignalBigVertical, mediaStats.getFractionLost());
            } else {
                ivSignalBig.setVisibility(View.VISIBLE);
                callControls.updateSignalIcon(ivSignalBig, mediaStats.getFractionLost());
            }
            if (ZJConferenceActivity.isActivityAlive()) {
                if (ZJConferenceActivity.getInstance().floatWindowShown) {
                    ZJConferenceActivity.getInstance().updateFloatSignal(mediaStats.getFractionLost());
                }
            }

        } else {
            if (bigPeopleMap.get(mediaStats.getUuid()) != null) {
                ImageView ivSignal = bigPeopleMap.get(mediaStats.getUuid()).getPeopleView().findViewById(R.id.iv_signal_little);
                callControls.updateSignalIcon(ivSignal, mediaStats.getFractionLost());
            }

        }
    }

    /**
     * Shows or hides the landscape thumbnail row while a board is open or closed.
     */
    public void setSmallVideosVisible(boolean isShow) {
        LogUtils.debug("white_joinhideOrShowView: " + isShow);
        if (isShow) {
            layoutVerticalRow.setVisibility(View.VISIBLE);
        } else {
            layoutVerticalRow.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a whiteboard shared by someone else: an existing board is shown again in landscape,
     * otherwise one is joined.
     */
    public void enterWhiteboard() {
        if (whiteboardManager.getBoardView() != null) {
            whiteboardManager.showBoard();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            setSmallVideosVisible(false);
            return;
        }
        startOrJoinWhiteboard(true, true);
    }

    public void enterMark() {
        joinMarkWhiteboard();
    }

    /**
     * Exit request: an open share popup is closed, else an open sub page popped, else the confirm
     * dialog shown; where is kept for the history update on confirm.
     */
    public void showExitDialog(String where) {
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
            return;
        }
        if (callControls.subPageShown) {
            getFragmentManager().popBackStack();
            return;
        }
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_finish, null);
        Dialog dialog = new Dialog(activity, R.style.Dialog_FS);
        dialog.setContentView(view, new ViewGroup.LayoutParams(DisplayUtils.scaleDimen(activity, 360), DisplayUtils.scaleDimen(activity, 192)));
        dialog.getWindow().setBackgroundDrawable(null);
        View tvConfirm = (TextView) view.findViewById(R.id.tv_sure);
        View tvClose = (TextView) view.findViewById(R.id.tv_cancel);
        CheckBox checkShowDialog = view.findViewById(R.id.checkbox_finish);
        tvConfirm.setOnClickListener(v -> onExitConfirmClick(where, checkShowDialog, dialog, v));
        tvClose.setOnClickListener(v -> dismissDialog(dialog, v));
        dialog.show();
    }

    /**
     * Builds the More menu popup each time it opens, binding rows, emoji buttons and labels; the
     * meeting control row is for hosts only, and refreshMenuItems hides record and live rows the
     * user cannot use.
     */
    public void showMoreMenu() {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_more, null);
        moreMenuPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        moreMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        moreMenuPopup.setOutsideTouchable(true);
        layoutRecordRow = view.findViewById(R.id.ll_record);
        tvRecordItem = view.findViewById(R.id.tv_record);
        tvLiveItem = view.findViewById(R.id.tv_live);
        layoutLiveRow = view.findViewById(R.id.ll_live);
        tvActionLabel = view.findViewById(R.id.tv_meeting_control);
        layoutActionRow = view.findViewById(R.id.ll_meeting_control);
        tvSmallVideosItem = view.findViewById(R.id.tv_view_in_view);
        layoutSmallRow = view.findViewById(R.id.ll_view_in_view);
        tvDisplayItem = view.findViewById(R.id.tv_audio_model);
        layoutDisplayRow = view.findViewById(R.id.ll_audio_model);

        layoutDisplayRow.setVisibility(View.VISIBLE);
        tvChatItem = view.findViewById(R.id.tv_chat);
        layoutChatRow = view.findViewById(R.id.ll_chat);
        // The chat row shows the number of unread messages.
        tvChatItem.setText(String.format(getString(R.string.chat_with_count), String.valueOf(countNewChats())));
        tvChatItem.setVisibility(View.VISIBLE);
        tvCloseItem = view.findViewById(R.id.tv_cancel);
        ivEmojiOk = view.findViewById(R.id.iv_ok);
        ivEmojiGood = view.findViewById(R.id.iv_good);
        ivEmojiApplause = view.findViewById(R.id.iv_applaud);
        layoutEmojiRow = view.findViewById(R.id.ll_icon);
        layoutEmojiRow.setVisibility(View.VISIBLE);
        ivEmojiOk.setOnClickListener(v -> onEmojiOkClick(v));
        ivEmojiGood.setOnClickListener(v -> onEmojiGoodClick(v));
        ivEmojiApplause.setOnClickListener(v -> onEmojiApplauseClick(v));
        view.findViewById(R.id.rl_more).setOnClickListener(v -> onMenuDismissClick(v));

        tvRecordItem.setOnClickListener(v -> onRecordToggleClick(v));

        if (call.isHost()) {
            layoutActionRow.setVisibility(View.VISIBLE);
            layoutActionRow.setOnClickListener(v -> showParticipantsFromMenu(v));
        } else {
            layoutActionRow.setVisibility(View.GONE);
        }

        tvLiveItem.setOnClickListener(v -> onLiveToggleClick(v));
        tvSmallVideosItem.setOnClickListener(v -> onToggleSmallClick(v));
        tvChatItem.setOnClickListener(v -> onMenuChatClick(v));
        tvCloseItem.setOnClickListener(v -> onMenuCloseClick(v));
        refreshMenuItems();
        int[] location = new int[2];
        callControls.ivRecord.getLocationOnScreen(location);
        moreMenuPopup.setAnimationStyle(R.style.pop_bottom_anim_style);
        moreMenuPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Handles picker results. A PDF opens at its first page in landscape and becomes a local
     * share, with the page sent 500 ms later; a failure frees rotation again. Pictures are
     * appended to pictureList and the first is sent right away. Both stop any whiteboard share
     * first and reset presentationPrepared so the sending hints start again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodePdf) {
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        LogUtil2.logPresentation("onActivityResult: pdf");
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        stopWhiteboardShare();
                        whiteboardManager.setBoardState(false, true);

                        isPicture = false;
                        isPdf = true;
                        pdfPageBitmap = pdfUtil.openFile(uri);
                        pageIndex = 0;
                        localScreenShare = true;
                        startPresentation();
                        // Reset after startPresentation so the delayed sendCurrentPage schedules
                        // the hints.
                        presentationPrepared = false;
                        new Handler(Looper.getMainLooper()).postDelayed(() -> sendCurrentPage(), 500L);
                    } catch (Exception e) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        LogUtils.debug("pdf_errormessage: " + e.getMessage());
                    }
                }
            } else if (requestCode == 101) {
                LogUtil2.logPresentation("onActivityResult: picture");
                stopWhiteboardShare();
                whiteboardManager.setBoardState(false, true);
                isPicture = true;
                isPdf = false;
                ArrayList<Photo> selectedPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                // An empty selection returns after the share type has already been set to
                // pictures.
                if (selectedPhotos == null || selectedPhotos.size() <= 0) {
                    return;
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                for (Photo photo : selectedPhotos) {
                    pictureList.add(photo.path);
                }
                pageIndex = 0;
                localScreenShare = true;
                startPresentation();
                presentationPrepared = false;
                sendCurrentPage();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host activity, which the rest of the class casts to ZJConferenceActivity.
        activity = (Activity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            sharePopup.dismiss();
        } else if (id == R.id.rl_unstick) {
            unlockParticipant();
            showToast(getString(com.selbemex.R.string.main_screen_unlock));
        } else if (id == R.id.text_hand_num) {
            ((ZJConferenceActivity) activity).showParticipantsTab(3);
        } else if (id == R.id.iv_participants_guide) {
            viewOverlay.setVisibility(View.GONE);
            // Closing the guide records it in the session, hides the controls and tells the
            // activity.
            UserSession.getInstance().setGuideShown(false);
            setControlsVisible(false);
            ((ZJConferenceActivity) activity).onGuideClosed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (activity == null) {
            return;
        }
        loadVideoOffImage();
        configHandler.removeCallbacks(refreshVideoTask);
        configHandler.postDelayed(refreshVideoTask, 300L);
        updateLayoutParams();
        orientation = activity.getResources().getConfiguration().orientation;
        if (ZJConferenceActivity.isActivityAlive() && ZJConferenceActivity.getInstance().selbemex != null) {
            selbemex.setRotation(orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1);
        }
        refreshBigSingle();
        whiteboardManager.refreshLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_media_simulcast, container, false);
        orientation = activity.getResources().getConfiguration().orientation;
        callControls = ZJConferenceActivity.getInstance().controls;
        LogUtils.debug("mirrorsimu: " + UserSession.getInstance().isMirrorEnabled());
        initViews();
        initConference();
        callControls.upgradeHandler.post(callControls.upgradeTask);
        callControls.showStatsPopup();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        configHandler.removeCallbacks(refreshVideoTask);
        recordHandler.removeCallbacks(recordTimeout);
        liveHandler.removeCallbacks(liveTimeout);
        callControls.scheduler.shutdown();
        stopWhiteboardShare();
        callControls.cancelHideTimers();
        stopTimer();
        cancelHints();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
        rootView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the annotated page as onWhiteboardSuccess does for picture and PDF shares.
     */
    public void sendMarkImage() {
        startOrJoinMark(false, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
