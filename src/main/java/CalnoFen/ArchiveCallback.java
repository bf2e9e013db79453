/*
 * Receives archive events: per-entry errors and status by index, entry data with a cancel array,
 * and general status and warning messages.
 */
package CalnoFen;

public interface ArchiveCallback {
    void onEntryError(int entryIndex, String errorMessage);
    void onEntryData(byte[] buffer, String entryName, String profile, String configuration, boolean[] cancel);
    void onStatus(String message);
    void onWarning(String message);
    void onEntryStatus(int entryIndex, String message);
}
