/*
 * A fragment activity that accepts refresh and update calls but does nothing in either.
 */
package com.dordelix.ui.nearby;

import android.support.v4.app.FragmentActivity;

import com.dordelix.view.Refreshable;
import com.dordelix.view.Updatable;

public class NearByActivity extends FragmentActivity implements Refreshable,
		Updatable {

	@Override
	public final void update2() {
	}

	@Override
	public final void refresh() {
	}

}
