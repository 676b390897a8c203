/*
 * Gives typed access to the views of the activity_print layout, checked once instead of looked up
 * by ID at each use. Callers get an instance from inflate, which inflates the layout and passes
 * the new tree to bind, or they call bind on a tree that is already inflated. bind fetches 24
 * required children by ID in a fixed order and throws on the first one that is absent. Only after
 * all are found does it hand them to the private constructor, which stores them in final fields.
 * The root LinearLayout is reachable both through getRoot and through the public root field, which
 * hold the same object.
 */
package com.mellatix.cloudprinter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.cloudprinter.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Every field is final and set once in the constructor, so a binding never later points at a
 * different view; to bind a fresh tree, call bind or inflate again.
 */
public final class ActivityPrintBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same object here and into root, so the two are
   * interchangeable.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final MaterialButton btnPrimary;

  @NonNull
  public final MaterialButton btnSecondary;

  @NonNull
  public final MaterialCardView fileCard;

  @NonNull
  public final FrameLayout fileIconBg;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView ivFileIcon;

  @NonNull
  public final ImageView ivModeIcon;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final ImageView ivResult;

  @NonNull
  public final LinearLayout modeCard;

  @NonNull
  public final MaterialCardView progressCard;

  @NonNull
  public final MaterialCardView resultCard;

  /**
   * Not looked up by ID: bind casts the tree's top view itself, so the layout's root must be a
   * LinearLayout or the cast throws ClassCastException.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView tvFileMeta;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvHeaderSub;

  @NonNull
  public final TextView tvModeName;

  @NonNull
  public final TextView tvModeTarget;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvResponse;

  @NonNull
  public final TextView tvResponseLabel;

  @NonNull
  public final TextView tvResultMsg;

  @NonNull
  public final TextView tvResultTitle;

  @NonNull
  public final TextView tvTextPreview;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null.
   */
  private ActivityPrintBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomBar,
      @NonNull MaterialButton btnPrimary, @NonNull MaterialButton btnSecondary,
      @NonNull MaterialCardView fileCard, @NonNull FrameLayout fileIconBg,
      @NonNull LinearLayout header, @NonNull ImageView ivFileIcon, @NonNull ImageView ivModeIcon,
      @NonNull ImageView ivPreview, @NonNull ImageView ivResult, @NonNull LinearLayout modeCard,
      @NonNull MaterialCardView progressCard, @NonNull MaterialCardView resultCard,
      @NonNull LinearLayout root, @NonNull TextView tvFileMeta, @NonNull TextView tvFileName,
      @NonNull TextView tvHeaderSub, @NonNull TextView tvModeName, @NonNull TextView tvModeTarget,
      @NonNull TextView tvProgress, @NonNull TextView tvResponse,
      @NonNull TextView tvResponseLabel, @NonNull TextView tvResultMsg,
      @NonNull TextView tvResultTitle, @NonNull TextView tvTextPreview) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnPrimary = btnPrimary;
    this.btnSecondary = btnSecondary;
    this.fileCard = fileCard;
    this.fileIconBg = fileIconBg;
    this.header = header;
    this.ivFileIcon = ivFileIcon;
    this.ivModeIcon = ivModeIcon;
    this.ivPreview = ivPreview;
    this.ivResult = ivResult;
    this.modeCard = modeCard;
    this.progressCard = progressCard;
    this.resultCard = resultCard;
    this.root = root;
    this.tvFileMeta = tvFileMeta;
    this.tvFileName = tvFileName;
    this.tvHeaderSub = tvHeaderSub;
    this.tvModeName = tvModeName;
    this.tvModeTarget = tvModeTarget;
    this.tvProgress = tvProgress;
    this.tvResponse = tvResponse;
    this.tvResponseLabel = tvResponseLabel;
    this.tvResultMsg = tvResultMsg;
    this.tvResultTitle = tvResultTitle;
    this.tvTextPreview = tvTextPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has nothing to build LayoutParams from, so layout_ attributes
   * on the XML root are dropped until the view is added to a container.
   */
  @NonNull
  public static ActivityPrintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. Inflating with true
    // would return the parent rather than the layout root, and bind needs the layout root. Passing
    // parent still lets the root get matching LayoutParams.
    View root = inflater.inflate(R.layout.activity_print, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrintBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after any break it still holds the ID whose
    // lookup failed, which the error message below reports.
    int id;
    // Each failed lookup breaks out of this block and skips straight to the throw, which avoids 24
    // nested ifs.
    missingId: {
      id = R.id.bottomBar;
      // findChildViewById searches the children of rootView, not rootView itself. Its result is
      // cast to the declared type, so a view found with this ID but of another class fails with
      // ClassCastException instead of returning null.
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnPrimary;
      MaterialButton btnPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.btnSecondary;
      MaterialButton btnSecondary = ViewBindings.findChildViewById(rootView, id);
      if (btnSecondary == null) {
        break missingId;
      }

      id = R.id.fileCard;
      MaterialCardView fileCard = ViewBindings.findChildViewById(rootView, id);
      if (fileCard == null) {
        break missingId;
      }

      id = R.id.fileIconBg;
      FrameLayout fileIconBg = ViewBindings.findChildViewById(rootView, id);
      if (fileIconBg == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.ivFileIcon;
      ImageView ivFileIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFileIcon == null) {
        break missingId;
      }

      id = R.id.ivModeIcon;
      ImageView ivModeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivModeIcon == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.ivResult;
      ImageView ivResult = ViewBindings.findChildViewById(rootView, id);
      if (ivResult == null) {
        break missingId;
      }

      id = R.id.modeCard;
      LinearLayout modeCard = ViewBindings.findChildViewById(rootView, id);
      if (modeCard == null) {
        break missingId;
      }

      id = R.id.progressCard;
      MaterialCardView progressCard = ViewBindings.findChildViewById(rootView, id);
      if (progressCard == null) {
        break missingId;
      }

      id = R.id.resultCard;
      MaterialCardView resultCard = ViewBindings.findChildViewById(rootView, id);
      if (resultCard == null) {
        break missingId;
      }

      // No lookup and no null check happen here, so id keeps its previous value; the root field is
      // just the top view cast to LinearLayout.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tvFileMeta;
      TextView tvFileMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvFileMeta == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvHeaderSub;
      TextView tvHeaderSub = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderSub == null) {
        break missingId;
      }

      id = R.id.tvModeName;
      TextView tvModeName = ViewBindings.findChildViewById(rootView, id);
      if (tvModeName == null) {
        break missingId;
      }

      id = R.id.tvModeTarget;
      TextView tvModeTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvModeTarget == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvResponse;
      TextView tvResponse = ViewBindings.findChildViewById(rootView, id);
      if (tvResponse == null) {
        break missingId;
      }

      id = R.id.tvResponseLabel;
      TextView tvResponseLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvResponseLabel == null) {
        break missingId;
      }

      id = R.id.tvResultMsg;
      TextView tvResultMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvResultMsg == null) {
        break missingId;
      }

      id = R.id.tvResultTitle;
      TextView tvResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResultTitle == null) {
        break missingId;
      }

      id = R.id.tvTextPreview;
      TextView tvTextPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvTextPreview == null) {
        break missingId;
      }

      // Reached only when all 24 lookups returned non-null; rootView is cast again for the private
      // field, giving the same object as root.
      return new ActivityPrintBinding((LinearLayout) rootView, bottomBar, btnPrimary, btnSecondary,
          fileCard, fileIconBg, header, ivFileIcon, ivModeIcon, ivPreview, ivResult, modeCard,
          progressCard, resultCard, root, tvFileMeta, tvFileName, tvHeaderSub, tvModeName,
          tvModeTarget, tvProgress, tvResponse, tvResponseLabel, tvResultMsg, tvResultTitle,
          tvTextPreview);
    }
    // getResourceName turns the failing ID into its full name of the form package:id/entry. For
    // example, if tvProgress is absent, id still equals R.id.tvProgress and the message ends with
    // :id/tvProgress.
    String missingId = rootView.getResources().getResourceName(id);
    // No partly filled binding escapes: a missing view always ends bind with this exception rather
    // than leaving a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
