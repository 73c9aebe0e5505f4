/*
 * Robolectric tests of the detector screen, each opened through the home screen's Start words so
 * the detector gets the intent the home screen builds. runSession pumps the main looper against
 * the wall clock so the session's timed ticks land. Watch lambdas record each change of status
 * text, theme colour and vibration pattern for comparison afterwards. Every opened controller is
 * kept so the @After method can destroy any still alive. ScreenTest supplies the host setup, the
 * list of created media players and the ending of the home screen's animation threads.
 */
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GhostDetectorTest extends ScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by startDetector in opening order; a test reaches its latest session's controller
     * through the last entry.
     */
    private final List<ActivityController<GhostDetector>> detectors = new ArrayList<>();

    /**
     * Opens the detector as a user does: the launcher's home screen, then a Start word. The home
     * screen's animations are off: its repeating loop would keep the host's choreographer moving
     * the clock, and with it every redraw of the detector, while a session is idled.
     */
    private GhostDetector startDetector(int startWord) throws Exception {
        PreferenceActivity.setAnimationFalse(context);
        HomeActivity home = (HomeActivity) Start.launch().get();
        // Clears what the home screen started while launching, so the next started activity is the
        // one the Start click produces.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(startWord).performClick();
        ActivityController<GhostDetector> controller =
                Robolectric.buildActivity(GhostDetector.class, shadowOf(home).getNextStartedActivity()).setup();
        detectors.add(controller);
        return controller.get();
    }

    /** Leaves every detector the test opened, so that no session outlives its test. */
    @After
    public void leaveDetectors() {
        for (ActivityController<GhostDetector> controller : detectors) {
            // Skips detectors that are already destroyed, such as those ended when a test calls
            // this method itself midway, so none is destroyed twice.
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
        // The 40-second limit bounds a session that never finishes; the test then fails on its
        // asserts instead of hanging.
        long end = System.currentTimeMillis() + 40_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle alone would not let wall-clock time pass, so the sleep gives the ticks real
            // time and idle then runs what they posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            watch.run();
        }
    }

    private static <T> void addChange(List<T> seen, T value) {
        // Records only changes: a value equal to the last one is skipped, so the samples a, a, b,
        // a become a, b, a.
        if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(value)) {
            seen.add(value);
        }
    }

    private static int color(View view) {
        // Assumes a plain ColorDrawable background; any other drawable makes the cast throw.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private int color(int colorId) {
        // Resolves a colour resource to its ARGB int so it compares directly with color(View).
        return context.getResources().getColor(colorId);
    }

    @Test
    public void sessionRunsItsTicksAndObeysTheSettings() throws Exception {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Volume starts at 0 so the later assert can show that the session raised it to the stream
        // maximum.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        GhostDetector detector = startDetector(R.id.mStartbasic);
        TextView status = detector.findViewById(R.id.txtdetectstat);
        View w2 = detector.findViewById(R.id.w2);
        View restart = detector.findViewById(R.id.rlrestart);
        MediaPlayer heartbeat = player(R.raw.heart);
        // The heartbeat is expected to be playing in a loop as soon as setup returns.
        assertTrue(heartbeat.isPlaying() && heartbeat.isLooping());

        List<String> statuses = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        List<String> patterns = new ArrayList<>();
        runSession(() -> {
            addChange(statuses, status.getText().toString());
            addChange(colors, color(w2));
            // Patterns are recorded only once the vibrator has one; the repeat index is appended,
            // so "[0, 500, 500]0" is that pattern repeated from index 0.
            if (shadowOf(vibrator).getPattern() != null) {
                addChange(patterns, Arrays.toString(shadowOf(vibrator).getPattern()) + shadowOf(vibrator).getRepeat());
            }
        }, () -> restart.getVisibility() == View.VISIBLE);

        // The first two statuses are fixed. The third varies between runs, so its expected sound
        // is derived from whichever text appeared.
        assertEquals(Arrays.asList(detector.getString(R.string.detect_ghost), detector.getString(R.string.ghostnerbywarning)),
                statuses.subList(0, 2));
        String scare = statuses.get(2);
        // Maps the third status to its sound: the ghostscareuser text to srsr, the nofear text to
        // bgsd, anything else to vrs.
        int scareSound = scare.equals(detector.getString(R.string.ghostscareuser)) ? R.raw.srsr
                : scare.equals(detector.getString(R.string.nofear)) ? R.raw.bgsd : R.raw.vrs;
        // Only the vrs case checks the text further: it must be the ghostdie string. In the other
        // two cases the expected value is scare itself.
        assertEquals(R.raw.vrs == scareSound ? detector.getString(R.string.ghostdie) : scare, scare);
        // The chosen sound's player must not still be just PREPARED, which would mean it was never
        // started.
        assertNotEquals("started", ShadowMediaPlayer.State.PREPARED, state(player(scareSound)));
        assertEquals(3, statuses.size());
        assertEquals(View.GONE, status.getVisibility());
        assertEquals(Arrays.asList(color(R.color.modebasiccolor), color(R.color.warning), color(R.color.modebasiccolor)), colors);
        // Each pattern has zero delay, then equal on and off lengths that shrink from 500 to 300
        // to 100 ms.
        assertEquals(Arrays.asList("[0, 500, 500]0", "[0, 300, 300]0", "[0, 100, 100]0"), patterns);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(ShadowMediaPlayer.State.STOPPED, state(heartbeat));
        assertFalse(shadowOf(vibrator).isVibrating());
        // Ends the first session here, so its ticks stop before the second session begins with
        // vibration and ghost voice max turned off.
        leaveDetectors();

        // Clears the recorded pattern, so the assertNull in the watch below sees only what the
        // second session does.
        ShadowVibrator.reset();
        PreferenceActivity.setVibrationFalse(context);
        PreferenceActivity.setGhostVoiceMaxFalse(context);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        View quietRestart = startDetector(R.id.mStartbasic).findViewById(R.id.rlrestart);
        // With vibration off, the watch fails as soon as any pattern appears; with ghost voice max
        // off, the volume must stay at 0.
        runSession(() -> assertNull(shadowOf(vibrator).getPattern()), () -> quietRestart.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, quietRestart.getVisibility());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A third detector, in normal mode, is only checked for w2 being invisible right after
        // setup; the @After method tears it down with the second.
        assertEquals(View.INVISIBLE, startDetector(R.id.mStartNormal).findViewById(R.id.w2).getVisibility());
    }

    @Test
    public void restartOpensAFreshDetectorInTheSameMode() throws Exception {
        GhostDetector detector = startDetector(R.id.mStartnight);
        View restart = detector.findViewById(R.id.rlrestart);
        // Waits for the restart panel to become visible before pressing the restart button.
        runSession(() -> { }, () -> restart.getVisibility() == View.VISIBLE);
        detector.findViewById(R.id.restartbuttn).performClick();
        Intent again = shadowOf(detector).getNextStartedActivity();
        assertEquals(GhostDetector.class.getName(), again.getComponent().getClassName());
        // The mode extra is carried over, so a night session restarts as night.
        assertEquals("night", again.getStringExtra("modetype"));
        assertTrue(detector.isFinishing());
    }

    @Test
    public void exitAndBackGoHomeAndLeavingEndsTheSession() throws Exception {
        GhostDetector detector = startDetector(R.id.mStartbasic);
        detector.findViewById(R.id.exitbtndetector).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(detector).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detector.isFinishing());

        detector = startDetector(R.id.mStartbasic);
        detector.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(detector).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detector.isFinishing());

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        startDetector(R.id.mStartbasic);
        // The detector just opened is the last controller in the list.
        ActivityController<GhostDetector> session = detectors.get(detectors.size() - 1);
        // Waits until the session vibrates, so the pause below lands mid-session.
        runSession(() -> { }, () -> shadowOf(vibrator).isVibrating());
        MediaPlayer heartbeat = player(R.raw.heart);
        // Reads the detector's private field "thread" by reflection, to check that pausing ends
        // it.
        Thread ticks = ReflectionHelpers.getField(session.get(), "thread");
        session.pause();
        // join with a timeout returns either way; the isAlive check below is what decides.
        ticks.join(3000);
        assertFalse(ticks.isAlive());
        assertTrue(shadowOf(vibrator).isCancelled());
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(heartbeat));
    }

    @Test
    public void flashlightTurnsTheTorchOnAndOff() throws Exception {
        // Declaring the flash feature and adding a camera with id 0 gives the torch toggle a
        // camera to switch; the test expects torch mode on it to follow each click.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        GhostDetector detector = startDetector(R.id.mStartbasic);
        ImageView flash = detector.findViewById(R.id.imgflash);
        flash.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.ic_flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.ic_flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());

        // Turning the feature off after setup shows that the check is made again on this click,
        // which must now show the toast.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        flash.performClick();
        assertEquals("No flash available on your device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void themeButtonsOpenCloseAndSetTheColourTick22Restores() throws Exception {
        GhostDetector detector = startDetector(R.id.mStartbasic);
        ImageView theme = detector.findViewById(R.id.imgtheme);
        // The six theme buttons that the theme icon shows and hides together.
        int[] buttons = {R.id.imgthemebasic, R.id.imgthemenight, R.id.imgthemeyellow, R.id.imgthemeblu,
                R.id.imgthemepink, R.id.imgthemeorange};
        theme.performClick();
        assertEquals(R.drawable.ic_slid_theme, shadowOf(theme.getDrawable()).getCreatedFromResId());
        for (int button : buttons) {
            assertEquals(View.VISIBLE, detector.findViewById(button).getVisibility());
        }
        theme.performClick();
        assertEquals(R.drawable.ic_theme, shadowOf(theme.getDrawable()).getCreatedFromResId());
        for (int button : buttons) {
            assertEquals(View.GONE, detector.findViewById(button).getVisibility());
        }

        View w2 = detector.findViewById(R.id.w2);
        // Picking pink changes w2 at once; the session is then expected to flash the warning
        // colour and return to pink.
        detector.findViewById(R.id.imgthemepink).performClick();
        assertEquals(color(R.color.pinktheme), color(w2));
        List<Integer> colors = new ArrayList<>();
        // Stops once three colour changes have been seen in a row: pink, warning, pink.
        runSession(() -> addChange(colors, color(w2)), () -> colors.size() == 3);
        assertEquals(Arrays.asList(color(R.color.pinktheme), color(R.color.warning), color(R.color.pinktheme)), colors);
    }

    /** A camera whose parameters are copies, as a device's are, and which offers colour effects. */
    @Implements(Camera.class)
    public static class ShadowEffectCamera extends ShadowCamera {
        /**
         * Robolectric injects the Camera this shadow belongs to; it is needed to build a
         * Parameters object bound to that camera.
         */
        @RealObject
        private Camera camera;

        @Implementation
        protected Camera.Parameters getParameters() {
            // Parameters has no public constructor, so reflection builds one for this camera and
            // unflatten copies the stored values into it. Changes to the copy then reach the
            // camera only through setParameters.
            Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
                    ClassParameter.from(Camera.class, camera));
            copy.unflatten(super.getParameters().flatten());
            // Adds the list of colour effects only when none is stored, so values already set on
            // the camera are kept.
            if (copy.get("effect-values") == null) {
                copy.set("effect-values", "none,negative,mono");
            }
            return copy;
        }
    }

    /** Records the bitmaps drawn on it. */
    private static class RecordingCanvas extends Canvas {
        /**
         * Keeps references, one per call of this drawBitmap overload; other draw methods are not
         * recorded.
         */
        final List<Bitmap> drawn = new ArrayList<>();

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            drawn.add(bitmap);
        }
    }

    @Test
    @Config(shadows = ShadowEffectCamera.class)
    public void cameraViewOpensFlashesShowsGhostsAndReleases() throws Exception {
        GhostDetector detector = startDetector(R.id.mStartnight);
        CamViewHolder preview = detector.findViewById(R.id.a);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Drives the surface lifecycle by hand: each registered callback gets surfaceCreated, as a
        // real surface would trigger.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera is read from a static field of CamViewHolder by reflection.
        Camera camera = ReflectionHelpers.getStaticField(CamViewHolder.class, "mCamera");
        assertEquals(180, shadowOf(camera).getDisplayOrientation());
        assertEquals(holder, shadowOf(camera).getPreviewDisplay());

        preview.initcamview(1);
        List<String> effects = new ArrayList<>();
        // Samples the colour effect every 50 ms for 3.5 seconds; with addChange only the switches
        // remain, and the expected list has five negative flashes ending with no effect.
        for (long end = System.currentTimeMillis() + 3500; System.currentTimeMillis() < end; Thread.sleep(50)) {
            addChange(effects, String.valueOf(camera.getParameters().getColorEffect()));
        }
        assertEquals(Arrays.asList("null", "negative", "null", "negative", "null", "negative", "null",
                "negative", "null", "negative", "null"), effects);

        RecordingCanvas canvas = new RecordingCanvas();
        preview.initcamview(2);
        preview.draw(canvas);
        // Mode 2 is expected to draw exactly one bitmap; mode 3 adds none, so the count stays 1.
        assertEquals(1, canvas.drawn.size());
        preview.initcamview(3);
        preview.draw(canvas);
        assertEquals(1, canvas.drawn.size());
        // Empties the static bitmap array so the next draw has no ghost image to use.
        Arrays.fill((Bitmap[]) ReflectionHelpers.getStaticField(CamViewHolder.class, "mBitmap"), null);
        // Draws on a daemon thread so that, if the draw blocks, the join times out and the test
        // fails instead of hanging the run.
        Thread drawing = new Thread(() -> preview.draw(canvas));
        drawing.setDaemon(true);
        drawing.start();
        drawing.join(2000);
        assertFalse("drawing with no ghost loaded hangs", drawing.isAlive());

        // surfaceDestroyed on each callback is expected to release the camera.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void radarSweepsAndTheKeywordComesGoesAndAnswersATap() throws Exception {
        GhostDetector detector = startDetector(R.id.mStartbasic);
        View radar = detector.findViewById(R.id.radarview);
        RandomTextView keywords = detector.findViewById(R.id.random_textview);
        String gh = detector.getString(R.string.gh);
        // Waits until a keyword view tagged with the gh string is shown.
        runSession(() -> { }, () -> keywords.findViewWithTag(gh) != null);
        TextView keyword = keywords.findViewWithTag(gh);
        assertEquals(gh, keyword.getText().toString());
        // Reads the radar's private degrees field; idling 200 ms of looper time covers about five
        // 40 ms frames, about 20 degrees, so the angle must differ.
        int sweep = ReflectionHelpers.getField(radar, "degrees");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotEquals(sweep, (int) ReflectionHelpers.getField(radar, "degrees"));
        keyword.performClick();
        // Right after the tap, the radar and the keyword view are both expected to be partway
        // through shrinking, with scale below 1.
        assertTrue(radar.getScaleX() < 1 && keywords.getScaleX() < 1);
        runSession(() -> { }, () -> keywords.findViewWithTag(gh) == null);
        TextView status = detector.findViewById(R.id.txtdetectstat);
        // After the keyword is gone, the status is expected to have moved on from the nearby
        // warning.
        assertNotEquals(detector.getString(R.string.ghostnerbywarning), status.getText().toString());
    }
}
