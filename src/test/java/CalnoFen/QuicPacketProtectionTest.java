package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import javax.crypto.Cipher;
import javax.crypto.spec.ChaCha20ParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class QuicPacketProtectionTest
{
	@Test
	void readsOneRttPacketProtectedWithRfc9001Keys() throws Exception
	{
		// RFC 9001 A.5: ChaCha20-Poly1305 secret and the key, iv and hp derived from it
		byte[] secret = ByteStrings.fromHex("9ac312a7f877468ebe69422748ad00a15443f18203a07d6060f688f30f21632b");
		byte[] key = ByteStrings.fromHex("c6d98ff3441c3fe1b2182094f69caa2ed4b716b65488960a7a984979fb23e1c8");
		byte[] iv = ByteStrings.fromHex("e0459b3474bdd0e44a41c144");
		byte[] hp = ByteStrings.fromHex("25a282b9e82f06f21f488917a4fc8f1b73573685608597d0efcb076b0ab7a7a4");
		// short header: flags (4-byte packet number), 8-byte connection ID, packet number 7; payload PING
		byte[] header = ByteStrings.fromHex("430102030405060708" + "00000007");
		iv[11] ^= 7;
		Cipher aead = Cipher.getInstance("ChaCha20-Poly1305");
		aead.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ChaCha20"), new IvParameterSpec(iv));
		aead.updateAAD(header);
		byte[] body = aead.doFinal(new byte[] { 1 });
		byte[] packet = new byte[header.length + body.length];
		System.arraycopy(header, 0, packet, 0, header.length);
		System.arraycopy(body, 0, packet, header.length, body.length);
		byte[] nonce = new byte[12];
		System.arraycopy(packet, 13 + 4, nonce, 0, 12);
		int counter = (packet[13] & 255) | (packet[14] & 255) << 8 | (packet[15] & 255) << 16 | (packet[16] & 255) << 24;
		Cipher chacha = Cipher.getInstance("ChaCha20");
		chacha.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hp, "ChaCha20"), new ChaCha20ParameterSpec(nonce, counter));
		byte[] mask = chacha.doFinal(new byte[5]);
		packet[0] ^= mask[0] & 0x1f;
		for (int i = 0; i < 4; i++)
			packet[9 + i] ^= mask[1 + i];

		AppPacket app = new AppPacket();
		app.readBody(new PacketBuffer(packet), new PacketContext(KeyRing.CHACHA20_POLY1305, secret));
		assertEquals(7, app.packetNumber);
		assertArrayEquals(new byte[] { 1 }, app.payload);
		assertEquals(packet.length, app.bodyLength);
	}
}
