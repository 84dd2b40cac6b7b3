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
        // The item is removed from the list and from the adapter at the same index, so the two
        // stay aligned.
        photo.photoList.remove(photo.currentIndex);
        photo.photoAdapter.removeItem(photo.currentIndex);
        
        String s;
        if(photo.photoList.size() != 0)
        {
            s = (new StringBuilder()).append(Integer.toString(photo.currentIndex + 1)).append("/").append(Integer.toString(photo.photoList.size())).toString();
        }
        else
        {
            Intent intent = new Intent();
            photo.preferences.putString("IMAGEFILELIST", "");
            intent.putStringArrayListExtra("listfromdel", (ArrayList<String>) photo.photoList);
            photo.setResult(1, intent);
            photo.finish();
            s = (new StringBuilder()).append(Integer.toString(photo.currentIndex)).append("/").append(Integer.toString(photo.photoList.size())).toString();
        }
        
        photo.indexText.setText(s);
        photo.photoAdapter.notifyDataSetChanged();
    }
}
