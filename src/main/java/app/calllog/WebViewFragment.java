/*
 * Shows a layout holding a WebView and a navigation bar; tapping the bar pops the fragment back
 * stack. The page is loaded only when the URL string is non-empty.
 */
package app.calllog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.pelrolin.R;

import app.net.LogUtils;

public class WebViewFragment extends Fragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        webView = rootView.findViewById(R.id.wv_web_container);

        rootView.findViewById(R.id.rl_nav_bar).setOnClickListener(v->goBack(v));

        String url = "";
        if (!TextUtils.isEmpty(url)){
            LogUtils.debug("webview-------onCreateView: " + url);
            webView.loadUrl(url);
        }
        return rootView;
    }

    /**
     * Pops the top back-stack entry, returning to the screen shown before this one; it needs the
     * fragment to be attached.
     */
    private void goBack(View view){
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
