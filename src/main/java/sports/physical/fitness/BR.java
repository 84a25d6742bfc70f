/*
 * Fixed integer keys for the binding variables adapter, click, entryAdapter and vm, with _all as
 * 0.
 */
package sports.physical.fitness;

public class BR {
  public static final int _all = 0;
  public static final int adapter = 1;
  public static final int click = 2;
  public static final int entryAdapter = 3;
  public static final int vm = 4;
}
