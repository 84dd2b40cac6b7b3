/*
 * Null-object listener that ignores every selection; it is the panel's default listener.
 */
package com.dordelix.view.widget;

/**
 * null obj
 * 
 */
final class EmptyEmotionListener implements OnEmotionSelectedListener {
	@Override
	public final void onEmotionSelected(String code) {
	}
}
