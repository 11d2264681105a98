/*
 * Shows a list of orders filtered by status, with one OrderFragment in a ViewPager and a
 * horizontal strip of status tabs, plus a drop-down menu offering the same statuses. The launch
 * intent sets the starting status and whether the buyer or customer status list is used. initViews
 * builds the tab adapter, bindEvents wires the listeners, and initData fills the tabs and creates
 * the fragment. Tab clicks, menu picks and the search panel all end in onStatusChange or
 * onKeyWordChange. Those two methods keep the current status value and keyword, and pass both to
 * the fragment only when one of them changes. setHeadData pushes header data into the tab adapter
 * and the menu.
 */
package com.elrolor.huideng.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.common.utils.SoftInputUtil;
import com.elrolor.hdbaselibrary.ui.NoScrollViewPager;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.base.BaseFragment;
import com.elrolor.huideng.order.adapter.FragmentViewPagerAdapter;
import com.elrolor.huideng.order.adapter.OrderStatusAdapter;
import com.elrolor.huideng.order.view.OrderStatusMoreMenu;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.order.entity.OrderHeadData;
import com.elrolor.huidenglibrary.order.entity.OrderStatusBean;
import com.elrolor.yunshllibrary.manager.MActivityManager;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_mine_order)
public class MineOrderActivity extends BaseActivity implements OrderStatusMoreMenu.OnOrderStatusMenuItemClickListener {

    @ViewInject(R.id.title)
    private TitlePanelLayout title;

    /**
     * Passes this class to MActivityManager's delACT before launching, and sends the starting
     * status under "status". With no "type" extra, the screen reads type 0 and shows the buyer
     * status list.
     */
    public static void start(Context context, int type) {
        MActivityManager.getInstance().delACT(MineOrderActivity.class);
        Intent it = new Intent(context, MineOrderActivity.class);
        it.putExtra("status", type);
        context.startActivity(it);
    }

    /**
     * Same as start, but adds "type" = 1. That type hides the title area and more-menu button,
     * sets the customer-orders title and loads the customer status list.
     */
    public static void startCustomerOrder(Context context, int type) {
        MActivityManager.getInstance().delACT(MineOrderActivity.class);
        Intent it = new Intent(context, MineOrderActivity.class);
        it.putExtra("status", type);
        it.putExtra("type", 1);
        context.startActivity(it);
    }

    /**
     * The only page of the ViewPager. Every status or keyword change is sent to it, so it must
     * exist before any of those handlers run.
     */
    private OrderFragment mFragment = null;

    /**
     * Holds a status value taken from OrderStatusBean.getStatus, not a tab position. It starts as
     * the intent's "status" extra.
     */
    private int curOrderIndexStatus = 0;

    /**
     * Last keyword sent to the fragment; onKeyWordChange compares the field's text against it to
     * skip repeat reloads.
     */
    private String keyWord = "";

    @ViewInject(R.id.viewpager_main)
    private NoScrollViewPager mViewPager;

    @ViewInject(R.id.recv_order_status)
    private RecyclerView mRecyclerViewOrderStatus;

    @ViewInject(R.id.ll_root)
    private LinearLayout mLayoutRoot;

    @ViewInject(R.id.ll_search_input)
    private LinearLayout mLayoutSearchInput;

    @ViewInject(R.id.view_cancel_search)
    private View mViewCancelInput;

    @ViewInject(R.id.iv_more_menu)
    private ImageView mImageViewMoreMenu;

    @ViewInject(R.id.edit_key_input)
    private ElroLorEditText editTextKeyInput;

    @ViewInject(R.id.tv_cancel)
    private TextView mTextViewCancelInput;

    @ViewInject(R.id.iv_clean)
    private ImageView mImageViewClean;

    private List<BaseFragment> mFragments;

    private OrderStatusAdapter mOrderStatusAdapter;

    private OrderStatusMoreMenu mStatusMoreMenu;

    /**
     * Status tabs in display order; both the tab adapter and the menu show this list, so positions
     * from either index into it.
     */
    private List<OrderStatusBean> mOrderStatusList;

    /**
     * 0 selects the buyer status list; any other value selects the customer list.
     */
    private int curOrderType = 0;

    @Override
    public String getName() {
        return getLocalClassName();
    }

    @Override
    public void initViews() {
        // Read here as well as in initData because the tab adapter constructed below is given the
        // order type.
        curOrderType = getIntent().getIntExtra("type", 0);
        mViewPager.setScanScroll(false);
        title.setAddViewRes(R.mipmap.top_icon_search);
        mOrderStatusAdapter = new OrderStatusAdapter(this, curOrderType);
        mRecyclerViewOrderStatus.setAdapter(mOrderStatusAdapter);
        mRecyclerViewOrderStatus.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Registers a listener on mOrderStatusAdapter, so initViews must already have created it or
     * this throws a NullPointerException.
     */
    @Override
    public void bindEvents() {
        title.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImageViewMoreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
        // Tab clicks only pass the position on; unlike onMenuItemClick, nothing here scrolls the
        // strip or calls setSelected.
        mOrderStatusAdapter.setOnItemClickListener(new OrderStatusMoreMenu.MOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, int viewId) {
                onStatusChange(position);
            }
        });
        // Opens the input panel prefilled with the last applied keyword, so text that was typed
        // but never applied is replaced on reopening.
        title.setOnClickAddition(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextKeyInput.setText(keyWord);
                mLayoutSearchInput.setVisibility(View.VISIBLE);
                editTextKeyInput.requestFocus();
                SoftInputUtil.showSoftInput(MineOrderActivity.this, editTextKeyInput);
            }
        });
        // Closing the panel still applies the typed text: cancel hides the keyboard and the panel,
        // then onKeyWordChange reloads if the text differs from keyWord.
        mTextViewCancelInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(MineOrderActivity.this, editTextKeyInput);
                mLayoutSearchInput.setVisibility(View.GONE);
                onKeyWordChange();
            }
        });
        // Closes the panel and applies the text like the cancel text does, but leaves the soft
        // keyboard as it is.
        mViewCancelInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutSearchInput.setVisibility(View.GONE);
                onKeyWordChange();
            }
        });
        editTextKeyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the field holds text.
                if (s.length() > 0) {
                    mImageViewClean.setVisibility(View.VISIBLE);
                } else {
                    mImageViewClean.setVisibility(View.GONE);
                }
            }
        });
        mImageViewClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field does not reload by itself; the emptied keyword is applied
                // only when the panel is closed or a search is submitted.
                editTextKeyInput.setText("");
                mImageViewClean.setVisibility(View.GONE);
            }
        });
        watchSearch();
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void onMenuDismiss() {

    }

    @Override
    public void unlogin(int err) {
        // Closes this screen after the base class has handled the error code.
        super.unlogin(err);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the root layout for focus, which takes it from the search field if the layout is
        // focusable.
        mLayoutRoot.requestFocus();
        LogUtils.w("我的订单", "onResume");
    }

    @Override
    public void initData() {
        curOrderType = getIntent().getIntExtra("type", 0);

        if (curOrderType == 1) {
            title.setTitle("客户订单");
            findViewById(R.id.fl_title_area).setVisibility(View.GONE);
            mImageViewMoreMenu.setVisibility(View.GONE);
        } else {
            findViewById(R.id.fl_title_area).setVisibility(View.VISIBLE);
        }
        curOrderIndexStatus = getIntent().getIntExtra("status", 0);

        addFragment();
        // The adapter holds only the single fragment built by addFragment.
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);

        if (curOrderType == 0) {
            mOrderStatusList = OrderStatusBean.createBuerOrderStatus();
        } else {
            mOrderStatusList = OrderStatusBean.createCustomerOrderStatus();
        }

        mOrderStatusAdapter.setData(mOrderStatusList);

        // If the incoming status is not in the list, index falls back to 0. For example, a status
        // of 7 with a first tab of status 0 highlights tab 0, and the delayed call then reloads
        // with status 0.
        final int index = getTabIndex(curOrderIndexStatus);
        mOrderStatusAdapter.setSelected(index);
        // Applies the starting tab one second after setup through onStatusChange with the chosen
        // status and current keyword. If the mapped tab's status equals the incoming status
        // value, no reload is sent.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                onStatusChange(index);
            }

        }, 1000);
    }

    /**
     * Scans for the first tab whose status equals the value, and returns 0 when no tab matches or
     * the list is empty.
     */
    private int getTabIndex(int status) {
        int tabIndex = 0;
        for (int i = 0; i < mOrderStatusList.size(); i++) {
            if (mOrderStatusList.get(i).getStatus() == status) {
                tabIndex = i;
                break;
            }
        }
        return tabIndex;
    }

    /**
     * The fragment's arguments carry the starting status under "type" and the order type under
     * "orderType", so curOrderIndexStatus and curOrderType must be set before this runs.
     */
    private void addFragment() {
        mFragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putInt("type", curOrderIndexStatus);
        bundle.putInt("orderType", curOrderType);
        mFragment = (OrderFragment) Fragment.instantiate(this, OrderFragment.class.getName(), bundle);
        mFragments.add(mFragment);
    }

    /**
     * Dismisses any menu still showing, then builds a new one from the current status list each
     * time and drops it below the title bar. The last instance stays in mStatusMoreMenu, so
     * setHeadData can still reach it after it closes.
     */
    private void showMoreMenu() {
        if (mStatusMoreMenu != null) {
            if (mStatusMoreMenu.isShowing()) {
                mStatusMoreMenu.dismiss();
            }
        }
        mStatusMoreMenu = new OrderStatusMoreMenu.Builder(MineOrderActivity.this).setOnMenuItemClickListener(this).setData(mOrderStatusList).create();
        mStatusMoreMenu.showAsDropDown(title);
    }

    /**
     * A menu pick scrolls the tab strip to the same position and highlights it before applying the
     * status, keeping strip and menu in step.
     */
    @Override
    public void onMenuItemClick(int pos) {
        mRecyclerViewOrderStatus.scrollToPosition(pos);
        mOrderStatusAdapter.setSelected(pos);
        onStatusChange(pos);
    }

    /**
     * Compares the status of the tab at the given list position with curOrderIndexStatus, which
     * holds a status value, and reloads only when they differ.
     */
    private void onStatusChange(int pos) {
        int status = mOrderStatusList.get(pos).getStatus();
        if (status != curOrderIndexStatus) {
            curOrderIndexStatus = status;
            mFragment.onChangeStatus(curOrderIndexStatus, keyWord);
        }
    }

    /**
     * Reloads with the current status only when the field's text differs from the last applied
     * keyword. For example, with keyword "a", a box holding "a" returns early, while "ab" is
     * stored and sent to the fragment.
     */
    private void onKeyWordChange() {
        String text = editTextKeyInput.getTextString();
        if (keyWord.equals(text)) {
            return;
        }
        keyWord = text;
        mFragment.onChangeStatus(curOrderIndexStatus, keyWord);
    }

    public void watchSearch() {
        editTextKeyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed; other actions return false and are left to
                // the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.d("SearchBox", "soft input search ");
                    InputMethodManager imm = (InputMethodManager) editTextKeyInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextKeyInput.getWindowToken(), 0);
                    mLayoutSearchInput.setVisibility(View.GONE);
                    onKeyWordChange();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Either target may be missing: the adapter before initViews runs, and the menu until it is
     * first opened, so each is updated only when present.
     */
    public void setHeadData(OrderHeadData data) {
        if (null != mOrderStatusAdapter) {
            mOrderStatusAdapter.updateData(data);
        }
        if (null != mStatusMoreMenu) {
            mStatusMoreMenu.setDatas(data);
        }
    }
}
