/*
 * Returns one shared String for each distinct character range of a StringBuilder, so repeated
 * ranges give the same instance. A chained hash table keyed by a seeded 32-bit hash holds the
 * strings. intern hashes the range and searches its bucket; on a miss it adds a new substring,
 * doubling the table when the count reaches the bucket count.
 */
package CalnoFen;

class StringInterner {
  class Entry {
    public String value;
    public int hash;
    public Entry next;

    public Entry(String value, int hash, Entry next) {
      super();
      this.value = value;
      this.hash = hash;
      this.next = next;
    }
  }

  /**
   * List of buckets.
   */
  private Entry[] buckets;

  /**
   * Number of stored strings
   */
  private int size;
  /**
   * Mask for converting hash code to bucket index; buckets.length - 1.
   */
  private int mask;

  /**
   * Seed for the hash codes.
   */
  private int seed;

  public StringInterner() {
    this.mask = 31;
    this.buckets = new Entry[this.mask + 1];
    this.seed = (int) AddressResolver.seedValue();
  }

  public String intern(StringBuilder sb, int offset, int end) {
    int count = end - offset;
    // Empty or reversed ranges return an empty string and are never stored.
    if (count <= 0) {
      return ""; // Empty
    }

    // Compute full 32 bit hash code.
    int h = seed + count;
    h += sb.charAt(offset) ^ (h << 7);
    for (int k = offset + 1; k < end; k++) {
      h += sb.charAt(k) ^ (h << 7);
    }
    // Mix the bits before choosing a bucket.
    h -= h >> 17;
    h -= h >> 11;
    h -= h >> 5;
    // The stored full hash is compared first, so entries with a different hash skip the character
    // comparison.
    for (Entry e = buckets[h & mask]; e != null; e = e.next) {
      if (e.hash == h && sameChars(e.value, sb, offset, end)) {
        return e.value;
      }
    }

    return add(sb.substring(offset, end), h);
  }

  private String add(String inputStr, int h) {
    int pos = h & mask;

    Entry e = new Entry(inputStr, h, buckets[pos]);
    buckets[pos] = e;
    // The post-increment compares the old size: with 32 buckets (mask 31), the table grows as the
    // 32nd string is added.
    if (size++ == mask) {
      resize();
    }
    return inputStr;
  }

  private void resize() {
    int newMask = (mask << 1) + 1;
    Entry[] newBuckets = new Entry[newMask + 1];

    // for each bucket fill the chains
    Entry[] tmpBuckets = buckets;
    for (int i = 0; i < tmpBuckets.length; i++) {
      for (Entry e = tmpBuckets[i]; e != null;) {
        // Entries are relinked rather than copied, using their saved full hash, and chain order
        // within a bucket can reverse.
        int pos = e.hash & newMask;

        Entry next = e.next;

        e.next = newBuckets[pos];
        newBuckets[pos] = e;
        e = next;
      }
    }
    buckets = newBuckets;
    mask = newMask;
  }

  public static boolean sameChars(String string, StringBuilder aChars, int start, int end) {
    int count = end - start;
    if (count != string.length()) {
      return false;
    }

    for (int i = 0; i < count; i++) {
      if (string.charAt(i) != aChars.charAt(start + i)) {
        return false;
      }
    }
    return true;
  }
}
