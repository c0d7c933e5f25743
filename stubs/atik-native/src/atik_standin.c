/*
 * Stand-in for the Atik camera SDK behind the JNI class
 * com.obnozo.labimage.devices.atik.camera.core.controller.AdapterAtik (024_core).
 * It plays one cooled 16-bit camera: the image it delivers is computed from the
 * sub-frame, binning and exposure it was given; no hardware is touched.
 */
#include <jni.h>

#define PREFIX(name) Java_com_obnozo_labimage_devices_atik_camera_core_controller_AdapterAtik_##name

static const int maxWidth = 1392, maxHeight = 1040, ambient = 2000;
static int frame[4] = {0, 0, 1392, 1040};
static int binning[2] = {1, 1};
static int temperature = 2000;

static jintArray toArray(JNIEnv *env, const int *values, int n) {
	jintArray array = (*env)->NewIntArray(env, n);
	jint buffer[4];
	for (int i = 0; i < n; i++)
		buffer[i] = values[i];
	(*env)->SetIntArrayRegion(env, array, 0, n, buffer);
	return array;
}

static int clamp(int value, int low, int high) {
	return value < low ? low : value > high ? high : value;
}

JNIEXPORT jint JNICALL PREFIX(openCamera)(JNIEnv *env, jobject self, jint id, jstring logFile, jstring library) {
	return id == 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL PREFIX(closeCamera)(JNIEnv *env, jobject self, jint id) {
	return 0;
}

JNIEXPORT jint JNICALL PREFIX(stopCaptureImage)(JNIEnv *env, jobject self, jint id) {
	return 0;
}

/* 16-bit little-endian pixels: a diagonal gradient of the sensor, summed over each bin, scaled by the exposure */
JNIEXPORT jobject JNICALL PREFIX(getCurrentImageData)(JNIEnv *env, jobject self, jint id, jint exposureMs) {
	int width = frame[2] / binning[0], height = frame[3] / binning[1];
	jbyteArray pixels = (*env)->NewByteArray(env, width * height * 2);
	jbyte *data = (*env)->GetByteArrayElements(env, pixels, NULL);
	for (int row = 0; row < height; row++) {
		for (int col = 0; col < width; col++) {
			long sum = 0;
			for (int by = 0; by < binning[1]; by++)
				for (int bx = 0; bx < binning[0]; bx++)
					sum += frame[0] + col * binning[0] + bx + frame[1] + row * binning[1] + by;
			long value = clamp((int) (sum * 16 * exposureMs / 1000 / (maxWidth + maxHeight)), 0, 65535);
			int index = (row * width + col) * 2;
			data[index] = (jbyte) (value & 0xff);
			data[index + 1] = (jbyte) (value >> 8);
		}
	}
	(*env)->ReleaseByteArrayElements(env, pixels, data, 0);
	jclass imageClass = (*env)->FindClass(env, "com/obnozo/labimage/devices/atik/camera/core/controller/ImageDataAtik");
	jmethodID constructor = (*env)->GetMethodID(env, imageClass, "<init>", "(III[B)V");
	return (*env)->NewObject(env, imageClass, constructor, width, height, 16, pixels);
}

JNIEXPORT jintArray JNICALL PREFIX(getBinningPoint)(JNIEnv *env, jobject self, jint id) {
	return toArray(env, binning, 2);
}

JNIEXPORT jint JNICALL PREFIX(setBinningPoint)(JNIEnv *env, jobject self, jint id, jint bx, jint by) {
	if (bx < 1 || by < 1 || bx > 8 || by > 8)
		return -1;
	binning[0] = bx;
	binning[1] = by;
	return 0;
}

JNIEXPORT jintArray JNICALL PREFIX(getImageSubFrame)(JNIEnv *env, jobject self, jint id) {
	return toArray(env, frame, 4);
}

/* the frame is kept on the sensor; the one that was set is returned */
JNIEXPORT jintArray JNICALL PREFIX(setImageSubFrame)(JNIEnv *env, jobject self, jint id, jint x, jint y, jint w, jint h) {
	frame[0] = clamp(x, 0, maxWidth - 1);
	frame[1] = clamp(y, 0, maxHeight - 1);
	frame[2] = clamp(w, 1, maxWidth - frame[0]);
	frame[3] = clamp(h, 1, maxHeight - frame[1]);
	return toArray(env, frame, 4);
}

JNIEXPORT jintArray JNICALL PREFIX(getImageResolutionMax)(JNIEnv *env, jobject self, jint id) {
	int resolution[2] = {maxWidth, maxHeight};
	return toArray(env, resolution, 2);
}

JNIEXPORT jobject JNICALL PREFIX(getCameraInfo)(JNIEnv *env, jobject self, jint id) {
	jclass cameraClass = (*env)->FindClass(env, "com/obnozo/labimage/devices/atik/camera/core/controller/CameraAtik");
	jmethodID constructor = (*env)->GetMethodID(env, cameraClass, "<init>", "(Ljava/lang/String;Z)V");
	return (*env)->NewObject(env, cameraClass, constructor, (*env)->NewStringUTF(env, "Atik stand-in"), JNI_TRUE);
}

/* temperatures in hundredths of a degree Celsius */
JNIEXPORT jint JNICALL PREFIX(getTemperature)(JNIEnv *env, jobject self, jint id) {
	return temperature;
}

/* the stand-in sensor reaches the target at once; without cooling it is at ambient temperature */
JNIEXPORT jint JNICALL PREFIX(coolCamera)(JNIEnv *env, jobject self, jint id, jint target, jboolean enable) {
	temperature = enable ? target : ambient;
	return 0;
}
