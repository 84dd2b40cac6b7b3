/*
 * Contract for objects that can reload their content on request.
 */
package com.dordelix.view;

/**
 * 可刷新对象的接口
 *
 */
public interface Refreshable {

	void refresh();
}
