/*
 * Lets a host run a meeting: four tabs filter the member list (everyone, members passing the
 * mute/local-audio test, raised hands, waiting room), and popups and dialogs send mute, record,
 * live, lock, layout, role and removal commands through the SELBEMEX session. Labels and
 * highlights change only when the session listener reports new conference, layout, record or live
 * state, not when a command is sent. Starting a recording or live stream disables its button and
 * posts a ten-second timeout that the matching state callback cancels. Several menus share the
 * popupWindow field, so handlers that dismiss it close whichever of them opened last. A share
 * address fetched once over HTTP feeds the copy, SMS and share actions.
 */
package com.pelrolin.ManageMeetModule;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.meeting.FuncManager;
import app.meeting.WeChatShare;

import com.selbemex.R;
import com.selbemex.SELBEMEX;
import com.selbemex.SELBEMEXPreferences;
import com.selbemex.callbacks.CallBack;
import com.selbemex.entities.ConferenceStatus;
import com.selbemex.entities.Participant;
import com.selbemex.entities.Stage;
import com.selbemex.listeners.SELBEMEXListener;
import com.selbemex.listeners.SELBEMEXListenerImpl;
import com.selbemex.utils.OkHttpUtil;
import com.selbemex.webrtc.RTCManager;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.cloudconference_contact.contacts_cloud_meet.ContactsChooseCloudActivity;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.ContactsChooseActivity;
import com.pelrolin.parser.MeetingInfo;
import com.pelrolin.parser.Protocol;

import app.ui.ParticipantAdapter;

import session.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.net.DisplayUtils;
import app.net.IpUtil;
import app.net.LogUtils;
import app.net.StatusBarUtil;
import com.pelrolin.util.NetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.pelrolin.fragment.schedule.enterprise_schedule.CommonPopWindow;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Screen for managing a meeting's participants. It opens its own SELBEMEX connection with the host
 * password and keeps a uuid-keyed copy of the participant list, which it redraws on every listener
 * callback.
 */
public class ZjMeetActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CommonPopWindow.ViewClickListener, CommonPopWindow.PopDissmiss, ParticipantAdapter.ParticipantListener {

    /**
     * Session object created in initData. onClick, the popups and the listener all send commands
     * through it. It is null until initData runs, which is why onDestroy checks it.
     */
    public SELBEMEX selbemex;
    /**
     * Copied from each onConferenceUpdate; no code in this class reads it back.
     */
    public int presentationPolicy;

    private CommonPopWindow bottomPopup;
    private TextView liveHint;
    private TextView recordHint;
    private LinearLayout tabAll, tabSecond, tabThird;
    private TextView secondTabTitle, secondTabCount;
    private TextView allTabTitle, allTabCount;
    private TextView thirdTabTitle, thirdTabCount;
    private TextView meetingIdText;
    private ListView participantList;
    private ListView searchList;
    private PopupWindow popupWindow;
    private TextView lockButton;
    private TextView settingsButton;
    /**
     * Latest stage list from onStageVoice, handed to both adapters before every redraw; it starts
     * as an empty list in initData.
     */
    private List<Stage> stages;
    private TextView muteAllButton;
    private TextView moreMenuButton;
    private View tabSpeakersView;
    private View tabHandsView;
    private View tabAllView;
    private View tabWaitingView;
    private LinearLayout tabWaiting;
    private FrameLayout handBadge;
    private TextView liveButton;
    private TextView recordButton;
    private ImageView bottomPopButton;
    private ImageView moreButton;
    private MeetingInfo meetingInfo;
    private ParticipantAdapter participantAdapter;
    private ParticipantAdapter searchAdapter;
    private SELBEMEXPreferences preferences;
    private View popupView;
    /**
     * Live copy of the meeting keyed by uuid. As a LinkedHashMap it iterates in first-insertion
     * order, and replacing a value keeps the entry's old position, so the pre-sort order in
     * refreshParticipantList is the order in which members first appeared.
     */
    private Map<String, Participant> participants;
    /**
     * The same list object is given to participantAdapter in initData, so it must only be changed
     * in place (clear, add, addAll); assigning a new list would leave the adapter drawing the old
     * one.
     */
    private List<Participant> displayList;
    /**
     * Backing list of searchAdapter. getChildView swaps in a fresh list and hands it to the new
     * adapter; after that, filterSearchResults refills it in place, for the same reason as
     * displayList.
     */
    private List<Participant> searchResults = new ArrayList<>();
    /**
     * Tab counters rebuilt from zero on each refreshParticipantList and drawn by updateCounts as
     * "(n)".
     */
    private int totalCount;
    private int speakerCount;
    private int handCount;
    /**
     * Tab modes. Being final with constant initializers, they are constant variables and can serve
     * as case labels in refreshParticipantList.
     */
    private final int modeAll = 1;
    private final int modeSpeakers = 2;
    private final int modeHands = 3;
    private final int modeWaiting = 4;
    private int currentTab = modeAll;
    /**
     * Last record state reported by onRecordState; onClick reads it to decide whether the next tap
     * starts or stops. It changes only when the session answers, not when the command is sent.
     */
    private boolean recording;
    /**
     * Set in initView and cleared in onDestroy, so getInstance returns null before onCreate
     * reaches initView and after the activity is destroyed.
     */
    public static ZjMeetActivity instance;
    private boolean living;
    private int waitingCount;
    private TextView waitingRoomTitle;
    private TextView waitingRoomCount;
    private RelativeLayout waitingPanel;
    private TextView admitWaitingButton;
    private TextView removeWaitingButton;
    /**
     * Both mirror the latest onConferenceUpdate and decide the direction of the mute-all and lock
     * toggles.
     */
    private boolean guestsMuted;
    private boolean locked;
    /**
     * True while any stored member has hand_time other than -1; it shows the hand badge and the
     * clear-all-hands item of the meeting menu.
     */
    private boolean handRaised;
    /**
     * Layout codes last reported by onLayoutUpdate, defaulting to "4:0" in initData. The main and
     * sub buttons send one new code plus the current value of the other, so both must stay in step
     * with the server.
     */
    private String layoutMain;
    private String layoutSub;
    private String meetingLayoutMode;
    private View rootView;
    /**
     * Stays empty in this class, and every string contains the empty string, so the keyword test
     * in refreshParticipantList accepts every member.
     */
    private String filterKeyword = "";
    private String searchText = "";
    private TextView mainLayoutFirst, mainLayoutSecond, mainLayoutThird;
    private TextView mainLayoutFourth;
    private TextView mainLayoutFifth;
    private TextView subLayoutFirst, subLayoutSecond, subLayoutThird;
    private TextView subLayoutFourth;
    private TextView subLayoutFifth;
    private TextView meetingLayoutFirst;
    private TextView meetingLayoutSecond;
    private TextView meetingLayoutThird;
    private TextView meetingLayoutFourth;
    private TextView meetingLayoutFifth;
    private CommonPopWindow.Builder bottomPopupBuilder;
    /**
     * Empty until fetchShareAddress gets a usable answer; written from the OkHttp callback and
     * read by the copy, SMS and share handlers.
     */
    private String shareAddress = "";
    private TextView exitButton;
    private boolean searchActive = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // This runs before setContentView, so the content frame may have no child yet; the null
        // check skips the flag in that case.
        ViewGroup contentFrameLayout = findViewById(Window.ID_ANDROID_CONTENT);
        View parentView = contentFrameLayout.getChildAt(0);
        if (parentView != null) {
            parentView.setFitsSystemWindows(true);
        }
        StatusBarUtil.setColor(this, R.color.status_bar_color);
        StatusBarUtil.setLightMode(this, true);
        setContentView(R.layout.activity_participants);
        // Large screens may rotate with the sensor; other devices are locked to portrait.
        if (DisplayUtils.isLargeScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // rootView must be set before initView, which attaches a touch listener to it; it is also
        // the anchor for most popups.
        rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Order matters. initView binds the views that initData fills. initData creates selbemex and
        // meetingInfo, which makeCall and fetchShareAddress both use.
        initView();
        initData();
        makeCall();
        fetchShareAddress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending timeouts are removed so they cannot touch views or show toasts after the
        // activity is gone. The static instance is cleared for the same reason. The session is
        // closed too (a no-op after back), so its socket stops reconnecting.
        if (selbemex != null) {
            selbemex.disconnect();
        }
        liveHandler.removeCallbacks(liveTimeout);
        recordHandler.removeCallbacks(recordTimeout);
        instance = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The contact pickers answer with result code 200 rather than RESULT_OK, and the request
        // code is not checked, so any child activity returning 200 with this bundle leads to
        // dial-outs.
        if (resultCode == 200 && data != null) {
            Bundle bundleExtra = data.getBundleExtra("data");
            List<ContactBean> selectedContactList = (List<ContactBean>) bundleExtra.getSerializable("list");
            if (selectedContactList != null && selectedContactList.size() > 0) {
                // Each chosen contact is dialled with the "auto" setting and the role "guest",
                // using the contact's cuid and nickname; an empty or null list dials nobody.
                for (int i = 0; i < selectedContactList.size(); i++) {
                    selbemex.dialOut(selectedContactList.get(i).getUsrCuid(), "auto", selectedContactList.get(i).getUsrNickName(), "guest");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the activity's own views and the views inside popups that register
        // this activity as their listener, so the cases span several layouts.
        switch (v.getId()) {

            case R.id.back_iv:
                // Closes the session before leaving; onDestroy closes it again.
                selbemex.disconnect();
                finish();
                break;
            case R.id.manage_icon:
                showMoreMenu();
                break;
            case R.id.new_pop_iv:
                showBottomPopClick(rootView);
                break;

            case R.id.setmute_tv:

                // Outside the "enterprise_cloud" model, mute-all needs a known member list with at
                // least one chair; otherwise a toast is shown and nothing is sent. The
                // enterprise_cloud branch below skips that check.
                if (!"enterprise_cloud".equals(UserSession.getInstance().getAppModel())) {
                    if (participants.size() != 0 && hasChair()) {
                        // When guests are currently muted the tap unmutes them, and all raised
                        // hands are cleared first. Because guestsMuted only flips on
                        // onConferenceUpdate, two quick taps before an answer send the same value
                        // twice.
                        if (guestsMuted) {
                            selbemex.clearAllHand();
                        }
                        selbemex.setMuteAllGuests(!guestsMuted);
                        if (!guestsMuted) {
                            showToast(getString(R.string.mute_all_is_mute), Toast.LENGTH_SHORT);
                        }
                    } else {
                        showToast(getString(R.string.mute_chair_is_no), Toast.LENGTH_SHORT);
                    }
                } else {
                    selbemex.setMuteAllGuests(!guestsMuted);
                    if (!guestsMuted) {
                        showToast(getString(R.string.mute_all_is_mute), Toast.LENGTH_SHORT);
                    }
                }

                break;
            case R.id.live_tv:
                // Same chair gate as mute-all. Only a start request (living false) shows the hint,
                // disables the button and arms the ten-second liveTimeout; a stop request is sent
                // without them.
                if (!"enterprise_cloud".equals(UserSession.getInstance().getAppModel())) {
                    if (participants.size() != 0 && hasChair()) {
                        if (selbemex.canLive()) {
                            if (!living) {
                                liveHint.setVisibility(View.VISIBLE);
                                liveHint.setText(getString(R.string.live_starting));
                                liveButton.setClickable(false);
                                // Example: tap at time 0 and no onLiveState arrives; at 10000 ms
                                // onLiveTimeout hides the hint, re-enables the button and shows a
                                // toast. If onLiveState arrives first, updateLiveState removes the
                                // pending runnable.
                                liveHandler.postDelayed(liveTimeout, 10000);
                            }
                            selbemex.switchLiving(!living);
                        } else {
                            showToast(getString(R.string.mute_unsupport_live), Toast.LENGTH_SHORT);
                        }
                    } else {
                        showToast(getString(R.string.mute_chair_is_no), Toast.LENGTH_SHORT);
                    }
                } else {
                    if (selbemex.canLive()) {
                        if (!living) {
                            liveHint.setVisibility(View.VISIBLE);
                            liveHint.setText(getString(R.string.live_starting));
                            liveHandler.postDelayed(liveTimeout, 10000);
                            liveButton.setClickable(false);
                        }
                        selbemex.switchLiving(!living);
                    } else {
                        showToast(getString(R.string.mute_unsupport_live), Toast.LENGTH_SHORT);
                    }
                }

                break;
            case R.id.record_tv:
                // Mirrors the live case with canRecord, recordHint and recordTimeout; the stop
                // path arms no timeout.
                if (!"enterprise_cloud".equals(UserSession.getInstance().getAppModel())) {
                    if (participants.size() != 0 && hasChair()) {
                        if (selbemex.canRecord()) {
                            if (!recording) {
                                recordHint.setVisibility(View.VISIBLE);
                                recordButton.setClickable(false);
                                recordHandler.postDelayed(recordTimeout, 10000);
                                recordHint.setText(getString(R.string.record_starting));
                            }
                            selbemex.switchRecorder(!recording);
                        } else {
                            showToast(getString(R.string.mute_unsupport_record), Toast.LENGTH_SHORT);
                        }
                    } else {
                        showToast(getString(R.string.mute_chair_is_no), Toast.LENGTH_SHORT);
                    }
                } else {
                    if (selbemex.canRecord()) {
                        if (!recording) {
                            recordHint.setVisibility(View.VISIBLE);
                            recordButton.setClickable(false);
                            recordHint.setText(getString(R.string.record_starting));
                            recordHandler.postDelayed(recordTimeout, 10000);
                        }
                        selbemex.switchRecorder(!recording);
                    } else {
                        showToast(getString(R.string.mute_unsupport_record), Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.lock_to_conference_tv:
                // The success toast appears as soon as a lock is requested, before the server
                // confirms; locked itself flips only on onConferenceUpdate. popupWindow here is
                // the meeting menu that holds this button.
                selbemex.setConferenceLock(!locked);
                if (!locked) {
                    showToast(getString(R.string.lock_success), Toast.LENGTH_SHORT);
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.meeting_tv:
                // Opens the meeting menu under the same chair gate as the other host controls.
                if (!"enterprise_cloud".equals(UserSession.getInstance().getAppModel())) {
                    if (participants.size() != 0 && hasChair()) {
                        showMeetingMenu();
                    } else {
                        showToast(getString(R.string.mute_chair_is_no), Toast.LENGTH_SHORT);
                    }
                } else {
                    showMeetingMenu();
                }
                break;
            case R.id.layout_tv:
                // The meeting menu is dismissed before showMeetingLayoutPopup replaces
                // popupWindow; otherwise the reference to the open menu would be lost.
                popupWindow.dismiss();
                showMeetingLayoutPopup();
                break;
            case R.id.layout_tab:
                // layout_tab sits in the meeting menu and opens showMuteAllDialog.
                showMuteAllDialog();
                break;
            case R.id.layout_tab1:
                // Each tab case returns early if it is already active, sets the selected state of
                // its own title and count while clearing the others, and rebuilds the list for the
                // new mode.
                if (currentTab == modeAll) return;
                allTabTitle.setSelected(true);
                allTabCount.setSelected(true);
                secondTabTitle.setSelected(false);
                secondTabCount.setSelected(false);
                thirdTabTitle.setSelected(false);
                thirdTabCount.setSelected(false);
                waitingRoomTitle.setSelected(false);
                waitingRoomCount.setSelected(false);
                currentTab = modeAll;
                refreshParticipantList();
                break;

            case R.id.layout_tab2:
                if (currentTab == modeSpeakers) return;
                allTabTitle.setSelected(false);
                allTabCount.setSelected(false);
                secondTabTitle.setSelected(true);
                secondTabCount.setSelected(true);
                thirdTabTitle.setSelected(false);
                thirdTabCount.setSelected(false);
                waitingRoomTitle.setSelected(false);
                waitingRoomCount.setSelected(false);
                currentTab = modeSpeakers;
                refreshParticipantList();
                break;
            case R.id.layout_tab3:
                if (currentTab == modeHands) return;
                allTabTitle.setSelected(false);
                allTabCount.setSelected(false);
                secondTabTitle.setSelected(false);
                secondTabCount.setSelected(false);
                thirdTabTitle.setSelected(true);
                thirdTabCount.setSelected(true);
                waitingRoomTitle.setSelected(false);
                waitingRoomCount.setSelected(false);
                currentTab = modeHands;
                refreshParticipantList();
                break;
            case R.id.layout_tab4:
                if (currentTab == modeWaiting) return;
                allTabTitle.setSelected(false);
                allTabCount.setSelected(false);
                secondTabTitle.setSelected(false);
                secondTabCount.setSelected(false);
                thirdTabTitle.setSelected(false);
                thirdTabCount.setSelected(false);
                waitingRoomTitle.setSelected(true);
                waitingRoomCount.setSelected(true);
                currentTab = modeWaiting;
                refreshParticipantList();
                break;
            case R.id.layout_ron1:
                // Bulk waiting-room actions: code 3 admits and code 2 removes all waiting members,
                // so no uuid is passed.
                showConfirmDialog("\u51c6\u5165\u7b49\u5019\u5ba4\u6210\u5458", "\u662f\u5426\u5141\u8bb8\u7b49\u5019\u5ba4\u6240\u6709\u6210\u5458\u52a0\u5165\u4f1a\u8bae", "", 3);
                break;
            case R.id.layout_ron2:
                showConfirmDialog("\u79fb\u9664\u7b49\u5019\u5ba4\u6210\u5458", "\u662f\u5426\u5c06\u7b49\u5019\u5ba4\u6240\u6709\u6210\u5458\u79fb\u9664", "", 2);
                break;
            case R.id.layout_sub_tab1:
                // Sub-row buttons send a new sub layout with the current layoutMain; the main-row
                // buttons below keep layoutSub. The popup highlights move only after
                // onLayoutUpdate reports the change.
                selbemex.setLayout(layoutMain, "1:0");
                break;
            case R.id.layout_sub_tab2:
                selbemex.setLayout(layoutMain, "4:0");
                break;
            case R.id.layout_sub_tab3:
                selbemex.setLayout(layoutMain, "1:7");
                break;
            case R.id.layout_sub_tab4:
                selbemex.setLayout(layoutMain, "1:21");
                break;
            case R.id.layout_sub_tab5:
                selbemex.setLayout(layoutMain, "2:21");
                break;
            case R.id.layout_main_tab1:
                selbemex.setLayout("1:0", layoutSub);
                break;
            case R.id.layout_main_tab2:
                selbemex.setLayout("4:0", layoutSub);
                break;
            case R.id.layout_main_tab3:
                selbemex.setLayout("1:7", layoutSub);
                break;
            case R.id.layout_main_tab4:
                selbemex.setLayout("1:21", layoutSub);
                break;
            case R.id.layout_main_tab5:
                selbemex.setLayout("2:21", layoutSub);
                break;
            case R.id.layout_tab11:
                // Buttons of the single-row popup, shown when meetingInfo.isMeeting() is true,
                // send the same code for both arguments.
                selbemex.setLayout("1:0", "1:0");
                break;
            case R.id.layout_tab12:
                selbemex.setLayout("4:0", "4:0");
                break;
            case R.id.layout_tab13:
                selbemex.setLayout("1:7", "1:7");
                break;
            case R.id.layout_tab14:
                selbemex.setLayout("1:21", "1:21");
                break;
            case R.id.layout_tab15:
                selbemex.setLayout("2:21", "2:21");
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes displayList because it is the adapter's list. Waiting-room rows are
        // ignored here; the adapter's WaitingRoomListener set in initData handles them.
        if (!"waiting_room".equals(displayList.get(position).getService_type())) {
            showParticipantMenu(displayList.get(position));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed on key-up: the session is closed, the screen finishes, and returning
        // true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            selbemex.disconnect();
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    public void showBottomPopClick(View view) {
        // Builds a full-screen search popup with a dimmed background and this activity as its view
        // listener; the views inside are wired in getChildView.
        searchResults.clear();
        bottomPopupBuilder = CommonPopWindow.newBuilder();
        bottomPopup = bottomPopupBuilder.setView(R.layout.layout_bottom_popup).setBackgroundDrawable(new BitmapDrawable()).setSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT).setFocusable(true).setViewOnClickListener(this).setTouchable(true).setAnimationStyle(R.style.BottomPopupAnimation).setBackgroundDarkEnable(true).build(this);
        bottomPopup.showAsBottom(view);
    }

    @Override
    public void getChildView(final PopupWindow popupWindow, View view, int layoutId) {
        // Only the search popup layout is handled. A new ParticipantAdapter and a new
        // searchResults list are created each time, so results from a previous search do not carry
        // over.
        if (layoutId == R.layout.layout_bottom_popup) {
            searchList = view.findViewById(R.id.search_list_view);
            final EditText searchInput = view.findViewById(R.id.new_input);
            final View backButton = view.findViewById(R.id.back_tv);

            backButton.setOnClickListener(v -> closeLayoutPopup(popupWindow, v));
            searchResults = new ArrayList<>();
            searchAdapter = new ParticipantAdapter(this, selbemex, "", this);
            searchAdapter.setParticipants(searchResults);
            searchAdapter.setStages(stages);
            searchList.setAdapter(searchAdapter);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The whole field text is read after every edit, so pasting or deleting
                    // several characters still filters by the full current text.
                    searchText = searchInput.getText().toString();
                    filterSearchResults();
                }
            });
        }
    }

    // Participants whose name contains the search text, chairs first
    private void filterSearchResults() {
        searchResults.clear();
        totalCount = participants.size();
        speakerCount = 0;
        for (String key : participants.keySet()) {
            // The match ignores case under the default locale; an empty search text matches
            // nobody, so the list stays empty until something is typed. getRole() must be
            // non-null, since equals is called on it.
            if (participants.get(key).getOverlay_text().toLowerCase(Locale.getDefault()).contains(searchText.toLowerCase(Locale.getDefault())) && !"".equals(searchText)) {
                if (participants.get(key).getRole().equals("chair")) {
                    // Each chair is inserted at index 0, so chairs appear in reverse of map order:
                    // chairs A then B end up as B, A, followed by the other matches in map order.
                    searchResults.add(0, participants.get(key));
                } else {
                    searchResults.add(participants.get(key));
                }
            }
        }
        // searchAdapter is null until the search popup is first opened, yet listener callbacks
        // call this method at any time.
        if (searchAdapter != null) {
            searchAdapter.setStages(stages);
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void dissmiss() {

    }

    private void showMeetingLayoutPopup() {
        popupWindow = new PopupWindow(this);

        // isMeeting() picks between a popup with one row of five layout buttons and one with main
        // and sub rows. Only the inflated set of fields is assigned, and updateLayoutSelection
        // branches on the same check, so it touches only those views.
        if (meetingInfo.isMeeting()) {
            popupView = getLayoutInflater().inflate(R.layout.activity_participants_meeting, null);

            meetingLayoutFirst = popupView.findViewById(R.id.layout_tab11);
            meetingLayoutSecond = popupView.findViewById(R.id.layout_tab12);
            meetingLayoutThird = popupView.findViewById(R.id.layout_tab13);
            meetingLayoutFourth = popupView.findViewById(R.id.layout_tab14);
            meetingLayoutFifth = popupView.findViewById(R.id.layout_tab15);

            meetingLayoutFirst.setOnClickListener(this);
            meetingLayoutSecond.setOnClickListener(this);
            meetingLayoutThird.setOnClickListener(this);
            meetingLayoutFourth.setOnClickListener(this);
            meetingLayoutFifth.setOnClickListener(this);

        } else {
            popupView = getLayoutInflater().inflate(R.layout.activity_participants_layout, null);

            mainLayoutFirst = popupView.findViewById(R.id.layout_main_tab1);
            mainLayoutSecond = popupView.findViewById(R.id.layout_main_tab2);
            mainLayoutThird = popupView.findViewById(R.id.layout_main_tab3);
            mainLayoutFourth = popupView.findViewById(R.id.layout_main_tab4);
            mainLayoutFifth = popupView.findViewById(R.id.layout_main_tab5);

            subLayoutFirst = popupView.findViewById(R.id.layout_sub_tab1);
            subLayoutSecond = popupView.findViewById(R.id.layout_sub_tab2);
            subLayoutThird = popupView.findViewById(R.id.layout_sub_tab3);
            subLayoutFourth = popupView.findViewById(R.id.layout_sub_tab4);
            subLayoutFifth = popupView.findViewById(R.id.layout_sub_tab5);

            mainLayoutFirst.setOnClickListener(this);
            mainLayoutSecond.setOnClickListener(this);
            mainLayoutThird.setOnClickListener(this);
            mainLayoutFourth.setOnClickListener(this);
            mainLayoutFifth.setOnClickListener(this);

            subLayoutFirst.setOnClickListener(this);
            subLayoutSecond.setOnClickListener(this);
            subLayoutThird.setOnClickListener(this);
            subLayoutFourth.setOnClickListener(this);
            subLayoutFifth.setOnClickListener(this);
        }

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Anchored to the bottom right of rootView, raised 140 pixels from the bottom edge.
        popupWindow.showAtLocation(rootView, Gravity.RIGHT | Gravity.BOTTOM, 0, 140);
        // Highlights the last reported layout at once; later onLayoutUpdate calls refresh it while
        // the popup is open.
        updateLayoutSelection();
    }

    // Marks the current layout in the layout popup
    private void updateLayoutSelection() {
        // popupView is null until the layout popup is first shown, but onLayoutUpdate may arrive
        // earlier.
        if (popupView == null) {
            return;
        }
        if (meetingInfo.isMeeting()) {
            clearMeetingLayoutSelection();
            // A code outside the five known ones leaves every button cleared. In the main/sub
            // branch, clearMainLayoutSelection clears both rows before either switch runs.
            switch (meetingLayoutMode) {
                case "1:0": {
                    meetingLayoutFirst.setSelected(true);
                    break;
                }
                case "4:0": {
                    meetingLayoutSecond.setSelected(true);
                    break;
                }
                case "1:7": {
                    meetingLayoutThird.setSelected(true);

                    break;
                }
                case "1:21": {
                    meetingLayoutFourth.setSelected(true);
                    break;
                }
                case "2:21": {
                    meetingLayoutFifth.setSelected(true);
                    break;
                }


            }

        } else {
            clearMainLayoutSelection();
            switch (layoutMain) {
                case "1:0": {
                    mainLayoutFirst.setSelected(true);
                    break;
                }
                case "4:0": {
                    mainLayoutSecond.setSelected(true);
                    break;
                }
                case "1:7": {
                    mainLayoutThird.setSelected(true);
                    break;
                }
                case "1:21": {
                    mainLayoutFourth.setSelected(true);
                    break;
                }
                case "2:21": {
                    mainLayoutFifth.setSelected(true);
                    break;
                }

            }

            switch (layoutSub) {
                case "1:0": {
                    subLayoutFirst.setSelected(true);
                    break;
                }
                case "4:0": {
                    subLayoutSecond.setSelected(true);
                    break;
                }
                case "1:7": {
                    subLayoutThird.setSelected(true);
                    break;
                }
                case "1:21": {
                    subLayoutFourth.setSelected(true);
                    break;
                }
                case "2:21": {
                    subLayoutFifth.setSelected(true);
                    break;
                }

            }
        }
    }

    /**
     * Shows a centered toast with a custom view inflated from transient_notification; len is one
     * of Toast's length constants.
     */
    private void showToast(String toast, int len) {

        LayoutInflater layoutInflater = getLayoutInflater();
        View viewRef = layoutInflater.inflate(R.layout.transient_notification, findViewById(R.id.toast_layout_root));
        TextView toastTextView = viewRef.findViewById(R.id.message);
        toastTextView.setText(toast);
        Toast toastObj = new Toast(getApplicationContext());
        toastObj.setGravity(Gravity.CENTER, 0, 0);
        toastObj.setDuration(len);
        toastObj.setView(viewRef);
        toastObj.show();

    }

    /**
     * The timeout runnables are fields so that removeCallbacks in the state updaters and onDestroy
     * can find the exact instance that was posted. Both handlers use the main looper, so the
     * timeouts run on the UI thread.
     */
    private Handler recordHandler = new Handler(Looper.getMainLooper());
    private Runnable recordTimeout = () -> onRecordTimeout();

    private Handler liveHandler = new Handler(Looper.getMainLooper());
    private Runnable liveTimeout = () -> onLiveTimeout();

    /**
     * Exchange sort on the first character's code only, in place; the same list is returned and
     * callers ignore the return value. Example: initials 3, 1, 2 end as 1, 2, 3. Names with the
     * same first digit are not ordered by the rest of the name.
     */
    private List<Participant> sortDigits(List<Participant> digits) {
        for (int i = 0; i < digits.size(); i++) {
            for (int j = i + 1; j < digits.size(); j++) {
                if (digits.get(i).getOverlay_text().charAt(0) > digits.get(j).getOverlay_text().charAt(0)) {
                    Participant temp = digits.get(i);
                    digits.set(i, digits.get(j));
                    digits.set(j, temp);
                }
            }
        }
        return digits;
    }

    /**
     * Bubble sort by the first character's code, swapping only when strictly greater, so equal
     * initials keep their order. Upper case sorts before lower case: "bob", "Amy", "Zed" becomes
     * "Amy", "Zed", "bob" because 'Z' is 90 and 'b' is 98.
     */
    private List<Participant> sortLetters(List<Participant> letters) {
        for (int i = 0; i < letters.size(); i++) {
            for (int j = 0; j < letters.size() - i - 1; j++) {
                char site = letters.get(j).getOverlay_text().charAt(0);
                if (site > letters.get(j + 1).getOverlay_text().charAt(0)) {
                    Participant temp = letters.get(j);
                    letters.set(j, letters.get(j + 1));
                    letters.set(j + 1, temp);
                }
            }
        }
        return letters;
    }

    /**
     * Bubble sort whose comparison is swapIfOutOfOrder, which looks at the first letter of the
     * pinyin of each name's first character.
     */
    private List<Participant> sortChinese(List<Participant> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 0; j < list.size() - 1 - i; j++) {
                swapIfOutOfOrder(j, list);
            }
        }
        return list;
    }

    // Rebuilds the list and counters for the current tab
    private void refreshParticipantList() {
        // displayList is cleared in place and the counters start from zero because every call
        // recounts the whole map, whatever tab is shown. totalCount is the map size, robots and
        // waiting-room members included.
        displayList.clear();
        totalCount = participants.size();
        speakerCount = 0;
        handCount = 0;
        waitingCount = 0;
        switch (currentTab) {
            case modeAll:
                // Only the current tab's marker view is visible; the admit/remove panel appears
                // only on the waiting-room tab.
                tabSpeakersView.setVisibility(View.GONE);
                tabHandsView.setVisibility(View.GONE);
                tabAllView.setVisibility(View.VISIBLE);
                tabWaitingView.setVisibility(View.GONE);
                waitingPanel.setVisibility(View.GONE);
                for (String key : participants.keySet()) {
                    // In this tab robot entries are recognised by the display-name prefix; the
                    // other tabs test the overlay text for the same prefix.
                    if (participants.get(key).getDisplay_name().startsWith("_Cloud_robot_")) {
                        continue;
                    }
                    // Counting rules shared by all four tabs: speakerCount takes non-waiting
                    // members whose is_muted is "YES" or whose local_audio is 1; handCount takes
                    // non-chair members with hand_time above 0 and is_muted "YES"; waitingCount
                    // takes service_type "waiting_room". Example: a chair with neither flag, a
                    // muted guest with hand_time 5 and one waiting member give total 3, speakers
                    // 1, hands 1, waiting 1.
                    if (participants.get(key).getOverlay_text().toLowerCase(Locale.getDefault()).contains(filterKeyword)) {
                        if ("YES".equals(participants.get(key).getIs_muted()) || participants.get(key).getLocal_audio() == 1) {
                            if (!"waiting_room".equals(participants.get(key).getService_type())) {
                                speakerCount++;
                            }
                        }
                        if (participants.get(key).getHand_time() > 0) {
                            if (!"chair".equals(participants.get(key).getRole()) && "YES".equals(participants.get(key).getIs_muted())) {
                                handCount++;
                            }
                        }
                        if ("waiting_room".equals(participants.get(key).getService_type())) {
                            waitingCount++;
                        }
                        if ("chair".equals(participants.get(key).getRole())) {
                            // Putting chairs at index 0 here does not decide the final order;
                            // arrangeParticipants regroups the whole list afterwards.
                            displayList.add(0, participants.get(key));
                        } else {
                            displayList.add(participants.get(key));
                        }
                    }
                }
                break;
            case modeSpeakers:
                tabSpeakersView.setVisibility(View.VISIBLE);
                tabHandsView.setVisibility(View.GONE);
                tabAllView.setVisibility(View.GONE);
                tabWaitingView.setVisibility(View.GONE);
                waitingPanel.setVisibility(View.GONE);
                for (String key : participants.keySet()) {
                    if (participants.get(key).getOverlay_text().startsWith("_Cloud_robot_")) {
                        continue;
                    }
                    if (participants.get(key).getOverlay_text().toLowerCase(Locale.getDefault()).contains(filterKeyword)) {
                        // Waiting members are counted and then skipped, so they never reach the
                        // speakers list.
                        if ("waiting_room".equals(participants.get(key).getService_type())) {
                            waitingCount++;
                            continue;
                        }
                        if ("YES".equals(participants.get(key).getIs_muted()) || participants.get(key).getLocal_audio() == 1) {
                            if (!"waiting_room".equals(participants.get(key).getService_type())) {
                                speakerCount++;
                            }
                        }
                        if (participants.get(key).getHand_time() > 0) {
                            if (!"chair".equals(participants.get(key).getRole()) && "YES".equals(participants.get(key).getIs_muted())) {
                                handCount++;
                            }
                        }
                        // The speakers tab lists exactly the members that speakerCount counts.
                        if ("YES".equals(participants.get(key).getIs_muted()) || participants.get(key).getLocal_audio() == 1) {
                            if ("chair".equals(participants.get(key).getRole())) {
                                displayList.add(0, participants.get(key));
                            } else {
                                displayList.add(participants.get(key));
                            }
                        }
                    }
                }
                break;
            case modeHands:
                tabSpeakersView.setVisibility(View.GONE);
                tabHandsView.setVisibility(View.VISIBLE);
                tabAllView.setVisibility(View.GONE);
                tabWaitingView.setVisibility(View.GONE);
                waitingPanel.setVisibility(View.GONE);
                for (String key : participants.keySet()) {
                    if (participants.get(key).getOverlay_text().startsWith("_Cloud_robot_")) {
                        continue;
                    }
                    if (participants.get(key).getOverlay_text().toLowerCase(Locale.getDefault()).contains(filterKeyword)) {
                        if ("waiting_room".equals(participants.get(key).getService_type())) {
                            waitingCount++;
                            continue;
                        }
                        if ("YES".equals(participants.get(key).getIs_muted()) || participants.get(key).getLocal_audio() == 1) {
                            if (!"waiting_room".equals(participants.get(key).getService_type())) {
                                speakerCount++;
                            }
                        }
                        if (participants.get(key).getHand_time() > 0) {
                            if (!"chair".equals(participants.get(key).getRole()) && "YES".equals(participants.get(key).getIs_muted())) {
                                handCount++;
                            }
                        }
                        // The hands tab lists exactly the members that handCount counts.
                        if (participants.get(key).getHand_time() > 0) {
                            if (!"chair".equals(participants.get(key).getRole()) && "YES".equals(participants.get(key).getIs_muted())) {
                                if (participants.get(key).getRole().equals("chair")) {
                                    displayList.add(0, participants.get(key));
                                } else {
                                    displayList.add(participants.get(key));
                                }
                            }
                        }
                    }
                }

                break;
            case modeWaiting:
                tabSpeakersView.setVisibility(View.GONE);
                tabHandsView.setVisibility(View.GONE);
                tabAllView.setVisibility(View.GONE);
                tabWaitingView.setVisibility(View.VISIBLE);
                waitingPanel.setVisibility(View.VISIBLE);
                for (String key : participants.keySet()) {
                    if (participants.get(key).getOverlay_text().startsWith("_Cloud_robot_")) {
                        continue;
                    }
                    if (participants.get(key).getOverlay_text().toLowerCase(Locale.getDefault()).contains(filterKeyword)) {
                        if ("YES".equals(participants.get(key).getIs_muted()) || participants.get(key).getLocal_audio() == 1) {
                            if (!"waiting_room".equals(participants.get(key).getService_type())) {
                                speakerCount++;
                            }
                        }
                        if (participants.get(key).getHand_time() > 0) {
                            if (!"chair".equals(participants.get(key).getRole()) && "YES".equals(participants.get(key).getIs_muted())) {
                                handCount++;
                            }
                        }
                        if ("waiting_room".equals(participants.get(key).getService_type())) {
                            waitingCount++;
                        }
                        // The waiting tab lists only waiting-room members; the other counters are
                        // still updated so every tab label stays current.
                        if ("waiting_room".equals(participants.get(key).getService_type())) {
                            displayList.add(participants.get(key));
                        }
                    }
                }
                break;
        }
        // Stages are passed before the list is rearranged and the adapter notified. updateCounts
        // may then leave an empty waiting tab and call this method once more.
        participantAdapter.setStages(stages);
        arrangeParticipants(displayList);
        participantAdapter.notifyDataSetChanged();
        updateCounts();
    }

    // Order: waiting room, chairs, others; each group sorted by name
    private void arrangeParticipants(List<Participant> participantsResults) {
        int i;
        List<Participant> mLetters = new ArrayList<>();
        List<Participant> mChair = new ArrayList<>();
        List<Participant> departments = new ArrayList<>();
        List<Participant> waiting = new ArrayList<>();
        // The parameter is displayList itself, so members are copied into separate group lists
        // before displayList is cleared; clearing first would lose them. A chair in the waiting
        // room goes to the waiting group.
        for (i = 0; i < participantsResults.size(); i++) {
            if ("chair".equals(participantsResults.get(i).getRole()) && !"waiting_room".equals(participantsResults.get(i).getService_type())) {
                mChair.add(participantsResults.get(i));
            } else {
                if (!"waiting_room".equals(participantsResults.get(i).getService_type())) {
                    departments.add(participantsResults.get(i));
                } else if ("waiting_room".equals(participantsResults.get(i).getService_type())) {
                    waiting.add(participantsResults.get(i));
                }
            }
        }
        groupByInitial(mChair);
        groupByInitial(departments);
        groupByInitial(waiting);
        // mLetters is empty here, so inserting at index 0 is the same as appending.
        mLetters.addAll(0, waiting);
        mLetters.addAll(mChair);
        mLetters.addAll(departments);
        displayList.clear();
        displayList.addAll(mLetters);
    }

    // Groups by first character (digit, letter, Chinese, other) and sorts each group
    private void groupByInitial(List<Participant> sourceParticipants) {
        int i;
        char[] aData;
        List<Participant> digits = new ArrayList<>();
        List<Participant> letter = new ArrayList<>();
        List<Participant> chinese = new ArrayList<>();
        List<Participant> other = new ArrayList<>();
        for (i = 0; i < sourceParticipants.size(); i++) {
            // An empty overlay text is replaced on the shared Participant object, so the default
            // name also shows in the map, both adapters and the search results.
            if (TextUtils.isEmpty(sourceParticipants.get(i).getOverlay_text())) {
                sourceParticipants.get(i).setOverlay_text(getString(R.string.default_name));
            }
            // The length check covers a default name that is itself empty; the space fallback then
            // puts the member in the other group.
            aData = sourceParticipants.get(i).getOverlay_text().length() > 0 ? sourceParticipants.get(i).getOverlay_text().toCharArray() : " ".toCharArray();

            // The tests run in this order and the first match picks the group; the groups are then
            // joined as digits, letters, Chinese, other.
            if (Character.isDigit(aData[0])) {
                digits.add(sourceParticipants.get(i));
            } else if (Character.isLetter(aData[0])) {
                letter.add(sourceParticipants.get(i));
            } else if (isAllChinese(String.valueOf(aData[0]))) {
                chinese.add(sourceParticipants.get(i));
            } else {
                other.add(sourceParticipants.get(i));
            }
        }
        sortDigits(digits);
        sortLetters(letter);
        sortChinese(chinese);
        sourceParticipants.clear();
        sourceParticipants.addAll(digits);
        sourceParticipants.addAll(letter);
        sourceParticipants.addAll(chinese);
        sourceParticipants.addAll(other);
    }

    /**
     * Returns true when every character lies from U+4E00 up to but not including U+9FA5; an empty
     * string returns true because the loop never runs.
     */
    public static boolean isAllChinese(String name) {
        for (int i = 0; i < name.length(); i++) {
            char a = name.charAt(i);
            if ('\u4E00' <= a && a < '\u9fa5') {

            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs ten seconds after a start request unless updateRecordState removed it first; it undoes
     * the pending UI and shows a failure toast. recording is left unchanged, so the next tap still
     * sends a start.
     */
    private void onRecordTimeout() {
        recordHint.setVisibility(View.GONE);
        recordButton.setClickable(true);
        showToast(getString(R.string.mute_live_failed), Toast.LENGTH_LONG);
    }

    /**
     * Live counterpart of onRecordTimeout; living is left as it was.
     */
    private void onLiveTimeout() {
        liveHint.setVisibility(View.GONE);
        liveButton.setClickable(true);
        showToast(getString(R.string.live_fallback_msg), Toast.LENGTH_LONG);
    }

    private void updateCounts() {
        allTabCount.setText("(" + totalCount + ")");
        secondTabCount.setText("(" + speakerCount + ")");
        thirdTabCount.setText("(" + handCount + ")");
        waitingRoomCount.setText("(" + waitingCount + ")");
        // The waiting tab header is hidden while no one waits. If it empties while selected, the
        // mode falls back to modeAll and the list is rebuilt; that nested call finds currentTab
        // already modeAll, so it does not loop.
        findViewById(R.id.manage_tab4).setVisibility(waitingCount == 0 ? View.GONE : View.VISIBLE);
        if (currentTab == modeWaiting && waitingCount == 0 && findViewById(R.id.manage_tab4).getVisibility() == View.GONE) {
            currentTab = modeAll;
            refreshParticipantList();
        }
    }

    private void swapIfOutOfOrder(int j, List<Participant> list) {
        int k;
        // Only the first character of each name is converted, and only the first character of the
        // result is compared. Example: if the first name's pinyin begins with w and the next with
        // l, 'w' > 'l' and the two swap; equal first letters keep their order.
        String firstPinyin = toPinyin(String.valueOf(list.get(j).getOverlay_text().charAt(0)));
        String secondPinyin = toPinyin(String.valueOf(list.get(j + 1).getOverlay_text().charAt(0)));
        k = firstPinyin.charAt(0);
        if (k > secondPinyin.charAt(0)) {
            Participant tempData = list.get(j);
            list.set(j, list.get(j + 1));
            list.set(j + 1, tempData);
        }
    }

    // Converts Chinese characters to pinyin for sorting
    public String toPinyin(String text) {
        // Output format: lower case, no tone marks, and the u-umlaut written as v.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        char[] chars = text.trim().toCharArray();
        String result = "";
        int i = 0;
        try {
            for (; i < chars.length; i++) {
                // For a character in the range, the first reading returned by
                // toHanyuPinyinStringArray is used, so a character with several readings always
                // sorts by the first one.
                if (Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    result = result + PinyinHelper.toHanyuPinyinStringArray(chars[i], format)[0];
                } else {
                    char c = chars[i];
                    if (c > 'A' && c < 'Z') {
                        result = result + Character.toString(chars[i]);
                        result = result.toLowerCase();
                    }
                }
                // This line runs for every character, so the input character follows whatever the
                // branches above added; swapIfOutOfOrder reads only the first character of the
                // result.
                result = result + Character.toString(chars[i]);
            }
        } catch (Exception e) {
            // Any exception stops the loop; it is logged and the text built so far is returned.
            LogUtils.error("Exception" + e.toString());
        }
        return result;
    }

    /**
     * Precondition for most host actions outside the enterprise_cloud model: at least one stored
     * member must have role "chair". Every stored member's role must be non-null, since equals is
     * called on it.
     */
    private boolean hasChair() {
        for (String key : participants.keySet()) {
            if (participants.get(key).getRole().equals("chair")) {
                return true;
            }
        }
        return false;
    }

    private void showRoleDialog(final Participant participant) {
        final View view = getLayoutInflater().inflate(R.layout.activity_dialog_eliminate, null);
        // Full-screen dialog sized to the display. The message names the member and picks its
        // wording from the role the member has when the dialog opens.
        final Dialog dialog = new Dialog(this, R.style.FullDialog);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));
        dialog.getWindow().setBackgroundDrawable(null);
        TextView btnCancel = view.findViewById(R.id.grant_tab_input);
        TextView btnDetermine = view.findViewById(R.id.grant_tab_determine);
        TextView tv_content = view.findViewById(R.id.tv_content);
        if (participant.getRole().equals("chair")) {
            tv_content.setText(getString(R.string.disconnectA) + participant.getOverlay_text() + getString(R.string.becomeAgent));
        } else {
            tv_content.setText(getString(R.string.disconnectA) + participant.getOverlay_text() + getString(R.string.becomeAdmin));
        }
        btnCancel.setOnClickListener(v -> dismissRoleDialog(dialog, v));
        // Confirm hands the Participant captured at open time to changeRole, which decides the new
        // role from that object's role.
        btnDetermine.setOnClickListener(v -> changeRole(participant, dialog, v));
        dialog.show();
    }

    private void showMoreMenu() {
        View view;
        // canInvite picks a layout with or without the invite entry, and the same check guards
        // binding that entry below, since it is looked up only in the invite layout.
        if (UserSession.getInstance().canInvite()) {
            view = LayoutInflater.from(this).inflate(R.layout.layout_more_menu, null);
        } else {
            view = LayoutInflater.from(this).inflate(R.layout.layout_more_menu_no_invit, null);
        }

        int width = DisplayUtils.isLargeScreen(this) ? (int) getResources().getDimension(R.dimen.dp_350) : WindowManager.LayoutParams.MATCH_PARENT;
        // A local PopupWindow rather than the field, so each handler receives it as a parameter;
        // on large screens it is dp_350 wide, otherwise full width.
        PopupWindow popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.shadow_bg));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.SlideDownAnimation);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The window is dimmed to 0.9 alpha while the menu shows; onMenuDismissed restores 1.
        setWindowAlpha(0.9f);

        LinearLayout copyMeetingLayout = view.findViewById(R.id.copy_meeting_layout);
        LinearLayout weiXinLayout = view.findViewById(R.id.weixin_layout);
        TextView closeButton = view.findViewById(R.id.close_ic);

        if (UserSession.getInstance().canInvite()) {
            view.findViewById(R.id.share_in_meeting_layout).setOnClickListener(v -> openContacts(popupWindow, v));
        }
        LinearLayout mmsLayout = view.findViewById(R.id.mms_layout);
        // Entry mapping: wework_layout runs shareToWeWork, copy_meeting_layout runs shareToWeChat,
        // weixin_layout copies the share address, and sms_layout opens an SMS draft.
        view.findViewById(R.id.wework_layout).setOnClickListener(v -> onWeWorkClick(popupWindow, v));
        copyMeetingLayout.setOnClickListener(v -> onWeChatClick(popupWindow, v));
        weiXinLayout.setOnClickListener(v -> copyShareAddress(popupWindow, v));
        view.findViewById(R.id.sms_layout).setOnClickListener(v -> onSmsClick(popupWindow, v));
        closeButton.setOnClickListener(v -> closeMenuPopup(popupWindow, v));
        // Tapping the menu's own background also closes it.
        view.setOnClickListener(v -> closeMenuOnOutside(popupWindow, v));

        popupWindow.setOnDismissListener(this::onMenuDismissed);
    }

    /**
     * Sets the alpha of this activity's window; menus use 0.9 while open and 1 on dismiss.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    private void shareToWeWork() {
        // A null theme sends buildShareText down its host-only branch, and the sip key is passed
        // as the value shown after the meeting label.
        launchWeWorkShare(shareAddress, null, getString(R.string.default_host_name), meetingInfo.getSipkey());
    }

    public String buildShareText(String format, String mainTitle, String main, String mainPassword) {
        String name;
        // The first parameter carries the URL and the last carries the meeting number passed by
        // callers. With a null title the default host name is used and the URL follows its label
        // directly.
        if (mainTitle == null) {
            name = getString(R.string.host) + "\uff1a" + getString(R.string.default_host_name) + "\n" + getString(R.string.wisdom_list_meeting_tv) + "\uff1a" + mainPassword + " \n" + getString(R.string.meeting_url) + format;
        } else {
            String caption = mainTitle;
            // Titles longer than nine characters are cut to eight plus "...": a 12-character title
            // becomes 11 characters, while a 9-character title is kept whole.
            if (caption.length() > 9) {
                caption = caption.substring(0, 8) + "...";
            }
            name = getString(R.string.meeting_theme) + "\uff1a" + caption + " \n" + getString(R.string.host) + "\uff1a" + main + " \n" + getString(R.string.wisdom_list_meeting_tv) + "\uff1a" + mainPassword + " \n" + getString(R.string.meeting_url) + "\uff1a" + format;
        }
        return name;
    }

    public static ZjMeetActivity getInstance() {
        return instance;
    }

    public void showConfirmDialog(String title, String message, final String uuid, int action) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.audience_reject_dialog, null);
        // Full-screen popup over the decor view's root. Outside touches do not close it, so only
        // cancel or confirm do; action and uuid are captured by the confirm lambda and passed to
        // handleConfirmAction.
        final PopupWindow confirmPopup = new PopupWindow(inflate, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        confirmPopup.setBackgroundDrawable(getResources().getDrawable(R.color.shadow_bg));
        confirmPopup.setFocusable(true);
        confirmPopup.setOutsideTouchable(false);

        confirmPopup.showAtLocation(this.getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);

        TextView tv_message = inflate.findViewById(R.id.tv_message);
        TextView tv_cancel = inflate.findViewById(R.id.close_ic);
        TextView tv_confirm = inflate.findViewById(R.id.tv_confirm);
        TextView tv_title = inflate.findViewById(R.id.tv_title);

        tv_message.setText(message);
        tv_title.setText(title);
        tv_cancel.setOnClickListener(v -> closeConfirmPopup(confirmPopup, v));
        tv_confirm.setOnClickListener(v -> handleConfirmAction(action, uuid, confirmPopup, v));
    }

    private static void closeConfirmPopup(PopupWindow confirmPopup, View v) {
        confirmPopup.dismiss();
    }

    // 0: remove one member, 1: admit one member, 2: remove all waiting, 3: admit all waiting
    private void handleConfirmAction(int action, String uuid, PopupWindow confirmPopup, View v) {
        switch (action) {
            case 0:
                selbemex.disconnectParticipant(uuid);
                break;
            case 1:
                selbemex.unlockParticipant(uuid);
                break;
            case 2:
                selbemex.allowComeIn(false);
                break;
            case 3:
                selbemex.allowComeIn(true);
                break;
        }
        // Dismissal runs for every action code, including unknown ones, which send nothing.
        // Single-member actions use uuid; bulk actions receive an empty one that they never read.
        confirmPopup.dismiss();
    }

    private void onRemoveClick(Participant participant, View v) {
        // Opens the remove dialog, then closes the participant menu held in popupWindow.
        showRemoveDialog(participant);
        popupWindow.dismiss();
    }

    private void sendSmsInvite() {
        // Does nothing until fetchShareAddress has stored an address.
        if (TextUtils.isEmpty(shareAddress)) {
            return;
        }
        // smsto: with no number opens an SMS draft in which the user picks the recipient.
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // The body is the invite text, then the share address, then an app_name query parameter
        // encoded with NetUtil.toUtf8.
        intent.putExtra("sms_body", getString(R.string.msg_invite) + shareAddress + "?app_name=" + NetUtil.toUtf8(getString(R.string.app_name)));
        startActivity(intent);
    }

    // Chair / speaker toggles, only when the feature is available
    private void bindParticipantControls(Participant participant, View view, PopupWindow popupWindow) {
        if (FuncManager.INSTANCE.isEnabledFlag()) {
            TextView speakerTv = view.findViewById(R.id.speaker_menu_tv);
            TextView chairTv = view.findViewById(R.id.chair_menu_tv);
            speakerTv.setVisibility(View.VISIBLE);
            chairTv.setVisibility(View.VISIBLE);
            view.findViewById(R.id.speaker_line).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chair_line).setVisibility(View.VISIBLE);
            // Both the labels and the value sent come from the "YES" flags: a member who is
            // already speaker sees the cancel label, and a tap sends false.
            speakerTv.setText(getString("YES".equals(participant.getIs_speaker()) ? R.string.cancel_speaker : R.string.set_speaker));
            chairTv.setText(getString("YES".equals(participant.getIs_chair()) ? R.string.cancel_chair : R.string.set_chair));
            chairTv.setOnClickListener(v -> toggleChair(participant, popupWindow, v));
            speakerTv.setOnClickListener(v -> toggleSpeaker(participant, popupWindow, v));
        } else {
            view.findViewById(R.id.speaker_menu_tv).setVisibility(View.GONE);
            view.findViewById(R.id.chair_menu_tv).setVisibility(View.GONE);
            view.findViewById(R.id.speaker_line).setVisibility(View.GONE);
            view.findViewById(R.id.chair_line).setVisibility(View.GONE);
        }
    }

    private void toggleChair(Participant participant, PopupWindow popupWindow, View v) {
        // Uses the Participant captured when the menu opened; if an update has replaced it in the
        // map since, the older flag decides the direction.
        selbemex.setChair(participant.getUuid(), !"YES".equals(participant.getIs_chair()));
        popupWindow.dismiss();
    }

    private void toggleSpeaker(Participant participant, PopupWindow popupWindow, View v) {
        selbemex.setSpeaker(participant.getUuid(), !"YES".equals(participant.getIs_speaker()));
        popupWindow.dismiss();
    }

    private void showParticipantMenu(Participant participant) {
        View view;
        // isShiTongPlatform picks the layout and the extra controls: rename and admin toggle on
        // other platforms; chair, speaker and spotlight on ShiTong.
        if (preferences.isShiTongPlatform()) {
            view = getLayoutInflater().inflate(R.layout.activity_participants_menu, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.activity_participants_menu_other, null);
        }
        int width = DisplayUtils.isLargeScreen(this) ? (int) getResources().getDimension(R.dimen.dp_350) : WindowManager.LayoutParams.MATCH_PARENT;
        // Stored in the popupWindow field, which the item handlers dismiss.
        popupWindow = new PopupWindow(view, width, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.shadow_bg));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.SlideDownAnimation);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        TextView administrators = view.findViewById(R.id.role_menu_tv);
        administrators.setText(participant.getOverlay_text());
        if (!preferences.isShiTongPlatform()) {
            TextView permissionsTv = view.findViewById(R.id.user_grant_tv);
            if ("chair".equals(participant.getRole())) {
                permissionsTv.setText(R.string.delete_admin);
            } else {
                permissionsTv.setText(R.string.add_admin);
            }
            view.findViewById(R.id.name_rename_tv).setOnClickListener(v -> onRenameClick(participant, v));
            permissionsTv.setOnClickListener(v -> onRoleClick(participant, v));
        } else {
            bindParticipantControls(participant, view, popupWindow);
            TextView stagedTv = view.findViewById(R.id.spotlight_menu_tv);
            // Spotlight is offered only for video calls; the label follows spotlight > 0, and
            // onSpotlightClick sends the opposite.
            if ("YES".equals(participant.getIs_video_call())) {
                stagedTv.setVisibility(View.VISIBLE);
                stagedTv.setText(getString(participant.getSpotlight() > 0 ? R.string.remove_staged : R.string.set_staged));
                stagedTv.setOnClickListener(v -> onSpotlightClick(participant, v));
            } else {
                stagedTv.setVisibility(View.GONE);
            }
        }
        LinearLayout muteLayout = view.findViewById(R.id.mute_menu_layout);
        TextView toClarify = view.findViewById(R.id.to_clarify_tv);
        LinearLayout handsLayout = view.findViewById(R.id.trade_menu_layout);
        TextView handsTv = view.findViewById(R.id.all_hands_tv);
        // The three checks below are mutually exclusive and each binds the main action: unmute a
        // member who is muted or has local_audio 1 and no raised hand, grant speech (clear hand
        // and unmute) to a muted member with a raised hand, or mute a member who is neither muted
        // nor has local_audio 1.
        if (participant.getHand_time() <= 0 && ("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1)) {
            toClarify.setText(getString(R.string.mute_all_no_mute));
            toClarify.setOnClickListener(v -> onUnmuteClick(participant, v));
        }
        if (participant.getHand_time() > 0 && "YES".equals(participant.getIs_muted())) {
            toClarify.setText(getString(R.string.grant_tv));
            toClarify.setOnClickListener(v -> onAllowSpeakClick(participant, v));
        }
        if (participant.getHand_time() <= 0 && !"YES".equals(participant.getIs_muted()) && !(participant.getLocal_audio() == 1)) {
            toClarify.setText(getString(R.string.mute_member_tv));
            toClarify.setOnClickListener(v -> onMuteClick(participant, v));
        }
        // The lower-hand row appears under the same condition handCount uses: a non-chair with
        // hand_time above 0 and is_muted "YES".
        if (participant.getHand_time() > 0 && !"chair".equals(participant.getRole())) {
            if (!"YES".equals(participant.getIs_muted())) {
                handsLayout.setVisibility(View.GONE);
            } else {
                handsLayout.setVisibility(View.VISIBLE);
                handsTv.setOnClickListener(v -> onLowerHandClick(participant, v));
            }
        } else {
            handsLayout.setVisibility(View.GONE);
        }
        view.findViewById(R.id.remove_tv).setOnClickListener(v -> onRemoveClick(participant, v));
        view.findViewById(R.id.close_ic).setOnClickListener(this::closeParticipantMenu);
        popupWindow.setOnDismissListener(this::onParticipantMenuDismissed);
        // Dimming is applied after the popup shows; onParticipantMenuDismissed restores full
        // alpha.
        setWindowAlpha(0.9f);
    }

    private void onRenameClick(Participant participant, View v) {
        showRenameDialog(participant);
        popupWindow.dismiss();
    }

    private void showRenameDialog(final Participant participant) {
        final View view = getLayoutInflater().inflate(R.layout.activity_dialog_rename, null);
        final Dialog dialog = new Dialog(this, R.style.FullDialog);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));
        dialog.getWindow().setBackgroundDrawable(null);
        TextView btnCancel = view.findViewById(R.id.grant_tab_input);
        TextView btnDetermine = view.findViewById(R.id.grant_tab_determine);
        btnCancel.setOnClickListener(v -> dismissRenameDialog(dialog, v));
        EditText nameInput = view.findViewById(R.id.rename_et);
        // The EditText is captured by the confirm lambda and read only when confirm is tapped.
        btnDetermine.setOnClickListener(v -> renameParticipant(nameInput, participant, dialog, v));
        dialog.show();
    }

    private static void dismissRenameDialog(Dialog dialog, View v) {
        dialog.cancel();
    }

    private void renameParticipant(EditText nameInput, Participant participant, Dialog dialog, View v) {
        // Surrounding spaces are trimmed, and an empty result is still sent.
        String name = nameInput.getText().toString().trim();
        selbemex.setParticipantName(participant.getUuid(), name);
        dialog.dismiss();
    }

    /**
     * Session callbacks. Only onConnected's work and the toast in onDisconnect are posted with
     * runOnUiThread; the other callbacks update views directly on the thread the session calls
     * them on.
     */
    private SELBEMEXListener selbemexListener = new SELBEMEXListenerImpl() {
        @Override
        public void onConnected(String connectedInfo) {
            super.onConnected(connectedInfo);
            runOnUiThread(() -> hideUnsupportedControls());
        }

        @Override
        public void onDisconnect(final String reason) {
            // The session is closed, the reason is toasted on the UI thread, and the screen
            // finishes.
            selbemex.disconnect();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(reason, Toast.LENGTH_LONG);
                }
            });
            finish();
        }

        // Capabilities are checked once after connecting; unsupported record or live buttons are
        // hidden and never shown again here.
        private void hideUnsupportedControls() {
            if (!selbemex.canRecord()) {
                recordButton.setVisibility(View.GONE);
            }
            if (!selbemex.canLive()) {
                liveButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRecordState(boolean recordState) {
            updateRecordState(recordState);
        }

        @Override
        public void onLiveState(boolean liveState) {
            updateLiveState(liveState);
        }

        @Override
        public void onStageVoice(List<Stage> stg) {
            // The reference is replaced, not copied; both adapters receive the new list in the
            // redraw and the search refresh below.
            stages = stg;

            refreshParticipantList();
            filterSearchResults();
        }

        @Override
        public void onParticipantList(List<Participant> participantList) {
            super.onParticipantList(participantList);
            // Both branches store p, replacing any older object under the same uuid; only a
            // replacement also refreshes the search results.
            for (Participant p : participantList) {
                if (!participants.containsKey(p.getUuid())) {
                    participants.put(p.getUuid(), p);
                } else {
                    participants.put(p.getUuid(), p);
                    filterSearchResults();
                }
                // The hand badge follows whether any stored member has hand_time other than -1.
                updateHandRaised();
                // Runs once per element, so a list of n members redraws n times.
                refreshParticipantList();
            }
        }

        @Override
        public void onAddParticipant(Participant p) {
            LogUtils.debug("hand_timeonAddParticipant: " + p.getHand_time());
            // Unlike onUpdateParticipant, an already known uuid keeps its stored object here.
            if (!participants.containsKey(p.getUuid())) {
                participants.put(p.getUuid(), p);
            }
            updateHandRaised();
            refreshParticipantList();
        }

        @Override
        public void onUpdateParticipant(Participant p) {
            // put inserts a new uuid or replaces the stored object while keeping its position in
            // the LinkedHashMap.
            participants.put(p.getUuid(), p);
            updateHandRaised();
            refreshParticipantList();
            filterSearchResults();
        }

        @Override
        public void onRemoveParticipant(String uuid) {
            // An unknown uuid changes nothing in the map, but the screen is still redrawn.
            if (participants.containsKey(uuid)) {
                participants.remove(uuid);
            }
            updateHandRaised();
            refreshParticipantList();
            filterSearchResults();
        }

        @Override
        public void onConferenceUpdate(ConferenceStatus status) {
            // Only the flags are stored here; updateLockState affects lockButton only once the
            // meeting menu has created it.
            guestsMuted = status.isGuests_muted();
            locked = status.isLocked();
            presentationPolicy = status.getPresentation_policy();
            updateMuteAllButton();
            updateLockState();
        }

        @Override
        public void onLayoutUpdate(String layout, String layoutResolution, String layoutScale) {
            // The arguments map as layout to meetingLayoutMode, layoutResolution to layoutMain and
            // layoutScale to layoutSub, the values the layout buttons resend.
            meetingLayoutMode = layout;
            layoutMain = layoutResolution;
            layoutSub = layoutScale;
            updateLayoutSelection();
        }
    };

    private void updateRecordState(boolean recordState) {
        // Any record report, true or false, cancels a pending timeout and re-enables the button,
        // so a false answer also ends a pending start.
        recordHandler.removeCallbacks(recordTimeout);
        recordButton.setClickable(true);
        recordHint.setVisibility(View.GONE);
        // The success toast shows only on a false→true change.
        // recording still holds the old value here, so it must be assigned after this check.
        if (!recording && recordState) {
            showToast(getString(R.string.mute_live), Toast.LENGTH_SHORT);
        }
        recording = recordState;
        // Selected state and label follow the reported value, not the request.
        recordButton.setSelected(recordState);
        if (recording) {
            recordButton.setText(getString(R.string.start_mute));
        } else {
            recordButton.setText(getString(R.string.mute));
        }
    }

    private void updateLiveState(boolean liveState) {
        // Same steps and ordering as updateRecordState, using the live fields and strings.
        liveHandler.removeCallbacks(liveTimeout);
        liveButton.setClickable(true);
        liveHint.setVisibility(View.GONE);
        if (!living && liveState) {
            showToast(getString(R.string.live_broadcast), Toast.LENGTH_SHORT);
        }
        living = liveState;
        liveButton.setSelected(liveState);
        if (living) {
            liveButton.setText(getString(R.string.start_live));
        } else {
            liveButton.setText(getString(R.string.live));
        }
    }

    private void showRemoveDialog(final Participant participant) {
        final View view = getLayoutInflater().inflate(R.layout.activity_dialog_eliminate, null);
        final Dialog dialog = new Dialog(this, R.style.FullDialog);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));
        dialog.getWindow().setBackgroundDrawable(null);
        TextView btnCancel = view.findViewById(R.id.grant_tab_input);
        TextView btnDetermine = view.findViewById(R.id.grant_tab_determine);
        TextView tv_content = view.findViewById(R.id.tv_content);
        // The message is built from the member's current overlay text; confirm disconnects that
        // member by uuid.
        tv_content.setText(getString(R.string.disconnectA) + participant.getOverlay_text() + getString(R.string.disconnect_member));
        btnCancel.setOnClickListener(v -> dismissRemoveDialog(dialog, v));
        btnDetermine.setOnClickListener(v -> disconnectParticipant(participant, dialog, v));
        dialog.show();
    }

    private static void dismissRemoveDialog(Dialog dialog, View v) {
        dialog.cancel();
    }

    private void openContacts(PopupWindow menu, View menuView) {
        // The menu is dismissed first. Outside enterprise_cloud the picker opens only when a chair
        // is present. On ShiTong the enterprise picker opens; otherwise the cloud picker gets
        // orientation true and the sip key as chanel. Both use request code 300, and their results
        // return through onActivityResult.
        menu.dismiss();
        if (!"enterprise_cloud".equals(UserSession.getInstance().getAppModel())) {
            if (participants.size() != 0 && hasChair()) {
                if (preferences.isShiTongPlatform()) {
                    Intent intent = new Intent(ZjMeetActivity.this, ContactsChooseActivity.class);
                    startActivityForResult(intent, 300);
                } else {
                    Intent intent = new Intent(ZjMeetActivity.this, ContactsChooseCloudActivity.class);
                    intent.putExtra("orientation", true);
                    intent.putExtra("chanel", meetingInfo.getSipkey());
                    startActivityForResult(intent, 300);
                }
            } else {
                showToast(getString(R.string.mute_chair_is_no), Toast.LENGTH_SHORT);
            }
        } else {
            if (preferences.isShiTongPlatform()) {
                Intent intent = new Intent(ZjMeetActivity.this, ContactsChooseActivity.class);
                startActivityForResult(intent, 300);
            } else {
                Intent intent = new Intent(ZjMeetActivity.this, ContactsChooseCloudActivity.class);
                intent.putExtra("orientation", true);
                intent.putExtra("chanel", meetingInfo.getSipkey());
                startActivityForResult(intent, 300);
            }
        }
    }

    private void clearMainLayoutSelection() {
        // Clears both rows of the main/sub popup, since updateLayoutSelection marks one button in
        // each.
        mainLayoutFirst.setSelected(false);
        mainLayoutSecond.setSelected(false);
        mainLayoutThird.setSelected(false);
        mainLayoutFourth.setSelected(false);
        mainLayoutFifth.setSelected(false);
        subLayoutFirst.setSelected(false);
        subLayoutSecond.setSelected(false);
        subLayoutThird.setSelected(false);
        subLayoutFourth.setSelected(false);
        subLayoutFifth.setSelected(false);
    }

    private void clearMeetingLayoutSelection() {
        meetingLayoutFirst.setSelected(false);
        meetingLayoutSecond.setSelected(false);
        meetingLayoutThird.setSelected(false);
        meetingLayoutFourth.setSelected(false);
        meetingLayoutFifth.setSelected(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Publishing the instance here makes getInstance usable from onCreate onward.
        instance = ZjMeetActivity.this;
        exitButton = findViewById(R.id.back_iv);
        tabAll = findViewById(R.id.layout_tab1);
        tabSecond = findViewById(R.id.layout_tab2);
        meetingIdText = findViewById(R.id.manage_meeting_id);
        participantList = findViewById(R.id.manage_list_view);
        allTabTitle = findViewById(R.id.title_tab1);
        allTabCount = findViewById(R.id.text_tab1);
        secondTabTitle = findViewById(R.id.title_tab2);
        secondTabCount = findViewById(R.id.text_tab2);
        recordButton = findViewById(R.id.record_tv);
        liveButton = findViewById(R.id.live_tv);
        muteAllButton = findViewById(R.id.setmute_tv);
        moreMenuButton = findViewById(R.id.meeting_tv);
        bottomPopButton = findViewById(R.id.new_pop_iv);
        moreButton = findViewById(R.id.manage_icon);
        tabThird = findViewById(R.id.layout_tab3);
        thirdTabTitle = findViewById(R.id.title_tab3);
        thirdTabCount = findViewById(R.id.text_tab3);
        recordHint = findViewById(R.id.record_hint_text2);
        liveHint = findViewById(R.id.record_hint_text3);
        tabSpeakersView = findViewById(R.id.layout_can_see_zhkon);
        tabHandsView = findViewById(R.id.layout_can_see_uphand);
        tabAllView = findViewById(R.id.layout_can_see_all);
        tabWaitingView = findViewById(R.id.layout_can_see_waiting);
        tabWaiting = findViewById(R.id.layout_tab4);
        handBadge = findViewById(R.id.mananage_ruonf);
        waitingRoomTitle = findViewById(R.id.title_tab4);
        waitingRoomCount = findViewById(R.id.text_tab4);
        waitingPanel = findViewById(R.id.wait_bt_layout);
        admitWaitingButton = findViewById(R.id.layout_ron1);
        removeWaitingButton = findViewById(R.id.layout_ron2);

        tabThird.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        tabAll.setOnClickListener(this);
        tabSecond.setOnClickListener(this);
        participantList.setOnItemClickListener(this);
        recordButton.setOnClickListener(this);
        liveButton.setOnClickListener(this);
        muteAllButton.setOnClickListener(this);
        moreMenuButton.setOnClickListener(this);
        bottomPopButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        tabWaiting.setOnClickListener(this);
        removeWaitingButton.setOnClickListener(this);
        admitWaitingButton.setOnClickListener(this);
        // Starts with the first tab highlighted, matching currentTab = modeAll.
        allTabTitle.setSelected(true);
        allTabCount.setSelected(true);
        secondTabTitle.setSelected(false);
        secondTabCount.setSelected(false);
        // Touching the content root makes it focusable and gives it focus, pulling focus away from
        // text fields; returning false leaves the event to normal handling.
        rootView.setOnTouchListener((v, event) -> {
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            return false;
        });
    }

    private void fetchShareAddress() {
        JSONObject params = new JSONObject();
        try {
            // The request body repeats the endpoint as login_url and carries the sip key, the
            // guest password and the API server host.
            params.put("login_url", Protocol.URL_GET_SHARE_URL);
            params.put("alias", meetingInfo.getSipkey());
            params.put("password", meetingInfo.getGuestpwd());
            // A bracketed host keeps everything up to and including "]", so "[x]:port" sends
            // "[x]"; any other host is cut at its first colon, so "name:port" sends "name".
            if (IpUtil.INSTANCE.containsBrackets(Protocol.getApiServer())) {
                params.put("host", Protocol.getApiServer().split("]")[0] + "]");
            } else {
                params.put("host", Protocol.getApiServer().split(":")[0]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs asynchronously: onResponse runs on an OkHttp thread and writes shareAddress there.
        // A failure leaves the address as it was.
        OkHttpUtil.doPost(Protocol.URL_GET_SHARE_URL, params.toString(), null, new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
            }

            @Override
            public void onResponse(Call httpCall, Response httpResponse) throws IOException {

                if (httpResponse.code() == 200) {
                    try {
                        String httpResult = httpResponse.body().string();
                        JSONObject httpData = new JSONObject(httpResult);
                        int dataCode = httpData.optInt("code");
                        // Both the HTTP status and the body's code must be 200. defaultShareAddr
                        // wins when non-empty; otherwise the first entry of subShareAddr is used,
                        // and an empty array leaves the address unchanged.
                        if (dataCode == 200) {
                            JSONObject repo = new JSONObject(httpData.optString("results"));
                            if (!"".equals(repo.optString("defaultShareAddr"))) {
                                shareAddress = repo.optString("defaultShareAddr");
                            } else {
                                JSONArray array = new JSONArray(repo.optString("subShareAddr"));
                                if (array.length() > 0) {
                                    JSONObject reObj = array.getJSONObject(0);
                                    shareAddress = reObj.optString("shareAddress");
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Non-200 responses are closed here; on the 200 path body().string() reads and
                    // closes the body.
                    httpResponse.close();
                }
            }
        });
    }

    private void showMeetingMenu() {
        // Full-height menu stored in popupWindow, so the item handlers that dismiss popupWindow
        // close it.
        popupWindow = new PopupWindow(ZjMeetActivity.this);
        View view = getLayoutInflater().inflate(R.layout.activity_participants_function, null);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.shadow_bg));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.setWidth(DisplayUtils.isLargeScreen(this) ? (int) getResources().getDimension(R.dimen.dp_350) : WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.SlideDownAnimation);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        lockButton = view.findViewById(R.id.lock_to_conference_tv);
        // Lock label and state reflect locked at open time; updateLockState later changes only the
        // selected state.
        lockButton.setSelected(locked);
        lockButton.setOnClickListener(this);
        if (locked) {
            lockButton.setText(getString(R.string.unlock));
        } else {
            lockButton.setText(getString(R.string.lock_to_conference));
        }
        // ShiTong hides the layout entry and its divider; other platforms also get the settings
        // entry below.
        if (preferences.isShiTongPlatform()) {
            view.findViewById(R.id.layout_tv).setVisibility(View.GONE);
            view.findViewById(R.id.layout_line).setVisibility(View.GONE);
        }

        // The clear-all-hands entry is shown only if a hand was raised when the menu opened; it is
        // not added while the menu stays open.
        if (handRaised) {
            TextView handsButton = view.findViewById(R.id.clear_all_padding_hands_tv);
            handsButton.setVisibility(View.VISIBLE);
            handsButton.setOnClickListener(this::onClearHandsClick);
        } else {
            view.findViewById(R.id.clear_all_padding_hands_tv).setVisibility(View.GONE);
        }

        if (!preferences.isShiTongPlatform()) {
            settingsButton = view.findViewById(R.id.audience_set_tv);
            settingsButton.setOnClickListener(v -> openSettings(v));
            settingsButton.setVisibility(View.VISIBLE);
        }

        view.findViewById(R.id.layout_tv).setOnClickListener(this);
        view.findViewById(R.id.back_tv).setOnClickListener(v -> dismissMenuOnClick(v));
        view.setOnClickListener(v -> dismissMenuOnOutside(v));
        view.findViewById(R.id.layout_tab).setOnClickListener(this);
        setWindowAlpha(0.9f);
        popupWindow.setOnDismissListener(this::onLayoutMenuDismissed);
    }

    private void makeCall() {
        // The listener is set before connect, so no early callback is missed. The session joins
        // hidden, with call type none and participant-list support, which the list callbacks of
        // this screen depend on.
        selbemex.setSELBEMEXListener(selbemexListener);
        selbemex.setHideMe(true);
        selbemex.setCallType(SELBEMEX.CallType.none);
        selbemex.setSupportParticipantList(true);
        if (!TextUtils.isEmpty(UserSession.getInstance().getReAuthToken())) {
           selbemex.setReAuthToken(UserSession.getInstance().getReAuthToken());
        }
        // Connects with the sip key, the host password and a fixed display name. The callback
        // bodies are empty; success and loss of the connection are seen through onConnected and
        // onDisconnect.
        selbemex.connect(meetingInfo.getSipkey(), meetingInfo.getHostpwd(), "anonymous_adminandroid", new CallBack() {
            @Override
            public void success(String result) {
            }

            @Override
            public void failure(String error) {

            }
        });
    }

    private void initData() {
        // meetingInfo comes from the "meetInfo" extra and is used at once for the id text, so the
        // extra must be present.
        selbemex = new SELBEMEX(this);
        preferences = new SELBEMEXPreferences(this);
        meetingInfo = (MeetingInfo) getIntent().getSerializableExtra("meetInfo");
        meetingIdText.setText(meetingInfo.getSipkey());

        // Defaults before any callback: no members, nothing recording or live, guests unmuted,
        // unlocked, and every layout "4:0".
        participants = new LinkedHashMap<>();
        displayList = new ArrayList<>();
        stages = new ArrayList<>();
        totalCount = 0;
        speakerCount = 0;
        handCount = 0;
        waitingCount = 0;
        recording = false;
        living = false;
        guestsMuted = false;
        locked = false;
        layoutMain = "4:0";
        layoutSub = "4:0";
        meetingLayoutMode = "4:0";

        participantAdapter = new ParticipantAdapter(this, selbemex, "", ZjMeetActivity.this);
        // Waiting-room rows admit directly, while rejection goes through the confirm popup with
        // action 0. The uuid is looked up in participants, so it must still be stored when the
        // button is tapped.
        participantAdapter.setWaitingRoomListener(new ParticipantAdapter.WaitingRoomListener() {
            @Override
            public void admitParticipant(String uuid) {
                selbemex.unlockParticipant(uuid);
            }

            @Override
            public void rejectParticipant(String uuid) {
                showConfirmDialog("\u79fb\u9664\u7b49\u5019\u5ba4\u6210\u5458", "\u786e\u5b9a\u5c06" + participants.get(uuid).getOverlay_text() + "\u79fb\u51fa\u7b49\u5019\u5ba4", uuid, 0);
            }
        });
        participantAdapter.setParticipants(displayList);
        participantAdapter.setStages(stages);
        participantList.setAdapter(participantAdapter);
    }

    private void updateLockState() {
        if (lockButton != null) {
            lockButton.setSelected(locked);
        }
    }

    private void updateHandBadge() {
        if (handRaised) {
            handBadge.setVisibility(View.VISIBLE);
        } else {
            handBadge.setVisibility(View.GONE);
        }
    }

    private void updateHandRaised() {
        // Example: hand_time values -1, -1 and 12 set raised to true. The badge is redrawn only
        // when the result differs from the stored flag.
        boolean raised = false;
        for (Participant member : participants.values()) {
            if (member.getHand_time() != -1) {
                raised = true;
                break;
            }
        }
        if (handRaised != raised) {
            handRaised = raised;
            updateHandBadge();
        }
    }

    private void updateMuteAllButton() {
        // Selected state and label follow guestsMuted as last reported.
        muteAllButton.setSelected(guestsMuted);
        if (guestsMuted) {
            muteAllButton.setText(getString(R.string.cancel_mute_all));
        } else {
            muteAllButton.setText(getString(R.string.mute_all));
        }
    }

    /**
     * These static helpers take the View only to match the View.OnClickListener signature.
     */
    private static void closeMenuOnOutside(PopupWindow menu, View menuView) {
        menu.dismiss();
    }

    private static void closeMenuPopup(PopupWindow menu, View menuView) {
        menu.dismiss();
    }

    private void onSmsClick(PopupWindow menu, View menuView) {
        menu.dismiss();
        sendSmsInvite();
    }

    private void onWeChatClick(PopupWindow menu, View menuView) {
        menu.dismiss();
        shareToWeChat();
    }

    private void onWeWorkClick(PopupWindow menu, View menuView) {
        menu.dismiss();
        shareToWeWork();
    }

    private void onMenuDismissed() {
        setWindowAlpha(1f);
    }

    private void copyShareAddress(PopupWindow menu, View menuView) {
        menu.dismiss();
        // Copies whatever shareAddress holds at tap time, including the empty string before the
        // fetch finishes, and then shows the copy toast.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(shareAddress);
        showToast(getString(R.string.copy_success), Toast.LENGTH_SHORT);
    }

    private static void closeLayoutPopup(PopupWindow menu, View menuView) {
        menu.dismiss();
    }

    private void onRoleClick(Participant participant, View v) {
        showRoleDialog(participant);
        popupWindow.dismiss();
    }

    private void onSpotlightClick(Participant participant, View v) {
        popupWindow.dismiss();
        // Sends true when spotlight is 0 and false otherwise.
        selbemex.setParticipantSpotlight(participant.getUuid(), participant.getSpotlight() == 0);
    }

    private void onUnmuteClick(Participant participant, View v) {
        // The hand is cleared before unmuting. For a member with a non-empty URI whose protocol
        // starts with "webrtc", an extra standard Toast with web_phone_cant_play_voice is shown.
        selbemex.clearHand(participant.getUuid());
        selbemex.setParticipantMute(participant.getUuid(), false);
        if (!TextUtils.isEmpty(participant.getUri()) && participant.getProtocol().startsWith("webrtc")) {
            Toast.makeText(this, getString(R.string.web_phone_cant_play_voice), Toast.LENGTH_LONG).show();
        }
        popupWindow.dismiss();
    }

    private void onClearHandsClick(View item) {
        // Clears every hand, then closes the meeting menu.
        selbemex.clearAllHand();
        popupWindow.dismiss();
    }

    private void onAllowSpeakClick(Participant participant, View v) {
        // Same command pair as onUnmuteClick, without the webrtc toast.
        selbemex.clearHand(participant.getUuid());
        selbemex.setParticipantMute(participant.getUuid(), false);
        popupWindow.dismiss();
    }

    private void onMuteClick(Participant participant, View v) {
        selbemex.setParticipantMute(participant.getUuid(), true);
        popupWindow.dismiss();
    }

    private void onParticipantMenuDismissed() {
        setWindowAlpha(1f);
    }

    private void onLowerHandClick(Participant participant, View v) {
        selbemex.clearHand(participant.getUuid());
        popupWindow.dismiss();
    }

    private void closeParticipantMenu(View closeView) {
        popupWindow.dismiss();
    }

    private void disconnectParticipant(Participant participant, Dialog dialog, View v) {
        selbemex.disconnectParticipant(participant.getUuid());
        dialog.dismiss();
    }

    private void changeRole(Participant participant, Dialog dialog, View v) {
        // Demoting sets role guest. Promoting clears the member's hand first, so a new chair does
        // not keep a raised hand.
        if (participant.getRole().equals("chair")) {
            selbemex.setParticipantRole(participant.getUuid(), "guest");
        } else {
            selbemex.clearHand(participant.getUuid());
            selbemex.setParticipantRole(participant.getUuid(), "chair");
        }
        dialog.dismiss();
    }

    private static void dismissRoleDialog(Dialog dialog, View v) {
        dialog.cancel();
    }

    // Confirmation dialog for ending the meeting for everyone
    private void showMuteAllDialog() {
        final View view = getLayoutInflater().inflate(R.layout.activity_dialog_eliminate, null);
        final Dialog dialog = new Dialog(this, R.style.FullDialog);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));
        dialog.getWindow().setBackgroundDrawable(null);
        TextView btnCancel = view.findViewById(R.id.grant_tab_input);
        TextView btnDetermine = view.findViewById(R.id.grant_tab_determine);
        btnCancel.setOnClickListener(v -> closeDialog(dialog, v));
        btnDetermine.setOnClickListener(v -> disconnectAllAndExit(dialog, v));
        dialog.show();
    }

    private static void closeDialog(Dialog dialog, View v) {
        dialog.cancel();
    }

    private void disconnectAllAndExit(Dialog dialog, View v) {
        // disconnectAll is sent while the session is still open; only then is this client's own
        // session closed and the screen finished.
        selbemex.disconnectAll();
        dialog.cancel();
        selbemex.disconnect();
        finish();
    }

    private void openSettings(View menuView) {
        // Opens the settings screen, then closes the meeting menu held in popupWindow.
        startActivity(new Intent(ZjMeetActivity.this, MeetSetActivity.class));
        popupWindow.dismiss();
    }

    private void dismissMenuOnClick(View menuView) {
        popupWindow.dismiss();
    }

    private void dismissMenuOnOutside(View menuView) {
        popupWindow.dismiss();
    }

    private void onLayoutMenuDismissed() {
        setWindowAlpha(1f);
    }

    private void shareToWeChat() {
        RTCManager.isIsShitongPlatform();
        WeChatShare.shareMeeting(0, shareAddress, null, getString(R.string.default_host_name), meetingInfo.getSipkey());
    }

    private void launchWeWorkShare(String urlAddress, String theme, String userName, String sipKey) {
        Intent intent = new Intent();
        // Targets a fixed external component with a plain-text ACTION_SEND, then wraps the intent
        // in a chooser with an empty title.
        final ComponentName componentName = new ComponentName("com.tencent.wework", "com.tencent.wework.launch.AppSchemeLaunchActivity");
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText(urlAddress, theme, userName, sipKey));
        intent = Intent.createChooser(intent, "");
        startActivity(intent);
    }

}
