/*
 * Wraps the shared JsonParser to read stored drafts and image lists; parse failures come out as
 * the parser's DataParserException.
 */
package com.dormevio.zhiyue.android.api.model.parser;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reads the app's stored JSON (drafts, local image lists) into beans. */
public class MetaParser {
    private final JsonParser jsonParser;

    public MetaParser(JsonParser jsonParser) {
        this.jsonParser = jsonParser;
    }

    public TougaoDraft toTougaoDraft(String json) throws DataParserException {
        return jsonParser.getValue(json, TougaoDraft.class);
    }

    public List<ImageInfo> toLocalImgInfos(String json) throws DataParserException {
        ImageInfo[] infos = jsonParser.getValue(json, ImageInfo[].class);
        // A null parse gives an empty list. Otherwise the array is copied into an ArrayList,
        // because Arrays.asList alone is fixed-size and callers could not add or remove entries.
        return infos == null ? new ArrayList<ImageInfo>() : new ArrayList<ImageInfo>(Arrays.asList(infos));
    }
}
