/*
 * Bottom-sheet fragment that lists conference participants under four tabs (all, audio, raised
 * hands, waiting room) and offers host actions and invite menus. onCreateDialog inflates and binds
 * the views. onStart sizes the sheet and calls initFromActivity, which snapshots the conference
 * activity's participants and stages, builds the adapter and registers a listener. Listener events
 * update participantMap and call refreshParticipantList, which filters, counts and sorts on a
 * background pool and posts the finished list to the UI thread. Menus and confirm popups turn taps
 * into calls on the selbemex client.
 */
package com.pelrolin.JoinMeetModule;


import android.annotation.SuppressLint;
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import session.UserSession;

import aichat.JoinModuleBinder;

import app.meeting.ConferenceViewController;
import app.meeting.WeChatShare;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selbemex.R;
import com.selbemex.SELBEMEX;
import com.selbemex.entities.Call;
import com.selbemex.entities.ConferenceStatus;
import com.selbemex.entities.Participant;
import com.selbemex.entities.Stage;
import com.selbemex.webrtc.RTCManager;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.cloudconference_contact.contacts_cloud_meet.ContactsChooseCloudActivity;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.ContactsChooseActivity;
import com.pelrolin.parser.MeetingInfo;
import com.pelrolin.parser.Parser;

import com.pelrolin.fragment.schedule.enterprise_schedule.CommonPopWindow;

import app.ui.ParticipantAdapter2;

import app.net.DisplayUtils;
import app.net.LocalHttpClient;
import app.net.LogUtils;
import app.net.PriorityRunnable;
import app.net.StringCodec;
import app.net.ThreadPools;

import app.widget.InputDialog;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public  class ParticipantSheet extends BottomSheetDialogFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, ParticipantAdapter2.ParticipantListener, CommonPopWindow.ViewClickListener, CommonPopWindow.PopDissmiss {



    private View rootView;// 根布局
    private View contentView;
    private FrameLayout popupContainer;
    private BottomSheetDialog bottomSheetDialog=null;
    private ImageView     closeButton;  //  关闭按钮
    private RelativeLayout searchBar;  //  搜索按钮
    private TextView allTabText;  //  全部选项卡
    private TextView audioTabText;  //  语音选项卡
    private TextView handsTabText;  //  举手选项卡
    private TextView waitingTabText;  //  等候室选项卡
    private TextView menuButton ;//邀请、取消、其他
    private TextView muteAllButton;  //  全体禁音

    private TextView lockButton;  //  锁定按钮
    private TextView endButton;  //  结束

    private TextView clearHandsButton;  //  清除手部
    private TextView moreButton;  //  更多选项
    private TextView clearWaitingButton;  //  清空等待室
    private TextView admitWaitingButton;  //  允许所有等待者

    private TextView hostPinButton;  //  主持人PIN码按钮

    /**
     * Applied to the sheet's view in onStart through setSystemUiVisibility.
     */
    private int systemUiFlags=4356;  //  系统UI标志

    /**
     * participantCount is the map size minus entries whose display name starts with the robot
     * prefix, before any tab or keyword filter; the other three counts include only participants
     * that pass the current tab's skip checks.
     */
    private int participantCount;  //  当前与会者人数
    private int audioCount;  //  语音与会者人数
    private int handRaiseCount;//举手人数
    private int waitingCount;//等候室人数

    private ListView        participantList;  //  与会者列表
    //与会者adapter
    private ParticipantAdapter2 searchAdapter;  //  搜索适配器
    private ParticipantAdapter2 participantAdapter;  //  与会者适配器
    private ParticipantSearchDialog searchDialog;

    private LinearLayout hostControls;  //  主持人控制面板
    private View emptyStateView;  //  空状态视图
    private View alertStateView;//禁言状态
    private View handsStateView;//举手状态
    private View waitingStateView;//等待状态

    private RelativeLayout waitingPanel;
    // 全部1，语音2，举手3，等候室4
    private final int tabAll=1;
    private final int tabAudio=2;
    private final int tabHands=3;
    private final int tabWaiting=4;
    private int currentTab=1;

    /**
     * Matched with contains against lower-cased overlay text; an empty keyword matches every name,
     * since every string contains the empty string.
     */
    private String filterKeyword = "";
    private final int requestDefault = 10000;
    /**
     * requestWeworkInvite and requestPlatformInvite go to loadMeetingInfoAndInvite to pick the
     * share path; the contact pickers use their own request codes 300 and 0.
     */
    private final int requestWeworkInvite = 10001; //企业微信邀请
    private final int requestPlatformInvite = 10002;
    /**
     * openType is read from the "type" argument in initFromActivity to choose the first tab.
     * tabIndex records the tapped tab as 0 all, 1 waiting, 2 hands, 3 audio.
     */
    private int openType=0;
    private int tabIndex=0;
    /**
     * Package-private so HostPinCallback can reach the activity and client; hostActivity is set in
     * onCreateDialog and the client in initFromActivity.
     */
    Activity hostActivity;
    SELBEMEX selbemexClient;
    ConferenceViewController conferenceView;
    ZJConferenceActivity.MeetingUpdateListener conferenceListener;
    private Call currentCall;
    private String selfUuid;
    private String spotlightUuid = "";
    /**
     * participantMap holds every participant by uuid and is written by listener callbacks while
     * the background rebuild iterates it, so it is a concurrent map. displayParticipants is the
     * list object handed to the adapter and is refilled in place on the UI thread at the end of
     * each rebuild.
     */
    private ConcurrentHashMap<String, Participant> participantMap;
    private List<Participant> displayParticipants;
    private List<Stage> stages;



    /**
     * Created lazily by showHostPinDialog and reused; HostPinCallback reads its input and
     * dismisses it.
     */
    InputDialog pinDialog;

    /**
     * Cleared when search opens and on each stats reset; getChildView replaces it with a new list
     * bound to searchAdapter.
     */
    private List<Participant> searchResults = new ArrayList<>();  //  搜索结果列表
    private String searchInput="";  //  搜索输入
    /**
     * Only builds the listener here. It is registered in initFromActivity and cleared in
     * onDestroy, and its callbacks use participantMap, which initFromActivity creates.
     */
    public ParticipantSheet() {
        /*
         * displayParticipants   list shown in the current tab
         * participantMap        all participants
         */
        conferenceListener = new ZJConferenceActivity.MeetingUpdateListener() {
          @Override
          public void onAddParticipant(Participant participant) {
              // Adds only unseen uuids, so an existing entry is not replaced here;
              // onUpdateParticipant is the path that overwrites.
              if (!participantMap.containsKey(participant.getUuid())) {
                  participantMap.put(participant.getUuid(), participant);
              }
              refreshParticipantList();
          }
          @Override
          public void onConferenceUpdate(ConferenceStatus status) {
              // Writes the shared static flags on ZJConferenceActivity, which the mute-all and
              // lock buttons read to decide which way to toggle.
              ZJConferenceActivity.guestsMuted = status.isGuests_muted();
              ZJConferenceActivity.conferenceLocked = status.isLocked();
              updateConferenceLockLabels();
          }
          @Override
          public void onRemoveParticipant(String uuid) {
              // Removal, stage and update events also call resetParticipantStats, so an open
              // search dialog receives the current map.
              participantMap.remove(uuid);
              refreshParticipantList();
              resetParticipantStats();
          }
          @Override
          public void onRoleUpdate(String role) {
              LogUtils.debug("role----role: "+role);
              // Adapter waiting-room mode turns on only when the role string equals "HOST";
              // updateRoleUi then reapplies host-only visibility and rebuilds the list.
              if (participantAdapter != null)
                  participantAdapter.setWaitingRoomMode("HOST".equals(role));
              updateRoleUi();
          }
          @Override
          public void onStageVoice(List<Stage> list) {
              // The stage list is replaced as a whole and handed to the adapter on the next
              // rebuild.
              ParticipantSheet.this.stages = list;
              refreshParticipantList();
              resetParticipantStats();
          }
          @Override
          public void onUpdateParticipant(Participant participant) {
              participantMap.put(participant.getUuid(), participant);
              refreshParticipantList();
              resetParticipantStats();
          }
      } ;
    }

    /**
     * Sets the host activity window's alpha; showMoreMenu uses 0.9 while its popup is open and its
     * dismiss listener restores 1.
     */
    public void setWindowDimAlpha(float alpha) {
        WindowManager.LayoutParams params = hostActivity.getWindow().getAttributes();
        params.alpha = alpha;
        hostActivity.getWindow().setAttributes(params);
    }

    /**
     * Builds a lower-case, toneless pinyin key. Each character in the CJK range is replaced by its
     * first reading, an uppercase ASCII letter is appended and then the whole string so far is
     * lower-cased, and anything else is copied. For example "Li王" becomes "l", then "li", then
     * "liwang". If a lookup throws, the error is logged and the string built so far is returned.
     */
    public String toPinyin(String word) {

        // Lower case, no tone marks, and ü written as v, per pinyin4j's output format options.
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);

        //处理下ab空格
        char[] input = word.trim().toCharArray();

        String str = "";
        try {
            for (char curchar : input) {
                //匹配中文
                if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(curchar, defaultFormat);
                    //多音字默认取第一个
                    str += pinyin[0];
                } else if (curchar > 64 && curchar < 91) {
                    //英文大写转小写
                    str += java.lang.Character.toString(curchar);
                    str=str.toLowerCase();
                } else {
                    str += java.lang.Character.toString(curchar);
                }

            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return str;
    }

    public static boolean isAllChinese(String str) {
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (!('\u4e00' <= ch && ch < '\u9fa5')) {
                return false;
            }
        }
        return true;
    }
    /**
     * With a null name the text has only the entry line and password. Otherwise a name longer than
     * nine characters is cut to its first eight plus "...", so a nine-character name is kept and
     * "Quarterly review" becomes "Quarterl...", followed by the entry id, password, invite string
     * and the link.
     */
    public String buildInviteText(String wworkUrl, String meetingName, String participantId, String password) {
        String desc;
        // Check if the meeting name is null
        if (meetingName == null) {
            desc = this.getString(R.string.entry) + "：" + this.getString(R.string.wwork_cloud_meet_content)
                    + "\n" + this.getString(R.string.password) + "： " + password;
        } else {
            int length = meetingName.length();
            if (length > 9) {
                meetingName = meetingName.substring(0, 8) + "...";
            }

            desc = this.getString(R.string.wwork_title) + "："
                    + meetingName + " \n"
                    + this.getString(R.string.entry) + "："
                    + participantId + " \n" + this.getString(R.string.password) + "：" + password + " \n"
                    + this.getString(R.string.invite_string)
                    + wworkUrl;
        }
        return desc;
    }

    /**
     * Sends a plain-text SEND intent aimed at one fixed launch activity of the share app through
     * its ComponentName, wrapped in a chooser with an empty title.
     */
    private void sendWeworkInvite(String wworkUrl, String meetingName, String participantId, String password) {
        String desc = this.buildInviteText(wworkUrl, meetingName, participantId, password);
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.wework",
                "com.tencent.wework.launch.AppSchemeLaunchActivity");
        intent.setComponent(cmp);
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, desc);
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Does nothing when no share URL is known. Otherwise opens the SMS composer with no recipient
     * and a body of the share text, the URL and an app_name query parameter holding the encoded
     * app name.
     */
    private void sendSmsInvite() {
        if (TextUtils.isEmpty(ZJConferenceActivity.shareUrl)) {
            return;
        }
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", this.getString(R.string.share_content) + ZJConferenceActivity.shareUrl + "?app_name=" + StringCodec.encode(getString(R.string.app_name)));
        startActivity(intent);
    }
    /**
     * A null or empty apiServer falls back to the API server stored in the activity's prefs. The
     * request goes to getmeetinginfo with the conference number as addr and ver fixed at 2.
     */
    private void loadMeetingInfoAndInvite(String conferenceNumber, String apiServer, int requestCode) {
        // build URL
        String baseApi = (apiServer == null || "".equals(apiServer))
                ? ((ZJConferenceActivity) this.hostActivity).prefs.getApiServer()
                : apiServer;
        String url = String.format("https://" + baseApi + "/api/getmeetinginfo?addr=%s&ver=%d", conferenceNumber, 2);
        LogUtils.info("dyxloadInfoAndCall");
        // fire HTTP GET
        LocalHttpClient.getInstance().get(url, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // The reply can arrive after the sheet is detached, where getString would fail, so
                // the result is dropped.
                if (!ParticipantSheet.this.isAdded()) {
                    return;
                }
                // parse meeting info
                MeetingInfo meetingInfo = new MeetingInfo();
                // Parsed with a fixed status of 200. requestCode then picks one of two share
                // paths, and any other value does nothing. onError shows the error message to the user.
                Parser.parseMeetingInfo(response, 200, meetingInfo);
                // WeChat share
                if (requestCode == requestPlatformInvite) {
                    // The share call receives the share URL, the parsed meeting name, a fixed
                    // content string and the call's channel.
                    String name = ZJConferenceActivity.shareUrl;

                    WeChatShare.shareMeeting(
                            0,
                            name,
                            meetingInfo.getName(),
                            ParticipantSheet.this.getString(R.string.wwork_cloud_meet_content),
                            ParticipantSheet.this.currentCall.getChannel()
                    );

                    // WeWork invite
                } else if (requestCode == requestWeworkInvite) {
                    ParticipantSheet.this.sendWeworkInvite(
                            ZJConferenceActivity.shareUrl,
                            meetingInfo.getName(),
                            ParticipantSheet.this.getString(R.string.wwork_cloud_meet_content),
                            ParticipantSheet.this.currentCall.getChannel()
                    );
                }
            }
            @Override
            public void onError(String errorMessage) {
                // The toast is posted to the UI thread because the callback thread is not known
                // here.
                hostActivity.runOnUiThread(() -> showToast(errorMessage));
            }
        });
    }
    private void onCancelMenuClick(View v) {
        moreMenuWindow.dismiss();
    }
    /**
     * Opens a separate ParticipantSearchDialog with the client; while the field holds it,
     * resetParticipantStats pushes participantMap into it. The view argument is not read.
     */
    private void onSearchClick(View view) {
        searchResults.clear();
        searchDialog = new ParticipantSearchDialog();
        searchDialog.setSelbemex(selbemexClient);
        searchDialog.show(getFragmentManager(), "SearchDialogFragment");
    }
    /**
     * Closes the menu, copies the static share URL to the clipboard and confirms with a toast.
     */
    private void onCopyMeetingLinkClick(View v) {
        moreMenuWindow.dismiss();
        ClipboardManager clipboard = (ClipboardManager) hostActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(ZJConferenceActivity.shareUrl);
        showToast(getString(R.string.meeting_join_link_copied_to_system_rtmp210));
    }
    private void onSmsInviteClick(View v) {
        moreMenuWindow.dismiss();
        sendSmsInvite();
    }
    private void onPlatformInviteClick(View v) {
        moreMenuWindow.dismiss();
        inviteViaPlatform();
    }
    /**
     * The toast only warns that the share app is missing; the meeting info is still requested and
     * the share attempted.
     */
    private void inviteViaPlatform() {
        if (!WeChatShare.isWeChatInstalled()) {
            ZJConferenceActivity.getInstance().showToast(getString(R.string.wechat_is_uninstall));
        }
        Call call = ((ZJConferenceActivity) this.hostActivity).call;
        loadMeetingInfoAndInvite(call.getChannel(), call.getApiServer(), requestPlatformInvite);
    }
    private void onShareWeworkClick(View v) {
        moreMenuWindow.dismiss();
        inviteViaWework();
    }
    private void inviteViaWework() {
        Call call = ((ZJConferenceActivity) this.hostActivity).call;
        loadMeetingInfoAndInvite(call.getChannel(), call.getApiServer(), requestWeworkInvite);
    }
    /**
     * Both pickers receive an empty list of already-used identifiers. When
     * RTCManager.isIsShitongPlatform() is true and the activity's platForm flag is false, the
     * enterprise picker opens with request code 300; otherwise the cloud picker opens with code 0
     * and also gets the channel. onActivityResult treats both alike.
     */
    private void onContactsInviteClick(View v) {
        List<String> usedIdentifiers = new ArrayList<>();
        moreMenuWindow.dismiss();
        Intent intent = null;
        if (RTCManager.isIsShitongPlatform() && !ZJConferenceActivity.getInstance().platForm) {
            intent = new Intent(hostActivity, ContactsChooseActivity.class);
            intent.putExtra("orientation", false);
            Bundle        bundle = new Bundle();
            bundle.putSerializable("list", (Serializable) usedIdentifiers);
            intent.putExtra("data", bundle);

            startActivityForResult(intent, 300);
        } else {
            intent = new Intent(hostActivity, ContactsChooseCloudActivity.class);
            intent.putExtra("orientation", false);
            intent.putExtra("chanel", currentCall.getChannel());
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", (Serializable) usedIdentifiers);
            intent.putExtra("data", bundle);

            startActivityForResult(intent, 0);
        }
    }

    // 自己在最前，其后依次为等候室、主持人、其他与会者
    private void sortParticipantsByRole(List<Participant> list) {
        // The final order is self, then waiting-room entries, then chairs, then everyone else.
        // Self's uuid is checked
        // first, so self lands in the self slot even while in the waiting room. The whole list is
        // copied into the groups before the list passed in is cleared and refilled.
        List<Participant> sorted = new ArrayList<>();
        List<Participant> chairs = new ArrayList<>();
        List<Participant> guests = new ArrayList<>();
        List<Participant> waiting = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUuid().equals(selfUuid)) {
                sorted.add(0, list.get(i));
            } else if ("chair".equals(list.get(i).getRole()) && !"waiting_room".equals(list.get(i).getService_type())) {
                chairs.add(list.get(i));
            } else if (!"waiting_room".equals(list.get(i).getService_type())) {
                guests.add(list.get(i));
            } else if ("waiting_room".equals(list.get(i).getService_type())) {
                waiting.add(list.get(i));
            }
        }
        // sortByNameGroups returns early when the fragment is detached, in which case each group
        // keeps its insertion order.
        sortByNameGroups(chairs);
        sortByNameGroups(guests);
        sortByNameGroups(waiting);
        sorted.addAll(waiting);
        sorted.addAll(chairs);
        sorted.addAll(guests);
        list.clear();
        list.addAll(sorted);
    }

    // 按名称首字符分组排序：数字、字母、中文、其他
    private void sortByNameGroups(List<Participant> list) {
        // This runs on the background pool; getString below needs an attached fragment, so a
        // detached sheet leaves the group unsorted.
        if (!isAdded()) {
            return;
        }
        List<Participant> digits = new ArrayList<>();
        List<Participant> letters = new ArrayList<>();
        List<Participant> chinese = new ArrayList<>();
        List<Participant> others = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // A blank name is replaced on the Participant object itself, so the no-name label also
            // shows in the list and later comparisons have a first character to read.
            if (TextUtils.isEmpty(list.get(i).getOverlay_text())) {
                list.get(i).setOverlay_text(getString(R.string.no_name_user));
            }
            char firstChar;
            if (list.get(i).getOverlay_text().length() > 0) {
                firstChar = list.get(i).getOverlay_text().charAt(0);
            } else {
                firstChar = ' ';
            }
            if (Character.isDigit(firstChar)) {
                digits.add(list.get(i));
            } else if (Character.isLetter(firstChar) && !isAllChinese(String.valueOf(firstChar))) {
                letters.add(list.get(i));
            } else if (isAllChinese(String.valueOf(firstChar))) {
                chinese.add(list.get(i));
            } else {
                others.add(list.get(i));
            }
        }
        // Digits sort by char code, so "2x" comes before "9y"; the others group keeps its arrival
        // order.
        selectionSortByFirstChar(digits);
        bubbleSortByFirstChar(letters);
        bubbleSortPinyin(chinese);
        list.clear();
        list.addAll(digits);
        list.addAll(letters);
        list.addAll(chinese);
        list.addAll(others);
    }

     /**
      * Compares each position with every later one and swaps when the earlier first character is
      * larger, so after pass i the smallest remaining character sits at i. Sorts in place and
      * returns the same list; names with equal first characters can change relative order, e.g.
      * [c, b1, b2, a] ends as [a, b2, b1, c].
      */
     private List<Participant> selectionSortByFirstChar(List<Participant> list) {
         for (int i = 0; i < list.size(); i++) {
             for (int j = i + 1; j < list.size(); j++) {
                 if(list.get(i).getOverlay_text().charAt(0) > list.get(j).getOverlay_text().charAt(0)){
                     Participant temp = list.get(i);
                     list.set(i,list.get(j));
                     list.set(j,temp);
                 }
             }
         }
         return list;
     }
     /**
      * Swaps neighbours only on a strictly larger first character, so names sharing a first letter
      * keep their relative order. A list of zero or one element skips the loop because size minus
      * one is at most zero.
      */
     private List<Participant> bubbleSortByFirstChar(List<Participant> list){
        Participant temp;
         for (int i = 0; i < list.size()-1; i++) {
             //第二层循环，由于上一个循环可以让list的倒数第i+1个数归位,所以该次循环只用比较到list.size()-1-i
             for (int j = 0; j < list.size()-1-i; j++) {
                 if( list.get(j).getOverlay_text().charAt(0) > list.get(j+1).getOverlay_text().charAt(0)){
                     temp = list.get(j);
                     list.set(j,list.get(j+1));
                     list.set(j+1,temp);
                 }
             }
         }
         return list;
     }
     /**
      * Same bubble pass as bubbleSortByFirstChar, but the key is the first letter of the pinyin of
      * each name's first character, recomputed for every comparison. For 王 ("wang") and 李 ("li"),
      * 'w' is greater than 'l', so they swap and 李 goes first; names with the same initial keep
      * their order.
      */
     private List<Participant> bubbleSortPinyin(List<Participant> list){
        //第一层循环，比较的轮数
         for (int i = 0; i < list.size()-1; i++) {
             //第二层循环，由于上一个循环可以让list的倒数第i+1个数归位,所以该次循环只用比较到list.size()-1-i
             for (int j = 0; j < list.size()-1-i; j++) {
                 //让未归位的首个数与下一个数比较，如果首个数比下一个数大，交换两者位置
                 //每次都让大的数往后排，经过最后一次循环比较，未归位的最大数就被放到了倒数第i+1个
                 String firstPinyin = toPinyin(String.valueOf(list.get(j).getOverlay_text().charAt(0)));
                 String secondPinyin = toPinyin(String.valueOf(list.get(j+1).getOverlay_text().charAt(0)));
                 if( firstPinyin.charAt(0) > secondPinyin.charAt(0)){
                     Participant temp = list.get(j);
                     list.set(j,list.get(j+1));
                     list.set(j+1,temp);
                 }
             }
         }
         return list;
     }

    /**
     * Kept in a field so the invite handlers and the background tap can dismiss it; each
     * showMoreMenu call replaces it.
     */
    PopupWindow moreMenuWindow;

    /**
     * Cancel handler for showActionConfirm popups; the view argument is not read.
     */
    private static void dismissOnCancel(PopupWindow popupWindow,View view) {
        popupWindow.dismiss();
    }

    private void onRenameClicked(PopupWindow popupWindow,Participant participant,View view) {
        popupWindow.dismiss();
        showRenameDialog(participant);
    }

    /**
     * "remove" disconnects one participant; "end" disconnects everyone, shows a toast and then has
     * the activity disconnect itself. Any other action only closes the popup.
     */
    private void onConfirmRemoveOrEnd(String action,Participant participant,PopupWindow popupWindow,View view) {
        if ("remove".equals(action)) {
            selbemexClient.disconnectParticipant(participant.getUuid());
        } else if ("end".equals(action)) {
            selbemexClient.disconnectAll();
            showToast(getString(R.string.call_end_msg));
            ((ZJConferenceActivity) hostActivity).disconnect();
        }
        popupWindow.dismiss();
    }

    private static void dismissOnCancelDialog(PopupWindow popupWindow,View view) {
        popupWindow.dismiss();
    }

    /**
     * Codes come from showActionConfirm callers: 0 disconnects the target (single waiting-room
     * reject), 1 unlocks the target, 2 calls allowComeIn(false) for the clear-waiting-room button,
     * 3 calls allowComeIn(true) for admit all. Other codes only close the popup.
     */
    private void onBatchActionSelected(int action,String target,PopupWindow popupWindow,View view) {
        switch (action) {
            case 0: selbemexClient.disconnectParticipant(target); break;
            case 1: selbemexClient.unlockParticipant(target); break;
            case 2: selbemexClient.allowComeIn(false); break;
            case 3: selbemexClient.allowComeIn(true); break;
        }
        popupWindow.dismiss();
    }

    /**
     * Reads the static flags, so the labels follow the last onConferenceUpdate or the state at
     * init; selected marks the active toggle.
     */
    private void updateConferenceLockLabels() {
        this.muteAllButton.setText((ZJConferenceActivity.guestsMuted ? R.string.participants_mute_all_cancel : R.string.participants_mute_all));
        this.muteAllButton.setSelected(ZJConferenceActivity.guestsMuted);
        this.lockButton.setText(ZJConferenceActivity.conferenceLocked ? R.string.participants_lock_conference_cancel : R.string.participants_lock_conference);
        this.lockButton.setSelected(ZJConferenceActivity.conferenceLocked);
    }

    /**
     * Returns at once until initFromActivity creates the adapter. The work runs on a CPU pool
     * thread under a class-wide lock so two rebuilds never interleave: count, filter the map for
     * the current tab into a fresh list, sort it, then post to the UI thread to copy it into the
     * adapter's list and update counts and host controls. Tab state views are posted first, so
     * they can change before the list does.
     */
    private void refreshParticipantList() {
       if(this.participantAdapter==null)return;
        ThreadPools.executeCpu(new PriorityRunnable(0) {
            @Override
            public void run() {
                super.run();
                synchronized (ParticipantSheet.class) {
                    if (displayParticipants == null) return;
                    // Built here and copied into the adapter's list on the UI thread.
                    final List<Participant> displayParticipants = new ArrayList<>();
                    // Example: six entries, one whose display name starts with the robot prefix,
                    // give an all-tab count of 5, whatever the tab or keyword.
                    ParticipantSheet.this.participantCount = ParticipantSheet.this.participantMap.size();

                    for(String item:participantMap.keySet()){
                        Participant participant= participantMap.get(item);
                        if(participant !=null){
                            String displayName = participant.getDisplay_name();
                            if(!TextUtils.isEmpty(displayName)){
                                if(displayName.startsWith("_Cloud_robot_")){
                                    ParticipantSheet.this.participantCount--;
                                }
                            }
                        }
                    }
                    // These counts restart from zero on every pass and include only participants
                    // that survive the tab's skip checks.
                    ParticipantSheet.this.audioCount = 0;
                    ParticipantSheet.this.handRaiseCount = 0;
                    ParticipantSheet.this.waitingCount = 0;

                    // mode stays 0 for the all and audio tabs and becomes 1 for hands and waiting;
                    // it is passed to the adapter's setMode.
                    int mode = 0;
                    switch (currentTab) {
                        case 1:
                            // The all tab switches its state views through the activity; the other
                            // tabs post theirs through a view.
                            getActivity().runOnUiThread(() -> showEmptyState());
                            // Skipped, and not counted: null entries (a key removed between keySet
                            // and get), robots by display name, waiting-room entries when not
                            // host, and names not containing the keyword.
                            for(String item:participantMap.keySet()){
                               Participant participant= participantMap.get(item);
                               // A key removed between keySet and get yields null here and is
                               // skipped.
                               if(participant == null){
                                   continue;
                               } else if(participant.getDisplay_name() != null && participant.getDisplay_name().startsWith("_Cloud_robot_")){
                                    continue;
                               } else if (!currentCall.isHost() && "waiting_room".equals(participant.getService_type())) {
                                    continue;
                               } else if(!participant.getOverlay_text().toLowerCase(Locale.getDefault()).contains(filterKeyword)) {
                                    continue;
                               }
                                // A participant counts for audio when the server mute flag is
                                // "YES" or local audio is 1, outside the waiting room; a hand
                                // counts only for a muted non-chair with hand_time above zero.
                                if (("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1)  && !"waiting_room".equals(participant.getService_type())) {
                                    audioCount++;
                                }
                                if(participant.getHand_time()>0 && !"chair".equals(participant.getRole()) && "YES".equals(participant.getIs_muted())){
                                     handRaiseCount++;
                                }
                                if ("waiting_room".equals(participant.getService_type())) {
                                    waitingCount++;
                                }
                                // Self is held back and prepended after the loop if its name
                                // matches the keyword. Chairs are prepended, but
                                // sortParticipantsByRole later reorders the whole list.
                                if(!item.equals(selfUuid)){
                                    if ("chair".equals(participant.getRole())) {
                                        displayParticipants.add(0, participantMap.get(item));
                                    } else
                                        displayParticipants.add(participantMap.get(item));
                                }
                           }
                            if(participantMap.get(selfUuid) != null && participantMap.get(selfUuid).getOverlay_text().toLowerCase(Locale.getDefault()).contains(filterKeyword)) {
                                displayParticipants.add(0, participantMap.get(selfUuid));
                            }
                            break;
                        // The audio tab lists muted participants, self included. Here robots are
                        // matched by overlay text, and waiting-room entries are counted then
                        // skipped before the audio and hand checks.
                        case 2:// audio
                            emptyStateView.post(new Runnable() {
                                @Override
                                public void run() {
                                    alertStateView.setVisibility(View.VISIBLE);
                                    handsStateView.setVisibility(View.GONE);
                                    emptyStateView.setVisibility(View.GONE);
                                    waitingStateView.setVisibility(View.GONE);
                                    waitingPanel.setVisibility(View.GONE);
                                }
                            });
                            for(String item:participantMap.keySet()){
                                Participant participant= participantMap.get(item);
                                if(participant == null){
                                    continue;
                                } else if(participant.getOverlay_text().startsWith("_Cloud_robot_")){
                                    continue;
                                }else if (!currentCall.isHost() && "waiting_room".equals(participant.getService_type())) {
                                    continue;
                                } else if(!participant.getOverlay_text().toLowerCase(Locale.getDefault()).contains(filterKeyword)){
                                    continue;
                                }
                                if ("waiting_room".equals(participant.getService_type())) {
                                    waitingCount++;
                                    continue;
                                }
                                if (("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1) && !"waiting_room".equals(participant.getService_type())) {
                                    audioCount++;
                                }
                                if(participant.getHand_time()>0 && !"chair".equals(participant.getRole()) && "YES".equals(participant.getIs_muted())){
                                    handRaiseCount++;
                                }
                                // 只添加被禁言的用户
                                if ("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1) {
                                    if ("chair".equals(participant.getRole())) {
                                        displayParticipants.add(0, participantMap.get(item));
                                    } else
                                        displayParticipants.add(participantMap.get(item));
                                }
                            }
                            break;
                        // The hands tab lists muted non-chairs with hand_time above zero,
                        // excluding self in the loop; self is appended afterwards when its
                        // hand_time is above zero, whether muted or not.
                        case 3://hands
                            alertStateView.post(new Runnable() {
                                @Override
                                public void run() {
                                    alertStateView.setVisibility(View.GONE);
                                    handsStateView.setVisibility(View.VISIBLE);
                                    emptyStateView.setVisibility(View.GONE);
                                    waitingStateView.setVisibility(View.GONE);
                                    waitingPanel.setVisibility(View.GONE);
                                }
                            });
                            for(String item:participantMap.keySet()){
                                Participant participant= participantMap.get(item);
                                if(participant == null){
                                    continue;
                                } else if(participant.getOverlay_text().startsWith("_Cloud_robot_")){
                                    continue;
                                }else if (!currentCall.isHost() && "waiting_room".equals(participant.getService_type())) {
                                    continue;
                                } else if(!participant.getOverlay_text().toLowerCase(Locale.getDefault()).contains(filterKeyword)){
                                    continue;
                                }
                                if ("waiting_room".equals(participant.getService_type())) {
                                    waitingCount++;
                                    continue;
                                }
                                if (("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1) && !"waiting_room".equals(participant.getService_type())) {
                                    audioCount++;
                                }
                                if(participant.getHand_time()>0 && !"chair".equals(participant.getRole()) && "YES".equals(participant.getIs_muted())){
                                    handRaiseCount++;
                                }
                                if(!item.equals(selfUuid)){
                                    if (participant.getHand_time()>0 && !"chair".equals(participant.getRole()) && "YES".equals(participantMap.get(item).getIs_muted())) {
                                        if(participant.getRole().equals("chair")) {
                                            displayParticipants.add(0, participantMap.get(item));
                                        } else {
                                            displayParticipants.add(participantMap.get(item));
                                        }
                                    }
                                }

                            }
                            if(participantMap.get(selfUuid) != null && participantMap.get(selfUuid).getOverlay_text().toLowerCase(Locale.getDefault()).contains(filterKeyword)) {
                                if (participantMap.get(selfUuid).getHand_time() > 0) {
                                    displayParticipants.add(participantMap.get(selfUuid));
                                }
                            }
                            mode = 1;
                            break;
                        // The waiting tab lists waiting-room entries other than self; unlike the
                        // audio and hands tabs it keeps counting all totals for those entries.
                        case 4://waiting
                            alertStateView.post(new Runnable() {
                                @Override
                                public void run() {
                                    alertStateView.setVisibility(View.GONE);
                                    handsStateView.setVisibility(View.GONE);
                                    emptyStateView.setVisibility(View.GONE);
                                    waitingStateView.setVisibility(View.VISIBLE);
                                    waitingPanel.setVisibility(View.VISIBLE);
                                }
                            });
                            for(String item:participantMap.keySet()){
                                Participant participant= participantMap.get(item);
                                if(participant == null){
                                    continue;
                                } else if(participant.getOverlay_text().startsWith("_Cloud_robot_")){
                                    continue;
                                }else if (!currentCall.isHost() && "waiting_room".equals(participant.getService_type())) {
                                    continue;
                                } else if(!participant.getOverlay_text().toLowerCase(Locale.getDefault()).contains(filterKeyword)){
                                    continue;
                                }
                                if(("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1 )&& !"waiting_room".equals(participant.getService_type())){
                                    audioCount++;
                                }
                                if(participant.getHand_time()>0 && !"chair".equals(participant.getRole())&&"YES".equals(participant.getIs_muted())){
                                    handRaiseCount++;
                                }
                                if ("waiting_room".equals(participant.getService_type())) {
                                    waitingCount++;
                                }
                                if(!item.equals(selfUuid)){
                                    if ("waiting_room".equals(participant.getService_type())) {
                                        displayParticipants.add(participantMap.get(item));
                                    }
                                }
                            }
                            mode = 1;
                            break;

                    }
                    // Sorting happens on this thread, so the UI only copies a finished list.
                    sortParticipantsByRole(displayParticipants);
                    final int adapterMode = mode;
                    waitingStateView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared and refilled rather than replaced so it stays the same list
                            // object the adapter was given.
                            ParticipantSheet.this.displayParticipants.clear();
                            ParticipantSheet.this.displayParticipants.addAll(displayParticipants);
                            participantAdapter.setParticipants(ParticipantSheet.this.displayParticipants);
                            participantAdapter.setMode(adapterMode);
                            participantAdapter.setStages(stages);
                            participantAdapter.notifyDataSetChanged();
                            updateTabCounts();
                            // When the waiting room has emptied, updateHostControls can move the
                            // waiting tab back to all and start one more rebuild.
                            updateHostControls();
                        }
                    });
                }
            }
        });
    }
    // Reset participant stats and refresh the search dialog
    private void resetParticipantStats() {
        // Callers run this right after queuing refreshParticipantList, which recounts the tab
        // counts, so they are not reset here. This also pushes the whole map to an open search
        // dialog.
        this.searchResults.clear();
        if (this.searchDialog != null) {
            searchDialog.setParticipants(participantMap);
        }
    }

    /**
     * Shows only the all-tab empty view and hides the audio, hands and waiting views and the
     * waiting control panel.
     */
    private void showEmptyState() {
        alertStateView.setVisibility(View.GONE);
        handsStateView.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.VISIBLE);
        waitingStateView.setVisibility(View.GONE);
        waitingPanel.setVisibility(View.GONE);
    }
    /**
     * Mute-all shows only for hosts. The waiting tab and its control area show only for a host
     * while the activity is alive and countWaitingRoom is above zero. If the waiting tab is open
     * when that area hides, the sheet falls back to the all tab and rebuilds; the next pass is on
     * tab 1, so the fallback does not repeat.
     */
    private void updateHostControls() {
        LogUtils.error("tab"+currentCall.isHost()+"是否是主持人馬");
        int visibility = currentCall.isHost()?View.VISIBLE:View.GONE;
        this.muteAllButton.setVisibility(visibility);
        this.waitingTabText.setVisibility((this.currentCall.isHost() && ZJConferenceActivity.isActivityAlive() && ZJConferenceActivity.getInstance().countWaitingRoom() > 0) ? View.VISIBLE : View.GONE);
        this.contentView.findViewById(R.id.rl_wait_content)
                .setVisibility((!this.currentCall.isHost() || !ZJConferenceActivity.isActivityAlive() || ZJConferenceActivity.getInstance().countWaitingRoom() <= 0) ? View.GONE : View.VISIBLE);
        if (this.currentTab == 4 && this.contentView.findViewById(R.id.rl_wait_content).getVisibility() == View.GONE) {
            this.currentTab = 1;
            refreshParticipantList();
        }
        this.updateHostPinVisibility();
    }
    /**
     * The PIN button is for non-hosts while the activity's remote service reports isPlaying; a
     * RemoteException leaves its visibility as it was.
     */
    private void updateHostPinVisibility() {
        try {
            if (ZJConferenceActivity.getInstance().remoteService.isPlaying() && !this.currentCall.isHost()) {
                hostPinButton.setVisibility(View.VISIBLE);
            } else {
                hostPinButton.setVisibility(View.GONE);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each label is the tab name followed by the count in parentheses, e.g. three raised hands
     * give the raise label plus "(3)". Skipped when detached because getString needs a context;
     * exceptions are printed, not thrown.
     */
    private void updateTabCounts() {
        try {
            if (isAdded()) {
                allTabText.setText(getString(R.string.all) + "(" + participantCount + ")");
                audioTabText.setText(getString(R.string.audios) + "(" + audioCount + ")");
                handsTabText.setText(String.format("%s%s", getString(R.string.raise) + "(", handRaiseCount + ")"));
                waitingTabText.setText(String.format("%s%s", getString(R.string.waito) + "(", waitingCount + ")"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lock and clear-hands stay hidden, end and more show for hosts only. A non-host is put back
     * on the all tab before the list is rebuilt and the host control bar is shown or hidden.
     */
    private void updateRoleUi() {
        this.lockButton.setVisibility(View.GONE);
        this.endButton.setVisibility(currentCall.isHost()?View.VISIBLE:View.GONE);
        this.moreButton.setVisibility(currentCall.isHost()?View.VISIBLE:View.GONE);
        updateHostControls();
        this.clearHandsButton.setVisibility(View.GONE);
        if(!currentCall.isHost()){
            allTabText.setSelected(true);
            audioTabText.setSelected(false);
            handsTabText.setSelected(false);
            currentTab = 1;
        }
        refreshParticipantList();
        this.hostControls.setVisibility(this.currentCall.isHost()?View.VISIBLE:View.GONE);
    }

    /**
     * Runs on every onStart. Listener, call, client and own uuid are read first so updateRoleUi
     * can use currentCall; on the first call its rebuild returns early because the adapter is
     * still null. The map and stages are then snapshotted from the activity's static collections,
     * a new adapter is bound to displayParticipants, and the first real rebuild runs.
     */
    private void initFromActivity() {
        ((ZJConferenceActivity) this.hostActivity).setMeetingUpdateListener(conferenceListener);
        currentCall = ((ZJConferenceActivity) this.hostActivity).call;
        selbemexClient = ((ZJConferenceActivity) this.hostActivity).selbemex;
        selfUuid = ((ZJConferenceActivity) this.hostActivity).currentUuid;
        updateRoleUi();
        if(((ZJConferenceActivity) this.hostActivity).handRaiseEnabled){
            // popupContainer follows the activity's handRaiseEnabled flag.
            popupContainer.setVisibility(View.VISIBLE);
        } else
            popupContainer.setVisibility(View.GONE);
        if(((ZJConferenceActivity) this.hostActivity).handRaiseEnabled && currentCall.isHost()){
            this.clearHandsButton.setVisibility(View.GONE);
        } else
            this.clearHandsButton.setVisibility(View.GONE);
        // Type 3 opens the hands tab; type 4 opens the waiting tab for hosts only, and non-hosts
        // get all; any other value or no arguments selects all. Only selection state and
        // currentTab change here, not tab colors or backgrounds.
        if (this.getArguments()!=null) {
            openType = this.getArguments().getInt("type");
            if (openType==3) {
                allTabText.setSelected(false);
                handsTabText.setSelected(true);
                audioTabText.setSelected(false);
                waitingTabText.setSelected(false);
                currentTab = 3;
            } else if(openType==4){
                if (currentCall.isHost()) {
                    allTabText.setSelected(false);
                    handsTabText.setSelected(false);
                    audioTabText.setSelected(false);
                    waitingTabText.setSelected(true);
                    currentTab = 4;
                } else
                    allTabText.setSelected(true);
            } else {
                allTabText.setSelected(true);
            }
        } else {
            allTabText.setSelected(true);

        }

        //data
        participantMap = new ConcurrentHashMap<>();
        participantMap.putAll(ZJConferenceActivity.participants);

        displayParticipants = new ArrayList<>();

        stages = new ArrayList<>();
        stages.addAll(ZJConferenceActivity.stages);

        //setData
        participantAdapter = new ParticipantAdapter2(hostActivity, selbemexClient, selfUuid,new JoinModuleBinder(this));
        participantAdapter.setWaitingRoomListener(new ParticipantAdapter2.WaitingRoomListener() {

            @Override
            public void admit(String uuid) {
                //同意接入
                selbemexClient.unlockParticipant(uuid);
            }

            @Override
            public void reject(String uuid) {

                // Rejecting one waiting-room entry asks for confirmation first and uses action 0,
                // which disconnects that uuid.
                showActionConfirm("移除等候室成员", "确定将" + participantMap.get(uuid).getOverlay_text() + "移出等候室", uuid, 0);

            }
        });

        participantAdapter.setParticipants(displayParticipants);
        participantAdapter.setStages(stages);
        participantList.setAdapter(participantAdapter);
        // Waiting-room mode starts on for hosts; onRoleUpdate later sets it from whether the role
        // equals "HOST".
        participantAdapter.setWaitingRoomMode(currentCall.isHost());
        refreshParticipantList();
        updateConferenceLockLabels();
    }

    /**
     * Must run after setContentView so lookups on contentView find the sheet's views. Every
     * control and the content view route taps to this fragment's onClick, and the list to
     * onItemClick. rootView is the activity's content root.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        closeButton = contentView.findViewById(R.id.bottom_sheet_title_left_iv);
        allTabText = contentView.findViewById(R.id.bottom_sheet_participant_item_all);
        audioTabText = contentView.findViewById(R.id.bottom_sheet_participant_item_audio);
        handsTabText = contentView.findViewById(R.id.bottom_sheet_participant_item_hands);
        menuButton  = contentView.findViewById(R.id.bottom_sheet_title_right_tv);
        muteAllButton = contentView.findViewById(R.id.bottom_sheet_control_mute_all);
        lockButton = contentView.findViewById(R.id.bottom_sheet_control_lock);
        endButton = contentView.findViewById(R.id.bottom_sheet_control_end_meeting);
        participantList = contentView.findViewById(R.id.bottom_sheet_participant_list);
        searchBar = contentView.findViewById(R.id.bottom_sheet_participant_search);
        clearHandsButton = contentView.findViewById(R.id.bottom_sheet_control_clear_hands);
        hostControls = contentView.findViewById(R.id.bottom_sheet_control_layout);
        moreButton = contentView.findViewById(R.id.bottom_sheet_control_more_options);
        emptyStateView = contentView.findViewById(R.id.bottom_sheet_no_participants);
        alertStateView = contentView.findViewById(R.id.bottom_sheet_mute_alert);
        handsStateView = contentView.findViewById(R.id.bottom_sheet_hands_alert);
        waitingStateView = contentView.findViewById(R.id.bottom_sheet_waitingroom_alert);
        popupContainer = contentView.findViewById(R.id.popup_container);
        waitingTabText = contentView.findViewById(R.id.bottom_sheet_participant_item_waitingroom);
        waitingPanel = contentView.findViewById(R.id.bottom_sheet_control_waitingroom);
        clearWaitingButton = contentView.findViewById(R.id.bottom_sheet_control_clear_waitingroom);
        admitWaitingButton = contentView.findViewById(R.id.bottom_sheet_allow_waitingroom);
        hostPinButton = contentView.findViewById(R.id.bottom_sheet_host_pin);


        contentView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        allTabText.setOnClickListener(this);
        audioTabText.setOnClickListener(this);
        handsTabText.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        muteAllButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
        searchBar.setOnClickListener(this);
        clearHandsButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        waitingTabText.setOnClickListener(this);
        clearWaitingButton.setOnClickListener(this);
        admitWaitingButton.setOnClickListener(this);
        hostPinButton.setOnClickListener(this);
        participantList.setOnItemClickListener(this);



        rootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
    }
    /**
     * Dispatches by view id. Each tab branch returns early when that tab is already current, so
     * re-tapping does not rebuild; otherwise it restyles all four tabs, sets currentTab and
     * rebuilds.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bottom_sheet_title_left_iv){
            if(bottomSheetDialog!=null) {
                bottomSheetDialog.dismiss();
            }
        } else if(v.getId() == R.id.bottom_sheet_participant_item_all){
            if(currentTab==tabAll)return;
            tabIndex = 0;
            allTabText.setTextColor(getResources().getColor(R.color.yellow_deal_color));
            waitingTabText.setTextColor(getResources().getColor(R.color.white));
            handsTabText.setTextColor(getResources().getColor(R.color.white));
            audioTabText.setTextColor(getResources().getColor(R.color.white));
            allTabText.setBackground(getResources().getDrawable(R.drawable.ic_participant_item_right_selected));
            waitingTabText.setBackground(getResources().getDrawable(R.drawable.ic_participant_item_left_unselect));
            handsTabText.setBackground(getResources().getDrawable(R.drawable.ic_participant_item_left_unselect));
            audioTabText.setBackground(getResources().getDrawable(R.drawable.ic_participant_item_unselected));
            allTabText.setSelected(true);
            audioTabText.setSelected(false);
            handsTabText.setSelected(false);
            waitingTabText.setSelected(false);
            currentTab = tabAll;
            refreshParticipantList();
        } else if(v.getId() == R.id.bottom_sheet_participant_item_audio){
            if(currentTab==tabAudio)return;
            tabIndex = 3;
            allTabText.setTextColor(getResources().getColor(R.color.white));
            waitingTabText.setTextColor(getResources().getColor(R.color.white));
            handsTabText.setTextColor(getResources().getColor(R.color.white));
            audioTabText.setTextColor(getResources().getColor(R.color.yellow_deal_color));
            allTabText.setBackground(getResources().getDrawable(R.drawable.ic_participant_item_right_unselected));
            waitingTabText.setBackground(getResources().getDrawable(R.drawable.ic_participant_item_left_unselect));
            handsTabText.setBackground(getResources().getDrawable(R.drawable.ic_participant_item_left_unselect));
            audioTabText.setBackground(getResources().getDrawable(R.drawable.ic_participant_item_selected));
            allTabText.setSelected(false);
            audioTabText.setSelected(true);
            handsTabText.setSelected(false);
            waitingTabText.setSelected(false);
            currentTab = tabAudio;
            refreshParticipantList();
        } else if(v.getId() == R.id.bottom_sheet_participant_item_hands){
            if(currentTab==tabHands)return;
            tabIndex = 2;
            allTabText.setTextColor(getResources().getColor(R.color.white));
            waitingTabText.setTextColor(getResources().getColor(R.color.white));
            handsTabText.setTextColor(getResources().getColor(R.color.yellow_deal_color));
            audioTabText.setTextColor(getResources().getColor(R.color.white));
            allTabText.setBackground(getResources().getDrawable(R.drawable.ic_participant_item_right_unselected));
            waitingTabText.setBackground(getResources().getDrawable(R.drawable.ic_participant_item_left_unselect));
            handsTabText.setBackground(getResources().getDrawable(R.drawable.ic_participant_item_middle_selected));
            audioTabText.setBackground(getResources().getDrawable(R.drawable.ic_participant_item_unselected));
            allTabText.setSelected(false);
            handsTabText.setSelected(true);
            audioTabText.setSelected(false);
            waitingTabText.setSelected(false);

            currentTab = tabHands;
            refreshParticipantList();

        } else if(v.getId() == R.id.bottom_sheet_participant_search){
            onSearchClick(rootView);
        } else if(v.getId() == R.id.bottom_sheet_participant_cancel){

        } else if(v.getId() == R.id.bottom_sheet_title_right_tv){

            showMoreMenu();
        } else if(v.getId() == R.id.bottom_sheet_control_mute_all){

            // When guests are muted, hands are cleared before everyone is unmuted; the button
            // label is not changed here and follows the next onConferenceUpdate.
            if (ZJConferenceActivity.guestsMuted) {
                selbemexClient.clearAllHand();
            }
            selbemexClient.setMuteAllGuests(!ZJConferenceActivity.guestsMuted);
        } else if(v.getId() == R.id.bottom_sheet_control_lock){
            // Toggles against the static flag; the label changes when the conference update
            // arrives.
            selbemexClient.setConferenceLock(!ZJConferenceActivity.conferenceLocked);
        } else if(v.getId() == R.id.bottom_sheet_control_end_meeting){

            // Ending uses the same confirm popup as removal, with a null participant.
            showRemoveOrEndConfirm("end",null);
        } else if(v.getId() == R.id.bottom_sheet_control_clear_hands){
            selbemexClient.clearAllHand();
        } else if(v.getId() == R.id.bottom_sheet_control_more_options){
            showConferenceMenu();
        }else if(v.getId() == R.id.bottom_sheet_participant_item_waitingroom){

            //添加等候室功能
            if(currentTab==tabWaiting)return;

            tabIndex = 1;
            allTabText.setTextColor(getResources().getColor(R.color.white));
            waitingTabText.setTextColor(getResources().getColor(R.color.yellow_deal_color));
            handsTabText.setTextColor(getResources().getColor(R.color.white));
            audioTabText.setTextColor(getResources().getColor(R.color.white));
            allTabText.setBackground(getResources().getDrawable(R.drawable.ic_participant_item_right_unselected));
            waitingTabText.setBackground(getResources().getDrawable(R.drawable.ic_participant_item_middle_selected));
            handsTabText.setBackground(getResources().getDrawable(R.drawable.ic_participant_item_left_unselect));
            audioTabText.setBackground(getResources().getDrawable(R.drawable.ic_participant_item_unselected));
            allTabText.setSelected(false);
            audioTabText.setSelected(false);
            handsTabText.setSelected(false);
            waitingTabText.setSelected(true);
            currentTab = tabWaiting;
            refreshParticipantList();

        }else if(v.getId() == R.id.bottom_sheet_allow_waitingroom){
            //同意等候室成员，加入等候室
            showActionConfirm("准入等候室成员", "是否允许等候室所有成员加入会议", "", 3);
        } else if(v.getId() == R.id.bottom_sheet_control_clear_waitingroom){

            // 弹框确认后删除等候室成员
            showActionConfirm("移除等候室成员", "是否将等候室所有成员移除", "", 2);
        } else if(v.getId() == R.id.bottom_sheet_host_pin){
            //显示主持码
            showHostPinDialog();
        }
    }
    /**
     * Full-screen focusable popup with the current name as hint; confirm sends the typed text as
     * is, an empty string included, then closes.
     */
    private void showRenameDialog(Participant participant) {
        View popupView = LayoutInflater.from(hostActivity).inflate(R.layout.activity_conference_dialog_input, null);
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        EditText etName = popupView.findViewById(R.id.activity_conference_dialog_input_et);
        TextView tvNo = popupView.findViewById(R.id.tv_cancel);
        TextView tvYes = popupView.findViewById(R.id.tv_sure);

        etName.setHint(participant.getOverlay_text());
        tvNo.setOnClickListener(v -> popupWindow.dismiss());
        tvYes.setOnClickListener(v -> {
            selbemexClient.setParticipantName(participant.getUuid(), etName.getText().toString());
            popupWindow.dismiss();
        });

    }


    @Override
    public void dissmiss() {

    }
    /**
     * Handles only the search layout: binds cancel and clear, binds a fresh searchResults list to
     * a new adapter, and on each text change stores the input and calls resetParticipantStats,
     * which clears that list.
     */
    @Override
    public void getChildView(PopupWindow popupWindow, View contentView, int menuLayoutResId) {
        if (menuLayoutResId == R.layout.activity_conference_dialog_search) {
            ListView      searchList = contentView.findViewById(R.id.activity_conference_dialog_search_list);
            EditText      inputView  = contentView.findViewById(R.id.activity_conference_dialog_search_input);
            View cancelBtn = contentView.findViewById(R.id.activity_conference_dialog_search_cancel);
            View clearBtn = contentView.findViewById(R.id.activity_conference_dialog_search_clear);
            cancelBtn.setOnClickListener(v -> popupWindow.dismiss());
            clearBtn.setOnClickListener(v -> inputView.setText(""));
            //设置与会者adapter

            searchResults = new ArrayList<>();
            searchAdapter = new ParticipantAdapter2(this.getActivity(),selbemexClient,"",this);
            searchAdapter.setParticipants(searchResults);
            searchAdapter.setStages(stages);
            searchList.setAdapter(searchAdapter);
            inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    ParticipantSheet.this.searchInput = inputView.getText().toString();
                  resetParticipantStats();
                }
            });

        }
    }
    /**
     * Accepts result code 200 from either contact picker, whatever the request code. When
     * RTCManager.isIsShitongPlatform() is true all picked user ids go out in one dialOut as a JSON
     * array; otherwise there is one dialOut per contact with its nickname. A null or empty list
     * does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == 200) {
            if (intent != null) {
                Bundle bundle = intent.getBundleExtra("data");
                List<ContactBean> contactInfos = (List<ContactBean>) bundle.getSerializable("list");
                if (contactInfos != null && contactInfos.size() > 0) {
                    if (RTCManager.isIsShitongPlatform()) {
                        JSONArray uuid_list=new JSONArray();
                        for (int i = 0; i < contactInfos.size(); i++) {
                            uuid_list.put(contactInfos.get(i).getUsrCuid());
                        }
                        selbemexClient.dialOut(uuid_list, "auto", "", "guest");
                    } else {

                        for (int i = 0; i < contactInfos.size(); i++) {
                            selbemexClient.dialOut(contactInfos.get(i).getUsrCuid(), "auto", contactInfos.get(i).getUsrNickName(), "guest");
                        }
                    }
                }
            }
        }
    }
    /**
     * Bottom popup with lock toggle, clear hands and cancel; tapping the background layout closes
     * it. The lock text reflects the static flag when the popup opens.
     */
    private void showConferenceMenu(){
        View popupView = LayoutInflater.from(hostActivity).inflate(R.layout.activity_conference_dialog_menu3, null);
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.BottomDialog_Animation);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        TextView tvLock = popupView.findViewById(R.id.activity_conference_dialog_menu_3_tv_1);
        ImageView ivLock = popupView.findViewById(R.id.activity_conference_dialog_menu_3_iv_1);
        TextView tvClear = popupView.findViewById(R.id.tv_clear_all);
        TextView tvCancel = popupView.findViewById(R.id.tv_cancel);


        if (ZJConferenceActivity.conferenceLocked) {
            tvLock.setText(R.string.conference_unlock);
        } else
            tvLock.setText(R.string.conference_lock);
        popupView.findViewById(R.id.activity_conference_dialog_menu_3_ll).setOnClickListener(v -> popupWindow.dismiss());
        // Clear hands appears only for a host with hand raising enabled.
        if(((ZJConferenceActivity) this.hostActivity).handRaiseEnabled && currentCall.isHost()){
            tvClear.setVisibility(View.VISIBLE);
        } else {
            tvClear.setVisibility(View.GONE);
        }
        tvLock.setOnClickListener(v -> {
            selbemexClient.setConferenceLock(!ZJConferenceActivity.conferenceLocked);
            popupWindow.dismiss();
        });

        tvClear.setOnClickListener(v -> {
            popupWindow.dismiss();
            selbemexClient.clearAllHand();

        });


        tvCancel.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
    }
    /**
     * Invite menu. The contacts listener is set only for a logged-in host whose call has no api
     * server, and the visibility checks below hide the row in every other case, so the listener
     * and the visible row match.
     */
    private void showMoreMenu() {
        View popupView = LayoutInflater.from(hostActivity).inflate(R.layout.activity_conference_dialog_menu4, null);
        moreMenuWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置背景
        moreMenuWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        moreMenuWindow.setFocusable(true);
        moreMenuWindow.setOutsideTouchable(false);
        moreMenuWindow.setAnimationStyle(R.style.BottomDialog_Animation);
        moreMenuWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the host window while the menu is open; the dismiss listener below restores full
        // alpha.
        setWindowDimAlpha(0.9f);

        LinearLayout wechatShareButton = popupView.findViewById(R.id.activity_conference_dialog_menu_4_ll_1);
        LinearLayout smsInviteButton = popupView.findViewById(R.id.activity_conference_dialog_menu_4_ll_2);
        LinearLayout contactsInviteButton = popupView.findViewById(R.id.activity_conference_dialog_menu_4_ll_3);
        LinearLayout copyLinkButton = popupView.findViewById(R.id.activity_conference_dialog_menu_4_ll_4);
        LinearLayout weworkShareButton = popupView.findViewById(R.id.activity_conference_dialog_menu_4_ll_5);
        TextView cancelButton = popupView.findViewById(R.id.tv_cancel);
        weworkShareButton.setOnClickListener((v) -> {
           onShareWeworkClick(v);
            });

        if (this.currentCall.isHost() && UserSession.getInstance().isLoggedIn() && TextUtils.isEmpty(this.currentCall.getApiServer())) {
            contactsInviteButton.setOnClickListener((v) ->{
                onContactsInviteClick(v);
            });
        }
        wechatShareButton.setOnClickListener((v) -> {
            onPlatformInviteClick(v);
        } );
        copyLinkButton.setOnClickListener((v) -> {
            onCopyMeetingLinkClick(v);
        });

        smsInviteButton.setOnClickListener((v) -> {
            onSmsInviteClick(v);

        });
        if (UserSession.getInstance().isLoggedIn()) {
            if (!this.currentCall.isHost()) {
                contactsInviteButton.setVisibility(View.GONE);
            } else
                contactsInviteButton.setVisibility(View.VISIBLE);
        } else
            contactsInviteButton.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(this.currentCall.getApiServer())) {
            contactsInviteButton.setVisibility(View.GONE);
        }
        cancelButton.setOnClickListener((v) -> {
            onCancelMenuClick(v);

        });
        // Any way the menu closes, including this background tap, goes through the dismiss
        // listener that resets alpha.
        popupView.setOnClickListener((v) -> {
            onBackgroundDismissClick(v);
        });
        moreMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowDimAlpha(1f);
            }
        });

    }
    private void onBackgroundDismissClick(View v) {
        moreMenuWindow.dismiss();
    }

    /**
     * Host menu for one participant. The layout is menu7 when RTCManager.isIsShitongPlatform() is
     * true, menu6 for self, else menu5; views are looked up by shared ids, with null checks only
     * on remove and chair.
     */
    private void showParticipantMenu(Participant participant) {
        View popupView;
        if(RTCManager.isIsShitongPlatform()){
            popupView = LayoutInflater.from(hostActivity).inflate(R.layout.activity_conference_dialog_menu7, null);
        } else if(participant.getUuid().equals(selfUuid)){
            popupView = LayoutInflater.from(hostActivity).inflate(R.layout.activity_conference_dialog_menu6, null);
        } else {
            popupView = LayoutInflater.from(hostActivity).inflate(R.layout.activity_conference_dialog_menu5, null);
        }
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.BottomDialog_Animation);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        TextView name = popupView.findViewById(R.id.activity_conference_dialog_menu5_tv_name);
        TextView rename = popupView.findViewById(R.id.activity_conference_dialog_menu5_tv_rename);
        TextView focus = popupView.findViewById(R.id.activity_conference_dialog_menu5_tv_focus);

        name.setText(participant.getOverlay_text());
        rename.setOnClickListener(v -> {
            onRenameMenuClick(popupWindow,participant,v);
        });

        if(RTCManager.isIsShitongPlatform()){
            //私聊
            TextView startChat = popupView.findViewById(R.id.activity_conference_dialog_menu6_tv_chat);
            // Spotlight appears only for video calls, labelled by whether spotlight is above zero;
            // private chat shows only while the conference view is not locked.
            if("YES".equals(participant.getIs_video_call())){
                focus.setVisibility(View.VISIBLE);
                focus.setText(participant.getSpotlight()>0?getString(R.string.un_closeup):getString(R.string.closeup));
                focus.setOnClickListener(v -> {
                    onSpotlightClick(popupWindow,participant,v);
                });
                if(!conferenceView.locked){
                    startChat.setVisibility(View.VISIBLE);
                    startChat.setOnClickListener(v -> {
                        onOpenPrivateChatClick(popupWindow,participant,v);
                    });
                } else {
                    startChat.setVisibility(View.GONE);
                }
            }else {
                startChat.setVisibility(View.GONE);
                focus.setVisibility(View.GONE);
            }


            // Speaker and chair toggles depend on the remote service; a RemoteException leaves
            // their layout defaults.
            try {
                setupRoleToggles(participant, popupView, popupWindow);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // On other platforms spotlight goes through onSpotlightToggleClick, which also clears
            // the previously spotlighted participant.
            if("YES".equals(participant.getIs_video_call())){
                focus.setVisibility(View.VISIBLE);
                focus.setText(participant.getSpotlight()>0?getString(R.string.un_closeup):getString(R.string.closeup));
                focus.setOnClickListener(v -> {
                      onSpotlightToggleClick(participant, popupWindow, v);
                });

            }else {
                focus.setVisibility(View.GONE);
            }
        }

        TextView removeUser = popupView.findViewById(R.id.activity_conference_dialog_menu5_tv_remove);
        TextView chair = popupView.findViewById(R.id.activity_conference_dialog_menu5_tv_chair);
        // Self cannot be removed or have the chair role changed, so those rows and their divider
        // lines are hidden.
        if(!participant.getUuid().equals(selfUuid)){
            if(removeUser!=null && chair !=null){
                removeUser.setOnClickListener(v -> onRemoveParticipantClick(popupWindow,participant,v));
                chair.setText("chair".equals(participant.getRole())? R.string.remove_role:R.string.role);
                chair.setOnClickListener(v -> onToggleChairRoleClick(participant,popupWindow,v));
            }
        }else {
            if(removeUser!=null && chair !=null){
                removeUser.setVisibility(View.GONE);
                popupView.findViewById(R.id.line1).setVisibility(View.GONE);

                popupView.findViewById(R.id.line).setVisibility(View.GONE);
                chair.setVisibility(View.GONE);
            }

        }
        LinearLayout ll_mute = popupView.findViewById(R.id.activity_conference_dialog_menu5_ll_mute);
        // The mute row's text and action: no hand and muted (server flag or local audio 1) offers
        // unmute; raised hand and server-muted offers allow-to-speak; no hand, not muted and local
        // audio 0 offers mute. With a raised hand but no server mute none of these match, and the
        // row keeps its layout text with no listener.
        TextView unmuteParticipant= popupView.findViewById(R.id.activity_conference_dialog_menu5_unmuteParticipant);
        LinearLayout ll_hand = popupView.findViewById(R.id.activity_conference_dialog_menu5_ll_hand);
        TextView lowerHand = popupView.findViewById(R.id.activity_conference_dialog_menu5_lowerParticipant);

        ll_mute.setVisibility(View.VISIBLE);

        // This hand-row visibility is overwritten by the check further down.
        if(((ZJConferenceActivity) this.hostActivity).handRaiseEnabled && !participant.getUuid().equals(selfUuid)){
             ll_hand.setVisibility(View.VISIBLE);
        } else
            ll_hand.setVisibility(View.GONE);
        //解除举手、解除静音
        if (participant.getHand_time() <= 0 && ("YES".equals(participant.getIs_muted())||participant.getLocal_audio()==1)) {
            unmuteParticipant.setText(getString(R.string.unmute_participant));
            unmuteParticipant.setOnClickListener(v -> onUnmuteClick(participant,popupWindow,v));
        }
        //解除静音+手降下
        if(participant.getHand_time()>0 && "YES".equals(participant.getIs_muted())){
             unmuteParticipant.setText(getString(R.string.allow_to_speak));
            unmuteParticipant.setOnClickListener(v -> onLowerHandUnmuteClick(participant,popupWindow,v));
        }
        // 静音
        if (participant.getHand_time() <= 0 && !"YES".equals(participant.getIs_muted())&&participant.getLocal_audio()==0) {
            unmuteParticipant.setText(getString(R.string.mute_participant));
            unmuteParticipant.setOnClickListener(v -> onMuteClick(participant,popupWindow,v));
        }
        // Final hand-row rule: shown with a lower-hand action only for a muted non-chair with
        // hand_time above zero.
        if (participant.getHand_time()>0 && !"chair".equals(participant.getRole())&& "YES".equals(participant.getIs_muted())) {
            ll_hand.setVisibility(View.VISIBLE);
            lowerHand.setOnClickListener(v -> onLowerHandClick(participant,popupWindow,v));
        } else {
            ll_hand.setVisibility(View.GONE);
        }

        //不允许自己设置
        if(participant.getUuid().equals(selfUuid)){
            // Self has no mute row, whatever was set above.
            ll_mute.setVisibility(View.GONE);
        } else {
            ll_mute.setVisibility(View.VISIBLE);
        }
        TextView cancelButton = popupView.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(v -> {
            popupWindow.dismiss();

        });
        popupView.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
    }
    /**
     * Non-host menu, shown only when RTCManager.isIsShitongPlatform() is true; otherwise a tap
     * does nothing. It offers private chat, hides the hand, mute and all-see rows, and allows
     * rename only for self.
     */
    private void showGuestMenu(Participant participant) {
        if(RTCManager.isIsShitongPlatform()){
            View popupView = LayoutInflater.from(hostActivity).inflate(R.layout.activity_conference_dialog_menu6, null);
            PopupWindow popupWindow = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            //设置背景
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(R.style.BottomDialog_Animation);
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            TextView startChat = popupView.findViewById(R.id.activity_conference_dialog_menu6_tv_chat);
            startChat.setOnClickListener(v -> {
                onOpenPrivateChatFromMenu(popupWindow,participant,v);
            });
            View noSpeak = popupView.findViewById(R.id.activity_conference_dialog_menu6_tv_noSpeak);

            // The no-speak row shows only while the conference view is not locked.
            if(RTCManager.isIsShitongPlatform()&& !conferenceView.locked){
                noSpeak.setVisibility(View.VISIBLE);
            } else {
                noSpeak.setVisibility(View.GONE);
            }
            LinearLayout ll_hand = popupView.findViewById(R.id.activity_conference_dialog_menu5_ll_hand);
            ll_hand.setVisibility(View.GONE);
            LinearLayout ll_mute = popupView.findViewById(R.id.activity_conference_dialog_menu5_ll_mute);
            ll_mute.setVisibility(View.GONE);
            View startTransmit = popupView.findViewById(R.id.ll_all_see);
            startTransmit.setVisibility(View.GONE);
            TextView name = popupView.findViewById(R.id.activity_conference_dialog_menu5_tv_name);
            name.setText(participant.getOverlay_text());

            TextView cancelButton = popupView.findViewById(R.id.tv_cancel);
            cancelButton.setOnClickListener(v -> {
                popupWindow.dismiss();
            });

            TextView rename = popupView.findViewById(R.id.activity_conference_dialog_menu5_tv_rename);
            if(participant.getUuid().equals(selfUuid)){
                rename.setVisibility(View.VISIBLE);
            } else {
                rename.setVisibility(View.GONE);
            }
            rename.setOnClickListener(v -> {
                 onRenameClicked(popupWindow,participant,v);
            });
            popupView.setOnClickListener(v -> {
                popupWindow.dismiss();
            });
        }
    }
    /**
     * Creates the PIN dialog once, with a HostPinCallback bound to this sheet and numeric password
     * input, and shows it only when it is not already showing; later calls reuse the same dialog.
     */
    private void showHostPinDialog() {
        if (pinDialog == null || !pinDialog.isShowing()) {
            if (pinDialog == null) {
                pinDialog = new InputDialog(getActivity(), new HostPinCallback(this));
                pinDialog.setMessage("请输入主持密码");
                pinDialog.getInput().setHint("请输入密码");
                pinDialog.getInput().setInputType(EditorInfo.TYPE_NUMBER_VARIATION_PASSWORD|EditorInfo.TYPE_CLASS_NUMBER);
            }
            pinDialog.show();
        }
    }
    /**
     * Shared confirm popup; uuid is empty for the whole-waiting-room actions 2 and 3, and on
     * confirm the code goes to onBatchActionSelected.
     */
    private void showActionConfirm(String title, String message, String uuid, int action) {
        View popupView = LayoutInflater.from(hostActivity).inflate(R.layout.activity_conference_dialog_confirm, null);
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

        TextView tvMessage = popupView.findViewById(R.id.tv_message);
        TextView tvCancel = popupView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = popupView.findViewById(R.id.tv_sure);
        TextView tvTitle = popupView.findViewById(R.id.activity_conference_dialog_confirm_title);

        tvMessage.setText(message);
        tvTitle.setText(title);
        tvCancel.setOnClickListener(v -> {
            dismissOnCancel(popupWindow,v);
        });
        tvConfirm.setOnClickListener(v -> {
            onBatchActionSelected(action,uuid,popupWindow,v);
        });
    }
    /**
     * "remove" formats the kick-out message with the participant's name; "end" uses a fixed
     * message and a null participant, which onConfirmRemoveOrEnd does not read for end.
     */
    private void showRemoveOrEndConfirm(String type,Participant participant) {
        View popupView = LayoutInflater.from(hostActivity).inflate(R.layout.activity_conference_dialog_confirm3, null);
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

        TextView tvMessage = popupView.findViewById(R.id.tv_message);
        TextView tvCancel = popupView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = popupView.findViewById(R.id.tv_sure);

        if ("remove".equals(type)) {
            tvMessage.setText(String.format(getResources().getString(R.string.kick_out_msg), participant.getOverlay_text()));
        }else if("end".equals(type)){
            tvMessage.setText(R.string.end_meeting_msg);
        }
        tvCancel.setOnClickListener(v -> {
            dismissOnCancelDialog(popupWindow,v);
        });
        tvConfirm.setOnClickListener(v -> {
            onConfirmRemoveOrEnd(type,participant,popupWindow,v);
        });

    }
     private void onRenameMenuClick(PopupWindow popupWindow, Participant participant, View v) {
         popupWindow.dismiss();
         showRenameDialog(participant);
    }

    /**
     * A spotlight of 0 requests true; any other value requests false.
     */
    private void onSpotlightClick(PopupWindow popupWindow,Participant participant,View v ) {
        popupWindow.dismiss();
        selbemexClient.setParticipantSpotlight(participant.getUuid(), participant.getSpotlight() == 0);

    }

    /**
     * Opens a private chat only if the activity's chat fragment exists, then returns the
     * conference view to gallery; otherwise only the popup closes.
     */
    private void onOpenPrivateChatClick(PopupWindow popupWindow,Participant participant,View v) {
        popupWindow.dismiss();
        if (ZJConferenceActivity.getInstance().chatFragment != null) {
            ZJConferenceActivity.getInstance().chatFragment.openPrivateChat(participant.getUuid());
            conferenceView.resetToGallery();
        }
    }

    /**
     * Example: B is spotlighted and spotlightUuid is B. Tapping A with spotlight 0 first clears B,
     * then sets A. Tapping B again skips the clear and sends false because B's spotlight is above
     * zero. spotlightUuid becomes the tapped uuid either way.
     */
    private void onSpotlightToggleClick( Participant participant, PopupWindow popupWindow, View v) {
        if(!TextUtils.isEmpty(spotlightUuid)) {
            if(participant.getSpotlight()<=0&& !spotlightUuid.equals(participant.getUuid())){
                selbemexClient.setParticipantSpotlight(spotlightUuid, false);
            }
        }
        spotlightUuid = participant.getUuid();
        popupWindow.dismiss();
          //特写人
        selbemexClient.setParticipantSpotlight(participant.getUuid(), participant.getSpotlight() == 0);
    }

    private void onRemoveParticipantClick(PopupWindow popupWindow,Participant participant,View v) {
        popupWindow.dismiss();
        showRemoveOrEndConfirm("remove",participant);
    }

    /**
     * Promoting to chair clears the participant's hand first; demoting sets the role to guest.
     */
    private void onToggleChairRoleClick(Participant participant,PopupWindow popupWindow,View v) {
        if ("chair".equals(participant.getRole())) {
            selbemexClient.setParticipantRole(participant.getUuid(), "guest");
        } else {
            selbemexClient.clearHand(participant.getUuid());
            selbemexClient.setParticipantRole(participant.getUuid(), "chair");
        }
        popupWindow.dismiss();
    }

    /**
     * The toast for webrtc participants with a URI is only a notice; the hand is still cleared and
     * unmute still sent.
     */
    private void onUnmuteClick(Participant participant,PopupWindow popupWindow,View v) {
        if (!TextUtils.isEmpty(participant.getUri()) && participant.getProtocol().startsWith("webrtc")) {
            showToast(getString(R.string.unable_to_unmute_toast));
        }
        selbemexClient.clearHand(participant.getUuid());
        selbemexClient.setParticipantMute(participant.getUuid(), false);
        popupWindow.dismiss();
    }

    /**
     * Same requests as onUnmuteClick, without the webrtc notice.
     */
    private void onLowerHandUnmuteClick(Participant participant,PopupWindow popupWindow,View v) {
        selbemexClient.clearHand(participant.getUuid());
        selbemexClient.setParticipantMute(participant.getUuid(), false);
        popupWindow.dismiss();
    }

    private void showToast(String text){
        ((ZJConferenceActivity) hostActivity).showToast(text);
    }


    private void onMuteClick(Participant participant,PopupWindow popupWindow,View v) {
        selbemexClient.setParticipantMute(participant.getUuid(), true);
        popupWindow.dismiss();
    }

    private void onLowerHandClick(Participant participant,PopupWindow popupWindow,View v) {
        selbemexClient.clearHand(participant.getUuid());
        popupWindow.dismiss();
     }


    /**
     * Speaker and chair toggles show only while the remote service is playing; their labels follow
     * is_speaker and is_chair, and each click sends the opposite value.
     */
    private void setupRoleToggles(Participant participant, View v, PopupWindow popupWindow) throws RemoteException {

            if(ZJConferenceActivity.getInstance().remoteService.isPlaying()) {

                TextView title = v.findViewById(R.id.activity_conference_dialog_menu6_tv_speaker);
                TextView   chair = v.findViewById(R.id.activity_conference_dialog_menu6_tv_chair);
                title.setVisibility(View.VISIBLE);
                chair.setVisibility(View.VISIBLE);
                v.findViewById(R.id.activity_conference_dialog_menu5_ll_speaker).setVisibility(View.VISIBLE);
                v.findViewById(R.id.activity_conference_dialog_menu5_ll_chair).setVisibility(View.VISIBLE);
                title.setText("YES".equals(participant.getIs_speaker())? R.string.remove_speaker:R.string.speaker);
                chair.setText("YES".equals(participant.getIs_chair())? R.string.remove_chair:R.string.chair);

                chair.setOnClickListener(vv -> {
                    toggleChair(participant,popupWindow,vv);
                });
                title.setOnClickListener(vv -> {
                     toggleSpeaker(participant, popupWindow, vv);
                });
            } else {
                v.findViewById(R.id.activity_conference_dialog_menu6_tv_speaker).setVisibility(View.GONE);
                v.findViewById(R.id.activity_conference_dialog_menu6_tv_chair).setVisibility(View.GONE);
                v.findViewById(R.id.activity_conference_dialog_menu5_ll_speaker).setVisibility(View.GONE);
                v.findViewById(R.id.activity_conference_dialog_menu5_ll_chair).setVisibility(View.GONE);
            }

    }

    /**
     * Sends true unless is_chair is already "YES".
     */
    private void toggleChair(Participant participant,PopupWindow popupWindow,View vv) {
        selbemexClient.setChair(participant.getUuid(), !"YES".equals(participant.getIs_chair()));
        popupWindow.dismiss();
    }

    private void toggleSpeaker(Participant participant,PopupWindow popupWindow,View vv) {
        selbemexClient.setSpeaker(participant.getUuid(), !"YES".equals(participant.getIs_speaker()));
        popupWindow.dismiss();
    }

    private void onOpenPrivateChatFromMenu(PopupWindow popupWindow,Participant participant,View v ) {
        popupWindow.dismiss();
        if (ZJConferenceActivity.getInstance().chatFragment != null) {
            ZJConferenceActivity.getInstance().chatFragment.openPrivateChat(participant.getUuid());
            conferenceView.resetToGallery();
        }
    }


    /**
     * After a configuration change, recomputes the sheet height as screen height minus 50dp and
     * writes it to the sheet view's existing LayoutParams.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(this.bottomSheetDialog!=null){
            View contentView = this.bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            if(contentView!=null){

                int heightDisplay = DisplayUtils.getScreenHeight(this.hostActivity);
                int navHeight = DisplayUtils.getNavigationBarHeight(this.hostActivity);
                int lp_height = heightDisplay-DisplayUtils.dpToPx(this.hostActivity,50);
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                layoutParams.height = lp_height;
            }
        }
    }
    /**
     * Prefers the live conference activity as host and falls back to getActivity. bindViews runs
     * after setContentView so the lookups succeed; conferenceView comes from the activity
     * singleton, which must exist here.
     */
    @Override
    public Dialog onCreateDialog(Bundle bundle) {

        if(hostActivity==null && ZJConferenceActivity.isActivityAlive())
            hostActivity = ZJConferenceActivity.getInstance();
        if (hostActivity==null) {
            hostActivity = this.getActivity();
        }
        contentView = LayoutInflater.from(hostActivity).inflate(R.layout.bottom_sheet_participant, null, false);
        bottomSheetDialog = new BottomSheetDialog(hostActivity, R.style.FullScreenDialog);
        bottomSheetDialog.setContentView(contentView);
        this.conferenceView = ZJConferenceActivity.getInstance().controls;

        this.bindViews();

        return bottomSheetDialog;
    }

    /**
     * Clears the activity's back-reference and listener only while the activity is alive, so later
     * events stop reaching this sheet.
     */
    @Override
    public void onDestroy() {
        if (ZJConferenceActivity.isActivityAlive()) {
            ZJConferenceActivity.getInstance().participantSheet = null;
            ((ZJConferenceActivity) this.hostActivity).setMeetingUpdateListener(null);
        }
        super.onDestroy();
    }

    /**
     * Hosts get the participant menu except for waiting-room or connecting entries, which do
     * nothing on tap; guests go to showGuestMenu. The position indexes displayParticipants, the
     * list the adapter shows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (currentCall.isHost()) {
            if("waiting_room".equals(displayParticipants.get(position).getService_type())
                    || "connecting".equals(displayParticipants.get(position).getService_type())) {
            }else {
                showParticipantMenu(displayParticipants.get(position));
            }
        } else {
            showGuestMenu(displayParticipants.get(position));
        }
    }

    /**
     * While the sheet is visible the conference view's mic flag is set and its mic icon hidden;
     * onStop reverses both.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.conferenceView.micStateFlag = true;
        this.conferenceView.ivMicIcon.setVisibility(View.GONE);
    }
    /**
     * Sizes the sheet to screen height minus 50dp (e.g. a 2000px screen where 50dp converts to
     * 150px gives 1850px), opens it expanded with no collapsed stop, and then calls
     * initFromActivity on every start.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (bottomSheetDialog != null) {
            View bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.setSystemUiVisibility(systemUiFlags);
            int heightDisplay = DisplayUtils.getScreenHeight(this.hostActivity);
            int lp_height = heightDisplay-DisplayUtils.dpToPx(this.hostActivity,50);
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            layoutParams.height = lp_height;
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setSkipCollapsed(true);
            behavior.setHideable(true);
            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(View bottomSheetView, float slideOffset) {
                }

                @Override
                public void onStateChanged(View bottomSheetView, int i) {
                    // These codes are BottomSheetBehavior's half-expanded, collapsed and hidden
                    // states, so dragging the sheet out of expanded closes it.
                    if (i == 6) {
                        //半展开状态
                        ParticipantSheet.this.bottomSheetDialog.dismiss();

                    } else if (i == 4) {
                        //折叠状态
                        ParticipantSheet.this.bottomSheetDialog.dismiss();
                    } else if (i == 5) {//隐藏状态
                        ParticipantSheet.this.bottomSheetDialog.dismiss();
                    }
                }
            });
        }
        this.initFromActivity();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.conferenceView.micStateFlag = false;
        this.conferenceView.ivMicIcon.setVisibility(View.VISIBLE);
    }

}
