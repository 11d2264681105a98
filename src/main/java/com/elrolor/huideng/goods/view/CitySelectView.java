/*
 * Shows a three-column drop-down grid of cities under parentView and reports the tapped city. The
 * window is built once in the constructor. Each show call checks the list, rebuilds the adapter
 * and listeners for that list in initData, then opens the window. Opening rotates the given arrow
 * view to 180 degrees, and any dismiss, whether from a tap on a city or on the blank area, rotates
 * it back.
 */
package com.elrolor.huideng.goods.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.address_select.CityModel;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.goods.adapter.CitySelectAdapter;
import com.elrolor.huideng.goods.adapter.ProvinceSelectAdapter;
import com.elrolor.yunshllibrary.recyclerview.YunGridLayoutManager;
import com.elrolor.yunshllibrary.view.ElroLorPopupWinow;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class CitySelectView {
    private final Activity mContext;
    private View parentView;
    private ElroLorPopupWinow mWindow;
    private SuperRecyclerView mSuperRecyclerView;
    private CitySelectAdapter adapter;
    private View v_blank;
    private OnCitySelectListener listener;

    public CitySelectView(Activity context, View parentView) {
        mContext = context;
        this.parentView = parentView;
        View view = View.inflate(mContext, R.layout.view_region_select_bind, null);
        initContentView(view);
        initPopWindow(view);
    }


    private void initContentView(View view) {
        mSuperRecyclerView = view.findViewById(R.id.super_recycle_view);
        v_blank = view.findViewById(R.id.v_blank);
    }

    private void initPopWindow(View v) {
        mWindow = new ElroLorPopupWinow(v, -1, -2);
        mWindow.setCommonConfig(mContext, ElroLorPopupWinow.AnimaDirect.DIRECT_TOP_BOTTON, false);
    }

    public void show(final ImageView view, List<CityModel> cityModelList){
        // A null list shows a toast and opens nothing; an empty list still opens a one-row grid.
        if(cityModelList==null){
            ToastUtil.showToast("获取数据失败");
            return;
        }
        // initData runs on every show, so each call gets a new adapter and listeners bound to its
        // own list and arrow view.
        initData(view, cityModelList);
        mWindow.showAsDropDown(parentView);
    }

    private void initData(final ImageView view, final List<CityModel> cityModelList) {
        view.animate().setDuration(500).rotation(180).start();
        adapter = new CitySelectAdapter(mContext);

        // three cities per row, each row 60dp high
        int rows = 1;
        // Rows are the ceiling of size over three. For example, 7 cities give 7/3 = 2 plus 1 for
        // the remainder, so 3 rows and a 180dp grid; 6 give 2 rows; 3 or fewer give 1.
        if(cityModelList.size()>3){
            rows = cityModelList.size()%3==0?cityModelList.size()/3:1+cityModelList.size()/3;
        }
        mSuperRecyclerView.getLayoutParams().height = DensityUtil.dip2px(60) * rows;
        mSuperRecyclerView.setLayoutManager(new YunGridLayoutManager(mContext, 3));
        mSuperRecyclerView.setAdapter(adapter);
        adapter.setDatas(cityModelList);
        // The listener type comes from ProvinceSelectAdapter. The position indexes the same list
        // passed to show, and the window closes whether or not a listener is set.
        adapter.setOnItemClickListener(new ProvinceSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listener != null) {
                    listener.onSelect(cityModelList.get(position));
                }
                mWindow.dismiss();
            }
        });
        // Replaced on every show, so it always rotates the arrow view from the latest call.
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.animate().setDuration(500).rotation(0).start();
            }
        });
        v_blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();
            }
        });
    }

    public void setListener(OnCitySelectListener listener) {
        this.listener = listener;
    }

    public interface OnCitySelectListener {
        void onSelect(CityModel city);
    }
}
