/*
 * Single-method callback for a parameterless action, invoked through onAction().
 */
package sports.physical.fitness.view;

public interface ActionListener {

    void onAction();

}
