/*
 * Shows the shipping company and waybill number of an order, then fetches and lists its tracking
 * entries. Callers open it through `start`, which passes an `OrderLogisticsBean` as an extra.
 * `initData` reads that extra, fills the header, shows a loading dialog and requests tracking
 * data, with the activity itself acting as the request callback. `onSuccess` parses the returned
 * JSON with Gson into a `LogisticInfoBean` and fills the list through a `SendInfoAdapter`. Every
 * path that yields no entries, and every failure, hides the list and shows the empty view.
 */
package com.elrolor.huideng.order;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.hdbaselibrary.ui.EmptyView;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.order.adapter.SendInfoAdapter;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.LogisticInfoBean;
import com.elrolor.huidenglibrary.order.entity.OrderLogisticsBean;
import com.elrolor.yunshllibrary.utils.TextUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_logistic_info)
public class LogisticInfoActivity extends BaseActivity implements YRequestCallback
{

    /**
     * The only shown entry point that supplies the "order_logistic" extra `initData` needs.
     */
    public static void start(BaseActivity baseActivity, OrderLogisticsBean bean)
    {
        Intent intent = new Intent(baseActivity, LogisticInfoActivity.class);
        intent.putExtra("order_logistic", bean);
        baseActivity.startActivity(intent);
    }

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tpl_title;
    @ViewInject(R.id.tv_wuliu_name)
    private TextView tv_wuliu_name;
    @ViewInject(R.id.tv_wuliu_num)
    private TextView tv_wuliu_num;
    @ViewInject(R.id.lv_wuliu)
    private ScrollDisableListView lv_wuliu;
    @ViewInject(R.id.ev_null)
    private EmptyView ev_null;


    private OrderLogisticsBean mOrderLogisticsBean;

    @Override
    public boolean isBar()
    {
        return false;
    }

    @Override
    public String getName()
    {
        return this.getLocalClassName();
    }

    @Override
    public void initViews()
    {

    }

    @Override
    public void bindEvents()
    {
        tpl_title.setOnClickBacktrack(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    public void initData()
    {
        // Read back with `getSerializableExtra` and cast. If the extra is missing, the next line
        // throws a `NullPointerException`.
        mOrderLogisticsBean = (OrderLogisticsBean) getIntent().getSerializableExtra("order_logistic");
        tv_wuliu_name.setText(mOrderLogisticsBean.getShipping_name_());
        tv_wuliu_num.setText(mOrderLogisticsBean.getShipping_code_());
        // The list is shown before the request completes. Each callback dismisses the loading
        // dialog and switches to the empty view whenever it has no entries to show.
        lv_wuliu.setVisibility(View.VISIBLE);
        ev_null.setVisibility(View.GONE);
        LoadingDialog.Build(this).setContent("获取物流信息").show();
        // Passes `this` as the callback, so the result arrives in `onSuccess`, `onFailed` or
        // `onException` below.
        HDSDK.getService(OrderService.class).getLogisticInfo(mOrderLogisticsBean.logistic_code_, mOrderLogisticsBean.getShipping_code_(), this);
    }


    @Override
    public void onSuccess(Object o)
    {
        LoadingDialog.dismissDialog();
        try
        {
            // The callback is raw, so the result is cast here. A non-String result, or JSON that
            // Gson cannot parse, throws inside the `try` and ends in the catch, which shows the
            // empty view.
            String result = (String) o;
            if (TextUtil.isNotEmpty(result))
            {
                Gson gson = new Gson();
                LogisticInfoBean bean = gson.fromJson(result, new TypeToken<LogisticInfoBean>()
                {
                }.getType());
                if (bean != null)
                {
                    if (bean.getShowapi_res_body() != null && bean.getShowapi_res_body().getData() != null)
                    {
                        // A new adapter is created and attached on each successful response.
                        SendInfoAdapter adapter = new SendInfoAdapter(this, lv_wuliu);
                        lv_wuliu.setAdapter(adapter);
                        adapter.setData(bean.getShowapi_res_body().getData());
                        // With zero entries, the adapter is still set but the list is hidden in
                        // favour of the empty view.
                        if (bean.getShowapi_res_body().getData().size() <= 0)
                        {
                            lv_wuliu.setVisibility(View.GONE);
                            ev_null.setVisibility(View.VISIBLE);
                        }
                    } else
                    {
                        lv_wuliu.setVisibility(View.GONE);
                        ev_null.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    lv_wuliu.setVisibility(View.GONE);
                    ev_null.setVisibility(View.VISIBLE);
                }
            } else
            {
                lv_wuliu.setVisibility(View.GONE);
                ev_null.setVisibility(View.VISIBLE);
            }
        } catch (Exception e)
        {
            lv_wuliu.setVisibility(View.GONE);
            ev_null.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailed(int code, String error)
    {
        // Unlike `onException`, this path also shows the error text as a toast.
        LoadingDialog.dismissDialog();
        lv_wuliu.setVisibility(View.GONE);
        ev_null.setVisibility(View.VISIBLE);
        ToastManager.getInstance().showToast(error);
    }

    @Override
    public void onException(Throwable ex)
    {
        LoadingDialog.dismissDialog();
        lv_wuliu.setVisibility(View.GONE);
        ev_null.setVisibility(View.VISIBLE);
    }


}
