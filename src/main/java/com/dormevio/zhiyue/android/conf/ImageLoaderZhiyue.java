/*
 * Wraps the one process-wide Universal Image Loader. The first getInstance call makes the wrapper,
 * which sets the loader up with its default configuration unless it is already set up. The two
 * option sets are built on first use and then shared. Methods that take an image id turn it into a
 * URL through uri, while displayImage takes a URI as it is.
 */
package com.dormevio.zhiyue.android.conf;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's image loader, on Universal Image Loader: image ids become URLs through the
 * application's ArticleContentTransform; "drawable://<resId>" and other URIs load as they are.
 */
public class ImageLoaderZhiyue {
	private static ImageLoaderZhiyue instance;
	private static DisplayImageOptions avatarOptions;
	private static DisplayImageOptions defaultOptions;

	private final ImageLoader loader = ImageLoader.getInstance();

	private ImageLoaderZhiyue() {
		// ImageLoader.getInstance() is shared across the process, so a configuration made
		// elsewhere is kept rather than replaced.
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(ZhiyueApplication.getApplication()));
	}

	/**
	 * Synchronized so that calls from two threads cannot make two wrappers.
	 */
	public static synchronized ImageLoaderZhiyue getInstance() {
		if (instance == null)
			instance = new ImageLoaderZhiyue();
		return instance;
	}

	/** Avatars: a plain avatar while loading, when there is none, or when it fails. */
	public static synchronized DisplayImageOptions getUserAvatarImageOptions() {
		if (avatarOptions == null)
			avatarOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_avatar)
					.showImageForEmptyUri(R.drawable.default_avatar)
					.showImageOnFail(R.drawable.default_avatar)
					.cacheInMemory(true).cacheOnDisk(true).build();
		return avatarOptions;
	}

	/**
	 * Unlike the avatar set, only a failed load has a placeholder here.
	 */
	private static synchronized DisplayImageOptions getDefaultOptions() {
		if (defaultOptions == null)
			defaultOptions = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.image_fail)
					.cacheInMemory(true).cacheOnDisk(true).build();
		return defaultOptions;
	}

	private String uri(String imageId) {
		// Every call in this class passes null as the second argument.
		return ZhiyueApplication.getApplication().getArticleContentTransform()
				.getImageUrl(imageId, null);
	}

	public void displayImage(String uri, ImageView imageView) {
		loader.displayImage(uri, imageView, getDefaultOptions());
	}

	public void displayImagePortrait60to60(String imageId, ImageView imageView) {
		displayImagePortrait60to60(imageId, imageView, getUserAvatarImageOptions());
	}

	public void displayImagePortrait60to60(String imageId, ImageView imageView,
			DisplayImageOptions options) {
		loader.displayImage(uri(imageId), imageView, options);
	}

	public void displayImagePortrait90to90(String imageId, ImageView imageView) {
		displayImagePortrait90to90(imageId, imageView, getUserAvatarImageOptions());
	}

	/**
	 * Loads exactly as the 60to60 form does; neither passes a size to the loader.
	 */
	public void displayImagePortrait90to90(String imageId, ImageView imageView,
			DisplayImageOptions options) {
		loader.displayImage(uri(imageId), imageView, options);
	}

	/** Shows the image at the given size in pixels; a width of 0 keeps the image's ratio. */
	public void displayImageSize(ImageView imageView, String imageId, int width, int height) {
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		if (params != null) {
			// For example, a width of 0 or -5 gives WRAP_CONTENT, while 300 gives 300 px; the
			// height is used as given.
			params.width = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
			params.height = height;
			imageView.setLayoutParams(params);
		}
		// Only an exact 0 turns on adjustViewBounds, so the view scales its width to the image's
		// ratio at the given height; a negative width wraps without that scaling. This line runs
		// even when the view has no layout params.
		imageView.setAdjustViewBounds(width == 0);
		loader.displayImage(uri(imageId), imageView, getDefaultOptions());
	}
}
