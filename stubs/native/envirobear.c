/* Stand-in for the game's native library libenvirobear (the game itself is not part of this
 * project): every entry point of com.pelnoza.envirobear.Native logs what it was handed through
 * android.util.Log under the tag "envirobear", and does nothing else. */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *msg)
{
  jclass log = (*env)->FindClass(env, "android/util/Log");
  jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
  (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "envirobear"),
                              (*env)->NewStringUTF(env, msg));
}

#define ENTRY(name, ...) \
  JNIEXPORT void JNICALL Java_com_pelnoza_envirobear_Native_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)

ENTRY(init) { say(env, "init"); }
ENTRY(setupScreen) { say(env, "setupScreen"); }
ENTRY(stopSounds) { say(env, "stopSounds"); }

ENTRY(setScreenSize, jint w, jint h)
{
  char msg[64];
  snprintf(msg, sizeof msg, "setScreenSize %d %d", w, h);
  say(env, msg);
}

ENTRY(setInput, jint x, jint y, jint touch, jint tap, jint untouch)
{
  char msg[96];
  snprintf(msg, sizeof msg, "setInput %d %d %d %d %d", x, y, touch, tap, untouch);
  say(env, msg);
}

ENTRY(update, jfloat dt)
{
  char msg[64];
  snprintf(msg, sizeof msg, "update %f", dt);
  say(env, msg);
}

ENTRY(setLang, jint n)
{
  char msg[32];
  snprintf(msg, sizeof msg, "setLang %d", n);
  say(env, msg);
}
