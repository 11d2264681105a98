/*
 * Lists the user's delivery addresses, fetched again on every onResume, in one of two modes chosen
 * by the "type" extra. With type 1 the screen is a picker: tapping a row returns that address as
 * "result" and finishes. Otherwise tapping does nothing. In both modes a long press opens a dialog
 * to set the default, edit or delete an address. New addresses are created in NewsAddressActivity,
 * which is started for a result, and any address it returns with RESULT_OK is passed straight back
 * to this screen's caller. An address passed in as "data" is marked selected whenever the list is
 * rebuilt.
 */
package com.elrolor.huideng.mine;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.YunBaseSelectDialog;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.mine.adapter.DeliveryAddressAdapter;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.AddressBean;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;
import com.elrolor.yunshllibrary.recyclerview.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_delivery_address)
public class DeliveryAddressActivity extends BaseActivity {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;
    @ViewInject(R.id.recv_address_list)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.fl_null)
    private FrameLayout fl_null;

    /**
     * Read from the "type" extra in initData and defaults to 0. Only the value 1 turns on picker
     * behaviour.
     */
    private int openType;

    private DeliveryAddressAdapter deliveryAddressAdapter;
    /**
     * Replaced only by updateRecList and null until the first fetch succeeds. The long-press
     * dialog looks up rows here by adapter position.
     */
    private List<AddressBean> addressBeanList;
    private YunBaseSelectDialog mFunctionDialog;
    /**
     * Id of the address passed in as "data", or 0 when none was passed. updateRecList marks every
     * address with this id as selected.
     */
    private long currentSelectedId;

    /**
     * Request code for the add button's NewsAddressActivity, checked again in onActivityResult.
     */
    private static final int REQUEST_ADD_ADDRESS = 17;

    @Override
    public void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        deliveryAddressAdapter = new DeliveryAddressAdapter(this);
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(deliveryAddressAdapter);
    }

    @Override
    public void bindEvents() {
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // In picker mode the add screen also gets "from" = 1. It is started for a result so that a
        // newly created address can be forwarded to the caller.
        findViewById(R.id.tv_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                if (openType == 1) {
                    intent.putExtra("from", 1);
                }
                intent.setClass(DeliveryAddressActivity.this, NewsAddressActivity.class);
                startActivityForResult(intent, REQUEST_ADD_ADDRESS);
            }
        });

        deliveryAddressAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                showSelcetFunctionDialog(position);
            }
        });
        deliveryAddressAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Picker mode only: the tapped address goes back under "result" with RESULT_OK and
                // the activity finishes.
                if (openType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("result", deliveryAddressAdapter.getItem(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Builds the menu from isDefault. A non-default address gets [设为默认, 编辑, 删除], so for it i=0
     * sets the default, i=1 edits and i=2 deletes. Any dialog still showing is dismissed first, so
     * only one menu is open at a time.
     */
    private void showSelcetFunctionDialog(final int position) {
        final boolean isDefault = addressBeanList.get(position).getIs_default_();
        if (mFunctionDialog != null && mFunctionDialog.isShowing()) {
            mFunctionDialog.dismiss();
        }
        List<String> data = new ArrayList<>();
        if (!isDefault) {
            data.add("设为默认");
        }
        data.add("编辑");
        data.add("删除");
        mFunctionDialog = new YunBaseSelectDialog.Builder(this)
                .setData(data).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if (isDefault) {
                            // the default address has no "set as default" entry, so the list starts with edit
                            switch (i) {
                                case 0:
                                    start(position, isDefault);
                                    break;
                                case 1:
                                    deteleAddress();
                                    break;
                            }
                        } else {
                            if (i == 1) {
                                start(position, isDefault);
                            } else if (i == 2) {
                                deteleAddress();
                            } else if (i == 0) {
                                // Marks this address as default. On success the returned list
                                // replaces the whole list through updateRecList, which also
                                // refreshes the empty view and the selection.
                                HDSDK.getService(UserInfoService.class).setDefault(addressBeanList.get(position).getId_(), true, new YRequestCallback<List<AddressBean>>() {
                                    @Override
                                    public void onSuccess(List<AddressBean> bean) {
                                        updateRecList(bean);
                                    }

                                    @Override
                                    public void onFailed(int code, String msg) {

                                    }

                                    @Override
                                    public void onException(Throwable e) {

                                    }
                                });
                            }
                        }
                        // Runs after every tap, so the dialog closes before the requests above
                        // have answered.
                        mFunctionDialog.dismiss();
                    }

                    // Deletes by the id at the position captured when the dialog opened. On
                    // success it removes that adapter row, and if no rows remain it shows fl_null
                    // in place of the list. A failure shows the server message.
                    void deteleAddress() {
                        HDSDK.getService(UserInfoService.class).deteleAddress(addressBeanList.get(position).getId_(), new YRequestCallback() {
                            @Override
                            public void onSuccess(Object bean) {
                                deliveryAddressAdapter.delete(position);
                                if (deliveryAddressAdapter.getItemCount() <= 0) {
                                    fl_null.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                ToastUtil.showToast(msg);
                            }

                            @Override
                            public void onException(Throwable e) {
                                e.printStackTrace();
                            }
                        });
                    }

                    // Opens the editor with the address as "data" and "edit" = 0. The editor is
                    // not started for a result, so changes reach this list through the fetch in
                    // onResume.
                    void start(int position, boolean isDefault) {
                        Intent intent = new Intent();
                        intent.putExtra("data", (Parcelable) addressBeanList.get(position));
                        intent.putExtra("edit", 0);
                        intent.setClass(DeliveryAddressActivity.this, NewsAddressActivity.class);
                        startActivity(intent);
                    }
                }).create();
        mFunctionDialog.show();
    }

    /**
     * An empty list hides the recycler and shows fl_null. Otherwise it flags the preselected
     * address and hands the list to the adapter.
     */
    private void updateRecList(List<AddressBean> list) {
        addressBeanList = list;
        if (addressBeanList.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            fl_null.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            fl_null.setVisibility(View.GONE);
            if (addressBeanList != null && addressBeanList.size() > 0) {
                for (AddressBean address : addressBeanList) {
                    // For example, if the screen was opened with an address whose id is 42, the
                    // row with id 42 gets setSelected(true) and the other rows are left unchanged.
                    if (address.getId_() == currentSelectedId) {
                        address.setSelected(true);
                    }
                }
                deliveryAddressAdapter.setDatas(addressBeanList);
            }
        }
    }

    @Override
    public void initData() {
        // Sets the title from the mode and keeps the preselected address's id for updateRecList.
        if (getIntent() != null) {
            openType = getIntent().getIntExtra("type", 0);
            if (openType == 1) {
                mLayoutTitle.setTitle("选择收货地址");
            } else {
                mLayoutTitle.setTitle("管理收货地址");
            }
            AddressBean selectBean = getIntent().getParcelableExtra("data");
            if (selectBean != null) {
                currentSelectedId = selectBean.getId_();
            }
        }
    }

    /**
     * Fetching again on each resume shows the latest list after returning from the add or edit
     * screens. A failed fetch shows the server message.
     */
    @Override
    protected void onResume() {
        super.onResume();//查询地址列表
        HDSDK.getService(UserInfoService.class).getAddress(new YRequestCallback<List<AddressBean>>() {
            @Override
            public void onSuccess(List<AddressBean> bean) {
                updateRecList(bean);
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onException(Throwable e) {

            }
        });
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * When the add screen returns RESULT_OK with a non-null "result", it is forwarded under the
     * same key and this activity finishes. This happens whatever openType is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADD_ADDRESS:
                if (resultCode == RESULT_OK && data != null) {
                    AddressBean result = data.getParcelableExtra("result");
                    if (result != null){
                        Intent intent = new Intent();
                        intent.putExtra("result", result);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
        }
    }
}
