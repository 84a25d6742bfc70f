/*
 * A single finish hook that funny ad subclasses call when their ad flow ends.
 */
package sports.physical.fitness.ads.funny;

public abstract class AdCallback {
    public abstract void onFinish();
}
