/*
 * Lets the user pick light-source goods to cover an order's light-source needs, then hands the
 * updated order parameters back to the caller. The order parameters arrive as JSON in the "data"
 * extra and are parsed in initViews into mParamsBean, which every later step reads and changes, so
 * initViews has to run before initData or any callback. initData loads the suggested goods and the
 * user's cart lights into two lists. Cart changes (add, respec, count, select, delete) go to the
 * cart service first, then redraw the need summary through initNeedSourceData. The confirm button
 * serializes mParamsBean into the "result" extra with RESULT_OK.
 */
package com.elrolor.huideng.goods;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.hdbaselibrary.ui.YunBaseSelectDialog;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.cart.CartManager;
import com.elrolor.huideng.goods.adapter.CartLightSourceAdapter;
import com.elrolor.huideng.goods.adapter.LightSourceListAdapter;
import com.elrolor.huideng.goods.interfaces.CartClickListener;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.cart.CartService;
import com.elrolor.huidenglibrary.cart.bean.CartItemBean;
import com.elrolor.huidenglibrary.cart.bean.GetLightResult;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.order.entity.LightSouceBean;
import com.elrolor.huidenglibrary.order.entity.OrderCreateParamsBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加光源商品页
 */
@ContentView(R.layout.layout_activity_light_source)
public class AddLightSourceActivity extends BaseActivity implements CartClickListener {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;
    @ViewInject(R.id.recv_server_source)
    private RecyclerView recyclerViewServerSource;
    @ViewInject(R.id.recv_cart_source)
    private RecyclerView recyclerViewCartSource;
    @ViewInject(R.id.tv_cart_source)
    private TextView textViewCartSource;
    @ViewInject(R.id.btn_sure)
    private ThrottleButton mButtonSure;
    @ViewInject(R.id.ll_need_light_source)
    private LinearLayout mLayoutNeedSource;

    /**
     * Lists the goods from getCartLight; its listener is this activity, whose onSelectFormat opens
     * the add-to-cart spec picker.
     */
    private LightSourceListAdapter sourceAdapter;
    /**
     * Holds the user's cart light items; its selected list is merged into mParamsBean on confirm
     * and on item click.
     */
    private CartLightSourceAdapter cartAdapter;
    /**
     * Light-source requirements keyed by string, re-read from mParamsBean on every redraw of the
     * need summary.
     */
    private Map<String, LightSouceBean> map;
    private OrderCreateParamsBean mParamsBean;
    /**
     * Goods details keyed by goods id, created on the first detail fetch in onFormatChange so
     * later spec edits of the same goods skip the network call.
     */
    private LongSparseArray<GoodsBean> goodsMap;
    private YunBaseSelectDialog mFunctionDialog;

    @Override
    public void initViews() {
        if(getIntent() != null) {
            String json = getIntent().getStringExtra("data");
            if(TextUtil.isNotEmpty(json)) {
                // Parses the order parameters; the caller must pass a non-empty "data" extra,
                // otherwise mParamsBean stays null.
                mParamsBean = new Gson().fromJson(json, new TypeToken<OrderCreateParamsBean>() {
                }.getType());
                map = mParamsBean.getLightSourceMap();
            }
        }

        sourceAdapter = new LightSourceListAdapter(this);
        cartAdapter = new CartLightSourceAdapter(this);

        recyclerViewCartSource.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewServerSource.setLayoutManager(new LinearLayoutManager(this));

        recyclerViewServerSource.setAdapter(sourceAdapter);
        recyclerViewCartSource.setAdapter(cartAdapter);

        cartAdapter.setParamsBean(mParamsBean);
    }

    @Override
    public void bindEvents() {
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both adapters report their events through the CartClickListener methods of this
        // activity.
        cartAdapter.setListener(this);
        sourceAdapter.setListener(this);

        mButtonSure.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Merges every selected cart item into the parameters before returning them; a
                // null selection list skips the merge but still returns the parameters.
                List<CartItemBean> itemBeans = cartAdapter.getSelectList();
                if(itemBeans != null) {
                    for(CartItemBean bean : itemBeans) {
                        mParamsBean.addCartItem(bean);
                    }
                }
                Intent intent = new Intent();
                // The caller reads the "result" extra as the JSON form of OrderCreateParamsBean.
                intent.putExtra("result", new Gson().toJson(mParamsBean));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        cartAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // An item click re-merges the selection and redraws the summary, but only when the
                // selection list is non-null.
                List<CartItemBean> itemBeans = cartAdapter.getSelectList();
                if(itemBeans != null) {
                    for(CartItemBean bean : itemBeans) {
                        mParamsBean.addCartItem(bean);
                    }
                    initNeedSourceData();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Draws the need summary from the passed-in parameters before the cart request answers.
        initNeedSourceData();
        HDSDK.getService(CartService.class).getCartLight(new YRequestCallback<GetLightResult>() {
            @Override
            public void onSuccess(GetLightResult result) {
                if(result != null) {
                    // One response fills both lists: goodsList feeds the suggested goods, itemList
                    // the cart.
                    sourceAdapter.setDatas(result.getGoodsList());
                    cartAdapter.setDatas(result.getItemList());
                    // The cart header shows only when at least one cart item exists; an empty
                    // itemList hides it.
                    if(cartAdapter.getItemCount() > 0 ) {
                        textViewCartSource.setVisibility(View.VISIBLE);
                    } else {
                        textViewCartSource.setVisibility(View.GONE);
                    }
                }
            }

            // Failures leave both lists unchanged and show no message.
            @Override
            public void onFailed(int i, String s) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    /**
     * Rebuilds the need summary, one inflated row per map entry showing its type, current count
     * and needed count; a map with two keys yields two rows.
     */
    private void initNeedSourceData( ) {
        map = mParamsBean.getLightSourceMap();
        // Clearing first keeps repeated calls from stacking duplicate rows; with a null map the
        // summary ends up empty.
        mLayoutNeedSource.removeAllViews();
        if(map != null) {
            Set<String> set = map.keySet();
            for(String s : set) {
                LightSouceBean bean = map.get(s);
                View item = LayoutInflater.from(this).inflate(R.layout.item_view_need_fight_source, null);
                TextView textViewType = item.findViewById(R.id.tv_type);
                TextView textViewCurrent = item.findViewById(R.id.tv_current_count);
                TextView textViewNeed = item.findViewById(R.id.tv_need_count);

                textViewType.setText(bean.getType());
                // Counts are turned into strings because TextView.setText(int) treats an int as a
                // string resource id; a need count of 3 shows "3".
                textViewNeed.setText(Integer.toString(bean.getNeedCount()));
                textViewCurrent.setText(Integer.toString(bean.getCurrentCount()));

                mLayoutNeedSource.addView(item);
            }
        }
    }

    /**
     * Opens the add-to-cart spec picker for a suggested goods item, preset with its spec count and
     * spec id.
     */
    private void showFormatView(GoodsBean bean1) {
        CartManager cartManager = new CartManager(this);
        cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
            @Override
            public void onClick(boolean isVisible, GoodsBean bean) {
                // Nothing is sent when the picker reports it is not visible or returns no goods.
                if (!isVisible || bean == null)
                    return;
                HDSDK.getService(GoodsService.class).addToCart(HDSDK.getService(UserInfoService.class).getUserId(), bean.getId_(), bean.createFormatParams(), new YRequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // The add call answers with the whole cart list, which replaces the cart
                        // adapter's data; header visibility and the need summary are then
                        // refreshed.
                        cartAdapter.setDatas((List<CartItemBean>) o);
                        if(cartAdapter.getItemCount() > 0 ) {
                            textViewCartSource.setVisibility(View.VISIBLE);
                        } else {
                            textViewCartSource.setVisibility(View.GONE);
                        }
                        initNeedSourceData();
                    }

                    @Override
                    public void onFailed(int i, String s) {
                        ToastUtil.showToast(s);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

            }

            @Override
            public void onFormatSelect(GoodsBean bean) {

            }
        });

        cartManager.setData(bean1);
        cartManager.setCurrentCount(bean1.getSpecNum());
        cartManager.setCurrentId(bean1.getSpecId());
        cartManager.showAddToCartView(findViewById(R.id.root_view));
    }

    //购物车修改规格
    private void showChangeFormatWindow(int position, GoodsBean bean1, CartItemBean itemBean) {
        CartManager cartManager = new CartManager(this);
        cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
            @Override
            public void onClick(boolean isVisible, GoodsBean bean) {
                if (!isVisible || bean == null)
                    return;
                // Updates the existing cart line with the picked spec count and spec id instead of
                // adding a new line; the returned cart list replaces the adapter's data.
                HDSDK.getService(CartService.class).updateCartItem(itemBean.getId_(), bean.getSpecNum(), bean.getSpecId(), new YRequestCallback<List<CartItemBean>>() {
                    @Override
                    public void onSuccess(List<CartItemBean> cartItemBeans) {
                        cartAdapter.setDatas(cartItemBeans);
                        initNeedSourceData();
                    }

                    @Override
                    public void onFailed(int i, String s) {
                        ToastUtil.showToast(s);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

            }

            @Override
            public void onFormatSelect(GoodsBean bean) {

            }
        });

        cartManager.setData(bean1);
        cartManager.setCurrentCount(bean1.getSpecNum());
        cartManager.setCurrentId(bean1.getSpecId());
        cartManager.showAddToCartView(findViewById(R.id.root_view));
    }

    //修改规格
    @Override
    public void onFormatChange(int position, CartItemBean itemBean) {
        // Reuses cached goods when present, first refreshing its web-app params from the cart line
        // (count, format, product, price).
        if (goodsMap != null && goodsMap.get(itemBean.getGoods_()) != null) {
            goodsMap.get(itemBean.getGoods_()).setWebAppParams(itemBean.getCount_(), itemBean.getFormat_(),
                    itemBean.getProduct_(), itemBean.getPrice_());
            showChangeFormatWindow(position, goodsMap.get(itemBean.getGoods_()), itemBean);
            return;
        }

        // Otherwise it fetches the goods details behind a loading dialog, caches them under the
        // goods id and opens the picker; the dialog is dismissed on every outcome.
        LoadingDialog.Build(this).setContent("加载中").show();
        HDSDK.getService(GoodsService.class).getGoodsDetail(itemBean.getGoods_(), new YRequestCallback<GoodsBean>() {
            @Override
            public void onSuccess(final GoodsBean bean) {
                LoadingDialog.dismissDialog();
                if (goodsMap == null)
                    goodsMap = new LongSparseArray<>();
                bean.setWebAppParams(itemBean.getCount_(), itemBean.getFormat_(),
                        itemBean.getProduct_(), itemBean.getPrice_());
                goodsMap.put(bean.getId_(), bean);
                showChangeFormatWindow(position, bean, itemBean);
            }

            @Override
            public void onFailed(int i, String s) {
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onException(Throwable throwable) {
                LoadingDialog.dismissDialog();
                throwable.printStackTrace();
            }
        });
    }

    //修改购物车数量
    @Override
    public void onCartCountChange(int position, CartItemBean itemBean, int num) {
        // The server returns the single updated item, which replaces its row and is added to the
        // parameters again before the summary is redrawn.
        HDSDK.getService(CartService.class).updateCartItemNum(itemBean.getId_(), num, new YRequestCallback<CartItemBean>() {
            @Override
            public void onSuccess(CartItemBean bean1) {
                cartAdapter.setItemData(bean1);
                mParamsBean.addCartItem(bean1);
                initNeedSourceData();
            }

            @Override
            public void onFailed(int i, String s) {
                ToastUtil.showToast(s);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void onSelectFormat(GoodsBean bean) {
        showFormatView(bean);
    }

    @Override
    public void cartItemSelectChange(CartItemBean itemBean, boolean isChect) {
        // Checking an item adds it to the parameters and unchecking removes it by cart id; both
        // redraw the summary.
        if(isChect) {
            mParamsBean.addCartItem(itemBean);
        } else {
            mParamsBean.deleteCartItem(itemBean.getId_());
        }
        initNeedSourceData();
    }

    @Override
    public void onDeleteItem(final int position, CartItemBean itemBean) {
        // Deletion always goes through a confirmation dialog first.
        showSelcetFunctionDialog(position, itemBean);
    }

    private void deleteCartItem(final CartItemBean itemBean) {
        if(itemBean == null) {
            return ;
        }
        // The delete service takes a list, so the single item is wrapped; adapter, parameters and
        // summary change only after the server reports success.
        List<CartItemBean> list = new ArrayList<>();
        list.add(itemBean);
        HDSDK.getService(CartService.class).deleteCartItem(list, new YRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                cartAdapter.deleteData(itemBean.getId_());
                mParamsBean.deleteCartItem(itemBean.getId_());
                initNeedSourceData();
            }

            @Override
            public void onFailed(int i, String s) {
                ToastUtil.showToast(s);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public String getName() {
        return "添加光源产品";
    }

    @Override
    public boolean isBar() {
        return false;
    }

    private void showSelcetFunctionDialog (final int position, final CartItemBean cartItemBean) {
        BaseDialogManager.getInstance().getBuilder(this)
                .haveTitle(true)
                .setTitle("删除商品")
                .setMessage("从购物车中删除此商品，是否继续？")
                .setLeftButtonText("取消")
                .setRightButtonText("删除")
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog closes for either button, but only the positive button
                        // deletes.
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            deleteCartItem(cartItemBean);
                        }
                    }
                })
                .create().show();
    }
}
