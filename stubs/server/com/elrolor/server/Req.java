// Stands in for the shop's backend (test side): one request as the stand-in reads it.
package com.elrolor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A request: query fields and form fields (one map), encrypted_ decoded (Base64 of JSON or of a
 * plain string, as the app's ParamsAndResultUtil writes it), path parameters, and the signed-in user.
 */
final class Req {

    final String method;
    final String path;
    final Headers headers;
    final Map<String, String> fields = new LinkedHashMap<>();
    final List<String> pathParams = new ArrayList<>();
    /** phone of the user named by the elrolor_token header, null when none or invalid */
    String phone;

    Req(RecordedRequest r) {
        method = r.getMethod();
        headers = r.getHeaders();
        HttpUrl url = r.getRequestUrl();
        path = url.encodedPath();
        for (String name : url.queryParameterNames()) {
            fields.put(name, url.queryParameter(name));
        }
        String type = r.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            String body = r.getBody().clone().readUtf8();
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                fields.put(urlDecode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : urlDecode(pair.substring(eq + 1)));
            }
        }
    }

    String field(String name) {
        return fields.get(name);
    }

    /** a plain field whose value the app Base64-encodes; null when missing or not Base64 text */
    String b64Field(String name) {
        return unBase64(fields.get(name));
    }

    /** encrypted_ decoded to text, null when missing */
    String encText() {
        return unBase64(fields.get("encrypted_"));
    }

    /** encrypted_ as a JSON object; empty when missing or not an object */
    JsonObject enc() {
        JsonElement e = encJson();
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    JsonElement encJson() {
        String text = encText();
        if (text == null) return null;
        try {
            return new JsonParser().parse(text);
        } catch (RuntimeException notJson) {
            return new JsonPrimitive(text);
        }
    }

    int encInt(String key, int def) {
        JsonElement e = enc().get(key);
        return e == null || e.isJsonNull() ? def : (int) e.getAsDouble();
    }

    long encLong(String key, long def) {
        JsonElement e = enc().get(key);
        return e == null || e.isJsonNull() ? def : e.getAsLong();
    }

    String encStr(String key) {
        JsonElement e = enc().get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** standard Base64 of UTF-8 text; null when missing or not such text */
    static String unBase64(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            byte[] bytes = Base64.getDecoder().decode(s);
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (IllegalArgumentException | CharacterCodingException e) {
            return null;
        }
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
