/*
 * Holds one channel's output picture: its channel, size, line size and an int buffer. The buffer
 * is created whenever the width and height are set, and it is smaller for wide frames.
 */
package kr.bratato.mdvr;

public class AVFrame {
	
	private int _width;
	private int _height;
	private int _bufferSize = 0;
	private int _channel;
	private int[] linesize = new int[4];
	private int[] buffer = null;

	public void setChannel(int channel) {
		_channel = channel;
	}
	
	public int channel() {
		return _channel;
	}
	
	public void setWidthAndHeight(int iWidth, int iHeight) {
		this._width = iWidth;
		this._height = iHeight;

		// Frames 1024 or more wide get width times height divided by 16. For example, 1280x720
		// gives 57600 ints, while 640x480 gives the full 307200. Each call replaces the earlier
		// buffer.
		if (iWidth >= 1024) {
			_bufferSize = _width * _height/16;
			buffer = new int[_bufferSize];
		} else {
			_bufferSize = _width * _height;
			buffer = new int[_bufferSize];
		}
		
	}

	public int width() {
		return _width;
	}

	public int height() {
		return _height;
	}

	/**
	 * Only slot 0 is ever written, so slots 1 to 3 stay 0.
	 */
	public void setLinesize(int iLinesize) {
		this.linesize[0] = iLinesize;
	}

	public int linesize(int idx) {
		return linesize[idx];
	}

	public int[] data() {
		return buffer;
	}

	public int getBufferSize() {
		return _bufferSize;
	}
	
	
}
