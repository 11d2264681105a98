/*
 * Lets the user add a new exhibit goods item or edit an existing one, covering name, price, stock,
 * main images and a block-based description. A "beanjson" extra switches the screen to edit mode
 * and fills the form from the parsed ExhibitsGoodsBean. Picked photos go through ClipActivity and
 * are then appended to mImageList. The description round-trips as JSON through RichTextActivity.
 * Submitting first validates the form, then uploads the main images through UserInfoService, then
 * uploads any type 2 description entries through ImageUploadManager, writing their returned paths
 * back into mDescription, and finally saves the bean through GoodsService.
 */
package com.elrolor.huideng.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.entity.BaseUrlBean;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.photovideo.ImageUploadManager;
import com.elrolor.hdbaselibrary.photovideo.PhotoPickManager;
import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;
import com.elrolor.hdbaselibrary.photovideo.interfaces.OnActionListener;
import com.elrolor.hdbaselibrary.photovideo.view.ClipActivity;
import com.elrolor.hdbaselibrary.photovideo.view.ProductImageUploadView;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.ExhibitsGoodsBean;
import com.elrolor.huidenglibrary.goods.entity.GoodsDescriptionData;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 描述:编辑/添加商品
 */
@ContentView(R.layout.layout_activity_upload_goods)
public class UploadGoodsActivity extends BaseActivity {

    /**
     * Request code for RichTextActivity; 0X18 is 24, which differs from REQUEST_SELECT_PHOTO (17)
     * and CLIP_PHOTO (18), so the switch in onActivityResult can tell all three results apart.
     */
    private static final int REQUEST_ADD_DESCRIPTION = 0X18;

    private TitlePanelLayout mTplTitle;
    private TextView mIvPushIv;
    private ProductImageUploadView mPiuvRemarkImage;
    private ElroLorEditText mEdtGoodsName;
    private NormalNameValueItem mNnviSellingPrice;
    private NormalNameValueItem mNnviInStock;
    private NormalNameValueItem mNnviGraphicDescription;
    private ThrottleButton mBtnSubimtFeedback;

    /**
     * Goods being edited, parsed from the "beanjson" extra; it stays null when adding, so EditImg
     * then sets no id on the saved bean.
     */
    private ExhibitsGoodsBean exhibitsGoodsBean;

    /**
     * Main images shown in mPiuvRemarkImage; it stays null until edit data loads or a clip result
     * arrives, so every reader checks for null first.
     */
    private ArrayList<UploadFileBean> mImageList;
    /**
     * Description blocks, either returned by RichTextActivity or parsed from the bean's introduce
     * field; uploaded image paths are written into these entries in place before saving.
     */
    private List<GoodsDescriptionData> mDescription;

    private static final int REQUEST_SELECT_PHOTO = 17;
    private static final int CLIP_PHOTO = 18;
    /**
     * Entries taken from mDescription for upload, each carrying its index in mDescription as its
     * sort value.
     */
    private ArrayList<UploadFileBean> mDescriptionsImages;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return false;
    }


    @Override
    public void initViews() {
        mTplTitle=(TitlePanelLayout)findViewById(R.id.tpl_title);
        mIvPushIv=(TextView)findViewById(R.id.iv_push_iv);
        mPiuvRemarkImage=(ProductImageUploadView)findViewById(R.id.piuv_remark_image);
        mEdtGoodsName=(ElroLorEditText)findViewById(R.id.edt_goods_name);
        mNnviSellingPrice=(NormalNameValueItem)findViewById(R.id.nnvi_selling_price);
        mNnviInStock=(NormalNameValueItem)findViewById(R.id.nnvi_in_stock);
        mNnviGraphicDescription=(NormalNameValueItem)findViewById(R.id.nnvi_graphic_description);
        mBtnSubimtFeedback=(ThrottleButton)findViewById(R.id.btn_subimt_feedback);
    }

    @Override
    public void bindEvents() {
        mTplTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPiuvRemarkImage.setOnActionListener(new OnActionListener() {
            @Override
            public void onItemDelete(int position) {
                // Removes the item at the position the view reports, then re-renders; when the
                // last image is removed, notifyImageDataChange hides the grid and shows the push
                // button again.
                mImageList.remove(position);
                notifyImageDataChange();
            }

            @Override
            public void onAddMoreClick() {
                // Passes the current image count as an argument, using 0 when the list is null.
                PhotoPickManager.selectPic(UploadGoodsActivity.this,REQUEST_SELECT_PHOTO, 9, false, mImageList == null ? 0 : mImageList.size(),0);
            }

            @Override
            public void onItemPositionChange() {

            }

            @Override
            public void onItemClick(int position) {

            }
        });
        mIvPushIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The push button is made visible by notifyImageDataChange only when the list is
                // empty, so a count of 0 is passed here.
                PhotoPickManager.selectPic(UploadGoodsActivity.this,REQUEST_SELECT_PHOTO, 9, false,0,0);
            }
        });
        mNnviGraphicDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UploadGoodsActivity.this,RichTextActivity.class);
                // Existing blocks are sent as JSON under "data" so the editor opens with them;
                // nothing is attached when the list is empty.
                if(mDescription != null && mDescription.size() > 0) {
                    intent.putExtra("data",new Gson().toJson(mDescription));
                }
                startActivityForResult(intent, REQUEST_ADD_DESCRIPTION);
            }
        });
        mBtnSubimtFeedback.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: name, price, stock, then main image. The first missing
                // value shows its toast and returns, so no dialog opens and no upload starts.
                if(TextUtil.isEmpty(mEdtGoodsName.getTextString())){
                    ToastUtil.showToast("请输入商品名称");
                    return;
                }
                if(TextUtil.isEmpty(mNnviSellingPrice.getContent())){
                    ToastUtil.showToast("请输入销售价");
                    return;
                }
                if(TextUtil.isEmpty(mNnviInStock.getContent())){
                    ToastUtil.showToast("请输入库存");
                    return;
                }

                if(mImageList == null || mImageList.size()<=0){
                    ToastUtil.showToast("请上传主图");
                    return;
                }
                // The dialog is dismissed by the callbacks of the upload and save chain started on
                // the next line.
                LoadingDialog.Build(UploadGoodsActivity.this).setContent("正在上传").show();
                upDataImg();
            }
        });
    }

    @Override
    public void initData() {
        mPiuvRemarkImage.setHaveMainImage(true);
        mNnviSellingPrice.getContentEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mNnviSellingPrice.getContentEditText().setFilters(new InputFilter[]{NumberUtil.get2NumPoint(2,11)});
        // The presence of "beanjson" selects edit mode; without it the title and fields keep their
        // layout defaults for a new item.
        String json = getIntent().getStringExtra("beanjson");
        if(json != null) {
            mTplTitle.setTitle("编辑商品");
            Gson gson = new Gson();
            exhibitsGoodsBean = gson.fromJson(json, ExhibitsGoodsBean.class);
            if(exhibitsGoodsBean != null) {
                mEdtGoodsName.setText(exhibitsGoodsBean.getName_());
                mNnviSellingPrice.setContent(NumberUtil.double2String(exhibitsGoodsBean.getPrice_()));
                mNnviInStock.setContent(String.valueOf(exhibitsGoodsBean.getStock_()));
                List<String> list = new ArrayList<>();
                // Existing images are kept as URLs and wrapped in UploadFileBean, so they sit in
                // the same list as newly clipped files.
                for (ExhibitsGoodsBean.GoodsImgListBean bean : exhibitsGoodsBean.getGoodsImgList()) {
                    list.add(bean.getUrl_());
                }
                if(mImageList == null){
                    mImageList = new ArrayList<>();
                }
                mImageList.addAll(UploadFileBean.create(list));
                Type type = new TypeToken<List<GoodsDescriptionData>>(){}.getType();
                // introduce_ holds the description as a JSON array; Gson returns null for null
                // input, which makes the hint fall back to "去添加".
                mDescription = gson.fromJson(exhibitsGoodsBean.getIntroduce_(),type);

                if(mDescription != null && mDescription.size() > 0){
                    mNnviGraphicDescription.setContentHint("已添加");
                }else {
                    mNnviGraphicDescription.setContentHint("去添加");
                }
                notifyImageDataChange();
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_SELECT_PHOTO:{
                // A cancelled or empty pick stops here; otherwise the picked photo goes to
                // ClipActivity and is added only when the clip result comes back.
                if(data == null || resultCode != Activity.RESULT_OK){
                    break;
                }
                Intent intent = new Intent(UploadGoodsActivity.this, ClipActivity.class);
                intent.putExtra("data", PhotoPickManager.getPhoto(data));
                startActivityForResult(intent,CLIP_PHOTO);
                break;
            }
            case CLIP_PHOTO:{
                if(resultCode == RESULT_OK && data != null){
                    // Clipped results are appended rather than replacing the list, so a second
                    // pick adds to the earlier images.
                    if(data.getParcelableArrayListExtra("result") != null && data.getParcelableArrayListExtra("result").size() > 0) {
                        if (mImageList == null) {
                            mImageList = new ArrayList<>();
                        }
                        ArrayList<UploadFileBean> list = data.getParcelableArrayListExtra("result");
                        mImageList.addAll(list);
                        notifyImageDataChange();
                    }
                }
                break;
            }
            case REQUEST_ADD_DESCRIPTION:{
                if(resultCode == RESULT_OK && data != null){
                    // An empty result clears the description, which resets the hint to "去添加" and
                    // makes EditImg serialise it as the JSON literal null.
                    String json = data.getStringExtra("result");
                    if (TextUtil.isNotEmpty(json)) {
                        Type type = new TypeToken<List<GoodsDescriptionData>>(){}.getType();
                        Gson gson = new Gson();
                        mDescription = gson.fromJson(json, type);
                        setDescriptionView(mDescription);
                    }else {
                        mDescription = null;
                        setDescriptionView(mDescription);
                    }
                }
            }
        }

    }

    /**
     * Uses the same hint rule as initData: "已添加" when there is at least one block, otherwise
     * "去添加".
     */
    private void setDescriptionView(List<GoodsDescriptionData> list){
        if(list != null && list.size()>0){
            mNnviGraphicDescription.setContentHint("已添加");
        }else {
            mNnviGraphicDescription.setContentHint("去添加");
        }
    }
    /**
     * Switches between the image grid and the single push button; the grid receives data only when
     * the list is non-empty.
     */
    private void notifyImageDataChange() {
        if (mImageList != null && mImageList.size() > 0) {
            mPiuvRemarkImage.setVisibility(View.VISIBLE);
            mIvPushIv.setVisibility(View.GONE);
            mPiuvRemarkImage.setData(mImageList);
        } else {
            mIvPushIv.setVisibility(View.VISIBLE);
            mPiuvRemarkImage.setVisibility(View.GONE);
        }
    }

    /**
     * Collects the type 2 entries and records each one's index in the full list as sort. For types
     * [1, 2, 1, 2] it returns two beans with sort 1 and sort 3. A null or empty input returns
     * null, while an input with no type 2 entry returns an empty list.
     */
    private ArrayList<UploadFileBean> getUploadDescriptionImages(List<GoodsDescriptionData> mDescription){
        if(mDescription != null && mDescription.size() > 0){
            ArrayList<UploadFileBean> descriptionImages = new ArrayList<>();
            for (int i = 0; i < mDescription.size(); i++) {
                GoodsDescriptionData data = mDescription.get(i);
                if(data.getType() == 2){
                    UploadFileBean uploadFileBean = new UploadFileBean(1,data.getContent());
                    uploadFileBean.setSort(i);
                    descriptionImages.add(uploadFileBean);
                }
            }
            return descriptionImages;
        }
        return null;
    }

    private void upDataImg() {

        // First stage: mImageList goes to UserInfoService, whose success callback yields the image
        // beans to attach to the goods; the chain continues only when that result is non-null.
        HDSDK.getService(UserInfoService.class).updataGetUploadTokenForMoreUrl(mImageList,new YRequestCallback<List<ExhibitsGoodsBean.GoodsImgListBean>>() {
            @Override
            public void onSuccess(List<ExhibitsGoodsBean.GoodsImgListBean> goodsImgListBeans) {
                if(goodsImgListBeans != null) {
                    mDescriptionsImages = getUploadDescriptionImages(mDescription);
                    // If there are description images, a second upload stage runs before saving;
                    // otherwise the description is saved as it is.
                    if(mDescriptionsImages != null && mDescriptionsImages.size() > 0){
                        updataDescriptionImages(mDescriptionsImages,goodsImgListBeans);
                    }else {
                        Gson gson = new Gson();
                        String mdescription = gson.toJson(mDescription);
                        LoadingDialog.dismissDialog();
                        EditImg(goodsImgListBeans,mdescription);
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onException(Throwable throwable) {
                LoadingDialog.dismissDialog();
            }
        });
    }

    private void updataDescriptionImages(final ArrayList<UploadFileBean> descriptionImages, final List<ExhibitsGoodsBean.GoodsImgListBean> goodsImgListBeanList){
        // Uploads each description image. onComplete replaces the content of the matching
        // mDescription entry with the returned path, so the JSON built in onAllComplete carries
        // the uploaded paths.
        ImageUploadManager.newInstance().startUpload(descriptionImages, new ImageUploadManager.OnAllComplete() {
            @Override
            public void onAllComplete(List<BaseUrlBean> successFiles) {
                Gson gson = new Gson();
                String mdescription = gson.toJson(mDescription);
                LoadingDialog.dismissDialog();
                // The save runs only when the manager hands back a non-null list.
                if(successFiles != null){
                    EditImg(goodsImgListBeanList,mdescription);
                }

            }

            @Override
            public void onStart(int index) {

            }

            @Override
            public void onUploading(int index, double percent) {

            }

            @Override
            public void onComplete(int index, String imagePath) {

                try{
                    // Maps the upload index back through sort; for example, descriptionImages
                    // index 0 with sort 3 updates mDescription.get(3). Any exception here is
                    // caught and printed, and that entry keeps its old content.
                    int sort = descriptionImages.get(index).getSort();
                    mDescription.get(sort).setContent(imagePath);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onUploadFail(int index, int errorCode) {

            }
        });

    }

    /**
     * Builds a fresh bean instead of changing the edited one and copies only the id from it, so an
     * edit targets that id while a new item has none set.
     */
    private void EditImg(List<ExhibitsGoodsBean.GoodsImgListBean> goodsImgListBeans,String discription) {
        ExhibitsGoodsBean bean = new ExhibitsGoodsBean();
        if(exhibitsGoodsBean != null) {
            bean.setId_(exhibitsGoodsBean.getId_());
        }
        // The "id" extra is stored as experience_, using 0 when the extra is absent.
        bean.setExperience_(getIntent().getLongExtra("id",0));
        bean.setName_(mEdtGoodsName.getTextString());
        // Stock and price are parsed directly from the field text; the price has its commas
        // removed first, so "1,299.50" becomes 1299.5.
        bean.setStock_(Integer.parseInt(mNnviInStock.getContent()));
        // introduce_ is serialised from mDescription, not from the discription argument.
        bean.setIntroduce_(new Gson().toJson(mDescription));
        bean.setPrice_(Double.parseDouble(mNnviSellingPrice.getContent().replaceAll(",", "")));
        bean.setGoodsImgList(goodsImgListBeans);
        HDSDK.getService(GoodsService.class).saveExhibitGoods(bean,new YRequestCallback<ExhibitsGoodsBean>() {
            @Override
            public void onSuccess(ExhibitsGoodsBean exhibitsGoodsBean) {
                LoadingDialog.dismissDialog();
                ToastUtil.showToast("上传商品成功");
                // On success the activity closes; the failure callbacks only dismiss the dialog,
                // leaving the form filled for another attempt.
                finish();
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onException(Throwable throwable) {
                LoadingDialog.dismissDialog();
            }
        });
    }
}
