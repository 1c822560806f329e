/*
 * Stand-in for libzkbrapp.so, the app's native library (not in the repository).
 * Its nine accessors give the server addresses and API ids. Here each one returns a setting:
 * the system property "zkbr.<name>", else the environment variable "ZKBR_<NAME>", else "".
 * No address is built in: the tests and the start command point them at the stand-in server.
 */
#include <jni.h>
#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jstring setting(JNIEnv *env, const char *name)
{
    char key[64], var[64];
    size_t i;
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jobject value;
    const char *text;

    snprintf(key, sizeof key, "zkbr.%s", name);
    value = (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, key));
    if (value != NULL)
        return (jstring) value;
    snprintf(var, sizeof var, "ZKBR_%s", name);
    for (i = 0; var[i]; i++)
        var[i] = (char) toupper((unsigned char) var[i]);
    text = getenv(var);
    return (*env)->NewStringUTF(env, text != NULL ? text : "");
}

#define ACCESSOR(m) JNIEXPORT jstring JNICALL Java_com_garbevia_phone_application_ZkbrApplication_##m(JNIEnv *env, jclass cls) { (void) cls; return setting(env, #m); }

ACCESSOR(apiChannelId)
ACCESSOR(apiDeviceId)
ACCESSOR(apiPassword)
ACCESSOR(bookAPI)
ACCESSOR(expressAPI)
ACCESSOR(fileAddr)
ACCESSOR(serviceAddr)
ACCESSOR(videoConfAddr)
ACCESSOR(videoConfOrgId)
