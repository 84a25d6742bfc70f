/*
 * Message object pairing an integer code with a text message, both public fields.
 */
package sports.physical.fitness.event;

public class MessageEvent {

    public String message;
    public int code;

    public MessageEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
