/*
 * Receives an activity's request code, result code and returned intent.
 */
package com.elrolor.huidenglibrary.oauth.tencent;

import android.content.Intent;

public interface QQLoginResult {
    void onResult(int requestCode, int resultCode, Intent data);
}
