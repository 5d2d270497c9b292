/*
 * Reads a whole stream as UTF-8 text and parses it as one JSON object.
 */
package com.cyvotia.app330374.util;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    public static final JSONObject parseJson(InputStream is) throws IOException, JSONException {
        // A null stream gives an empty string, which JSONObject rejects with a JSONException.
        String jsonString = StreamUtils.readToString(is, "UTF-8");
        return new JSONObject(jsonString);
    }

}
