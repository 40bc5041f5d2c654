/*
 * Turns JSON text into beans through Jackson, or into an org.json array; the static getValueEx and
 * the instance getValue both use the app's shared mapper.
 */
package com.dormevio.zhiyue.android.utils.json;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONArray;
import org.json.JSONException;

/** Reads JSON into beans (Jackson) or into org.json arrays. */
public class JsonParser {

    public static <T> T getValue(ObjectMapper mapper, String json, Class<T> type) throws DataParserException {
        try {
            return mapper.readValue(json, type);
        } catch (Exception e) {
            // Any failure, from unreadable text to a bean Jackson cannot fill, comes out as
            // DataParserException naming the target type and keeping the cause.
            throw new DataParserException("bad JSON for " + type.getSimpleName() + ": " + e.getMessage(), e);
        }
    }

    public static <T> T getValueEx(String json, Class<T> type) throws DataParserException {
        return getValue(JsonObjectMapper.getObjectMapper(), json, type);
    }

    public <T> T getValue(String json, Class<T> type) throws DataParserException {
        return getValueEx(json, type);
    }

    public JSONArray toJsonArray(String json) throws JSONException {
        return new JSONArray(json);
    }
}
