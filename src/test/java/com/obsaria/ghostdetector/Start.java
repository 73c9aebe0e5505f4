package com.obsaria.ghostdetector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: runs the app in Robolectric as a phone's launcher would. The launch
 * intent of the packaged manifest opens the launcher screen, the main looper runs a few seconds,
 * and what the window shows is saved as target/home.png. Run with: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Runs the one test through JUnit so Robolectric sets up the app first; the exit code is 1
     * when it fails, with each trace on stderr.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The host's part and no more: the device knows the app's own sounds and video, and has a back
     * camera.
     */
    public static void prepareHost() throws IllegalAccessException {
        // Each raw resource gets media info, because Robolectric's shadow player rejects a data
        // source it has none for; each is 1000 ms long and prepared at once.
        for (Field raw : R.raw.class.getFields()) {
            DataSource source = DataSource.toDataSource(
                    "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + raw.getInt(null));
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // Camera id 0 is then the only camera, and it faces back.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** Opens what the launcher opens for this package, with the launcher's intent. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest names no launcher activity, and the next line then
        // throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the screen is resumed with
        // its window attached.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void start() throws Exception {
        prepareHost();
        Activity activity = launch().get();
        // Moves the main looper's clock on 3 s and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View window = activity.getWindow().getDecorView();
        // createBitmap throws on a width or height of 0, so the decor view must be laid out by
        // now.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        File file = new File("target/home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getLocalClassName() + " shown, saved as " + file);
    }
}
