package com.dordelix.ui.present;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Class Note: 礼物记录条目的视图
 */
public final class GiftRecordViewHolder {
	/** 方向. */
	TextView inoutLabel;

	/** 赠送者姓名. */
	TextView inName;

	/** 赠送者用户头像. */
	ImageView headInImage;

	/** 接收者用户名. */
	TextView outName;

	/** 接收者用户头像. */
	ImageView headOutImage;

	/** 赠送视图时间. */
	TextView inTime;

	/** 赠送视图名称. */
	TextView giftNameIn;

	/** 接收时间. */
	TextView outTime;

	/** 赠送给他视图名称. */
	TextView giftNameOut;

	/** 赠送视图礼品图. */
	ImageView giftImgIn;

	/** 送出礼品图像. */
	ImageView giftImgOut;

	/** 赠送视图. */
	LinearLayout giftInLayout;

	/** 送出视图. */
	LinearLayout giftOutLayout;
	
	/** 所属adapter. */
	final GiftRecordAdapter adapter;

	/**
	 * 构造函数.
	 * 
	 * @param adapter
	 *            adapter
	 */
	public GiftRecordViewHolder(GiftRecordAdapter adapter) {
		// One holder per inflated row, stored as its tag. The in fields belong to giftInLayout
		// (status 1) and the out fields to giftOutLayout.
		this.adapter = adapter;
	}
}
