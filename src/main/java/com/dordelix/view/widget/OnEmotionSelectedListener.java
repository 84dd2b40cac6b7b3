package com.dordelix.view.widget;

public interface OnEmotionSelectedListener{
				/**
				 * Receives the KeyValue name of the tapped emoticon.
				 */
				void onEmotionSelected(String emotion);
}
