/*
 * Reads device and app facts from Android services: the app's version name, the screen width,
 * dp-to-pixel conversion and a MAC address. getMacAddress asks WifiManager first. When that gives
 * nothing usable, it defers to getMac, which reads the wlan0 interface's hardware address through
 * java.net.NetworkInterface and returns the placeholder 02:00:00:00:00:00 when it finds none.
 */
package com.elrolor.yunshllibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 设备信息：版本号、屏幕尺寸、mac 地址
 */
public class DevicesUtil {

    /** 取不到 mac 时系统返回的默认值 */
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    /**
     * 当前应用版本名，取不到时返回 ""
     */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none. Both that case and a missing
            // package give "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 屏幕宽度（像素）
     */
    public static float getWidth(Context context) {
        // widthPixels is an int, widened to float here.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. 10 dp at density
        // 2.75 is 27.5, plus 0.5 gives 28 px, where plain truncation would give 27.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 通过 WifiManager 取 mac，取不到（Android 6.0 起总是默认值）时用网卡地址（getMac）
     */
    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String mac = wifiManager == null ? null : wifiManager.getConnectionInfo().getMacAddress();
        // Null, empty and the placeholder all count as no address.
        if (mac == null || mac.isEmpty() || DEFAULT_MAC.equals(mac)) {
            mac = getMac(context);
        }
        return mac;
    }

    /**
     * 读取 wlan0 网卡的硬件地址，取不到时返回 02:00:00:00:00:00
     */
    public static String getMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the wlan0 interface is read; all other interfaces are skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                // A wlan0 without a hardware address ends the search and falls through to the
                // placeholder.
                if (bytes == null || bytes.length == 0) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    // %02X formats a Byte as unsigned, so a byte of -1 prints as FF. Colons go
                    // before every byte but the first.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (SocketException e) {
            LogUtils.w("DevicesUtil", "获取mac失败: " + e.getMessage());
        }
        return DEFAULT_MAC;
    }
}
