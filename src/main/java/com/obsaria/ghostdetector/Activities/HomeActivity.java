/*
 * Drives the home screen: a looping intro video, a looping welcome sound when sound is enabled,
 * three mode buttons and a settings panel. Picking a mode stores it in mode and opens
 * GhostDetector with it under the "modetype" extra, going through an interstitial ad when one has
 * loaded. onCreate runs the camera permission check first because that check also sets window
 * features, which must come before setContentView; it then wires the views in InitViews. The
 * settings switches read and write the flags kept by PreferenceActivity, and those flags are read
 * again at each use. A background thread repeats the entrance animations while animations are
 * enabled.
 */
package com.obsaria.ghostdetector.Activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.obsaria.ghostdetector.R;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import io.ghyeok.stickyswitch.widget.StickySwitch;

import org.jetbrains.annotations.NotNull;

public class HomeActivity extends AppCompatActivity {

    CardView mNightcard, mBasiccard, mNormalcard;
    private ViewAnimator flipAnimator;
    /**
     * Mode chosen by the last start button ("basic", "night" or "normal"). It is null until one is
     * tapped and is passed to GhostDetector as the "modetype" extra.
     */
    private String mode ;
    private RelativeLayout rlsettings;
    private VideoView mVideoview;
    private InterstitialAd interstitialAd;
    private TextView mTextmode;
    private ImageView mPause, mExit, mSettings;
    /**
     * Looping welcome sound, created only while sound is enabled: in onCreate and when the sound
     * switch is turned on. It is released when a mode starts, when the screen pauses or is
     * destroyed, and when the switch is turned off.
     */
    private MediaPlayer mp;
    /**
     * Two promotional cards. The startup and repeating animations pulse them, and tapping either
     * one opens a store listing through DaoracleADS or FdownloaderADS.
     */
    CardView madcard, madcardfd;
    private StickySwitch stsound, stvibration,stanimation,stghostvoice;

    /**
     * Tells whether imageView currently shows imageResource by comparing ConstantState references.
     * Drawables loaded from the same resource share one ConstantState through the Resources cache,
     * so reference equality identifies the image without a separate state field. Returns false
     * when ctx, imageView or its drawable is null. The pause button uses it to decide which way to
     * toggle.
     */
    public static boolean checkImageResource(Context ctx, ImageView imageView, int imageResource) {
        boolean result = false;

        if (ctx != null && imageView != null && imageView.getDrawable() != null) {

            Drawable.ConstantState constantState;

            // The themed getDrawable overload exists from API 21; older releases use the
            // deprecated single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                constantState = ctx.getResources().getDrawable(imageResource, ctx.getTheme()).getConstantState();
            } else {
                //noinspection deprecation
                constantState = ctx.getResources().getDrawable(imageResource).getConstantState();
            }

            if (imageView.getDrawable().getConstantState() == constantState) {
                result = true;
            }

        }

        return result;
    }

    private static int currentapiVersion;
    private AdView mAdView;
    /**
     * Thread running the repeating animation loop, kept so the animation switch and onDestroy can
     * interrupt it.
     */
    private Thread animationThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView: on API 19 and up it calls InitImmersive, and the
        // requestWindowFeature call there is only accepted before content is set.
        CameraPermissions();
        MobileAds.initialize(getApplicationContext(),
                "ca-app-pub-0000000000000000~0000000000");


        setContentView(R.layout.home_activity);
        InitViews();
        // The startup flash and pulse, and the 5-second repeat loop, run only when the animation
        // flag is on; otherwise the screen stays still until the switch is turned on.
        if (PreferenceActivity.isAnimationEnabled(getApplicationContext())) {

            InitStartupAnimation();
            RunAnimation();
        }
        //Admob Interstitial
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_int));
        // Loading starts here so the ad may be ready by the time a mode is picked; if it is not,
        // showInterstitial skips it.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Closing the ad is the second way into GhostDetector. Navigation continues here with the
        // mode set by the start button, and finish removes the home screen from the back stack.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent i = new Intent(getApplicationContext(), GhostDetector.class);
                i.putExtra("modetype", mode);
                startActivity(i);
                finish();
            }
        });

        mVideoview = findViewById(R.id.videoView);
        // Turns looping on at each prepare, so the intro replays until the pause button or a start
        // button pauses it.
        mVideoview.setOnPreparedListener (new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        });
        // android.resource URI that points at the raw intro clip bundled in this package.
        String path = "android.resource://" + getPackageName() + "/" + R.raw.intro;
        mVideoview.setVideoURI(Uri.parse(path));
        mVideoview.requestFocus();
        mVideoview.start();


        //Sounds
        if (PreferenceActivity.isSoundEnabled(getApplicationContext())){
            // Created only when sound is enabled, so mp stays null otherwise. The release calls
            // elsewhere check the same flag before touching it.
            mp = MediaPlayer.create(this, R.raw.welcomesound);
            mp.start();
            mp.setLooping(true);
        }

    }

    /**
     * One-off entrance effects: a 3000 ms flash of the mode text and a 4000 ms pulse of both promo
     * cards. RunAnimation later repeats similar effects on a timer.
     */
    private void InitStartupAnimation() {
        ViewAnimator
                .animate(mTextmode)
                .flash()
                .interpolator(new LinearInterpolator())
                .duration(3000)
                .start();
        ViewAnimator
                .animate(madcard, madcardfd)
                .pulse()
                .interpolator(new LinearInterpolator())
                .duration(4000)
                .start();
    }


    /**
     * Looks up the views, attaches the click handlers, syncs the settings switches and loads the
     * banner ad. It must run after setContentView, because findViewById needs the inflated layout.
     */
    private void InitViews() {
        mNightcard = findViewById(R.id.mnightcard);
        mBasiccard = findViewById(R.id.mbasiccard);
        mNormalcard = findViewById(R.id.mnormalcard);
        mTextmode = findViewById(R.id.txtmode);
        TextView mStartnight = findViewById(R.id.mStartnight);
        TextView mStartbasic = findViewById(R.id.mStartbasic);
        TextView mStartNormal = findViewById(R.id.mStartNormal);
        mPause = findViewById(R.id.mPause);
        mExit = findViewById(R.id.mExit);
        mSettings = findViewById(R.id.mSettings);
        madcard = findViewById(R.id.madcard);
        madcardfd = findViewById(R.id.madcardfd);
        rlsettings = findViewById(R.id.rlsettings);
        ImageView closesetings = findViewById(R.id.closesetings);
        stghostvoice = findViewById(R.id.stghostvoice);
        stanimation = findViewById(R.id.stanimation);

        stsound = findViewById(R.id.stsound);

        stvibration = findViewById(R.id.stvibration);

        //Start button
        mStartbasic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three start buttons follow the same order: record the mode, release the
                // welcome sound if sound is on, pause the video, then leave through
                // showInterstitial.
                mode = "basic";
                if (PreferenceActivity.isSoundEnabled(getApplicationContext())){
                   mp.release();
                }
                mVideoview.pause();
                showInterstitial();

            }
        });
        mStartnight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode = "night";
                if (PreferenceActivity.isSoundEnabled(getApplicationContext())){
                    mp.release();
                }
                mVideoview.pause();
                showInterstitial();

            }
        });
        mStartNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode = "normal";
                if (PreferenceActivity.isSoundEnabled(getApplicationContext())){
                    mp.release();
                }
                mVideoview.pause();
                showInterstitial();

            }
        });
        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PreferenceActivity.isAnimationEnabled(getApplicationContext())){
                    ViewAnimator
                            .animate(mPause)
                            .pulse()
                            .interpolator(new LinearInterpolator())
                            .duration(500)
                            .start();

                }
                // The icon shown doubles as the play state. A pause icon means the video is
                // playing, so it switches to the play icon and pauses; any other drawable switches
                // back to pause and resumes.
                if (checkImageResource(HomeActivity.this, mPause, R.drawable.ic_pause_intro)) {
                    mPause.setImageResource(R.drawable.ic_play_intro);
                    mVideoview.pause();
                } else {
                    mPause.setImageResource(R.drawable.ic_pause_intro);
                    mVideoview.start();
                }
            }
        });
        mExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PreferenceActivity.isAnimationEnabled(getApplicationContext())){
                    ViewAnimator
                            .animate(mExit)
                            .pulse()
                            .interpolator(new LinearInterpolator())
                            .duration(500)
                            .start();

                }
                finish();            }
        });
        madcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaoracleADS();
            }
        });
        madcardfd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FdownloaderADS();
            }
        });
        mSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PreferenceActivity.isAnimationEnabled(getApplicationContext())){
                    ViewAnimator
                            .animate(mSettings)
                            .pulse()
                            .interpolator(new LinearInterpolator())
                            .duration(1500)
                            .start();
                    ViewAnimator
                            .animate(rlsettings)
                            .standUp()
                            .interpolator(new LinearInterpolator())
                            .duration(1500)
                            .start();
                }
                // The settings panel and the mode text share the screen: opening one hides the
                // other, and the closesetings handler below reverses this.
                mTextmode.setVisibility(View.GONE);
                rlsettings.setVisibility(View.VISIBLE);
            }
        });
        closesetings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PreferenceActivity.isAnimationEnabled(getApplicationContext())){
                    ViewAnimator
                            .animate(rlsettings)
                            .slideTopIn()
                            .interpolator(new LinearInterpolator())
                            .duration(1500)
                            .start();
                }
                rlsettings.setVisibility(View.GONE);
                mTextmode.setVisibility(View.VISIBLE);
            }
        });

        // Runs after the four switches have been found above, because Initsettings uses those
        // fields directly.
        Initsettings();

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Banner request for the adView in the layout; it is separate from the interstitial.
        mAdView.loadAd(adRequest);

    }

    /**
     * Leaves for GhostDetector. If the interstitial has loaded, it is shown and onAdClosed does
     * the launch; otherwise the launch happens here at once with the same "modetype" extra and
     * finish. Either path needs mode to be set first.
     */
    private void showInterstitial() {

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Intent i = new Intent(getApplicationContext(), GhostDetector.class);
            i.putExtra("modetype", mode);
            startActivity(i);
            finish();
        }
    }
    /**
     * Moves each switch to RIGHT when its stored flag is true; LEFT stands for off. The change
     * listeners are attached only after these initial positions are set.
     */
    private void Initsettings() {
        if (PreferenceActivity.isSoundEnabled(getApplicationContext())){
            stsound.setDirection(StickySwitch.Direction.RIGHT, true);
        }
        if (PreferenceActivity.isVibrationEnabled(getApplicationContext())){
            stvibration.setDirection(StickySwitch.Direction.RIGHT, true);
        }
        if (PreferenceActivity.isAnimationEnabled(getApplicationContext())){
            stanimation.setDirection(StickySwitch.Direction.RIGHT, true);
        }
        if (PreferenceActivity.isGhostVoiceMax(getApplicationContext())){
            stghostvoice.setDirection(StickySwitch.Direction.RIGHT, true);
        }

        stsound.setOnSelectedChangeListener(new StickySwitch.OnSelectedChangeListener() {
            @Override
            public void onSelectedChange(@NotNull StickySwitch.Direction direction, @NotNull String s) {
                Log.d("Direction", "Now Selected : " + direction.name() + ", Current Text : " + s);
                // RIGHT turns sound on: it stores the flag and starts a new looping welcome
                // player. LEFT stores false and releases the current player.
                if (stsound.getDirection().equals(StickySwitch.Direction.RIGHT)){
                    PreferenceActivity.setSoundTrue(HomeActivity.this);
                    mp = MediaPlayer.create(getApplicationContext(), R.raw.welcomesound);
                    mp.start();
                    mp.setLooping(true);
                }
                if (stsound.getDirection().equals(StickySwitch.Direction.LEFT)){
                    PreferenceActivity.setSoundFalse(HomeActivity.this);
                    mp.release();
                }

            }
        });
        stanimation.setOnSelectedChangeListener(new StickySwitch.OnSelectedChangeListener() {
            @Override
            public void onSelectedChange(@NotNull StickySwitch.Direction direction, @NotNull String s) {
                Log.d("Direction", "Now Selected : " + direction.name() + ", Current Text : " + s);
                // Turning animations back on replays the entrance effects and starts the
                // repeating loop again; turning them off ends it.
                if(stanimation.getDirection().equals(StickySwitch.Direction.RIGHT)){
                    PreferenceActivity.setAnimationTrue(HomeActivity.this);
                    InitStartupAnimation();
                    RunAnimation();
                }
                if(stanimation.getDirection().equals(StickySwitch.Direction.LEFT)){
                    PreferenceActivity.setAnimationFalse(HomeActivity.this);
                    // The null check covers the case where animations were off at startup, so the
                    // loop thread was never created.
                    if (animationThread != null) {
                        animationThread.interrupt();
                    }
                }

            }
        });
        stvibration.setOnSelectedChangeListener(new StickySwitch.OnSelectedChangeListener() {
            @Override
            public void onSelectedChange(@NotNull StickySwitch.Direction direction, @NotNull String s) {
                Log.d("Direction", "Now Selected : " + direction.name() + ", Current Text : " + s);
                // Only stores the vibration flag; this screen does not act on it otherwise.
                if(stvibration.getDirection().equals(StickySwitch.Direction.RIGHT)){
                    PreferenceActivity.setVibrationTrue(HomeActivity.this);
                }
                if(stvibration.getDirection().equals(StickySwitch.Direction.LEFT)){
                    PreferenceActivity.setVibrationFalse(HomeActivity.this);
                }
            }
        });

        stghostvoice.setOnSelectedChangeListener(new StickySwitch.OnSelectedChangeListener() {
            @Override
            public void onSelectedChange(@NotNull StickySwitch.Direction direction, @NotNull String s) {
                Log.d("Direction", "Now Selected : " + direction.name() + ", Current Text : " + s);
                // Only stores whether the ghost voice is at maximum; nothing else on this screen
                // changes.
                if(stghostvoice.getDirection().equals(StickySwitch.Direction.RIGHT)){
                    PreferenceActivity.setGhostVoiceMaxTrue(HomeActivity.this);

                }
                if(stghostvoice.getDirection().equals(StickySwitch.Direction.LEFT)){
                    PreferenceActivity.setGhostVoiceMaxFalse(HomeActivity.this);

                }
            }
        });
    }


    /**
     * Background loop that, every 5000 ms, posts a flash of the mode text and a pulse of both
     * promo cards to the UI thread. View animations must start on the UI thread, which is why they
     * are posted with runOnUiThread. The loop ends only when the thread is interrupted: by the
     * animation switch turned off, or when the screen is destroyed.
     */
    private void RunAnimation() {
        animationThread = new Thread() {
            @Override
            public void run() {
                try {
                    // isInterrupted catches an interrupt that arrives between sleeps. One that
                    // arrives during sleep throws InterruptedException instead, and the catch
                    // below ends the loop.
                    while (!isInterrupted()) {
                        // Sleeps first, so the first repeat comes 5000 ms after start, following
                        // the one-off entrance effects.
                        Thread.sleep(5000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The 5000 ms flash roughly matches the loop period, so flashes
                                // run nearly back to back. The 3000 ms pulse leaves about 2000 ms
                                // of rest between pulses.
                                ViewAnimator
                                        .animate(mTextmode)
                                        .flash()
                                        .interpolator(new LinearInterpolator())
                                        .duration(5000)
                                        .start();
                                ViewAnimator
                                        .animate(madcard, madcardfd)
                                        .pulse()
                                        .interpolator(new LinearInterpolator())
                                        .duration(3000)
                                        .start();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        animationThread.start();
    }
  /**
   * Prepares the window: removes the title bar, keeps the screen on, enables hardware acceleration
   * and asks for sticky immersive full screen. It is reached from CameraPermissions during
   * onCreate, before setContentView, as requestWindowFeature requires.
   */
  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  private void InitImmersive() {
        // Initialize things when in Immersive Mode
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        decorView.getHeight();         }
                });
        final int currentFlags = getWindow().getDecorView().getSystemUiVisibility();
        // XOR flips each of the three bits against the current visibility, so any bit already set
        // would be cleared. When none is set, all three turn on and the status and navigation bars
        // hide until the user swipes.
        final int newFlags = currentFlags ^ View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                ^View.SYSTEM_UI_FLAG_FULLSCREEN
                ^View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(newFlags);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same sound guard as creation, so the player is released only when it would have
        // been created.
        if (PreferenceActivity.isSoundEnabled(getApplicationContext())){
            mp.release();
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the repeating loop so it no longer posts animations for this screen after it is
        // destroyed.
        if (animationThread != null) {
            animationThread.interrupt();
        }
        if (PreferenceActivity.isSoundEnabled(getApplicationContext())){
            mp.release();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Releases the welcome sound whenever the screen leaves the foreground, including when
        // GhostDetector starts.
        if (PreferenceActivity.isSoundEnabled(getApplicationContext())){
            mp.release();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Applies defaults from preferences_xml. Because readAgain is true, the file is read again
        // on each resume, but values already stored are kept.
        PreferenceManager
                .setDefaultValues(this, R.xml.preferences_xml, true);
    }

    /**
     * Requests CAMERA with request code 1. Both branches send the same request; the rationale
     * branch only logs first.
     */
    private void requestCameraPermission() {
        Log.i("NOT GRANTED", "WRITING permission has NOT been granted. Requesting permission.");

        if(ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this,
                Manifest.permission.CAMERA)) {
            Log.i("GRANTING", "Displaying camera permission rationale to provide additional context.");
            ActivityCompat.requestPermissions(HomeActivity.this, new String[] {Manifest.permission.CAMERA}, 1);
        } else {
            ActivityCompat.requestPermissions(HomeActivity.this, new String[] {Manifest.permission.CAMERA}, 1);
        }
    }
    public void CameraPermissions(){

        //CAMERA
        Log.i("CAMERA", "CAMERA. Checking permission.");

        // InitImmersive runs on API 19 and up whether or not the permission is already granted;
        // the branches differ only in the permission request.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                InitImmersive();
            }
        } else{
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                InitImmersive();
            }
            Log.i("GRANTED", "CAMERA permission has already been granted. .");
        }
    }
    /**
     * Flips the promo card now if animations are on, then after 2000 ms flips it again and opens a
     * store listing with ACTION_VIEW. The Handler is created on the UI thread, so the delayed
     * runnable also runs there.
     */
    private void DaoracleADS(){
        if(PreferenceActivity.isAnimationEnabled(getApplicationContext())){
            flipAnimator = ViewAnimator
                    .animate(madcard)
                    .flipHorizontal()
                    .interpolator(new LinearInterpolator())
                    .duration(1000)
                    .start();
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if(PreferenceActivity.isAnimationEnabled(getApplicationContext())){
                    flipAnimator = ViewAnimator
                            .animate(madcard)
                            .flipHorizontal()
                            .interpolator(new LinearInterpolator())
                            .duration(1000)
                            .start();
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.obsaria.askdaoracle")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.obsaria.askdaoracle")), null));
                }
            }
        }, 2000);

    }

    /**
     * Same flip, wait and open sequence as DaoracleADS, applied to the second promo card and its
     * own store listing.
     */
    private void FdownloaderADS(){
        if(PreferenceActivity.isAnimationEnabled(getApplicationContext())){
            flipAnimator = ViewAnimator
                    .animate(madcardfd)
                    .flipHorizontal()
                    .interpolator(new LinearInterpolator())
                    .duration(1000)
                    .start();
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if(PreferenceActivity.isAnimationEnabled(getApplicationContext())){
                    flipAnimator = ViewAnimator
                            .animate(madcardfd)
                            .flipHorizontal()
                            .interpolator(new LinearInterpolator())
                            .duration(1000)
                            .start();
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.obsaria.speedfbvideodownloader")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.obsaria.speedfbvideodownloader")), null));
                }
            }
        }, 2000);

    }
}
