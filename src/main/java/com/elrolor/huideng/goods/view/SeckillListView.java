/*
 * Drop-down popup listing flash-sale sessions in a two-column grid below an anchor view; the
 * anchor rotates 180 degrees while the popup opens and back when it closes. The constructor
 * inflates the content. setList must run before show, because it trims the list and creates the
 * popup window that show uses. show builds the grid and click handling only when the select flag
 * is set, and choosing a session forwards it to the OnItemListener and closes the popup.
 */
package com.elrolor.huideng.goods.view;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.huideng.R;
import com.elrolor.huideng.goods.adapter.SecKillListAdapter;
import com.elrolor.huidenglibrary.goods.entity.SeckillActivityBean;
import com.elrolor.yunshllibrary.recyclerview.YunGridLayoutManager;
import com.elrolor.yunshllibrary.view.ElroLorPopupWinow;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class SeckillListView {
    private ElroLorPopupWinow mWindow;
    private SuperRecyclerView mSuperRecyclerView;

    private final View contentView;
    private final Activity mContext;
    private View v_blank;
    private View parentView;
    private List<SeckillActivityBean> list;
    private SecKillListAdapter adapter;

    public SeckillListView(Activity context, View country) {
        mContext = context;
        this.parentView = country;
        contentView = View.inflate(context, R.layout.view_region_select_bind, null);
        initContentView(contentView);
    }

    /**
     * Removes the first two sessions from the passed list itself, so the caller's list shrinks
     * too. It needs at least two entries and a list that supports removal; five sessions leave
     * three.
     */
    public void setList(List<SeckillActivityBean> list){

        this.list = list;
        this.list.remove(0);
        this.list.remove(0);
        initPopWindow(contentView);

    }



    private View initContentView(View view) {
        mSuperRecyclerView = (SuperRecyclerView) view.findViewById(R.id.super_recycle_view);
        v_blank = view.findViewById(R.id.v_blank);
        return view;
    }

    private void initPopWindow(View contentView) {
        int size = list.size();

        // The grid height is 53dp per remaining entry, so 3 entries give 159dp, converted to
        // pixels.
        mSuperRecyclerView.getLayoutParams().height = DensityUtil.dip2px(53) * size;

        mWindow = new ElroLorPopupWinow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mWindow.setCommonConfig(mContext, ElroLorPopupWinow.AnimaDirect.DIRECT_TOP_BOTTON, false);
    }

    public void show() {
        mWindow.showAsDropDown(parentView);
        parentView.animate().setDuration(500).rotation(180).start();

        // Without the select flag the popup still opens, but with no adapter or click handlers
        // attached.
        if (isSelect()){
            initData(list);
        }
    }

    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    private void initData(List<SeckillActivityBean> datas) {

        adapter = new SecKillListAdapter(mContext);
        mSuperRecyclerView.setLayoutManager(new YunGridLayoutManager(mContext,2));
        mSuperRecyclerView.setAdapter(adapter);
        adapter.setDatas(datas);
        adapter.setListener(new SecKillListAdapter.setOnListener() {
            @Override
            public void onClick(SeckillActivityBean bean) {
                if (listener!=null){
                    listener.onClick(bean);
                }
                // Closes the popup after forwarding, whether or not a listener is set.
                mWindow.dismiss();
            }
        });


        v_blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();
            }
        });

        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Rotates the anchor back to 0 however the popup is closed.
                parentView.animate().setDuration(500).rotation(0).start();
            }
        });
    }

    private OnItemListener listener;

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    public interface OnItemListener{

        public void onClick(SeckillActivityBean bean);


    }

}
