/*
 * Runs the schedule screen: a tabbed ViewPager of child fragments, a year/month picker that
 * relabels the header and sends the chosen month to FragmentOne, and a floating button that opens
 * a full-screen popup over a blurred capture of the window. FragmentOne and ScheduleMeetsFragment
 * are always paged, and ScheduleLivesFragment is added only when prefs.isShiTongPlatform() is
 * false. onCreateView builds the picker lists before the picker that reads them. On the popup
 * path, applyBlur fills overlay and then showBottomPopClick uses it as the popup background.
 * FragmentOne reports back through the IUpFather methods updateFragment and updateMonth.
 */
package com.pelrolin.fragment.schedule.enterprise_schedule;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.selbemex.SELBEMEXPreferences;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.YearBean;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.IUpFather;
import com.pelrolin.fragment.home.BookMeetEnterpriseCloudFragment;
import com.pelrolin.fragment.home.BookMeetVirtualMCUFragment;
import com.pelrolin.fragment.home.CreateLiveVirtualMCUFragment;
import com.pelrolin.fragment.schedule.ScCydeTroFragment;
import com.pelrolin.fragment.schedule.ScheduleLivesFragment;
import com.pelrolin.fragment.schedule.ScheduleMeetsFragment;
import com.pelrolin.parser.ScheduleMeet;
import app.net.DisplayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class FatherFragment extends Fragment implements CommonPopWindow.ViewClickListener, CommonPopWindow.PopDissmiss,
    View.OnClickListener, IUpFather {

    /**
     * Set in onAttach by casting the context, so the host must be an Activity or onAttach throws
     * ClassCastException.
     */
    private Activity mActivity;
    private TabLayout tableLayout;
    private RelativeLayout root;
    private ViewPager viewPager;
    /**
     * The adapter holds this same list rather than a copy, and positions here must line up with
     * mTitles.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private FloatingActionButton floatBtn;
    private CommonPopWindow pop;
    private CommonPopWindow.Builder builder;
    private RelativeLayout rlCalenderSelect;
    private OptionsPickerView pvOptions;
    /**
     * Years shown in the picker's first column; options2Items holds the month list for the year at
     * the same index.
     */
    private ArrayList<YearBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    OnUpdateCal updateCal;
    /**
     * Reference to the first page; updateFragment may replace it, and onResume, onDestroyView and
     * the picker callback all read it without a null check.
     */
    FragmentOne one;
    private IUpdateDate updateDate;
    private TextView tvCalender;

    SELBEMEXPreferences prefs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("fragmentone", "onCreateViewf: start");
        // Order matters: the picker built in the next call is handed options1Items and
        // options2Items, so they must be filled first.
        getOptionData();
        initOptionPicker();
        View rootView = inflater.inflate(R.layout.father_fragment, container, false);
        tableLayout = rootView.findViewById(R.id.tablayout);
        root = rootView.findViewById(R.id.root);
        viewPager = rootView.findViewById(R.id.viewpager);
        floatBtn = rootView.findViewById(R.id.floatBtn);
        rlCalenderSelect = rootView.findViewById(R.id.rlCalenderSelect);
        tvCalender = rootView.findViewById(R.id.tvCalender);
        // Passing -1 for option2 makes setMonth label the header with the current month.
        setMonth(-1,-1);
        rlCalenderSelect.setOnClickListener(this);
        floatBtn.setOnClickListener((v) -> {
            // The button hides while the popup is open; dissmiss() shows it again.
            floatBtn.setVisibility(View.GONE);
            // applyBlur must run before showBottomPopClick, because that method reads the overlay
            // bitmap that applyBlur produces.
            applyBlur();
            showBottomPopClick(root);
        });
        initFragment();
        initViewPager();
        Log.d("fragmentone", "onCreateViewf: end");
        Log.d("fragmentone", "onCreateViewf: end" + one);
        return rootView;
    }

    private void initFragment() {
        // Clearing both lists first keeps a recreated view from adding a second set of pages and
        // titles.
        mFragments.clear();
        mTitles.clear();
        one = new FragmentOne();
        one.setiUpFather(this);
        mFragments.add(one);
        ScheduleMeetsFragment mFragment = new ScheduleMeetsFragment();
        mFragment.setFragment(this);
        // Only the update callback from the meetings page is kept here.
        updateDate = mFragment.getUpdateDate();
        mFragments.add(mFragment);
        prefs = new SELBEMEXPreferences(ZjMainActivity.getInstance());
        mTitles.add(getString(R.string.main_schedule));
        mTitles.add(getString(R.string.schedule_meet));
        // The live tab is skipped on this platform, and getChildView hides the live row of the
        // popup in the same case.
        if(!prefs.isShiTongPlatform()){
            ScheduleLivesFragment liveFragment = new ScheduleLivesFragment();
            mTitles.add(getString(R.string.schedule_live));
            mFragments.add(liveFragment);
        }
    }

    private void initViewPager() {
        viewPager.setAdapter(new MPagerAdapter(getChildFragmentManager(), mFragments));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // the month selector only applies to the first (calendar) page
                if (position == 0) {
                    rlCalenderSelect.setVisibility(View.VISIBLE);
                }else {
                    rlCalenderSelect.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tabs take their labels from the adapter's getPageTitle, which indexes mTitles by
        // position.
        tableLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlCalenderSelect:
                pvOptions.show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs one to be non-null, and it is set in initFragment during onCreateView.
        updateCal = one.getUpdateCal();
    }

    @Override
    public void updateFragment(FragmentOne one) {
        // Lets FragmentOne swap in the instance that the picker callback and updateOne then
        // target.
        this.one = one;
        Log.d("fragmentone", "updateFragment: " + this.one);
    }

    @Override
    public void updateMonth(int year, int month) {
        // The year is ignored. option1 = -1 is not 0, so setMonth treats month - 1 as a zero-based
        // month: updateMonth(y, 3) becomes setMonth(-1, 2), which shows March.
        setMonth(-1, month -1);
    }

    public void showBottomPopClick(View view) {
        // The builder and popup are created once and reused on later clicks, so the settings below
        // apply only the first time.
        if (builder == null) {
            builder = CommonPopWindow.newBuilder();
        }
        if (pop == null) {
            pop = builder
                    .setView(R.layout.pop_main)
                    .setBackgroundDrawable(new BitmapDrawable())
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setViewOnClickListener(this)
                    .setFocusable(true)
                    .setDissmiss(this)
                    .setTouchable(true)
                    .setAnimationStyle(R.style.popwin_anim_style)
                    .setBackgroundDarkEnable(true)
                    .build(getActivity());
        }
        dialogRoot = (ConstraintLayout) builder.getmLayoutResId();
        // overlay is the downscaled blurred bitmap; as a drawable background it is stretched back
        // to the view's bounds.
        dialogRoot.setBackground(new BitmapDrawable(getResources(), overlay));
        pop.showAsBottom(view);
    }

    public void updateOne(){
        if(one != null){
            one.updateOne();
        }
    }


    private void showPreCydeTroFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = new BookMeetEnterpriseCloudFragment();
        // Hiding instead of replacing keeps this fragment and its pager alive under the new
        // screen; the back stack entry brings it back on Back.
        transaction.hide(this);
        transaction.add(R.id.fragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        ZjMainActivity.getInstance().setBottomBarVisible(true);
    }

    private void showPreCydeTroCloudFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = new BookMeetVirtualMCUFragment();
        transaction.hide(this);
        transaction.add(R.id.fragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        ZjMainActivity.getInstance().setBottomBarVisible(true);
    }

    private void showPreLiveDetailFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = new CreateLiveVirtualMCUFragment();
        transaction.hide(this);
        transaction.add(R.id.fragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        ZjMainActivity.getInstance().setBottomBarVisible(true);
    }

    public void showScCydeTroFragment(ScheduleMeet meet) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = new ScCydeTroFragment();
        Bundle bundle = new Bundle();
        // The receiving fragment gets the meet id and two strings, each a date and a time joined
        // by one space.
        bundle.putInt("id", meet.getId());
        bundle.putString("startTime", meet.getStartDate()+" "+meet.getStartTime());
        bundle.putString("endTime", meet.getEndDate()+" "+meet.getEndTime());
        fragment.setArguments(bundle);
        // Unlike the three methods above, this replaces whatever is in fragmentContainer rather
        // than hiding this fragment.
        transaction.replace(R.id.fragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void getChildView(PopupWindow pop, View view, int view1) {
        dialogRoot = view.findViewById(R.id.dialogRoot);
        // A tap on the popup's background area closes it, which triggers dissmiss() and restores
        // the floating button.
        dialogRoot.setOnClickListener((v) -> {
            pop.dismiss();
        });
        view.findViewById(R.id.btnLive).setOnClickListener((v) -> {
            Toast.makeText(getActivity(), getString(R.string.schedule_live), Toast.LENGTH_SHORT).show();
        });
        view.findViewById(R.id.btnMeet).setOnClickListener((v) -> {
            // The meeting button opens a different booking screen depending on the platform check.
            if(prefs.isShiTongPlatform()) {
                showPreCydeTroFragment();
            }else {
                showPreCydeTroCloudFragment();
            }
            pop.dismiss();
        });
        view.findViewById(R.id.btnLive).setOnClickListener((v) -> {
            showPreLiveDetailFragment();
            pop.dismiss();
        });
        if(prefs.isShiTongPlatform()) {
            ((LinearLayout) view.findViewById(R.id.rlLive)).setVisibility(View.GONE);
        }
        LinearLayout rlMeet = view.findViewById(R.id.rlMeet);
    }

    Bitmap overlay;
    ConstraintLayout dialogRoot;

    private void applyBlur() {
        View decorView = getActivity().getWindow().getDecorView();
        // The drawing cache captures the whole window, including the status bar area.
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache(true);
        Bitmap bitmap = decorView.getDrawingCache();
        int otherHeight = getOtherHeight();

        // Cuts off the top otherHeight rows, so the blurred image starts where the visible display
        // frame starts.
        Bitmap bitmapTemp = Bitmap.createBitmap(bitmap, 0, otherHeight, bitmap.getWidth(), bitmap.getHeight() - otherHeight);
        blur(bitmapTemp, root);
    }

    private void blur(Bitmap bkg, View view) {
        // Shrinking by 14 before blurring keeps the blur cheap: a 1080x1920 root gives a 77x137
        // overlay.
        float scaleFactor = 14;
        float radius = 7;

        overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Shifts by the root's own offset, in scaled units, so the part of the capture behind the
        // root lands at the overlay's origin.
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Bitmap filtering smooths the 1/14 downscale instead of sampling single pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);
        // The blurred result replaces overlay, which showBottomPopClick then reads.
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
    }

    private int getOtherHeight() {
        Rect frame = new Rect();
        // frame.top is the top edge of the visible display area; requireNonNull throws if the
        // fragment is no longer attached.
        Objects.requireNonNull(getActivity()).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    @Override
    public void dissmiss() {
        floatBtn.setVisibility(View.VISIBLE);
    }

    private class MPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public MPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the outer fragment's titles, so mTitles must have at least as many entries as
            // the fragment list.
            return mTitles.get(position);
        }
    }

    private void setMonth(int option1, int option2){
        Calendar instance = Calendar.getInstance();
        // Field 2 is Calendar.MONTH, which is zero-based, so 0 is January.
        int month = instance.get(2);
        if(option2 != -1){
            // in the current year the month list starts at the current month
            if(option1 == 0){
                month = month + option2;
            }else {
                month = option2;
            }
        }
        // Only 0 to 11 set a label; any other value leaves the previous text in place.
        switch (month){
            case 0:
                tvCalender.setText(getString(R.string.january));
                break;
            case 1:
                tvCalender.setText(getString(R.string.february));
                break;
            case 2:
                tvCalender.setText(getString(R.string.march));
                break;
            case 3:
                tvCalender.setText(getString(R.string.april));
                break;
            case 4:
                tvCalender.setText(getString(R.string.may));
                break;
            case 5:
                tvCalender.setText(getString(R.string.june));
                break;
            case 6:
                tvCalender.setText(getString(R.string.july));
                break;
            case 7:
                tvCalender.setText(getString(R.string.august));
                break;
            case 8:
                tvCalender.setText(getString(R.string.september));
                break;
            case 9:
                tvCalender.setText(getString(R.string.october));
                break;
            case 10:
                tvCalender.setText(getString(R.string.november));
                break;
            case 11:
                tvCalender.setText(getString(R.string.december));
                break;
        }
        Log.d("month", "setMonth: "+month);
    }

    private void getOptionData(){
        options1Items.clear();
        options2Items.clear();
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH)+1;
        // Offers twenty consecutive years starting with the current one.
        for (int i = 0; i < 20; i++) {
            options1Items.add(new YearBean(year+i,(year+i)+"",""));
        }
        for (int i = 0; i < options1Items.size(); i++) {
            ArrayList<String> options2Items01 = new ArrayList<>();
            // The current year lists only months from the current one, one-based, up to 12; later
            // years list 1 to 12. If the current month is 5, the first list is "5" through "12", 8
            // entries.
            for (int i1 = i == 0 ? month : 1; i1 < 13; i1++) {
                options2Items01.add(i1 + "");
            }
            options2Items.add(options2Items01);
        }
    }

    private void initOptionPicker(){
        pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Log.d("fragmentone", "option: end" );
                setMonth(options1, options2);
                Calendar instance = Calendar.getInstance();
                // Computes the same zero-based month as setMonth, so FragmentOne receives a month
                // where 0 is January.
                int month = instance.get(2);
                // The year comes from the picked YearBean, not from an offset added to the current
                // year.
                int year = options1Items.get(options1).getId();
                if (options1 == 0){
                    month = month + options2;
                }else {
                    month = options2;
                }
                one.updateCal(year,month);
            }
        }).setTitleText(getString(R.string.schedule_select))
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .setTextColorCenter(Color.BLACK)
                .isCenterLabel(false)
                .setLabels(getString(R.string.schedule_year), getString(R.string.schedule_month), getString(R.string.schedule_day))
                .setWidth(getWidth())
                .build();
        // The second list is indexed by the first column's position, so each year shows its own
        // month list.
        pvOptions.setPicker(options1Items,options2Items);
    }

    private int getWidth(){
        if(DisplayUtils.isLargeScreen(getActivity())){
            // On large screens the picker gets a fixed width from resources; elsewhere it fills
            // the width.
            return (int) (getResources().getDimension(R.dimen.pad_window_width));
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the callback from FragmentOne, which onResume fetches again after the view is
        // rebuilt.
        updateCal = null;
        // commitAllowingStateLoss lets this removal go through even if the state has already been
        // saved during teardown.
        getChildFragmentManager().beginTransaction().remove(one).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        if(pop != null){
            // Releases the popup's view, which is kept across clicks.
            pop.destroyView();
        }
        mFragments.clear();
        one = null;
        root = null;
        super.onDestroy();
    }
}
