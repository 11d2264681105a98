// Stand-in for Tencent location SDK's com.tencent.map.geolocation.TencentLocationRequest (not served here).
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }
}
