/*
 * Opens PickMultplePicActivity for the tapped album row, passing image paths under ImageList and
 * the activity's alreadyHaveCount. It starts the picker with request code 1, so the result comes
 * back to the activity's onActivityResult.
 */
package com.dordelix.view.widget;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dordelix.utils.LocalRecordInfo;

import java.util.ArrayList;

final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseAlbumActivity activity;
    
    AlbumItemClickListener(ChooseAlbumActivity albumactivity){
        this.activity = albumactivity;
    }
    
    public final void onItemClick(AdapterView<?> parent, View child, int position, long id) {
        Intent intent = new Intent(this.activity.activity,PickMultplePicActivity.class);
        // Row 0 passes the activity's whole imagePaths list. Other rows look up their folder path
        // in folderMap.
        if (position == 0){
            intent.putExtra("ImageList", this.activity.imagePaths);
            intent.putExtra("INTENT_ALREADY_HAVED_COUNT", this.activity.alreadyHaveCount);
        }else{
            String path= ((LocalRecordInfo) this.activity.folders.get(position)).getPath();
            ArrayList<String> imagelist = new ArrayList<String>();
            imagelist = this.activity.folderMap.get(path);
            // A folder path missing from folderMap still opens the picker, just without an
            // ImageList extra.
            if (null != imagelist)
                intent.putExtra("ImageList", imagelist);
            intent.putExtra("INTENT_ALREADY_HAVED_COUNT", this.activity.alreadyHaveCount);
        }
        this.activity.startActivityForResult(intent, 1);
    }
}
