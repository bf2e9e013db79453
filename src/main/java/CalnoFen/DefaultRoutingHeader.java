/*
 * Byte codec whose constructor fixes its tag at 161.
 */
package CalnoFen;

class DefaultRoutingHeader extends ByteCodec {
	public DefaultRoutingHeader() {
		tag = 161;
	}
}
