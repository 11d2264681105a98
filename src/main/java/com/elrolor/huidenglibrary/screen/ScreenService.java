/*
 * Declares the one call that reports a TV's playback totals and MAC address and returns its
 * screensaver data through a callback.
 */
package com.elrolor.huidenglibrary.screen;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.huidenglibrary.screen.entity.GetScreenDataResult;

public interface ScreenService {
    /**
     * 更新电视播放信息
     */
    void updateInfo(long total_playtime_, int play_count_,String mac_, YRequestCallback<GetScreenDataResult> callback);
}
