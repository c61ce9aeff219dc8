/*
 * Shows the account's name, account and email, with a title view that opens a bottom menu for
 * logging out. onCreateView fills the fields from UserSession and opens the database, updateWidth
 * sizes the title for the screen, and showPopupMenu builds a PopupWindow whose log-out action
 * calls logout. logout empties this account's history table, writes a login status flag, then
 * calls the main activity's logout steps. The password and profile rows only react to taps outside
 * the "enterprise_cloud" app model.
 */
package app.ui2;

import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import session.UserSession;
import com.pelrolin.ZjSQLiteOpenHelper;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.Protocol;

import com.pelrolin.util.ZjUtils;
import app.net.PrefsHelper;
import app.net.DisplayUtils;

/**
 * Shows the signed-in account and holds the log-out menu. The history database opened here is
 * closed in logout or when the view is destroyed.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {



    private TextView nameView, accountView, passwordView, emailView;
    private RelativeLayout changePasswordRow, editProfileRow;
    /**
     * Opened in onCreateView; logout needs it to still be open.
     */
    private SQLiteDatabase mdb;
    private TextView  titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        nameView = view.findViewById(R.id.userName);
        ((TextView) view.findViewById(R.id.titleName)).setText("个人信息");
        mdb = new ZjSQLiteOpenHelper(getActivity()).getWritableDatabase();
        accountView = view.findViewById(R.id.userAccount);
        passwordView = view.findViewById(R.id.userPassword);
        emailView = view.findViewById(R.id.userEmail);
        changePasswordRow = view.findViewById(R.id.layoutChangePassword);
        editProfileRow = view.findViewById(R.id.layoutEditProfile);


        String name = UserSession.getInstance().getDisplayName();
        String account = UserSession.getInstance().getAccount();

        nameView.setText(name);
        accountView.setText(account);
        // The password field is always shown blank.
        passwordView.setText("");//密码为空

        String email;
        // An account without "@" gets its domain from the API server string, taking everything
        // after the first dot. For example, the server "a.b.c" gives "b.c", so the email is the
        // account, then "@", then "b.c". With no dot, indexOf gives -1 and the whole server string
        // is used.
        if (!account.contains("@")) {
            int index = Protocol.getApiServer().indexOf(".");
            String server = Protocol.getApiServer().substring(index + 1, Protocol.getApiServer().length());
            email = account + "@" + server;
        } else {
            email = account;
        }
        emailView.setText(email);

        // 返回按钮
        view.findViewById(R.id.myBackButton).setOnClickListener(this);
        // 修改密码
        view.findViewById(R.id.changePasswordEntry).setOnClickListener(this);

        titleView = view.findViewById(R.id.titleValue);
        titleView.setOnClickListener(this);

        // These rows get a listener only outside enterprise_cloud, while the changePasswordEntry
        // view above is wired in every case.
        if (!"enterprise_cloud".equals(UserSession.getInstance().getAppModel())) {//根据类型判断菜单显示
            changePasswordRow.setOnClickListener(this);
            editProfileRow.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The isOpen check is needed because logout may already have closed the database.
        if (mdb != null && mdb.isOpen()) {
            mdb.close();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateWidth();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateWidth();
    }

    /**
     * Large screens in landscape get a fixed title width, and everything else fills the parent; it
     * runs from onResume and on each configuration change.
     */
    private void updateWidth() {
        if (getActivity() == null) return;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();

        if (DisplayUtils.isLargeScreen(getActivity()) && !DisplayUtils.isPortrait(getActivity())) {
            layoutParams.width = (int) getResources().getDimension(R.dimen.large_screen_item_width);//居中，宽度是默认大小
        } else {
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        titleView.setLayoutParams(layoutParams);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myBackButton:
                getActivity().getSupportFragmentManager().popBackStack();
                ZjMainActivity.getInstance().setBottomBarVisible(false);
                break;
            case R.id.changePasswordEntry:
            case R.id.layoutChangePassword:
                openChangePassword();
                break;
            case R.id.titleValue:
                showPopupMenu();
                break;
        }
    }


    /*
     * 退出
     * */
    private void logout(PopupWindow popupWindow, View v) {
        String creatTitleName;
        if (UserSession.getInstance().isLoggedIn()) {
            // 如果开启账号隔离，则按账号分表
            String[] uuidSplit = UserSession.getInstance().getAccount().split("@");
            String accountLabel = ZjUtils.removeIllegalCharacter(uuidSplit[0]);
            creatTitleName = "history_" + accountLabel;
        } else {
            creatTitleName = "history";
        }

        // A null where clause deletes every row of the table.
        mdb.delete(creatTitleName, null, null);
        mdb.close();

        PrefsHelper prefs = new PrefsHelper(getActivity(), "Login");
        // Written to the "Login" preferences before the activity's logout runs.
        prefs.putString("loginStatus", "1");


        popupWindow.dismiss();
        ZjMainActivity.getInstance().upLoadUtil.changeStatus(0);
        ZjMainActivity.getInstance().logout();
        ZjMainActivity.getInstance().showUnLoginTab();

    }

    // 显示底部菜单
    private void showPopupMenu() {
        LayoutInflater layoutInflater = LayoutInflater.from(ZjMainActivity.getInstance());
        View contentView = layoutInflater.inflate(R.layout.menu_popwindow, null);
        // The width is a fixed dimension on large screens and full width otherwise; the height
        // wraps the content.
        PopupWindow popupWindow = new PopupWindow(contentView, DisplayUtils.isLargeScreen(getActivity()) ?
                (int) getResources().getDimension(R.dimen.popMenuWidth) : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.bottomDialogStyle);
        popupWindow.setBackgroundDrawable(ZjMainActivity.getInstance().getResources().getDrawable(R.color.sidler3));
        // Focusable so the popup receives input and key events.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        TextView logoutView = contentView.findViewById(R.id.menu_logout);
        TextView cancel = contentView.findViewById(R.id.menu_cancel);
        // 设置pop中各个控件的监听事件
        logoutView.setOnClickListener((View v) -> logout(popupWindow, v));
        cancel.setOnClickListener((View v) -> dismissPopup(popupWindow, v));

        // Passes 1 back to setBackgroundAlpha, reversing the 0.9 set when the menu opens, however
        // the popup is closed.
        popupWindow.setOnDismissListener(() -> restoreWindowAlpha());
        ZjMainActivity.getInstance().setBackgroundAlpha(0.9f);
    }


    private static void restoreWindowAlpha() {
        ZjMainActivity.getInstance().setBackgroundAlpha(1f);
    }

    private static void dismissPopup(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
    }

    private void openChangePassword() {
        ZjMainActivity.getInstance().replaceFragment(new PasswordChangeFragment());
    }

}
