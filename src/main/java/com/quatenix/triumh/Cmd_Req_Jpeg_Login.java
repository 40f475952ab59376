/*
 * Builds a JPEG login request: the user ID and password, each preceded by a 2-byte length, then
 * one OEM byte. With bEncrypt set, both strings go through StringToByteWithAriaEncryptMobile and
 * the prefixes hold the encoded lengths; otherwise the plain characters are written. GetLength and
 * MakePacketData compute the same layout, so they must be changed together.
 */
package com.quatenix.triumh;

public class Cmd_Req_Jpeg_Login extends HeaderPacket {
	public String _UserID;
	public String _Password;
	public byte _oemInfo;
	public boolean bEncrypt = false;


	@Override
	public int GetLength() {
		int nLen = super.GetLength();
		if(bEncrypt)
		{
			short nEncryptUserIDLength = (short)ByteArrayUtil.StringToByteWithAriaEncryptMobile(null, 0, this._UserID);
			short nEncryptPasswordLength = (short)ByteArrayUtil.StringToByteWithAriaEncryptMobile(null, 0, this._Password);
			nLen = nLen + 2 + nEncryptUserIDLength + 2 + nEncryptPasswordLength + 1;	
		}
		else
		{
			// Example without encryption: ID "admin" and password "1234" give 2 + 5 + 2 + 4 + 1 =
			// 14 bytes after the header.
			nLen = nLen + 2 + _UserID.length() + 2 + _Password.length() + 1;
		}
		return nLen;
	}
	
	@Override
	public int MakePacketData(byte[] PacketData,int PacketDataLen) {
		int nPos = super.GetLength();
		
		if(bEncrypt)
		{
			// Each string is encoded twice: first with a null buffer to get the length for its
			// prefix, then into PacketData at nPos.
			short nEncryptUserIDLength = (short)ByteArrayUtil.StringToByteWithAriaEncryptMobile(null, 0, this._UserID);
			ByteArrayUtil.ShortToByte(PacketData, nPos, nEncryptUserIDLength);				nPos += 2;
			ByteArrayUtil.StringToByteWithAriaEncryptMobile(PacketData, nPos, this._UserID);		nPos += nEncryptUserIDLength;
			
			short nEncryptPasswordLength = (short)ByteArrayUtil.StringToByteWithAriaEncryptMobile(null, 0, this._Password);
			ByteArrayUtil.ShortToByte(PacketData, nPos, nEncryptPasswordLength);				nPos += 2;
			ByteArrayUtil.StringToByteWithAriaEncryptMobile(PacketData, nPos, this._Password);		nPos += nEncryptPasswordLength;
		}
		else
		{
			ByteArrayUtil.ShortToByte(PacketData, nPos, (short)this._UserID.length());				nPos += 2;
			ByteArrayUtil.StringToByte(PacketData, nPos, this._UserID);								nPos += this._UserID.length();
		
			ByteArrayUtil.ShortToByte(PacketData, nPos, (short)this._Password.length());			nPos += 2;
			ByteArrayUtil.StringToByte(PacketData, nPos, this._Password);							nPos += this._Password.length();
		}
		// The OEM byte is written in both branches and always comes last.
		PacketData[nPos] = this._oemInfo;														nPos++;
		
		_Protocol_ID = PacketIdentifier.ID_REQ_JPEG_LOGIN;
		_Result = 0;
		_AppendedDataLen = nPos - super.GetLength();
				
		super.MakePacketData(PacketData, PacketDataLen);
		
		return nPos;
	}
}
