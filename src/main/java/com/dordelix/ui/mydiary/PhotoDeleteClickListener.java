/*
 * Deletes the photo on the current page of DeletePhoto from both the path list and the pager
 * adapter, then refreshes the "page/total" indicator. When the last photo goes, it clears the
 * saved IMAGEFILELIST value, returns the now-empty list with result code 1 and finishes the
 * screen.
 */
package com.dordelix.ui.mydiary;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * 点击删除照片
 *
 */
final class PhotoDeleteClickListener implements View.OnClickListener
{
	final DeletePhoto photo;
	
	PhotoDeleteClickListener(DeletePhoto parg)
	{
		photo = parg;
	}
	
	@Override
    public final void onClick(View view)
    {
        // The list and the adapter are both trimmed at the same index so they stay in step.
        photo.photoPaths.remove(photo.currentPage);
        photo.photoAdapter.removeAt(photo.currentPage);
        
        String s;
        if(photo.photoPaths.size() != 0)
        {
            // currentPage is unchanged, so with 3 photos and page index 1 deleted the text becomes
            // "2/2".
            s = (new StringBuilder()).append(Integer.toString(photo.currentPage + 1)).append("/").append(Integer.toString(photo.photoPaths.size())).toString();
        }
        else
        {
            Intent intent = new Intent();
            // Emptying the saved list keeps a stale path list from reappearing later.
            photo.appConfig.saveValue("IMAGEFILELIST", "");
            intent.putStringArrayListExtra("listfromdel", (ArrayList<String>) photo.photoPaths);
            photo.setResult(1, intent);
            photo.finish();
            // After the last deletion this shows "0/0" when currentPage was 0, just before the
            // screen closes.
            s = (new StringBuilder()).append(Integer.toString(photo.currentPage)).append("/").append(Integer.toString(photo.photoPaths.size())).toString();
        }
        
        photo.pageIndexView.setText(s);
        photo.photoAdapter.notifyDataSetChanged();
    }
}
