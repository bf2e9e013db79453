/*
 * Renders the base list text followed by each stored byte in hex, each preceded by a comma and
 * space.
 */
package CalnoFen;

class ByteListString extends ListField {
		public ByteListString() 
			{ init(11, 4, false);displayMode=3; }
	
		@Override
		public String toString() {
			super.toString();

			byte[] data=bytes();
			 for(int i=0;i<count();i++){
			      this.out.append(", ");
			      
			      out.append(Format.hexByte(data[i]));
			 }
		
			return this.out.text();
		}
	}
