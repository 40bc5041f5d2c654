package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import org.apache.http.HttpException;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Uploads a post's local images and gives the post's image markup: imageText holds
 * &lt;img id="..."/&gt; for every image in order, imageId the ids joined by ",".
 */
public class DraftImageUploadHelper {
    /**
     * Both fields are set only when uploadAndGenText succeeds; a failed call leaves the last
     * values.
     */
    public String imageText = "";
    public String imageId = "";

    /** Null when every image is on the server, else a message saying which could not be read. */
    public ActionMessage uploadAndGenText(ZhiyueModel zhiyueModel, List<ImageInfo> images)
            throws HttpException, DataParserException {
        StringBuilder text = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        if (images != null) {
            for (ImageInfo image : images) {
                // Only images without an id are uploaded. The new id is written back into the
                // ImageInfo, so a later call skips images already uploaded.
                if (image.getImageId() == null || image.getImageId().length() == 0) {
                    try {
                        image.setImageId(zhiyueModel.uploadImage(ZhiyueApi.readAll(new FileInputStream(image.getPath()))));
                    } catch (IOException e) {
                        // An unreadable file stops the loop at once with code 1 and its path, and
                        // earlier images stay uploaded. HTTP and parse errors are thrown instead.
                        ActionMessage am = new ActionMessage();
                        am.setCode(1);
                        am.setMessage("图片读取失败: " + image.getPath());
                        return am;
                    }
                }
                text.append("<img id=\"").append(image.getImageId()).append("\"/>");
                // For example, ids a and b give imageId "a,b" and two img elements in that order.
                // No images give two empty strings.
                ids.append(ids.length() > 0 ? "," : "").append(image.getImageId());
            }
        }
        imageText = text.toString();
        imageId = ids.toString();
        return null;
    }

}
