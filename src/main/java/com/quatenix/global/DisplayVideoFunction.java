/*
 * Per-channel display worker: producers hand in VideoQueueThread frames with setVideoData, and
 * videoThread loops while _isRunningVideoThread is true. Each pass polls one frame under _lock and
 * turns it into mDecodedBitmap by one of three paths: JPEG decode, key-frame plus patch
 * compositing for the cubic codec, or raw ARGB pixels. The bitmap is then posted through the
 * Handler to the SView and optional TextView. The loop sleeps between passes, so it belongs on a
 * worker thread, and the setters tune channel, codec, skip and sleep either before or during the
 * loop. When the loop ends, the queue is cleared and set to null.
 */
package com.quatenix.global;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.quatenix.surfaceview.SView;

import java.text.DateFormat;
import java.util.LinkedList;
import java.util.Queue;

import kr.bratato.mdvr.VideoDecoder;

public class DisplayVideoFunction {
    public static final String DEBUG_TAG = "DisplayVideoThread";
    /**
     * Codec id that sends non-JPEG frames down the key-frame and patch compositing path instead of
     * the raw pixel path.
     */
    public static final int CODECID_CUBIC = 65;
    // 수신된 영상 데이터 큐
    private Queue<VideoQueueThread> m_queueVideoBuffer = null;
    /**
     * Frame being processed in the current pass; only videoThread reads or writes it.
     */
    private VideoQueueThread videoBuffer;

    // 동기화 처리를 위한 객체 _lock을 생성하고 lock걸기,풀기
    Object _lock = new Object();

    // bool type으로 현재 Video Thread가 실행중이냐를 뜻함.
    boolean _isRunningVideoThread = false;

    private int m_nChannel;  // 0 -> 1 Channel
    private boolean m_bJpegMode = false;

    /**
     * Reused for every patch: it is pointed at a fresh key-frame copy and the patch is drawn onto
     * it.
     */
    private Canvas canvas = new Canvas();
    private int m_nCodecID = 0;
    private Bitmap mDecodedBitmap = null;
    private Handler mViewHandler = null;
    private TextView mText = null;
    private VideoDecoder m_Decoder = null;

    private byte m_btSpeed = 0;
    private int m_nSleepTime = 0;
    private long m_lDisplayTime = 0;
    private int m_nSkip = 0;            // 몇개중에 하나씩 동영상을 표시할 것인가 설정
    private int m_nSkipCount = 0;       // 몇번째 것을 표시했나 설정

    // cubic KeyFrame 정보
    private Bitmap m_bmKeyFrame = null;
    /**
     * Bitmap given through setKeyframe; when set, a patch frame draws this bitmap instead of
     * decoding its own payload.
     */
    private Bitmap m_bmCubicKF = null;
    /**
     * Sample size the stored key frame was decoded with, reused for patches so they match its
     * scale.
     */
    private int m_nKeyFrameSampleSize = 0;

    private int m_nWidth = 0;
    private int m_nHeight = 0;

    /**
     * Shared matrix whose x scale stays 1 and whose y scale is reset to 1 or 2 before each use.
     */
    Matrix updownInversion = new Matrix();

    // Controller
    private DVRControllerInterface mController = null;
    // 출력할 뷰  = SView
    SView mViewer = null;

    // 이미지가 처음으로 올라오냐 설정
    boolean m_bFirstImage = true;

    /**
     * new Handler() binds to the constructing thread's Looper, so the UI updates posted by
     * videoThread run on that thread; build this object on the UI thread.
     */
    public DisplayVideoFunction(DVRControllerInterface controller) {
        m_queueVideoBuffer = new LinkedList<>();
        mViewHandler = new Handler();
        mController = controller;
    }

    /**
     * The queue is set to null when the thread ends; this recreates it so callers never see null.
     */
    public int getQueueSize() {
        synchronized (_lock) {
            if(m_queueVideoBuffer == null)
                m_queueVideoBuffer = new LinkedList<>();
            return m_queueVideoBuffer.size();
        }
    }

    /**
     * Once the loop has ended and nulled the queue, frames passed here are dropped until
     * getQueueSize recreates it.
     */
    public void setVideoData(VideoQueueThread data){
        synchronized (_lock) {
            if (m_queueVideoBuffer != null)
                m_queueVideoBuffer.add(data);
        }
    }

    public void setJpegMode(boolean bJpegMode){
        m_bJpegMode = bJpegMode;
    }

    /* setDecoder()
     * 기능 : 비디오 디코더 설정
     */
    public void setDecoder(VideoDecoder decoder){
        m_Decoder = decoder;
    }

    public void setImageSize(int nWidth, int nHeight){
        m_nWidth = nWidth;
        m_nHeight = nHeight;
    }

    public void setChannel(int nChannel){
        // Zero-based; setText shows it plus one, so channel 0 appears as "Channel : 1".
        m_nChannel = nChannel;
    }

    public int getChannel(){
        return m_nChannel;
    }

    public void setDisplayViewer(SView view){
        mViewer = view;
    }

    public SView getDisplayViewer(){
        return mViewer;
    }

    public void setDisplayText(TextView text){
        mText = text;
    }

    public void setSpeed(byte btSpeed){
        m_btSpeed = btSpeed;
    }

    public void setSleepTime(int nSleepTime){
        // Milliseconds slept after each pass that reaches the end of the loop body; 0 means no
        // pause.
        m_nSleepTime = nSleepTime;
    }

    /* setSearchInfo()
     * 기능 : 검색 조건 정보 설정
     */

    public void setSearchInfo(byte btSpeed, int nSleepTime){
        m_btSpeed = btSpeed;
        m_nSleepTime = nSleepTime;
    }


    public void setSkip(int nSkip){
        // 0 turns skipping off; see the skip counting in videoThread.
        m_nSkip = nSkip;
    }

    public void setCodecID(int nCodecID){
        m_nCodecID = nCodecID;
    }

    public int getCodecID(){
        return m_nCodecID;
    }

    public Bitmap getBitmapImage(){
        // Holds the most recently decoded frame, including one that the skip logic did not post.
        return mDecodedBitmap;
    }

    public boolean findVideoDecoder(int nSelectCodecID){
        // Delegates to the decoder set by setDecoder, which must be called first.
        return m_Decoder.findVideoDecoder(m_nChannel, nSelectCodecID);
    }

    public void setText(long nTime){
        if(mText != null){
            // Besides updating the label, this records the frame time on the controller, but it
            // does so only when a TextView is set.
            DateFormat fmDateAndTime = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM);

            mController.setLastTime(nTime);
            mText.setText("Channel : "+ (m_nChannel+1) +"     "+ fmDateAndTime.format(nTime) +"     Speed : "+ m_btSpeed);
        }
    }

    public void setFirstImage(){
        // Re-arms m_bFirstImage so the next shown non-JPEG frame resizes the viewer.
        m_bFirstImage = true;
    }

    public void setKeyframe(Bitmap bmKeyFrame){
        m_bmCubicKF = bmKeyFrame;
    }

    /* videoThread()
     * 기능 : 큐에서 영상 데이터를 꺼내 비트맵으로 만들어 뷰에 표시
     */
    protected void videoThread() {
            // Each continue below also skips the sleep at the bottom, so a rejected or skipped
            // frame lets the next one be polled at once.
            while (_isRunningVideoThread) {
                // Checked outside the lock; the queue is null only after a previous loop has
                // exited and until getQueueSize recreates it.
                if (m_queueVideoBuffer != null) {

                    try {
                        synchronized (_lock){
                            if (!m_queueVideoBuffer.isEmpty())
                                videoBuffer = m_queueVideoBuffer.poll();
                            else
                                videoBuffer = null;
                        }
                    }catch (Exception e){
                        // Poll failures are logged for channel 0 only; the pass then continues
                        // with no frame.
                        if(m_nChannel == 0)
                            Log.d("20151201", "Failed Polling QueueVideoBuffer : "+ e.toString());
                        videoBuffer = null;
                    }
                    if (videoBuffer != null) {

                        // A break leaves the loop and falls through to the cleanup that clears and
                        // nulls the queue.
                        if(!_isRunningVideoThread)
                            break;

                        // Make Bitmap
                        if (m_bJpegMode) {
                            if (videoBuffer.jpegData == null){
                                continue;
                            }

                            // Returns null for data it cannot decode, which is handled just below.
                            Bitmap orgBitmap = BitmapFactory.decodeByteArray( videoBuffer.jpegData, 0, videoBuffer.jpegData.length);

                            // 이미지 버퍼가 NULL일 수 있으므로 예외처리.
                            if (orgBitmap == null){
                                continue;
                            }

                            // 폭이 높이의 2배를 넘으면 높이를 2배로 늘려 보정
                            if(orgBitmap.getWidth() > orgBitmap.getHeight()*2){
                                // For example, a 704x240 frame (704 > 480) is stretched to
                                // 704x480; narrower frames are used as decoded, with no matrix
                                // applied.
                                updownInversion.setScale (1,2);
                                mDecodedBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight(), updownInversion, false);
                            }
                            else {
                                mDecodedBitmap = orgBitmap;
                            }


                            if(!_isRunningVideoThread)
                                break;

                            // JPEG frames resize the viewer on every frame and bypass the skip
                            // counting, so every decoded JPEG is posted.
                            mViewer.setImageSize(mDecodedBitmap.getWidth(),  mDecodedBitmap.getHeight());

                            // 처음 이미지를 로드한 상태로 변경한다.
                            m_bFirstImage = false;
                            m_lDisplayTime = videoBuffer.lTime;
                        }
                        else {
                            if(!_isRunningVideoThread)
                                break;

                            if (m_nCodecID == CODECID_CUBIC) {// cubic이면
                                int nKeyFramePosX = videoBuffer.nPosX;
                                int nKeyFramePosY = videoBuffer.nPosY;
                                int nKeyFrameWidth = videoBuffer.nWidth;
                                int nKeyFrameHeight = videoBuffer.nHeight;

                                BitmapFactory.Options Option = new BitmapFactory.Options();
                                Option.inSampleSize = 1;
                                // nKey of -1 marks a key frame; one at least 1024 wide is decoded
                                // at quarter scale, so a 1280-wide frame becomes 320 wide.
                                if (videoBuffer.nKey == -1) {	// KeyFrame
                                    if (nKeyFrameWidth >= 1024) {
                                        Option.inSampleSize = 4;
                                    }
                                }
                                else{
                                    // Patches are decoded at the key frame's sample size so their
                                    // pixels line up with the stored base.
                                    Option.inSampleSize = m_nKeyFrameSampleSize;
                                }

                                /**
                                 * Bitmap 표시 부분
                                 */
                                Bitmap Bitmap2Draw = null;
                                if(videoBuffer.nKey != -1 && m_bmCubicKF != null) {
                                    Bitmap2Draw = m_bmCubicKF;
                                }
                                else if(videoBuffer.jpegData != null){
                                    Bitmap2Draw  = BitmapFactory.decodeByteArray(videoBuffer.jpegData, 0, videoBuffer.jpegData.length, Option);
                                }

                                if(Bitmap2Draw != null) {
                                    nKeyFrameWidth = Bitmap2Draw.getWidth();
                                    nKeyFrameHeight = Bitmap2Draw.getHeight();
                                    if (videoBuffer.nKey == -1) {
                                        // Mutable ARGB_8888 copy, so later draws never touch the
                                        // decoded source.
                                        m_bmKeyFrame = Bitmap.createBitmap(Bitmap2Draw).copy( Bitmap.Config.ARGB_8888, true);
                                        m_nWidth = nKeyFrameWidth;
                                        m_nHeight = nKeyFrameHeight;
                                        m_nKeyFrameSampleSize = Option.inSampleSize;
                                    }
                                    else {
                                        // A patch before any key frame has nothing to be drawn on.
                                        if(m_bmKeyFrame == null) {
                                            continue;
                                        }
                                        if(m_nKeyFrameSampleSize == 4) {
                                            // A patch origin of 800,400 becomes 200,100 on a
                                            // quarter-scale key frame.
                                            nKeyFramePosX /= 4;
                                            nKeyFramePosY /= 4;
                                            nKeyFrameWidth /= 4;
                                            nKeyFrameHeight /= 4;
                                        }

                                        // 키프레임 위에 변경 영역을 그린다
                                        Bitmap tempBm = Bitmap.createBitmap(m_bmKeyFrame).copy( Bitmap.Config.ARGB_8888, true);
                                        canvas.setBitmap(tempBm);
                                        canvas.drawBitmap(Bitmap2Draw, nKeyFramePosX, nKeyFramePosY, null);
                                        Bitmap2Draw = tempBm;
                                        nKeyFrameWidth = Bitmap2Draw.getWidth();
                                        nKeyFrameHeight = Bitmap2Draw.getHeight();
                                    }
                                }

                                boolean bD1 = false;

                                // Record type 2 keeps the top half and later doubles its height:
                                // 704x480 is cropped to 704x240, then scaled back to 704x480.
                                if(videoBuffer.nRecordType == 2 && Bitmap2Draw != null) {
                                    nKeyFrameHeight = nKeyFrameHeight/2;
                                    bD1 = true;

                                    Bitmap2Draw = Bitmap.createBitmap(Bitmap2Draw, 0, 0, nKeyFrameWidth, nKeyFrameHeight);
                                }

                                if(Bitmap2Draw == null) {
                                    continue;
                                }

                                if(bD1 || Bitmap2Draw.getWidth() > Bitmap2Draw.getHeight()*2) {
                                    updownInversion.setScale (1,2);
                                }
                                else{
                                    updownInversion.setScale (1,1);
                                }
                                mDecodedBitmap = Bitmap.createBitmap(Bitmap2Draw, 0, 0,
                                        Bitmap2Draw.getWidth(), Bitmap2Draw.getHeight(), updownInversion, false);
                            }
                            else {
                                // get Bitmap
                                m_nWidth = videoBuffer.nWidth;
                                m_nHeight = videoBuffer.nHeight;

                                // A frame wider than twice its height is stretched to double height.
                                if(m_nWidth > m_nHeight*2){
                                    updownInversion.setScale (1,2);
                                }
                                else{
                                    updownInversion.setScale (1,1);
                                }

                                if (m_nWidth >= 1024) {
                                    // Frames 1024 or wider are built at quarter dimensions, so
                                    // 1280x720 gives a 320x180 bitmap.
                                    Bitmap bmOriginal = Bitmap.createBitmap(videoBuffer.data, (m_nWidth / 4), (m_nHeight / 4), Bitmap.Config.ARGB_8888);
                                    mDecodedBitmap = Bitmap.createBitmap(bmOriginal, 0, 0, bmOriginal.getWidth(), bmOriginal.getHeight(), updownInversion, false);
                                } else if (m_nWidth > 0) {
                                    Bitmap bmOriginal = Bitmap.createBitmap(videoBuffer.data, m_nWidth, m_nHeight, Bitmap.Config.ARGB_8888);
                                    mDecodedBitmap = Bitmap.createBitmap(bmOriginal, 0, 0, bmOriginal.getWidth(), bmOriginal.getHeight(), updownInversion, false);
                                }
                                else {
                                    // A width of 0 or less yields no bitmap and the frame is
                                    // dropped.
                                    continue;
                                }
                            }
                            m_lDisplayTime = videoBuffer.lTime;

                            if(!_isRunningVideoThread)
                                break;

                            boolean bSkip = false;
                            // With m_nSkip > 0, after one frame is shown the next m_nSkip frames
                            // are skipped and not posted.
                            if(m_nSkip > 0 && m_nSkipCount > 0){
                                if(m_nSkip == m_nSkipCount){
                                    m_nSkipCount = 0;
                                    bSkip = true;
                                }
                                else if(m_nSkip > m_nSkipCount) {
                                    ++m_nSkipCount;
                                    bSkip = true;
                                }
                            }

                            if(!bSkip) {
                                // 다음 스킵을 위해 스킵카운트를 올린다.
                                ++m_nSkipCount;

                                if(m_bFirstImage){
                                    mViewer.setImageSize(m_nWidth, m_nHeight);

                                    // 처음 이미지를 로드한 상태로 변경한다.
                                    m_bFirstImage = false;
                                }
                            }
                            else {
                                continue;
                            }
                        }

                        // The Runnable copies the time and bitmap when it is posted, so later
                        // frames that overwrite the fields do not change what it shows.
                        mViewHandler.post(new Runnable() {
                            long time = m_lDisplayTime;
                            Bitmap bitmap = mDecodedBitmap;
                            public void run() {
                                // runnable이 수행되기 전에 스레드 종료될 수 있으므로 플래그로 처리 ...
                                if(_isRunningVideoThread) {
                                    if (mViewer != null && bitmap != null) {
                                        mViewer.recvedData();
                                        mViewer.setImageBitmap(bitmap);

                                        if (mText != null) {
                                            setText(time);
                                        }
                                    }
                                }
                            }
                        });
                    }// End If

                    try {
                        // The interval set by setSleepTime paces the loop, including passes where
                        // the queue was empty.
                        Thread.sleep( m_nSleepTime);
                    } catch (InterruptedException e) {
                        Log.i(DEBUG_TAG, "Error Detect in Waiting..." + e.getMessage());
                    }

                } else {
                    try {
                        // The queue is null here, so the loop polls again every 10 ms until it is
                        // recreated or the flag is cleared.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Log.i(DEBUG_TAG, "Error Detect in Waiting..." + e.getMessage());
                    }
                }
            }

            // Dropping the queue makes later setVideoData calls discard frames, and getQueueSize
            // recreates it on demand.
            synchronized (_lock) {
                if (m_queueVideoBuffer != null) {
                    Log.d("Videothread", "Clear queue video buffer");
                    m_queueVideoBuffer.clear();
                    m_queueVideoBuffer = null;
                }
            }
    }
}
