/*
 * Stand-in for the native predownloader and UI bridge (libdianyou), which can't be had.
 * It keeps the predownload switch and the last speed, counts one poll's download (speed x 5 s)
 * while predownload is on, reports all downloads finished once that reaches the pack size it
 * holds, and takes the UI callbacks. Each call prints one line on stdout.
 */
#include <jni.h>
#include <stdio.h>

#define POLL_SECONDS 5
#define PACK_SIZE_KB (100LL * 1024)

static volatile int preDownload = 0;
static volatile jint netSpeed = 0;
static volatile long long downloadedKb = 0;

JNIEXPORT void JNICALL Java_com_dorrorix_loadingprogress_KnLoadingProgress_setPreDownloadStatus(JNIEnv *env, jclass cls, jint enable)
{
    preDownload = enable != 0;
    printf("dianyou: setPreDownloadStatus %d\n", (int) enable);
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_dorrorix_loadingprogress_KnLoadingProgress_setNetSpeed(JNIEnv *env, jclass cls, jint speed)
{
    netSpeed = speed;
    if (preDownload && speed > 0)
        downloadedKb += (long long) speed * POLL_SECONDS;
    printf("dianyou: setNetSpeed %d KB/s, downloaded %lld of %lld KB\n", (int) speed, downloadedKb, PACK_SIZE_KB);
    fflush(stdout);
}

JNIEXPORT jboolean JNICALL Java_com_dorrorix_loadingprogress_KnLoadingProgress_isDownAllFinish(JNIEnv *env, jclass cls)
{
    jboolean finished = downloadedKb >= PACK_SIZE_KB ? JNI_TRUE : JNI_FALSE;
    printf("dianyou: isDownAllFinish %s\n", finished ? "true" : "false");
    fflush(stdout);
    return finished;
}

static jint intExtra(JNIEnv *env, jobject intent, jmethodID getIntExtra, const char *name)
{
    return (*env)->CallIntMethod(env, intent, getIntExtra, (*env)->NewStringUTF(env, name), -1);
}

JNIEXPORT jboolean JNICALL Java_com_dorrorix_ui_UIThread_sendCallBackMessage(JNIEnv *env, jclass cls, jobject intent)
{
    jmethodID getIntExtra = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, intent), "getIntExtra", "(Ljava/lang/String;I)I");
    printf("dianyou: sendCallBackMessage nCookie %d nFuncNumber %d\n",
           (int) intExtra(env, intent, getIntExtra, "nCookie"), (int) intExtra(env, intent, getIntExtra, "nFuncNumber"));
    fflush(stdout);
    return JNI_TRUE;
}
