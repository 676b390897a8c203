/*
 * Binds the item_mode_option layout, a selectable card with an icon on a background, a radio
 * button, a title and a description, to typed fields. inflate creates the view and passes it to
 * bind, which finds all five children in a fixed order and only constructs the binding when every
 * one is present; otherwise it throws with the first missing id.
 */
package com.mellatix.cloudprinter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.cloudprinter.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.radiobutton.MaterialRadioButton;

public final class ItemModeOptionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FrameLayout iconBg;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final MaterialRadioButton radio;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  private ItemModeOptionBinding(@NonNull MaterialCardView rootView, @NonNull FrameLayout iconBg,
      @NonNull ImageView ivIcon, @NonNull MaterialRadioButton radio, @NonNull TextView tvDesc,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.iconBg = iconBg;
    this.ivIcon = ivIcon;
    this.radio = radio;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemModeOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller adds the root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemModeOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here; attaching happens through
    // addView, so attachToParent true with a null parent cannot work.
    View root = inflater.inflate(R.layout.item_mode_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemModeOptionBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; id is left holding the first one that is missing.
    int id;
    // Order of lookups is iconBg, ivIcon, radio, tvDesc, tvTitle; whichever of these is absent
    // first ends up in id.
    missingId: {
      id = R.id.iconBg;
      FrameLayout iconBg = ViewBindings.findChildViewById(rootView, id);
      if (iconBg == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.radio;
      // The lookup's generic result is assigned to MaterialRadioButton, so a view of another class
      // under this id throws ClassCastException here rather than breaking out.
      MaterialRadioButton radio = ViewBindings.findChildViewById(rootView, id);
      if (radio == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All five children were found; the root itself must be a MaterialCardView for this cast to
      // succeed.
      return new ItemModeOptionBinding((MaterialCardView) rootView, iconBg, ivIcon, radio, tvDesc,
          tvTitle);
    }
    // The exception carries the full resource name of the missing child, making layout mismatches
    // visible at bind time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
