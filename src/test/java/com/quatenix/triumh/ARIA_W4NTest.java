/*
 * Checks ARIA_W4N against fixed login vectors: 16 bytes, shown in hex, for the mobile form and
 * Base64 text for the other form. It also checks that decryption returns the plain text for an
 * ASCII input and for a multi-byte UTF-8 input.
 */
package com.quatenix.triumh;

import static org.junit.Assert.*;

import org.junit.Test;

public class ARIA_W4NTest {
	private static String hex(byte[] b) {
		// Formatting a byte with %02x gives two hex digits for negative values as well.
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	@Test
	public void loginStringsEncryptToTheProtocolVectors() throws Exception {
		ARIA_W4N aria = new ARIA_W4N();
		assertEquals("e49936fe4990b27379d7ea27aab5c19d", hex(aria.EncryptTriumHMobile("admin")));
		assertEquals("1f2761f54bc0e34288a3d801fbd89a64", hex(aria.EncryptTriumHMobile("1234")));
		assertEquals("5Jk2/kmQsnN51+onqrXBnQ==", aria.EncryptTriumH("admin"));
		assertEquals("Hydh9UvA40KIo9gB+9iaZA==", aria.EncryptTriumH("1234"));
		// trim() removes characters up to U+0020 at both ends, such as zero padding after the
		// text.
		assertEquals("admin", new String(aria.DecryptTriumHMobile(aria.EncryptTriumHMobile("admin"))).trim());
		// 15 characters, 45 bytes in UTF-8: all of them are encrypted
		String korean = "관리자관리자관리자관리자관리자";
		// The 45 bytes need three 16-byte ARIA blocks, 48 bytes in all.
		assertEquals(korean, new String(aria.DecryptTriumHMobile(aria.EncryptTriumHMobile(korean)), "UTF-8").trim());
		assertEquals(korean, new String(aria.DecryptTriumH(aria.EncryptTriumH(korean)), "UTF-8").trim());
	}
}
