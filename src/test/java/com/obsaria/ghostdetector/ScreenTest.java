package com.obsaria.ghostdetector;

import android.media.MediaPlayer;

import com.obsaria.ghostdetector.Activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: the host of the start, and the media players the app creates. */
public abstract class ScreenTest {
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void prepareHost() throws Exception {
        Start.prepareHost();
        // Every player the app creates is recorded in creation order, so player can find the
        // latest for a resource.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Ends the home screens' repeating animation loops, as the end of the app's process would:
     * they end only when interrupted, and left running they keep the choreographer moving the
     * clock in later tests.
     */
    @After
    public void endAnimationLoops() throws InterruptedException {
        for (Thread thread : animationLoops()) {
            thread.interrupt();
        }
    }

    /** The home screens' repeating animation loops still running, each given a moment to end. */
    protected static List<Thread> animationLoops() throws InterruptedException {
        List<Thread> loops = new ArrayList<>();
        // Home screen loops are found among all live threads by a class name that starts with
        // HomeActivity's.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(HomeActivity.class.getName())) {
                // The 200 ms join lets a loop that was just interrupted finish before it is
                // counted.
                thread.join(200);
                if (thread.isAlive()) {
                    loops.add(thread);
                }
            }
        }
        return loops;
    }

    /** The last player created for the raw resource, or null when none was. */
    protected MediaPlayer player(int rawId) {
        // Built from the same android.resource URI form the app's players are given, so the
        // sources compare equal.
        DataSource source = DataSource.toDataSource(
                "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + rawId);
        MediaPlayer last = null;
        for (MediaPlayer player : players) {
            if (source.equals(shadowOf(player).getDataSource())) {
                // A later player replaces an earlier one, so the most recently created wins.
                last = player;
            }
        }
        return last;
    }

    protected static ShadowMediaPlayer.State state(MediaPlayer player) {
        return shadowOf(player).getState();
    }
}
