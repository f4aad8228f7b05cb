/*
 * Ordered key/value pairs that RequestProxy encodes once per request, either as a query string or
 * as a form body.
 */
package com.cytenia.base.common.net.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were put; a null value is sent empty.
 */
public class RequestParams {

    /**
     * LinkedHashMap keeps insertion order. Putting an existing key again replaces its value but
     * keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * URL-encoded "k=v&k=v", for a query or a form body.
     */
    public String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every pair except the first. For example, a=1 and b="x
                // y" encode as a=1&b=x+y.
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
