package com.zxinsight.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * Stand-in for the com.zxinsight deep-link callback: runs for a link routed to its key, with the
 * link's query parameters as the map.
 */
public interface MLinkCallback {
    void execute(Map<String, String> paramMap, Uri uri, Context context);
}
