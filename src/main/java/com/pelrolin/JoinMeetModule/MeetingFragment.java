/*
 * Runs the in-call screen: it places the local and remote SELBEMEXView streams, a received
 * presentation and the user's own shares (pictures, a PDF, the screen or a whiteboard) into the
 * right containers for the current orientation. Conference events arrive through
 * conferenceListener, which initConferenceState registers on the hosting ZJConferenceActivity. The
 * listener, the toolbar actions and the pickers' results all change shared state: isSharing,
 * isScreenShare, isPictureMode, isPdfMode, controls.locked and the video views. refreshVideoLayout
 * and the whiteboard methods read that state to decide what goes where. onCreateView must set
 * controls before bindViews and initConferenceState, because both write into the shared controls
 * object. Picture and PDF pages move through a pager, and updateWhiteboardPage sends each page as
 * a 1920x1080 crop to the whiteboard.
 */
package com.pelrolin.JoinMeetModule;

import com.pelrolin.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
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
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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

import session.UserSession;
import com.pelrolin.ZjSQLiteOpenHelper;

import app.meeting.ConferenceViewController;
import app.net.BitmapUtils;
import com.pelrolin.util.ZjUtils;
import app.net.DisplayUtils;
import app.net.ImageLoader;
import app.net.LogUtil2;
import app.net.LogUtils;
import app.net.WhiteboardController;
import app.ui.PdfPageAdapter;
import app.ui.PhotoPagerAdapter;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.selbemex.SELBEMEX;
import com.selbemex.SELBEMEXView;
import com.selbemex.entities.Call;
import com.selbemex.entities.Participant;
import com.selbemex.entities.Stage;
import com.selbemex.entities.StatsItemBean;
import com.selbemex.entities.WhiteboardPayload;
import com.selbemex.utils.BitmapUtil;
import com.selbemex.utils.PDFUtil;
import com.selbemex.utils.VCUtil;
import com.selbemex.widget.DragFrameLayout;
import com.selbemex.widget.WhiteBoardView;
import com.pelrolin.bean.ChatModule;
import com.pelrolin.parser.MeetingCountInfo;
import com.pelrolin.parser.ZjCall;
import com.pelrolin.widget.ZoomFrameLayout;
import com.pelrolin.widget.ViewpagerFix;
import com.pelrolin.widget.photo.PhotoView;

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
 * Implements View.OnClickListener so that the layout options, the chat entry, the raised-hand
 * summary and the close button share the one onClick dispatcher, which tells them apart by view
 * id.
 */
public class MeetingFragment extends Fragment implements View.OnClickListener {
    /**
     * Main-looper handler used to post fadeRunnable, which dims the mic icon 2000 ms after any mic
     * change. Each poster removes the pending run first, so only the newest change counts.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by onCreateView and set to null in onDetach. loadPresentationImage checks it before
     * handing it to Glide.
     */
    View rootView;

    /**
     * Set in onAttach, with fallbacks in onCreateView, and cleared in onDetach. The code casts it
     * to ZJConferenceActivity throughout, so the fragment only works inside that activity.
     */
    private Activity activity;
    /**
     * Holder for the shared-picture area. Every start and stop path for a presentation and for a
     * whiteboard hides it.
     */
    public RelativeLayout presentationRoot;
    /**
     * Draggable small window for a video in landscape. It is shown together with dragContainer.
     */
    private FrameLayout videoContainer;
    /**
     * Holds the SELBEMEXView that onRemoteStream creates for a presentation stream.
     * clearPresentationView empties it so the next stream builds a new view.
     */
    private FrameLayout presentationContainer;
    /**
     * Full-screen video area. It shows the local view until a remote view arrives, and after that
     * the remote view.
     */
    private ZoomFrameLayout mainVideoContainer;
    /**
     * Still image of a received presentation, filled by loadPresentationImage. Its zoom is reset
     * to 1.0 each time it is hidden.
     */
    private PhotoView presentationPhoto;

    private TextView recordLabel;
    private TextView liveLabel;
    private Switch recordSwitch;
    private Switch liveSwitch;
    private TextView moreLayoutText;
    private LinearLayout moreLayoutContainer;
    private TextView layoutOptionOne;
    private TextView layoutOptionTwo;
    private TextView layoutOptionThree;
    private TextView layoutOptionFour;
    private TextView layoutOptionFive;
    private TextView vmrLayoutTitle;
    private LinearLayout vmrLayoutContainer;
    private TextView vmrLayoutOne;
    private TextView vmrLayoutTwo;
    private TextView vmrLayoutThree;
    private TextView vmrLayoutFour;
    private TextView vmrLayoutFive;
    private TextView whiteboardShareButton;
    private TextView endMeetingButton;
    private TextView chatBadge;

    private ImageView videoButton;
    private ImageView videoOffPlaceholder;
    private ViewpagerFix presentationPager;
    private LinearLayout hostNameContainer;
    private TextView hostNameText;

    private TextView statusText;
    /**
     * Small window used in portrait. In camera layout it holds the local view and
     * videoMuteOverlay. In presentation layout it holds the remote view.
     */
    private FrameLayout localVideoContainer;
    private ImageView loadingIcon;
    /**
     * Placeholder over the portrait small window while local video is muted. It is added to
     * localVideoContainer with the same params as the local view.
     */
    private ImageView videoMuteOverlay;
    /**
     * Draggable frame shown only in landscape; refreshVideoLayout and setWhiteboardVisible change
     * its visibility together with videoContainer.
     */
    private DragFrameLayout dragContainer;
    private FrameLayout whiteboardContainer;
    /**
     * Owns the whiteboard view and its mark and background state. bindViews creates it, and every
     * whiteboard path goes through it.
     */
    private WhiteboardController whiteboardHelper;
    /**
     * Control bar and status object shared with the activity. Its locked, audioMuted, videoMuted
     * and controlsShown flags decide much of this fragment's layout.
     */
    private ConferenceViewController controls;

    /**
     * Size of the small window in portrait. bindViews starts it at 90x160 scaled units, and
     * refreshVideoLayout replaces it on each pass: 90x160 for the local camera, 160x90 for the
     * remote view during a presentation.
     */
    FrameLayout.LayoutParams portraitVideoParams;
    /**
     * Size used in videoContainer. bindViews gives it MATCH_PARENT when it is null, so
     * refreshVideoLayout's 160x90 fallback applies only if it is still null by then.
     */
    FrameLayout.LayoutParams landscapeVideoParams;
    /**
     * Current orientation, set in onCreateView and onConfigurationChanged.
     */
    private int screenOrientation;
    private PopupWindow disconnectPopup;
    private PopupWindow settingsPopup;
    private PopupWindow sharePopup;

    /**
     * MATCH_PARENT params created in initConferenceState. They are used for every full-screen
     * view: the local view, the remote view and the presentation view.
     */
    private FrameLayout.LayoutParams fullScreenParams;
    private Call currentCall;
    private SELBEMEX conferenceClient;

    private BitmapUtil bitmapUtil;

    /**
     * True while this client shares its screen. onScreenShareState and togglePresentation set or
     * clear it together with isSharing.
     */
    public boolean isScreenShare;
    public boolean frontCamera;
    /**
     * True while this client sends anything: pictures, a PDF, a screen or its own whiteboard.
     * Several incoming events (onPresentationReload, onDisableMark, the false branch of
     * onPresentation) skip their work while it is set.
     */
    public boolean isSharing;
    private boolean isLiving;
    private boolean isRecording;
    /**
     * Starts at 0 in initConferenceState and moves by one on each add or remove event. Nothing
     * clamps it, so a remove without a matching add gives a negative count.
     */
    private int participantCount;
    /**
     * Layout values chosen in the settings popup. onClick sets one of the pair, and
     * applyLayoutSetting sends both, so the other one keeps its last value, or null if none was
     * chosen yet.
     */
    private String selectedMainLayout;
    private String selectedSubLayout;
    /**
     * Fragment-owned copy of the last received presentation image. loadPresentationImage recycles
     * it when a new copy replaces it, and onPresentation(false) recycles it when receiving ends.
     */
    Bitmap presentationBitmap = null;
    /**
     * Non-null only while the elapsed-time timer runs. startVideoTimer creates it and
     * cancelRefreshTimer cancels it and sets it back to null.
     */
    private Timer refreshTimer;
    /**
     * Layout reported by onLayoutUpdate. For a VMR, refreshLayoutOptions marks the options from
     * mainLayout and subLayout; otherwise from layoutMode.
     */
    private String layoutMode;
    private String mainLayout;
    private String subLayout;
    /**
     * Paths of the shared pictures, in picker order, indexed by pageIndex. onActivityResult
     * appends to it; togglePresentation and onPresentation(true) clear it.
     */
    private List<String> imagePaths;
    private List<StatsItemBean> statsItems;
    private SELBEMEXView localView;
    private SELBEMEXView remoteView;
    /**
     * Page shown in presentationPager. onPageSelected sets it, and onActivityResult resets it to 0
     * for each new share.
     */
    private int pageIndex;
    /**
     * PDF renderer built in initConferenceState with 1920 and 1080 as its size arguments. openFile
     * returns the first page and openPage renders page pageIndex.
     */
    private PDFUtil pdfUtil;
    /**
     * Rendered current PDF page. It is the image the PDF paths send to the whiteboard.
     */
    private Bitmap pdfBitmap;
    /**
     * Picture-mode page cache, keyed by pageIndex and filled on demand by updateWhiteboardPage. It
     * keeps one bitmap per page viewed until recycleBitmaps recycles and clears them all.
     */
    private Map<Integer, Bitmap> bitmapCache = new HashMap<>();
    private double pendingScale = 0;
    /**
     * Request code matched in onActivityResult for the PDF chooser started by openPdfPicker.
     */
    private final int pdfRequestCode = 46709;

    /**
     * Message codes handled by eventHandler.
     */
    private final int hideControlsMessage = 1;
    private final int elapsedTimeMessage = 2;
    private final int goHomeMessage = 3;
    /**
     * Starts true and is flipped from the settings popup. It is passed as the last argument of
     * every startTwoWayWhiteboard call here.
     */
    boolean whiteboardShared = true;
    /**
     * Background for the mark board, set by startOrJoinWhiteboardMark from the current picture or
     * PDF page. onWhiteboardSuccess passes it to startTwoWayWhiteboard.
     */
    Bitmap whiteboardBitmap = null;
    MeetingCountInfo meetingCountInfo;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. The Timer thread only sends messages, so the updates to controls
     * happen on that looper, not on the timer thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler eventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case hideControlsMessage: // 隐藏操作栏
                    controls.hideControls();
                    break;
                case elapsedTimeMessage: // 更新通话时间
                    controls.updateElapsedTime();
                    break;
                case goHomeMessage: // 返回主页
                    // Sent by onScreenShareState once the screen share starts.
                    goToHome();
                    break;
            }
        }
    };

    /**
     * Moves the app behind the home screen with an ACTION_MAIN/CATEGORY_HOME intent while keeping
     * the share button selected, so the share stays marked as running.
     */
    private void goToHome() {
        controls.ivShare.setSelected(true);
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
    }

    /**
     * A single Timer with one repeating task is created, firing at once and then every 1000 ms.
     * onRemoteVideo calls this each time a remote view arrives; later calls do nothing until
     * cancelRefreshTimer cancels the whole Timer.
     */
    private void startVideoTimer() {
        if (refreshTimer != null)
            return;
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            public void run() {
                // 只发送消息，不执行复杂操作
                eventHandler.sendEmptyMessage(elapsedTimeMessage);
            }
        }, 0, 1000);
    }

    /**
     * Main-looper handler that delays captureRunnable.
     */
    private final Handler presentationHandler = new Handler(Looper.getMainLooper());
    /**
     * View to snapshot on the next captureRunnable run. The pager listeners set it just before
     * posting.
     */
    private ImageView presentationTarget;
    /**
     * Runs 50 ms after the last photo change or PDF zoom. Each post removes the pending one first,
     * so a burst of changes leads to a single capture of the newest view. It sends the board,
     * renders the view to a bitmap and pushes a 1920x1080 crop as the whiteboard image.
     */
    private final Runnable captureRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.debug("cutRunnablerun: " + presentationTarget);
            whiteboardHelper.sendBoard(conferenceClient);
            Bitmap presentationBitmap = BitmapUtil.createBitmapFromView(presentationTarget);
            conferenceClient.updateWhiteboardImage(BitmapUtils.cropTo16x9(presentationBitmap, 1920, 1080));
            // Cleared so a stale view is never captured again; the next run needs a new target
            // from a listener.
            presentationTarget = null;
        }
    };

    /**
     * Opens the album picker for up to 9 photos with request code 101. It is started from the
     * fragment, so the result comes to this fragment's onActivityResult. The share popup must
     * exist, because it is dismissed here.
     */
    private void openImagePicker(View v) {
        EasyPhotos.createAlbum(this, false, true, ImageLoader.getInstance())
                .setCount(9)
                .start(101);
        sharePopup.dismiss();
    }

    private void dismissSharePopup(View v) {
        sharePopup.dismiss();
    }

    /**
     * Asks for one openable PDF through a system chooser, started from the activity with
     * pdfRequestCode.
     */
    private void openPdfPicker(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setType("application/pdf");
        Intent fileIntent = Intent.createChooser(intent,
                getString(com.selbemex.R.string.share_choose_file));
        activity.startActivityForResult(fileIntent, pdfRequestCode);
        sharePopup.dismiss();
    }

    /**
     * Screen sharing needs the draw-over-other-apps permission. Without it, this opens that
     * permission's settings page for this package (request code 1001) and leaves the popup open.
     * With it, it asks the client to present the screen, and the result comes back through
     * onScreenShareState.
     */
    private void startScreenShare(View v) {
        if (!Settings.canDrawOverlays(activity)) {
            String packagename = activity.getPackageName();
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + packagename));
            activity.startActivityForResult(intent, 1001);
        } else {
            conferenceClient.sendPresentationScreen(true);
            sharePopup.dismiss();
        }
    }

    private void dismissSharePopupOnCancel(View v) {
        sharePopup.dismiss();
    }

    /**
     * Whiteboard option of the share popup: starts our own plain whiteboard, then closes the
     * popup.
     */
    private void shareWhiteboardFromMenu(View v) {
        startWhiteboard();
        sharePopup.dismiss();
    }

    /**
     * Click handler for the mark board made by startOrJoinWhiteboardMark(true, true): it shows or
     * hides the control bar.
     */
    private void toggleControlBar(View v) {
        if (controls.controlsShown) {
            controls.hideControls();
        } else {
            controls.showControls();
        }
    }

    /**
     * Callback of joinWhiteboard for the mark board. It restores the saved background, replays the
     * payload map that comes as msg[0], forces landscape and lays out the mark. It reads
     * whiteboardWidth and whiteboardHeight, so those fields must still hold the size used to build
     * the board.
     */
    private void applyWhiteboardPayloadJoin(WhiteBoardView whiteBoardView, Object[] msg) {
        whiteboardHelper.setBoardBackground(true, whiteboardHelper.getBackgroundBitmap());
        whiteBoardView.initByPayloads((Map) msg[0]);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        whiteboardHelper.layoutMark((int) whiteboardWidth, (int) whiteboardHeight, isPortrait());
    }

    /**
     * Click handler for the mark board made by startOrJoinWhiteboardMark(false, true).
     */
    private void toggleControlBarFromIcon(View v) {
        if (controls.controlsShown) {
            controls.hideControls();
        } else {
            controls.showControls();
        }
    }

    /**
     * Click handler for the plain board joined through startOrJoinWhiteboard(true, true).
     */
    private void toggleControlBarFromCloseIcon(View v) {
        if (controls.controlsShown) {
            controls.hideControls();
        } else {
            controls.showControls();
        }
    }

    /**
     * Dims the mic icon back to 0.6 alpha. The mic methods first set it to 1.0 and post this 2000
     * ms later.
     */
    private Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            controls.ivMicIcon.setAlpha(0.6f);
        }
    };

    /**
     * Callback of joinWhiteboard for a plain board. It replays the existing payloads, forces
     * landscape, sizes the board from whiteboardWidth and whiteboardHeight, and hides the small
     * video windows so the board has the screen.
     */
    private void applyWhiteboardPayloadInit(WhiteBoardView whiteBoardView, Object[] msg) {
        LogUtils.debug("white_joininitByPayloads: ");
        whiteBoardView.initByPayloads((Map) msg[0]);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        whiteboardHelper.refreshLayout();
        whiteboardHelper.layoutWhiteboard((int) whiteboardWidth, (int) whiteboardHeight);
        LogUtils.debug("white_joinstartOrJoinWhite: ");
        setWhiteboardVisible(false);
    }

    /**
     * Click handler for the plain board started locally by startOrJoinWhiteboard(false, true).
     */
    private void toggleControlBarFromCanvas(View v) {
        if (controls.controlsShown) {
            controls.hideControls();
        } else {
            controls.showControls();
        }
    }

    /**
     * Decides whether the share popup may open. Only a host can share, unless guests may send
     * presentations. While controls.locked is set by onPresentation, presentationPolicy decides: 0
     * opens the popup, 1 opens it only for a host, 2 refuses. Any other policy value opens nothing
     * and shows no toast.
     */
    private void checkPresentationPermission() {
        LogUtils.debug("presentationPolicy: " + currentCall.isHost());
        LogUtils.debug("presentationPolicy: " + conferenceClient.canGuestSendPresentation());
        if (!(currentCall.isHost() || conferenceClient.canGuestSendPresentation())) {
            showToast(getString(R.string.presentation_host_only));
            return;
        }
        if (controls.locked) {
            if (ZJConferenceActivity.getInstance().presentationPolicy == 0) {
                showSharePopup();
            } else if (ZJConferenceActivity.getInstance().presentationPolicy == 1) {
                if (currentCall.isHost()) {
                    showSharePopup();
                } else {
                    showToast(getString(R.string.presentation_forbidden));
                }
            } else if (ZJConferenceActivity.getInstance().presentationPolicy == 2) {
                showToast(getString(R.string.presentation_forbidden));
            }
        } else {
            showSharePopup();
        }
    }

    /**
     * Shows the current state in the settings popup. It reads popup views bound by
     * showSettingsPopup, which is why the listener calls it only while the popup is showing.
     * clearLayoutSelections runs first, so a null or unknown layout string leaves no option
     * selected. A VMR shows two option rows, from mainLayout and subLayout; otherwise one row,
     * from layoutMode.
     */
    private void refreshLayoutOptions() {
        clearLayoutSelections();
        if (conferenceClient.isVMR()) {
            moreLayoutText.setText(com.selbemex.R.string.more_host_layout);
            vmrLayoutTitle.setVisibility(View.VISIBLE);
            vmrLayoutContainer.setVisibility(View.VISIBLE);
            if (mainLayout != null) {
                switch (mainLayout) {
                    case "1:0":
                        layoutOptionOne.setSelected(true);
                        break;
                    case "4:0":
                        layoutOptionTwo.setSelected(true);
                        break;
                    case "1:7":
                        layoutOptionThree.setSelected(true);
                        break;
                    case "1:21":
                        layoutOptionFour.setSelected(true);
                        break;
                    case "2:21":
                        layoutOptionFive.setSelected(true);
                        break;
                }
            }
            if (subLayout != null) {
                switch (subLayout) {
                    case "1:0":
                        vmrLayoutOne.setSelected(true);
                        break;
                    case "4:0":
                        vmrLayoutTwo.setSelected(true);
                        break;
                    case "1:7":
                        vmrLayoutThree.setSelected(true);
                        break;
                    case "1:21":
                        vmrLayoutFour.setSelected(true);
                        break;
                    case "2:21":
                        vmrLayoutFive.setSelected(true);
                        break;
                }
            }
        } else {
            moreLayoutText.setText(com.selbemex.R.string.more_layout);
            vmrLayoutTitle.setVisibility(View.GONE);
            vmrLayoutContainer.setVisibility(View.GONE);
            if (layoutMode != null) {
                switch (layoutMode) {
                    case "1:0":
                        layoutOptionOne.setSelected(true);
                        break;
                    case "4:0":
                        layoutOptionTwo.setSelected(true);
                        break;
                    case "1:7":
                        layoutOptionThree.setSelected(true);
                        break;
                    case "1:21":
                        layoutOptionFour.setSelected(true);
                        break;
                    case "2:21":
                        layoutOptionFive.setSelected(true);
                        break;
                }
            }
        }

        // The record and live rows show only when the client allows them, whatever the host role.
        if (conferenceClient.canRecord()) {
            recordLabel.setVisibility(View.VISIBLE);
            recordSwitch.setVisibility(View.VISIBLE);
        } else {
            recordLabel.setVisibility(View.GONE);
            recordSwitch.setVisibility(View.GONE);
        }

        if (conferenceClient.canLive()) {
            liveLabel.setVisibility(View.VISIBLE);
            liveSwitch.setVisibility(View.VISIBLE);
        } else {
            liveLabel.setVisibility(View.GONE);
            liveSwitch.setVisibility(View.GONE);
        }

        // The checked-change listeners are already attached at this point, so a changed value here
        // also reaches switchRecorder or switchLiving with the state just reported.
        recordSwitch.setChecked(isRecording);
        liveSwitch.setChecked(isLiving);
    }

    /**
     * Sends both selections at once. For example, tapping the third main option after the second
     * sub option sends "1:7" with "4:0".
     */
    private void applyLayoutSetting() {
        conferenceClient.setLayout(selectedMainLayout, selectedSubLayout);
    }

    /**
     * Status text shows the running count as a plain number, for example "3".
     */
    private void updateParticipantCount() {
        controls.tvTip.setText("" + participantCount);
    }

    /**
     * Places localView and remoteView for the current state. It does nothing until both streams
     * exist and the fragment is attached. With no remote presentation, no own share and no screen
     * share, the remote view fills the screen and the local view goes to a small window. Otherwise
     * the remote view moves to the small window so the presentation can fill the screen.
     */
    private void refreshVideoLayout() {
        if (activity == null) {
            return;
        }
        // The main area is cleared only after the null check, so with either stream missing it
        // keeps its current content.
        if (localView == null || remoteView == null) {
            return;
        }
        // The main area is emptied on each pass. Only the camera branch puts the remote view back,
        // at its end; the presentation branch leaves it to presentationContainer.
        mainVideoContainer.removeAllViews();
        // Camera layout: controls.locked marks a received presentation, and the two flags mark our
        // own shares.
        if (!controls.locked && !isSharing && !isScreenShare) {
            localVideoContainer.removeAllViews();
            LogUtils.debug("refresh_ui_refreshUI: 视频状态");
            videoContainer.removeView(remoteView);
            // In portrait the local view goes into the portrait small window and videoContainer
            // stays hidden. The local view is first removed from videoContainer, because a view
            // that still has a parent cannot be added.
            if (isPortrait()) {
                videoContainer.setVisibility(View.GONE);
                dragContainer.setVisibility(View.GONE);
                LogUtils.debug("refresh_ui_refreshUI: 视频状态 ver");
                localVideoContainer.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                videoContainer.removeView(localView);
                // A new 90x160 params object on each pass, shaped for a portrait camera picture.
                portraitVideoParams = new FrameLayout.LayoutParams(
                        DisplayUtils.scaleDimen(activity, 90),
                        DisplayUtils.scaleDimen(activity, 160));
                localVideoContainer.setVisibility(View.VISIBLE);
                localVideoContainer.addView(localView, portraitVideoParams);
                // A View can have only one parent, so the overlay is added only while detached.
                // Its visibility follows controls.videoMuted only when it is first added;
                // updateLocalVideoVisibility keeps it in step after that.
                if (videoMuteOverlay.getParent() == null) {
                    localVideoContainer.addView(videoMuteOverlay, portraitVideoParams);
                    if (controls.videoMuted) {
                        videoMuteOverlay.setVisibility(View.VISIBLE);
                    } else {
                        videoMuteOverlay.setVisibility(View.GONE);
                    }
                }
            } else {
                // In landscape the local view moves into the draggable videoContainer. Muted video
                // shows the placeholder instead of the local view.
                dragContainer.setVisibility(View.VISIBLE);
                localVideoContainer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                if (landscapeVideoParams == null) {
                    landscapeVideoParams = new FrameLayout.LayoutParams(
                            DisplayUtils.scaleDimen(activity, 160),
                            DisplayUtils.scaleDimen(activity, 90));
                }
                // The local view is removed from both other containers first, so the addView below
                // cannot fail on an existing parent.
                localVideoContainer.removeView(localView);
                mainVideoContainer.removeView(localView);
                LogUtils.debug("refresh_ui_refreshUI: 视频状态 hor " + " width" + videoContainer.getWidth() +
                        " height " + videoContainer.getHeight());
                if (controls.videoMuted) {
                    videoOffPlaceholder.setVisibility(View.VISIBLE);
                    videoContainer.removeView(localView);
                } else {
                    videoOffPlaceholder.setVisibility(View.GONE);
                    // Guard against adding the same view twice when nothing has moved since the
                    // last pass.
                    if (localView.getParent() == null) {
                        videoContainer.addView(localView, landscapeVideoParams);
                    }
                }

            }
            // Remote video fills the screen in camera layout.
            mainVideoContainer.addView(remoteView, fullScreenParams);
        } else {
            // Presentation layout: the remote view's z order rises from the 0 that onRemoteVideo
            // gave it, and clearPresentationView sets it back to 0 when the presentation is torn
            // down.
            remoteView.setZOrder(1);
            LogUtils.debug("refresh_ui_refreshUI: 双流状态");
            if (isPortrait()) {
                videoContainer.setVisibility(View.GONE);
                dragContainer.setVisibility(View.GONE);
                LogUtils.debug("refresh_ui_refreshUI: 双流状态 ver");
                videoContainer.removeView(remoteView);
                // 160x90 params, shaped for the landscape remote picture shown in the portrait
                // small window.
                portraitVideoParams = new FrameLayout.LayoutParams(
                        DisplayUtils.scaleDimen(activity, 160),
                        DisplayUtils.scaleDimen(activity, 90));
                localVideoContainer.setVisibility(View.VISIBLE);
                remoteView.setObjectFit("contain");
                // localVideoContainer is not cleared in this branch, so the remote view is added
                // only to an empty window; an existing child stays as it is.
                if (localVideoContainer.getChildCount() < 1) {
                    localVideoContainer.addView(remoteView, portraitVideoParams);
                }
            } else {
                // In landscape the portrait window is cleared. If the remote view is still
                // attached somewhere, such as videoContainer from the last pass, the method
                // returns here and the visibility changes below are skipped.
                localVideoContainer.removeAllViews();
                dragContainer.setVisibility(View.VISIBLE);
                if (remoteView.getParent() != null) return;
                localVideoContainer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                videoContainer.addView(remoteView, landscapeVideoParams);
                LogUtils.debug("refresh_ui_refreshUI: 双流状态 hor");

            }
        }
    }

    /**
     * True while the share is a set of pictures. onActivityResult sets it together with isPdfMode,
     * so at most one of the two is true.
     */
    protected boolean isPictureMode = false;

    /**
     * Applies controls.videoMuted, just flipped by toggleVideo, to the camera layout; in
     * presentation layout it changes nothing. The portrait path needs localView to be non-null.
     * Adding at index 0 puts the camera view below any overlay already in the window.
     */
    private void updateLocalVideoVisibility() {
        if (isPortrait()) {
            if (!controls.locked && !isSharing && !isScreenShare) {
                if (!controls.videoMuted) {
                    if (localView.getParent() == null)
                        localVideoContainer.addView(localView, 0, portraitVideoParams);
                    LogUtils.debug("isMuteVideotoggleMuteVideo:  gone");
                    videoMuteOverlay.setVisibility(View.GONE);
                } else {
                    localVideoContainer.removeView(localView);
                    LogUtils.debug("isMuteVideotoggleMuteVideo:  visible");
                    if (videoMuteOverlay.getParent() == null) {
                        localVideoContainer.addView(videoMuteOverlay, portraitVideoParams);
                    }
                    videoMuteOverlay.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (!controls.locked && !isSharing && !isScreenShare) {
                if (!controls.videoMuted) {
                    // In landscape the local view is added only when videoContainer is empty,
                    // which avoids a second addView of a view that is already there.
                    if (videoContainer.getChildCount() <= 0 && localView != null) {
                        videoContainer.addView(localView, landscapeVideoParams);
                    }
                    videoOffPlaceholder.setVisibility(View.INVISIBLE);
                } else {
                    videoContainer.removeView(localView);
                    videoOffPlaceholder.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Setting the field back to null lets a later startVideoTimer create a new Timer.
     */
    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Last mute state the server reported for this participant, true when is_muted is "YES".
     */
    protected boolean remoteMuted = false;

    /**
     * Recycles every cached picture page and empties the cache; the next updateWhiteboardPage
     * reloads from disk. System.gc only asks the VM for a collection.
     */
    private void recycleBitmaps() {
        for (Bitmap bmp : bitmapCache.values()) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        bitmapCache.clear();
        System.gc();
    }

    /**
     * Removing the presentation view makes the next onRemoteStream create a new one. Z order 0
     * puts the remote view back at the level onRemoteVideo gave it.
     */
    private void clearPresentationView() {
        presentationContainer.removeAllViews();
        presentationContainer.setVisibility(View.GONE);
        if (remoteView != null) remoteView.setZOrder(0);
    }

    /**
     * True while the share is a PDF.
     */
    private boolean isPdfMode = false;

    /**
     * Receiver of every conference event. The activity calls it once initConferenceState registers
     * it, and each method changes the fragment's shared state and views. startingUuid starts empty
     * and onWhiteboardStop sets it back to empty.
     */
    private ZJConferenceActivity.ConferenceViewListener conferenceListener = new ZJConferenceActivity.ConferenceViewListener() {
        Handler handler = new Handler(Looper.getMainLooper());
        String startingUuid = "";

        @Override
        public void onAddParticipant(Participant participant) {
            participantCount++;
            updateParticipantCount();
        }

        @Override
        public void onAddView(String uuid, SELBEMEXView videoView, String name) {
        }

        @Override
        public void onRemoveView(String uuid, SELBEMEXView selbemexView) {
        }

        @Override
        public void onRemoveParticipant(String uuid) {
            if (activity != null && ((ZJConferenceActivity) activity).handRaiseEnabled) {
                if (currentCall.isHost() && !ZJConferenceActivity.getInstance().getHandsSummary().isEmpty()) {
                    hostNameContainer.setVisibility(View.VISIBLE);
                    hostNameText.setText(ZJConferenceActivity.getInstance().getHandsSummary());

                } else {
                    hostNameContainer.setVisibility(View.GONE);
                }
            }
            participantCount--;
            updateParticipantCount();
        }

        @Override
        public void onRoleUpdate(String role) {
            currentCall.setHost("HOST".equals(role));
            controls.ivRecord.setClickable(currentCall.isHost());
        }

        @Override
        public void onLayoutUpdate(String mode, String main, String sub) {
            layoutMode = mode;
            mainLayout = main;
            subLayout = sub;
            if (settingsPopup != null && settingsPopup.isShowing()) {
                refreshLayoutOptions();
            }
        }

        @Override
        public void onLiveState(boolean live) {
            isLiving = live;
            if (settingsPopup != null && settingsPopup.isShowing()) {
                refreshLayoutOptions();
            }
        }

        @Override
        public void onWhiteboardStart(String uuid, boolean mark) {
            LogUtils.debug("onWhiteboardStart0" + mark);
            if (whiteboardHelper != null) {
                whiteboardHelper.prepare();
            }
            if (startingUuid.equals(uuid)) {
                if (!ZJConferenceActivity.getInstance().markAllowed && !uuid.equals(ZJConferenceActivity.getInstance().currentUuid)) {
                    if (whiteboardHelper.getBoardView() != null)
                        stopWhiteboard();
                    whiteboardHelper.setBoardState(true, true);
                    whiteboardHelper.setSendPayload(mark);
                    LogUtils.debug("是否为标注2" + mark);
                } else if (ZJConferenceActivity.getInstance().markAllowed && !uuid.equals(ZJConferenceActivity.getInstance().currentUuid)) {
                    whiteboardHelper.setMarkEnabled(true);
                    LogUtils.debug("whiteBoardUtil.makeFloatVisible11==true");
                    whiteboardHelper.setBoardState(true, true);
                    whiteboardHelper.setSendPayload(mark);
                    LogUtils.debug("是否为标注3" + mark);
                }
                return;
            }
            // A board from another participant replaces any board we have open.
            if (whiteboardHelper.getBoardView() != null && !ZJConferenceActivity.getInstance().currentUuid.equals(uuid)) {

                stopWhiteboard();
            }
            whiteboardHelper.setSendPayload(mark);
            LogUtils.debug("是否为标注4" + mark);
            // For another participant's board, both mark and non-mark branches do the same thing:
            // enable marking only when markAllowed, then setBoardState(true, true).
            if (ZJConferenceActivity.isActivityAlive() && !ZJConferenceActivity.getInstance().currentUuid.equals(uuid)) {
                if (!whiteboardHelper.isMarkMode()) {
                    if (ZJConferenceActivity.getInstance().markAllowed) {
                        whiteboardHelper.setMarkEnabled(true);
                        LogUtils.debug("whiteBoardUtil.makeFloatVisible12==true");
                    }
                    whiteboardHelper.setBoardState(true, true);
                } else {
                    if (ZJConferenceActivity.getInstance().markAllowed) {
                        whiteboardHelper.setMarkEnabled(true);
                        LogUtils.debug("whiteBoardUtil.makeFloatVisible13==true");
                    }
                    whiteboardHelper.setBoardState(true, true);
                }
            } else if (ZJConferenceActivity.isActivityAlive() && ZJConferenceActivity.getInstance().currentUuid.equals(uuid)) {

                whiteboardHelper.setMarkEnabled(true);
                if (!whiteboardHelper.isMarkMode()) {
                    whiteboardHelper.setBoardState(false, true);
                    startOrJoinWhiteboard(false, true);
                    whiteboardHelper.showWhiteboard();
                } else {
                    whiteboardHelper.setBoardState(false, true);
                    startOrJoinWhiteboardMark(false, true);
                    whiteboardHelper.showMark();
                }

            }

        }

        @Override
        public void onLocalStream(String url, String type) {
        }

        @Override
        public void onStageVoice(List<Stage> stageList) {
        }

        @Override
        public void onRecordState(boolean isRecordingLive) {
            isRecording = isRecordingLive;
            if (settingsPopup != null && settingsPopup.isShowing()) {
                refreshLayoutOptions();
            }
        }

        @Override
        public void onLocalVideo(String uuid, final SELBEMEXView videoView) {
            if (ZJConferenceActivity.cameraPermissionGranted)
                videoView.setMirror(UserSession.getInstance().isMirrorEnabled());
            videoView.setZOrder(1);
            videoView.setObjectFit("contain");
            localView = videoView;
            mainVideoContainer.addView(localView, fullScreenParams);
        }

        @Override
        public void onPresentation(boolean state, String uuid) {
            controls.locked = state;
            controls.ivMore.setSelected(false);
            presentationContainer.setVisibility(View.GONE);
            LogUtils.debug("双流状态回调" + state);
            if (state) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                // An incoming presentation interrupts our share: an open whiteboard share is
                // stopped and the user is told.
                if (isSharing) {
                    if (((ZJConferenceActivity) activity).whiteboardSharing) {
                        stopWhiteboard();
                    }
                    showToast(getString(com.selbemex.R.string.sharing_screen_interrupted));
                }

                imagePaths.clear();
                isSharing = false;
                isScreenShare = false;
                isPictureMode = false;
                isPdfMode = false;
                conferenceClient.stopPresentation();
                presentationRoot.setVisibility(View.GONE);
                presentationPager.setVisibility(View.GONE);
                controls.ivShare.setSelected(false);
                controls.ivMore.setVisibility(View.VISIBLE);
            } else {
                // When the presentation ends while we share, nothing is reset here; the code only
                // clears controls.locked and hides presentationContainer.
                if (!isSharing) {
                    // The received image is recycled and the field set to null, so
                    // loadPresentationImage cannot reuse it.
                    if (presentationBitmap != null && !presentationBitmap.isRecycled()) {
                        presentationBitmap.recycle();
                        presentationBitmap = null;
                    }
                    stopPresentationView();
                    isSharing = false;
                    isScreenShare = false;
                    isPictureMode = false;
                    isPdfMode = false;
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    controls.ivMore.setVisibility(View.GONE);
                    controls.ivMore.setSelected(false);

                    conferenceClient.stopReceivePresentation();
                    clearPresentationView();
                }

            }
        }

        @Override
        public void onPresentationReload(String imagePath) {
            LogUtils.debug("presentation_logonPresentationReload: " + imagePath);
            if (!isSharing) {
                if (controls.locked) {
                    startPresentation();
                }
                loadPresentationImage(imagePath);
            }
        }

        @Override
        public void onNetworkStateChanged(boolean mark) {
        }

        @Override
        public void onRemoteVideo(String uuid, SELBEMEXView view) {
            view.setZOrder(0);
            view.setObjectFit("contain");
            remoteView = view;
            mainVideoContainer.removeAllViews();
            localVideoContainer.removeAllViews();
            if (isPortrait()) {
                localVideoContainer.addView(localView, portraitVideoParams);
            } else {
                videoContainer.removeView(localView);
                videoContainer.addView(localView, landscapeVideoParams);
            }
            startVideoTimer();
            mainVideoContainer.addView(remoteView, fullScreenParams);

        }

        @Override
        public void onRemoteStream(String uuid, String url, String type) {
            if ("presentation".equals(type)) {
                mainVideoContainer.removeAllViews();
                presentationContainer.setVisibility(View.VISIBLE);
                SELBEMEXView presentationslideView;
                // The presentation SELBEMEXView is created once, as child 0, and reused for later
                // stream URLs.
                if (presentationContainer.getChildCount() == 0) {
                    presentationslideView = new SELBEMEXView(activity);
                    presentationslideView.setCleanRender(false);
                    presentationslideView.setZOrder(0);
                    presentationslideView.setObjectFit("contain");
                    presentationContainer.addView(presentationslideView, fullScreenParams);
                } else {
                    presentationslideView = (SELBEMEXView) presentationContainer.getChildAt(0);
                }
                presentationslideView.setMirror(false);
                presentationslideView.setStreamURL(url);
                presentationPhoto.setVisibility(View.GONE);
            }
        }

        @Override
        public void onUpdateParticipant(Participant participant) {
            if (!ZJConferenceActivity.isActivityAlive()) {
                return;
            }
            if (ZJConferenceActivity.getInstance().currentUuid != null && participant.getUuid().equals(ZJConferenceActivity.getInstance().currentUuid)) {
                currentCall.setHost("chair".equals(participant.getRole()));
                if ("YES".equals(participant.getIs_muted())) {
                    muteSelf();
                }
                if (activity != null &&
                        ((ZJConferenceActivity) activity).handRaiseEnabled) {
                    if ("NO".equals(participant.getIs_muted())) {
                        if (controls.ivHand.getVisibility() == View.VISIBLE) {
                            controls.ivHand.isSelected();
                        }
                    } else if ("YES".equals(participant.getIs_muted()) && (!"chair".equals(participant.getRole()))) {
                        if (controls.ivHand.getVisibility() == View.VISIBLE) {
                            if (controls.ivHand.isSelected() && participant.getHand_time() == 0) {
                                showToast(getString(R.string.host_hand_down));
                            }
                        }
                    }
                    // Being unmuted while our hand is raised means the host let us speak.
                    if (!"YES".equals(participant.getIs_muted()) && (!"chair".equals(participant.getRole()))) {
                        if (controls.ivHand.getVisibility() == View.VISIBLE) {
                            if (controls.ivHand.isSelected()) {
                                showToast(getString(R.string.host_agree_speak));
                            }
                        }
                    }
                }
                remoteMuted = "YES".equals(participant.getIs_muted());
                // hand_time above 0 means our hand is up: the hand button and mic icon show as
                // selected, otherwise as not selected.
                if (activity != null && ((ZJConferenceActivity) activity).handRaiseEnabled
                        && "YES".equals(participant.getIs_muted()) && !currentCall.isHost()
                        && !((ZJConferenceActivity) activity).selfUnmuteAllowed) {
                    controls.ivMicMute.setVisibility(View.INVISIBLE);
                    controls.ivHand.setVisibility(View.VISIBLE);
                    controls.tvStatus.setText(getString(R.string.handup));
                    controls.ivMicIcon.setImageResource(R.drawable.raise_hand);
                    if (participant.getHand_time() > 0) {
                        controls.ivHand.setSelected(true);
                        controls.ivMicIcon.setSelected(true);
                    } else {
                        controls.ivHand.setSelected(false);
                        controls.ivMicIcon.setSelected(false);
                    }
                } else {
                    // The mic icon follows the mic button's own selected state, which toggleMic
                    // and muteSelf keep.
                    if (controls.ivMicMute.isSelected()) {
                        controls.ivMicIcon.setImageResource(R.drawable.mic_mute);
                    } else {
                        controls.ivMicIcon.setImageResource(R.drawable.mic_unmute);
                    }
                    controls.ivMicIcon.setSelected(false);
                    controls.tvStatus.setText(getString(R.string.participants_mute));
                    controls.ivHand.setVisibility(View.INVISIBLE);
                    controls.ivHand.setSelected(false);
                    controls.ivMicMute.setVisibility(View.VISIBLE);
                }
            }

            if (activity != null && ((ZJConferenceActivity) activity).handRaiseEnabled) {
                if (currentCall.isHost() && !ZJConferenceActivity.getInstance().getHandsSummary().isEmpty()) {
                    hostNameContainer.setVisibility(View.VISIBLE);
                    hostNameText.setText(ZJConferenceActivity.getInstance().getHandsSummary());

                } else {
                    hostNameContainer.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void onScreenShareState(boolean share) {
            if (share) {
                isSharing = true;
                isScreenShare = true;
                eventHandler.sendEmptyMessage(goHomeMessage);
            } else {
                // When our screen share ends, our presentation stops and both share flags are
                // cleared; the start case sets both share flags and goes home.
                conferenceClient.stopPresentation();
                isSharing = false;
                isScreenShare = false;
                controls.ivShare.setSelected(false);
                refreshVideoLayout();
            }

        }

        @Override
        public void onLayoutUpdateParticipants(List<String> uuids) {
        }

        @Override
        public void onDecline(String name) {
        }

        @Override
        public void onUnmutePls(String uuid, String name) {
            if (!controls.ivHand.isSelected() && controls.audioMuted
                    && !uuid.equals(ZJConferenceActivity.getInstance().currentUuid)) {
                showUnmuteRequestDialog(true);
            } else {
                enableMic();
            }
        }

        @Override
        public void onWhiteboardImageUpdate(Bitmap imagexObj) {
            LogUtils.debug("white_joinonWhiteboardImageUpdate: ");
            if (whiteboardHelper.getBoardView() != null) {
                whiteboardHelper.setBoardBackground(true, imagexObj);
                whiteboardHelper.setPendingImage(imagexObj);
            } else {
                whiteboardHelper.setPendingImage(imagexObj);
            }

        }

        @Override
        public void onWhiteboardPayload(int uuid, WhiteboardPayload payload) {
            WhiteBoardView whiteBoardView = whiteboardHelper.getBoardView();

            if (whiteBoardView != null) {
                LogUtils.debug("white_joinWhiteboardPayload: ");
                whiteBoardView.updateByPaload(uuid, payload);
                whiteBoardView.invalidate();
                if (whiteboardHelper.isMarkMode() && !whiteboardHelper.isRemoteBoard()) {
                    whiteboardHelper.sendBoard(conferenceClient);
                }
            }
        }

        @Override
        public void onWhiteboardStop() {
            LogUtil2.logPresentation("onWhiteboardStop");
            ((ZJConferenceActivity) activity).whiteboardSharing = false;
            if (whiteboardHelper != null) {
                whiteboardHelper.setMarkEnabled(false);
                LogUtils.debug("whiteBoardUtil.makeFloatVisible21==false");
                if (whiteboardHelper.getBoardView() != null) {
                    conferenceClient.stopTwoWayWhiteboard();
                    setWhiteboardVisible(true);
                    whiteboardHelper.hideBoard();
                    whiteboardHelper.clearBoard();
                }
            }
            startingUuid = "";
            if (!controls.locked)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        }

        @Override
        public void onWhiteboardClearPayload() {
            LogUtils.debug("white_joinonWhiteboardClearPaload: ");
            WhiteBoardView whiteBoardView = whiteboardHelper.getBoardView();

            if (whiteBoardView != null) {
                whiteBoardView.clear();
                if (whiteboardHelper.isMarkMode() && !whiteboardHelper.isRemoteBoard()) {
                    LogUtils.debug("white_joinonWhiteboardClearPaload: send");
                    whiteboardHelper.sendBoard(conferenceClient);
                }
            }
        }

        @Override
        public void onConnected() {
            if (activity != null && ZJConferenceActivity.muteAudioOnJoin && ZJConferenceActivity.audioPermissionGranted) {
                ZJConferenceActivity.muteAudioOnJoin = false;
            }
            if (activity != null && ZJConferenceActivity.cameraPermissionGranted && ZJConferenceActivity.muteVideoOnJoin) {
                ZJConferenceActivity.muteVideoOnJoin = false;
            }
            if (controls.audioMuted)
                conferenceClient.setAudioEnable(false);
        }

        @Override
        public void onWhiteboardDeletePayload(int uuid) {
            LogUtils.debug("white_joinonWhiteboardDeletePaload: ");
            WhiteBoardView whiteBoardView = whiteboardHelper.getBoardView();
            if (whiteBoardView != null) {
                whiteBoardView.deleteByCmdid(uuid);
                if (whiteboardHelper.isMarkMode() && !whiteboardHelper.isRemoteBoard()) {
                    LogUtils.debug("white_joinonWhiteboardDeletePaload: send");
                    whiteboardHelper.sendBoard(conferenceClient);
                }
            }
        }

        @Override
        public void onDisableMark() {
            LogUtils.debug("isAllowShareWhiteonDisableMark: " + isSharing);
            if (!isSharing) {
                if (!ZJConferenceActivity.getInstance().markAllowed) {
                    if (whiteboardHelper != null) {
                        whiteboardHelper.setMarkEnabled(false);
                        LogUtils.debug("whiteBoardUtil.makeFloatVisible22==false");
                        whiteboardHelper.refreshLayout();
                        whiteboardHelper.clearBoard();
                        whiteboardHelper.hideBoard();
                        whiteboardContainer.setVisibility(View.GONE);
                    }
                } else {
                    if (whiteboardHelper != null) {
                        whiteboardHelper.setMarkEnabled(true);
                    }
                }
            }
        }

        @Override
        public void onWhiteboardSuccess() {
            controls.ivMore.setVisibility(View.GONE);
            LogUtil2.logPresentation("success: " + whiteboardHeight + " " + whiteboardWidth);
            if (!isPictureMode && !isPdfMode) {
                if (!isScreenShare) {
                    conferenceClient.startTwoWayWhiteboard(whiteboardBitmap, false, whiteboardShared);
                }
            } else {
                if (whiteboardHelper.isMarkMode()) {
                    startOrJoinWhiteboardMark(false, false);
                }
            }
        }
    };

    /**
     * One non-cancelable 280x119 dp dialog is built on the first request and shown again on later
     * ones. tv_still_mute only closes it; tv_release_mute closes it and turns on the mic. Passing
     * false dismisses it if it is showing. Nothing happens once the fragment is detached.
     */
    private void showUnmuteRequestDialog(boolean show) {
        if (activity == null)
            return;
        if (show) {
            if (confirmDialog == null) {
                View unmuteConfirmView = activity.getLayoutInflater().inflate(R.layout.dialog_notice_voice, null);
                confirmDialog = new Dialog(activity);
                confirmDialog.setCancelable(false);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtils.dpToPx(activity, 280.0F), DisplayUtils.dpToPx(activity, 119.0F));
                confirmDialog.setContentView(unmuteConfirmView, params);
                if (confirmDialog.getWindow() != null) {
                    confirmDialog.getWindow().setBackgroundDrawable(null);
                }
                TextView enableMicSure = unmuteConfirmView.findViewById(R.id.tv_still_mute);
                TextView enableMicCancel = unmuteConfirmView.findViewById(R.id.tv_release_mute);
                // The local copy is what the click lambdas capture, so they use the dialog that
                // was built here.
                Dialog dialog = confirmDialog;
                enableMicSure.setOnClickListener(v -> dismissDialogView(dialog, v));
                enableMicCancel.setOnClickListener(v -> dismissAndUnmute(dialog, v));
                confirmDialog.show();
            } else {
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            }
        } else {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
        }
    }

    /**
     * Button handler that only closes the dialog it was given.
     */
    private static void dismissDialogView(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * No-argument handlers tied to the creating thread's looper. Each carries one delayed toast.
     */
    private Handler toolbarHandler = new Handler();
    private Handler timeoutHandler = new Handler();

    private Dialog confirmDialog = null;

    /**
     * Button handler that closes the dialog and then runs the normal unmute path, including the
     * permission request and call-type change.
     */
    private void dismissAndUnmute(Dialog dialog, View view) {
        dialog.dismiss();
        enableMic();
    }

    /**
     * The 5 s and 10 s toasts scheduled after a new picture or PDF share. stopBackgroundTasks
     * removes both.
     */
    private Runnable delayedHintRunnable = () -> showWhiteboardJoinHint();
    private Runnable delayedNoticeRunnable = () -> showWhiteboardJoinNotice();

    private void initConferenceState() {
        // This requires the activity's call and selbemex to be set before the fragment's view is
        // created.
        currentCall = ((ZJConferenceActivity) activity).call;
        conferenceClient = ((ZJConferenceActivity) activity).selbemex;
        // The call's channel is shown in the time field.
        controls.tvTime.setText(currentCall.getChannel());
        pdfUtil = new PDFUtil(activity, false, 1920, 1080);
        // A join-time mute shows on the mic button, and audioMuted below follows the same setting.
        if (ZJConferenceActivity.muteAudioOnJoin) {
            controls.ivMicMute.setSelected(true);
            controls.ivMicMute.setImageResource(R.drawable.mic_mute);
        }
        controls.startStats();
        // Registers this call's channel with protocol type "1" on the activity's shared meeting
        // counter; logged-in users also get the counter state updated.
        meetingCountInfo = new MeetingCountInfo();
        meetingCountInfo.setSipKey(currentCall.getChannel());
        meetingCountInfo.setProtocolType("1");
        ZJConferenceActivity.meetingCounter.setMeetingCountInfo(meetingCountInfo);
        if (UserSession.getInstance().isLoggedIn()) {
            ZJConferenceActivity.meetingCounter.updateState(2);
        }
        // Guests cannot tap the record button; onRoleUpdate can turn it on later.
        if (!currentCall.isHost()) {
            controls.ivRecord.setClickable(false);
        }
        // Audio starts muted when the join setting asks for it; video always starts unmuted here.
        controls.audioMuted = ZJConferenceActivity.muteAudioOnJoin;
        controls.videoMuted = false;
        fullScreenParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        frontCamera = true;
        isSharing = false;
        isScreenShare = false;
        // Fresh lists, so shares from a previous call do not carry over.
        imagePaths = new ArrayList<>();
        statsItems = new ArrayList<>();
        participantCount = 0;
        ((ZJConferenceActivity) activity).setConferenceListener(conferenceListener);

        // The listener was registered just above, so events arriving now already find the fields
        // set earlier in this method.
        bitmapUtil = new BitmapUtil(activity);
    }

    /**
     * Pixel offset of the last drag, set only from non-zero scroll reports. A drag that ends with
     * it still 0 never moved the pager.
     */
    private int dragOffset = 0;

    /**
     * Binds the views and wires their listeners. controls must already be set, because this code
     * writes controls.ivMore and controls.ivHand. The whiteboard helper is created and given the
     * root view here, so every whiteboard path depends on this running first.
     */
    private void bindViews() {
        presentationRoot = rootView.findViewById(R.id.rl_share_screen);
        videoContainer = rootView.findViewById(R.id.fl_local_video);
        mainVideoContainer = rootView.findViewById(R.id.fl_remote_video);
        presentationPhoto = rootView.findViewById(R.id.iv_picture);
        videoButton = rootView.findViewById(R.id.iv_circle);
        videoOffPlaceholder = rootView.findViewById(R.id.iv_close_video);
        presentationPager = rootView.findViewById(R.id.vp_share);
        hostNameContainer = rootView.findViewById(R.id.linear_hand);
        hostNameText = rootView.findViewById(R.id.text_hand_num);

        statusText = rootView.findViewById(R.id.text_net_bad);
        localVideoContainer = rootView.findViewById(R.id.fl_small_view_two);
        loadingIcon = rootView.findViewById(R.id.iv_big_loading);
        videoMuteOverlay = rootView.findViewById(R.id.iv_close_video_vertical);
        dragContainer = rootView.findViewById(R.id.drag);
        whiteboardContainer = rootView.findViewById(R.id.fl_mark_background);

        whiteboardHelper = new WhiteboardController((ZJConferenceActivity) activity);
        whiteboardHelper.init(rootView);
        controls.ivMore.setVisibility(View.GONE);
        controls.ivHand.setSelected(false);
        hostNameText.setOnClickListener(this);

        mainVideoContainer.setOnClickListener(this);
        presentationContainer = rootView.findViewById(R.id.fl_image);

        ((AnimationDrawable) loadingIcon.getDrawable()).start();
        // setOnClickListener replaces the earlier listener, so taps on the main video show or hide
        // the control bar instead of reaching onClick.
        mainVideoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controls.controlsShown) {
                    controls.hideControls();
                } else {
                    controls.showControls();
                }
            }
        });
        presentationPhoto.setOnClickListener(v -> onPresentationClick(v));
        // Sends the page the pager settles on and warns about a drag that did not move it.
        presentationPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        if (positionOffsetPixels > 0) {
                            dragOffset = positionOffsetPixels;
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        switch (state) {
                            case ViewPager.SCROLL_STATE_DRAGGING:
                                dragOffset = 0;
                                break;

                            // At idle the settled page goes to the whiteboard. A drag that never
                            // moved, such as pushing past the first or last page, leaves
                            // dragOffset at 0 and shows the toast.
                            case ViewPager.SCROLL_STATE_IDLE:
                                updateWhiteboardPage();
                                if (dragOffset == 0) {
                                    showToast(getString(R.string.toast_slippery));
                                }
                                dragOffset = 0;
                                break;
                        }
                    }

                    @Override
                    public void onPageSelected(int i) {
                        // A PDF page is rendered here, before the idle event, so
                        // updateWhiteboardPage sends the new page. Picture pages load later, in
                        // updateWhiteboardPage.
                        pageIndex = i;
                        if (isPdfMode) {
                            pdfBitmap = pdfUtil.openPage(pageIndex);
                            LogUtils.debug("refresh_uionPageSelected: pdfBitmap" + pdfBitmap.isRecycled());
                        }
                    }
                });
        // Defaults for the first layout pass; refreshVideoLayout replaces portraitVideoParams each
        // time it runs.
        if (portraitVideoParams == null) {
            portraitVideoParams = new FrameLayout.LayoutParams(
                    DisplayUtils.scaleDimen(activity, 90),
                    DisplayUtils.scaleDimen(activity, 160));
        }
        if (landscapeVideoParams == null) {
            landscapeVideoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Board size set by each whiteboard start method and read later by the join callbacks. The
     * size is always landscape-shaped.
     */
    float whiteboardWidth;
    float whiteboardHeight;

    /**
     * Reads the current configuration, not the cached screenOrientation.
     */
    private boolean isPortrait() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Sets the mark board's size and background, then starts or joins it. The size comes from the
     * short screen side times 1.7777778 (16/9), swapped to landscape. For example, portrait width
     * 1080 gives height 1920, swapped to 1920x1080; landscape height 1080 gives width 1920. (join,
     * start) = (true, true) joins, (false, true) builds the local board, (false, false) sends it
     * and starts two-way mode, and (true, false) does nothing.
     */
    private void startOrJoinWhiteboardMark(boolean join, boolean start) {
        LogUtils.debug("white_joinstartOrJoinMark: ");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (isPortrait()) {
            whiteboardWidth = metrics.widthPixels;
            whiteboardHeight = whiteboardWidth * 1.7777778F;
        } else {
            whiteboardHeight = metrics.heightPixels;
            whiteboardWidth = whiteboardHeight * 1.7777778F;
        }
        if (whiteboardHeight > whiteboardWidth) {
            float temp = whiteboardHeight;
            whiteboardHeight = whiteboardWidth;
            whiteboardWidth = temp;
        }
        LogUtils.debug("startWhiteBroadstartOrJoinMark:  whiteWidth: " +
                whiteboardWidth);
        LogUtils.debug("startWhiteBroadstartOrJoinMark:  whiteHeight: " +
                whiteboardHeight);
        // Picture mode loads the current page from disk, not from bitmapCache. With no pictures,
        // or in PDF mode with no rendered page, the method returns before any board work.
        if (isPictureMode) {
            if (imagePaths.size() == 0) return;
            LogUtils.debug("startWhiteBroadstartOrJoinMark: isPicture");
            whiteboardBitmap = BitmapUtils.loadSampledBitmap(imagePaths.get(pageIndex));
            whiteboardBitmap = BitmapUtils.cropTo16x9Centered(whiteboardBitmap, 1920, 1080);
        } else if (isPdfMode) {
            LogUtils.debug("startWhiteBroadstartOrJoinMark: isPDF");
            if (pdfBitmap == null) return;
            whiteboardBitmap = BitmapUtils.cropTo16x9Centered(pdfBitmap, 1920, 1080);
        }

        // Join: the board gets the current background and replays existing payloads in
        // applyWhiteboardPayloadJoin.
        if (join && start) {
            WhiteBoardView whiteBoardView = new WhiteBoardView(activity,
                    (int) whiteboardWidth, (int) whiteboardHeight, Color.BLACK, 5.0F);
            whiteboardHelper.setBoardBackground(true, whiteboardBitmap);
            whiteboardHelper.attachMark(whiteBoardView, conferenceClient);
            whiteBoardView.setOnClickListener(v -> toggleControlBar(v));
            conferenceClient.joinWhiteboard(msg ->
                    applyWhiteboardPayloadJoin(whiteBoardView, msg));
        } else if (!join && start) {
            LogUtils.debug("white_joinstart: init");
            WhiteBoardView whiteBoardView = new WhiteBoardView(activity,
                    (int) whiteboardWidth, (int) whiteboardHeight, Color.BLACK, 5.0F);
            whiteboardHelper.attachMark(whiteBoardView, conferenceClient);

            whiteBoardView.setOnClickListener(v -> toggleControlBarFromIcon(v));
            whiteboardHelper.attachMark(whiteBoardView, conferenceClient);
            whiteboardHelper.layoutMark((int) whiteboardWidth, (int) whiteboardHeight, isPortrait());

            whiteboardHelper.sendBoard(conferenceClient);
        } else if (!join && !start) {
            LogUtils.debug("white_joinstartOrJoinMark: start send");
            whiteboardHelper.sendBoard(conferenceClient);
            conferenceClient.startTwoWayWhiteboard(whiteboardBitmap, true, whiteboardShared);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Same sizing as startOrJoinWhiteboardMark, but for a plain board without a picture
     * background. Join replays payloads through applyWhiteboardPayloadInit. Start builds a
     * touchable local board and hides the small video windows. Send creates a blank white bitmap,
     * sends it as the presentation image and starts two-way mode with false as the mark argument.
     */
    private void startOrJoinWhiteboard(boolean join, boolean start) {
        LogUtils.debug("white_joinstartOrJoinWhite: ");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (isPortrait()) {
            whiteboardWidth = metrics.widthPixels;
            whiteboardHeight = whiteboardWidth * 1.7777778F;
        } else {
            whiteboardHeight = metrics.heightPixels;
            whiteboardWidth = whiteboardHeight * 1.7777778F;
        }
        if (whiteboardHeight > whiteboardWidth) {
            float temp = whiteboardHeight;
            whiteboardHeight = whiteboardWidth;
            whiteboardWidth = temp;
        }

        if (join && start) {
            WhiteBoardView whiteBoardView = new WhiteBoardView(activity,
                    (int) whiteboardWidth, (int) whiteboardHeight, Color.BLACK, 5.0F);
            whiteboardHelper.attachWhiteboard(whiteBoardView, conferenceClient);
            whiteBoardView.setOnClickListener(v -> toggleControlBarFromCloseIcon(v));
            conferenceClient.joinWhiteboard(msg ->
                    applyWhiteboardPayloadInit(whiteBoardView, msg));
        } else if (!join && start) {
            WhiteBoardView whiteBoardView = new WhiteBoardView(activity,
                    (int) whiteboardWidth, (int) whiteboardHeight, Color.BLACK, 5.0F);
            whiteBoardView.setTouchabled(true);
            whiteBoardView.setOnClickListener(v -> toggleControlBarFromCanvas(v));
            whiteboardHelper.startWhiteboard(whiteBoardView, conferenceClient);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            whiteboardHelper.refreshLayout();
            whiteboardHelper.layoutWhiteboard((int) whiteboardWidth, (int) whiteboardHeight);
            LogUtils.debug("white_joinjoinBroad: isSuccess");
            setWhiteboardVisible(false);

        } else if (!join && !start) {
            LogUtils.debug("white_joinjoinBroad: send");
            // The local variable hides the field, so whiteboardBitmap keeps its old value. At 2
            // bytes per RGB_565 pixel, 1920x1080 takes 1920*1080*2 = 4,147,200 bytes.
            Bitmap whiteboardBitmap = Bitmap.createBitmap(
                    (int) whiteboardWidth, (int) whiteboardHeight, Bitmap.Config.RGB_565);
            whiteboardBitmap.eraseColor(Color.WHITE);
            conferenceClient.sendPresentationImage(whiteboardBitmap);
            conferenceClient.startTwoWayWhiteboard(whiteboardBitmap, false, whiteboardShared);
        }
    }

    /**
     * Shows a share or a received presentation. For our own share, the pager gets an adapter for
     * the pictures or the PDF, and the pages can be marked and sent. For a received one, the still
     * photo shows unless ivMore is selected, meaning the presentation comes as a stream (see
     * toggleScreenReceive). Both cases end with a new video layout once a remote view exists.
     */
    private void startPresentation() {
        LogUtil2.logPresentation("startPresentation");
        presentationRoot.setVisibility(View.GONE);
        if (isSharing) {
            LogUtil2.logPresentation("startPresentation： isShare = true");
            controls.ivShare.setSelected(true);
            presentationPhoto.setScale(1.0F);
            presentationPhoto.setVisibility(View.GONE);
            presentationPager.setVisibility(View.VISIBLE);
            if (isPictureMode) {
                LogUtils.debug("refresh_viewpagerstartPresentation: ");
                PhotoPagerAdapter adapter = new PhotoPagerAdapter(activity, imagePaths);
                // Each photo change replaces any pending capture, so the whiteboard image follows
                // the photo shown after changes stop for 50 ms.
                adapter.setPhotoListener(new PhotoPagerAdapter.PhotoActionListener() {
                    @Override
                    public void onPhotoChanged(ImageView slideView) {
                        presentationHandler.removeCallbacks(captureRunnable);
                        presentationTarget = slideView;
                        presentationHandler.postDelayed(captureRunnable, 50);
                    }

                    @Override
                    public void onClick(View slideView) {
                        if (controls.controlsShown) {
                            controls.hideControls();
                        } else {
                            controls.showControls();
                        }
                    }
                });

                presentationPager.setAdapter(adapter);

                LogUtils.debug("whiteBoardUtil.makeFloatVisible0==true");
                whiteboardHelper.setMarkEnabled(true);
                whiteboardHelper.setSendPayload(true);
                LogUtils.debug("是否为标注0true");
            } else if (isPdfMode) {
                // The adapter gets the page count, the renderer and the first rendered page; a
                // zoom change queues the same delayed capture as in picture mode.
                PdfPageAdapter adapter = new PdfPageAdapter(activity, pdfUtil.getPageCount(), pdfUtil, pdfBitmap);
                adapter.setPageListener(new PdfPageAdapter.PdfPageListener() {
                    @Override
                    public void onPageClick() {
                        if (controls.controlsShown) {
                            controls.hideControls();
                        } else {
                            controls.showControls();
                        }
                    }

                    @Override
                    public void onPageScaled(ImageView pageImagView) {
                        presentationHandler.removeCallbacks(captureRunnable);
                        presentationTarget = pageImagView;
                        presentationHandler.postDelayed(captureRunnable, 50);
                    }
                });
                presentationPager.setAdapter(adapter);
                LogUtils.debug("whiteBoardUtil.makeFloatVisible10==true");

                whiteboardHelper.setMarkEnabled(true);
                whiteboardHelper.setSendPayload(true);
                LogUtils.debug("是否为标注1true");
            } else {
                presentationPager.setVisibility(View.GONE);
            }
        } else {
            LogUtil2.logPresentation("startPresentation： isShare = false");
            controls.ivShare.setSelected(false);
            presentationPager.setVisibility(View.GONE);
            if (!controls.ivMore.isSelected()) {
                presentationPhoto.setVisibility(View.VISIBLE);
            }
        }

        if (remoteView != null) {
            refreshVideoLayout();
        }
    }

    /**
     * If a board already exists, it is shown again with its saved background in landscape and the
     * small video windows hidden. Otherwise a mark board is built at the 16/9 size and joined, and
     * the existing payloads are replayed in applyWhiteboardPayloadJoinMark.
     */
    private void joinWhiteboard() {
        if (whiteboardHelper.getBoardView() != null) {
            whiteboardHelper.showBoard();
            whiteboardHelper.setBoardBackground(true, whiteboardHelper.getBackgroundBitmap());
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            setWhiteboardVisible(false);
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (isPortrait()) {
            whiteboardWidth = metrics.widthPixels;
            whiteboardHeight = whiteboardWidth * 1.7777778F;
        } else {
            whiteboardHeight = metrics.heightPixels;
            whiteboardWidth = whiteboardHeight * 1.7777778F;
        }
        if (whiteboardHeight > whiteboardWidth) {
            float temp = whiteboardHeight;
            whiteboardHeight = whiteboardWidth;
            whiteboardWidth = temp;
        }
        WhiteBoardView whiteBoardView = new WhiteBoardView(activity,
                (int) whiteboardWidth, (int) whiteboardHeight, Color.BLACK, 5.0F);
        whiteboardHelper.attachMark(whiteBoardView, conferenceClient);
        whiteBoardView.setOnClickListener(v -> toggleControlBarFromWhiteboardJoin(v));
        conferenceClient.joinWhiteboard(msg ->
                applyWhiteboardPayloadJoinMark(whiteBoardView, msg));
    }

    /**
     * Removing any pending toasts first keeps a restart from queuing a second pair.
     */
    private void startBackgroundTasks() {
        stopBackgroundTasks();
        scheduleHint();
        scheduleTimeoutCheck();
    }

    /**
     * Click handler for the mark board built by joinWhiteboard.
     */
    private void toggleControlBarFromWhiteboardJoin(View v) {
        if (controls.controlsShown) {
            controls.hideControls();
        } else {
            controls.showControls();
        }
    }

    /**
     * Tap on the received presentation photo shows or hides the control bar.
     */
    private void onPresentationClick(View v) {
        if (controls.controlsShown) {
            controls.hideControls();
        } else {
            controls.showControls();
        }
    }

    private void scheduleHint() {
        toolbarHandler.postDelayed(delayedHintRunnable, 5000);
    }

    private void scheduleTimeoutCheck() {
        timeoutHandler.postDelayed(delayedNoticeRunnable, 10000);
    }

    /**
     * Callback of joinWhiteboard's join. Same steps as applyWhiteboardPayloadJoin, plus hiding the
     * small video windows so the board has the screen.
     */
    private void applyWhiteboardPayloadJoinMark(WhiteBoardView whiteBoardView, Object[] msg) {
        LogUtils.debug("white_joinjustJoinMark: ");
        whiteboardHelper.setBoardBackground(true, whiteboardHelper.getBackgroundBitmap());
        whiteBoardView.initByPayloads((Map) msg[0]);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        whiteboardHelper.layoutMark((int) whiteboardWidth, (int) whiteboardHeight, isPortrait());
        setWhiteboardVisible(false);
    }

    private void showWhiteboardJoinHint() {
        showToast(getString(R.string.presentation_sending));
    }

    /**
     * Stops our presentation and resets every presentation view, and the video layout is rebuilt
     * if both streams exist. The picture cache is recycled after the layout pass, so later shares
     * reload pages from disk.
     */
    private void stopPresentationView() {
        conferenceClient.stopPresentation();
        presentationPhoto.setScale(1.0F);
        presentationPhoto.setVisibility(View.GONE);
        presentationPhoto.setImageDrawable(null);
        presentationPager.setVisibility(View.GONE);
        presentationRoot.setVisibility(View.GONE);
        if (remoteView != null && localView != null)
            refreshVideoLayout();
        recycleBitmaps();
    }

    private void showWhiteboardJoinNotice() {
        showToast(getString(R.string.presentation_send_slow));
    }

    // Stores the end time on the newest row of the user's call history.
    private void recordCallEnd(DialogInterface dialog, int which) {
        // The table name comes from the account text before the first "@", stripped by
        // ZjUtils.removeIllegalCharacter and prefixed with "history_".
        SQLiteDatabase dbWritable = new ZjSQLiteOpenHelper(getActivity()).getWritableDatabase();
        new ZjCall();
        String userName = UserSession.getInstance().getAccount().split("@")[0];
        String dbName = "history_" + ZjUtils.removeIllegalCharacter(userName);
        Date date = new Date();
        long time = date.getTime();
        ContentValues newESNarr = new ContentValues();
        newESNarr.put("endTime", time);
        // Distinct query grouped by sipkey and sorted by date. The loop keeps the date of the last
        // row, so with dates 100, 180 and 250 it keeps 250. With no rows the value stays 0, and
        // the update only affects rows whose date is 0.
        Cursor cursor = dbWritable.query(true,
                dbName,
                null, null, null,
                "sipkey", null, "date", null, null);
        long updateValueWhere = 0;
        while (cursor.moveToNext()) {
            updateValueWhere = cursor.getLong(cursor.getColumnIndex("date"));
        }
        dbWritable.update(dbName, newESNarr,
                "date=?", new String[]{String.valueOf(updateValueWhere)});
        cursor.close();
        dbWritable.close();
        // The history row is written before disconnecting, so the end time is saved even though
        // disconnectCall clears the views.
        disconnectCall();
        dialog.dismiss();
    }

    /**
     * Cancel button of the disconnect dialog.
     */
    private static void dismissDialogInterface(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Host-only entry, wired only when currentCall.isHost(): the activity opens the conference
     * settings and the popup closes.
     */
    private void endMeetingFromMenu(View v) {
        ((ZJConferenceActivity) activity).showConferenceSettings();
        settingsPopup.dismiss();
    }

    /**
     * A switch change goes straight to the client; onRecordState and onLiveState later report the
     * state the switches show.
     */
    private void setRecording(CompoundButton buttonView, boolean isChecked) {
        conferenceClient.switchRecorder(isChecked);
    }

    private void setLiving(CompoundButton buttonView, final boolean isChecked) {
        conferenceClient.switchLiving(isChecked);
    }

    /**
     * Flips whether the board is shared and tells the client. The popup closes, so the new label
     * appears when it opens again.
     */
    private void toggleWhiteboardShared(View v) {
        whiteboardShared = !whiteboardShared;
        conferenceClient.setWhiteboardShared(whiteboardShared);
        settingsPopup.dismiss();
    }

    /**
     * Turns the mic on, asking for audio permission first; after a grant the permission callback
     * runs toggleMic. If the call type sends neither audio nor video, the call is switched and
     * reconnected: recvAndSendVideo becomes video, and any other type becomes
     * recvAndSendAudioBitmap. The icon is shown at full alpha and dims again after 2 s.
     */
    public void enableMic() {
        if (!ZJConferenceActivity.audioPermissionGranted) {
            requestAudioPermission();
        } else {
            conferenceClient.setAudioEnable(true);
            controls.ivMicMute.setSelected(false);
            controls.ivMicMute.setImageResource(R.drawable.mic_unmute);
            controls.audioMuted = false;
            controls.ivMicIcon.setImageResource(R.drawable.mic_unmute);
            controls.ivMicMute.setImageResource(R.drawable.mic_unmute);
            LogUtils.debug("currentCallTypestart: " + ZJConferenceActivity.getInstance().callType);
            if (ZJConferenceActivity.getInstance().callType != SELBEMEX.CallType.recvAndSendAudioBitmap &&
                    ZJConferenceActivity.getInstance().callType != SELBEMEX.CallType.video) {
                if (ZJConferenceActivity.getInstance().callType == SELBEMEX.CallType.recvAndSendVideo) {
                    conferenceClient.setCallType(SELBEMEX.CallType.video);
                    ZJConferenceActivity.getInstance().callType = SELBEMEX.CallType.video;
                } else {
                    conferenceClient.setCallType(SELBEMEX.CallType.recvAndSendAudioBitmap);
                    ZJConferenceActivity.getInstance().callType = SELBEMEX.CallType.recvAndSendAudioBitmap;
                }
                conferenceClient.setFrontCameraEnable(controls.frontCameraEnabled);
                conferenceClient.reconnectCall();
            }
            LogUtils.debug("currentCallTypeend: " + ZJConferenceActivity.getInstance().callType);
            controls.ivMicIcon.setAlpha(1f);
            uiHandler.removeCallbacks(fadeRunnable);
            uiHandler.postDelayed(fadeRunnable, 2000);
        }
    }

    /**
     * ivMore selected means the presentation is received as a stream. Tapping again stops the
     * stream and goes back to the still photo; tapping while not selected starts it. The selection
     * flips at the end in both cases.
     */
    public void toggleScreenReceive() {
        if (controls.ivMore.isSelected()) {
            conferenceClient.stopReceivePresentation();

            presentationPhoto.setVisibility(View.VISIBLE);
            presentationContainer.setVisibility(View.GONE);
        } else {
            conferenceClient.receivePresentation();
        }
        controls.ivMore.setSelected(!controls.ivMore.isSelected());
    }

    /**
     * Closes the disconnect popup if it is showing, or pops an open sub page. Otherwise it asks
     * for confirmation; confirming writes the end time to history and disconnects. The message
     * argument is not used in the body.
     */
    public void showDisconnectDialog(String message) {
        if (disconnectPopup != null && disconnectPopup.isShowing()) {
            disconnectPopup.dismiss();
        } else {
            if (controls.subPageShown) {
                getFragmentManager().popBackStack();
            } else {
                new AlertDialog.Builder(activity)
                        .setTitle(com.selbemex.R.string.disconnect_title)
                        .setMessage(com.selbemex.R.string.disconnect_message)
                        .setPositiveButton(com.selbemex.R.string.disconnect_sure,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        recordCallEnd(dialog, whichButton);
                                    }
                                }
                        )
                        .setNegativeButton(com.selbemex.R.string.disconnect_cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dismissDialogInterface(dialog, whichButton);
                                    }
                                }
                        )
                        .create().show();
            }
        }
    }

    /**
     * Builds a new 400 dp popup at the right edge on each call and binds its views into the fields
     * that refreshLayoutOptions and onClick use. The chat entry shows the unread count, the
     * whiteboard share toggle appears only while we share, and the meeting control entry only for
     * a host. refreshLayoutOptions then shows the current state.
     */
    public void showSettingsPopup() {
        View popupView = activity.getLayoutInflater().inflate(R.layout.popup_more, null);
        settingsPopup = new PopupWindow(popupView,
                VCUtil.dp2px(activity, 400.0F), ViewGroup.LayoutParams.MATCH_PARENT, true);
        settingsPopup.setBackgroundDrawable(new ColorDrawable(0));
        settingsPopup.setOutsideTouchable(true);

        settingsPopup.showAtLocation(rootView, Gravity.RIGHT, 0, 0);

        moreLayoutText = popupView.findViewById(R.id.tv_layout);
        moreLayoutContainer = popupView.findViewById(R.id.ll_layout);
        moreLayoutText.setVisibility(View.VISIBLE);
        moreLayoutContainer.setVisibility(View.VISIBLE);
        layoutOptionOne = popupView.findViewById(R.id.tv_layout1);
        layoutOptionTwo = popupView.findViewById(R.id.tv_layout2);
        layoutOptionThree = popupView.findViewById(R.id.tv_layout3);
        layoutOptionFour = popupView.findViewById(R.id.tv_layout4);
        layoutOptionFive = popupView.findViewById(R.id.tv_layout5);
        vmrLayoutTitle = popupView.findViewById(R.id.tv_guest_layout);
        vmrLayoutContainer = popupView.findViewById(R.id.ll_guest_layout);
        vmrLayoutTitle.setVisibility(View.VISIBLE);
        vmrLayoutContainer.setVisibility(View.VISIBLE);

        vmrLayoutOne = popupView.findViewById(R.id.tv_guest_layout1);
        vmrLayoutTwo = popupView.findViewById(R.id.tv_guest_layout2);
        vmrLayoutThree = popupView.findViewById(R.id.tv_guest_layout3);
        vmrLayoutFour = popupView.findViewById(R.id.tv_guest_layout4);
        vmrLayoutFive = popupView.findViewById(R.id.tv_guest_layout5);

        recordLabel = popupView.findViewById(R.id.tv_record);
        liveLabel = popupView.findViewById(R.id.tv_live);
        recordSwitch = popupView.findViewById(R.id.s_record);
        liveSwitch = popupView.findViewById(R.id.s_live);
        chatBadge = popupView.findViewById(R.id.tv_chat);
        whiteboardShareButton = popupView.findViewById(R.id.tv_allow_mark);
        layoutOptionOne.setOnClickListener(this);
        layoutOptionTwo.setOnClickListener(this);
        layoutOptionThree.setOnClickListener(this);
        layoutOptionFour.setOnClickListener(this);
        layoutOptionFive.setOnClickListener(this);
        vmrLayoutOne.setOnClickListener(this);
        vmrLayoutTwo.setOnClickListener(this);
        vmrLayoutThree.setOnClickListener(this);
        vmrLayoutFour.setOnClickListener(this);
        vmrLayoutFive.setOnClickListener(this);
        recordSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> setRecording(buttonView, isChecked));
        liveSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> setLiving(buttonView, isChecked));
        endMeetingButton = popupView.findViewById(R.id.tv_meeting_control);
        chatBadge.setOnClickListener(this);
        chatBadge.setText(String.format(getString(R.string.chat_with_count), String.valueOf(countUnreadChats())));
        chatBadge.setVisibility(View.VISIBLE);
        whiteboardShareButton.setVisibility(isSharing ? View.VISIBLE : View.GONE);
        whiteboardShareButton.setText(getString(whiteboardShared ? R.string.cancel_whiteboard_share : R.string.allow_whiteboard_share));
        whiteboardShareButton.setOnClickListener(v -> toggleWhiteboardShared(v));

        if (currentCall.isHost()) {
            endMeetingButton.setVisibility(View.VISIBLE);
            endMeetingButton.setOnClickListener(v -> endMeetingFromMenu(v));
        } else {
            endMeetingButton.setVisibility(View.GONE);
        }

        refreshLayoutOptions();
    }

    /**
     * Deselects all ten layout options before refreshLayoutOptions marks the current ones.
     */
    private void clearLayoutSelections() {
        layoutOptionOne.setSelected(false);
        layoutOptionTwo.setSelected(false);
        layoutOptionThree.setSelected(false);
        layoutOptionFour.setSelected(false);
        layoutOptionFive.setSelected(false);
        vmrLayoutOne.setSelected(false);
        vmrLayoutTwo.setSelected(false);
        vmrLayoutThree.setSelected(false);
        vmrLayoutFour.setSelected(false);
        vmrLayoutFive.setSelected(false);
    }

    /**
     * The flag refers to the small video windows: false hides videoContainer and its draggable
     * frame so a board can use the screen, and true shows them again.
     */
    public void setWhiteboardVisible(boolean isVisible) {
        LogUtils.debug("white_joinhideOrShowView: " + isVisible);
        dragContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        videoContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stops stats, the hide timers and the elapsed-time timer, and empties both video areas before
     * the activity disconnects the call.
     */
    public void disconnectCall() {
        controls.stopStats();
        controls.cancelHideTimers();
        cancelRefreshTimer();
        videoContainer.removeAllViews();
        mainVideoContainer.removeAllViews();
        ((ZJConferenceActivity) activity).disconnect();
    }

    /**
     * Sends the page on screen to the whiteboard. The first call after a new share starts the 5 s
     * and 10 s toasts, and onActivityResult resets the flag for each share. A picture page comes
     * from bitmapCache and is loaded on a miss. It is pushed only when we own an existing board,
     * while a PDF page is always pushed.
     */
    private void updateWhiteboardPage() {
        if (!backgroundTasksStarted) {
            backgroundTasksStarted = true;
            startBackgroundTasks();
        }
        if (isPictureMode) {
            Bitmap bitmap;
            bitmap = bitmapCache.get(pageIndex);
            if (bitmap == null) {
                bitmapCache.put(pageIndex, BitmapUtils.loadSampledBitmap(imagePaths.get(pageIndex)));
                bitmap = bitmapCache.get(pageIndex);
            }
            whiteboardHelper.sendBoard(conferenceClient);
            if (!whiteboardHelper.isRemoteBoard() && whiteboardHelper.getBoardView() != null)
                conferenceClient.updateWhiteboardImage(BitmapUtils.cropTo16x9(bitmap, 1920, 1080));
        } else if (isPdfMode) {
            whiteboardHelper.sendBoard(conferenceClient);
            conferenceClient.updateWhiteboardImage(BitmapUtils.cropTo16x9(pdfBitmap, 1920, 1080));
        }
    }

    /**
     * Public entry for joinWhiteboard.
     */
    public void joinWhiteBroad() {
        joinWhiteboard();
    }

    /**
     * True once updateWhiteboardPage has started the toasts for the current share.
     */
    private boolean backgroundTasksStarted = false;

    /**
     * Removes both pending toasts; onDestroy calls this too.
     */
    public void stopBackgroundTasks() {
        toolbarHandler.removeCallbacks(delayedHintRunnable);
        timeoutHandler.removeCallbacks(delayedNoticeRunnable);
    }

    /**
     * Sends the mark board and starts two-way mode through startOrJoinWhiteboardMark(false,
     * false).
     */
    public void showDisconnectDialogEntry() {
        startOrJoinWhiteboardMark(false, false);
    }

    /**
     * Shows an existing board again in landscape, or joins the current plain whiteboard when no
     * board exists.
     */
    public void toggleWhiteboard() {
        if (whiteboardHelper.getBoardView() != null) {
            whiteboardHelper.showBoard();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            setWhiteboardVisible(false);
        } else {
            startOrJoinWhiteboard(true, true);
        }
    }

    /**
     * Ends our whiteboard share. Two-way mode is stopped only for a board we own, not a remote
     * one. Marking is disabled and an existing board is cleared and hidden, with its container
     * hidden as well.
     */
    public void stopWhiteboard() {
        LogUtil2.logPresentation("stopWhiteBroad");
        isSharing = false;
        ((ZJConferenceActivity) activity).whiteboardSharing = false;
        controls.ivShare.setSelected(false);
        if (!whiteboardHelper.isRemoteBoard())
            conferenceClient.stopTwoWayWhiteboard();
        whiteboardHelper.setMarkEnabled(false);
        LogUtils.debug("whiteBoardUtil.makeFloatVisible23==false");
        if (whiteboardHelper != null && whiteboardHelper.getBoardView() != null) {
            whiteboardHelper.refreshLayout();
            whiteboardHelper.clearBoard();
            whiteboardHelper.hideBoard();
        }
        whiteboardContainer.setVisibility(View.GONE);
    }

    /**
     * Uses the Camera2 enumerator when the device supports it, else Camera1. It returns the first
     * camera with the wanted facing, or an empty string when none matches.
     */
    private String findCameraDevice(boolean front) {
        CameraEnumerator enumerator;
        if (Camera2Enumerator.isSupported(getActivity())) {
            LogUtils.debug("checkCameracamera2: ");
            enumerator = new Camera2Enumerator(getActivity());
        } else {
            LogUtils.debug("checkCameracamera1: ");
            enumerator = new Camera1Enumerator();
        }
        String[] deviceNames = enumerator.getDeviceNames();
        for (String deviceName : deviceNames) {
            if (front && enumerator.isFrontFacing(deviceName)) {
                return deviceName;
            }
            if (!front && enumerator.isBackFacing(deviceName)) {
                return deviceName;
            }
        }
        return "";
    }

    /**
     * Needs a local stream; without one nothing changes. The camera flips, and the mirror stays on
     * only for the front camera when the user setting allows it.
     */
    public void switchCamera() {
        if (localView != null) {
            if (frontCamera) {
                conferenceClient.switchCamera(findCameraDevice(false));
            } else {
                conferenceClient.switchCamera(findCameraDevice(true));
            }
            frontCamera = !frontCamera;
            localView.setMirror(frontCamera && UserSession.getInstance().isMirrorEnabled());
        }
    }

    /**
     * Shows the small video windows again, makes the board transparent and drops its background.
     * The board stays attached, so toggleWhiteboard can show it again.
     */
    public void hideWhiteboard() {
        setWhiteboardVisible(true);
        View whiteBoardView = whiteboardHelper.getBoardView();
        if (whiteBoardView != null) {
            whiteBoardView.setBackgroundColor(Color.parseColor("#00000000"));
            whiteboardHelper.setBoardBackground(false, null);
            whiteboardContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the mic after the permission check. setAudioEnable gets the old muted value, so muted
     * true turns audio on. On unmute, the server is told for a host, or for a guest when
     * self-unmute is allowed. The call type then changes as in enableMic.
     */
    public void toggleMic() {
        if (!ZJConferenceActivity.audioPermissionGranted) {
            requestAudioPermission();
        } else {
            conferenceClient.setAudioEnable(controls.audioMuted);
            controls.ivMicMute.setSelected(!controls.audioMuted);
            controls.audioMuted = !controls.audioMuted;
            if (controls.ivMicMute.isSelected()) {
                controls.ivMicIcon.setImageResource(R.drawable.mic_mute);
                controls.ivMicMute.setImageResource(R.drawable.mic_mute);
            } else {
                controls.ivMicIcon.setImageResource(R.drawable.mic_unmute);
                controls.ivMicMute.setImageResource(R.drawable.mic_unmute);
                if (currentCall.isHost()) {
                    conferenceClient.setParticipantMute(((ZJConferenceActivity) activity).currentUuid, false);
                } else if (ZJConferenceActivity.getInstance().selfUnmuteAllowed) {
                    conferenceClient.setParticipantMute(ZJConferenceActivity.getInstance().currentUuid, false);
                }
                if (ZJConferenceActivity.getInstance().callType != SELBEMEX.CallType.recvAndSendAudioBitmap &&
                        ZJConferenceActivity.getInstance().callType != SELBEMEX.CallType.video) {
                    if (ZJConferenceActivity.getInstance().callType == SELBEMEX.CallType.recvAndSendVideo) {
                        conferenceClient.setCallType(SELBEMEX.CallType.video);
                        ZJConferenceActivity.getInstance().callType = SELBEMEX.CallType.video;
                    } else {
                        conferenceClient.setCallType(SELBEMEX.CallType.recvAndSendAudioBitmap);
                        ZJConferenceActivity.getInstance().callType = SELBEMEX.CallType.recvAndSendAudioBitmap;
                    }
                    conferenceClient.setFrontCameraEnable(controls.frontCameraEnabled);
                    conferenceClient.reconnectCall();
                }
            }
            controls.ivMicIcon.setAlpha(1f);
            uiHandler.removeCallbacks(fadeRunnable);
            uiHandler.postDelayed(fadeRunnable, 2000);
        }
    }

    /**
     * Flips the camera after the permission check; setVideoEnable gets the old videoMuted value,
     * as toggleMic does. Turning video on may change the call type: recvAndSendAudioBitmap becomes
     * video, any other type without video becomes recvAndSendVideo, then the call reconnects.
     * updateLocalVideoVisibility then shows or hides the local picture.
     */
    public void toggleVideo() {
        if (!ZJConferenceActivity.cameraPermissionGranted) {
            requestCameraPermission();
        } else {
            // The activity's video-off image is handed over before video is toggled.
            conferenceClient.updateVideoImage(((ZJConferenceActivity) activity).videoOffImage);

            conferenceClient.setVideoEnable(controls.videoMuted, true);

            controls.ivCameraMute.setSelected(!controls.videoMuted);
            controls.videoMuted = !controls.videoMuted;
            if (!controls.videoMuted) {
                if (ZJConferenceActivity.getInstance().callType != SELBEMEX.CallType.recvAndSendVideo &&
                        ZJConferenceActivity.getInstance().callType != SELBEMEX.CallType.video) {
                    if (ZJConferenceActivity.getInstance().callType == SELBEMEX.CallType.recvAndSendAudioBitmap) {
                        conferenceClient.setCallType(SELBEMEX.CallType.video);
                        ZJConferenceActivity.getInstance().callType = SELBEMEX.CallType.video;
                    } else {
                        conferenceClient.setCallType(SELBEMEX.CallType.recvAndSendVideo);
                        ZJConferenceActivity.getInstance().callType = SELBEMEX.CallType.recvAndSendVideo;
                    }
                    conferenceClient.setFrontCameraEnable(controls.frontCameraEnabled);
                    conferenceClient.reconnectCall();
                }
            }

            updateLocalVideoVisibility();

        }
    }

    /**
     * While sharing, this stops every kind of share and restores the camera layout. The pending
     * capture is removed first, so it cannot run on views being torn down. Otherwise it goes
     * through the permission check that opens the share popup.
     */
    public void togglePresentation() {
        if (isSharing) {
            presentationHandler.removeCallbacks(captureRunnable);
            imagePaths.clear();
            stopPresentationView();
            controls.ivShare.setSelected(false);
            isSharing = false;
            isScreenShare = false;
            stopWhiteboard();
            clearPresentationView();
            refreshVideoLayout();
        } else {
            checkPresentationPermission();
        }
    }

    /**
     * Sets the board background to the current picture or PDF page; with neither, it sends null.
     * The board shows in landscape only if it exists. Picture mode loads the page from disk, not
     * from the cache.
     */
    public void updateMark() {
        LogUtils.debug("white_joinupdateMark: ");
        setWhiteboardVisible(false);
        Bitmap bitmap;
        if (isPictureMode) {
            LogUtils.debug("startWhiteBroadstartOrJoinMark: isPicture");
            bitmap = BitmapUtils.cropTo16x9Centered(BitmapUtils.loadSampledBitmap(imagePaths.get(pageIndex)), 1920, 1080);
        } else if (isPdfMode) {
            LogUtils.debug("startWhiteBroadstartOrJoinMark: isPDF");
            bitmap = BitmapUtils.cropTo16x9Centered(pdfBitmap, 1920, 1080);
        } else {
            bitmap = null;
        }
        conferenceClient.updateWhiteboardImage(bitmap);
        LogUtils.debug("startWhiteBroadupdate_bitmap:");
        if (whiteboardHelper.getBoardView() != null) {
            whiteboardHelper.setBoardBackground(true, bitmap);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            whiteboardContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Full-screen share menu that slides from the bottom. Each option closes the popup in its own
     * handler, except screen share without overlay permission.
     */
    public void showSharePopup() {
        View popupView = activity.getLayoutInflater().inflate(R.layout.layout_share, null);
        sharePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        sharePopup.setBackgroundDrawable(new ColorDrawable(0));
        sharePopup.setOutsideTouchable(true);
        int[] location = new int[2];
        controls.ivShare.getLocationOnScreen(location);
        sharePopup.setAnimationStyle(R.style.pop_bottom_anim_style);
        sharePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        TextView pictureOption = popupView.findViewById(R.id.tv_share_picture);
        TextView pdfOption = popupView.findViewById(R.id.tv_share_file);
        TextView shareScreenOption = popupView.findViewById(R.id.tv_share_screen);
        TextView shareWhiteboardOption = popupView.findViewById(R.id.tv_share_white_board);
        TextView cancelOption = popupView.findViewById(R.id.tv_cancel);
        pictureOption.setOnClickListener(v -> openImagePicker(v));
        popupView.findViewById(R.id.rl_share).setOnClickListener(v -> dismissSharePopup(v));
        pdfOption.setOnClickListener(v -> openPdfPicker(v));
        shareScreenOption.setOnClickListener(v -> startScreenShare(v));
        cancelOption.setOnClickListener(v -> dismissSharePopupOnCancel(v));
        shareWhiteboardOption.setOnClickListener(v -> shareWhiteboardFromMenu(v));
    }

    /**
     * On a grant the flag is set and toggleVideo runs again. A permanent denial, one with no
     * rationale to show, offers a dialog that leads to the app settings. A denial that still
     * allows a rationale does nothing.
     */
    private void requestCameraPermission() {
        SoulPermission.getInstance().checkAndRequestPermission("android.permission.CAMERA", new CheckRequestPermissionListener() {
            @Override
            public void onPermissionOk(Permission result) {
                ZJConferenceActivity.cameraPermissionGranted = true;
                toggleVideo();
            }

            @Override
            public void onPermissionDenied(Permission result) {
                if (!result.shouldRationale()) {
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.permission_tips)
                            .setMessage(String.format(getString(R.string.permission_message_no_camera), getString(com.selbemex.R.string.app_name)))
                            .setPositiveButton(R.string.permission_go,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            SoulPermission.getInstance().goApplicationSettings();
                                            dialog.dismiss();
                                        }
                                    }
                            )
                            .setNegativeButton(R.string.permission_cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    }
                            )
                            .create().show();
                }
            }
        });
    }

    /**
     * Same flow for the mic. A grant runs toggleMic, which flips the current mute state even when
     * the request came from enableMic.
     */
    private void requestAudioPermission() {
        SoulPermission.getInstance().checkAndRequestPermission("android.permission.RECORD_AUDIO", new CheckRequestPermissionListener() {
            @Override
            public void onPermissionOk(Permission result) {
                ZJConferenceActivity.audioPermissionGranted = true;
                toggleMic();
            }

            @Override
            public void onPermissionDenied(Permission result) {
                if (!result.shouldRationale()) {
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.permission_tips)
                            .setMessage(String.format(getString(R.string.permission_message_no_record_audio), getString(com.selbemex.R.string.app_name)))
                            .setPositiveButton(R.string.permission_go,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            SoulPermission.getInstance().goApplicationSettings();
                                            dialog.dismiss();
                                        }
                                    }
                            )
                            .setNegativeButton(R.string.permission_cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    }
                            )
                            .create().show();
                }
            }
        });
    }

    private void showToast(String s) {
        ((ZJConferenceActivity) activity).showToast(s);
    }

    /**
     * Loads the presentation image with Glide, with both memory and disk caching off, so each
     * reload fetches it again. The current picture stays as placeholder while loading. The result
     * is copied into a mutable bitmap the fragment owns, since Glide may reuse its own bitmap
     * after the target is cleared. Load errors are only logged.
     */
    private void loadPresentationImage(String imagePath) {
        if (rootView != null) {
            try {
                Glide.with(rootView)
                        .asBitmap()
                        .load(imagePath)
                        .dontAnimate()
                        .dontTransform()
                        .placeholder(presentationPhoto.getDrawable())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // 手动管理内存中的Bitmap
                                Bitmap tempBitmap = resource.copy(resource.getConfig(), true);
                                if (tempBitmap != null) {
                                    // The old copy is recycled only once the new copy exists, so a
                                    // failed copy keeps the image on screen.
                                    if (presentationBitmap != null && !presentationBitmap.isRecycled()) {
                                        presentationBitmap.recycle();
                                    }

                                    presentationBitmap = tempBitmap;
                                }

                                if (presentationBitmap != null && !presentationBitmap.isRecycled()) {
                                    presentationPhoto.setImageBitmap(presentationBitmap);
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                LogUtils.info("glideonLoadCleared: ");
                            }
                        });
            } catch (Exception ex) {
                LogUtil2.logPresentation("showPresentation exception: " + ex.getMessage());
            }
        }

    }

    /**
     * Mute forced by the server: audio is turned off and both mic icons show muted. Unlike
     * toggleMic, nothing is sent back to the server.
     */
    protected void muteSelf() {
        conferenceClient.setAudioEnable(false);
        controls.ivMicMute.setSelected(true);
        controls.audioMuted = true;
        controls.ivMicIcon.setImageResource(R.drawable.mic_mute);
        controls.ivMicMute.setImageResource(R.drawable.mic_mute);
        controls.ivMicIcon.setAlpha(1f);
        uiHandler.removeCallbacks(fadeRunnable);
        uiHandler.postDelayed(fadeRunnable, 2000);
    }

    /**
     * Marks every chat message as read; nothing happens once the activity is gone.
     */
    private void markChatRead() {
        if (ZJConferenceActivity.isActivityAlive()) {
            List<ChatModule> chatMessages = ZJConferenceActivity.getInstance().chatMessages;
            for (int i = 0; i < chatMessages.size(); i++) {
                chatMessages.get(i).setNew(false);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_layout1) {
            selectedMainLayout = "1:0";
            applyLayoutSetting();
        } else if (v.getId() == R.id.tv_layout2) {
            selectedMainLayout = "4:0";
            applyLayoutSetting();
        } else if (v.getId() == R.id.tv_layout3) {
            selectedMainLayout = "1:7";
            applyLayoutSetting();
        } else if (v.getId() == R.id.tv_layout4) {
            selectedMainLayout = "1:21";
            applyLayoutSetting();
        } else if (v.getId() == R.id.tv_layout5) {
            selectedMainLayout = "2:21";
            applyLayoutSetting();
        } else if (v.getId() == R.id.tv_guest_layout1) {
            selectedSubLayout = "1:0";
            applyLayoutSetting();
        } else if (v.getId() == R.id.tv_guest_layout2) {
            selectedSubLayout = "4:0";
            applyLayoutSetting();
        } else if (v.getId() == R.id.tv_guest_layout3) {
            selectedSubLayout = "1:7";
            applyLayoutSetting();
        } else if (v.getId() == R.id.tv_guest_layout4) {
            selectedSubLayout = "1:21";
            applyLayoutSetting();
        } else if (v.getId() == R.id.tv_guest_layout5) {
            selectedSubLayout = "2:21";
            applyLayoutSetting();
        } else if (v.getId() == R.id.iv_close) {
            disconnectPopup.dismiss();
        } else if (v.getId() == R.id.text_hand_num) {
            ((ZJConferenceActivity) activity).showParticipantsTab(3);
        } else if (v.getId() == R.id.tv_chat) {
            markChatRead();
            controls.updateChatBadge();
            ((ZJConferenceActivity) activity).showChatFragment();
            settingsPopup.dismiss();
        }
    }

    /**
     * Counts chat messages still marked new; it returns 0 once the activity is gone.
     */
    private int countUnreadChats() {
        int newChats = 0;
        if (ZJConferenceActivity.isActivityAlive()) {
            List<ChatModule> chatMessages = ZJConferenceActivity.getInstance().chatMessages;
            for (int i = 0; i < chatMessages.size(); i++) {
                if (chatMessages.get(i).isNew()) {
                    newChats++;
                }
            }
        }
        return newChats;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenOrientation = activity.getResources().getConfiguration().orientation;
        if (ZJConferenceActivity.isActivityAlive() && ZJConferenceActivity.getInstance().selbemex != null) {
            conferenceClient.setRotation((screenOrientation == Configuration.ORIENTATION_LANDSCAPE) ? 0 : 1);
        }
        refreshVideoLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_media, container, false);
        // When onAttach did not set the activity, the live conference activity is used, then
        // getActivity().
        if (activity == null && ZJConferenceActivity.isActivityAlive()) {
            activity = ZJConferenceActivity.getInstance();
        }
        if (activity == null)
            activity = getActivity();
        screenOrientation = activity.getResources().getConfiguration().orientation;
        controls = ZJConferenceActivity.getInstance().controls;
        bindViews();
        initConferenceState();
        controls.upgradeHandler.post(controls.upgradeTask);
        controls.showControls();
        controls.showStatsPopup();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controls.cancelHideTimers();
        cancelRefreshTimer();
        stopBackgroundTasks();
        controls.scheduler.shutdown();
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
     * Starts our own plain whiteboard: presentation views are cleared and the share is marked as
     * running. The white start image is sent through startOrJoinWhiteboard(false, false). When the
     * server reports the start with our uuid, onWhiteboardStart builds the local board.
     */
    public void startWhiteboard() {
        LogUtils.debug("white_joinstartWhiteBroad: start");
        presentationPhoto.setScale(1.0F);
        presentationPhoto.setImageDrawable(null);
        presentationPhoto.setVisibility(View.GONE);
        presentationPager.setVisibility(View.GONE);
        presentationRoot.setVisibility(View.GONE);
        controls.setClayoutType("onWhiteboardStop", "0:1");
        isSharing = true;
        ((ZJConferenceActivity) activity).whiteboardSharing = true;
        whiteboardHelper.setSendPayload(false);
        LogUtils.debug("是否为标注5" + false);
        startOrJoinWhiteboard(false, false);
        controls.ivShare.setSelected(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pdfRequestCode) {
                Uri fileUri = data.getData();
                if (fileUri == null) {
                    return;
                }
                try {
                    LogUtils.debug("presentation_logonActivityResult: pdf");
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    stopWhiteboard();
                    isPictureMode = false;
                    // The file is opened here and again below; the page rendered second is the one
                    // the adapter and the first update use.
                    pdfBitmap = pdfUtil.openFile(fileUri);
                    whiteboardHelper.setBoardState(false, true);
                    isPdfMode = true;
                    pdfBitmap = pdfUtil.openFile(fileUri);

                    pageIndex = 0;
                    isSharing = true;
                    startPresentation();
                    // Cleared so the first updateWhiteboardPage of this share starts the delayed
                    // toasts.
                    backgroundTasksStarted = false;
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        updateWhiteboardPage();
                    }, 500);
                } catch (Exception e) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    e.printStackTrace();
                }
            } else if (requestCode == 101) {
                LogUtils.debug("presentation_logonActivityResult: picture");
                stopWhiteboard();
                whiteboardHelper.setBoardState(false, true);
                isPictureMode = true;
                isPdfMode = false;
                ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (photos != null && photos.size() > 0) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                    // Paths are appended, so pictures left from an earlier share that was never
                    // stopped stay at the front of the list.
                    for (Photo photo : photos) {
                        imagePaths.add(photo.path);
                    }

                    pageIndex = 0;
                    isSharing = true;
                    startPresentation();
                    backgroundTasksStarted = false;
                    updateWhiteboardPage();
                }
            }
        }
    }
}
