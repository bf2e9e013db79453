/*
 * A callback with a completion signal and a lookup that resolves a ConfigKey to an object.
 */
package CalnoFen;

public interface ResultCallback {
  void complete();

  Object resolve(ConfigKey transaction);
}
