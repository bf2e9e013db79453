package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;

import org.junit.jupiter.api.Test;

/** AMQP 1.0 frame bodies: the encoding of the type system and the performatives built on it. */
class AmqpFrameBodyTest
{
	private static FrameBody decode(byte[] bytes)
	{
		FrameBody body = new FrameBody();
		body.read(new BinaryWriter(bytes));
		return body;
	}

	@Test
	void openPerformativeEncoding()
	{
		OpenPerformative open = new OpenPerformative();
		open.writeString("c1");
		open.writeChars("h");
		open.writeLong(512);
		open.writeInt(7);
		// described list: descriptor 0x10 (open), list8 of 4 fields; string, string, uint, ushort
		assertEquals("005310c01004a1026331a10168700000020060" + "0007", HexFormat.of().formatHex(open.encode()));

		OpenPerformative back = new OpenPerformative();
		back.copyFrom(decode(open.encode()));
		assertEquals(16, back.getDescriptor());
		assertEquals(512, back.readUint32());
		assertEquals(7, back.readUint16());
		// absent fields read as their defaults
		assertNull(back.readTable());
		assertEquals(0xffffffffL, new OpenPerformative().readUint32());
	}

	@Test
	void dispositionCarriesOutcomes()
	{
		RejectedDelivery rejected = new RejectedDelivery();
		rejected.setInHandler(true);
		rejected.setRejectErrorCondition("amqp:internal-error");
		rejected.setRejectErrorDescription("boom");
		rejected.setStatus(1);
		DispositionPerformative disposition = new DispositionPerformative();
		disposition.setEnabled(true);
		disposition.setStartTime(5);
		disposition.setFlag(true);
		disposition.setDetails(rejected);

		DispositionPerformative back = new DispositionPerformative();
		back.copyFrom(decode(disposition.encode()));
		assertEquals(0x15, back.getDescriptor());
		assertEquals(5, back.getStartTime());
		assertTrue(back.isActive());
		assertFalse(back.hasValue());
		RejectedDelivery outcome = back.getDetails();
		assertEquals(1, outcome.getOutcome());
		assertEquals("amqp:internal-error", outcome.getRejectErrorCondition());
		assertEquals("boom", outcome.getRejectErrorDescription());

		RejectedDelivery modified = new RejectedDelivery();
		modified.setInHandler(true);
		modified.setModifiedDeliveryFailed(true);
		modified.setModifiedMessageAnnotations("{\"x-opt-a\":\"v\",\"n\":3}");
		modified.setStatus(3);
		RejectedDelivery m = new RejectedDelivery();
		m.copyFrom(decode(modified.encode()));
		assertEquals(3, m.getOutcome());
		assertTrue(m.getModifiedDeliveryFailed());
		assertEquals("{\"x-opt-a\":\"v\",\"n\":3}", m.getModifiedMessageAnnotations(false));

		RejectedDelivery bad = new RejectedDelivery();
		bad.setInHandler(true);
		bad.setModifiedMessageAnnotations("[1,2]");
		bad.setStatus(3);
		assertThrows(EdiParseException.class, bad::encode);
		assertThrows(EdiParseException.class, () -> new RejectedDelivery().setRejectErrorCondition("x"));
	}

	@Test
	void frameRoundTrip()
	{
		OpenPerformative open = new OpenPerformative();
		open.writeString("c1");
		open.writeChars("h");
		open.writeLong(512);
		open.writeInt(7);
		Frame frame = new Frame();
		frame.setBody(open);
		// AMQP 1.0 part 2.3.1: SIZE, DOFF 2, TYPE 0 (AMQP), channel 0, then the open performative
		String bytes = "0000001d02000000" + "005310c01004a1026331a10168700000020060" + "0007";
		assertEquals(bytes, HexFormat.of().formatHex(frame.toBytes()));

		// a complete frame followed by the first bytes of the next: one frame is taken off the queue
		ByteArrayBuilder queue = new ByteArrayBuilder();
		queue.append(HexFormat.of().parseHex(bytes + "00000008"));
		Frame back = Frame.parse(queue);
		assertInstanceOf(OpenPerformative.class, back.getBody());
		assertEquals(512, ((OpenPerformative) back.getBody()).readUint32());
		assertEquals(4, queue.size());
		assertNull(Frame.parse(queue));

		// an empty (heartbeat) frame has no body
		queue.append(HexFormat.of().parseHex("02000000"));
		assertNull(Frame.parse(queue).getBody());
		queue.append(HexFormat.of().parseHex("0000000801000000"));
		assertThrows(EdiParseException.class, () -> Frame.parse(queue));
	}
}
