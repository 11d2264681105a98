/*
 * Holds mutable static base addresses for the API and the web app. URL starts at the formal API
 * address and BASE_WEBAPP_URL at the formal web address, and the replace methods overwrite them at
 * runtime. A value copied before a replace call keeps the old address.
 */
package com.elrolor.hdbaselibrary.common;

/**
 * 接口地址常量
 */
public class UrlConstants {

    /**
     * Defaults to "test" while URL starts at the formal address, because the type and the
     * addresses are set independently.
     */
    public static String URL_TYPE = "test";

    public static String URLTest1 = "http://test.shop.example";
    public static String URLTest2 = "http://203.0.113.10:9044";
    public static String URLTest = "https://pct.shop.example";
    public static String URLFormal = "https://api.shop.example";
    public static String URL = URLFormal;
    public static String URL239 = "http://203.0.113.10:9044";

    public static String URLpx =  "http://192.168.1.208:9044";
    public static String URLDev = "http://192.168.1.239:9044";
    public static String URLLJP = "http://192.168.1.248:9044";


    public static String URLWebWH = "http://192.168.1.112:9041";

    public static String URLWebDev = "http://192.168.1.239:9045";
    public static String URLWebLHW = "http://192.168.0.208:9041";

    public static String URLWebTest = "http://h5test.shop.example";
    public static String URLWebFormal = "https://h5.shop.example";

    public static String BASE_WEBAPP_URL = URLWebFormal;

    public static void replace(String url) throws IllegalAccessException {
        URL = url;
    }

    /**
     * The key argument is ignored, so this acts like replace(String) without declaring the checked
     * exception.
     */
    public static void replace(String url, int key) {
        URL = url;
    }

    public static void replaceWeb(String url) throws IllegalAccessException {
        BASE_WEBAPP_URL = url;
    }

    /**
     * Stores only the label and leaves URL and BASE_WEBAPP_URL unchanged.
     */
    public static void replaceType(String type) throws IllegalAccessException {
        URL_TYPE = type;
    }

}
