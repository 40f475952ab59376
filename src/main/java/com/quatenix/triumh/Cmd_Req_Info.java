/*
 * Builds an info request carrying the user ID. The ID is either encoded by
 * StringToByteWithAriaEncryptMobile, or written as a 2-byte length followed by the
 * TriumHBitEncrypt output.
 */
package com.quatenix.triumh;

public class Cmd_Req_Info extends HeaderPacket {
	public String _UserID;
	public boolean bEncrypt = false;

	@Override
	public int GetLength() {
		int nLen = super.GetLength();
		// GetLength must take the same branch as MakePacketData. With bEncrypt set, the size comes
		// from a call with a null buffer, and no length prefix is counted.
		if(bEncrypt)
		{
			short nEncryptUserIDLength = (short)ByteArrayUtil.StringToByteWithAriaEncryptMobile(null, 0, this._UserID);
			nLen += nEncryptUserIDLength;	
		}
		else
		{
			nLen += 2 + _UserID.length();
		}
		return nLen;
	}
	
	@Override
	public int MakePacketData(byte[] PacketData,int PacketDataLen) {
		int nPos = super.GetLength();
		
		if(bEncrypt)
		{
			short nEncryptUserIDLength = (short)ByteArrayUtil.StringToByteWithAriaEncryptMobile(PacketData, nPos, this._UserID);
			nPos += nEncryptUserIDLength;
		}
		else
		{
			ByteArrayUtil.ShortToByte(PacketData, nPos, (short)this._UserID.length());				nPos += 2;
			// nPos moves by the count the encoder returns, while GetLength assumes that count
			// equals _UserID.length().
			nPos += (short)ByteArrayUtil.TriumHBitEncrypt(PacketData, nPos, this._UserID);	
		}
		
		_Protocol_ID = PacketIdentifier.ID_REQ_INFO;
		_Result = 0;
		_AppendedDataLen = nPos - super.GetLength();
				
		super.MakePacketData(PacketData, PacketDataLen);
		
		return nPos;
	}

}
