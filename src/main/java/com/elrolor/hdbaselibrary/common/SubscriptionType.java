/*
 * Three distinct integer codes for login and cart-count event types.
 */
package com.elrolor.hdbaselibrary.common;

public interface SubscriptionType {

    int TYPE_WECHAT_LOGIN_RESULT = 1;
    int TYPE_LOGIN_SUCCESS = 2;
    int TYPE_CHANGE_CART_COUNT = 3;

}
