/*
 * Builds a bypass request whose payload is the message characters followed by one zero byte, so
 * the payload is message.length() + 1 bytes.
 */
package com.quatenix.triumh;

public class Cmd_Req_Bypass extends HeaderPacket {
	public String message;

	@Override
	public int GetLength() {
		return super.GetLength() + message.length() + 1;
	}

	@Override
	public int MakePacketData(byte[] PacketData, int PacketDataLen) {
		_Protocol_ID = PacketIdentifier.ID_REQ_BYPASS;
		_Result = 0;
		_AppendedDataLen = message.length() + 1;

		// The header fields are set before this call, and the message is then written starting
		// right after the header; a null message throws NullPointerException.
		super.MakePacketData(PacketData, PacketDataLen);

		int nPos = super.GetLength();

		ByteArrayUtil.StringToByte(PacketData, nPos, message);
		nPos += message.length();
		PacketData[nPos] = 0x00;
		return this.GetLength();
	}
}
