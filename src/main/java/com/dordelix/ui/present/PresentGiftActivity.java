/*
 * Screen for sending one gift to one user. The receiver's name and uid come from the launching
 * Intent in getTitleResId and can be changed through SuggestActivity, whose result arrives in
 * onActivityResult. The gift catalogue is fetched through GetGiftListAccesser and shown in a grid
 * by GiftListAdapter, and send posts the first selected gift through SendGiftAccesser. Both
 * accessers report to update: a GiftListResult refills the grid, and an EmptyData reports the send
 * outcome with a toast. GiftImageReceiver handles BROADCAST_DOWNLOAD_GIFTIMG between onCreate and
 * onDestroy.
 */
package com.dordelix.ui.present;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.GetGiftListAccesser;
import com.dordelix.accesser.SendGiftAccesser;
import com.dordelix.model.EmptyData;
import com.dordelix.model.GiftItem;
import com.dordelix.model.GiftListResult;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.ui.chat.SuggestActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Observable;

/**
 * 
 * Class Note: 赠送礼物界面
 * 
 */
public class PresentGiftActivity extends BaseFragmentActivity implements View.OnClickListener {
	/** Activity */
	Activity activity;
	/** 礼物选择gridview */
	GridView gridView;
	/** 礼物选择adapter */
	GiftListAdapter adapter;

	/** 对方名称显示 */
	TextView nameText;
	/** 对方名称选择按钮 */
	ImageView chooseButton;

	/** 送出按钮 */
	Button sendButton;

	/** 礼物列表 */
	ArrayList<GiftItem> gifts = new ArrayList<GiftItem>();

	/** 接收者名称 */
	String giftName;
	/** 接收者uid */
	int uid;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		activity = this;
		// The gift list request starts before the views are looked up; the loading dialog shown
		// next is dismissed by update when the reply arrives.
		GetGiftListAccesser loader = new GetGiftListAccesser();
		loader.addObserver(this);
		loader.loadGiftList();
		LoadingDialog.show(this, this, 0, false);
		// These lookups need the layout set in getTitleResId, and giftName is read there too, so
		// that method has to have run already.
		nameText = (TextView) findViewById(R.id.gift_name);
		nameText.setText(giftName);
		chooseButton = (ImageView) findViewById(R.id.gift_choose_person);
		chooseButton.setOnClickListener(this);
		sendButton = (Button) findViewById(R.id.gift_send);
		sendButton.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gift_gridView);
		adapter = new GiftListAdapter(this, this);
		gridView.setAdapter(adapter);

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_DOWNLOAD_GIFTIMG");
		registerReceiver(imageReceiver, filter);
	}

	/**
	 * 图片加载完成后更新图片.
	 */
	BroadcastReceiver imageReceiver = new GiftImageReceiver(this);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code 20 is the one onActivityResult accepts; INTENT_INTEGER 4 is passed to
		// SuggestActivity as is.
		case R.id.gift_choose_person:
			Intent i = new Intent(this, SuggestActivity.class);
			i.putExtra("INTENT_INTEGER", 4);
			startActivityForResult(i, 20);
			break;
		case R.id.gift_send:
			boolean isSelected = false;
			// Only the first gift with selected set is sent, because the loop breaks right after
			// it.
			for (int j = 0, size = gifts.size(); j < size; j++) {
				GiftItem item = gifts.get(j);
				if (item.selected) {
					// 选中
					isSelected = true;
					SendGiftAccesser accesser = new SendGiftAccesser();
					accesser.addObserver(this);
					// The price is sent as a string, so price 100 becomes "100"; the third
					// argument is the fixed string 0.
					accesser.sendGift(uid, item.giftId, "0", item.price + "");
					// The screen closes right after the request is issued, without waiting for its
					// EmptyData reply.
					finish();
					break;
				}
			}
			// With no gift selected, nothing is sent and the gift_toast2 message is shown.
			if (!isSelected) {
				ToastUtils.showToast(activity, R.string.gift_toast2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// 什么都不做.
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(imageReceiver);
		super.onDestroy();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void update(Observable observable, Object data) {
		LoadingDialog.dismiss();
		if (data != null) {
			// The two result types are tested independently and any other type is ignored; a null
			// result only dismisses the dialog.
			if (data instanceof GiftListResult) {
				GiftListResult result = (GiftListResult) data;
				// The field is replaced with the result's list rather than filled in, so send
				// loops over the new catalogue; the adapter is then told to redraw.
				gifts = result.gifts;
				adapter.notifyDataSetChanged();
			}
			if (data instanceof EmptyData) {
				EmptyData empty = (EmptyData) data;
				// On success the message is shown and the screen closes. On failure a message is
				// shown only when it is neither null nor empty, and the screen stays open.
				if (empty.success) {
					ToastUtils.showToast(activity, empty.message);
					finish();
				} else {
					if (empty.message != null && !empty.message.equals("")) {
						ToastUtils.showToast(activity, empty.message);
					}
				}
			}

		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getTitleResId() {
		// Besides returning the title, this reads the extras and sets the content view, so
		// onCreate's findViewById calls depend on it having run first.
		Intent i = getIntent();
		// The listeners in GoldBeanAndPresentActivity start this screen without extras: no name
		// and uid 0 until a receiver is picked.
		giftName = i.getStringExtra("name");
		uid = i.getIntExtra("uid", 0);
		setContentView(R.layout.present_gift_activity);
		return R.string.gift_title;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request 20 that carries data is used. If INTENT_UID is
		// missing, the previous uid is kept; for example, a uid of 12 from the launching Intent
		// stays 12.
		if (data != null && requestCode == 20 && resultCode == RESULT_OK) {
			// The picker returns the name under INTENT_MSG and the uid under INTENT_UID.
			String name = data.getExtras().getString("INTENT_MSG");
			uid = data.getIntExtra("INTENT_UID", uid);
			nameText.setText(name);
		}
	}

}
