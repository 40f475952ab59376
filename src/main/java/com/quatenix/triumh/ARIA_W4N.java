/*
 * Encrypts and decrypts with the ARIA block cipher in 16-byte blocks, using a master key held by
 * the class. Input is zero-padded up to a whole block, so outputs are multiples of 16 bytes and
 * decryption keeps that padding. The Mobile methods work on raw bytes, while the TriumH methods
 * carry the ciphertext as Base64. Each call sets the key and the round keys for its own direction
 * first, so one instance can switch between encrypting and decrypting.
 */
package com.quatenix.triumh;

import java.security.InvalidKeyException;

import biz.source_code.base64Coder.Base64Coder;

class ARIA_W4N extends ARIAEngine
{

	/**
	 * Passed to the engine constructor as the key bit count.
	 */
	public  static final int ARIA_ENCRYPT_BIT_COUNT  = 128;
	public  static final int ARIA_MASTER_KEY_LENGTH  = 32;
	/**
	 * Master key handed to setKey at the start of every encrypt or decrypt call.
	 */
	private static final byte[] g_cW4nMariaMK = { 
			0,   0,   0,   0,
			0,   0,   0,   0,
			0,   0,   0,   0,
			0,   0,   0,   0,
			0,   0,   0,   0,
			0,   0,   0,   0,
			0,   0,   0,   0,
			0,   0,   0,   0
	};

    public ARIA_W4N( ) throws InvalidKeyException
    {
    	super(ARIA_ENCRYPT_BIT_COUNT);
    } // end constructor
    
    public byte[] EncryptTriumHMobile(String strPlainText)
    {
    	// Length is counted in encoded bytes, not characters, to match the getBytes call that
    	// fills each block.
    	int nPlainTextLen = strPlainText.getBytes( ).length;
    	byte[] pEncrypt = null;
    	
    	// Empty input returns an empty array without touching the cipher.
    	if(0 == nPlainTextLen)
        	pEncrypt = new byte[0];
        else
        {
	    	// Block count rounds up: a 20-byte input gives (19)/16+1 = 2 blocks and 32 output
	    	// bytes, while 16 bytes gives 1 block.
	    	int nLoopCount = (nPlainTextLen-1)/16+1;    		
	    	pEncrypt = new byte[nLoopCount*16];
	    	byte[] block = new byte[16];
	    	
	        try
	        {
	        	// The key must be set before the round keys are derived from it, and the
	        	// encryption round keys must be used with encrypt.
	        	setKey( g_cW4nMariaMK );
	        	setupEncRoundKeys( );
	    		for(int i=0;i<nLoopCount;i++)
	    		{
		            // The block is zeroed on each pass so a short last block is padded with zeros,
		            // not bytes left from the previous block.
		            for(int j=0; j < block.length; j++)
		                block[j] = (byte)0;

		    		int nCopyPos = (i*16);
		    		// For 20 bytes, the second pass starts at 16 and copies only 4 bytes.
		    		int nCopySize = nPlainTextLen-nCopyPos;  
		    		if(nCopySize>16)
		    			nCopySize = 16;
		    		
		    		System.arraycopy(strPlainText.getBytes(), nCopyPos, block, 0, nCopySize);
		    		// Each 16-byte ciphertext block lands at the same offset its plaintext came
		    		// from.
		    		encrypt(block,0,pEncrypt,nCopyPos);
	    		}
	        } catch (InvalidKeyException exception)
	        {
	            System.out.print(exception);
	        }
        }
    	return pEncrypt;
    	
    }

    /**
     * The result is as long as the input, with trailing zero padding still in place for the caller
     * to strip.
     */
    public byte[] DecryptTriumHMobile(byte[] pEncrypt)
    {
    	int nPlainTextLen = pEncrypt.length;
    	byte[] pDecrypt = null;
    	
    	if(0 == nPlainTextLen)
    		pDecrypt = new byte[0];
    	else
    	{
	    	int nLoopCount = (nPlainTextLen-1)/16+1; 
	    	pDecrypt = new byte[nLoopCount*16];
	    	byte[] block = new byte[16];
	    	
	        try
	        {
	        	setKey( g_cW4nMariaMK );
	        	setupDecRoundKeys( );
	    		for(int i=0;i<nLoopCount;i++)
	    		{
		            for(int j=0; j < block.length; j++)
		                block[j] = (byte)0;
	
		    		int nCopyPos = (i*16);
		    		// A whole block is copied each pass, so the input length must be a multiple of
		    		// 16.
		    		System.arraycopy(pEncrypt, nCopyPos, block, 0, 16);
		    		decrypt(block,0,pDecrypt,nCopyPos);
	    		}
	        } catch (InvalidKeyException exception)
	        {
	            System.out.print(exception);
	        }
    	}
    	return pDecrypt;

    }
    
    /**
     * Same padding and block steps as EncryptTriumHMobile; only the return form differs.
     */
    public String EncryptTriumH(String strPlainText)
    {
    	int nPlainTextLen = strPlainText.getBytes( ).length;
    	String strEnc = "";
    	if(0 == nPlainTextLen)
    	{
    		strEnc = "";
    		return strEnc;
    	}
    		
    	int nLoopCount = (nPlainTextLen-1)/16+1;    		
    	byte[] pEncrypt = new byte[nLoopCount*16];
    	byte[] block = new byte[16];
    	
        try
        {
        	setKey( g_cW4nMariaMK );
        	setupEncRoundKeys( );
    		for(int i=0;i<nLoopCount;i++)
    		{
	            for(int j=0; j < block.length; j++)
	                block[j] = (byte)0;

	    		int nCopyPos = (i*16);
	    		int nCopySize = nPlainTextLen-nCopyPos;  
	    		if(nCopySize>16)
	    			nCopySize = 16;
	    		
	    		System.arraycopy(strPlainText.getBytes(), nCopyPos, block, 0, nCopySize);
	    		encrypt(block,0,pEncrypt,nCopyPos);
    		}
        } catch (InvalidKeyException exception)
        {
            System.out.print(exception);
        }
        // The padded ciphertext is Base64-encoded: 32 bytes become 44 characters.
        strEnc = new String( Base64Coder.encode(pEncrypt) );
        return strEnc;
    }

    /**
     * Decodes the Base64 text, then decrypts it block by block like DecryptTriumHMobile.
     */
    public byte[] DecryptTriumH(String strEncrypted)
    {
    	byte[] pEncrypt = Base64Coder.decode(strEncrypted);
    	int nPlainTextLen = pEncrypt.length;
    	byte[] pDecrypt = null;
    	
    	if(0 == nPlainTextLen)
    	{
    		pDecrypt = new byte[0];
    		return pDecrypt;
    	}
    	
    	
    	int nLoopCount = (nPlainTextLen-1)/16+1; 
    	pDecrypt = new byte[nLoopCount*16];
    	byte[] block = new byte[16];
    	
        try
        {
        	setKey( g_cW4nMariaMK );
        	setupDecRoundKeys( );
    		for(int i=0;i<nLoopCount;i++)
    		{
	            for(int j=0; j < block.length; j++)
	                block[j] = (byte)0;

	    		int nCopyPos = (i*16);
	    		System.arraycopy(pEncrypt, nCopyPos, block, 0, 16);
	    		decrypt(block,0,pDecrypt,nCopyPos);
    		}
        } catch (InvalidKeyException exception)
        {
            System.out.print(exception);
        }
    	return pDecrypt;

    }
}
