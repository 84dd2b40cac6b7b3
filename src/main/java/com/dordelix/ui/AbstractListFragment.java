/*
 * Base for fragments that display a list of group messages handed to them by their host through
 * setItems.
 */
package com.dordelix.ui;

import com.dordelix.model.GroupMessage;

import java.util.ArrayList;

abstract public class AbstractListFragment extends BaseFragment {
	/**
	 * 设置列表项数据
	 * @param items 列表项数据
	 */
	public abstract void setItems(ArrayList<GroupMessage> items);
}
