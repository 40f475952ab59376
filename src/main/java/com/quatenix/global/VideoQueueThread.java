/*
 * Public-field holder for one video frame: JPEG bytes or an int array, its size, time, type and
 * position rectangle.
 */
package com.quatenix.global;

public class VideoQueueThread {
	public byte jpegData[] = null;
	public int data[] = null;
	public int nWidth = 0;
	public int  nHeight = 0;
	public int  nKey = 0;
	public long lTime = 0;
	public int nRecordType = 0;
	public int nPosX = 0;
	public int nPosY = 0;
	public int nPosWidth = 0;
	public int nPosHeight = 0;
}
