/*
 * Shows a caller-owned list of files as a four-column grid of square cells, with an add cell at
 * the end while the list is below the limit, and shows upload state for each position. A full bind
 * loads the image and wires click and delete to OnActionListener. The upload methods write mStates
 * and mUploadingPosition and notify with a payload, so only the overlay is rebound. DragCallback
 * reorders the list and mStates together in place, and when a drag ends it rebinds everything and
 * reports the change; dragging is blocked while an upload is running.
 */
package com.elrolor.hdbaselibrary.photovideo.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.R;
import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;
import com.elrolor.hdbaselibrary.photovideo.interfaces.OnActionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片上传网格：每行 4 格，显示 setData 给的列表，列表未满 maxCount 时末尾有“添加”格；
 * 长按拖动可调整顺序（直接调整调用方的列表）；上传时按位置显示进度与结果。
 */
public class ProductImageUploadView extends RecyclerView {

    private static final int SPAN_COUNT = 4;

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    /**
     * Payload marker: an item change that carries it rebinds only the upload overlay, not the
     * image or the listeners.
     */
    private static final Object PAYLOAD_STATE = new Object();

    /**
     * The caller's own list; drags reorder it in place.
     */
    private List<UploadFileBean> mData = new ArrayList<>();

    private int mMaxCount = 9;

    private boolean mHaveMainImage;

    private boolean mHaveMoreItem = true;

    private OnActionListener mOnActionListener;

    /**
     * 各位置的上传状态（YunUploadView.STATE_*）
     */
    private final SparseIntArray mStates = new SparseIntArray();

    /**
     * Position whose progress is shown, or -1 for none; while set, it also blocks dragging.
     */
    private int mUploadingPosition = -1;

    /**
     * Progress of mUploadingPosition, 0 to 1; every other cell binds with 0.
     */
    private double mProgress;

    private final ImageAdapter mAdapter = new ImageAdapter();

    public ProductImageUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        setNestedScrollingEnabled(false);
        setAdapter(mAdapter);
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(this);
    }

    /**
     * 显示这个列表（不复制，拖动排序直接改它）；null 显示为空。
     */
    public void setData(List<UploadFileBean> data) {
        mData = data == null ? new ArrayList<UploadFileBean>() : data;
        // States are keyed by position, so they are cleared when the list is replaced.
        mStates.clear();
        mUploadingPosition = -1;
        mAdapter.notifyDataSetChanged();
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 第一张标为“主图”
     */
    public void setHaveMainImage(boolean haveMainImage) {
        mHaveMainImage = haveMainImage;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 是否显示“添加”格
     */
    public void setHaveMoreItem(boolean haveMoreItem) {
        mHaveMoreItem = haveMoreItem;
        mAdapter.notifyDataSetChanged();
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    /**
     * 把所有图片的上传状态设为 state（上传开始前用 0 清掉上一次的状态）。
     */
    public void setAllReady(int state) {
        for (int i = 0; i < mData.size(); i++) {
            // Positions with no entry fall back to STATE_READY in bindState.
            mStates.put(i, state);
        }
        mUploadingPosition = -1;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 第 position 张开始上传
     */
    public void beginUpload(int position) {
        mStates.put(position, YunUploadView.STATE_UPLOADING);
        mUploadingPosition = position;
        // Progress restarts at 0, and only this cell is rebound, with the payload.
        mProgress = 0;
        mAdapter.notifyItemChanged(position, PAYLOAD_STATE);
    }

    /**
     * 正在上传那张的进度，0~1
     */
    public void setProcess(double progress) {
        mProgress = progress;
        // With no upload running, the value is only stored and nothing is redrawn.
        if (mUploadingPosition >= 0) {
            mAdapter.notifyItemChanged(mUploadingPosition, PAYLOAD_STATE);
        }
    }

    public void setUploadResult(int position, boolean success) {
        mStates.put(position, success ? YunUploadView.STATE_SUCCESS : YunUploadView.STATE_FAIL);
        // Clearing the uploading position lets dragging resume once the active upload ends.
        if (position == mUploadingPosition) {
            mUploadingPosition = -1;
        }
        mAdapter.notifyItemChanged(position, PAYLOAD_STATE);
    }

    private boolean showAddItem() {
        // Example: 3 files, a limit of 9 and the add cell enabled give 4 cells, with the add cell
        // at position 3; at 9 files there is none.
        return mHaveMoreItem && mData.size() < mMaxCount;
    }

    /**
     * 宽度为网格列宽的正方形格子
     */
    private static class SquareLayout extends FrameLayout {

        SquareLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width spec is passed as the height too, so each cell is as tall as its column is
            // wide.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Positions past the list can only be the add cell, because getItemCount adds at most
            // one.
            return position < mData.size() ? TYPE_IMAGE : TYPE_ADD;
        }

        @Override
        public int getItemCount() {
            return mData.size() + (showAddItem() ? 1 : 0);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            SquareLayout cell = new SquareLayout(context);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 4dp of padding inside each cell makes the gap between cells.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            cell.setPadding(margin, margin, margin, margin);
            View content;
            if (viewType == TYPE_IMAGE) {
                content = new YunUploadView(context);
            } else {
                TextView add = new TextView(context);
                add.setBackgroundResource(R.drawable.hd_photo_shape_add);
                add.setGravity(Gravity.CENTER);
                add.setText(R.string.hd_photo_add);
                add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                add.setTextColor(ContextCompat.getColor(context, R.color.hd_photo_line));
                content = add;
            }
            cell.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new CellHolder(cell, content);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            // A payload bind of an image cell refreshes only the overlay; every other case falls
            // through to the full bind.
            if (!payloads.isEmpty() && holder.getItemViewType() == TYPE_IMAGE) {
                bindState((YunUploadView) ((CellHolder) holder).content, position);
                return;
            }
            super.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final CellHolder cellHolder = (CellHolder) holder;
            if (holder.getItemViewType() == TYPE_ADD) {
                cellHolder.content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnActionListener != null) {
                            mOnActionListener.onAddMoreClick();
                        }
                    }
                });
                return;
            }
            UploadFileBean bean = mData.get(position);
            YunUploadView view = (YunUploadView) cellHolder.content;
            // No cover is passed, so the path itself is loaded for both images and videos; type 2
            // only adds the video mark.
            view.setContent(bean.getPath(), null);
            // The main label is set only on full binds, which is why the end of a drag calls
            // notifyDataSetChanged.
            view.setMainImage(mHaveMainImage && position == 0);
            view.setIsVideo(bean.getType() == 2);
            bindState(view, position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at click time, because drags move cells
                    // without rebinding them; NO_POSITION during a pending update drops the click.
                    int pos = cellHolder.getAdapterPosition();
                    if (mOnActionListener != null && pos != NO_POSITION) {
                        mOnActionListener.onItemClick(pos);
                    }
                }
            });
            view.getDeleteView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = cellHolder.getAdapterPosition();
                    if (mOnActionListener != null && pos != NO_POSITION) {
                        mOnActionListener.onItemDelete(pos);
                    }
                }
            });
        }

        private void bindState(YunUploadView view, int position) {
            // A missing entry counts as STATE_READY; real progress goes only to the uploading
            // position.
            int state = mStates.get(position, YunUploadView.STATE_READY);
            view.setUploadState(state, position == mUploadingPosition ? mProgress : 0);
        }
    }

    private static class CellHolder extends ViewHolder {

        /**
         * The upload view for image cells, the TextView for the add cell.
         */
        final View content;

        CellHolder(View itemView, View content) {
            super(itemView);
            this.content = content;
        }
    }

    /**
     * 长按拖动图片格排序；“添加”格不动，也不能被换到。
     */
    private class DragCallback extends ItemTouchHelper.Callback {

        /**
         * Set by onMove during the current drag, so clearView reports only drags that changed the
         * order.
         */
        private boolean mMoved;

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            // Returning 0 makes the add cell, and every cell while an upload runs, not draggable,
            // so mStates and mUploadingPosition stay tied to the right files.
            if (viewHolder.getItemViewType() != TYPE_IMAGE || mUploadingPosition >= 0) {
                return 0;
            }
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
            // Refusing the add cell as a target keeps it last.
            if (target.getItemViewType() != TYPE_IMAGE) {
                return false;
            }
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            if (from == NO_POSITION || to == NO_POSITION) {
                return false;
            }
            int step = from < to ? 1 : -1;
            // Adjacent swaps shift the items between from and to by one, matching notifyItemMoved.
            // Example: from 2 to 0 swaps (2,1) then (1,0), so the dragged file lands at 0, the old
            // 0 and 1 move to 1 and 2, and their states move with them.
            for (int i = from; i != to; i += step) {
                Collections.swap(mData, i, i + step);
                int fromState = mStates.get(i, YunUploadView.STATE_READY);
                mStates.put(i, mStates.get(i + step, YunUploadView.STATE_READY));
                mStates.put(i + step, fromState);
            }
            mAdapter.notifyItemMoved(from, to);
            mMoved = true;
            return true;
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
        }

        @Override
        public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (mMoved) {
                mMoved = false;
                // Posting defers the full rebind until the touch helper has finished clearing the
                // dragged view.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // 主图标记跟着第一格走
                        mAdapter.notifyDataSetChanged();
                        if (mOnActionListener != null) {
                            mOnActionListener.onItemPositionChange();
                        }
                    }
                });
            }
        }
    }
}
