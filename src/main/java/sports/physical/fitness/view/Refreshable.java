/*
 * Single-method contract for objects that can be asked to refresh.
 */
package sports.physical.fitness.view;

public interface Refreshable {

    void refresh();

}
