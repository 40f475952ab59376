package com.quatenix.triumh;

import java.security.InvalidKeyException;
import java.util.Arrays;

import org.bouncycastle.crypto.params.KeyParameter;

/**
 * ARIA block cipher (16-byte blocks) keyed with the first keySize/8 bytes of the master key. The
 * rounds themselves are BouncyCastle's ARIA engine.
 */
class ARIAEngine {
	private final int keySize;
	private byte[] masterKey;
	private org.bouncycastle.crypto.engines.ARIAEngine engine;

	ARIAEngine(int keySize) throws InvalidKeyException {
		if (keySize != 128 && keySize != 192 && keySize != 256)
			throw new InvalidKeyException("Key size must be 128, 192 or 256 bits: " + keySize);
		this.keySize = keySize;
	}

	void setKey(byte[] mk) throws InvalidKeyException {
		if (mk == null || mk.length < keySize / 8)
			throw new InvalidKeyException("Master key shorter than " + keySize + " bits");
		masterKey = Arrays.copyOf(mk, keySize / 8);
	}

	void setupEncRoundKeys() throws InvalidKeyException {
		setupRoundKeys(true);
	}

	void setupDecRoundKeys() throws InvalidKeyException {
		setupRoundKeys(false);
	}

	private void setupRoundKeys(boolean forEncryption) throws InvalidKeyException {
		if (masterKey == null)
			throw new InvalidKeyException("No master key set");
		engine = new org.bouncycastle.crypto.engines.ARIAEngine();
		engine.init(forEncryption, new KeyParameter(masterKey));
	}

	void encrypt(byte[] in, int inOffset, byte[] out, int outOffset) throws InvalidKeyException {
		processBlock(in, inOffset, out, outOffset);
	}

	void decrypt(byte[] in, int inOffset, byte[] out, int outOffset) throws InvalidKeyException {
		processBlock(in, inOffset, out, outOffset);
	}

	private void processBlock(byte[] in, int inOffset, byte[] out, int outOffset) throws InvalidKeyException {
		if (engine == null)
			throw new InvalidKeyException("Round keys are not set up");
		engine.processBlock(in, inOffset, out, outOffset);
	}
}
