/*
 * Used by Parcel to unmarshal SavedState values and to size their arrays.
 */
package com.dordelix.view.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds SavedState.
 */
final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        // The byte argument only picks SavedState's parcel constructor.
        return new SavedState(in, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SavedState[size];
    }
}
