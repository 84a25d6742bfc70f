/*
 * Zero-argument Kotlin function whose invoke builds a new ActionPlayerController; InfoFragment's
 * lazy delegate calls its shared instance on first use.
 */
package sports.physical.fitness.frag;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import sports.physical.fitness.utils.ActionPlayerController;

final class PlayHelperFactory extends Lambda<ActionPlayerController>
        implements Function0<ActionPlayerController> {

    public static final  PlayHelperFactory instance = new PlayHelperFactory();

    @Override
    public final ActionPlayerController invoke() {
        return new ActionPlayerController();
    }

    PlayHelperFactory() {
        // Passes arity 0 to Kotlin's Lambda base, which matches Function0.
        super(0);
    }
}
