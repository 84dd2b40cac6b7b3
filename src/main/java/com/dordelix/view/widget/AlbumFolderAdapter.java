/*
 * Feeds ChooseAlbumActivity's folder list. setFolders replaces the rows. getView fills a recycled
 * row holder with each folder's name, size and thumbnail. Thumbnails come from ImageFileCache. On
 * a cache miss the row shows the placeholder drawable that the constructor stores on the activity,
 * and a LoadBitmapTask is started for the key.
 */
package com.dordelix.view.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.LocalRecordInfo;

import java.util.ArrayList;

/**
 * Lists album folders. Row 0 is the all-images entry, and each thumbnail is keyed by its folder's cover image path.
 */
final class AlbumFolderAdapter extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * Set in the constructor and never reassigned, so it is not null. setFolders changes this list
     * in place instead of swapping it.
     */
    private ArrayList<LocalRecordInfo> folders = null;
    final ChooseAlbumActivity activity;
    public AlbumFolderAdapter(final ChooseAlbumActivity activity){
    	this.activity = activity;
        inflater = LayoutInflater.from(activity.activity);
        folders = new ArrayList<LocalRecordInfo>();
        // The placeholder is decoded once here and stored on the activity. getView reads it for
        // every row whose thumbnail is not cached yet.
        Bitmap bm = BitmapFactory.decodeResource(activity.activity.getResources(), R.drawable.load_image);
        activity.background = new BitmapDrawable(activity.activity.getResources(),bm);
    }
    
    public final void setFolders(ArrayList<LocalRecordInfo> data) {
        // A null argument leaves the current rows untouched, while an empty list clears them.
        if(data != null){
            this.folders.clear();
            this.folders.addAll(data);
            notifyDataSetChanged();
        }
    }
    public final int getCount() {
        return folders == null ? 0 : folders.size();
    }

    public final Object getItem(int index) {
        return folders == null ? new LocalRecordInfo() : folders.get(index);
    }

    public final long getItemId(int index) {
        // Every row reports id 0, so ids cannot be used to tell rows apart.
        return 0L;
    }
    
    public final View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        String key;
        LocalRecordInfo localRecordInfo = folders.get(position);

        // A row is inflated and its three views are looked up only when there is nothing to
        // recycle. A reused row gets its AlbumViewHolder back from the tag instead of calling
        // findViewById again.
        if (convertView == null) {
        	holder = new AlbumViewHolder(this);
            convertView = inflater.inflate(R.layout.albumlistitem, null);
            holder.image = (ImageView) convertView.findViewById(R.id.myimage_view);
            holder.title = (TextView) convertView.findViewById(R.id.folder_text);
            holder.detail = (TextView) convertView.findViewById(R.id.count_text);
            convertView.setTag(holder);
        }else{
        	holder = (AlbumViewHolder) convertView.getTag();
        }
        // Row 0 takes the thumbnail key of row 1, so the list must hold at least two entries
        // whenever row 0 is drawn.
        if(position == 0)
            key = folders.get(1).getToken();
        else
            key = localRecordInfo.getToken();
        // The size is turned into text by string concatenation, so a size of 12 shows as 12.
        holder.detail.setText(localRecordInfo.getSize()+"");
        holder.title.setText(localRecordInfo.getName());
        final Bitmap cachedBm = ImageFileCache.getCachedBitmap(key);
        // This method never swaps in the loaded bitmap itself. A later getView call finds it in
        // the cache and takes the branch below.
        if(cachedBm == null){
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (activity.background != null)
                holder.image.setImageDrawable(activity.background);
            new LoadBitmapTask(activity).execute(key);
        }else{
            // Cached thumbnails fill the image view with CENTER_CROP, while the placeholder above
            // is only fitted with CENTER_INSIDE.
            holder.image.setImageBitmap(cachedBm);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        return convertView;
    }
}
