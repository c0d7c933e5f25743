/*
 * Stand-in for the IDS uEye SDK behind the JNI class
 * com.obnozo.labimage.devices.ids.ueye.core.controller.IdsAdapter (030_core).
 * It plays one connected camera: the image it delivers is computed from the pixel
 * format, image format (size), exposure and master gain it was given;
 * no hardware is touched.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define PREFIX(name) Java_com_obnozo_labimage_devices_ids_ueye_core_controller_IdsAdapter_##name

static const char *pixelFormats[] = {"MONO8", "MONO16", "RGB8", "RGBA8"};
static const int pixelBits[] = {8, 16, 24, 32};
static const int formatSizes[][2] = {{1280, 1024}, {640, 480}};
static int pixelFormat = 0, size[2] = {1280, 1024};
static int masterGain = 0, autoExposure = 0, autoFocus = 0, focusPoint = 50, whiteBalance = 0;
static double exposure = 20.0;

static jobjectArray toStrings(JNIEnv *env, int n, char values[][32]) {
	jobjectArray array = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (int i = 0; i < n; i++)
		(*env)->SetObjectArrayElement(env, array, i, (*env)->NewStringUTF(env, values[i]));
	return array;
}

static int clamp(int value, int low, int high) {
	return value < low ? low : value > high ? high : value;
}

JNIEXPORT jobjectArray JNICALL PREFIX(getCameraList)(JNIEnv *env, jobject self) {
	char list[1][32] = {"UI-0000 stand-in"};
	return toStrings(env, 1, list);
}

JNIEXPORT jint JNICALL PREFIX(openCameraByIndex)(JNIEnv *env, jobject self, jint index, jstring logFile) {
	return index == 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL PREFIX(closeCameraByIndex)(JNIEnv *env, jobject self, jint index) { return 0; }
JNIEXPORT jint JNICALL PREFIX(startAcquisition)(JNIEnv *env, jobject self, jint index) { return 0; }
JNIEXPORT jboolean JNICALL PREFIX(isSettableRoiSupported)(JNIEnv *env, jobject self, jint index) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL PREFIX(isAutoFocusSupported)(JNIEnv *env, jobject self, jint index) { return JNI_TRUE; }
JNIEXPORT jdouble JNICALL PREFIX(getExposure)(JNIEnv *env, jobject self, jint id) { return exposure; }

JNIEXPORT jdouble JNICALL PREFIX(setExposure)(JNIEnv *env, jobject self, jint id, jdouble value) {
	exposure = value < 0.01 ? 0.01 : value > 10000 ? 10000 : value;
	return exposure;
}

JNIEXPORT jint JNICALL PREFIX(autoControl)(JNIEnv *env, jobject self, jint id, jint mode) { autoExposure = mode; return 0; }
JNIEXPORT jboolean JNICALL PREFIX(isAutoControl)(JNIEnv *env, jobject self, jint id) { return autoExposure != 0; }
JNIEXPORT jint JNICALL PREFIX(setAutoFocusControl)(JNIEnv *env, jobject self, jint id, jint mode) { autoFocus = mode; return 0; }
JNIEXPORT jboolean JNICALL PREFIX(isAutoFocusControl)(JNIEnv *env, jobject self, jint id) { return autoFocus != 0; }
JNIEXPORT jint JNICALL PREFIX(getAutoFocusMin)(JNIEnv *env, jobject self, jint id) { return 0; }
JNIEXPORT jint JNICALL PREFIX(getAutoFocusMax)(JNIEnv *env, jobject self, jint id) { return 100; }
JNIEXPORT jint JNICALL PREFIX(getAutoFocusIncrement)(JNIEnv *env, jobject self, jint id) { return 1; }
JNIEXPORT jint JNICALL PREFIX(getAutoFocusPoint)(JNIEnv *env, jobject self, jint id) { return focusPoint; }
JNIEXPORT jint JNICALL PREFIX(setAutoFocusPoint)(JNIEnv *env, jobject self, jint id, jint pos) { focusPoint = clamp(pos, 0, 100); return 0; }
JNIEXPORT jint JNICALL PREFIX(getMasterGain)(JNIEnv *env, jobject self, jint id) { return masterGain; }
JNIEXPORT jint JNICALL PREFIX(setMasterGain)(JNIEnv *env, jobject self, jint id, jint percent) { masterGain = clamp(percent, 0, 100); return 0; }

JNIEXPORT jobjectArray JNICALL PREFIX(getPixelFormats)(JNIEnv *env, jobject self, jint id) {
	char names[4][32];
	for (int i = 0; i < 4; i++)
		strcpy(names[i], pixelFormats[i]);
	return toStrings(env, 4, names);
}

JNIEXPORT jint JNICALL PREFIX(setPixelFormat)(JNIEnv *env, jobject self, jint id, jstring format) {
	const char *name = (*env)->GetStringUTFChars(env, format, NULL);
	int result = -1;
	for (int i = 0; i < 4; i++)
		if (strcmp(name, pixelFormats[i]) == 0) {
			pixelFormat = i;
			result = 0;
		}
	(*env)->ReleaseStringUTFChars(env, format, name);
	return result;
}

JNIEXPORT jstring JNICALL PREFIX(getCurrentPixelFormat)(JNIEnv *env, jobject self, jint id) {
	return (*env)->NewStringUTF(env, pixelFormats[pixelFormat]);
}

/* image formats are named by their size, "WIDTH x HEIGHT" */
JNIEXPORT jobjectArray JNICALL PREFIX(getImageFormats)(JNIEnv *env, jobject self, jint id) {
	char names[2][32];
	for (int i = 0; i < 2; i++)
		snprintf(names[i], 32, "%d x %d", formatSizes[i][0], formatSizes[i][1]);
	return toStrings(env, 2, names);
}

JNIEXPORT jint JNICALL PREFIX(setImageFormat)(JNIEnv *env, jobject self, jint id, jstring format) {
	const char *name = (*env)->GetStringUTFChars(env, format, NULL);
	int width = 0, height = 0, result = -1;
	if (sscanf(name, "%d x %d", &width, &height) == 2)
		for (int i = 0; i < 2; i++)
			if (formatSizes[i][0] == width && formatSizes[i][1] == height) {
				size[0] = width;
				size[1] = height;
				result = 0;
			}
	(*env)->ReleaseStringUTFChars(env, format, name);
	return result;
}

JNIEXPORT jint JNICALL PREFIX(getImageSizeWidth)(JNIEnv *env, jobject self, jint id) { return size[0]; }
JNIEXPORT jint JNICALL PREFIX(getImageSizeHeight)(JNIEnv *env, jobject self, jint id) { return size[1]; }

JNIEXPORT jboolean JNICALL PREFIX(isAutoWhiteBalanceEnabled)(JNIEnv *env, jobject self, jint id) { return whiteBalance != 0; }
JNIEXPORT jint JNICALL PREFIX(enableAutoWhiteBalance)(JNIEnv *env, jobject self, jint id, jint onOff) { whiteBalance = onOff; return 0; }
JNIEXPORT jint JNICALL PREFIX(isAutoWhitBalanceSupported)(JNIEnv *env, jobject self, jint id) { return 1; }

/* a diagonal gradient of the sensor area, brighter with exposure and gain, in the current pixel format */
JNIEXPORT jobject JNICALL PREFIX(getCurrentImageData)(JNIEnv *env, jobject self, jint id) {
	int bits = pixelBits[pixelFormat], bytes = bits / 8, width = size[0], height = size[1];
	double scale = exposure / 20.0 * (1.0 + masterGain / 100.0);
	jbyteArray data = (*env)->NewByteArray(env, width * height * bytes);
	jbyte *pixels = (*env)->GetByteArrayElements(env, data, NULL);
	for (int row = 0; row < height; row++)
		for (int col = 0; col < width; col++) {
			int sensor = col + row;
			int value = clamp((int) (sensor * 65535.0 / (formatSizes[0][0] + formatSizes[0][1]) * scale), 0, 65535);
			jbyte *pixel = pixels + (row * width + col) * bytes;
			if (bits == 16) {
				pixel[0] = (jbyte) (value & 0xff);
				pixel[1] = (jbyte) (value >> 8);
			} else
				for (int b = 0; b < bytes; b++)
					pixel[b] = (jbyte) (b == 3 ? 0xff : (value >> 8) >> b);
		}
	(*env)->ReleaseByteArrayElements(env, data, pixels, 0);
	jclass imageClass = (*env)->FindClass(env, "com/obnozo/labimage/devices/ids/ueye/core/controller/ImageDataIds");
	jmethodID constructor = (*env)->GetMethodID(env, imageClass, "<init>", "(III[B)V");
	return (*env)->NewObject(env, imageClass, constructor, width, height, bits, data);
}
