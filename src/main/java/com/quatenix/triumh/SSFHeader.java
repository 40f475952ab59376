/*
 * Parses a stream header in four steps: a 32-byte block, a global header, one properties header
 * whose tag picks the properties record that follows, and then a data object header. Each nested
 * parser reads from a given position and returns the position just past its fields, so ParseData
 * threads one cursor through them in order. Each call reads at most one properties record. The
 * matching field is created on first use and reused after that, while the other records keep
 * whatever they held before.
 */
package com.quatenix.triumh;

public class SSFHeader
{

    /**
     * Created once and refilled by each parse.
     */
    public STLStreamHeader STLHeader = new STLStreamHeader();
    public GlobalHeader globalHeader = new GlobalHeader();
    /**
     * A second GlobalHeader, read right after the first; its tag decides which properties record
     * is parsed.
     */
    public GlobalHeader propertiesHeader = new GlobalHeader();

    /**
     * These records stay null until a properties header with the matching tag has been parsed.
     */
    public FileProperties fileProperties = null;
    public VSProperties vsProperties = null;
    public ASProperties asProperties = null;
    public IFIProperties ifiProperties = null;
    public EIProperties eiProperties = null;

    public DataObject dataObject = new DataObject();


    /**
     * pos is the index in PacketData where the header starts. An array that is too short makes the
     * reads or copies throw; the method does not return false.
     */
    public boolean ParseData(byte[] PacketData, int pos) {

        pos = STLHeader.ParseData(PacketData, pos);

        pos = globalHeader.ParseData(PacketData, pos);

        pos = propertiesHeader.ParseData(PacketData, pos);
        // The whole int tag must equal one of 0xF1FF to 0xF5FF. Any other tag reads no record, and
        // the data object header is then read straight after the properties header.
        if(propertiesHeader.dwGHO == 0xF1FF) { //FileProperties
            if(fileProperties == null) {
                fileProperties = new FileProperties();
            }
            pos = fileProperties.ParseData(PacketData, pos);
        }
        else if(propertiesHeader.dwGHO == 0xF2FF) { //Video Stream Configuration
            if(vsProperties == null) {
            	vsProperties = new VSProperties();
            }
            pos = vsProperties.ParseData(PacketData, pos);
        }
        else if(propertiesHeader.dwGHO == 0xF3FF) { //Audio Stream Configuration
            if(asProperties == null) {
            	asProperties = new ASProperties();
            }
            pos = asProperties.ParseData(PacketData, pos);
        }
        else if(propertiesHeader.dwGHO == 0xF4FF) { //Index Information
            if(ifiProperties == null) {
            	ifiProperties = new IFIProperties();
            }
            pos = ifiProperties.ParseData(PacketData, pos);
        }
        else if(propertiesHeader.dwGHO == 0xF5FF) { //Event Information
            if(eiProperties == null) {
            	eiProperties = new EIProperties();
            }
            pos = eiProperties.ParseData(PacketData, pos);
        }

        // Its returned position is dropped, so the method examines nothing after the data object
        // header.
        dataObject.ParseData(PacketData, pos);

        return true;
    }

    /**
     * Resets nothing, so records from an earlier parse stay in place.
     */
    public void Clear() {
    }

    /**
     * Copies 32 raw bytes without looking inside them, reusing one array across parses.
     */
    public class STLStreamHeader
    {
        public byte[] bySTLHeader = null;//32;//

        public int ParseData(byte[] PacketData, int pos) {


            if(bySTLHeader == null) {
                bySTLHeader = new byte[32];
            }
            System.arraycopy(PacketData, pos, bySTLHeader, 0, 32);
            pos += 32;

            return pos;
        }

    }

    /**
     * Eight bytes: a four-byte tag and a four-byte length widened to long. dwLen is stored but
     * never used to skip ahead; the cursor moves only by what each record parser reads.
     */
    public class GlobalHeader //공통
    {
        public int dwGHO = 0;//4;//
        public long dwLen = 0;//4;//

        public int ParseData(byte[] PacketData, int pos) {
            dwGHO = ByteArrayUtil.byteArrayToInt(PacketData, pos);
            pos += 4;

            dwLen = ByteArrayUtil.unsignedIntToLong(PacketData, pos);
            pos += 4;

            return pos;
        }
    }
    
    /**
     * Twelve bytes: a two-byte GMT bias and year, six single bytes from month to flag, and a
     * two-byte DST bias.
     */
    public class STREAMDATE
    {
        public short nGMTBias = 0;//2;//
        public short wYear = 0;//2;//
        public byte byMonth = 0;//1;//
        public byte byDay = 0;//1;//
        public byte byHour = 0;//1;//
        public byte byMin = 0;//1;//
        public byte bySec = 0;//1;//
        public byte byFlag = 0;//1;//
        public short nDSTBias;//2;//

        public int ParseData(byte[] PacketData, int pos) {
            nGMTBias = ByteArrayUtil.byteArrayToShort2(PacketData, pos);
            pos += 2;

            wYear = ByteArrayUtil.byteArrayToShort2(PacketData, pos);
            pos += 2;

            byMonth = PacketData[pos];
            pos += 1;

            byDay = PacketData[pos];
            pos += 1;

            byHour = PacketData[pos];
            pos += 1;

            byMin = PacketData[pos];
            pos += 1;

            bySec = PacketData[pos];
            pos += 1;

            byFlag = PacketData[pos];
            pos += 1;

            nDSTBias = ByteArrayUtil.byteArrayToShort2(PacketData, pos);
            pos += 2;

            return pos;
        }
    }

    /**
     * Same eight-byte tag-and-length shape as GlobalHeader; only the header is read, not the data
     * it describes.
     */
    public class DataObject //공통
    {
        public int dwDO = 0;//4;//
        public long dwLen = 0;//4;//

        public int ParseData(byte[] PacketData, int pos) {
            dwDO = ByteArrayUtil.byteArrayToInt(PacketData, pos);
            pos += 4;

            dwLen = ByteArrayUtil.unsignedIntToLong(PacketData, pos);
            pos += 4;

            return pos;
        }
    }

    /**
     * A fixed part of 39 bytes (1 + 8 + 12-byte date + 1 + 4 + 4 + 4 + 1 + 1 + 2 + 1), then a
     * one-byte title length with the title, then a one-byte description length with the
     * description. Example: a 5-byte title and no description take 39 + 1 + 5 + 1 = 46 bytes.
     */
    public class FileProperties  //0xF1FF
    {
        public byte byVersion = 0;//1

        public long lnCSID = 0;//8

        public STREAMDATE dwCreationDate = new STREAMDATE();

        public byte byEncriptMode = 0;//1

        public long dwEncryptionKey = 0;//4

        public long dwUserPwdCRC = 0;//4

        public long dwDuration = 0;//4

        public byte byStreamCount = 0;//1

        public byte bySecurity = 0;//1

        public int wLangID = 0;//2

        public byte byChannel = 0;//1

        public short byChannelTitleLen = 0;//1
        public byte[] szChannelTitle = null;//byChannelTitleLen;//

        public short byDescriptionLen = 0;//1
        public byte[] szDescription = null;

        public int ParseData(byte[] PacketData, int pos) {
            byVersion = PacketData[pos];
            pos += 1;

            lnCSID = ByteArrayUtil.byteArrayToLong(PacketData, pos);
            pos += 8;

            pos = dwCreationDate.ParseData(PacketData, pos);

            byEncriptMode = PacketData[pos];
            pos += 1;

            dwEncryptionKey = ByteArrayUtil.unsignedIntToLong(PacketData, pos);
            pos += 4;

            dwUserPwdCRC = ByteArrayUtil.unsignedIntToLong(PacketData, pos);
            pos += 4;

            dwDuration = ByteArrayUtil.unsignedIntToLong(PacketData, pos);
            pos += 4;

            byStreamCount = PacketData[pos];
            pos += 1;

            bySecurity = PacketData[pos];
            pos += 1;

            wLangID = ByteArrayUtil.unsignedShortToInt(PacketData, pos);
            pos += 2;

            byChannel = PacketData[pos];
            pos += 1;

            
            byChannelTitleLen = ByteArrayUtil.unsignedByteToShort(PacketData, pos);
            pos += 1;
            // Reset first so a record without a title does not keep the title from a previous
            // parse; the description is handled the same way.
            szChannelTitle = null;
            if(byChannelTitleLen > 0)
            {
            	szChannelTitle = new byte[byChannelTitleLen];
            	System.arraycopy(PacketData, pos, szChannelTitle, 0, byChannelTitleLen);
            	pos += byChannelTitleLen;
            }
            
            byDescriptionLen = ByteArrayUtil.unsignedByteToShort(PacketData, pos);
            pos += 1;
            szDescription = null;
            if(byDescriptionLen > 0)
            {
            	szDescription = new byte[byDescriptionLen];
            	System.arraycopy(PacketData, pos, szDescription, 0, byDescriptionLen);
            	pos += byDescriptionLen;
            }

            return pos;
        }
    }

    /**
     * Copies eight bytes into an array that is reused across parses.
     */
    public class GUID
    {
        public byte[] guid = null;//8;//

        public int ParseData(byte[] PacketData, int pos) {
            if(guid == null) {
                guid = new byte[8];
            }
            System.arraycopy(PacketData, pos, guid, 0, 8);
            pos += 8;

            return pos;
        }
    }

    /**
     * Variable length: 4 fixed bytes, a motion block of wMotionBlockLen bytes, 1 length byte and
     * the extension. Example: a 16-byte motion block with no extension takes 4 + 16 + 1 = 21
     * bytes. A zero length keeps the old MotionCheckBlock or CExtension array.
     */
    public class DYNAMICPARAMETER {
        public byte byQuality = 0;
        public byte byMSensitivity = 0;
        public int  wMotionBlockLen = 0;
        public byte[] MotionCheckBlock = null;
        public short byCExtensionLen = 0;
        public byte[] CExtension = null;

        public int ParseData(byte[] PacketData, int pos) {
            byQuality = PacketData[pos];
            pos += 1;

            byMSensitivity = PacketData[pos];
            pos += 1;

            wMotionBlockLen = ByteArrayUtil.unsignedShortToInt(PacketData, pos);
            pos += 2;

            if(wMotionBlockLen > 0) {
                MotionCheckBlock = new byte[wMotionBlockLen];
                System.arraycopy(PacketData, pos, MotionCheckBlock, 0, wMotionBlockLen);
                pos += wMotionBlockLen;
            }

            byCExtensionLen = ByteArrayUtil.unsignedByteToShort(PacketData, pos);
            pos += 1;

            if(byCExtensionLen > 0) {
                CExtension = new byte[byCExtensionLen];
                System.arraycopy(PacketData, pos, CExtension, 0, byCExtensionLen);
                pos += byCExtensionLen;
            }
            return pos;
        }
    }

    /**
     * A 15-byte fixed part (8-byte GUID, 1 + 1 + 2 + 2 + 1), then the dynamic parameters, then a
     * one-byte extension length and its bytes. Example: 21 bytes of parameters and no extension
     * give 15 + 21 + 1 = 37 bytes.
     */
    public class VSProperties  //0xF2FF
    {
        public GUID clsVideo = new GUID();

	    public byte byStreamNum = 0;//1

        public byte byInterlaceFrame = 0;//1

        public int wWidth = 0;//2

        public int wHeight = 0;//2

        public byte byIFrameRate = 0;//1

        /**
         * Created along with the record and refilled on each parse, so its cursor result must feed
         * the extension read.
         */
        public DYNAMICPARAMETER structDynamic = new DYNAMICPARAMETER();
        public short byExtensionLen = 0;//1
        public byte[] Extension = null;//byExtensionLen;//

        public int ParseData(byte[] PacketData, int pos) {
            pos = clsVideo.ParseData(PacketData, pos);

            byStreamNum = PacketData[pos];
            pos += 1;

            byInterlaceFrame = PacketData[pos];
            pos += 1;

            wWidth = ByteArrayUtil.unsignedShortToInt(PacketData, pos);
            pos += 2;

            wHeight = ByteArrayUtil.unsignedShortToInt(PacketData, pos);
            pos += 2;

            byIFrameRate = PacketData[pos];
            pos += 1;

            pos = structDynamic.ParseData(PacketData, pos);

            byExtensionLen = ByteArrayUtil.unsignedByteToShort(PacketData, pos);
            pos += 1;

            // A zero length keeps the previous Extension array.
            if(byExtensionLen > 0) {
                Extension = new byte[byExtensionLen];
                System.arraycopy(PacketData, pos, Extension, 0, byExtensionLen);
                pos += byExtensionLen;
            }

            return pos;
        }
    }

    /**
     * A 15-byte fixed part (8-byte GUID, 1 + 2 + 1 + 1 + 2), then a one-byte extension length and
     * its bytes. Example: a 3-byte extension gives 15 + 1 + 3 = 19 bytes.
     */
    public class ASProperties  //0xF3FF
    {
        public GUID clsAudio = new GUID();

        public byte byStreamNum = 0;//1

        public int wSampleRate = 0;//2

        public byte bySampleSize = 0;//1

        public byte byAChannel = 0;//1

        public int wReserved = 0;//2

        public short byExtensionLen = 0;//1
        public byte[] Extension = null;//byExtensionLen;//

        public int ParseData(byte[] PacketData, int pos) {

            pos = clsAudio.ParseData(PacketData, pos);

            byStreamNum = PacketData[pos];
            pos += 1;

            wSampleRate = ByteArrayUtil.unsignedShortToInt(PacketData, pos);
            pos += 2;

            bySampleSize = PacketData[pos];
            pos += 1;

            byAChannel = PacketData[pos];
            pos += 1;

            wReserved = ByteArrayUtil.unsignedShortToInt(PacketData, pos);
            pos += 2;

            byExtensionLen = ByteArrayUtil.unsignedByteToShort(PacketData, pos);
            pos += 1;

            if(byExtensionLen > 0) {
                Extension = new byte[byExtensionLen];
                System.arraycopy(PacketData, pos, Extension, 0, byExtensionLen);
                pos += byExtensionLen;
            }

            return pos;
        }
    }

    /**
     * Five bytes (a four-byte offset and a one-byte extension length), then the extension; a zero
     * length keeps the previous Extension.
     */
    public class IFIProperties //0xF4FF
    {
        public long dwIndexOffset = 0;//4;//
        public short byExtensionLen = 0;//1;//
        public byte[] Extension = null;//byExtensionLen;//

        public int ParseData(byte[] PacketData, int pos) {

	        dwIndexOffset = ByteArrayUtil.unsignedIntToLong(PacketData, pos);
	        pos += 4;
	
	        byExtensionLen = ByteArrayUtil.unsignedByteToShort(PacketData, pos);
	        pos += 1;
	
	        if(byExtensionLen > 0) {
	            Extension = new byte[byExtensionLen];
	            System.arraycopy(PacketData, pos, Extension, 0, byExtensionLen);
	            pos += byExtensionLen;
	        }

            return pos;
        }
    }

    /**
     * Same five-byte-plus-extension shape as IFIProperties, with an event offset in place of the
     * index offset.
     */
    public class EIProperties  //0xF5FF
    {
        public long dwEventOffset = 0;//4;//
        public short byExtensionLen = 0;//1;//
        public byte[] Extension = null;//byExtensionLen;//

        public int ParseData(byte[] PacketData, int pos) {

        	dwEventOffset = ByteArrayUtil.unsignedIntToLong(PacketData, pos);
	        pos += 4;
	
	        byExtensionLen = ByteArrayUtil.unsignedByteToShort(PacketData, pos);
	        pos += 1;
	
	        if(byExtensionLen > 0) {
	            Extension = new byte[byExtensionLen];
	            System.arraycopy(PacketData, pos, Extension, 0, byExtensionLen);
	            pos += byExtensionLen;
	        }
	
            return pos;
        }
    }
}
