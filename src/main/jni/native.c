#include <jni.h>

/* MeterActivity.start: runs the activity's run() on a new Java thread. */
JNIEXPORT jboolean JNICALL
Java_com_fenmenix_netwometer_MeterActivity_start(JNIEnv *env, jobject activity, jint hideParams)
{
	jclass threadClass = (*env)->FindClass(env, "java/lang/Thread");
	if (threadClass == NULL)
		return JNI_FALSE;
	jmethodID init = (*env)->GetMethodID(env, threadClass, "<init>", "(Ljava/lang/Runnable;)V");
	jmethodID start = (*env)->GetMethodID(env, threadClass, "start", "()V");
	jobject thread = (*env)->NewObject(env, threadClass, init, activity);
	if (thread == NULL)
		return JNI_FALSE;
	(*env)->CallVoidMethod(env, thread, start);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return JNI_FALSE;
	}
	return JNI_TRUE;
}
