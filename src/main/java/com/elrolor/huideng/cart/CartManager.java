/*
 * Drives a bottom popup where the user picks one spec of a goods item and a quantity, then
 * confirms, adds to cart or buys. setData takes the goods and its spec list and preselects the
 * spec whose id equals the goods' product id; setCurrentId and setSelect write the selection flags
 * straight into that shared list. showAddToCartView builds the view once, fills in price, stock,
 * presale and light-source text from the selected spec or from the goods, shows a popup and wires
 * its listeners. Spec clicks and quantity changes write the choice back into the goods through
 * setWebAppParams and report it through onFormatSelect. The buttons run checkValid first and then
 * call a listener with a success flag. While mGoodsBean is null the display branch is skipped.
 */
package com.elrolor.huideng.cart;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.AddMinuesView;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.format.GoodFormatView;
import com.elrolor.huidenglibrary.goods.format.GoodsFormatBean;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorPopupWinow;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * One instance keeps the selection state between setData and the popup. It reuses the inflated
 * view each time it is shown, but builds a new popup window on every show.
 */
public class CartManager {

    /**
     * Picks the activity price over the normal price when prices are formatted or written back.
     * Each spec click replaces it with that spec's own isActivity value, even when the click
     * deselects the spec.
     */
    private boolean isActivity;
    /**
     * Host activity. Used to inflate the layout, as the Glide context and to configure the popup.
     * The Fragment constructor reads it from getActivity() when it is called.
     */
    private Activity context;

    /**
     * Spec list taken from the goods, not a copy. is_select_ flags and counts are written into
     * these same objects, so the caller sees every change.
     */
    private List<GoodsFormatBean> datas;
    /**
     * Inflated on the first showAddToCartView only. The null check there gates every findViewById,
     * so later shows reuse the same child views and their current state.
     */
    private View contentView;
    private GoodFormatView formatView;
    private AddMinuesView addMinuesView;
    private Button mButtonSure;
    private ImageView mImageViewClose;
    private TextView mTextViewSelect;
    private TextView mTextViewPrice;
    private TextView mTextViewStock;
    private ImageView mImageView;
    private TextView tv_price_n;
    private LinearLayout ll_presale_;//预售出货提示容器
    private TextView tv_out_day;//预售出货时间
    private TextView textViewLightSource;
    /**
     * The selected spec, or null for none. setData, setCurrentId and a spec click set it.
     */
    private GoodsFormatBean currentFormatBean;
    /**
     * Reused across shows. It is rebuilt each time a price is shown, so it never carries a stale
     * amount into new text.
     */
    private SpannableString act_priceStr;
    private SpannableString priceStr;
    private SpannableString priceStr1;
    /**
     * A value of 1 shows the add-to-cart and buy pair and hides the single sure button. Any other
     * value, including the default 0 from the one-argument constructors, does the reverse.
     */
    private int openType;
    private OnSureClickListener onSureClickListener;
    private OnBuyClickListener onBuyClickListener;
    /**
     * Upper bound handed to AddMinuesView on each show. The 999999 default is also used for
     * presale specs outside an activity. setMaxCount sets it directly, and setCurrentId overwrites
     * it whenever an id matches a spec.
     */
    private int maxCount = 999999;
    private GoodsBean mGoodsBean;
    /**
     * Index into datas of the selected spec, with -1 meaning none. checkValid, the quantity
     * listener and the buttons use it to tell whether a spec is chosen.
     */
    private int currentSelect = -1;

    //预设的数量
    private int currentCount;

    //openType为1时显示的加入购物车、立即购买按钮
    private LinearLayout mLayoutType1;
    private Button mButtonAddCart;
    private Button mButtonBuy;


    /**
     * Leaves openType at 0, so the popup shows the single sure button.
     */
    public CartManager(Activity context){
        this.context = context;
    }

    /**
     * Passing 1 for openType gives the add-to-cart and buy layout instead of the sure button.
     */
    public CartManager(Activity context ,int openType){
        this.context = context;
        this.openType = openType;
    }

    /**
     * Uses the fragment's activity as the context and leaves openType at 0.
     */
    public CartManager(Fragment fragment){
        this.context = fragment.getActivity();
    }

    public void setOnSureClickListener(OnSureClickListener onSureClickListener) {
        this.onSureClickListener = onSureClickListener;
    }

    public void setOnBuyClickListener(OnBuyClickListener onBuyClickListener){
        this.onBuyClickListener = onBuyClickListener;
    }

    /**
     * A null goods is ignored and keeps the previous state. Otherwise the selection is reset
     * first, so a new goods never inherits the old index.
     */
    public void setData(GoodsBean goodsBean){
        if(goodsBean == null){return ;}
        mGoodsBean = goodsBean;
        this.datas = goodsBean.getProductList();
        currentFormatBean = null;
        currentSelect = -1;
        // Product id 0 means nothing is preselected. Example: product id 42 with spec ids [40, 42]
        // flags index 1 only. If no id matches, all flags end up false, currentFormatBean stays
        // null and currentSelect stays -1.
        if(mGoodsBean.getProduct_id_()!=0){
            if(datas!=null && datas.size()>0 ){
                for(int i=0;i<datas.size();i++){
                    if(datas.get(i).getId_() == mGoodsBean.getProduct_id_()){
                        currentFormatBean = datas.get(i);
                        datas.get(i).setIs_select_(true);
                    }else{
                        datas.get(i).setIs_select_(false);
                    }
                }
            }
            // The loop above only sets flags and currentFormatBean. This call also sets
            // currentSelect and maxCount, which the popup and checkValid depend on.
            setCurrentId(mGoodsBean.getProduct_id_());
        }else{
            // Position -1 matches no index, so every spec is cleared. currentSelect was already
            // reset above.
            setSelect(-1);
        }

    }

    public void setIsActivity(boolean isActivity){
        this.isActivity = isActivity;
    }

    /**
     * Takes effect on the next showAddToCartView. A later setCurrentId with a matching id replaces
     * it.
     */
    public void setMaxCount(int maxCount){
        this.maxCount = maxCount;
    }

    /**
     * Only touches flags. It leaves currentSelect and currentFormatBean as they are. A position
     * outside 0..size-1 clears every flag.
     */
    public void setSelect(int position){
        if(datas!=null && datas.size()>0 ){
            for(int i=0;i<datas.size();i++){
                if(position == i){
                    datas.get(i).setIs_select_(true);
                }else{
                    datas.get(i).setIs_select_(false);
                }
            }
        }
    }

    /**
     * An id of 0 is ignored. Specs that don't match lose their flag. If nothing matches,
     * currentSelect and currentFormatBean keep their earlier values. If ids repeat, every match is
     * flagged and the last one becomes current.
     */
    public void setCurrentId(long id){
        if(id==0){
            return;
        }
        if(datas!=null && datas.size()>0 ){
            for(int i=0;i<datas.size();i++){
                if(datas.get(i).getId_() == id){
                    datas.get(i).setIs_select_(true);
                    // The presale check comes first, so a presale type-5 goods outside an activity
                    // gets 999999, not 1. Otherwise type 5 gets 1. Any other goods uses the
                    // matched spec's enable stock, for example 7 gives a max of 7.
                    if(mGoodsBean.is_presale_() && !mGoodsBean.isActivity()){
                        maxCount = 999999;
                    }else if(mGoodsBean.getType_()== 5){
                        maxCount = 1;
                    }else{
                        maxCount = datas.get(i).getEnable_stock_();
                    }
                    currentSelect = i;
                    currentFormatBean = datas.get(i);
                    // Before the first show the counter does not exist yet. maxCount is then
                    // applied when the popup is built.
                    if(addMinuesView!=null)
                        addMinuesView.setMaxCount(maxCount);
                }else{
                    datas.get(i).setIs_select_(false);
                }
            }
        }
    }

    /**
     * A value of 0 or less is never applied, because the show only uses counts above 0.
     */
    public void setCurrentCount(int i){
        this.currentCount = i;
    }

    /**
     * parent is only the anchor passed to showAtLocation. The popup is always placed at the bottom
     * of the window that holds it.
     */
    public void showAddToCartView(View parent){
        if(contentView == null){
            contentView = View.inflate(context, R.layout.view_add_to_cart,null);
            formatView = (GoodFormatView) contentView.findViewById(R.id.gfv);
            addMinuesView = (AddMinuesView) contentView.findViewById(R.id.amv);

            mTextViewSelect = (TextView) contentView.findViewById(R.id.tv_selected);
            mTextViewPrice = (TextView) contentView.findViewById(R.id.tv_price);
            tv_price_n = (TextView) contentView.findViewById(R.id.tv_price_n);
            mTextViewStock = (TextView) contentView.findViewById(R.id.tv_stock);
            mButtonSure = (Button) contentView.findViewById(R.id.btn_sure);

            mLayoutType1 = (LinearLayout) contentView.findViewById(R.id.ll_opentype1);
            mButtonAddCart = (Button) contentView.findViewById(R.id.btn_add_card);
            mButtonBuy= (Button) contentView.findViewById(R.id.btn_buy);

            mImageView = (ImageView) contentView.findViewById(R.id.iv_goods);
            mImageViewClose = (ImageView) contentView.findViewById(R.id.iv_close);
            ll_presale_ = (LinearLayout) contentView.findViewById(R.id.ll_presale_);
            tv_out_day = (TextView) contentView.findViewById(R.id.tv_out_day);
            textViewLightSource = (TextView) contentView.findViewById(R.id.tv_light_source);
        }

        // Set on every show so the reused view always matches this instance's openType.
        if(openType == 1){
            mLayoutType1.setVisibility(View.VISIBLE);
            mButtonSure.setVisibility(View.GONE);
        }else{
            mLayoutType1.setVisibility(View.GONE);
            mButtonSure.setVisibility(View.VISIBLE);
        }

        // Bounds are set before the list is handed over. The minimum is 0, so the count can reach
        // 0, and checkValid then rejects it.
        formatView.setType(1);
        addMinuesView.setMaxCount(maxCount);
        addMinuesView.setMinCount(0);
        formatView.setGoodsFormatBeanList(datas);
        formatView.setGoodsBean(mGoodsBean);
        formatView.setData(datas);
        if(mGoodsBean!=null){
            if(currentFormatBean!=null){
                Glide.with(context)
                        .load(currentFormatBean.getImg_())
                        .asBitmap()
                        .error(R.mipmap.home_goods_img_default)
                        .into(mImageView);
                // The preset count only applies when a spec is already selected. In the no-spec
                // branch the count is forced to 1.
                if(currentCount>0){
                    addMinuesView.setCurrentCount(currentCount);
                    currentCount = 0;
                }
                mTextViewSelect.setText("已选: "+currentFormatBean.getName_());
                // priceStr1 is only built when not in an activity. Its one reader, tv_price_n
                // below, is also reached only when not in an activity.
                if(isActivity){
                    priceStr = new SpannableString("￥" + NumberUtil.double2StringAdaptive(currentFormatBean.getAct_price_()));
                }else {
                    priceStr = new SpannableString("￥" + NumberUtil.double2StringAdaptive(currentFormatBean.getPrice_()));
                    // The struck-through value is the price times 1.58. For a price of 100 it is
                    // built from 158.0.
                    priceStr1 = new SpannableString("￥" + NumberUtil.double2StringAdaptive(currentFormatBean.getPrice_()*1.58));
                }
                // The span covers only index 0, the currency sign, setting it to 11dp converted to
                // pixels.
                priceStr.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(11)), 0, 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // For spec types 2, 3, 5 and 6, the activity price is the main figure and the
                // normal price is shown struck through. This overrides the priceStr built above.
                if (currentFormatBean.getType_() == 3
                        ||currentFormatBean.getType_() == 5
                        ||currentFormatBean.getType_() == 2
                        ||currentFormatBean.getType_() == 6) {
                    act_priceStr = new SpannableString("￥" + NumberUtil.double2StringAdaptive(currentFormatBean.getAct_price_()));
                    act_priceStr.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(11)), 0, 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_price_n.setVisibility(View.VISIBLE);
                    tv_price_n.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    priceStr = new SpannableString("￥" + NumberUtil.double2StringAdaptive(currentFormatBean.getPrice_()));
                    priceStr.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(11)), 0, 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_price_n.setText(priceStr);
                    if(currentFormatBean.getType_() == 6){
                        mButtonAddCart.setVisibility(View.GONE);
                        // Joining with + turns the span string into plain text. The small currency
                        // sign therefore survives only where a SpannableString is set directly, as
                        // on tv_price_n. Type 6 also hides add-to-cart, leaving only buy or sure.
                        mTextViewPrice.setText("团购价 "+act_priceStr+ "    "+(!TextUtil.isEmpty(currentFormatBean.getRise_tips_())?currentFormatBean.getRise_tips_():""));
                    }else{
                        mButtonAddCart.setVisibility(View.VISIBLE);
                        mTextViewPrice.setText(act_priceStr+ "    "+(!TextUtil.isEmpty(currentFormatBean.getRise_tips_())?currentFormatBean.getRise_tips_():""));
                    }
                }else{
                    if(!isActivity){
                        tv_price_n.setVisibility(View.VISIBLE);
                        tv_price_n.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        tv_price_n.setText(priceStr1);
                        mTextViewPrice.setText(priceStr+ "    "+(!TextUtil.isEmpty(currentFormatBean.getRise_tips_())?currentFormatBean.getRise_tips_():""));
                    }else{
                        tv_price_n.setVisibility(View.GONE);
                        mTextViewPrice.setText(priceStr+ "    "+(!TextUtil.isEmpty(currentFormatBean.getRise_tips_())?currentFormatBean.getRise_tips_():""));
                    }
                }

                // INVISIBLE keeps the row's space. checkValid skips both stock checks whenever
                // this row is not VISIBLE, so presale specs outside an activity are never limited
                // by stock.
                if (currentFormatBean.is_presale_()&&!mGoodsBean.isActivity()){
                    mTextViewStock.setVisibility(View.INVISIBLE);
                }
                else{
                    mTextViewStock.setVisibility(View.VISIBLE);
                    if(currentFormatBean.getSale_count_()>0){
                        mTextViewStock.setText(currentFormatBean.getEnable_stock_()+mGoodsBean.getUnit_name_()+"可售, 销量"+ mGoodsBean.getSale_count_() +
                                "  货号:"+mGoodsBean.getCode_());
                    }else{
                        mTextViewStock.setText(currentFormatBean.getEnable_stock_()+mGoodsBean.getUnit_name_()+"可售" +
                                "  货号:"+mGoodsBean.getCode_());
                    }

                }
                // The presale ship-day box is shown for presale specs of any type except 6.
                if(currentFormatBean.is_presale_()&&currentFormatBean.getType_() != 6){
                    ll_presale_.setVisibility(View.VISIBLE);
                    tv_out_day.setText(String.valueOf(currentFormatBean.getOut_day_()));
                }else{
                    ll_presale_.setVisibility(View.GONE);
                }
                //是否显示光源信息
                if(mGoodsBean.isIs_light_()){
                    textViewLightSource.setVisibility(View.GONE);
                }else{
                    textViewLightSource.setVisibility(View.VISIBLE);
                    if(currentFormatBean.isIs_light_source_()){
                        //含光源
                        if(TextUtil.isNotEmpty(currentFormatBean.getPower_())){
                            textViewLightSource.setText("含光源："
                                    +currentFormatBean.getLight_type_()+"x"+currentFormatBean.getLight_num_()
                                    +" / "+currentFormatBean.getPower_());
                        }else{
                            textViewLightSource.setText("含光源："
                                    +currentFormatBean.getLight_type_()+"x"+currentFormatBean.getLight_num_());
                        }
                    }else{
                        //不含光源
                        if(TextUtil.isNotEmpty(currentFormatBean.getPower_())){
                            textViewLightSource.setText("不含光源，所需光源："+currentFormatBean.getLight_type_()
                                    +"x"+currentFormatBean.getLight_num_()
                                    +" / "+currentFormatBean.getPower_());
                        }else{
                            textViewLightSource.setText("不含光源，所需光源："+currentFormatBean.getLight_type_()+
                                    "x"+currentFormatBean.getLight_num_());
                        }
                    }
                }
            }else{
                // With no spec chosen, the goods' main image is loaded at the size from ImageUtil.
                // The count starts at 1.
                Glide.with(context)
                        .load(ImageUtil.getImageUrl_400(mGoodsBean.getMain_img_()))
                        .asBitmap()
                        .error(R.mipmap.home_goods_img_default)
                        .into(mImageView);
                addMinuesView.setCurrentCount(1);
                mTextViewSelect.setText("已选: 请选择规格");
                textViewLightSource.setVisibility(View.GONE);
                // Goods of types 3 and 5 get activity-style pricing. All other types show one
                // price, chosen by isActivity, with no struck-through value.
                if(mGoodsBean.getType_()!=3&&mGoodsBean.getType_()!=5){
                    tv_price_n.setVisibility(View.GONE);
                    if(isActivity){
                        mTextViewPrice.setText(mGoodsBean.getDetailShowPrice(DensityUtil.dip2px(11),true));
                    }else{
                        mTextViewPrice.setText(mGoodsBean.getDetailShowPrice(DensityUtil.dip2px(11)));
                    }
                } else {
                    String cs1 = mGoodsBean.getDetailShowPrice(DensityUtil.dip2px(11),true).toString();
                    // A "-" in the shown price is taken to be a range, which is shown as is with
                    // no struck-through value. A single value gets the activity price with the
                    // normal price struck through.
                    if(cs1.contains("-")){
                        tv_price_n.setVisibility(View.GONE);
                        mTextViewPrice.setText(cs1);
                    }else{
                        act_priceStr = new SpannableString("￥" + NumberUtil.double2StringAdaptive(mGoodsBean.getAct_price_()));
                        act_priceStr.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(11)), 0, 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        priceStr = new SpannableString("￥" + NumberUtil.double2StringAdaptive(mGoodsBean.getPrice()));
                        priceStr.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(11)), 0, 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_price_n.setVisibility(View.VISIBLE);
                        tv_price_n.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        tv_price_n.setText(priceStr);
                        mTextViewPrice.setText(act_priceStr);
                    }

                }
                // Unlike the spec case, the stock is hidden only when the goods says all of its
                // specs are presale.
                if (mGoodsBean.is_presale_()&&!mGoodsBean.isActivity()&&mGoodsBean.isAllPresale()) {
                    mTextViewStock.setVisibility(View.INVISIBLE);
                }
                else{
                    mTextViewStock.setVisibility(View.VISIBLE);
                    if(mGoodsBean.getSale_count_()>0){
                        mTextViewStock.setText(mGoodsBean.getCanSaleCount()+mGoodsBean.getUnit_name_() +"可售, 销量 "+ mGoodsBean.getSale_count_() +
                                "  货号:"+mGoodsBean.getCode_());
                    }else{
                        mTextViewStock.setText(mGoodsBean.getCanSaleCount()+mGoodsBean.getUnit_name_() +"可售" +
                                "  货号:"+mGoodsBean.getCode_());
                    }

                }

            }
        }

        // A new popup is made on each call around the same contentView. The listeners below are
        // set again each time, so close and the buttons dismiss the most recent popup.
        final ElroLorPopupWinow popupWinow = new ElroLorPopupWinow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWinow.setCommonConfig(context, ElroLorPopupWinow.AnimaDirect.DIRECT_BOTTOM_TOP);
        popupWinow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        // Clicking a selected spec deselects it. Clicking any other spec selects it instead.
        formatView.setOnItemClickListener(new GoodFormatView.OnItemClickListenr() {
            @Override
            public void onItemClick(View view, int position) {
                setIsActivity(datas.get(position).isActivity());
                if(datas.get(position).is_select_()){
                    datas.get(position).setIs_select_(false);
                    formatView.cancelSelected(position);
                    currentSelect = -1;
                    // With no spec chosen, the quantity limit is lifted back to 999999.
                    addMinuesView.setMaxCount(999999);
                    // Clears the spec choice stored in the goods, so listeners see no spec, count
                    // or price.
                    mGoodsBean.setWebAppParams(0,null,0,0,0,null);
                    mTextViewSelect.setText("已选: 请选择规格");
                    textViewLightSource.setVisibility(View.GONE);
                    if(isActivity) {
                        mTextViewPrice.setText(mGoodsBean.getDetailShowPrice(DensityUtil.dip2px(11),true)+"   "+
                                (!TextUtil.isEmpty(currentFormatBean.getRise_tips_())?currentFormatBean.getRise_tips_():""));
                    }else{
                        mTextViewPrice.setText(mGoodsBean.getDetailShowPrice(DensityUtil.dip2px(11))+"   "+
                                (!TextUtil.isEmpty(currentFormatBean.getRise_tips_())?currentFormatBean.getRise_tips_():""));
                    }
                    ll_presale_.setVisibility(View.GONE);
                    tv_price_n.setVisibility(View.GONE);
                    // This reads the last selected spec, which is still currentFormatBean, because
                    // the deselect branch does not clear it.
                    if ((currentFormatBean.is_presale_()&&!mGoodsBean.isActivity())) {
                        mTextViewStock.setVisibility(View.INVISIBLE);
                    }
                    else{
                        mTextViewStock.setVisibility(View.VISIBLE);
                        if(mGoodsBean.getSale_count_()>0){
                            mTextViewStock.setText(mGoodsBean.getEnable_stock_()+mGoodsBean.getUnit_name_()+"可售, 销量 "+ mGoodsBean.getSale_count_() +
                                    "  货号:"+mGoodsBean.getCode_());
                        }else{
                            mTextViewStock.setText(mGoodsBean.getEnable_stock_()+mGoodsBean.getUnit_name_()+"可售" +
                                    "  货号:"+mGoodsBean.getCode_());
                        }
                    }
                    // A deselection is also reported, carrying the cleared goods.
                    if(onSureClickListener != null){
                        onSureClickListener.onFormatSelect(mGoodsBean);
                    }
                }else{
                    // setSelect updates the data flags and formatView.setSelected updates the
                    // view. Both are needed because the view does not change the list on its own.
                    setSelect(position);
                    formatView.setSelected(position);
                    currentSelect = position;
                    currentFormatBean = datas.get(position);
                    // This load uses a fixed 400 by 400 size, while the first show loads the spec
                    // image as a bitmap without a size.
                    Glide.with(context)
                            .load(currentFormatBean.getImg_())
                            .override(400,400).error(R.mipmap.home_goods_img_default)
                            .into(mImageView);
                    // For presale specs other than type 6, only the ship-day box changes here. The
                    // stock row is set later, in the quantity section.
                    if(currentFormatBean.is_presale_()&& currentFormatBean.getType_() != 6){
                        ll_presale_.setVisibility(View.VISIBLE);
                        tv_out_day.setText(String.valueOf(currentFormatBean.getOut_day_()));
                    }else{
                        mTextViewStock.setVisibility(View.VISIBLE);
                        if(mGoodsBean.getSale_count_()>0){
                            mTextViewStock.setText(mGoodsBean.getEnable_stock_()+mGoodsBean.getUnit_name_()+"可售, 销量 "+ mGoodsBean.getSale_count_() +
                                    "  货号:"+mGoodsBean.getCode_());
                        }else{
                            mTextViewStock.setText(mGoodsBean.getEnable_stock_()+mGoodsBean.getUnit_name_()+"可售" +
                                    "  货号:"+mGoodsBean.getCode_());
                        }
                        ll_presale_.setVisibility(View.GONE);
                    }
                    // This repeats the type 2, 3, 5 and 6 rule used on first show, but it decides
                    // on the clicked spec, the same object as currentFormatBean.
                    if (datas.get(position).getType_() == 3
                            ||datas.get(position).getType_() == 5
                            ||datas.get(position).getType_() == 2
                            ||datas.get(position).getType_() == 6
                            ) {
                        tv_price_n.setVisibility(View.VISIBLE);
                        tv_price_n.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        priceStr = new SpannableString("￥" + NumberUtil.double2StringAdaptive(currentFormatBean.getPrice_()));
                        priceStr.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(11)), 0, 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        act_priceStr = new SpannableString("￥" + NumberUtil.double2StringAdaptive(currentFormatBean.getAct_price_()));
                        act_priceStr.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(11)), 0, 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if(datas.get(position).getType_() == 6){
                            mButtonAddCart.setVisibility(View.GONE);
                            mTextViewPrice.setText("团购价 "+act_priceStr+ "   "+(!TextUtil.isEmpty(currentFormatBean.getRise_tips_())?currentFormatBean.getRise_tips_():""));
                        }else{
                            mButtonAddCart.setVisibility(View.VISIBLE);
                            mTextViewPrice.setText(act_priceStr+ "   "+(!TextUtil.isEmpty(currentFormatBean.getRise_tips_())?currentFormatBean.getRise_tips_():""));
                        }

                        tv_price_n.setText(priceStr);
                    } else {
                        if(!isActivity){
                            tv_price_n.setVisibility(View.VISIBLE);
                            tv_price_n.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            // Example: a price of 80 gives a struck-through value built from 80
                            // times 1.58, which is 126.4.
                            SpannableString ss = new SpannableString("￥" + NumberUtil.double2StringAdaptive(datas.get(position).getPrice_()*1.58));
                            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(11)), 0, 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_price_n.setText(ss);
                            SpannableString ss1 = new SpannableString("￥" + NumberUtil.double2StringAdaptive(datas.get(position).getPrice_()));
                            ss1.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(11)), 0, 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTextViewPrice.setText(ss1+ "   "+ (!TextUtil.isEmpty(datas.get(position).getRise_tips_())?datas.get(position).getRise_tips_():""));
                        }else{
                            tv_price_n.setVisibility(View.GONE);
                            // This branch is only reached when isActivity is true, so the ternary
                            // always takes the activity price.
                            SpannableString ss = new SpannableString("￥" + NumberUtil.double2StringAdaptive(isActivity?datas.get(position).getAct_price_():datas.get(position).getPrice_()));
                            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(11)), 0, 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTextViewPrice.setText(ss+ "   "+ (!TextUtil.isEmpty(datas.get(position).getRise_tips_())?datas.get(position).getRise_tips_():""));
                        }

                    }

                    mTextViewSelect.setText("已选: " + datas.get(position).getName_());
                    //是否显示光源信息
                    if(mGoodsBean.isIs_light_()){
                        textViewLightSource.setVisibility(View.GONE);
                    }else{
                        textViewLightSource.setVisibility(View.VISIBLE);
                        if(currentFormatBean.isIs_light_source_()){
                            //含光源
                            if(TextUtil.isNotEmpty(currentFormatBean.getPower_())){
                                textViewLightSource.setText("含光源 / "+currentFormatBean.getLight_type_()+
                                        "x"+currentFormatBean.getLight_num_()+" / "+currentFormatBean.getPower_());
                            }else{
                                textViewLightSource.setText("含光源 / "+
                                        currentFormatBean.getLight_type_()+"x"+currentFormatBean.getLight_num_());
                            }
                        }else{
                            //不含光源
                            if(TextUtil.isNotEmpty(currentFormatBean.getPower_())){
                                textViewLightSource.setText("不含光源 / 所需光源："+currentFormatBean.getLight_type_()
                                        +"x"+currentFormatBean.getLight_num_()+" / "+currentFormatBean.getPower_());
                            }else{
                                textViewLightSource.setText("不含光源 / 所需光源："+currentFormatBean.getLight_type_()+
                                        "x"+currentFormatBean.getLight_num_());
                            }
                        }
                    }


                    // Presale specs outside an activity get a 999999 limit and a hidden stock row,
                    // and their count is left as it was. Otherwise the limit is 1 for type 5 or
                    // the spec's enable stock. A spec with stock 0 or less gets a count of 0 and a
                    // max of 1, so checkValid reports low stock. Any other spec resets the count
                    // to 1.
                    if ((currentFormatBean.is_presale_()&&!mGoodsBean.isActivity())) {
                        mTextViewStock.setVisibility(View.INVISIBLE);
                        addMinuesView.setMaxCount(999999);
                    }
                    else{
                        if(datas.get(position).getType_()==5)
                            addMinuesView.setMaxCount(1);
                        else
                            addMinuesView.setMaxCount(datas.get(position).getEnable_stock_());
                        if (datas.get(position).getEnable_stock_() <= 0) {
                            addMinuesView.setCurrentCount(0);
                            addMinuesView.setMaxCount(1);
                        } else {
                            addMinuesView.setCurrentCount(1);
                        }
                        mTextViewStock.setVisibility(View.VISIBLE);
                        if(datas.get(position).getSale_count_()>0){
                            mTextViewStock.setText(datas.get(position).getEnable_stock_()+mGoodsBean.getUnit_name_()+"可售, 销量"+ datas.get(position).getSale_count_() +"笔" +
                                    "  货号:"+mGoodsBean.getCode_());
                        }else{
                            mTextViewStock.setText(datas.get(position).getEnable_stock_()+mGoodsBean.getUnit_name_()+"可售" +
                                    "  货号:"+mGoodsBean.getCode_());
                        }

                    }
                    // The spec's type is copied into the goods. The no-spec branch on the next
                    // show and the type-5 check in setCurrentId both read the goods' type, so they
                    // now follow the last clicked spec.
                    mGoodsBean.setType_(datas.get(position).getType_());
                    mGoodsBean.setType1_(datas.get(position).getType_());
                    // The count is read after the adjustments above, so it is 0, 1 or the
                    // untouched presale count. The price follows isActivity, which was taken from
                    // this spec.
                    mGoodsBean.setWebAppParams(addMinuesView.getCount(),
                            datas.get(position).getName_(),
                            datas.get(position).getId_(),
                            isActivity?datas.get(position).getAct_price_():datas.get(position).getPrice_(),
                            datas.get(position).getOut_day_(),
                            datas.get(position).getImg_(),
                            datas.get(position).getRise_tips_());
                    if(onSureClickListener != null){
                        onSureClickListener.onFormatSelect(mGoodsBean);
                    }
                }

            }

            @Override
            public void onLastAddClick() {

            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });

        // Only closes the popup. The selection and count stay, so the next show displays the same
        // spec.
        mImageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWinow != null){
                    popupWinow.dismiss();
                }
            }
        });

        // With a spec chosen, a count of 0 clears the stored choice, and any other count stores
        // the spec with that count. Either way the change is reported. With no spec chosen, the
        // choice is cleared and no listener is called.
        addMinuesView.setOnSizeChangeListener(new AddMinuesView.OnSizeChangeListener() {
            @Override
            public void onSizeChange(int size) {
                if(currentSelect >= 0){
                    if(size == 0){
                        mGoodsBean.setWebAppParams(0,null,0,0,null);
                    }else{
                        mGoodsBean.setWebAppParams(size,
                                datas.get(currentSelect).getName_(),
                                datas.get(currentSelect).getId_(),
                                isActivity?datas.get(currentSelect).getAct_price_():datas.get(currentSelect).getPrice_(),
                                datas.get(currentSelect).getOut_day_(),
                                datas.get(currentSelect).getImg_(),
                                datas.get(currentSelect).getRise_tips_());
                    }
                    if(onSureClickListener != null){
                        onSureClickListener.onFormatSelect(mGoodsBean);
                    }
                }else{
                    mGoodsBean.setWebAppParams(0,null,0,0,null);
                }
            }

            @Override
            public void onOutOfMin(int minCount) {

            }

            @Override
            public void onOutOfMax(int maxCount) {

            }
        });


        // The counter's value is copied into the spec first, because checkValid reads the count
        // from the spec, not from the counter.
        mButtonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentSelect>=0){
                    datas.get(currentSelect).setCount(addMinuesView.getCount());
                }
                // On success the listener gets true and the goods, and the popup closes. On
                // failure it gets false and null, and the popup stays open with checkValid's toast
                // showing.
                if(checkValid()){
                    if(onSureClickListener!=null){
                        onSureClickListener.onClick(true,mGoodsBean);
                    }
                    if(popupWinow != null){
                        popupWinow.dismiss();
                    }
                }else{
                    if(onSureClickListener!=null){
                        onSureClickListener.onClick(false,null);
                    }
                }

            }
        });

        // Same order as the sure button: copy the count, validate, then call onAdd. This button is
        // only visible when openType is 1.
        mButtonAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentSelect>=0){
                    datas.get(currentSelect).setCount(addMinuesView.getCount());
                }
                if(checkValid()){
                    if(onBuyClickListener!=null){
                        onBuyClickListener.onAdd(true,mGoodsBean);
                    }
                    if(popupWinow != null){
                        popupWinow.dismiss();
                    }
                }else{
                    if(onBuyClickListener!=null){
                        onBuyClickListener.onAdd(false,null);
                    }
                }
            }
        });

        // Same flow as add-to-cart, but it reports through onBuy.
        mButtonBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentSelect>=0){
                    datas.get(currentSelect).setCount(addMinuesView.getCount());
                }
                if(checkValid()){
                    if(onBuyClickListener!=null){
                        onBuyClickListener.onBuy(true,mGoodsBean);
                    }
                    if(popupWinow != null){
                        popupWinow.dismiss();
                    }
                }else{
                    if(onBuyClickListener!=null){
                        onBuyClickListener.onBuy(false,null);
                    }
                }
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure: no spec chosen, stock 0 or less,
     * count 0 or less, then count above stock. Both stock checks apply only while the stock row is
     * VISIBLE. Example: stock 3 with a count of 5 fails at the fourth check, while a count of 0
     * stops at the third.
     */
    private boolean checkValid(){
        if(currentSelect<0){
            ToastUtil.showToast("请选择规格");
            return false;
        }else if(mTextViewStock.getVisibility() == View.VISIBLE && datas.get(currentSelect).getEnable_stock_()<=0){
            ToastUtil.showToast("库存不足");
            return false;
        }else if(datas.get(currentSelect).getCount()<=0){
            ToastUtil.showToast("请选择商品数量");
            return false;
        }else if(mTextViewStock.getVisibility() == View.VISIBLE && datas.get(currentSelect).getEnable_stock_()<datas.get(currentSelect).getCount()){
            ToastUtil.showToast("库存不足，请选择小于可售数量的商品");
            return false;
        }
        return true;
    }

    /**
     * tv_price_n is only found inside showAddToCartView, so this must be called after the first
     * show.
     */
    public void showPrice_n(){
        tv_price_n.setVisibility(View.VISIBLE);
        tv_price_n.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * onClick reports the sure button's result. onFormatSelect fires after each spec click,
     * including a deselect, and after each quantity change while a spec is chosen.
     */
    public interface OnSureClickListener{
        void onClick(boolean isSuc,GoodsBean goodsBean);
        void onFormatSelect(GoodsBean goodsBean);
    }

    /**
     * Receives the add-to-cart and buy results. The flag is false and the goods null when
     * checkValid fails.
     */
    public interface OnBuyClickListener{
        void onAdd(boolean isSuc,GoodsBean goodsBean);
        void onBuy(boolean isSuc,GoodsBean goodsBean);
    }
}
