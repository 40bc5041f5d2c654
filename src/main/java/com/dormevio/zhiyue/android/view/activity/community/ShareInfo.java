package com.dormevio.zhiyue.android.view.activity.community;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** What a share hands on: title, text, link, images (and the first one's URL), the app's name. */
public class ShareInfo {
	private final String title;
	private final String text;
	private final int shareId;
	private final String url;
	private final List<ImageInfo> images;
	private final String appChName;
	/**
	 * Not set by the constructor. It stays null until setImageUrl is called.
	 */
	private String imageUrl;

	/**
	 * images is stored as given, not copied, so later changes to the caller's list show here.
	 */
	public ShareInfo(String title, String text, int shareId, String url, List<ImageInfo> images,
			String appChName) {
		this.title = title;
		this.text = text;
		this.shareId = shareId;
		this.url = url;
		this.images = images;
		this.appChName = appChName;
	}

	/** A list of the one image, or an empty list when there is no image id. */
	public static List<ImageInfo> buildSingleImageList(String imageId) {
		List<ImageInfo> list = new ArrayList<ImageInfo>();
		if (StringUtils.isNotBlank(imageId))
			list.add(new ImageInfo(imageId));
		return list;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
