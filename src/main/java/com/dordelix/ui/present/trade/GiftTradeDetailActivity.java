/*
 * Lets the user put a gift on sale or take it off sale, and shows that gift's trade history.
 * onCreate wires the header views, watchers and buttons, then asks GetGiftDetailAccesser for the
 * gift's detail. update receives either that detail as a ShareItem, which fills the inputs, rate
 * text and history list, or a JSON string from OnSaleAccesser or OffSaleAccesser, whose status
 * switches the locked state. tradeInfo is shared with GiftTradeDetailAdapter and the input
 * watchers, and quantity is shared with QuantityInputWatcher and the plus and minus buttons. Stock
 * changes go back through returnResult to the activity that called start.
 */
package com.dordelix.ui.present.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.GiftTradeItem;
import com.dordelix.accesser.GetGiftDetailAccesser;
import com.dordelix.accesser.OffSaleAccesser;
import com.dordelix.accesser.OnSaleAccesser;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ShareItem;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.Observable;

/**
 * 礼物出售信息填写界面
 */
public class GiftTradeDetailActivity extends BaseActivity implements View.OnClickListener 
{
	/**
	 * Set to this in onCreate; the adapter, the watchers and DetailImageCallback reach the
	 * Activity context through it.
	 */
	Activity activity;
	
	//交易历史listView
	ListView historyList;

	//结果回显
	ShareItem tradeInfo = null;
	
	//界面对应请求发起客户端
	OnSaleAccesser saleRequest;
	/**
	 * Each accessor reports back through update; the two sale accessors are created anew on every
	 * click.
	 */
	OffSaleAccesser downsaleRequest;
	GetGiftDetailAccesser detailLoader;
	
	GiftTradeDetailAdapter adapter;
	
	//设置editText是否可编辑
	boolean editLocked = false;
	
	//需要填写的选项
	Button plusButton,minusButton;
	Button saleButton,downsaleButton;
	
	//头部编辑框，交易开启/关闭前后编辑框内容需要更改
	EditText giftNoInput,priceInput;
	TextView hasNoText;
	TextView referencePriceText;
	TextView rateText;
	TextView giftNameText;
	ImageView giftImage;
	//没有记录显示的布局，显示图片+文字
	LinearLayout noInfoLayout;
	ImageView bottomImage;
	LinearLayout bottomLayout;
	
	/**
	 * Read from the launching Intent in getTitleResource; when it is null, onCreate sends no
	 * detail request and fills no header text.
	 */
	GiftTradeItem gift = null;
	
	/**
	 * The quantity to sell; set from the text by QuantityInputWatcher and by the sale click, and
	 * stepped by the plus and minus buttons.
	 */
	long quantity = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		historyList = (ListView)findViewById(R.id.gift_trade_history);
		LayoutInflater inflater = LayoutInflater.from(activity);
		// The header is inflated with no parent, and the buttons, inputs and texts below are
		// looked up inside it rather than in the Activity layout.
		LinearLayout historyHeader = (LinearLayout)inflater.inflate(R.layout.gift_trade_detail_header, null);
		bottomLayout = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.gift_trade_detail_bottom_layout, null);
		//获取控件实例
		plusButton = (Button)historyHeader.findViewById(R.id.plus);
		minusButton = (Button)historyHeader.findViewById(R.id.minus);
		saleButton = (Button)historyHeader.findViewById(R.id.sale);
		downsaleButton = (Button)historyHeader.findViewById(R.id.downsale);
		giftNoInput = (EditText)historyHeader.findViewById(R.id.gift_no);
		priceInput = (EditText)historyHeader.findViewById(R.id.price);
		hasNoText = (TextView)historyHeader.findViewById(R.id.hasNO);
		referencePriceText = (TextView)historyHeader.findViewById(R.id.reference_price);
		rateText = (TextView)historyHeader.findViewById(R.id.textView4);
		giftImage = (ImageView)historyHeader.findViewById(R.id.giftImg);
		giftNameText = (TextView)historyHeader.findViewById(R.id.giftName);
		noInfoLayout = (LinearLayout)historyHeader.findViewById(R.id.noInfo);
		bottomImage = (ImageView)historyHeader.findViewById(R.id.bottom);
		//设置点击监听
		saleButton.setOnClickListener(this);
		downsaleButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		
		// The watchers are field initializers, so they already exist when they are attached here.
		priceInput.addTextChangedListener(priceWatcher);
		giftNoInput.addTextChangedListener(quantityWatcher);
		
		// The initial list setup depends on tradeInfo; update makes the same choice again once the
		// detail arrives.
		if(tradeInfo != null && tradeInfo.items.size() != 0)
		{
			noInfoLayout.setVisibility(View.GONE);
			historyList.addHeaderView(historyHeader);
			historyList.addFooterView(bottomImage);
			historyList.setFooterDividersEnabled(false);
			adapter = new GiftTradeDetailAdapter(this);
			historyList.setAdapter(adapter);
		}
		else
		{
			noInfoLayout.setVisibility(View.VISIBLE);
			historyList.addHeaderView(historyHeader);
			historyList.setAdapter(null);
		}
		
		detailLoader = new GetGiftDetailAccesser();
		LoadingDialog.show(activity, activity, 0, true);
		detailLoader.addObserver(this);
		
		if(gift != null)
			detailLoader.loadGiftDetail(gift.giftId);
		
		if(gift != null)
		{
			String temp = getResources().getString(R.string.gift_trade_detail_NO);
			String temp2 = getResources().getString(R.string.gift_trade_detail_price);
			hasNoText.setText(String.format(temp, gift.count));
			referencePriceText.setText(String.format(temp2, gift.price));
			giftNameText.setText(gift.name);
			// imageCallback is a DetailImageCallback, which on a successful download asks
			// ImageFileCache to show the image again on the UI thread.
			ImageFileCache.showImageAsync(giftImage, R.drawable.default_po_imgthumb, gift.imageUrl, imageCallback);
		}
	}

	/** 读取传入的礼物，设置布局，返回标题资源ID。 */
	@Override
	public final int getTitleResource()
	{
		// onCreate's view lookups depend on the layout set here.
		this.gift = (GiftTradeItem)getIntent().getExtras().get("data");
		setContentView(R.layout.gift_trade_detail_layout);
		return R.string.gift_trade_detail_title;
	}

	@Override
	public final void loadMembers() 
	{
		
	}

	
	/**
	 * 根据是否出售状态设置上架/下架按钮
	 * @param locked 当前是否在出售状态
	 */
	private void updateButtonState(boolean locked)
	{
		// When locked, only the off-sale button is clickable and the sale button is greyed;
		// otherwise the reverse. Callers set the inputs' enabled state separately.
		if(locked)
		{
			saleButton.setBackgroundResource(R.drawable.btn_grey_down);
			downsaleButton.setBackgroundResource(R.drawable.gift_downsale_selector);
			downsaleButton.setClickable(true);
			saleButton.setClickable(false);
		}
		else
		{
			downsaleButton.setBackgroundResource(R.drawable.btn_grey_down);
			downsaleButton.setClickable(false);
			saleButton.setClickable(true);
			saleButton.setBackgroundResource(R.drawable.gift_sale_selector);
		}
	}
	
	
	/*	结果回调，上架、下架 、记录
	 * 	第一次请求记录，第二次请求上下架
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable observable, Object data) 
	{
		//取消loading动画
		LoadingDialog.dismiss();
		
		//如果请求正常返回
		if(data != null)
		{
			//如果返回值是ShareItem，说明正在请求记录
			if(data instanceof ShareItem)
			{
				tradeInfo = (ShareItem)data;
				
				if(tradeInfo != null)
				{
					//拼接获得加成率，设置
					String temp = getResources().getString(R.string.gift_trade_detail_rate);
					// title holds the rate as a decimal string; for example "0.15" becomes 15.0,
					// is formatted by the rate string, and then gets "%" appended.
					Double bunus = Double.parseDouble(tradeInfo.title)*100;
					rateText.setText(String.format(temp, bunus)+"%");
					
					
					//如果两者都为0，说明未在出售，编辑框可编辑
					//下面editLocked 为记录编辑框状态
					if(tradeInfo.endTime == 0 && tradeInfo.startTime == 0)
					{
						editLocked = false;
						giftNoInput.setText("1");
						priceInput.setText( String.valueOf(tradeInfo.info.price));
						giftNoInput.setEnabled(true);
						priceInput.setEnabled(true);
						plusButton.setClickable(true);
						minusButton.setClickable(true);
					}
					else
					{
						editLocked = true;
						giftNoInput.setText( String.valueOf(tradeInfo.endTime));
						priceInput.setText(String.valueOf(tradeInfo.startTime));
						giftNoInput.setEnabled(false);
						priceInput.setEnabled(false);
						plusButton.setClickable(false);
						minusButton.setClickable(false);
					}
					
					updateButtonState(editLocked);
					
					//Update history
					//如果还没贩卖过，那么不显示历史
					if(tradeInfo == null || tradeInfo.items.size() == 0)
					{				
						noInfoLayout.setVisibility(View.VISIBLE);
						bottomImage.setVisibility(View.VISIBLE);
						historyList.removeFooterView(bottomLayout);
						historyList.setAdapter(null);
					}
					else
					{
						noInfoLayout.setVisibility(View.GONE);
						bottomImage.setVisibility(View.GONE);
						historyList.addFooterView(bottomLayout);
						adapter = new GiftTradeDetailAdapter(this);
						historyList.setAdapter(adapter);
					}
				}
			}
			else
			{
				//如果返回的是String，就是发起的上/下架请求
				//判断返回的是什么状态码
				String returnDataStr = (String) data;
				// Sale replies are JSON text; a missing status becomes "", which matches neither
				// branch below and only shows a toast.
				SafeJsonObject ResponseBody = new SafeJsonObject(returnDataStr);
				String status = ResponseBody.getStringOr("status", "");
				//解析状态码，显示正确响应
				if("3003".equals(status))
				{
					//上架
					editLocked = true;
					// stock becomes 1, and returnResult stores the gift as the Activity result at
					// once, so the calling list gets the change whenever this screen closes.
					if(gift != null)
						gift.stock = 1;
					returnResult();
					
					updateButtonState(editLocked);
					//回显错误字串，设置edittext状态
					ToastUtils.showToast(activity, StatusCodeManager.getInstance().getErrorMessage(status));
					giftNoInput.setEnabled(false);
					priceInput.setEnabled(false);
					plusButton.setClickable(false);
					minusButton.setClickable(false);
				}
				else if("3004".equals(status))
				{
					//下架
					editLocked = false;
					// Same as above, with stock 0.
					if(gift != null)
						gift.stock = 0;
					returnResult();
					updateButtonState(editLocked);
					ToastUtils.showToast(activity, StatusCodeManager.getInstance().getErrorMessage(status));
					giftNoInput.setEnabled(true);
					priceInput.setEnabled(true);
					plusButton.setClickable(true);
					minusButton.setClickable(true);
				}
				else
				{
					//其他状态码只显示对应的提示文字，不改变编辑状态
					ToastUtils.showToast(activity, StatusCodeManager.getInstance().getErrorMessage(status));
				}
			}
		}
	}
	
	/**
	 * 点击事件处理。存在于4个位置
	 */
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			//点击上架
			case R.id.sale:
			{
				String price = priceInput.getText().toString();
				String quantity_txt = giftNoInput.getText().toString();
				
				//获得用户输入的价格、上架数量，空输入按0处理
				long price2 = price.length() == 0 ? 0 : Long.valueOf(price);
				// Empty text counts as 0, so an empty quantity fails the check below and shows
				// toast1.
				quantity = quantity_txt.length() == 0 ? 0 : Long.valueOf(quantity_txt);
				
				//输入是否合法，合法则发起上架请求
				if(tradeInfo == null)
					break;
				// The request is sent only when 0 < quantity <= info.count and price > 0. For
				// example, with count 5, quantity 6 shows toast1, and quantity 3 with price 0
				// shows toast2.
				if(quantity > 0 && quantity <= tradeInfo.info.count && price2 > 0)
				{
					saleRequest = new OnSaleAccesser();
					saleRequest.addObserver(this);
					LoadingDialog.show(activity, activity, 0, true);
					saleRequest.putOnSale(gift.giftId, price2, quantity);
				}
				else if(quantity > tradeInfo.info.count || quantity == 0)
				{
					ToastUtils.showToast(activity, R.string.gift_trade_detail_toast1);
				}
				else if(price2 == 0)
				{
					ToastUtils.showToast(activity, R.string.gift_trade_detail_toast2);
				}
				
				
				break;
			}
			//点击下架
			case R.id.downsale:
			{
				downsaleRequest = new OffSaleAccesser();
				downsaleRequest.addObserver(this);
				LoadingDialog.show(activity, activity, 0, true);
				downsaleRequest.offSale(gift.giftId);
				break;
			}
			//点击加号
			case R.id.plus:
				// The new text runs QuantityInputWatcher, which caps quantity at info.count. So at
				// count 5, plus turns 5 into 6, and it goes back to 5.
				quantity++;
				giftNoInput.setText(String.valueOf(quantity));
				break;
			//点击减号
			case R.id.minus:
			{
				// It stops at 0. The text "0" is skipped by QuantityInputWatcher, so quantity
				// stays 0.
				if(quantity != 0)
					quantity--;
				giftNoInput.setText(String.valueOf(quantity));
				break;
			}
		}
	}
	
	/**
	 * 价格输入框监听回调。
	 */
	TextWatcher priceWatcher = new PriceInputWatcher(this);

	/**
	 * 数量输入框监听回调。
	 */
	TextWatcher quantityWatcher = new QuantityInputWatcher(this);
	
	//================================================================================================
	
	/**
	 * 详情图片获取回调
	 */
	DownloadCallback imageCallback = new DetailImageCallback(this);
	
	/**
	 * 静态方法，启动交易详情界面。
	 * @param c 发起的Activity
	 * @param g 要交易的礼物
	 */
	public static void start(Activity c, final GiftTradeItem g)
	{
		Intent intent = new Intent(c, GiftTradeDetailActivity.class);
		// The gift travels as the "data" extra, which getTitleResource reads back; request code 1
		// is the one GiftTradeListActivity.onActivityResult checks.
		intent.putExtra("data", g);
		c.startActivityForResult(intent,1);
	}
	
	/**
	 * 返回上一页时的返回数据
	 */
	private void returnResult()
	{
		// RESULT_OK carries the gift, with its changed stock, under "data"; GiftTradeListActivity
		// copies that stock onto its selected item.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("data", gift);
		setResult(RESULT_OK, returnIntent);
	}
}
