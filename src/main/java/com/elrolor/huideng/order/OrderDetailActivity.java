/*
 * Loads one order's detail and shows it on a two-page drag layout: the first page holds status,
 * codes, logistics, recipient, goods and attachment thumbnails, and the second page holds a
 * logistics track list. Every onResume calls reflash, which cancels any countdown and asks
 * OrderService for the detail with this activity as callback. onSuccess then hands the bean to
 * initOrderData, which fills the views and lets setOperation choose up to four bottom buttons from
 * the status and curOrderType. Button labels double as view tags, so onClick dispatches on label
 * text, and OrderFunction callbacks, PayManager results and activity results either fetch the
 * detail again or finish the screen.
 */
package com.elrolor.huideng.order;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.DragLayout;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.order.adapter.LogisticsTrackAdapter;
import com.elrolor.huideng.order.adapter.OrderGoodsAdapter;
import com.elrolor.huideng.order.adapter.OrderLogisticsAdapter;
import com.elrolor.huideng.order.model.OrderFunction;
import com.elrolor.huideng.utils.PayResultProcess;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.order.entity.OrderLogisticsBean;
import com.elrolor.huidenglibrary.order.pay.PayManager;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.layout_activity_order_detail)
public class OrderDetailActivity extends BaseActivity implements YRequestCallback, View.OnClickListener, OrderFunction.IOrderFunctionResult, LogisticsTrackAdapter.MOnItemClickListener, PayManager.PayResultListener {
    /**
     * Request codes passed to RefundApplyActivity and AfterSaleActivity. onActivityResult fetches
     * the detail again when either screen returns RESULT_OK.
     */
    private static final int REQUEST_REFUND_APPLY = 11;
    private static final int REQUEST_AFTERSALE_APPLY= 12;


    @ViewInject(R.id.title)
    private TitlePanelLayout mTitle;

    @ViewInject(R.id.dl_area)
    private DragLayout dl_area;
    @ViewInject(R.id.first)
    private FrameLayout first;
    @ViewInject(R.id.second)
    private FrameLayout second;
    /**
     * Roots of the two drag pages. View.inflate with a non-null parent attaches the layout and
     * returns that parent, so these are the first and second frames themselves.
     */
    View mFirstView;
    View mSecondView;
    ImageView iv_indicator;
    TextView tv_tip;
    NormalNameValueItem nnvi_order_statu;
    NormalNameValueItem nnvi_order_code;
    NormalNameValueItem nnvi_order_time;
    NormalNameValueItem nnvi_message;

    LinearLayout ll_logistics_area;
    ScrollDisableListView lv_logistics;

    LinearLayout ll_revinfo_area;
    TextView tv_take_username;
    TextView tv_take_address_detail;

    LinearLayout ll_order_area;
    ScrollDisableListView lv_goods;
    TextView tv_goods_count;
    TextView tv_order_price;
    TextView tv_delivery_way;
    TextView tv_send_time;
    TextView tv_rcv_time;
    TextView tv_require_logistics;
    /**
     * Containers for the taker and sender attachment thumbnails, each with four fixed slots below.
     */
    LinearLayout ll_rcv_token_area;
    LinearLayout ll_send_token_area;

    /**
     * Four taker attachment slots. initOrderData hides all four first, then setVorcherData shows
     * one slot for each non-empty path, in order.
     */
    RelativeLayout rl_rcv_first;
    ImageView iv_rcv_one;
    RelativeLayout rl_rcv_second;
    ImageView iv_rcv_second;
    RelativeLayout rl_rcv_three;
    ImageView iv_rcv_three;
    RelativeLayout rl_rcv_four;
    ImageView iv_rcv_four;

    /**
     * Four sender attachment slots, filled the same way as the taker slots.
     */
    RelativeLayout rl_send_first;
    ImageView iv_send_one;
    RelativeLayout rl_send_second;
    ImageView iv_send_second;
    RelativeLayout rl_send_three;
    ImageView iv_send_three;
    RelativeLayout rl_send_four;
    ImageView iv_send_four;


    ScrollDisableListView lv_logistics_track;

    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;

    @ViewInject(R.id.btn_left_1)
    private ThrottleButton btn_left_1;
    @ViewInject(R.id.btn_left)
    private ThrottleButton btn_left;
    @ViewInject(R.id.btn_center)
    private ThrottleButton btn_center;
    @ViewInject(R.id.btn_right)
    private ThrottleButton btn_right;


    /**
     * Shared tip line. Status 1 shows the payment countdown text from setExpireTimeText, status 41
     * shows the auto-confirm notice, and any other status hides it.
     */
    @ViewInject(R.id.tv_not_pay_tip)
    private TextView tv_not_pay_tip;


    @ViewInject(R.id.ll_write_remark)
    private LinearLayout ll_write_remark;


    /**
     * Remaining payment time, treated as seconds by setExpireTimeText. It is reset from the bean
     * on each load and lowered by 60 on each timer tick.
     */
    private long payExpire;

    /**
     * Live only while a status-1 countdown runs. reflash, onStop and each new status-1 load
     * unsubscribe it, so at most one interval is active.
     */
    private Subscription mGetDetailTimer;


    private OrderFunction mOrderFunction;

    private OrderGoodsAdapter mOrderGoodsAdapter;
    private OrderLogisticsAdapter mOrderLogisticsAdapter;
    private LogisticsTrackAdapter mLogisticsTrackAdapter;

    /**
     * Read from the intent with 0 as the default. The timer only fetches again when this is
     * positive.
     */
    private long orderId;

    /**
     * 0 by default, 1 when opened through startCustomer. It changes the status text override, the
     * button set and whether the bottom bar shows.
     */
    private int curOrderType  = 0;

    /**
     * Most recently loaded order, null until the first onSuccess. The remark entry, logistics item
     * clicks and every button action read it.
     */
    private OrderItemBean mOrderItemBean;




    /**
     * Opens the detail with only the order id, so curOrderType stays 0.
     */
    public static void start(Context context, long orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    /**
     * Opens the detail with orderType 1, which restricts the bottom bar to the receive or ship
     * action.
     */
    public static void startCustomer(Context context, long orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", 1);
        context.startActivity(intent);
    }

    @Override
    public String getName() {
        return getClass().getName();
    }

    @Override
    public void initViews() {
        // The first page carries every order view looked up below. All of these lookups must run
        // before the first initOrderData call.
        mFirstView = View.inflate(this, R.layout.view_order_detail, first);

        iv_indicator = mFirstView.findViewById(R.id.iv_indicator);
        tv_tip = mFirstView.findViewById(R.id.tv_tip);

        nnvi_order_statu = mFirstView.findViewById(R.id.nnvi_order_statu);
        nnvi_order_code = mFirstView.findViewById(R.id.nnvi_order_code);
        nnvi_order_time = mFirstView.findViewById(R.id.nnvi_order_time);
        nnvi_message = mFirstView.findViewById(R.id.nnvi_message);

        ll_logistics_area = mFirstView.findViewById(R.id.ll_logistics_area);
        lv_logistics = mFirstView.findViewById(R.id.lv_logistics);

        ll_revinfo_area = mFirstView.findViewById(R.id.ll_revinfo_area);
        tv_take_username = mFirstView.findViewById(R.id.tv_take_username);
        tv_take_address_detail = mFirstView.findViewById(R.id.tv_take_address_detail);

        ll_order_area = mFirstView.findViewById(R.id.ll_order_area);
        lv_goods = mFirstView.findViewById(R.id.lv_goods);
        tv_goods_count = mFirstView.findViewById(R.id.tv_goods_count);
        tv_order_price = mFirstView.findViewById(R.id.tv_order_price);
        tv_delivery_way = mFirstView.findViewById(R.id.tv_delivery_way);
        tv_require_logistics = mFirstView.findViewById(R.id.tv_require_logistics);

        ll_rcv_token_area = mFirstView.findViewById(R.id.ll_rcv_token_area);
        tv_rcv_time = mFirstView.findViewById(R.id.tv_rcv_time);

        rl_rcv_first = mFirstView.findViewById(R.id.rl_rcv_first);
        iv_rcv_one = mFirstView.findViewById(R.id.iv_rcv_one);
        rl_rcv_second = mFirstView.findViewById(R.id.rl_rcv_second);
        iv_rcv_second = mFirstView.findViewById(R.id.iv_rcv_second);
        rl_rcv_three = mFirstView.findViewById(R.id.rl_rcv_three);
        iv_rcv_three = mFirstView.findViewById(R.id.iv_rcv_three);
        rl_rcv_four = mFirstView.findViewById(R.id.rl_rcv_four);
        iv_rcv_four = mFirstView.findViewById(R.id.iv_rcv_four);

        ll_send_token_area = mFirstView.findViewById(R.id.ll_send_token_area);
        tv_send_time = mFirstView.findViewById(R.id.tv_send_time);


        rl_send_first = mFirstView.findViewById(R.id.rl_send_first);
        iv_send_one = mFirstView.findViewById(R.id.iv_send_one);
        rl_send_second = mFirstView.findViewById(R.id.rl_send_second);
        iv_send_second = mFirstView.findViewById(R.id.iv_send_second);
        rl_send_three = mFirstView.findViewById(R.id.rl_send_three);
        iv_send_three = mFirstView.findViewById(R.id.iv_send_three);
        rl_send_four = mFirstView.findViewById(R.id.rl_send_four);
        iv_send_four = mFirstView.findViewById(R.id.iv_send_four);

        // The second page only holds the logistics track list, shown when the user drags past the
        // first page.
        mSecondView = View.inflate(this, R.layout.view_order_logistics, second);
        lv_logistics_track = mSecondView.findViewById(R.id.lv_logistics_track);


    }

    @Override
    public void bindEvents() {
        mTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Swaps the title and the hint text each time the drag layout moves between pages. The
        // indicator arrow is hidden only on the track page.
        DragLayout.ShowNextPageNotifier notifier = new DragLayout.ShowNextPageNotifier() {
            @Override
            public void onDragNext() {
                mTitle.setTitle("订单跟踪");
                iv_indicator.setVisibility(View.GONE);
                tv_tip.setText("“释放”，返回我的订单");
            }

            @Override
            public void onDragPre() {
                mTitle.setTitle("订单详情");
                iv_indicator.setVisibility(View.VISIBLE);
                tv_tip.setText("上拉，查看订单跟踪");
            }
        };

        dl_area.setNextPageListener(notifier);

        // Clicks before the first successful load do nothing, because mOrderItemBean is still
        // null.
        ll_write_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOrderItemBean != null) {
                    Intent intent = new Intent(OrderDetailActivity.this, OrderRemarkActivity.class);
                    intent.putExtra("id", mOrderItemBean.getId_());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Missing extras fall back to order id 0 and type 0. OrderFunction reports back through
        // this activity's IOrderFunctionResult callbacks.
        orderId = getIntent().getLongExtra("orderId", 0);
        curOrderType =  getIntent().getIntExtra("orderType", 0);
        mOrderFunction = new OrderFunction(this, this);

        // Each of the three request callbacks calls LoadingDialog.dismissDialog when a detail
        // request ends.
        LoadingDialog.Build(this).setContent("正在获取");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume means the order is reloaded after returning from the pay,
        // refund, remark or receipt screens, and after onStop cancelled the countdown.
        reflash();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown while the screen is hidden. The next onResume fetches again, and
        // initOrderData restarts the timer if the order is still status 1.
        if (mGetDetailTimer != null) {
            mGetDetailTimer.unsubscribe();
        }
        mGetDetailTimer = null;
    }

    /**
     * Fills every view from one detail bean. Adapters are rebuilt and attachment slots reset on
     * each call, so repeated loads replace the previous content.
     */
    private void initOrderData(OrderItemBean bean) {
        if (bean != null) {
            mOrderItemBean = bean;

            nnvi_order_statu.setContent(bean.getStatusStr());
            // For type 0 with status 39 or 38, the status text becomes the pay way in parentheses
            // followed by the awaiting-shipment text. The logistics check below tests for that
            // same text.
            if (curOrderType == 0 && (bean.getStatus_() == 39 || bean.getStatus_() == 38)) {
                nnvi_order_statu.setContent("(" + bean.getPay_wayStr() + ")" + "待发货");
            }
            nnvi_order_code.setContent(bean.getCode_());
            nnvi_order_time.setContent(bean.getCreate_time_());

            payExpire = bean.getPay_expired_();
            setExpireTimeText(payExpire);
            if (bean.getStatus_() == 1) {//待付款
                tv_not_pay_tip.setVisibility(View.VISIBLE);
                // Drops an interval left over from a previous load before starting a new one.
                if (mGetDetailTimer != null) {
                    mGetDetailTimer.unsubscribe();
                }
                // The first tick comes 60 seconds after subscribing and then every 60 seconds,
                // with ticks handled on the main thread. Example: payExpire 150 shows 2 minutes,
                // then 90 shows 1, then 30 shows 0, then -30 triggers getOrderDetail. Each later
                // tick fetches again while the subscription lives.
                mGetDetailTimer =   Observable.interval(60, 60, TimeUnit.SECONDS, Schedulers.io()) // 在io线程工作
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long tick) {
                                payExpire -= 60;
                                if (payExpire > 0) {
                                    setExpireTimeText(payExpire);
                                } else {
                                    if (orderId > 0) {
                                        HDSDK.getService(OrderService.class).getOrderDetail(curOrderType, orderId, OrderDetailActivity.this);
                                    }
                                }

                            }
                        }, new Action1<Throwable>() {
                            // The empty error action keeps RxJava 1 from throwing
                            // OnErrorNotImplementedException if the interval errors.
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
            } else if (bean.getStatus_() == 41) {//待收货
                tv_not_pay_tip.setVisibility(View.VISIBLE);
                tv_not_pay_tip.setText("超过7天未确认收货，系统将自动确认");
            } else {
                tv_not_pay_tip.setVisibility(View.GONE);
            }
        }

        // A null message shows the placeholder text, while an empty string is shown as-is.
        if (bean.getMsg_() != null){
            nnvi_message.setContent(bean.getMsg_());
        } else {
            nnvi_message.setContent("无");
        }

        mOrderLogisticsAdapter = new OrderLogisticsAdapter(this, lv_logistics);
        lv_logistics.setAdapter(mOrderLogisticsAdapter);
        mOrderLogisticsAdapter.setData(bean.getSendList());

        // The logistics block is hidden when there are no send records or when the status text
        // contains the awaiting-shipment text, including the override set above.
        if (bean.getSendList() == null || bean.getSendList().size() == 0 || nnvi_order_statu.getContentEditText().getTextString().contains("待发货")) {
            ll_logistics_area.setVisibility(View.GONE);
        } else {
            ll_logistics_area.setVisibility(View.VISIBLE);
            lv_logistics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Indexes the send list of the latest loaded bean, which is the same list
                    // handed to the adapter above.
                    OrderLogisticsBean bean = mOrderItemBean.getSendList().get(position);
                    LogisticInfoActivity.start(OrderDetailActivity.this, bean);
                }
            });
        }


        // Name and phone are joined with three spaces, address and detail with one space.
        tv_take_username.setText(bean.getTaker_name_() + "   " + bean.getTaker_phone_());
        tv_take_address_detail.setText(bean.getTaker_address_() + " " + bean.getTaker_detail_());

        mOrderGoodsAdapter = new OrderGoodsAdapter(this, bean.getItemList(), true);
        mOrderGoodsAdapter.setShowRemark(true);
        lv_goods.setClickable(false);
        lv_goods.setAdapter(mOrderGoodsAdapter);


        // Colours only the number. For a count of 3 the text is 共3件商品, start is 0 + 1 = 1 and end
        // is indexOf("件") = 2, so the span covers just "3". For 12, end is 3.
        String text = "共"+bean.getCount_()+"件商品";
        int start = text.indexOf("共") + 1;
        int end = text.indexOf("件");
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorNormalPrice)),
                start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_goods_count.setText(sp);

        tv_order_price.setText("￥"+ NumberUtil.double2String(bean.getOrder_total_()));
        tv_delivery_way.setText(bean.getShipping_name_());
        if (TextUtil.isNotEmpty(bean.getSend_demand_())) {
            tv_require_logistics.setText(bean.getSend_demand_());
        } else {
            tv_require_logistics.setText("无");
        }


        // A value containing "[" is parsed as a JSON string array, and any other value counts as
        // one path. On a parse error vorchers stays null, so the area is hidden. Paths beyond the
        // fourth are not shown.
        if (TextUtil.isNotEmpty(bean.getTaker_attachment_())) {
            tv_rcv_time.setText(bean.getTaker_time_());
            rl_rcv_first.setVisibility(View.GONE);
            rl_rcv_second.setVisibility(View.GONE);
            rl_rcv_three.setVisibility(View.GONE);
            rl_rcv_four.setVisibility(View.GONE);
            List<String> vorchers = null;
            if (bean.getTaker_attachment_().contains("[")) {
                try {
                    vorchers = new Gson().fromJson(bean.getTaker_attachment_(), new TypeToken<List<String>>() {
                    }.getType());
                } catch (Exception e) {
                    ll_rcv_token_area.setVisibility(View.GONE);
                }
            } else {
                vorchers = new ArrayList<>();
                vorchers.add(bean.getTaker_attachment_());
            }

            // Empty entries leave their slot hidden, because setVorcherData skips them after the
            // four slots were cleared above.
            if (vorchers != null && vorchers.size() > 0) {
                ll_rcv_token_area.setVisibility(View.VISIBLE);
                if (vorchers.size() >= 1) {
                    setVorcherData(rl_rcv_first, iv_rcv_one, vorchers.get(0));
                }

                if (vorchers.size() >= 2) {
                    setVorcherData(rl_rcv_second, iv_rcv_second, vorchers.get(1));
                }

                if (vorchers.size() >= 3) {
                    setVorcherData(rl_rcv_three, iv_rcv_three, vorchers.get(2));
                }

                if (vorchers.size() >= 4) {
                    setVorcherData(rl_rcv_four, iv_rcv_four, vorchers.get(3));
                }
            } else {
                ll_rcv_token_area.setVisibility(View.GONE);
            }
        } else {
            ll_rcv_token_area.setVisibility(View.GONE);
        }





        // Same handling as the taker attachments, but for the sender fields and slots.
        if (TextUtil.isNotEmpty(bean.getSender_attachment_())) {
            tv_send_time.setText(bean.getSender_time_());
            rl_send_first.setVisibility(View.GONE);
            rl_send_second.setVisibility(View.GONE);
            rl_send_three.setVisibility(View.GONE);
            rl_send_four.setVisibility(View.GONE);
            List<String> vorchers = null;
            if (bean.getSender_attachment_().contains("[")) {
                try {
                    vorchers = new Gson().fromJson(bean.getSender_attachment_(), new TypeToken<List<String>>() {
                    }.getType());
                } catch (Exception e) {
                    ll_send_token_area.setVisibility(View.GONE);
                }
            } else {
                vorchers = new ArrayList<>();
                vorchers.add(bean.getSender_attachment_());
            }

            if (vorchers != null && vorchers.size() > 0) {
                ll_send_token_area.setVisibility(View.VISIBLE);
                if (vorchers.size() >= 1) {
                    setVorcherData(rl_send_first, iv_send_one, vorchers.get(0));
                }

                if (vorchers.size() >= 2) {
                    setVorcherData(rl_send_second, iv_send_second, vorchers.get(1));
                }

                if (vorchers.size() >= 3) {
                    setVorcherData(rl_send_three, iv_send_three, vorchers.get(2));
                }

                if (vorchers.size() >= 4) {
                    setVorcherData(rl_send_four, iv_send_four, vorchers.get(3));
                }
            } else {
                ll_send_token_area.setVisibility(View.GONE);
            }
        }else {
            ll_send_token_area.setVisibility(View.GONE);
        }



        // Item clicks inside the track list come back to this activity's onItemClick.
        mLogisticsTrackAdapter = new LogisticsTrackAdapter(this, lv_logistics_track);
        mLogisticsTrackAdapter.setmItemClickListener(this);
        lv_logistics_track.setAdapter(mLogisticsTrackAdapter);
        mLogisticsTrackAdapter.setData(bean.getLogList());

        setOperation(btn_left_1, btn_left, btn_center, btn_right, bean);

        // For type 1, the bar shows only for statuses 39, 38 and 36, and the remark entry is then
        // hidden. For type 0 the bar always shows.
        if (curOrderType == 1) {
            if (bean.getStatus_() == 39 || bean.getStatus_() == 38 || bean.getStatus_() == 36) {
                ll_bottom.setVisibility(View.VISIBLE);
                ll_write_remark.setVisibility(View.GONE);
            } else {
                ll_bottom.setVisibility(View.GONE);
            }
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows a slot only for a non-empty path. The thumbnail loads the 400 image URL through Glide
     * with full disk caching and a placeholder, while a click opens VoucherDetailActivity with the
     * raw path.
     */
    private void setVorcherData(RelativeLayout rl, ImageView iv, String path) {
        if (TextUtil.isNotEmpty(path)) {
            rl.setVisibility(View.VISIBLE);

            rl.setOnClickListener(new VoucherClickListener(path));
            Glide.with(this)
                    .load(ImageUtil.getImageUrl_400(path))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.home_goods_img_default)
                    .into(iv);
        }
    }

    /**
     * Called by LogisticsTrackAdapter. innerPosition selects the image bean passed to
     * LookPhotoActivity, and position becomes its current index.
     */
    @Override
    public void onItemClick(View view, int innerPosition, int position) {
        if (mLogisticsTrackAdapter != null) {
            Intent intent = new Intent(this, LookPhotoActivity.class);
            intent.putExtra(LookPhotoActivity.PARAMS_DATA, mLogisticsTrackAdapter.getImageBean(innerPosition));
            intent.putExtra(LookPhotoActivity.PARAMS_SHOW_DELETE, true);
            intent.putExtra(LookPhotoActivity.PARAMS_CURRENT_INDEX, position);
            startActivity(intent);
        }
    }

    /**
     * Holds one attachment path per slot, so each thumbnail opens its own voucher.
     */
    class VoucherClickListener implements View.OnClickListener {
        private String url;
        public VoucherClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            VoucherDetailActivity.start(OrderDetailActivity.this, this.url);
        }
    }

    /**
     * Treats expire as seconds and drops leftover seconds. Example: 3700 gives h = 1 and m = 100 /
     * 60 = 1, so the text reads 1 hour 1 minute. 59 gives 0 minutes, and anything under 3600 omits
     * the hours.
     */
    public void setExpireTimeText(long expire){
        int h;
        int m;
        if(expire < 3600){
            m=(int)(expire/60);
            tv_not_pay_tip.setText("订单将在" + m + "分钟后自动关闭，请尽快付款");
        }else {
            h=(int)expire/3600;
            m=(int)((expire%3600)/60);
            tv_not_pay_tip.setText("订单将在" +h+ "小时" + m + "分钟后自动关闭，请尽快付款");
        }

    }


    /**
     * Every request in this screen that uses this callback is getOrderDetail, so the result is
     * cast to OrderItemBean.
     */
    @Override
    public void onSuccess(Object t) {
        LoadingDialog.dismissDialog();
        initOrderData((OrderItemBean)t);
    }

    /**
     * Shows the server's description as a toast and leaves the views as they were.
     */
    @Override
    public void onFailed(int code, String describe) {
        LoadingDialog.dismissDialog();
        ToastManager.getInstance().showToast(describe);
    }

    @Override
    public void onException(Throwable e) {
        LoadingDialog.dismissDialog();
        LogUtils.e("-----", e.getMessage());
        ToastManager.getInstance().showToast("获取失败");
    }

    /**
     * Maps the status to up to four button labels. Empty labels hide their button, and each label
     * is also stored as the button's tag for onClick. Statuses 71, 81 and any unlisted value give
     * no buttons.
     */
    private void setOperation(ThrottleButton btn_left_1, ThrottleButton btn_left, ThrottleButton btn_center, ThrottleButton btn_right, OrderItemBean bean) {
        String left_1 = "";
        String left = "";
        String center = "";
        String right = "";
        switch (bean.getStatus_()) {
            // Cancel ends up in the center button, with pay on the right and the left button
            // empty.
            case 1://待支付
                left = "取消订单";
                right = "去付款";
                center = left;
                left = "";
                break;
            case 21:
                center = "申请退款";
                break;
            case 31:
                center = "申请退款";
                break;
            // Status 36 always offers a refund. Type 1 also gets a receive action, but only the
            // right button can stay visible for type 1.
            case 36:
                if (curOrderType == 1) {
                    right = "收货";
                }
                center = "申请退款";
                break;
            case 38:
                if (curOrderType == 1) {
                    right = "收货";
                } else {
                    center = "申请退款";
                }
                break;
            case 39:
                if (curOrderType == 1) {
                    right = "发货";
                } else {
                    center = "申请退款";
                }
                break;
            // The extend-receipt button appears only when getWait_receive_ is positive.
            case 41://待收货
                left_1 = "";
                if (bean.getWait_receive_() > 0) {
                    left_1 = "延长收货";
                }
                right = "确认收货";
                center = "申请退款";
                break;
            // The review button is dropped once the order is already evaluated. Refund and
            // after-sale take the left and center positions.
            case 51:
                left_1 = "评价";
                if (bean.is_evaluate_()) {
                    left_1 = "";
                }
                left = "申请退款";
                center = "申请售后";
                break;
            case 71:
                break;
            case 81:
                break;
            case 999:
                right ="删除订单";
                break;
        }
        btn_left_1.setText(left_1);
        btn_left.setText(left);
        btn_center.setText(center);
        btn_right.setText(right);

        if (TextUtil.isNotEmpty(left_1)) {
            btn_left_1.setVisibility(View.VISIBLE);
        } else {
            btn_left_1.setVisibility(View.GONE);
        }

        if (TextUtil.isNotEmpty(left)) {
            btn_left.setVisibility(View.VISIBLE);
        } else {
            btn_left.setVisibility(View.GONE);
        }

        if (TextUtil.isNotEmpty(center)) {
            btn_center.setVisibility(View.VISIBLE);
        } else {
            btn_center.setVisibility(View.GONE);
        }

        if (TextUtil.isNotEmpty(right)) {
            btn_right.setVisibility(View.VISIBLE);
        } else {
            btn_right.setVisibility(View.GONE);
        }

        // For type 1, only the right button may remain visible. It shows when non-empty from the
        // check above, so in practice only the receive or ship label appears.
        if (curOrderType == 1) {
            btn_left_1.setVisibility(View.GONE);
            btn_left.setVisibility(View.GONE);
            btn_center.setVisibility(View.GONE);
            if (right.equals("收货") || right.equals("发货")) {
                btn_right.setVisibility(View.VISIBLE);
            }
        }


        // Tags are set after the text so onClick reads exactly the label shown. An empty tag makes
        // the click a no-op.
        btn_left_1.setTag(left_1);
        btn_left_1.setOnClickListener(this);

        btn_left.setTag(left);
        btn_left.setOnClickListener(this);

        btn_center.setTag(center);
        btn_center.setOnClickListener(this);

        btn_right.setTag(right);
        btn_right.setOnClickListener(this);
    }

    /**
     * Dispatches on the tag text, and each label matches at most one branch. Tags are only set in
     * setOperation, which runs after a bean is loaded, so mOrderItemBean is present here. Receive
     * passes 100 and ship passes 101 to CompleteOrConfirmReceivingActivity.
     */
    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        if (TextUtil.isNotEmpty(tag)) {
            if (tag.equals("取消订单")) {
                mOrderFunction.cancelOrder(mOrderItemBean.getId_());
            }
            if (tag.equals("去付款")) {
                OrderFunction.payOrder(this, mOrderItemBean);
            }
            if (tag.equals("申请退款")) {
                RefundApplyActivity.start(this, mOrderItemBean, REQUEST_REFUND_APPLY);
            }
            if (tag.equals("申请售后")) {
                AfterSaleActivity.start(this, mOrderItemBean, REQUEST_AFTERSALE_APPLY);
            }
            if (tag.equals("确认收货")) {
                mOrderFunction.confirmGoodsReceipt(mOrderItemBean.getId_());
            }
            if (tag.equals("延长收货")) {
                mOrderFunction.prolongReceipt(mOrderItemBean.getId_());
            }
            if (tag.equals("删除订单")) {
                mOrderFunction.delOrder(mOrderItemBean.getId_());
            }
            if (tag.equals("收货")) {
                CompleteOrConfirmReceivingActivity.start(this,100,mOrderItemBean);
            }
            if (tag.equals("发货")) {
                CompleteOrConfirmReceivingActivity.start(this,101,mOrderItemBean);
            }
            if (tag.equals("评价")) {
                Intent intent = new Intent();
                intent.putExtra("bean", mOrderItemBean);
                intent.setClass(this, WaitCommentActivity.class);
                startActivity(intent);

            }
        }
    }

    /**
     * Cancels any running countdown before fetching, so a stale timer cannot fire during the new
     * request.
     */
    private void reflash() {
        if (mGetDetailTimer != null) {
            mGetDetailTimer.unsubscribe();
        }
        mGetDetailTimer = null;
        HDSDK.getService(OrderService.class).getOrderDetail(curOrderType, orderId, OrderDetailActivity.this);
    }


    /**
     * A successful cancel reloads the detail, which updates the status and buttons. A failure
     * leaves the screen unchanged.
     */
    @Override
    public void onCancleOrder(boolean state) {
        if (state) {
            reflash();
        }
    }

    @Override
    public void onConfirmGoodsReceipt(boolean state) {
        if (state) {
            reflash();
        }
    }

    /**
     * A deleted order cannot be shown again, so the screen closes.
     */
    @Override
    public void onDelOrder(boolean state) {
        if (state) {
            finish();
        }
    }

    /**
     * After a successful extension the screen closes instead of reloading.
     */
    @Override
    public void onProlongReceipt(boolean state) {
        if (state) {
            finish();
        }
    }

    /**
     * Uses the order id passed by PayManager, not the field, for the fetch that follows a payment.
     */
    @Override
    public void paySuccess(long orderId) {
        LogUtils.w("OrderDetailActivity", "支付成功");
        //获取订单详情
        HDSDK.getService(OrderService.class).getOrderDetail(curOrderType, orderId,OrderDetailActivity.this);

        ToastUtil.showToast("支付成功");
    }

    @Override
    public void payFail(int code, String message) {
        LogUtils.w("OrderDetailActivity", "支付失败");
        // -100: payment cancelled by the user
        if (code == -100) {
            ToastUtil.showToast("支付已取消");
            return;
        }
        // Any other failure code opens the PayResultProcess dialog. Paying again runs
        // OrderFunction.payOrder on the current bean, and paying later does nothing.
        PayResultProcess.payFail(this, new PayResultProcess.OnFailClick() {
            @Override
            public void onPayAgain() {
                OrderFunction.payOrder(OrderDetailActivity.this,mOrderItemBean);
            }

            @Override
            public void onPayLater() {
            }
        });
    }

    /**
     * Only RESULT_OK from the refund or after-sale screens triggers a fetch. Other results rely on
     * the fetch in onResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REFUND_APPLY && resultCode == RESULT_OK) {
            HDSDK.getService(OrderService.class).getOrderDetail(curOrderType, orderId,OrderDetailActivity.this);
        } else if (requestCode == REQUEST_AFTERSALE_APPLY && resultCode == RESULT_OK) {
            HDSDK.getService(OrderService.class).getOrderDetail(curOrderType, orderId,OrderDetailActivity.this);
        }
    }
    
    @Override
    public boolean isBar() {
        return false;
    }

    /**
     * Pairs with onStart. The listener stays registered while the activity is stopped, so pay
     * results still arrive then.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayManager.getInstance().removePayResultListener(this);
    }

    /**
     * Registers for PayManager results so paySuccess and payFail reach this screen after
     * OrderFunction.payOrder.
     */
    @Override
    protected void onStart() {
        super.onStart();
        PayManager.getInstance().addPayResultListener(this);
    }
}
