/*
 * Keeps one shared list of participants fetched from the server and notifies a single listener
 * after each replacement. Both contact fetches build a URL from a template and the email and parse
 * the response in the callback. They then post the swap of list contents to the Handler and queue
 * an ON_REFRESH message behind it, so the listener runs once the new contents are in place.
 * fetchDepartmentHelper instead sends a signed search request and saves the parsed department id
 * in preferences. Keyword search and the selection reset work on whatever the list holds at that
 * moment.
 */
package com.pelrolin.manager;

import android.os.Handler;
import android.os.Message;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Participant;
import com.pelrolin.parser.Protocol;
import com.pelrolin.util.MD5Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsManager {
    /**
     * Message.what value that signals a finished refresh to the Handler.
     */
    private final int ON_REFRESH = 0;

    private static ContactsManager instance;

    private ArrayList<Participant> contacts;
    private String departmentFatherID;
    private ContactsRefreshedListener refreshedListener;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that first
     * calls getInstance; that thread must have one, usually the main thread. The listener is
     * called only for ON_REFRESH and only when one is set.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ON_REFRESH && refreshedListener != null)
                refreshedListener.onContactsRefreshed();

            super.handleMessage(msg);

        }
    };

    private ContactsManager() {
        contacts = new ArrayList<>();
    }

    //单例模式
    public static final synchronized ContactsManager getInstance() {
        if (instance == null)
            instance = new ContactsManager();

        return instance;
    }

    /**
     * 判断是否被实例化
     */
    public static final boolean isInstanciated() {
        // Lets callers test for an existing instance without creating one, as getInstance would.
        return instance != null;
    }

    /**
     * synchronized covers only building and sending the request. The response is handled later in
     * the callback, which never touches the list directly.
     */
    public synchronized void fetchContactsHelper(String email) {


        String url = String.format(Protocol.URL_GET_ALL_CONTACTS, email);
        Map<String, String> headers = new HashMap<>();
        // The session id from preferences goes in a header; the unlogged variant sends none.
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        OkHttpUtil.doGet(url, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                ArrayList<Participant> participants = new ArrayList<Participant>();
                if (Parser.parseContacts(jsonResponse, response.code(), participants).isSuccess()) {
                    // The list is cleared only after a successful parse, so a failed or malformed
                    // response keeps the previous contacts.
                    // The list is refilled on the Handler thread, where it is read, and the
                    // signal follows it there.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            contacts.clear();
                            contacts.addAll(participants);
                        }
                    });
                    // Queued after the posted Runnable on the same Handler, so it is handled after
                    // the list has been refilled.
                    mHandler.sendEmptyMessage(ON_REFRESH);
                }
            }
        });

    }

    public synchronized void fetchDepartmentHelper() {
        // The md5 token below is computed over dateUrl, a path built with the same session id,
        // together with the dev id, the secret and a timestamp.
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/departments/department_ids/search/";
        String dateUrl = "/rest/v1/app1/manager/sessions/" + ZjPreferences.instance().getSessionId() + "/departments/department_ids/search/";
        JSONObject jsonObject = new JSONObject();
        JSONArray filterTypes = new JSONArray();
        JSONArray filterValues = new JSONArray();
        // Requests departments filtered on senior_id with the value -1, sent as parallel arrays of
        // filter types and values.
        filterTypes.put("senior_id");
        filterValues.put(-1);
        try {
            jsonObject.put("filter_type", filterTypes);
            jsonObject.put("filter_value", filterValues);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Current time in milliseconds, sent as the randdtm header and also mixed into the token.
        String randdtm = System.currentTimeMillis() + "";
        String md5token = MD5Utils.MD5("YOUR_DEV_ID," + "YOUR_DEV_SECRET," + randdtm + "," + dateUrl);

        Map<String, String> header = new HashMap<>();
        header.put("devid", "YOUR_DEV_ID");
        header.put("randdtm", randdtm);
        header.put("md5token", md5token);


        OkHttpUtil.doPost(url, jsonObject.toString(), header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 is parsed; an empty parse result leaves the stored department id
                // unchanged.
                if (response.code() == 200) {
                    String string = response.body().string();
                    System.out.println(string);
                    String s = Parser.parseDepartmentF(string, response.code());
                    if (!"".equals(s)) {
                        ZjPreferences.instance().setDepartmentID(s);
                    }
                }
            }
        });
    }

    /**
     * Same flow as fetchContactsHelper, with a different URL template and parser and no session
     * header.
     */
    public synchronized void fetchUnloginContactsHelper(String email) {


        String url = String.format(Protocol.URL_GET_ALL_CONTACTS_BY_CHANEL, email);
        OkHttpUtil.doGet(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse = response.body().string();
                ArrayList<Participant> participants = new ArrayList<Participant>();
                if (Parser.parseUnloginContacts(jsonResponse, response.code(), participants).isSuccess()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            contacts.clear();
                            contacts.addAll(participants);
                        }
                    });
                    mHandler.sendEmptyMessage(ON_REFRESH);
                }
            }
        });


    }

    /**
     * Returns the live list, not a copy. It is refilled on the Handler's thread, so readers on
     * that thread never see a half-done update.
     */
    public List<Participant> getContacts() {
        return contacts;
    }

    /**
     * Case-insensitive substring match on names in the default locale. Contacts without a name are
     * skipped, an empty keyword matches every named contact, and a null keyword throws.
     */
    public List<Participant> getContacts(String keyword) {
        keyword = keyword.toLowerCase(Locale.getDefault());
        List<Participant> searchedContacts = new ArrayList<Participant>();
        for (Participant p : contacts) {
            if (p.getName() == null)
                continue;
            String name = p.getName();
            if (name.toLowerCase(Locale.getDefault()).contains(keyword))
                searchedContacts.add(p);
        }
        return searchedContacts;
    }

    /**
     * Clears only the static reference; the old object, its list and its Handler stay usable by
     * anyone holding them.
     */
    public void destroy() {
        instance = null;
    }

    public void setContactsRefreshedListener(ContactsRefreshedListener listener) {
        this.refreshedListener = listener;
    }

    /**
     * Resets the selection flag on every participant in the current list.
     */
    public void clearSelected() {
        for (int i = 0; i < contacts.size(); i++) {
            Participant p = contacts.get(i);
            p.setSelected(false);
        }
    }

    public interface ContactsRefreshedListener {
        void onContactsRefreshed();
    }
}
