package com.example.playvideodemo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.example.playvideodemo.api.SCDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of one OpenGLSurfaceView: draws the channel set by setRenderDevice through SCDevice's
 * native OpenGL ES 2.0 player, or clears the view while clearScreen is set. onCapture saves the
 * next drawn frame as a JPEG file.
 */
public class OpenGLRender implements GLSurfaceView.Renderer {
	public boolean clearScreen = false;
	private SCDevice mDevice;
	private int mDeviceId = -1;
	private int mChannel = -1;
	private int mWidth, mHeight;
	private File mCaptureFile = null;

	public OpenGLRender(Context context) {
	}

	public void setRenderDevice(int deviceId, int channel) {
		mDeviceId = deviceId;
		mChannel = channel;
	}

	public int getDeviceId() {
		return mDeviceId;
	}

	public int getDeviceChannel() {
		return mChannel;
	}

	/** The frame is written on the GL thread after the next draw. */
	public void onCapture(String strDir, String strFile) {
		mCaptureFile = new File(strDir, strFile);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mDevice = new SCDevice();
		mDevice.opengl2Init();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mWidth = width;
		mHeight = height;
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (clearScreen || mDeviceId < 0) {
			GLES20.glClearColor(0f, 0f, 0f, 1f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		} else {
			mDevice.render(mDeviceId, mChannel);
		}
		if (mCaptureFile != null) {
			saveFrame(mCaptureFile);
			mCaptureFile = null;
		}
	}

	private void saveFrame(File file) {
		ByteBuffer buf = ByteBuffer.allocateDirect(mWidth * mHeight * 4).order(ByteOrder.nativeOrder());
		GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
		int[] pixels = new int[mWidth * mHeight];
		for (int y = 0; y < mHeight; y++) {
			for (int x = 0; x < mWidth; x++) {
				int i = ((mHeight - 1 - y) * mWidth + x) * 4;
				pixels[y * mWidth + x] = 0xFF000000 | ((buf.get(i) & 0xFF) << 16) | ((buf.get(i + 1) & 0xFF) << 8) | (buf.get(i + 2) & 0xFF);
			}
		}
		Bitmap bm = Bitmap.createBitmap(pixels, mWidth, mHeight, Bitmap.Config.ARGB_8888);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
