/*
 * Stand-in for the app's native library "native-lib", written for this project. The real library
 * holds the hidden ad unit ids and is not in the source; each getter here returns an empty string.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_ixneno_music_editor_Util_Ad_1Global_strAdBanner(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_ixneno_music_editor_Util_Ad_1Global_strAdFull(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_ixneno_music_editor_Util_Ad_1Global_strAdNative(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_ixneno_music_editor_Util_Ad_1Global_strAdAppOpen(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "");
}
