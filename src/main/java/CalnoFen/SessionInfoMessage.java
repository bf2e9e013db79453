/*
 * Frame body with descriptor 29 and format code 192 whose fields are indexed: field 0 holds the
 * name as a symbol, field 1 the description as a string, and field 2 a property table.
 */
package CalnoFen;

import java.util.Hashtable;

class SessionInfoMessage extends FrameBody {
  public SessionInfoMessage() {
    setDescriptor(createUlong(29L));
    setFormatCode(192);
  }

  public SessionInfoMessage(String name, String description) {
    setDescriptor(createUlong(29L));
    setFormatCode(192);

    setName(name);
    setDescription(description);
  }

  public String getName() {
    // A missing name reads as null, while a missing description reads as an empty string.
    return toText(getField(0), (String)null); }

  public String getDescription() {
    return toText(getField(1), ""); }

  public Hashtable getProperties() {
    return toTable(getField(2)); } 
  public boolean isActive() { return hasField(1); } 
  public boolean isDefault() { return hasField(2); } 
  public void setName(String name) {
    setField(encodeSymbol(name), 0);
  }
  public void setDescription(String description) { setField(encodeString(description), 1); } 
  /**
   * A null or empty source gives null rather than an empty message.
   */
  public static SessionInfoMessage from(FrameBody src) { if ((src == null) || (src.isEmpty())) {
      return null;
    }
    SessionInfoMessage sessionInfo = new SessionInfoMessage();
    sessionInfo.copyFrom(src);
    return sessionInfo;
  }
}
