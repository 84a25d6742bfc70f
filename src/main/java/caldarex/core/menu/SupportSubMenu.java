/*
 * Combines SupportMenu with the platform SubMenu and adds no methods.
 */
package caldarex.core.menu;

import android.view.SubMenu;

public interface SupportSubMenu extends SupportMenu, SubMenu {
}
