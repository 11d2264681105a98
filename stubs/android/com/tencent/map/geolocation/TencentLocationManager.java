// Stand-in for Tencent location SDK's com.tencent.map.geolocation.TencentLocationManager (not
// served here). This device has no location fix: a request is answered on the main looper with
// error 404 and no location, unless a test gave a fix through setTestLocation.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TencentLocationManager {
    private static final int ERROR_UNKNOWN = 404;
    private static TencentLocationManager instance;
    private static volatile TencentLocation testLocation;

    private final List<TencentLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /** For tests: the fix later requests report; null means no fix. */
    public static void setTestLocation(TencentLocation location) {
        testLocation = location;
    }

    /** Returns 0: the request was accepted; the answer comes to the listener. */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    if (!listeners.contains(listener)) {
                        return;
                    }
                }
                TencentLocation location = testLocation;
                if (location != null) {
                    listener.onLocationChanged(location, TencentLocation.ERROR_OK, "OK");
                } else {
                    listener.onLocationChanged(null, ERROR_UNKNOWN, "无法获取位置");
                }
            }
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
