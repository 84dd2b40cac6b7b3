/*
 * Radio-group listener whose handler has no body, so selection changes trigger nothing.
 */
package com.dordelix.utils;

import android.widget.RadioGroup;

final class NoOpCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    NoOpCheckedChangeListener() {
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
    }
}
