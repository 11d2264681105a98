/*
 * Runs a search for similar goods using a photo as the query and shows the matches in a two-column
 * grid. The starting photo's file path comes from the launching intent; tapping the preview image
 * lets the user pick a new photo, which goes through a crop screen before being used. Either way
 * the image is downscaled, compressed to JPEG, Base64-encoded into img_url, and then reflash()
 * drives the refresh listener, which calls searchListByImage. Adding to the cart opens a
 * CartManager panel whose confirm callback sends the request to GoodsService.
 */
package com.elrolor.huideng.goods;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.core.BitmapDecoder;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.photovideo.PhotoPickManager;
import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;
import com.elrolor.hdbaselibrary.photovideo.view.ClipActivity;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.cart.CartManager;
import com.elrolor.huideng.mine.sign.adapter.CommendGoodsAdapter;
import com.elrolor.huideng.mine.sign.adapter.CommendItemDecoration;
import com.elrolor.huideng.widget.EmptyView;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.yunshllibrary.recyclerview.YunGridLayoutManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_search_image_reults)
public class SearchImageReultsActivity extends BaseActivity {

    /**
     * Request codes that tell onActivityResult whether a result came from the crop screen or from
     * the photo picker.
     */
    private static final int CLIP_PHOTO = 18;
    private static final int REQUEST_SELECT_PHOTO = 34;
    /**
     * Page number sent with each search; the refresh listener resets it to 1 before querying.
     */
    private int currpage1 = 1;
    @ViewInject(R.id.ev_null)
    private EmptyView ev_null;
    private CommendGoodsAdapter commendGoodsAdapter;
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mTitle;
    @ViewInject(R.id.tv_key_tip_1)
    private TextView tv_key_tip_1;
    @ViewInject(R.id.iv_key_image)
    private ImageView iv_key_image;
    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView mSuperRecyclerView;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Files returned by the crop screen; only the first entry is used as the search image.
     */
    private ArrayList<UploadFileBean> mImageList;
    /**
     * Holds the Base64 JPEG text sent as the search query, not a URL; in initData it briefly holds
     * the file path before being converted.
     */
    private String img_url;
    private CartManager cartManager;
    /**
     * Results currently shown, replaced by each first-page search that returns at least one item.
     */
    private List<GoodsBean> goodsBeen;

    @Override
    public void initViews() {
        commendGoodsAdapter = new CommendGoodsAdapter(this);
        // Two columns, with a 12 dp gap per item supplied by the decoration below and converted to
        // pixels for the current screen density.
        mSuperRecyclerView.setLayoutManager(new YunGridLayoutManager(this, 2));
        mSuperRecyclerView.addItemDecoration(new CommendItemDecoration(commendGoodsAdapter, new CommendItemDecoration.GetDecorationSize() {
            @Override
            public int getSize(int position) {
                return DensityUtil.dip2px(12);
            }
        }));
        mSuperRecyclerView.setAdapter(commendGoodsAdapter);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void bindEvents() {
        mTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_key_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker without a camera option; the chosen photo arrives in
                // onActivityResult under REQUEST_SELECT_PHOTO.
                PhotoPickManager.selectPicNoCamera(SearchImageReultsActivity.this, REQUEST_SELECT_PHOTO, 1, false, 0, 0);
            }
        });
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currpage1 = 1;
                // Type 10 makes searchListByImage replace the list instead of appending to it.
                searchListByImage(10, currpage1);
                // The spinner is cleared after a fixed 2000 ms whether or not the search has
                // answered by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSuperRecyclerView.setRefreshing(false);
                    }
                }, 2000);
            }
        };
        mSuperRecyclerView.setRefreshListener(refreshListener);
        commendGoodsAdapter.setOnCartClickListener(new CommendGoodsAdapter.OnSignClickListener() {

            @Override
            public void onAddToCart(GoodsBean bean) {
                // A new CartManager is built on every tap, seeded with the tapped item's current
                // spec id and count before the panel is shown.
                cartManager = new CartManager(SearchImageReultsActivity.this);
                cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
                    @Override
                    public void onClick(boolean isClick, GoodsBean data) {
                        // Only a confirmed choice with data sends the add-to-cart request, using
                        // the logged-in user id, the goods id and the selected format parameters.
                        if (isClick && data != null) {
                            HDSDK.getService(GoodsService.class).addToCart(HDSDK.getService(UserInfoService.class).getUserId(), data.getId_(), data.createFormatParams(), new YRequestCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    ToastUtil.showToast("加入购物车成功");
                                    refreshData();
                                }

                                @Override
                                public void onFailed(int code, String message) {
                                    ToastUtil.showToast(message);
                                }

                                @Override
                                public void onException(Throwable e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFormatSelect(GoodsBean data) {

                    }
                });
                cartManager.setData(bean);
                cartManager.setCurrentCount( bean.getSpecNum());
                cartManager.setCurrentId(bean.getSpecId());
                cartManager.showAddToCartView(findViewById(R.id.root_view));
            }

            @Override
            public void onSign(String singText, int signState) {

            }

            @Override
            public void onSignrules() {

            }

            @Override
            public void onGoodsClick(long id) {
                GoodsDetailActivity.start(SearchImageReultsActivity.this, id);
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_PHOTO:
                // A cancelled picker may return no intent, so this returns before the result code
                // is checked.
                if (data == null) return;
                if (resultCode == RESULT_OK) {
                    // 跳转到编辑（裁剪）界面
                    Intent intent = new Intent(SearchImageReultsActivity.this, ClipActivity.class);
                    // The picked photo is handed to the crop screen, whose output comes back under
                    // CLIP_PHOTO as the "result" list.
                    intent.putExtra("data", PhotoPickManager.getPhoto(data));
                    startActivityForResult(intent, CLIP_PHOTO);
                }
                break;
            case CLIP_PHOTO:
                // The crop result is used only when it is OK and the "result" list is present and
                // non-empty, which makes get(0) below safe.
                if (resultCode == RESULT_OK && data != null && data.getParcelableArrayListExtra("result") != null && data.getParcelableArrayListExtra("result").size() > 0) {
                    if (mImageList == null) {
                        mImageList = new ArrayList<>();
                    }
                    mImageList.clear();
                    ArrayList<UploadFileBean> fileBeans = data.getParcelableArrayListExtra("result");
                    mImageList.addAll(fileBeans);

                    // With a null path, img_url and the preview keep their earlier values, so the
                    // search below repeats with the previous image.
                    if (mImageList.get(0).getPath() != null) {
                        img_url = bitmapToString(mImageList.get(0).getPath());
                        iv_key_image.setImageBitmap(getSmallBitmap(mImageList.get(0).getPath()));
                    }
                    reflash();
                }
                break;
        }
    }

    @Override
    public void initData() {
        // The "keyword" extra is read as a file path to the image to search with.
        img_url = getIntent().getStringExtra("keyword");
        if (img_url != null) {
            // The preview is decoded from the path before img_url is overwritten with Base64 text;
            // the reverse order would hand Base64 text to the bitmap decoder.
            iv_key_image.setImageBitmap(getSmallBitmap(img_url));
            img_url = bitmapToString(img_url);
            reflash();
        }
    }

    /**
     * Downscales the file, encodes it as JPEG at quality 40 and returns Base64 text; with
     * Base64.DEFAULT the text contains line breaks. A file that cannot be decoded gives a null
     * bitmap, and compress then throws.
     */
    public static String bitmapToString(String filePath) {
        Bitmap bm = getSmallBitmap(filePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] b = baos.toByteArray();
        String strings = Base64.encodeToString(b, Base64.DEFAULT);
        return strings;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes with a
     * sample size fitted to 480x800. For example, if the helper returns 2 for a 960x1600 image,
     * each side is halved and the result is 480x800.
     */
    public static Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = BitmapDecoder.calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public void reflash() {
        // Posting to the swipe view runs this after the view is laid out, so the spinner can show;
        // it then calls the same listener a manual pull-to-refresh uses.
        mSuperRecyclerView.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                mSuperRecyclerView.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

    @Override
    public boolean isBar() {

        return false;
    }

    /**
     * 搜索商品
     */
    private void searchListByImage(final int type, int currPage) {
        HDSDK.getService(GoodsService.class).searchListByImage(img_url, currPage, new YRequestCallback<List<GoodsBean>>() {
            @Override
            public void onSuccess(List<GoodsBean> goodsBeen) {

                if (type == 10) {
                    // A null or empty result shows the zero-count text and the empty view, and
                    // returns before setDatas, so the adapter keeps its previous items behind the
                    // hidden list.
                    if (goodsBeen == null) {
                        tv_key_tip_1.setText("共找到0条相似商品");
                        mSuperRecyclerView.setVisibility(View.GONE);
                        ev_null.setVisibility(View.VISIBLE);
                        return;
                    } else if (goodsBeen.size() <= 0) {
                        tv_key_tip_1.setText("共找到0条相似商品");
                        mSuperRecyclerView.setVisibility(View.GONE);
                        ev_null.setVisibility(View.VISIBLE);
                        return;
                    }
                    SearchImageReultsActivity.this.goodsBeen = goodsBeen;
                    mSuperRecyclerView.setVisibility(View.VISIBLE);
                    ev_null.setVisibility(View.GONE);
                    // The count shown is the size of the page just returned, not a server-side
                    // total.
                    tv_key_tip_1.setText("共找到" + goodsBeen.size() + "条相似商品");
                } else {
                    SearchImageReultsActivity.this.goodsBeen.addAll(goodsBeen);
                }
                // Both branches hand the shared field to the adapter, so appended pages show
                // together with the first page.
                commendGoodsAdapter.setDatas(SearchImageReultsActivity.this.goodsBeen);
                mSuperRecyclerView.hideMoreProgress();
            }

            @Override
            public void onFailed(int code, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onException(Throwable e) {
                ToastUtil.showToast(e.getMessage());
            }
        });
    }
}
