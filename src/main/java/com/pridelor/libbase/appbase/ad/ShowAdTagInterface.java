package com.pridelor.libbase.appbase.ad;

/**
 * Marks an activity on which ads may be shown.
 */
public interface ShowAdTagInterface {
}
