/*
 * Gathers static helpers for the app: bitmap decoding and scaling held inside a default size box,
 * GBK byte truncation, file copying, device and network checks, action-bar menu wiring, EXIF
 * rotation, QR rendering, cache pruning, WebView setup, URL host matching, sharing and a device
 * info string. The helpers share no state apart from the public path constants and the mutable
 * default size fields, which the one-argument decode and scale overloads read. The network checks
 * that take no context reach the system through the MyApp singleton. Each menu helper returns the
 * menu it filled, or null when given a null context or menu.
 */
package com.dordelix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dordelix.R;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.hot.HotDetailActivity;
import com.dordelix.ui.settings.AboutActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Locale;

public final class CommonUtils {
    /**
     * Paths under the external storage root. photoDir and webViewCacheDir sit inside cacheDir as
     * subfolders, so clearOldCache, which only looks at plain files directly in cacheDir, never
     * touches them.
     */
    public static final String cacheDir = Environment.getExternalStorageDirectory() + "/sampleapp/Cache/";
    public static final String webViewCacheDir = Environment.getExternalStorageDirectory() + "/sampleapp/Cache/webview/";
    public static final String photoDir = cacheDir + "photo/";
    public static final String dcimDir = Environment.getExternalStorageDirectory() + "/DCIM/sampleapp/";
    public static final String jqueryScriptPath = Environment.getExternalStorageDirectory() + "/sampleapp/Cache/jquery.js";
    public static final String audioScriptPath = Environment.getExternalStorageDirectory() + "/sampleapp/Cache/audio.min.js";
    public static final String mediaElementScriptPath = Environment.getExternalStorageDirectory() + "/sampleapp/Cache/mediaelement-and-player.min.js";
    public static final String mediaElementCssPath = Environment.getExternalStorageDirectory() + "/sampleapp/Cache/mediaelementplayer.css";
    public static final String shareCssPath = Environment.getExternalStorageDirectory() + "/sampleapp/Cache/share.css";
    public static final String viewCssPath = Environment.getExternalStorageDirectory() + "/sampleapp/Cache/view.css";

    /**
     * Default target box read by loadBitmapFromFile and by the one-argument decodeResourceScaled,
     * scaleBitmap and decodeScaledBytes; these fields are public and mutable, so assigning them
     * changes every later call.
     */
    public static float reqWidth = 640.0f;
    public static float reqHeight = 3000.0f;
    public static float maxWidth = 1600.0f;
    public static float maxHeight = 5000.0f;

    public static String errorLogPath = "/sdcard/errmsg.log";
    public static String packageLogPath = "/sdcard/package.log";

	public static void warmUp() {
    }

    public static void tearDown() {
    }

    public static void clearState() {
    }

/**
 * 安全地将字符串转换为double类型
 */
    public static double parseDoubleSafe(String text){
    	// Returns 0 when the text is not a valid double, so a real 0 and a parse failure look the
    	// same to the caller.
    	double result = 0;
    	try {
    		result = Double.parseDouble(text);
		} catch (NumberFormatException e) {
		}
    	return result;
    }

/**
 * 安全地将字符串转换为int类型
 */
    public static int parseIntSafe(String text){
    	// Non-numeric, empty, null or out-of-range text such as "3000000000" gives 0, because
    	// Integer.parseInt reports each of these with NumberFormatException.
    	int result = 0;
    	try {
    		result = Integer.parseInt(text);
		} catch (NumberFormatException e) {
		}
    	return result;
    }

/**
 * 安全地将字符串转换为long类型
 */
    public static long parseLongSafe(String text){
    	// Same rule as parseIntSafe but with the long range, so "3000000000" parses, while
    	// anything past Long.MAX_VALUE gives 0.
    	long result = 0;
    	try {
    		result = Long.parseLong(text);
		} catch (NumberFormatException e) {
		}
    	return result;
    }

    /**
     * Decodes the file downsampled to fit the current reqWidth by reqHeight box; a null path, or
     * decoding that runs out of memory, gives null.
     */
    public static Bitmap loadBitmapFromFile(String absoluteFilePath) {
    	return decodeFileScaled(absoluteFilePath, reqWidth, reqHeight);
    }

    /**
     * Returns how many times larger the size is than a 160 by 300 box along its worse axis, or 1
     * if it fits; e.g. 320 by 300 gives max(2, 1) = 2.
     */
    public static float computeScaleFactor(float width, float height) {
		float scale = 1.0f;
		if (width > 160 || height > 300) {
			float scalex = width / 160;
			float scaley = height / 300;
			scale = scalex > scaley ? scalex : scaley;
		}
		return scale;
	}

    public static Bitmap decodeFileScaled(String pathname, float reqWidth, float reqHeight) {
        Bitmap bitmap = null;
        if (null != pathname) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // First pass reads only the dimensions into outWidth and outHeight without
                // allocating pixels, so the sample size can be chosen before the real decode.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(pathname, opts);
                float height = opts.outHeight; // 获取图片原始高度
                float width = opts.outWidth; // 获取图片的原始宽度
                // A zero in either requested side means no limit: both sides are set to the
                // image's own size, which makes the ratio 1.
                if (reqWidth == 0 || reqHeight == 0) {
                    reqHeight = height;
                    reqWidth = width;
                }

                float ratio = 1.0f;
                // The ratio is the larger of the two overshoots, so the result fits both sides;
                // e.g. 1920 by 4000 against 640 by 3000 gives max(3, 1.33) = 3.
                if (width > reqWidth || height > reqHeight) {
                    float rw = width / reqWidth;
                    float rh = height / reqHeight;
                    ratio = (rw > rh)? rw: rh;
                }

				if (ratio > 1.0) {
                    // Rounds the ratio to the nearest whole sample size: 2.6 truncates to 2,
                    // leaves 0.6 and becomes 3, while 2.4 stays 2. Android's decoder rounds the
                    // value it actually uses down to a power of two.
                    opts.inSampleSize = (int) ratio;
                    float k = ratio - opts.inSampleSize;
                    opts.inSampleSize = (k >= 0.5)? opts.inSampleSize + 1: opts.inSampleSize;
                    // inJustDecodeBounds must be cleared here, or the second decode would again
                    // return only bounds and no bitmap.
                    opts.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(pathname, opts);
                }
                else {
                    // image is small, do nothing.
                    bitmap = BitmapFactory.decodeFile(pathname);
                }
            }
            catch (OutOfMemoryError oom) {}
        }
        // An OutOfMemoryError in either pass is swallowed and leaves bitmap null.
        return bitmap;
    }

    /**
     * Uses the shared reqWidth and reqHeight defaults.
     */
    public static Bitmap decodeResourceScaled(Resources res, int resId) {
    	return decodeResourceScaled(res, resId, reqWidth, reqHeight);
    }

    public static Bitmap decodeResourceScaled(Resources res, int resId, float reqWidth, float reqHeight) {
        Bitmap bitmap = null;
        // A zero resource id or null Resources gives null without decoding; otherwise the two-pass
        // sampling works as in decodeFileScaled, with fractions of 0.5 and above rounding up.
        if (0 != resId && null != res) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(res, resId, opts);
                float height = opts.outHeight; // 获取图片原始高度
                float width = opts.outWidth; // 获取图片的原始宽度
                if (reqWidth == 0 || reqHeight == 0) {
                    reqHeight = height;
                    reqWidth = width;
                }

                float ratio = 1.0f;
                if (width > reqWidth || height > reqHeight) {
                    float rw = width / reqWidth;
                    float rh = height / reqHeight;
                    ratio = (rw > rh)? rw: rh;
                }
				if (ratio > 1.0) {
                    opts.inSampleSize = (int) ratio;
                    float k = ratio - opts.inSampleSize;
                    opts.inSampleSize = (k >= 0.5)? opts.inSampleSize + 1: opts.inSampleSize;
                    opts.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeResource(res, resId, opts);
				}
                else {
					// image is small, do nothing.
					bitmap = BitmapFactory.decodeResource(res, resId);
                }
            }
            catch (OutOfMemoryError oom) {}
        }
        return bitmap;
    }

    /**
     * Unlike the decoders, this resizes an already loaded bitmap by the exact ratio, with no
     * rounding to a whole number; the input bitmap is not recycled here.
     */
    public static Bitmap scaleBitmap(Bitmap bm) {
    	return scaleBitmap(bm, reqWidth, reqHeight);
    }

    private static Bitmap scaleBitmap(Bitmap bm, float reqWidth, float reqHeight) {
		Bitmap bitmap = null;
		if (null != bm) {
            try {
                float width = bm.getWidth(); // 获取图片的原始宽度
                float height = bm.getHeight(); // 获取图片原始高度
                if (reqWidth == 0 || reqHeight == 0) {
                    reqHeight = height;
                    reqWidth = width;
                }

                float ratio = 1.0f;
                if (width > reqWidth || height > reqHeight) {
                    float rw = width / reqWidth;
                    float rh = height / reqHeight;
                    ratio = (rw > rh)? rw: rh;
                }
				// Sizes are truncated to int; e.g. 1280 by 720 against 640 by 3000 gives ratio 2
				// and a 640 by 360 copy. The false flag turns off bilinear filtering.
				bitmap = Bitmap.createScaledBitmap(bm, (int)(width / ratio), (int)(height / ratio), false);
            }
            catch (OutOfMemoryError oom) {}
        }
        return bitmap;
	}

	/**
	 * Decodes an encoded image held in memory, downsampled to the shared default box; null bytes
	 * give null.
	 */
	public static Bitmap decodeScaledBytes(byte[] bytes) {
		return decodeScaledBytes(bytes, reqWidth, reqHeight);
	}

    private static Bitmap decodeScaledBytes(byte[] bytes, float reqWidth, float reqHeight) {
		Bitmap bitmap = null;
		if (null != bytes) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                float height = opts.outHeight; // 获取图片原始高度
                float width = opts.outWidth; // 获取图片的原始宽度
                if (reqWidth == 0 || reqHeight == 0) {
                    reqHeight = height;
                    reqWidth = width;
                }

                float ratio = 1.0f;
                if (width > reqWidth || height > reqHeight) {
                    float rw = width / reqWidth;
                    float rh = height / reqHeight;
                    ratio = (rw > rh)? rw: rh;
                }
                if (ratio > 1.0) {
                    opts.inSampleSize = (int) ratio;
                    float k = ratio - opts.inSampleSize;
                    // Only fractions strictly above one half round up here: a ratio of 2.7 gives
                    // 3, while 2.5 stays 2.
                    opts.inSampleSize = (k > 0.5)? opts.inSampleSize + 1: opts.inSampleSize;
                    opts.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                }
                else {
                    // image is small, do nothing.
					bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            }
            catch (OutOfMemoryError oom) {}
        }
        return bitmap;
	}

	/**
	 * Cuts the text to at most length bytes in its GBK encoding without splitting a double-byte
	 * character. Null gives an empty string, text already within the limit comes back unchanged,
	 * and a missing gbk charset returns the input as is.
	 */
	public static String truncateGbkBytes(String str, int length) {
		String result = str;
		if (null == result) {
			result = "";
		}
		else {
			byte[] b = null;
			try {
				b = result.getBytes("gbk");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return result;
			}
			if (b.length > length) {
				boolean bCut = false;
				// 双字节字符跨越截断位置时少截一个字节
				for (int i = 0; i < length; i++) {
					// A byte that is zero or negative is taken as the lead of a two-byte
					// character. Its trail byte, which in GBK may also be positive, is skipped by
					// the extra i++. A lead byte in the last allowed slot would split the
					// character, so bCut drops it.
					if (b[i] <= 0) {
						if (i == length - 1) {
							bCut = true;
							break;
						}
						i++;
					}
				}

				try {
					// Example: "a中b" encodes as a, two negative bytes, b. With length 2 the lead
					// byte sits at index 1 = length-1, so one byte remains and the result is "a";
					// with length 3 the pair fits and the result is "a中".
					result = (bCut)? new String(b, 0, length - 1, "gbk"): new String(b, 0, length, "gbk");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					result = "";
				}
			}
		}

		return result;
	}

    /**
     * Copies in 1 KB chunks, creating or overwriting the destination. Returns 0 on success and -1
     * on any exception; after a failure partway, the bytes already written stay in the
     * destination.
     */
    public static int copyFile(String oldPathname, String newPathname) {
        int result = 0;
        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            inStream = new FileInputStream(oldPathname);
            outStream = new FileOutputStream(newPathname);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ( (bytesRead = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, bytesRead);
            }
            inStream.close();
            outStream.close();
        }
        catch (Exception e) {
            result = -1;
        }
        finally {
            // The finally block also closes the streams on the failure path; closing a file stream
            // that the try block already closed has no further effect.
            try { if (inStream != null) inStream.close(); } catch (IOException ignored) {}
            try { if (outStream != null) outStream.close(); } catch (IOException ignored) {}
        }
        return result;
    }

	/**
	 * Reports a tablet when the device has no phone radio, or else when its diagonal is at least
	 * 6.2 inches and either side exceeds 854 pixels; a null context gives false.
	 */
	public static boolean isTablet(Context context) {

        boolean result = false;

        if (context == null) {
            result = false;
        }
        else if (((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            // PHONE_TYPE_NONE settles the answer here, so even a small device without telephony
            // counts as a tablet.
            result = true;
        }

        else{

            // getWidth and getHeight give the pixel size for the 854 check, while the metrics
            // below carry the physical dpi for the inch calculation.
            Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            float width = display.getWidth();

            float height = display.getHeight();

            DisplayMetrics dm = new DisplayMetrics();

            display.getMetrics(dm);//能够获取更准确的结果

            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);

            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

            // Diagonal by Pythagoras over the inch sizes: 1200 by 1920 at 320 dpi gives 3.75 and 6
            // inches, sqrt(14.06 + 36) ≈ 7.08, a tablet; 720 by 1280 at 320 dpi gives about 4.59
            // inches, not a tablet.
            double screenInches = Math.sqrt(x + y);// 屏幕尺寸

            if (screenInches >= 6.2 && (width > 854 || height > 854)) {

                result =true;

            }else {

                result = false;

            }

        }

        return  result;

    }

    /**
     * Adds one always-visible action item whose custom view shows the padded string textId; taps
     * reach listener through the view, not through the menu item's own click callback.
     */
    public static Menu addOneTextMenuItem(Context context, Menu menu, int textId, View.OnClickListener listener) {

        if (context != null && menu != null) {
            View view = View.inflate(context, R.layout.layout_actionbar_one_menu, null);
	        TextView tv = (TextView)view.findViewById(R.id.textView);
    		String text = "  "+context.getResources().getString(textId) +  "   ";
    		tv.setText(text);
            MenuItem item = menu.add(Menu.NONE, 0, 1, textId);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setActionView(view);
            // The view's id becomes Menu.NONE, which is 0.
            view.setId(Menu.NONE);
            view.setOnClickListener(listener);
        }
        else {
            menu = null;
        }

        return menu;
    }


    /**
     * Inflates the home-more menu resource and assumes it holds items at positions 0 and 1. The
     * first item sends the back-to-main broadcast; the second calls listener.
     */
    public static Menu setupHomeMoreMenu(Activity context, Menu menu, MenuItem.OnMenuItemClickListener listener, int moreBtnBgrd) {

        if (context != null && menu != null) {

            MenuInflater menuinflater=context.getMenuInflater();
    		menuinflater.inflate(R.menu.layout_actionbar_home_more_menu, menu);

    		MenuItem itemOne=menu.getItem(0);

    		itemOne.setOnMenuItemClickListener(new BackToMainMenuClickListener(context));

            MenuItem itemTwo=menu.getItem(1);
    		// A zero moreBtnBgrd keeps the icon defined in the menu resource.
    		if(moreBtnBgrd != 0){
    			itemTwo.setIcon(moreBtnBgrd);
    		}
    		itemTwo.setOnMenuItemClickListener(listener);

        }
        else {
            menu = null;
        }

        return menu;
	}


    /**
     * Adds one action item whose single custom view holds three tap areas. Back home sends the
     * back-to-main broadcast, while refresh and more call the given listeners; the item's title is
     * the about string.
     */
    public static Menu setupRefreshMenu(final Activity context, Menu menu, View.OnClickListener onRefreshItemClickListener, View.OnClickListener onMoreItemClickListener) {

        if (context != null && menu != null) {
	    	View view = View.inflate(context, R.layout.menu_refresh_layout, null);
	    	LinearLayout backhome = (LinearLayout)view.findViewById(R.id.menu_backhome);
	    	LinearLayout refreshItem = (LinearLayout)view.findViewById(R.id.menu_refresh);
	    	LinearLayout moreItem = (LinearLayout)view.findViewById(R.id.menu_more);

	        MenuItem item = menu.add(Menu.NONE, 0, 1, R.string.about);
		    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		    item.setActionView(view);

		    backhome.setOnClickListener(new BackToMainViewClickListener(context));
		    moreItem.setOnClickListener(onMoreItemClickListener);
		    refreshItem.setOnClickListener(onRefreshItemClickListener);
        }
        else {
            menu = null;
        }

        return menu;
	}

    /**
     * Adds an always-shown action item with the gift sale record string as both item title and
     * label of its custom view; taps go to listener.
     */
    public static Menu addGiftSaleMenu(Context context, Menu menu, View.OnClickListener listener) {

        if (context != null && menu != null) {
        	MenuItem item =  menu.add(Menu.NONE, 0, 1,R.string.gift_sale_record);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			View view = View.inflate(context, R.layout.create_actionbar_one_textview,null);
			TextView textView = (TextView)view.findViewById(R.id.textView1);
			textView.setText(R.string.gift_sale_record);

			view.setOnClickListener(listener);
			view.setId(Menu.NONE);
			item.setActionView(view);
        }
        else {
            menu = null;
        }

        return menu;
	}

    public static Menu addSaveMenu(Context context, Menu menu, View.OnClickListener listener) {

        if (context != null && menu != null) {
        	MenuItem item =  menu.add(Menu.NONE, 0, 1,R.string.changePermission_save);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			View view = View.inflate(context, R.layout.create_diary_send_btn,null);
			TextView textView = (TextView)view.findViewById(R.id.textView1);
			textView.setText(R.string.changePermission_save);

			view.setOnClickListener(listener);
			// Same pattern as addGiftSaleMenu with the save string, but the view gets the id
			// change_blog_permission_complete instead of Menu.NONE, so a shared click listener can
			// tell it apart by getId.
			view.setId(R.id.change_blog_permission_complete);
			item.setActionView(view);
        }
        else {
            menu = null;
        }

        return menu;
	}


    /**
     * True only when the wifi network is fully CONNECTED; a wifi network that is still connecting
     * gives false.
     */
    public static boolean isWifiConnected() {
        final ConnectivityManager cm = (ConnectivityManager) MyApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }


    /**
     * Looks only at the active network and asks whether connectivity is possible on it, which does
     * not require it to be connected yet.
     */
    public static boolean isNetworkAvailable() {
        final ConnectivityManager cm = (ConnectivityManager) MyApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * Uses the given context rather than the singleton and also counts CONNECTING. Mobile is tried
     * first, then wifi; any other network type gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null) {
            NetworkInfo.State wap = info.getState();
            if (wap == NetworkInfo.State.CONNECTED || wap == NetworkInfo.State.CONNECTING) {
                return true;
            }
        }

        info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null) {
            NetworkInfo.State wifi = info.getState();
            if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                return true;
            }
        }

        return false;
    }


    public static boolean isOnlyMobileConnected() {
        final ConnectivityManager cm = (ConnectivityManager) MyApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            // Both states start as DISCONNECTED, so a missing wifi entry counts as wifi off. The
            // result is true only when mobile is connected or connecting and wifi is disconnected
            // or disconnecting.
            NetworkInfo.State wap = NetworkInfo.State.DISCONNECTED;
            NetworkInfo.State wifi = NetworkInfo.State.DISCONNECTED;
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                wap = info.getState();
            }
            if (wifiInfo != null) {
                wifi = wifiInfo.getState();
            }
            return (wap == NetworkInfo.State.CONNECTED || wap == NetworkInfo.State.CONNECTING) &&
                    (wifi == NetworkInfo.State.DISCONNECTED || wifi == NetworkInfo.State.DISCONNECTING);
        }
    }



   /**
    * Returns the bitmap rotated by the EXIF orientation of imagePath. When a rotated copy is made,
    * the original is recycled, so callers must use only the returned bitmap. If no rotation is
    * needed, or rotating runs out of memory, the original comes back unchanged.
    */
   public static Bitmap rotateBitmapByExif(Bitmap original, String imagePath) {
        if (original == null) {
            return null;
        }
        int angle = readExifRotation(imagePath);
        // 0 means no rotation; the modulo would also treat 360 as none, although readExifRotation
        // returns at most 270.
        if (angle % 360 == 0) {
            return original;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap result = null;
        try {
            // The true flag filters the rotated pixels; e.g. a 4000 by 3000 image with
            // ORIENTATION_ROTATE_90 becomes 3000 by 4000.
            result = Bitmap.createBitmap(original, 0, 0, original.getWidth(),
                    original.getHeight(), matrix, true);
        } catch (OutOfMemoryError ex) {}
        if (result == null) {
            result = original;
        }
        if (original != result) {
            original.recycle();
        }
        return result;
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; an unreadable file, a missing tag
     * and the mirrored orientations all give 0.
     */
    private static int readExifRotation(String imagePath) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException ex) {
            ex.printStackTrace();
            return degree;
        }
        int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (ori) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                break;
        }

        return degree;
    }

    public static TextWatcher createLimitWatcher(EditText editText, int limit) {
        // The watcher is only created here, not attached, so the caller must add it to editText.
        return new MaxBytesTextWatcher(limit, editText);
    }

    // 生成二维码图片并显示到ImageView上
    public static void createQrCode(String content, ImageView imageView, int width, int height) {
        // Null or empty content leaves the view untouched, and an encoding failure is printed and
        // otherwise ignored.
        try {
            if (content != null && !"".equals(content) && content.length() > 0) {
                Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
                // UTF-8 lets non-ASCII text be encoded; MARGIN sets the quiet border to 2 modules
                // instead of zxing's default of 4.
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                hints.put(EncodeHintType.MARGIN, 2);
                BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
                // Pixels are stored row by row at y*width + x, so in a 200-wide code the module at
                // x 3, y 1 lands at index 203. Set modules become opaque black and the rest opaque
                // white.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                imageView.setDrawingCacheEnabled(true);
                imageView.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    public static void clearOldCache() {
        // Seven days is 7*24*60*60*1000 = 604,800,000 ms; the 1000L makes the product a long.
        File cacheDirFile = new File(CommonUtils.cacheDir);
        // 定义7天前的时间
        long readDate = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L;

        File[] fl = cacheDirFile.listFiles();
        if(null == fl || fl.length == 0){
            return;
        }
        for (File record : fl) {
            // Directories and entries that no longer exist are skipped, and a missing or empty
            // folder returns earlier. The check below keeps the .nomedia marker however old it is.
            if (null == record || !record.exists() || record.isDirectory()) {
                continue;
            }
            long fileDate = record.lastModified();
            // 如果文件更新小于当前时间减去预留时间删除文件
            if (fileDate < readDate && !(record.getName().equals(".nomedia"))) {
                record.delete();
            }
        }
    }

    /**
     * Does nothing unless both settings and context are given. Appends a space, an app token and
     * the version from AboutActivity.getVersionName to the existing user agent, then enables
     * cookies.
     */
    public static void configureWebView(Context context, WebSettings wSettings, String url, String authcode) {
        if(wSettings != null && context != null){
            String ua = wSettings.getUserAgentString();
            wSettings.setUserAgentString(ua+ " "+"sampleapp"+"/"+AboutActivity.getVersionName(context));

            CookieManager cm = CookieManager.getInstance();
            if(cm != null){
                cm.setAcceptCookie(true);
                // createInstance has to run before getInstance, which otherwise throws
                // IllegalStateException.
                CookieSyncManager.createInstance(context);
                CookieSyncManager csm = CookieSyncManager.getInstance();
                if(csm != null){
                    csm.sync();
                }
            }

            if(cm != null){
                // With authcode "abc" the stored cookie is "authcode=abc", set for the given url.
                cm.setCookie(url, "authcode="+authcode);
            }

        }
    }

    /**
     * Returns true only for http or https URLs whose host ends with one of the listed suffixes;
     * null, empty and other schemes give false. Each suffix begins with a dot, so a host equal to
     * the bare domain does not match.
     */
    public static boolean isTrustedUrl(String url){
    	boolean result = false;
    	if(null == url || url.equals("")){
    		return result;
    	}
    	String lower = url.toLowerCase(Locale.US);
    	int start = lower.startsWith("http://") ? 5 : (lower.startsWith("https://") ? 6 : -1);
    	// A URL that is not http or https has no host here and returns false.
    	if(start >= 0){
    		start += 2;
    		int end = start;
    		// The host part ends at the first slash, backslash, question mark or hash, or at the
    		// end of the URL.
    		while(end < url.length() && "/\\?#".indexOf(url.charAt(end)) < 0){
    			end++;
    		}
    		String host = url.substring(start, end);
    		int at = host.lastIndexOf('@');
    		if(at >= 0){
    			host = host.substring(at + 1);
    		}
    		int colon = host.indexOf(':');
    		if(colon >= 0){
    			host = host.substring(0, colon);
    		}
    		if(host.length() > 0){
	    		if(host.endsWith(".sampleapp-me.example")
	    			|| host.endsWith(".sampleapp.example")
	    			|| host.endsWith(".partner-one.example")
	    			|| host.endsWith(".partner-two.example")
	    			|| host.endsWith(".sampleapp-cn.example")
	    			){
	    			result = true;
	    		}
    		}
    	}
    	return result;
    }

    public static void openHotDetail(String id) {
    	// Non-numeric ids parse to 0, so they fall under the same cut-off as ids below 100 and are
    	// ignored. Otherwise the original id string goes to HotDetailActivity.buildHotUrl, and the
    	// URL is passed to UrlCachedLoader.loadAsync with null as second argument.
    	int n = parseIntSafe(id);
		if (n >= 100) {
       		UrlCachedLoader.loadAsync(HotDetailActivity.buildHotUrl(id, true), null);
		}
    }

    public static void openHotDetail(int id) {
		// Same cut-off for an int id, which is turned into its decimal string for the URL.
		if (id >= 100) {
       		UrlCachedLoader.loadAsync(HotDetailActivity.buildHotUrl(id+"", true), null);
		}
    }

    /**
     * Opens a chooser for a plain-text send, titled by R.string.invite_taost1; the subject is
     * title and the body is content, then a space-padded CRLF, then url.
     */
    public static void shareText(Activity activity, String title, String content, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, "");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content+" \r\n "+url);
        activity.startActivity(Intent.createChooser(intent,
               activity.getText(R.string.invite_taost1)));
    }


    /**
     * 设备信息：品牌 型号|空|ANDROID_ID|MAC地址
     */
    public static String getDeviceInfo(Context context) {
        // context is used without a null check, so it must not be null. A null MAC address or
        // ANDROID_ID appears as the text "null" in the result.
        String wlan = "";
        String androidVersion = "";
        TelephonyManager phoneManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if(null != wifi){
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            if(null != wifiInfo){
                wlan = wifiInfo.getMacAddress();
            }
        }

        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if(null != phoneManager){
            try {
                phoneManager.getDeviceId();
            } catch (SecurityException e) {
                // Android 10 and later refuse the device id to ordinary apps.
            }
        }
        // Build.DEVICE is the device's code name, so the first field reads brand, a space, then
        // that code name.
        String deviceString = Build.BRAND + " " + Build.DEVICE;
        String uuid = deviceString + "|" + androidVersion + "|" + androidID + "|" + wlan;
        return uuid;
    }

	public static void flushState() {

	}

}
