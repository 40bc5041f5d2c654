package com.dormevio.zhiyue.android.api.model.meta;

/** An image on the server: its id and, when known, its size in pixels. */
public class ImageInfo {
	private String imageId;
	private int width;
	private int height;

	public ImageInfo() {
	}

	public ImageInfo(String imageId) {
		this.imageId = imageId;
	}

	public String getImageId() {
		return imageId;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
