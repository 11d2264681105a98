/*
 * Shows the user's group-buy orders as one GroupOrderFragment inside a pager, with a horizontal
 * strip of four status tabs above it and a search panel opened from the title bar. Tab taps, menu
 * picks and keyword submissions all end in the fragment's onChangeStatus, which receives the
 * status code and keyword held in this activity. initData needs initViews to have run first,
 * because it uses the tab adapter and statusList built there. setHeadData later writes per-status
 * counts into that same list by index. The starting status comes from the "status" intent extra
 * and reaches the fragment through its arguments bundle.
 */
package com.elrolor.huideng.goods.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.elrolor.huidenglibrary.order.entity.GroupOrderPageDataBean;
import com.elrolor.huidenglibrary.order.entity.OrderStatusBean;
import com.elrolor.yunshllibrary.manager.MActivityManager;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_mine_group_order)
public class MineGroupOrderActivity extends BaseActivity implements OrderStatusMoreMenu.OnOrderStatusMenuItemClickListener {

    /**
     * The pager's only page; every status or keyword change is forwarded to it, so addFragment
     * must set it before any listener fires.
     */
    private GroupOrderFragment mFragment =null;

    /**
     * Holds a status code taken from statusList through getStatus, not a tab position; it starts
     * from the "status" intent extra.
     */
    private int curOrderIndexStatus = 0;

    /**
     * Last keyword passed to the fragment; onKeyWordChange compares the typed text against it.
     */
    private String keyWord = "";

    /**
     * Four tabs in fixed order; setHeadData writes counts by index 0 to 3, so reordering or adding
     * entries here must be matched there.
     */
    private List<OrderStatusBean> statusList;

    @ViewInject(R.id.title)
    private TitlePanelLayout title;
    @ViewInject(R.id.tv_cancel)
    private TextView mTextViewCancelInput;

    private FragmentViewPagerAdapter mPageAdapter;

    @ViewInject(R.id.view_cancel_search)
    private View mViewCancelInput;

    @ViewInject(R.id.ll_search_input)
    private LinearLayout mLayoutSearchInput;

    @ViewInject(R.id.edit_key_input)
    private ElroLorEditText editTextKeyInput;

    @ViewInject(R.id.viewpager_main)
    private NoScrollViewPager mViewPager;

    @ViewInject(R.id.recv_order_status)
    private RecyclerView mRecyclerViewOrderStatus;

    private OrderStatusAdapter mOrderStatusAdapter;

    /**
     * Holds only mFragment; addFragment builds it and it is handed to the pager adapter.
     */
    private List<BaseFragment> mFragments;

    @ViewInject(R.id.iv_clean)
    private ImageView mImageViewClean;

    @ViewInject(R.id.ll_root)
    private LinearLayout mLayoutRoot;

    @Override
    public String getName()
    {
        return getLocalClassName();
    }

    /**
     * Calls delACT with this class on MActivityManager before starting a new instance, and passes
     * the starting status code as the "status" extra.
     */
    public static void start(Context context, int curOrderIndexStatus)
    {
        MActivityManager.getInstance().delACT(MineGroupOrderActivity.class);
        Intent intent = new Intent(context, MineGroupOrderActivity.class);
        intent.putExtra("status", curOrderIndexStatus);
        context.startActivity(intent);
    }

    /**
     * Same as start, but also puts a "type" extra of 1 into the intent.
     */
    public static void startCustomerOrder(Context context, int curOrderIndexStatus)
    {
        MActivityManager.getInstance().delACT(MineGroupOrderActivity.class);
        Intent intent = new Intent(context, MineGroupOrderActivity.class);
        intent.putExtra("status", curOrderIndexStatus);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {

        mViewPager.setScanScroll(false);
        title.setAddViewRes(R.mipmap.top_icon_search);

        mOrderStatusAdapter = new OrderStatusAdapter(this, 2);
        mRecyclerViewOrderStatus.setAdapter(mOrderStatusAdapter);
        mRecyclerViewOrderStatus.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));

        // Builds the four tabs in the order setHeadData relies on: all orders, awaiting group,
        // grouped, not grouped.
        statusList = new ArrayList<>();
        statusList.add(new OrderStatusBean("全部订单", 0,
                true, 0));
        statusList.add(new OrderStatusBean("待成团", 11,
                false, 0));
        statusList.add(new OrderStatusBean("已成团", 10,
                false, 0));
        statusList.add(new OrderStatusBean("未成团", 81,
                false, 0));
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void bindEvents() {

        title.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tab taps go straight to onStatusChange; unlike onMenuItemClick, nothing here scrolls or
        // re-selects the strip.
        mOrderStatusAdapter.setOnItemClickListener(new OrderStatusMoreMenu.MOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int id) {
                onStatusChange(position);
            }
        });

        // Opens the search panel prefilled with the last applied keyword, so reopening it shows
        // the current filter.
        title.setOnClickAddition(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editTextKeyInput.setText(keyWord);
                mLayoutSearchInput.setVisibility(View.VISIBLE);
                editTextKeyInput.requestFocus();
                SoftInputUtil.showSoftInput(MineGroupOrderActivity.this, editTextKeyInput);
            }
        });
        // The cancel button still applies whatever was typed: it hides the keyboard and the panel,
        // then runs onKeyWordChange.
        mTextViewCancelInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SoftInputUtil.hideSoftInput(MineGroupOrderActivity.this, editTextKeyInput);
                mLayoutSearchInput.setVisibility(View.GONE);
                onKeyWordChange();
            }
        });

        // Tapping this area closes the panel and applies the typed text the same way, but does not
        // hide the soft keyboard itself.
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

            // Shows the clear icon only while the field holds text.
            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0)
                {
                    mImageViewClean.setVisibility(View.VISIBLE);
                } else
                {
                    mImageViewClean.setVisibility(View.GONE);
                }
            }
        });

        // Clearing only empties the field; the keyword is not applied until the panel is closed or
        // search is pressed.
        mImageViewClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editTextKeyInput.setText("");
                mImageViewClean.setVisibility(View.GONE);
            }
        });

        watchSearch();
    }

    @Override
    public void unlogin(int errorId) {
        // Finishes the screen once the base handling has run.
        super.unlogin(errorId);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Moves focus to the root layout, so focus leaves the search field when the screen
        // returns.
        mLayoutRoot.requestFocus();
        LogUtils.w("我的拼团", "onResume");
    }

    @Override
    public void initData() {
        title.setTitle("我的拼团");

        // Defaults to 0 when the extra is absent.
        curOrderIndexStatus = getIntent().getIntExtra("status", 0);

        // The fragment list must exist before the pager adapter is built, because that list is
        // passed in here.
        addFragment();
        mPageAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mPageAdapter);

        mOrderStatusAdapter.setData(statusList);
        // Highlights the first tab whatever status came in the intent; the fragment still receives
        // the intent's status through its bundle.
        mOrderStatusAdapter.setSelected(0);
    }

    private void addFragment() {
        mFragments = new ArrayList<>();
        Bundle bundle = new Bundle();

        bundle.putInt("status", curOrderIndexStatus);

        // Creates the fragment with the status bundle as its arguments.
        mFragment = (GroupOrderFragment) Fragment.instantiate(this, GroupOrderFragment.class.getName(), bundle);
        mFragments.add(mFragment);

    }

    @Override
    public void onMenuDismiss() {

    }

    @Override
    public void onMenuItemClick(int position) {

        // Menu picks, unlike direct tab taps, also scroll the strip and select the tab before
        // switching.
        mRecyclerViewOrderStatus.scrollToPosition(position);
        mOrderStatusAdapter.setSelected(position);
        onStatusChange(position);
    }

    private void onStatusChange(int position)
    {
        // Compares the tab position with the stored status code. When they differ, it stores the
        // code of statusList at that position and reloads the fragment with the current keyword.
        // For example, tapping position 1 while the code is 0 stores statusList.get(1)'s code.
        if (position != curOrderIndexStatus)
        {
            curOrderIndexStatus = statusList.get(position).getStatus();
            mFragment.onChangeStatus(curOrderIndexStatus, keyWord);
        }
    }

    private void onKeyWordChange() {

        String temp = editTextKeyInput.getTextString();

        // Reloads when the stored keyword is empty, even if the field is empty too, or when the
        // text differs. For example, stored "shoe" with typed "shoe" does nothing, while stored ""
        // with typed "" still reloads.
        if (TextUtil.isEmpty(keyWord) || !keyWord.equals(temp))
        {
            keyWord = temp;
            mFragment.onChangeStatus(curOrderIndexStatus, keyWord);
        }
    }

    public void watchSearch() {
        editTextKeyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the keyboard's search key is handled: it hides the keyboard and the panel,
                // applies the keyword, and returns true to consume the action. Any other action
                // returns false and falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.d("SearchBox", "soft input search ");
                    InputMethodManager imm = (InputMethodManager) editTextKeyInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            editTextKeyInput.getWindowToken(), 0);

                    mLayoutSearchInput.setVisibility(View.GONE);
                    onKeyWordChange();
                    flag = true;
                }
                return flag;
            }
        });
    }

    /**
     * Copies the four counts from pageDataBean into the tabs by fixed index (all, wait, have, un
     * getters) and redraws the strip; it needs statusList from initViews and a non-null
     * pageDataBean.
     */
    public void setHeadData(GroupOrderPageDataBean pageDataBean) {

        statusList.get(0).setInSuspenseCount(pageDataBean.getAll_());
        statusList.get(1).setInSuspenseCount(pageDataBean.getWait_group_());
        statusList.get(2).setInSuspenseCount(pageDataBean.getHave_group_());
        statusList.get(3).setInSuspenseCount(pageDataBean.getUn_group_());
        mOrderStatusAdapter.notifyDataSetChanged();
    }
}
