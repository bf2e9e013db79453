/*
 * Implements the block cipher modes on top of a single-block primitive. Every mode copies data
 * into the shared m_workingBlock, calls the subclass's encryptBlock on it in place, and reads the
 * result back out. transform is the public entry point. It checks bounds, sends decryption through
 * transformRaw and CTS through encryptCts, and otherwise pads the input as m_paddingType asks
 * before handing it to encryptWithMode. The chaining modes store their final register in m_IV, and
 * CTR advances the counter held there, so consecutive calls continue one stream.
 */
package CalnoFen;

/**
 * Base class that defines common methods for all block cipher modes
 *
 */
abstract class BlockCipherMode extends BlockCipher
{
	/**
     * Block cipher mode constructor 
     */
	protected BlockCipherMode(byte[] iv, int rounds, int blockSize, int extendedKey, int inputBlockSize, int bitOrder)
	{
		super(iv, rounds, blockSize, extendedKey, inputBlockSize, bitOrder);
	}	


    @Override
    protected void encryptEcb(byte[] input, int inStart, int inLen, byte[] output, int outStart) throws Exception 
    {
        // Each block is encrypted on its own. inLen is expected to be a multiple of
        // m_inputBlockSize, since every pass copies and subtracts a whole block.
        while (inLen > 0)
        {
            System.arraycopy(input, inStart, m_workingBlock, 0, m_inputBlockSize);
			inStart += m_inputBlockSize;
			
            encryptBlock();

            System.arraycopy(m_workingBlock, 0, output, outStart, m_inputBlockSize);
            outStart += m_inputBlockSize;
			inLen -= m_inputBlockSize;
        }

    }

    @Override
    protected void encryptCbc(byte[] input, int inStart, int inLen, byte[] output, int outStart) throws Exception 
    {
        // The chain starts from the stored IV, so after the first call it continues from the
        // previous call's last ciphertext block.
        System.arraycopy(m_IV, 0, m_workingBlock, 0, m_inputBlockSize);

        while (inLen > 0)
        {
            // The working block still holds the previous ciphertext block (or the IV), so XORing
            // the plaintext into it is the CBC chaining step.
            for (int i = 0; i < m_inputBlockSize; i++)
                m_workingBlock[i] ^= input[inStart++];

            encryptBlock();

            System.arraycopy(m_workingBlock, 0, output, outStart, m_inputBlockSize);
            outStart += m_inputBlockSize;
			inLen -= m_inputBlockSize;

        }

        // Saving the last ciphertext block as the IV lets the next call continue the chain,
        // including the second of the two calls inside encryptCts.
        System.arraycopy(m_workingBlock, 0, m_IV, 0, m_inputBlockSize);
    }


    @Override
    protected void encryptOfb(byte[] input, int inStart, int inLen, byte[] output, int outStart) throws Exception 
    {
        System.arraycopy(m_IV, 0, m_workingBlock, 0, m_inputBlockSize);
        int blockSize = 0;

        while (inLen > 0)
        {
            // The keystream is the working block encrypted again on each pass; the input never
            // feeds back into it.
            encryptBlock();
            // A final partial block uses only the first inLen keystream bytes. For example, 5
            // bytes left with 16-byte blocks uses bytes 0 to 4.
            blockSize = Math.min(inLen, m_inputBlockSize);
            for (int i = 0; i < blockSize; i++)
            {
                output[outStart++] = (byte)(m_workingBlock[i] ^ input[inStart++]);
				inLen--;
            }
        }

        System.arraycopy(m_workingBlock, 0, m_IV, 0, m_inputBlockSize);
    }


    @Override
    protected void encryptOfb8(byte[] input, int inStart, int inLen, byte[] output, int outStart) throws Exception 
    {
        System.arraycopy(m_IV, 0, m_workingBlock, 0, m_inputBlockSize);

        // cfbIV keeps the register as it was before encryption, because encryptBlock overwrites
        // m_workingBlock in place.
        byte[] cfbIV = new byte[m_inputBlockSize];

        while (inLen > 0)
        {
            System.arraycopy(m_workingBlock, 0, cfbIV, 0, m_inputBlockSize);
            encryptBlock();

            output[outStart++] = (byte)(m_workingBlock[0] ^ input[inStart++]);
			inLen--;
            // These two steps shift the register left by one byte and append the keystream byte.
            // The copy from cfbIV fills positions 0 to n-2, leaving position n-1 with the byte
            // just written.
            m_workingBlock[m_inputBlockSize - 1] = m_workingBlock[0];
            System.arraycopy(cfbIV, 1, m_workingBlock, 0, m_inputBlockSize - 1);

        }

        System.arraycopy(m_workingBlock, 0, m_IV, 0, m_inputBlockSize);
    }

    @Override
    protected void encryptCfb8(byte[] input, int inStart, int inLen, byte[] output, int outStart) throws Exception 
    {
        System.arraycopy(m_IV, 0, m_workingBlock, 0, m_inputBlockSize);
		byte[] cfbIV = new byte[m_inputBlockSize];
        while (inLen > 0)
        {
            System.arraycopy(m_workingBlock, 0, cfbIV, 0, m_inputBlockSize);
            encryptBlock();

			byte b = (byte)(m_workingBlock[0] ^ input[inStart++]);
			// Unlike the OFB8 loop, the ciphertext byte, not the keystream byte, is fed back into
			// the last register position.
			m_workingBlock[m_inputBlockSize - 1] = b;

            output[outStart++] = b;
			inLen--;
          
            System.arraycopy(cfbIV, 1, m_workingBlock, 0, m_inputBlockSize - 1);

        }

        System.arraycopy(m_workingBlock, 0, m_IV, 0, m_inputBlockSize);
    }

    @Override
    protected void encryptCfb(byte[] input, int inStart, int inLen, byte[] output, int outStart) throws Exception 
    {
        System.arraycopy(m_IV, 0, m_workingBlock, 0, m_inputBlockSize);

        int blockSize = 0;
        while (inLen > 0)
        {
			encryptBlock();

            blockSize = Math.min(inLen, m_inputBlockSize);

            for (int i = 0; i < blockSize; i++)
            {
                // The working block becomes the ciphertext, so the next encryptBlock call encrypts
                // the previous ciphertext block.
                m_workingBlock[i] = (byte)(m_workingBlock[i] ^ input[inStart++]);
                output[outStart++] = m_workingBlock[i];

				inLen--;
            }
        }

        System.arraycopy(m_workingBlock, 0, m_IV, 0, m_inputBlockSize);
    }



    @Override
    protected void transformRaw(byte[] input, int inStart, int inLen, byte[] output, int outStart) throws Exception 
    {
        // The working block is resized to the whole input, so the entire input goes through one
        // encryptBlock call with no mode or padding applied.
        if (m_workingBlock == null || m_workingBlock.length != inLen) 
            m_workingBlock = new byte[inLen];

        System.arraycopy(input, inStart, m_workingBlock, 0, inLen);
		
        encryptBlock();

        System.arraycopy(m_workingBlock, 0, output, outStart, inLen);
		
    }

    @Override
    protected byte[] encryptCts(byte[] input, int inStart, int inLen) throws Exception 
    {
        byte[] unencrypted = new byte[inLen + m_pendingLength];
        int remaining = encryptFullBlocks(input, inStart, inLen, unencrypted, 0);

        // This check runs after encryptFullBlocks, so it is m_pendingLength as left by that call
        // that must exceed one block.
        if(m_pendingLength <= m_inputBlockSize)
             throw new Exception("CTS require the plaintext to be longer than one block.");


        // Ciphertext stealing, with 16-byte blocks and 20 pending bytes: second is the CBC
        // encryption of pending bytes 0 to 15. Bytes 20 to 31 are then zeroed, and first is bytes
        // 16 to 31 chained from second through m_IV. The result holds first in full followed by
        // only 4 bytes of second.
        byte[] second = new byte[m_inputBlockSize];
        encryptCbc(m_pendingBlock, 0, m_inputBlockSize, second, 0);
        for(int i = m_pendingLength; i < m_pendingBlock.length; ++i)
            m_pendingBlock[i] = 0;

        byte[] first = new byte[m_inputBlockSize];
        // This reads m_inputBlockSize bytes from offset m_inputBlockSize, so m_pendingBlock must
        // hold two whole blocks.
        encryptCbc(m_pendingBlock, m_inputBlockSize, m_inputBlockSize, first, 0);

        byte[] result = new byte[remaining + m_pendingLength];
        System.arraycopy(unencrypted, 0, result, 0, remaining);
        System.arraycopy(first, 0, result, remaining, first.length);
        System.arraycopy(second, 0, result, remaining + first.length, m_pendingLength - m_inputBlockSize);

        return result;
    }

    @Override
    protected void encryptCtr(byte[] input, int inStart, int inLen, byte[] output, int outStart) throws Exception 
    {
        int tempMarker = 0;

        while (inLen > 0)
        {
            // m_CTS is the position already consumed in the current keystream block. At 0, the
            // counter in m_IV is encrypted to make a fresh keystream block.
            if (m_CTS == 0)
            {
                System.arraycopy(m_IV, 0, m_workingBlock, 0, m_inputBlockSize);
                encryptBlock();
            }

            tempMarker = m_CTS;

            int workLen = m_inputBlockSize - tempMarker;

            // Example with 16-byte blocks: m_CTS 10 and inLen 3 gives workLen 6, cut to 3, so
            // keystream bytes 10 to 12 are used and m_CTS becomes 13. When the rest of the block
            // is used exactly or exceeded, the counter advances and m_CTS returns to 0.
            if (workLen > inLen)
            {
                workLen = inLen;
                m_CTS += inLen;
            }
            else
            {
                // incrementCounter updates m_IV in place, so the counter carries over between
                // calls.
                incrementCounter(m_IV);
                m_CTS = 0;
            }
            int toUpper = workLen + tempMarker;

            for (int i = tempMarker; i < toUpper; i++)
                output[outStart++] = (byte)(m_workingBlock[i] ^ input[inStart++]);

			inLen -= workLen;

            
        }
    }

	/**
     * Runs the cipher on the working block
     *
     */
	protected abstract void encryptBlock() throws Exception;

	/**
	* Runs the selected cipher mode over the input, padding it first if required
	* @param input Input buffer
	* @param offset Offset of the input buffer
	* @param length Length of the input
	* @returns Output byte array
	
	* @Exception if there is an error
	*/
	@Override
	public byte[] transform(byte[] input, int offset, int length) throws Exception 
	{
		if (offset+length > input.length)
			throw new Exception("Offset and length combination goes beyond bounds of array.");

        // Decryption passes the whole input to transformRaw in one call; no mode, padding or
        // padding removal is applied here.
        if (m_isDecryption)
        {
            byte[] tmp = new byte[length];
            transformRaw(input, offset, length, tmp, 0);
			return tmp;
        }
        else if (m_cipherMode == 5)
		{
			return encryptCts(input, offset,length);
		}
		else
		{
			int leftOver = length % m_inputBlockSize;

            // Mode 3 goes to encryptWithMode with the exact length, skipping both padding and the
            // block-multiple check.
            if (m_cipherMode == 3)
            {
                byte[] tmp = new byte[length];
                encryptWithMode(input, offset, length , tmp, 0);
                return tmp;
            }

			// Modes 4 and 6 may take a partial last block even when padding is none.
			if (leftOver > 0 && m_paddingType == 1 && m_cipherMode != 4 && m_cipherMode != 6)
				throw new Exception("Length is not a multiple of InputBlockSize and Padding is set to None.");

			// Set up padding if required else just process length with offset
			if (m_paddingType != 1)
			{
	            // Get the padding length
				int paddingLength = m_inputBlockSize - leftOver;
				// Since leftOver is below m_inputBlockSize, paddingLength runs from 1 to
				// m_inputBlockSize, so a whole block is added when length is already a multiple.
				// For example, 20 bytes in 16-byte blocks gives leftOver 4, paddingLength 12 and a
				// new length of 32.
				if (paddingLength > 0)
				{
					byte[] newdata = new byte[length + paddingLength];
					System.arraycopy(input, offset, newdata, 0, length);
					// offset is reset because newdata holds the input from index 0.
					offset = 0;
					length += paddingLength;
					byte paddingValue = 0;

					switch (m_paddingType)
					{
						case 2: // PKCS#5 - every padding byte holds the padding length
						case 4: // zeros, last byte holds the padding length
						case 5: // ISO10126 - random bytes, last byte holds the padding length
							paddingValue = (byte)paddingLength;
							break;
						case 3: // all padding bytes are zero
							paddingValue = (byte)0;
							break;
						default:
							break;
					}

					byte[]iV = null;
					if (m_paddingType == 5)
					{
                        // ISO10126 padding is refused with error 702 unless
                        // EmptyBytes.allowDeprecated is set.
                        if (!EmptyBytes.allowDeprecated)
                            throw new EdiParseException(702, "ISO10126 is deprecated.");
                        else
                        {
                            iV = DigestRegistry.randomBytes(m_inputBlockSize);
                        }
					}

					// Bytes before the last get paddingValue for type 2, zero for types 3 and 4,
					// or iV bytes for type 5. Here i % m_inputBlockSize stays inside the
					// block-sized iV.
					for (int i = length - paddingLength; i < length; i++)
					{
						if (i < (length-1))
						{
							// Load in the padding byte
							byte paddingByte = paddingValue;

							// If we are zeros, set padding to zero
							if (m_paddingType == 4)
								paddingByte = (byte)0;

							if (m_paddingType == 5)
								paddingByte = iV[i % m_inputBlockSize];
							newdata[i] = paddingByte;
						}
						else
							// Last byte always holds the padding value
							newdata[i] = paddingValue;

					}
					input = newdata;
				}
			}

            byte[] encodeddata = new byte[length];
            
            encryptWithMode(input, offset, length, encodeddata, 0);
            return encodeddata;
		}
	}
}
