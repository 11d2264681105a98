/*
 * Hosts the partner-audit web page in the in-app web view and answers its JavaScript calls with
 * native screens and requests. initData registers the bridge for the audit-list URL and then loads
 * it, while bindEvents wires back, error and success visibility, and a throttled retry that
 * reloads the same URL. From the page, add-to-cart opens a cart sheet after a login check and
 * posts the chosen spec to the goods service. Page change opens goods detail, back closes this
 * activity, and partner detail opens MyPartnerDetailActivity with a user id parsed from JSON.
 */
package com.elrolor.huideng.mine;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.auth.LoginUtil;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.cart.CartManager;
import com.elrolor.huideng.goods.GoodsDetailActivity;
import com.elrolor.huideng.mine.distribution.MyPartnerDetailActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.webapp.BaseJsInvokeListener;
import com.elrolor.huidenglibrary.webapp.HDWebView;
import com.elrolor.huidenglibrary.webapp.JSMethod;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_my_collect)
public class PartnerExamineActivity extends BaseActivity {
    @ViewInject(R.id.hd_webview)
    private HDWebView hdWebView;
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;
    @ViewInject(R.id.btn_reset)
    private ThrottleButton btn_reset;

    /**
     * One URL is shared by bridge registration, the first load and every retry.
     */
    private String url = UrlConstants.BASE_WEBAPP_URL + "/PartnerAuditList";
    /**
     * Replaced by a new CartManager on each add-to-cart call that passes the login filter.
     */
    private CartManager cartManager;

    @Override
    public String getName() {
        return PartnerExamineActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {
        mLayoutTitle.setTitle("合伙人审核");
    }

    @Override
    public void bindEvents() {
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hdWebView.setListener(new HDWebView.OnErrorListener() {
            @Override
            public void onError() {
                // On error the loading dialog is closed, the flag cleared, and the error view
                // shown in place of the web view; onSuccess and retry reverse this.
                LoadingDialog.dismissDialog();
                hdWebView.setNoError(false);
                hdWebView.setVisibility(View.GONE);
                findViewById(R.id.view_error).setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess() {
                hdWebView.setNoError(true);
                hdWebView.setVisibility(View.VISIBLE);
                findViewById(R.id.view_error).setVisibility(View.GONE);
            }
        });
        btn_reset.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload, then show the dialog, then reset the flag; in this file the dialog is
                // closed only by onError.
                hdWebView.loadUrl(url);
                LoadingDialog.Build(PartnerExamineActivity.this)
                        .setContent("正在加载")
                        .show();
                hdWebView.setNoError(true);
            }
        });
    }

    @Override
    public void initData() {
        hdWebView.addJsMethod(new JSMethod(url, new BaseJsInvokeListener() {

            @Override
            public void onAddToCart(GoodsBean data) {
                // Nothing below runs when loginFilter returns false.
                if (LoginUtil.loginFilter(PartnerExamineActivity.this)) {
                    cartManager = new CartManager(PartnerExamineActivity.this);
                    cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
                        @Override
                        public void onClick(boolean isFormatSelect, GoodsBean data) {
                            // The add goes ahead only when the sheet reports a selected format
                            // with non-null goods; the goods sent are the ones passed to this
                            // callback, not the outer data.
                            if (isFormatSelect && data != null) {
                                // Sends the current user id, goods id and format params; success
                                // shows a toast, failure shows the server message, and an
                                // exception is only printed.
                                HDSDK.getService(GoodsService.class).addToCart(HDSDK.getService(UserInfoService.class).getUserId(), data.getId_(),
                                        data.createFormatParams(), new YRequestCallback() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                ToastUtil.showToast("加入购物车成功");
                                            }

                                            @Override
                                            public void onFailed(int code, String msg) {
                                                ToastUtil.showToast(msg);
                                            }

                                            @Override
                                            public void onException(Throwable error) {
                                                error.printStackTrace();
                                            }
                                        });
                            }

                        }

                        @Override
                        public void onFormatSelect(GoodsBean data) {

                        }
                    });
                    // The sheet is seeded with the goods, spec count and spec id before it is
                    // shown anchored to root_view.
                    cartManager.setData(data);
                    cartManager.setCurrentCount(data.getSpecNum());
                    cartManager.setCurrentId(data.getSpecId());
                    cartManager.showAddToCartView(findViewById(R.id.root_view));
                }
            }

            @Override
            public void onPageChange(String type, String tag, String tag1) {
                // tag1 is ignored; only type and tag reach the goods detail screen.
                GoodsDetailActivity.start(PartnerExamineActivity.this, type, tag);
            }

            @Override
            public void lookBigImg(String images) {
            }

            @Override
            public void onBack() {
                PartnerExamineActivity.this.finish();
            }

            @Override
            public void goPartnerDetail(String obj) {
                // Parsing and the nested lookup share one try, so malformed JSON or a missing
                // partnerInfo opens nothing and only prints the trace; e.g.
                // {"partnerInfo":{"id_":42}} puts 42 in the "userId" extra.
                try{
                    Intent i=new Intent(PartnerExamineActivity.this,MyPartnerDetailActivity.class);
                    PartnerInfo partnerInfo = new Gson().fromJson(obj, new TypeToken<PartnerInfo>() {
                    }.getType());
                    i.putExtra("userId",partnerInfo.getPartnerInfo().getId_());
                    PartnerExamineActivity.this.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        hdWebView.loadUrl(url);
    }

    /**
     * Gson shape for the page's JSON: the outer object holds a nested one of the same type under
     * partnerInfo, and only the nested id_ is read.
     */
    private class PartnerInfo {
        private PartnerInfo partnerInfo;
        private long id_;

        public PartnerInfo getPartnerInfo() {
            return partnerInfo;
        }

        public long getId_() {
            return id_;
        }
    }
}
