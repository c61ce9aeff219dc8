package com.pelrolin;

import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.pelrolin.widget.ScaleImageView;

public class debugActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_ref);

        ImmersionBar.l0(this).h0().e0(true).L(true).D();

        // setContentView must run first; before it, findViewById finds nothing and returns null.
        ScaleImageView mImageView = findViewById(R.id.snapshot_image);
    }
}
