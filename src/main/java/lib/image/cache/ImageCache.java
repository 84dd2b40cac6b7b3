package lib.image.cache;

import com.dordelix.lib.ui.util.DensityUtil;

/**
 * Image cache holder created by the inform lists and the notification helper with the screen's
 * density helper.
 */
public class ImageCache {

	private final DensityUtil densityUtil;

	public ImageCache(DensityUtil densityUtil) {
		this.densityUtil = densityUtil;
	}
}
