/*
 * Message object carrying one public integer value set by its constructor.
 */
package sports.physical.fitness.event;

public class CountEvent {

    public int value;

    public CountEvent(int value) {
        this.value = value;
    }

}
