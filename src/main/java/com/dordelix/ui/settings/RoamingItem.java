/*
 * One row of the roaming list: a display name and whether it is the selected entry. It starts
 * unselected.
 */
package com.dordelix.ui.settings;

public final class RoamingItem {
    public boolean selected;
    public String name;

    public RoamingItem(RoamingActivity activity) {
        this.activity = activity;
        this.selected = false;
    }

    final RoamingActivity activity;
}
