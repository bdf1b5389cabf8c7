/*
 * Accumulates the form-encoded body that C.post sends.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a form-encoded request body: each put appends key=value, with the value URL-encoded, joined
 * by '&'.
 */
public class RequestParams {
    public String params = "";

    public void put(String key, String value) {
        try {
            // Only the value is encoded. For example, put("a","x y") then put("b","1&2") gives
            // a=x+y&b=1%262. Keys are used as given, and if encoding fails the pair is left out.
            params += (params.isEmpty() ? "" : "&") + key + "=" + URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
