/*
 * Shows a two-tab pager with a meetings page and a lives page; the lives page and its tab are left
 * out when the SELBEMEX preferences report the ShiTong platform. Tab clicks move the pager, and
 * onPageSelected moves the selected state of the tab text and underline, so both a swipe and a
 * click end with the same highlighting. The schedule fetch is started here only while
 * ScheduleManager reports that it is not instantiated.
 */
package com.pelrolin.fragment.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbemex.SELBEMEXPreferences;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.manager.ScheduleManager;

import java.util.ArrayList;
import java.util.List;

public class ScheduleFragment extends Fragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager;
	/**
	 * Shared with the adapter by reference. It is cleared on each view creation so that recreated
	 * views do not add duplicate pages.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private TextView textView1, textView2;
	private View line1, line2, llLive;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.schedule, container, false);

		textView1 = view.findViewById(R.id.vp_text1);
		textView2 = view.findViewById(R.id.vp_text2);
		textView1.setSelected(true);
		textView1.setOnClickListener(this);
		textView2.setOnClickListener(this);
		line1 = view.findViewById(R.id.vp_line1);
		line2 = view.findViewById(R.id.vp_line2);
		line1.setSelected(true);

		llLive = view.findViewById(R.id.ll_live);

		viewPager = view.findViewById(R.id.vp_viewpager);
		viewPager.addOnPageChangeListener(this);

		fragments.clear();
		fragments.add(new ScheduleMeetsFragment());
		SELBEMEXPreferences pre = 
				new SELBEMEXPreferences(ZjMainActivity.getInstance());
		// On the ShiTong platform only the meetings page is added, so the adapter reports one page
		// and the live tab header is hidden.
		if (!pre.isShiTongPlatform()) {
			fragments.add(new ScheduleLivesFragment());
		} else {
			llLive.setVisibility(View.GONE);
		}
		MPagerAdapter mPagerAdapter = new MPagerAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(mPagerAdapter);
		if (!ScheduleManager.isInstanciated()) {
			ScheduleManager.getInstance().fetchScheduleHelper();
		}
		return view;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	private void resetSelection() {
		textView1.setSelected(false);
		textView2.setSelected(false);
		line1.setSelected(false);
		line2.setSelected(false);
	}

	/**
	 * Clears every tab's selected state, then marks the pair that matches the new position, so
	 * exactly one tab stays highlighted.
	 */
	@Override
	public void onPageSelected(int position) {
		resetSelection();
		viewPager.setCurrentItem(position);
		if (0 == position) {
			textView1.setSelected(true);
			line1.setSelected(true);
		} else if (1 == position) {
			textView2.setSelected(true);
			line2.setSelected(true);
		}
	}

	/**
	 * Clicks only move the pager. The highlight changes through the onPageSelected callback.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vp_text1:
			viewPager.setCurrentItem(0);
			break;

		case R.id.vp_text2:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * Serves pages by index from the shared list through the child fragment manager passed in the
	 * constructor.
	 */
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

	}

}
