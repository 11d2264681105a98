/*
 * Shows a read-only detail view of one score order and offers a button that opens its logistics
 * information. initViews takes an OrderItemBean from the "orderItemBeanList" intent extra and
 * fills status, order code, time, taker, goods and score fields from it. bindEvents copies the
 * order's logistics fields into an OrderLogisticsBean and hands it to LogisticInfoActivity.start.
 */
package com.elrolor.huideng.mine.sign;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.order.LogisticInfoActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.order.entity.OrderLogisticsBean;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_score_order_detail)
public class ScoreOrderDetailActivity extends BaseActivity {
    @ViewInject(R.id.title)
    private TitlePanelLayout title;
    @ViewInject(R.id.tv_status)
    private TextView tvStatus;
    @ViewInject(R.id.goods_code)
    private TextView goodsCode;
    @ViewInject(R.id.tv_time)
    private TextView tvTime;
    @ViewInject(R.id.tv_name_phone)
    private TextView tvNamePhone;
    @ViewInject(R.id.tv_address_detail)
    private TextView tvAddressDetail;
    @ViewInject(R.id.iv_img)
    private ImageView ivImg;
    @ViewInject(R.id.tv_goods_name)
    private TextView tvGoodsName;
    @ViewInject(R.id.tv_gifts)
    private TextView tvGifts;
    @ViewInject(R.id.tv_price)
    private TextView tvPrice;
    @ViewInject(R.id.tv_num)
    private TextView tvNum;
    @ViewInject(R.id.tv_score)
    private TextView tvScore;
    @ViewInject(R.id.btn_right)
    private ThrottleButton btn_right;
    /**
     * Order shown on this screen, set once in initViews and read again by the logistics button
     * handler.
     */
    private OrderItemBean orderItemBean;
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
        orderItemBean= getIntent().getParcelableExtra("orderItemBeanList");
        // When the extra is missing, every view keeps its inflated content and the screen stays
        // open.
        if(orderItemBean!=null){
            tvStatus.setText(orderItemBean.getScoreStatusStr());
            goodsCode.setText(orderItemBean.getCode_());
            tvTime.setText(orderItemBean.getCreate_time_());
            tvNamePhone.setText(orderItemBean.getTaker_name_()+" "+orderItemBean.getTaker_phone_());
            tvAddressDetail.setText(orderItemBean.getTaker_address_()+" "+orderItemBean.getTaker_detail_());

            Glide.with(this).load(ImageUtil.getImageUrl_400(orderItemBean.getMain_img_())).asBitmap().error(R.mipmap.home_goods_img_default).into(ivImg);
            tvGoodsName.setText(orderItemBean.getGoods_name_());
            // Score per item and the order's total score are both turned into text by empty-string
            // concatenation.
            tvGifts.setText(orderItemBean.getScore_()+"");
            tvPrice.setText("市场参考价："+NumberUtil.double2String(Double.valueOf(orderItemBean.getPrice_())));
            tvNum.setText("x "+orderItemBean.getCount_());
            tvScore.setText(orderItemBean.getScore_total_()+"");

            // The logistics button is hidden only when status_ equals 1 and shown for every other
            // status.
            if(orderItemBean.getStatus_() == 1){
                btn_right.setVisibility(View.GONE);
            }else{
                btn_right.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * No request is made here; everything displayed comes from the intent extra.
     */
    @Override
    public void initData() {

    }

    @Override
    public void bindEvents() {
        title.setOnClickBacktrack(view -> finish());
        btn_right.setOnThrottleClickListener(view -> {
            // Field names differ between the two beans: logistic_name_ becomes shipping_name_ and
            // send_code_ becomes shipping_code_, while logistic_code_ keeps its name.
            OrderLogisticsBean bean=new OrderLogisticsBean();
            bean.setLogistic_code_(orderItemBean.getLogistic_code_());
            bean.setShipping_name_(orderItemBean.getLogistic_name_());
            bean.setShipping_code_(orderItemBean.getSend_code_());
            LogisticInfoActivity.start(ScoreOrderDetailActivity.this,bean);
        });
    }
}
