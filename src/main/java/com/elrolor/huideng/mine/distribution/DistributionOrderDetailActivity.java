/*
 * Shows one order's details on a two-page drag layout, with the order summary on the first page
 * and the logistics track on the second. Each time the screen resumes, reflash asks OrderService
 * for the order's detail and passes this activity as the callback. onSuccess hands the result to
 * initOrderData, which fills every view and keeps the bean in mOrderItemBean for the remark and
 * logistics click handlers. initViews must have inflated and looked up the views before any result
 * arrives, because initOrderData writes to those fields without null checks.
 */
package com.elrolor.huideng.mine.distribution;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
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
import com.elrolor.hdbaselibrary.ui.DragLayout;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.order.LogisticInfoActivity;
import com.elrolor.huideng.order.LookPhotoActivity;
import com.elrolor.huideng.order.OrderRemarkActivity;
import com.elrolor.huideng.order.VoucherDetailActivity;
import com.elrolor.huideng.order.adapter.LogisticsTrackAdapter;
import com.elrolor.huideng.order.adapter.OrderGoodsAdapter;
import com.elrolor.huideng.order.adapter.OrderLogisticsAdapter;
import com.elrolor.huideng.order.model.OrderFunction;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.order.entity.OrderLogisticsBean;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Subscription;

/**
 * Activity that is its own request callback for the detail fetch and its own click listener for
 * photos in the logistics track list.
 */
@ContentView(R.layout.layout_activity_order_detail)
public class DistributionOrderDetailActivity extends BaseActivity implements YRequestCallback, LogisticsTrackAdapter.MOnItemClickListener {

    @ViewInject(R.id.title)
    private TitlePanelLayout mTitle;
    @ViewInject(R.id.dl_area)
    private DragLayout dl_area;

    @ViewInject(R.id.ll_write_remark)
    private LinearLayout ll_write_remark;

    /**
     * Read from the "orderId" extra in initData; it is 0 when the extra is missing, and that 0 is
     * still sent to the service.
     */
    private long orderId;

    private OrderFunction mOrderFunction;
    @ViewInject(R.id.tv_not_pay_tip)
    private TextView tv_not_pay_tip;

    /**
     * Null until the first successful fetch, so the remark click does nothing before then; each
     * later successful refresh replaces it.
     */
    private OrderItemBean mOrderItemBean;

    private Subscription mGetDetailTimer;

    private static final int REQUEST_REFUND_APPLY = 11;
    private static final int REQUEST_AFTERSALE_APPLY = 12;

    private long payExpire;

    /**
     * Holder for the first drag page; initViews inflates the order summary layout into it.
     */
    @ViewInject(R.id.first)
    private FrameLayout first;
    @ViewInject(R.id.second)
    private FrameLayout second;

    /**
     * Root of the inflated summary page; every field down to the send voucher images is looked up
     * from it.
     */
    View mFirstView;
    TextView tv_tip;
    ImageView iv_indicator;
    NormalNameValueItem nnvi_order_statu;
    NormalNameValueItem nnvi_order_code;
    NormalNameValueItem nnvi_order_time;
    NormalNameValueItem nnvi_message;//留言

    LinearLayout ll_logistics_area;
    ScrollDisableListView lv_logistics;

    LinearLayout ll_revinfo_area;
    TextView tv_take_username;
    TextView tv_take_address_detail;

    LinearLayout ll_order_area;
    ScrollDisableListView lv_goods;
    private OrderGoodsAdapter mOrderGoodsAdapter;
    private OrderLogisticsAdapter mOrderLogisticsAdapter;
    TextView tv_goods_count;
    TextView tv_order_price;

    TextView tv_delivery_way;
    TextView tv_require_logistics;

    LinearLayout ll_rcv_token_area;
    TextView tv_rcv_time;
    RelativeLayout rl_rcv_first;
    ImageView iv_rcv_one;
    RelativeLayout rl_rcv_second;
    ImageView iv_rcv_second;
    RelativeLayout rl_rcv_three;
    ImageView iv_rcv_three;
    RelativeLayout rl_rcv_four;
    ImageView iv_rcv_four;

    LinearLayout ll_send_token_area;
    TextView tv_send_time;
    RelativeLayout rl_send_first;
    ImageView iv_send_one;
    RelativeLayout rl_send_second;
    ImageView iv_send_second;
    RelativeLayout rl_send_three;
    ImageView iv_send_three;
    RelativeLayout rl_send_four;
    ImageView iv_send_four;

    /**
     * Root of the second drag page, which holds only the logistics track list.
     */
    View mSecondView;
    ScrollDisableListView lv_logistics_track;
    private LogisticsTrackAdapter mLogisticsTrackAdapter;
    //订单类型 0代表大客户的，1客户端的
    private int curOrderType = 0;

    /**
     * Sets no "orderType" extra, so initData falls back to 0 and the status override in
     * initOrderData can apply.
     */
    public static void start(Context context, long orderId) {
        Intent intent = new Intent(context, DistributionOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    /**
     * Same as start but sets orderType to 1, which turns off the status override in initOrderData.
     */
    public static void startCustomer(Context context, long orderId) {
        Intent intent = new Intent(context, DistributionOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType",1);
        context.startActivity(intent);
    }

    @Override
    public String getName() {
        return getClass().getName();
    }

    @Override
    public void initViews() {
        // Passing the FrameLayout as root attaches the inflated layout to it, so the returned view
        // is the container and findViewById searches the inflated content.
        mFirstView = View.inflate(this, R.layout.view_order_detail, first);
        iv_indicator = (ImageView) mFirstView.findViewById(R.id.iv_indicator);
        tv_tip = (TextView) mFirstView.findViewById(R.id.tv_tip);
        nnvi_order_statu = (NormalNameValueItem) mFirstView.findViewById(R.id.nnvi_order_statu);
        nnvi_order_code = (NormalNameValueItem) mFirstView.findViewById(R.id.nnvi_order_code);
        nnvi_order_time = (NormalNameValueItem) mFirstView.findViewById(R.id.nnvi_order_time);
        nnvi_message = (NormalNameValueItem) mFirstView.findViewById(R.id.nnvi_message);

        ll_logistics_area = (LinearLayout) mFirstView.findViewById(R.id.ll_logistics_area);
        lv_logistics = (ScrollDisableListView) mFirstView.findViewById(R.id.lv_logistics);

        ll_revinfo_area = (LinearLayout) mFirstView.findViewById(R.id.ll_revinfo_area);
        tv_take_username = (TextView) mFirstView.findViewById(R.id.tv_take_username);
        tv_take_address_detail = (TextView) mFirstView.findViewById(R.id.tv_take_address_detail);


        ll_order_area = (LinearLayout) mFirstView.findViewById(R.id.ll_order_area);
        lv_goods = (ScrollDisableListView) mFirstView.findViewById(R.id.lv_goods);
        tv_goods_count = (TextView) mFirstView.findViewById(R.id.tv_goods_count);
        tv_order_price = (TextView) mFirstView.findViewById(R.id.tv_order_price);

        tv_delivery_way = (TextView) mFirstView.findViewById(R.id.tv_delivery_way);
        tv_require_logistics = (TextView) mFirstView.findViewById(R.id.tv_require_logistics);

        ll_rcv_token_area = (LinearLayout) mFirstView.findViewById(R.id.ll_rcv_token_area);
        tv_rcv_time = (TextView) mFirstView.findViewById(R.id.tv_rcv_time);
        rl_rcv_first = (RelativeLayout) mFirstView.findViewById(R.id.rl_rcv_first);
        iv_rcv_one = (ImageView) mFirstView.findViewById(R.id.iv_rcv_one);
        rl_rcv_second = (RelativeLayout) mFirstView.findViewById(R.id.rl_rcv_second);
        iv_rcv_second = (ImageView) mFirstView.findViewById(R.id.iv_rcv_second);
        rl_rcv_three = (RelativeLayout) mFirstView.findViewById(R.id.rl_rcv_three);
        iv_rcv_three = (ImageView) mFirstView.findViewById(R.id.iv_rcv_three);
        rl_rcv_four = (RelativeLayout) mFirstView.findViewById(R.id.rl_rcv_four);
        iv_rcv_four = (ImageView) mFirstView.findViewById(R.id.iv_rcv_four);

        ll_send_token_area = (LinearLayout) mFirstView.findViewById(R.id.ll_send_token_area);
        tv_send_time = (TextView) mFirstView.findViewById(R.id.tv_send_time);
        rl_send_first = (RelativeLayout) mFirstView.findViewById(R.id.rl_send_first);
        iv_send_one = (ImageView) mFirstView.findViewById(R.id.iv_send_one);
        rl_send_second = (RelativeLayout) mFirstView.findViewById(R.id.rl_send_second);
        iv_send_second = (ImageView) mFirstView.findViewById(R.id.iv_send_second);
        rl_send_three = (RelativeLayout) mFirstView.findViewById(R.id.rl_send_three);
        iv_send_three = (ImageView) mFirstView.findViewById(R.id.iv_send_three);
        rl_send_four = (RelativeLayout) mFirstView.findViewById(R.id.rl_send_four);
        iv_send_four = (ImageView) mFirstView.findViewById(R.id.iv_send_four);


        mSecondView = View.inflate(this, R.layout.view_order_logistics, second);

        lv_logistics_track = (ScrollDisableListView) mSecondView.findViewById(R.id.lv_logistics_track);

    }

    @Override
    public void bindEvents() {
        mTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Swaps the title and hint text as the user drags between pages, so the header always
        // names the page on screen.
        DragLayout.ShowNextPageNotifier o=new DragLayout.ShowNextPageNotifier() {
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

        dl_area.setNextPageListener(o);

        // Opens the remark screen with the loaded order's id; because onResume refetches, a remark
        // written there shows up on return.
        ll_write_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderItemBean != null) {
                    Intent intent = new Intent(DistributionOrderDetailActivity.this, OrderRemarkActivity.class);
                    intent.putExtra("id", mOrderItemBean.getId_());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Both extras are read here, before onResume triggers the first fetch, so reflash and
        // initOrderData see the correct id and type.
        orderId = getIntent().getLongExtra("orderId", 0);
        curOrderType = getIntent().getIntExtra("orderType",0);
        LoadingDialog.Build(this).setContent("正在获取");
    }

    @Override
    public boolean isBar() {
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume keeps the page current after returning from the remark,
        // voucher or logistics screens.
        reflash();
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (mGetDetailTimer != null) {
            mGetDetailTimer.unsubscribe();
        }
        mGetDetailTimer = null;
    }

    private void initOrderData(OrderItemBean mOrderItemBean) {
        if (mOrderItemBean == null) {
            return;
        }
        if (mOrderItemBean != null) {
            this.mOrderItemBean = mOrderItemBean;
            nnvi_order_statu.setContent(mOrderItemBean.getStatusStr());
            // For type 0 orders with status 38 or 39, the status text becomes the pay way in
            // parentheses followed by "待发货", replacing the server's status string.
            if ((curOrderType == 0) && (mOrderItemBean.getStatus_() == 39 || mOrderItemBean.getStatus_() == 38)){
                nnvi_order_statu.setContent("("+mOrderItemBean.getPay_wayStr()+")待发货");
            }
            nnvi_order_code.setContent(mOrderItemBean.getCode_());
            nnvi_order_time.setContent(mOrderItemBean.getCreate_time_());
            payExpire=mOrderItemBean.getPay_expired_();
        }
        // Runs only for a non-null bean; a null result from the service leaves the previous data
        // on screen.
        if (mOrderItemBean.getMsg_() != null) {
            nnvi_message.setContent(mOrderItemBean.getMsg_());
        } else {
            nnvi_message.setContent("无");
        }

        // A new adapter is built on each refresh rather than reusing the last one, so no list
        // state carries over between fetches.
        mOrderLogisticsAdapter = new OrderLogisticsAdapter(this, lv_logistics);
        lv_logistics.setAdapter(mOrderLogisticsAdapter);
        mOrderLogisticsAdapter.setData(mOrderItemBean.getSendList());
        // The shipments list is shown only when it has entries and the status text lacks "待发货", so
        // the override above also hides shipments for those orders.
        if (mOrderItemBean.getSendList() != null && mOrderItemBean.getSendList().size() != 0 && !nnvi_order_statu.getContentEditText().getTextString().contains("待发货")) {
            ll_logistics_area.setVisibility(View.VISIBLE);
            lv_logistics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads from the bean field, not a snapshot, so a click after a later refresh
                    // indexes that refresh's send list.
                    OrderLogisticsBean o = mOrderItemBean.getSendList().get(position);
                    LogisticInfoActivity.start(DistributionOrderDetailActivity.this, o);
                }
            });
        } else {
            ll_logistics_area.setVisibility(View.GONE);
        }

        // Name and phone are joined with three spaces, and address and detail with one; a null
        // part is written as the text "null".
        tv_take_username.setText(mOrderItemBean.getTaker_name_() + "   " + mOrderItemBean.getTaker_phone_());
        tv_take_address_detail.setText(mOrderItemBean.getTaker_address_() + " " + mOrderItemBean.getTaker_detail_());

        mOrderGoodsAdapter = new OrderGoodsAdapter(this, mOrderItemBean.getItemList(), true);
        lv_goods.setAdapter(mOrderGoodsAdapter);
        ViewGroup.LayoutParams layoutParams = lv_goods.getLayoutParams();
        // The list height is fixed at 105dp per item so every row is laid out without inner
        // scrolling; for example, 3 items give 315dp, turned into pixels for this screen.
        layoutParams.height = mOrderItemBean.getItemList().size() * DevicesUtil.dip2px(this, 105);
        lv_goods.setLayoutParams(layoutParams);
        mOrderGoodsAdapter.notifyDataSetChanged();

        // Colors only the number: for a count of 12 the text is "共12件商品", start is 1 and end is 3,
        // so the span covers "12".
        String contentStr = "共" + mOrderItemBean.getCount_() + "件商品";
        int start = contentStr.indexOf("共") + 1;
        int end = contentStr.indexOf("件");
        SpannableString sp = new SpannableString(contentStr);
        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorNormalPrice)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_goods_count.setText(sp);

        tv_order_price.setText("￥" + NumberUtil.double2String(mOrderItemBean.getOrder_total_()));

        tv_delivery_way.setText(mOrderItemBean.getShipping_name_());
        if(TextUtil.isNotEmpty(mOrderItemBean.getSend_demand_())){
            tv_require_logistics.setText(mOrderItemBean.getSend_demand_());
        }else{
            tv_require_logistics.setText("无");
        }

        // A non-empty receipt attachment shows its time and up to four thumbnails; an empty one
        // hides the whole receipt area.
        if (TextUtil.isNotEmpty(mOrderItemBean.getTaker_attachment_())) {
            tv_rcv_time.setText(mOrderItemBean.getTaker_time_());
            // Every slot is hidden first so a refresh with fewer images does not leave the
            // previous fetch's thumbnails on screen.
            rl_rcv_first.setVisibility(View.GONE);
            rl_rcv_second.setVisibility(View.GONE);
            rl_rcv_three.setVisibility(View.GONE);
            rl_rcv_four.setVisibility(View.GONE);

            List<String> rblist = new ArrayList<String>();
            // A value containing "[" is parsed as a JSON array of paths; any other value is
            // treated as one path.
            if (mOrderItemBean.getTaker_attachment_().contains("[")) {
                try {
                    Gson g = new Gson();
                    rblist = g.fromJson(mOrderItemBean.getTaker_attachment_(), new TypeToken<List<String>>() {
                    }.getType());
                } catch (Exception e) {
                    // A parse failure hides the area and sets the list to null, and the null check
                    // below keeps it hidden.
                    rblist = null;
                    ll_rcv_token_area.setVisibility(View.GONE);
                }
            } else {
                rblist = new ArrayList<>();
                rblist.add(mOrderItemBean.getTaker_attachment_());
            }
            // An empty array such as "[]", or a null result from Gson, also hides the area.
            if (rblist != null && rblist.size() > 0) {
                ll_rcv_token_area.setVisibility(View.VISIBLE);
                // Only the first four paths get slots; any beyond index 3 are ignored.
                if (rblist.size() >= 1) {
                    setVorcherData(rl_rcv_first, iv_rcv_one, rblist.get(0));
                }
                if (rblist.size() >= 2) {
                    setVorcherData(rl_rcv_second, iv_rcv_second, rblist.get(1));
                }
                if (rblist.size() >= 3) {
                    setVorcherData(rl_rcv_three, iv_rcv_three, rblist.get(2));
                }
                if (rblist.size() >= 4) {
                    setVorcherData(rl_rcv_four, iv_rcv_four, rblist.get(3));
                }
            } else {
                ll_rcv_token_area.setVisibility(View.GONE);
            }
        } else {
            ll_rcv_token_area.setVisibility(View.GONE);
        }

        // Same handling as the receipt block, applied to the sender attachment, time and four send
        // slots.
        if (TextUtil.isNotEmpty(mOrderItemBean.getSender_attachment_())) {
            tv_send_time.setText(mOrderItemBean.getSender_time_());
            rl_send_first.setVisibility(View.GONE);
            rl_send_second.setVisibility(View.GONE);
            rl_send_three.setVisibility(View.GONE);
            rl_send_four.setVisibility(View.GONE);
            List<String> rblist = new ArrayList<String>();
            if (mOrderItemBean.getSender_attachment_().contains("[")) {
                try {
                    Gson g = new Gson();
                    rblist = g.fromJson(mOrderItemBean.getSender_attachment_(), new TypeToken<List<String>>() {
                    }.getType());
                } catch (Exception e) {
                    rblist = null;
                    ll_send_token_area.setVisibility(View.GONE);
                }
            } else {
                rblist = new ArrayList<>();
                rblist.add(mOrderItemBean.getSender_attachment_());
            }
            if (rblist != null && rblist.size() > 0) {
                ll_send_token_area.setVisibility(View.VISIBLE);
                if (rblist.size() >= 1) {
                    setVorcherData(rl_send_first, iv_send_one, rblist.get(0));
                }
                if (rblist.size() >= 2) {
                    setVorcherData(rl_send_second, iv_send_second, rblist.get(1));
                }
                if (rblist.size() >= 3) {
                    setVorcherData(rl_send_three, iv_send_three, rblist.get(2));
                }
                if (rblist.size() >= 4) {
                    setVorcherData(rl_send_four, iv_send_four, rblist.get(3));
                }
            } else {
                ll_send_token_area.setVisibility(View.GONE);
            }
        } else {
            ll_send_token_area.setVisibility(View.GONE);
        }
        // The track adapter reports image taps back to onItemClick in this activity, which is how
        // track photos open.
        mLogisticsTrackAdapter = new LogisticsTrackAdapter(this, lv_logistics_track);
        mLogisticsTrackAdapter.setmItemClickListener(this);
        lv_logistics_track.setAdapter(mLogisticsTrackAdapter);
        mLogisticsTrackAdapter.setData(mOrderItemBean.getLogList());
    }


    /**
     * Shows and wires a slot only for a non-empty path, so an empty entry in a parsed list leaves
     * its slot hidden from the reset above.
     */
    private void setVorcherData(RelativeLayout rl, ImageView imgs, String path) {
        if (TextUtil.isNotEmpty(path)) {
            rl.setVisibility(View.VISIBLE);
            rl.setOnClickListener(new VoucherClickListener(path));
            Glide.with(this)
                    .load(ImageUtil.getImageUrl_400(path))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.home_goods_img_default)
                    .into(imgs);
        }
    }

    /**
     * Holds one slot's path so each thumbnail opens its own image in the voucher screen.
     */
    class VoucherClickListener implements View.OnClickListener {
        private String url;

        public VoucherClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            VoucherDetailActivity.start(DistributionOrderDetailActivity.this, url);
        }
    }

    /**
     * Opens the photo viewer on the tapped track entry's images, starting at the tapped image
     * index, with the delete flag set to true.
     */
    @Override
    public void onItemClick(View v, int position, int imgindex) {
        if (mLogisticsTrackAdapter != null) {
            Intent intent = new Intent(this, LookPhotoActivity.class);
            intent.putExtra(LookPhotoActivity.PARAMS_DATA, mLogisticsTrackAdapter.getImageBean(position));
            intent.putExtra(LookPhotoActivity.PARAMS_SHOW_DELETE, true);
            intent.putExtra(LookPhotoActivity.PARAMS_CURRENT_INDEX, imgindex);
            startActivity(intent);
        }
    }

    /**
     * The cast assumes the service passes an OrderItemBean; a null result leaves the screen as it
     * was.
     */
    @Override
    public void onSuccess(Object o) {
        LoadingDialog.dismissDialog();
        initOrderData((OrderItemBean) o);
    }

    @Override
    public void onFailed(int i, String s) {
        LoadingDialog.dismissDialog();
        ToastManager.getInstance().showToast(s);
    }

    @Override
    public void onException(Throwable throwable) {
        LoadingDialog.dismissDialog();
        LogUtils.e("-----", throwable.getMessage());
        ToastManager.getInstance().showToast("获取失败");
    }


    /**
     * Called from onResume; the detail result arrives through the callbacks above, and
     * initOrderData rebuilds the page each time.
     */
    private void reflash() {
        if (mGetDetailTimer != null) {
            mGetDetailTimer.unsubscribe();
        }
        mGetDetailTimer = null;
        // The constant 1 is passed through as the first argument to the service unchanged,
        // together with the order id read in initData.
        HDSDK.getService(OrderService.class).getOrderDetail(1, orderId, this);
    }
}
