package com.pelrolin.ui;

import android.os.Bundle;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrolin.databinding.ActivityWebViewBinding;

/** Shows an agreement or policy page: extra "serviceAgreement" is its address, "protocolName" its title. */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWebViewBinding binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.protocolName.setText(getIntent().getStringExtra("protocolName"));
        binding.bookSuccessContinue.setOnClickListener(v -> finish());
        binding.Wv.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("serviceAgreement");
        if (url != null) {
            binding.Wv.loadUrl(url);
        }
    }
}
