/*
 * Robolectric tests of the home screen, opened by launch the way the launcher does with whatever
 * it started on the way dropped, so each test sees only what its own clicks start. The tests cover
 * the intro video, the welcome sound, the camera permission request and the Start words. They also
 * cover the settings panel, its switches saved through PreferenceActivity, the delayed promo links
 * and leaving the screen. Media players and animation threads are found through the helpers in
 * ScreenTest.
 */
package com.obsaria.ghostdetector;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.obsaria.ghostdetector.Activities.GhostDetector;
import com.obsaria.ghostdetector.Activities.HomeActivity;
import com.obsaria.ghostdetector.Activities.PreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.Map;

import io.ghyeok.stickyswitch.widget.StickySwitch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the home screen as the launcher does; the camera permission request is left out of what it starts. */
    private static HomeActivity launch() throws Exception {
        HomeActivity home = (HomeActivity) Start.launch().get();
        // After this, getNextStartedActivity returns only activities that a test's own clicks
        // start.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    @Test
    public void opensWithLoopingVideoWelcomeSoundAndCameraRequest() throws Exception {
        HomeActivity home = launch();
        ShadowVideoView video = shadowOf((VideoView) home.findViewById(R.id.videoView));
        // The video URI is built from the package name and the raw resource id.
        assertEquals("android.resource://com.obsaria.ghostdetector/" + R.raw.intro, video.getVideoURIString());
        // START means the shadow recorded a start call on the video view.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        MediaPlayer welcome = player(R.raw.welcomesound);
        assertTrue(welcome.isPlaying() && welcome.isLooping());
        // The request is expected to ask for the camera permission and nothing else.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void opensSilentWhenSoundIsOff() throws Exception {
        PreferenceActivity.setSoundFalse(context);
        launch();
        // With sound off, no player is created for the welcome sound at all, so player returns
        // null.
        assertNull(player(R.raw.welcomesound));
    }

    @Test
    public void eachStartWordOpensTheDetectorInItsMode() throws Exception {
        int[] words = {R.id.mStartbasic, R.id.mStartnight, R.id.mStartNormal};
        String[] modes = {"basic", "night", "normal"};
        for (int i = 0; i < words.length; i++) {
            // A fresh home screen each pass, since each Start click is expected to finish the one
            // before.
            HomeActivity home = launch();
            home.findViewById(words[i]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(GhostDetector.class.getName(), started.getComponent().getClassName());
            // words and modes are matched by index: basic, night, normal.
            assertEquals(modes[i], started.getStringExtra("modetype"));
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void pauseButtonPausesAndPlaysTheVideo() throws Exception {
        HomeActivity home = launch();
        ImageView pause = home.findViewById(R.id.mPause);
        ShadowVideoView video = shadowOf((VideoView) home.findViewById(R.id.videoView));
        // The button toggles: the first click pauses and shows the play icon, and the second
        // resumes and shows the pause icon.
        pause.performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(R.drawable.ic_play_intro, shadowOf(pause.getDrawable()).getCreatedFromResId());
        pause.performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(R.drawable.ic_pause_intro, shadowOf(pause.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void settingsPanelOpensAndCloses() throws Exception {
        HomeActivity home = launch();
        View panel = home.findViewById(R.id.rlsettings);
        View modeText = home.findViewById(R.id.txtmode);
        home.findViewById(R.id.mSettings).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel and the mode text swap visibility, one shown while the other is gone.
        assertEquals(View.GONE, modeText.getVisibility());
        home.findViewById(R.id.closesetings).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, modeText.getVisibility());
    }

    @Test
    public void defaultsAreAllOnAfterResume() throws Exception {
        launch();
        // Reads the defaults straight from the default shared preferences after launch has resumed
        // the screen.
        Map<String, ?> saved = PreferenceManager.getDefaultSharedPreferences(context).getAll();
        for (String key : new String[] {"isSoundEnabled", "isVibrationEnabled", "isAnimationEnabled", "isGhostMaxVoiceEnabled"}) {
            // Comparing with Boolean.TRUE requires each key to be stored as a boolean true, not
            // merely absent.
            assertEquals(key, Boolean.TRUE, saved.get(key));
        }
    }

    @Test
    public void switchesShowAndSaveTheSettings() throws Exception {
        // Two settings start off so the switches can be seen reading saved values: RIGHT for on,
        // LEFT for off.
        PreferenceActivity.setVibrationFalse(context);
        PreferenceActivity.setGhostVoiceMaxFalse(context);
        HomeActivity home = launch();
        StickySwitch sound = home.findViewById(R.id.stsound);
        StickySwitch vibration = home.findViewById(R.id.stvibration);
        StickySwitch animation = home.findViewById(R.id.stanimation);
        StickySwitch ghostVoice = home.findViewById(R.id.stghostvoice);
        assertEquals(StickySwitch.Direction.RIGHT, sound.getDirection());
        assertEquals(StickySwitch.Direction.LEFT, vibration.getDirection());
        assertEquals(StickySwitch.Direction.RIGHT, animation.getDirection());
        assertEquals(StickySwitch.Direction.LEFT, ghostVoice.getDirection());

        // Each click flips its setting, so vibration and ghost voice turn on and animation turns
        // off.
        vibration.performClick();
        ghostVoice.performClick();
        animation.performClick();
        assertTrue(PreferenceActivity.isVibrationEnabled(context));
        assertTrue(PreferenceActivity.isGhostVoiceMax(context));
        assertFalse(PreferenceActivity.isAnimationEnabled(context));
        // Turning animation off is expected to end the repeating animation thread, and turning it
        // back on starts exactly one.
        assertEquals(0, animationLoops().size());
        animation.performClick();
        assertTrue(PreferenceActivity.isAnimationEnabled(context));
        assertEquals(1, animationLoops().size());

        MediaPlayer first = player(R.raw.welcomesound);
        sound.performClick();
        assertFalse(PreferenceActivity.isSoundEnabled(context));
        // END means the first player was released when sound went off.
        assertEquals(ShadowMediaPlayer.State.END, state(first));
        sound.performClick();
        assertTrue(PreferenceActivity.isSoundEnabled(context));
        // Turning sound back on creates a new player instead of restarting the released one.
        assertTrue(player(R.raw.welcomesound).isPlaying() && player(R.raw.welcomesound) != first);
    }

    @Test
    public void promoCardsOpenTheirStorePageTwoSecondsLater() throws Exception {
        int[] cards = {R.id.madcard, R.id.madcardfd};
        String[] pages = {"com.obsaria.askdaoracle", "com.obsaria.speedfbvideodownloader"};
        for (int i = 0; i < cards.length; i++) {
            HomeActivity home = launch();
            home.findViewById(cards[i]).performClick();
            // At 1.9 s nothing has started; the remaining 100 ms reaches the 2-second mark and the
            // store page opens.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
            assertNull(shadowOf(home).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            // The URI carries each card's package id as the id query parameter, matched to the
            // card by index.
            assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=" + pages[i]), page.getData());
        }
    }

    @Test
    public void exitAndBackLeaveTheScreen() throws Exception {
        // Keeps the controller itself so the screen can be driven to destroy after the exit click.
        ActivityController<? extends Activity> screen = Start.launch();
        HomeActivity home = (HomeActivity) screen.get();
        home.findViewById(R.id.mExit).performClick();
        assertTrue(home.isFinishing());
        // Driving the lifecycle to destroy lets the check show that no animation thread outlives
        // the screen.
        screen.pause().stop().destroy();
        assertEquals(0, animationLoops().size());

        home = launch();
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // A back press is expected to release the welcome sound player as well as finish the
        // screen.
        assertEquals(ShadowMediaPlayer.State.END, state(player(R.raw.welcomesound)));
    }
}
