/*
 * Shows which page of the second emoticon panel is current: the dot at the new page index turns
 * dark and every other dot turns light.
 */
package com.dordelix.view.widget;

import com.dordelix.R;

/**
 * listener of second emoticon page
 * 
 */
final class SecondPageListener implements OnPageChangedListener  {
	
	final EmotionPanel panel;
	SecondPageListener(EmotionPanel panel) {
		this.panel = panel;
	}
	@Override
	public final void onPageChanged(int page) {
			// Returns early unless markers has a second entry and that entry has been built.
			if(panel.markers == null || 1 >= panel.markers.length
						|| panel.markers[1] == null)
				return;
			for (int index = 0, count = panel.markers[1].length; index < count; index++ ) {
				if (index == page)
					panel.markers[1][index].setImageResource(R.drawable.dot_dark);
				else
					panel.markers[1][index].setImageResource(R.drawable.dot_light);
		}
	}
}
