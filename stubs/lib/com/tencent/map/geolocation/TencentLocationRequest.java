/* Stand-in for the Tencent location SDK (a location device, not served by any registry): request settings (the level is kept, Android's providers do not use it). */
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private int mRequestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int level) {
        mRequestLevel = level;
        return this;
    }
}
