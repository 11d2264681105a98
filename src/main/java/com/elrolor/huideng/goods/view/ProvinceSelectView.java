/*
 * Shows a three-column drop-down grid of provinces under parentView and reports the tapped
 * province. The list given to the constructor sizes the grid and decides whether a window is
 * built. show opens that window, and initData then fills a new adapter and wires taps, dismiss and
 * the blank area. A tap on a different province clears the select flags on the cities of the
 * previously tapped province and records the new position before the listener is told. The arrow
 * view turns to 180 degrees on open and back to 0 on dismiss.
 */
package com.elrolor.huideng.goods.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.address_select.ProvinceModel;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.goods.adapter.ProvinceSelectAdapter;
import com.elrolor.yunshllibrary.recyclerview.YunGridLayoutManager;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorPopupWinow;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class ProvinceSelectView {
    private final Activity mContext;
    private View parentView;
    private ElroLorPopupWinow mWindow;
    private SuperRecyclerView mSuperRecyclerView;
    private ProvinceSelectAdapter adapter;
    private View v_blank;
    private OnRegionSelectListener listener;
    private List<ProvinceModel> provinceModelList;
    /**
     * Index of the last province passed to the listener. It starts at 0, so a first tap on any
     * other province clears the city flags of province 0.
     */
    private int old_position;

    public ProvinceSelectView(Activity context, View parentView, List<ProvinceModel> provinceModelList) {
        mContext = context;
        this.parentView = parentView;
        this.provinceModelList = provinceModelList;
        View view = View.inflate(mContext, R.layout.view_region_select_bind, null);
        initContentView(view);
        initPopWindow(view);
    }


    private void initContentView(View view) {
        mSuperRecyclerView = view.findViewById(R.id.super_recycle_view);
        v_blank = view.findViewById(R.id.v_blank);
    }

    private void initPopWindow(View v) {
        // With a null list no window is created and the grid height is not set; show then opens
        // nothing.
        if(provinceModelList ==null){
            ToastUtil.showToast("获取数据失败");
            return;
        }
        // three provinces per row, each row 60dp high
        int rows = 1;
        // Same sizing as the city grid: 10 provinces give 10/3 = 3 plus 1, so 4 rows of 60dp; 3 or
        // fewer give 1 row.
        if(provinceModelList.size()>3){
            rows = provinceModelList.size()%3==0?provinceModelList.size()/3:1+provinceModelList.size()/3;
        }

        mSuperRecyclerView.getLayoutParams().height = DensityUtil.dip2px(60) * rows;

        mWindow = new ElroLorPopupWinow(v, -1, -2);
        mWindow.setCommonConfig(mContext, ElroLorPopupWinow.AnimaDirect.DIRECT_TOP_BOTTON, false);
    }

    public void show(final ImageView view){
        // The window opens before initData attaches the adapter, so the grid is filled after it is
        // already showing. Without a list no window was built, and nothing opens.
        if(mWindow == null) return;
        mWindow.showAsDropDown(parentView);
        initData(view);
    }

    private void initData(final ImageView view) {
        view.animate().setDuration(500).rotation(180).start();
        // A new adapter is built on each show, so the list is reattached every time the window
        // opens.
        adapter = new ProvinceSelectAdapter(mContext);
        YunGridLayoutManager manager = new YunGridLayoutManager(mContext, 3);
        manager.setAutoMeasureEnabled(true);
        mSuperRecyclerView.setLayoutManager(manager);
        mSuperRecyclerView.setAdapter(adapter);

        if(provinceModelList !=null) adapter.setDatas(provinceModelList);
        else {
            // fall back to the address data cached in shared preferences
            String strData = ShareDataManager.getInstance().getPara("address_data");
            if(TextUtil.isNotEmpty(strData)){
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<ProvinceModel> type, so
                // Gson builds ProvinceModel elements rather than untyped maps.
                Type type = new TypeToken<List<ProvinceModel>>(){}.getType();
                List<ProvinceModel> addressList = gson.fromJson(strData,type);

                // Only a non-empty parsed list replaces the field and fills the adapter.
                if(addressList!=null&&addressList.size()>0){
                    provinceModelList = addressList;
                    adapter.setDatas(provinceModelList);
                }
            }
        }
        adapter.setOnItemClickListener(new ProvinceSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listener != null) {
                    // For example, with old_position 0, tapping 2 clears every city flag of
                    // province 0 and stores 2; tapping 2 again skips the loop. This bookkeeping
                    // runs only when a listener is set.
                    if(old_position != position){
                        for (int i=0;i< provinceModelList.get(old_position).getCityList().size();i++){
                            provinceModelList.get(old_position).getCityList().get(i).setSelect(false);
                        }
                        old_position = position ;
                    }
                    listener.onSelect(provinceModelList.get(position));
                }
                // Dismissing fires the dismiss listener set below, which turns the arrow view back
                // to 0.
                mWindow.dismiss();
            }
        });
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

    private void parseAddressData(List<ProvinceModel> provinceList) {
        adapter.setDatas(provinceList);
    }

    public void setListener(OnRegionSelectListener listener) {
        this.listener = listener;
    }

    public interface OnRegionSelectListener {
        void onSelect(ProvinceModel province);
    }
}
