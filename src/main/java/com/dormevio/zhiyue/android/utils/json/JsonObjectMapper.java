package com.dormevio.zhiyue.android.utils.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/** The app's one Jackson mapper: fields the beans do not hold are skipped, nulls are not written. */
public class JsonObjectMapper {
    /**
     * Shared by every caller. Once configured, a Jackson ObjectMapper can be used from several
     * threads.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    public static ObjectMapper getObjectMapper() {
        return mapper;
    }
}
