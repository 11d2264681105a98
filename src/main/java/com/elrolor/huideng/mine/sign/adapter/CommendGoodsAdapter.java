/*
 * Backs a two-column grid of recommended goods that can be preceded by one full-width header
 * showing an avatar, the score, a sign-in button and a row of seven streak icons. Calling
 * setHeaderView shifts every goods item down by one position, so getItemViewType, getItemCount,
 * getRealPosition and isEven all branch on whether mHeaderView is set. Tapping the header's sign
 * button calls UserInfoService.sign; on success it rewrites both the stored header fields and the
 * bound header views, then reports to the listener. onAttachedToRecyclerView installs a span
 * lookup, and getSpanSize gives CommendItemDecoration the same rule, so the header spans two
 * columns while each goods item spans one.
 */
package com.elrolor.huideng.mine.sign.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.mine.sign.EarnPointsActivity;
import com.elrolor.huideng.mine.sign.GiftStoreActivity;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.SignBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.ImageUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.common.util.DensityUtil;

public class CommendGoodsAdapter extends BaseRecyclerViewAdapter<GoodsBean, RecyclerView.ViewHolder> {
    /**
     * Optional callback target; every place that calls it checks it for null first, so leaving it
     * unset just turns those taps into no-ops.
     */
    private OnSignClickListener listener;
    private View mHeaderView;
    /**
     * Header state, read on each header bind. The short constructor leaves these at null, 0 and
     * false, so a header bound that way shows the sign button and an empty streak.
     */
    private String iv_img;
    private String score;
    private int Continuity_day;
    private boolean is_sign;

    /**
     * The header fields are captured here, and a later sign updates them along with the bound
     * header views, so a rebind of the header shows the signed values.
     */
    public CommendGoodsAdapter(Context context, String iv_img, String score, int Continuity_day, boolean is_sign) {
        super(context);
        this.iv_img = iv_img;
        this.score = score;
        this.Continuity_day = Continuity_day;
        this.is_sign = is_sign;
    }

    public CommendGoodsAdapter(Context context) {
        super(context);
    }

    /**
     * 返回true为偶数
     *
     * @param position
     * @return
     */
    public boolean isEven(int position) {
        // Goods item n sits at adapter position n when there is no header and at n + 1 when there
        // is one, so the parity flips. Example with a header: position 1 is data index 0 and
        // returns true.
        if (mHeaderView == null) {
            return position % 2 == 0;
        } else {
            return position % 2 != 0;
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // getItemCount grows by one once the header is non-null, so position 0 is reported as
        // inserted.
        notifyItemInserted(0);
    }

    /**
     * The header type is returned only for position 0, and only while a header view is set; every
     * other position is TYPE_NORMAL.
     */
    public static final int TYPE_HEADER = -1;
    public static final int TYPE_NORMAL = 1;


    /**
     * Uses the holder's layout position and subtracts one for the header. onBindViewHolder calls
     * this only when there is no header, so there it returns the position unchanged.
     */
    private int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    public void setOnCartClickListener(OnSignClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the very view passed to setHeaderView instead of inflating a new
        // one.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new CommendGoodsHeaderHolder(mHeaderView);
        }
        // Inflating against the parent without attaching it gives the item the grid's layout
        // params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_homepage_goods_grid, parent, false);
        return new CommentGoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == TYPE_HEADER) {
            final CommendGoodsHeaderHolder commendGoodsHeaderHolder = (CommendGoodsHeaderHolder) holder;
            // The avatar is cropped to a circle, with the default goods image shown while it
            // loads.
            Glide.with(context).
                    load(iv_img).placeholder(R.mipmap.home_goods_img_default).bitmapTransform(new CropCircleTransformation(context)).into(commendGoodsHeaderHolder.iv_img);
            commendGoodsHeaderHolder.tv_gifts.setText(score);
            showSignStatus(commendGoodsHeaderHolder, Continuity_day);

            // Either the streak panel with the day count or the sign button is visible, never
            // both.
            if (is_sign) {
                commendGoodsHeaderHolder.rl_sign_in.setVisibility(View.VISIBLE);
                commendGoodsHeaderHolder.tv_sign_day.setText(Continuity_day + "");
                commendGoodsHeaderHolder.tvSignIn.setVisibility(View.GONE);
            } else {
                commendGoodsHeaderHolder.tvSignIn.setVisibility(View.VISIBLE);
                commendGoodsHeaderHolder.rl_sign_in.setVisibility(View.GONE);
            }
            // Click listeners are set again on every bind, replacing those from earlier binds of
            // the same holder.
            commendGoodsHeaderHolder.iv_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onSignrules();
                    }
                }
            });
            commendGoodsHeaderHolder.ll_earn_points.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, EarnPointsActivity.class));
                }
            });
            commendGoodsHeaderHolder.ll_for_gifts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, GiftStoreActivity.class));
                }
            });
            commendGoodsHeaderHolder.tvSignIn.setOnThrottleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On success the header is updated in place from the response, and the
                    // header fields are updated too, without notifying the adapter.
                    HDSDK.getService(UserInfoService.class).sign(new YRequestCallback<SignBean>() {
                        @Override
                        public void onSuccess(SignBean signBean) {
                            // Storing the new values here lets a later rebind of the header show
                            // the signed state. The header shows the total score, while the
                            // listener gets today's score.
                            score = signBean.getScore_() + "";
                            Continuity_day = signBean.getContinuity_day_();
                            is_sign = true;
                            commendGoodsHeaderHolder.tv_gifts.setText(signBean.getScore_() + "");
                            commendGoodsHeaderHolder.rl_sign_in.setVisibility(View.VISIBLE);
                            commendGoodsHeaderHolder.tvSignIn.setVisibility(View.GONE);
                            commendGoodsHeaderHolder.tv_sign_day.setText(signBean.getContinuity_day_() + "");
                            if (listener != null) {
                                listener.onSign(String.valueOf(signBean.getToday_score_()), signBean.getContinuity_day_());
                            }
                            showSignStatus(commendGoodsHeaderHolder, signBean.getContinuity_day_());

                        }

                        @Override
                        public void onFailed(int code, String message) {
                            // On failure or exception, only a toast with the message is shown; the
                            // header keeps its sign button, so the user can tap again.
                            ToastUtil.showToast(message);
                        }

                        @Override
                        public void onException(Throwable e) {
                            ToastUtil.showToast(e.getMessage());
                        }
                    });
                }
            });


        } else {
            final CommendGoodsAdapter.CommentGoodsHolder commentHolder = (CommendGoodsAdapter.CommentGoodsHolder) holder;
            // With a header, adapter position 3 maps to datas index 2; without one, the position
            // is used as is.
            int position1 = mHeaderView != null ? position - 1 : getRealPosition(holder);
            final GoodsBean goodsBean = datas.get(position1);
            commentHolder.textViewName.setText(goodsBean.getName());
            // Presale goods show only the item code. Other goods also show the sellable stock,
            // e.g. code A1, stock 5 and unit 件 give "货号A1,5件可售".
            if (goodsBean.is_presale_()) {
                commentHolder.textViewCount.setText("货号" + goodsBean.getCode_());
            } else {
                commentHolder.textViewCount.setText("货号" + goodsBean.getCode_() + "," + goodsBean.getEnable_stock_() + goodsBean.getUnit_name_() + "可售");
            }
            commentHolder.textViewPrice.setText(goodsBean.getPriceStr(false));
            // The 400-size URL from ImageUtil is loaded as a bitmap, and the default goods image
            // is shown if loading fails.
            Glide.with(context).load(ImageUtil.getImageUrl_400(goodsBean.getMain_img_())).asBitmap().error(R.mipmap.home_goods_img_default).into(commentHolder.imageViewGoodsImage);

            commentHolder.imageViewAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onAddToCart(goodsBean);
                }
            });
            // Tapping anywhere on the item passes only the goods id to the listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener)
                        listener.onGoodsClick(goodsBean.getId_());
                }
            });
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the lookup; other managers keep their own sizing.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header takes 2 spans, which fills a whole row when the grid has two
                    // columns; goods take 1 span each.
                    return (getItemViewType(position) == TYPE_HEADER) ? 2 : 1;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Repeats the span rule from the lookup so the item decoration can query it without going
     * through the layout manager.
     */
    public int getSpanSize(int position) {
        return getItemViewType(position) == TYPE_HEADER ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        // A null data list yields 0 items, so the header is not shown either until data is set.
        if (datas != null) {
            if (mHeaderView != null) {
                return datas.size() + 1;
            } else {
                return datas.size();
            }
        }

        return 0;
    }


    /**
     * Holds the header's views, looked up by id inside the header view; ivDate1 to ivDate7 are the
     * seven streak slots that showSignStatus fills.
     */
    private class CommendGoodsHeaderHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_gifts;
        ThrottleButton tvSignIn;
        LinearLayout ll_earn_points;
        LinearLayout ll_for_gifts;
        RelativeLayout rl_sign_in;
        TextView tv_sign_day;
        ImageView iv_sign;
        ImageView ivDate1, ivDate2, ivDate3, ivDate4,
                ivDate5, ivDate6, ivDate7;

        CommendGoodsHeaderHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_gifts = itemView.findViewById(R.id.tv_gifts);
            tvSignIn = itemView.findViewById(R.id.tv_sign_in);
            ll_earn_points = itemView.findViewById(R.id.ll_earn_points);
            ll_for_gifts = itemView.findViewById(R.id.ll_for_gifts);
            rl_sign_in = itemView.findViewById(R.id.rl_sign_in);
            tv_sign_day = itemView.findViewById(R.id.tv_sign_day);
            iv_sign = itemView.findViewById(R.id.iv_sign);
            ivDate1 = itemView.findViewById(R.id.iv_date1);
            ivDate2 = itemView.findViewById(R.id.iv_date2);
            ivDate3 = itemView.findViewById(R.id.iv_date3);
            ivDate4 = itemView.findViewById(R.id.iv_date4);
            ivDate5 = itemView.findViewById(R.id.iv_date5);
            ivDate6 = itemView.findViewById(R.id.iv_date6);
            ivDate7 = itemView.findViewById(R.id.iv_date7);

        }
    }

    /**
     * For values 1 to 7, puts the succeed icon on the first N slots, e.g. 3 marks ivDate1 to
     * ivDate3. Any other value, including 0, falls to default and changes nothing. Slots after the
     * Nth keep whatever image they already had.
     */
    private void showSignStatus(CommendGoodsHeaderHolder holder, int continuity_day) {
        switch (continuity_day) {
            case 1:
                holder.ivDate1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                break;
            case 2:
                holder.ivDate1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate2.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                break;
            case 3:
                holder.ivDate1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate2.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate3.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                break;
            case 4:
                holder.ivDate1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate2.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate3.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate4.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                break;
            case 5:
                holder.ivDate1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate2.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate3.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate4.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate5.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                break;
            case 6:
                holder.ivDate1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate2.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate3.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate4.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate5.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate6.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                break;
            case 7:
                holder.ivDate1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate2.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate3.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate4.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate5.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate6.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                holder.ivDate7.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.integral_icon_sign_succeed));
                break;
            default:
                break;
        }
    }


    /**
     * Callbacks for the sign-rules icon, the add-to-cart icon, a successful sign and a tap on a
     * goods item.
     */
    public interface OnSignClickListener {
        void onSignrules();

        void onAddToCart(GoodsBean goods);

        void onSign(String todayScore, int Continuity_day);


        void onGoodsClick(long id);
    }


    private class CommentGoodsHolder extends RecyclerView.ViewHolder {
        ImageView imageViewGoodsImage;
        TextView textViewName;
        TextView textViewPrice;
        TextView textViewCount;
        ImageView imageViewAddCart;

        private CommentGoodsHolder(View itemView) {
            super(itemView);
            // The image is a square of half of (screen width minus 12dp), e.g. on a 1080px screen
            // at density 3 that is (1080 - 36) / 2 = 522px.
            int itemWidth = DensityUtil.getScreenWidth() - DensityUtil.dip2px(12);
            imageViewGoodsImage = itemView.findViewById(R.id.iv_goods_image);
            imageViewGoodsImage.setLayoutParams(new ConstraintLayout.LayoutParams(itemWidth / 2,
                    itemWidth / 2));
            textViewName = itemView.findViewById(R.id.tv_goods_name);
            textViewPrice = itemView.findViewById(R.id.tv_goods_price);
            textViewCount = itemView.findViewById(R.id.tv_goods_count);
            imageViewAddCart = itemView.findViewById(R.id.iv_buy_cart);
        }
    }

}
