/*
 * On click, hands the DeletePhoto screen's remaining paths back to its caller under "listfromdel"
 * with result code 1, then closes the screen.
 */
package com.dordelix.ui.mydiary;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

final class ConfirmDeleteListener implements View.OnClickListener
{
	final DeletePhoto photo;
	
	ConfirmDeleteListener(DeletePhoto carg)
	{
		photo = carg;
	}
	
	public final void onClick(View view)
    {
		Intent intent = new Intent();
        // The cast requires photoPaths to actually be an ArrayList at runtime.
        intent.putStringArrayListExtra("listfromdel", (ArrayList<String>) photo.photoPaths);
        photo.setResult(1, intent);
        photo.finish();
    }
}
