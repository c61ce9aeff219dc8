/*
 * Lets the user pick contacts from a searchable list and sends them a meeting invitation for the
 * channel passed in the intent. Contacts come from the shared ContactManager, which calls back
 * through onContactsChanged. The participants field always holds the list bound to the ListView,
 * either the manager's full list or a search result. Picking a row flips the Participant's
 * selected flag, stores it in selectedParticipants by uid and adds a name chip to a horizontal
 * strip whose width is capped at 72% of the content area. Rows and chips are matched through the
 * uid tag on each chip's name view, and submitting sends all selected uids in one GET whose result
 * comes back through a main-thread Handler.
 */
package com.pelrolin.ManageMeetModule;

import com.pelrolin.R;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import session.UserSession;

import app.meeting.ContactManager;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Participant;
import com.pelrolin.parser.Protocol;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import app.net.StatusBarUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Serves as the click listener for the cancel and submit buttons, the row listener and the
 * ContactManager listener. onCreate must run initView before setupData, because setupData uses the
 * views that initView looks up.
 */
public class ZjMeetInviteActivity  extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ContactManager.ContactsListener{

    private ListView participantList;
    private LinearLayout selectedContainer;
    private HorizontalScrollView selectedScroll;
    private EditText searchInput;
    private TextView inviteButton;
    /**
     * Read from the intent extra "chanel" in setupData. It is used in the invite URL and, when the
     * user is logged out, to load contacts.
     */
    private String channel;

    private ContactManager meetManager;
    /**
     * Reassigned whenever the adapter is replaced, so row positions from onItemClick and
     * updateListItemSelection index into the list that is on screen.
     */
    private List<Participant> participants;
    /**
     * Keyed by uid, so a repeated put for the same uid keeps one entry. Its size drives the invite
     * button count and its values supply the uids that are sent.
     */
    private HashMap<String, Participant> selectedParticipants;

    /**
     * Message codes for messageHandler: finishMessage closes the screen after a successful invite,
     * and toastMessage shows the not-connected toast.
     */
    private final int finishMessage = 0;
    private final int toastMessage = 1;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case finishMessage:
                    finish();
                    break;
                case toastMessage:
                    showToastRes(R.string.not_connected_realnameserver);
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Appends a comma after every selected uid, so uids a and b give "a,b,". These are formatted
     * with the channel and the literal "auto" into the invite URL. A network failure, or a
     * response the parser does not mark as successful, shows the not-connected toast; success
     * finishes the activity.
     */
    private void sendInvite() {
        StringBuilder uids = new StringBuilder();

        for (String uid : selectedParticipants.keySet()) {
            uids.append(selectedParticipants.get(uid).getUid() + ",");
        }
        String uidStr = uids.toString();

        String urlInvite = String.format(Protocol.URL_INVITE, channel, "auto", uidStr);
        OkHttpUtil.doGet(urlInvite, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                messageHandler.sendEmptyMessage(toastMessage);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the body once as a string and passes it to the parser together with the
                // HTTP status code.
                if (Parser.parseResult(response.body().string(), response.code()).isSuccess()) {
                    messageHandler.sendEmptyMessage(finishMessage);
                } else {
                    messageHandler.sendEmptyMessage(toastMessage);
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // After a search, position indexes the filtered list, because that is the list bound to
        // the adapter.
        Participant namedParticipant = participants.get(position);
        if (namedParticipant.isSelected()) {
            deselectParticipant(position);
        } else {
            selectParticipant(position);
        }
    }

    /**
     * Only reached for an unselected participant, so the toggle turns the flag on and
     * updateListItemSelection turns the row's check on. The chip is then added and the strip width
     * is checked.
     */
    private void selectParticipant(int position) {
        final Participant participant = participants.get(position);

        participant.setSelected(!participant.isSelected());
        updateListItemSelection(position);

        selectedParticipants.put(participant.getUid(), participant);
        updateInviteCount();

        final String name = participant.getName();

        // 1. 加载 chip 布局
        final View chipView =
                getLayoutInflater().inflate(R.layout.zj_meet_invite_chip, selectedContainer, false);

        // 2. 设置名字
        final TextView tv = chipView.findViewById(R.id.name);
        tv.setText(name);
        tv.setTag(participant.getUid());
        selectedContainer.addView(chipView);
        // Posted so the scroll runs after a layout pass that includes the new chip; scrolling
        // right away would stop short of it.
        selectedContainer.post(() -> scrollChipsToEnd());

        // 3. 判断最大宽度，超过则固定滚动区域宽度
        int chipWidth=measureWidth(chipView);

        // The strip may grow to 72% of the content width, which is 720 px for a 1000 px content
        // view. If the container's last laid-out width is 650 px and the new chip is 100 px, the
        // total of 750 exceeds 720. The scroll view is then fixed at 720 px, and further chips
        // scroll instead of widening it.
        int maxScrollWidth = (int) (findViewById(android.R.id.content).getWidth()*0.72);

        //当前控件宽度，加上添加进来的控件宽度大于最大宽度的时候，就固定一个宽度
        if (selectedContainer.getWidth()+chipWidth>maxScrollWidth) {
            ViewGroup.LayoutParams scrollParams = selectedScroll.getLayoutParams();
            scrollParams.width = maxScrollWidth;//设置当前控件布局的宽度
            selectedScroll.setLayoutParams(scrollParams);//将设置好的布局参数应用到控件中
        }


        // 4. 设置点击事件
        chipView.setOnClickListener(v -> onChipClicked(chipView, tv, v));
    }


    // 弹窗实现
    private void showChipPopup(View chip) {
        final TextView chipText = chip.findViewById(R.id.name);
        View popupView = getLayoutInflater().inflate(R.layout.zj_meet_invite_chip_popup, null);
        // The popup is focusable and accepts outside touches, so tapping elsewhere or pressing
        // back dismisses it and runs the dismiss listener below.
        PopupWindow popup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popup.setBackgroundDrawable(getResources().getDrawable(R.color.menu_shadow));
        popup.setOutsideTouchable(true);

        // 计算 X 偏移，使菜单水平居中
        int xOff = (chip.getWidth() - measureWidth(popupView)) / 2;
        // xOff centres the popup over the chip: a 200 px chip and a 120 px popup give (200-120)/2
        // = 40. showAsDropDown places the popup below the chip's bottom edge. A yOff of minus two
        // chip heights, -120 for a 60 px chip, lifts its top to one chip height above the chip's
        // top.
        int yOff = chip.getHeight() * -2;
        popup.showAsDropDown(chip, xOff, yOff);

        // 弹窗关闭时清除选中效果
        popup.setOnDismissListener(() -> {
            // Runs on any dismissal, including after a delete, so the highlight set by the chip
            // click handlers is cleared however the popup closes.
            clearChipSelected(chipText);
        });

        // 点击删除逻辑
        popupView.setOnClickListener(v -> {
            // The whole popup view acts as the delete button. It removes the chip and deselects
            // its participant before closing.
            onPopupDeleteClicked(chip, popup, v);
        });
    }



    /**
     * Rebuilds the chip for a participant whose flag is already set. It leaves the flag and the
     * list row untouched, because getView already draws the check from the flag.
     */
    private void addChip(int position) {
        final Participant participant = participants.get(position);
        selectedParticipants.put(participant.getUid(), participant);
        updateInviteCount();

        final String name = participant.getName();

        // 1. 加载 chip 布局
        final View chipView =
                getLayoutInflater().inflate(R.layout.zj_meet_invite_chip, selectedContainer, false);

        // 2. 设置名字
        final TextView tv = chipView.findViewById(R.id.name);
        tv.setText(name);
        tv.setTag(participant.getUid());
        selectedContainer.addView(chipView);

        // Posted for the same reason as in selectParticipant: the scroll must wait until layout
        // includes the chip.
        selectedContainer.post(() -> scrollChipsToEndOnAdd());

        // 3. 当前项宽度
        int chipWidth=measureWidth(chipView);
        // 整个容器宽度
        int containerWidth =measureWidth(selectedContainer);

        // Uses the same 72% cap, but compares against the container's measured content width
        // instead of its last laid-out width.
        int maxScrollWidth = (int) (findViewById(android.R.id.content).getWidth()*0.72);

        //当前控件宽度，加上添加进来的控件宽度大于最大宽度的时候，就固定一个宽度
        if (containerWidth+chipWidth>maxScrollWidth) {
            ViewGroup.LayoutParams scrollParams = selectedScroll.getLayoutParams();
            scrollParams.width = maxScrollWidth;//设置当前控件布局的宽度
            selectedScroll.setLayoutParams(scrollParams);//将设置好的布局参数应用到控件中
        }


        // 4. 设置点击事件
        chipView.setOnClickListener(v -> onRestoredChipClicked(chipView, tv, v));
    }

    /**
     * ListView children are only the visible rows, so the adapter position is shifted by the first
     * visible position. For example, position 12 with row 10 at the top is child 2. Off-screen
     * rows return null and are skipped; getView sets their check from isSelected when it binds
     * them. The check view is toggled, not set, so this must be called once per flag change.
     */
    private void updateListItemSelection(int position) {
        int first = participantList.getFirstVisiblePosition();
        View itemView = participantList.getChildAt(position - first);
        if (itemView != null) {
            View selectedView = itemView.findViewById(R.id.iv_selected);
            selectedView.setSelected(!selectedView.isSelected());
        }
    }

    private void applyOrientation() {
        Intent intent = getIntent();
        boolean isLandscape = true; // 默认值或从外部传入
        if (intent != null) {
            isLandscape = intent.getBooleanExtra("orientation", true);
        }
        // As in PreContactsChooseCloudActivity and its callers: true (or no extra) requests
        // portrait, false landscape.
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * A failed resource lookup is printed and swallowed, so no toast appears instead of the screen
     * crashing.
     */
    private void showToastRes(int messageId) {
        try {
            String message = getResources().getString(messageId);
            showToast(message, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the dialog layout as a custom toast view, centred on the screen, with the message in
     * its content text view.
     */
    private void showToast(String message, int duration) {
        LayoutInflater inflater = getLayoutInflater();
        View toastView = inflater.inflate(R.layout.zj_meeting_confirm_dialog,
                findViewById(R.id.toast_layout_center));

        TextView contextView = toastView.findViewById(R.id.tv_content);
        contextView.setText(message);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(toastView);
        toast.show();
    }

    private void setupData() {
        // For a logged-in user, contacts are loaded only when the manager is new or its list is
        // empty; otherwise the earlier load is reused. A logged-out user loads the channel's
        // contacts every time.
        channel = getIntent().getStringExtra("chanel");
        if (UserSession.getInstance().isLoggedIn()) {
            if(!ContactManager.hasInstance()){
                meetManager = ContactManager.getInstance();
                meetManager.loadContacts(String.valueOf(UserSession.getInstance().getUserId()));
            }else{
                meetManager = ContactManager.getInstance();
                if(meetManager.getParticipants().size()==0){
                    meetManager.loadContacts(String.valueOf(UserSession.getInstance().getUserId()));
                }
            }
        } else {
            meetManager = ContactManager.getInstance();
            meetManager.loadUnloginContacts(channel);
        }

        // Must exist before the posted restores below run, because addChip writes into it.
        selectedParticipants = new HashMap<>();
        // From here on, any contact update replaces the displayed list with the manager's full
        // list through onContactsChanged.
        meetManager.setListener(this);

        showAllParticipants();
        // Participants already flagged as selected in the manager's list get their chips rebuilt.
        // Each rebuild is posted to the container so it runs after the container is attached, not
        // during onCreate.
        if(participants.size()!=0){
            for(int i=0;i<participants.size();i++){
                if(participants.get(i).isSelected()){
                    final int restorePosition = i;
                    selectedContainer.post(() -> {
                        restoreChipAt(restorePosition);
                    });
                }
            }
        }

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change refilters the list, and an empty search box is also passed to
                // searchParticipants rather than to showAllParticipants.
                String input = searchInput.getText().toString();
                filterParticipants(input);
            }
        });
    }

    @Override
    public void onContactsChanged() {
        // Shows the manager's full list, so an active search filter is replaced by all contacts.
        showAllParticipants();
    }

    private void filterParticipants(String filterText) {
        participants = meetManager.searchParticipants(filterText);
        // Replaces the participants field along with the adapter, so row clicks and
        // updateListItemSelection index the same filtered list.
        participantList.setAdapter(new ParticipantAdapter(participants));
    }

    private void showAllParticipants() {
        participants = meetManager.getParticipants();
        ParticipantAdapter adapter = new ParticipantAdapter(participants);
        participantList.setAdapter(adapter);
    }

    /**
     * Binds each Participant to a row with a name, a subtitle built from department and position,
     * and a check view whose selected state mirrors the participant's flag.
     */
    private class ParticipantAdapter extends BaseAdapter {

        private List<Participant> participants;

        public ParticipantAdapter(List<Participant> participants) {
            this.participants = participants;
        }

        @Override
        public int getCount() {
            return this.participants.size();
        }

        @Override
        public Object getItem(int position) {
            return this.participants.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Participant namedParticipant = participants.get(position);
            ParticipantViewHolder holder;
            // Rows are recycled through ParticipantViewHolder, so each bind below sets every
            // view's state explicitly.
            if (convertView == null) {
                holder = new ParticipantViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.zj_meet_invite_item, parent, false);
                holder.nameView = convertView.findViewById(R.id.tv_name);
                holder.subtitleView = convertView.findViewById(R.id.tv_dept);
                holder.checkView = convertView.findViewById(R.id.iv_selected);

                convertView.setTag(holder);
            } else {
                holder = (ParticipantViewHolder) convertView.getTag();
            }

            String name = namedParticipant.getName();
            String pos = namedParticipant.getPosName();
            String dept = namedParticipant.getDeptName();
            holder.nameView.setText(name);
            // The literal string "null" counts as empty for both fields. With dept "Sales" and pos
            // "null" the subtitle reads "Sales"; with both set it reads "Sales — Manager"; with
            // neither it is hidden. The four checks cover every combination, so a recycled row
            // never keeps a stale subtitle.
            if("null".equals(pos)){
                pos = "";
            }
            if("null".equals(dept)){
                dept = "";
            }
            if (TextUtils.isEmpty(pos) && TextUtils.isEmpty(dept)) {
                // 都为空 → 去掉占位
                holder.subtitleView.setVisibility(View.GONE);
            }

            // 仅 pos 有值，dept 为空
            if (!TextUtils.isEmpty(pos) && TextUtils.isEmpty(dept)) {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(pos);
            }

            // 仅 dept 有值，pos 为空
            if (!TextUtils.isEmpty(dept) && TextUtils.isEmpty(pos)) {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(dept);
            }

            // 都有值 → 用破折号拼接
            if (!TextUtils.isEmpty(dept) && !TextUtils.isEmpty(pos)) {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(dept + " — " + pos);
            }

            // Reapplied on every bind, so after binding the check matches the flag even on
            // recycled rows toggled earlier by updateListItemSelection.
            if (namedParticipant.isSelected()) {
                holder.checkView.setSelected(true);
            } else {
                holder.checkView.setSelected(false);
            }

            return convertView;
        }
    }

    /**
     * Caches a row's views in the row's tag, so getView skips the findViewById lookups when it
     * reuses the row.
     */
    private class ParticipantViewHolder {
        private TextView nameView;
        private TextView subtitleView;
        private ImageView checkView;
    }

    /**
     * Used by chips added through row selection; scrollChipsToEndOnAdd does the same for restored
     * chips.
     */
    private void scrollChipsToEnd() {
        // fullScroll 会自动把内容滚到最右
        selectedScroll.fullScroll(View.FOCUS_RIGHT);
    }

    /**
     * Highlights the chip's name while its delete popup is open; the popup's dismiss listener
     * turns the highlight off.
     */
    private void onChipClicked(View chipView, TextView chipText, View v) {
        // 1) 弹出删除浮层
        showChipPopup(chipView);
        // 2) 选中效果
        chipText.setSelected(true);          // 视效：选中
    }

    private void scrollChipsToEndOnAdd() {
        selectedScroll.fullScroll(View.FOCUS_RIGHT);
    }

    private void onRestoredChipClicked(View chipView, TextView chipText, View v) {
        // 1) 弹出删除浮层
        showChipPopup(chipView);
        // 2) 选中效果
        chipText.setSelected(true);
    }

    /**
     * Called from the posted restores in setupData.
     */
    private void restoreChipAt(int position) {
        addChip(position); // 统一逻辑
    }


    /** 清除选中效果（弹窗被取消时调用） */
    private static void clearChipSelected(TextView chipText) {
        chipText.setSelected(false);
    }

    // 弹窗里“删除”按钮的点击回调
    private void onPopupDeleteClicked(View chipView, PopupWindow popup, View v) {
        // removeChip also clears the participant's flag, row check and map entry, so the dismiss
        // that follows only clears the highlight.
        removeChip(chipView);     // 真正删除 chip
        popup.dismiss();          // 关闭弹窗
    }

    /**
     * Measures with an UNSPECIFIED spec, which gives the view's natural width regardless of its
     * parent, such as a chip's full text width. It overwrites the view's measured size until the
     * next layout pass.
     */
    private int measureWidth(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }

    /**
     * Undoes selectParticipant for a selected row. It turns the flag off, toggles the row's check,
     * drops the uid from the map and removes the chip whose name view carries the same uid tag.
     */
    private void deselectParticipant(int position) {
        final Participant participant = participants.get(position);
        // 1. 更新数据与界面
        participant.setSelected(!participant.isSelected());
        updateListItemSelection(position);

        String uidOfRemovedParticipant = participant.getUid();

        // 2. HashMap 移除
        selectedParticipants.remove(uidOfRemovedParticipant);
        updateInviteCount();

        // 3. 遍历 chip 容器，找到对应 chip 并重新检测宽度
        for (int i = 0; i < selectedContainer.getChildCount(); i++) {
            View currentChip = selectedContainer.getChildAt(i);
            TextView tvName = currentChip.findViewById(R.id.name);
            String uidOfCurrentChip = (String) tvName.getTag();

            if (uidOfRemovedParticipant.equals(uidOfCurrentChip)) {  //当前是要取消选中的

                // 把控件真正移除
                selectedContainer.removeViewAt(i);

                //减掉的要减去点击的这个View的宽度。
                int chipWidth=measureWidth(currentChip);
                // If the container's last laid-out width minus the removed chip falls below the
                // cap, the scroll view goes back to wrapping its content. For example, 800 - 100 =
                // 700 is below 720.
                int maxScrollWidth = (int) (findViewById(android.R.id.content).getWidth()*0.72);
                //当前控件宽度减去移除的控件宽度小于最大宽度的时候，就恢复自适应宽度
                if (selectedContainer.getWidth()-chipWidth<maxScrollWidth) {
                    ViewGroup.LayoutParams scrollParams = selectedScroll.getLayoutParams();
                    scrollParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;//设置当前控件布局的宽度
                    selectedScroll.setLayoutParams(scrollParams);//将设置好的布局参数应用到控件中
                }
            }
        }

    }

    /**
     * Removes a chip from its popup. The width check uses the container's width while the chip is
     * still inside it. The chip's uid tag is then matched against the manager's full list to clear
     * that participant's flag, row check and map entry, and the chip view is removed last.
     */
    private void removeChip(View chipView) {

        //减掉的要减去点击的这个View的宽度。
        int chipWidth=measureWidth(chipView);
        int maxScrollWidth = (int) (findViewById(android.R.id.content).getWidth()*0.72);
        //当前控件宽度减去移除的控件宽度小于最大宽度的时候，就恢复自适应宽度
        if (selectedContainer.getWidth()-chipWidth<maxScrollWidth) {
            ViewGroup.LayoutParams scrollParams = selectedScroll.getLayoutParams();
            scrollParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;//设置当前控件布局的宽度
            selectedScroll.setLayoutParams(scrollParams);//将设置好的布局参数应用到控件中
        }
        List<Participant> all = meetManager.getParticipants();
        for(int i=0;i<all.size();i++){
            Participant currentParticipant = all.get(i);
            String uid = currentParticipant.getUid();
            TextView tv = chipView.findViewById(R.id.name);
            if(uid.equals((String) tv.getTag())){
                // The row is looked up in the displayed list. If a search hides the participant,
                // indexOf gives -1, so getChildAt gets a negative index and returns null, and no
                // row is toggled.
                updateListItemSelection(participants.indexOf(currentParticipant));
                currentParticipant.setSelected(!currentParticipant.isSelected());
                selectedParticipants.remove(uid);
                updateInviteCount();
            }
        }

        selectedContainer.removeView(chipView);
    }

    /**
     * Shows the plain invite label when nothing is selected and appends the count otherwise; three
     * selections add "(3)".
     */
    private void updateInviteCount() {
        if (selectedParticipants.size() == 0) {
            inviteButton.setText(R.string.zj_meet_invite);
        } else {
            inviteButton.setText(getString(R.string.zj_meet_invite) + "(" + selectedParticipants.size() + ")");
        }
    }

    private void initView() {
        findViewById(R.id.tv_invite_cancel).setOnClickListener(this);
        inviteButton = findViewById(R.id.tv_invite_submit);
        searchInput = findViewById(R.id.et_invite_search);
        selectedScroll = findViewById(R.id.hsv_invite_scroll);
        selectedContainer = findViewById(R.id.ll_invite_container);
        participantList = findViewById(R.id.lv_invite_list);

        inviteButton.setOnClickListener(this);
        participantList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_invite_cancel:
                finish();
                break;
            case R.id.tv_invite_submit:
                sendInvite();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏样式
        StatusBarUtil.setStatusBarColor(this, R.color.switch_off);
        StatusBarUtil.setLightMode(this, true);

        setContentView(R.layout.activity_zj_meet_invite);
        // 补充 fitsSystemWindows 标志
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (rootView != null) {
            rootView.setFitsSystemWindows(true);
        }
        // Orientation is requested first, then initView and setupData must follow in this order.
        applyOrientation();
        initView();
        setupData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared ContactManager instance outlives this activity, so its selection flags are
        // cleared here and do not carry into the next time this screen opens.
        ContactManager.getInstance().deselectAll();
    }
}
