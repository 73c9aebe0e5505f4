/*
 * Runs one scripted detection session. onCreate reads the mode extra, wires the views, starts a
 * looping heartbeat sound and smoke particles, and launches a worker thread that posts one step
 * per second to the main thread. Those steps escalate the status text, vibration pattern and
 * background color, play one of three randomly chosen sounds with a smoke burst, and at tick 30
 * stop everything and reveal a restart panel. Restart and exit first try an interstitial ad. The
 * ad's close listener, or a direct fallback when no ad is loaded, finishes this activity and opens
 * either a fresh GhostDetector with the same mode or HomeActivity. The flash toggle and the theme
 * picker share state with the timed steps through flashLightStatus and mode.
 */
package com.obsaria.ghostdetector.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsaria.ghostdetector.R;
import com.obsaria.ghostdetector.Radarviews.RadarScanView;
import com.obsaria.ghostdetector.Radarviews.RandomTextView;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.AlphaModifier;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.util.Random;

public class GhostDetector extends AppCompatActivity {
    /**
     * Patterns for Vibrator.vibrate(long[], int), each given as {delay, on, off} in milliseconds
     * and played with repeat index 0, so it loops until cancel(). pattern1 gives one 500 ms buzz
     * per second, pattern2 runs 300/300 and pattern3 runs 100/100, so the buzzing speeds up at
     * ticks 9, 14 and 22.
     */
    private long[] pattern1 = {0, 500, 500};
    private long[] pattern2 = {0, 300, 300};
    private long[] pattern3 = {0, 100, 100};
    /**
     * Seconds elapsed in the current session. It is only incremented inside the Runnable posted to
     * the main thread, and it is reset to 0 at tick 30.
     */
    private int tick = 0;
    /**
     * Shared between the main thread, which clears it in onPause and at tick 30, and the worker
     * thread started in DetectGhost, which loops while it is true.
     */
    private boolean running = true;
    /**
     * Torch state as last set by flashLightOn or flashLightOff. The flash button reads it to
     * decide whether the next tap turns the torch on or off.
     */
    private boolean flashLightStatus = false;
    private AdView mAdView;
    private Vibrator vibrator;

    /**
     * interstitialAd backs the restart button and interstitialAdexit backs the exit button. Both
     * are loaded in PrepareAds, and their close listeners carry out the navigation.
     */
    private InterstitialAd interstitialAd;
    private InterstitialAd interstitialAdexit;
    Camera cam = null;
    private ImageView imgflash, imgtheme, imgthemebasic, imgthemenightvision, imgthemeyellow,
            imgthemeblou, imgthemepink, imgthemeorange;

    private RandomTextView randomTextView;
    private RadarScanView radarview;
    private TextView txtstat;
    private RelativeLayout w2, rlrestart;
    private Button btnrestart;
    /**
     * Current theme name, taken from the "modetype" extra and overwritten by the theme buttons.
     * The values used here are "basic", "night", "normal", "yellow", "blou", "pink" and "orange".
     * It is read at tick 22 to restore the background and is passed to the restarted activity, so
     * a theme picked mid-session carries into the restart.
     */
    private String mode;

    /**
     * These are static so the static setParticleSystem can reach the preview view, the particle
     * system and the activity. All three are assigned during onCreate: ghostPreview in InitViews,
     * particleSystem in DetectGhost, and context directly.
     */
    @SuppressLint("StaticFieldLeak")
    private static CamViewHolder ghostPreview;
    @SuppressLint("StaticFieldLeak")
    private static ParticleSystem particleSystem;
    @SuppressLint("StaticFieldLeak")
    static Context context;

    /**
     * SDK level copied in DetectGhost. Until then it is 0, so setParticleSystem does nothing if
     * called earlier.
     */
    private static int currentVersion;

    /**
     * Fires a one-shot burst of 20 smoke particles (29500 ms lifetime, speed 0.2 to 0.5) out of
     * ghostPreview. It acts only once DetectGhost has built the continuous particleSystem, which
     * serves as the readiness check; that continuous system itself is left untouched. Called at
     * tick 24.
     */
    public static void setParticleSystem() {
        if (currentVersion >= Build.VERSION_CODES.HONEYCOMB) {
            if (particleSystem != null) {

                new ParticleSystem((Activity) context, 20, R.drawable.smokeffect, 29500)
                        .setSpeedRange(0.2F, 0.5F)
                        .oneShot(ghostPreview, 20);
            }

        }

    }

    /**
     * Worker that only sleeps and posts. All view and counter work happens on the main thread
     * through the Handler created in DetectGhost.
     */
    private Thread thread;
    /**
     * mPlayer is the looping heartbeat, created in DetectGhost when sound is enabled. mPlayer2
     * holds the single scare sound created at tick 24 and is released in onPause.
     */
    private MediaPlayer mPlayer, mPlayer2;

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored for setParticleSystem, which casts it back to Activity.
        context = GhostDetector.this;

        // InitImmersive calls requestWindowFeature, which Android only accepts before content is
        // added, so it has to run before setContentView below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            InitImmersive();

        }
        // Precondition: the launching Intent must carry a "modetype" string. getExtras() returns
        // null when there are no extras, and mode is later compared with equals(), so a missing
        // value throws.
        Bundle bundle = getIntent().getExtras();
        mode = bundle.getString("modetype");
        setContentView(R.layout.detector_activity);
        // InitViews must come before SelectMode and DetectGhost, which use w2, ghostPreview,
        // txtstat and the other fields it fills.
        InitViews();
        SelectMode();
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest1);
        // Starts the timed session. PrepareAds then requests both interstitials, which have until
        // tick 30 to load before the restart button can use one.
        DetectGhost();
        PrepareAds();
    }

    /**
     * Sets up both interstitials. Each listener acts only in onAdClosed, so navigation happens
     * after the user dismisses the ad. showAdRestart and showAdExit repeat the same steps
     * themselves when no ad is loaded.
     */
    private void PrepareAds() {
        interstitialAd = new InterstitialAd(GhostDetector.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_int));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                // Stops the heartbeat before leaving. The catch absorbs a null mPlayer when sound
                // was off at session start.
                try {
                    if (PreferenceActivity.isSoundEnabled(getApplicationContext())) {
                        mPlayer.stop();
                    }
                } catch (Exception e) {

                }
                // finish() followed by a new GhostDetector with the same mode. A restart always
                // gets a fresh activity instance, so tick, running and the worker thread all start
                // over.
                finish();
                Intent intent = new Intent(getApplicationContext(), GhostDetector.class);
                intent.putExtra("modetype", mode);
                startActivity(intent);
            }
        });

        interstitialAdexit = new InterstitialAd(GhostDetector.this);
        interstitialAdexit.setAdUnitId(getString(R.string.admob_intexit));
        interstitialAdexit.loadAd(new AdRequest.Builder().build());
        interstitialAdexit.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {

                try {
                    if (PreferenceActivity.isSoundEnabled(getApplicationContext())) {
                        mPlayer.stop();
                    }
                } catch (Exception e) {

                }
                // Exit path: finishes this activity and returns to HomeActivity instead of
                // relaunching.
                finish();
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);

            }
        });

    }

    /**
     * Applies the starting theme: "basic" and "night" set a background color, "normal" hides w2,
     * and any other mode leaves w2 unchanged here. initcamview(1) is then called on the preview
     * when it was found.
     */
    private void SelectMode() {

        if (mode.equals("basic")) {
            w2.setBackgroundColor(getResources().getColor(R.color.modebasiccolor));
        }
        if (mode.equals("night")) {
            w2.setBackgroundColor(getResources().getColor(R.color.nightmodecolor));
        }
        if (mode.equals("normal")) {
            w2.setVisibility(View.INVISIBLE);
        }

        if (ghostPreview != null) {
            ghostPreview.initcamview(1);
        }

    }

    /**
     * Looks up the views and attaches their listeners. The theme buttons change mode and the
     * background immediately, while the timed steps in DetectGhost read mode later.
     */
    private void InitViews() {
        w2 = findViewById(R.id.w2);
        ghostPreview = findViewById(R.id.a);
        radarview = findViewById(R.id.radarview);
        rlrestart = findViewById(R.id.rlrestart);
        btnrestart = findViewById(R.id.restartbuttn);
        // Kept local because only its click listener needs it; the exit flow goes through
        // showAdExit.
        Button btnexit = findViewById(R.id.exitbtndetector);
        txtstat = findViewById(R.id.txtdetectstat);
        randomTextView = findViewById(R.id.random_textview);
        imgflash = findViewById(R.id.imgflash);
        imgtheme = findViewById(R.id.imgtheme);
        imgthemebasic = findViewById(R.id.imgthemebasic);
        imgthemenightvision = findViewById(R.id.imgthemenight);
        imgthemeyellow = findViewById(R.id.imgthemeyellow);
        imgthemeblou = findViewById(R.id.imgthemeblu);
        imgthemepink = findViewById(R.id.imgthemepink);
        imgthemeorange = findViewById(R.id.imgthemeorange);

        // Tapping the random text view replays a one-second bounce-in on both the radar and the
        // text view.
        randomTextView.setOnRippleViewClickListener(new RandomTextView.OnRippleViewClickListener() {

            @Override
            public void onRippleViewClicked(View view) {

                ViewAnimator.animate(radarview, randomTextView)
                        .bounceIn()
                        .interpolator(new LinearInterpolator())
                        .duration(1000)
                        .start();
            }
        });
        btnexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdExit();
            }
        });


        // Checks FEATURE_CAMERA_FLASH on each tap; without a flash, only a toast appears. With
        // one, flashLightStatus picks the direction. The torch calls are limited to Lollipop and
        // later because they use the camera2 CameraManager.
        imgflash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean hasCameraFlash = getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                ViewAnimator.animate(imgflash)
                        .tada()
                        .duration(700)
                        .start();

                if (hasCameraFlash) {
                    if (flashLightStatus) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            flashLightOff();
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            flashLightOn();
                        }
                    }
                } else {
                    Toast.makeText(GhostDetector.this, "No flash available on your device",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The theme icon's current drawable serves as the picker's open or closed state. While it
        // shows ic_theme the picker is closed, so a tap switches the icon to ic_slid_theme and
        // shows the color buttons. Otherwise the tap restores ic_theme and hides them with GONE,
        // so they take no layout space.
        imgtheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewAnimator.animate(imgtheme)
                        .tada()
                        .duration(700)
                        .start();

                if (checkImageResource(GhostDetector.this, imgtheme, R.drawable.ic_theme)) {
                    ViewAnimator.animate(imgthemebasic, imgthemenightvision, imgthemeyellow, imgthemeblou, imgthemepink)
                            .zoomIn()
                            .duration(700)
                            .start();

                    imgtheme.setImageResource(R.drawable.ic_slid_theme);
                    imgthemebasic.setVisibility(View.VISIBLE);
                    imgthemenightvision.setVisibility(View.VISIBLE);
                    imgthemeyellow.setVisibility(View.VISIBLE);
                    imgthemeblou.setVisibility(View.VISIBLE);
                    imgthemepink.setVisibility(View.VISIBLE);
                    imgthemeorange.setVisibility(View.VISIBLE);

                } else {
                    imgtheme.setImageResource(R.drawable.ic_theme);
                    imgthemebasic.setVisibility(View.GONE);
                    imgthemenightvision.setVisibility(View.GONE);
                    imgthemeyellow.setVisibility(View.GONE);
                    imgthemeblou.setVisibility(View.GONE);
                    imgthemepink.setVisibility(View.GONE);
                    imgthemeorange.setVisibility(View.GONE);
                }

            }
        });


        // Each theme button sets mode and the matching background at once. Because mode changes,
        // tick 22 later restores this theme's color after the warning color, and a restart carries
        // the theme forward.
        imgthemebasic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = "basic";
                ViewAnimator.animate(imgthemebasic)
                        .tada()
                        .duration(500)
                        .start();
                w2.setBackgroundColor(getResources().getColor(R.color.modebasiccolor));
            }
        });

        imgthemenightvision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = "night";
                ViewAnimator.animate(imgthemenightvision)
                        .tada()
                        .duration(500)
                        .start();

                w2.setBackgroundColor(getResources().getColor(R.color.nightmodecolor));

            }
        });

        imgthemeyellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = "yellow";
                ViewAnimator.animate(imgthemeyellow)
                        .tada()
                        .duration(500)
                        .start();

                w2.setBackgroundColor(getResources().getColor(R.color.yellowtheme));

            }
        });

        imgthemeblou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = "blou";
                ViewAnimator.animate(imgthemeblou)
                        .tada()
                        .duration(500)
                        .start();

                w2.setBackgroundColor(getResources().getColor(R.color.bloutheme));

            }
        });

        imgthemepink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = "pink";
                ViewAnimator.animate(imgthemepink)
                        .tada()
                        .duration(500)
                        .start();

                w2.setBackgroundColor(getResources().getColor(R.color.pinktheme));

            }
        });

        imgthemeorange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = "orange";
                ViewAnimator.animate(imgthemeorange)
                        .tada()
                        .duration(500)
                        .start();

                w2.setBackgroundColor(getResources().getColor(R.color.orangetheme));

            }
        });

    }

    /**
     * Turns the torch on through camera2: it takes the first id from getCameraIdList() and calls
     * setTorchMode, which exists only from API 23 (M), hence the inner guard. The icon and
     * flashLightStatus change after the call, so the next tap turns the torch off. A
     * CameraAccessException skips both updates.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void flashLightOn() {

        CameraManager camManager;
        String cameraId = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

        } else {
            camManager = null;
        }
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                cameraId = camManager.getCameraIdList()[0];
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                camManager.setTorchMode(cameraId, true);
            }

            flashLightStatus = true;
            imgflash.setImageResource(R.drawable.ic_flash_on);

        } catch (CameraAccessException e) {
        }
    }

    /**
     * Mirror of flashLightOn using setTorchMode(id, false). When it completes, it restores
     * ic_flash_off and clears flashLightStatus, so the next tap turns the torch on again.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void flashLightOff() {
        String cameraId = null;
        CameraManager camManager;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        } else {
            camManager = null;
        }
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                cameraId = camManager.getCameraIdList()[0];
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                camManager.setTorchMode(cameraId, false);
            }
            flashLightStatus = false;
            imgflash.setImageResource(R.drawable.ic_flash_off);
        } catch (CameraAccessException e) {
        }
    }

    /**
     * Prepares the window before content is set: no title bar, the screen kept on for the whole
     * session, and hardware acceleration, followed by immersive fullscreen with hidden navigation.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void InitImmersive() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                decorView.getHeight();
            }
        });

        // Toggle hidden navigation, fullscreen and sticky immersive on the current flags
        final int flags = getWindow().getDecorView().getSystemUiVisibility()
                ^ View.SYSTEM_UI_FLAG_HIDE_NAVIGATION ^ View.SYSTEM_UI_FLAG_FULLSCREEN
                ^ View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);

    }

    /**
     * Back goes explicitly to HomeActivity and finishes this activity. That is the same
     * destination as the exit button, but without an ad.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Stops the session when the activity leaves the foreground. Clearing running makes the worker
     * loop exit, and the sounds and vibration are then stopped.
     */
    @Override
    protected void onPause() {
        running = false;

        // mPlayer2 exists only from tick 24, so calling stop() earlier throws on null and the
        // catch absorbs it. After release, the field is set to null so the released player is not
        // touched again.
        try {
            mPlayer2.stop();
            mPlayer2.release();
            mPlayer2 = null;
        } catch (Exception e) {

        }

        try {
            if (PreferenceActivity.isSoundEnabled(getApplicationContext())) {
                // The heartbeat is only paused here; it is released in onDestroy.
                mPlayer.pause();
            }
        } catch (Exception e) {

        }

        // The interrupt wakes the worker from its one-second sleep, so the step for that second is
        // never posted.
        if (thread != null) {
            thread.interrupt();
        }
        try {
            if (PreferenceActivity.isVibrationEnabled(getApplicationContext())) {
                vibrator.cancel();
            }
        } catch (Exception e) {

        }

        super.onPause();
    }

    /**
     * Releases the heartbeat player. The guard mirrors DetectGhost, which creates mPlayer only
     * when sound is enabled, and the catch covers a player that was never created.
     */
    @Override
    protected void onDestroy() {

        try {
            if (PreferenceActivity.isSoundEnabled(getApplicationContext())) {
                mPlayer.stop();
                mPlayer.release();
            }
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {

        // Writes the defaults declared in preferences_xml into the default shared preferences for
        // keys that have no stored value. Values already stored are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences_xml, true);
        super.onResume();
    }


    /**
     * Starts a session. It resets the visible state (restart panel hidden, w2 shown unless mode is
     * "normal", detecting text), starts the looping heartbeat when sound is enabled, starts
     * continuous smoke, and finally starts the worker that drives the numbered ticks.
     */
    @SuppressLint("WrongConstant")
    private void DetectGhost() {
        running = true;

        rlrestart.setVisibility(View.GONE);
        if (!mode.equals("normal")) {
            w2.setVisibility(View.VISIBLE);
        }
        txtstat.setText(getString(R.string.detect_ghost));
        txtstat.setVisibility(View.VISIBLE);

        // The sound preference is read once here. onPause, onDestroy and the ad paths check it
        // again before touching mPlayer, which stays null if sound was off at this point.
        if (PreferenceActivity.isSoundEnabled(getApplicationContext())) {
            mPlayer = MediaPlayer.create(this, R.raw.heart);
            mPlayer.setLooping(true);
            mPlayer.start();
        }
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion >= Build.VERSION_CODES.HONEYCOMB) {
            // Continuous background smoke: up to 120 particles, each living 29500 ms, emitted 4
            // per second from (-5000, -5000). Over each particle's life, alpha fades from 255 to
            // 20 between 300 and 12000 ms, and scale grows from 0.04 to 1.2 between 300 and 13000
            // ms.
            particleSystem = new ParticleSystem(this, 120, R.drawable.smokeffect, 29500);
            particleSystem.setSpeedByComponentsRange(0.01F, 0.04F, -0.01F, -0.02F)
                    .setAcceleration(0.000000300F, 30)
                    .addModifier(new AlphaModifier(255, 20, 300, 12000))
                    .addModifier(new ScaleModifier(0.04F, 1.2F, 300, 13000))
                    .emit(-5000, -5000, 4);
        }

        // Created on the main thread, so it is bound to the main Looper and every Runnable the
        // worker posts runs there.
        Handler mHandler = new Handler();
        thread = new Thread(new Runnable() {
            public void run() {

                // running is a plain field written from the main thread in onPause and at tick 30.
                // This loop reads it without synchronization, so it may see the change one or more
                // iterations late.
                while (running) {
                    try {
                        // The interrupt from onPause lands here. The outer catch swallows it and
                        // the loop re-checks running, so running, not the interrupt, is what stops
                        // the thread.
                        Thread.sleep(1000);
                        mHandler.post(new Runnable() {
                            @SuppressLint("WrongConstant")
                            public void run() {

                                // Runs on the main thread via mHandler, so tick is only touched
                                // here and the views can be updated directly. The counter advances
                                // once per second and acts at fixed ticks: 1, 9, 14, 22, 24, 25
                                // and 30. With the one-second sleep, the warning starts about 9 s
                                // in, the scare at about 24 s, and the session ends at about 30 s.
                                tick++;

                                // Tick 1 clears any vibration still left running.
                                if (tick == 1) {
                                    try {
                                        vibrator.cancel();
                                    } catch (Exception e) {

                                    }
                                } else if (tick == 9) {
                                    // Tick 9 is the first warning: pattern1 vibration if enabled,
                                    // the warning text, and the R.string.gh keyword added to
                                    // randomTextView and shown.
                                    try {

                                        if (PreferenceActivity.isVibrationEnabled(getApplicationContext())) {
                                            vibrator.vibrate(pattern1, 0);
                                        }
                                        txtstat.setText(getString(R.string.ghostnerbywarning));
                                        randomTextView.addKeyWord(getString(R.string.gh));
                                        randomTextView.show();
                                    } catch (Exception e) {

                                    }
                                } else if (tick == 14) {
                                    // Tick 14 sets the gone text and then overwrites it with the
                                    // warning in the same main-thread step, so only the warning is
                                    // drawn. The keyword is removed and re-added, the repeating
                                    // pattern1 is cancelled before the faster pattern2 starts, and
                                    // the background takes the warning color.
                                    try {
                                        txtstat.setText(getString(R.string.ghostgone));
                                        randomTextView.removeKeyWord(getString(R.string.gh));
                                        vibrator.cancel();

                                        if (PreferenceActivity.isVibrationEnabled(getApplicationContext())) {
                                            vibrator.vibrate(pattern2, 0);
                                        }
                                        txtstat.setText(getString(R.string.ghostnerbywarning));
                                        randomTextView.addKeyWord(getString(R.string.gh));
                                        randomTextView.show();
                                        w2.setBackgroundColor(getResources().getColor(R.color.warning));

                                    } catch (Exception e) {

                                    }
                                } else if (tick == 22) {

                                    // Tick 22 replaces the warning color with the current mode's
                                    // color, or hides w2 for "normal", then restarts the warning
                                    // with the fastest pattern3 and the keyword. The if statements
                                    // are not chained with else, but mode can equal at most one of
                                    // the strings.
                                    try {
                                        randomTextView.removeKeyWord(getString(R.string.gh));
                                        txtstat.setText(getString(R.string.ghostgone));
                                        vibrator.cancel();

                                        if (mode.equals("night")) {
                                            w2.setBackgroundColor(getResources().getColor(R.color.nightmodecolor));
                                        }
                                        if (mode.equals("basic")) {
                                            w2.setBackgroundColor(getResources().getColor(R.color.modebasiccolor));
                                        }

                                        if (mode.equals("yellow")) {
                                            w2.setBackgroundColor(getResources().getColor(R.color.yellowtheme));
                                        }

                                        if (mode.equals("blou")) {
                                            w2.setBackgroundColor(getResources().getColor(R.color.bloutheme));
                                        }

                                        if (mode.equals("pink")) {
                                            w2.setBackgroundColor(getResources().getColor(R.color.pinktheme));
                                        }

                                        if (mode.equals("orange")) {
                                            w2.setBackgroundColor(getResources().getColor(R.color.orangetheme));
                                        }

                                        if (mode.equals("normal")) {
                                            w2.setVisibility(View.INVISIBLE);
                                        }
                                        if (PreferenceActivity.isVibrationEnabled(getApplicationContext())) {
                                            vibrator.vibrate(pattern3, 0);
                                        }
                                        randomTextView.addKeyWord(getString(R.string.gh));
                                        randomTextView.show();
                                        txtstat.setText(getString(R.string.ghostnerbywarning));
                                    } catch (Exception e) {

                                    }
                                    // Sits outside the try, so it still runs if an earlier call in
                                    // this step throws.
                                    if (ghostPreview != null) {
                                        ghostPreview.initcamview(1);
                                    }

                                } else if (tick == 24) {

                                    // Tick 24: when the isGhostVoiceMax preference is on, the
                                    // music stream is raised to its maximum before the scare sound
                                    // is created and started.
                                    if (PreferenceActivity.isGhostVoiceMax(getApplicationContext())) {
                                        try {
                                            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                                            // Set the volume of played media to maximum.
                                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);


                                        } catch (Exception e) {
                                        }
                                    }
                                    randomTextView.removeKeyWord(getString(R.string.gh));
                                    setParticleSystem();
                                    // Picks one of three outcomes. nextInt(3)+1 gives 1, 2 or 3,
                                    // and % 3 maps these to 1, 2 and 0, so each branch has a
                                    // one-in-three chance. A draw of 3 becomes 0 and takes the
                                    // else branch.
                                    int random = new Random().nextInt(3) + 1;
                                    random = random % 3;
                                    if (random == 1) {
                                        mPlayer2 = MediaPlayer.create(GhostDetector.this, R.raw.srsr);
                                        txtstat.setText(getString(R.string.ghostscareuser));
                                    } else if (random == 2) {
                                        mPlayer2 = MediaPlayer.create(GhostDetector.this, R.raw.bgsd);
                                        txtstat.setText(getString(R.string.nofear));
                                    } else {
                                        mPlayer2 = MediaPlayer.create(GhostDetector.this, R.raw.vrs);
                                        txtstat.setText(getString(R.string.ghostdie));
                                    }

                                    // MediaPlayer.create returns an already prepared player, so
                                    // start() can follow directly.
                                    mPlayer2.start();
                                } else if (tick == 25) {
                                    // One second after the scare, the preview receives
                                    // initcamview(2); tick 30 follows with initcamview(3).
                                    if (ghostPreview != null) {
                                        ghostPreview.initcamview(2);
                                    }

                                } else if (tick == 30) {
                                    // Tick 30 ends the session: smoke emission, vibration and the
                                    // heartbeat stop, and the session views give way to the
                                    // restart panel.
                                    if (ghostPreview != null) {
                                        ghostPreview.initcamview(3);

                                    }
                                    // Resetting tick to 0 and clearing running ends the worker
                                    // loop after its next sleep. A restart always builds a fresh
                                    // activity, so the counter starts again from zero.
                                    tick = 0;
                                    particleSystem.stopEmitting();
                                    txtstat.setVisibility(View.GONE);
                                    running = false;
                                    try {
                                        vibrator.cancel();
                                    } catch (Exception e) {

                                    }
                                    try {
                                        if (PreferenceActivity.isSoundEnabled(getApplicationContext())) {
                                            mPlayer.stop();
                                        }
                                    } catch (Exception e) {

                                    }
                                    // Hides w2 and shows the restart panel. The restart listener
                                    // is attached only at this point and leads through
                                    // showAdRestart to a fresh activity.
                                    w2.setVisibility(View.GONE);
                                    rlrestart.setVisibility(View.VISIBLE);
                                    btnrestart.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showAdRestart();
                                        }
                                    });
                                }


                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Started last, after mPlayer, vibrator and particleSystem are set up, because the posted
        // steps use all three.
        thread.start();
    }

    /**
     * Tests whether imageView currently shows imageResource by comparing ConstantState references.
     * Drawables loaded from the same resource share one, so == works as a same-resource test.
     * Returns false when ctx, the view or its drawable is null. The theme button uses it to read
     * its open or closed state.
     */
    public static boolean checkImageResource(Context ctx, ImageView imageView,
                                             int imageResource) {
        boolean result = false;
        if (ctx != null && imageView != null && imageView.getDrawable() != null) {
            Drawable.ConstantState constantState = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                constantState = ctx.getResources()
                        .getDrawable(imageResource, ctx.getTheme()).getConstantState();
            } else {
                constantState = ctx.getResources()
                        .getDrawable(imageResource).getConstantState();
            }
            if (imageView.getDrawable().getConstantState() == constantState) {
                result = true;
            }
        }

        return result;
    }

    /**
     * If the restart interstitial is loaded, showing it defers the restart to its onAdClosed.
     * Otherwise the same stop, finish and relaunch steps run here at once, so the restart happens
     * either way and keeps the current mode.
     */
    private void showAdRestart() {

        if (interstitialAd != null && interstitialAd.isLoaded()) {

            interstitialAd.show();
        } else {

            try {
                if (PreferenceActivity.isSoundEnabled(getApplicationContext())) {
                    mPlayer.stop();
                }
            } catch (Exception e) {

            }
            finish();
            Intent intent = new Intent(getApplicationContext(), GhostDetector.class);
            intent.putExtra("modetype", mode);
            startActivity(intent);

        }

    }

    /**
     * Same structure as showAdRestart for the exit button, except that both paths end in
     * HomeActivity.
     */
    private void showAdExit() {

        if (interstitialAdexit != null && interstitialAdexit.isLoaded()) {

            interstitialAdexit.show();
        } else {

            try {
                if (PreferenceActivity.isSoundEnabled(getApplicationContext())) {
                    mPlayer.stop();
                }
            } catch (Exception e) {

            }
            finish();
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);

        }

    }

}
