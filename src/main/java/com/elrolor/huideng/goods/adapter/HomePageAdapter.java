/*
 * Binds a mixed list of HomePageLocalBean rows to a RecyclerView home page. Each bean's integer
 * type picks the holder that onCreateViewHolder creates and the branch of onBindViewHolder that
 * fills it. Taps go to the OnHomeClickListener, either directly or through ClickProcessManager. A
 * Handler started in the constructor ticks every intervalTime milliseconds and rewrites the
 * countdown text of the seckill header views that addHeader collects in textViewSet.
 * getItemViewType also writes an alternating even flag onto consecutive type-5 beans, and with a
 * GridLayoutManager type 5 takes one column while every other type spans the full width.
 */
package com.elrolor.huideng.goods.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.huideng.R;
import com.elrolor.huideng.goods.interfaces.OnHomeClickListener;
import com.elrolor.huideng.goods.view.SeckillGoodsView;
import com.elrolor.huideng.widget.HomepageFunctionView;
import com.elrolor.huidenglibrary.banner.BannerBean;
import com.elrolor.huidenglibrary.banner.BannerView;
import com.elrolor.huidenglibrary.banner.OnBannerClickListener;
import com.elrolor.huidenglibrary.goods.entity.ExperienceStoreBean;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.HomePageLocalBean;
import com.elrolor.huidenglibrary.goods.entity.NevigationBean;
import com.elrolor.huidenglibrary.goods.entity.SeckillActivityBean;
import com.elrolor.huidenglibrary.goods.entity.SubjectBean;
import com.elrolor.huidenglibrary.goods.function.ClickProcessManager;
import com.elrolor.huidenglibrary.goods.view.CountDownTextView;
import com.elrolor.huidenglibrary.goods.view.OnGoodsClickListener;
import com.elrolor.huidenglibrary.goods.view.SpecialGoodsView;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xutils.common.util.DensityUtil;

public class HomePageAdapter extends BaseRecyclerViewAdapter<HomePageLocalBean,RecyclerView.ViewHolder> {

    /**
     * Message code the handler checks in handleMessage; it acts only on messages whose what equals
     * this value.
     */
    private static final int COUNT_DOWN = 0x12;

    /**
     * Set through setOnHomeClickListener and may stay null. The direct callbacks check it first,
     * while banner and navigation taps pass it on to ClickProcessManager as it is.
     */
    private OnHomeClickListener onHomeClickListener;

    private CountDownTimer timer;

    /**
     * The ticking loop starts here, before any row is bound, so it runs even when no seckill row
     * exists. intervalTime is already 100 at this point because field initializers run before the
     * constructor body, even though the field is declared further down. The no-argument Handler
     * binds to the Looper of the constructing thread, so the adapter must be built on a thread
     * that has a Looper. The handler is not stored, and it reaches the adapter only weakly.
     */
    public HomePageAdapter(Context context) {
        super(context);
        new SecKillheaderHandler(this).sendEmptyMessageDelayed(COUNT_DOWN,intervalTime);
    }

    public void setOnHomeClickListener(OnHomeClickListener onHomeClickListener){
        this.onHomeClickListener = onHomeClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder= null;
        switch (viewType){
            case 1:
                View bannerView = LayoutInflater.from(context).inflate(R.layout.item_homepage_banner,null);
                viewHolder = new BannerHolder(bannerView);
                break;
            case 2:
                View nevigationView = LayoutInflater.from(context).inflate(R.layout.item_homepage_nevigation,null);
                viewHolder = new NevigationHolder(nevigationView);
                break;
            case 3:
                View imageBannerView = LayoutInflater.from(context).inflate(R.layout.item_homepage_image_banner,null);
                ImageBannerHolder imageBannerHolder = new ImageBannerHolder(imageBannerView);
                // Image-banner holders are kept out of recycling, so each such row keeps its own
                // holder; its contents are still rebuilt on every bind.
                imageBannerHolder.setIsRecyclable(false);
                viewHolder = imageBannerHolder;
                break;
            case 4:
                View linearView = LayoutInflater.from(context).inflate(R.layout.item_homepage_goods_linear,null);
                viewHolder = new GoodsLinearHolder(linearView);
                break;
            case 5:
                View gridView = LayoutInflater.from(context).inflate(R.layout.item_homepage_goods_grid,parent,false);
                viewHolder = new GoodsGridHolder(gridView);
                break;
            case 6:
                View headerView = LayoutInflater.from(context).inflate(R.layout.item_homepage_goods_header,parent,false);
                viewHolder =new GoodsHeaderHolder(headerView);
                break;
            case 7:
                View specialView = LayoutInflater.from(context).inflate(R.layout.item_homepage_special_sale_goods,null);
                viewHolder = new SpecialSaleGoodsHolder(specialView);
                break;
            case 8:
            case 9:
                View headItemView = LayoutInflater.from(context).inflate(R.layout.item_home_special_sale_head,parent,false);
                viewHolder = new SpecialSaleAndGroupHolder(headItemView);
                break;
            case 10:
                View groupGoodsView = LayoutInflater.from(context).inflate(R.layout.item_group_goods,null);
                viewHolder = new GroupGoodsHolder(groupGoodsView);
                break;
            case 11:
                View experienceView = LayoutInflater.from(context).inflate(R.layout.item_homepage_nearby_store,null);
                viewHolder = new NearbyStoreHolder(experienceView);
                break;
            case 13:
                View secKillView = LayoutInflater.from(context).inflate(R.layout.item_homepage_seckill_goods,null);
                viewHolder = new SecKillGoodsHolder(secKillView);
                break;
            default:
                View view = LayoutInflater.from(context).inflate(R.layout.item_homepage_image_banner,null);
                viewHolder = new ImageBannerHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Positions at or past the end of datas are skipped, so a bind for an index the list no
        // longer holds leaves the holder untouched instead of throwing.
        if(position >= datas.size())
            return;
        // Calling getItemViewType here also refreshes the even flag of this position as a side
        // effect.
        switch (getItemViewType(position)){
            case 1:
                BannerHolder bannerHolder = (BannerHolder) holder;
                final List<BannerBean> bannerDatas = (List<BannerBean>) datas.get(position).getData();
                // The banner is full width and 0.96 times half the screen width tall; a 1080-pixel
                // screen gives 540 × 0.96 = 518.4, cast to 518 pixels.
                bannerHolder.bannerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)((DensityUtil.getScreenWidth()/2.0)*0.96)));
                // The bean's interval goes to BannerView along with the data, and each banner tap
                // goes to ClickProcessManager together with the possibly null home listener.
                bannerHolder.bannerView.initData(bannerDatas, datas.get(position).getInterval(), new OnBannerClickListener<BannerBean>() {
                    @Override
                    public void onClick(BannerBean bannerBean) {
                        ClickProcessManager.onBannerClickNew(bannerBean,onHomeClickListener);
                    }
                });
                break;
            case 2:
                final NevigationHolder navigationHolder = (NevigationHolder) holder;
                final List<NevigationBean> nevigationBeen = (List<NevigationBean>) datas.get(position).getData();
                navigationHolder.functionView.setData(nevigationBeen);
                navigationHolder.functionView.setOnHomePageItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position1) {
                        // position1 is the index reported by the navigation view, used to pick the
                        // matching bean from the same list passed to setData.
                        ClickProcessManager.onNevigationClickNew(nevigationBeen.get(position1),onHomeClickListener);
                    }
                });
                break;
            case 3:
                final List<BannerBean> advers = (List<BannerBean>) datas.get(position).getData();
                ImageBannerHolder imageBannerHolder = (ImageBannerHolder)holder;
                // Rows are rebuilt from nothing on every bind, so views from an earlier bind never
                // pile up.
                imageBannerHolder.linearLayout.removeAllViews();
                if(advers != null && advers.size() > 0){
                    // Columns per row are the bean's line limit capped at the ad count, and a
                    // limit of 0 becomes 1. A limit of 3 with 5 ads gives 3 columns; a limit of 6
                    // with 2 ads gives 2.
                    int itemOfLine = datas.get(position).getLineLimit()> advers.size()? advers.size():datas.get(position).getLineLimit();
                    itemOfLine = itemOfLine == 0?1:itemOfLine;
                    float height = datas.get(position).getBannerHeight();
                    // The scale divides the configured banner height by 750 split by the column
                    // count for one to three columns (750, 375, 250), and by 200 from four columns
                    // up. For 3 columns and a height of 250 the scale is 1, so cells come out
                    // square.
                    float scale = 0.0f;
                    if(itemOfLine >=4){
                        scale = height/200.0f;
                    }else if(itemOfLine == 3){
                        scale = height/250.0f;
                    }else if(itemOfLine == 2){
                        scale = height/375.0f;
                    }else{
                        scale = height/750.0f;
                    }
                    // Each cell is the screen width divided by the column count, and its height is
                    // that width times the scale. On a 1080-pixel screen with 3 columns and scale
                    // 1 that is 360 by 360 pixels.
                    int realWidth = (int)((DensityUtil.getScreenWidth())/(itemOfLine*1.0f));
                    int realHeight = (int)(realWidth*scale);
                    // Rows are the ad count divided by the columns, rounded up. 5 ads in 3 columns
                    // give 5/3 = 1 remainder 2, so 2 rows: the first holds ads 0 to 2, the second
                    // ads 3 and 4, and its third slot stays empty.
                    int lineCount = advers.size()% itemOfLine == 0? advers.size()/itemOfLine:advers.size()/itemOfLine+1;
                    for(int i = 0;i < lineCount;i++){
                        LinearLayout linearLayout = new LinearLayout(context);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setWeightSum(itemOfLine*1.0f);
                        for(int j = 0;j < itemOfLine;j++){
                            // Index i*itemOfLine+j walks the ads row by row; the check stops the
                            // last, partly filled row from reading past the list.
                            if(i*itemOfLine + j < advers.size()){
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(realWidth,realHeight);
                                linearLayout.addView(createImageView(advers.get(i*itemOfLine + j)),layoutParams);
                            }
                        }
                        imageBannerHolder.linearLayout.addView(linearLayout);
                    }
                }
                break;
            case 5:

                // Grid goods, the only type that gets a single span in the grid.
                final GoodsBean goodsBean = (GoodsBean)datas.get(position).getData();

                GoodsGridHolder goodsGridHolder = (GoodsGridHolder)holder;
                goodsGridHolder.textViewName.setText(goodsBean.getName());
                goodsGridHolder.textViewPrice.setText(goodsBean.getPriceStr(false,true));
                // Presale goods show only the code; other goods also show the formatted sellable
                // stock after it.
                if (!goodsBean.is_presale_()) {
                    goodsGridHolder.textViewCount.setText("货号" + goodsBean.getCode_() + "," + goodsBean.getFormatEnableStock() + "个可售");
                } else {
                    goodsGridHolder.textViewCount.setText("货号" + goodsBean.getCode_());
                }
                // The goods image falls back to the default goods picture when loading fails.
                Glide.with(context).load(ImageUtil.getImageUrl_400(goodsBean.getProduct_img_())).asBitmap().error(R.mipmap.home_goods_img_default).into(goodsGridHolder.imageViewGoodsImage);
                // All three tag views are hidden first and then shown only for non-null tags,
                // because a reused holder would otherwise keep the tags of the item it showed
                // before. With a null or empty tag list the whole tag row is hidden.
                if(goodsBean.getTagIconList() != null && goodsBean.getTagIconList().size() > 0){
                    goodsGridHolder.layoutTags.setVisibility(View.VISIBLE);
                    goodsGridHolder.imageViewTag1.setVisibility(View.GONE);
                    goodsGridHolder.imageViewTag2.setVisibility(View.GONE);
                    goodsGridHolder.imageViewTag3.setVisibility(View.GONE);
                    if(goodsBean.getTagFirst()!=null) {
                        goodsGridHolder.imageViewTag1.setVisibility(View.VISIBLE);
                        Glide.with(context).load(goodsBean.getTagFirst()).asBitmap().into(goodsGridHolder.imageViewTag1);
                    }
                    if(goodsBean.getTagSecond()!=null) {
                        goodsGridHolder.imageViewTag2.setVisibility(View.VISIBLE);
                        Glide.with(context).load(goodsBean.getTagSecond()).asBitmap().into(goodsGridHolder.imageViewTag2);
                    }
                    if(goodsBean.getTagThird()!=null) {
                        goodsGridHolder.imageViewTag3.setVisibility(View.VISIBLE);
                        Glide.with(context).load(goodsBean.getTagThird()).asBitmap().into(goodsGridHolder.imageViewTag3);
                    }
                }else{
                    goodsGridHolder.layoutTags.setVisibility(View.GONE);
                }
                // Tapping the card opens goods detail by id and product id, and the cart icon
                // hands the whole bean to onAddToCart; both do nothing while no listener is set.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onHomeClickListener != null){
                            onHomeClickListener.onGoGoodsDetail(goodsBean.getId_(), goodsBean.getProduct_id_());
                        }
                    }
                });
                goodsGridHolder.imageViewAddToCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onHomeClickListener != null){
                            onHomeClickListener.onAddToCart(goodsBean);
                        }
                    }
                });
                break;
            case 6:
                // The title comes from the row bean's name, not from the subject. When the subject
                // is null the holder keeps whatever title and listener it had before.
                final HomePageLocalBean bean = datas.get(position);
                final SubjectBean subjectBean = (SubjectBean) bean.getData();
                if(subjectBean != null) {
                    GoodsHeaderHolder goodsHeaderHolder = (GoodsHeaderHolder) holder;
                    goodsHeaderHolder.textViewTitle.setText(bean.getName());
                    goodsHeaderHolder.textViewMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(onHomeClickListener != null){
                                onHomeClickListener.onGoActivity(subjectBean.getId_());
                            }
                        }
                    });
                }
                break;
            case 4:
                // Linear goods are filled like the grid branch, except that code and stock go to
                // separate views and the stock is shown even for presale goods.
                final GoodsBean linearGoods = (GoodsBean) datas.get(position).getData();
                GoodsLinearHolder goodsLinearHolder = (GoodsLinearHolder)holder;
                goodsLinearHolder.textViewName.setText(linearGoods.getName());
                goodsLinearHolder.textViewPrice.setText(linearGoods.getPriceStr(false,true));
                goodsLinearHolder.tv_format_code.setText("货号"+linearGoods.getCode_());
                goodsLinearHolder.textViewCount.setText(linearGoods.getFormatEnableStock()+"个可售");
                goodsLinearHolder.imageViewAddToCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onHomeClickListener != null){
                            onHomeClickListener.onAddToCart(linearGoods);
                        }
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onHomeClickListener != null){
                            onHomeClickListener.onGoGoodsDetail(linearGoods.getId_(), linearGoods.getProduct_id_());
                        }
                    }
                });
                // Tags are reset before being revealed for the same reuse reason as in the grid
                // branch.
                if(linearGoods.getTagIconList() != null && linearGoods.getTagIconList().size() > 0){
                    goodsLinearHolder.layoutTags.setVisibility(View.VISIBLE);
                    goodsLinearHolder.imageViewTag1.setVisibility(View.GONE);
                    goodsLinearHolder.imageViewTag2.setVisibility(View.GONE);
                    goodsLinearHolder.imageViewTag3.setVisibility(View.GONE);
                    if(linearGoods.getTagFirst()!=null) {
                        goodsLinearHolder.imageViewTag1.setVisibility(View.VISIBLE);
                        Glide.with(context).load(linearGoods.getTagFirst()).asBitmap().into(goodsLinearHolder.imageViewTag1);
                    }
                    if(linearGoods.getTagSecond()!=null) {
                        goodsLinearHolder.imageViewTag2.setVisibility(View.VISIBLE);
                        Glide.with(context).load(linearGoods.getTagSecond()).asBitmap().into(goodsLinearHolder.imageViewTag2);
                    }
                    if(linearGoods.getTagThird()!=null) {
                        goodsLinearHolder.imageViewTag3.setVisibility(View.VISIBLE);
                        Glide.with(context).load(linearGoods.getTagThird()).asBitmap().into(goodsLinearHolder.imageViewTag3);
                    }
                }else{
                    goodsLinearHolder.layoutTags.setVisibility(View.GONE);
                }
                Glide.with(context).load(ImageUtil.getImageUrl_400(linearGoods.getProduct_img_())).asBitmap().error(R.mipmap.home_goods_img_default).into(goodsLinearHolder.imageViewGoodsImage);
                break;
            case 7:
                HomePageLocalBean specialDatas = datas.get(position);
                // The goods view is half the screen width less 30 dp, plus 112 dp, tall. On a
                // 1080-pixel screen at density 3 that is (1080 − 90)/2 + 336 = 495 + 336 = 831
                // pixels.
                int heigth = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(30))/2+DensityUtil.dip2px(112);
                SpecialSaleGoodsHolder typeHolder = (SpecialSaleGoodsHolder) holder;
                typeHolder.goodsView.setLayoutParams(new LinearLayout.LayoutParams(-1,heigth));
                // Taps on a special-sale item open goods detail by id alone.
                typeHolder.goodsView.initData((List) specialDatas.getData(), new OnGoodsClickListener() {
                    @Override
                    public void onClick(GoodsBean bean) {
                        if(onHomeClickListener != null){
                            onHomeClickListener.onGoGoodsDetail(bean.getId_());
                        }
                    }
                });
                break;
            // Types 8 and 9 share one holder; each branch sets its own fixed icon, label and click
            // target.
            case 8:
                SpecialSaleAndGroupHolder groupHolder = (SpecialSaleAndGroupHolder) holder;
                groupHolder.imageViewIcon.setImageResource(R.mipmap.home_icon_limited_time_sale_1);
                groupHolder.textViewName.setText("限时特卖");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onHomeClickListener != null){
                            onHomeClickListener.onSpecialSellClick();
                        }
                    }
                });
                break;
            case 9:
                SpecialSaleAndGroupHolder specialSaleAndGroupHolder = (SpecialSaleAndGroupHolder) holder;
                specialSaleAndGroupHolder.imageViewIcon.setImageResource(R.mipmap.home_icon_group_booking);
                specialSaleAndGroupHolder.textViewName.setText("超值拼团");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onHomeClickListener != null){
                            onHomeClickListener.onGroupGoodsClick();
                        }
                    }
                });
                break;
            case 10:
                // When groupGoods is null the text fields are not refreshed. The click listener is
                // still set but does nothing when tapped.
                HomePageLocalBean groupBean = datas.get(position);
                // Group goods load the main image rather than the product image used by the other
                // goods rows.
                final GroupGoodsHolder groupGoodsHolder = (GroupGoodsHolder) holder;
                final GoodsBean groupGoods = (GoodsBean) groupBean.getData();
                if(groupGoods!=null) {
                    Glide.with(context).load(ImageUtil.getImageUrl_400(groupGoods.getMain_img_())).asBitmap().error(R.mipmap.home_goods_img_default).into(groupGoodsHolder.imageViewMainImage);
                    groupGoodsHolder.textViewName.setText(groupGoods.getName());
                    groupGoodsHolder.tv_get_code.setText("货号"+groupGoods.getCode_());
                    groupGoodsHolder.textViewCount.setText("已拼" + groupGoods.getGoods_count_() + groupGoods.getUnit_name_());
                    String priceString;
                    // A single product shows the act price plain; more than one product appends a
                    // space and a one-character suffix to the price.
                    if (groupGoods.getProduct_count_() <= 1) {
                        priceString = "￥" + NumberUtil.double2String(groupGoods.getAct_price_());
                    } else {
                        priceString = "￥" + NumberUtil.double2String(Double.valueOf(groupGoods.getAct_price_())) + " 起";
                    }
                    SpannableString priceSpan = new SpannableString(priceString);
                    // The first character, the currency sign, is set to 13 dp. With more than one
                    // product, the last character, the suffix, is set to 12 dp and gray. The span
                    // ranges depend on the string starting with that sign and, for several
                    // products, ending with that suffix.
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtil.dip2px(13));
                    priceSpan.setSpan(sizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (groupGoods.getProduct_count_() > 1) {
                        AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(DensityUtil.dip2px(12));
                        priceSpan.setSpan(sizeSpan2, priceSpan.length() - 1, priceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ForegroundColorSpan fSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_9b9b9b));
                        priceSpan.setSpan(fSpan, priceSpan.length() - 1, priceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    groupGoodsHolder.textViewPrice.setText(priceSpan);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onHomeClickListener != null && groupGoods != null){
                            onHomeClickListener.onGoGoodsDetail(groupGoods.getId_());
                        }
                    }
                });
                // The divider shows when the next row has a different type or this is the last
                // row, and is hidden between two consecutive group rows. Reading the next row's
                // type through getItemViewType also updates that row's even flag.
                if(position < getItemCount()-1) {
                    int currType = getItemViewType(position);
                    int nextType = getItemViewType(position + 1);
                    if (currType != nextType) {
                        groupGoodsHolder.viewLine.setVisibility(View.VISIBLE);
                    } else {
                        groupGoodsHolder.viewLine.setVisibility(View.GONE);
                    }
                }else{
                    groupGoodsHolder.viewLine.setVisibility(View.VISIBLE);
                }
                break;
            case 11:
                // Nothing is rebound when the bean holds no store, so a reused holder keeps its
                // earlier text and listener.
                final HomePageLocalBean nearbyBean = datas.get(position);
                if(nearbyBean.getData()!=null){
                    NearbyStoreHolder nearbyStoreHolder = (NearbyStoreHolder)holder;
                    nearbyStoreHolder.textViewName.setText(((ExperienceStoreBean)nearbyBean.getData()).getName());
                    // The bean's name heads the section when it is not empty; otherwise a fixed
                    // label is used.
                    if(TextUtil.isNotEmpty(nearbyBean.getName())){
                        nearbyStoreHolder.textViewMordelName.setText(nearbyBean.getName());
                    }else{
                        nearbyStoreHolder.textViewMordelName.setText("最近体验馆");
                    }
                    nearbyStoreHolder.linearLayoutArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(onHomeClickListener!=null){
                                onHomeClickListener.onGoOffineExperienec(((ExperienceStoreBean)nearbyBean.getData()));
                            }
                        }
                    });
                }
                break;
            case 13:
                final HomePageLocalBean seckillGoodsbean = datas.get(position);
                final SecKillGoodsHolder secKillGoodsHolder = (SecKillGoodsHolder) holder;
                // The payload is a list of activities and must hold at least one, because the
                // first is read without a check. The first activity's goods are loaded at once,
                // matching the header that addHeader marks selected for index 0.
                final List<SeckillActivityBean> seckillActivityBeen = (List<SeckillActivityBean>) seckillGoodsbean.getData();
                boolean active =false;
                // Goods are shown as active only for an activity that is running now and is not
                // flagged as next.
                if(!seckillActivityBeen.get(0).isSecKillNext() && seckillActivityBeen.get(0).isSecKillNow()) {
                    active = true;
                }
                // Same height rule as the special-sale row, here with a 48 dp top margin on the
                // goods view.
                int heigth2 = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(30))/2+DensityUtil.dip2px(112);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1,heigth2);
                layoutParams.setMargins(0,DensityUtil.dip2px(48),0,0);
                secKillGoodsHolder.seckillgoodsview.setLayoutParams(layoutParams);
                secKillGoodsHolder.seckillgoodsview.initData(seckillActivityBeen.get(0).getGoodsList(), new OnGoodsClickListener() {
                    @Override
                    public void onClick(GoodsBean bean) {
                        if(onHomeClickListener != null){
                            onHomeClickListener.onGoGoodsDetail(bean.getId_());
                        }
                    }
                },active);
                // The header strip is rebuilt on every bind. Clearing textViewSet first drops the
                // countdown views of earlier binds, so only headers from the most recently bound
                // seckill row keep ticking.
                secKillGoodsHolder.ll_seckill_header.removeAllViews();
                textViewSet.clear();
                for(int i = 0;i < seckillActivityBeen.size();i++) {
                    secKillGoodsHolder.ll_seckill_header.addView(addHeader(seckillActivityBeen.get(i),i));
                }
                // Child j stands for activity j because addHeader added exactly one child per
                // activity, in order; the click handler relies on that to pick the matching
                // activity.
                for(int j = 0;j<secKillGoodsHolder.ll_seckill_header.getChildCount();j++){
                    // finalJ copies the loop index so each listener keeps its own tab index.
                    final int finalJ = j;
                    View view = secKillGoodsHolder.ll_seckill_header.getChildAt(j);
                    // A tap selects tab j. Every other tab turns black and unselected, tab j turns
                    // the primary yellow and selected, and the goods view is reloaded with
                    // activity j's goods, using the same active rule and layout as the first bind.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //更新秒杀商品
                            for(int i = 0;i<secKillGoodsHolder.ll_seckill_header.getChildCount();i++){
                                TextView textView = (TextView)secKillGoodsHolder.ll_seckill_header.getChildAt(i).findViewById(R.id.tv_seckill_now);
                                if(i!= finalJ){
                                    textView.setTextColor(ContextCompat.getColor(context,R.color.black));
                                    textView.setSelected(false);
                                }else{
                                    textView.setTextColor(ContextCompat.getColor(context,R.color.color_primary_yellow));
                                    textView.setSelected(true);
                                    boolean active2 =false;
                                    if(!seckillActivityBeen.get(finalJ).isSecKillNext() && seckillActivityBeen.get(finalJ).isSecKillNow()){
                                        active2 = true;
                                    }
                                    int heigth2 = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(30))/2+DensityUtil.dip2px(112);
                                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1,heigth2);
                                    layoutParams.setMargins(0,DensityUtil.dip2px(48),0,0);
                                    secKillGoodsHolder.seckillgoodsview.setLayoutParams(layoutParams);
                                    secKillGoodsHolder.seckillgoodsview.initData(seckillActivityBeen.get(finalJ).getGoodsList(), new OnGoodsClickListener() {
                                        @Override
                                        public void onClick(GoodsBean bean) {
                                            if(onHomeClickListener != null){
                                                onHomeClickListener.onGoGoodsDetail(bean.getId_());
                                            }
                                        }
                                    },active2);
                                }
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds one header tab for an activity. Position 0 starts selected so the strip matches the
     * goods loaded for the first activity. An upcoming activity shows its start time, and a
     * running one is registered in textViewSet so the handler counts it down. An activity that is
     * neither keeps the layout's own text.
     */
    private View addHeader(SeckillActivityBean seckillActivityBean, int position){
        View view1 = LayoutInflater.from(context).inflate(R.layout.view_home_seckill_header,null);
        CountDownTextView textView1 = (CountDownTextView)view1.findViewById(R.id.tv_seckill_now);
        LinearLayout linearLayout = (LinearLayout)view1.findViewById(R.id.ll_content);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1,-1));
        if(position == 0){
            textView1.setSelected(true);
            textView1.setTextColor(ContextCompat.getColor(context,R.color.color_primary_yellow));
        }else{
            textView1.setSelected(false);
            textView1.setTextColor(ContextCompat.getColor(context,R.color.black));
        }
        if(seckillActivityBean.isSecKillNext()){
            // Start times longer than 11 characters are split at character 10. For today, the
            // first ten characters are dropped and the rest follows a four-character label on a
            // new line. Otherwise the whole string is shown with its first ten characters
            // enlarged. Shorter or null start times are shown as they are.
            if(seckillActivityBean.getStart_time_()!=null&&seckillActivityBean.getStart_time_().length()>11){
                try {
                    if (TimeUtil.IsToday(seckillActivityBean.getStart_time_())) {
                        SpannableString spannableString = new SpannableString("即将开始\n"+ seckillActivityBean.getStart_time_().substring(10,seckillActivityBean.getStart_time_().length()));
                        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtil.dip2px(14));
                        // The 14 dp span covers only the four-character label before the line
                        // break.
                        spannableString.setSpan(absoluteSizeSpan,0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView1.setText(spannableString);
                    }else{
                        SpannableString spannableString = new SpannableString(seckillActivityBean.getStart_time_());
                        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtil.dip2px(14));
                        spannableString.setSpan(absoluteSizeSpan,0,10,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView1.setText(spannableString);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else{
                textView1.setText(seckillActivityBean.getStart_time_());
            }
        }else if(seckillActivityBean.isSecKillNow()){
            // The expiry value becomes the view's remaining time, and adding the view to
            // textViewSet lets the handler count it down. The time text set below lasts only until
            // the handler's next tick, at most intervalTime later, rewrites it from getTimeStr1.
            textView1.setTime(seckillActivityBean.getSeckill_expired_());
            textViewSet.add(textView1);
            SpannableString timeSpan = new SpannableString("正在秒杀\n"+"距结束 00:30:20");
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtil.dip2px(14));
            timeSpan.setSpan(sizeSpan,0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView1.setText(timeSpan);
        }

        return view1;
    }

    /**
     * Each image is stretched with FIT_XY to fill its cell exactly, because the cell size comes
     * from the screen width and banner height rather than from the image's own ratio. Taps route
     * the banner through ClickProcessManager with the home listener.
     */
    private ImageView createImageView(final BannerBean bannerBean){
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(bannerBean.getImage()).asBitmap().into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickProcessManager.onBannerClickNew(bannerBean,onHomeClickListener);
            }
        });
        return imageView;
    }

    /**
     * Static, so it holds no implicit reference to the adapter; the adapter is reached only
     * through the weak reference.
     */
    private static class SecKillheaderHandler extends Handler {

        WeakReference<HomePageAdapter> weakReference;

        SecKillheaderHandler(HomePageAdapter homePageAdapter){
            weakReference = new WeakReference<>(homePageAdapter);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each tick takes 100 off every tracked view's time, matching the 100 ms delay between
            // ticks. It then shows the remaining time from getTimeStr1, or a fixed ended label
            // once the time is zero or below. Views stay in the set after reaching zero, so they
            // keep showing the ended label on later ticks while their time keeps falling.
            if(msg.what == COUNT_DOWN){
                HomePageAdapter homePageAdapter = weakReference.get();
                if(homePageAdapter != null) {
                    if (homePageAdapter.textViewSet != null && homePageAdapter.textViewSet.size() > 0) {
                        Iterator<CountDownTextView> iterator = homePageAdapter.textViewSet.iterator();
                        while (iterator.hasNext()) {
                            CountDownTextView textView1 = iterator.next();
                            textView1.setTime(textView1.getTime() - 100);
                            if (textView1.getTime() <= 0) {
                                SpannableString timeSpan = new SpannableString("正在秒杀\n已结束 ");
                                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtil.dip2px(14));
                                timeSpan.setSpan(sizeSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                textView1.setText(timeSpan);
                            } else {
                                SpannableString timeSpan = new SpannableString("正在秒杀\n"+"距结束 "+textView1.getTimeStr1());
                                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtil.dip2px(14));
                                timeSpan.setSpan(sizeSpan,0,4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                textView1.setText(timeSpan);
                            }
                        }
                    }
                    // The next tick is scheduled only while the adapter is still reachable. Once
                    // the weak reference is cleared, no message is sent and the loop ends.
                    this.sendEmptyMessageDelayed(COUNT_DOWN,homePageAdapter.intervalTime);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position > 0){
            if(datas.get(position).getType() == 5 &&
                    datas.get(position-1).getType() == 5){
                if(datas.get(position-1).isEven()){
                    datas.get(position).setEven(false);
                }else {
                    datas.get(position).setEven(true);
                }
            }
        }else{
            if(datas.get(position).getType() == 5){
                datas.get(position).setEven(false);
            }
        }
        return datas.get(position).getType();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return datas == null ? 0:datas.size();
    }

    /**
     * Delay in milliseconds between handler ticks. Each tick subtracts a literal 100 from every
     * countdown, so this value and that literal must change together for countdowns to stay in
     * step with real time.
     */
    private int intervalTime = 100;

    /**
     * Countdown views the handler updates. Only addHeader adds to it, and it is emptied at the
     * start of each seckill bind. As a set of view objects, it never counts one view down twice
     * per tick.
     */
    private Set<CountDownTextView> textViewSet = new HashSet<>();

    private SecKillheaderHandler mHandler;
    /** 图片 ***/
    private class ImageBannerHolder extends RecyclerView.ViewHolder{

        /**
         * Container that receives one horizontal LinearLayout per row of ads.
         */
        LinearLayout linearLayout;

        public ImageBannerHolder(View itemView) {
            super(itemView);

            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_adver);

        }
    }

    /** banner **/
    private class BannerHolder extends RecyclerView.ViewHolder {

        BannerView bannerView;

        public BannerHolder(View itemView) {
            super(itemView);

            bannerView = (BannerView) itemView.findViewById(R.id.bannerview);
        }
    }

    /** 导航**/
    private class NevigationHolder extends RecyclerView.ViewHolder {

        HomepageFunctionView functionView;

        public NevigationHolder(View itemView) {
            super(itemView);

            functionView = (HomepageFunctionView) itemView.findViewById(R.id.hfv_function);
        }
    }

    private class GoodsHeaderHolder extends RecyclerView.ViewHolder{
        TextView textViewMore;

        TextView textViewTitle;

        public GoodsHeaderHolder(View itemView) {
            super(itemView);
            textViewMore = (TextView) itemView.findViewById(R.id.tv_more);
            textViewTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }


    private class GoodsLinearHolder extends RecyclerView.ViewHolder{
        ImageView imageViewGoodsImage;

        TextView textViewName;

        TextView textViewPrice;

        TextView textViewCount;

        ImageView imageViewAddToCart;

        LinearLayout layoutTags;

        ImageView imageViewTag1;

        ImageView imageViewTag2;

        ImageView imageViewTag3;

        TextView tv_format_code;

        public GoodsLinearHolder(View itemView) {
            super(itemView);

            imageViewGoodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_image);
            textViewName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            textViewPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
            textViewCount = (TextView) itemView.findViewById(R.id.tv_goods_count);
            imageViewAddToCart = (ImageView) itemView.findViewById(R.id.iv_buy_cart);
            layoutTags = (LinearLayout) itemView.findViewById(R.id.ll_tags);
            imageViewTag1 = (ImageView) itemView.findViewById(R.id.iv_tag1);
            imageViewTag2 = (ImageView) itemView.findViewById(R.id.iv_tag2);
            imageViewTag3 = (ImageView) itemView.findViewById(R.id.iv_tag3);
            tv_format_code = (TextView) itemView.findViewById(R.id.tv_format_code);
        }
    }

    private class GoodsGridHolder extends RecyclerView.ViewHolder{
        ImageView imageViewGoodsImage;

        TextView textViewName;

        TextView textViewPrice;

        TextView textViewCount;

        LinearLayout layoutTags;

        ImageView imageViewTag1;

        ImageView imageViewTag2;

        ImageView imageViewTag3;

        ImageView imageViewAddToCart;

        public GoodsGridHolder(View itemView) {
            super(itemView);
            int itemWidth = DensityUtil.getScreenWidth() - DensityUtil.dip2px(12);

            imageViewGoodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_image);
            // The goods image is a square half as wide as the screen less 12 dp. On a 1080-pixel
            // screen at density 3 that is (1080 − 36)/2 = 522 pixels per side.
            imageViewGoodsImage.setLayoutParams(new ConstraintLayout.LayoutParams(itemWidth/2,itemWidth/2));
            textViewName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            textViewName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            textViewPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
            textViewCount = (TextView) itemView.findViewById(R.id.tv_goods_count);
            layoutTags = (LinearLayout) itemView.findViewById(R.id.ll_tags);
            imageViewTag1 = (ImageView) itemView.findViewById(R.id.iv_tag1);
            imageViewTag2 = (ImageView) itemView.findViewById(R.id.iv_tag2);
            imageViewTag3 = (ImageView) itemView.findViewById(R.id.iv_tag3);
            imageViewAddToCart = (ImageView) itemView.findViewById(R.id.iv_buy_cart);
        }
    }

    private class SpecialSaleAndGroupHolder extends RecyclerView.ViewHolder{
        ImageView imageViewIcon;
        TextView textViewName;
        public SpecialSaleAndGroupHolder(View itemView) {
            super(itemView);
            imageViewIcon = (ImageView) itemView.findViewById(R.id.iv_head_icon);
            textViewName = (TextView) itemView.findViewById(R.id.tv_head_name);
        }
    }


    private class GroupGoodsHolder extends RecyclerView.ViewHolder{

        ImageView imageViewMainImage;

        TextView textViewName;

        TextView textViewCount;

        TextView textViewPrice;

        TextView textViewGoBuy;

        TextView tv_get_code;

        View viewLine;

        public GroupGoodsHolder(View itemView) {
            super(itemView);
            imageViewMainImage = (ImageView) itemView.findViewById(R.id.iv_main_img);
            textViewName = (TextView) itemView.findViewById(R.id.tv_name);
            textViewCount = (TextView) itemView.findViewById(R.id.tv_count);
            textViewPrice = (TextView) itemView.findViewById(R.id.tv_price);
            textViewGoBuy = (TextView) itemView.findViewById(R.id.tv_go_buy);
            tv_get_code = (TextView) itemView.findViewById(R.id.tv_get_code);
            viewLine = itemView.findViewById(R.id.view_line);
            // Replaces the root's params so each group row spans the full width and wraps its
            // height.
            itemView.setLayoutParams(new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT,GridLayoutManager.LayoutParams.WRAP_CONTENT));
        }
    }

    private class NearbyStoreHolder extends RecyclerView.ViewHolder{

        TextView textViewName;

        LinearLayout linearLayoutArea;

        TextView textViewMordelName;

        public NearbyStoreHolder(View itemView) {
            super(itemView);
            textViewName = (TextView) itemView.findViewById(R.id.tv_name);
            linearLayoutArea = (LinearLayout) itemView.findViewById(R.id.ll_store_area);
            textViewMordelName = (TextView) itemView.findViewById(R.id.tv_model_name);
        }
    }

    private class SpecialSaleGoodsHolder extends RecyclerView.ViewHolder{

        SpecialGoodsView goodsView;

        public SpecialSaleGoodsHolder(View itemView) {
            super(itemView);
            goodsView = (SpecialGoodsView) itemView.findViewById(R.id.special_sale_goods_view);
        }
    }

    private class SecKillGoodsHolder extends RecyclerView.ViewHolder{

        SeckillGoodsView seckillgoodsview;

        /**
         * Strip that receives addHeader's tabs, one per activity, in activity order.
         */
        LinearLayout ll_seckill_header;

        public SecKillGoodsHolder(View itemView) {
            super(itemView);
            seckillgoodsview = (SeckillGoodsView) itemView.findViewById(R.id.seckillgoodsview);
            ll_seckill_header = (LinearLayout) itemView.findViewById(R.id.ll_seckill_header);
        }
    }


    /**
     * Reads the flag that getItemViewType last stored, so it is current only after getItemViewType
     * has run for this position and the ones before it.
     */
    public boolean isEven(int position) {
        return  datas.get(position).isEven();
    }

    /**
     * Type-5 goods take one span and every other type takes two, so two goods share a row in a
     * two-span grid. A position past the end returns 1 without touching the list. Calling
     * getItemViewType here also refreshes the even flag.
     */
    public int getSpanSize(int position){
        if(position >= datas.size()){
            return 1;
        }
        if(getItemViewType(position) != 5){
            return 2;
        }
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager){
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 5? 1 : gridManager.getSpanCount();
                }
            });
        }
    }
}
