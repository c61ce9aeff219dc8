/*
 * Shows the newest call-history entries for the current account from a local SQLite table, lets
 * the user redial an entry or swipe-delete it. loadHistory reads the table (a per-account table
 * when logged in), drops rows without a number or for the user's own name, orders the rest newest
 * first, merges duplicates, and in cloud_conference mode puts the first cached meeting at the top.
 * All of this goes into the shared calls list, which HistoryAdapter reads directly, showing at
 * most five rows. Deleting a row removes it from the table and then runs loadHistory again, so the
 * list always mirrors the database after a change.
 */
package app.calllog;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelrolin.ZjSQLiteOpenHelper;
import session.UserSession;

import app.meeting.CallManager;
import app.meeting.MeetingRecordCache;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.pelrolin.util.ZjUtils;
import app.net.DateUtils;
import app.net.KeyboardUtil;
import app.net.LogUtils;
import app.widget.InputDialog;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.SqlDataBean;
import com.pelrolin.parser.Meeting;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ZjCall;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Fragment that owns the history list, its database reads and deletes, and the redial flow that
 * hands a chosen entry to CallManager.
 */
@SuppressWarnings("ALL")
public class CallHistoryFragment extends Fragment {
    private ListView listView;
    /**
     * Rebuilt in place by loadHistory (clear, then add) and never replaced after onCreateView, so
     * the adapter's reads of this field always see the current rows.
     */
    private List<ZjCall> calls;
    private SqlDataBean sqlDataBean;
    private ArrayList<SqlDataBean> sqlDataBeanList ;
    /**
     * Gets a copy of every kept row in database order; unlike calls it is not reversed,
     * deduplicated or given the pinned meeting entry.
     */
    private ArrayList<SqlDataBean.SqlData> sqlDataList ;
    private HistoryAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Kept from onCreateView because generateView inflates rows with it.
     */
    private LayoutInflater inflater;
    /**
     * Held in a field so the dialog's listener callbacks can read the text the user typed.
     */
    InputDialog passwordDialog;

    /**
     * Returns the id of every row whose sipkey matches exactly, or an empty list when none match;
     * tableName is concatenated into the SQL, so callers pass the name they built from the
     * session.
     */
    @SuppressLint("Range")
    private List<Integer> queryIdsBySipkey(SQLiteDatabase db, String tableName, String sipkey) {
        // 查询特定 sipkey 的数据
        List<Integer> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from "+tableName+" where sipkey = ? ", new String[]{sipkey});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            list.add(id);
        }
        cursor.close();
        return list;
    }
    /**
     * Used for the delayed first load; its pending callbacks are removed in onDestroyView and
     * onDetach.
     */
    private Handler handler = new Handler();
    private void showKeyboard(EditText editText) {
        KeyboardUtil.show(getActivity(),editText);
    }
    /**
     * Asks for a password before dialing; an empty entry only shows a toast and leaves the dialog
     * open, while a non-empty one is saved to the session before the call starts.
     */
    private void showCallDialog(final ZjCall historyCall) {

        passwordDialog = new InputDialog(getActivity(), new InputDialog.InputListener() {
            @Override
            public void onConfirm() {

                if (!TextUtils.isEmpty(passwordDialog.getInputText())) {
                    passwordDialog.dismiss();
                    UserSession.getInstance().saveInput(passwordDialog.getInputText());
                    // The full sipkey moves into address before sipkey is shortened, e.g.
                    // "1001@host" gives address "1001@host" and sipkey "1001".
                    historyCall.setAddress(historyCall.getSipkey());
                    if(historyCall.getSipkey().contains("@")){
                        historyCall.setSipkey(historyCall.getSipkey().split("@")[0]);//历史记录j展示 ,不展示拼接的号码
                    }
                    historyCall.setInCome(false);
                    CallManager callManager = new CallManager(CallHistoryFragment.this, true, historyCall); // 拨号
                    callManager.startJoin();
                } else {
                    Toast.makeText(getActivity(),getString(R.string.tip_password_empty),Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onCancel() {
                // Cancelling restores the preference click that the row click disabled.
                ZjMainActivity.getInstance().setPreferenceCanClick(true);
                passwordDialog.dismiss();

            }
        });
        passwordDialog.show();
        EditText editText=passwordDialog.getInput();
        // Requests the soft keyboard for the input field 500 ms after the dialog is shown.
        new Handler(Looper.getMainLooper())
                .postDelayed(() -> showKeyboard(editText),500);
    }
    public interface CallHistoryListener {
    }

    /**
     * 判断是否为重复的通话记录
     *
     * @param call  监视中的call
     * @param call1 被比较的call
     */
    private boolean isSameCall(ZjCall call, ZjCall call1) {
        // Example with api server "srv": "1001" vs "1001@srv" is a match, "1001@a" vs "1001" is
        // not, because the bare number is qualified with "srv" before comparing.
        String sipkey = call.getSipkey();
        String sipkey1 = call1.getSipkey();
        // With an api server set, a number without "@" is treated as number@apiServer; two bare
        // numbers must be equal.
        if (!TextUtils.isEmpty(Protocol.getApiServer())) {
            if (sipkey.contains("@") && sipkey1.contains("@")) {
                return sipkey.equals(sipkey1);
            } else if (sipkey.contains("@") && !sipkey1.contains("@")) {
                return sipkey.equals(sipkey1 + "@" + Protocol.getApiServer());
            } else if (!sipkey.contains("@") && sipkey1.contains("@")) {
                return sipkey1.equals(sipkey + "@" + Protocol.getApiServer());
            }else if (sipkey.equals(sipkey1)) {
                return true;
            }
        }else {
            // With no api server, a bare number matches any qualified form that starts with it
            // plus "@", e.g. "1001" and "1001@x".
            if (sipkey.equals(sipkey1) || sipkey.startsWith(sipkey1 + "@") || sipkey1.startsWith(sipkey + "@")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Table name is derived the same way as in loadHistory, so deletes hit the table that was
     * read.
     */
    private void deleteHistory(ZjCall call) {
        ZjSQLiteOpenHelper helper = new ZjSQLiteOpenHelper(getActivity());
        SQLiteDatabase db = helper.getReadableDatabase();
        String tableName = "history";
        if (UserSession.getInstance().isLoggedIn()) {
            // Only the part of the account before "@" names the table, e.g. account "alice@host"
            // gives "history_" plus removeIllegalCharacter("alice").
            String name = ZjUtils.removeIllegalCharacter(UserSession.getInstance().getAccount().split("@")[0]);
            tableName = "history_" + name;
        }

        // A bare number deletes every row with that sipkey in one statement, so one visible entry
        // can remove several stored calls.
        if (!TextUtils.isEmpty(call.getSipkey()) && !call.getSipkey().contains("@")) {
            db.execSQL("delete from " + tableName + " where sipkey = ?", new Object[]{call.getSipkey()});
        } else if (call.getSipkey() != null && call.getSipkey().contains("@")) {
            List<Integer> list = queryIdsBySipkey(db, tableName, call.getSipkey());
            for (int i = 0; i < list.size(); i++) {
                db.execSQL("delete from " + tableName + " where id = " + list.get(i));
            }
        } else {
            // 没有号码时，按 date 删除
            db.execSQL("delete from " + tableName + " where date = " + call.getDate());
        }
        // Each call opens and closes its own database handle.
        db.close();
    }
    /**
     * Keeps the first of each group of matching calls and drops later ones; since calls is newest
     * first at this point, the newest entry survives.
     */
    private void removeDuplicateCalls(){
        for (int i = 0;i<calls.size();i++){
            for (int j = i+1;j<calls.size();j++){
                if(isSameCall(calls.get(i),calls.get(j))){
                    calls.remove(j);
                    // Removal shifts the next element into index j, so j steps back to test it
                    // too; e.g. [A, B, A2] drops A2 at j=2 and then ends.
                    j--;
                }
            }
        }
    }
    /**
     * Rebuilds calls from the database and refreshes visibility; both list fields must already
     * exist, and listView and emptyView must be set, as onCreateView does before its first call.
     */
    @SuppressLint("Range")
    public void loadHistory() {
        List<ZjCall> list = new ArrayList<>();
        calls.clear();
        sqlDataList.clear();
        ZjSQLiteOpenHelper helper = new ZjSQLiteOpenHelper(getActivity());
        SQLiteDatabase db = helper.getReadableDatabase();
        String tableName = "history";
        if (UserSession.getInstance().isLoggedIn()) {
            String name = ZjUtils.removeIllegalCharacter(UserSession.getInstance().getAccount().split("@")[0]);
            tableName = "history_" + name;
            // The per-account table is created on first use; the guest table "history" is not
            // created here.
            db.execSQL("create table if not exists "+tableName+"(id integer primary key autoincrement,name varchar(200),address varchar(200)," +
                    "sipkey varchar(200),date integer,endTime integer,pwd varchar(200),isDot bit,inCome bit,isChair bit,missed bit)");
        }
        // Distinct query over all columns, ordered by date ascending, which is why the list is
        // later reversed.
        Cursor cursor = db.query(true,tableName,null,null,null,null,null,"date",null,null);
        boolean isContains = false;
        ZjCall firstMeetingCall = null;
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String sipkey = cursor.getString(cursor.getColumnIndex("sipkey"));
            long date = cursor.getLong(cursor.getColumnIndex("date"));
            long endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
            String pwd = cursor.getString(cursor.getColumnIndex("pwd"));
            int isDot = cursor.getInt(cursor.getColumnIndex("isDot"));
            int inCome = cursor.getInt(cursor.getColumnIndex("inCome"));
            int isChair = cursor.getInt(cursor.getColumnIndex("isChair"));
            int missed = cursor.getInt(cursor.getColumnIndex("missed"));
            // The call and its SqlData copy are built from the same column values.
            ZjCall call = new ZjCall(null, name, address, sipkey, date, endTime, pwd, isDot, inCome, isChair, missed);
            SqlDataBean.SqlData data = new SqlDataBean.SqlData(null, name, address, sipkey, date, endTime, pwd, isDot, inCome, isChair, missed);

            // 删除没有号码的记录和呼叫自己的记录
            if (TextUtils.isEmpty(call.getSipkey()) || getString(R.string.me).equals(call.getName())) {
                // These rows are removed from the table and are not added to the list.
                deleteHistory(call);
                // A skipped row is deleted from the table and is in neither list.
                continue;
            }
            // 当前身份为云会议
            if (UserSession.getInstance().getAppModel().equals("cloud_conference")) {
                // 拿到会议列表第一个会议的名字和会议号
                if (MeetingRecordCache.getInstance().getMeetings().size() > 0) {
                    // Only the first cached meeting is checked; a row with its address is
                    // remembered for pinning and suppresses the synthetic meeting entry added
                    // later.
                    Meeting zjConferenceInfo = MeetingRecordCache.getInstance().getMeetings().get(0);
                    if (call.getSipkey().equals(zjConferenceInfo.getAddr())) {
                        isContains = true;
                        firstMeetingCall = call;
                        calls.add(call);
                        sqlDataList.add(data);
                    } else {
                        sqlDataList.add(data);
                        calls.add(call);
                    }

                } else {
                    sqlDataList.add(data);
                    calls.add(call);
                }
            } else {
                sqlDataList.add(data);
                calls.add(call);
            }
        }
        cursor.close();
        db.close();
        // Ascending date order becomes newest first.
        Collections.reverse(calls);
        // If several rows matched the meeting, firstMeetingCall holds the last one read, the
        // newest, and it moves to index 0.
        if (firstMeetingCall != null) {
            calls.remove(firstMeetingCall);
            calls.add(0, firstMeetingCall);
        }
        for (int j = 0; j <calls.size() ; j++) {

            LogUtils.debug("ZjRtcCallUtilqueryDb: " + calls.get(j).toString());
        }
        // 移除重复的通话记录
        removeDuplicateCalls();
        // Deduplication runs after pinning, so the pinned meeting row is the one kept when later
        // rows match it.
        LogUtils.debug("ZjRtcCallUtilqueryDb: -------------" + Protocol.getApiServer());
        // 将会议列表第一个会议添加到列表中
        if (UserSession.getInstance().getAppModel().equals("cloud_conference")&&!isContains) {
            if (MeetingRecordCache.getInstance().getMeetings().size() > 0) {
                // Synthetic entry for the first meeting: date and endTime 0 leave the time text
                // blank, and inCome 3 hides the direction icon in fillValues.
                Meeting zjConferenceInfo = MeetingRecordCache.getInstance().getMeetings().get(0);
                ZjCall callConference = new ZjCall(null,
                        zjConferenceInfo.getDesc(),
                        zjConferenceInfo.getAddr(),
                        zjConferenceInfo.getAddr(),
                        0,
                        0,
                        zjConferenceInfo.getHostPwd(),
                        0, 3, 1, 0);
                // 显示在第一个
                calls.add(0, callConference);
            }
        }

        // The adapter is still null during the first synchronous load from onCreateView; it is
        // created afterwards and reads calls when attached.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Exactly one of the list and the empty view is visible, chosen by whether calls has any
        // entries.
        listView.setVisibility(calls.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(calls.isEmpty() ? View.VISIBLE : View.GONE);

        for (int i = 0; i < calls.size(); i++) {
            LogUtils.debug("ZjRtcCallUtilqueryDb: " + calls.get(i).toString());
        }
    }

    /**
     * Lists are created before the first load because loadHistory clears them; in cloud_conference
     * mode with no cached meetings the load is delayed 1500 ms, otherwise it runs at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;

        View view = inflater.inflate(R.layout.calllog_history_fragment, container, false);
        listView = view.findViewById(R.id.account_history_list);
        emptyView = view.findViewById(R.id.empty_view);
        calls = new ArrayList<>();
        sqlDataBean = new SqlDataBean();
        sqlDataBeanList = new ArrayList<>();
        sqlDataList = new ArrayList<>();
        if (UserSession.getInstance().getAppModel().equals("cloud_conference")&&MeetingRecordCache.getInstance().getMeetings().size() ==0){
            handler.postDelayed( this::loadHistory,1500);
        }else {
            loadHistory();
        }
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops any pending delayed loadHistory, which would otherwise touch listView after it is
        // set to null.
        handler.removeCallbacksAndMessages(null);
        listView = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the handler again when the fragment leaves its activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Swipe-to-delete adapter over calls: generateView inflates a row, fillValues binds it, and
     * getCount limits the list to five rows.
     */
    private class HistoryAdapter extends BaseSwipeAdapter {
        /**
         * Text color of the name in the first inflated row, used to undo the missed-call red on
         * reused rows.
         */
        private ColorStateList defaultNameColor;
        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.history_item;
        }

        @Override
        public void fillValues(int position, View view) {
            // Binds row views, click and delete actions for one position of calls.
            RelativeLayout itemLayout = view.findViewById(R.id.item);
            TextView delButton = view.findViewById(R.id.delete_item);
            ImageView callDirection = view.findViewById(R.id.call_direction);
            TextView name = view.findViewById(R.id.call_name);
            TextView account = view.findViewById(R.id.call_account);
            TextView timeRecord = view.findViewById(R.id.time_record);
            TextView timeHis = view.findViewById(R.id.time_hins);
            TextView yearHis = view.findViewById(R.id.year_his);
            final ZjCall call = calls.get(position);
            // Clicks do nothing unless logged in; when the device name in the session equals
            // manufacturer plus model the password dialog runs first, otherwise the call is
            // rewritten the same way and dialed directly.
            itemLayout.setOnClickListener(v -> {
                if (UserSession.getInstance().isLoggedIn()) {
                    if (TextUtils.isEmpty(call.getSipkey())) {
                        ZjMainActivity.getInstance().showToast(getString(R.string.address_empty));
                        return;
                    }
                    ZjMainActivity.getInstance().setPreferenceCanClick(false);
                    ZjMainActivity.getInstance().conferenceInfo.setType(1);
                    if ((Build.MANUFACTURER + " " + Build.MODEL).equals(UserSession.getInstance().getDeviceName())) {
                        showCallDialog(call);
                    } else {
                        call.setAddress(call.getSipkey());
                        if(call.getSipkey().contains("@")){
                            call.setSipkey(call.getSipkey().split("@")[0]);//历史记录j展示 ,不展示拼接的号码
                        }
                        call.setInCome(false);
                        CallManager callManager = new CallManager(CallHistoryFragment.this, true, call); // 拨号
                        callManager.startJoin();
                    }
                }
            });
            // The formatted value here is not used.
            DateUtils.formatTimestamp(call.getDate());
            name.setText(call.getName());
            // A date header shows on the first row and on any row whose year (chars 0–4 of the
            // formatted date) or month-day part (chars 5–10) differs from the row above.
            if(position == 0){
                timeHis.setVisibility(View.VISIBLE);
                yearHis.setVisibility(View.VISIBLE);
                timeHis.setText(DateUtils.formatTimestamp(calls.get(position).getDate()).substring(5,10)+"日"
                        + " "
                        + DateUtils.getWeekdayName(DateUtils.formatTimestamp(calls.get(position).getDate()).substring(0,4)
                        +"-"+DateUtils.formatTimestamp(calls.get(position).getDate()).substring(5,10)));
                yearHis.setText(DateUtils.formatTimestamp(calls.get(position).getDate()).substring(0,4)+"年");
            }else{
                // 当前日期 与 上一条日期相同
                if(DateUtils.formatTimestamp(calls.get(position).getDate()).substring(0,4)
                        .equals(DateUtils.formatTimestamp(calls.get(position-1).getDate()).substring(0,4))
                        &&
                        DateUtils.formatTimestamp(calls.get(position).getDate()).substring(5,10)
                                .equals(DateUtils.formatTimestamp(calls.get(position-1).getDate()).substring(5,10))){
                    timeHis.setVisibility(View.GONE);
                    yearHis.setVisibility(View.GONE);
                }else {
                    timeHis.setVisibility(View.VISIBLE);
                    yearHis.setVisibility(View.VISIBLE);

                    timeHis.setText(DateUtils.formatTimestamp(calls.get(position).getDate()).substring(5,10)+"日"
                            + " "
                            + DateUtils.getWeekdayName(DateUtils.formatTimestamp(calls.get(position).getDate()).substring(0,4)
                            +"-"+DateUtils.formatTimestamp(calls.get(position).getDate()).substring(5,10)));
                    yearHis.setText(DateUtils.formatTimestamp(calls.get(position).getDate()).substring(0,4)+"年");
                }

            }

            account.setText(TextUtils.isEmpty(call.getSipkey()) ? getString(R.string.call) : call.getSipkey());
            // Missed calls get red names; other rows reset to the captured default so a reused
            // view does not stay red.
            if (call.isMissed() == 1) {//未接
                name.setTextColor(getResources().getColor(R.color.red_color));
            } else if (defaultNameColor != null) {
                name.setTextColor(defaultNameColor);
            }

            // inCome 1 shows the incoming icon and any other value the outgoing one; value 3 hides
            // the icon entirely.
            callDirection.setImageResource(call.inCome() == 1 ? R.drawable.call_in : R.drawable.call_out);
            callDirection.setVisibility(call.inCome() == 3 ? View.INVISIBLE : View.VISIBLE);
            Calendar calendarStartTime = Calendar.getInstance();//得到一个Calendar的实例
            Calendar calendarEndTime = Calendar.getInstance();
            calendarStartTime.setTimeInMillis(call.getDate());//设置起始日期时间
            calendarEndTime.setTimeInMillis(call.getEndTime());
            // Start and end are shown as hours and minutes, e.g. "时间: 09:05 - 09:40", or only the
            // start when endTime is 0.
            DateFormat df = new SimpleDateFormat("HH:mm", Locale.CHINA);
            String startTime = df.format(calendarStartTime.getTime());
            String endTime = df.format(calendarEndTime.getTime());
            // Date 0, as on the synthetic meeting entry, leaves the time line empty.
            if (call.getDate() == 0) {
                timeRecord.setText("");
            } else {
                if (call.getEndTime() == 0) {
                    timeRecord.setText("时间: " + startTime);
                } else {
                    timeRecord.setText("时间: " + startTime + " - " + endTime);
                }

            }
            // Closes the swipe, deletes the stored rows for this entry, removes it from calls,
            // then reloads from the database so the list matches the table again.
            delButton.setOnClickListener(v -> {
                // 删除
                closeItem(position);
                // 先移除数据库数据
                deleteHistory(calls.get(position));
                calls.remove(position);
                // 刷新 adapter
                notifyDataSetChanged();
                // 删除完数据库数据后要从新初始化一遍历史界面
                loadHistory();
            });


        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            // Rows are inflated without attaching to the parent; the adapter fills them in
            // fillValues.
            View v = inflater.inflate(R.layout.history_item_detail, parent, false);
            if (defaultNameColor == null) {
                defaultNameColor = ((TextView) v.findViewById(R.id.call_name)).getTextColors();
            }
            return v;
        }

        /**
         * Caps the visible rows, e.g. 12 calls show 5 and positions 5 and above are never bound.
         */
        @Override
        public int getCount() {
            // 最多显示 5 条
            return calls.size() < 5 ? calls.size() : 5;
        }

        @Override
        public Object getItem(int position) {
            return calls.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is the position itself, so ids change when entries above are removed.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }


    }
}
