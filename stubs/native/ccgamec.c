/*
 * Stand-in for the game's native core (libccgamec), which can't be had.
 * It only loads, so that IjmTools.initGame's System.loadLibrary("ccgamec") works.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    printf("ccgamec: loaded\n");
    fflush(stdout);
    return JNI_VERSION_1_6;
}
