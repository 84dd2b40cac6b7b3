/*
 * Builds and runs a two-tab emoticon picker inside a given root view. The constructor finds each
 * tab's panel and drag container and fills each container with pages of 15 emoticons in rows of 5.
 * It then adds one marker dot per page, wires page listeners that darken the current dot, attaches
 * click and long-click listeners to each emoticon cell and hooks up both tab buttons. The listener
 * classes read this panel's package-private fields, so markers, panels and tabs must be filled
 * before any callback fires. Taps go to the listener given to setEmotionListener, which starts as
 * a no-op.
 */
package com.dordelix.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dordelix.R;
import com.dordelix.model.KeyValue;
import com.dordelix.utils.EmoticonManager;
import com.dordelix.lib.ui.util.DensityUtil;

import java.util.ArrayList;

/**
 * Class to create and handle the user operations for Emotion panel.
 *
 */
public final class EmotionPanel {

	/**
	 * Every child view is looked up in this view, and show, hide and isShowing set or read its
	 * visibility.
	 */
	private View rootView;
	/**
	 * Starts as the shared no-op listener, so a tap before setEmotionListener does nothing instead
	 * of failing.
	 */
	OnEmotionSelectedListener emotionListener;
	private static final OnEmotionSelectedListener NO_OP_LISTENER = new EmptyEmotionListener();
	EmoticonManager emotionData;
	/**
	 * Index 0 is the default tab's panel and 1 the system tab's; TabSwitchListener shows one and
	 * hides the other.
	 */
	View[] panels;
	/**
	 * markers[panel][page] is the dot for that page; buildPage sizes each inner array and the
	 * constructor fills it.
	 */
	ImageView[][] markers;
	private LinearLayout[] markerLayouts;
	Context context;
	View[] tabs;

	/**
	 * The last toast shown by a long press, kept so that the next long press can cancel it.
	 */
	Toast toast;
	
	public EmotionPanel(Context context, View rootView) {
		emotionListener = NO_OP_LISTENER;
		this.context = context;
		emotionData = EmoticonManager.getInstance(context);
		this.rootView = rootView;
		markers = new ImageView[2][];
		panels = new View[2];
		pageContainers = new DragAbleLayout[2];
		markerLayouts = new LinearLayout[2];
		tabs = new View[2];
		panels[0] = this.rootView.findViewById(R.id.layoutEmotion0);
		panels[1] = this.rootView.findViewById(R.id.layoutEmotion1);
		pageContainers[0] = (DragAbleLayout) this.rootView.findViewById(R.id.emotion_container0);
		pageContainers[1] = (DragAbleLayout) this.rootView.findViewById(R.id.emotion_container1);
		// Both pages must be built before the marker loop, because buildPage allocates markers[i]
		// with its page count.
		buildPage(0);
		buildPage(1);
		markerLayouts[0] = (LinearLayout) this.rootView.findViewById(R.id.layoutMarker0);
		markerLayouts[1] = (LinearLayout) this.rootView.findViewById(R.id.layoutMarker1);
		
		if (markers != null) {
			// Each dot gets a 3 dp margin on all four sides.
			int margin = (int) DensityUtil.dipToPx(context, 3);
			for (int i = 0, size1 = markers.length; i < size1; i++) {
				if (markers[i] == null)
					continue;
				for (int j = 0, size2 = markers[i].length; j < size2; j++) {
					markers[i][j] = (ImageView) View.inflate(this.context,
							R.layout.emo_marker_item, null);
					// Each dot's id is its page index.
					markers[i][j].setId(j);
					// Only the first page's dot is darkened here, because the panel starts on page
					// 0.
					if (j == 0)
						markers[i][j].setImageResource(R.drawable.dot_dark);
					LinearLayout.LayoutParams linePar = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					linePar.leftMargin = margin;
					linePar.rightMargin = margin;
					linePar.topMargin = margin;
					linePar.bottomMargin = margin;
					markerLayouts[i].addView(markers[i][j], linePar);
				}
			}
		}
		
		pageContainers[0].setPageChangeListener(new FirstPageListener(this));
		pageContainers[1].setPageChangeListener(new SecondPageListener(this));
		// addEmotionRow gave each cell an id equal to its emoticon index, so findViewById(j) on
		// the panel reaches cell j; indexes with no view are skipped.
		for (int i = 0, size = EmoticonManager.getInstance(context).emoticonCodes.length; i < size; i++) {
			if (panels[i] == null)
				continue;
			for (int j = 0, len = EmoticonManager.getInstance(context).emoticonCodes[i].length; j < len; j++) {
				View view = panels[i].findViewById(j);
				if (view == null)
					continue;
				view.setOnClickListener(itemClickListener);
				view.setOnLongClickListener(itemLongClickListener);
			}
		}
		// TabSwitchListener tells the two tabs apart by these view ids.
		tabs[0] = this.rootView.findViewById(R.id.buttonDefault);
		tabs[1] = this.rootView.findViewById(R.id.buttonSystem);
		tabs[0].setOnClickListener(tabClickListener);
		tabs[1].setOnClickListener(tabClickListener);
	}
	
	/**
	 * split into chunks.
	 * 
	 * @param totalSize
	 * 		the size total
	 * @param chunkSize
	 * 		the size of chunk
	 * @return
	 * 		an arraylist of chunks
	 */
	private static ArrayList<Integer> splitIntoChunks(int totalSize,
			int chunkSize) {
		// Example: totalSize 37 and chunkSize 15 give chunkNum 2 and a remainder of 7, so the list
		// is [15, 15, 7]. A totalSize of 0 gives an empty list.
		int chunkNum = totalSize / chunkSize;
		ArrayList<Integer> chunks = new ArrayList<Integer>();
		for (int i = 0; i < chunkNum; ++i)
			chunks.add(chunkSize);
		if (totalSize % chunkSize > 0)
			chunks.add(totalSize % chunkSize);
		return chunks;
	}
	
	/**
	 * Builds the emoticon pages of one panel, 15 per page in rows of 5.
	 */
	private void buildPage(int panelIndex) {
		final int PAGE = 15;
		final int ROW_COUNT = 5;
		
		// With 0 codes there are no pages, and markers[panelIndex] becomes an empty array.
		int count = EmoticonManager.getInstance(context).emoticonCodes[panelIndex].length;
		ArrayList<Integer> chunks = splitIntoChunks(count, PAGE);
		int pageCount = chunks.size();
		markers[panelIndex] = new ImageView[pageCount];

		for (int pageIndex = 0; pageIndex < pageCount; ++pageIndex) {
			// start and end index the panel's emoticon arrays; with 37 codes, page 2 covers
			// indexes 30 up to 37.
			int start = pageIndex * PAGE;
			int end = start + chunks.get(pageIndex);

			LinearLayout pageLayout = new LinearLayout(context);
			pageLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			pageLayout.setLayoutParams(pageParams);

			// A page of 7 splits into rows [5, 2], which cover indexes 30 to 35 and 35 to 37.
			ArrayList<Integer> rowChunks = splitIntoChunks((end - start), 5);
			for (int i = 0; i < rowChunks.size(); ++i) {
				int st = start + i * ROW_COUNT;
				int ed = st + rowChunks.get(i).intValue();
				addEmotionRow(pageLayout, st, ed, panelIndex);
			}

			// Pages are added in order, so a page's child position matches its page index.
			pageContainers[panelIndex].addView(pageLayout);
		}
	}

	/**
	 * Adds one horizontal row for emoticon indexes from start (inclusive) to end (exclusive), then
	 * pads it with invisible cells up to 5, so cells line up across rows.
	 */
	private void addEmotionRow(LinearLayout layout, int start, int end, int panelIndex) {
		LinearLayout rowLayout = new LinearLayout(context);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rowLayout.setLayoutParams(rowParams);

		float width = DensityUtil.dipToPx(context, 40);
		// If this panel has no size array, or the range goes past it, the row is added empty.
		if (EmoticonManager.getInstance(context).emoticonSizes[panelIndex] != null
				&& (start >= 0)
				&& (end <= EmoticonManager.getInstance(context).emoticonSizes[panelIndex].length)) {
			for (int k=start; k<end; k++) {
				LinearLayout.LayoutParams imageParams =
					new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT );
				// A width of 0 with weight 1 gives each cell an equal share of the row, and each
				// cell is 40 dp high.
				imageParams.width = 0;
				imageParams.height = (int) width;
				imageParams.weight = 1f;
				ImageView imageView = (ImageView) View.inflate(
						context,
						R.layout.emo_imageview_item,
						null);
				// The id is the emoticon index, which the constructor uses to find this cell and
				// attach its listeners.
				imageView.setId(k);
				// The name wrapped in square brackets is the key into the info map.
				String code = "[" + EmoticonManager.getInstance(context).emoticonNames[panelIndex][k] + "]";
				KeyValue info = EmoticonManager.getInstance(context).emoticonInfoMap.get(code);
				imageView.setTag(info);
				imageView.setImageResource(EmoticonManager.getInstance(context).emoticonSizes[panelIndex][k]);
				// Cells without info stay invisible but still take their slot in the row.
				if(info == null)
					imageView.setVisibility(View.INVISIBLE);
				rowLayout.addView(imageView, imageParams);
			}
			// end becomes the number of real cells; for start 35 and end 37 that is 2, so 3 blank
			// cells follow.
			end -= start;
			if(end < 5) {
				for(; end < 5; end++) {
					LinearLayout.LayoutParams imageParams =
							new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT );
					imageParams.width = 0;
					imageParams.height = (int) width;
					imageParams.weight = 1f;
					ImageView imageView = (ImageView) View.inflate(
							context,
							R.layout.emo_imageview_item,
							null);
					// Blank cells only keep the spacing and carry no tag.
					imageView.setVisibility(View.INVISIBLE);
					rowLayout.addView(imageView, imageParams);
				}
					
			}
		}
		layout.addView(rowLayout);
	}

	/**
	 * Field initializers run before the constructor body, so this listener and the two below are
	 * already set when the constructor attaches them.
	 */
	View.OnClickListener tabClickListener = new TabSwitchListener(this);
	/**
	 * all root views displays the emoticon collections(pages)
	 */
	private DragAbleLayout[] pageContainers;
	private View.OnClickListener itemClickListener = new EmotionClickListener(this);

	private View.OnLongClickListener itemLongClickListener = new EmotionLongClickListener(this);

	/**
	 * The listener should not be null, because EmotionClickListener calls it without a check.
	 */
	public final void setEmotionListener(OnEmotionSelectedListener listener) {
		emotionListener = listener;
	}
	
	public final void show() {
		rootView.setVisibility(View.VISIBLE);
	}

	public final void hide() {
		rootView.setVisibility(View.GONE);
	}

	public final boolean isShowing() {
		return rootView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Queues action to run later on rootView's thread; nothing happens if rootView is null.
	 */
	public final void post(Runnable action) {
		if (rootView != null) {
			rootView.post(action);
		}
	}
}
