/*
 * A top menu fragment whose tab views each swap the main activity's content fragment, while its
 * child container always shows a call history list. The "more" button opens a small popup anchored
 * under it with a scan/share entry. While the popup is showing, the activity window is dimmed to
 * alpha 0.4, and the popup's dismiss listener restores it to 1. Creating the view also triggers a
 * refresh of the shared meeting record cache when none exists yet. Every resume commits a fresh
 * call history fragment into the child container.
 */
package app.booking;

import com.pelrolin.R;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.calllog.CallHistoryFragment;
import app.meeting.MeetingRecordCache;
import app.net.DisplayUtils;

import com.pelrolin.ZjMainActivity;
import com.pelrolin.share.ShareActivity;

public class MoreMenuFragment
        extends Fragment
        implements View.OnClickListener {

    /**
     * Public so other code can reach the toolbar row found under the earlyTab id; the others are
     * private and only bound in bindViews.
     */
    public View toolbarContainer;
    private View rootView;
    private View startTabView;
    private View callLogTabView;
    private View aboutTabView;
    private View bookLayoutView;
    private ImageView moreButton;
    /**
     * Kept between calls so showMorePopup can skip rebuilding while a popup is already showing,
     * and so onDestroyView can dismiss it.
     */
    PopupWindow morePopup;
    private ZjMainActivity zjActivity;

    private void openManagerMeetJoin() {
        zjActivity.replaceFragment(new ManagerMeetJoinFragment());
    }

    /**
     * Builds a new PopupWindow on each open, but only when none exists or the previous one is no
     * longer showing, so repeated taps while it is open do nothing.
     */
    private void showMorePopup() {
        PopupWindow popupWindow = morePopup;
        if (popupWindow == null || !popupWindow.isShowing()) {

            View popupWindowView = LayoutInflater.from(getActivity()).inflate(R.layout.item_popupwindow, null);
            TextView scanText = popupWindowView.findViewById(R.id.tv_scan_qrcode);

            this.morePopup = new PopupWindow(getActivity());

            popupWindow = this.morePopup;
            popupWindow.setContentView(popupWindowView);

            morePopup.setOutsideTouchable(true);
            // Outside touches can close the popup, and closing always runs the dismiss listener
            // that undoes the dimming applied below.
            morePopup.setBackgroundDrawable(null);
            morePopup.setWidth(DisplayUtils.dpToPx(getActivity(),150));
            morePopup.setHeight(DisplayUtils.dpToPx(getActivity(),56));
            morePopup.setOnDismissListener(() -> restoreWindowAlpha());

            Drawable cameraDrawable = getResources().getDrawable(R.drawable.camera);
            cameraDrawable.setBounds(0, 0, DisplayUtils.dpToPx(getActivity(),25), DisplayUtils.dpToPx(getActivity(),25));
            Drawable qrcodeDrawable = getResources().getDrawable(R.drawable.ic_qrcode);
            // A top bound of 5 instead of 0 moves the icon 5 px down inside its 25 dp square; the
            // camera drawable is sized but never attached to the text.
            qrcodeDrawable.setBounds(0, 5, DisplayUtils.dpToPx(getActivity(),25), DisplayUtils.dpToPx(getActivity(),25));
            scanText.setCompoundDrawables(qrcodeDrawable, null, null, null);
            scanText.setOnClickListener(view -> onShareClick(view));

            // Dimming is applied only after the dismiss listener is set, so every dismissal path
            // can bring the window back to full opacity.
            setWindowAlpha(0.4f);

            popupWindow = morePopup;
            // The x offset of -116 dp shifts the 150 dp popup left of the button's left edge, so
            // it extends back toward the screen edge; y adds a 5 dp gap below the button.
            popupWindow.showAsDropDown(moreButton, -DisplayUtils.dpToPx(getActivity(),116), DisplayUtils.dpToPx(getActivity(),5));
        }
    }

    private void bindViews() {
        toolbarContainer = rootView.findViewById(R.id.earlyTab);
        startTabView = rootView.findViewById(R.id.startTab);
        callLogTabView = rootView.findViewById(R.id.calllogTab);
        aboutTabView = rootView.findViewById(R.id.aboutTab);
        bookLayoutView  = rootView.findViewById(R.id.bookLayout);
        moreButton = rootView.findViewById(R.id.btn_more_scan);

        // This fragment is the single click listener, and onClick dispatches on view id.
        bookLayoutView.setOnClickListener(this);
        startTabView.setOnClickListener(this);
        callLogTabView.setOnClickListener(this);
        aboutTabView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    private void restoreWindowAlpha() {
        setWindowAlpha(1f);
    }

    private void onShareClick(View v) {
        startActivity(new Intent(getActivity(), ShareActivity.class));
        getActivity().overridePendingTransition(R.anim.activity_new_start, R.anim.push_no_anim);
        // The popup is dismissed after the activity starts, which also restores the window alpha
        // through the dismiss listener.
        morePopup.dismiss();
    }

    private void openBookMeet() {
        zjActivity.replaceFragment(new BookMeetFragment2());
    }

    /**
     * Replacing rather than adding means repeated resumes leave one history fragment in
     * frag_child_container, not a stack of them.
     */
    private void showChildFragment() {
        CallHistoryFragment historyFragment = new CallHistoryFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.frag_child_container, historyFragment);
        transaction.commit();
    }

    private void openCallList() {
        zjActivity.replaceFragment(new CallListFragment());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_more_scan:
                showMorePopup();
                break;
            case R.id.startTab:
                openCallList();
                // Each tab swaps the main activity's fragment and then shows the bottom bar again.
                ZjMainActivity.getInstance().setBottomBarVisible(true);
                break;
            case R.id.calllogTab:
                openBookMeet();
                ZjMainActivity.getInstance().setBottomBarVisible(true);
                break;
            case R.id.aboutTab:
                openManagerMeetJoin();
                ZjMainActivity.getInstance().setBottomBarVisible(true);
                break;
            case R.id.bookLayout:
                startActivity(new Intent(getActivity(), ShareActivity.class));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        zjActivity = ZjMainActivity.getInstance();
        rootView = inflater.inflate(R.layout.fragment_meet_top_menu, container, false);
        bindViews();
        // Only when no cache instance exists yet does getInstance get called here and its records
        // refreshed; an existing cache is left untouched.
        if (!MeetingRecordCache.hasInstance()) {
            MeetingRecordCache.getInstance().refresh();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        showChildFragment();
    }

    @Override
    public void onDestroyView() {
        // Dismissing before the view is torn down keeps the popup from outliving its anchor and,
        // through the listener, returns the window alpha to 1.
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Changes the alpha of the host activity's whole window, so it needs the fragment to be
     * attached when called.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getActivity().getWindow().setAttributes(layoutParams);
    }
}
