package com.pelrolin.ManageMeetModule

import com.pelrolin.R
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selbemex.SELBEMEX
import com.pelrolin.JoinMeetModule.MeetSettingFragment

class MeetSetActivity:AppCompatActivity() {

    private var conference:SELBEMEX?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meet_set)

        // The instance comes from ZjMeetActivity's singleton, so the settings screen shares that
        // call's live SELBEMEX object.
        conference = ZjMeetActivity.getInstance().selbemex

        val mSetFragment = MeetSettingFragment.newInstance()
        // The !! throws NullPointerException if that singleton holds no selbemex when this opens.
        mSetFragment.setSelbemex(conference!!)
        // The fragment is not put on the back stack, so Back closes this activity.
        supportFragmentManager.beginTransaction()
            .replace(R.id.conferenceSetScrollView,mSetFragment)
            .commit()
    }
}
