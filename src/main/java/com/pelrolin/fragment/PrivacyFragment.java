/*
 * Shows a privacy screen built from the fragment_privacy layout, with a WebView inside it. The
 * back image pops the host activity's fragment back stack to return to the previous screen.
 */
package com.pelrolin.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.pelrolin.R;

public class PrivacyFragment extends Fragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy, container, false);
        webView = view.findViewById(R.id.web_privacy);

        view.findViewById(R.id.image_back).setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack());
        String urlStr = "";
        if (!TextUtils.isEmpty(urlStr)) {
            Log.d("webview-------", "onCreateView: " + "");
            webView.loadUrl("");
        }

        return view;
    }
}
