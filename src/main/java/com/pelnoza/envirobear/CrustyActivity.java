/*
 * Plays game audio from the app's packaged assets through a NativeActivity subclass. A static
 * reference to the running activity lets the static helpers reach its per-instance SoundPool, for
 * short sounds, and MediaPlayer, for one music track at a time. The lifecycle handlers pause and
 * resume both together, and onDestroy releases them.
 */
package com.pelnoza.envirobear;

import android.app.NativeActivity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public class CrustyActivity extends NativeActivity {
	
	private static final String TAG = "Crusty";
	private static final int MAX_STREAMS = 16;
	/**
	 * Assigned in onCreate; every static helper dereferences it, so none may run before onCreate.
	 */
	public static CrustyActivity app = null;

	public MediaPlayer mediaPlayer = null;
	public SoundPool soundPool = null;
	/**
	 * Kept static and applied to each new player in PlayMusic, on the 0..1 scale MediaPlayer
	 * expects, unlike the 0..100 scale of the sound methods.
	 */
	public static float musicVolume = 1.0f;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	app = this;
    	
    	// At most 16 sounds play at once on the music stream; the pool lives until onDestroy.
    	soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
    	
    	Log.d(TAG, "OnCreate");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "OnStart");
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "OnPause");
        // autoPause pauses every active stream, and autoResume in onResume restarts those same
        // streams.
        if ( soundPool != null )
        {
             soundPool.autoPause();
        }
        if ( mediaPlayer != null )
        {
             mediaPlayer.pause();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "OnResume");
        if ( soundPool != null )
        {
             soundPool.autoResume();
        }
        if ( mediaPlayer != null )
        {
             mediaPlayer.start();
        }
    }
    @Override
    public void onStop() {
        Log.d(TAG, "OnStop");
        super.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // No null check here, since onCreate always creates the pool.
        soundPool.release();
        soundPool = null;
        if ( mediaPlayer != null )
        {
             mediaPlayer.release();
             mediaPlayer = null;
        }
    }
    
    public static void PlayMusic(String fname, boolean looping)
    {
    	Log.d(TAG, "PlayMusic " + fname);
    	
        AssetManager am = app.getAssets();
        
        // Releases any current track first, so only one player exists at a time.
        StopMusic();
        try (AssetFileDescriptor fd = am.openFd(fname))
		{
        	app.mediaPlayer = new MediaPlayer();
        	app.mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        	app.mediaPlayer.setVolume(musicVolume, musicVolume);
        	fd.close();
        	
        	app.mediaPlayer.setLooping(looping);
        	// prepare blocks until the player is ready; it must follow setDataSource and come
        	// before start.
        	app.mediaPlayer.prepare();
        	app.mediaPlayer.start();
		}
        catch (IOException e)
		{
        	Log.d(TAG, "Error playing music");
        	// A failure part-way through setup releases the new player and leaves the field null,
        	// so the pause and resume handlers skip it.
        	if (app.mediaPlayer != null)
        	{
        		app.mediaPlayer.release();
        		app.mediaPlayer = null;
        	}
		}
    }
    
	public static void StopMusic()
	{
		if (app.mediaPlayer != null)
		{
			app.mediaPlayer.stop();
			app.mediaPlayer.release();
			app.mediaPlayer = null;
		}
	}
    
	public static void SetMusicVolume(float vol)
	{
		if (app.mediaPlayer != null)
		{
			app.mediaPlayer.setVolume(vol, vol);
		}
		// Stored even when no track is playing, so the next PlayMusic uses it.
		musicVolume = vol;
	}
	
    public static int LoadSound(String fname)
    {
    	Log.v(TAG, "LoadSound: " + fname);
        AssetManager am = app.getAssets();
        
        try (AssetFileDescriptor fd = am.openFd(fname))
		{
        	// Returns the pool's sound id for PlaySound, loaded at priority 1.
        	return app.soundPool.load(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength(), 1);
		}
        catch (IOException e)
		{
        	Log.d(TAG, "LoadSound failed: " + e);
		}
    	// -1 tells the caller the asset could not be opened.
    	return -1;
    }
    
    public static int PlaySound(int sid, float leftVolume, float rightVolume, int priority, int loop, float rate)
    {
    	// Volumes arrive on a 0..100 scale, so 50 becomes 0.5; the returned stream id is what the
    	// Channel methods take.
    	return app.soundPool.play(sid, leftVolume / 100.0f, rightVolume / 100.0f, priority, loop, rate);
    }

    public static void ChannelStop(int streamID)
    {
    	app.soundPool.stop(streamID);
    }
    
    public static void ChannelSetVolume(int streamID, float leftVolume, float rightVolume)
    {
    	app.soundPool.setVolume(streamID, leftVolume / 100.0f, rightVolume / 100.0f);
    }
    
    public static void ChannelSetPitch(int streamID, float rate)
    {
    	app.soundPool.setRate(streamID, rate);
    }

    public static void ChannelPause(int streamID)
    {
    	app.soundPool.pause(streamID);
    }

    public static void ChannelResume(int streamID)
    {
    	app.soundPool.resume(streamID);
    }
}
