/*
 * Edits the stored settings of the three print modes and chooses which one is active. onCreate
 * binds each option card once and fills every field from PrefsManager. select is the one place
 * that changes the selected field, the card styling, the visible detail group and the accent
 * colours. save checks only the selected mode's fields, then writes the values of all three modes
 * plus the active mode, so edits left in hidden groups are saved too.
 */
package com.mellatix.cloudprinter.ui;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.mellatix.cloudprinter.R;
import com.mellatix.cloudprinter.data.PrefsManager;
import com.mellatix.cloudprinter.data.PrintMode;
import com.mellatix.cloudprinter.databinding.ActivitySettingsBinding;
import com.mellatix.cloudprinter.databinding.ItemModeOptionBinding;
import com.mellatix.cloudprinter.util.UiUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Configuration screen for the three print modes.
 *
 * All three modes stay configured at once — the radio group only selects which
 * one is active. Only the selected mode's details form is shown, so the user
 * always sees exactly which fields belong to the current mode.
 */
public class SettingsActivity extends AppCompatActivity {

    private ActivitySettingsBinding binding;
    private PrefsManager prefs;
    /**
     * Set by select before any click can happen; save and onSaveInstanceState both rely on it
     * being non-null.
     */
    private PrintMode selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.edgeToEdge(this, false);
        binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        UiUtils.applyInsets(binding.getRoot(), binding.header, binding.bottomBar);

        prefs = new PrefsManager(this);

        // Mode cards — bind content once, wire selection once.
        bindOption(binding.optWhatsapp, PrintMode.WHATSAPP);
        bindOption(binding.optHub, PrintMode.CLOUD_HUB);
        bindOption(binding.optService, PrintMode.CLOUD_SERVICE);

        // Prefill all detail fields.
        binding.etWaApi.setText(prefs.getWaApiKey());
        binding.etWaMobile.setText(prefs.getWaMobile());
        binding.etWaDevice.setText(prefs.getWaDeviceId());
        binding.etHubApi.setText(prefs.getHubApiKey());
        binding.etHubPrinter.setText(prefs.getHubPrinter());
        binding.etSvcApi.setText(prefs.getSvcApiKey());
        binding.etSvcPrinter.setText(prefs.getSvcPrinter());

        // A selection restored from saved state wins over the stored mode, so an unsaved choice
        // survives a rotation; a missing key falls back to the stored mode's id.
        PrintMode initial = savedInstanceState != null
                ? PrintMode.fromId(savedInstanceState.getInt("mode", prefs.getMode().id))
                : prefs.getMode();
        select(initial);

        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnSave.setOnClickListener(v -> save());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mode", selected.id);
    }

    private void bindOption(ItemModeOptionBinding b, PrintMode mode) {
        b.tvTitle.setText(mode.titleRes);
        b.tvDesc.setText(mode.descRes);
        b.ivIcon.setImageResource(mode.iconRes);
        b.iconBg.setBackgroundResource(mode.gradientRes);
        b.iconBg.setClipToOutline(true);
        b.radio.setButtonTintList(ColorStateList.valueOf(
                ContextCompat.getColor(this, mode.colorRes)));
        // Tapping anywhere on the card selects its mode; the radio button only mirrors the state
        // through style.
        b.getRoot().setOnClickListener(v -> select(mode));
    }

    private void select(PrintMode mode) {
        selected = mode;
        style(binding.optWhatsapp, PrintMode.WHATSAPP, mode);
        style(binding.optHub, PrintMode.CLOUD_HUB, mode);
        style(binding.optService, PrintMode.CLOUD_SERVICE, mode);

        // Only the selected mode's details are shown.
        binding.groupWhatsapp.setVisibility(mode == PrintMode.WHATSAPP ? View.VISIBLE : View.GONE);
        binding.groupHub.setVisibility(mode == PrintMode.CLOUD_HUB ? View.VISIBLE : View.GONE);
        binding.groupService.setVisibility(mode == PrintMode.CLOUD_SERVICE ? View.VISIBLE : View.GONE);

        int color = ContextCompat.getColor(this, mode.colorRes);
        binding.detailsAccent.setBackgroundColor(color);
        binding.tvDetailsTitle.setText(mode.titleRes);
        binding.btnSave.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    private void style(ItemModeOptionBinding b, PrintMode mode, PrintMode active) {
        boolean on = mode == active;
        int color = ContextCompat.getColor(this, mode.colorRes);
        // The active card gets a 2 dp stroke in the mode's colour and its light background; the
        // others get a 1 dp divider stroke and the plain card colour.
        b.radio.setChecked(on);
        b.getRoot().setStrokeColor(on ? color
                : ContextCompat.getColor(this, R.color.divider));
        b.getRoot().setStrokeWidth(UiUtils.dp(this, on ? 2 : 1));
        b.getRoot().setCardBackgroundColor(on ? lightColor(mode)
                : ContextCompat.getColor(this, R.color.card));
    }

    private int lightColor(PrintMode mode) {
        switch (mode) {
            case CLOUD_HUB: return ContextCompat.getColor(this, R.color.mode_hub_light);
            case CLOUD_SERVICE: return ContextCompat.getColor(this, R.color.mode_service_light);
            case WHATSAPP:
            // Any mode not matched above falls back to the WHATSAPP light colour.
            default: return ContextCompat.getColor(this, R.color.mode_whatsapp_light);
        }
    }

    private void save() {
        boolean ok;
        switch (selected) {
            case CLOUD_HUB:
                // A non-short-circuit & makes both checks run, so a missing key and a missing
                // printer are flagged at the same time; with && the second error would stay
                // hidden.
                ok = required(binding.tilHubApi, binding.etHubApi, R.string.err_api_key)
                        & required(binding.tilHubPrinter, binding.etHubPrinter, R.string.err_printer);
                break;
            case CLOUD_SERVICE:
                ok = required(binding.tilSvcApi, binding.etSvcApi, R.string.err_api_key)
                        & required(binding.tilSvcPrinter, binding.etSvcPrinter, R.string.err_printer);
                break;
            case WHATSAPP:
            default:
                // For this mode only the API key and the mobile number are checked; the device id
                // may be empty.
                ok = required(binding.tilWaApi, binding.etWaApi, R.string.err_api_key)
                        & validMobile();
                break;
        }
        if (!ok) return; // inline errors already shown; nothing invalid is saved

        // The mobile and device values are stored as digits only; for example, "+1 (555) 010-0000"
        // is saved as "15550100000".
        prefs.saveWhatsApp(text(binding.etWaApi),
                text(binding.etWaMobile).replaceAll("[^0-9]", ""),
                text(binding.etWaDevice).replaceAll("[^0-9]", ""));
        prefs.saveHub(text(binding.etHubApi), text(binding.etHubPrinter));
        prefs.saveService(text(binding.etSvcApi), text(binding.etSvcPrinter));
        prefs.setMode(selected);

        Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    private boolean required(TextInputLayout til, TextInputEditText et, int errRes) {
        // The text is trimmed first, so a field holding only spaces counts as empty.
        boolean empty = TextUtils.isEmpty(text(et));
        til.setError(empty ? getString(errRes) : null);
        return !empty;
    }

    private boolean validMobile() {
        String digits = text(binding.etWaMobile).replaceAll("[^0-9]", "");
        // Separators are ignored and the remaining digit count must be 10 to 15 inclusive; the
        // 11-digit example above passes, while "12345" fails.
        boolean ok = digits.length() >= 10 && digits.length() <= 15;
        binding.tilWaMobile.setError(ok ? null : getString(R.string.err_mobile));
        return ok;
    }

    private static String text(TextInputEditText et) {
        // A null editable becomes "", so callers never see null.
        return et.getText() == null ? "" : et.getText().toString().trim();
    }
}
