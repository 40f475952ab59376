package com.quatenix.triumh;

/**
 * Numeric error codes. Some names share a value, so a code cannot always be mapped back to one
 * name. VG_ERR_FILEERR and VG_ERR_VOD_BADFILE share one. VG_ERR_VOD_NOFILE and VG_ERR_NOT_FOUND
 * share one. VG_ERR_VOD_BADHDR and VG_ERR_WRONG_FORMAT share one.
 */
public class ErrorCode {
    
    public static final String DEBUG_TAG = "ErrorCode";
    
    public static final int VG_ERR_FAILURE    				= 0;
    public static final int VG_ERR_SUCCESS    				= 1;
    
    /**
     * Hex literals above 0x7FFFFFFF are negative Java ints. Compare these codes with ==, never
     * with < or >.
     */
    public static final int VG_ERR_UNKNOWN    				= 0xf00fffff;    // 알 수 없는 오류
    public static final int VG_ERR_UNKNOWN_PID    			= 0xf00f0001;    // 존재하지 않는 PID
    public static final int VG_ERR_INVALID_PARAM    		= 0xf00f0003;    //  파라미터 오류
    public static final int VG_ERR_INTERNAL    				= 0xf00f00ff;    // 내부 오류
    public static final int VG_ERR_NOT_DATALINE    			= 0xf00f0002;    // NonSite로부터 데이터 수신 실패
    
    public static final int VG_ERR_FILEERR    				= 0xf00a0002;
    public static final int VG_ERR_VOD_BADFILE    			= 0xf00a0002;
    public static final int VG_ERR_VOD_BADHDR    			= 0xf00a0003;
    public static final int VG_ERR_VOD_NOREC     			= 0xf00a0005;
    public static final int VG_ERR_VOD_NOFILE    			= 0xf00a0001;
    public static final int VG_ERR_VOD_EOFRAME    			= 0xf00a0006;
    public static final int VG_ERR_VOD_NODIR    			= 0xf00a0007;
    public static final int VG_ERR_VOD_REC    				= 0xf00a0004;    // 녹화 기능 지원하지 않음
    
    public static final int VG_ERR_NOT_USE    				= 0xf0020004;    // 지원하지 않은 기능
    public static final int VG_ERR_NOTAUT_FUNC    			= 0xf0020002;    // 사용할 수 없는 함수
    public static final int VG_ERR_NOTAUT_CC    			= 0xf0020003;    // 잘못된 Crypt Code
    public static final int VG_ERR_NOT_PERMIT    			= 0xf0020001;    // 접속 등록값을 벗어난 채널에 접속 또는 수행 불가
 
    /**
     * Two codes with the same value cannot both be case labels in one switch, or it will not
     * compile.
     */
    public static final int VG_ERR_ALREADY_USER    			= 0xf0010002;    // 이미 등록된 유저로 회원 등록 불가
    public static final int VG_ERR_NOTREG_USER    			= 0xf0010001;    // 등록되지 않은 ID
    public static final int VG_ERR_NOT_FOUND    			= 0xf00a0001;    // 파일이 존재하지 않음
    public static final int VG_ERR_LOW_VERSION    			= 0xf00b0001;    // 클라이언트 버전이 낮을경우
    public static final int VG_ERR_MEMORYFAIL    			= 0xf0000001;    // 필요한 메모리(Database) 용량이 충분하지 않음
    public static final int VG_ERR_NOT_CAMERA    			= 0xf0030001;    // DirectX 3D 카메라 제어 정보 처리 오류 
    public static final int VG_ERR_CHANG_PSWD    			= 0xf0010004;    // 등록되지 않은 ID또는 비밀번호
    public static final int VG_ERR_NOT_RECORD    			= 0xf0030002;    // 녹화되지 않은 구간을 요청
    
    public static final int VG_ERR_WRONG_FORMAT   	 		= 0xf00a0003;    // 잘못된 file format
    
    public static final int VG_ERR_ALREADY_USED    			= 0xf00b0002;    // 이미 등록된 client raw data port로 서버 접속시도
    public static final int VG_ERR_WRONG_PSWD    			= 0xf0010003;    // 등록되지 않은 ID와 비밀번호
    public static final int VG_ERR_SKIP_DATA    			= 0xf0030003;    // 잘못된 미디어 패킷을 전송하는 경우 서버 시스템은  해당 미디어 데이터를 폐기한다. 
    public static final int VG_ERR_BEYOND_CHANNEL			= 0xf00b0003;    // 채널 정보 ( 무결성 위반)
        
    
	public void ShowMessage(int nErrCode)
	{
		switch(nErrCode)
		{
			case VG_ERR_FAILURE:
				break;
		}
	}

}
