/*
 * Runs the shopping-cart screen. It loads the user's cart from CartService into a two-column
 * CartListAdapter, and acts on the current selection: share, move to favorites, delete or check
 * out. The adapter reports back through the OnCartClickListener callbacks: selection totals,
 * quantity changes, spec edits, add-to-cart and goods taps. The adapter's type holds the mode, and
 * the title's save button toggles it: 0 is list mode with the price and checkout bar (layoutList),
 * 1 is edit mode with the collect and delete bar (layoutEdit). The cart reloads in onStart when
 * logged in and whenever the fragment becomes visible. Goods details fetched for spec edits are
 * cached in goodsMap, and the QQ share listener is kept so onActivityResult can hand it to the
 * Tencent SDK.
 */
package com.elrolor.huideng.cart;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.tauth.Tencent;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.huideng.R;
import com.elrolor.huideng.auth.LoginUtil;
import com.elrolor.huideng.base.BaseFragment;
import com.elrolor.huideng.cart.adapter.CartItemDecoration;
import com.elrolor.huideng.cart.adapter.CartListAdapter;
import com.elrolor.huideng.goods.GoodsDetailActivity;
import com.elrolor.huideng.goods.HomePageActivityNew;
import com.elrolor.huideng.order.OrderCreateActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.cart.CartService;
import com.elrolor.huidenglibrary.cart.bean.CartBean;
import com.elrolor.huidenglibrary.cart.bean.CartItemBean;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.huidenglibrary.oauth.tencent.BaseUiListener;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.OrderCreateParamsBean;
import com.elrolor.huidenglibrary.order.entity.ProductJsonBean;
import com.elrolor.huidenglibrary.share.ShareService;
import com.elrolor.huidenglibrary.share.entity.ShareBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.yunshllibrary.recyclerview.YunGridLayoutManager;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.view.ElroLorPopupWinow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotations bind the layout and the view fields below. initViews and bindEvents
 * dereference these views, so they must be bound before init runs.
 */
@ContentView(R.layout.layout_fragment_cart_list)
public class CartFragment extends BaseFragment implements CartListAdapter.OnCartClickListener {

    @ViewInject(R.id.titlePanelLayout)
    private TitlePanelLayout     mLayoutTitle;
    @ViewInject(R.id.srv_cart_list)
    private RecyclerView         mRecyclerView;
    /**
     * The two select-all images are always set to the same selected state by allSelectClick and
     * onSelectChange.
     */
    @ViewInject(R.id.iv_all_check)
    private ImageView            mImageViewAllCheck;
    @ViewInject(R.id.iv_all_check2)
    private ImageView            mImageViewAllCheck2;
    @ViewInject(R.id.tv_all_price)
    private TextView             mTextViewPrice;
    @ViewInject(R.id.btn_collect)
    private Button               mButtionCollect;
    @ViewInject(R.id.btn_buy)
    private Button               mButtonBuy;
    @ViewInject(R.id.btn_delete)
    private Button               mButtonDelete;
    @ViewInject(R.id.cl_edit)
    private ConstraintLayout     layoutEdit;
    @ViewInject(R.id.cl_list)
    private ConstraintLayout     layoutList;

    /**
     * Owns the cart data, the current selection and the mode (getType 0 or 1). Almost every
     * handler below reads from it.
     */
    private CartListAdapter      mAdapter;
    /**
     * Host activity captured in init. It stays null until init has run.
     */
    private Activity             context;
    /**
     * Replaced with a new instance each time a spec popup opens, either in onAddToCart or in
     * showChangeFormatWindow.
     */
    private CartManager          cartManager;
    /**
     * Lazily created cache of goods details keyed by goods id. It lets a second spec edit on the
     * same goods skip the network request.
     */
    private LongSparseArray<GoodsBean> goodsMap;
    /**
     * Created on each QQ share click and passed to Tencent.onActivityResultData. It is null until
     * a QQ share has been started.
     */
    private BaseUiListener listener;

    @Override
    public void init() {
        // Set first because initViews builds the adapter and the layout manager from it.
        context = getActivity();
        initViews();
        bindEvents();
    }

    public void initViews() {
        //初始化recyclerview
        mAdapter = new CartListAdapter(context);
        // Span count 2, so cart rows are laid out in two columns.
        mRecyclerView.setLayoutManager(new YunGridLayoutManager(context, 2));
        mRecyclerView.setAdapter(mAdapter);
        // The size callback ignores the position and returns 12dp converted to pixels for every
        // item.
        mRecyclerView.addItemDecoration(new CartItemDecoration(mAdapter, new CartItemDecoration.GetDecorationSize() {
            @Override
            public int getSize(int position) {
                return DensityUtil.dip2px(12f);
            }
        }));
        // Routes the adapter's events to this fragment's OnCartClickListener methods.
        mAdapter.setOnCartClickListener(this);
    }

    public void bindEvents() {
        //Title的返回按钮点击事件
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });
        //Title的编辑按钮点击事件
        mLayoutTitle.setOnClickSave(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the mode: type 0 switches to edit mode 1, and any other type switches
                // back to list mode 0.
                if (mAdapter.getType() == 0) {
                    setCurrentType(1);
                } else {
                    setCurrentType(0);
                }
            }
        });
        //分享选中的商品
        mLayoutTitle.setOnClickOtherRightTxt(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share flow pairs each selected item's product with its count, asks
                // OrderService to build share data from the JSON, then opens the popup. With an
                // empty selection nothing happens.
                final List<CartItemBean> list = mAdapter.getSelectData();

                if (list != null && list.size() > 0) {
                    List<ProductJsonBean> shareList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        ProductJsonBean shareBean = new ProductJsonBean();
                        shareBean.setProduct_(list.get(i).getProduct_());
                        shareBean.setCount_(list.get(i).getCount_());
                        shareList.add(shareBean);
                    }
                    // Serialized as a JSON array with one object per selected item. For example,
                    // two selected items give an array of two product and count objects.
                    String shareJson = new Gson().toJson(shareList);
                    HDSDK.getService(OrderService.class).buildShareUrl(shareJson, new YRequestCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            // The returned string goes to the popup as its first argument. The
                            // image comes from the first selected item only.
                            showSharePopupwindow(data, list.get(0).getMain_img_());
                        }

                        @Override
                        public void onFailed(int code, String msg) {

                        }

                        @Override
                        public void onException(Throwable ex) {

                        }
                    });
                }
            }
        });
        //全选
        mImageViewAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allSelectClick();
            }
        });
        //全选
        mImageViewAllCheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allSelectClick();
            }
        });
        //收藏
        mButtionCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The move-to-favorites request needs a non-empty selection, and the same
                // selection is sent to the server.
                if (mAdapter.getSelectData() != null && mAdapter.getSelectData().size() > 0) {
                    HDSDK.getService(CartService.class).removeToFavorites(mAdapter.getSelectData(), new YRequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // Local removal happens only after the server succeeds. If that
                            // empties the cart, the screen returns to list mode so the edit bar is
                            // hidden.
                            mAdapter.deleteData();
                            if (mAdapter.isCartItemEmpty()) {
                                setCurrentType(0);
                            }
                            setTitleText();
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            ToastUtil.showToast(msg);
                        }

                        @Override
                        public void onException(Throwable ex) {
                            ex.printStackTrace();
                        }
                    });

                } else {
                    ToastUtil.showToast("请先选择商品");
                }
            }
        });
        //删除
        mButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.getSelectData() != null && mAdapter.getSelectData().size() > 0) {
                    // The dialog message embeds the selection size. For example, three selected
                    // items give "确定要删除这3项吗".
                    BaseDialogManager.getInstance().getBuilder(context)
                            .haveTitle(true)
                            .setTitle("删除商品")
                            .setTitleBgColor(ContextCompat.getColor(context, R.color.colorPrimaryYellow))
                            .setTitleColor(ContextCompat.getColor(context, R.color.white))
                            .setRightButtonText("删除")
                            .setLeftButtonText("取消")
                            .setMessage("确定要删除这" + mAdapter.getSelectData()
                                    .size() + "项吗")
                            .setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog closes on either button. Only the positive
                                    // (right, "删除") button goes on to delete.
                                    dialog.dismiss();
                                    if (which == DialogInterface.BUTTON_POSITIVE) {

                                        // The selection is read again when the user confirms, not
                                        // when the dialog was built.
                                        HDSDK.getService(CartService.class).deleteCartItem(mAdapter.getSelectData(),
                                                new YRequestCallback() {
                                                    @Override
                                                    public void onSuccess(Object data) {
                                                        mAdapter.deleteData();
                                                        if (mAdapter.isCartItemEmpty()) {
                                                            // On an empty cart, the share and edit title texts
                                                            // are hidden before leaving edit mode.
                                                            mLayoutTitle.hideOtherRightText();
                                                            mLayoutTitle.hideRightText();
                                                            setCurrentType(0);
                                                        }
                                                        // Recomputes the checkout label from the remaining
                                                        // selection and updates the title count.
                                                        refreshTitle();
                                                    }

                                                    @Override
                                                    public void onFailed(int code, String msg) {
                                                        ToastUtil.showToast(msg);
                                                    }

                                                    @Override
                                                    public void onException(Throwable ex) {
                                                        ex.printStackTrace();
                                                    }
                                                });
                                    }
                                }
                            }).create().show();
                } else {
                    ToastUtil.showToast("请先选择商品");
                }
            }
        });
        //结算
        mButtonBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout is refused with a toast when nothing is selected.
                List<CartItemBean> list = mAdapter.getSelectData();
                if (list != null && list.size() > 0) {
                    boolean isSpecial = false;
                    // Any type 5 or type 3 item marks the order as special. A type 5 item with a
                    // count above 1 aborts the whole checkout before the order screen opens. For
                    // example, a type 5 item with count 2 shows the limit toast and returns, even
                    // if earlier items were valid.
                    for (CartItemBean itemBean : list) {
                        //类型5为秒杀商品
                        if (itemBean.getType_() == 5 || itemBean.getType_() == 3) {
                            isSpecial = true;
                        }
                        if (itemBean.getType_() == 5 && itemBean.getCount_() > 1) {
                            ToastUtil.showToast("秒杀商品每个规格限购一个");
                            return;
                        }
                    }
                    // The order parameters are built from the entire selection, and the special
                    // flag is passed along to OrderCreateActivity.
                    OrderCreateParamsBean paramsBean = OrderCreateParamsBean.createFromCartItem(list, 1);
                    OrderCreateActivity.start(context, paramsBean, isSpecial);

                } else {
                    ToastUtil.showToast("请先选择商品");
                }
            }
        });
    }
    /**
     * The url argument is a JSON string parsed into a ShareBean. All three share targets reuse
     * that one bean and overwrite the same fields before sharing.
     */
    private void showSharePopupwindow(String url,String image) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_cart_share_pop, null);
        final TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        final ShareBean shareBean = new Gson().fromJson(url,ShareBean.class);
        BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher);

        HDSDK.getService(UserInfoService.class).getUserInfo();

         // The popup spans the full width and wraps its content in height.
         final ElroLorPopupWinow winow = new ElroLorPopupWinow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                 .LayoutParams
                .WRAP_CONTENT);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(winow!=null){
                    winow.dismiss();
                }
            }
        });

        view.findViewById(R.id.ll_share_to_winxin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps from_ to the title, share_url_ to the link and main_img_ to the image, and
                // adds a fixed message. Every target repeats this assignment, so the click order
                // does not matter.
                shareBean.title_ = shareBean.from_;
                shareBean.url_ = shareBean.share_url_;
                shareBean.content_ = "给您精心挑选了几款不错的商品，快来看看吧";
                shareBean.img_ = shareBean.main_img_;
                // Passing null means the WeChat share result gets no handling here.
                HDSDK.getService(ShareService.class).shareToWX(shareBean, null);
            }
        });

        view.findViewById(R.id.ll_share_to_winxinpy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBean.title_ = shareBean.from_;
                shareBean.url_ = shareBean.share_url_;
                shareBean.content_ = "给您精心挑选了几款不错的商品，快来看看吧";
                shareBean.img_ = shareBean.main_img_;
                HDSDK.getService(ShareService.class).shareToWXPY(shareBean, null);
            }
        });
        view.findViewById(R.id.ll_share_to_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the field before sharing so that onActivityResult can deliver the QQ
                // result through it.
                listener = new BaseUiListener();
                shareBean.title_ = shareBean.from_;
                shareBean.url_ = shareBean.share_url_;
                shareBean.content_ = "给您精心挑选了几款不错的商品，快来看看吧";
                shareBean.img_ = shareBean.main_img_;
                HDSDK.getService(ShareService.class).shareToQQ(getActivity(),shareBean, new YRequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        ToastUtil.showToast("分享成功");
                        // The share reward score is requested only for a logged-in user.
                        if (HDSDK.getService(OAuthService.class).isLogin()) {
                            HDSDK.getService(ShareService.class).getScoreByShareGoods();

                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        ToastUtil.showToast(msg);

                    }

                    @Override
                    public void onException(Throwable ex) {

                    }
                });
            }
        });
        // The animation is configured before showing. The popup anchors at the bottom of the
        // activity's root_view, so the host layout must contain that id.
        winow.setCommonConfig(getActivity(), ElroLorPopupWinow.AnimaDirect.DIRECT_BOTTOM_TOP);
        winow.showAtLocation((View) getActivity().findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Mode 1 shows the edit bar and labels the title button "完成". Mode 0 shows the list bar,
     * labels it "编辑" and calls setSelectChange, then hides the list bar again if the cart is
     * empty. Any other value changes nothing.
     */
    private void setCurrentType(int type) {
        if (type == 1) {
            mAdapter.setType(1);
            mLayoutTitle.setSaveText("完成");
            layoutEdit.setVisibility(View.VISIBLE);
            layoutList.setVisibility(View.GONE);
        } else if (type == 0) {
            mAdapter.setType(0);
            mLayoutTitle.setSaveText("编辑");
            layoutEdit.setVisibility(View.GONE);
            layoutList.setVisibility(View.VISIBLE);
            mAdapter.setSelectChange();
            if (mAdapter.isCartItemEmpty()) {
                layoutList.setVisibility(View.GONE);
            } else {
                layoutList.setVisibility(View.VISIBLE);
            }

        }
    }

    //全选
    private void allSelectClick() {

        // The first image's selected state decides the direction: unselected selects all, selected
        // clears all. Both images then get the same state.
        if (!mImageViewAllCheck.isSelected()) {
            mAdapter.selectAll();
            mImageViewAllCheck.setSelected(true);
            mImageViewAllCheck2.setSelected(true);

        } else {
            mAdapter.removeAllSelected();
            mImageViewAllCheck.setSelected(false);
            mImageViewAllCheck2.setSelected(false);

        }

    }

    /**
     * Public entry used after a successful add-to-cart. It reloads the whole cart.
     */
    public void refreshData() {
        refreshCartData();
    }

    private void refreshCartData() {
        // Clears select-all, shows a price of 0 and disables checkout before the request, so old
        // totals are not shown while loading.
        onSelectChange(false, 0, 0);
        HDSDK.getService(CartService.class).getMineCartInfo(new YRequestCallback<CartBean>() {
            @Override
            public void onSuccess(CartBean data) {
                // An empty cart hides the share and edit title texts and the list bar. A non-empty
                // cart shows the title texts, and shows the list bar only in mode 0.
                mAdapter.setData(data);
                setTitleText();
                if (data.isCartItemEmpty()) {
                    mLayoutTitle.hideRightText();
                    mLayoutTitle.hideOtherRightText();
                    layoutList.setVisibility(View.GONE);
                } else {
                    mLayoutTitle.showOtherRightText();
                    mLayoutTitle.showRightText();
                    if (mAdapter.getType() == 0) {
                        layoutList.setVisibility(View.VISIBLE);
                    } else {
                        layoutList.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onException(Throwable ex) {

            }
        });
    }

    /**
     * The title carries the item count, for example 4 gives "购物车(4)". The count is also pushed to
     * the host, which must be a HomePageActivityNew or the cast throws ClassCastException. With a
     * count of 0, only the plain title is set.
     */
    private void setTitleText() {
        if (mAdapter.getCartItemCount() > 0) {
            mLayoutTitle.setTitle("购物车(" + mAdapter.getCartItemCount() + ")");
            ((HomePageActivityNew) getActivity()).setCount(true, mAdapter.getCartItemCount());
        } else {
            mLayoutTitle.setTitle("购物车");
        }
    }

    /**
     * Opens a spec popup preloaded with the bean's spec count and spec id. On confirm, the goods
     * is added for the current user id with the chosen format parameters, and the cart is reloaded
     * on success.
     */
    @Override
    public void onAddToCart(GoodsBean bean) {
        //弹出规格弹层，确认后加入购物车
        cartManager = new CartManager(context);
        cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
            @Override
            public void onClick(boolean isAdd, GoodsBean data) {
                // Cancelling, or a null bean, sends no request.
                if (isAdd && data != null) {
                    HDSDK.getService(GoodsService.class).addToCart(HDSDK.getService(UserInfoService
                                    .class).getUserId(), data.getId_(),
                            data.createFormatParams(), new YRequestCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    ToastUtil.showToast("加入购物车成功");
                                    refreshData();
                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                    ToastUtil.showToast(msg);
                                }

                                @Override
                                public void onException(Throwable ex) {
                                    ex.printStackTrace();
                                }
                            });
                }
            }

            @Override
            public void onFormatSelect(GoodsBean data) {

            }
        });
        cartManager.setData(bean);
        cartManager.setCurrentCount(bean.getSpecNum());
        cartManager.setCurrentId(bean.getSpecId());
        cartManager.showAddToCartView(((HomePageActivityNew) getActivity()).getRootView());
    }

    /**
     * Adapter callback with the selection totals. The null check skips all updates while the
     * injected views are not yet bound.
     */
    @Override
    public void onSelectChange(boolean isAll, double price, int count) {
        if(mImageViewAllCheck != null){
            if (!isAll) {
                mImageViewAllCheck.setSelected(false);
                mImageViewAllCheck2.setSelected(false);
            } else {
                mImageViewAllCheck.setSelected(true);
                mImageViewAllCheck2.setSelected(true);
            }
            // The price is formatted by NumberUtil.double2String. A count of 3 enables checkout
            // and labels it "结算 (3)", while 0 disables it.
            mTextViewPrice.setText("￥" + NumberUtil.double2String(price));
            if (count > 0) {
                mButtonBuy.setEnabled(true);
                mButtonBuy.setText("结算 (" + count + ")");
            } else {
                mButtonBuy.setEnabled(false);
                mButtonBuy.setText("结算");
            }
        }


    }

    /**
     * On a cache hit, the cached goods takes this row's count, format, product and price before
     * the popup opens. On a miss, the details are loaded behind a loading dialog.
     */
    @Override
    public void onFormatClick(final CartItemBean itemBean) {
        //弹出修改规格弹层，商品详情未缓存时先加载
        if (goodsMap != null && goodsMap.get(itemBean.getGoods_()) != null) {
            goodsMap.get(itemBean.getGoods_()).setWebAppParams(itemBean.getCount_(), itemBean.getFormat_
                    (), itemBean.getProduct_(), itemBean
                    .getPrice_());
            showChangeFormatWindow(goodsMap.get(itemBean.getGoods_()),itemBean);
        } else {
            LoadingDialog.Build(context)
                    .setContent("加载中")
                    .show();
            HDSDK.getService(GoodsService.class).getGoodsDetail(itemBean.getGoods_(), new YRequestCallback<GoodsBean>() {
                @Override
                public void onSuccess(GoodsBean data) {
                    LoadingDialog.dismissDialog();
                    if (goodsMap == null) {
                        goodsMap = new LongSparseArray<>();
                    }
                    data.setWebAppParams(itemBean.getCount_(), itemBean.getFormat_
                            (), itemBean.getProduct_(), itemBean
                            .getPrice_());
                    // Cached under the returned goods id, while lookups use the item's goods id. A
                    // later cache hit depends on these two ids matching.
                    goodsMap.put(data.getId_(), data);
                    showChangeFormatWindow(data,itemBean);
                }

                @Override
                public void onFailed(int code, String msg) {
                    // On failure, the loading dialog is dismissed and no popup opens.
                    LoadingDialog.dismissDialog();
                }

                @Override
                public void onException(Throwable ex) {
                    LoadingDialog.dismissDialog();
                    ex.printStackTrace();
                }
            });
        }


    }

    /**
     * Opens a spec popup for an existing cart row. On confirm, the row is updated by its cart item
     * id with the chosen spec count and spec id.
     */
    private void showChangeFormatWindow(GoodsBean data,final CartItemBean itemBean){
        cartManager = new CartManager(context);
        cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
            @Override
            public void onClick(boolean isAdd, GoodsBean data) {
                if (isAdd && data != null) {
                    HDSDK.getService(CartService.class).updateCartItemFormat(itemBean.getId_(),
                            data.getSpecNum(),
                            data.getSpecId(), new YRequestCallback<List<CartItemBean>>() {
                                @Override
                                public void onSuccess(List<CartItemBean> data) {

                                    // The server returns a list of cart items that is merged into
                                    // the adapter. The checkout label, title and selection state
                                    // are then recomputed.
                                    mAdapter.changeItemList(data);
                                    refreshTitle();
                                    mAdapter.setSelectChange();

                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                    ToastUtil.showToast(msg);
                                }

                                @Override
                                public void onException(Throwable ex) {
                                    ex.printStackTrace();
                                }
                            });
                }
            }

            @Override
            public void onFormatSelect(GoodsBean data) {

            }
        }) ;
        // The popup is preloaded with the goods' current spec count and spec id.
        cartManager.setData(data);
        cartManager.setCurrentCount(data.getSpecNum());
        cartManager.setCurrentId(data.getSpecId());
        cartManager.showAddToCartView(((HomePageActivityNew) getActivity()).getRootView());
    }

    /**
     * No toast is shown on failure. The row is simply redrawn from the itemBean that was passed
     * in.
     */
    @Override
    public void onSizeChange(final CartItemBean itemBean, int count) {
        //成功或者失败都走setdata方法 失败时候设置原数据
        HDSDK.getService(CartService.class).updateCartItemNum(itemBean.getId_(), count,
                new YRequestCallback<CartItemBean>() {
                    @Override
                    public void onSuccess(CartItemBean data) {
                        // On success, the row is replaced with the item the server returned.
                        mAdapter.setItemData(data);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        mAdapter.setItemData(itemBean);
                    }

                    @Override
                    public void onException(Throwable ex) {
                        mAdapter.setItemData(itemBean);
                    }
                });
    }


    @Override
    public void onGoodsClick(long id) {
        // Opens the goods detail screen with the tapped goods id.
        GoodsDetailActivity.start(getActivity(), id);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cart reloads only when a user is logged in.
        if (LoginUtil.isLogin()) {
            refreshCartData();
        }
    }

    /**
     * Checkout is enabled and labeled from the selection size, for example two selected items give
     * "结算 (2)". The title is then refreshed.
     */
    private void refreshTitle() {
        if (mAdapter.getSelectData() != null && mAdapter.getSelectData().size() > 0) {
            mButtonBuy.setEnabled(true);
            mButtonBuy.setText("结算 (" + mAdapter.getSelectData().size() + ")");
        } else {
            mButtonBuy.setEnabled(false);
            mButtonBuy.setText("结算");
        }
        setTitleText();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads the cart each time the fragment becomes visible, with no login check.
        if (isVisibleToUser) {
            refreshCartData();
        }
    }

    @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // Hands activity results to the Tencent SDK together with the QQ share listener, so the
         // QQ share outcome reaches it.
         Tencent.onActivityResultData(requestCode, resultCode, data, listener);
     }
}
