/*
 * Maps image IDs to Drawables held by soft references, so the garbage collector may reclaim them
 * under memory pressure; get then returns null both for unknown IDs and for reclaimed ones.
 */
package pelnetra.ehappyenjoy.frame.widget.photo.loader;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ThumbnailCache {
	private HashMap<Long, SoftReference<Drawable>> cache = new HashMap<Long, SoftReference<Drawable>>();
	
	public Drawable get(Long thumbnailID) {
		Drawable bm = null;
		if (cache.containsKey(thumbnailID)) {
			bm = cache.get(thumbnailID).get();
		}
		// the bitmap might have been garbage collected
		return bm;
	}

	public void put(Long thumbnailID, Drawable bitmap) {
		cache.put(thumbnailID, new SoftReference<Drawable>(bitmap));
	}

	public void clear() {
		cache.clear();
	}
	
	
}
