/*
 * Routing header that carries a list of supported versions. writeFields writes the common header
 * fields and then each version as an unsigned 32-bit value. readFields reads the header and then
 * decodes every remaining 4-byte group into a long. Both record the buffer position after the list
 * in endOffset.
 */
package CalnoFen;

class VersionNegotiation extends RoutingHeader {
	private long[] supportedVersions=null;

		public VersionNegotiation() {
		}
		
		public long[] getSupportedVersions() { return supportedVersions; }

		@Override
		public void writeFields(PacketBuffer writer, Fragment fragment) {
			this.writeFields(writer);
			//Write each supported version
			  for (int i=0; supportedVersions!=null && i<supportedVersions.length; i++) {
			    writer.writeUInt(supportedVersions[i]);
			  }
			  endOffset=writer.position();
		}
		
		@Override
		public void readFields(PacketBuffer reader, Fragment fragment) {
			this.readFields(reader);
			
			//Read the versions as unsigned ints into longs
			  supportedVersions=new long[reader.remaining()/4];
			  for (int i=0; i<supportedVersions.length; i++) {
			    supportedVersions[i]=reader.readInt()&0xFFFFFFFFL;
			  }
			  endOffset=reader.position();
		}

		@Override
		public String toString() {
			StringBuilder sb=new StringBuilder();
			sb.append("[VERSION_NEG] ");
			appendFields(sb);
			sb.append(", SupportedVers(");  
			
			// A null list prints as empty parentheses.
			for (int i=0; supportedVersions!=null && i<supportedVersions.length; i++) {
				sb.append(i>0 ? ", " : "").append(ByteStrings.toHex(supportedVersions[i],4));
			}
			sb.append(")");  
			
			return sb.toString();
		}
}
