/*
 * Launches EnviroBear through Start and checks the calls the native game receives, read in order
 * from the log under the envirobear tag. It also checks the activity's static hooks for textures,
 * assets, music, sounds and the banner. Frames come from calling onDrawFrame by hand. One test
 * draws them on a second thread, because touches wait for a frame.
 */
package com.pelnoza.envirobear;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.FakeGL;

@RunWith(RobolectricTestRunner.class)
public class EnviroBearTest {

	private final GL10 gl = FakeGL.create();

	@Before
	public void mediaLasts() {
		// Gives every media source a 1000 ms duration and no preparation delay, so music can be
		// prepared and played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** What the native game's stand-in was handed, in order. */
	private static List<String> game() {
		return ShadowLog.getLogsForTag("envirobear").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void startHandsTheGameItsScreenAndFramesInSeconds() throws Exception {
		EnviroBear activity = Start.launch(gl).get();
		// The frame comes at least 20 ms after onSurfaceCreated stamped the start time, so the
		// first update must report at least 0.02 seconds.
		Thread.sleep(20);
		Start.view(activity).onDrawFrame(gl);

		assertEquals(List.of("init", "setScreenSize 480 800", "setupScreen"), game().subList(0, 3));
		float dt = Float.parseFloat(game().get(3).substring("update ".length()));
		assertTrue("dt " + dt, dt >= 0.02f && dt < 1);
	}

	@Test
	public void touchesReachTheGameAndAFrameEndsTheWait() throws Exception {
		EnviroBear activity = Start.launch(gl).get();
		EnviroBearView view = Start.view(activity);
		// onTouchEvent waits on the view until a frame calls notifyAll. Without this thread
		// drawing every 20 ms, the touch loop would not return.
		Thread frames = new Thread(() -> {
			try {
				while (true) {
					Thread.sleep(20);
					view.onDrawFrame(gl);
				}
			} catch (InterruptedException e) {
			}
		});
		frames.start();
		long start = System.nanoTime();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP,
				MotionEvent.ACTION_CANCEL}) {
			activity.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, 20, 0));
		}
		// The one-second bound catches touches left waiting with no frame to wake them.
		long millis = (System.nanoTime() - start) / 1000000;
		frames.interrupt();
		frames.join();

		assertTrue(millis + " ms", millis < 1000);
		// Down and move pass the touch point 10, 20, and up and cancel produce the same line.
		assertEquals(List.of("setInput 10 20 1 1 -1", "setInput 10 20 -1 -1 -1", "setInput -1 -1 0 -1 1",
				"setInput -1 -1 0 -1 1"),
				game().stream().filter(line -> line.startsWith("setInput")).collect(Collectors.toList()));
	}

	@Test
	public void pauseAndStopSilenceTheGameAndStartRebuildsThePool() {
		ActivityController<EnviroBear> controller = Start.launch(gl);
		EnviroBear activity = controller.get();
		EnviroBear.music_play("music.wav");
		MediaPlayer music = activity._music;

		controller.pause();
		// Pausing releases the player and tells the game to stop its sounds. Stopping drops the
		// sound pool, and restarting builds a new one.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertTrue(game().contains("stopSounds"));
		controller.stop();
		assertNull(activity._sounds);
		controller.restart();
		assertNotNull(activity._sounds);
	}

	@Test
	public void texturesAreNamedByGlAndSized() {
		Start.launch(gl);
		int[] dim = new int[2];

		// FakeGL hands out texture names counting from 1, so the first load gets 1. A name that
		// loads nothing returns 0.
		assertEquals(1, EnviroBear.load_texture("tex", dim));
		assertArrayEquals(new int[] {4, 2}, dim);
		assertEquals(0, EnviroBear.load_texture("missing", new int[2]));
	}

	@Test
	public void resourcesAreTheAssetsBytes() throws Exception {
		Start.launch(gl);

		assertArrayEquals(Files.readAllBytes(Paths.get("src/test/assets/music.wav")),
				EnviroBear.load_resource("music.wav"));
		// A name that loads nothing gives an empty array rather than null.
		assertEquals(0, EnviroBear.load_resource("missing.wav").length);
	}

	@Test
	public void musicLoopsTakesItsVolumeAndStops() {
		EnviroBear activity = Start.launch(gl).get();
		EnviroBear.music_play("music.wav");
		MediaPlayer music = activity._music;

		assertTrue(music.isPlaying() && music.isLooping());
		EnviroBear.music_volume(0.25f);
		assertEquals(0.25f, shadowOf(music).getRightVolume(), 0);
		EnviroBear.music_stop();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}

	@Test
	public void soundsLoadAndPlayOnStreams() {
		Start.launch(gl);

		// Here a failed load yields 0, unlike CrustyActivity's -1.
		assertEquals(0, EnviroBear.sound_load("missing.wav"));
		int stream = EnviroBear.sound_play(EnviroBear.sound_load("sound.wav"), 1, 1, 1, 0, 1);
		assertEquals(1, stream);
		EnviroBear.sound_set_volume(stream, 0.5f, 0.5f);
		EnviroBear.sound_set_pitch(stream, 2);
		EnviroBear.sound_pause(stream);
		EnviroBear.sound_resume(stream);
		EnviroBear.sound_stop(stream);
	}

	@Test
	public void theBannerShowsAndHidesBesideTheGame() {
		EnviroBear activity = Start.launch(gl).get();
		assertSame(Start.view(activity).getParent(), activity.adView.getParent());
		assertEquals(View.INVISIBLE, activity.adView.getVisibility());

		EnviroBear.show_ad();
		// Visibility is checked only after idling the main looper, which runs whatever show_ad and
		// hide_ad queued there.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		EnviroBear.hide_ad();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, activity.adView.getVisibility());
	}
}
