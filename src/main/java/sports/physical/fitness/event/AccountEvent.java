/*
 * Message object carrying one account status: login success, logout, or a syncing, sync success or
 * sync failed state.
 */
package sports.physical.fitness.event;

public class AccountEvent {

    public AccountStatus status;

    public AccountEvent(AccountStatus status) {
        this.status = status;
    }

    public enum AccountStatus {
        LOGIN_SUCCESS, LOGOUT, SYNC_SUCCESS, SYNC_FAILED, SYNCING
    }

}
