/*
 * Shows one after-sale order that arrives as JSON in the launching Intent. start serializes the
 * bean under the "data" extra, and initViews parses it back into the shared orderBean field,
 * closing the screen with a toast if nothing usable arrives. initData fills every view from
 * orderBean. The finish button sends orderId to the order service; on success the returned bean
 * replaces orderBean and initData runs again to redraw the screen. Attachment images are
 * downloaded as files and sized to keep their aspect ratio, and the status code drives both a
 * three-step progress bar and whether the finish button shows.
 */
package com.elrolor.huideng.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.photovideo.bean.ImageUrlBean;
import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.order.adapter.LogisticsTrackAdapter;
import com.elrolor.huideng.order.adapter.OrderAttachmentAdapter;
import com.elrolor.huideng.order.adapter.OrderPartsAdapter;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.AfterSaleOrderBean;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.File;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from the ContentView annotation, and each ViewInject field below names the view
 * id it is bound to.
 */
@ContentView(R.layout.layout_activity_aftersale_order_detail)
public class AfterSaleOrderDetailActivity extends BaseActivity {

    /**
     * The order being displayed. It is set from the Intent in initViews, replaced by the server
     * result after a successful finish, and read without null checks throughout initData.
     */
    private AfterSaleOrderBean orderBean;
    /**
     * Copied from the bean's id only in initViews and sent with the finish request. It keeps its
     * default of 0 when no bean was parsed.
     */
    private long orderId;
    /**
     * These adapters are created anew inside initData each time their list is non-empty, so a
     * redraw after finishing gets fresh adapters.
     */
    private OrderPartsAdapter mPartsAdapter;
    private OrderAttachmentAdapter mAttachmentAdapter;
    private LogisticsTrackAdapter mLogAdapter;

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;
    @ViewInject(R.id.tv_order_code)
    private TextView textViewOrderCode;
    @ViewInject(R.id.tv_create_time)
    private TextView textViewCrateTime;
    @ViewInject(R.id.iv_goods_image)
    private ImageView imageViewGoodsImage;
    @ViewInject(R.id.tv_goods_name)
    private TextView textViewGoodsName;
    @ViewInject(R.id.tv_goods_format)
    private TextView textViewGoodsFormat;
    @ViewInject(R.id.tv_goods_price)
    private TextView textViewGoodsPrice;
    @ViewInject(R.id.tv_apply_type)
    private TextView textViewApplyType;
    @ViewInject(R.id.lv_parts_list)
    private ScrollDisableListView listViewParts;
    @ViewInject(R.id.rl_parts_list)
    private RelativeLayout layoutParts;
    @ViewInject(R.id.tv_problem)
    private TextView textViewProblem;
    @ViewInject(R.id.ll_attachment)
    private LinearLayout mLayoutAttachment;
    @ViewInject(R.id.iv_status_one)
    private ImageView imageViewStatusOne;
    @ViewInject(R.id.iv_status_two)
    private ImageView imageViewStatusTwo;
    @ViewInject(R.id.iv_status_three)
    private ImageView imageViewStatusThree;
    @ViewInject(R.id.tv_status_one)
    private TextView textViewStatusOne;
    @ViewInject(R.id.tv_status_two)
    private TextView textViewStatusTwo;
    @ViewInject(R.id.tv_status_three)
    private TextView textViewStatusThree;
    @ViewInject(R.id.view_status_line_one)
    private View viewStatusLineOne;
    @ViewInject(R.id.view_status_line_two)
    private View viewStatusLineTwo;
    @ViewInject(R.id.lv_log)
    private ScrollDisableListView listViewLog;
    @ViewInject(R.id.btn_finish)
    private ThrottleButton buttonFinish;


    /**
     * Serializes the whole bean to JSON under the "data" key. initViews reads that same key, so
     * the two must stay in step.
     */
    public static void start(Context context, AfterSaleOrderBean bean) {
        Intent intent = new Intent(context,AfterSaleOrderDetailActivity.class);
        intent.putExtra("data", new Gson().toJson(bean));
        context.startActivity(intent);
    }

    @Override
    public String getName() {
        return AfterSaleOrderDetailActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {
        // A missing Intent, or an empty or absent "data" string, leaves orderBean null. A parse
        // that yields null does the same.
        if(getIntent()!=null) {
            String data = getIntent().getStringExtra("data");
            if(TextUtil.isNotEmpty(data)) {
                orderBean = new Gson().fromJson(data,new TypeToken<AfterSaleOrderBean>(){}.getType());
                if(orderBean!=null) {
                    orderId = orderBean.getId_();
                }
            }
        }

        // initData dereferences orderBean on its first line, so the screen is closed with an error
        // toast instead of being shown without an order.
        if(orderBean==null) {
            ToastUtil.showToast("获取详情失败");
            finish();
        }
    }

    @Override
    public void bindEvents() {
        buttonFinish.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On success the server's bean replaces orderBean and initData rebuilds every
                // view, including this button's visibility, which follows the new status.
                HDSDK.getService(OrderService.class).finishAfterSale(orderId, new YRequestCallback<AfterSaleOrderBean>() {
                    @Override
                    public void onSuccess(AfterSaleOrderBean result) {
                        orderBean = result;
                        initData();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // Failure keeps the current bean and display and only shows the message
                        // returned with the failure.
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
            }
        });

        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Every view is set from orderBean on each call, so a second call after finishing
        // overwrites all earlier values.
        textViewOrderCode.setText(orderBean.getCode_());
        textViewCrateTime.setText(orderBean.getCreate_time_());
        // The main image URL is passed through ImageUtil's 400 variant, and a failed load shows
        // the default goods image.
        Glide.with(AfterSaleOrderDetailActivity.this).load(ImageUtil.getImageUrl_400(orderBean.getMain_img_())).asBitmap()
                .error(R.mipmap.home_goods_img_default).into(imageViewGoodsImage);
        textViewGoodsName.setText(orderBean.getGoods_name_());
        textViewGoodsFormat.setText(orderBean.getFormat_());
        // The price is formatted by NumberUtil and prefixed with the yuan sign.
        textViewGoodsPrice.setText("￥"+ NumberUtil.double2String(orderBean.getPrice_()));
        textViewApplyType.setText(orderBean.getReason_());
        // A null or empty parts list hides the whole parts section. Otherwise a new adapter is
        // attached and filled.
        if(orderBean.getInfoList()==null || orderBean.getInfoList().size()==0) {
            layoutParts.setVisibility(View.GONE);
        }else {
            layoutParts.setVisibility(View.VISIBLE);
            mPartsAdapter = new OrderPartsAdapter(AfterSaleOrderDetailActivity.this,listViewParts);
            listViewParts.setAdapter(mPartsAdapter);
            mPartsAdapter.setDatas(orderBean.getInfoList());
        }
        textViewProblem.setText(orderBean.getRemark_());
        // The attachment field holds a JSON array of ImageUrlBean. Existing child views are
        // removed first so a repeated initData call does not stack duplicate images.
        if(TextUtil.isNotEmpty(orderBean.getAttachment_())) {
            mAttachmentAdapter = new OrderAttachmentAdapter(this);
            mLayoutAttachment.removeAllViews();
            List<ImageUrlBean> list = new Gson().fromJson(orderBean.getAttachment_(),new TypeToken<List<ImageUrlBean>>(){}.getType());
            if(list!=null && list.size()>0) {
                // One ImageView is added per URL straight away, in list order. Its picture and
                // height arrive later, when its download completes.
                for(ImageUrlBean urlBean:list) {
                    // Each attachment view gets its own params object. Its download callback
                    // writes the height into it.
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Gives a 15dp gap above each attachment image.
                    params.topMargin = DensityUtil.dip2px(15);
                    final ImageView imageView = new ImageView(AfterSaleOrderDetailActivity.this);
                    // downloadOnly delivers the downloaded file rather than a bitmap, so the
                    // image's pixel size can be read before the view is sized and the image
                    // decoded.
                    Glide.with(AfterSaleOrderDetailActivity.this).load(urlBean.getUrl()).downloadOnly(new SimpleTarget<File>() {

                        @Override
                        public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                            try {
                                // Any exception while opening or decoding the file is printed and
                                // leaves that view without an image.
                                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(resource.getAbsolutePath(), false);
                                int w = decoder.getWidth();
                                int h = decoder.getHeight();

                                // The view is as wide as the screen minus 23dp, and its height
                                // keeps the image ratio. For example, on a 1080px screen at
                                // density 3, 23dp is 69px, giving a width of 1011; an 800x600
                                // image then gets 1011 × 0.75 = 758px. The float cast keeps
                                // 600/800 from becoming 0 through integer division.
                                params.height = (int) ((DensityUtil.getScreenWidth()-DensityUtil.dip2px(23)) * ((float) h / w));
                                imageView.setLayoutParams(params);
                                // The whole image is decoded; the view's height keeps its ratio.
                                Rect rect = new Rect(0, 0, w, h);
                                // Decoding the region from the origin to the full width and height
                                // loads the complete image, with default decode options.
                                imageView.setImageBitmap(decoder.decodeRegion(rect, null));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    mLayoutAttachment.addView(imageView);
                }
            }

        }

        // The status lights the progress steps in green and leaves the rest grey. Status 1 lights
        // only step one, with both connecting lines past it grey except the first.
        if(orderBean.getStatus_()==1) {
            imageViewStatusOne.setImageResource(R.mipmap.my_after_sale_progress_n);
            viewStatusLineOne.setBackgroundColor(ContextCompat.getColor(this,R.color.color_7ed321));
            viewStatusLineTwo.setBackgroundColor(ContextCompat.getColor(this,R.color.color_9b9b9b));
            imageViewStatusTwo.setImageResource(R.mipmap.my_after_sale_progress_default);
            imageViewStatusThree.setImageResource(R.mipmap.my_after_sale_progress_default);
            textViewStatusOne.setTextColor(ContextCompat.getColor(this,R.color.color_7ed321));
            textViewStatusTwo.setTextColor(ContextCompat.getColor(this,R.color.color_9b9b9b));
            textViewStatusThree.setTextColor(ContextCompat.getColor(this,R.color.color_9b9b9b));
        }else if(orderBean.getStatus_()==31 || orderBean.getStatus_()==31) {
            imageViewStatusOne.setImageResource(R.mipmap.my_after_sale_progress_n);
            viewStatusLineOne.setBackgroundColor(ContextCompat.getColor(this,R.color.color_7ed321));
            viewStatusLineTwo.setBackgroundColor(ContextCompat.getColor(this,R.color.color_9b9b9b));
            imageViewStatusTwo.setImageResource(R.mipmap.my_after_sale_progress_n);
            imageViewStatusThree.setImageResource(R.mipmap.my_after_sale_progress_default);
            textViewStatusOne.setTextColor(ContextCompat.getColor(this,R.color.color_7ed321));
            textViewStatusTwo.setTextColor(ContextCompat.getColor(this,R.color.color_7ed321));
            textViewStatusThree.setTextColor(ContextCompat.getColor(this,R.color.color_9b9b9b));
        }else {
            imageViewStatusOne.setImageResource(R.mipmap.my_after_sale_progress_n);
            viewStatusLineOne.setBackgroundColor(ContextCompat.getColor(this,R.color.color_7ed321));
            viewStatusLineTwo.setBackgroundColor(ContextCompat.getColor(this,R.color.color_7ed321));
            imageViewStatusTwo.setImageResource(R.mipmap.my_after_sale_progress_n);
            imageViewStatusThree.setImageResource(R.mipmap.my_after_sale_progress_n);
            textViewStatusOne.setTextColor(ContextCompat.getColor(this,R.color.color_7ed321));
            textViewStatusTwo.setTextColor(ContextCompat.getColor(this,R.color.color_7ed321));
            textViewStatusThree.setTextColor(ContextCompat.getColor(this,R.color.color_7ed321));
        }

        // The log list is bound only when it has entries. When it is empty, any adapter set by an
        // earlier call stays in place.
        if(orderBean.getLogList()!=null && orderBean.getLogList().size()>0) {
            mLogAdapter = new LogisticsTrackAdapter(this,listViewLog);
            listViewLog.setAdapter(mLogAdapter);
            mLogAdapter.setData(orderBean.getLogList());
        }
        // The finish button appears only for status 31, the status that lights two steps. After a
        // finish succeeds, the returned status decides again.
        if(orderBean.getStatus_()==31) {
            buttonFinish.setVisibility(View.VISIBLE);
        }else {
            buttonFinish.setVisibility(View.GONE);
        }
    }
}
