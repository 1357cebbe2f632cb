/*
 * Starts third-party libraries with an application context. loadFriendLibs configures the global
 * ImageLoader singleton, initializes the Hikvision media SDK and its RTSP client, then calls the
 * chat setup hook. The two buildImageLoaderOptions variants produce display options with disk and
 * memory caching and RGB_565 decoding; only the first also sets a placeholder for loading, empty
 * URIs and failures.
 */
package com.app.libs.comm;

import android.content.Context;
import android.graphics.Bitmap;

import com.hik.mcrsdk.MCRSDK;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * <p>
 * 第三方工具库的整合
 * </p>
 */
public class FriendLibHelper {

	/**
	 * 加载并启动第三方库
	 */
	public static void loadFriendLibs(Context appContext) {
		// set ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				appContext)
				.diskCacheSize(10 * 1024 * 1024)
				.memoryCacheSize(2 * 1024 * 1024)
				.threadPoolSize(3).build();
		// ImageLoader rejects display calls until init has run. This configuration allows a 10 MB
		// disk cache, a 2 MB memory cache and 3 loader threads.
		ImageLoader.getInstance().init(config);// 全局初始化此配置

		initHikvision();

		initChat(appContext);
	}

	/**
	 * Initializes the media SDK, then the RTSP library, then raises the SDK's print level for
	 * debug output.
	 */
	private static void initHikvision() {
		MCRSDK.init();
		RtspClient.initLib();
		// 打开日志,调试使用，生产环境可以不使用
		MCRSDK.setPrint(1, null);
	}

	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000×1000 image takes about
	 * 2 MB rather than 4 MB, at the cost of alpha.
	 */
	public static DisplayImageOptions buildImageLoaderOptions(int resPlaceHolder) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(resPlaceHolder) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(resPlaceHolder) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(resPlaceHolder) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
	}

	/**
	 * Without placeholders, the target view keeps whatever it showed while loading, for an empty
	 * URI and on failure.
	 */
	public static DisplayImageOptions buildImageLoaderOptions() {
		return new DisplayImageOptions.Builder()
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
	}

	private static void initChat(Context appContext) {
			initRongIMService(appContext);
	}

	private static void initRongIMService(Context appContext) {
	}

}
