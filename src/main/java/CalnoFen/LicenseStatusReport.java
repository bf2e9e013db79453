/*
 * Turns the results of a license check into a small JSON text. LicenseChecker.check reports its
 * results through one-element arrays. If the check throws, the report shows "active": false.
 */
package CalnoFen;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class LicenseStatusReport {
  public static String buildReport() {
    // One-element arrays act as out-parameters that the check fills. Their defaults (-1, "",
    // false, false) remain if it throws.
    int[] daysLeft = new int[] { -1 };
    String[] licenseType = new String[] { "" };
    boolean[] valid = new boolean[] { false };
    boolean[] trial = new boolean[] { false };
    boolean licensed = false;
    try {
      licensed = LicenseChecker.check(licenseType, valid, trial, daysLeft);
    }
    catch (Exception e) {
      // ignore
    }

    StringBuilder builder = new StringBuilder();
    builder.append("{\n");
    if (licensed) {
      LocalDate expirationDate = null;
      // Only a positive days-left count gives an expiration date. For example, 10 days left gives
      // today plus 10.
      if (daysLeft[0] > 0) {
        expirationDate = LocalDate.now().plusDays(daysLeft[0]);
      }
      String typeLabel;
      if (trial[0]) {
        typeLabel = "Trial";
        // A trial also gets a date when days left are zero or fewer. For example, 0 gives today
        // and -3 gives three days ago.
        if (daysLeft[0] <= 0) {
          expirationDate = LocalDate.now().plusDays(daysLeft[0]);
        }
      }
      else if (StringUtils.matches(licenseType[0], "ENTERPRISE", true)) {
        typeLabel = "Enterprise";
      }
      else if (StringUtils.matches(licenseType[0], "DEVELOPER", true)) {
        typeLabel = "Developer";
      }
      else {
        typeLabel = "Standard";
      }

      // The comma after "active" is needed because more fields follow. The inactive branch writes
      // "active" as the only field, without a comma.
      builder.append("  \"active\": ").append(licensed).append(",\n");
      if (expirationDate != null) {
        builder.append("  \"expiration_date\": \"").append(expirationDate.format(DateTimeFormatter.ISO_LOCAL_DATE)).append("\",\n");
      }
      builder.append("  \"license_type\": \"").append(typeLabel).append("\"\n");
    }
    else {
      builder.append("  \"active\": ").append(licensed).append("\n");
    }
    builder.append("}");
    return builder.toString();
  }
}
