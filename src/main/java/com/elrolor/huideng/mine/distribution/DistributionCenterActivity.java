/*
 * Shows the user's distribution dashboard. It requests the distributor or partner detail from
 * DistributionService, with this activity as the callback. When the detail arrives, it fills in
 * the avatar, the settled and pending amounts, the role label and the name, and reveals list rows
 * according to the role type. The response's d_scale_ and p_scale_ are stored and passed to the
 * distributor and partner screens when those rows are tapped. Failed or exceptional requests are
 * ignored, so the screen keeps its layout defaults.
 */
package com.elrolor.huideng.mine.distribution;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.distribution.DistributionService;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerDetailBean;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 分销中心
 */
@ContentView(R.layout.layout_activity_distribution_center)
public class DistributionCenterActivity extends BaseActivity implements YRequestCallback {

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mTitle;

    @ViewInject(R.id.tv_statements_wait)
    private TextView tv_statements_wait;
    @ViewInject(R.id.tv_statements_end)
    private TextView tv_statements_end;

    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;

    @ViewInject(R.id.ll_cm_detail_area)
    private LinearLayout ll_cm_detail_area;
    @ViewInject(R.id.ll_my_customer)
    private LinearLayout ll_my_customer;
    @ViewInject(R.id.ll_my_parners)
    private LinearLayout ll_my_parners;
    @ViewInject(R.id.ll_my_distributors)
    private LinearLayout ll_my_distributors;
    @ViewInject(R.id.ll_order_area)
    private LinearLayout ll_order_area;
    @ViewInject(R.id.ll_tg_area)
    private LinearLayout ll_tg_area;

    /**
     * These scales are copied from the latest detail response. They stay 0 until onSuccess runs,
     * and 0 means no extra is passed on.
     */
    private double d_scale_;
    private double p_scale_;

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

        // The flag defaults to false. Only a launch that sets isApply true, as
        // ApplyDistributionActivity does after a successful application, shows the toast.
        if(getIntent().getBooleanExtra("isApply",false)){
            ToastManager.getInstance().showRichToast(DistributionCenterActivity.this,"成功",R.mipmap.my_account_authentication_icon_authentication_ok);
        }

        //分销商信息
        HDSDK.getService(DistributionService.class).getDistributorOrPartnerDetail(this);
    }

    @Override
    public void bindEvents() {
        mTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //推广管理
        ll_tg_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tg_intent = new Intent(DistributionCenterActivity.this,PromotionActivity.class);
                startActivity(tg_intent);
            }
        });

        //订单管理
        ll_order_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent order_intent = new Intent(DistributionCenterActivity.this,DistributionOrderActivity.class);
                startActivity(order_intent);
            }
        });

        //佣金明细
        ll_cm_detail_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cm_intent = new Intent(DistributionCenterActivity.this,DistributionCommissionActivity.class);
                startActivity(cm_intent);
            }
        });

        //我的合伙人
        ll_my_parners.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_parners = new Intent();
                // Example: after a response with p_scale_ 0.3, the extra "p_scale_" carries 0.3.
                // Before any response arrives, or when the server sends 0, the extra is left out.
                if(p_scale_ != 0){
                    intent_parners.putExtra("p_scale_",p_scale_);
                }
                intent_parners.setClass(DistributionCenterActivity.this,MyPartnersActivity.class);
                startActivity(intent_parners);
            }
        });

        //我的分销商
        ll_my_distributors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_distributors = new Intent();
                // This follows the same rule as the partners row, but uses the "d_scale_" key and
                // the d_scale_ field.
                if(d_scale_ != 0){
                    intent_distributors.putExtra("d_scale_",d_scale_);
                }
                intent_distributors.setClass(DistributionCenterActivity.this,MyDistributorsActivity.class);
                startActivity(intent_distributors);
            }
        });

        //我的消费者
        ll_my_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_customer = new Intent();
                intent_customer.setClass(DistributionCenterActivity.this,MyCustomersActivity.class);
                startActivity(intent_customer);
            }
        });
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void onSuccess(Object data) {
        // A null result casts to null and is skipped by the check below. Any type other than
        // DistributorOrPartnerDetailBean would fail the cast.
        DistributorOrPartnerDetailBean bean = (DistributorOrPartnerDetailBean) data;
        if (bean != null) {

            // The avatar loads asynchronously and is cropped to a circle. The default head image
            // is shown while it loads.
            Glide.with(this).load(bean.getHeader_img_()).placeholder(R.mipmap.my_already_logged_in_img_head_portrait).bitmapTransform(new CropCircleTransformation(this)).into(iv_head);
            // Both amounts are formatted by NumberUtil.double2String. Settled money goes to the
            // "end" view and pending payment to the "wait" view.
            tv_statements_end.setText(NumberUtil.double2String(bean.getSettled_money_()));
            tv_statements_wait.setText(NumberUtil.double2String(bean.getWaitpay_money_()));
            // This code only ever makes rows visible, never hides them, so each row's starting
            // visibility comes from the layout. Type 2 reveals all three list rows, and types 3
            // and 4 reveal only the customers row. Types 1 and 5 only set the label. Any other
            // value leaves both the label and the rows unchanged.
            switch (bean.getType_()) {
                case 1://供应商
                    tv_type.setText("供应商");
                    break;
                case 2://服务商
                    ll_my_distributors.setVisibility(View.VISIBLE);
                    ll_my_parners.setVisibility(View.VISIBLE);
                    ll_my_customer.setVisibility(View.VISIBLE);
                    tv_type.setText("服务商");
                    break;
                case 3://经销商
                    ll_my_customer.setVisibility(View.VISIBLE);
                    tv_type.setText("经销商");
                    break;
                case 4://合伙人
                    ll_my_customer.setVisibility(View.VISIBLE);
                    tv_type.setText("合伙人");
                    break;
                case 5://消费者
                    tv_type.setText("消费者");
                    break;
            }
            tv_name.setText(bean.getNickname_());

            // The click handlers read these fields when tapped, so each tap uses the values from
            // the latest response.
            d_scale_ = bean.getD_scale_();
            p_scale_ = bean.getP_scale_();

        }
    }

    /**
     * Failures change nothing: no toast is shown and both scales remain as they were.
     */
    @Override
    public void onFailed(int code, String message) {

    }

    @Override
    public void onException(Throwable exception) {

    }
}
