package CalnoFen;

class DefaultRoutingHeader extends ByteBlock {
	public DefaultRoutingHeader() {
		code = 161;
	}
}
