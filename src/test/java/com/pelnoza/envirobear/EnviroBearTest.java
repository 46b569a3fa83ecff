package com.pelnoza.envirobear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.MotionEvent;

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
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** What the native game's stand-in was handed, in order. */
	private static List<String> game() {
		return ShadowLog.getLogsForTag("envirobear").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void startHandsTheGameItsScreenAndFramesInSeconds() throws Exception {
		EnviroBear activity = Start.launch(gl).get();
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
		long millis = (System.nanoTime() - start) / 1000000;
		frames.interrupt();
		frames.join();

		assertTrue(millis + " ms", millis < 1000);
		assertEquals(List.of("setInput 10 20 1 1 -1", "setInput 10 20 -1 -1 -1", "setInput -1 -1 0 -1 1",
				"setInput -1 -1 -1 -1 -1"),
				game().stream().filter(line -> line.startsWith("setInput")).collect(Collectors.toList()));
	}

	@Test
	public void pauseAndStopSilenceTheGameAndStartRebuildsThePool() {
		ActivityController<EnviroBear> controller = Start.launch(gl);
		EnviroBear activity = controller.get();

		controller.pause();
		assertTrue(game().contains("stopSounds"));
		controller.stop();
		assertNull(activity._sounds);
		controller.restart();
		assertNotNull(activity._sounds);
	}
}
