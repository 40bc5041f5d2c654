package com.dormevio.zhiyue.android.model.transform;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;

/** Turns the ids in content into what the app loads: an image id into its URL on the API host. */
public class ArticleContentTransform {
	private final ZhiyueApi api;

	public ArticleContentTransform(ZhiyueApi api) {
		this.api = api;
	}

	/** GET <host>/image/<id>; an id that is already a URI (it has "://") is kept; blank gives null. */
	public String getImageUrl(String imageId, ImageInfo imageInfo) {
		if (StringUtils.isBlank(imageId))
			return null;
		if (imageId.contains("://"))
			return imageId;
		// For example, host h and id 42 give h/image/42. The id is appended without escaping.
		return api.getHost() + "/image/" + imageId;
	}
}
