/*
 * Declares the native game entry points called from Java. The static block loads the envirobear
 * library when the class is first used, before any of these methods run.
 */
package com.pelnoza.envirobear;

public class Native
{
    public static native void init();
    public static native void setupScreen();
    public static native void setScreenSize( int w, int h );
    
    public static native void setInput( int x, int y, int touch, int tap, int untouch );
    public static native void update(float dt);
    public static native void setLang(int n);
    
    public static native void stopSounds();    

    static
    {
        System.loadLibrary("envirobear");
    }
}
