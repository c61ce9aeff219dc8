/*
 * Shows the call history of the current account as a swipeable list of at most five rows, read
 * from a SQLite table. queryDb fills the shared historys list. It reads one row per sipkey,
 * deletes rows with an empty sipkey or the no-name title, reverses the date order, and merges
 * entries that checkSipkey treats as the same key. In cloud_conference mode it also adds the first
 * fetched meeting at the head when no row matched it. CallHistoryAdapter binds that list. Tapping
 * a row hands the call to a registered listener or dials it, and a swipe reveals a delete button
 * that removes the rows and reloads.
 */
package com.pelrolin.fragment;

import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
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

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.ZjSQLiteOpenHelper;
import com.pelrolin.manager.MeFetchManager;
import com.pelrolin.manager.ZJCallManager;
import com.pelrolin.parser.Meeting;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ZjCall;
import com.pelrolin.util.SoftKeyboardUtil;
import com.pelrolin.util.ZjUtils;
import com.pelrolin.widget.PasswordDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class HistoryFragment extends Fragment {
    private ListView historyList;
    private LayoutInflater mInflater;
    /**
     * Filled only by queryDb, which appends without clearing, so callers that reload must clear it
     * first, as the delete button does. The adapter reads it by position.
     */
    private List<ZjCall> historys;
    private CallHistoryAdapter adapter;
    /**
     * Created with the looper of the thread that constructs the fragment. It carries the delayed
     * queryDb, and onDetach and onDestroyView clear it.
     */
    private Handler handler = new Handler();
    private OnHistoryItemClickListener listener;
    private LinearLayout noLinkLinear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        View view = inflater.inflate(R.layout.history, container, false);
        historyList = view.findViewById(R.id.history_list);
        noLinkLinear = view.findViewById(R.id.linear_no_link);
        historys = new ArrayList<>();
        // In cloud_conference mode, if no meetings have been fetched yet, the query runs 1.5 s
        // later, and onDestroyView or onDetach cancels it. In every other case it runs at once, before the adapter
        // exists, so queryDb skips notifyDataSetChanged and setAdapter then reads the filled list.
        if (ZjPreferences.instance().getAppModel().equals("cloud_conference") && MeFetchManager.getInstance().getMeetings().size() == 0) {
            handler.postDelayed(this::queryDb, 1500);
        } else {
            queryDb();
        }
        adapter = new CallHistoryAdapter();
        historyList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Collects the id of every row whose sipkey equals the given value exactly, so deleteHistory
     * can remove those rows one id at a time. An empty result yields an empty list.
     */
    private List<Integer> getIdList(SQLiteDatabase db, String tableName, String sipkey){
        List<Integer> idList = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from " + tableName + " where sipkey = ? ", new String[]{sipkey});

        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            idList.add(id);
        }

        cursor.close();

        return idList;
    }

    /**
     * Reads the account's history table and appends calls to historys. It then updates the
     * adapter, if one exists, and toggles the list against the empty placeholder. It touches
     * historyList and noLinkLinear, so it must run only while the view exists.
     */
    public void queryDb() {
        ZjSQLiteOpenHelper helper = new ZjSQLiteOpenHelper(getActivity());
        SQLiteDatabase db = helper.getReadableDatabase();

        String tableName = "history";
        // true once the current meeting's entry has been moved to the top
        boolean isMeetingHandle = false;
        // Logged-in accounts use "history_" plus removeIllegalCharacter applied to the alias part
        // before the first "@". The table is created on demand, so a new account starts with an
        // empty table. Logged-out users use the plain "history" table.
        if (ZjPreferences.instance().isLogined()) {
            tableName = tableName + "_" + ZjUtils.removeIllegalCharacter(ZjPreferences.instance().getAccountAlias().split("@")[0]);

            String createTable = "create table if not exists " + tableName + "(" +
                    "id integer primary key autoincrement," +
                    "name varchar(200)," +
                    "address varchar(200)," +
                    "sipkey varchar(200)," +
                    "date integer," +
                    "pwd varchar(200)," +
                    "isDot bit," +
                    "inCome bit," +
                    "isChair bit," +
                    "missed bit)";
            db.execSQL(createTable);
        }
        // A distinct query grouped by sipkey gives one row per sipkey value, ordered by date
        // ascending. The reverse below turns this into latest-first.
        Cursor cursor = db.query(true, tableName, null, null, null, "sipkey", null, "date", null, null);

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String sipkey = cursor.getString(cursor.getColumnIndex("sipkey"));
            long date = cursor.getLong(cursor.getColumnIndex("date"));
            String pwd = cursor.getString(cursor.getColumnIndex("pwd"));
            int isDot = cursor.getInt(cursor.getColumnIndex("isDot"));
            int inCome = cursor.getInt(cursor.getColumnIndex("inCome"));
            int isChair = cursor.getInt(cursor.getColumnIndex("isChair"));
            int isMissed = cursor.getInt(cursor.getColumnIndex("missed"));

            ZjCall call = new ZjCall(name, address, sipkey, date, pwd, isDot, inCome, isChair, isMissed);
            // Rows with an empty sipkey or the no-name-meeting title are deleted from the table
            // and are not added to the list.
            if(TextUtils.isEmpty(call.getSipkey()) || getString(R.string.no_name_meeting).equals(call.getName())){
                deleteHistory(call);
                continue;
            }
            if (ZjPreferences.instance().getAppModel().equals("cloud_conference") && MeFetchManager.getInstance().getMeetings().size() > 0) {
                // Compares against the address of the first fetched meeting only. A match is
                // inserted at index 0 here, and the reversal below then places it after the other
                // rows read in this pass.
                if (call.getSipkey().equals(MeFetchManager.getInstance().getMeetings().get(0).getAddr())) {
                    isMeetingHandle = true;
                    historys.add(0, call);
                } else {
                    historys.add(call);
                }
            } else {
                historys.add(call);
            }
        }

        cursor.close();
        db.close();

        Collections.reverse(historys);
        for (int i = 0; i < historys.size(); i++) {
            Log.d("ZjRtcCallUtil", "queryDb: " + historys.get(i).toString());
        }

        // Runs after the reversal, so of two matching keys the one nearer the front, the later
        // date, survives.
        diffHistory();
        Log.d("ZjRtcCallUtil", "queryDb: -------------" + Protocol.getApiServer());
        // When no row matched the current meeting, a synthetic entry is added at index 0, after
        // dedup so it is never merged. Its date 0 blanks the date cell, and inCome 3 hides the
        // call-state icon in fillValues.
        if (ZjPreferences.instance().getAppModel().equals("cloud_conference") && !isMeetingHandle && MeFetchManager.getInstance().getMeetings().size() > 0) {
            Meeting meeting = MeFetchManager.getInstance().getMeetings().get(0);
            ZjCall call = new ZjCall(meeting.getDesc(), meeting.getAddr(), meeting.getAddr(), 0, meeting.getHostPwd(), 0, 3, 1, 0);
            historys.add(0, call);
        }

        // The adapter is null on the immediate call from onCreateView. After that, the notify
        // refreshes the rows already shown.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        historyList.setVisibility(historys.isEmpty() ? View.GONE : View.VISIBLE);
        noLinkLinear.setVisibility(historys.isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < historys.size(); i++) {
            Log.d("ZjRtcCallUtil", "queryDb: " + historys.get(i).toString());
        }
    }

    /**
     * Keeps the first entry of each matching group and removes later ones. For example, with
     * server "srv", ["1234@srv", "5", "1234"] becomes ["1234@srv", "5"].
     */
    private void diffHistory() {
        for (int i = 0; i < historys.size(); i++) {
            for (int y = i + 1; y < historys.size(); y++) {
                if (checkSipkey(historys.get(i), historys.get(y))) {
                    historys.remove(y);
                    // Removing index y shifts the next entry into y, so the counter steps back to
                    // recheck that slot.
                    y--;
                }
            }
        }
    }

    /**
     * With an API server set, a bare key matches the same key with "@" plus that server added,
     * e.g. "1234" and "1234@" + server. Two bare keys match only when equal. With no server set, a
     * key also matches the same key with "@" and any server; "123" and "1234" stay distinct.
     */
    private boolean checkSipkey(ZjCall history_0, ZjCall history) {
        String sipkey_0 = history_0.getSipkey();
        String sipkey_y = history.getSipkey();
        if (!TextUtils.isEmpty(Protocol.getApiServer())) {
            if (sipkey_0.contains("@") && sipkey_y.contains("@")) {
                return sipkey_0.equals(sipkey_y);
            } else if (sipkey_0.contains("@") && !sipkey_y.contains("@")) {
                return sipkey_0.equals(sipkey_y + "@" + Protocol.getApiServer());
            } else if (!sipkey_0.contains("@") && sipkey_y.contains("@")) {
                return sipkey_y.equals(sipkey_0 + "@" + Protocol.getApiServer());
            } else return sipkey_0.equals(sipkey_y);
        } else {
            return sipkey_0.equals(sipkey_y) || sipkey_0.startsWith(sipkey_y + "@") || sipkey_y.startsWith(sipkey_0 + "@");
        }
    }

    /**
     * Kept as a field so the listener callbacks can read the text and dismiss the dialog they
     * belong to.
     */
    PasswordDialog passwordDialog;

    /**
     * Asks for a display name before dialing. Cancel re-enables clicks that the row tap disabled.
     * Sure with empty text only shows a toast and keeps the dialog open.
     */
    private void showEditName(final ZjCall call) {
        passwordDialog = new PasswordDialog(getActivity(), new PasswordDialog.OnClickListener() {
            @Override
            public void onCancel() {
                ZjMainActivity.getInstance().setPreferenceCanClick(true);
                passwordDialog.dismiss();
            }

            @Override
            public void onSure() {
                if (!TextUtils.isEmpty(passwordDialog.getText())) {
                    passwordDialog.dismiss();
                    ZjPreferences.instance().setDisplayName(passwordDialog.getText());
                    // Rewrites the call the same way the row tap does. The full key goes into
                    // address, the part before "@" becomes the sipkey, and the call is marked
                    // outgoing before ZJCallManager dials it.
                    call.setAddress(call.getSipkey());
                    if (call.getSipkey().contains("@")) {
                        call.setSipkey(call.getSipkey().split("@")[0]);
                    }
                    call.setInCome(false);
                    new ZJCallManager(HistoryFragment.this,true,call).makeCall();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.join_input_display_name), Toast.LENGTH_SHORT).show();
                }
            }
        });
        passwordDialog.show();
        EditText mPassword = passwordDialog.getEtPassword();
        // Waits 500 ms on the main looper so the dialog is showing before the keyboard is forced
        // open on its password field.
        new Handler(Looper.getMainLooper()).postDelayed(() -> SoftKeyboardUtil.forceOpenSoftKeyboard(getActivity(), mPassword), 500);
    }

    /**
     * Deletes the table rows for one call, choosing the WHERE clause by the shape of its sipkey.
     * It opens and closes its own database connection.
     */
    private void deleteHistory(ZjCall call) {
        ZjSQLiteOpenHelper helper = new ZjSQLiteOpenHelper(getActivity());
        SQLiteDatabase db = helper.getReadableDatabase();

        String tableName = "history";
        if (ZjPreferences.instance().isLogined()) {
            tableName = tableName + "_" + ZjUtils.removeIllegalCharacter(ZjPreferences.instance().getAccountAlias().split("@")[0]);
        }

        // A non-empty key without "@" deletes every row with that exact sipkey in one statement.
        if (!TextUtils.isEmpty(call.getSipkey()) && !call.getSipkey().contains("@")) {
            db.execSQL("delete from " + tableName + " where sipkey = ?", new Object[]{call.getSipkey()});
        }else if (call.getSipkey() != null && call.getSipkey().contains("@")){
            List<Integer> idList = getIdList(db, tableName, call.getSipkey());
            for (int j = 0; j < idList.size(); j++) {
                db.execSQL("delete from " + tableName + " where id = " + idList.get(j));
            }
        }else{
            // Null or empty keys fall through to deleting by date. For example, an empty-key row
            // from queryDb with date 1700 removes every row dated 1700.
            db.execSQL("delete from " + tableName + " where date = " + call.getDate());
        }

        db.close();

    }

    private void deleteHistoryException() {
        ZjSQLiteOpenHelper helper = new ZjSQLiteOpenHelper(getActivity());
        SQLiteDatabase db = helper.getReadableDatabase();

        String tableName = "history";
        if (ZjPreferences.instance().isLogined()) {
            tableName = tableName + "_" + ZjUtils.removeIllegalCharacter(ZjPreferences.instance().getAccountAlias().split("@")[0]);
        }


        db.execSQL("delete from " + tableName + " where sipkey = " + null);

    }

    /**
     * Binds historys to swipe cells. Each cell has a tappable item area and a delete button
     * revealed by swiping.
     */
    private class CallHistoryAdapter extends BaseSwipeAdapter {

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipeLayout;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            return mInflater.inflate(R.layout.history_cell, parent, false);
        }

        @Override
        public void fillValues(int position, View convertView) {
            RelativeLayout item = convertView.findViewById(R.id.rl_item);
            TextView deleteBtn = convertView.findViewById(R.id.btn_history_delete);
            ImageView state = convertView.findViewById(R.id.cell_call_state);

            TextView contact = convertView.findViewById(R.id.cell_contact);
            TextView address = convertView.findViewById(R.id.cell_address);
            TextView date = convertView.findViewById(R.id.cell_date);


            // getCount caps rows at five, so position always indexes within historys here.
            ZjCall call = historys.get(position);

            // The registered listener takes precedence and receives the call untouched. Otherwise
            // an empty sipkey cannot be dialed.
            item.setOnClickListener(view -> {
                if (ZjPreferences.instance().canClick()) {
                    if (listener != null) {
                        listener.onItemClick(call);
                        return;
                    }
                    if (TextUtils.isEmpty(call.getSipkey())) {
                        ZjMainActivity.getInstance().showToast(getString(R.string.history_anonymous_can_not_call));
                        return;
                    }
                    // Blocks further taps until something re-enables clicks. The dialog's cancel
                    // path does this.
                    ZjMainActivity.getInstance().setPreferenceCanClick(false);
                    ZjMainActivity.getInstance().conferenceInfo.setType(1);
                    // A display name equal to the device's manufacturer and model counts as unset,
                    // so the user is asked for one before dialing.
                    if ((Build.MANUFACTURER + " " + Build.MODEL).equals(ZjPreferences.instance().getDisplayName())) {
                        showEditName(call);
                    } else {
                        call.setAddress(call.getSipkey());
                        if (call.getSipkey().contains("@")) {
                            call.setSipkey(call.getSipkey().split("@")[0]);
                        }
                        call.setInCome(false);
                        new ZJCallManager(HistoryFragment.this,true,call).makeCall();
                    }
                }
            });

            contact.setText(call.getName());
            address.setText(TextUtils.isEmpty(call.getSipkey()) ? getString(R.string.history_anonymous_number) : call.getSipkey());
            // The cell's original text colors are saved once per view, so a reused view that last
            // showed a red missed call can be restored to normal.
            if (contact.getTag(R.id.cell_contact) == null) {
                contact.setTag(R.id.cell_contact, contact.getTextColors());
            }
            if (call.isMissed() == 1) {
                // missed calls are shown in red
                contact.setTextColor(getResources().getColor(R.color.history_red));
            } else {
                contact.setTextColor((ColorStateList) contact.getTag(R.id.cell_contact));
            }
            if (call.inCome() == 1) {
                state.setImageResource(R.drawable.sy_call_sign_a);
            } else {
                state.setImageResource(R.drawable.sy_call_sign_b);
            }
            // An inCome of 1 gets one icon and any other value the other, but the value 3 used by
            // the synthetic meeting entry hides the icon altogether.
            state.setVisibility(call.inCome() == 3 ? View.INVISIBLE : View.VISIBLE);
            SimpleDateFormat simpleDateFormat;

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(call.getDate());

            boolean isYesterday = isYesterday(cal);
            boolean isToday = isToday(cal);

            // Yesterday shows a label. Today shows hours and minutes, and older dates show month
            // and day.
            if (isYesterday) {
                date.setText(getString(R.string.history_yesterday));
            } else {
                if (isToday) {
                    simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
                } else
                    simpleDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
                date.setText(simpleDateFormat.format(cal.getTime()));
            }
            // A date of 0, as on the synthetic meeting entry, overrides the text set above with a
            // blank.
            if (call.getDate() == 0) {
                date.setText("");
            }
            // Closes the swipe, deletes the entry's rows, and removes it from the list. It then
            // clears historys and runs queryDb, so the list is rebuilt from the table, including
            // any synthetic meeting entry.
            deleteBtn.setOnClickListener(view -> {
                closeItem(position);
                deleteHistory(historys.get(position));
                historys.remove(position);

                notifyDataSetChanged();
                historys.clear();
                queryDb();
            });
        }

        /**
         * Equal era, year and day-of-year means the same calendar day in the default time zone. A
         * null on either side gives false.
         */
        private boolean isSameDay(Calendar cal1, Calendar cal2) {
            if (cal1 == null || cal2 == null) {
                return false;
            }
            return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
                    && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2
                    .get(Calendar.DAY_OF_YEAR));
        }

        private boolean isToday(Calendar cal) {
            return isSameDay(cal, Calendar.getInstance());
        }

        /**
         * Moves the current time back one day and compares days, so it also works across month and
         * year boundaries.
         */
        private boolean isYesterday(Calendar cal) {
            Calendar now = Calendar.getInstance();
            now.add(Calendar.DAY_OF_MONTH, -1);
            return isSameDay(cal, now);
        }

        @Override
        public int getCount() {
            // At most five rows are shown. For example, eight entries show the first five, and
            // three entries show three.
            return historys.size() < 5 ? historys.size() : 5;
        }

        @Override
        public Object getItem(int position) {
            return historys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Set a listener to have row taps passed to it instead of starting a call.
     */
    public void setListener(OnHistoryItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnHistoryItemClickListener {
        void onItemClick(ZjCall call);
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending delayed queryDb before historyList is cleared, because that query
        // would otherwise touch the destroyed view.
        handler.removeCallbacksAndMessages(null);
        historyList = null;
        super.onDestroyView();
    }
}
