/*
 * Shared stateless Runnable whose run method does nothing at all.
 */
package sports.physical.fitness.utils;

final class NoOpRunnable implements Runnable {
  public static final NoOpRunnable INSTANCE = new NoOpRunnable();

  public final void run() {
  }

}
