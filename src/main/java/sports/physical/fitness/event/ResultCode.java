/*
 * Wraps a single public integer result code set by its constructor.
 */
package sports.physical.fitness.event;

public class ResultCode {

    public int code;

    public ResultCode(int code) {
        this.code = code;
    }
}
