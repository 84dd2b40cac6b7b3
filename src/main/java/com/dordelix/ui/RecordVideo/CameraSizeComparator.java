/*
 * Gives Camera.Size values an ascending order for use with untyped Comparator sorts.
 */
package com.dordelix.ui.RecordVideo;

import android.hardware.Camera;

import java.util.Comparator;

final class CameraSizeComparator implements Comparator {
    CameraSizeComparator() {
    }

    CameraSizeComparator(byte unused) {
        this();
    }

    // Orders sizes by height, then by width
    @Override
    public final int compare(Object size1, Object size2) {
        Camera.Size first = ((Camera.Size)size1);
        Camera.Size second = ((Camera.Size)size2);
        // For example, 640x480 against 1280x720 gives 480 - 720, a negative value, so 640x480
        // sorts first. Arguments that are not Camera.Size throw ClassCastException.
        return first.height != second.height ? first.height - second.height : first.width - second.width;
    }
}
