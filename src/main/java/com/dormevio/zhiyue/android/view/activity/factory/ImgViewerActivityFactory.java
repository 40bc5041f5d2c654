package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.ImgViewerActivity;

import java.util.ArrayList;
import java.util.List;

/** Opens the image viewer on a list of image ids at an index. */
public class ImgViewerActivityFactory {

	/**
	 * index is the image shown first, and width is passed on as given.
	 */
	public static void start(Activity activity, List<String> imageIds, int index, int width) {
		Intent intent = new Intent(activity, ImgViewerActivity.class);
		// Copied into an ArrayList because the extra takes only that type. imageIds must not be
		// null.
		intent.putStringArrayListExtra("imageIds", new ArrayList<String>(imageIds));
		intent.putExtra("index", index);
		intent.putExtra("width", width);
		activity.startActivity(intent);
	}
}
