/*
 * Hosts the native game as an Android activity and gives it asset, texture, music and sound
 * services through static methods. Each static method reaches the single activity through the
 * static field app, which onCreate sets, so they all depend on onCreate having run. load_texture
 * draws with the GL handle stored by setGL, so setGL must be called first. The sound pool exists
 * only from onStart to onStop. Touches go to Native.setInput, and ads are shown or hidden by
 * runnables posted to the activity's handler.
 */
package com.pelnoza.envirobear;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class EnviroBear extends Activity
{
  private static final String TAG = "EnviroBear";
  /**
   * The one instance every static method uses; it stays null until onCreate runs.
   */
  private static EnviroBear app = null;
  private static GL10 mGL = null;
    
  public static void setGL(GL10 gl)
    {
      EnviroBear.mGL = gl;
    }

  /**
   * Appends ".png", decodes the asset into a Bitmap, stores its width and height in dim[0] and
   * dim[1], and uploads it as a new texture with nearest filtering, so it is not smoothed when
   * scaled. For example, "bear" opens "bear.png". dim needs at least two elements. The method
   * returns the texture name, or 0 if the asset cannot be opened or read.
   */
  public static int load_texture(String fname, int dim[])
    {
      int textureID = 0;
      fname = fname.concat(".png");
      Log.d(TAG, "load_texture: "+fname);
      
      AssetManager am = app.getAssets();
      try (InputStream stream = am.open(fname))
	{
	  Bitmap bitmap = BitmapFactory.decodeStream(stream);
	  dim[0] = bitmap.getWidth();
	  dim[1] = bitmap.getHeight();
	  
	  int[] textures = new int[1];
	  
	  // The new name is bound so that the parameter and upload calls after it act on this texture.
	  mGL.glGenTextures(1, textures, 0);
	  textureID = textures[0];
	  mGL.glBindTexture(GL10.GL_TEXTURE_2D, textureID);
	  mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
			      GL10.GL_NEAREST);
	  mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
			      GL10.GL_NEAREST);
	  GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	}
      catch (IOException e){ 
	// GL never hands out 0 as a texture name, so 0 tells the caller that loading failed.
	textureID = 0;
      }
      return textureID;
    }

  /**
   * Copies the whole asset into a byte array in 1024-byte chunks. An asset that cannot be opened
   * or read gives an empty array, not null.
   */
  public static byte[] load_resource(String fname)
    {
      Log.d(TAG, "load_resource: "+fname);
      
      AssetManager am = app.getAssets();
      try (InputStream stream = am.open(fname))
	{
	  ByteArrayOutputStream bout = new ByteArrayOutputStream();
	  byte[] buf = new byte[1024];
	  while (true)
	    {
	      int n = stream.read(buf);
	      // read returns -1 at the end of the stream; a result of 0 also ends the loop.
	      if (n <= 0) break;
	      bout.write(buf, 0, n);
	    }
	  return bout.toByteArray();
	}
      catch (IOException e){ 
	return new byte[0];
      }
    }

  /**
   * The current music player, or null when no track is loaded. Only music_play and music_stop
   * replace it.
   */
  public MediaPlayer _music = null;

  /**
   * Starts a looping track after stopping and releasing any earlier player. A failure is logged
   * and leaves no player.
   */
  public static void music_play(String fname)
    {
      Log.d("music_play", fname);
      
      AssetManager am = app.getAssets();
      // Stops the earlier track first, so at most one player exists.
      music_stop();
      try (AssetFileDescriptor fd = am.openFd(fname))
	{
	  Log.d(TAG, "Playing music file: "+fname);
	  app._music = new MediaPlayer();
	  app._music.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
	  fd.close();
	  app._music.setLooping(true);
	  // prepare is synchronous and blocks until the track is ready, so start follows it directly.
	  app._music.prepare();
	  app._music.start();
	}
      catch (IOException e)
	{
	  Log.d(TAG, "Error playing music file: "+fname);
	  if (app._music != null)
	    {
	      app._music.release();
	      app._music = null;
	    }
	}
    }

  /**
   * The field is cleared after release, so later calls to music_stop and music_volume do nothing.
   */
  public static void music_stop()
    {
      if (app._music != null)
	{
	  app._music.stop();
	  app._music.release();
	  app._music = null;
	}
    }

  public static void music_volume(float vol)
    {
      // Both channels get the same volume. The call is ignored while no track is loaded.
      if (app._music != null)
	app._music.setVolume(vol, vol);
    }

  /**
   * Effect sounds, created in onStart with room for 10 streams and released and set to null in
   * onStop.
   */
  public SoundPool _sounds = null;

  /**
   * Loads an asset into the pool at priority 1 and returns its sound ID for sound_play, or 0 if
   * the asset cannot be opened.
   */
  public static int sound_load(String fname)
    {
      Log.d(TAG, "EnviroBear.sound_load: "+fname);

      int sid = 0;
      AssetManager am = app.getAssets();
      try (AssetFileDescriptor fd = am.openFd(fname)) {
	sid = app._sounds.load(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength(), 1);
      }
      catch (IOException e){}
      return sid;
    }

  public static int sound_play(int sid, float leftVolume, float rightVolume,
			       int priority, int loop, float rate)
    {
      // The stream ID returned here, 0 on failure, is what the stop, volume, pitch, pause and
      // resume methods take. loop -1 repeats forever, and rate scales playback speed.
      return app._sounds.play(sid, leftVolume, rightVolume,
			      priority, loop, rate);
    }

  public static void sound_stop(int streamID)
    {
      app._sounds.stop(streamID);
    }

  public static void sound_set_volume(int streamID, float leftVolume, float rightVolume)
    {
      app._sounds.setVolume(streamID, leftVolume, rightVolume);
    }

  public static void sound_set_pitch(int streamID, float rate)
    {
      app._sounds.setRate(streamID,rate);
    }

  public static void sound_pause(int streamID)
    {
      app._sounds.pause(streamID);
    }

  public static void sound_resume(int streamID)
    {
      app._sounds.resume(streamID);
    }

  /** Shows the banner; the game may call it from any thread. */
  public static void show_ad()
    {
      // mHandler was created with the activity, so the runnable touches adView on that thread.
      app.mHandler.post(new ShowAdRunnable(app));
    }

  public static void hide_ad()
    {
      app.mHandler.post(new HideAdRunnable(app));
    }

    /** Called when the activity is first created. */
    @Override public void onCreate(Bundle savedInstanceState) {
    	// Stored first so the static methods can reach this instance.
    	EnviroBear.app = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart()
    {
    	// Made in every onStart because onStop releases it.
    	_sounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    		
    	super.onStart();

        // The ad view is stacked over the game view and stays invisible until show_ad runs.
        mView = new EnviroBearView(getApplication());
        RelativeLayout rl = new RelativeLayout(this);
        rl.setGravity(Gravity.FILL_HORIZONTAL);        
        rl.addView(mView);
        adView = new AdView(this);
        adView.setVisibility(View.INVISIBLE);
        rl.addView(adView);
        setContentView(rl);
    }
    
    @Override protected void onResume() {
        super.onResume();
        mView.onResume();
    }
    @Override protected void onPause() {
        super.onPause();
        mView.onPause();
    	// Music and native sounds stop on pause; onResume does not restart the music.
    	music_stop();
    	Native.stopSounds();
    	
        
    }
    @Override protected void onStop() {
    	super.onStop();
    	music_stop();
    	Native.stopSounds();
    	_sounds.release();
    	_sounds = null;
    }
    /**
     * Maps the touch to native input: down sets touch and tap, up or cancel sets untouch with x and
     * y at -1, and -1 means unchanged. The UI thread then waits up to one second for the view to
     * notify.
     */
    @Override public synchronized boolean onTouchEvent(MotionEvent e) {
    	
      int posX = (int)e.getX();
      int posY = (int)e.getY();
      // A -1 in any of these tells the native side to leave that value unchanged.
      int touch = -1, tap=-1, untouch=-1,x,y;

      // getAction is not masked, so secondary-pointer actions match none of these cases and reach
      // the last branch.
      if( e.getAction() == MotionEvent.ACTION_DOWN )
      {
	x = posX;
        y = posY;
	touch = 1;
        tap = 1;
      }
      else if( e.getAction() == MotionEvent.ACTION_MOVE )
	{
	  x = posX;
	  y = posY;
	}
      else if( e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL )
      {
	// Example: a tap at (120, 300) sends setInput(120, 300, 1, 1, -1) on down and setInput(-1, -1,
	// 0, -1, 1) on up.
	x = -1;
        y = -1;
	touch = 0;
	untouch = 1;
      }
      else
	{
	  x = -1;
	  y = -1;
	}

      Native.setInput(x, y, touch, tap, untouch);

      // wait needs the view's monitor, so the call is made inside this block.
      synchronized(mView)
	{
	  try
	    {
	      // Wait at most one second on the view before returning.
	      mView.wait(1000);
	    }
	  catch(InterruptedException e2)
	    {
	    }
	}
      // Returning true consumes the event, so the rest of the gesture keeps arriving here.
      return true;
    }

    private EnviroBearView mView;
    /**
     * Created when the activity is constructed; show_ad and hide_ad post to it.
     */
    private Handler mHandler = new Handler();
    /**
     * Package-visible so the ad runnables can change it.
     */
    AdView adView;
}
