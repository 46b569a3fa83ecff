/*
 * Drives CrustyActivity through Robolectric's lifecycle and checks its static audio calls: music
 * that follows pause and resume, a volume set before any track exists, release on stop, and
 * sound-pool plays whose volumes are given in hundredths.
 */
package com.pelnoza.envirobear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CrustyActivityTest {

	private final ActivityController<CrustyActivity> controller = Robolectric.buildActivity(CrustyActivity.class);

	@Before
	public void start() {
		// Every media source reports a 1000 ms duration and no preparation delay, so shadow
		// players can be prepared and started. It is set before setup so it holds from the first
		// call.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller.setup();
	}

	@Test
	public void pausingPausesTheMusicAndResumingPlaysIt() {
		CrustyActivity.PlayMusic("music.wav", true);
		MediaPlayer music = controller.get().mediaPlayer;

		controller.pause();
		assertFalse(music.isPlaying());
		controller.resume();
		assertTrue(music.isPlaying() && music.isLooping());
	}

	@Test
	public void aVolumeSetBetweenTracksIsKeptAndStopReleases() {
		// The volume is set while no player exists, and the next player made must pick it up as
		// 0.3.
		CrustyActivity.SetMusicVolume(0.3f);
		CrustyActivity.PlayMusic("music.wav", false);
		MediaPlayer music = controller.get().mediaPlayer;

		assertEquals(0.3f, shadowOf(music).getLeftVolume(), 0);
		CrustyActivity.StopMusic();
		assertNull(controller.get().mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}

	@Test
	public void soundsLoadAndPlayAtHundredthsOfFullVolume() {
		// A name that loads nothing yields -1, and the first real load gets sound id 0.
		assertEquals(-1, CrustyActivity.LoadSound("missing.wav"));
		int sound = CrustyActivity.LoadSound("sound.wav");
		assertEquals(0, sound);

		int stream = CrustyActivity.PlaySound(sound, 100, 50, 1, 0, 1);
		assertEquals(1, stream);
		List<ShadowSoundPool.Playback> played =
				ReflectionHelpers.getField(shadowOf(controller.get().soundPool), "playedSounds");
		// Volumes 100 and 50 reach the pool as 100/100 = 1 and 50/100 = 0.5.
		assertEquals(new ShadowSoundPool.Playback(sound, 1, 0.5f, 1, 0, 1), played.get(0));
		CrustyActivity.ChannelSetVolume(stream, 50, 50);
		CrustyActivity.ChannelSetPitch(stream, 2);
		CrustyActivity.ChannelPause(stream);
		CrustyActivity.ChannelResume(stream);
		CrustyActivity.ChannelStop(stream);
	}
}
