package com.pelnoza.envirobear;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL view, which is its own renderer: the native game sets up and draws each frame,
 * and every frame wakes the UI thread that EnviroBear.onTouchEvent leaves waiting on this view.
 */
public class EnviroBearView extends GLSurfaceView implements GLSurfaceView.Renderer
{
  private long mLastFrame;

  public EnviroBearView(Context context)
    {
      super(context);
      // Rendering runs on the GL thread, so the Native calls below run off the UI thread.
      setRenderer(this);
    }

  public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
      EnviroBear.setGL(gl);
      Native.init();
      // The first frame's time step counts from surface creation.
      mLastFrame = System.nanoTime();
    }

  public void onSurfaceChanged(GL10 gl, int w, int h)
    {
      Native.setScreenSize(w, h);
      Native.setupScreen();
    }

  /** Hands the native game the seconds since the last frame. */
  public void onDrawFrame(GL10 gl)
    {
      long now = System.nanoTime();
      // Nanoseconds become seconds, e.g. 16,666,667 ns gives about 0.0167.
      Native.update((now - mLastFrame) / 1e9f);
      mLastFrame = now;
      // notifyAll needs this monitor held, or it throws IllegalMonitorStateException.
      synchronized(this)
	{
	  notifyAll();
	}
    }
}
