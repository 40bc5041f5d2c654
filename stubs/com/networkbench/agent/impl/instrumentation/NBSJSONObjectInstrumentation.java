package com.networkbench.agent.impl.instrumentation;

import org.json.JSONObject;

/**
 * Stand-in for the com.networkbench monitoring SDK's JSON timing wrapper: hands the call straight to org.json.
 */
public class NBSJSONObjectInstrumentation {

    public static String toString(JSONObject jsonObject) {
        return jsonObject.toString();
    }
}
