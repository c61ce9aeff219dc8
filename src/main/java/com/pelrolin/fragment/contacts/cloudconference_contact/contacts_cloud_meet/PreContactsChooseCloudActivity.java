/*
 * Pre-selection screen for cloud contacts: the launcher passes a list and the current user in a
 * data bundle, and both are copied into candidateContacts and selectedContacts, with the user put
 * first when missing. A ContactSelectFragment fills the container and reports back through the
 * ContactPanel methods. onClick commits the candidates into the selection and pops the fragment
 * back stack, while reset drops unchosen entries and returns the selection with result code 200.
 * The static instance field is set in onCreate and cleared in onDestroy; pickers reach the lists
 * through it and register ContactRemoveListener callbacks.
 */
package com.pelrolin.fragment.contacts.cloudconference_contact.contacts_cloud_meet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.contacts.ContactSelectFragment;
import app.contacts3.ContactPanel;
import app.contacts3.ContactRemoveListener;
import app.net.DisplayUtils;
import app.net.StatusBarUtil;

import com.pelrolin.BaseActivity;
import com.pelrolin.R;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.UpdateBottom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人界面
 */
public class PreContactsChooseCloudActivity extends BaseActivity implements ContactPanel, View.OnClickListener {
    /**
     * 当前实例，供其他界面获取
     */
    public static PreContactsChooseCloudActivity instance;
    /**
     * 已选择的联系人 list
     */
    public List<ContactBean> selectedContacts = new ArrayList<ContactBean>();
    /**
     * 候选联系人
     */
    public List<ContactBean> candidateContacts = new ArrayList<ContactBean>();
    /** The contacts_cloud_meet pickers' names for candidateContacts and selectedContacts (the same lists). */
    public final List<ContactBean> chooseList = candidateContacts;
    public final List<ContactBean> chooseListTrue = selectedContacts;
    /**
     * 监听联系人变化
     */
    private List<ContactRemoveListener> listeners = new ArrayList<ContactRemoveListener>();
    private RelativeLayout bottomBar;
    private TextView confirmView;
    private TextView countView;
    /**
     * content fragment
     */
    private ContactSelectFragment chooseFragment;

    /**
     * intent extra
     */
    private Intent intent;

    /**
     * true 为竖屏，false 为横屏
     */
    private boolean orientationLandscape = true;

    private final int tabFirst = 0;
    private final int tabSecond = 1;
    @SuppressLint("HandlerLeak")
    private Handler finishHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) finish();
            super.handleMessage(msg);
        }
    };

    /**
     * 展示UI层这一块
     */
    private void showFragment(){
       // Uses replace without addToBackStack, so this fragment is the base screen;
       // executePendingTransactions attaches it before initView returns.
       FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace( R.id.container,chooseFragment);
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }
    /**
     * 根据启动参数设置屏幕方向
     */

    private void applyOrientation(){
        // The orientation extra defaults to true when absent, which gives portrait; only an
        // explicit false requests landscape. This runs after the large-screen check in onCreate,
        // so its request is the one that stays in effect.
        if (intent != null)
            orientationLandscape = intent.getBooleanExtra("orientation",true);
        if(orientationLandscape){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Matches by getUsrId equality rather than object identity, so a separately built bean for the
     * same user counts as present.
     */
    private boolean containsContact(ContactBean bean){
        for (int i = 0; i < candidateContacts.size(); i++){
            if (candidateContacts.get(i).getUsrId().equals(bean.getUsrId())){
                return true;
            }
        }
        return false;
    }
    /**
     * 拿到这个实例
     */
    public static final PreContactsChooseCloudActivity getInstance() {
        // Throws a RuntimeException outside the span between onCreate and onDestroy of the
        // published instance.
        if (instance == null)
            throw new RuntimeException("Activity not instantiated yet");
        return instance;
    }

    public static PreContactsChooseCloudActivity instance() {
        return getInstance();
    }

    public void setUpdateBottom(UpdateBottom updateBottom) {
        addListener(updateBottom::updateBottom);
    }

    /**
     * 弹出所有Fragment
     */
    private void popAllFragments() {
        // Reads the count once and queues one pop per entry; popBackStack is asynchronous, so the
        // pops take effect after this method returns.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < backStackCount; i++) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        confirmView = findViewById(R.id.selected_contacts);
        countView = findViewById(R.id.countY);
        bottomBar = findViewById(R.id.bottom_layout2);

        chooseFragment = new ContactSelectFragment();
        // Index 1 and this panel are handed to the fragment before showFragment attaches it.
        chooseFragment.onIndexChanged(1);
        chooseFragment.setPanel(this);

        confirmView.setOnClickListener(this);
        // Builds the first label from the candidate count, e.g. four candidates give the
        // str_selected text, ": 4", then the person unit string.
        countView.setText(String.format("%s: %d%s", getString(R.string.str_selected), candidateContacts.size(), getString(R.string.universal_semantics_person)));
        showFragment();
    }

    /**
     * 添加联系人移除监听
     * @param listener 监听
     */
    public void addListener(ContactRemoveListener listener) {
        listeners.add(listener);
    }

    /**
     * 关闭界面
     */
    @Override
    public void close() {
        finish();
    }

    @Override
    public void reset() {
        // Walks selectedContacts and drops each entry whose isChoose is false; the i-- after a
        // removal rechecks the index that the next entry slid into. For [A chosen, B not, C not],
        // i=1 removes B, i returns to 1, and C is removed, leaving [A].
        for (int i = 0; i<getInstance().selectedContacts.size(); i++){
            if(!getInstance().selectedContacts.get(i).isChoose()){
                getInstance().selectedContacts.remove(i);
                i--;
            }
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Returned in the same shape as ContactsChooseCloudActivity: a data bundle holding the
        // list under the key list, with result code 200.
        bundle.putSerializable("list", (Serializable) selectedContacts);
        intent.putExtra("data", bundle);
        setResult(200,intent);
        finish();
    }

    @Override
    public void setLoading(boolean loading) {
        // Hides the bottom bar while loading is true and shows it again once loading is false.
        if (loading) bottomBar.setVisibility(View.GONE);
        else bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateCount(int count) {
        // The count argument is ignored; the label always counts candidateContacts, not
        // selectedContacts.
        countView.setText(getString(R.string.str_selected) + ": " + candidateContacts.size() + getString(R.string.universal_semantics_person));
    }

    /**
     * 选中做保存
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.selected_contacts) {
            // Replaces the confirmed selection with the candidates as they are now; later
            // candidate edits do not reach selectedContacts until the next confirm.
            selectedContacts.clear();
            selectedContacts.addAll(candidateContacts);
            popAllFragments();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = findViewById(Window.ID_ANDROID_CONTENT);
        View parentView = contentFrameLayout.getChildAt(0);
        // No child exists in the content frame yet when none has been set, and the
        // fitsSystemWindows step is then skipped.
        if (parentView != null) {
            parentView.setFitsSystemWindows(true);
        }
        StatusBarUtil.setStatusBarMode(this, true);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
//        页面是竖屏还是横屏
        setContentView(R.layout.pre_contacts_choose_cloud_activity);
        // Large screens follow the sensor and others stay portrait, but applyOrientation below
        // replaces this request.
        setRequestedOrientation(DisplayUtils.isLargeScreen(this) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        intent = getIntent();//获取到启动时候携带的信息
        Bundle b = intent.getBundleExtra("data");
        if(b != null){
            // The bundle must carry the user under me and the candidate list under list; each list
            // entry goes into both lists.
            ContactBean me = (ContactBean) b.getSerializable("me");//自带的ContactBean参数
            List<ContactBean> list = (List<ContactBean>) b.getSerializable("list");//候选是list传递进来的
            candidateContacts.addAll(list);
            selectedContacts.addAll(list);
            // Adds the user at index 0 only when no candidate has the same id, e.g. list [A, B]
            // without the user becomes [me, A, B] in both lists.
            if (!containsContact(me)) {
                candidateContacts.add(0,me);//加自己
                selectedContacts.add(0,me);
            }
        }
        applyOrientation();
        // Published before initView, so the fragment can reach this instance while it is being
        // attached.
        instance = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
