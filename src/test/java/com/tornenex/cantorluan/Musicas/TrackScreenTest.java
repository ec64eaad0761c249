/*
 * Runs the same checks against each of the seven track screens, pairing every screen class with
 * the string resource that holds its stream address. Robolectric's shadow MediaPlayer stands in
 * for the device's player. setUp registers a fixed length for that address and captures every
 * player the screen creates. The main looper's clock is advanced by hand, so the once-a-second
 * polls and the end of the track happen when a test asks for them. Each test calls open() first,
 * then drives the screen through tap() and touchSeekBar().
 */
package com.tornenex.cantorluan.Musicas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tornenex.cantorluan.R;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The jobs of each track screen, run over all seven, with Robolectric's MediaPlayer as the device's. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class TrackScreenTest {

    // Not a multiple of 100, so seeking shows that the length is divided first.
    private static final int LENGTH = 245678;

    /**
     * The name pattern "{0}" labels each run with its screen class, so a failure report names the
     * screen.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                {Um_Activity.class, R.string.url_musica_um},
                {Oito_Activity.class, R.string.url_musica_oito},
                {Nove_Activity.class, R.string.url_musica_nove},
                {Onze_Activity.class, R.string.url_musica_onze},
                {Doze_Activity.class, R.string.url_musica_doze},
                {Treze_Activity.class, R.string.url_musica_treze},
                {Quatorze_Activity.class, R.string.url_musica_quatorze}});
    }

    private final Class<? extends Activity> screen;
    private final DataSource source;
    /**
     * idleFor moves this looper's clock forward and runs the delayed tasks that fall due; a
     * getNextScheduledTaskTime of ZERO means nothing is queued.
     */
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
    /**
     * These are set by the create listener, so they refer to the last player the screen made and
     * stay null until the screen creates one.
     */
    private MediaPlayer player;
    private ShadowMediaPlayer shadowPlayer;
    private ActivityController<? extends Activity> controller;
    private Activity activity;
    private SeekBar seekBar;
    private ImageButton playPause;

    public TrackScreenTest(Class<? extends Activity> screen, int url) {
        this.screen = screen;
        // Turns the resource string into the same DataSource key the shadow sees when the screen
        // sets that address, so the media info and exceptions registered under it apply.
        source = DataSource.toDataSource(RuntimeEnvironment.getApplication().getString(url));
    }

    @Before
    public void setUp() {
        // AsyncTask work runs inline on the calling thread, so whatever the screen starts in one
        // has finished by the time tap() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The track is LENGTH ms long with a preparation delay of zero.
        ShadowMediaPlayer.addMediaInfo(source, new MediaInfo(LENGTH, 0));
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            // EMULATE makes calls in the wrong state react as they would on a device instead of
            // passing silently.
            shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
            player = created;
            shadowPlayer = shadow;
        });
    }

    private void open() {
        controller = Robolectric.buildActivity(screen).setup();
        activity = controller.get();
        seekBar = activity.findViewById(R.id.seekBarId);
        playPause = activity.findViewById(R.id.btn_play_pause);
    }

    private void tap() {
        playPause.performClick();
        // Runs whatever the click posted to the main thread, without moving the clock.
        mainLooper.idle();
    }

    private void touchSeekBar(int progress) {
        // Progress is set before the touch, so anything that reacts to the touch already reads the
        // new value.
        seekBar.setProgress(progress);
        long now = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /**
     * Compares by the resource id the shown drawable was created from, because the drawables
     * themselves give no useful equality.
     */
    private int icon() {
        return shadowOf(playPause.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithBannerSeekBarAndPlayIcon() {
        open();
        TextView banner = activity.findViewById(R.id.adView);
        assertTrue(banner.getText().toString().contains(activity.getString(R.string.banner_ad_unit_id)));
        // A max of 99 gives 100 steps, 0 to 99, which the later checks treat as hundredths of the
        // track.
        assertEquals(99, seekBar.getMax());
        assertEquals(R.drawable.ic_play, icon());
    }

    @Test
    public void playStreamsTheTrackAndTheSeekBarFollowsEachSecond() {
        open();
        tap();
        assertTrue(player.isPlaying());
        assertEquals(source, shadowPlayer.getDataSource());
        assertEquals(R.drawable.ic_pause, icon());

        mainLooper.idleFor(Duration.ofSeconds(123));
        // 123 s is 123000 ms of 245678, about 50.07 per cent, so the bar shows 50.
        assertEquals(50, seekBar.getProgress());
    }

    @Test
    public void tapPausesAndStopsPollingThenResumes() {
        open();
        tap();
        mainLooper.idleFor(Duration.ofSeconds(10));
        tap();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play, icon());
        mainLooper.idleFor(Duration.ofSeconds(2));
        // Two seconds after the pause nothing is queued, so no poll is still running.
        assertEquals(Duration.ZERO, mainLooper.getNextScheduledTaskTime());

        tap();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause, icon());
        mainLooper.idleFor(Duration.ofSeconds(5));
        // 10 s before the pause plus 5 s after resuming make 15000 ms; the time spent paused adds
        // nothing.
        assertEquals(15000, player.getCurrentPosition());
    }

    @Test
    public void touchSeeksByWholeHundredthsOnlyWhilePlaying() {
        open();
        touchSeekBar(50);
        // -1 means no seek is pending, so a touch before playing started did not seek.
        assertEquals(-1, shadowPlayer.getPendingSeek());

        tap();
        touchSeekBar(50);
        // 245678 / 100 is 2456 in int division, and times 50 that gives 122800, against 122839 if
        // the multiplication came first.
        assertEquals((LENGTH / 100) * 50, shadowPlayer.getPendingSeek());
    }

    @Test
    public void bufferedPercentShowsAsSecondaryProgress() {
        open();
        tap();
        // The device's player reports to the listener that the screen gave it.
        MediaPlayer.OnBufferingUpdateListener listener =
                ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
        listener.onBufferingUpdate(player, 37);
        assertEquals(37, seekBar.getSecondaryProgress());
    }

    @Test
    public void endOfTrackShowsPlayIcon() {
        open();
        tap();
        // One second past the track's length, so the shadow player has reached its end.
        mainLooper.idleFor(Duration.ofMillis(LENGTH + 1000));
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play, icon());
    }

    @Test
    public void streamThatFailsLeavesTheScreenUpAndALaterTapPlays() {
        ShadowMediaPlayer.addException(source, new IOException("unreachable"));
        open();
        tap();
        assertFalse(activity.isFinishing());
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play, icon());
        assertNotNull(ShadowToast.getLatestToast());

        // The stream is reachable again.
        ShadowMediaPlayer.addException(source, (IOException) null);
        tap();
        assertTrue(player.isPlaying());
    }

    @Test
    public void leavingTheScreenReleasesThePlayerAndStopsPolling() {
        open();
        tap();
        controller.pause().stop().destroy();
        // END is the state a MediaPlayer enters once it has been released.
        assertEquals(State.END, shadowPlayer.getState());
        // The next poll was due in a second; only the activity's own teardown may run before it.
        mainLooper.idleFor(Duration.ofMillis(500));
        assertEquals(Duration.ZERO, mainLooper.getNextScheduledTaskTime());
    }
}
