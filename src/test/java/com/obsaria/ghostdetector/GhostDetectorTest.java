package com.obsaria.ghostdetector;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsaria.ghostdetector.Activities.CamViewHolder;
import com.obsaria.ghostdetector.Activities.GhostDetector;
import com.obsaria.ghostdetector.Activities.HomeActivity;
import com.obsaria.ghostdetector.Activities.PreferenceActivity;
import com.obsaria.ghostdetector.Radarviews.RandomTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GhostDetectorTest extends ScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<ActivityController<GhostDetector>> detectors = new ArrayList<>();

    /** Opens the detector as a user does: the launcher's home screen, then a Start word. */
    private GhostDetector startDetector(int startWord) throws Exception {
        HomeActivity home = (HomeActivity) Start.launch();
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(startWord).performClick();
        return open(shadowOf(home).getNextStartedActivity());
    }

    private GhostDetector open(Intent intent) {
        ActivityController<GhostDetector> controller = Robolectric.buildActivity(GhostDetector.class, intent).setup();
        detectors.add(controller);
        return controller.get();
    }

    /** Leaves every detector the test opened, so that no session outlives its test. */
    @After
    public void leaveDetectors() {
        for (ActivityController<GhostDetector> controller : detectors) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * Lets the session's real one-second ticks reach the main looper, calling watch after each
     * idle, until done says so or 40 seconds have passed.
     */
    private static void runSession(Runnable watch, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 40_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            watch.run();
        }
    }

    private static <T> void addChange(List<T> seen, T value) {
        if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(value)) {
            seen.add(value);
        }
    }

    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private int color(int colorId) {
        return context.getResources().getColor(colorId);
    }

    @Test
    public void sessionRunsItsTicksAndObeysTheSettings() throws Exception {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        GhostDetector detector = startDetector(R.id.mStartbasic);
        TextView status = detector.findViewById(R.id.txtdetectstat);
        View w2 = detector.findViewById(R.id.w2);
        View restart = detector.findViewById(R.id.rlrestart);
        MediaPlayer heartbeat = player(R.raw.heart);
        assertTrue(heartbeat.isPlaying() && heartbeat.isLooping());

        List<String> statuses = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        List<String> patterns = new ArrayList<>();
        runSession(() -> {
            addChange(statuses, status.getText().toString());
            addChange(colors, color(w2));
            if (shadowOf(vibrator).getPattern() != null) {
                addChange(patterns, Arrays.toString(shadowOf(vibrator).getPattern()) + shadowOf(vibrator).getRepeat());
            }
        }, () -> restart.getVisibility() == View.VISIBLE);

        assertEquals(Arrays.asList(detector.getString(R.string.detect_ghost), detector.getString(R.string.ghostnerbywarning)),
                statuses.subList(0, 2));
        String scare = statuses.get(2);
        int scareSound = scare.equals(detector.getString(R.string.ghostscareuser)) ? R.raw.srsr
                : scare.equals(detector.getString(R.string.nofear)) ? R.raw.bgsd : R.raw.vrs;
        assertEquals(R.raw.vrs == scareSound ? detector.getString(R.string.ghostdie) : scare, scare);
        assertNotEquals("started", ShadowMediaPlayer.State.PREPARED, state(player(scareSound)));
        assertEquals(3, statuses.size());
        assertEquals(View.GONE, status.getVisibility());
        assertEquals(Arrays.asList(color(R.color.modebasiccolor), color(R.color.warning), color(R.color.modebasiccolor)), colors);
        assertEquals(Arrays.asList("[0, 500, 500]0", "[0, 300, 300]0", "[0, 100, 100]0"), patterns);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(ShadowMediaPlayer.State.STOPPED, state(heartbeat));
        leaveDetectors();

        ShadowVibrator.reset();
        PreferenceActivity.setVibrationFalse(context);
        PreferenceActivity.setGMAXVOIVEFalse(context);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        View quietRestart = startDetector(R.id.mStartbasic).findViewById(R.id.rlrestart);
        runSession(() -> assertNull(shadowOf(vibrator).getPattern()), () -> quietRestart.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, quietRestart.getVisibility());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
