/*
 * Extends the platform Menu and adds no methods.
 */
package caldarex.core.menu;

import android.view.Menu;

public interface SupportMenu extends Menu {
}
