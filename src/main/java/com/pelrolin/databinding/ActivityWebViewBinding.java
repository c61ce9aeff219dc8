/*
 * Binds the activity_web_view layout, giving typed access to its RelativeLayout root and four
 * child views through final fields. Either inflate overload builds the view tree and passes it to
 * bind, and bind can also be called on a tree created elsewhere. bind looks up each required ID
 * under the root in a fixed order and throws NullPointerException naming the first one that is
 * absent, so a returned binding never holds a null field.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ActivityWebViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView Wv;

  @NonNull
  public final ImageView bookSuccessContinue;

  @NonNull
  public final TextView protocolName;

  @NonNull
  public final RelativeLayout tabar;

  private ActivityWebViewBinding(@NonNull RelativeLayout rootView, @NonNull WebView Wv,
      @NonNull ImageView bookSuccessContinue, @NonNull TextView protocolName,
      @NonNull RelativeLayout tabar) {
    this.rootView = rootView;
    this.Wv = Wv;
    this.bookSuccessContinue = bookSuccessContinue;
    this.protocolName = protocolName;
    this.tabar = tabar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root itself for bind while
    // the parent still supplies layout params. If attachToParent is true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so a break leaves id on the view that was
    // missing. For example, if Wv is found but book_success_continue is not, the exception names
    // book_success_continue.
    missingId: {
      id = R.id.Wv;
      WebView Wv = rootView.findViewById(id);
      if (Wv == null) {
        break missingId;
      }

      id = R.id.book_success_continue;
      ImageView bookSuccessContinue = rootView.findViewById(id);
      if (bookSuccessContinue == null) {
        break missingId;
      }

      id = R.id.protocolName;
      TextView protocolName = rootView.findViewById(id);
      if (protocolName == null) {
        break missingId;
      }

      id = R.id.tabar;
      RelativeLayout tabar = rootView.findViewById(id);
      if (tabar == null) {
        break missingId;
      }

      // The root is cast, not looked up, so the layout's top element must be a RelativeLayout or
      // this throws ClassCastException.
      return new ActivityWebViewBinding((RelativeLayout) rootView, Wv, bookSuccessContinue,
          protocolName, tabar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
