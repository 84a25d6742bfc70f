/*
 * Checked exception that only passes its message to the superclass.
 */
package caldarex.core.lg.sync;

public class SyncFailedException extends Exception {
  public SyncFailedException(String message) {
    super(message);
  }
}
