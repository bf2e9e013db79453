/*
 * Caches record vectors per file path and returns them only while the file's modification time
 * still equals the one captured when they were stored. Both public methods lock the entry vector.
 * findEntry scans it linearly with PathUtils.samePath and relies on its caller already holding
 * that lock.
 */
package CalnoFen;

import java.io.File;
import java.util.Vector;

class FileModifiedCache {
   private Vector<FileCacheEntry> entries = new Vector<>();

   public void store(String path, Vector<CachedRecord> records) {
      synchronized(this.entries) {
         // A file that does not exist is recorded with timestamp 0.
         long lastModified = new File(path).exists() ? new File(path).lastModified() : 0L;
         // Storing the same path again overwrites the existing entry instead of adding a
         // duplicate.
         FileCacheEntry entry = this.findEntry(path);
         if (entry == null) {
            entry = new FileCacheEntry();
            this.entries.add(entry);
         }

         entry.path = path;
         entry.lastModified = lastModified;
         entry.records = records;
      }
   }

   public Vector<CachedRecord> load(String path) {
      synchronized(this.entries) {
         FileCacheEntry entry = this.findEntry(path);
         // a stored timestamp of 0 means the file did not exist, so the entry never goes stale
         return entry != null && (entry.lastModified == 0L || entry.lastModified == (new File(path)).lastModified()) ? entry.records : null;
      }
   }

   private FileCacheEntry findEntry(String path) {
      for(int index = 0; index < this.entries.size(); ++index) {
         if (PathUtils.samePath(this.entries.get(index).path, path)) {
            return this.entries.get(index);
         }
      }

      return null;
   }
}
