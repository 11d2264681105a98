/*
 * Lets a caller register a QQLoginResult that will process an activity result.
 */
package com.elrolor.huidenglibrary.oauth.tencent;

public interface QQLoginHandle {

    void setOnResultProcess(QQLoginResult activityResult);
}
