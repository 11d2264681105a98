/*
 * Shows a score-goods detail page in an HDWebView and turns the page's purchase request into a
 * quantity picker that leads to order creation. Callers use one of the two start methods: one
 * passes a ready URL and title, the other builds the detail URL from an id and also passes that
 * id. initViews reads the URL and id from the intent, and initData registers the JavaScript
 * callbacks before loading the URL. bindEvents switches between the web view and an error view
 * with a retry button. When the page calls loadProduct with a JSON goods record, showView opens a
 * bottom popup whose confirm button starts ScoreOrderCreateActivity with the chosen count and the
 * goods bean.
 */
package com.elrolor.huideng.mine.sign;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.ui.AddMinuesView;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huidenglibrary.userinfo.bean.MineScoreBean;
import com.elrolor.huidenglibrary.webapp.BaseJsInvokeListener;
import com.elrolor.huidenglibrary.webapp.HDWebView;
import com.elrolor.huidenglibrary.webapp.JSMethod;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorPopupWinow;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_gift_detail)
public class ScoreGoodsDetailActivity extends BaseActivity {

    @ViewInject(R.id.hd_webview)
    private HDWebView hdWebView;
    @ViewInject(R.id.btn_reset)
    private ThrottleButton btn_reset;

    /**
     * Goods id taken from the "id" extra, or parsed from the URL's goods_ parameter when that
     * extra is absent or 0.
     */
    private long goodsId;
    /**
     * Page URL, loaded at start and again on every retry.
     */
    private String url;

    /**
     * Opens a given URL. No id extra is set, so initViews falls back to the URL's goods_
     * parameter.
     */
    public static void start(Context context,String url, String title) {
        Intent intent = new Intent(context, ScoreGoodsDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Builds the detail URL from the base web app address and the id, and also passes the id so
     * initViews need not parse it.
     */
    public static void start(Context context, long id) {
        Intent intent = new Intent(context, ScoreGoodsDetailActivity.class);
        intent.putExtra("url", UrlConstants.BASE_WEBAPP_URL + "/IntegralDetail?id_=" + id);
        intent.putExtra("title", "商品详情");
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {
        // The loading dialog opens before the page is requested. In the listeners here, only
        // onError dismisses it.
        LoadingDialog.Build(this).setContent("正在加载").show();
        if(getIntent() != null){
            url = getIntent().getStringExtra("url");
            goodsId = getIntent().getLongExtra("id",0);
        }
        // Example: a start with a URL containing goods_=42 and no id extra gives goodsId 42. A
        // non-numeric goods_ value makes Long.parseLong throw NumberFormatException.
        if (goodsId == 0) {
            HashMap<String, String> urlParams = TextUtil.getUrlParams(url);
            if (urlParams != null) {
                String spu = urlParams.get("goods_");
                if (TextUtil.isNotEmpty(spu)) {
                    goodsId = Long.parseLong(spu);
                }
            }
        }
    }

    @Override
    public void bindEvents() {
        hdWebView.setListener(new HDWebView.OnErrorListener() {
            @Override
            public void onError() {
                LoadingDialog.dismissDialog();
                // On a load error the web view is flagged and hidden, and the error view with the
                // retry button is shown in its place.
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
                // Retry reloads the stored URL, reopens the loading dialog and clears the error
                // flag.
                hdWebView.loadUrl(url);
                LoadingDialog.Build(ScoreGoodsDetailActivity.this).setContent("正在加载").show();
                hdWebView.setNoError(true);
            }
        });
    }

    @Override
    public void initData() {
        // The JavaScript callbacks are registered before loadUrl at the end of this method, so
        // they are in place for the page.
        hdWebView.addJsMethod(new JSMethod("", new BaseJsInvokeListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void lookBigImg(String img_url) {

            }

            @Override
            public void loadProduct(String product_id) {
                super.loadProduct(product_id);
                if (product_id != null) {
                    // The argument is a JSON object parsed into a GoodsListBean. Malformed JSON
                    // makes Gson throw, and a null argument opens no popup.
                    MineScoreBean.GoodsListBean bean = new Gson().fromJson(product_id, new TypeToken<MineScoreBean.GoodsListBean>(){}.getType());
                    showView(bean);
                }
            }
        }));
        hdWebView.loadUrl(url);
    }

    /**
     * Opens a bottom popup for choosing a quantity, starting at 1 with 1 as the minimum. It shows
     * the total score as getNeed_score_() times the count.
     */
    public void  showView(final MineScoreBean.GoodsListBean orderItemBean) {
        final View view = LayoutInflater.from(this).inflate(R.layout.view_select_score_goods_num, null);
        ThrottleButton button = (ThrottleButton) view.findViewById(R.id.btn_submit);
        final ElroLorPopupWinow popupWidow = new ElroLorPopupWinow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWidow.setCommonConfig(this, ElroLorPopupWinow.AnimaDirect.DIRECT_BOTTOM_TOP);
        // The popup is anchored to root_view at its bottom edge.
        popupWidow.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);

        final TextView tv_score_total = (TextView)view.findViewById(R.id.tv_score_total);
        tv_score_total.setText(orderItemBean.getNeed_score_() + "");
        final AddMinuesView amv = (AddMinuesView) view.findViewById(R.id.amv);
        amv.setmTextViewMinuesColor(R.color.color_b3);
        amv.setCurrentCount(1);
        amv.setMinCount(1);
        amv.setOnSizeChangeListener(new AddMinuesView.OnSizeChangeListener() {
            @Override
            public void onSizeChange(int count) {
                // Both branches recompute the total; for example, 200 points at count 3 shows 600.
                // Only the minus-button colour differs, and it is dimmed at the minimum of 1.
                if(count>1){
                    amv.setmTextViewMinuesColor(R.color.color_666666);
                    tv_score_total.setText(orderItemBean.getNeed_score_()*count + "");
                }else{
                    amv.setmTextViewMinuesColor(R.color.color_b3);
                    tv_score_total.setText(orderItemBean.getNeed_score_()*count + "");
                }

            }

            @Override
            public void onOutOfMin(int count) {

            }

            @Override
            public void onOutOfMax(int count) {

            }
        });
        button.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the popup and passes the picker's current count and the goods
                // bean to the order-creation screen.
                popupWidow.dismiss();
                Intent intent = new Intent();
                intent.setClass(ScoreGoodsDetailActivity.this, ScoreOrderCreateActivity.class);
                intent.putExtra("count", amv.getCount());
                intent.putExtra("orderItemBean",orderItemBean);
                startActivity(intent);
            }
        });
    }
}
