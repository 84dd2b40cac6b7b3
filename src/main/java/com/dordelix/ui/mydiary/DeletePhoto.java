/*
 * Full-screen pager showing the photo paths passed in the extras, with a delete button and a page
 * label. onCreate reads the start index and path list, binds the pager to photoPaths and attaches
 * listeners that work on that list and the page fields. On back the current list goes back under
 * listfromdel with result code 1.
 */
package com.dordelix.ui.mydiary;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.ui.BaseActivity;
import com.dordelix.view.ImagePagerAdapter;
import com.dordelix.view.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class DeletePhoto extends BaseActivity {
	ImagePagerAdapter photoAdapter;
	ViewPagerFixed photoPager;
	/**
	 * 需要展示的图片的地址对象列表
	 */
	public List<String> photoPaths;
	/**
	 * 标记当前所在的位置
	 */
	int startPosition;
	/**
	 * 标记当前页面的编号
	 */
	int currentPage = 0;
	/**
	 * delete 按钮
	 */
	Button deleteButton;
	/**
	 * 页码显示 1/3
	 */
	TextView pageIndexView;
    
	public View.OnClickListener backClickListener = new ConfirmDeleteListener(this);
	

	/**
	 * 最上面的返回按钮所在的布局
	 */
	LinearLayout backLayout;
	@Override
	public final int getTitleResource() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deletephoto);
		return 0;
	}

	@Override
	public final void loadMembers() {
	}
	Activity activity;
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		Bundle bundle = getIntent().getExtras();

		// location is the index the pager opens at.
		startPosition = bundle.getInt("location");

		photoPaths = bundle.getStringArrayList("list");
		
		deleteButton = (Button)findViewById(R.id.deletephoto);
		pageIndexView = (TextView)findViewById(R.id.photo);
		
		photoPager  = (ViewPagerFixed) findViewById(R.id.pager);
		
		backLayout = (LinearLayout)findViewById(R.id.back);
		
		photoAdapter = new ImagePagerAdapter(activity, photoPaths);
		//监视页面的变化
		photoPager.setOnPageChangeListener(new PhotoPageChangeListener(this));

		
		photoPager.setAdapter(photoAdapter);
			
		photoPager.setCurrentItem(startPosition);
		//delete按钮 的监听事件
        deleteButton.setOnClickListener(new PhotoDeleteClickListener(this));
					
		// The label is the one-based page over the total, e.g. 1/3 for the first of three photos.
		String text = new StringBuilder()
						.append(Integer.toString(currentPage + 1))
						.append("/")
						.append(Integer.toString(photoPaths.size()))
						.toString();
 //初始化pageIndexView

		pageIndexView.setText(text);
			
		backLayout.setOnClickListener(backClickListener);
		
	}
	
	@Override
	public void onBackPressed() {
		
		Intent it = new Intent();
		// The cast holds because getStringArrayList returns an ArrayList.
		it.putStringArrayListExtra("listfromdel",(ArrayList<String>) photoPaths);
		// Result code 1 is non-zero, so CreateDiaryActivity does not discard it as cancelled and
		// replaces its list under request 97.
		setResult(1, it);
		super.onBackPressed();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	@Override
	public void update(Observable observable, Object data) {
		
	}
}
