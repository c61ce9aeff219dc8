/*
 * Bottom-sheet dialog for a running conference that lists participants in four tabs (all, muted,
 * raised hands, waiting room) and offers host actions such as mute-all, lock, end, remove, role
 * change, spotlight and invite. When the sheet starts, initData copies the activity's participant
 * map and voice stages into private state and registers conferenceCallBack, whose events patch
 * that copy and call refreshListView. refreshListView filters and counts on a pool thread, orders
 * the result through checkRoll, checkType and the name sorts, and posts the finished list,
 * counters and tab visibility back to the UI thread. Row taps, hand icons and buttons open
 * PopupWindows that turn choices into calls on the SELBEMEX instance, whose later server events
 * come back through the callback.
 */
package com.pelrolin.JoinMeetModule;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selbemex.SELBEMEX;
import com.selbemex.entities.Call;
import com.selbemex.entities.ConferenceStatus;
import com.selbemex.entities.Participant;
import com.selbemex.entities.Stage;
import com.selbemex.webrtc.RTCManager;
import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.adapters.ParticipantsAdapter;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.cloudconference_contact.contacts_cloud_meet.ContactsChooseCloudActivity;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.ContactsChooseActivity;
import com.pelrolin.fragment.schedule.enterprise_schedule.CommonPopWindow;
import app.meeting.ConferenceViewController;
import com.pelrolin.manager.DingShareManager;
import com.pelrolin.manager.WeChatShareManager;
import com.pelrolin.parser.MeetingInfo;
import com.pelrolin.parser.Parser;
import com.pelrolin.util.NetUtil;
import app.net.LocalHttpClient;
import app.net.PriorityRunnable;
import app.net.DisplayUtils;
import app.net.KeyboardUtil;
import app.net.ThreadPools;
import com.pelrolin.widget.PasswordDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom sheet listing conference participants under All, Mute, Hand and Wait tabs, with host
 * controls. It keeps its own copy of the participant map, fed by
 * ZJConferenceActivity.MeetingUpdateListener.
 */
public class ParticipantsFragment extends BottomSheetDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ParticipantsAdapter.OnHandClickListener, CommonPopWindow.ViewClickListener, CommonPopWindow.PopDissmiss {

    /**
     * Tab codes stored in showState; refreshListView switches on them to pick both the filter and
     * which underline view is shown.
     */
    private final int SHOW_ALL = 1;
    private final int SHOW_MUTE = 2;
    private final int SHOW_HAND = 3;
    private final int SHOW_WAIT = 4;
    /**
     * Current tab. It is set from the "type" argument in initData and by tab clicks, and forced
     * back to All by refreshTitleLine for non-hosts and by refreshTab when the waiting tab
     * disappears. refreshListView reads it on a pool thread.
     */
    private int showState = SHOW_ALL;
    private Activity mActivity;
    private SELBEMEX zjrtc;
    /**
     * Created on first use by showPasswordDialog and reused afterwards, so its listener, title and
     * input type are applied only once.
     */
    PasswordDialog passwordDialog;
    /**
     * Latest search sheet opened from the search icon; refreshPopListView forwards map changes to
     * it only while this is non-null.
     */
    private SearchDialogFragment searchDialogFragment;
    private ParticipantsAdapter popAdapter;
    /**
     * Backing list of the search popup adapter; replaced in getChildView and cleared by
     * refreshPopListView.
     */
    private List<Participant> popShowList = new ArrayList<>();

    private View rootView;
    private View nativeView;
    private TextView tvClose;
    private TextView tvAllNum;
    private TextView tvMuteNum;
    private TextView tvhandNums;
    private RelativeLayout rlWait;
    private TextView tvInvite;
    private TextView tvMuteAll;
    private TextView tvLock;
    private TextView tvEnd;
    private ListView lvParticipants;
    private TextView tvWaiting;
    private ImageView ivSearch;
    private TextView tvMore;
    private TextView tvAllRemove;
    private TextView tvAllAllow;
    private TextView tvHost;
    private Call call;
    /**
     * Tab counters written by refreshListView on the pool thread and shown by refreshText once the
     * result is posted to the UI thread.
     */
    private int participantNum;
    private int participantMuteNum;
    private int particpantHandNum;
    private int participantWaitNum;
    private View viewMuteLine;
    private View viewHandLine;
    private View viewAllLine;
    private LinearLayout rlTitleLine;
    private TextView tvHandsAllClear;
    /**
     * Own participant key from the activity; refreshListView and checkRoll use it to place this
     * client's entry, and the operation windows use it to hide remove, role and mute actions for
     * oneself.
     */
    private String myUUID;
    /**
     * Private copy filled in initData from ZJConferenceActivity.participants; a concurrent map
     * because callbacks write it while refreshListView iterates it on a pool thread.
     */
    private ConcurrentHashMap<String, Participant> participants;
    /**
     * The same list object is handed to the adapter; refreshListView only clears and refills it
     * inside its UI-thread post, so the adapter never sees a half-built list.
     */
    private List<Participant> showList;
    /**
     * Filter compared against each lowercased overlay text in refreshListView.
     */
    private String searchKey = "";
    private ParticipantsAdapter participantsAdapter;
    /**
     * Share-target codes passed to loadInfoAndCall to choose which share path runs after the
     * meeting info arrives; they only need to differ from each other.
     */
    private final int DINGDING = 10000;
    private final int WECHAT_ENTERPRISE = 10001;
    private final int WECHAT = 10002;
    /**
     * Start tab requested through the arguments: 3 opens the hand tab, 4 opens the waiting tab for
     * hosts, any other value opens All.
     */
    private int type = 0;
    /**
     * Key of the participant last spotlighted from this sheet when
     * RTCManager.isIsShitongPlatform() is false; showOperationWindow turns that spotlight off
     * before spotlighting someone else.
     */
    private String allSeeUUID = "";
    private CommonPopWindow pop;
    ConferenceViewController conferenceManager;
    private View viewWaitLine;
    private FrameLayout flHand;
    /**
     * Receives participant and conference events from ZJConferenceActivity once initData registers
     * it; each handler updates local state and then redraws, and onDestroy unregisters it.
     */
    ZJConferenceActivity.MeetingUpdateListener conferenceCallBack = new ZJConferenceActivity.MeetingUpdateListener() {
        @Override
        public void onAddParticipant(Participant participant) {
            Log.d("dyx", participant.getUuid() + "===" + participant.getLocal_camera() + "====" + participant.getLocal_audio());
            // An existing entry is kept as is, so a repeated add never overwrites newer data that
            // arrived through onUpdateParticipant.
            if (!participants.containsKey(participant.getUuid())) {
                participants.put(participant.getUuid(), participant);
            }
            refreshListView();
        }

        @Override
        public void onUpdateParticipant(Participant participant) {
            // Replaces or inserts the entry, then rebuilds both the sheet list and, when one is
            // open, the search sheet.
            participants.put(participant.getUuid(), participant);
            refreshListView();
            refreshPopListView();
        }

        @Override
        public void onRemoveParticipant(String uuid) {
            participants.remove(uuid);
            refreshListView();
            refreshPopListView();
        }

        @Override
        public void onParticipantList(List<Participant> list) {

        }

        @Override
        public void onStageVoice(List<Stage> vadStage) {
            // Replaces the stage reference; the adapter receives the new list in the UI-thread
            // post at the end of refreshListView.
            ParticipantsFragment.this.vadStage = vadStage;
            refreshListView();
            refreshPopListView();
        }

        @Override
        public void onConferenceUpdate(ConferenceStatus conferenceStatus) {
            // Conference-wide mute and lock flags live as statics on the activity, so the buttons
            // here and in showMoreWindow read the same values; refreshButton redraws the labels.
            ZJConferenceActivity.guestsMuted = conferenceStatus.isGuests_muted();
            ZJConferenceActivity.conferenceLocked = conferenceStatus.isLocked();
            refreshButton();
        }

        @Override
        public void onRoleUpdate(String role) {
            Log.d("role----", "role: " + role);
            // The role string is only passed to the adapter; refreshTitleLine reads call.isHost()
            // to decide which title controls to show.
            if (participantsAdapter != null)
                participantsAdapter.setHost("HOST".equals(role));
            refreshTitleLine();
        }
    };
    /**
     * Voice-activity stages passed to the adapter; filled in initData and replaced by
     * onStageVoice.
     */
    private List<Stage> vadStage;
    /**
     * Applied to the bottom-sheet view in onStart to keep the sheet in sticky immersive
     * full-screen mode.
     */
    private int FULL_SCREEN_FLAG = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    private BottomSheetDialog dialog = null;
    PopupWindow popupWindow;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public ParticipantsFragment() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The conference activity singleton is preferred; getActivity() is used only when no live
        // instance exists.
        if (null == mActivity && ZJConferenceActivity.isActivityAlive()) {
            mActivity = ZJConferenceActivity.getInstance();
        }
        if (mActivity == null)
            mActivity = getActivity();
        // Inflated without a parent because it becomes the dialog's content view on the next
        // lines.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_participants, null, false);
        dialog = new BottomSheetDialog(mActivity, R.style.CustomBottomSheetDialogTheme);
        dialog.setContentView(rootView);
        // Reads the controller from the singleton directly, so the sheet expects
        // ZJConferenceActivity to be alive when the dialog is created.
        conferenceManager = ZJConferenceActivity.getInstance().controls;
        // Only binds views and listeners here; data is loaded later in onStart through initData.
        initView();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Material bottom-sheet container can be sized and configured only here, once the
        // dialog's views exist.
        if (null != dialog) {
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setSystemUiVisibility(FULL_SCREEN_FLAG);
                int windowHeight = DisplayUtils.getScreenHeight(mActivity);
                ViewGroup.LayoutParams bo = bottomSheet.getLayoutParams();
                // Sheet height is the screen height minus 50 dp, leaving a strip of the conference
                // visible above it. Example: a 2000 px screen at density 3 gives 2000 − 150 = 1850
                // px.
                bo.height = windowHeight - DisplayUtils.dpToPx(mActivity, 50);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                // Opening fully expanded and skipping the collapsed state means a drag down goes
                // straight toward hidden.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setSkipCollapsed(true);
                behavior.setFitToContents(true);
                behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // Any move to half-expanded, collapsed or hidden dismisses the dialog, so
                        // the sheet is either fully open or closed.
                        if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                            dialog.dismiss();
                        } else if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                    }
                });
            }
        }
        // Runs on every start, so each return to the sheet re-registers the callback and rebuilds
        // the participant copy and adapter from the activity's current data.
        initData();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After a configuration change only the height is recomputed with the same
        // screen-minus-50-dp rule; the width is read but not applied.
        if (null != dialog) {
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                int windowHeight = DisplayUtils.getScreenHeight(mActivity);
                int windowWidth = DisplayUtils.getScreenWidth(mActivity);
                ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
                layoutParams.height = windowHeight - DisplayUtils.dpToPx(mActivity, 50);
            }
        }
    }

    /**
     * Binds every control and routes all clicks to onClick; list row taps go to onItemClick.
     */
    private void initView() {
        tvClose = rootView.findViewById(R.id.tv_close);
        tvAllNum = rootView.findViewById(R.id.tv_all_num);
        tvMuteNum = rootView.findViewById(R.id.tv_mute_num);
        tvhandNums = rootView.findViewById(R.id.tv_hand_num);
        tvInvite = rootView.findViewById(R.id.tv_invite);
        tvMuteAll = rootView.findViewById(R.id.tv_mute_all);
        tvLock = rootView.findViewById(R.id.tv_lock_meet);
        tvEnd = rootView.findViewById(R.id.tv_end_meet);
        lvParticipants = rootView.findViewById(R.id.lv_participants);
        ivSearch = rootView.findViewById(R.id.iv_search);
        tvHandsAllClear = rootView.findViewById(R.id.tv_clear_all);
        rlTitleLine = rootView.findViewById(R.id.rl_title_line);
        tvMore = rootView.findViewById(R.id.tv_more);
        viewAllLine = rootView.findViewById(R.id.view_all_line);
        viewMuteLine = rootView.findViewById(R.id.view_mute_line);
        viewHandLine = rootView.findViewById(R.id.view_hand_line);
        viewWaitLine = rootView.findViewById(R.id.view_waiting);
        flHand = rootView.findViewById(R.id.fl_hand);
        tvWaiting = rootView.findViewById(R.id.tv_waiting);
        rlWait = rootView.findViewById(R.id.rl_wait);
        tvAllRemove = rootView.findViewById(R.id.tv_all_remove);
        tvAllAllow = rootView.findViewById(R.id.tv_all_allow);
        tvHost = rootView.findViewById(R.id.tv_host);
        rootView.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        tvAllNum.setOnClickListener(this);
        tvMuteNum.setOnClickListener(this);
        tvhandNums.setOnClickListener(this);
        tvInvite.setOnClickListener(this);
        tvMuteAll.setOnClickListener(this);
        tvLock.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        tvHandsAllClear.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        tvWaiting.setOnClickListener(this);
        tvAllRemove.setOnClickListener(this);
        tvAllAllow.setOnClickListener(this);
        tvHost.setOnClickListener(this);
        lvParticipants.setOnItemClickListener(this);

        // Content view of the host activity, handed to showBottomPopClick as the search anchor.
        nativeView = getActivity().getWindow()
                .getDecorView()
                .findViewById(android.R.id.content);
    }

    /**
     * Must run after initView because it touches views; it registers conferenceCallBack with the
     * activity, then pulls call, SELBEMEX instance and own key from it. The adapter is created
     * last, and refreshListView returns early while participantsAdapter is null, so events
     * arriving before that point do no list work.
     */
    private void initData() {
        ((ZJConferenceActivity) mActivity).setMeetingUpdateListener(conferenceCallBack);
        call = ((ZJConferenceActivity) mActivity).call;
        zjrtc = ((ZJConferenceActivity) mActivity).selbemex;
        myUUID = ((ZJConferenceActivity) mActivity).currentUuid;
        refreshTitleLine();
        // The hand tab container is shown only when the activity has hand raising enabled.
        if (((ZJConferenceActivity) mActivity).handRaiseEnabled) {
            flHand.setVisibility(View.VISIBLE);
        } else {
            flHand.setVisibility(View.GONE);
        }

        if (((ZJConferenceActivity) mActivity).handRaiseEnabled && call.isHost()) {
            tvHandsAllClear.setVisibility(View.GONE);
        } else {
            tvHandsAllClear.setVisibility(View.GONE);
        }
        // Picks the opening tab from the "type" argument; a waiting-tab request from a non-host
        // falls back to selecting All while showState keeps its default.
        if (getArguments() != null) {
            type = getArguments().getInt("type");

            if (type == 3) {
                tvAllNum.setSelected(false);
                tvhandNums.setSelected(true);
                tvMuteNum.setSelected(false);
                tvWaiting.setSelected(false);
                showState = SHOW_HAND;
            } else if (type == 4) {
                if (call.isHost()) {
                    tvAllNum.setSelected(false);
                    tvhandNums.setSelected(false);
                    tvMuteNum.setSelected(false);
                    tvWaiting.setSelected(true);
                    showState = SHOW_WAIT;
                } else {
                    tvAllNum.setSelected(true);
                }
            } else {
                tvAllNum.setSelected(true);
            }
        } else {
            tvAllNum.setSelected(true);
        }

        // Snapshot copies, so later activity-side changes reach this sheet only through
        // conferenceCallBack.
        participants = new ConcurrentHashMap<>();
        participants.putAll(ZJConferenceActivity.participants);
        showList = new ArrayList<Participant>();
        vadStage = new ArrayList<Stage>();
        vadStage.addAll(ZJConferenceActivity.stages);
        // The adapter is given showList itself; refreshListView refills that list in place on the
        // UI thread and then notifies the adapter.
        participantsAdapter = new ParticipantsAdapter(mActivity, zjrtc, myUUID, this::onHandClick);
        participantsAdapter.setOnWaitClickListener(new ParticipantsAdapter.OnWaitClickListener() {
            @Override
            public void onAllowClick(String uuid) {//准入
                zjrtc.unlockParticipant(uuid);
            }

            @Override
            public void onDeniedClick(String uuid) {//移出
                // The name is read from the local map, so the key must still be present there when
                // the button is pressed.
                showWaitAlert("移除等候室成员", "确定将" + participants.get(uuid).getOverlay_text() + "移出等候室", uuid, 0);
            }
        });
        participantsAdapter.setShowList(showList);
        participantsAdapter.setVadStage(vadStage);
        lvParticipants.setAdapter(participantsAdapter);
        participantsAdapter.setHost(call.isHost());
        refreshListView();
        refreshButton();
    }

    /**
     * Confirmation popup for waiting-room actions; the type decides which SELBEMEX call runs on
     * confirm, and uuid is read only by the single-member types 0 and 1.
     */
    public void showWaitAlert(String title, String message, String uuid, int type) {
        //0 单个移出，1单个准入，2全部移出，3全部准入
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_wait_tips, null);
        // Full-screen transparent popup centred over the sheet; focusable so it takes input and
        // back closes it.
        PopupWindow popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvMessage.setText(message);
        tvTitle.setText(title);
        tvCancel.setOnClickListener(v -> popupWindow.dismiss());
        tvSure.setOnClickListener(v -> {
            switch (type) {
                case 0:
                    zjrtc.disconnectParticipant(uuid);
                    break;
                case 1:
                    zjrtc.unlockParticipant(uuid);
                    break;
                case 2:
                    // allowComeIn(false) handles the remove-everyone case (type 2) and
                    // allowComeIn(true) the admit-everyone case (type 3).
                    zjrtc.allowComeIn(false);
                    break;
                case 3:
                    zjrtc.allowComeIn(true);
                    break;
            }
            popupWindow.dismiss();
        });
    }

    /**
     * Re-applies host-only visibility after a role change: end, more and the action row appear
     * only for hosts, and lock stays hidden here because it is reached through showMoreWindow.
     */
    private void refreshTitleLine() {
        tvLock.setVisibility(View.GONE);
        tvEnd.setVisibility(call.isHost() ? View.VISIBLE : View.GONE);
        tvMore.setVisibility(call.isHost() ? View.VISIBLE : View.GONE);
        refreshTab();
        tvHandsAllClear.setVisibility(View.GONE);

        // Non-hosts have no access to the other tabs, so they are sent back to All before the list
        // is rebuilt.
        if (!call.isHost()) {
            tvAllNum.setSelected(true);
            tvMuteNum.setSelected(false);
            tvhandNums.setSelected(false);
            showState = SHOW_ALL;
        }
        refreshListView();
        rlTitleLine.setVisibility(call.isHost() ? View.VISIBLE : View.GONE);
    }

    /**
     * The waiting tab and its content appear only for a host while the live activity reports at
     * least one waiting member.
     */
    private void refreshTab() {
        tvMuteAll.setVisibility(call.isHost() ? View.VISIBLE : View.GONE);
        tvWaiting.setVisibility(call.isHost() && ZJConferenceActivity.isActivityAlive() && ZJConferenceActivity.getInstance().countWaitingRoom() > 0 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.rl_wait_content).setVisibility(call.isHost() && ZJConferenceActivity.isActivityAlive() && ZJConferenceActivity.getInstance().countWaitingRoom() > 0 ? View.VISIBLE : View.GONE);
        // If the waiting tab vanished while selected, the sheet falls back to All; this cannot
        // loop, because after the switch the condition no longer holds when refreshListView calls
        // refreshTab again.
        if (showState == SHOW_WAIT && rootView.findViewById(R.id.rl_wait_content).getVisibility() == View.GONE) {
            showState = SHOW_ALL;
            refreshListView();
        }
        refreshHostView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_close:
                if (null != dialog) {
                    dialog.dismiss();
                }
                break;
            case R.id.tv_all_num:
                // Each tab click returns early when that tab is already open, avoiding a needless
                // rebuild; otherwise it moves the selection and rebuilds.
                if (showState == SHOW_ALL) return;
                tvAllNum.setSelected(true);
                tvMuteNum.setSelected(false);
                tvhandNums.setSelected(false);
                tvWaiting.setSelected(false);
                showState = SHOW_ALL;
                refreshListView();
                break;
            case R.id.tv_mute_num:
                if (showState == SHOW_MUTE) return;
                tvAllNum.setSelected(false);
                tvMuteNum.setSelected(true);
                tvhandNums.setSelected(false);
                tvWaiting.setSelected(false);
                showState = SHOW_MUTE;
                refreshListView();
                break;
            case R.id.tv_hand_num:
                if (showState == SHOW_HAND) return;
                tvAllNum.setSelected(false);
                tvhandNums.setSelected(true);
                tvMuteNum.setSelected(false);
                tvWaiting.setSelected(false);
                showState = SHOW_HAND;
                refreshListView();
                break;
            case R.id.iv_search:
                showBottomPopClick(nativeView);

                break;
            case R.id.tv_invite:
                showInviteWindow();//显示邀请窗
                break;
            case R.id.tv_mute_all:
                // When guests are muted this tap unmutes them, and all raised hands are cleared
                // first; the static flag itself changes only when onConferenceUpdate reports the
                // new state.
                if (ZJConferenceActivity.guestsMuted) {
                    zjrtc.clearAllHand();
                }
                zjrtc.setMuteAllGuests(!ZJConferenceActivity.guestsMuted);
                break;
            case R.id.tv_lock_meet:

                // Toggles from the last lock state the server reported through onConferenceUpdate.
                zjrtc.setConferenceLock(!ZJConferenceActivity.conferenceLocked);
                break;
            case R.id.tv_end_meet:
                showTipsWindow("end", null);
                break;
            case R.id.tv_clear_all:
                zjrtc.clearAllHand();
                break;
            case R.id.tv_more:
                showMoreWindow();
                break;

            case R.id.tv_waiting:
                if (showState == SHOW_WAIT) return;
                tvAllNum.setSelected(false);
                tvMuteNum.setSelected(false);
                tvhandNums.setSelected(false);
                tvWaiting.setSelected(true);
                showState = SHOW_WAIT;
                refreshListView();
                break;
            case R.id.tv_all_allow:
                showWaitAlert("准入等候室成员", "是否允许等候室所有成员加入会议", "", 3);
                break;
            case R.id.tv_all_remove:
                showWaitAlert("移除等候室成员", "是否将等候室所有成员移除", "", 2);
                break;
            case R.id.tv_host:
                showPasswordDialog();
                break;
        }
    }

    private void showPasswordDialog() {
        // Repeated taps while the dialog is showing are ignored.
        if (passwordDialog != null && passwordDialog.isShowing()) {
            return;
        }
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(getActivity(), new PasswordDialog.OnClickListener() {
                @Override
                public void onCancel() {
                    passwordDialog.dismiss();
                    KeyboardUtil.hideKeyboard(getActivity());
                }

                @Override
                public void onSure() {
                    String password = passwordDialog.getEtPassword().getText().toString();
                    if (!TextUtils.isEmpty(password)) {
                        // The reply is posted to the UI thread; values[1] holds a JSON object
                        // whose "status" is "success" when the PIN was accepted, which closes the
                        // dialog.
                        zjrtc.applyHost(password, values -> mActivity.runOnUiThread(() -> {
                            try {
                                JSONObject jsonObject = new JSONObject(values[1].toString());
                                if (jsonObject.optString("status").equals("success")) {
                                    passwordDialog.dismiss();
                                } else {
                                    String result = jsonObject.optString("result");
                                    // The server text "Invalid PIN" is replaced by a localized
                                    // wrong-password message; any other result text is shown
                                    // unchanged and the dialog stays open.
                                    if (result.equals("Invalid PIN")) {
                                        result = "密码错误，请重新输入";
                                    }
                                    showToast(result);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // An unparseable reply keeps the dialog open and asks the user to
                                // retry.
                                showToast("请求失败，请重试");
                            }
                        }));
                        // The keyboard is hidden right after sending, without waiting for the
                        // server's answer.
                        KeyboardUtil.hideKeyboard(getActivity());
                    } else {
                        showToast("请输入密码");
                    }
                }
            });
            passwordDialog.setTitle("请输入密码");
            passwordDialog.getEtPassword().setHint("请输入密码");
            // Numeric password input, so only digits are offered and they are masked.
            passwordDialog.getEtPassword().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
        passwordDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hosts get the operation menu for every row except waiting-room and still-connecting
        // members, whose rows carry their own admit and remove buttons.
        if (call.isHost()) {
            if ("waiting_room".equals(showList.get(position).getService_type()) || "connecting".equals(showList.get(position).getService_type())) {
                return;
            }
            showOperationWindow(showList.get(position));
        } else {
            // Guests get a reduced menu only when RTCManager.isIsShitongPlatform() is true and
            // conferenceManager.locked is false.
            if (RTCManager.isIsShitongPlatform() && !conferenceManager.locked) {
                showOperationWindowGuest(showList.get(position));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 with data is handled, and the request code is not checked, so picks
        // from both contact choosers opened in showInviteWindow arrive here.
        if (resultCode == 200 && data != null) {
            Bundle bundle = data.getBundleExtra("data");
            // Picked contacts arrive as a serialized list under "list" inside the "data" bundle,
            // the same shape showInviteWindow sends out.
            List<ContactBean> list = (List<ContactBean>) bundle.getSerializable("list");
            if (list != null && list.size() > 0) {
                // On that platform all picked ids go in one dialOut call as a JSON array;
                // otherwise each contact is dialed separately with its nickname. Both use "auto"
                // and the guest role.
                if (RTCManager.isIsShitongPlatform()) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < list.size(); i++) {
                        jsonArray.put(list.get(i).getUsrCuid());
                    }
                    zjrtc.dialOut(jsonArray, "auto", "", "guest");
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        zjrtc.dialOut(list.get(i).getUsrCuid(), "auto", list.get(i).getUsrNickName(), "guest");
                    }
                }
            }
        }
    }

    /**
     * Formats each tab label as its name plus the count in brackets, e.g. a mute count of 3 shows
     * the mute label followed by "(3)". The isAdded check is needed because getString requires an
     * attached fragment.
     */
    private void refreshText() {
        try {
            if (isAdded()) {
                tvAllNum.setText(getString(R.string.all) + "(" + participantNum + ")");
                tvMuteNum.setText(getString(R.string.participants_mute) + "(" + participantMuteNum + ")");
                tvhandNums.setText(String.format("%s%s", getString(R.string.handup) + "(", particpantHandNum + ")"));
                tvWaiting.setText(String.format("%s%s", getString(R.string.waito) + "(", participantWaitNum + ")"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshButton() {
        // Labels and selected state follow the static flags, so each button names the action its
        // next tap performs.
        tvMuteAll.setText(ZJConferenceActivity.guestsMuted ? R.string.participants_mute_all_cancel : R.string.participants_mute_all);
        tvMuteAll.setSelected(ZJConferenceActivity.guestsMuted);
        tvLock.setText(ZJConferenceActivity.conferenceLocked ? R.string.participants_lock_conference_cancel : R.string.participants_lock_conference);
        tvLock.setSelected(ZJConferenceActivity.conferenceLocked);
    }

    /**
     * Rebuilds showList for the current tab on a CPU pool thread and recomputes every tab's
     * counter on each pass, so all four labels stay current whichever tab is open. The lock is on
     * the class, not the instance, so overlapping refreshes never build the list and counters at the
     * same time. View work, including the copy into showList, is posted back to the UI thread.
     */
    private void refreshListView() {
        // Returning before initData has built the adapter also guarantees that participants exists
        // for the worker below.
        if (null == participantsAdapter) return;
        ThreadPools.executeCpu(new PriorityRunnable(0) {
            @Override
            public void run() {
                super.run();
                synchronized (ParticipantsFragment.class) {
                    // Ends quietly when the field list has not been created yet.
                    if (showList == null) return;
                    // Built here and copied into the adapter's list on the UI thread.
                    List<Participant> showList = new ArrayList<>();
                    // Count for the All label: map size minus entries whose display name starts
                    // with the robot prefix, not narrowed by searchKey. Example: 6 entries
                    // including one robot give 5.
                    participantNum = participants.size();
                    for (String key : participants.keySet()) {
                        Participant participant = participants.get(key);
                        if (participant != null) {
                            String display_name = participant.getDisplay_name();
                            if (!TextUtils.isEmpty(display_name) && display_name.startsWith("_Cloud_robot_"))
                                participantNum--;
                        }
                    }
                    // The other counters are zeroed here and recounted while the chosen tab walks
                    // the map.
                    participantMuteNum = 0;
                    particpantHandNum = 0;
                    participantWaitNum = 0;
                    // list type handed to the adapter: 1 for the hand and waiting tabs, 0 otherwise
                    int adapterType = 0;
                    switch (showState) {
                        case SHOW_MUTE:
                            // Underline and waiting-bar visibility change through post because
                            // this code runs on a pool thread.
                            viewAllLine.post(new Runnable() {
                                @Override
                                public void run() {
                                    viewMuteLine.setVisibility(View.VISIBLE);
                                    viewHandLine.setVisibility(View.GONE);
                                    viewAllLine.setVisibility(View.GONE);
                                    viewWaitLine.setVisibility(View.GONE);
                                    rlWait.setVisibility(View.GONE);
                                }
                            });
                            for (String key : participants.keySet()) {
                                Participant participant = participants.get(key);
                                if (participant == null) continue;

                                // Robot entries and, for non-hosts, waiting-room members are
                                // skipped before any counting, so non-hosts never see or count
                                // waiting members.
                                if (participant.getOverlay_text().startsWith("_Cloud_robot_")) {
                                    continue;
                                } else if (!call.isHost() && "waiting_room".equals(participant.getService_type())) {
                                    continue;
                                }

                                if (!participant.getOverlay_text().toLowerCase(Locale.getDefault()).contains(searchKey))
                                    continue;

                                // In the mute tab a waiting member is counted as waiting and then
                                // skipped, so it adds to no other counter.
                                if ("waiting_room".equals(participant.getService_type())) {
                                    participantWaitNum++;
                                    continue;
                                }
                                // A participant counts as muted when the server marks it "YES" or
                                // its local audio flag equals 1.
                                if (("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1) && !"waiting_room".equals(participant.getService_type())) {
                                    participantMuteNum++;
                                }
                                // A raised hand counts only for a non-chair participant whose
                                // server mute is "YES".
                                if (participant.getHand_time() > 0 && !"chair".equals(participant.getRole()) && "YES".equals(participants.get(key).getIs_muted())) {
                                    particpantHandNum++;
                                }
                                // Only muted entries are listed; chairs are put in front here,
                                // though checkRoll later imposes its own order.
                                if (!"YES".equals(participant.getIs_muted()) && participant.getLocal_audio() != 1) {
                                    continue;
                                }
                                if ("chair".equals(participant.getRole())) {
                                    showList.add(0, participants.get(key));
                                } else {
                                    showList.add(participants.get(key));
                                }
                            }
                            break;
                        case SHOW_HAND:
                            viewMuteLine.post(new Runnable() {
                                @Override
                                public void run() {
                                    viewMuteLine.setVisibility(View.GONE);
                                    viewHandLine.setVisibility(View.VISIBLE);
                                    viewAllLine.setVisibility(View.GONE);
                                    viewWaitLine.setVisibility(View.GONE);
                                    rlWait.setVisibility(View.GONE);
                                }
                            });
                            for (String key : participants.keySet()) {
                                Participant participant = participants.get(key);

                                if (participant == null) continue;

                                if (participant.getOverlay_text().startsWith("_Cloud_robot_")) {
                                    continue;
                                } else if (!call.isHost() && "waiting_room".equals(participant.getService_type())) {
                                    continue;
                                }

                                if (!participant.getOverlay_text().toLowerCase(Locale.getDefault()).contains(searchKey))
                                    continue;

                                if ("waiting_room".equals(participant.getService_type())) {
                                    participantWaitNum++;
                                    continue;
                                }

                                if (("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1) && !"waiting_room".equals(participant.getService_type())) {
                                    participantMuteNum++;
                                }
                                if (participant.getHand_time() > 0 && !"chair".equals(participant.getRole()) && "YES".equals(participant.getIs_muted())) {
                                    particpantHandNum++;
                                }
                                // Own entry is left out of the loop and handled after it, so it is
                                // listed whenever its hand time is positive, without the chair and
                                // mute checks the others must pass.
                                if (!key.equals(myUUID) && participant.getHand_time() > 0 && !"chair".equals(participant.getRole()) && "YES".equals(participants.get(key).getIs_muted())) {
                                    if (participant.getRole().equals("chair")) {
                                        showList.add(0, participants.get(key));
                                    } else {
                                        showList.add(participants.get(key));
                                    }
                                }
                            }
                            // Adds this client's raised hand if it matches the search; checkRoll
                            // then moves it ahead of everyone except waiting members.
                            if (participants.get(myUUID) != null && participants.get(myUUID).getOverlay_text().toLowerCase(Locale.getDefault()).contains(searchKey) && participants.get(myUUID).getHand_time() > 0) {
                                showList.add(participants.get(myUUID));
                            }
                            // The hand and waiting tabs hand the adapter type 1, the All and mute
                            // tabs type 0.
                            adapterType = 1;
                            break;
                        case SHOW_WAIT:
                            viewMuteLine.post(new Runnable() {
                                @Override
                                public void run() {
                                    viewMuteLine.setVisibility(View.GONE);
                                    viewHandLine.setVisibility(View.GONE);
                                    viewAllLine.setVisibility(View.GONE);
                                    viewWaitLine.setVisibility(View.VISIBLE);
                                    rlWait.setVisibility(View.VISIBLE);
                                }
                            });
                            for (String key : participants.keySet()) {
                                Participant participant = participants.get(key);
                                if (participant == null) continue;

                                if (participant.getOverlay_text().startsWith("_Cloud_robot_")) {
                                    continue;
                                } else if (!call.isHost() && "waiting_room".equals(participant.getService_type())) {
                                    continue;
                                }

                                if (!participant.getOverlay_text().toLowerCase(Locale.getDefault()).contains(searchKey))
                                    continue;
                                // In the waiting and All tabs the mute and hand counters run
                                // before the waiting check, so they walk every visible entry
                                // including waiting members.
                                if (("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1) && !"waiting_room".equals(participant.getService_type())) {
                                    participantMuteNum++;
                                }
                                if (participant.getHand_time() > 0 && !"chair".equals(participant.getRole()) && "YES".equals(participant.getIs_muted())) {
                                    particpantHandNum++;
                                }

                                if ("waiting_room".equals(participant.getService_type())) {
                                    participantWaitNum++;
                                }
                                // Own entry is counted but never listed in the waiting tab.
                                if (key.equals(myUUID)) {
                                    continue;
                                }

                                if (!"waiting_room".equals(participant.getService_type())) {
                                    continue;
                                }
                                showList.add(participants.get(key));
                            }
                            adapterType = 1;
                            break;
                        case SHOW_ALL:
                            viewAllLine.post(new Runnable() {
                                @Override
                                public void run() {
                                    viewMuteLine.setVisibility(View.GONE);
                                    viewHandLine.setVisibility(View.GONE);
                                    viewAllLine.setVisibility(View.VISIBLE);
                                    viewWaitLine.setVisibility(View.GONE);
                                    rlWait.setVisibility(View.GONE);
                                }
                            });
                            for (String key : participants.keySet()) {
                                Participant participant = participants.get(key);

                                if (participant == null) continue;

                                // The All tab filters robots by display name rather than overlay
                                // text, the same field participantNum uses.
                                if (participant.getDisplay_name() != null && participant.getDisplay_name().startsWith("_Cloud_robot_")) {
                                    continue;
                                } else if (!call.isHost() && "waiting_room".equals(participant.getService_type())) {
                                    continue;
                                }

                                if (!participant.getOverlay_text().toLowerCase(Locale.getDefault()).contains(searchKey))
                                    continue;

                                if (("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1) && !"waiting_room".equals(participant.getService_type())) {
                                    participantMuteNum++;
                                }
                                if (participant.getHand_time() > 0 && !"chair".equals(participant.getRole()) && "YES".equals(participants.get(key).getIs_muted())) {
                                    particpantHandNum++;
                                }
                                if ("waiting_room".equals(participant.getService_type())) {
                                    participantWaitNum++;
                                }
                                // Own entry is kept out of the loop and inserted at the front
                                // afterwards, only when it matches the search.
                                if (key.equals(myUUID)) {
                                    continue;
                                }
                                if ("chair".equals(participant.getRole())) {
                                    showList.add(0, participants.get(key));
                                } else {
                                    showList.add(participants.get(key));
                                }

                            }
                            if (participants.get(myUUID) != null && participants.get(myUUID).getOverlay_text().toLowerCase(Locale.getDefault()).contains(searchKey)) {
                                showList.add(0, participants.get(myUUID));
                            }
                            break;
                    }
                    // Orders the local list on the pool thread before it is handed to the UI
                    // thread.
                    checkRoll(showList);
                    int finalType = adapterType;
                    // The copy into the field list, the adapter updates, the label texts and the
                    // tab visibility all happen in this single UI-thread post, after the pool
                    // thread has finished building the local list.
                    viewWaitLine.post(() -> {
                        ParticipantsFragment.this.showList.clear();
                        ParticipantsFragment.this.showList.addAll(showList);
                        participantsAdapter.setShowList(ParticipantsFragment.this.showList);
                        participantsAdapter.setType(finalType);
                        participantsAdapter.setVadStage(vadStage);
                        participantsAdapter.notifyDataSetChanged();
                        refreshText();
                        refreshTab();
                    });
                }
            }
        });
    }

    /**
     * Reorders list into waiting-room entries, then this client's own entry, then chairs, then
     * everyone else. Each group except the own entry is sorted by checkType. Own entry is matched
     * first, so its role never moves it. Example: [guestB, me, chairA, waitingC] becomes
     * [waitingC, me, chairA, guestB]. The result is written back into list.
     */
    private void checkRoll(List<Participant> list) {
        List<Participant> orderedList = new ArrayList<>();
        List<Participant> hostList = new ArrayList<>();
        List<Participant> guestList = new ArrayList<>();
        List<Participant> waitList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Own entry is tested first, so chair role or waiting status never moves it into
            // another group.
            if (list.get(i).getUuid().equals(myUUID)) {
                orderedList.add(0, list.get(i));
            } else if ("chair".equals(list.get(i).getRole()) && !"waiting_room".equals(list.get(i).getService_type())) {
                hostList.add(list.get(i));
            } else if (!"waiting_room".equals(list.get(i).getService_type())) {
                guestList.add(list.get(i));
            } else if ("waiting_room".equals(list.get(i).getService_type())) {
                waitList.add(list.get(i));
            }
        }
        checkType(hostList);
        checkType(guestList);
        checkType(waitList);
        // Inserting at index 0 puts waiting members ahead of the own entry; hosts and guests
        // follow it.
        orderedList.addAll(0, waitList);
        orderedList.addAll(hostList);
        orderedList.addAll(guestList);
        // The caller's list is refilled in place, which is how the new order reaches
        // refreshListView's local list.
        list.clear();
        list.addAll(orderedList);
    }

    /**
     * Splits the list by first character into digits, non-Chinese letters, Chinese characters and
     * everything else, sorts the first three groups and writes them back in that group order, with
     * the rest in input order. Example: ["李", "bob", "7x", "#a"] becomes ["7x", "bob", "李", "#a"].
     */
    private void checkType(List<Participant> showList) {
        // Returns without sorting when detached, because getString below needs an attached
        // fragment; the groups from checkRoll then keep their input order.
        if (!isAdded()) return;
        List<Participant> listNum = new ArrayList<>();
        List<Participant> listString = new ArrayList<>();
        List<Participant> listChar = new ArrayList<>();
        List<Participant> others = new ArrayList<>();

        for (int i = 0; i < showList.size(); i++) {
            // Empty names are replaced on the Participant object itself with the localized no-name
            // text, so the adapter shows that text too and the sorts always find a first
            // character.
            if (TextUtils.isEmpty(showList.get(i).getOverlay_text()))
                showList.get(i).setOverlay_text(getString(R.string.no_name_user));
            char c = ' ';
            if (showList.get(i).getOverlay_text().length() > 0) {
                c = showList.get(i).getOverlay_text().charAt(0);
            }
            if (Character.isDigit(c)) {
                listNum.add(showList.get(i));
            } else if (Character.isLetter(c) && !isChinese(String.valueOf(c))) {
                listString.add(showList.get(i));
            } else if (isChinese(String.valueOf(c))) {
                listChar.add(showList.get(i));
            } else {
                others.add(showList.get(i));
            }

        }
        listNum = sortByNum(listNum);
        listString = sortByLetter(listString);
        listChar = sortByChinese(listChar);

        showList.clear();
        showList.addAll(listNum);
        showList.addAll(listString);
        showList.addAll(listChar);
        showList.addAll(others);
    }

    /**
     * True only when every character lies in the range tested below; checkType passes a single
     * character.
     */
    public static boolean isChinese(String str) {
        for (int i = 0; i < str.length(); i++) { // 每个字符都必须是汉字
            char c = str.charAt(i);
            if (c < '\u4e00' || c >= '\u9fa5') {
                return false;
            }
        }
        return true;
    }

    /**
     * 数字排序
     */
    private List<Participant> sortByNum(List<Participant> participantList) {
        // Exchange sort that compares only the first character's code, so names sharing a leading
        // digit are not ordered further. Example: "3a", "1b", "2c" becomes "1b", "2c", "3a".
        for (int i = 0; i < participantList.size(); i++) {
            for (int j = i + 1; j < participantList.size(); j++) {
                if (participantList.get(i).getOverlay_text().charAt(0) > participantList.get(j).getOverlay_text().charAt(0)) {
                    Participant temp = participantList.get(i);
                    participantList.set(i, participantList.get(j));
                    participantList.set(j, temp);
                }
            }
        }
        return participantList;
    }

    /**
     * 英文冒泡排序
     */
    private List<Participant> sortByLetter(List<Participant> participantList) {
        // Compares character codes, so upper-case letters sort before lower-case ones: "bob",
        // "Amy", "Carl" becomes "Amy", "Carl", "bob". The strict comparison never swaps equal
        // first letters, so those keep their input order.
        for (int i = 0; i < participantList.size() - 1; i++) {
            for (int j = 0; j < participantList.size() - 1 - i; j++) {
                // 比较相邻元素的首字符，首字符较大的后移
                if (participantList.get(j).getOverlay_text().charAt(0) > participantList.get(j + 1).getOverlay_text().charAt(0)) {
                    Participant temp = participantList.get(j);
                    participantList.set(j, participantList.get(j + 1));
                    participantList.set(j + 1, temp);
                }
            }
        }
        return participantList;
    }

    /**
     * 汉字冒泡排序
     */
    private List<Participant> sortByChinese(List<Participant> participantList) {
        // Each adjacent comparison and swap is delegated to exchangeNameOrder.
        for (int i = 0; i < participantList.size() - 1; i++) {
            for (int j = 0; j < participantList.size() - 1 - i; j++) {
                // 比较相邻的元素
                exchangeNameOrder(j, participantList);
            }
        }
        return participantList;
    }


    /**
     * Compares only the first letter of the pinyin of each name's first character and swaps the
     * neighbours when the first sorts later. Example: names starting with 张 (zhang) and 李 (li)
     * swap because 'z' > 'l', while 李 and 刘 (liu) both start with 'l' and stay as they are.
     */
    private void exchangeNameOrder(int j, List<Participant> participantList) {
        String firstPinyin = getPinYin(String.valueOf(participantList.get(j).getOverlay_text().charAt(0)));
        String secondPinyin = getPinYin(String.valueOf(participantList.get(j + 1).getOverlay_text().charAt(0)));
        if (firstPinyin.charAt(0) > secondPinyin.charAt(0)) {
            Participant temp;
            temp = participantList.get(j);
            participantList.set(j, participantList.get(j + 1));
            participantList.set(j + 1, temp);
        }
    }

    /**
     * Converts a string to lower-case toneless pinyin with pinyin4j, taking one reading per
     * Chinese character; other characters are copied, with upper-case letters lowered. On an
     * exception the error is logged and the text built so far is returned.
     */
    public String getPinYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v in the output.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        char[] input = inputString.trim().toCharArray();
        String output = "";

        try {
            for (char curchar : input) {
                if (Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    // A character with several readings contributes only the first one pinyin4j
                    // returns.
                    output += temp[0];
                } else if (curchar >= 'A' && curchar <= 'Z') {//如果字符是大写字母
                    output += Character.toString(curchar);
                    // Lowers the whole output built so far, which was already lower-case apart
                    // from the new letter.
                    output = output.toLowerCase();//将大写字母转换为小写字母
                } else {
                    output += Character.toString(curchar);
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return output;
    }


    /**
     * Sets the activity window's alpha; showInviteWindow dims it to 0.9 and its dismiss listener
     * restores 1.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Bottom popup of share targets, kept in the popupWindow field; each option closes the popup
     * before acting.
     */
    private void showInviteWindow() {
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.popup_invite_new, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.pop_animation);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setBackgroundAlpha(0.9f);
        LinearLayout weChat = view.findViewById(R.id.ll_wechat_share);
        LinearLayout message = view.findViewById(R.id.ll_message_share);
        LinearLayout contact = view.findViewById(R.id.ll_contact_share);
        LinearLayout copy = view.findViewById(R.id.ll_copy_share);
        LinearLayout dingding = view.findViewById(R.id.ll_dd_share);
        LinearLayout wework = view.findViewById(R.id.ll_wework_share);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        dingding.setVisibility(View.VISIBLE);
        wework.setVisibility(View.VISIBLE);
        dingding.setOnClickListener(v -> {
            popupWindow.dismiss();
            dingdingShare();
        });

        wework.setOnClickListener(v -> {
            popupWindow.dismiss();
            weChatEnterprise();
        });

        // The contacts picker is wired only for a logged-in host whose call has no API server of
        // its own, the same rule the visibility checks below apply.
        if (call.isHost() && ZjPreferences.instance().isLogined() && TextUtils.isEmpty(call.getApiServer()))
            contact.setOnClickListener(v -> {
                popupWindow.dismiss();
                List<ContactBean> searchList = new ArrayList<>();
                // With isIsShitongPlatform() true and the activity's platForm flag false, the
                // enterprise chooser opens with request code 300; otherwise the cloud chooser
                // opens with the call's channel and request code 0. Both get an empty preselection
                // list, and both results reach onActivityResult.
                if (RTCManager.isIsShitongPlatform() && !ZJConferenceActivity.getInstance().platForm) {
                    Intent intent = new Intent(mActivity, ContactsChooseActivity.class);
                    intent.putExtra("orientation", false);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) searchList);
                    intent.putExtra("data", bundle);
                    startActivityForResult(intent, 300);
                } else {
                    Intent intent = new Intent(mActivity, ContactsChooseCloudActivity.class);
                    intent.putExtra("orientation", false);
                    intent.putExtra("chanel", call.getChannel());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) searchList);
                    intent.putExtra("data", bundle);
                    startActivityForResult(intent, 0);
                }
            });

        weChat.setOnClickListener(v -> {
            popupWindow.dismiss();
            weChatShare();
        });

        copy.setOnClickListener(v -> {
            popupWindow.dismiss();
            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the share URL held by the activity to the clipboard.
            cmb.setText(ZJConferenceActivity.shareUrl);
            showToast(getString(R.string.sponsor_copy_link_success));
        });

        message.setOnClickListener(v -> {
            popupWindow.dismiss();
            sendSMS();
        });

        // Contact entry is visible only to a logged-in host and is hidden again whenever the call
        // carries its own API server.
        if (ZjPreferences.instance().isLogined()) {
            if (call.isHost())
                contact.setVisibility(View.VISIBLE);
            else
                contact.setVisibility(View.GONE);
        } else contact.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(call.getApiServer())) {
            contact.setVisibility(View.GONE);
        }

        cancel.setOnClickListener(v -> popupWindow.dismiss());
        // Tapping the popup background closes it too.
        view.setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //添加pop窗口关闭事件
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    private void sendSMS() {
        // Nothing happens while the activity has no share URL.
        if (TextUtils.isEmpty(ZJConferenceActivity.shareUrl)) return;
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        // The body is the share text, the URL and an app_name query parameter holding the
        // UTF-8-encoded app name.
        intent.putExtra("sms_body", getString(R.string.share_content_url) + ZJConferenceActivity.shareUrl + "?app_name=" + NetUtil.toUtf8(getString(R.string.app_name)));//短信内容
        // Starts only if some app handles smsto:; otherwise a toast says the feature is
        // unavailable.
        if (intent.resolveActivity(ZJConferenceActivity.getInstance().getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ZJConferenceActivity.getInstance().showToast("暂无此功能");
        }
    }


    /**
     * 显示更多窗口
     */
    private void showMoreWindow() {
        // Holds the lock toggle and clear-all-hands actions that the sheet's own toolbar does not
        // show; the lock label follows the static flag.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_more, null);
        PopupWindow popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.pop_animation);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        TextView tvLockItem = view.findViewById(R.id.tv_lock);
        ImageView iv = view.findViewById(R.id.iv);
        TextView tvClear = view.findViewById(R.id.tv_clear_all);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvLockItem.setText(ZJConferenceActivity.conferenceLocked ? R.string.participants_lock_conference_cancel : R.string.participants_lock_conference);
        view.findViewById(R.id.rl_back).setOnClickListener(v -> popupWindow.dismiss());
        // Clear-all-hands appears only for hosts with hand raising enabled.
        if (((ZJConferenceActivity) mActivity).handRaiseEnabled && call.isHost()) {
            tvClear.setVisibility(View.VISIBLE);
        } else {
            tvClear.setVisibility(View.GONE);
        }
        tvLockItem.setOnClickListener(v -> {
            zjrtc.setConferenceLock(!ZJConferenceActivity.conferenceLocked);
            popupWindow.dismiss();
        });
        tvClear.setOnClickListener(v -> {
            popupWindow.dismiss();
            zjrtc.clearAllHand();
        });
        tvCancel.setOnClickListener(v -> popupWindow.dismiss());
    }

    /**
     * 微信分享
     */
    private void weChatShare() {

        // The install tip is only a toast; the meeting info request below is made either way.
        if (!WeChatShareManager.isInstalled())
            ZJConferenceActivity.getInstance().showToast(getString(R.string.wechat_install_tip));
        Call call = ((ZJConferenceActivity) mActivity).call;
        String channel = call.getChannel();
        String apiServer = call.getApiServer();
        loadInfoAndCall(channel, apiServer, WECHAT);
    }

    /**
     * 钉钉分享
     */
    private void dingdingShare() {
        Call call = ((ZJConferenceActivity) mActivity).call;
        String channel = call.getChannel();
        String apiServer = call.getApiServer();
        loadInfoAndCall(channel, apiServer, DINGDING);
    }

    /**
     * 企业微信分享
     */
    private void weChatEnterprise() {
        Call call = ((ZJConferenceActivity) mActivity).call;
        String channel = call.getChannel();
        String apiServer = call.getApiServer();
        loadInfoAndCall(channel, apiServer, WECHAT_ENTERPRISE);
    }

    /**
     * 拉取会议信息并进行分享会议
     */
    private void loadInfoAndCall(String channel, String apiServer, int type) {
        String url;
        // Takes the call's API server, or the stored preference when the call has none, and
        // requests version 2 meeting info for the channel.
        url = String.format("https://" + (apiServer == null || "".equals(apiServer) ? ((ZJConferenceActivity) mActivity).prefs.getApiServer() : apiServer) + "/api/getmeetinginfo?addr=%s&ver=%d", channel, 2);
        Log.i("dyx", "loadInfoAndCall");
        LocalHttpClient.getInstance().get(url, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("dyx", "onResponseLocal");
                // The reply can arrive after the sheet is gone; getString would fail when
                // detached, so nothing is shared then.
                if (isAdded()) {
                    Log.i("dyx", "isAdded");
                    MeetingInfo meetingInfo = new MeetingInfo();
                    // The parsed meeting name becomes the share title; the time is always the
                    // localized "now" text and the channel comes from the call field.
                    Parser.parseMeetingInfo(response, 200, meetingInfo);
                    if (type == WECHAT) {
                        Log.i("dyx", "WECHAT");
                        WeChatShareManager.shareMeet(0, ZJConferenceActivity.shareUrl, meetingInfo.getName(), getString(R.string.now), call.getChannel());
                    } else if (type == DINGDING) {
                        Log.i("dyx", "DINGDING");
                        DingShareManager.shareMeet(ZJConferenceActivity.shareUrl, meetingInfo.getName(), getString(R.string.now), call.getChannel());
                    } else if (type == WECHAT_ENTERPRISE) {
                        Log.i("dyx", "WECHAT_ENTERPRISE");
                        weWorkShare(ZJConferenceActivity.shareUrl, meetingInfo.getName(), getString(R.string.now), call.getChannel());
                    }
                }
            }

            @Override
            public void onError(String url) {

            }
        });
    }

    /**
     * Sends the share text with ACTION_SEND as text/plain to one fixed component of an external
     * app, wrapped in a chooser with an empty title.
     */
    private void weWorkShare(String shareUrl, String name, String now, String channel) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.wework", "com.tencent.wework.launch.AppSchemeLaunchActivity");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareMeet(shareUrl, name, now, channel));
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * 生成分享会议的文本
     */
    public String shareMeet(String shareUrl, String theme, String time, String channel) {
        // With no theme only the time and meeting number are shared, without the link. A theme
        // longer than 9 characters is cut to its first 8 plus "...": a 12-character theme becomes
        // 8 characters and "...", while a 9-character theme stays whole.
        String result = "";
        if (theme == null) {
            result = getString(R.string.meeting_time) + "：" + getString(R.string.now) + "\n" + getString(R.string.meeting_number) + "： " + channel;
        } else {
            String shareTheme = theme.length() > 9 ? theme.substring(0, 8) + "..." : theme;
            result = getString(R.string.meeting_theme) + "：" + shareTheme + " \n" + getString(R.string.meeting_time) + "：" + time + " \n" + getString(R.string.meeting_number) + "：" + channel + " \n" + getString(R.string.meeting_info_addr) + shareUrl;
        }
        return result;
    }

    /**
     * 显示参会者操作窗口
     */
    private void showOperationWindowGuest(Participant participant) {
        // A guest gets a menu only when isIsShitongPlatform() is true; it reuses the own-entry
        // layout and hides every row except pick.
        View view = null;
        //是否为视通平台
        if (RTCManager.isIsShitongPlatform()) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.pop_participant_operation_me, null);
            PopupWindow popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(R.style.pop_animation);
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            TextView tvPick = view.findViewById(R.id.tv_pick);
            tvPick.setOnClickListener(v -> {
                popupWindow.dismiss();
                // Pinning needs the activity's mediaShiTongFragment; when it exists the
                // participant is stuck there and the layout is reset to gallery.
                if (null != ZJConferenceActivity.getInstance().mediaShiTongFragment) {
                    ZJConferenceActivity.getInstance().mediaShiTongFragment.setStick(participant.getUuid());
                    conferenceManager.resetToGallery();
                }
            });
            view.findViewById(R.id.linear_hand_down).setVisibility(View.GONE);
            view.findViewById(R.id.linear_release_mute).setVisibility(View.GONE);
            view.findViewById(R.id.tv_change_name).setVisibility(View.GONE);
            view.findViewById(R.id.linear_pick).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_all_see).setVisibility(View.GONE);

            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText(participant.getOverlay_text());
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
            tvCancel.setOnClickListener(v -> popupWindow.dismiss());
            view.setOnClickListener(v -> popupWindow.dismiss());
        }

    }

    /**
     * 显示参会者操作窗口
     */
    private void showOperationWindow(Participant participant) {
        View view;
        //是否为视通平台
        if (RTCManager.isIsShitongPlatform()) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.pop_participant_operation_shitong, null);
        } else if (participant.getUuid().equals(myUUID)) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.pop_participant_operation_me, null);
        } else {
            view = LayoutInflater.from(mActivity).inflate(R.layout.pop_participant_operation, null);
        }

        PopupWindow popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.pop_animation);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(participant.getOverlay_text());
        view.findViewById(R.id.tv_change_name).setOnClickListener(v -> {
            popupWindow.dismiss();
            showEditNameWindow(participant);
        });
        TextView tvAllSee = view.findViewById(R.id.tv_all_see);


        if (RTCManager.isIsShitongPlatform()) {
            TextView tvPick = view.findViewById(R.id.tv_pick);
            // Spotlight and pick are offered only for video participants; the label switches
            // between closeup and un-closeup from the current spotlight value.
            if ("YES".equals(participant.getIs_video_call())) {
                tvAllSee.setVisibility(View.VISIBLE);
                tvAllSee.setText(participant.getSpotlight() > 0 ? getString(R.string.un_closeup) : getString(R.string.closeup));
                tvAllSee.setOnClickListener(v -> {
                    popupWindow.dismiss();
                    zjrtc.setParticipantSpotlight(participant.getUuid(), participant.getSpotlight() != 0 ? false : true);
                });
                // Pick is offered only while conferenceManager.locked is false.
                if (!conferenceManager.locked) {
                    tvPick.setVisibility(View.VISIBLE);
                    tvPick.setOnClickListener(v -> {
                        popupWindow.dismiss();
                        if (ZJConferenceActivity.getInstance().mediaShiTongFragment != null) {
                            ZJConferenceActivity.getInstance().mediaShiTongFragment.setStick(participant.getUuid());
                            conferenceManager.resetToGallery();
                        }
                    });

                } else {
                    tvPick.setVisibility(View.GONE);
                }
            } else {
                tvPick.setVisibility(View.GONE);
                tvAllSee.setVisibility(View.GONE);
            }
            try {
                // Adds speaker and chair toggles while the remote service reports playing; a
                // RemoteException only prints a trace and the popup stays open.
                setMainVenue(participant, view, popupWindow);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {

            if ("YES".equals(participant.getIs_video_call())) {
                tvAllSee.setVisibility(View.VISIBLE);
                tvAllSee.setText(participant.getSpotlight() > 0 ? getString(R.string.un_closeup) : getString(R.string.closeup));
                tvAllSee.setOnClickListener(v -> {
                    // Off that platform this sheet keeps one spotlight: before spotlighting
                    // someone new, the one recorded in allSeeUUID is switched off. Example: A is
                    // spotlighted and recorded; choosing B, whose spotlight is 0, turns A off,
                    // turns B on and records B.
                    if (!TextUtils.isEmpty(allSeeUUID) && participant.getSpotlight() <= 0 && !allSeeUUID.equals(participant.getUuid())) {
                        zjrtc.setParticipantSpotlight(allSeeUUID, false);
                    }
                    // Recorded even when the tap removes this participant's spotlight.
                    allSeeUUID = participant.getUuid();
                    popupWindow.dismiss();
                    zjrtc.setParticipantSpotlight(participant.getUuid(), participant.getSpotlight() == 0 ? true : false);
                });
            } else {
                tvAllSee.setVisibility(View.GONE);
            }
        }

        TextView tvRemove = view.findViewById(R.id.tv_remove);
        TextView tvSetRole = view.findViewById(R.id.tv_set_role);
        // Remove and role change apply only to other people; findViewById returns null when the
        // inflated layout lacks those ids, hence the null checks.
        if (!participant.getUuid().equals(myUUID)) {
            if (tvRemove != null && tvSetRole != null) {
                tvRemove.setOnClickListener(v -> {
                    popupWindow.dismiss();
                    showTipsWindow("remove", participant);
                });

                tvSetRole.setText("chair".equals(participant.getRole()) ? R.string.remove_role : R.string.role);
                tvSetRole.setOnClickListener(v -> {
                    // Toggles between chair and guest; promoting someone clears their raised hand
                    // first.
                    if ("chair".equals(participant.getRole())) {
                        zjrtc.setParticipantRole(participant.getUuid(), "guest");
                    } else {
                        zjrtc.clearHand(participant.getUuid());
                        zjrtc.setParticipantRole(participant.getUuid(), "chair");
                    }
                    popupWindow.dismiss();
                });
            }
        } else {
            if (tvRemove != null && tvSetRole != null) {
                tvRemove.setVisibility(View.GONE);
                view.findViewById(R.id.line1).setVisibility(View.GONE);
                view.findViewById(R.id.line2).setVisibility(View.GONE);
                tvSetRole.setVisibility(View.GONE);
            }
        }


        LinearLayout linearRelease = view.findViewById(R.id.linear_release_mute);
        TextView tvRelease = view.findViewById(R.id.tv_release_mute);
        LinearLayout linearHand = view.findViewById(R.id.linear_hand_down);
        TextView tvHandDown = view.findViewById(R.id.tv_hand_down);

        // Release row is visible by default; its label and action come from the checks below, and
        // it is hidden again for the own entry at the end.
        linearRelease.setVisibility(View.VISIBLE);

        // This visibility is overwritten by the raised-hand check further down, which decides the
        // final state of the hand row.
        if (((ZJConferenceActivity) mActivity).handRaiseEnabled && !participant.getUuid().equals(myUUID)) {
            linearHand.setVisibility(View.VISIBLE);
        } else {
            linearHand.setVisibility(View.GONE);
        }


        // Three cases pick the release action: no hand and muted (server or local) offers unmute;
        // a raised hand with server mute offers allow-to-speak; no hand, not server-muted and
        // local audio 0 offers mute. Rows matching none keep the label and click behaviour of the
        // inflated layout.
        if (participant.getHand_time() <= 0 && ("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1)) {
            tvRelease.setText(getString(R.string.unmute_participant));
            tvRelease.setOnClickListener(v -> {
                // For webrtc participants with a URI a toast is shown, and the hand-clear and
                // unmute requests are sent anyway.
                if (!TextUtils.isEmpty(participant.getUri()) && participant.getProtocol().startsWith("webrtc")) {
                    showToast(getString(R.string.opened));
                }
                zjrtc.clearHand(participant.getUuid());
                zjrtc.setParticipantMute(participant.getUuid(), false);
                popupWindow.dismiss();
            });
        }

        if (participant.getHand_time() > 0 && "YES".equals(participant.getIs_muted())) {
            tvRelease.setText(getString(R.string.allow_to_speak));
            tvRelease.setOnClickListener(v -> {
                zjrtc.clearHand(participant.getUuid());
                zjrtc.setParticipantMute(participant.getUuid(), false);
                popupWindow.dismiss();
            });
        }

        if (participant.getHand_time() <= 0 && !"YES".equals(participant.getIs_muted()) && participant.getLocal_audio() == 0) {
            tvRelease.setText(getString(R.string.mute_participant));
            tvRelease.setOnClickListener(v -> {
                zjrtc.setParticipantMute(participant.getUuid(), true);
                popupWindow.dismiss();
            });
        }

        // Lower-hand is offered only for a raised hand from a non-chair participant who is
        // server-muted, the same rule used to count raised hands.
        if (participant.getHand_time() > 0 && !"chair".equals(participant.getRole()) && "YES".equals(participant.getIs_muted())) {
            linearHand.setVisibility(View.VISIBLE);
            tvHandDown.setOnClickListener(v -> {
                zjrtc.clearHand(participant.getUuid());
                popupWindow.dismiss();
            });
        } else {
            linearHand.setVisibility(View.GONE);
        }

        if (participant.getUuid().equals(myUUID)) {
            linearRelease.setVisibility(View.GONE);
        } else {
            linearRelease.setVisibility(View.VISIBLE);
        }

        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> popupWindow.dismiss());
        view.setOnClickListener(v -> popupWindow.dismiss());
    }

    /**
     * Only used with the platform layout; the extra rows show while the remote service reports
     * playing, and each label and action toggles from the participant's "YES" speaker or chair
     * flag.
     */
    private void setMainVenue(Participant participant, final View view, final PopupWindow popupWindow) throws RemoteException {
        if (ZJConferenceActivity.getInstance().remoteService.isPlaying()) {
            TextView tvMainVenue = view.findViewById(R.id.tv_main_venue);
            TextView tvClient = view.findViewById(R.id.tv_client);
            tvMainVenue.setVisibility(View.VISIBLE);
            tvClient.setVisibility(View.VISIBLE);
            view.findViewById(R.id.line_venue).setVisibility(View.VISIBLE);
            view.findViewById(R.id.line_client).setVisibility(View.VISIBLE);
            tvMainVenue.setText(getString(("YES").equals(participant.getIs_speaker()) ? R.string.remove_speaker : R.string.speaker));
            tvClient.setText(getString(("YES").equals(participant.getIs_chair()) ? R.string.remove_chair : R.string.chair));
            tvClient.setOnClickListener(v -> {
                zjrtc.setChair(participant.getUuid(), !"YES".equals(participant.getIs_chair()));
                popupWindow.dismiss();
            });
            tvMainVenue.setOnClickListener(v -> {
                zjrtc.setSpeaker(participant.getUuid(), !"YES".equals(participant.getIs_speaker()));
                popupWindow.dismiss();
            });
        } else {
            view.findViewById(R.id.tv_main_venue).setVisibility(View.GONE);
            view.findViewById(R.id.tv_client).setVisibility(View.GONE);
            view.findViewById(R.id.line_venue).setVisibility(View.GONE);
            view.findViewById(R.id.line_client).setVisibility(View.GONE);
        }
    }

    /**
     * Opened from a row's hand icon through onHandClick; allow-to-speak clears the hand and
     * unmutes, lower-hand only clears it.
     */
    private void showHandsOptions(Participant participant) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_participant_hand, null);
        PopupWindow popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(participant.getOverlay_text());
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> popupWindow.dismiss());
        TextView tvRelease = view.findViewById(R.id.tv_release_mute);
        tvRelease.setOnClickListener(v -> {
            zjrtc.clearHand(participant.getUuid());
            zjrtc.setParticipantMute(participant.getUuid(), false);
            popupWindow.dismiss();
        });
        TextView tvHandDown = view.findViewById(R.id.tv_hand_down);
        tvHandDown.setOnClickListener(v -> {
            zjrtc.clearHand(participant.getUuid());
            popupWindow.dismiss();
        });
        view.setOnClickListener(v -> popupWindow.dismiss());
    }

    /**
     * 显示修改名称窗口
     */
    private void showEditNameWindow(Participant participant) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_change_name, null);
        PopupWindow popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        EditText etName = view.findViewById(R.id.et_name);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        etName.setHint(participant.getOverlay_text());
        tvCancel.setOnClickListener(v -> popupWindow.dismiss());
        // The entered text is sent as typed; the hint only displays the current name.
        tvSure.setOnClickListener(v -> {
            zjrtc.setParticipantName(participant.getUuid(), etName.getText().toString());
            popupWindow.dismiss();
        });
    }

    /**
     * 显示提示窗口
     */
    private void showTipsWindow(String flag, Participant participant) {
        // One popup serves both flags: "remove" needs the participant for its name and key, "end"
        // is called with null. Confirming end disconnects everyone, shows a toast and asks the
        // activity to disconnect itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_tips, null);
        PopupWindow popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        if ("remove".equals(flag)) {
            tvMessage.setText(String.format(getResources().getString(R.string.kick_out_msg), participant.getOverlay_text()));
        } else if ("end".equals(flag)) {
            tvMessage.setText(R.string.end_meeting_msg);
        }
        tvCancel.setOnClickListener(v -> popupWindow.dismiss());
        tvSure.setOnClickListener(v -> {
            if ("remove".equals(flag)) {
                zjrtc.disconnectParticipant(participant.getUuid());
            } else if ("end".equals(flag)) {
                zjrtc.disconnectAll();
                showToast(getString(R.string.call_end_msg));
                ((ZJConferenceActivity) mActivity).disconnect();
            }
            popupWindow.dismiss();
        });
    }

    /**
     * 显示提示
     */
    private void showToast(String message) {
        ((ZJConferenceActivity) mActivity).showToast(message);
    }

    @Override
    public void onHandClick(Participant participant) {
        showHandsOptions(participant);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the sheet is in front the controller is told a sub page is shown and the mic icon
        // is hidden; onStop reverses both.
        conferenceManager.subPageShown = true;
        conferenceManager.ivMicIcon.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        conferenceManager.subPageShown = false;
        conferenceManager.ivMicIcon.setVisibility(View.VISIBLE);
    }


    /**
     * Only forwards the map to the search dialog when one was opened. The tab counters are left
     * to refreshListView, which recounts them on each pass.
     */
    private void refreshPopListView() {
        popShowList.clear();
        if (searchDialogFragment != null)
            searchDialogFragment.refresh(participants);
    }

    private String searchKeyPop = "";

    public void showBottomPopClick(View view) {
        // A new search sheet is created on each tap and replaces the previous reference, so
        // refreshPopListView only reaches the latest one.
        popShowList.clear();
        searchDialogFragment = new SearchDialogFragment();
        searchDialogFragment.setZjrtc(zjrtc);
        searchDialogFragment.show(getFragmentManager(), "SearchDialogFragment");
    }

    /**
     * Called by CommonPopWindow with its inflated layout; only the meeting search layout is wired,
     * with its own adapter over a fresh popShowList and the current voice stages.
     */
    @Override
    public void getChildView(PopupWindow pop, View view, int layoutResId) {
        if (layoutResId == R.layout.pop_meet_search) {
            ListView lvSearch = view.findViewById(R.id.lvSearch);
            EditText searchEdit = view.findViewById(R.id.search_edit);
            view.findViewById(R.id.tvCancel).setOnClickListener(v -> pop.dismiss());
            view.findViewById(R.id.ivDelete).setOnClickListener(v -> {
                searchEdit.setText("");
            });
            popShowList = new ArrayList<Participant>();
            popAdapter = new ParticipantsAdapter(getActivity(), zjrtc, "", this);
            popAdapter.setShowList(popShowList);
            popAdapter.setVadStage(vadStage);
            lvSearch.setAdapter(popAdapter);
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stores the typed text and refreshes the search sheet on every edit.
                    searchKeyPop = searchEdit.getText().toString();
                    refreshPopListView();
                }
            });
        }
    }

    @Override
    public void dissmiss() {

    }

    @Override
    public void onDestroy() {
        // Detaches only while the activity is alive: its sheet reference and event listener are
        // cleared, so no further events reach this fragment.
        if (ZJConferenceActivity.isActivityAlive()) {
            ZJConferenceActivity.getInstance().participantSheet = null;
            ((ZJConferenceActivity) mActivity).setMeetingUpdateListener(null);
        }
        super.onDestroy();
    }

    /**
     * The apply-for-host entry shows only for non-hosts while the remote service reports playing;
     * a RemoteException leaves the current visibility unchanged.
     */
    private void refreshHostView() {
        try {
            if (ZJConferenceActivity.getInstance().remoteService.isPlaying() && !call.isHost()) {
                tvHost.setVisibility(View.VISIBLE);
            } else {
                tvHost.setVisibility(View.GONE);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
