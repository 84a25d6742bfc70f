/*
 * Carries a refresh type, whose enum has the single value REFRESH_LIST, plus a force flag that the
 * one-argument constructor leaves false.
 */
package sports.physical.fitness.event;

/**
 * @Description 通知刷新event
 */

public class RefreshEvent {

    public RefreshType type;
    public boolean force;

    public enum RefreshType {
        REFRESH_LIST
    }

    public RefreshEvent(RefreshType type) {
        this.type = type;
    }

    public RefreshEvent(RefreshType type, boolean force) {
        this.type = type;
        this.force = force;
    }
}
