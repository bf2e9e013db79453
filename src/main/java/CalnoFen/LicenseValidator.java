package CalnoFen;

/**
 * The product's licence check. No licence can be installed for this build and no key is accepted:
 * {@link #isValidKey(String)} is always false and {@link #validate} always fails with "no licence found".
 */
final class LicenseValidator
{
  private LicenseValidator()
  {
  }

  /** Tells whether an OEM/product key is valid. No key is. */
  public static boolean isValidKey(String key)
  {
    return false;
  }

  /**
   * Validates the licence of the product for the given caller.
   * @param product product id
   * @param caller class asking
   * @param runtimeKey the RTK connection property, if any
   * @param hasKey whether an OEM key was given (it was found invalid)
   * @param status receives the status code: 0 = no licence
   * @throws RuntimeException always, as no licence can be found
   */
  public static void validate(int product, Class caller, String runtimeKey, boolean hasKey, int[] status)
  {
    if (status != null && status.length > 0) {
      status[0] = 0;
    }
    String reason = hasKey ? "The license key is not valid." : "No license was found.";
    if (runtimeKey != null && runtimeKey.length() > 0) {
      reason = "The runtime key (RTK) is not valid. " + reason;
    }
    throw new RuntimeException("Could not find a valid license for the QuickBooks driver. " + reason);
  }
}
