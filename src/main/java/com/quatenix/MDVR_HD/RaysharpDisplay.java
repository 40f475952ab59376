/*
 * Lays out a grid of OpenGL video cells for a DVR connection, each with a name label and a PTZ
 * label, and starts and stops the live streams shown in them. setLayout must run first to bind the
 * layout and controller, then setMaxIndex to learn which channels are hidden, then setDisplay to
 * build the grid. Paging counts positions that skip hidden channels; getChannelIndex and the
 * startStream overloads map a position back to a channel number. Every cell feeds touches to one
 * GestureDetector, so flings page through channels and a quick double tap swaps between the 2x2
 * grid and one full-screen cell.
 */
package com.quatenix.MDVR_HD;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatenix.global.DVRControllerInterface;
import com.quatenix.raysharp.RaysharpController;
import com.example.playvideodemo.manage.VideoViewerManager;
import com.example.playvideodemo.widget.OpenGLSurfaceView;

@SuppressLint("NewApi")
public class RaysharpDisplay implements GestureDetector.OnGestureListener {

	public LinearLayout mLayout = null;
	
	private Context m_context;
	
	/**
	 * Cells per page, row times column from the last setDisplay.
	 */
	private int mDisplayNum = 0;
	/**
	 * Grid cell count and page start saved by onDoubleTapFullScreen, so onDoubleTapDefView can
	 * return to the same page.
	 */
	private int mCurrDisplayNum = 0;
	private int m_nCurrStartNum = 0;
	/**
	 * One-based position reached by paging in single view, 0 when no paging happened since the
	 * last return to the grid.
	 */
	private int mFullModePos = 0;
	private boolean m_bIsJpegMode = true;
	private boolean m_bIsPTZMode = false;
	
	/**
	 * First position on the current page; mEndNum is usually one past the last, so a 2x2 page from
	 * 4 has mEndNum 8.
	 */
	private int mStartNum = 0;
	private int mEndNum = 0;
	/**
	 * Total channel count given to setMaxIndex; visible positions run from 0 to mMaxNum -
	 * m_nHiddenLiveCount - 1.
	 */
	private int mMaxNum = 0;
	private int m_nHiddenLiveCount;
	private int m_nSupportLiveCount;
	
	/**
	 * Hidden channel numbers in ascending order, packed from index 0; unused slots hold -1.
	 */
	private int[] m_nSupportLiveIndex;
	
	/**
	 * Size of the last bitmap set on each cell, written by setImageBitmap.
	 */
	private int[] mHeight = null;
	private int[] mWidth = null;
	
	/**
	 * Placeholder shown in each cell after paging, until its stream renders.
	 */
	private Bitmap mLogoBitmap = null;
	
	protected OpenGLSurfaceView[] mViewer;
	private TextView[] mText;
	private TextView[] mTextPTZ;

	public OpenGLSurfaceView[] getImageViewer() {
		return mViewer;
	}
	
	private RaysharpController mController = null;

	private VideoViewerManager mVideoViewerManager;

	/**
	 * Fling thresholds in pixels and pixels per second, as GestureDetector reports velocity.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private float mDistanceX;
	private boolean m_bFullScreenMode = false;
	
	/**
	 * Down time of the first tap of a possible double tap, 0 when no tap is pending.
	 */
	private long m_lFirTouchTime = 0;
	private long m_lSecTouchTime = 0;
	
	public GestureDetector gestureScanner;

	public void setLayout(View v, Context context , DVRControllerInterface controller) {
		mLayout = (LinearLayout) v;
		mLayout.setFocusable(false);
		m_context = context;
		// Every OpenGLSurfaceView built in setDisplay receives this detector, so all cells route
		// gestures back to this object.
		gestureScanner = new GestureDetector(this);
		mLogoBitmap = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.chlogo);
		mController = (RaysharpController) controller;
		mVideoViewerManager = mController.getVideoViewerManager();
		
	}

	public void clear() {
		mLayout.removeAllViews();
	}

	public boolean setDisplay(int row, int column, boolean bFixedRatio) {
		if (mLayout != null) {
			
			// Rebuilding always starts at page 0; callers move to another page afterwards by
			// setting mStartNum.
			mDisplayNum = row * column;
			mStartNum = 0;
			mEndNum = mStartNum + mDisplayNum;
			
			mViewer = new OpenGLSurfaceView[mDisplayNum];
			mText = new TextView[mDisplayNum];
			mTextPTZ = new TextView[mDisplayNum];
			mHeight = new int[mDisplayNum];
			mWidth = new int[mDisplayNum];

			LinearLayout.LayoutParams mListParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mListParams.weight = 1;

			LinearLayout.LayoutParams mListParams_text = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// For a 2x2 grid, nPosition runs 1, 2 for the first column and 3, 4 for the second,
			// filling array slots 0 to 3.
			for (int i = 0; i < column; i++) {
				LinearLayout layoutColumn = new LinearLayout(m_context);
				layoutColumn.setLayoutParams(mListParams);

				for (int j = 0; j < row; j++) {
					int nPosition = (i * column) + j + 1;
					
					LinearLayout layoutRow = new LinearLayout(m_context);
					layoutRow.setOrientation(LinearLayout.VERTICAL);
					layoutRow.setLayoutParams(mListParams);		
					
					LinearLayout layoutText = new LinearLayout(m_context);
					layoutText.setLayoutParams(mListParams_text);		
					
					TextView tv = new TextView(m_context);
					tv.setLayoutParams(mListParams);
					tv.setSingleLine();
					tv.setGravity(Gravity.LEFT);
					layoutText.addView(tv);
					
					TextView tvPTZ = new TextView(m_context);
					tvPTZ.setLayoutParams(mListParams);
					tvPTZ.setGravity(Gravity.CENTER);
					tvPTZ.setTextColor(Color.YELLOW);
					layoutText.addView(tvPTZ);

					layoutRow.addView(layoutText);

					OpenGLSurfaceView surfaceView = new OpenGLSurfaceView(m_context, gestureScanner);
					layoutRow.addView(surfaceView);

					mViewer[(nPosition - 1)] = surfaceView;
					mText[(nPosition - 1)] = tv;
					mTextPTZ[(nPosition - 1)] = tvPTZ;
					
					// A cell past the last visible position gets an empty surface in the layout,
					// while the arrays still keep its unattached views so later indexed calls find
					// an object.
					if( ((mStartNum + (nPosition - 1)) >= mMaxNum - m_nHiddenLiveCount) )
					{
						OpenGLSurfaceView tempView = new OpenGLSurfaceView(m_context, gestureScanner);
						layoutColumn.addView(tempView, j);
						
					} else {
						layoutColumn.addView(layoutRow, j);	
					}
					
				}

				mLayout.addView(layoutColumn, i);
			}

			// Gives the first cell focus so getFocusedImage has a result before any touch.
			mViewer[0].requestFocus();
			
			return true;
		}
		// False when setLayout has not been called yet.
		return false;
	}

	public void setImageBitmap(int nNum, Bitmap bm) {
		mWidth[nNum] = bm.getWidth();
		mHeight[nNum] = bm.getHeight();
		
		mViewer[nNum].setImageBitmap(bm);
	}

	public void setImageText(int nNum, String strName) {
		mText[nNum].setText(strName);
	}
	
	public void setImagePTZ(int nNum, String strPTZ) {
		mTextPTZ[nNum].setText(Html.fromHtml(strPTZ));
	}

	public int getFocusedImage() 
	{
		// Scans in cell order and returns the first focused cell, or -1 when none is focused.
		for (int i = 0; i < mDisplayNum; i++) 
		{

			if (mViewer[i].getFocused()) 
			{
				return i;
			}
		}
		return -1;
	}

	public int getSelectImage() 
	{
		int nFocus = getFocusedImage();
		Log.d("raysharp", "Selected image number : " + nFocus);
		
		if(nFocus < 0)
		{
			nFocus = 0;
		}

		// Converts the cell to an absolute position, e.g. cell 2 on a page starting at 4 gives 6.
		return mStartNum + nFocus;
	}

	public int getStartNum() {
		return mStartNum;
	}

	public void setStartNum(int startNum) {
		mStartNum = startNum;
		// Keeps mEndNum one page past the new start.
		mEndNum = mStartNum + mDisplayNum;
	}

	public Bitmap getImageBitmap(int index) {
		return mViewer[index].getDrawingCache();

	}
	
	public OpenGLSurfaceView getSelectedSurface()
	{
		// With no focused cell, the first cell of the page is used, as getSelectImage does.
		int index = Math.max(getFocusedImage(), 0);
		return mViewer[index];
	}

	public void setVisibility(int index, boolean bVisible) {

		// 영역 안 보이게
		if (bVisible) {
			mText[index].setEnabled(true);
			mTextPTZ[index].setEnabled(true);
			mViewer[index].setEnabled(true);
			mText[index].setVisibility(View.VISIBLE);
			mTextPTZ[index].setVisibility(View.VISIBLE);
			mViewer[index].setVisibility(View.VISIBLE);
		} else {
			mText[index].setEnabled(false);
			mTextPTZ[index].setEnabled(false);
			mViewer[index].setEnabled(false);
			// INVISIBLE rather than GONE keeps the cell's space, so the grid stays aligned.
			mText[index].setVisibility(View.INVISIBLE);
			mTextPTZ[index].setVisibility(View.INVISIBLE);
			mViewer[index].setVisibility(View.INVISIBLE);
		}
	}

	public int getMaxIndex() {
		return mMaxNum;
	}

	public void setMaxIndex(int nMaxNum) 
	{
		mMaxNum = nMaxNum;
		m_nSupportLiveCount = 0;
		m_nHiddenLiveCount = 0;
		
		// Must run before setDisplay, the startStream overloads and getChannelIndex, which all
		// read the hidden count and this array.
		m_nSupportLiveIndex = new int[mMaxNum];
		
		for(int i=0; i<mMaxNum; i++)
		{
			// Clearing slot i before the hidden check matters: when no channel before i is hidden,
			// the write below targets slot i itself and must not be overwritten. E.g. 8 channels
			// with 2 and 5 hidden give [2, 5, -1, ...], hidden 2, supported 6.
			m_nSupportLiveIndex[i] = -1;
			
			if(mController.isHiddenMode(i))
			{
				// Hidden channels are packed from the front of m_nSupportLiveIndex, so it maps
				// hidden slot to channel number.
				m_nSupportLiveIndex[m_nHiddenLiveCount] = i;
				m_nHiddenLiveCount++;
			} else {
				m_nSupportLiveCount++;
			}
		}
	}
	
	public void stopVideo()
	{
		// Stops channels 0 through 15, or every channel of a larger DVR.
		for(int i=0; i<Math.max(16, mMaxNum); i++)
		{
			// The DVR id is looked up from the connection's site address on every pass.
			mVideoViewerManager.stopVideo(mVideoViewerManager.getDeviceInfo(mController.getConnectInfo().m_SiteIP).getDvrId(), i);
		}
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Starts a fresh horizontal scroll sum for onScroll.
		mDistanceX = 0;

		// Two touches within 200 ms count as a double tap
		if (m_lFirTouchTime == 0) {
			m_lFirTouchTime = e.getDownTime();
		} else {
			m_lSecTouchTime = e.getDownTime();
			if(m_lSecTouchTime <= m_lFirTouchTime + 200)
			{
				// Clearing the first time makes a third tap start a new pair instead of counting
				// as another double tap.
				m_lFirTouchTime = 0;
				if (mDisplayNum == 1) {
					onDoubleTapDefView();
					m_bFullScreenMode = false;
				} else {
					onDoubleTapFullScreen();
					m_bFullScreenMode = true;
				}
			} else {
				// A slow second tap becomes the first tap of the next possible pair.
				m_lFirTouchTime = m_lSecTouchTime;
			}
		}

		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		mDistanceX = mDistanceX + distanceX;

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
	{
		// In PTZ mode no paging happens and the fling is reported as not handled.
		if(m_bIsPTZMode == false)
		{
			if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
			{
				// left -> right
				// When everything fits on one page there is nothing to page to, and the streams
				// play on.
				if (mStartNum == 0 && mEndNum >= mMaxNum) 
				{
					return true;
				}
				stopVideo();
	
				if (mStartNum > 0) 
				{
					mStartNum = mStartNum - mDisplayNum;
					mEndNum = mStartNum + mDisplayNum;
	
				} else {
					// Wraps back to the last page of visible positions, e.g. 7 visible and 4 per
					// page give ((7 - 1) / 4) * 4 = 4.
					mStartNum = (((mMaxNum - m_nHiddenLiveCount) - 1) / mDisplayNum) * mDisplayNum;
					mEndNum = mStartNum + mDisplayNum;
				}
				
				String strName, strCameraName;
				int nPosition = mStartNum + 1;
				
				// Refreshes every cell of the new page: label from the camera name or Channel N
				// with N one-based, logo placeholder, PTZ label, and hidden state for cells past
				// the last visible position.
				for (int i = mStartNum; i < mEndNum; i++) 
				{
					if(mDisplayNum == 1)
					{
						mFullModePos = nPosition;
					}
					
					strCameraName = mController.getCameraName(getChannelIndex(i));
					
					if(strCameraName == null || strCameraName.isEmpty())
						strName = "Channel" + (getChannelIndex(i) + 1);
					else
						strName = strCameraName;
					
					setImageText(i - mStartNum, strName);
					setImageBitmap(i - mStartNum, mLogoBitmap);
					
					if(mController.isPTZMode(getChannelIndex(i)) && nPosition <= mMaxNum)
					{
						setImagePTZ(i - mStartNum, "PTZ");
					}
					else
					{
						setImagePTZ(i - mStartNum, "");
					}
					
					if (i >= mMaxNum - m_nHiddenLiveCount) 
					{
						setVisibility(i - mStartNum, false);
					} else {
						setVisibility(i - mStartNum, true);
					}
					nPosition++;
				}
	
				int nStart = mStartNum;
				// Converts the exclusive end to the inclusive last position that startStream
				// expects, capped at the channel count.
				int nEnd = (mEndNum < mMaxNum) ? mEndNum : mMaxNum;
				nEnd--;
				
				startStream(getImageViewer(), nStart, nEnd);
	
				mLayout.setAnimation(AnimationUtils.loadAnimation(m_context, R.anim.animation_left_right));
			} 
			else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
			{
				
				// right -> left
				if (mStartNum == 0 && mEndNum >= mMaxNum) 
				{
					return true;
				}
				stopVideo();
	
				// Advances one page while the next page still starts on a visible position;
				// otherwise wraps to page 0. E.g. with 7 visible and 4 per page, start 4 and end 8
				// fall to the final branch and wrap to 0.
				if (mEndNum < (mMaxNum - m_nHiddenLiveCount) && ((mStartNum + mDisplayNum) < (mMaxNum - m_nHiddenLiveCount))) 
				{
					mStartNum = mStartNum + mDisplayNum;
					mEndNum = mStartNum + mDisplayNum;
	
				} 
				else if (mEndNum == (mMaxNum - m_nHiddenLiveCount)) 
				{
					mStartNum = 0;
					mEndNum = mStartNum + mDisplayNum;
				} 
				else 
				{
					if(((mStartNum + mDisplayNum) >= (mMaxNum - m_nHiddenLiveCount)))
					{
						mStartNum = 0;
						mEndNum = mStartNum + mDisplayNum;
					}
					else 
					{
						mStartNum = mStartNum + mDisplayNum;
						mEndNum = mStartNum + mDisplayNum;
					}
				}
				
				String strName, strCameraName;
				int nPosition = mStartNum + 1;
				
				for (int i = mStartNum; i < mEndNum; i++) 
				{
					if(mDisplayNum == 1)
					{
						mFullModePos = nPosition;
					}
					
					strCameraName = mController.getCameraName(getChannelIndex(i));
					
					if(strCameraName == null || strCameraName.isEmpty())
						strName = "Channel" + (getChannelIndex(i) + 1);
					else
						strName = strCameraName;
					
					setImageText(i - mStartNum, strName);
					setImageBitmap(i - mStartNum, mLogoBitmap);
					
					if (mController.isPTZMode(getChannelIndex(i))) 
					{
						setImagePTZ(i - mStartNum, "PTZ");
					} 
					else 
					{
						setImagePTZ(i - mStartNum, "");
					}
					
					if (i >= mMaxNum - m_nHiddenLiveCount) 
					{
						setVisibility(i - mStartNum, false);
					} else {
						setVisibility(i - mStartNum, true);
					}
					nPosition++;
				}
				
				int nStart = mStartNum;
				int nEnd = (mEndNum <= mMaxNum) ? mEndNum : mMaxNum;
				nEnd--;
				
				startStream(mViewer, nStart, nEnd);
	
				mLayout.setAnimation(AnimationUtils.loadAnimation(m_context, R.anim.animation_right_left));
			}
		}
		else
		{
			return false;
		}
		
		return true;
	}

	public int getDisplayNum() {
		return mDisplayNum;
	}
	
	/* 2x2 분할 화면으로 복귀 */
	private void onDoubleTapDefView()
	{
		boolean bFixedRatio = true;
		stopVideo();
		clear();
		// Requests the controller's grid video mode before the viewers are rebuilt.
		mController.reqMPVideo(true);
		
		setDisplay(2, 2, bFixedRatio);
		
		// setDisplay has just set mEndNum to 4, so this is the cell count of the new grid.
		int nowEndNum = mEndNum;
		
		// Because setDisplay reset mStartNum to 0, this branch is taken only when mFullModePos is
		// 0, i.e. no paging in single view, and the saved grid page is restored.
		if(mEndNum > mFullModePos && (mStartNum >= mFullModePos || mFullModePos == 0) )
		{
			mStartNum = m_nCurrStartNum;
			mEndNum = mStartNum + (mCurrDisplayNum - 1);
		}
		else
		{
			// mCurrDisplayNum 으로 나누고 남으면 몫 + 1 한다.
			// mFullModePos % mCurrDisplayNum 의 결과가 0이면 mFullModePos / mCurrDisplayNum만 한다.
			int nPage;
			if(mFullModePos % mCurrDisplayNum != 0)
				nPage =  (mFullModePos / mCurrDisplayNum) + 1;
			else
				nPage =  mFullModePos / mCurrDisplayNum;
				 
			// Picks the grid page holding the paged-to position; e.g. position 6 with 4 cells
			// gives page 2, end 2 * 4 - 1 = 7 and start 4. In both branches mEndNum now holds the
			// last position inclusive.
			mEndNum = nPage * mEndNum - 1;
			mStartNum = (mEndNum - (mCurrDisplayNum - 1));
		}

		String strName, strCameraName;
		for(int i=0; i<nowEndNum; i++)
		{
			int nPosition = mStartNum + i + 1;
			strCameraName = mController.getCameraName(getChannelIndex(mStartNum+i));
			
			// Only a null name falls back to Channel N here.
			if(strCameraName == null)
				strName = "Channel" + (getChannelIndex(mStartNum+i) + 1);
			else
				strName = strCameraName;
			
			setImageText(i, strName);
			
			if(mController.isPTZMode(getChannelIndex(mStartNum+i)))
			{
				setImagePTZ(i, "PTZ");
			}
			else
			{
				setImagePTZ(i, "");
			}
			if ( (nPosition - 1) >= mMaxNum - m_nHiddenLiveCount) 
			{
				setVisibility(i, false);
			} 
			else 
			{
				setVisibility(i, true);
			}
		}
		mLayout.setAnimation(AnimationUtils.loadAnimation(m_context,
				android.R.anim.fade_in));

		int nStart = mStartNum;
		int nEnd = (mEndNum < mMaxNum) ? mEndNum : mMaxNum - 1;
		
		startStream(getImageViewer(), nStart, nEnd);
		
		// The paged-to position is consumed, so the next return uses the saved page unless paging
		// happens again.
		mFullModePos = 0;
	}
	
	
	public void onDoubleTapFullScreen() 
	{
		boolean bFixedRatio = true;
		// Saved before setDisplay resets mStartNum and mDisplayNum, so onDoubleTapDefView can
		// restore the page.
		m_nCurrStartNum = getStartNum();
		mCurrDisplayNum = mDisplayNum;
		
		// Read before clear and setDisplay, which rebuild the viewers and lose which cell had
		// focus.
		int focusIndex = getSelectImage();
		
		stopVideo();
		clear();
		setDisplay(1, 1, bFixedRatio);

		// In single view the page start is the selected position itself.
		mStartNum = focusIndex;
		
		String strName, strCameraName;
		
		strCameraName = mController.getCameraName(getChannelIndex(focusIndex));
		
		if(strCameraName == null)
			strName = "Channel" + (getChannelIndex(focusIndex) + 1);
		else
			strName = strCameraName;
		
		setImageText(0, strName);
		
		if(mController.isPTZMode(getChannelIndex(focusIndex)))
		{
			setImagePTZ(0, "PTZ");
		}
		else
		{
			setImagePTZ(0, "");
		}
		
		mLayout.setAnimation(AnimationUtils.loadAnimation(m_context,
				android.R.anim.fade_in));

		// focusIndex is a position; the overload converts it to a channel number before playing.
		startStream(getImageViewer(), focusIndex);
	}
	
    public boolean getScreenMode()
    {
    	return m_bFullScreenMode;
    }
    
    public void setDivisionMode()
    {
    	m_bFullScreenMode = false;
    }
    
    public void setScreenMode(boolean b)
    {
    	m_bFullScreenMode = b;
    	
    	// The mode flag is set here because the two handlers themselves leave it unchanged.
    	if(m_bFullScreenMode)
			onDoubleTapFullScreen();
		else
			onDoubleTapDefView();
    }
    
    public void startStream(OpenGLSurfaceView viewer, int focusIndex)
    {
    	boolean AvailableArraySize;
    	int nFocusIndex = focusIndex;
    	
    	// The hidden-channel shift below applies only when this check passes.
    	if(nFocusIndex - m_nHiddenLiveCount <= mDisplayNum)
    	{
    		AvailableArraySize = true;
		} else {
			AvailableArraySize = false;
		}
    	
    	for (int i = 0; i < m_nHiddenLiveCount; i++) 
    	{
    		if(m_nSupportLiveIndex[i] >= 0)
    		{
    			if(AvailableArraySize)
    			{
	    			// Each hidden channel at or before the position pushes it one channel further,
	    			// stopping at the last channel; same mapping as getChannelIndex.
	    			if((nFocusIndex >= m_nSupportLiveIndex[i]) && (nFocusIndex < (mMaxNum - 1)))
	    			{
	    				nFocusIndex++;
	    			}
    			}
    		}
    	}
		
    	Log.d("raysharp", "Focus 1 : " + nFocusIndex + ", " + focusIndex);
		
		int dvrId = mVideoViewerManager.getDeviceInfo(mController.getConnectInfo().m_SiteIP).getDvrId();
		
		mVideoViewerManager.playVideo(dvrId, nFocusIndex, viewer);
		viewer.setRenderDevice(dvrId, nFocusIndex);
    }
    
    public void startStream(OpenGLSurfaceView[] viewer, int focusIndex) 
    {
    	int nFocusIndex = focusIndex;
    	
    	for (int i = 0; i < m_nHiddenLiveCount; i++) 
    	{
    		if(m_nSupportLiveIndex[i] >= 0)
    		{
    			if((nFocusIndex >= m_nSupportLiveIndex[i]) && (nFocusIndex < (mMaxNum - 1)))
    			{
    				nFocusIndex++;
    			}
    		}
    	}
		
    	Log.d("raysharp", "Focus 2 : " + nFocusIndex + ", " + focusIndex);
		
		int dvrId = mVideoViewerManager.getDeviceInfo(mController.getConnectInfo().m_SiteIP).getDvrId();
		
		// Always plays into the first cell, the only one in single view.
		mVideoViewerManager.playVideo(dvrId, nFocusIndex, mViewer[0]);
		mViewer[0].setRenderDevice(dvrId, nFocusIndex);
		
	}
    
    public void startStream(OpenGLSurfaceView[] viewer, int nStart, int nEnd)
    {
    	// Shift the channel range past hidden channels
    	for (int i = 0; i < m_nHiddenLiveCount; i++) 
    	{
    		if(m_nSupportLiveIndex[i] >= 0)
    		{
	    		// A hidden channel at or before the start shifts the whole range; one inside the
	    		// range stretches only the end, so the range still covers one page of visible
	    		// channels. E.g. with 2 and 5 hidden among 8, range 0 to 3 becomes 0 to 4.
	    		if(nStart >= m_nSupportLiveIndex[i])
	    		{
	    			nStart++;
	    			
	    			if(nEnd < (mMaxNum - 1))
	    			{
	    				nEnd++;
	    			}
	    		}
	    		else if(nStart < m_nSupportLiveIndex[i] && nEnd >= m_nSupportLiveIndex[i] && nEnd < (mMaxNum - 1))
	    		{
	    			nEnd++;
	    		}
    		}
    	}
		
    	Log.d("raysharp", "Start stream : " + nStart + ", end : " + nEnd);
		
		int displayNum = 0;
		
		// Hidden channels are skipped, so the channels played fit the viewers.
		for(int i=nStart; i<=nEnd; i++)
		{
			// Playing continues with channels 0, 1, 3, 4 in that example, each filling the next
			// free cell.
			if (mController.isHiddenMode(i))
				continue;
			int dvrId = mVideoViewerManager.getDeviceInfo(mController.getConnectInfo().m_SiteIP).getDvrId();		
			mVideoViewerManager.playVideo(dvrId, i, mViewer[displayNum]);
			mViewer[displayNum].setRenderDevice(dvrId, i);
			displayNum++;
		}
    }
    
    public int getChannelIndex(int index)
    {
    	for (int i = 0; i < m_nHiddenLiveCount; i++) 
    	{
    		// Because hidden channels are listed in ascending order, each bump can only move the
    		// index past later entries; e.g. with 2 and 5 hidden among 8, position 4 steps to 5
    		// and then to 6. The index never goes past mMaxNum - 1.
    		if((index >= m_nSupportLiveIndex[i]) && (index < (mMaxNum - 1)))
    		{
    			index++;
    		}
    	}
    	
    	return index;
    }
    
    public void setJpegMode(boolean isJpeg)
    {
    	m_bIsJpegMode = isJpeg;
    }
    
    public int getHiddenLiveCount()
    {
    	return m_nHiddenLiveCount;
    }
    
    public int getSupportLiveCount()
    {
    	return m_nSupportLiveCount;
    }
    
    public void setPTZMode(boolean isPTZ)
    {
    	m_bIsPTZMode = isPTZ;
    }
}
