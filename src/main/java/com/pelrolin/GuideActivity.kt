/*
 * Shows the guide image URLs passed in the image_list extra as ViewPager pages, one
 * GuidePageFragment per URL, with a StickyIndicator tracking the current page. initView builds the
 * fragments, attaches them through FragmentListAdapter, and sets the indicator's range.
 * openMainScreen starts the next activity and finishes this one.
 */
package com.pelrolin

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import app.calllog.GuidePageFragment
import session.UserSession
import app.ui.FragmentListAdapter

import com.pelrolin.R
import com.pelrolin.fragment.schedule.calendar.view.MonthPager
import com.pelrolin.widget.StickyIndicator

/**
 * 引导页活动
 */
class GuideActivity : BaseActivity() {

    private var viewPager: ViewPager? = null

    private var indicator: StickyIndicator? = null

    private var imageList: List<String>? = null

    private var fragments: MutableList<Fragment> = mutableListOf()

    private var pagerAdapter: FragmentListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        initView()
    }

    private fun initView() {
        UserSession.instance().isConfigured = false
        viewPager = findViewById(R.id.guide_pager)
        indicator = findViewById(R.id.indicator)
        imageList = intent.getStringArrayListExtra("image_list")
        fragments.clear()
        // Only the last URL's fragment gets true, so three URLs give the flags false, false, true.
        imageList?.forEachIndexed {i ,item ->
            if (i == imageList!!.size - 1){
                fragments.add(GuidePageFragment.newInstance(item,true))
            } else {
                fragments.add(GuidePageFragment.newInstance(item,false))
            }
        }
        pagerAdapter = FragmentListAdapter(supportFragmentManager, fragments as ArrayList<Fragment>)
        viewPager?.adapter = pagerAdapter
        viewPager?.setOnPageChangeListener(object: ViewPager.OnPageChangeListener, MonthPager.PageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // The indicator follows the page and is hidden only on the last page.
            override fun onPageSelected(position: Int) {
                indicator?.setPosition(position)
                if (position == fragments.size - 1){
                    indicator?.visibility = View.GONE
                }else{
                    indicator?.visibility = View.VISIBLE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        // With n URLs the indicator spans positions 0 to n-1. Without the extra, the pager stays
        // empty and no range is set.
        if (imageList != null) {
            indicator?.setMaxPosition(imageList!!.size - 1)
        }
    }

    /**
     * 打开主界面或平台选择界面
     */
    fun openMainScreen(){
        val cls = if (("bjunicoman" == "cloudmeeting" || "cuccmeeting" == "cloudmeeting") && TextUtils.isEmpty(UserSession.instance().accessToken)) {
            CuccPlacementActivity::class.java
        } else{
            ZjMainActivity::class.java
        }
        // The next activity receives this intent's data URI. This activity finishes, so back does
        // not return to the guide.
        startActivity(Intent().setClass(this, cls).setData(intent.data))
        finish()
    }

}
