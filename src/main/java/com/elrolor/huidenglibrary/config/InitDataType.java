/*
 * Int codes for the startup loads that DataAutoInitService queues and dispatches.
 */
package com.elrolor.huidenglibrary.config;

public interface InitDataType {

    int TYPE_APP_INFO=301;//从服务器拉取app的一些参数

    int TYPE_REFRESH_TOKEN=302;//刷新token

    int TYPE_ADDRESS=303;

}
