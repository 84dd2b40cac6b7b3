/*
 * Carries CirclePageIndicator's current page through instance-state saving: the int is written
 * after the superclass state and read back in the same order by the parcel constructor.
 */
package com.dordelix.view.adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SavedState extends View.BaseSavedState {
	public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
	int currentPage;

	public SavedState(Parcelable superState) {
		super(superState);
	}

	SavedState(Parcel parcel, byte b) {
		this(parcel);
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		// Must stay after the super write to match the read order.
		parcel.writeInt(currentPage);
	}

	private SavedState(Parcel parcel) {
		super(parcel);
		currentPage = parcel.readInt();
	}
}
