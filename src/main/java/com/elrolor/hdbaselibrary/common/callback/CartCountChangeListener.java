/*
 * Receives the new cart count from whatever code tracks the cart.
 */
package com.elrolor.hdbaselibrary.common.callback;

/**
 * 购物车数量变化的监听
 */
public interface CartCountChangeListener {

    void setCartCount(int cartCount);
}
