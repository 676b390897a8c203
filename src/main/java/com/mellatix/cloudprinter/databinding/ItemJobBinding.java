/*
 * Gives typed access to one job row from the item_job layout: a LinearLayout root holding a status
 * icon and three text views for file, meta and message. Inflation always goes through bind, which
 * resolves every child up front and either returns a complete binding or throws naming the first
 * missing view.
 */
package com.mellatix.cloudprinter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.cloudprinter.R;

public final class ItemJobBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final TextView tvFile;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvMsg;

  private ItemJobBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivStatus,
      @NonNull TextView tvFile, @NonNull TextView tvMeta, @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.ivStatus = ivStatus;
    this.tvFile = tvFile;
    this.tvMeta = tvMeta;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemJobBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against any container and the
    // view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemJobBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout parameters; addView below does
    // the attaching, which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_job, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemJobBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; id is left holding the first one that is missing.
    int id;
    missingId: {
      // Lookups run ivStatus, tvFile, tvMeta, tvMsg in that order, so a layout missing both tvMeta
      // and tvMsg is reported as missing tvMeta.
      id = R.id.ivStatus;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.tvFile;
      TextView tvFile = ViewBindings.findChildViewById(rootView, id);
      if (tvFile == null) {
        break missingId;
      }

      id = R.id.tvMeta;
      TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ItemJobBinding((LinearLayout) rootView, ivStatus, tvFile, tvMeta, tvMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking any of the four ids fails here at bind time instead of at the first use of
    // that field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
