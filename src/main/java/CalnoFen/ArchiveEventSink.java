/*
 * Event sink with the same five callbacks: per-entry error and status by index, entry data with a
 * cancel array, and general status and warnings.
 */
package CalnoFen;

public interface ArchiveEventSink {
    void onEntryError(int entryIndex, String errorMessage);
    void onEntryData(byte[] buffer, String entryName, String profile, String configuration, boolean[] cancel);
    void onStatus(String satus);
    void onWarning(String warning);
    void onEntryStatus(int entryIndex, String entryStatus);
}
