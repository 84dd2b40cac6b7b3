/*
 * Builds and runs a full-screen gift picker over an activity. showDialog inflates the layout,
 * wires up the pager, indicator and buttons, requests the gift list and shows a loading dialog.
 * update observes both the list request and any send request: it fills the pager or handles the
 * send result. The fields are state shared with the helper classes. The adapter and item click
 * handler write holders and selectedIndex, the select listener reads them to send, and the image
 * listener reads imageViews.
 */
package com.dordelix.ui.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.GetGiftListAccesser;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.model.EmptyData;
import com.dordelix.model.GiftItem;
import com.dordelix.model.GiftListResult;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.TwoStateListener;
import com.dordelix.view.adapter.ViewPagerBinder;
import com.dordelix.view.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public final class SendGiftDialog implements Observer {
	final String tag = "SendGiftDialog";

	/**
	 * Created by showDialog and null before that.
	 */
	Dialog dialog;
	/**
	 * The receiver id passed to send requests; it stays 0 when the dialog is built from the chat
	 * screen.
	 */
	int targetId;
	/**
	 * Set only by the chat constructor. It makes the select listener close the dialog right after
	 * a chat send.
	 */
	boolean fromChat;
	/**
	 * Refreshed from gifts.size() each time a send is confirmed.
	 */
	int itemCount;
	/**
	 * Starts at 0, so the first gift is marked as selected when its page is built.
	 */
	int selectedIndex = 0;

	/**
	 * These four strings are loaded in every constructor. The adapter uses them to format the
	 * price, stock and average-price labels.
	 */
	String goldBeanLabel;
	String remainFormat;
	String avgPriceFormat;
	String avgPriceFormat1;

	Activity activity;

	/**
	 * Null until the list request returns; until then the adapter reports zero pages.
	 */
	ArrayList<GiftItem> gifts;
	GiftPagerAdapter pagerAdapter;
	/**
	 * Indexed by gift index, so holders.get(i) is the cell for gifts.get(i). The adapter fills it
	 * as pages are built.
	 */
	ArrayList<GiftViewHolder> holders = new ArrayList<GiftViewHolder>();

	//存储imageview在gift_item中的id
	int[] giftImageIds = { R.id.imageViewgift1, R.id.imageViewgift2,
			R.id.imageViewgift3, R.id.imageViewgift4 };
	//存储imageviewcheck在gift_item中的id
	int[] giftImageSmallIds = { R.id.imageViewgift1s, R.id.imageViewgift2s,
			R.id.imageViewgift3s, R.id.imageViewgift4s };
	//存储textview在gift_item中的id
	int[] giftNameIds = { R.id.textViewgift1name, R.id.textViewgift2name,
			R.id.textViewgift3name, R.id.textViewgift4name };
	//存储textview在gift_item中的id
	int[] giftPriceIds = { R.id.textViewgift1price, R.id.textViewgift2price,
			R.id.textViewgift3price, R.id.textViewgift4price };
	//存储gift_item的id
	int[] giftLayoutIds = { R.id.layoutGift1, R.id.layoutGift2,
			R.id.layoutGift3, R.id.layoutGift4 };
	//存储gift_item中线性布局的id
	int[] giftBackIds = { R.id.layout_back1, R.id.layout_back2,
			R.id.layout_back3, R.id.layout_back4 };
	//存储textView在gift_item中id
	int[] remainIds = { R.id.remain1, R.id.remain2, R.id.remain3, R.id.remain4 };
	//存储textView中的id
	int[] avgPriceIds = { R.id.avrPrice1, R.id.avrPrice2, R.id.avrPrice3,
			R.id.avrPrice4 };

	/**
	 * Handles the two buttons: the first state cancels and the second sends the selected gift.
	 */
	TwoStateListener selectCallback = new GiftSelectListener(this);

	/**
	 * One instance is shared by every gift cell; it finds the cell through the view tag.
	 */
	View.OnClickListener itemClickListener = new GiftItemClickListener(this);
	/**
	 * Passed to every image load. It redraws through imageViews, looked up by URL.
	 */
	public DownloadCallback imageCallback = new ImageLoadListener(this);
	/**
	 * Maps an image URL to the last view asked to show it. A later cell with the same URL replaces
	 * the entry.
	 */
	HashMap<String, ImageView> imageViews = new HashMap<String, ImageView>();

	/**
	 * General constructor. The three below repeat the same resource setup and differ only in the
	 * declared activity type.
	 */
	public SendGiftDialog(Activity activity, int targetId) {
		this.activity = activity;
		this.targetId = targetId;
		this.goldBeanLabel = this.activity.getResources().getString(
				R.string.goldbean);
		this.remainFormat = this.activity.getResources().getString(
				R.string.sendGiftDialot_remain);
		this.avgPriceFormat = this.activity.getResources().getString(
				R.string.sendGiftDialog_avgPrice);
		this.avgPriceFormat1 = this.activity.getResources().getString(
				R.string.sendGiftDialog_avgPrice1);
	}

	public SendGiftDialog(UserInfoActivity activity, int targetId) {
		this.activity = activity;
		this.targetId = targetId;
		this.goldBeanLabel = this.activity.getResources().getString(
				R.string.goldbean);
		this.remainFormat = this.activity.getResources().getString(
				R.string.sendGiftDialot_remain);
		this.avgPriceFormat = this.activity.getResources().getString(
				R.string.sendGiftDialog_avgPrice);
		this.avgPriceFormat1 = this.activity.getResources().getString(
				R.string.sendGiftDialog_avgPrice1);
	}

	public SendGiftDialog(DiaryActivity activity, int targetId) {
		this.activity = activity;
		this.targetId = targetId;
		this.goldBeanLabel = this.activity.getResources().getString(
				R.string.goldbean);
		this.remainFormat = this.activity.getResources().getString(
				R.string.sendGiftDialot_remain);
		this.avgPriceFormat = this.activity.getResources().getString(
				R.string.sendGiftDialog_avgPrice);
		this.avgPriceFormat1 = this.activity.getResources().getString(
				R.string.sendGiftDialog_avgPrice1);
	}

	/**
	 * Chat variant: targetId is left at 0 and fromChat is set.
	 */
	public SendGiftDialog(ChatActivity activity) {
		this.activity = activity;
		this.fromChat = true;
		this.goldBeanLabel = this.activity.getResources().getString(
				R.string.goldbean);
		this.remainFormat = this.activity.getResources().getString(
				R.string.sendGiftDialot_remain);
		this.avgPriceFormat = this.activity.getResources().getString(
				R.string.sendGiftDialog_avgPrice);
		this.avgPriceFormat1 = this.activity.getResources().getString(
				R.string.sendGiftDialog_avgPrice1);
	}

	/**
	 * Does nothing until showDialog has created the dialog.
	 */
	public final void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
/**
 * 利用对话框实现发送礼物操作
 */
	public final Dialog showDialog() {
		// With no activity, no dialog is built and null is returned.
		if (this.activity == null) {
			CommonUtils.clearState();
			return null;
		} else {
			//设置dialog的样式和界面
			dialog = new Dialog(this.activity, R.style.ThemeActivity);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(params);
			// Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView,
			// which runs further down.
			dialog.requestWindowFeature(1);
			View view = View.inflate(this.activity, R.layout.dialog_send_gift,
					null);
			
			RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.dialog_rl);
			TextView leftText = (TextView) view.findViewById(R.id.left_text);
			TextView rightText = (TextView) view.findViewById(R.id.right_text);
			TextView titleText = (TextView) view.findViewById(R.id.textView1);
			TextView detailText = (TextView) view.findViewById(R.id.textView2);
			ViewPagerFixed pager = (ViewPagerFixed) view.findViewById(R.id.pager);
			this.pagerAdapter = new GiftPagerAdapter(this);
			// The adapter starts with no gifts, so the pager stays empty until update fills the
			// list.
			pager.setAdapter(this.pagerAdapter);
			//绑定页面指示器
			ViewPagerBinder indicator = (ViewPagerBinder) view.findViewById(R.id.indicator);
			indicator.bindViewPager(pager);
			
			leftText.setText(R.string.cancel);
			rightText.setText(R.string.chat_confirm_send_gift);
			titleText.setText(R.string.tadiary_gift);
			//点击跳转到HotDetailActivity
			detailText.setOnClickListener(new GiftDetailClickListener(this));
			LinearLayout cancelButton = (LinearLayout)view.findViewById(R.id.left_btn);
			LinearLayout sendButton = (LinearLayout)view.findViewById(R.id.right_btn);
			cancelButton.setOnClickListener(new CancelClickListener(this));
			sendButton.setOnClickListener(new SendClickListener(this));
			rootLayout.setOnClickListener(new NoOpClickListener(this));
			dialog.setContentView(view);
			//请求礼物列表,结果通过update()返回
			GetGiftListAccesser accesser = new GetGiftListAccesser();
			accesser.addObserver(this);
			// The observer is registered before loading starts, so the result reaches update.
			accesser.loadGiftList();
			dialog.show();
			// The loading dialog stays up until update runs, which dismisses it first for any
			// result.
			LoadingDialog.show(this.activity, this.activity, 0, false);
			return dialog;
		}

	}

	/**
	 * Runs for both requests this dialog observes; null or any other data type only dismisses the
	 * loading dialog.
	 */
	public final void update(Observable observable, Object data) {
		LoadingDialog.dismiss();
		if (data != null) {
			if (data instanceof GiftListResult) {//请求礼物列表后的更新
				this.gifts = ((GiftListResult) data).gifts;
				// The adapter returns POSITION_NONE, so every page is rebuilt from the new list.
				this.pagerAdapter.notifyDataSetChanged();//更改ViewPager的内容
			} else if (data instanceof EmptyData) {//发送礼物后的更新
				EmptyData result = (EmptyData) data;
				// On success the dialog closes and an app-wide refresh broadcast is sent.
				if (result.success) {
					dismiss();
					Intent intent = new Intent("BROADCAST_SEND_GIFT_REFRESH");
					MyApp.getInstance().sendBroadcast(intent);
				}
				// A non-empty server message is shown as a toast whether or not the send
				// succeeded.
				if (result.message != null && !result.message.equals("")) {
					ToastUtils.showToast(activity, result.message);
				}
			}
		}
	}
}
