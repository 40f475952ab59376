/*
 * Parses one media data unit: a length, a stream/flag byte, a timestamp, optional fragment fields,
 * optional dynamic parameters, an extension block and then the payload, which runs to the appended
 * data length. Dynamic parameters found in a fragmented unit are stored once; later units parsed
 * by the same object skip over theirs.
 */
package com.quatenix.triumh;

public class SSFDataUnit {
	
	public long dwLen = 0;//4;//
    public byte byStreamNumFlag = 0;//1;//
    public long dwTimeStamp = 0;//4;//
    
	public byte byFragmentFlag = 0;//1;//
    public long dwTotalUnitsSize = 0;//4;//

    public byte byDynamicParamExist = 0;//1;//
    /**
     * Starts true and becomes false after a fragmented unit stores its parameters. Nothing here
     * sets it back, not even Clear, so later units parsed by this object skip their parameters.
     */
    public boolean bExistStructChange = true;
    public DYNAMICPARAMETER structChange = null;       

    public short byExtensionLen = 0;//1;//
    public byte[] Extension = null;
    
    public byte[] data = null;
    
    public int ParseData(byte[] PacketData, int pos, int nAppendedDataLen) {
    
    	int nDataPos = 0;
    	
        dwLen = ByteArrayUtil.unsignedIntToLong(PacketData, pos);
        pos += 4;

        byStreamNumFlag = PacketData[pos];
        pos += 1;

        dwTimeStamp = ByteArrayUtil.unsignedIntToLong2(PacketData, pos);
        pos += 4;

        // Bit 6 of the stream/flag byte marks a fragmented unit, which adds a one-byte fragment
        // flag and a four-byte total size. Example: 0x41 gives (0x41 >> 6) & 1 = 1.
        byte byFragment = (byte)((byStreamNumFlag >> 6) & 0x01);
        if(byFragment == 1) {
            byFragmentFlag = PacketData[pos];
            pos += 1;

            dwTotalUnitsSize = ByteArrayUtil.unsignedIntToLong(PacketData, pos);
            pos += 4;

        }

        // Parameters follow only when this byte is exactly 1; any other value reads none.
        byDynamicParamExist = PacketData[pos];
        pos += 1;

        if(byDynamicParamExist == 1) {
            if(bExistStructChange) {
                if(structChange == null) {
                    structChange = new DYNAMICPARAMETER();
                }
                pos = structChange.ParseData(PacketData, pos);

                if(byFragment == 1) {
                    bExistStructChange = false;
                }
            } else {
                // parameters already kept from the first fragment: skip over them
                pos = new DYNAMICPARAMETER().ParseData(PacketData, pos);
            }
        }

        // A zero length leaves Extension holding whatever an earlier parse stored.
        byExtensionLen = ByteArrayUtil.unsignedByteToShort(PacketData, pos);
        pos += 1;

        if(byExtensionLen > 0) {
            Extension = new byte[byExtensionLen];
            System.arraycopy(PacketData, pos, Extension, 0, byExtensionLen);
            pos += byExtensionLen;
        }

        // the rest of the appended data is the payload
        nDataPos = pos;
        // nAppendedDataLen is treated as an end index in PacketData, and pos is absolute, so the
        // difference is the payload size. Example: 100 - 20 gives an 80-byte payload copied from
        // index 20.
        nAppendedDataLen = nAppendedDataLen - nDataPos;
        
        data = new byte[nAppendedDataLen];
        System.arraycopy(PacketData, pos, data, 0, nAppendedDataLen);
        
        // Returns the payload length, which the caller stores as the video length.
        return nAppendedDataLen;
    }
    
    /**
     * Reads quality, sensitivity, a two-byte motion block length and that many bytes, then a
     * one-byte extension length and its bytes, and returns the position after them.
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
     * Drops the arrays and stored parameters but leaves the scalar fields and bExistStructChange
     * unchanged.
     */
    public void Clear() {
    	structChange = null;
    	Extension = null;
    	data = null;
    }
}
