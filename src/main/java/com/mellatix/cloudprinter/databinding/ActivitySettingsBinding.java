/*
 * Gives typed access to the views of the activity_settings layout, including three nested bindings
 * for included option items. inflate inflates the layout and hands it to bind, and bind can also
 * be called on an existing tree. bind looks up 26 required children by ID in a fixed order and
 * throws on the first one that is absent. For optHub, optService and optWhatsapp it then wraps the
 * found view with ItemModeOptionBinding.bind before moving on. Only after every lookup succeeds
 * does the private constructor store the views and nested bindings in final fields. The top
 * LinearLayout is exposed both by getRoot and by the public root field.
 */
package com.mellatix.cloudprinter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.cloudprinter.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Fields never change after construction. The three option fields are bindings rather than views,
 * so their inner views are reached through them.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Same object as root; bind passes the top view to both.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * In this layout it is a FrameLayout, unlike the bar with the same field name in the print
   * screen binding.
   */
  @NonNull
  public final FrameLayout bottomBar;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnSave;

  /**
   * Typed as a plain View, so any view class with this ID satisfies the lookup.
   */
  @NonNull
  public final View detailsAccent;

  @NonNull
  public final TextInputEditText etHubApi;

  @NonNull
  public final TextInputEditText etHubPrinter;

  @NonNull
  public final TextInputEditText etSvcApi;

  @NonNull
  public final TextInputEditText etSvcPrinter;

  @NonNull
  public final TextInputEditText etWaApi;

  @NonNull
  public final TextInputEditText etWaDevice;

  @NonNull
  public final TextInputEditText etWaMobile;

  @NonNull
  public final LinearLayout groupHub;

  @NonNull
  public final LinearLayout groupService;

  @NonNull
  public final LinearLayout groupWhatsapp;

  @NonNull
  public final LinearLayout header;

  /**
   * Holds a binding built from the view with ID optHub, not the view itself. The included layout's
   * inner views are checked by ItemModeOptionBinding.bind, not by this class.
   */
  @NonNull
  public final ItemModeOptionBinding optHub;

  @NonNull
  public final ItemModeOptionBinding optService;

  @NonNull
  public final ItemModeOptionBinding optWhatsapp;

  /**
   * Not looked up: bind casts the top view, so the layout root must be a LinearLayout.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextInputLayout tilHubApi;

  @NonNull
  public final TextInputLayout tilHubPrinter;

  @NonNull
  public final TextInputLayout tilSvcApi;

  @NonNull
  public final TextInputLayout tilSvcPrinter;

  @NonNull
  public final TextInputLayout tilWaApi;

  @NonNull
  public final TextInputLayout tilWaDevice;

  @NonNull
  public final TextInputLayout tilWaMobile;

  @NonNull
  public final TextView tvDetailsTitle;

  /**
   * Private; only bind calls it, after checking every view and building the three nested bindings.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout bottomBar,
      @NonNull ImageButton btnBack, @NonNull MaterialButton btnSave, @NonNull View detailsAccent,
      @NonNull TextInputEditText etHubApi, @NonNull TextInputEditText etHubPrinter,
      @NonNull TextInputEditText etSvcApi, @NonNull TextInputEditText etSvcPrinter,
      @NonNull TextInputEditText etWaApi, @NonNull TextInputEditText etWaDevice,
      @NonNull TextInputEditText etWaMobile, @NonNull LinearLayout groupHub,
      @NonNull LinearLayout groupService, @NonNull LinearLayout groupWhatsapp,
      @NonNull LinearLayout header, @NonNull ItemModeOptionBinding optHub,
      @NonNull ItemModeOptionBinding optService, @NonNull ItemModeOptionBinding optWhatsapp,
      @NonNull LinearLayout root, @NonNull TextInputLayout tilHubApi,
      @NonNull TextInputLayout tilHubPrinter, @NonNull TextInputLayout tilSvcApi,
      @NonNull TextInputLayout tilSvcPrinter, @NonNull TextInputLayout tilWaApi,
      @NonNull TextInputLayout tilWaDevice, @NonNull TextInputLayout tilWaMobile,
      @NonNull TextView tvDetailsTitle) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.detailsAccent = detailsAccent;
    this.etHubApi = etHubApi;
    this.etHubPrinter = etHubPrinter;
    this.etSvcApi = etSvcApi;
    this.etSvcPrinter = etSvcPrinter;
    this.etWaApi = etWaApi;
    this.etWaDevice = etWaDevice;
    this.etWaMobile = etWaMobile;
    this.groupHub = groupHub;
    this.groupService = groupService;
    this.groupWhatsapp = groupWhatsapp;
    this.header = header;
    this.optHub = optHub;
    this.optService = optService;
    this.optWhatsapp = optWhatsapp;
    this.root = root;
    this.tilHubApi = tilHubApi;
    this.tilHubPrinter = tilHubPrinter;
    this.tilSvcApi = tilSvcApi;
    this.tilSvcPrinter = tilSvcPrinter;
    this.tilWaApi = tilWaApi;
    this.tilWaDevice = tilWaDevice;
    this.tilWaMobile = tilWaMobile;
    this.tvDetailsTitle = tvDetailsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the root's layout_ attributes are not applied until the view
    // is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout root, which bind needs, while parent
    // still supplies the LayoutParams type. Attachment, if asked for, happens on the next line.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Kept outside the labelled block so that after a break it still names the failed lookup.
    int id;
    // Any null lookup breaks here and falls through to the throw after the block.
    missingId: {
      id = R.id.bottomBar;
      // Searches only the descendants of rootView. A view found under this ID but of another class
      // throws ClassCastException on assignment rather than yielding null.
      FrameLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.detailsAccent;
      View detailsAccent = ViewBindings.findChildViewById(rootView, id);
      if (detailsAccent == null) {
        break missingId;
      }

      id = R.id.etHubApi;
      TextInputEditText etHubApi = ViewBindings.findChildViewById(rootView, id);
      if (etHubApi == null) {
        break missingId;
      }

      id = R.id.etHubPrinter;
      TextInputEditText etHubPrinter = ViewBindings.findChildViewById(rootView, id);
      if (etHubPrinter == null) {
        break missingId;
      }

      id = R.id.etSvcApi;
      TextInputEditText etSvcApi = ViewBindings.findChildViewById(rootView, id);
      if (etSvcApi == null) {
        break missingId;
      }

      id = R.id.etSvcPrinter;
      TextInputEditText etSvcPrinter = ViewBindings.findChildViewById(rootView, id);
      if (etSvcPrinter == null) {
        break missingId;
      }

      id = R.id.etWaApi;
      TextInputEditText etWaApi = ViewBindings.findChildViewById(rootView, id);
      if (etWaApi == null) {
        break missingId;
      }

      id = R.id.etWaDevice;
      TextInputEditText etWaDevice = ViewBindings.findChildViewById(rootView, id);
      if (etWaDevice == null) {
        break missingId;
      }

      id = R.id.etWaMobile;
      TextInputEditText etWaMobile = ViewBindings.findChildViewById(rootView, id);
      if (etWaMobile == null) {
        break missingId;
      }

      id = R.id.groupHub;
      LinearLayout groupHub = ViewBindings.findChildViewById(rootView, id);
      if (groupHub == null) {
        break missingId;
      }

      id = R.id.groupService;
      LinearLayout groupService = ViewBindings.findChildViewById(rootView, id);
      if (groupService == null) {
        break missingId;
      }

      id = R.id.groupWhatsapp;
      LinearLayout groupWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (groupWhatsapp == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.optHub;
      View optHub = ViewBindings.findChildViewById(rootView, id);
      if (optHub == null) {
        break missingId;
      }
      // The nested bind runs immediately, before later lookups. A fault inside the optHub item is
      // raised by ItemModeOptionBinding and propagates from here, ahead of any missing view
      // further down the list. Such a fault does not go through the missingId path.
      ItemModeOptionBinding binding_optHub = ItemModeOptionBinding.bind(optHub);

      id = R.id.optService;
      View optService = ViewBindings.findChildViewById(rootView, id);
      if (optService == null) {
        break missingId;
      }
      ItemModeOptionBinding binding_optService = ItemModeOptionBinding.bind(optService);

      id = R.id.optWhatsapp;
      View optWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (optWhatsapp == null) {
        break missingId;
      }
      ItemModeOptionBinding binding_optWhatsapp = ItemModeOptionBinding.bind(optWhatsapp);

      // A cast without a lookup, so id is left unchanged and no break can occur at this step.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tilHubApi;
      TextInputLayout tilHubApi = ViewBindings.findChildViewById(rootView, id);
      if (tilHubApi == null) {
        break missingId;
      }

      id = R.id.tilHubPrinter;
      TextInputLayout tilHubPrinter = ViewBindings.findChildViewById(rootView, id);
      if (tilHubPrinter == null) {
        break missingId;
      }

      id = R.id.tilSvcApi;
      TextInputLayout tilSvcApi = ViewBindings.findChildViewById(rootView, id);
      if (tilSvcApi == null) {
        break missingId;
      }

      id = R.id.tilSvcPrinter;
      TextInputLayout tilSvcPrinter = ViewBindings.findChildViewById(rootView, id);
      if (tilSvcPrinter == null) {
        break missingId;
      }

      id = R.id.tilWaApi;
      TextInputLayout tilWaApi = ViewBindings.findChildViewById(rootView, id);
      if (tilWaApi == null) {
        break missingId;
      }

      id = R.id.tilWaDevice;
      TextInputLayout tilWaDevice = ViewBindings.findChildViewById(rootView, id);
      if (tilWaDevice == null) {
        break missingId;
      }

      id = R.id.tilWaMobile;
      TextInputLayout tilWaMobile = ViewBindings.findChildViewById(rootView, id);
      if (tilWaMobile == null) {
        break missingId;
      }

      id = R.id.tvDetailsTitle;
      TextView tvDetailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailsTitle == null) {
        break missingId;
      }

      // Reached only when all 26 lookups succeeded; the three option arguments are the nested
      // bindings, not the raw views found above.
      return new ActivitySettingsBinding((LinearLayout) rootView, bottomBar, btnBack, btnSave,
          detailsAccent, etHubApi, etHubPrinter, etSvcApi, etSvcPrinter, etWaApi, etWaDevice,
          etWaMobile, groupHub, groupService, groupWhatsapp, header, binding_optHub, binding_optService,
          binding_optWhatsapp, root, tilHubApi, tilHubPrinter, tilSvcApi, tilSvcPrinter, tilWaApi,
          tilWaDevice, tilWaMobile, tvDetailsTitle);
    }
    // getResourceName gives the full name package:id/entry of the last ID tried. For example, a
    // missing etWaMobile leaves id as R.id.etWaMobile and the message ends with :id/etWaMobile.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns a partly filled binding: it either returns a complete one or throws.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
