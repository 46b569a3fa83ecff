package com.pelnoza.envirobear;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import javax.microedition.khronos.opengles.GL10;

import stubs.FakeGL;

/**
 * Starts the game in Robolectric as the host does; see the README for the commands. Robolectric
 * has no EGL, so this plays the GL thread's part and hands the renderer the stand-in GL10.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Launches EnviroBear and creates and sizes its view's surface. */
	static ActivityController<EnviroBear> launch(GL10 gl) {
		ActivityController<EnviroBear> controller = Robolectric.buildActivity(EnviroBear.class).setup();
		EnviroBearView view = view(controller.get());
		// The config is null because onSurfaceCreated never reads it.
		view.onSurfaceCreated(gl, null);
		// Tests expect 480 by 800 in the game's setScreenSize.
		view.onSurfaceChanged(gl, 480, 800);
		return controller;
	}

	static EnviroBearView view(EnviroBear activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The view is the first child of the first child of the content frame; changing the layout
		// breaks this.
		return (EnviroBearView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void game() {
		GL10 gl = FakeGL.create();
		ActivityController<EnviroBear> controller = launch(gl);
		for (int i = 0; i < 3; i++) {
			view(controller.get()).onDrawFrame(gl);
		}
		// Ends the full lifecycle, so teardown of the game's audio runs too.
		controller.pause().stop().destroy();
	}

	@Test
	public void crusty() {
		Robolectric.buildActivity(CrustyActivity.class).setup().pause().stop().destroy();
	}
}
