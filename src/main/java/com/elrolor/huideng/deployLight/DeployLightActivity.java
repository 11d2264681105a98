/*
 * Lets the user compose a picture: a background scene in iv_scenes, with goods images layered on
 * top as StickerView children of rl_content, plus brightness changes, saving and sharing of the
 * result. Menu taps go to the shared onClick switch, which opens bottom PopupWindows for scenes,
 * goods, recent items and brightness or share; the scene, goods and recent popups are built once
 * and then reused. Their lists load page by page through DeployLightService callbacks that replace
 * the held list on refresh and append on load-more. Tapping an item downloads its image with Glide
 * before changing the scene or adding a sticker. Scene tint lives in sencesMatrix and the static
 * DeployLightBean values, while mViews and mCurrentView track the stickers.
 */
package com.elrolor.huideng.deployLight;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.tencent.tauth.Tencent;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.entity.DeployLightBean;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.deployLight.adapter.GoodsDetailAdapter;
import com.elrolor.huideng.deployLight.adapter.ListAllTypeAdapter;
import com.elrolor.huideng.deployLight.adapter.ListAllTypeListAdapter;
import com.elrolor.huideng.deployLight.adapter.ListSceneAdapter;
import com.elrolor.huideng.deployLight.adapter.ListSceneAreaorStyleAdapter;
import com.elrolor.huideng.deployLight.adapter.SearchGoodsListAdapter;
import com.elrolor.huideng.goods.GoodsDetailActivity;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.deploylight.DeployLightService;
import com.elrolor.huidenglibrary.deploylight.bean.ListAllTypeBean;
import com.elrolor.huidenglibrary.deploylight.bean.ListSceneAreaBean;
import com.elrolor.huidenglibrary.deploylight.bean.ListSceneBean;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.huidenglibrary.oauth.tencent.BaseUiListener;
import com.elrolor.huidenglibrary.share.ShareService;
import com.elrolor.huidenglibrary.share.entity.ShareBean;
import com.elrolor.huidenglibrary.ui.StickerView;
import com.elrolor.yunshllibrary.permission.MPermission;
import com.elrolor.yunshllibrary.permission.annotation.OnMPermissionDenied;
import com.elrolor.yunshllibrary.permission.annotation.OnMPermissionGranted;
import com.elrolor.yunshllibrary.permission.annotation.OnMPermissionNeverAskAgain;
import com.elrolor.yunshllibrary.permission.util.MPermissionUtil;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.utils.BitmapUtil;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.ZxingUtils;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 情景灯装配
 */
@ContentView(R.layout.activity_with_light)
public class DeployLightActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this same instance and is set first thing in initViews. The anonymous listeners below
     * use it as the Context for Glide, dialogs, permission checks and service calls, so it must be
     * set before any of them run.
     */
    private Activity activity;

    /**
     * Guide overlay. It is shown only on the run that first records the first_start key in
     * ShareDataManager, and it is hidden by tapping it or by tapping the share or menu icons.
     */
    @ViewInject(R.id.rl_guide)
    private RelativeLayout rl_guide;

    /**
     * Canvas that holds every StickerView. addStickerView and onDeleteClick add and remove its
     * children, the save row passes it to generateBitmap, and getShareBean draws it into a bitmap
     * for the main share popup.
     */
    @ViewInject(R.id.rl_content)
    private RelativeLayout rl_content;
    /**
     * The two permission codes come back in onRequestPermissionsResult. The photo, album and crop
     * codes are the ones onActivityResult matches to decide whether to crop or to show the result.
     */
    private static final int TAKE_PHOTO_PERMISSION_REQUEST_CODE = 0; // 拍照权限
    private static final int WRITE_SDCARD_PERMISSION_REQUEST_CODE = 1; // 读写存储权限
    private static final int TAKE_PHOTO_REQUEST_CODE = 3; // 拍照选取
    private static final int CHOICE_FROM_ALBUM_REQUEST_CODE = 4; // 从相册选取
    private static final int CROP_PHOTO_REQUEST_CODE = 5; // 裁剪图片

    /**
     * Mode codes. SENCES, PRODUCT and SHARE are passed as the second argument of showPopwindow,
     * and each one selects one branch there.
     */
    private static int RECENT = 4;
    private static int SHARE = 3;
    private static int PRODUCT = 2;
    private static int SENCES = 1;
    /**
     * Passed as the refresh_type or type argument of the list loaders. TYPE_PULL_REFRESH replaces
     * the held list and toggles the empty text, while TYPE_PULL_MORE appends the next page to the
     * list already held.
     */
    private final int TYPE_PULL_REFRESH = 1;
    private final int TYPE_PULL_MORE = 2;
    /**
     * One 4x5 matrix shared by every scene load and by sticker deletion. initData sets it to
     * identity, onDeleteClick rescales its red, green and blue diagonal, and each new scene bitmap
     * gets a filter built from whatever values it holds at that moment.
     */
    private ColorMatrix sencesMatrix; // 场景灯
    @ViewInject(R.id.iv_scenes)
    private ImageView iv_scenes;

    @ViewInject(R.id.ll_with_light_menu)
    private LinearLayout ll_with_light_menu;

    /**
     * Goods search results. The list is null until the first search succeeds, and
     * showGoodsListPopWindow uses that null to decide whether to run the first search when the
     * popup opens.
     */
    private List<GoodsBean> searchGoodsListPdListBean;
    private SearchGoodsListAdapter searchGoodsListAdapter;
    private List<GoodsBean> searchRecentlyUseGoodsList;
    private SearchGoodsListAdapter searchRecentGoodsListAdapter;
    /**
     * Scene results and recent scenes. listScene is null until its first success, and
     * showSencensPopWindow uses that null to decide whether the first scene page must still be
     * loaded.
     */
    private List<ListSceneBean> listScene;
    private List<ListSceneBean> RecentlyUseSceneList;
    private ListSceneAdapter listSceneAdapter;
    private ListSceneAdapter listRecentSceneAdapter;
    private TextView tv_null; // 沒有数据
    private TextView tvSenceNull; // 没有场景后显示
    private ImageView ll_tv_cose;

    private ListAllTypeAdapter listAllTypeAdapter;// 类别数据
    private List<ListAllTypeBean> lsd;//当前一级类目下的二级类目
    /**
     * Null until listAllType succeeds in the ll_product click. When type_ids is built, entries
     * with id -1 are skipped, and the last entry is handled as the brand category.
     */
    private List<ListAllTypeBean> TagListBean; //放到内存里,解决重复进入页面，多次访问接口问题
    private ListAllTypeBean parentListAllTypeBean;// 当前点击的一级类目
    /**
     * Comma-separated ids of the selected second-level children, for example "12,30", or null when
     * none is selected. It is rebuilt in the second-level click handler and is passed to
     * searchGoodsList.
     */
    private String type_ids;//选中的类目id
    private ListAllTypeListAdapter listAllTypeListAdapter;// 列表类别
    /**
     * Shared by both popups: whichever of the scene or goods popup was built last assigns it. For
     * this reason listScene and searchGoodsList look up their own recycler from the popup's
     * content view rather than reading this field.
     */
    private SuperRecyclerView recyclerView;
    /**
     * Only ever set to 1 before a refresh. Later page numbers travel in the currentPage parameter
     * that each load-more listener captures, not in this field.
     */
    private int currentPage1 = 1;
    /**
     * DCIM file path that shareToQQ deletes after every QQ share outcome: success, failure or
     * exception.
     */
    private String filepath;


    /**
     * The sticker last added or last edited. setCurrentEdit and onEdit switch editing off on it
     * before replacing it, and the save row and showPopwindow switch it off before drawing or
     * opening a popup.
     */
    private StickerView mCurrentView;
    /**
     * Every sticker now on rl_content, in the order added. Its size caps stickers picked from the
     * goods and recent lists at ten, and onDeleteClick removes each deleted entry.
     */
    private final List<View> mViews = new ArrayList<>();


    /**
     * JSON of a GoodsBean from the launching intent's data extra. When the extra is present,
     * initViews places that product as a sticker at start-up.
     */
    private String goodsdetail;   //传入的商品详情
    private ListSceneAreaorStyleAdapter listSceneAreaorStyleAdapter;// 房间或风格
    private List<ListSceneAreaBean> listSceneAreaBeanList;// 房间数据
    private List<ListSceneAreaBean> listSceneStyleBeanList;// 风格数据
    /**
     * Indexes into listSceneStyleBeanList and listSceneAreaBeanList. Both start at 0, so the first
     * entry of the other list is used as its filter until the user taps a different one.
     */
    private int position_style;//风格选中的位置
    private int position_area; //房间选中的位置


    /**
     * First argument of addRecentlyUse. It marks the id being recorded as a goods product id or a
     * scene id.
     */
    private int type_goods = 1;
    private int type_sencens = 2;
    /**
     * ll_recyclerView, ll_rlview and ll_sences_dialog belong to the scene popup. The room and
     * style buttons swap ll_sences_dialog for ll_recyclerView, and ll_tv_cose swaps them back.
     */
    private LinearLayout ll_recyclerView;
    private RecyclerView ll_rlview;
    private LinearLayout ll_sences_dialog;   // 相册、拍照、房间、风格布局
    /**
     * Share mode of the goods share dialog: 1 sends a screenshot of rl_share_address and 2 sends a
     * link. Because it is a field, a later dialog starts in whatever mode the last one left.
     */
    private int share_product = 1;
    private Dialog ShareDialog;// 分享商品二维码弹窗
    /**
     * The scene, goods and recent popups are built once and reused. shareAndBrightnessView is
     * replaced by a new popup on every showPopwindow call.
     */
    private PopupWindow sencensView;
    private PopupWindow goodsView;
    private PopupWindow recentView;
    private PopupWindow shareAndBrightnessView;

    /**
     * Product detail and share dialogs are created anew on each open, and these fields point at
     * the latest ones. The iv_dismiss case dismisses whichever of the two is set.
     */
    private Dialog ProductDetailDialog;
    private int ll_type_goodsorsenecns = 0;
    /**
     * QQ result listener that onActivityResult hands to the Tencent SDK.
     */
    private BaseUiListener listener;         //qq分享

    /**
     * Views filled by xUtils from their layout ids. hideview hides these three top icons together
     * with the menu.
     */
    @ViewInject(R.id.iv_share)
    private ImageView iv_share;// 分享
    @ViewInject(R.id.iv_with_light_menu)
    private ImageView iv_with_light_menu;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;//返回
    @ViewInject(R.id.iv_default)
    private ImageView iv_default;

    /**
     * Created with the first product detail dialog and reused by the later ones.
     */
    private GoodsDetailAdapter goodsDetailAdapter;//商品详情


    @Override
    public String getName() {
        return DeployLightActivity.class.getName();
    }

    /**
     * Sets up state before any popup exists: the first-run guide, a goods sticker passed in the
     * intent, the storage permission request, and the adapters that onClick and the popup builders
     * share.
     */
    @Override
    public void initViews() {
        activity = this;
        listener = new BaseUiListener();
        //第一次启动
        String first_start = ShareDataManager.getInstance().getPara("first_start");
        // A null value means the key was never stored. Saving it before showing the guide means
        // the guide appears only on this run.
        if (first_start == null) {
            ShareDataManager.getInstance().save(DeployLightActivity.this, "first_start", "first_start");
            hideGuide(View.VISIBLE);
        }
        goodsdetail = getIntent().getStringExtra("data");
        // 传入商品时直接添加到场景
        if (goodsdetail != null) {
            // Parses the goods JSON, then loads its image as a bitmap. The sticker is added and
            // the use is recorded only when onResourceReady fires, while the loading dialog covers
            // the wait.
            final GoodsBean pdListBean = new Gson().fromJson(goodsdetail, GoodsBean.class);
            LoadingDialog.Build(DeployLightActivity.this).setContent("正在更换").show();
            Glide.with(getApplicationContext())
                    .load(pdListBean.getProduct_img_())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            addStickerView(resource, pdListBean);
                            LoadingDialog.dismissDialog();
                            // The recently-used record is sent only for a logged-in user, and the
                            // same check guards every addRecentlyUse call in this class.
                            if (HDSDK.getService(OAuthService.class).isLogin()) {
                                addRecentlyUse(type_goods, pdListBean.getProduct_id_());
                            }
                        }
                    });

        }
        //分享图片保存路径
        filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/IMG_share_huideng.png";
        // On API 19 and above, both storage permissions are requested when reading is not granted.
        // The answer arrives under WRITE_SDCARD_PERMISSION_REQUEST_CODE, where a denial only shows
        // a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, mPermissionList, WRITE_SDCARD_PERMISSION_REQUEST_CODE);
            }
        }
        // These four adapters are created here because the popup builders and the ll_product click
        // use them before or while their popups are built. The scene and recent adapters are
        // created inside their own popups instead.
        searchGoodsListAdapter = new SearchGoodsListAdapter(this);
        listSceneAreaorStyleAdapter = new ListSceneAreaorStyleAdapter(this);
        listAllTypeListAdapter = new ListAllTypeListAdapter(this);
        listAllTypeAdapter = new ListAllTypeAdapter(this);
    }

    /**
     * Sends the top icons, menu rows and scene image to the shared onClick switch. Only the guide
     * overlay uses its own listener.
     */
    @Override
    public void bindEvents() {
        rl_content.setOnClickListener(this);
        iv_with_light_menu.setOnClickListener(this);//菜单
        iv_share.setOnClickListener(this);  //分享布局
        iv_back.setOnClickListener(this);   //返回

        findViewById(R.id.ll_Scenes).setOnClickListener(this);//场景
        findViewById(R.id.ll_save).setOnClickListener(this);//保存成图片
        findViewById(R.id.ll_recent).setOnClickListener(this);//最近使用的
        findViewById(R.id.ll_product).setOnClickListener(this);//商品
        findViewById(R.id.ll_brightness).setOnClickListener(this);//亮度调节


        // Tapping the scene image shows or hides the top icons; see the iv_scenes case in onClick.
        iv_scenes.setOnClickListener(this);//隐藏 显示   功能菜单布局

        rl_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideGuide(View.GONE);
            }
        });
    }

    /**
     * 初始化场景颜色矩阵
     */
    @Override
    public void initData() {
        // An identity matrix: each colour channel maps to itself with no offset, so the filter
        // leaves the scene unchanged until a sticker deletion rescales it.
        sencesMatrix = new ColorMatrix();
        sencesMatrix.set(new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0});
        iv_scenes.setColorFilter(new ColorMatrixColorFilter(sencesMatrix));//相框默认颜色
    }

    /**
     * 隐藏功能菜单布局
     */
    private void hideview() {
        // Hides the menu and the three top icons. The iv_scenes case restores only the icons and
        // leaves the menu closed.
        ll_with_light_menu.setVisibility(View.GONE);
        iv_back.setVisibility(View.GONE);
        iv_share.setVisibility(View.GONE);
        iv_with_light_menu.setVisibility(View.GONE);
    }

    /**
     * 展示场景
     */
    private void showSencensPopWindow() {
        // The layout is inflated on every call, but its views are wired into a popup only the
        // first time. Later calls reuse sencensView as first built.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_product_with_light, null);
        // Everything inside this block runs once per activity: finding views, setting adapters and
        // listeners, and the popup settings.
        if (sencensView == null) {
            sencensView = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            recyclerView = (SuperRecyclerView) view.findViewById(R.id.rlv_sencens);
            ll_recyclerView = (LinearLayout) view.findViewById(R.id.ll_recyclerView);
            ll_sences_dialog = (LinearLayout) view.findViewById(R.id.ll_sences_dialog);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            ll_rlview = (RecyclerView) view.findViewById(R.id.ll_rlview);
            ll_rlview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            ll_tv_cose = (ImageView) view.findViewById(R.id.ll_tv_cose);
            tvSenceNull = (TextView) view.findViewById(R.id.tv_null);
            // This flag records which popup was built, 1 for scenes and 2 for goods, and is read
            // by the ll_tv_cose click. It is set again each time the scene popup opens.
            ll_type_goodsorsenecns = 1;
            listSceneAdapter = new ListSceneAdapter(this);
            recyclerView.setAdapter(listSceneAdapter);
            ll_rlview.setAdapter(listSceneAreaorStyleAdapter);

            //风格或房间
            listSceneAreaorStyleAdapter.setSetOnClick(new ListSceneAreaorStyleAdapter.setOnItemClick() {
                @Override
                public void onClick(int position) {
                    // Any room or style change restarts the scene list at page 1.
                    currentPage1 = 1;

                    if (listSceneAreaBeanList == null) {
                        // When only one of the two lists has been loaded, that list is the one on
                        // screen. Here the area list is still null, so the tapped id belongs to
                        // the style list and goes in the style slot, with area 0; its position is kept.
                        position_style = position;
                        listScene(TYPE_PULL_REFRESH, listSceneAreaorStyleAdapter.getDatas().get(position).getId_(), 0, currentPage1);
                    } else if (listSceneStyleBeanList == null) {
                        // The mirror case: the style list is still null, so the tapped id is an
                        // area id and goes in the area slot, with style 0; its position is kept.
                        position_area = position;
                        listScene(TYPE_PULL_REFRESH, 0, listSceneAreaorStyleAdapter.getDatas().get(position).getId_(), currentPage1);
                    } else {
                        // 房间与风格都已加载，记录当前选中位置
                        if (listSceneAreaorStyleAdapter.getType() == ListSceneAreaorStyleAdapter.type_area) {
                            position_area = position;
                        } else {
                            position_style = position;
                        }
                        // Example: the area list is on screen, the style position is 1 and the
                        // user taps area position 2. listScene then gets the id of style entry 1
                        // and the id of area entry 2.
                        listScene(TYPE_PULL_REFRESH, listSceneStyleBeanList.get(position_style).getId_(), listSceneAreaBeanList.get(position_area).getId_(), currentPage1);
                    }
                }
            });
            // These four buttons, and iv_close and ll_tv_cose below, go to onClick, which reads
            // the scene popup views stored above.
            view.findViewById(R.id.tv_take_photo).setOnClickListener(this);//拍照
            view.findViewById(R.id.tv_select_photo).setOnClickListener(this);//相册
            view.findViewById(R.id.tv_sences_rooms).setOnClickListener(this);//房间
            view.findViewById(R.id.tv_sences_style).setOnClickListener(this);//风格
            //场景列表
            listSceneAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, final int position) {
                    // The dialog covers the image download. When the bitmap arrives, the default
                    // image is hidden, the scene is shown with the shared matrix, and the stored
                    // scene brightness becomes 250, so the next brightness popup starts there.
                    LoadingDialog.Build(DeployLightActivity.this).setContent("正在更换").show();
                    Glide.with(activity)
                            .load(listSceneAdapter.getDatas().get(position).getMain_img_())
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    iv_default.setVisibility(View.GONE);
                                    iv_scenes.setImageBitmap(resource);
                                    iv_scenes.setColorFilter(new ColorMatrixColorFilter(sencesMatrix));
                                    DeployLightBean.brightness_sences = 250;
                                    LoadingDialog.dismissDialog();
                                }
                            });

                    // The recently-used record is sent at tap time, not after the image has
                    // loaded.
                    if (HDSDK.getService(OAuthService.class).isLogin()) {
                        addRecentlyUse(type_sencens, listSceneAdapter.getDatas().get(position).getId_());
                    }
                }
            });
            view.findViewById(R.id.iv_close).setOnClickListener(this);
            ll_tv_cose.setOnClickListener(this);//点击关闭风格与房间

            // Focusable, with a background drawable and outside touch enabled, so touching outside
            // can dismiss the popup. The same settings repeat for each popup below.
            sencensView.setFocusable(true);
            sencensView.setAnimationStyle(R.style.dialog_animation);
            sencensView.setBackgroundDrawable(new BitmapDrawable());
            sencensView.setOutsideTouchable(true);
            sencensView.setTouchable(true);
        }

        ll_type_goodsorsenecns = 1;
        // The first scene page loads only while no result has arrived yet. After that, reopening
        // the popup shows the last filtered list as it was.
        if (listScene == null) {
            currentPage1 = 1;
            listScene(TYPE_PULL_REFRESH, 0, 0, currentPage1);
        }
        sencensView.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 最近使用
     */
    private void showRecentView() {
        // Builds the recently-used popup once. It has one recycler whose adapter the two tabs
        // switch between goods and scenes, and each tab switch reloads page 1.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_product_with_light, null);
        if (recentView == null) {
            recentView = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final SuperRecyclerView recyclerView = (SuperRecyclerView) view.findViewById(R.id.rlv_sencens);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            final TextView tv_null = (TextView) view.findViewById(R.id.tv_null);
            searchRecentGoodsListAdapter = new SearchGoodsListAdapter(this);
            searchRecentGoodsListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, final int position) {
                    // Recent goods without an image URL are ignored.
                    String rul = searchRecentGoodsListAdapter.getDatas().get(position).getProduct_img_();
                    if (TextUtil.isNotEmpty(rul)) {
                        LoadingDialog.Build(DeployLightActivity.this).setContent("正在添加").show();
                        Glide.with(activity)
                                .load(rul)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        LoadingDialog.dismissDialog();
                                        // The ten-sticker limit is checked after the download
                                        // finishes, so the image is fetched even when the canvas
                                        // is already full.
                                        if (mViews.size() < 10) {
                                            addStickerView(resource, searchRecentGoodsListAdapter.getDatas().get(position));
                                            if (HDSDK.getService(OAuthService.class).isLogin()) {
                                                addRecentlyUse(type_goods, searchRecentGoodsListAdapter.getDatas().get(position).getProduct_id_());
                                            }
                                        } else {
                                            ToastUtil.showToast("最多添加10个");
                                        }
                                    }
                                });
                    }
                }
            });
            //最近使用的场景列表
            listRecentSceneAdapter = new ListSceneAdapter(this);
            listRecentSceneAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {

                    LoadingDialog.Build(DeployLightActivity.this).setContent("正在更换").show();
                    Glide.with(activity)
                            .load(listRecentSceneAdapter.getDatas().get(position).getMain_img_())
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    iv_default.setVisibility(View.GONE);
                                    iv_scenes.setImageBitmap(resource);
                                    iv_scenes.setColorFilter(new ColorMatrixColorFilter(sencesMatrix));
                                    DeployLightBean.brightness_sences = 250;
                                    LoadingDialog.dismissDialog();
                                }
                            });
                    if (HDSDK.getService(OAuthService.class).isLogin()) {
                        addRecentlyUse(type_sencens, listRecentSceneAdapter.getDatas().get(position).getId_());
                    }

                }
            });
            // Tab markers: exactly one of the two is visible, and it follows the last tab tapped.
            final ImageView iv_is_select_product = (ImageView) view.findViewById(R.id.iv_is_select_product);
            final ImageView iv_is_select_sences = (ImageView) view.findViewById(R.id.iv_is_select_sences);
            recyclerView.setAdapter(searchRecentGoodsListAdapter);
            // Reuses the scene popup layout. It shows the recent tab row and hides the photo, room
            // and style buttons.
            view.findViewById(R.id.ll_recent).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_sences_dialog).setVisibility(View.GONE);
            view.findViewById(R.id.tv_product).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_is_select_sences.setVisibility(View.INVISIBLE);
                    iv_is_select_product.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(searchRecentGoodsListAdapter);//切换商品，清除掉原来的数据并且添加数据
                    currentPage1 = 1;
                    searchRecentlyUseGoodsList(TYPE_PULL_REFRESH, currentPage1, recyclerView, tv_null);
                }
            });
            view.findViewById(R.id.tv_sences).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_is_select_product.setVisibility(View.INVISIBLE);
                    iv_is_select_sences.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(listRecentSceneAdapter);//切换场景，清除掉原来的数据并且添加数据
                    currentPage1 = 1;
                    searchRecentlyUseScene(TYPE_PULL_REFRESH, currentPage1, recyclerView, tv_null);
                }
            });
            // The popup opens on the goods tab with page 1.
            searchRecentlyUseGoodsList(TYPE_PULL_REFRESH, 1, recyclerView, tv_null);
            // This popup's close button dismisses only this popup, unlike the shared iv_close case
            // in onClick.
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recentView != null) {
                        recentView.dismiss();
                    }
                }
            });
            recentView.setFocusable(true);
            recentView.setAnimationStyle(R.style.dialog_animation);
            recentView.setBackgroundDrawable(new BitmapDrawable());
            recentView.setOutsideTouchable(true);
            recentView.setTouchable(true);
        }

        recentView.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    // 最近使用的商品，type为1时刷新，为2时加载更多
    public void searchRecentlyUseGoodsList(final int type, final int currentPage, final SuperRecyclerView recyclerView, final TextView tv_null) {
        // Loads one page of the user's recent goods. A refresh replaces the held list; if that
        // list is empty, it shows the empty text, hides the recycler and stops, so the adapter
        // keeps its old items. A load-more appends. Then, while fewer items are held than
        // totalResult, a load-more listener asks for currentPage + 1. Example with totalResult 25
        // and 10 items a page: page 1 holds 10, page 2 holds 20, page 3 holds 25 and the listener
        // is removed.
        HDSDK.getService(DeployLightService.class).searchRecentlyUseGoodsList(currentPage, new YRequestCallback<PageDataBean<GoodsBean>>() {
            @Override
            public void onSuccess(PageDataBean<GoodsBean> result) {
                if (type == TYPE_PULL_REFRESH) {//刷新
                    searchRecentlyUseGoodsList = result.getPdList();
                    if (searchRecentlyUseGoodsList.size() <= 0) {
                        tv_null.setVisibility(View.VISIBLE);
                        tv_null.setText("暂无产品");
                        recyclerView.setVisibility(View.GONE);
                        return;
                    } else {
                        tv_null.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    searchRecentlyUseGoodsList.addAll(result.getPdList());
                }
                // The adapter receives the same list object that later pages append to, so each
                // page is set again in full.
                searchRecentGoodsListAdapter.setDatas(searchRecentlyUseGoodsList);
                if (searchRecentGoodsListAdapter.getDatas().size() < result.getTotalResult()) {
                    recyclerView.setupMoreListener(new OnMoreListener() {
                        @Override
                        public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                            searchRecentlyUseGoodsList(TYPE_PULL_MORE, currentPage + 1, recyclerView, tv_null);  // 加载更多
                        }
                    }, 1);

                } else {
                    recyclerView.hideMoreProgress();
                    recyclerView.removeMoreListener();
                }
            }

            @Override
            public void onFailed(int code, String error) {
                ToastUtil.showToast(error);
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtil.showToast(throwable.getMessage());
            }
        });
    }


    // 最近使用的场景，type为1时刷新，为2时加载更多
    public void searchRecentlyUseScene(final int type, final int currentPage, final SuperRecyclerView recyclerView, final TextView tv_null) {
        // Same paging scheme as searchRecentlyUseGoodsList, applied to recent scenes with
        // RecentlyUseSceneList and listRecentSceneAdapter.
        HDSDK.getService(DeployLightService.class).searchRecentlyUseScene(currentPage, new YRequestCallback<PageDataBean<ListSceneBean>>() {
            @Override
            public void onSuccess(PageDataBean<ListSceneBean> result) {
                if (type == TYPE_PULL_REFRESH) {//刷新
                    RecentlyUseSceneList = result.getPdList();
                    if (RecentlyUseSceneList.size() <= 0) {
                        tv_null.setVisibility(View.VISIBLE);
                        tv_null.setText("暂无场景");
                        recyclerView.setVisibility(View.GONE);
                        return;
                    } else {
                        tv_null.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    RecentlyUseSceneList.addAll(result.getPdList());
                }
                listRecentSceneAdapter.setDatas(RecentlyUseSceneList);
                if (listRecentSceneAdapter.getDatas().size() < result.getTotalResult()) {
                    recyclerView.setupMoreListener(new OnMoreListener() {
                        @Override
                        public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                            searchRecentlyUseScene(TYPE_PULL_MORE, currentPage + 1, recyclerView, tv_null);  // 加载更多
                        }
                    }, 1);

                } else {
                    recyclerView.removeMoreListener();
                    recyclerView.hideMoreProgress();
                }
            }

            @Override
            public void onFailed(int code, String error) {
                ToastUtil.showToast(error);
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtil.showToast(throwable.getMessage());
            }
        });
    }

    /**
     * 添加商品
     */
    private void showGoodsListPopWindow() {
        // Builds the goods popup once. It has a search box, a category row that switches between
        // first- and second-level adapters, and a goods recycler whose item taps add stickers.
        View view = LayoutInflater.from(this).inflate(R.layout.view_deploylight_goods_new, null);
        if (goodsView == null) {
            goodsView = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            tv_null = (TextView) view.findViewById(R.id.tv_null);
            edt_search = (ElroLorEditText) view.findViewById(R.id.edt_search);
            ll_type_goodsorsenecns = 2;
            //搜索
            view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A search drops the category and brand filters: it passes null and brand 0,
                    // whatever was chosen before, although the type_ids field keeps its value.
                    currentPage1 = 1;
                    searchGoodsList(TYPE_PULL_REFRESH, null, 0, currentPage1, edt_search.getTextString());
                }
            });

            // This local row shadows the field of the same name, which belongs to the scene popup.
            // The category handlers below swap adapters on this local row.
            RecyclerView ll_rlview = (RecyclerView) view.findViewById(R.id.ll_rlview);
            ll_rlview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            ll_rlview.setAdapter(listAllTypeAdapter);

            recyclerView = (SuperRecyclerView) view.findViewById(R.id.rlv_sencens);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(searchGoodsListAdapter);


            //第一级类目
            listAllTypeAdapter.setSetOnClick(new ListSceneAreaorStyleAdapter.setOnItemClick() {
                @Override
                public void onClick(int position) {
                    // Replaces the first-level row with the tapped category's children. If no
                    // child is selected yet, the first child is selected. Tapping the last
                    // first-level entry puts the child adapter in last-item mode, which the
                    // second-level handler reads to search by brand.
                    ll_rlview.setAdapter(listAllTypeListAdapter);
                    parentListAllTypeBean = TagListBean.get(position);
                    lsd = parentListAllTypeBean.getTagList();

                    if (!isHaveSelect(lsd)) {
                        lsd.get(0).setSelect(true);
                    }

                    if (position == TagListBean.size() - 1) { //点击的是最后一个类目
                        listAllTypeListAdapter.setLastitem(1);
                    } else {
                        listAllTypeListAdapter.setLastitem(0);
                    }
                    listAllTypeListAdapter.setDatas(lsd);
                }
            });
            //第二级类目
            listAllTypeListAdapter.setSetOnClick(new ListSceneAreaorStyleAdapter.setOnItemClick() {
                @Override
                public void onClick(int position) {
                    currentPage1 = 1;

                    // Not the last category: type_ids is rebuilt from every selected child across
                    // all categories, skipping categories with id -1 and children whose name
                    // contains 全部. Example: selected children 12 and 30 give ",12,30", and the
                    // substring drops the leading comma to give "12,30".
                    if (listAllTypeListAdapter.getLastitem() == 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < TagListBean.size(); i++) {
                            if (TagListBean.get(i).getId_() != -1) {
                                for (int j = 0; j < TagListBean.get(i).getTagList().size(); j++) {
                                    // The tapped child's name is stored as the chosen label on
                                    // each first-level entry whose name contains the current
                                    // parent's name. It is set again for every child the inner
                                    // loop visits.
                                    if (TagListBean.get(i).getName_().contains(parentListAllTypeBean.getName_())) {
                                        TagListBean.get(i).setChildName(lsd.get(position).getName_());
                                    }
                                    if (TagListBean.get(i).getTagList().get(j).isSelect()
                                            && !TagListBean.get(i).getTagList().get(j).getName_().contains("全部")) {
                                        stringBuilder.append("," + TagListBean.get(i).getTagList().get(j).getId_());
                                    }
                                }
                            }
                        }
                        // An empty builder means nothing is selected, so type_ids becomes null and
                        // the search runs without a category filter.
                        if (TextUtil.isNotEmpty(stringBuilder)) {
                            type_ids = stringBuilder.toString().substring(1, stringBuilder.length());
                        } else {
                            type_ids = null;
                        }
                    } else {
                        // Last category: only its label is updated. The tapped child's id goes to
                        // the brand_id_ argument below, while type_ids keeps its previous value.
                        TagListBean.get(TagListBean.size() - 1).setChildName(lsd.get(position).getName_());
                    }

                    //"brand_id_":品牌主键
                    searchGoodsList(TYPE_PULL_REFRESH, type_ids, (listAllTypeListAdapter.getLastitem() == 0) ? 0 : lsd.get(position).getId_(), currentPage1, null);
                    LogUtils.d("searchGoodsList :", "type_ids = " + type_ids + "brand_id_ =" + ((listAllTypeListAdapter.getLastitem() == 0) ? 0 : lsd.get(position).getName_()));

                    // After any second-level tap, the row returns to the first-level categories
                    // with their updated labels.
                    ll_rlview.setAdapter(listAllTypeAdapter);
                    listAllTypeAdapter.setDatas(TagListBean);

                }
            });

            // Same flow as the recent goods tap: download the image, check the ten-sticker cap,
            // add the sticker, and record the use for a logged-in user.
            searchGoodsListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, final int position) {
                    String Url = searchGoodsListAdapter.getDatas().get(position).getProduct_img_();
                    if (TextUtil.isNotEmpty(Url)) {
                        LoadingDialog.Build(DeployLightActivity.this).setContent("正在添加").show();
                        Glide.with(activity)
                                .load(Url)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        LoadingDialog.dismissDialog();
                                        if (mViews.size() < 10) {
                                            addStickerView(resource, searchGoodsListAdapter.getDatas().get(position));
                                            if (HDSDK.getService(OAuthService.class).isLogin()) {
                                                addRecentlyUse(type_goods, searchGoodsListAdapter.getDatas().get(position).getProduct_id_());
                                            }
                                        } else {
                                            ToastUtil.showToast("最多添加10个");
                                        }
                                    }
                                });
                    }
                }
            });

            view.findViewById(R.id.iv_close).setOnClickListener(this);
            goodsView.setFocusable(true);
            goodsView.setAnimationStyle(R.style.dialog_animation);
            goodsView.setBackgroundDrawable(new BitmapDrawable());
            goodsView.setOutsideTouchable(true);
            goodsView.setTouchable(true);
        }
        // The first search runs only while no result has arrived. The text in edt_search is sent
        // only when it is not empty.
        if (searchGoodsListPdListBean == null) {
            currentPage1 = 1;
            searchGoodsList(TYPE_PULL_REFRESH, null, 0, currentPage1, TextUtil.isNotEmpty(edt_search.getTextString()) ? edt_search.getTextString() : null);
        }
        goodsView.showAtLocation(view, Gravity.BOTTOM, 0, 0);


    }


    // 列表中是否有选中项
    private boolean isHaveSelect(List<ListAllTypeBean> lsd) {
        // Returns true at the first selected entry. A null or empty list gives false.
        boolean isHave = false;
        if (lsd == null || lsd.size() == 0)
            return isHave;
        for (ListAllTypeBean item : lsd) {
            if (item.isSelect()) {
                isHave = true;
                break;
            }
        }
        return isHave;
    }


    // 添加 最近使用列表
    private void addRecentlyUse(final int seneceOrGoods, long product_id_) {
        // No callback is passed, so the outcome of this request is not reported anywhere in this
        // class.
        HDSDK.getService(DeployLightService.class).addRecentlyUse(seneceOrGoods, product_id_, null);
    }


    // 场景：风格：style_：风格id area_:空间id
    private void listScene(final int refresh_type, final long style_, final long area_, final int currentPage) {
        // Needs sencensView to be built, because the recycler is found in its content view. Paging
        // follows the refresh and more scheme of the recent lists, and each load-more listener
        // carries the same style and area ids to the next page.
        final SuperRecyclerView recyclerView = (SuperRecyclerView) sencensView.getContentView().findViewById(R.id.rlv_sencens);
        HDSDK.getService(DeployLightService.class).listScene(style_, area_, currentPage, new YRequestCallback<PageDataBean<ListSceneBean>>() {
            @Override
            public void onSuccess(PageDataBean<ListSceneBean> result) {
                if (refresh_type == TYPE_PULL_REFRESH) {//刷新
                    listScene = result.getPdList();
                    if (listScene.size() <= 0) {//当没有场景的时候，要显示出来
                        tvSenceNull.setVisibility(View.VISIBLE);
                        tvSenceNull.setText("暂无场景");
                        recyclerView.setVisibility(View.GONE);
                        return;
                    } else {
                        tvSenceNull.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    listScene.addAll(result.getPdList());
                }
                listSceneAdapter.setDatas(listScene);

                if (listSceneAdapter.getDatas().size() < result.getTotalResult()) {
                    recyclerView.setupMoreListener(new OnMoreListener() {
                        @Override
                        public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                            listScene(TYPE_PULL_MORE, style_, area_, currentPage + 1);  // 加载更多
                        }
                    }, 1);

                } else {
                    recyclerView.removeMoreListener();
                    recyclerView.hideMoreProgress();
                }
            }

            @Override
            public void onFailed(int code, String error) {
                ToastUtil.showToast(error);
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtil.showToast(throwable.getMessage());
            }
        });
    }


    /**
     * Needs goodsView to be built. Unlike the other loaders, an empty refresh does not return
     * early: the adapter is still set to the empty list and the load-more check still runs.
     */
    private void searchGoodsList(final int refresh_type, final String type_ids, final int brand_id_, final int currentPage, final String keyword) {
        final SuperRecyclerView recyclerView = (SuperRecyclerView) goodsView.getContentView().findViewById(R.id.rlv_sencens);
        HDSDK.getService(DeployLightService.class).searchGoodsList(type_ids, brand_id_, currentPage, keyword, new YRequestCallback<PageDataBean<GoodsBean>>() {
            @Override
            public void onSuccess(PageDataBean<GoodsBean> result) {
                if (refresh_type == TYPE_PULL_REFRESH) {//刷新
                    searchGoodsListPdListBean = result.getPdList();
                    if (searchGoodsListPdListBean.size() <= 0) {//当没有商品的时候，要显示出来
                        tv_null.setVisibility(View.VISIBLE);
                        tv_null.setText("暂无产品");
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        tv_null.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    searchGoodsListPdListBean.addAll(result.getPdList());
                }
                searchGoodsListAdapter.setDatas(searchGoodsListPdListBean);

                if (searchGoodsListAdapter.getDatas().size() < result.getTotalResult()) {
                    recyclerView.setupMoreListener(new OnMoreListener() {
                        @Override
                        public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                            searchGoodsList(TYPE_PULL_MORE, type_ids, brand_id_, currentPage + 1, keyword);  // 加载更多
                        }
                    }, 1);

                } else {
                    recyclerView.hideMoreProgress();
                    recyclerView.removeMoreListener();
                }
            }

            @Override
            public void onFailed(int code, String error) {
                ToastUtil.showToast(error);
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtil.showToast(throwable.getMessage());
            }
        });
    }

    /**
     * Search box of the goods popup, assigned when that popup is first built.
     */
    private ElroLorEditText edt_search;

    /**
     * 分享与亮度调节
     */
    private void showPopwindow(final StickerView stickerView, int seneceOrGoods) {
        // Creates a new bottom popup on each call, after first taking editing off the current
        // sticker. stickerView is read only in the PRODUCT branch, so callers pass null for SENCES
        // and SHARE.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_brightness, null);
        shareAndBrightnessView = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout rl_brightness = (LinearLayout) view.findViewById(R.id.rl_brightness);
        final LinearLayout rl_rgb = (LinearLayout) view.findViewById(R.id.rl_rgb);
        SeekBar sb_brightness = (SeekBar) view.findViewById(R.id.sb_brightness);

        // Scene brightness: each change goes to changeLight_sences at once, but the value is
        // stored in DeployLightBean only when the drag stops, and the next popup starts from that
        // stored value.
        if (seneceOrGoods == SENCES) {//场景
            LogUtils.d("sb_brightness_SENCES.setProgress" , "    "  +DeployLightBean.brightness_sences + "");
            sb_brightness.setProgress(DeployLightBean.brightness_sences);
            sb_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    HDSDK.getService(DeployLightService.class).changeLight_sences(iv_scenes, null, i);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    DeployLightBean.brightness_sences = seekBar.getProgress();
                }
            });
        } else if (seneceOrGoods == PRODUCT) {//商品
            LogUtils.d("sb_brightness——PRODUCT.setProgress" , "    "  +DeployLightBean.brightness_sences + "");
            // Product brightness is kept per sticker: the bar starts from getBright_product and
            // stores its value with setBright_product when the drag stops.
            sb_brightness.setProgress(stickerView.getBright_product());
            sb_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    HDSDK.getService(DeployLightService.class).changeLight_product(iv_scenes, stickerView, i);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    stickerView.setBright_product(seekBar.getProgress());
                }
            });
        } else if (seneceOrGoods == SHARE) {//分享

            // Share mode hides the brightness and colour rows, shows the share row, and sends the
            // three share buttons to onClick. hideview also clears the top bar.
            final LinearLayout ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
            view.findViewById(R.id.tv_wxpy).setOnClickListener(this);//微信朋友圈
            view.findViewById(R.id.tv_wx).setOnClickListener(this);//微信好友
            view.findViewById(R.id.tv_qqpy).setOnClickListener(this);//QQ好友
            rl_brightness.setVisibility(View.GONE);
            rl_rgb.setVisibility(View.GONE);
            ll_share.setVisibility(View.VISIBLE);
            hideview();

        }

        view.findViewById(R.id.iv_close).setOnClickListener(this);
        shareAndBrightnessView.setFocusable(true);
        shareAndBrightnessView.setAnimationStyle(R.style.dialog_animation);
        shareAndBrightnessView.setBackgroundDrawable(new BitmapDrawable());
        shareAndBrightnessView.setOutsideTouchable(true);
        shareAndBrightnessView.setTouchable(true);
        shareAndBrightnessView.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }


    /**
     * 商品详情
     */
    private void showProductDetailDialog(final StickerView stickerView) {

        // Reads the goods bean that onTop attached to the sticker before calling here.
        final GoodsBean pdListBean = stickerView.getPdListBean();
        if (goodsDetailAdapter == null) {
            goodsDetailAdapter = new GoodsDetailAdapter(this);
        }
        ProductDetailDialog = new Dialog(activity, R.style.my_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_goods_details, null);
        SuperRecyclerView ll_rlview = (SuperRecyclerView) view.findViewById(R.id.ll_rlview);
        ll_rlview.setLayoutManager(new LinearLayoutManager(this));
        ll_rlview.setAdapter(goodsDetailAdapter);

        goodsDetailAdapter.setDatas(pdListBean.getPropertyList());
        //商品详情
        view.findViewById(R.id.iv_dismiss).setOnClickListener(this);

        //查看更多
        view.findViewById(R.id.tv_look_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailActivity.start(DeployLightActivity.this, pdListBean.getId_(), pdListBean.getProduct_id_());
            }
        });
        //分享
        view.findViewById(R.id.tv_share_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ProductDetailDialog != null) {
                    ProductDetailDialog.dismiss();
                }
                showShareDialog(pdListBean);
            }
        });
        ((TextView) view.findViewById(R.id.tv_goods_name)).setText(pdListBean.getName());

        ProductDetailDialog.setContentView(view);
        Window dialogWindow = ProductDetailDialog.getWindow();
        if (dialogWindow != null) {
            // Places the dialog at the left edge, 900 px wide and as tall as the display in
            // pixels.
            dialogWindow.setGravity(Gravity.LEFT);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = 900;
            view.measure(0, 0);
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            lp.height = dm.heightPixels;
            dialogWindow.setAttributes(lp);
        }
        ProductDetailDialog.setCanceledOnTouchOutside(true);
        ProductDetailDialog.show();


    }


    /**
     * 商品二维码
     */
    private void showShareDialog(final GoodsBean pdListBean) {
        // One-element arrays let the click listeners, created now, read the link and the QR bitmap
        // that getGoodsShareUrl fills in later. Until then, both hold null.
        final String[] url_share = new String[1];
        final Bitmap[] bp = new Bitmap[1];
        ShareDialog = new Dialog(activity, R.style.my_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share_goods, null);
        ShareDialog.setContentView(view);


        final RelativeLayout rl_share_address = (RelativeLayout) view.findViewById(R.id.rl_share_address);
        final LinearLayout ll_request_success = (LinearLayout) view.findViewById(R.id.ll_request_success);
        final RadioButton rb_request_success = (RadioButton) view.findViewById(R.id.rb_request_success);
        final RadioButton rb_share_address = (RadioButton) view.findViewById(R.id.rb_share_address);

        TextView tv_share_goods_name = (TextView) view.findViewById(R.id.tv_share_goods_name);//标题
        TextView tv_share_guige = (TextView) view.findViewById(R.id.tv_share_guige);//规格
        TextView tv_share_goods_price = (TextView) view.findViewById(R.id.tv_share_goods_price);//价格

        TextView tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);//产品标题
        final TextView tv_guige = (TextView) view.findViewById(R.id.tv_guige);//产品规格

        ImageView iv_main_ing = (ImageView) view.findViewById(R.id.iv_main_ing);//主图
        final ImageView iv_ = (ImageView) view.findViewById(R.id.iv_);//二维码
        ImageView iv_goods_main = (ImageView) view.findViewById(R.id.iv_goods_main);//详情主图


        Glide.with(activity).load(pdListBean.getProduct_img_()).into(iv_main_ing);
        Glide.with(activity).load(pdListBean.getProduct_img_()).into(iv_goods_main);
        tv_share_goods_name.setText(pdListBean.getName());
        tv_goods_name.setText(pdListBean.getName());
        tv_share_guige.setText(pdListBean.getFormat_());
        tv_guige.setText(pdListBean.getFormat_());
        tv_share_goods_price.setText("￥" + NumberUtil.double2String(Double.valueOf(pdListBean.getOriginal_price_())));


        final ShareBean shareBean = new ShareBean();
        View.OnClickListener listener;
        // Image mode saves a screenshot of rl_share_address through BitmapUtil and shares that
        // path. Link mode shares the name, brand, image URL and the fetched link, using one
        // ShareBean shared by both WeChat buttons.
        view.findViewById(R.id.tv_wxpy).setOnClickListener(listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ShareDialog != null) {
                    ShareDialog.dismiss();
                }
                if (share_product == 1) {
                    String path = BitmapUtil.insertImage1(activity.getContentResolver(), loadBitmapFromViewBySystem(rl_share_address), "", "", activity);
                    shareBean.type = ShareBean.Type.TYPE_IMAGE;
                    shareBean.img_ = path;
                    HDSDK.getService(ShareService.class).shareToWX(shareBean, null);
                } else {
                    shareBean.type = ShareBean.Type.TYPE_URL;
                    shareBean.img_ = pdListBean.getProduct_img_();
                    shareBean.title_ = pdListBean.getName();
                    shareBean.content_ = pdListBean.getBrand_name_();
                    shareBean.url_ = url_share[0];
                    HDSDK.getService(ShareService.class).shareToWX(shareBean, null);
                }
            }
        });
        // Same as the tv_wxpy handler, except that it sends through shareToWXPY, which matches the
        // tv_wx case in onClick.
        view.findViewById(R.id.tv_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ShareDialog != null) {
                    ShareDialog.dismiss();
                }
                if (share_product == 1) {
                    String path = BitmapUtil.insertImage1(activity.getContentResolver(), loadBitmapFromViewBySystem(rl_share_address), "", "", activity);
                    shareBean.type = ShareBean.Type.TYPE_IMAGE;
                    shareBean.img_ = path;
                    HDSDK.getService(ShareService.class).shareToWXPY(shareBean, null);
                } else {
                    shareBean.type = ShareBean.Type.TYPE_URL;
                    shareBean.img_ = pdListBean.getProduct_img_();
                    shareBean.title_ = pdListBean.getName();
                    shareBean.content_ = pdListBean.getBrand_name_();
                    shareBean.url_ = url_share[0];
                    HDSDK.getService(ShareService.class).shareToWXPY(shareBean, null);
                }
            }
        });
        view.findViewById(R.id.tv_qqpy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // QQ gets a new bean on each tap. In image mode, the screenshot is taken only once
                // the QR bitmap exists; otherwise the bean goes out with only its defaults.
                ShareBean shareBeanQq = new ShareBean();
                if (ShareDialog != null) {
                    ShareDialog.dismiss();
                }
                if (share_product == 1) {
                    if (bp[0] != null) {
                        shareBeanQq.type = ShareBean.Type.TYPE_IMAGE;
                        shareBeanQq.img_ = BitmapUtil.insertImage1(activity.getContentResolver(), loadBitmapFromViewBySystem(rl_share_address), "", "", activity);
                    }
                } else if (share_product == 2) {
                    shareBeanQq.type = ShareBean.Type.TYPE_URL;
                    shareBeanQq.img_ = pdListBean.getProduct_img_();
                    shareBeanQq.title_ = pdListBean.getName();
                    shareBeanQq.content_ = pdListBean.getBrand_name_();
                    shareBeanQq.url_ = url_share[0];
                }
                shareToQQ(shareBeanQq);
            }
        });
        view.findViewById(R.id.iv_dismiss).setOnClickListener(this);


        RadioGroup rg_share_by_status = (RadioGroup) view.findViewById(R.id.rg_share_by_status);
        // The radio buttons swap which panel is visible and set share_product. Each branch acts
        // only when its panel is hidden, so selecting the current mode again changes nothing.
        rg_share_by_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_request_success.getId()) {                                //按状态分享
                    if (ll_request_success.getVisibility() != View.VISIBLE) {
                        rb_request_success.setTextColor(Color.parseColor("#F8B600"));
                        rb_share_address.setTextColor(Color.parseColor("#333333"));
                        rl_share_address.setVisibility(View.GONE);
                        ll_request_success.setVisibility(View.VISIBLE);
                        tv_guige.setText("规格：" + pdListBean.getFormat_());
                        share_product = 2;
                    }

                } else if (checkedId == rb_share_address.getId()) {
                    if (rl_share_address.getVisibility() != View.VISIBLE) {
                        rb_share_address.setTextColor(Color.parseColor("#F8B600"));
                        rb_request_success.setTextColor(Color.parseColor("#333333"));
                        rl_share_address.setVisibility(View.VISIBLE);
                        ll_request_success.setVisibility(View.GONE);
                        share_product = 1;
                    }
                }
            }
        });

        // The dialog is shown before the link is requested. When the reply arrives, the QR code is
        // drawn at the size iv_ has at that moment, and it is shown only if one was created.
        ShareDialog.show();


        HDSDK.getService(DeployLightService.class).getGoodsShareUrl(pdListBean.getId_(), pdListBean.getProduct_id_(), new YRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                url_share[0] = result;
                bp[0] = ZxingUtils.createQRImage(result, iv_.getWidth(), iv_.getHeight());
                if (bp[0] != null) {
                    iv_.setImageBitmap(bp[0]);
                }

            }

            @Override
            public void onFailed(int code, String error) {
                ToastUtil.showToast(error);
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtil.showToast(throwable.getMessage());
            }
        });

    }


    /**
     * qq分享
     */
    private void shareToQQ(final ShareBean shareBeanQq) {

        // Whatever the outcome, any file at filepath is deleted. A success also shows a toast and,
        // for a logged-in user, calls getScoreByShareGoods; an exception shows nothing.
        HDSDK.getService(ShareService.class).shareToQQ(this, shareBeanQq, new YRequestCallback() {
            @Override
            public void onSuccess(Object res) {
                File f = new File(filepath);
                if (f.exists()) {
                    f.delete();
                }
                ToastUtil.showToast("分享成功");
                if (HDSDK.getService(OAuthService.class).isLogin()) {
                    HDSDK.getService(ShareService.class).getScoreByShareGoods();
                }
            }

            @Override
            public void onFailed(int code, String error) {
                File f = new File(filepath);
                if (f.exists()) {
                    f.delete();
                }
                ToastUtil.showToast(error);
            }

            @Override
            public void onException(Throwable throwable) {
                File f = new File(filepath);
                if (f.exists()) {
                    f.delete();
                }
            }
        });

    }


    /**
     * 把商品，添加到场景里
     */
    private void addStickerView(Bitmap resource, GoodsBean pdlistBean) {
        // Creates a sticker for the bitmap and wires its delete, edit, detail and brightness
        // callbacks. It then adds the sticker to rl_content and to mViews, and makes it the
        // current sticker.
        final StickerView stickerView = new StickerView(activity);
        final GoodsBean finalPdlistBean = pdlistBean;
        stickerView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.pop_tl_br_enter_anim));//设置动画
        stickerView.setBitmap(resource);
        // Each callback first clears the top bar with hideview, so the sticker action has the full
        // screen.
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick(StickerView view) {
                mViews.remove(stickerView);
                rl_content.removeView(stickerView);
                hideview();

                // A sticker with scale 0 stops here: it is removed, but the scene tint is left
                // unchanged.
                if (view.getScale() == 0) {
                    return;
                }

                // Subtracts the sticker's scale from the scene scale, derives the brightness as
                // scale times 400 minus 125, and scales the red, green and blue of the scene by
                // that scale. Example: 1.2 minus 0.3 gives 0.9, brightness 360 - 125 = 235, and
                // each channel multiplied by 0.9.
                DeployLightBean.scale_sences = DeployLightBean.scale_sences - view.getScale();
                DeployLightBean.brightness_sences = (int) (DeployLightBean.scale_sences * 400) - 125;
                LogUtils.d("++++++++++", DeployLightBean.scale+ "            "+ DeployLightBean.scale_sences+ "");
                sencesMatrix.set(new float[]{
                        DeployLightBean.scale_sences, 0, 0, 0, 0,
                        0, DeployLightBean.scale_sences, 0, 0, 0,
                        0, 0, DeployLightBean.scale_sences, 0, 0,
                        0, 0, 0, 1, 0
                });
                iv_scenes.setColorFilter(new ColorMatrixColorFilter(sencesMatrix));
            }

            // Takes editing off the previous current sticker, then makes the touched one current
            // with the given edit state. mCurrentView is already set here, because addStickerView
            // set it when the sticker was added.
            @Override
            public void onEdit(StickerView view, Boolean isBoolean) {
                hideview();
                mCurrentView.setInEdit(false);
                mCurrentView = view;
                mCurrentView.setInEdit(isBoolean);
            }

            // Attaches the goods bean to the sticker before opening the detail dialog, which reads
            // the bean back from the sticker.
            @Override
            public void onTop(StickerView view) {
                hideview();
                view.setInEdit(false);
                view.setPdListBean(finalPdlistBean);
                showProductDetailDialog(view);
            }

            @Override
            public void onBrightness(StickerView view) {
                hideview();
                view.setInEdit(false);
                showPopwindow(view, PRODUCT);
            }
        });
        // Each sticker starts with an identity filter, so it is drawn unchanged until its own
        // brightness is adjusted.
        stickerView.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix()));//相框默认颜色
        rl_content.addView(stickerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Order: added to rl_content, then counted in mViews, then made current.
        mViews.add(stickerView);
        LogUtils.d("addStickerView:  ", mViews.size() + "");
        setCurrentEdit(stickerView);
    }

    //    设置相框选中
    private void setCurrentEdit(StickerView stickerView) {
        // Makes the sticker current but leaves editing off on it.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(false);

    }

    /**
     * 拍照和相册返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled: a photo or album result goes on to cropping, and a
        // crop result is shown as the scene.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera result passes a null Uri, while the album result passes the picked
                // image's Uri to cropPhoto.
                case TAKE_PHOTO_REQUEST_CODE://拍照图片剪切
                    HDSDK.getService(DeployLightService.class).cropPhoto(null, activity);
                    break;
                case CHOICE_FROM_ALBUM_REQUEST_CODE://相册图片剪切
                    Uri uri1 = data.getData();
                    HDSDK.getService(DeployLightService.class).cropPhoto(uri1, activity);
                    break;
                case CROP_PHOTO_REQUEST_CODE://显示图片
                    // The crop output is read from a fixed sdcard path, decoded, shown as the
                    // scene and then deleted. A missing file gives a toast instead.
                    Uri uri = Uri.parse("file:////sdcard/image_output.jpg");
                    // 获取图片
                    File file = new File(uri.getPath());
                    if (file.exists()) {
                        //将图片解析成Bitmap对象
                        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
                        iv_scenes.setImageBitmap(bitmap);
                        //删除原文件
                        file.delete();
                    } else {
                        Toast.makeText(this, "找不到照片", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        // Every result, whatever its request code, is also given to the Tencent SDK with the QQ
        // listener. handleResultData runs only on RESULT_OK.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        if (resultCode == RESULT_OK) {
            Tencent.handleResultData(data, listener);
        }
    }

    /**
     * 权限申请返回
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A camera grant starts the camera at once. A storage grant does nothing more, so the
        // album tap must be repeated. A denial of either one shows a toast.
        switch (requestCode) {
            case TAKE_PHOTO_PERMISSION_REQUEST_CODE://照相机
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    HDSDK.getService(DeployLightService.class).startCamera(activity);
                } else {
                    Toast.makeText(this, "拍照权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            case WRITE_SDCARD_PERMISSION_REQUEST_CODE://保存
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "读写内存卡内容权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Handlers for MPermission request 100. A grant does nothing; a denial lists the denied
     * DeployLightBean.WRITE_PERMISSIONS in a toast.
     */
    @OnMPermissionGranted(100)
    public void onsavePermissionGranted() {

    }

    @OnMPermissionDenied(100)
    public void onsavePermissionDenied() {
        ToastUtil.showToast("您拒绝了权限" + MPermissionUtil.toString(MPermission.getDeniedPermissions(this, DeployLightBean.WRITE_PERMISSIONS)) + "，无法开启保存");
    }

    //权限禁止后，勾选不再提示，返回时的执行方法
    @OnMPermissionNeverAskAgain(100)
    public void onsavePermissionDeniedAsNeverAskAgain() {
        // Splits the denied permissions into never-ask-again ones, which the message sends to
        // system settings, and ones that can still be asked next time.
        List<String> deniedPer = MPermission.getDeniedPermissionsWithoutNeverAskAgain(this, DeployLightBean.WRITE_PERMISSIONS);
        List<String> neverAsk = MPermission.getNeverAskAgainPermissions(this, DeployLightBean.WRITE_PERMISSIONS);
        StringBuilder builder = new StringBuilder();
        builder.append("无法开启保存，请到系统设置页面开启权限");
        builder.append(MPermissionUtil.toString(neverAsk));
        if (deniedPer != null && !deniedPer.isEmpty()) {
            builder.append(",下次询问请授予权限");
            builder.append(MPermissionUtil.toString(deniedPer));
        }
        ToastUtil.showToast(builder.toString());
    }


    /**
     * One switch serves this activity's own views and every popup or dialog button that was given
     * this as its listener. Ids shared across layouts, such as iv_close and iv_dismiss, act on all
     * matching popups or dialogs at once.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_close://关闭弹窗
                // iv_close appears in the scene, goods and brightness layouts, so any of them
                // closes all four popups.
                if (recentView != null) {
                    recentView.dismiss();//最近使用
                }
                if (goodsView != null) {
                    goodsView.dismiss();//商品
                }
                if (shareAndBrightnessView != null) {
                    shareAndBrightnessView.dismiss();//亮度
                }

                if (sencensView != null) {
                    sencensView.dismiss();//场景
                }

                break;
            // iv_dismiss appears in both the detail and share dialogs, so it closes whichever of
            // them is set.
            case R.id.iv_dismiss:
                if (ProductDetailDialog != null) {
                    ProductDetailDialog.dismiss();
                }
                if (ShareDialog != null) {
                    ShareDialog.dismiss();
                }
                break;
            case R.id.iv_scenes:
                // The visibility of iv_back stands for the state of the whole top bar.
                if (iv_back.getVisibility() == View.VISIBLE) {
                    hideview();
                } else {
                    iv_back.setVisibility(View.VISIBLE);
                    iv_share.setVisibility(View.VISIBLE);
                    iv_with_light_menu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_share://点击菜单弹出分享
                hideGuide(View.GONE);
                showPopwindow(null, SHARE);
                break;
            case R.id.iv_with_light_menu://菜单
                hideGuide(View.GONE);
                if (ll_with_light_menu.getVisibility() == View.VISIBLE) {
                    ll_with_light_menu.setVisibility(View.GONE);
                } else {
                    // The recent row is shown only to a logged-in user.
                    if (HDSDK.getService(OAuthService.class).isLogin()) {
                        findViewById(R.id.ll_recent).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ll_recent).setVisibility(View.GONE);
                    }
                    ll_with_light_menu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_Scenes:// 场景
                ll_with_light_menu.setVisibility(View.GONE);
                showSencensPopWindow();
                break;
            case R.id.ll_save://保存成图片
                // Editing is taken off first and the top bar is hidden, so that neither appears
                // when rl_content is turned into a bitmap.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                hideview();
                HDSDK.getService(DeployLightService.class).generateBitmap(rl_content, activity);
                break;
            case R.id.ll_recent://最近使用
                hideview();
                showRecentView();
                break;
            case R.id.ll_product://添加商品
                // Categories are fetched once and then cached. When a fetch is needed, the popup
                // still opens at once and the row fills in when the reply arrives; exceptions show
                // no message.
                if (TagListBean != null) {
                    listAllTypeAdapter.setDatas(TagListBean);

                } else {
                    HDSDK.getService(DeployLightService.class).listAllType(new YRequestCallback<List<ListAllTypeBean>>() {
                        @Override
                        public void onSuccess(List<ListAllTypeBean> result) {
                            TagListBean = result;
                            listAllTypeAdapter.setDatas(TagListBean);
                        }

                        @Override
                        public void onFailed(int code, String error) {
                            ToastUtil.showToast(error);
                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }
                    });
                }
                hideview();
                showGoodsListPopWindow();


                break;
            case R.id.ll_brightness://亮度调节
                ll_with_light_menu.setVisibility(View.GONE);
                showPopwindow(null, SENCES);
                break;
            case R.id.ll_tv_cose:// 点击关闭风格与房间
                if (ll_type_goodsorsenecns == 1) {//从场景进来的，回到上级
                    ll_sences_dialog.setVisibility(View.VISIBLE);
                    ll_recyclerView.setVisibility(View.GONE);

                } else if (TagListBean != null) { //从商品进来的，回到上级
                    ll_tv_cose.setVisibility(View.GONE);
                    ll_rlview.setAdapter(listAllTypeAdapter);
                    listAllTypeAdapter.setDatas(TagListBean);

                } else {  //默认方式，回到上级
                    ll_sences_dialog.setVisibility(View.VISIBLE);
                    ll_recyclerView.setVisibility(View.GONE);
                }

                break;
            case R.id.tv_take_photo://拍照
                // Without camera permission, the request is sent and the camera starts from
                // onRequestPermissionsResult if it is granted.
                if (ContextCompat.checkSelfPermission(activity,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO_PERMISSION_REQUEST_CODE);
                    return;
                } else {
                    HDSDK.getService(DeployLightService.class).startCamera(activity);
                }
                break;
            case R.id.tv_select_photo://相册
                // The album needs write storage permission. After a grant, the user must tap again
                // to open it.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity
                            , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_SDCARD_PERMISSION_REQUEST_CODE);
                } else {
                    HDSDK.getService(DeployLightService.class).choiceFromAlbum(activity);
                }
                break;
            case R.id.tv_sences_rooms://房间
                // Rooms: the row shows the area list. It is fetched once, its first entry is
                // marked selected and it is cached. The panel switches to the list row at once,
                // before any fetch returns.
                ll_tv_cose.setVisibility(View.VISIBLE);
                ll_rlview.setAdapter(listSceneAreaorStyleAdapter);
                listSceneAreaorStyleAdapter.setType(ListSceneAreaorStyleAdapter.type_area);
                if (listSceneAreaBeanList != null) {
                    listSceneAreaorStyleAdapter.setDatas(listSceneAreaBeanList);
                } else {
                    HDSDK.getService(DeployLightService.class).listSceneArea(new YRequestCallback<List<ListSceneAreaBean>>() {
                        @Override
                        public void onSuccess(List<ListSceneAreaBean> result) {
                            listSceneAreaBeanList = result;
                            listSceneAreaBeanList.get(0).setSelect(true);
                            listSceneAreaorStyleAdapter.setDatas(listSceneAreaBeanList);

                        }

                        @Override
                        public void onFailed(int code, String error) {
                            ToastUtil.showToast(error);
                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }
                    });
                }
                ll_sences_dialog.setVisibility(View.GONE);
                ll_recyclerView.setVisibility(View.VISIBLE);
                break;
            // Styles: the same flow as rooms, using listSceneStyle and listSceneStyleBeanList.
            case R.id.tv_sences_style://风格
                ll_tv_cose.setVisibility(View.VISIBLE);
                ll_rlview.setAdapter(listSceneAreaorStyleAdapter);
                listSceneAreaorStyleAdapter.setType(ListSceneAreaorStyleAdapter.type_style);
                if (listSceneStyleBeanList != null) {
                    listSceneAreaorStyleAdapter.setDatas(listSceneStyleBeanList);
                } else {
                    HDSDK.getService(DeployLightService.class).listSceneStyle(new YRequestCallback<List<ListSceneAreaBean>>() {
                        @Override
                        public void onSuccess(List<ListSceneAreaBean> result) {
                            listSceneStyleBeanList = result;
                            listSceneStyleBeanList.get(0).setSelect(true);
                            listSceneAreaorStyleAdapter.setDatas(listSceneStyleBeanList);

                        }

                        @Override
                        public void onFailed(int code, String error) {
                            ToastUtil.showToast(error);
                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }
                    });
                }
                ll_sences_dialog.setVisibility(View.GONE);
                ll_recyclerView.setVisibility(View.VISIBLE);
                break;
            // The main share popup sends a screenshot of the whole canvas, built by getShareBean,
            // to all three targets.
            case R.id.tv_wxpy:// 微信朋友圈
                if (shareAndBrightnessView != null) {
                    shareAndBrightnessView.dismiss();
                }
                HDSDK.getService(ShareService.class).shareToWX(getShareBean(), null);
                break;
            case R.id.tv_wx:// 微信好友
                if (shareAndBrightnessView != null) {
                    shareAndBrightnessView.dismiss();
                }
                HDSDK.getService(ShareService.class).shareToWXPY(getShareBean(), null);
                break;
            case R.id.tv_qqpy:// QQ
                if (shareAndBrightnessView != null) {
                    shareAndBrightnessView.dismiss();
                }
                shareToQQ(getShareBean());
                break;
        }
    }

    private void hideGuide(int visibility) {
        rl_guide.setVisibility(visibility);
    }

    /**
     * Builds an image share: rl_content is drawn into a bitmap, saved through BitmapUtil, and the
     * saved path is used as img_.
     */
    private ShareBean getShareBean() {
        ShareBean bean = new ShareBean();
        bean.type = ShareBean.Type.TYPE_IMAGE;
        bean.img_ = BitmapUtil.insertImage1(activity.getContentResolver(), loadBitmapFromViewBySystem(rl_content), "", "", activity);
        return bean;
    }


    // 截图
    private static Bitmap loadBitmapFromViewBySystem(RelativeLayout v) {
        // The view must already be laid out, because createBitmap throws on a zero width or
        // height. ARGB_8888 takes 4 bytes a pixel, so a 1080 by 1920 view needs about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }
}
