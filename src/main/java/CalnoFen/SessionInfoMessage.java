package CalnoFen;

import java.util.Hashtable;

class SessionInfoMessage extends FrameBody {
  public SessionInfoMessage() {
    setTag(makeTag(29L));
    setFlags(192);
  }

  public SessionInfoMessage(String name, String description) {
    setTag(makeTag(29L));
    setFlags(192);

    setName(name);
    setDescription(description);
  }

  public String getName() {
    return readString(getField(0), (String)null); }

  public String getDescription() {
    return readText(getField(1), ""); }

  public Hashtable getProperties() {
    return readTable(getField(2)); } 
  public boolean isActive() { return hasFlag(1); } 
  public boolean isDefault() { return hasFlag(2); } 
  public void setName(String name) {
    setField(toStringValue(name), 0);
  }
  public void setDescription(String description) { setField(toTextValue(description), 1); } 
  public static SessionInfoMessage from(FrameBody src) { if ((src == null) || (src.isEmpty())) {
      return null;
    }
    SessionInfoMessage sessionInfo = new SessionInfoMessage();
    sessionInfo.copyFrom(src);
    return sessionInfo;
  }
}
