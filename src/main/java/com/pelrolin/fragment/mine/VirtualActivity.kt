/*
 * Keeps the screen on and shows a VirtualFragment in its container.
 */
package com.pelrolin.fragment.mine

import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.pelrolin.R

class VirtualActivity:AppCompatActivity() {

    private lateinit var container:FrameLayout

    /**
     * finish() runs after the default back handling, so Back always closes this activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_virtual)
        container = findViewById(R.id.container)
        // On recreation the fragment manager restores the old fragment, so adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, VirtualFragment()).commit()
        }
    }
}
