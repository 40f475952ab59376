/*
 * Reads three single bytes at a given offset into the type, company and functions fields and
 * returns the offset plus 3; btPadding is not read and keeps its previous value.
 */
package com.quatenix.netsafe;

public class NetsafeSiteTypeInfo {

    public byte btType;
    public byte btCompany;
    public byte btFunctions;
    public byte btPadding;


    public int parseFrom(byte[] ParseData, int Offset) {
        int idx = Offset;

        btType = PacketyzingUtil.byteArrayToByte(ParseData, idx);
        idx += 1;

        btCompany = PacketyzingUtil.byteArrayToByte(ParseData, idx);
        idx += 1;

        btFunctions = PacketyzingUtil.byteArrayToByte(ParseData, idx);
        idx += 1;

        return idx;
    }

}
