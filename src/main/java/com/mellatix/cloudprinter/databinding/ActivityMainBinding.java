/*
 * Holds typed references to the views of the main screen layout, so callers avoid repeated
 * findViewById calls. inflate builds the layout and passes it to bind. bind looks up each required
 * id under the root, wraps the four action rows in their own ItemActionBinding and hands
 * everything to the private constructor. A missing id fails at once with a NullPointerException
 * that names the resource, and a root that is not a NestedScrollView fails with
 * ClassCastException. Once built, every field is final and non-null.
 */
package com.mellatix.cloudprinter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellatix.cloudprinter.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * View binding for {@code activity_main.xml}.
 */
public final class ActivityMainBinding implements ViewBinding {

    /**
     * getRoot returns this field; it is the same object as the public root field.
     */
    @NonNull
    private final NestedScrollView rootView;

    /**
     * A public alias of the layout root, cast from the same view as rootView.
     */
    @NonNull
    public final NestedScrollView root;

    /**
     * The action rows are nested bindings, so their inner views are reached through these rather
     * than directly.
     */
    @NonNull
    public final ItemActionBinding actPrintFile;

    @NonNull
    public final ItemActionBinding actPrinting;

    @NonNull
    public final ItemActionBinding actSettings;

    @NonNull
    public final ItemActionBinding actTest;

    @NonNull
    public final MaterialButton btnClear;

    @NonNull
    public final MaterialButton btnEnableService;

    @NonNull
    public final ImageButton btnSettings;

    @NonNull
    public final LinearLayout content;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final ImageView ivModeIcon;

    @NonNull
    public final LinearLayout jobsContainer;

    @NonNull
    public final LinearLayout modeCard;

    @NonNull
    public final MaterialCardView serviceCard;

    @NonNull
    public final FrameLayout serviceIconBg;

    @NonNull
    public final TextView tvEmpty;

    @NonNull
    public final TextView tvModeKey;

    @NonNull
    public final TextView tvModeName;

    @NonNull
    public final TextView tvModeStatus;

    @NonNull
    public final TextView tvModeTarget;

    @NonNull
    public final TextView tvServiceDesc;

    /**
     * The parameter order must match the argument order in bind. root comes after modeCard, not
     * first. Swapping two arguments of the same type would still compile but would bind the wrong
     * views.
     */
    private ActivityMainBinding(@NonNull NestedScrollView rootView,
                                @NonNull ItemActionBinding actPrintFile,
                                @NonNull ItemActionBinding actPrinting,
                                @NonNull ItemActionBinding actSettings,
                                @NonNull ItemActionBinding actTest,
                                @NonNull MaterialButton btnClear,
                                @NonNull MaterialButton btnEnableService,
                                @NonNull ImageButton btnSettings,
                                @NonNull LinearLayout content,
                                @NonNull LinearLayout header,
                                @NonNull ImageView ivModeIcon,
                                @NonNull LinearLayout jobsContainer,
                                @NonNull LinearLayout modeCard,
                                @NonNull NestedScrollView root,
                                @NonNull MaterialCardView serviceCard,
                                @NonNull FrameLayout serviceIconBg,
                                @NonNull TextView tvEmpty,
                                @NonNull TextView tvModeKey,
                                @NonNull TextView tvModeName,
                                @NonNull TextView tvModeStatus,
                                @NonNull TextView tvModeTarget,
                                @NonNull TextView tvServiceDesc) {
        this.rootView = rootView;
        this.root = root;
        this.actPrintFile = actPrintFile;
        this.actPrinting = actPrinting;
        this.actSettings = actSettings;
        this.actTest = actTest;
        this.btnClear = btnClear;
        this.btnEnableService = btnEnableService;
        this.btnSettings = btnSettings;
        this.content = content;
        this.header = header;
        this.ivModeIcon = ivModeIcon;
        this.jobsContainer = jobsContainer;
        this.modeCard = modeCard;
        this.serviceCard = serviceCard;
        this.serviceIconBg = serviceIconBg;
        this.tvEmpty = tvEmpty;
        this.tvModeKey = tvModeKey;
        this.tvModeName = tvModeName;
        this.tvModeStatus = tvModeStatus;
        this.tvModeTarget = tvModeTarget;
        this.tvServiceDesc = tvServiceDesc;
    }

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        // Returns the view passed to bind, whether or not it was attached to a parent.
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the layout params of the XML root are not resolved against
        // any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Always inflates unattached and adds the view afterwards. With attachToParent true the
        // parent must be non-null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // In both cases the binding wraps the inflated root, not the parent.
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        // One id variable is reused for every lookup, so missingId always names the id that just
        // failed. Lookups run in this order, so the first absent id in it is the one reported.
        int id = R.id.actPrintFile;
        // findChildViewById searches the views below the given view, not the view itself.
        View actPrintFileView = ViewBindings.findChildViewById(view, id);
        if (actPrintFileView == null) {
            throw missingId(view, id);
        }
        // The row's own inner views are resolved by ItemActionBinding.bind on the row view found
        // above.
        ItemActionBinding actPrintFile = ItemActionBinding.bind(actPrintFileView);

        id = R.id.actPrinting;
        View actPrintingView = ViewBindings.findChildViewById(view, id);
        if (actPrintingView == null) {
            throw missingId(view, id);
        }
        ItemActionBinding actPrinting = ItemActionBinding.bind(actPrintingView);

        id = R.id.actSettings;
        View actSettingsView = ViewBindings.findChildViewById(view, id);
        if (actSettingsView == null) {
            throw missingId(view, id);
        }
        ItemActionBinding actSettings = ItemActionBinding.bind(actSettingsView);

        id = R.id.actTest;
        View actTestView = ViewBindings.findChildViewById(view, id);
        if (actTestView == null) {
            throw missingId(view, id);
        }
        ItemActionBinding actTest = ItemActionBinding.bind(actTestView);

        id = R.id.btnClear;
        // If this id is on a view of a different class, the assignment throws ClassCastException
        // instead of the missingId error.
        MaterialButton btnClear = ViewBindings.findChildViewById(view, id);
        // Each null check stops bind at the first missing view, before any later view is looked
        // up.
        if (btnClear == null) {
            throw missingId(view, id);
        }

        id = R.id.btnEnableService;
        MaterialButton btnEnableService = ViewBindings.findChildViewById(view, id);
        if (btnEnableService == null) {
            throw missingId(view, id);
        }

        id = R.id.btnSettings;
        // This is an ImageButton, not a MaterialButton, so a change of view type in the layout
        // needs the matching type change here.
        ImageButton btnSettings = ViewBindings.findChildViewById(view, id);
        if (btnSettings == null) {
            throw missingId(view, id);
        }

        id = R.id.content;
        LinearLayout content = ViewBindings.findChildViewById(view, id);
        if (content == null) {
            throw missingId(view, id);
        }

        id = R.id.header;
        LinearLayout header = ViewBindings.findChildViewById(view, id);
        if (header == null) {
            throw missingId(view, id);
        }

        id = R.id.ivModeIcon;
        ImageView ivModeIcon = ViewBindings.findChildViewById(view, id);
        if (ivModeIcon == null) {
            throw missingId(view, id);
        }

        id = R.id.jobsContainer;
        LinearLayout jobsContainer = ViewBindings.findChildViewById(view, id);
        if (jobsContainer == null) {
            throw missingId(view, id);
        }

        id = R.id.modeCard;
        LinearLayout modeCard = ViewBindings.findChildViewById(view, id);
        if (modeCard == null) {
            throw missingId(view, id);
        }

        // The same cast happens again in the constructor call. If the layout root is not a
        // NestedScrollView, this throws ClassCastException after every earlier lookup has passed.
        NestedScrollView root = (NestedScrollView) view;

        id = R.id.serviceCard;
        MaterialCardView serviceCard = ViewBindings.findChildViewById(view, id);
        if (serviceCard == null) {
            throw missingId(view, id);
        }

        id = R.id.serviceIconBg;
        // Only a lookup by id under the root; the card that contains it is not checked.
        FrameLayout serviceIconBg = ViewBindings.findChildViewById(view, id);
        if (serviceIconBg == null) {
            throw missingId(view, id);
        }

        id = R.id.tvEmpty;
        TextView tvEmpty = ViewBindings.findChildViewById(view, id);
        if (tvEmpty == null) {
            throw missingId(view, id);
        }

        id = R.id.tvModeKey;
        TextView tvModeKey = ViewBindings.findChildViewById(view, id);
        if (tvModeKey == null) {
            throw missingId(view, id);
        }

        id = R.id.tvModeName;
        TextView tvModeName = ViewBindings.findChildViewById(view, id);
        if (tvModeName == null) {
            throw missingId(view, id);
        }

        id = R.id.tvModeStatus;
        TextView tvModeStatus = ViewBindings.findChildViewById(view, id);
        if (tvModeStatus == null) {
            throw missingId(view, id);
        }

        id = R.id.tvModeTarget;
        TextView tvModeTarget = ViewBindings.findChildViewById(view, id);
        if (tvModeTarget == null) {
            throw missingId(view, id);
        }

        id = R.id.tvServiceDesc;
        TextView tvServiceDesc = ViewBindings.findChildViewById(view, id);
        // This is the last required view; past this check every id has been found.
        if (tvServiceDesc == null) {
            throw missingId(view, id);
        }

        // rootView and root receive the same view object.
        return new ActivityMainBinding((NestedScrollView) view,
                actPrintFile,
                actPrinting,
                actSettings,
                actTest,
                btnClear,
                btnEnableService,
                btnSettings,
                content,
                header,
                ivModeIcon,
                jobsContainer,
                modeCard,
                root,
                serviceCard,
                serviceIconBg,
                tvEmpty,
                tvModeKey,
                tvModeName,
                tvModeStatus,
                tvModeTarget,
                tvServiceDesc);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View view, int id) {
        // getResourceName gives the full "package:type/entry" form, so the message names the id
        // exactly as the resources define it.
        String missingId = view.getResources().getResourceName(id);
        // An unchecked exception, so bind and inflate declare no throws clause.
        return new NullPointerException("Missing required view with ID: " + missingId);
    }
}
