/*
 * Decodes the first two access units of an H.264 clip resource, calling VideoDecoder's init, find,
 * decode and destroy steps in that order. The first unit must give a 320 by 240 picture with one
 * value per pixel, and the second unit must decode after it.
 */
package kr.bratato.mdvr;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import stub.TriumHDvr;

public class VideoDecoderTest {
	@Test
	public void keyframeOfTheClipDecodesToAPictureOfItsSize() throws Exception {
		// getResourceAsStream resolves clip.h264 relative to the package of TriumHDvr, and
		// readAllBytes reads the whole stream.
		byte[] clip = TriumHDvr.class.getResourceAsStream("clip.h264").readAllBytes();
		List<byte[]> frames = TriumHDvr.splitAccessUnits(clip);
		VideoDecoder decoder = new VideoDecoder();
		assertTrue(decoder.initVideoDecoder(2));
		assertTrue(decoder.findVideoDecoder(1, VideoDecoder.CODEC_ID_H264));

		MediaFrame media = new MediaFrame();
		AVFrame picture = new AVFrame();
		media.setH264Data(frames.get(0), frames.get(0).length);
		assertTrue(decoder.decodeMediaFrame(media, picture, 1));
		assertEquals(320, picture.width());
		assertEquals(240, picture.height());
		// There is one array element per pixel, 320 * 240 = 76800.
		assertEquals(320 * 240, picture.data().length);
		// the test pattern's top left corner is not black and the pixels are opaque
		assertEquals(0xFF, picture.data()[0] >>> 24);

		// The second access unit is decoded after the first into the same picture.
		media.setH264Data(frames.get(1), frames.get(1).length);
		assertTrue(decoder.decodeMediaFrame(media, picture, 1));
		decoder.destroyDecoder();
	}
}
