/*
 * Shows the image_ref layout under a transparent status bar with dark status-bar icons and content
 * fitted to system windows, then looks up the snapshot_image zoom layout.
 */
package com.pelrolin;

import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.pelrolin.widget.ZoomFrameLayout;

public class debugActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_ref);

        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).fitsSystemWindows(true).init();

        ZoomFrameLayout mImageView = findViewById(R.id.snapshot_image);
    }
}
