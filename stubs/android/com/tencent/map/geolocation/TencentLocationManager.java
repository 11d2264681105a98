// Stand-in for Tencent location SDK's com.tencent.map.geolocation.TencentLocationManager (not
// served here). This device has no location fix: a request is answered on the main looper with
// error 404 and no location.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TencentLocationManager {
    private static final TencentLocationManager INSTANCE = new TencentLocationManager();

    public static TencentLocationManager getInstance(Context context) {
        return INSTANCE;
    }

    /** Returns 0: the request was accepted; the answer comes to the listener. */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(null, 404, "无法获取位置");
            }
        });
        return 0;
    }

    /** Nothing keeps reporting here, so there is nothing to stop. */
    public void removeUpdates(TencentLocationListener listener) {
    }
}
