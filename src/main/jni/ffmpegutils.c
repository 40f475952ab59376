/*
 * Native half of kr.bratato.mdvr.VideoDecoder (library "ffmpegutils"): one H.264 or MPEG-4
 * decoder per channel, handing the work to libavcodec, and the pictures converted by libswscale
 * to ARGB_8888 ints (0xAARRGGBB) in the AVFrame's buffer, a quarter of the width and height from
 * 1024 pixels wide.
 */
#include <jni.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include <libswscale/swscale.h>

#define MAX_DECODER_CHANNEL 64

static int g_nMaxChannel = 0;
static AVCodecContext *g_codec[MAX_DECODER_CHANNEL];
static AVFrame *g_picture[MAX_DECODER_CHANNEL];
static struct SwsContext *g_sws[MAX_DECODER_CHANNEL];

static void freeChannel(int ch)
{
	avcodec_free_context(&g_codec[ch]);
	av_frame_free(&g_picture[ch]);
	sws_freeContext(g_sws[ch]);
	g_sws[ch] = NULL;
}

JNIEXPORT jint JNICALL Java_kr_bratato_mdvr_VideoDecoder_test(JNIEnv *env, jobject thiz)
{
	return (jint) avcodec_version();
}

JNIEXPORT void JNICALL Java_kr_bratato_mdvr_VideoDecoder_dealloc(JNIEnv *env, jobject thiz)
{
	for (int ch = 0; ch < MAX_DECODER_CHANNEL; ch++)
		freeChannel(ch);
	g_nMaxChannel = 0;
}

JNIEXPORT jint JNICALL Java_kr_bratato_mdvr_VideoDecoder_initDecoder(JNIEnv *env, jobject thiz, jint nMaxChannel)
{
	if (nMaxChannel <= 0 || nMaxChannel > MAX_DECODER_CHANNEL)
		return -1;
	Java_kr_bratato_mdvr_VideoDecoder_dealloc(env, thiz);
	g_nMaxChannel = nMaxChannel;
	return 0;
}

JNIEXPORT jint JNICALL Java_kr_bratato_mdvr_VideoDecoder_getMaxChannel(JNIEnv *env, jobject thiz)
{
	return g_nMaxChannel;
}

JNIEXPORT jint JNICALL Java_kr_bratato_mdvr_VideoDecoder_findDecoder(JNIEnv *env, jobject thiz, jint ch, jint nCodecID)
{
	enum AVCodecID id;
	const AVCodec *codec;

	if (ch < 0 || ch >= g_nMaxChannel)
		return -1;
	if (nCodecID == 0)
		id = AV_CODEC_ID_H264;
	else if (nCodecID == 1)
		id = AV_CODEC_ID_MPEG4;
	else
		return -1;

	freeChannel(ch);
	codec = avcodec_find_decoder(id);
	if (codec == NULL)
		return -1;
	g_codec[ch] = avcodec_alloc_context3(codec);
	g_picture[ch] = av_frame_alloc();
	if (g_codec[ch] == NULL || g_picture[ch] == NULL || avcodec_open2(g_codec[ch], codec, NULL) < 0) {
		freeChannel(ch);
		return -1;
	}
	return 0;
}

/* Returns -1 on an error, 1 when the packet gave no picture, 0 with a picture in decodeframe. */
JNIEXPORT jint JNICALL Java_kr_bratato_mdvr_VideoDecoder_decodeFrame(JNIEnv *env, jobject thiz, jobject mediaFrame, jobject decodeframe, jint ch)
{
	jclass mediaClass, frameClass;
	jbyteArray data;
	jlong size;
	jintArray pixels;
	jint *dst;
	AVPacket *pkt;
	AVFrame *pic;
	int ret, w, h, dw, dh;
	uint8_t *dstData[4] = { NULL };
	int dstStride[4] = { 0 };

	if (ch < 0 || ch >= g_nMaxChannel || g_codec[ch] == NULL)
		return -1;

	mediaClass = (*env)->GetObjectClass(env, mediaFrame);
	data = (jbyteArray) (*env)->CallObjectMethod(env, mediaFrame, (*env)->GetMethodID(env, mediaClass, "data", "()[B"));
	size = (*env)->CallLongMethod(env, mediaFrame, (*env)->GetMethodID(env, mediaClass, "realMediaDataSize", "()J"));
	if (data == NULL || size <= 0 || size > (*env)->GetArrayLength(env, data))
		return -1;

	pkt = av_packet_alloc();
	if (pkt == NULL || av_new_packet(pkt, (int) size) < 0) {
		av_packet_free(&pkt);
		return -1;
	}
	(*env)->GetByteArrayRegion(env, data, 0, (jsize) size, (jbyte *) pkt->data);
	ret = avcodec_send_packet(g_codec[ch], pkt);
	av_packet_free(&pkt);
	if (ret < 0)
		return -1;

	pic = g_picture[ch];
	ret = avcodec_receive_frame(g_codec[ch], pic);
	if (ret == AVERROR(EAGAIN))
		return 1;
	if (ret < 0)
		return -1;

	w = pic->width;
	h = pic->height;
	dw = (w >= 1024) ? w / 4 : w;
	dh = (w >= 1024) ? h / 4 : h;

	frameClass = (*env)->GetObjectClass(env, decodeframe);
	(*env)->CallVoidMethod(env, decodeframe, (*env)->GetMethodID(env, frameClass, "setWidthAndHeight", "(II)V"), w, h);
	(*env)->CallVoidMethod(env, decodeframe, (*env)->GetMethodID(env, frameClass, "setChannel", "(I)V"), ch);
	(*env)->CallVoidMethod(env, decodeframe, (*env)->GetMethodID(env, frameClass, "setLinesize", "(I)V"), dw * 4);
	pixels = (jintArray) (*env)->CallObjectMethod(env, decodeframe, (*env)->GetMethodID(env, frameClass, "data", "()[I"));
	if (pixels == NULL || (*env)->GetArrayLength(env, pixels) < dw * dh)
		return -1;

	g_sws[ch] = sws_getCachedContext(g_sws[ch], w, h, pic->format, dw, dh, AV_PIX_FMT_RGB32,
			SWS_BILINEAR, NULL, NULL, NULL);
	if (g_sws[ch] == NULL)
		return -1;
	dst = (*env)->GetIntArrayElements(env, pixels, NULL);
	dstData[0] = (uint8_t *) dst;
	dstStride[0] = dw * 4;
	sws_scale(g_sws[ch], (const uint8_t * const *) pic->data, pic->linesize, 0, h, dstData, dstStride);
	(*env)->ReleaseIntArrayElements(env, pixels, dst, 0);
	return 0;
}
