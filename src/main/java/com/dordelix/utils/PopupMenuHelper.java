/*
 * Shows one popup menu at a time, anchored below a target view. The static popupWindow field holds
 * the current menu: each show call dismisses the old one first, and the listener classes read the
 * field to close the menu. showMenu wires the given item ids to the caller's click listener, and
 * showMenuWithText also replaces item labels.
 */
package com.dordelix.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordelix.R;

public final class PopupMenuHelper
{
	/**
	 * Set by the show methods and cleared by dismissMenu. After an outside touch closes the
	 * window, the field can still be non-null while isShowing is false.
	 */
	static PopupWindow popupWindow;

	/**
	 * context must be an Activity because it is cast. Each id in items must exist in the inflated
	 * layout, or setBackgroundResource gets a null view.
	 */
	public static void showMenu(Context context, View target, int layout, int[] items, View.OnClickListener l)
	{
		dismissMenu();

		DisplayMetrics dm = new DisplayMetrics();
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		View menu = inflater.inflate(layout, null);

		for (int i = 0; i < items.length; i++)
		{
			View tmpView = menu.findViewById(items[i]);
			tmpView.setBackgroundResource(R.drawable.main_menu_selector);
			tmpView.setOnClickListener(l);
		}

		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics( dm );

		popupWindow = new PopupWindow(menu,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is needed for outside touches to dismiss the window; the empty
		// BitmapDrawable draws nothing.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(target);
		menu.setFocusable(true);
		menu.setFocusableInTouchMode(true);
		// A click on the menu root, outside any item, closes the menu. The key listener closes it
		// on the Menu key.
		menu.setOnClickListener(new PopupClickDismisser());
		menu.setOnKeyListener(new PopupBackKeyDismisser());
	}

	
	/**
	 * texts[i] and resIds[i] pair with items[i], so both arrays need at least items.length
	 * entries. A resIds entry of 0 keeps the label from the layout.
	 */
	public static void showMenuWithText(Context context, View target, int layout, int[] items, View.OnClickListener l, int[] texts, int[] resIds) {
		dismissMenu();

        DisplayMetrics dm = new DisplayMetrics();
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View menu = inflater.inflate(layout, null);

        for(int i = 0; i < items.length; i++) {
            View tmpView = menu.findViewById(items[i]);
            TextView tView = (TextView) tmpView.findViewById(texts[i]);
            if (resIds[i] != 0)
            {
                tView.setText(context.getResources().getString(resIds[i]));
            }
            tmpView.setBackgroundResource(R.drawable.main_menu_selector);
            tmpView.setOnClickListener(l);
        }

        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(target);
        menu.setFocusable(true);
        menu.setFocusableInTouchMode(true);
        menu.setOnClickListener(new TextPopupClickDismisser());
        menu.setOnKeyListener(new TextPopupBackKeyDismisser());
    }

	
	
	/**
	 * An IllegalArgumentException from dismiss is printed and swallowed. The field is cleared on
	 * every path, so the next show starts fresh.
	 */
	public static void dismissMenu()
	{
		if (popupWindow != null && popupWindow.isShowing())
		{
			try
			{
				popupWindow.dismiss();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			popupWindow = null;
		}
		popupWindow = null;
	}
}
