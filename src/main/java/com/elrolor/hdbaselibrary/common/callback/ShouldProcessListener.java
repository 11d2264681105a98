package com.elrolor.hdbaselibrary.common.callback;

/**
 * 需要界面处理的全局事件：登录失效、网络断开与恢复。
 */
public interface ShouldProcessListener {

    /**
     * 登录过期
     *
     * @param state 状态码，登录失效时为 401
     */
    void unlogin(int state);

    /**
     * 网络断开
     */
    void networkLost();

    /**
     * 网络恢复
     */
    void networkAvailable();
}
