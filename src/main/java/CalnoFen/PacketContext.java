package CalnoFen;

/**
 * The 1-RTT packet protection state of a QUIC connection (RFC 9001 5 and 6): the keys of the current key
 * phase, made from the TLS traffic secret, and the key update. When the peer flips the key phase bit the
 * next keys become current from that packet number on; the previous keys are kept for packets reordered
 * from before the update until the retention time ends.
 */
class PacketContext
{
	/** How long the previous keys are kept after a key update (three times a probe timeout of a second). */
	protected long keyRetention = 3000;
	/** The size packet bodies are padded to (0: no padding). */
	protected int bodyLength = 0;
	private final int cipherSuite;
	private final byte[] secret;
	private KeyRing currentKeys;
	private KeyRing previousKeys;
	private int keyPhase = 0;
	private long packetThreshold = 0;
	private long nextRefreshTime = 0;

	public PacketContext(int cipherSuite, byte[] secret)
	{
		this.cipherSuite = cipherSuite;
		this.secret = secret;
	}

	/** Derives the keys of the first phase from the traffic secret, once. */
	public void prepareKeys()
	{
		if (currentKeys == null)
			currentKeys = new KeyRing(cipherSuite, secret);
	}

	public KeyRing getCurrentKeys()
	{
		return currentKeys;
	}

	public KeyRing getPreviousKeys()
	{
		return previousKeys;
	}

	public int getKeyPhase()
	{
		return keyPhase;
	}

	public int getBodyLength()
	{
		return bodyLength;
	}

	/** The first packet number protected with the current keys. */
	public long getPacketThreshold()
	{
		return packetThreshold;
	}

	public long getNextRefreshTime()
	{
		return nextRefreshTime;
	}

	/** True while the previous keys are still kept after a key update. */
	public boolean needsKeyRefresh()
	{
		return previousKeys != null;
	}

	/** Moves to the keys of the next phase, keeping the current ones as the previous keys. */
	public void resetKeys()
	{
		prepareKeys();
		previousKeys = currentKeys;
		currentKeys = currentKeys.next();
	}

	/** Records the key phase bit the peer switched to and the packet number it did so at. */
	public void setKeyPhase(long packetNumber, int phase)
	{
		packetThreshold = packetNumber;
		keyPhase = phase;
		nextRefreshTime = System.currentTimeMillis() + keyRetention;
	}

	/** Discards the previous keys once their retention time is over. */
	public void rotateKeys()
	{
		previousKeys = null;
	}
}
