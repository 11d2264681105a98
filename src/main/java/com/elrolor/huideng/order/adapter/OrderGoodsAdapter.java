/*
 * Binds a list of GoodsItemBean order lines to rows built from item_order_goods, and keeps the
 * looked-up child views in an ItemHolder stored as each row's tag so recycled rows skip
 * findViewById. Each bind fills in the image, name, price, codes, spec and quantity, an optional
 * remark, and one sale-type tag icon. Constructor arguments fix the divider placement, the mode in
 * type and the crowd value. setShowRemark controls the remark. When both the item's provider flag
 * and the current user's flag equal 1, a contact strip appears; tapping it opens a dialog with
 * three numbers that can be sent to the phone dialer.
 */
package com.elrolor.huideng.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.entity.GoodsItemBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter {

    /**
     * Stored as passed and never copied, so changes the caller makes to this list show up the next
     * time rows are bound.
     */
    private List<GoodsItemBean> datas;
    private Context mContext = null;
    private LayoutInflater mInflater = null;

    /**
     * True shows the top divider and hides the bottom one on every row; false does the reverse.
     */
    private boolean isShowTopLine = false;

    /**
     * Compared against type_wait_count and type_group_order in getView; 0 from the short
     * constructor matches neither mode.
     */
    private int type = 0;
    /**
     * Mode values a caller passes as the type argument of the long constructor; they are static
     * but not final.
     */
    public static int type_wait_count = 100;//待出数量
    public static int type_group_order = 101;//拼团订单
    /**
     * Only its sign is read: any value above 0 makes the crowd-funding icon the last fallback tag.
     */
    private long crowd;

    /**
     * Leaves type and crowd at 0, so neither mode applies and the crowd-funding tag never appears.
     */
    public OrderGoodsAdapter(Context context, List<GoodsItemBean> data, boolean isShowTopLine) {
        super();
        mContext = context;
        datas = data;
        mInflater = LayoutInflater.from(context);
        this.isShowTopLine = isShowTopLine;
    }

    public OrderGoodsAdapter(Context context, List<GoodsItemBean> data, boolean isShowTopLine, int type, long crowd) {
        super();
        mContext = context;
        datas = data;
        mInflater = LayoutInflater.from(context);
        this.type = type;
        this.crowd = crowd;
        this.isShowTopLine = isShowTopLine;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks getView for a row.
        if (datas == null) {
            return 0;
        } else {
            return datas.size();
        }
    }

    @Override
    public Object getItem(int arg0) {
        if (datas == null) {
            return null;
        } else {
            // Returns the caller's bean itself; the position must lie below getCount.
            return datas.get(arg0);
        }

    }

    @Override
    public long getItemId(int arg0) {
        // The row position doubles as its id, so ids are not stable when the list changes.
        return arg0;
    }

    @Override
    public View getView(final int arg0, View convertView, ViewGroup arg2) {
        ItemHolder holder = null;
        // The first use of a row inflates it and looks up its views once; a recycled row reads the
        // same holder back from its tag.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = mInflater.inflate(R.layout.item_order_goods, null);
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.ll_contact = (LinearLayout) convertView.findViewById(R.id.ll_contact);
            holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_format = (TextView) convertView.findViewById(R.id.tv_format);
            holder.v_top_line = convertView.findViewById(R.id.v_top_line);
            holder.v_bottom_line = convertView.findViewById(R.id.v_bottom_line);
            holder.imageViewTag = (ImageView) convertView.findViewById(R.id.iv_tag);

            holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.tv_bianhao = (TextView) convertView.findViewById(R.id.tv_bianhao);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Safe to index here because getCount returned 0 for a null list, so this runs only for
        // existing positions.
        final GoodsItemBean oigb = datas.get(arg0);

        // Both dividers are set on every bind because a recycled row keeps the visibility left by
        // its last item.
        if (isShowTopLine) {
            holder.v_top_line.setVisibility(View.VISIBLE);
            holder.v_bottom_line.setVisibility(View.GONE);
        } else {
            holder.v_top_line.setVisibility(View.GONE);
            holder.v_bottom_line.setVisibility(View.VISIBLE);
        }

        // 图片加载
        Glide.with(mContext).load(ImageUtil.getImageUrl_400(oigb.getMain_img_()))
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.home_goods_img_default).into(holder.iv_goods);
        holder.tv_name.setText(oigb.getGoods_name_());
        // Prefixes the yuan sign to the price formatted by NumberUtil.double2String.
        holder.tv_price.setText("￥" + NumberUtil.double2String(oigb.getPrice_()));
        holder.tv_code.setText("货号：" + oigb.getGoods_code_());
        holder.tv_format.setText("规格：" + oigb.getFormat_());
        holder.tv_bianhao.setText("编号：" + oigb.getFormat_code_());
        // The remark shows only when its text is non-empty and setShowRemark(true) was called.
        // Otherwise it is hidden, which also clears a remark left on a recycled row.
        if (TextUtil.isNotEmpty(oigb.getRemark_()) && isShowRemark) {
            holder.tv_remark.setVisibility(View.VISIBLE);
            holder.tv_remark.setText("备注：" + oigb.getRemark_());
        } else {
            holder.tv_remark.setVisibility(View.GONE);
        }

        // The first matching case picks the tag: group-order mode, then presale, then type_ 3,
        // then type_ 5, then crowd above 0. For example, a presale item with type_ 3 shows the
        // presell icon.
        if (type == type_group_order) {
            holder.imageViewTag.setImageResource(R.mipmap.common_icon_labelling);
            holder.imageViewTag.setVisibility(View.VISIBLE);
        } else if (oigb.is_presale_()) {
            holder.imageViewTag.setImageResource(R.mipmap.common_icon_presell);
            holder.imageViewTag.setVisibility(View.VISIBLE);
        } else if (oigb.getType_() == 3) {
            holder.imageViewTag.setImageResource(R.mipmap.common_icon_flash_sale);
            holder.imageViewTag.setVisibility(View.VISIBLE);
        } else if (oigb.getType_() == 5) {
            holder.imageViewTag.setImageResource(R.mipmap.common_icon_crowd_miaosha);
            holder.imageViewTag.setVisibility(View.VISIBLE);
        } else if (crowd > 0) {
            holder.imageViewTag.setImageResource(R.mipmap.common_icon_crowd_funding);
            holder.imageViewTag.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewTag.setVisibility(View.GONE);
        }

        //待出库数量
        if (type == type_wait_count) {
            // Wait-count mode shows getWait_out_count_, and every other mode shows getCount_.
            holder.tv_num.setText("X " + oigb.getWait_out_count_());
        } else {
            holder.tv_num.setText("X " + oigb.getCount_());
        }

        //商品联系方式
        UserInformation userInfo = HDSDK.getService(UserInfoService.class).getUserInfo();
        //1 发货商允许联系方式 && 用户拥有联系方式
        if (oigb.getProvider_open_join_() == 1 && userInfo != null && userInfo.getOpen_join_() == 1) {
            // The user info is fetched again on each bind. If it is null, or either flag is not 1,
            // the strip is hidden.
            holder.ll_contact.setVisibility(View.VISIBLE);
            // A new listener replaces the old one on each bind. It captures the final oigb, so a
            // tap always uses this row's current item.
            holder.ll_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog view is inflated fresh on every tap, so earlier dialogs share no
                    // views with it.
                    View contactView = LayoutInflater.from(mContext).inflate(R.layout.dialog_contact, null);
                    TextView tv_name = (TextView) contactView.findViewById(R.id.tv_name);
                    TextView tv_goods_title = (TextView) contactView.findViewById(R.id.tv_goods_title);
                    TextView tv_phone = (TextView) contactView.findViewById(R.id.tv_phone);
                    TextView tv_name2 = (TextView) contactView.findViewById(R.id.tv_name2);
                    TextView tv_phone2 = (TextView) contactView.findViewById(R.id.tv_phone2);
                    TextView tv_name3 = (TextView) contactView.findViewById(R.id.tv_name3);
                    TextView tv_phone3 = (TextView) contactView.findViewById(R.id.tv_phone3);
                    contactView.findViewById(R.id.iv_call1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null number makes the tap do nothing. ACTION_DIAL only opens the
                            // dialer with the number filled in and places no call.
                            if (oigb.getProvider_access_phone_() == null)
                                return;
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + oigb.getProvider_access_phone_()));
                            // NEW_TASK lets startActivity work even when mContext is not an
                            // Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });
                    contactView.findViewById(R.id.iv_call2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same null guard and dial flow as the first button, for the first
                            // service number.
                            if (oigb.getService_phone_1_() == null)
                                return;
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + oigb.getService_phone_1_()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });
                    contactView.findViewById(R.id.iv_call3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same flow again, for the second service number.
                            if (oigb.getService_phone_2_() == null)
                                return;
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + oigb.getService_phone_2_()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });
                    // The text views are filled after the listeners are set; the listeners read
                    // oigb when tapped, not these views.
                    tv_goods_title.setText(oigb.getGoods_provider_name_());
                    tv_name.setText(oigb.getProvider_access_());
                    tv_phone.setText(oigb.getProvider_access_phone_());
                    tv_name2.setText(oigb.getCustomer_service_1_());
                    tv_phone2.setText(oigb.getService_phone_1_());
                    tv_name3.setText(oigb.getCustomer_service_2_());
                    tv_phone3.setText(oigb.getService_phone_2_());
                    // Shows the contact view as the dialog body, with no title and the bottom area
                    // hidden.
                    BaseDialogManager.getInstance().getBuilder(mContext)
                            .isPad(false)
                            .haveTitle(false)
                            .setMessageView(contactView)
                            .sethide_bottom(true)
                            .create().show();
                }
            });
        } else {
            // The hidden strip may still hold a listener from an earlier bind, but it can't be
            // tapped while gone.
            holder.ll_contact.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Created once per inflated row and kept in the row's tag.
     */
    class ItemHolder {
        LinearLayout ll_item;
        LinearLayout ll_contact;
        ImageView iv_goods;
        TextView tv_name;
        TextView tv_price;
        TextView tv_num;
        TextView tv_format;
        View v_top_line;
        View v_bottom_line;
        ImageView imageViewTag;//销售类型标记
        TextView tv_remark;//产品备注
        TextView tv_code;//商品编号-货号
        TextView tv_bianhao;//商品编号-编号
    }

    // 内部备注
    private String inside_remark_;
    /**
     * 是否显示商品备注
     */
    private boolean isShowRemark;

    public String getInside_remark_() {
        return inside_remark_;
    }

    public void setInside_remark_(String inside_remark_) {
        this.inside_remark_ = inside_remark_;
    }

    /**
     * getView reads the flag on every bind, so rows already on screen change only after they are
     * bound again.
     */
    public boolean isShowRemark() {
        return isShowRemark;
    }

    public void setShowRemark(boolean showRemark) {
        isShowRemark = showRemark;
    }
}
