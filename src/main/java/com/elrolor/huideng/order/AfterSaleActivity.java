/*
 * Shows the goods of one order so the user can pick one and apply for after-sale service. Callers
 * start it with `start`, which puts the order into the intent as Gson JSON under "data".
 * `initData` reads the order back and fills the adapter, order code and creation time.
 * `bindEvents` and `initData` both use `mAdapter`, so they need `initViews` to have run first.
 * When an application succeeds, this screen reports RESULT_OK and closes, so its caller can
 * refresh.
 */
package com.elrolor.huideng.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.order.adapter.AfterSaleGoodsListAdapter;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.order.entity.GoodsItemBean;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.yunshllibrary.utils.TextUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_after_sale)
public class AfterSaleActivity extends BaseActivity {

    /**
     * Request code matched in `onActivityResult` to tell the apply screen's result from others.
     */
    private static final int REQUEST_APPLY_FOR_SALE = 0x01;

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;
    @ViewInject(R.id.tv_order_code)
    private TextView mTextViewCode;
    @ViewInject(R.id.tv_create_time)
    private TextView mTextViewCrateTime;
    @ViewInject(R.id.recv_goods)
    private RecyclerView mRecyclerView;

    private AfterSaleGoodsListAdapter mAdapter;

    private OrderItemBean orderItemBean;

    /**
     * The key "data" and Gson serialization must match what `initData` parses. The caller's
     * `requestCode` is how it later receives RESULT_OK.
     */
    public static void start(Activity activity, OrderItemBean orderItemBean, int requestCode) {
        Intent intent = new Intent(activity, AfterSaleActivity.class);
        intent.putExtra("data", new Gson().toJson(orderItemBean));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the Activity overload, but the result is delivered to the fragment.
     */
    public static void start(Fragment fragment, OrderItemBean orderItemBean, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), AfterSaleActivity.class);
        intent.putExtra("data", new Gson().toJson(orderItemBean));
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    public String getName() {
        return AfterSaleActivity.class.getName();
    }


    @Override
    public void initViews() {
        mAdapter = new AfterSaleGoodsListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


    @Override
    public void bindEvents() {
        mAdapter.setOnAfterSaleClickListener(new AfterSaleGoodsListAdapter.OnAfterSaleClick() {
            @Override
            public void onAfterSale(GoodsItemBean goodsItemBean) {
                // The apply screen is started for a result; this screen stays open, so
                // onActivityResult can pass a successful application on to its caller.
                ApplyForSaleActivity.start(AfterSaleActivity.this, orderItemBean.getId_(), goodsItemBean, REQUEST_APPLY_FOR_SALE);
            }
        });
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AfterSaleActivity.this.finish();
            }
        });
    }


    @Override
    public void initData() {
        // With no intent, a missing extra or an empty string, `orderItemBean` stays null. The list
        // and header then stay blank, and no row exists whose click would read the null order.
        if (getIntent() != null) {
            String data = getIntent().getStringExtra("data");
            if (TextUtil.isNotEmpty(data)) {
                orderItemBean = new Gson().fromJson(data, new TypeToken<OrderItemBean>() {
                }.getType());
            }
        }
        if (orderItemBean != null) {
            // Each item of the order becomes one row; a row click leads back to the listener set
            // in `bindEvents`.
            mAdapter.setDatas(orderItemBean.getItemList());
            mTextViewCode.setText(orderItemBean.getCode_());
            mTextViewCrateTime.setText(orderItemBean.getCreate_time_());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful application closes this screen; a cancelled one leaves the user here
        // to choose again. `setResult` comes before `finish` so the caller sees RESULT_OK.
        if (requestCode == REQUEST_APPLY_FOR_SALE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean isBar() {
        return false;
    }

}
