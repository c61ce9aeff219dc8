/*
 * Shows a monthly schedule screen. A child ScheduleFragment fills the content area, and tapping
 * the month label above it opens a two-column year/month picker; a pick relabels the header and
 * asks the child to load that month. The year and month option lists are rebuilt on each view
 * creation and cover twenty years starting with the current one. The floating button captures the
 * window, shrinks and blurs the capture, and opens a popup over that image. The popup's entries
 * push booking, meeting or live screens into the activity's container, hiding this fragment on the
 * back stack, and onContactChanged can swap which child instance later calls reach.
 */
package app.schedule2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.booking.BookMeetFragment;
import app.booking.BookMeetFragment2;
import app.booking.CreateLiveFragment;
import app.contacts3.SelectionListener;
import app.cydetro.ScheduleLiveFragment;
import app.cydetro.ScheduleCydeTroFragment;
import app.net.DisplayUtils;
import app.net.LogUtils;
import app.schedule.ScheduleRecordFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.selbemex.SELBEMEXPreferences;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.DailyBean;
import com.pelrolin.bean.YearBean;
import com.pelrolin.parser.ScheduleMeet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import com.bigkoo.pickerview.OptionsPickerView;
import com.pelrolin.fragment.schedule.enterprise_schedule.CommonPopWindow;
import com.pelrolin.fragment.schedule.enterprise_schedule.FastBlur;

/**
 * 年、月选择器
 */
public class CalendarFragment extends Fragment implements CommonPopWindow.ViewClickListener, CommonPopWindow.PopDissmiss, View.OnClickListener, SelectionListener {
    private RelativeLayout monthLayout, contentLayout;
    private TextView monthText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private FloatingActionButton fab;
    ConstraintLayout popupLayout;
    private CommonPopWindow popup;
    private CommonPopWindow.Builder popupBuilder;
    /**
     * Blurred, downscaled screen capture written by createBlurBitmap and read by showPopup as the
     * popup background; it stays null until the floating button has been pressed once.
     */
    Bitmap blurredBitmap;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Parallel to months: index i here is row i of the picker's first column, and months.get(i)
     * holds that row's month labels.
     */
    private ArrayList<YearBean> years = new ArrayList<>();
    private ArrayList<ArrayList<String>> months = new ArrayList<>();
    private Activity activity;
    private OptionsPickerView timePicker;
    /**
     * Target of loadMonth and refreshLayout; onContactChanged may replace it, onDestroy sets it to
     * null, and refreshList guards against that.
     */
    ScheduleFragment monthFragment;
    /**
     * Filled in onResume from the month child and cleared again in onDestroyView.
     */
    ScheduleCallbacks currentFragment;
    /**
     * Created in initChildFragments, so getChildView and onScheduleOptionClick depend on
     * onCreateView having run first.
     */
    SELBEMEXPreferences preferences;

    //获取屏幕原图
    private void captureBlurBackground() {
        // getActivity() is dereferenced directly, so this only works while the fragment is
        // attached.
        View view = getActivity().getWindow().getDecorView();
        //允许当前窗口保存缓存信息,这两行代码的含义
        //当前的DecorView保存一张自己的图片到drawingCache。
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap captureBitmap = view.getDrawingCache();  //获取当前界面的一张图片
        int statusBarHeight = getStatusBarHeight();//获取状态栏高度
        int width = captureBitmap.getWidth();
        int height = captureBitmap.getHeight();
        // Drops the top statusBarHeight rows so the crop starts below the status bar; a 1080x2340
        // capture with an 80 px bar becomes 1080x2260.
        Bitmap bmp = Bitmap.createBitmap(captureBitmap, 0, statusBarHeight, width, height - statusBarHeight);
        // contentLayout must already be measured, because its measured size sets the overlay size.
        createBlurBitmap(bmp, contentLayout);//	高斯模糊

    }

    //获取状态栏高度
    @SuppressLint("UseRequireInsteadOfGet")
    private int getStatusBarHeight() {
        Rect frame = new Rect();
        Activity activity = getActivity();
        Objects.requireNonNull(activity);
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the window's visible frame is the space above the app content, taken here as
        // the status bar height.
        return frame.top;
    }

    //高斯模糊
    private void createBlurBitmap(Bitmap sentBitmap, View view) {
        float radius = 7;
        float scaleFactor = 14;
        // The overlay is contentLayout's measured size divided by 14 and truncated, so 1080x1920
        // gives 77x137; Bitmap.createBitmap rejects a zero width or height, so a layout under 14
        // px on either side fails here.
        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor),
                (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Translating first and then scaling maps a capture point p to (p - left) / 14, so
        // contentLayout's top-left corner lands on the overlay origin and everything is drawn at
        // 1/14 size.
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale before the blur runs.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(sentBitmap, 0, 0, paint);
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        blurredBitmap = overlay;
    }

    //日期列表初始化
    private void initYearMonthData() {
        // Clearing first keeps repeated onCreateView calls from appending a second set of rows.
        years.clear();
        months.clear();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; //从0开始

        // 显示20年
        for (int i = 0; i < 20; i++) {
            // Each YearBean carries the numeric year as its id, which the picker callback reads
            // back with getId().
            years.add(new YearBean(year + i, "" + (year + i), ""));
        }

        for (int i = 0; i < years.size(); i++) {//第几年
            ArrayList<String> itemMonths = new ArrayList<>();//一年中的各个月

            // Labels are 1-based strings; the first year starts at the current month, so in
            // October it holds 10, 11, 12 and picker index 0 means October.
            if (i == 0) {//第一年，从当月开始显示
                for (int j = month; j < 13; j++) {//月,从1开始
                    itemMonths.add("" + j);
                }
            } else {//显示12个月
                for (int j = 1; j < 13; j++) {//的各个月
                    itemMonths.add("" + j);
                }
            }
            months.add(itemMonths);
        }

    }

    //获取时间选项微调
    private int getPickerOffset() {
        // On large screens the picker width comes from the normal_8dp dimension in pixels;
        // otherwise -1 is passed to setWidth.
        if (DisplayUtils.isLargeScreen(getActivity())) {
            return (int) getResources().getDimension(R.dimen.normal_8dp);

        } else {
            return -1;
        }
    }

    //初始化子fragment
    private void initChildFragments() {
        // Clears both lists so a recreated view does not stack a second set of entries.
        fragments.clear();
        titles.clear();
        // The month child goes into this fragment's own child manager, the same one onDestroyView
        // removes it from.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        //初始化月份
        monthFragment = new ScheduleFragment();
        // Registers this fragment with the child as fetcher and, below, as host, giving the child
        // a reference back to it.
        monthFragment.setFetcher(this);//注册接口
        transaction.add(R.id.fragment_container, monthFragment);
        transaction.show(monthFragment);
        transaction.commit();


        fragments.add(monthFragment);
        monthFragment.setHost(this);
        //非视通平台时添加直播页
        preferences = new SELBEMEXPreferences(ZjMainActivity.getInstance());

        titles.add(getString(R.string.month));
        titles.add(getString(R.string.booking));

        // The live fragment and its title are added only off that platform, so titles ends with
        // two or three entries.
        if (!preferences.isShiTongPlatform()) {
            ScheduleLiveFragment liveFragment = new ScheduleLiveFragment();
            titles.add(getString(R.string.live));
            fragments.add(liveFragment);
        }
    }

    //创建时间选择器选项
    private void initTimePicker() {
        // The listener receives row indexes, not values: options1 indexes years and options2
        // indexes that year's month labels.
        timePicker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                LogUtils.debug("fragmentoneoption: end");
                //更新月份显示
                updateMonthText(options1, options2);
                //获取日程列表
                    Calendar calendar = Calendar.getInstance();
                    int currentMonth= calendar.get(Calendar.MONTH);

                    int year = years.get(options1).getId();
                    // options2 becomes a 0-based month: in the first year it is offset by the
                    // current 0-based month, so in March (2) index 2 gives 4, May; in later years
                    // index 0 is January. loadMonth therefore gets a full year and a 0-based
                    // month.
                    int month = (options1 == 0) ? currentMonth+options2 : options2;
                    monthFragment.loadMonth(year, month);

            }
        })
                .setTitleText(getString(R.string.title_therete))
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .setTextColorCenter(Color.BLACK)
                .isCenterLabel(false)
                .setLabels(getString(R.string.year), getString(R.string.label_month), getString(R.string.day))
                .setWidth(getPickerOffset())
                .build();
        timePicker.setPicker(years, months);
    }

    //创建视图
    @SuppressLint({"RestrictedApi"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug("fragmentoneonCreateViewf: start");
        // The option lists are filled before the picker that shows them is built.
        initYearMonthData();
        initTimePicker();
        View rootView = inflater.inflate(R.layout.fragment_schedule2, container, false);
        tabLayout = rootView.findViewById(R.id.tab);
        contentLayout = rootView.findViewById(R.id.content_layout);
        viewPager = rootView.findViewById(R.id.vp);
        toolbar = rootView.findViewById(R.id.toolbar);
        rootView.findViewById(R.id.toolbar_layout2).setVisibility(View.GONE);
        fab = rootView.findViewById(R.id.fabAdd);
        TextView tvCalendarList = rootView.findViewById(R.id.tvCalendarList);
        TextView tvBooking = rootView.findViewById(R.id.tvBooking);
        monthLayout = rootView.findViewById(R.id.rlMonth);
        monthText = rootView.findViewById(R.id.tvMonthChoice);
        //创建月份
        updateMonthText(-1, -1);
        tvCalendarList.setText("日程");//日程列表
        tvBooking.setText("预约记录");//预约
        //改变主题颜色
        toolbar.setBackground(getResources().getDrawable(R.color.very_light_gray));
        tvCalendarList.setTextColor(getResources().getColor(R.color.dark));
        tvBooking.setTextColor(getResources().getColor(R.color.dark));
        monthLayout.setOnClickListener(this);
        tvBooking.setOnClickListener(this::onListClicked);
        fab.setOnClickListener(this::onFabClicked);
        // monthFragment is first assigned here, so nothing earlier in this method may use it.
        initChildFragments();

        LogUtils.debug("fragmentoneonCreateViewf: end");
        LogUtils.debug("fragmentoneonCreateViewf: end" + monthFragment);

        return rootView;
    }

    //销毁资源
    @Override
    public void onDestroy() {
        // popup exists only after the floating button was pressed at least once.
        if (popup != null) {
            popup.destroyView();
        }

        fragments.clear();
        monthFragment = null;
        contentLayout = null;
        super.onDestroy();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity; any other context throws
        // ClassCastException.
        activity = (Activity) context;
    }

    //选中月份变化时更新月份显示
    @Override
    public void onSelectionChanged(int selection, int m) {
        // m is treated as 1-based and shifted to 0-based; year -1 keeps updateMonthText from
        // adding the current-month offset, so m = 5 shows May and m = 0 falls back to the current
        // month.
        updateMonthText(-1, m - 1);//记录月份
    }

    //更新当前的月份fragment
    @Override
    public void onContactChanged(ScheduleFragment fragment) {
        // Later loadMonth, refreshList and onDestroyView calls go to this instance.
        monthFragment = fragment;
        LogUtils.debug("fragmentoneupdateFragment: " + monthFragment);
    }

    //勾选不同的月份
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rlMonth) {
            // timePicker is built in onCreateView, before this listener is set.
            timePicker.show();


        }
    }

    //移除子fragment
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        currentFragment = null;
        // Runs before onDestroy nulls monthFragment, so the reference is still set.
        // commitAllowingStateLoss lets the removal go through after state is saved, where commit
        // would throw. The next onCreateView adds a fresh child.
        getChildFragmentManager().beginTransaction().remove(this.monthFragment).commitAllowingStateLoss();
    }

    //显示悬浮按钮
    @SuppressLint("RestrictedApi")
    @Override
    public void dissmiss() {
        // Called when the popup closes, undoing the hide done in onFabClicked.
        fab.setVisibility(View.VISIBLE);
    }

    //获取当前回调
    @Override
    public void onResume() {
        super.onResume();
        // Needs monthFragment to be set, which holds from onCreateView until onDestroy.
        currentFragment = monthFragment.toScheduleCallbacks();
    }

    //弹窗显示时绑定按钮
    @Override
    public void getChildView(PopupWindow window, View view, int id) {
        // CommonPopWindow calls this with the inflated popup view; tapping the backdrop layout
        // closes the popup.
        popupLayout = view.findViewById(R.id.popup_layout);
        popupLayout.setOnClickListener(v -> dismissPopup(window, v));
        view.findViewById(R.id.tvCreateMeeting).setOnClickListener(this::showToast);
        view.findViewById(R.id.tvCreateBooking).setOnClickListener(v -> onScheduleOptionClick(window, v));
        view.findViewById(R.id.tvCreateMeeting).setOnClickListener(v -> onDetailOptionClick(window, v));
        view.findViewById(R.id.llLive).setOnClickListener(v -> onDetailOptionClick(window, v));

        // On that platform the llNow row is hidden.
        if (preferences.isShiTongPlatform()) {
            LinearLayout llNow = view.findViewById(R.id.llNow);
            llNow.setVisibility(View.GONE);
        }
        LinearLayout llLive = view.findViewById(R.id.llLive);
    }

    private static void dismissPopup(PopupWindow window, View v) {
        window.dismiss();
    }

    private void showToast(View view) {
        Toast.makeText(getActivity(), getString(R.string.live), Toast.LENGTH_SHORT).show();
    }

    private void onScheduleOptionClick(PopupWindow window, View v) {
        //判断是否为视通平台
        if (preferences.isShiTongPlatform()) {
            // That platform gets BookMeetFragment and the others get BookMeetFragment2; either way
            // the popup closes after the transaction is committed.
            openMeetingFragment();
        } else {
            openBookingFragment();
        }
        window.dismiss();
    }

    private void onDetailOptionClick(PopupWindow window, View v) {
        // Opens CreateLiveFragment, then closes the popup.
        openSettingsFragment();
        window.dismiss();
    }

    //预约记录按钮
    private void onListClicked(View v) {
        openSelectionFragment();
    }

    //悬浮按钮点击
    private void onFabClicked(View v) {
        // Stays hidden until dissmiss restores it; the blur capture below must run before
        // showPopup, which reads blurredBitmap.
        fab.setVisibility(View.GONE);
        //高斯模糊背景
        captureBlurBackground();
        //展开日程界面
        showPopup(contentLayout);
    }

    //创建月份
    private void updateMonthText(int year, int month) {
        //获取当前时间
        Calendar calendar = Calendar.getInstance();
        //currentMonth表示当前月份
        int currentMonth = calendar.get(Calendar.MONTH);
        // year is the picker's first-column index, not a calendar year. Only row 0 starts at the
        // current month, so only then is the offset added: in October (9), row 0 with index 1
        // gives 10, November. A month of -1 means no choice and shows the current month.
        if (month != -1) {
            //option 现在的日期月份(返回的是所选的时间)int currentMonth得到的是当前月份日期
            month = (year == 0) ? currentMonth + month : month;
        } else {
            //没选具体时间，默认当前月
            month = currentMonth;
        }

        // Values outside 0 to 11 match no case and leave the label unchanged.
        switch (month) {
            case 0:
                monthText.setText(getString(R.string.jan));
                break;
            case 1:
                monthText.setText(getString(R.string.feb));
                break;
            case 2:
                monthText.setText(getString(R.string.mar));
                break;
            case 3:
                monthText.setText(getString(R.string.apr));
                break;
            case 4:
                monthText.setText(getString(R.string.may));
                break;
            case 5:
                monthText.setText(getString(R.string.jun));
                break;
            case 6:
                monthText.setText(getString(R.string.jul));
                break;
            case 7:
                monthText.setText(getString(R.string.aug));
                break;
            case 8:
                monthText.setText(getString(R.string.sept));
                break;
            case 9:
                monthText.setText(getString(R.string.oct));
                break;
            case 10:
                monthText.setText(getString(R.string.nov));
                break;
            case 11:
                monthText.setText(getString(R.string.dec));
                break;
        }
        LogUtils.debug("monthsetMonth: " + month);
    }


    //跳创建直播界面
    private void openSettingsFragment() {
        //底部跳转
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        CreateLiveFragment createLiveFragment = new CreateLiveFragment();
        // Hiding rather than replacing keeps this fragment and its state alive; popping the back
        // stack shows it again.
        transaction.hide(this);
        transaction.add(R.id.fragmentContainer, createLiveFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        ZjMainActivity.getInstance().setBottomBarVisible(true);
    }

    //跳预约界面
    private void openBookingFragment() {
        //底部跳转
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        BookMeetFragment2 bookMeetFragment2 = new BookMeetFragment2();
        // Same hide, add and back-stack sequence as openSettingsFragment, in the activity's
        // fragmentContainer.
        transaction.hide(this);
        transaction.add(R.id.fragmentContainer, bookMeetFragment2);
        transaction.addToBackStack(null);
        transaction.commit();
        ZjMainActivity.getInstance().setBottomBarVisible(true);
    }

    //跳会议界面
    private void openMeetingFragment() {
        //底部跳转
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        BookMeetFragment bookMeetFragment = new BookMeetFragment();
        transaction.hide(this);
        transaction.add(R.id.fragmentContainer, bookMeetFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        ZjMainActivity.getInstance().setBottomBarVisible(true);
    }

    //跳预约记录界面
    private void openSelectionFragment() {
        //底部跳转
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reached from the booking-record text in the toolbar through onListClicked.
        ScheduleRecordFragment recordFragment = new ScheduleRecordFragment();
        transaction.hide(this);
        transaction.add(R.id.fragmentContainer, recordFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        ZjMainActivity.getInstance().setBottomBarVisible(true);


    }

    //显示弹窗
    public void showPopup(View mAnchorView) {
        // The builder and popup are created once and reused on later presses; only the background
        // is set again each time.
        if (popupBuilder == null) {
            popupBuilder = CommonPopWindow.newBuilder();
        }

        if (popup == null) {
            popup = popupBuilder
                    .setView(R.layout.layout_popup_menu_schedule)
                    .setBackgroundDrawable(new BitmapDrawable())
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setDissmiss(this)
                    .setFocusable(true)
                    .setViewOnClickListener(this)
                    .setTouchable(true)
                    .setAnimationStyle(R.style.popup_anim)
                    .setBackgroundDarkEnable(true)
                    .build(getActivity());
        }


        // The builder's getmLayoutResId result is cast to ConstraintLayout and given the latest
        // blurred capture, so each showing reflects the screen at that press.
        popupLayout = (ConstraintLayout) popupBuilder.getmLayoutResId();
        popupLayout.setBackground(new BitmapDrawable(getResources(), blurredBitmap));

        // Anchored at contentLayout, as passed in from onFabClicked.
        popup.showAsBottom(mAnchorView);
    }

    //传送日程日期
    public void openDailyDetail(DailyBean dailyBean) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        ScheduleCydeTroFragment detailFragment = new ScheduleCydeTroFragment();
        Bundle bundle = new Bundle();
        // Arguments for the detail screen: type is fixed at 1, toobarState is false, and the
        // bean's start and end strings pass through unchanged.
        bundle.putInt("id", dailyBean.getMeetingId());
        bundle.putInt("type", 1);
        bundle.putBoolean("toobarState", false);
        bundle.putString("startTime", dailyBean.getStartDate());
        bundle.putString("endTime", dailyBean.getEndDate());
        detailFragment.setArguments(bundle);
        transaction.hide(this);
        transaction.add(R.id.fragmentContainer, detailFragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    //打开会议详情
    public void openMeetingDetail(ScheduleMeet meet, boolean toobarState) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();


        ScheduleCydeTroFragment detailFragment = new ScheduleCydeTroFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", meet.getId());
        bundle.putBoolean("toobarState", toobarState);
        // Start and end are joined as date, a space, then time, whereas openDailyDetail passes
        // getStartDate and getEndDate alone.
        bundle.putString("startTime", meet.getStartDate() + " " + meet.getStartTime());
        bundle.putString("endTime", meet.getEndDate() + " " + meet.getEndTime());
        detailFragment.setArguments(bundle);
        // Uses replace rather than hide and leaves the bottom bar as it is, unlike the other
        // openers.
        transaction.replace(R.id.fragmentContainer, detailFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void refreshList() {
        // monthFragment is null after onDestroy, so a late call does nothing.
        if (monthFragment != null) {
            monthFragment.refreshLayout();
        }
    }

}
