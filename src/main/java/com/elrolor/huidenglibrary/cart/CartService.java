/*
 * Asynchronous cart operations: loading the cart and its item count, moving or deleting selected
 * items, changing an item's count or product, and fetching a GetLightResult. Every method reports
 * its outcome through a YRequestCallback rather than a return value, so results arrive after the
 * call has returned.
 */
package com.elrolor.huidenglibrary.cart;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.huidenglibrary.cart.bean.CartBean;
import com.elrolor.huidenglibrary.cart.bean.CartItemBean;
import com.elrolor.huidenglibrary.cart.bean.GetLightResult;

import java.util.List;

public interface CartService {
    void getMineCartInfo(YRequestCallback<CartBean> callback);

    void removeToFavorites(List<CartItemBean> selectedItems,YRequestCallback callback);

    void deleteCartItem(List<CartItemBean> selectedItems,YRequestCallback callback);

    void updateCartItemNum(long id, int count, YRequestCallback<CartItemBean> callback);

    void updateCartItemFormat(long id, int count, long product, YRequestCallback<List<CartItemBean>> callback);

    void updateCartItem(long id, int count, long product, YRequestCallback<List<CartItemBean>> callback);

    void getCartCount(boolean isNetwork,YRequestCallback<Long> callback);

    void getCartLight(YRequestCallback<GetLightResult> callback);
}
