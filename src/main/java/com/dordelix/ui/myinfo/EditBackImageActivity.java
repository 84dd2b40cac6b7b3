/*
 * Screen that lists background images. It sets the layout and action bar, installs the item-click
 * listener and a selector drawable, then adds a header view and an adapter built over three tag
 * ids.
 */
package com.dordelix.ui.myinfo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.view.BackImageAdapter;

public class EditBackImageActivity extends FragmentActivity {
    // 定义
    ListView listView;
    BackImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 把布局R。LAYOT。EDITBACKiMAGE。XML布局设置给当前事件
         setContentView(R.layout.editbackimage);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        getActionBar().setTitle(R.string.nearby_diary);
        listView = (ListView) findViewById(R.id.listView1);
        // 定义一个listVIEW监听
        listView.setOnItemClickListener(new EditBackImageItemClickListener(
                this));
        // 把listVew的背景设置给Context给自带
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        listView.setSelector(drawable);

        // The three tag ids given to the adapter; the first is empty.
        String[] tagId = {"", "1", "3"};
        View v = LayoutInflater.from(this).inflate(R.layout.backimagefoot, null);
        // The header is added before setAdapter, as older ListView versions require; with the
        // header in place, the click listener sees adapter rows shifted by one position.
        listView.addHeaderView(v);
        adapter = new BackImageAdapter(this, tagId);

        listView.setAdapter(adapter);
    }

}
