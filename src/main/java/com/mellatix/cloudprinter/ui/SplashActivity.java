/*
 * Shows the launch screen: it installs the system splash, lays out the view with edge-to-edge bars
 * and plays entrance animations on the logo and text. It also starts a background thread that
 * prunes stale staged job files. After a fixed delay it opens MainActivity and finishes itself.
 * That delayed step is posted to a main-thread Handler, and onDestroy clears the Handler so an
 * early exit does not launch MainActivity later.
 */
package com.mellatix.cloudprinter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import com.mellatix.cloudprinter.R;
import com.mellatix.cloudprinter.databinding.ActivitySplashBinding;
import com.mellatix.cloudprinter.util.FileUtils;
import com.mellatix.cloudprinter.util.UiUtils;

/**
 * Opening splash: branded animation + background temp-file cleanup,
 * then routes to the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Wait in milliseconds before leaving the splash, so 1.8 s.
     */
    private static final long SPLASH_DELAY = 1800L;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash screen library expects this call before super.onCreate.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        UiUtils.edgeToEdge(this, true);

        ActivitySplashBinding b = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());

        b.tvVersion.setText("v1.0");

        // Entrance animation
        b.logoWrap.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_in));
        b.tvName.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up_fade));
        b.tvTag.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up_fade));

        // Drop old print-job temp files
        new Thread(() -> FileUtils.cleanOldJobs(getApplicationContext())).start();

        // Posted to the main looper, so the navigation runs on the UI thread; finish() takes the
        // splash off the back stack, so Back from MainActivity does not return here.
        handler.postDelayed(() -> {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // delayed navigation.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
