/*
 * Configures the global Universal Image Loader once and publishes three display option sets as
 * static fields. init builds a single instance. Its constructor first initialises the shared
 * ImageLoader and then fills the option fields that callers pass when displaying images. Those
 * fields stay null until init has run.
 */
package pelnetra.ehappyenjoy.frame.app;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import pelnetra.ehappyenjoy.R;

import java.io.File;

public class AppImageLoader {
	private Context context;
	public static DisplayImageOptions options_xc;
	public static DisplayImageOptions options_tx_round;
	public static DisplayImageOptions options_tx_ads;

	public static AppImageLoader instance;

	/**
	 * Repeat calls keep the first instance, so the global loader is configured at most once.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new AppImageLoader(context);
		}
	}

	public AppImageLoader(Context context) {
		this.context = context;
		initImageLoader();
		initOptions();
		initOptionsRound();
		initOptionsAds();
	}

	public void initImageLoader() {

		File cacheDir = StorageUtils.getCacheDirectory(context);
		// Decoded bitmaps in memory and files saved to disk are capped at the saved window size,
		// which is 480 by 800 before AppUT has stored real values. Three download threads run just
		// below normal priority and take tasks first in, first out. The memory cache holds weak
		// references and keeps only one size of each image URI. The disk limit works out to 20 *
		// 1024 * 1024 = 20,971,520 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context.getApplicationContext())
				.memoryCacheExtraOptions(AppUT.getInstance(context).getWindowWitdh(),
						AppUT.getInstance(context).getWindowHeight())
				.diskCacheExtraOptions(AppUT.getInstance(context).getWindowWitdh(),
						AppUT.getInstance(context).getWindowHeight(), null)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.discCache(new UnlimitedDiskCache(cacheDir))
				.discCacheSize(20 * 1024 * 1024)
				.discCacheFileCount(200)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context)).imageDecoder(new BaseImageDecoder(true))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	public void initOptions() {
		// The same drawable is shown while loading, for an empty URI and on failure. RGB_565 uses
		// 2 bytes per pixel instead of 4, so a 480 by 800 bitmap takes 768,000 bytes.
		// IN_SAMPLE_INT shrinks by a whole-number factor while decoding.
		options_xc = new DisplayImageOptions.Builder()
				.delayBeforeLoading(0)
				.showStubImage(R.drawable.imagephoto_round)
				.showImageForEmptyUri(R.drawable.imagephoto_round)
				.showImageOnFail(R.drawable.imagephoto_round).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	public void initOptionsRound() {
		// Uses exactly the same settings as options_xc but is kept as a separate field.
		options_tx_round = new DisplayImageOptions.Builder()
				.delayBeforeLoading(0)
				.showStubImage(R.drawable.imagephoto_round)
				.showImageForEmptyUri(R.drawable.imagephoto_round)
				.showImageOnFail(R.drawable.imagephoto_round).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	}

	public void initOptionsAds() {
		// Differs from the other two sets only in using the ads drawable as its placeholder.
		options_tx_ads = new DisplayImageOptions.Builder().delayBeforeLoading(0)
				.showStubImage(R.drawable.ads)
				.showImageForEmptyUri(R.drawable.ads)
				.showImageOnFail(R.drawable.ads).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	}
}
