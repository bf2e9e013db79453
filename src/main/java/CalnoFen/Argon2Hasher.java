/*
 * Derives a tagLength-byte tag from a password, a salt slice and an optional secret and associated
 * data, following the Argon2 layout. A BLAKE2b digest h0 of every parameter and input seeds two
 * 1024-byte blocks per lane. Then `iterations` passes over four slices per lane refill the other
 * blocks by compressing each block's predecessor with a reference block picked from pseudo-random
 * index words. The last column of every lane is XORed together and stretched into the tag. The
 * setters only store fields that hash reads, so they must run before hash, and password must be
 * non-null.
 */
package CalnoFen;

public class Argon2Hasher {
	  // Argon2 variant
    private int type = 0;
    
    // Processing parameters
    private int iterations = 0;
    /**
     * hash divides this by 4*parallelism and rounds down, then allocates one 1024-byte block per
     * remaining unit; parallelism 0 makes that division throw ArithmeticException.
     */
    private int memory = 0; // Memory in kilobytes
    private int parallelism = 0;
    /**
     * Written into h0 and used as the final output length, so changing it changes every tag byte,
     * not just how many there are.
     */
    private int tagLength = 80;
    
    // Inputs
    private byte[] password=null;
    /**
     * Null and empty are treated alike: both hash as a zero length word with no bytes.
     */
    private byte[] secret=null; // secret key K
    private byte[] associatedData=null;

    /**
     * type 0 sets dataIndependent for the whole call, so each index is read from the previous
     * block. Type 2 starts with address blocks and sets the flag from the third slice of the first
     * pass onward. Any other value uses address blocks throughout. The value is also hashed into
     * h0 and into every address block.
     */
    public void setType(int t) { type = t; }

    // Configuration methods
    public void setIterations(int iterations) { this.iterations = iterations; }
    public void setMemory(int memory) { this.memory = memory; }
    public void setParallelism(int parallelism) { this.parallelism = parallelism; }
    public void setTagLength(int length) { this.tagLength = length; }
    
    // Input setters
    public void setPassword(byte[] password) { this.password = password; }
    public void setSecret(byte[] secret) { this.secret = secret; }
    public void setAssociatedData(byte[] data) { this.associatedData = data; }
    
    /**
     * Only saltLength bytes from saltOffset are hashed. Example: memory 4096 with parallelism 4
     * gives 256 segment blocks, 1024 columns per lane and 4096 blocks of 1024 bytes.
     */
    public byte[] hash(byte[] salt, int saltOffset, int saltLength) throws CryptoException {
        // Initial hash calculation
        Blake2bHash hf = (Blake2bHash) HashProvider.getInstance("blake2B");
        // Each parameter goes in as a 4-byte little-endian word in this fixed order. Reordering
        // any update, or the 0x13 constant, changes h0 and thus every tag.
        hf.update(intToBytesLE(parallelism), 0, 4, null, 0);
        hf.update(intToBytesLE(tagLength), 0, 4, null, 0);
        hf.update(intToBytesLE(memory), 0, 4, null, 0);
        hf.update(intToBytesLE(iterations), 0, 4, null, 0);
        hf.update(intToBytesLE(0x13), 0, 4, null, 0);
        hf.update(intToBytesLE(type), 0, 4, null, 0);
        
        // Length prefixes keep the inputs apart: password "ab" with salt "c" hashes differently
        // from "a" with "bc".
        hf.update(intToBytesLE(password.length), 0, 4, null, 0);
        hf.update(password, 0, password.length, null, 0);

        hf.update(intToBytesLE(saltLength), 0, 4, null, 0);
        hf.update(salt, saltOffset, saltLength, null, 0);

        if (secret != null && secret.length != 0)
        {
        	hf.update(intToBytesLE(secret.length), 0, 4, null, 0);
        	hf.update(secret, 0, secret.length, null, 0);
        }
        else
        {
        	hf.update(intToBytesLE(0), 0, 4, null, 0);
        }

        // Whichever branch runs, the last input goes through updateLast before the digest is
        // taken.
        if (associatedData != null && associatedData.length != 0)
        {
        	hf.update(intToBytesLE(associatedData.length), 0, 4, null, 0);
        	hf.updateLast(associatedData, 0, associatedData.length);
        }
        else
        {
        	hf.updateLast(intToBytesLE(0), 0, 4);
        }
        
        byte[] h0 = HashProvider.digest(hf);
        
        // Memory allocation
        int segmentBlocks = memory / (4 * parallelism);
        // Block (lane, col) lives at blocks[lane*columnsPerLane + col], with lanes laid out one
        // after another.
        int columnsPerLane = segmentBlocks * 4;
        int totalBlocks = columnsPerLane * parallelism;
        // Blocks start zeroed. compress XORs its result into the destination, so blocks first
        // filled in pass 0 receive exactly the mixed value, and later passes fold into the old
        // contents.
        byte[][] blocks = new byte[totalBlocks][];
        for (int i = 0; i < totalBlocks; i++) {
            blocks[i] = new byte[1024];
        }

        // Fill first and second blocks of each lane
        for (int lane = 0; lane < parallelism; lane++) {
            // First block initialization
        	hf = initBlake2b(hf, 1024);
        	// The input is the length prefix, h0, then 0 and the lane number. The second seed uses
        	// 1 instead of 0, so each lane gets two distinct starting blocks.
        	hf.update(h0, 0, 64, null, 0);
        	hf.update(intToBytesLE(0), 0, 4, null, 0);
        	hf.updateLast(intToBytesLE(lane), 0, 4);
           
        	hashVariableLength(hf, 1024, blocks[lane * columnsPerLane], 0);

            // Second block initialization
        	hf = initBlake2b(hf, 1024);
        	hf.update(h0, 0, 64, null, 0);
        	hf.update(intToBytesLE(1), 0, 4, null, 0);
        	hf.updateLast(intToBytesLE(lane), 0, 4);
        	hashVariableLength(hf, 1024, blocks[lane * columnsPerLane + 1], 0);
        }

        // Main memory processing
        int lower = 2;
        boolean dataIndependent = (type == 0);
        // Shared across cells, lanes, slices and passes. It is rebuilt at a segment's first cell
        // and at every multiple of 128, because one block holds 128 8-byte index pairs.
        byte[] intBlock = new byte[1024];
        
        for (int pass = 0; pass < iterations; pass++) {
            for (int slice = 0; slice < 4; slice++) {
                if (pass == 0 && slice == 2 && type == 2) {
                    dataIndependent = true;
                }

                for (int lane = 0; lane < parallelism; lane++) {
                    for (int cell = lower; cell < segmentBlocks; cell++) {
                        // Calculate current position
                        int col = slice * segmentBlocks + cell;
                        // col is 0 only at slice 0, cell 0, which is reached only after lower
                        // drops to 0. That block then mixes with the lane's last column.
                        int colPrev = (col == 0) ? columnsPerLane - 1 : col - 1;

                        // Determine reference block
                        int xLow = 0, xHigh = 0;
                        
                        if (dataIndependent) {
                            // The previous block's first two little-endian ints serve as the low
                            // and high halves of the index value.
                            xLow = readIntLE(blocks[lane * columnsPerLane + colPrev], 0);
                            xHigh = readIntLE(blocks[lane * columnsPerLane + colPrev], 4);
                        } else {
                            if (cell == lower || (cell % 128 == 0))
                            {
                            	   // Pass, lane, slice, total blocks, iterations, type and a
                            	   // counter are written as 64-bit words. The counter (cell/128)+1
                            	   // gives cells 0..127 the value 1 and cells 128..255 the value
                            	   // 2.
                            	   byte[] zeroBlock = new byte[1024];
                            	   
                                writeLongLE(zeroBlock, 0, pass);
                                writeLongLE(zeroBlock, 8, lane);
                                writeLongLE(zeroBlock, 16, slice);
                                writeLongLE(zeroBlock, 24, totalBlocks);
                                writeLongLE(zeroBlock, 32, iterations);
                                writeLongLE(zeroBlock, 40, type);
                                
                                writeLongLE(zeroBlock, 48, (cell / 128) + 1);
                                
                                byte[] zeroBlock2 = new byte[1024];
                                
                                // Two compress rounds with a zero partner turn the input into the
                                // address block. Each destination is a new zeroed array because
                                // compress XORs into it.
                                compress(zeroBlock2, 0, zeroBlock2, 0, zeroBlock, 0);
                                
                                intBlock = new byte[1024];
                                compress(intBlock, 0, intBlock, 0, zeroBlock2, 0);
                            }

                            // Each cell reads its own pair at byte 8*(cell%128); cell 130 reads
                            // bytes 16..23.
                            xLow = readIntLE(intBlock, 8* (cell % 128));
                            xHigh = readIntLE(intBlock, 8 * (cell % 128) + 4);
                        }

                        // Calculate reference position
                        int refLane = (pass == 0 && slice == 0) ? lane : (int) ((xHigh & 0xffffffffL) % parallelism);
                        // refLane treats xHigh as unsigned; xHigh -1 with parallelism 4 gives
                        // 4294967295 % 4 = 3. In later passes the window starts one slice ahead.
                        // For slice 3 with 256 segment blocks that is column 1024, and refColumn
                        // wraps it by columnsPerLane.
                        int refPos = (pass == 0) ? 0 : ((slice + 1) % columnsPerLane) * segmentBlocks;
                           
                        int refIndex = 0;
                        // In the same lane the window ends at the previous column. In another lane
                        // it ends at the start of the current slice, stepped back one (with
                        // wraparound) when cell is 0.
                        if (refLane == lane)
                        {
                            refIndex = colPrev;
                        }
                        else
                        {
                        	int z=segmentBlocks * slice;
                        	if (cell == 0)
                            {
                                z = (z + columnsPerLane - 1) % columnsPerLane;
                            }
                            
                        	refIndex=z;
                        }
                        
                        int refAreaSize = (refIndex + columnsPerLane - refPos) % columnsPerLane;
                        // Map the pseudo-random value onto the reference area
                        long relativeRefPos = (int) ((xLow & 0xffffffffL) * (xLow & 0xffffffffL) >> 32) & 0xffffffffL;
                        relativeRefPos = (refAreaSize & 0xffffffffL) * relativeRefPos >> 32;
                        relativeRefPos = refAreaSize - 1 - relativeRefPos;

                        refPos += (int)relativeRefPos;
                        // The current block is the XOR of its old contents with the compression of
                        // its previous block and the block at refLane, refColumn.
                        int refColumn = refPos % columnsPerLane;

                        // Mix previous and reference blocks into the current block
                        compress(blocks[lane * columnsPerLane + col], 0, 
                                 blocks[lane * columnsPerLane + colPrev], 0, 
                                 blocks[refLane * columnsPerLane + refColumn], 0);
                    }
                }
                // Only the first segment of each lane skips cells 0 and 1, which hold the seed
                // blocks; every later segment starts at cell 0.
                lower = 0;
            }
        }

        // Final block processing
        byte[] hBlockFinal = new byte[1024];
        System.arraycopy(blocks[columnsPerLane - 1], 0, hBlockFinal, 0, 1024);
        for (int lane = 1; lane < parallelism; lane++) {
            // 1024 is a multiple of 16, so xorBytes always runs here. result aliasing src1 is fine
            // because each byte is read before it is written.
            xorBytes(hBlockFinal, 0, hBlockFinal, 0, blocks[lane * columnsPerLane + columnsPerLane - 1], 0, 1024);
        }

        // Generate final hash
        byte[] finalHash = new byte[tagLength];
        
        // For tagLength 80 the digest length is capped at 64. hashVariableLength then writes 32
        // bytes, rehashes with length 48 and writes those 48 bytes.
        hf = initBlake2b(hf, tagLength);
        hf.updateLast(hBlockFinal, 0, 1024);
        
        hashVariableLength(hf, tagLength, finalHash, 0);

        return finalHash;
    }

    // Utility methods
    private byte[] intToBytesLE(int value) {
        byte[] result = new byte[4];
        result[0] = (byte)(value & 0xff);
        result[1] = (byte)((value >> 8) & 0xff);
        result[2] = (byte)((value >> 16) & 0xff);
        result[3] = (byte)((value >> 24) & 0xff);
        return result;
    }

    private void xorBytes(byte[] result, int resultOffset, byte[] src1, int srcOffset1, byte[] src2, int srcOffset2, int length) {
        // result is left untouched unless length is a multiple of 16; otherwise all length bytes
        // are XORed in rounds of 16.
        if ((length & 0xf) != 0) return;
        
        while (length >= 16) {
            length -= 16;
            for (int i = 0; i < 16; i++) {
                result[resultOffset++] = (byte)(src1[srcOffset1++] ^ src2[srcOffset2++]);
            }
        }
    }

    private int readIntLE(byte[] buf, int off) {
        // Masking with 0xFF stops sign extension of Java's signed bytes, so bytes FF 00 00 00 read
        // as 255, not -1.
        return (buf[off + 0] & 0xFF) |
               ((buf[off + 1] & 0xFF) << 8) |
               ((buf[off + 2] & 0xFF) << 16) |
               ((buf[off + 3] & 0xFF) << 24);
    }

    private void writeIntLE(byte[] buf, int off, int v) {
        buf[off + 0] = (byte)(v);
        buf[off + 1] = (byte)(v >> 8);
        buf[off + 2] = (byte)(v >> 16);
        buf[off + 3] = (byte)(v >> 24);
    }

    private void writeLongLE(byte[] buf, int off, long v) {
        buf[off + 0] = (byte)(v);
        buf[off + 1] = (byte)(v >> 8);
        buf[off + 2] = (byte)(v >> 16);
        buf[off + 3] = (byte)(v >> 24);
        buf[off + 4] = (byte)(v >> 32);
        buf[off + 5] = (byte)(v >> 40);
        buf[off + 6] = (byte)(v >> 48);
        buf[off + 7] = (byte)(v >> 56);
    }

    /**
     * Resets the shared hash object, caps its digest at 64 bytes and prefixes the full requested
     * length. Callers then feed the message and call hashVariableLength.
     */
    private Blake2bHash initBlake2b(Blake2bHash hf, int length) throws CryptoException
    {
    	hf.reset();
    	hf.setDigestLength((length > 64) ? 64 : length);
    	hf.update(intToBytesLE(length), 0, 4, null, 0);

    	return hf;
    }

    /**
     * Above 64 bytes it keeps the first 32 bytes of each 64-byte digest and rehashes that whole
     * digest, until at most 64 remain; the last digest supplies those whole. For 1024 that is 30
     * chunks of 32 bytes plus a final 64.
     */
    private Blake2bHash hashVariableLength(Blake2bHash hf, int outLen, byte[] dst, int dstOff) throws CryptoException
    {
    	int off = dstOff;
    	byte[] hash = null;

    	while (outLen > 64)
    	{
    		hash = HashProvider.digest(hf);
    		System.arraycopy(hash, 0, dst, off, 32);
    		off += 32;
    		outLen -= 32;
    		hf.reset();
    		hf.setDigestLength((outLen > 64) ? 64 : outLen);
    		hf.updateLast(hash, 0, 64);
    	}
    	System.arraycopy(HashProvider.digest(hf), 0, dst, off, outLen);

    	return hf;
    }
    
    /**
     * Returns the upper 32 bits of the unsigned product from 16-bit halves. Int overflow in the
     * partial products only drops bits above those each term keeps, and p2 is the carry out of the
     * low 32 bits.
     */
    private int multiplyHigh(int a, int b) {
        int a_high = (a >> 16) & 0xFFFF;
        int a_low = a & 0xFFFF;
        int b_high = (b >> 16) & 0xFFFF;
        int b_low = b & 0xFFFF;
        
        // Middle cross products shifted down by 16 bits
        int p0 = (int)((long)a_high * (long)b_low + (long)a_low * (long)b_high >> 16) & 0xfffff;
        int p1 = a_high * b_high;
        
        // Carry from the low halves
        int p2 = ((a_high * b_low + a_low * b_high & 0xffff) + ((a_low * b_low) >> 16 & 0xffff)) >> 16;
        
        return p0 + p1 + p2;
    }
    
    /**
     * Products that overflow int still hold the right bits modulo 2^32, which is all the low word
     * needs.
     */
    private int multiplyLow(int a, int b) {
        int a_high = (a >> 16) & 0xFFFF;
        int a_low = a & 0xFFFF;
        int b_high = (b >> 16) & 0xFFFF;
        int b_low = b & 0xFFFF;
        
        // The low part of ab := a*b
        // low(ab) = al * bl + ((ah * bl + al * bh) << 16)
        
        // Calculate (ah * bl + al * bh) << 16
        int p0 = a_high * b_low + a_low * b_high;
        p0 = (p0 & 0xffff) << 16;
        
        // Calculate al * bl + p0
        int result = (a_low * b_low) + p0;
        
        return result;
    }
    
    // Each 64-bit word is stored as two ints starting at the given index
    private void mixG(int[] block, int a, int b, int c, int d)
    {
    	int high = 0, low = 0, carry = 0, x0 = 0, x1 = 0;
    	long sum = 0;

    	// Computes a += b + 2*lo(a)*lo(b) modulo 2^64, with index holding the high half and
    	// index+1 the low half. The doubled product's high word is high<<1 plus low's top bit.
    	// sum's bits above 32 (0, 1 or 2) carry into the high word.
    	high = multiplyHigh(block[a + 1], block[b + 1]);
    	low = multiplyLow(block[a + 1], block[b + 1]);
    	carry = (high << 1) + (((low >> 24) & 0xff) >> 7);
    	sum = (block[a + 1] & 0xffffffffL) + (block[b + 1] & 0xffffffffL) + ((low << 1) & 0xffffffffL);
    	block[a] += block[b] + carry + (int)(sum >> 32);
    	block[a + 1] = (int)(sum & 0xffffffffL);

    	// Rotating a 64-bit word by 32 just swaps its halves.
    	x0 = block[d] ^ block[a];
    	block[d] = block[d+1] ^ block[a+1];
    	block[d+1] = x0;
    	
    	high = multiplyHigh(block[c + 1], block[d + 1]);
    	low = multiplyLow(block[c + 1], block[d + 1]);
    	carry = (high << 1) + (((low >> 24) & 0xff) >> 7);
    	sum = (block[c + 1] & 0xffffffffL) + (block[d + 1] & 0xffffffffL) + ((low << 1) & 0xffffffffL);
    	block[c] += block[d] + carry + (int)(sum >> 32);
    	block[c + 1] = (int)(sum & 0xffffffffL);

    	x0 = (block[b]) ^ (block[c]);
    	x1 = (block[b+1]) ^ (block[c+1]);

    	// Rotates right by 24: each half takes the other half's bits shifted up 8, plus its own
    	// top byte moved down.
    	block[b] = (x1 << 8) | (((x0 >> 24) & 0xff));
    	block[b+1] = (x0 << 8) | (((x1 >> 24) & 0xff));
    	
    	high = multiplyHigh(block[a + 1], block[b + 1]);
    	low = multiplyLow(block[a + 1], block[b + 1]);
    	carry = (high << 1) + (((low >> 24) & 0xff) >> 7);
    	sum = (block[a + 1] & 0xffffffffL) + (block[b + 1] & 0xffffffffL) + ((low << 1) & 0xffffffffL);
    	block[a] += block[b] + carry + (int)(sum >> 32);
    	block[a + 1] = (int)(sum & 0xffffffffL);

    	x0 = (block[d]) ^ (block[a]);
    	x1 = (block[d+1]) ^ (block[a+1]);

    	// Rotates right by 16 in the same way; the 0xffff mask undoes sign extension from >>.
    	block[d] = ((x0 >> 16) & 0xffff) ^ (x1 << 16);
    	block[d+1] = ((x1 >> 16) & 0xffff) ^ (x0 << 16);

    	high = multiplyHigh(block[c + 1], block[d + 1]);
    	low = multiplyLow(block[c + 1], block[d + 1]);
    	carry = (high << 1) + (((low >> 24) & 0xff) >> 7);
    	sum = (block[c + 1] & 0xffffffffL) + (block[d + 1] & 0xffffffffL) + ((low << 1) & 0xffffffffL);
    	block[c] += block[d] + carry + (int)(sum >> 32);
    	block[c + 1] = (int)(sum & 0xffffffffL);

    	x0 = (block[b]) ^ (block[c]);
    	x1 = (block[b+1]) ^ (block[c+1]);

    	// Rotates left by 1: each half takes the top bit of the other half.
    	block[b] = ((x0 << 1) ^ (((x1 >> 24) & 0xff)>>7));
    	block[b+1] = ((x1 << 1) ^ (((x0 >> 24) & 0xff)>>7));
    }

    /**
     * Strides count 64-bit words and are doubled into int indices. Eight pairs, sixteen words, are
     * copied, then mixed as columns (v0,v4,v8,v12 and so on) and then diagonals (v0,v5,v10,v15 and
     * so on).
     */
    private void permuteBlock(int[] des, int desi, int desj, int[] src, int srci, int srcj)
    {
    	int i = 0;

    	for (i = 0; i < 8; i++)
    	{
    		des[2 * (desi + i*desj)] = src[2 * (srci + i*srcj)];
    		des[2 * (desi + i*desj) + 1] = src[2 * (srci + i*srcj) + 1];
    		des[2 * (desi + i*desj) + 2] = src[2 * (srci + i*srcj) + 2];
    		des[2 * (desi + i*desj) + 3] = src[2 * (srci + i*srcj) + 3];
    	}
    	mixG(des, (desi + 0*desj + 0)*2, (desi + 2*desj + 0)*2, (desi + 4*desj + 0)*2, (desi + 6*desj + 0)*2); 
    	mixG(des, (desi + 0*desj + 1)*2, (desi + 2*desj + 1)*2, (desi + 4*desj + 1)*2, (desi + 6*desj + 1)*2);
    	mixG(des, (desi + 1*desj + 0)*2, (desi + 3*desj + 0)*2, (desi + 5*desj + 0)*2, (desi + 7*desj + 0)*2); 
    	mixG(des, (desi + 1*desj + 1)*2, (desi + 3*desj + 1)*2, (desi + 5*desj + 1)*2, (desi + 7*desj + 1)*2);
    	mixG(des, (desi + 0*desj + 0)*2, (desi + 2*desj + 1)*2, (desi + 5*desj + 0)*2, (desi + 7*desj + 1)*2); 
    	mixG(des, (desi + 0*desj + 1)*2, (desi + 3*desj + 0)*2, (desi + 5*desj + 1)*2, (desi + 6*desj + 0)*2);
    	mixG(des, (desi + 1*desj + 0)*2, (desi + 3*desj + 1)*2, (desi + 4*desj + 0)*2, (desi + 6*desj + 1)*2); 
    	mixG(des, (desi + 1*desj + 1)*2, (desi + 2*desj + 0)*2, (desi + 4*desj + 1)*2, (desi + 7*desj + 0)*2);
    }

    /**
     * Offsets are byte offsets. R = src1 XOR src2 is loaded as 128 words. Each run of 16
     * consecutive words is permuted into qblock, then each column of word pairs into zblock.
     * Finally des ^= R ^ Z.
     */
    private void compress(byte[] des, int desi, byte[] src1, int src1i, byte[] src2, int src2i)
    {
    	// R is read in full before des is written, so des may be the same array as src1, as in the
    	// address-block calls.
    	int[] rblock = new int[256], qblock = new int[256], zblock = new int[256];
    	int i = 0;

    	for (i = 0; i < 256; i += 2)
    	{
    		// The int at byte 4i becomes the low half (odd index) and the one at 4i+4 the high
    		// half, matching mixG's pair layout.
    		rblock[i+1] = readIntLE(src1, src1i + 4*i) ^ readIntLE(src2, src2i + 4*i);
    		rblock[i] = readIntLE(src1, src1i + 4*i + 4) ^ readIntLE(src2, src2i + 4*i + 4);
    	}

    	for (i = 0; i < 8; i++)
    	{
    		permuteBlock(qblock, 16*i, 2, rblock, 16*i, 2);
    	}

    	for (i = 0; i < 8; i++)
    	{
    		permuteBlock(zblock, 2*i, 16, qblock, 2*i, 16);
    	}

    	for (i = 0; i < 256; i += 2)
    	{
    		writeIntLE(des, desi + 4*i, readIntLE(des, desi + 4*i) ^ rblock[i+1] ^ zblock[i+1]);
    		writeIntLE(des, desi + 4*i + 4, readIntLE(des, desi + 4*i + 4) ^ rblock[i] ^ zblock[i]);
    	}
    }    
}
