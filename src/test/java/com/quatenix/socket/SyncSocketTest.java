/*
 * Checks that SyncSocket.read returns -1, instead of blocking, when the peer closes after sending
 * 4 of the 12 bytes asked for. The server listens on a free loopback port, and try-with-resources
 * closes the peer socket right after the write. The read runs on another thread, so a hang fails
 * the test after 5 seconds instead of stopping the run.
 */
package com.quatenix.socket;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SyncSocketTest {
	@Test
	public void readEndsWhenThePeerClosesEarly() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			SyncSocket socket = new SyncSocket();
			assertTrue(socket.open("127.0.0.1", server.getLocalPort()));
			try (Socket peer = server.accept()) {
				peer.getOutputStream().write(new byte[4]);
			}
			CompletableFuture<Integer> read = CompletableFuture.supplyAsync(() -> socket.read(new byte[12], 0, 12));
			assertEquals(-1, (int) read.get(5, TimeUnit.SECONDS));
		}
	}
}
