package CalnoFen;

/**
 * Reports the licence installed on this machine. None can be installed for this build: the check always
 * reports no valid licence.
 */
final class LicenseChecker
{
  private LicenseChecker()
  {
  }

  /**
   * Fills in the licence type, validity, trial flag and days left, and returns whether a licence is active.
   */
  public static boolean check(String[] licenseType, boolean[] valid, boolean[] trial, int[] daysLeft)
  {
    if (licenseType != null && licenseType.length > 0) {
      licenseType[0] = "";
    }
    if (valid != null && valid.length > 0) {
      valid[0] = false;
    }
    if (trial != null && trial.length > 0) {
      trial[0] = false;
    }
    if (daysLeft != null && daysLeft.length > 0) {
      daysLeft[0] = -1;
    }
    return false;
  }
}
