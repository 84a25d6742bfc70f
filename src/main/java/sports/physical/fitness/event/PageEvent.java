/*
 * Carries a page number and a size; the one-argument constructor defaults size to 1.
 */
package sports.physical.fitness.event;

public class PageEvent {

    public int page;
    public int size;

    public PageEvent(int page) {
        this.page = page;
        this.size = 1;
    }

    public PageEvent(int page, int size) {
        this.page = page;
        this.size = size;
    }
}
