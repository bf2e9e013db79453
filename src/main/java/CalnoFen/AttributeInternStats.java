package CalnoFen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

class AttributeInternStats {
  private final boolean enabled;                 // track per-attribute stats and print them
  private final HashSet<String> internedNames;
  private final InterningMetrics metrics;        // null = no dispatch
  private int itemCount = 0;
  private int poolHits = 0;
  private int nothingInterned = 0;

  // Per-attribute-name tracking (only populated when enabled).
  // Three parallel lists indexed by an integer assigned at first encounter.
  // Preserves insertion order (first-encountered attribute appears first).
  private final ArrayList<String> attributeNames = new ArrayList<String>();
  private final ArrayList<HashSet<String>> distinctValues = new ArrayList<HashSet<String>>();
  private final ArrayList<Integer> appearances = new ArrayList<Integer>();
  // Map name → index into the three parallel lists
  private final HashMap<String,Integer> indexByName = new HashMap<String,Integer>();

  public AttributeInternStats(boolean enabled, HashSet<String> internedNames, InterningMetrics metrics) {
    this.enabled = enabled;
    this.internedNames = internedNames;
    this.metrics = metrics;
  }

  public void countItem() {
    itemCount++;
  }

  public void countPoolHit() {
    poolHits++;
  }

  public void countNothingInterned() {
    nothingInterned++;
  }

  /** Record one item's flat attribute list. No-op when both sinks are disabled. */
  public void recordAttributes(ArrayList<String> attrsList) {
    if(attrsList == null || (metrics == null && !enabled))
      return;

    int n = attrsList.size();
    for(int j = 0; j + 1 < n; j += 2) {
      String name = attrsList.get(j);

      if(metrics != null)
        metrics.recordInterned(name);

      if(enabled) {
        String value = attrsList.get(j + 1);
        Integer idx = indexByName.get(name);
        if(idx == null) {
          idx = attributeNames.size();
          attributeNames.add(name);
          distinctValues.add(new HashSet<String>());
          appearances.add(Integer.valueOf(0));
          indexByName.put(name, idx);
        }

        int i = idx.intValue();
        distinctValues.get(i).add(value);
        int c = appearances.get(i).intValue();
        appearances.set(i, c + 1);
      }
    }
  }

  public void reportInterningCounts(int poolSize) {
    if(metrics != null)
      metrics.recordCounts(poolHits, poolSize, nothingInterned);
  }

  public void printMetrics(int poolSize) {
    int total = itemCount + poolHits + nothingInterned;

    System.out.println("[ExtraInfoBuilder Metrics]");
    printRow("Items processed", total + "");
    printRow("Interned lists reused (pool hits)", poolHits + "");
    printRow("Interned lists created (pool size)", poolSize + "");
    printRow("Items with nothing interned", nothingInterned + "");

    if(itemCount + poolHits > 0) {
      double rate = (double) poolHits / (itemCount + poolHits) * 100.0;
      printRow("Interned reuse rate", formatRatio(rate) + "%");
    }

    if(enabled) {
      int[] sorted = sortedIndices();
      printGroup(sorted, true, "  Interned attributes (most reused first):");
      printGroup(sorted, false, "  Not interned attributes - interning candidates (most reused first):");
    }
  }

  // Selection-sort attribute indices most-reused-first:
  //   1. Higher appearances per distinct value wins
  //   2. Tie-break by appearances descending
  //   3. Equal on all → first-encountered (insertion order) wins
  private int[] sortedIndices() {
    int n = attributeNames.size();
    int[] idx = new int[n];
    boolean[] taken = new boolean[n];
    for(int k = 0; k < n; k++) {
      int best = -1;
      for(int j = 0; j < n; j++) {
        if(taken[j]) continue;
        if(best < 0 || isMoreReused(j, best)) best = j;
      }

      taken[best] = true;
      idx[k] = best;
    }

    return idx;
  }

  // Print one filtered group of attribute rows (interned or non-interned) from
  // the pre-sorted index array; the header is printed before the first row only.
  private void printGroup(int[] sorted, boolean wantInterned, String header) {
    boolean headerPrinted = false;
    for(int jj = 0; jj < sorted.length; jj++) {
      int i = sorted[jj];
      String attr = attributeNames.get(i);
      boolean interned = internedNames.contains(StringUtils.normalize(attr));
      if(interned != wantInterned) continue;
      if(!headerPrinted) {
        System.out.println(header);
        System.out.println("    " + padRight("Attribute")
            + StringUtils.pad("Distinct", 14, false)
            + StringUtils.pad("Appearances", 14, false)
            + StringUtils.pad("Reuse factor", 14, false));

        headerPrinted = true;
      }

      int vals = distinctValues.get(i).size();
      int c = appearances.get(i).intValue();
      double reuse = vals > 0 ? (double) c / vals : 0.0;
      System.out.println("    " + padRight(attr)
          + StringUtils.pad("" + vals, 14, false)
          + StringUtils.pad("" + c, 14, false)
          + StringUtils.pad(formatRatio(reuse), 14, false));
    }
  }

  // Format a double with exactly two decimal digits, rounding half-up.
  private static String formatRatio(double v) {
    long scaled = Math.round(v * 100.0);
    long whole = scaled / 100;
    long frac = scaled % 100;
    return whole + "." + (frac < 10 ? "0" : "") + frac;
  }

  private static void printRow(String label, String value) {
    System.out.println("  " + padRight(label) + StringUtils.pad(value, 14, false));
  }

  private static String padRight(String s) {
    StringBuilder sb = new StringBuilder(s);
    while(sb.length() < 40)
      sb.append(' ');
    return sb.toString();
  }

  private boolean isMoreReused(int a, int b) {
    int vA = distinctValues.get(a).size();
    int vB = distinctValues.get(b).size();
    int cA = appearances.get(a).intValue();
    int cB = appearances.get(b).intValue();
    // cA / vA > cB / vB  ⇔  cA * vB > cB * vA
    long left = (long) cA * vB;
    long right = (long) cB * vA;
    if(left != right) return left > right;

    return cA > cB;
  }

}
