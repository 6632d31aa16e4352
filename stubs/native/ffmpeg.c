/*
 * Stand-in for Video's native "ffmpeg" library, which can't be had here: the JNI calls that Video
 * makes, handing the H.264 decoding on to Debian's libavcodec and the conversion of each picture
 * to RGB565 little-endian (as Video's RGB_565 Bitmap reads it) on to libswscale.
 */
#include <jni.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include <libswscale/swscale.h>

static AVCodecContext *ctx;
static AVFrame *frame;
static AVPacket *pkt;
static struct SwsContext *sws;
static int outWidth, outHeight;

static void release(void)
{
	avcodec_free_context(&ctx);
	av_frame_free(&frame);
	av_packet_free(&pkt);
	sws_freeContext(sws);
	sws = NULL;
}

/* Opens the decoder; its pictures are scaled to nWidth x nHeight. */
JNIEXPORT jint JNICALL Java_com_melmelio_cfmlgsd_Video_InitDecoder(JNIEnv *env, jobject obj, jint nWidth, jint nHeight)
{
	const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_H264);
	release();
	ctx = avcodec_alloc_context3(codec);
	/* one thread and low delay: a key frame gives its picture at once */
	ctx->thread_count = 1;
	ctx->flags |= AV_CODEC_FLAG_LOW_DELAY;
	if (avcodec_open2(ctx, codec, NULL) < 0) {
		release();
		return -1;
	}
	frame = av_frame_alloc();
	pkt = av_packet_alloc();
	outWidth = nWidth;
	outHeight = nHeight;
	return 0;
}

/* Decodes one NAL (with its start code); returns 1 when a picture was written to out. */
JNIEXPORT jint JNICALL Java_com_melmelio_cfmlgsd_Video_DecoderNal(JNIEnv *env, jobject obj, jbyteArray in, jint insize, jbyteArray out)
{
	int got = 0;
	if (ctx == NULL || av_new_packet(pkt, insize) < 0)
		return -1;
	(*env)->GetByteArrayRegion(env, in, 0, insize, (jbyte *)pkt->data);
	if (avcodec_send_packet(ctx, pkt) >= 0) {
		while (avcodec_receive_frame(ctx, frame) == 0) {
			uint8_t *dst[4] = { NULL };
			int dstStride[4] = { outWidth * 2 };
			sws = sws_getCachedContext(sws, frame->width, frame->height, frame->format,
					outWidth, outHeight, AV_PIX_FMT_RGB565LE, SWS_BILINEAR, NULL, NULL, NULL);
			dst[0] = (*env)->GetPrimitiveArrayCritical(env, out, NULL);
			sws_scale(sws, (const uint8_t * const *)frame->data, frame->linesize, 0, frame->height, dst, dstStride);
			(*env)->ReleasePrimitiveArrayCritical(env, out, dst[0], 0);
			got = 1;
		}
	}
	av_packet_unref(pkt);
	return got;
}

JNIEXPORT jint JNICALL Java_com_melmelio_cfmlgsd_Video_UninitDecoder(JNIEnv *env, jobject obj)
{
	release();
	return 0;
}
