/*
 * Activity that lists picture folders for choosing images. onCreate attaches an AlbumFolderAdapter
 * to the list, starts ScanImagesTask and installs the item click handler. buildFolderList turns a
 * map from folder path to image paths into list entries, with an entry for all pictures placed
 * first. A RESULT_OK reply to request code 1 carrying INTENT_PIC_ARRAY is handed back unchanged to
 * whoever started this activity, which then finishes.
 */
package com.dordelix.view.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.LocalRecordInfo;

import com.dordelix.lib.ui.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChooseAlbumActivity extends BaseActivity
{

    BitmapDrawable background;
    ListView albumList;
    AlbumFolderAdapter folderAdapter;
    /**
     * Read from INTENT_ALREADY_HAVED_COUNT, and 0 when that extra is absent.
     */
    int alreadyHaveCount;
    Activity activity;
    /**
     * Starts at 95 and is replaced in onCreate by DensityUtil.dipToPx of that value.
     */
    public int jpegQuality = 95;

    Thread loadThread;
    ArrayList<String> imagePaths;
    ArrayList<LocalRecordInfo> folders;
    HashMap<String, ArrayList<String>> folderMap;
    /**
     * Size given to the all-pictures entry in buildFolderList.
     */
    int totalCount = 0;

    public ChooseAlbumActivity()
    {
        folderMap = new HashMap<String, ArrayList<String>>();
        folders = new ArrayList<LocalRecordInfo>();
        imagePaths = new ArrayList<String>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled result returns before super.onActivityResult is called.
        if (resultCode == Activity.RESULT_CANCELED)
            return;

        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null)
        {
            ArrayList<String> group = data.getStringArrayListExtra("INTENT_PIC_ARRAY");
            Intent intent = new Intent();
            // The list is forwarded even when the extra was missing, in which case it is null.
            intent.putStringArrayListExtra("INTENT_PIC_ARRAY", group);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle saveInstanceBundle)
    {
        super.onCreate(saveInstanceBundle);
        activity = this;
        jpegQuality = (int) DensityUtil.dipToPx(activity, jpegQuality);

        albumList = (ListView) findViewById(R.id.ablum_list);
        folderAdapter = new AlbumFolderAdapter(this);
        albumList.setAdapter(folderAdapter);

        new ScanImagesTask(this).execute("");

        albumList.setOnItemClickListener(new AlbumItemClickListener(this));

    }

    @Override
    public final int getTitleResource()
    {
        // The layout is set here rather than in onCreate, so this has to run before onCreate looks
        // up R.id.ablum_list.
        alreadyHaveCount = getIntent().getIntExtra("INTENT_ALREADY_HAVED_COUNT", 0);
        setContentView(R.layout.choosealbum_activity);
        return R.string.ChooseAlbumActivity_title;
    }

    @Override
    public final void loadMembers()
    {
    }

    /**
     * Returns null for an empty map; otherwise the all-pictures entry comes first, followed by one
     * entry per folder in HashMap order, which is not sorted.
     */
    static ArrayList<LocalRecordInfo> buildFolderList(ChooseAlbumActivity activity,
            HashMap<String, ArrayList<String>> map)
    {
        ArrayList<LocalRecordInfo> result = null;
        if (map.size() != 0)
        {
            String allName = activity.getResources().getString(R.string.ChooseAlbumActivity_all);
            ArrayList<LocalRecordInfo> list = new ArrayList<LocalRecordInfo>();
            Iterator<Map.Entry<String, ArrayList<String>>> iterator = map.entrySet().iterator();
            if (iterator != null)
            {
                // The first entry stands for all pictures
                LocalRecordInfo allFolder = new LocalRecordInfo();
                allFolder.setName(allName);
                allFolder.setSize(activity.totalCount);
                allFolder.setToken("");
                list.add(0, allFolder);
                while (iterator.hasNext())
                {
                    Map.Entry<String, ArrayList<String>> entry = iterator.next();
                    LocalRecordInfo folder = new LocalRecordInfo();
                    String key = entry.getKey();
                    List<String> value = entry.getValue();
                    folder.setName(new File(key).getName());
                    folder.setSize(value.size());
                    // A folder's token is its first image, so every list in the map must be
                    // non-empty; key /storage/Pictures/Camera with 12 paths gives name Camera,
                    // size 12 and that key as path.
                    folder.setToken(value.get(0));
                    folder.setPath(key);
                    list.add(folder);
                }
                return list;
            }
        }
        return result;
    }

}
