/*
 * Shows which page of the first emoticon panel is current: the dot at the new page index turns
 * dark and every other dot turns light.
 */
package com.dordelix.view.widget;

import com.dordelix.R;

/**
 * listener of first emoticon page
 * 
 */
final class FirstPageListener implements OnPageChangedListener {
	
	final EmotionPanel panel;
	
	FirstPageListener(EmotionPanel panel) {
		this.panel = panel;
	}
	@Override
	public final void onPageChanged(int page) {
			// Returns early if the first panel's marker array was never built.
			if(panel.markers == null || 0 >= panel.markers.length
						|| panel.markers[0] == null)
				return;
			for (int index = 0, count = panel.markers[0].length; index < count; index++ ) {
				if (index == page)
					panel.markers[0][index].setImageResource(R.drawable.dot_dark);
				else
					panel.markers[0][index].setImageResource(R.drawable.dot_light);
		}
	}
}
