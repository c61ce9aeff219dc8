package com.pelrolin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelrolin.bean.ContactBean;
import com.pelrolin.databinding.MainBinding;
import com.pelrolin.fragment.LinkUrlMeetFragment;
import com.pelrolin.fragment.UnLoginFragment;
import com.pelrolin.fragment.contacts.cloudconference_contact.NewContactsCloudFragment;
import com.pelrolin.fragment.contacts.enterpirse_contact.NewContactsFragment;
import com.pelrolin.fragment.home.HomeCloudConferenceFragment;
import com.pelrolin.fragment.home.HomeEnterpriseCloudFragment;
import com.pelrolin.fragment.home.HomeVirtualMCUFragment;
import com.pelrolin.fragment.mine.MeFragment;
import com.pelrolin.fragment.schedule.enterprise_schedule.FatherFragment;
import com.pelrolin.manager.ContactsManager;
import com.pelrolin.manager.MeFetchManager;
import com.pelrolin.manager.ScheduleManager;
import com.pelrolin.manager.UpLoadInfoUtil;
import com.pelrolin.manager.ZJCallManager;
import com.pelrolin.parser.MeetingInfo;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ZjCall;
import com.selbemex.registration.VCRegistrationUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.net.LocalHttpClient;
import app.net.LogUtils;
import session.UserSession;

/**
 * The main screen: the tab bar (home, contacts, schedule, mine) over the fragment container, the loading
 * overlay and the toasts that every screen shows through it.
 */
public class ZjMainActivity extends AppCompatActivity {
    public static final int TAB_HOME = 0;
    public static final int TAB_CONTACT = 1;
    public static final int TAB_SCHEDULE = 2;
    public static final int TAB_MINE = 3;

    private static ZjMainActivity instance;

    private MainBinding binding;
    private int currentTab = -1;

    public static ZjMainActivity getInstance() {
        return instance;
    }

    public static boolean isInstantiated() {
        return instance != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        binding = MainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.linearHome.setOnClickListener(v -> showTab(TAB_HOME));
        binding.linearContact.setOnClickListener(v -> showTab(TAB_CONTACT));
        binding.linearSchedule.setOnClickListener(v -> showTab(TAB_SCHEDULE));
        binding.linearMine.setOnClickListener(v -> showTab(TAB_MINE));
        showHomeTab();
    }

    @Override
    protected void onDestroy() {
        // The tab screens still reach the main screen while their views are torn down.
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /** The selected tab (TAB_HOME ... TAB_MINE), or -1 before the first is shown. */
    public int getCurrentTab() {
        return currentTab;
    }

    public void showHomeTab() {
        showTab(TAB_HOME);
        openMeetingLink(getIntent().getData());
    }

    /** The logged-out state: the home tab with the logged-out content. */
    public void showUnLoginTab() {
        showTab(TAB_HOME);
        openMeetingLink(getIntent().getData());
    }

    /** Marks the tab selected and hosts its root screen in the fragment container. */
    private void showTab(int tab) {
        LogUtils.debug("ZjMainActivity showTab " + tab);
        currentTab = tab;
        binding.tabbarBtn1.setSelected(tab == TAB_HOME);
        binding.tabbarBtn2.setSelected(tab == TAB_CONTACT);
        binding.tabbarBtn3.setSelected(tab == TAB_SCHEDULE);
        binding.tabbarBtn4.setSelected(tab == TAB_MINE);
        int normal = getResources().getColor(R.color.tab_text);
        int selected = getResources().getColor(R.color.tab_text_selected);
        binding.tabbarText1.setTextColor(tab == TAB_HOME ? selected : normal);
        binding.tabbarText2.setTextColor(tab == TAB_CONTACT ? selected : normal);
        binding.tabbarText3.setTextColor(tab == TAB_SCHEDULE ? selected : normal);
        binding.tabbarText4.setTextColor(tab == TAB_MINE ? selected : normal);
        setBottomBarVisible(false);
        Fragment root = tabRoot(tab);
        if (root != null) {
            FragmentManager manager = getSupportFragmentManager();
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            manager.beginTransaction().replace(R.id.fragmentContainer, root).commitAllowingStateLoss();
        }
    }

    /** The root screen of a tab. */
    private Fragment tabRoot(int tab) {
        // nobody logged in: the home tab shows the logged-out screen
        if (tab == TAB_HOME && !UserSession.getInstance().isLoggedIn()) {
            return new UnLoginFragment();
        }
        if (tab == TAB_HOME) {
            return homeRoot();
        }
        if (tab == TAB_CONTACT) {
            // The enterprise platform has the department tree; the cloud platforms their contacts.
            return ZjPreferences.ENTERPRISE_CLOUD.equals(ZjPreferences.instance().getAppModel())
                    ? new NewContactsFragment()
                    : new NewContactsCloudFragment();
        }
        if (tab == TAB_SCHEDULE) {
            return new FatherFragment();
        }
        if (tab == TAB_MINE) {
            return new MeFragment();
        }
        return null;
    }

    /** Opens a screen over the current one; Back returns to it. */
    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /** true hides the tab bar (a screen opened over a tab), false shows it. */
    public void setBottomBarVisible(boolean hide) {
        binding.tabbars.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void showToast(String message) {
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show());
    }

    public void showToastRes(int resId) {
        showToast(getString(resId));
    }

    public void showLoading() {
        runOnUiThread(() -> binding.loading.setVisibility(View.VISIBLE));
    }

    public void stopLoading() {
        runOnUiThread(() -> binding.loading.setVisibility(View.GONE));
    }

    public void hideIputKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Dims the window behind a popup (1 restores it). */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    /** The rows of the contacts tab's current department (the tab's pages index into it). */
    public List<ContactBean> contacts = new ArrayList<>();
    /** The signed-in user's department path from the top, filled at login. */
    public List<String> seniorDepIds = new ArrayList<>();
    public List<String> seniorDepNames = new ArrayList<>();
    /** Who a call with contacts goes to: the signed-in user first, then the people chosen. */
    private final List<ContactBean> invitedContacts = new ArrayList<>();
    /** The people ticked while adding to that call. */
    private final List<ContactBean> selectedContacts = new ArrayList<>();

    public List<ContactBean> getInvitedContacts() {
        return invitedContacts;
    }

    public List<ContactBean> getSelectedContacts() {
        return selectedContacts;
    }

    public void addSelectedContact(ContactBean contact) {
        selectedContacts.add(contact);
    }

    /** Rows are rebuilt from each reply, so a contact is matched by its user id. */
    public void removeSelectedContact(ContactBean contact) {
        removeByUsrId(selectedContacts, contact);
    }

    public void removeInvitedContact(ContactBean contact) {
        removeByUsrId(invitedContacts, contact);
    }

    private static void removeByUsrId(List<ContactBean> list, ContactBean contact) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) == contact || (contact.getUsrId() != null && contact.getUsrId().equals(list.get(i).getUsrId()))) {
                list.remove(i);
            }
        }
    }

    /** The meeting being dialled (type 1 = a meeting room). */
    public final MeetingInfo conferenceInfo = new MeetingInfo();
    /** Views whose soft keyboard is closed when the screen is touched outside them. */
    public final List<View> softKeyBoard = new ArrayList<>();

    /** false while a call is being set up from the history list: further taps on it are ignored. */
    public void setPreferenceCanClick(boolean canClick) {
        ZjPreferences.instance().setCanClick(canClick);
    }

    /** true hides the status bar (while a join popup is up), false shows it again. */
    public void hideStausbar(boolean hide) {
        if (hide) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** The first-use guide over the home screen: page one, a tap shows page two, a tap closes it. */
    public void showGuideView(Fragment home) {
        binding.guideView.getRoot().setVisibility(View.VISIBLE);
        binding.guideView.getRoot().setOnClickListener(v -> {
            binding.guideView.getRoot().setVisibility(View.GONE);
            binding.guideViewTwo.getRoot().setVisibility(View.VISIBLE);
        });
        binding.guideViewTwo.getRoot().setOnClickListener(v -> dismissGuide());
    }

    public void dismissGuide() {
        binding.guideView.getRoot().setVisibility(View.GONE);
        binding.guideViewTwo.getRoot().setVisibility(View.GONE);
        ZjPreferences.instance().setGuide(false);
    }

    /** Reports this terminal's login state to the platform (UNLOGIN when the user logs out). */
    public final UpLoadInfoUtil upLoadUtil = UpLoadInfoUtil.initUploadInfo(ZjApplication.getAppContext());

    /** Logs the user out: the platform session is closed, the local one and the user's fetched data forgotten. */
    public void logout() {
        VCRegistrationUtil.logout(this);
        UserSession.getInstance().clearLocalSession();
        MeFetchManager.getInstance().destroy();
        ContactsManager.getInstance().destroy();
        ScheduleManager.getInstance().destroy();
    }

    /** The logged-out tab, whose login button leads to the login screen. */
    public void showLoginScreen() {
        showUnLoginTab();
    }

    /** The password of a login started here (a finished registration), saved with the user. */
    public String savedPassword = "";

    /** A finished registration (type 1000) logs in with the new account's phone and password. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getIntExtra("type", 0) == 1000) {
            savedPassword = intent.getStringExtra("password");
            showLoading();
            VCRegistrationUtil.login(this, "webrtcand", intent.getStringExtra("phone"), savedPassword);
        }
    }

    /** The home screen of the platform type the server reported at login (virtual MCU until then). */
    private Fragment homeRoot() {
        String model = ZjPreferences.instance().getAppModel();
        if (ZjPreferences.ENTERPRISE_CLOUD.equals(model)) {
            return new HomeEnterpriseCloudFragment();
        } else if (ZjPreferences.CLOUD_CONFERENCE.equals(model)) {
            return new HomeCloudConferenceFragment();
        }
        return new HomeVirtualMCUFragment();
    }

    /** Joins the call: true uses the password the call carries, false asks for one when the meeting has one. */
    public void startMeeting(boolean byHistory, ZjCall call) {
        new ZJCallManager(null, byHistory, call).makeCall();
    }

    /**
     * A meeting link the app was opened with (alias = the meeting number, password optional): the meeting is
     * looked up and the link-join screen shown over the home tab, each time the home tab is shown again.
     */
    private void openMeetingLink(Uri link) {
        String alias = link == null ? null : link.getQueryParameter("alias");
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        String password = link.getQueryParameter("password");
        LocalHttpClient.getInstance().get(String.format(Protocol.URL_GETMEETING_INFO, alias),
                new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                MeetingInfo info = new MeetingInfo();
                Parser.parseMeetingInfo(response, 200, info);
                ZjCall call = new ZjCall();
                call.setName(info.getName());
                call.setSipkey(info.getSipkey());
                call.setAddress(info.getAlias());
                call.setPwd(password == null ? "" : password);
                Bundle args = new Bundle();
                args.putSerializable("zjCall", call);
                try {
                    args.putInt("ver", new JSONObject(response).optInt("ver", 1));
                } catch (JSONException e) {
                    args.putInt("ver", 1);
                }
                args.putString("host_pwd", info.getHostpwd());
                args.putString("guest_pwd", info.getGuestpwd());
                Fragment linkMeet = new LinkUrlMeetFragment();
                linkMeet.setArguments(args);
                replaceFragment(linkMeet);
            }

            @Override
            public void onError(String msg) {
                showToastRes(R.string.join_address_wrong);
            }
        });
    }

    /** Shows the home screen's no-network bar while the device has no connection. */
    public void refreshNet() {
        Fragment home = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        View noNetView = null;
        if (home instanceof HomeEnterpriseCloudFragment) {
            noNetView = ((HomeEnterpriseCloudFragment) home).noNetView;
        } else if (home instanceof HomeCloudConferenceFragment) {
            noNetView = ((HomeCloudConferenceFragment) home).noNetView;
        } else if (home instanceof HomeVirtualMCUFragment) {
            noNetView = ((HomeVirtualMCUFragment) home).noNetView;
        }
        if (noNetView != null) {
            NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            noNetView.setVisibility(network != null && network.isConnected() ? View.GONE : View.VISIBLE);
        }
    }
}
