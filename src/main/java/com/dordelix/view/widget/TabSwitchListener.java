/*
 * Switches the emoticon panel between its two tabs by the clicked view's id. The clicked tab gets
 * the selected background and the other tab the unselected one, and only the matching panel stays
 * visible. Clicks on views with any other id are ignored.
 */
package com.dordelix.view.widget;

import android.view.View;

import com.dordelix.R;

/**
 * switch the two panel ui
 * 
 */
final class TabSwitchListener implements View.OnClickListener {
	
	final EmotionPanel panel;
	TabSwitchListener(EmotionPanel panel) {
		this.panel = panel;
	}
	@Override
	public final void onClick(View view) {
		switch(view.getId()) {
			case R.id.buttonDefault:
				panel.tabs[0].setBackgroundResource(R.drawable.emotion_selected);
				panel.tabs[1].setBackgroundResource(R.drawable.emotion_unselected);
				panel.panels[0].setVisibility(View.VISIBLE);
				panel.panels[1].setVisibility(View.GONE);
				break;
			case R.id.buttonSystem:
				panel.tabs[0].setBackgroundResource(R.drawable.emotion_unselected);
				panel.tabs[1].setBackgroundResource(R.drawable.emotion_selected);
				panel.panels[0].setVisibility(View.GONE);
				panel.panels[1].setVisibility(View.VISIBLE);
				break;
		}
	}
}
