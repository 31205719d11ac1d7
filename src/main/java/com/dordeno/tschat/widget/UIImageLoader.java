package com.dordeno.tschat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dordeno.tschat.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class UIImageLoader {
	/**
	 * Static, so every wrapper and every getImageLoader caller share this one loader.
	 */
	static ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Caches in memory and on disk, shows default_image while loading, on failure and for an empty
	 * URI, and decodes to RGB_565.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中

			.cacheOnDisc(true) // 磁盘缓存

			.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）

			.showImageForEmptyUri(R.drawable.default_image) // 设置图片Uri为空或是错误的时候显示的图片

			.showImageOnFail(R.drawable.default_image) // 设置图片加载或解码过程中发生错误显示的图片

			.showImageOnLoading(R.drawable.default_image) // 设置图片在下载期间显示的图片

			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Same as options but without disk caching.
	 */
	DisplayImageOptions optionsNoDisk = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中

			.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）

			.showImageForEmptyUri(R.drawable.default_image) // 设置图片Uri为空或是错误的时候显示的图片

			.showImageOnFail(R.drawable.default_image) // 设置图片加载或解码过程中发生错误显示的图片

			.showImageOnLoading(R.drawable.default_image) // 设置图片在下载期间显示的图片

			.bitmapConfig(Bitmap.Config.RGB_565).build();

	static UIImageLoader instance;

	UIImageLoader(Context context) {
		init(context);
	}

	public static UIImageLoader getInstance(Context context) {
		if (instance == null) {
			// The application context is stored so the singleton keeps no Activity alive.
			instance = new UIImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	public static ImageLoader getImageLoader() {
		return mImageLoader;
	}

	private void init(Context context) {

		// Lowers the worker thread priority and keeps one decoded size per image in memory. It
		// caps the memory cache at 10 * 1024 * 1024 = 10485760 bytes, names disk files by MD5, and
		// serves the newest request first (LIFO).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)

				.denyCacheImageMultipleSizesInMemory()

				.memoryCacheSize(10 * 1024 * 1024).discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)

				.writeDebugLogs()

				.build();

		mImageLoader.init(config);
	}

	public void displayImage(String uri, final ImageView imageView) {
		if (uri != null) {
			if (uri.indexOf("/storage/") != -1) {
				try {
					mImageLoader.displayImage("file://" + uri, imageView, options);
				} catch (Exception e) {
					e.printStackTrace();
					mImageLoader.displayImage(uri, imageView, options);
				}
			} else {
				mImageLoader.displayImage(uri, imageView, options);
			}
		}
	}

	public void displayImage(String uri, final ImageView imageView, boolean isDisSaveCash) {
		if (uri != null) {
			// isDisSaveCash false selects the memory-only options. True delegates to the
			// two-argument version, which also caches on disk.
			if (!isDisSaveCash) {
				if (uri.indexOf("/storage/") != -1) {
					try {
						mImageLoader.displayImage("file://" + uri, imageView, optionsNoDisk);
					} catch (Exception e) {
						e.printStackTrace();
						mImageLoader.displayImage(uri, imageView, optionsNoDisk);
					}
				} else {
					mImageLoader.displayImage(uri, imageView, optionsNoDisk);
				}
			} else {
				displayImage(uri, imageView);
			}
		}
	}

	public void displayImage(String uri, final ImageView imageView, ImageLoadingListener listener) {
		// There is no null check and no "/storage/" rewrite here, and the listener receives the
		// loading callbacks.
		mImageLoader.displayImage(uri, imageView, options, listener);
	}

	public void loadImage(String uri, ImageSize targetSize, SimpleImageLoadingListener listener) {
		// Delivers the bitmap, decoded for targetSize, to the listener instead of to a view.
		mImageLoader.loadImage(uri, targetSize, options, listener);
	}

	public void resume() {
		mImageLoader.resume();
	}

	public void pause() {
		mImageLoader.pause();
	}

	public void displayImageWithDefault(String uri, final ImageView imageView, int defaultRes) {
		// Builds new options on each call so defaultRes serves as the loading, failure and
		// empty-URI image.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中

				.cacheOnDisc(true) // 磁盘缓存

				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）

				.showImageForEmptyUri(defaultRes) // 设置图片Uri为空或是错误的时候显示的图片

				.showImageOnFail(defaultRes) // 设置图片加载或解码过程中发生错误显示的图片

				.showImageOnLoading(defaultRes) // 设置图片在下载期间显示的图片

				.bitmapConfig(Bitmap.Config.RGB_565).build();
		if (uri != null) {
			if (uri.indexOf("/storage/") != -1) {
				try {
					mImageLoader.displayImage("file://" + uri, imageView, options);
				} catch (Exception e) {
					e.printStackTrace();
					mImageLoader.displayImage(uri, imageView, options);
				}
			} else {
				mImageLoader.displayImage(uri, imageView, options);
			}
		}
	}

	public void displayDrawable(ImageView imageView, int resId) {
		mImageLoader.displayImage("drawable://" + resId, imageView);
	}
}
