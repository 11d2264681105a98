/*
 * Shows the shop list web page in an HDWebView and routes the page's actions to native screens.
 * The url field holds the last requested list address: the load methods overwrite it, and the
 * retry button and the visibility check reload it. Calls from the page open GoodsSearchActivity
 * for search URLs and GoodsDetailActivity for detail URLs. Add-to-cart first checks login, then
 * shows a CartManager picker whose confirm sends the chosen spec to GoodsService. The error
 * listener switches between the web view and the error view, and the web view's no-error flag
 * records the last outcome for setUserVisibleHint.
 */
package com.elrolor.huideng.goods;

import android.content.Intent;
import android.view.View;

import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.auth.LoginUtil;
import com.elrolor.huideng.base.BaseFragment;
import com.elrolor.huideng.cart.CartManager;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.webapp.BaseJsInvokeListener;
import com.elrolor.huidenglibrary.webapp.HDWebView;
import com.elrolor.huidenglibrary.webapp.JSMethod;
import com.elrolor.yunshllibrary.utils.TextUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_fragment_goods_list)
public class GoodsFragment extends BaseFragment {

    @ViewInject(R.id.hd_webview)
    private HDWebView hdWebView;

    /**
     * Starts at the plain list address. Reading BASE_URL here works despite the declaration order,
     * because static fields are set before instance fields.
     */
    private String url = BASE_URL;
    public static final String BASE_URL = UrlConstants.BASE_WEBAPP_URL + "/ShopList";

    @ViewInject(R.id.view_error)
    private View view_error;

    @ViewInject(R.id.btn_reset)
    private ThrottleButton btn_reset;
    /**
     * Replaced by a new instance on every add-to-cart request from the page.
     */
    private CartManager cartManager;


    @Override
    public void init() {
        // initData uses the injected views and ends by loading url, so it has to run after
        // initViews.
        initViews();
        initData();
    }

    /**
     * While hdWebView is still null the address is only stored; the loadUrl(url) at the end of
     * initData shows it later.
     */
    public void setUrl(String url) {
        this.url = url;
        if (hdWebView != null) {
            hdWebView.loadUrl(url);
        }

    }

    public void loadByType(long typeId, String typeName) {
        // Example: typeId 12 and typeName "Lamps" give BASE_WEBAPP_URL +
        // "/ShopList?type_ids_=12&type_name_=Lamps"; the name is appended exactly as passed.
        url = UrlConstants.BASE_WEBAPP_URL + "/ShopList?type_ids_=" + typeId + "&type_name_=" + typeName;
        if (hdWebView != null) {
            hdWebView.loadUrl(url);
        }
    }

    public void loadByBrand(long brandId, String brandName) {
        url = UrlConstants.BASE_WEBAPP_URL + "/ShopList?brand_id_=" + brandId + "&brand_name_=" + brandName;
        if (hdWebView != null) {
            hdWebView.loadUrl(url);
        }
    }

    public void loadByTag(long tagId) {
        url = UrlConstants.BASE_WEBAPP_URL + "/ShopList?tag_id_=" + tagId;
        if (hdWebView != null) {
            hdWebView.loadUrl(url);
        }
    }

    /**
     * Unlike setUrl, a null or empty address is ignored and the current page stays.
     */
    public void loadByUrl(String url) {
        if (TextUtil.isNotEmpty(url)) {
            this.url = url;
            if (hdWebView != null) {
                hdWebView.loadUrl(url);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only when the fragment becomes visible. If the last load succeeded it just shows
        // the page. Otherwise it reloads url and sets the flag back to true, so a new failure can
        // clear it again through onError.
        if (isVisibleToUser) {
            if (hdWebView != null) {
                if (hdWebView.isNoError()) {
                    hdWebView.setVisibility(View.VISIBLE);
                    view_error.setVisibility(View.GONE);
                } else {
                    hdWebView.loadUrl(url);
                    hdWebView.setNoError(true);
                }

            }
        }
    }

    public void initViews() {

    }

    /**
     * Registers the page bridge, the error listener and the retry button, then loads the current
     * url.
     */
    public void initData() {
        hdWebView.addJsMethod(new JSMethod("", new BaseJsInvokeListener() {
            @Override
            public void lookBigImg(String detailUrl) {

            }

            @Override
            public void onPageChange(String url, String item_template, String markJson) {
                // Search is tested first, so a URL containing both paths opens search. URLs
                // matching neither path are ignored.
                if (url.contains("/ShopSearch")) {
                    Intent intent = new Intent(getActivity(), GoodsSearchActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if (url.contains("/ShopDetail")) {
                    GoodsDetailActivity.start(getActivity(), url, item_template);
                }
            }

            @Override
            public void onBack() {

            }

            @Override
            public void onAddToCart(GoodsBean goodsBean) {
                // Continues only when loginFilter returns true.
                if (LoginUtil.loginFilter(getActivity())) {
                    cartManager = new CartManager(getActivity());
                    cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
                        @Override
                        public void onClick(boolean isSure, GoodsBean goodsBean) {
                            if (isSure && goodsBean != null) {
                                // The inner goodsBean is the one the picker passes back, so the
                                // product id and spec parameters come from the user's final
                                // choice. The user id comes from UserInfoService.
                                HDSDK.getService(GoodsService.class).addToCart(HDSDK.getService(UserInfoService.class).getUserId(), goodsBean.getId_(), goodsBean.createFormatParams(), new YRequestCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        ToastUtil.showToast("加入购物车成功");
                                    }

                                    @Override
                                    public void onFailed(int i, String s) {
                                        ToastUtil.showToast(s);
                                    }

                                    @Override
                                    public void onException(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFormatSelect(GoodsBean goodsBean) {

                        }
                    });
                    // Prefills the picker with the spec count and spec id that the page sent.
                    cartManager.setData(goodsBean);
                    cartManager.setCurrentCount(goodsBean.getSpecNum());
                    cartManager.setCurrentId(goodsBean.getSpecId());
                    // The host activity must be a HomePageActivityNew, otherwise this cast throws
                    // ClassCastException.
                    cartManager.showAddToCartView(((HomePageActivityNew) getActivity()).getRootView());
                }
            }
        }));

        hdWebView.setListener(new HDWebView.OnErrorListener() {
            @Override
            public void onError() {
                // Closes the loading dialog that the retry button shows.
                LoadingDialog.dismissDialog();
                hdWebView.setNoError(false);
                hdWebView.setVisibility(View.GONE);
                view_error.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess() {
                hdWebView.setNoError(true);
                hdWebView.setVisibility(View.VISIBLE);
                view_error.setVisibility(View.GONE);
            }
        });

        btn_reset.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying reloads the same url, shows a loading dialog and sets the flag to true
                // until onError reports otherwise.
                hdWebView.loadUrl(url);
                LoadingDialog.Build(getActivity()).setContent("正在加载").show();
                hdWebView.setNoError(true);
            }
        });

        hdWebView.loadUrl(url);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hdWebView != null) {
            // Detaching the listener stops later load results from touching this fragment's views.
            hdWebView.clearCache(true);
            hdWebView.setListener(null);
        }
    }
}
