/*
 * Builds a grid of SView tiles inside a LinearLayout, shows one page of camera channels in it,
 * pages through channels with horizontal swipes, and switches between the grid and a single tile
 * on a double touch. Calls must come in order: setLayout stores the context, controller, gesture
 * detector and logo, then setMaxIndex builds the hidden-channel table from the controller, then
 * setDisplay builds the tiles. mStartNum and mEndNum mark the window of positions on screen.
 * getChannelIndex and the startStream overloads turn positions into channel numbers by stepping
 * over hidden channels before the controller is asked for names, PTZ state and streams.
 */
package com.quatenix.MDVR_HD;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatenix.global.DVRControllerInterface;
import com.quatenix.surfaceview.SView;

public class MyDisplay implements GestureDetector.OnGestureListener{
    public LinearLayout mLayout = null;
    /**
     * Tile count of the current grid (width times height); 1 means the single-tile view.
     */
    private int mDisplayNum = 0; 
    /**
     * Saved by onDoubleTapFullScreen together with m_nCurrStartNum so that onDoubleTapDefView can
     * return to the page that was shown before.
     */
    private int mCurrDisplayNum = 0;
    private int m_nCurrStartNum = 0;
    /**
     * 1-based position shown in single-tile view, set only when swiping while mDisplayNum is 1; 0
     * after returning to the grid.
     */
    private int mFullModePos = 0; 
    private boolean m_bIsJpegMode = true;
    private boolean m_bIsPTZMode = false;
    /**
     * Down time of the previous touch, or 0 when no touch is waiting to pair with a second one.
     */
    private long m_lFirTouchTime = 0;
    private long m_lSecTouchTime = 0;
    
    /**
     * Positions start inclusive and end exclusive while paging, so [4, 8) shows positions 4 to 7.
     */
    private int mStartNum = 0;
    private int mEndNum = 0;
    private int mMaxNum = 0;
    
    private int mHeight[] = null;
    private int mWidth[] = null;
    
    protected SView mViewer[];
    private TextView mText[];
    private TextView mTextPTZ[];
    
    private Context m_context;
    private Bitmap mLogoBitmap = null;
    private DVRControllerInterface mController = null;
    private float mDistanceX;
    private boolean m_bFullScreenMode = false;
    /**
     * A fling must travel more than 120 px sideways and exceed 200 in horizontal speed to turn the
     * page.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    
	/** Indices of the hidden live channels */
	private int[] m_nSupportLiveIndex;
	/** Number of hidden live channels */
	private int m_nHiddenLiveCount;
	/**
	 * Channels not in hidden mode, counted by setMaxIndex.
	 */
	private int m_nSupportLiveCount;

    public MyDisplay(){    	
    }
   
    public SView[] getImageViewer(){
    	return mViewer;
    }
    
	/**
	 * Created in setLayout with this object as listener and handed to every SView, so touches on
	 * tiles reach onDown and onFling.
	 */
	public GestureDetector gestureScanner;
    /**
     * Must run before setDisplay and setMaxIndex, which use the context, detector and controller
     * stored here; the view must be a LinearLayout or the cast throws.
     */
    public void setLayout(View layout, Context context, DVRControllerInterface controller){
    	mLayout = (LinearLayout)layout;
    	mLayout.setFocusable(false);
    	m_context = context;
    	// 스와이프를 위한 처리 추가
		gestureScanner = new GestureDetector(this);
		// Decoded once and placed into every tile while a new page starts streaming.
		mLogoBitmap = BitmapFactory.decodeResource(m_context.getResources(),
				R.drawable.chlogo);
		mController = controller;
    }

    public void clear(){
    	mLayout.removeAllViews();
    }
    
    
    /**
     * Builds nHeight rows of nWidth tiles, each a vertical layout with a name and a yellow PTZ
     * label above an SView, and resets the window to start at 0. Returns false and builds nothing
     * before setLayout has run. Old views stay in the layout, so clear comes first.
     */
    public boolean setDisplay(int nWidth, int nHeight, boolean bRatio){
    	if(mLayout != null){
    		mDisplayNum = nWidth * nHeight;
    		mStartNum = 0;
    		mEndNum = mStartNum + mDisplayNum;

    		mViewer = new SView[mDisplayNum];
    		mText = new TextView[mDisplayNum];
    		mTextPTZ = new TextView[mDisplayNum];
    		mHeight = new int[mDisplayNum];
    		mWidth = new int[mDisplayNum];
    		
    		LinearLayout.LayoutParams imagePram = null;
    		LinearLayout.LayoutParams textParams = null;
    		// Weight 1 on the shared params splits rows and tiles evenly.
    		imagePram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,	LinearLayout.LayoutParams.FILL_PARENT);
    		imagePram.weight = 1;
    		textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,	LinearLayout.LayoutParams.WRAP_CONTENT);
    		    		
    		for(int nHeightInd = 0; nHeightInd < nHeight; nHeightInd++){

				LinearLayout layoutW = new LinearLayout(m_context);
				
				layoutW.setLayoutParams(imagePram);
    			for (int nWidthInd = 0; nWidthInd < nWidth; nWidthInd++) {
    				// In a 2x2 grid, row 1 column 0 gives 1*2+0+1 = 3, stored at slot 2.
    				int nPosition = nHeightInd * nHeight + nWidthInd + 1;
    				/** Inner layout that includes the text layout and the viewer */
    				LinearLayout layoutH = new LinearLayout(m_context);
	    			layoutH.setOrientation(LinearLayout.VERTICAL);
	    			layoutH.setLayoutParams(imagePram);

	    			/** Text layout include text and ptz notice */
    				LinearLayout layoutText = new LinearLayout(m_context);
	    			layoutText.setLayoutParams(textParams);
    				TextView tv = new TextView(m_context);
    				tv.setLayoutParams(imagePram);
    				tv.setSingleLine();
    				tv.setGravity(Gravity.LEFT);
    				layoutText.addView(tv);
    				
    				TextView tvPTZ = new TextView(m_context);
    				tvPTZ.setLayoutParams(imagePram);
    				tvPTZ.setGravity(Gravity.CENTER);
    				tvPTZ.setTextColor(Color.YELLOW);
    				layoutText.addView(tvPTZ);
    				
    				layoutH.addView(layoutText);
    				
    				/** real viewer */
    				SView sv = new SView(m_context, gestureScanner);
    				// Without bRatio the image is stretched to fill the tile.
    				if (bRatio == false) {
    					sv.setScaleType(ImageView.ScaleType.FIT_XY);
    				}
    				layoutH.addView(sv);
    				mViewer[nPosition-1] = sv;
    				mText[nPosition-1] = tv;
    				mTextPTZ[nPosition-1] = tvPTZ;
    				
    				// A slot beyond the visible channels (mMaxNum minus hidden) gets an empty
    				// placeholder in the layout, while its tile stays in the arrays so later slot
    				// calls still work; with 3 channels, none hidden, slot 3 of a 2x2 grid is a
    				// placeholder.
    				if((mStartNum + (nPosition-1)) >= (mMaxNum - m_nHiddenLiveCount))
    				{
    					SView tempView = new SView(m_context, false);
    					layoutW.addView(tempView, nWidthInd);
    				}
    				else
    				{
    					layoutW.addView(layoutH, nWidthInd);
    				}
    			}

    			mLayout.addView(layoutW, nHeightInd);
    		}
    		mViewer[0].requestFocus();
    		return true;
    	}
    	return false;
    }
    
    /**
     * Records the bitmap size per slot; bm must not be null.
     */
    public void setImageBitmap(int nNum, Bitmap bm) {
		mWidth[nNum] = bm.getWidth();
		mHeight[nNum] = bm.getHeight();

		mViewer[nNum].setImageBitmap(bm);
	}
    
    public void setImageText(int nNum, String strName){
    	mText[nNum].setText(strName);
    }
    
    public void setImagePTZ(int nNum, String strName){
    	mTextPTZ[nNum].setText(Html.fromHtml(strName));
    }

    /**
     * Returns the first slot whose SView reports focus, or -1 when none does.
     */
    public int getFocusedImage(){
    	for(int nInd = 0; nInd < mDisplayNum; nInd++){
			if(mViewer[nInd].getFocused(nInd)){
				return nInd;
			}
		}
	       
    	return -1;
    }
    
    /**
     * Adds the page start to the focused slot, using slot 0 when nothing has focus, to give a
     * position.
     */
    public int getSelectImage(){
    	int nFocus = getFocusedImage();
    	if(nFocus < 0){ nFocus = 0; }
    	return mStartNum + nFocus;    	
    }
    
    public int getStartNum(){
    	return mStartNum;
    }

    /**
     * Keeps the end one page after the new start.
     */
    public void setStartNum(int startNum){
    	mStartNum = startNum;
    	mEndNum = mStartNum + mDisplayNum;
    }
    
    /* Returns the drawing cache of the viewer, or null if it has no image */
    public Bitmap getImageBitmap(int nFocus ){
    	Bitmap bm = null;
    	if((nFocus >= 0) && (nFocus < mDisplayNum)){
        	if(mViewer != null)
        	{
        		// The drawing cache is built only once the viewer reports a positive size; a slot
        		// out of range also yields null.
        		if(mViewer[nFocus].m_nWidth > 0 && mViewer[nFocus].m_nHeight > 0 )
        		{
        			mViewer[nFocus].buildDrawingCache();
        			bm = mViewer[nFocus].getDrawingCache();
        		}
        	}
    	}
    	return bm;
    }
    
    /**
     * With no focused slot the index is -1 and the result is null.
     */
    public Bitmap getImageBitmap(){
    	int nFocus = getFocusedImage();
    	return getImageBitmap(nFocus);
    }
    
    /**
     * INVISIBLE keeps the slot's space in the grid while the views are disabled.
     */
    public void setVisibility(int nNum, boolean bVisibility){
    	if(bVisibility != true){
    		mText[nNum].setEnabled(false);
    		mTextPTZ[nNum].setEnabled(false);
    		mViewer[nNum].setEnabled(false);
        	mText[nNum].setVisibility(View.INVISIBLE);
        	mTextPTZ[nNum].setVisibility(View.INVISIBLE);
        	mViewer[nNum].setVisibility(View.INVISIBLE);
    	}else{
    		mText[nNum].setEnabled(true);
    		mTextPTZ[nNum].setEnabled(true);
    		mViewer[nNum].setEnabled(true);
        	mText[nNum].setVisibility(View.VISIBLE);
        	mTextPTZ[nNum].setVisibility(View.VISIBLE);
        	mViewer[nNum].setVisibility(View.VISIBLE);
    	}
    }
    
    public int getMaxIndex(){
    	return mMaxNum;
    }
    
    /**
     * Needs the controller from setLayout. Hidden channels are packed at the front of
     * m_nSupportLiveIndex in ascending order and the rest stay -1; with 4 channels and only
     * channel 1 hidden the table is [1,-1,-1,-1], hidden count 1, support count 3.
     */
    public void setMaxIndex(int nMaxNum){
    	mMaxNum = nMaxNum;
    	
    	m_nSupportLiveCount = 0;
    	m_nHiddenLiveCount = 0;
    	m_nSupportLiveIndex = new int[mMaxNum];
    	for (int i = 0; i < mMaxNum; i++)
		{
    		m_nSupportLiveIndex[i] = -1;
			if (mController.isHiddenMode(i))
			{
    			m_nSupportLiveIndex[m_nHiddenLiveCount] = i;
				m_nHiddenLiveCount++;
			}
			else
			{
				m_nSupportLiveCount++;
			}
		}
    }
    
	@Override
	public boolean onDown(MotionEvent e) {
		mDistanceX = 0;
		if(m_lFirTouchTime == 0)
        	m_lFirTouchTime = e.getDownTime();
        else
        {   //이전 데이타가 차있을경우 처리
        	m_lSecTouchTime = e.getDownTime();
        	
        	// First down at 1000 and second at 1150 is a double touch; a second at 1300 instead
        	// becomes the new first.
        	if(m_lSecTouchTime <= (m_lFirTouchTime + 200))
        	{   //더블클릭
        		m_lFirTouchTime = 0;
        		
        		if(mDisplayNum == 1)
        		{
        			onDoubleTapDefView();
        			m_bFullScreenMode = false;
        		}
        		else
        		{
        			onDoubleTapFullScreen();
        			m_bFullScreenMode = true;
        		}
        	}
        	else
        	{   //처음꺼를 지우고 현재꺼를 첫번째로
        		m_lFirTouchTime = m_lSecTouchTime;
        		return true;
        	}
        }
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		mDistanceX += distanceX;
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * In PTZ mode swipes are not consumed. A finger moving right shows the previous page and
	 * moving left shows the next one.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if(m_bIsPTZMode)
		{
			return false;
		}
        
        float fDist=e2.getX() - e1.getX();
		if(fDist > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
		{
            // When every channel fits on the first page there is nothing to turn to.
            if (mStartNum == 0  && mEndNum >= mMaxNum) {
            	return true;
            }
            // 다음 카메라 Start Numb Setting
			if (mStartNum > 0) {
				mStartNum -= mDisplayNum;
				mEndNum = mStartNum + mDisplayNum;
			} else {
				// wrap around to the last page
				mStartNum = ((mMaxNum-m_nHiddenLiveCount-1) / mDisplayNum) * mDisplayNum;
				// With 10 channels, one hidden and 4 tiles, the wrap start is (10-1-1)/4*4 = 8, so
				// the end is 12 and slots beyond the 9 visible positions are hidden below.
				mEndNum = mStartNum + mDisplayNum;
			}

            int nPos = mStartNum+1;
            // Setting new text
            // 글자 Setting 
            
            for (int nInd = mStartNum; nInd < mEndNum; nInd++) {
            	if(mDisplayNum == 1)//풀스크린일때 리스트의 채널넘버로 위치 저장 
            	{
					mFullModePos = nPos;
				}
            	// The position is mapped to a real channel number so hidden channels are skipped.
            	final String strCameraName = mController.getCameraName(this.getChannelIndex(nInd));
            	String strName = "";
            	if(strCameraName == null || strCameraName.isEmpty()){
            		strName = "Channel" + (this.getChannelIndex(nInd) + 1);
            	}else {
            		strName = strCameraName;
            	}
    			
            	this.setImageText(nInd-mStartNum, strName);
            	this.setImageBitmap(nInd-mStartNum, mLogoBitmap);
            	if(mController.isPTZMode(this.getChannelIndex(nInd)) && nPos <= mMaxNum){
            		this.setImagePTZ(nInd-mStartNum, "PTZ");
            	}else {
            		this.setImagePTZ(nInd-mStartNum, "");
            	}
				if(nInd >= (mMaxNum - m_nHiddenLiveCount)){
					this.setVisibility(nInd-mStartNum, false);
				}
				else{
					this.setVisibility(nInd-mStartNum, true);
				}					
				nPos++;
			}

			// The inclusive last position is capped at the last channel; an end of 12 with 10
			// channels gives 9.
			int nEndPos = (mEndNum < mMaxNum)? mEndNum:mMaxNum;
			nEndPos -= 1;
            this.startStream(this.getImageViewer(), mStartNum, nEndPos);

            mLayout.setAnimation(AnimationUtils.loadAnimation(m_context,
                    R.anim.animation_left_right));

        } else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
        	//	범위 초과
            if (mStartNum == 0  && mEndNum >= mMaxNum) {
            	return true;
            }
            
            // Advances while both the current end and the next start lie inside the visible
            // channels, otherwise wraps to 0. With 9 visible and 4 tiles, [4, 8) moves to [8, 12),
            // and from there the last branch wraps back to [0, 4).
            if(mEndNum < (mMaxNum - m_nHiddenLiveCount) && mStartNum + mDisplayNum < (mMaxNum - m_nHiddenLiveCount)) {
            	mStartNum +=  mDisplayNum;
            	mEndNum = mStartNum + mDisplayNum;
			} else if (mEndNum == (mMaxNum - m_nHiddenLiveCount)) {
				mStartNum = 0;
				mEndNum = mStartNum + mDisplayNum;
			}
		    else if(mStartNum + mDisplayNum >= (mMaxNum - m_nHiddenLiveCount))
			{
				mStartNum = 0;
				mEndNum = mStartNum + mDisplayNum;
			}
			else {
				mStartNum +=  mDisplayNum;
	        	mEndNum = mStartNum + mDisplayNum;
			}

            int nPos = mStartNum+1;
            // Setting new text
            for (int nInd = mStartNum; nInd < mEndNum; nInd++) {
            	if(mDisplayNum == 1)
            	{
					mFullModePos = nPos;
				}
            	final String strCameraName = mController.getCameraName(this.getChannelIndex(nInd));
            	String strName = "";
            	if(strCameraName == null || strCameraName.isEmpty()){
            		strName = "Channel" + (this.getChannelIndex(nInd) + 1);
            	}else {
            		strName = strCameraName;
            	}
    			
            	this.setImageText(nInd-mStartNum, strName);
            	this.setImageBitmap(nInd-mStartNum, mLogoBitmap);
            	if(mController.isPTZMode(this.getChannelIndex(nInd))){
            		this.setImagePTZ(nInd-mStartNum, "PTZ");
            	}else {
            		this.setImagePTZ(nInd-mStartNum, "");
            	}
				if(nInd >= (mMaxNum - m_nHiddenLiveCount)){
					this.setVisibility(nInd-mStartNum, false);
				}
				else{
					this.setVisibility(nInd-mStartNum, true);
				}					
				nPos++;
			}
            
            int nEndPos = (mEndNum > mMaxNum)? mMaxNum:mEndNum;
            nEndPos -= 1;
            this.startStream(this.getImageViewer(), mStartNum,nEndPos);
            
            mLayout.setAnimation(AnimationUtils.loadAnimation(m_context,
                    R.anim.animation_right_left));
        }
        return true;
    }
    
    public int getDisplayNum(){
    	return mDisplayNum;
    }
    
    /**
     * Always rebuilds a 2x2 grid, then picks the page: the saved start when no swipe happened in
     * single view, otherwise the page holding mFullModePos. Here mEndNum becomes the inclusive
     * last position.
     */
    private void onDoubleTapDefView(){
    		clear();
    		mController.reqMPVideo(true);

    		setDisplay(2, 2, true);
    	    // Holds the tile count of 4 as loop bound before mEndNum is overwritten.
    	    int nNowEndNum = mEndNum;
    		if( mEndNum > mFullModePos && 
    			 (mStartNum >= mFullModePos || mFullModePos == 0)){
    			mStartNum = m_nCurrStartNum;
    			mEndNum = mStartNum+mCurrDisplayNum-1;
    			
    		}else{
    			int nPageNum = 0;
    			if((mFullModePos % mCurrDisplayNum) != 0 ){
    				nPageNum = mFullModePos/mCurrDisplayNum +1;
    			}else{
    				nPageNum = mFullModePos/mCurrDisplayNum;
    			}
    			// With 4 tiles saved and mFullModePos 6, 6 % 4 is 2 so the page is 2, mEndNum is
    			// 4*2-1 = 7 and mStartNum is 4.
    			mEndNum = mEndNum * nPageNum-1;
    			mStartNum = mEndNum - (mCurrDisplayNum-1);
    		}

    		for(int nInd = 0; nInd < nNowEndNum; nInd++){
    			int nPos = mStartNum+nInd+1;
    			final String strCameraName = mController.getCameraName(this.getChannelIndex(mStartNum+nInd));
    			String strName = "";
    			if(strCameraName == null){
    				strName = "Channel" + (this.getChannelIndex(mStartNum+nInd) + 1);
    			}else {
    				strName = strCameraName;
    			}
    		   this.setImageText(nInd, strName);
	    	   if(mController.isPTZMode(this.getChannelIndex(mStartNum+nInd))){
	    		   this.setImagePTZ(nInd, "PTZ");
	    	   }else {
	    		   this.setImagePTZ(nInd, "");
	    	   }
        	   if(nPos-1 >= (mMaxNum - m_nHiddenLiveCount))
        	   {
        		   this.setVisibility(nInd, false);
        	   }
        	   else
        	   {
        		   this.setVisibility(nInd, true);
        	   }    	   
    		}
    		mLayout.setAnimation(AnimationUtils.loadAnimation(m_context, 
    				android.R.anim.fade_in));

    		int nStart = mStartNum;
    		// The inclusive end is capped at the last channel index.
    		int nEnd = (mEndNum < mMaxNum)? mEndNum:mMaxNum-1;
    		this.startStream(this.getImageViewer(), nStart,nEnd);
    		// Cleared so the next return to the grid restores the saved page unless swiping
    		// happens in single view.
    		mFullModePos = 0;
    }
    
    /**
     * Saves the grid page and size, then shows the selected position alone. The selection is read
     * before clear and setDisplay, since setDisplay replaces the viewers and resets mStartNum to
     * 0, which is why mStartNum is set afterwards.
     */
    public void onDoubleTapFullScreen(){
    	m_nCurrStartNum = getStartNum();
    	mCurrDisplayNum = mDisplayNum;
    	
	   int nImageInd = getSelectImage();
		clear();
		getImageBitmap();

		setDisplay(1, 1, true);

		mStartNum = nImageInd;
		
        final String strCameraName = mController.getCameraName(this.getChannelIndex(mStartNum));
        String strName = "";
        if(strCameraName == null){
        	strName = "Channel" + (this.getChannelIndex(mStartNum) + 1);
        }else {
        	strName = strCameraName;
        }
        this.setImageText(0, strName);
        if(mController.isPTZMode(this.getChannelIndex(mStartNum))){
        	this.setImagePTZ(0, "PTZ");
        }else {
        	this.setImagePTZ(0, "");
        }
		mLayout.setAnimation(AnimationUtils.loadAnimation(m_context, 
				android.R.anim.fade_in));
		// Resolves to the array overload, which streams that single position into the only tile.
		this.startStream(this.getImageViewer(), nImageInd);
    }
    
	public boolean getScreenMode(){
		return m_bFullScreenMode;
	}
	
	public void setDivisionMode(){
		m_bFullScreenMode = false;
	}

	/**
	 * Rebuilds the view right away to match the given mode.
	 */
	public void setScreenMode(boolean bScreenMode){
		m_bFullScreenMode = bScreenMode;
		if( m_bFullScreenMode ){
			onDoubleTapFullScreen();
		}else{
			onDoubleTapDefView();
		}
	}

	public void startStream(SView viewer, int nFocus){
		boolean bRight = false;
		int nFocusIndex = nFocus;
		
		if ((nFocusIndex - m_nHiddenLiveCount) <= mDisplayNum) {
			bRight = true;
		}
		
		for (int i = 0; i < m_nHiddenLiveCount; i++) {
			if (m_nSupportLiveIndex[i] >= 0)
			{
				if (bRight && nFocusIndex >= m_nSupportLiveIndex[i] &&nFocusIndex < (mMaxNum -1)) 
				{
					nFocusIndex++;
			}}
		}
		mController.startStream(viewer, nFocus);
	}

	// Shifts the index past hidden channels and requests a single stream
	public void startStream(SView[] viewer, int nFocus){
		// With channel 1 hidden among 4, position 2 becomes 3 while position 0 stays; no shift
		// passes the last index.
		for (int i = 0; i < m_nHiddenLiveCount; i++) {
			if (m_nSupportLiveIndex[i] >= 0) {
				if (nFocus >= m_nSupportLiveIndex[i] && nFocus < (mMaxNum -1)) {
					nFocus++;
				}
			}
		}
	
		mController.startStream(this.getImageViewer(), nFocus, nFocus);
	}

	/**
	 * The start moves up once per hidden channel at or below it, and the end moves up when a
	 * hidden channel lies inside the range, never past mMaxNum-1. With channel 1 hidden among 6,
	 * positions 0 to 3 become channels 0 to 4.
	 */
	public void startStream(SView[] viewer, int nStart, int nEnd){
		for (int i = 0; i < m_nHiddenLiveCount; i++) {
			if (m_nSupportLiveIndex[i] >= 0) {
				if (nStart >= m_nSupportLiveIndex[i]) {
					nStart++;
					if (nEnd < (mMaxNum-1)) {
						nEnd++;
					}
				}else if (nStart < m_nSupportLiveIndex[i] && nEnd >= m_nSupportLiveIndex[i] && nEnd < (mMaxNum-1)) {
					nEnd++;
				}
			}
		}
	
		mController.startStream(this.getImageViewer(), nStart, nEnd);
	}

	/**
	 * Each hidden index, checked in ascending order, that is at or below the running value adds
	 * one, capped at the last channel; with channels 1 and 3 hidden among 6, position 2 becomes 3
	 * and then 4. Needs setMaxIndex first.
	 */
	public int getChannelIndex(int nPosition)
	{
		int nRetVal = nPosition;
		int nCount = m_nHiddenLiveCount;

		for (int i = 0; i < nCount; ++i) {
			if (nRetVal >= m_nSupportLiveIndex[i]) {
				if (nRetVal < (mMaxNum-1))
				{
					nRetVal++;
				}
			}
		}
		return nRetVal;
	}
	
	public void setJpegMode(boolean bJpeg){
		m_bIsJpegMode = bJpeg;
	}

	public int getHiddenLiveCount() {
		return m_nHiddenLiveCount;
	}

	public int getSupportLiveCount() {
		return m_nSupportLiveCount;
	}

	/**
	 * While set, onFling ignores swipes so the page stays fixed.
	 */
	public void setPTZMode(boolean bFlag){
		m_bIsPTZMode = bFlag;
	}

}
