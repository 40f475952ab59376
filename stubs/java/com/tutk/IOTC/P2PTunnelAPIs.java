package com.tutk.IOTC;

/**
 * Stand-in for the P2P tunnel SDK, a vendor service that can't be had here. It holds only the
 * members VideoViewerManager calls and refuses every connection, so no tunnel is ever mapped.
 */
public class P2PTunnelAPIs {
	/** Error code answered for every connection and mapping: no P2P service is reachable. */
	public static final int TUNNEL_ER_NETWORK_UNREACHABLE = -30007;

	public int P2PTunnelAgentInitialize(int nMaxConnection) {
		return 0;
	}

	public int P2PTunnelAgentDeInitialize() {
		return 0;
	}

	/**
	 * Unlike the real SDK, this never tries to reach a device by its UID.
	 */
	public int P2PTunnelAgent_Connect(String strUID, byte[] pAuthData, int nAuthDataLength, int[] pnErrFromDeviceCB) {
		pnErrFromDeviceCB[0] = TUNNEL_ER_NETWORK_UNREACHABLE;
		return TUNNEL_ER_NETWORK_UNREACHABLE;
	}

	public int P2PTunnel_SetBufSize(int nSID, int nSize) {
		return TUNNEL_ER_NETWORK_UNREACHABLE;
	}

	public int P2PTunnelAgent_PortMapping(int nSID, int nLocalPort, int nRemotePort) {
		return TUNNEL_ER_NETWORK_UNREACHABLE;
	}

	public void P2PTunnelAgent_StopPortMapping(int nMapIndex) {
	}

	public void P2PTunnelAgent_Disconnect(int nSID) {
	}
}
