/*
 * BaseChallenge variant with no cache suffix, so keys end in plain "d_N"; the holder class builds
 * its single instance on the first getInstance call.
 */
package sports.physical.fitness.data;

public class DefaultChallenge extends BaseChallenge{

    private static class InstanceHolder {
        private static final DefaultChallenge INSTANCE = new DefaultChallenge();
    }

    public static DefaultChallenge getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DefaultChallenge() {
    }

    @Override
    protected String getCacheSuffix() {
        return "";
    }
}
