/*
 * Stand-in for Video's second native library (loaded as "", which Java looks up as lib.so), which
 * can't be had here.
 *
 * GetJPGFileData unpacks one packet of the camera's picture download (port 40013), which the
 * camera stand-in (stubs/camera) sends too: a 38-byte header, then 8192 bytes of data space.
 *   header bytes 0-23   the name field; bytes 4-22 hold the file name, "/yyyyMMddHHmmss.jpg"
 *   header bytes 24-27  the number of data bytes in this packet, little-endian (0 to 8192)
 *   header bytes 28-37  reserved
 */
#include <jni.h>
#include <unistd.h>

#define HEAD_SIZE 38
#define NAME_SIZE 24
#define DATA_SIZE 8192

/* Sleeps n microseconds (Video passes 30000 between the frames of a played file). */
JNIEXPORT jint JNICALL Java_com_melmelio_cfmlgsd_Video_SleepMS(JNIEnv *env, jobject obj, jint n)
{
	return usleep(n);
}

/* Copies the packet's data into out and its name field into name; returns the data count. */
JNIEXPORT jint JNICALL Java_com_melmelio_cfmlgsd_Video_GetJPGFileData(JNIEnv *env, jobject obj, jbyteArray in, jbyteArray out, jbyteArray name)
{
	jbyte packet[HEAD_SIZE + DATA_SIZE];
	unsigned char *head = (unsigned char *)packet;
	int n;
	(*env)->GetByteArrayRegion(env, in, 0, HEAD_SIZE + DATA_SIZE, packet);
	n = head[24] | head[25] << 8 | head[26] << 16 | head[27] << 24;
	if (n < 0 || n > DATA_SIZE)
		n = DATA_SIZE;
	(*env)->SetByteArrayRegion(env, out, 0, n, packet + HEAD_SIZE);
	(*env)->SetByteArrayRegion(env, name, 0, NAME_SIZE, packet);
	return n;
}
