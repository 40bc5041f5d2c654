/*
 * Serialises a bean with the shared mapper, so null fields are left out; any failure is rethrown
 * as JsonFormaterException with its cause kept.
 */
package com.dormevio.zhiyue.android.utils.json;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;

/** Writes beans as JSON with the app's mapper. */
public class JsonWriter {

    public static String writeValue(Object value) throws JsonFormaterException {
        try {
            return JsonObjectMapper.getObjectMapper().writeValueAsString(value);
        } catch (Exception e) {
            throw new JsonFormaterException(e.getMessage(), e);
        }
    }
}
