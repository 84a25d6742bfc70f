/*
 * Callback that receives the feel level a user selected, as an int.
 */
package sports.physical.fitness.view;

public interface FeelSelectListener {

    void onSelected(int selectFeel);

}
