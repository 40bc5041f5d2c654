package com.dormevio.zhiyue.android.api.model.meta;

/** An image on the server: its id and, when known, its size in pixels; or a local picture (path) before upload. */
public class ImageInfo {
	private String imageId;
	/**
	 * 0 when the size is not known. With no setter, only the parsed data fills width and height.
	 */
	private int width;
	private int height;
	private String path;

	public ImageInfo() {
	}

	/**
	 * Width and height stay 0 here, which means the size is not known.
	 */
	public ImageInfo(String imageId) {
		this.imageId = imageId;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	/** The picture's file on this device while it is not uploaded yet, else null. */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
