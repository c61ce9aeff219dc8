/*
 * Gives typed access to the ten required child views of the meet_set_url_fragment layout under its
 * LinearLayout root: three EditText fields, two ImageViews and five TextViews. Both inflate
 * overloads end in bind. bind checks every id in turn and either returns a fully populated
 * instance or throws NullPointerException naming the first id it could not find. The fields are
 * final and are set once in the private constructor.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class MeetSetUrlFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etHttp;

  @NonNull
  public final EditText etHttps;

  @NonNull
  public final EditText etUrl;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView meetSetUrlBack;

  @NonNull
  public final TextView textHttp;

  @NonNull
  public final TextView textHttps;

  @NonNull
  public final TextView textUrl;

  @NonNull
  public final TextView tvRestore;

  @NonNull
  public final TextView tvSave;

  private MeetSetUrlFragmentBinding(@NonNull LinearLayout rootView, @NonNull EditText etHttp,
      @NonNull EditText etHttps, @NonNull EditText etUrl, @NonNull ImageView ivClear,
      @NonNull ImageView meetSetUrlBack, @NonNull TextView textHttp, @NonNull TextView textHttps,
      @NonNull TextView textUrl, @NonNull TextView tvRestore, @NonNull TextView tvSave) {
    this.rootView = rootView;
    this.etHttp = etHttp;
    this.etHttps = etHttps;
    this.etUrl = etUrl;
    this.ivClear = ivClear;
    this.meetSetUrlBack = meetSetUrlBack;
    this.textHttp = textHttp;
    this.textHttps = textHttps;
    this.textUrl = textUrl;
    this.tvRestore = tvRestore;
    this.tvSave = tvSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetSetUrlFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the returned root is attached to nothing and has no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetSetUrlFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching is requested. With true, the inflater would
    // return the parent, and bind would look for the children under it and cast it to
    // LinearLayout.
    View root = inflater.inflate(R.layout.meet_set_url_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetSetUrlFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the listed order, and the first null breaks out with id still holding that
    // view's id. For a layout lacking both et_url and tv_save, the error therefore reports et_url,
    // and tv_save is never looked up.
    missingId: {
      id = R.id.et_http;
      EditText etHttp = rootView.findViewById(id);
      if (etHttp == null) {
        break missingId;
      }

      id = R.id.et_https;
      EditText etHttps = rootView.findViewById(id);
      if (etHttps == null) {
        break missingId;
      }

      id = R.id.et_url;
      EditText etUrl = rootView.findViewById(id);
      if (etUrl == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = rootView.findViewById(id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.meet_set_url_back;
      ImageView meetSetUrlBack = rootView.findViewById(id);
      if (meetSetUrlBack == null) {
        break missingId;
      }

      id = R.id.text_http;
      TextView textHttp = rootView.findViewById(id);
      if (textHttp == null) {
        break missingId;
      }

      id = R.id.text_https;
      TextView textHttps = rootView.findViewById(id);
      if (textHttps == null) {
        break missingId;
      }

      id = R.id.text_url;
      TextView textUrl = rootView.findViewById(id);
      if (textUrl == null) {
        break missingId;
      }

      id = R.id.tv_restore;
      TextView tvRestore = rootView.findViewById(id);
      if (tvRestore == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = rootView.findViewById(id);
      if (tvSave == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout. Otherwise this cast throws ClassCastException
      // after all the lookups have succeeded.
      return new MeetSetUrlFragmentBinding((LinearLayout) rootView, etHttp, etHttps, etUrl, ivClear,
          meetSetUrlBack, textHttp, textHttps, textUrl, tvRestore, tvSave);
    }
    // Runs only on the failure path. It resolves the numeric id to its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
