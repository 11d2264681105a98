/*
 * Checks that ParamsAndResultUtil's Base64 parameter encoding round-trips. A map is serialised
 * with Gson and encoded, and Base64.decode gives back the same JSON. ElroLorResult.getData decodes
 * an encoded data field back into a typed map.
 */
package com.elrolor.hdbaselibrary.retrofit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamsAndResultUtilTest {

    @Test
    public void encryptedParamsRoundTrip() {
        // LinkedHashMap keeps insertion order, so the Gson JSON built for comparison matches the
        // encoder's output field for field.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("phone_", "13800000001");
        params.put("name_", "吸顶灯");
        String encrypted = ParamsAndResultUtil.getInstance().getBase64Params(params);

        assertEquals(new Gson().toJson(params), Base64.decode(encrypted));
        ElroLorResult<Map<String, String>> result = new ElroLorResult<>();
        result.data = encrypted;
        assertEquals("吸顶灯", result.getData(new TypeToken<Map<String, String>>() {}.getType()).get("name_"));

        // A plain string is encoded as it stands rather than as a quoted JSON value, and an empty
        // string gives null.
        assertEquals("13800000001", Base64.decode(ParamsAndResultUtil.getInstance().getBase64Params("13800000001")));
        assertNull(ParamsAndResultUtil.getInstance().getBase64Params(""));
    }
}
