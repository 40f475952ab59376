/*
 * Parses a connection record from a byte packet and converts between Unix seconds and SYSTEMTIME
 * to test a daylight-saving range. Each nested parseFrom takes the current offset and returns the
 * offset past what it read, so the top-level parseFrom chains them. The channel count sets the
 * permission block's length. The calendar helpers share the two cumulative month tables and
 * YearsToDays.
 */
package com.quatenix.netsafe;

public class NetsafeConnectInfo {
	
	/**
	 * Fixed 172-byte block: 4-byte Bias, 64 skipped bytes, 16-byte StandardDate, 4-byte
	 * StandardBias, 64 skipped bytes, 16-byte DaylightDate, 4-byte DaylightBias; the name arrays
	 * stay null.
	 */
	public class TIME_ZONE_INFORMATION {

		public long Bias = 0;
		public short[] StandardName = null;
		public SYSTEMTIME StandardDate = null;
		public long StandardBias = 0;
		public short[] DaylightName = null;
		public SYSTEMTIME DaylightDate = null;
		public long DaylightBias = 0;

		/**
		 * The date objects are made on first parse and overwritten in place afterwards; the 4-byte
		 * biases are read as int and widened.
		 */
		public int parseFrom(byte[] packetData, int nIndex) {
		    if(null == StandardDate) {
			StandardDate = new SYSTEMTIME();
		    }

		    if(null == DaylightDate) {
			DaylightDate = new SYSTEMTIME();
		    }

	        Bias = PacketyzingUtil.byteArrayToInt(packetData, nIndex);
	        nIndex += 4;

	        // skip StandardName
	        nIndex += (32 * 2);

	        nIndex = StandardDate.parseFrom(packetData, nIndex);

	        StandardBias = PacketyzingUtil.byteArrayToInt(packetData, nIndex);
	        nIndex += 4;

	        // skip DaylightName
	        nIndex += (32 * 2);

	        nIndex = DaylightDate.parseFrom(packetData, nIndex);

	        DaylightBias = PacketyzingUtil.byteArrayToInt(packetData, nIndex);
	        nIndex += 4;

		    return nIndex;
		}
	}
	
   	/**
   	 * Eight consecutive 2-byte fields, 16 bytes in all, read in declaration order.
   	 */
   	public class SYSTEMTIME {

		public short wYear = 0;
		public short wMonth = 0;
		public short wDayOfWeek = 0;
		public short wDay = 0;
		public short wHour = 0;
		public short wMinute = 0;
		public short wSecond = 0;
		public short wMilliseconds = 0;

		public int parseFrom(byte[] packetData, int nIndex) {
	        wYear = PacketyzingUtil.byteArrayToShort(packetData, nIndex);
	        nIndex += 2;

	        wMonth = PacketyzingUtil.byteArrayToShort(packetData, nIndex);
	        nIndex += 2;

	        wDayOfWeek = PacketyzingUtil.byteArrayToShort(packetData, nIndex);
	        nIndex += 2;

	        wDay = PacketyzingUtil.byteArrayToShort(packetData, nIndex);
	        nIndex += 2;

	        wHour = PacketyzingUtil.byteArrayToShort(packetData, nIndex);
	        nIndex += 2;

	        wMinute = PacketyzingUtil.byteArrayToShort(packetData, nIndex);
	        nIndex += 2;

	        wSecond = PacketyzingUtil.byteArrayToShort(packetData, nIndex);
	        nIndex += 2;

	        wMilliseconds = PacketyzingUtil.byteArrayToShort(packetData, nIndex);
	        nIndex += 2;

		    return nIndex;
		}
	}
	
	public class UserPermission_V1
	{
		public static final int USER_GRANT = 0x0; // Master 보유
		public static final int USER_SEARCH = 0x1; // 화면감시,검색
		public static final int USER_CONFIG = 0x2; // 환경셋업
		public static final int USER_PANTILT = 0x3; // Pan/Tilt
		public static final int USER_BACKUP = 0x4; // Backup
		public static final int USER_SHUTDOWN = 0x5; // Shutdown
		public static final int USER_TVOUT = 0x6; // TVOut
		public static final int USER_RELAYOUT = 0x7; // Relay output
		public static final int USER_INSTANT = 0x8; // 즉시녹화 권한
		public static final int USER_PTZADVANCE = 0x9; // PTZ 고급제어 권한
		
		public int nHiddenArrayCount = 0;
        public int[] dwHidden = null;
        public short wPermission = 0;
        public short wReserved = 0;

        /**
         * The mask count rounds up to whole 32s: 32 channels gives 1, 33 gives 2, and 0 gives
         * (-1/32)+1 = 1 since int division truncates toward zero; only -31 or less gives 0, and
         * then nothing is read.
         */
        public int parseFrom(byte[] packetData, int nIndex, int nChannelCount) {
            // one 32-bit mask per 32 channels
            nHiddenArrayCount = ((nChannelCount - 1) / 32) + 1;

            if(1 <= nHiddenArrayCount) {
                dwHidden = new int[nHiddenArrayCount];
                for(int i=0;i<nHiddenArrayCount;i++) {
                    dwHidden[i] = PacketyzingUtil.byteArrayToInt(packetData, nIndex);
                    nIndex += 4;
                }

                wPermission = PacketyzingUtil.byteArrayToShort(packetData, nIndex);
                nIndex += 2;
                wReserved = PacketyzingUtil.byteArrayToShort(packetData, nIndex);
                nIndex += 2;
            }

            return nIndex;
        }
	}
    public TIME_ZONE_INFORMATION timeZoneInfo = null;
	public short wSID = 0;
    public short wReserved = 0;
    public UserPermission_V1 userPermission = null;
    public short wLivePort = 0;
    public short wSearchPort = 0;
    
	/**
	 * Total bytes read are 172 + 4 + (4 × masks + 4) + 4, so 188 for up to 32 channels.
	 */
	public int parseFrom(byte[] packetData, int nIndex, int nChannelCount) {
	    if(null == timeZoneInfo) {
	        timeZoneInfo = new TIME_ZONE_INFORMATION();
	    }

	    if(null == userPermission) {
	        userPermission = new UserPermission_V1();
	    }

	    nIndex = timeZoneInfo.parseFrom(packetData, nIndex);

	    wSID = PacketyzingUtil.byteArrayToShort(packetData, nIndex);
	    nIndex += 2;

	    wReserved = PacketyzingUtil.byteArrayToShort(packetData, nIndex);
	    nIndex += 2;

	    nIndex = userPermission.parseFrom(packetData, nIndex, nChannelCount);

	    wLivePort = PacketyzingUtil.byteArrayToShort(packetData, nIndex);
	    nIndex += 2;

	    wSearchPort = PacketyzingUtil.byteArrayToShort(packetData, nIndex);
	    nIndex += 2;

	    return nIndex;
	}
	
	/**
	 * Days before each month, index 12 being the year length; g_shMonths[2] = 59 covers January
	 * and February.
	 */
	private short g_shMonths[] = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365 };
	private short g_shLeapMonths[] = { 0, 31, 60, 91, 121, 152, 182, 213, 244, 275, 305, 335, 366 };
	
	/**
	 * Takes whole days, guesses days/365 + 1 and decrements at least once until the days from 1970
	 * to that year's start are not past the day count. For 400 days (34,560,000 s): guess 2 drops
	 * to 1, 365 ≤ 400, so 1971 with 35 days left; the month loop takes 31 and stops at 59, giving
	 * month 2, day 35 - 31 + 1 = 5.
	 */
	public SYSTEMTIME SystemTimeFromUnixTime(long lUnixTime) {
		//-UnixTime의 값으로부터 년을 구한다.
		long lWholeDays = lUnixTime / (24 * 60 * 60);

		// 365일로 나눈 값에서 시작하여 윤년을 고려한 날수가 넘지 않을 때까지 년을 줄인다.
		short shPresumedYear = (short) (lWholeDays / 365 + 1);
		long lDaysOfYear = 0;

		do {
		    shPresumedYear--;
		    lDaysOfYear = YearsToDays((short) (shPresumedYear + 1969)) - YearsToDays((short) 1969); // short + int
		} while(shPresumedYear > 0 && lDaysOfYear > lWholeDays);

		short shYear = (short) (shPresumedYear + 1970);
        short[] shAccumlatedDateArr;
        if (IsLeapYear(shYear)) {
        	shAccumlatedDateArr = g_shLeapMonths;
		}  else {
			shAccumlatedDateArr = g_shMonths;
		}

		long lDaysInYear = lWholeDays - lDaysOfYear;

		//-한해를 나누워 월을 구분한다.
		long lPreAccumatedDate = 0;
		short wIndexMonth;

		// The bound 13 is tested before indexing; the index reached is the 1-based month.
		for(wIndexMonth=0;wIndexMonth<13 && shAccumlatedDateArr[wIndexMonth] <= lDaysInYear;wIndexMonth++)
        {
		    lPreAccumatedDate = shAccumlatedDateArr[wIndexMonth];
		}

		short shMonth = wIndexMonth;
        short shDay = (short) (lDaysInYear - lPreAccumatedDate + 1);

		// For example, 3,725 seconds into a day gives 1 h, 2 min, 5 s.
		long lDayOfSeconds = lUnixTime % (24 * 60 * 60);

		short shHour    =(short) (lDayOfSeconds / (60 * 60));
		short shMin     =(short) ((lDayOfSeconds % (60 * 60)) / 60);
		short shSec     =(short) (lDayOfSeconds % 60);

		SYSTEMTIME stTime = new SYSTEMTIME();
		stTime.wYear = shYear;
		stTime.wMonth = shMonth;
		stTime.wDay = shDay;
		// Day 0 gives (3 + 0 + 1) % 7 = 4, Thursday.
		stTime.wDayOfWeek = (short) ((3 + lWholeDays + 1) % 7); // 0=일,1=월,...
		stTime.wHour = shHour;
		stTime.wMinute = shMin;
		stTime.wSecond = shSec;
		stTime.wMilliseconds = 0;
		 
		return stTime;
	}
	
	/**
	 * Gregorian rule: 1972 and 2000 are leap years, 1900 is not.
	 */
	boolean IsLeapYear(short shYear) {
	    return ((shYear % 4 == 0) && (shYear % 100 != 0)) || (shYear % 400 == 0);
	}
	
	/**
	 * Days in years 1 through shYear, so YearsToDays(1970) - YearsToDays(1969) = 365.
	 */
	public long YearsToDays(short shYear){
	    long lRet = shYear * (365) + (shYear) / 4 - (shYear) / 100 + (shYear) / 400;
	    return lRet;
	}
	
	// lLocalUnixTime : 탐색하고자 하는 표준시간(탐색시간)
	public boolean isSummerTime(long lLocalUnixTime, TIME_ZONE_INFORMATION tzTimeZoneInfo) {
	    boolean bSummerTime = false;

	    if( tzTimeZoneInfo.DaylightDate.wMonth == tzTimeZoneInfo.StandardDate.wMonth &&
	                        tzTimeZoneInfo.DaylightDate.wDay == tzTimeZoneInfo.StandardDate.wDay &&
	                        tzTimeZoneInfo.DaylightDate.wHour == tzTimeZoneInfo.StandardDate.wHour) {
	        // 서머타임이 설정되어 있지 않다면 -> 서머타임없다.
	        bSummerTime = false;
	    } else {
	        SYSTEMTIME stLocalTime =  SystemTimeFromUnixTime(lLocalUnixTime);//현재시간 구한다.

	        tzTimeZoneInfo.DaylightDate.wYear = stLocalTime.wYear;
	        long lBeginDateOfSummerTime = UnixTimeFromSystemTime(tzTimeZoneInfo.DaylightDate);//써머타임 시작일.
	        tzTimeZoneInfo.StandardDate.wYear = stLocalTime.wYear;
	        long lEndDateOfSummerTime = UnixTimeFromSystemTime(tzTimeZoneInfo.StandardDate);//써머타임 종료일.
	        
	        if(lBeginDateOfSummerTime<= lLocalUnixTime && lEndDateOfSummerTime>= lLocalUnixTime)
	        {
	            bSummerTime = true;
	        } else {
	            bSummerTime = false;
	        }
	    }

	    return bSummerTime;
	}

	// Param in : SYSTEMTIME
	// Return : UNIX Time ( 1970.1.1~ )
	private long UnixTimeFromSystemTime(SYSTEMTIME stTime) {
		long lResult = 0;

		if(stTime.wYear < 1970)
		{
			lResult = 0;
		}
		else
		{
			//년사이의 날수를 확정한다.
			//  일반년은 365일, 륜년은 366일
			long dwDaysOfYear = YearsToDays((short)(stTime.wYear-1)) - YearsToDays((short)1969);
			//월사이의 날수를 확정한다.
			long dwDaysOfMonth = MonthsToDays(stTime.wYear, stTime.wMonth -1);
			long dwDaysOfDate = stTime.wDay;

			long uWholeDays = dwDaysOfYear + dwDaysOfMonth + dwDaysOfDate - 1;

			long dwSecondsOfHour    = stTime.wHour * 60 * 60;
			long dwSecondsOfMinute  = stTime.wMinute * 60;
			long dwSecondsOfSecond  = stTime.wSecond;

			long dwDayOfSeconds = dwSecondsOfHour + dwSecondsOfMinute + dwSecondsOfSecond;

			lResult = uWholeDays * 24 * 60 * 60 + dwDayOfSeconds;
		}

		return lResult;
	}
	
	// Param in : wMonth - 지나간 월의 수 (1월이면 0)
	// Return : 그 해 1월 1일부터 지나간 월까지의 날수
	private long MonthsToDays(short wYear, int wMonth)
	{
		short[] pAccumulatedDateArr;
		if (IsLeapYear(wYear)) {
			pAccumulatedDateArr = g_shLeapMonths;
		} else {
			pAccumulatedDateArr = g_shMonths;
		}

		long dwDays = 0;
		if(wMonth > 12)
		{
			dwDays = pAccumulatedDateArr[12];
		}
		else
		{
			dwDays = pAccumulatedDateArr[wMonth];
		}

		return dwDays;
	}
}
