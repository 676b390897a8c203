/*
 * Gives typed access to the five views of the activity_splash layout, whose root is a
 * ConstraintLayout. inflate inflates the layout and passes it to bind. bind looks up logoWrap,
 * progress, tvName, tvTag and tvVersion in that order, throws on the first one that is absent, and
 * otherwise stores them through the private constructor. Unlike the other bindings here, there is
 * no public root field, so the top view is reached only through getRoot.
 */
package com.mellatix.cloudprinter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.cloudprinter.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout logoWrap;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final TextView tvVersion;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout logoWrap, @NonNull LinearProgressIndicator progress,
      @NonNull TextView tvName, @NonNull TextView tvTag, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.logoWrap = logoWrap;
    this.progress = progress;
    this.tvName = tvName;
    this.tvTag = tvTag;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not parent, comes back for bind; parent, if given,
    // only shapes the LayoutParams.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out here with id still naming that view.
    missingId: {
      id = R.id.logoWrap;
      FrameLayout logoWrap = ViewBindings.findChildViewById(rootView, id);
      if (logoWrap == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvTag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Casts the top view, so a layout whose root is not a ConstraintLayout fails here with
      // ClassCastException even after every child was found.
      return new ActivitySplashBinding((ConstraintLayout) rootView, logoWrap, progress, tvName,
          tvTag, tvVersion);
    }
    // For example, a missing tvVersion yields a message ending with :id/tvVersion.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
