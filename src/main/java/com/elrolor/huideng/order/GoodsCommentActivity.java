/*
 * Shows one purchased order item and lets the user rate it, write a review, pick review tags and
 * attach photos, then submits the review. The item comes from the "bean" intent extra, and
 * `initViews` fills the header from it. The tag list is fetched in `initData`, kept in
 * `commentTagBeanList` and edited in place by tag clicks and the custom-tag dialog. Photos are
 * chosen through a pick-then-clip round trip in `onActivityResult` and collected in `mImageList`.
 * On submit, any photos are uploaded first (`upDataImg`), and the string the upload returns is
 * passed to `saveGoodsEvaluate`, which builds and sends the `CommentBean`.
 */
package com.elrolor.huideng.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.photovideo.PhotoPickManager;
import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;
import com.elrolor.hdbaselibrary.photovideo.interfaces.OnActionListener;
import com.elrolor.hdbaselibrary.photovideo.view.ClipActivity;
import com.elrolor.hdbaselibrary.photovideo.view.ProductImageUploadView;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.RatingBarView;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.CommentBean;
import com.elrolor.huidenglibrary.goods.entity.CommentTagBean;
import com.elrolor.huidenglibrary.goods.format.GoodFormatView;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.GoodsItemBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_comment_order)
public class GoodsCommentActivity extends BaseActivity {

    /**
     * Request codes for the two chained activity results: the picker answers with
     * `REQUEST_SELECT_PHOTO`, and `onActivityResult` then starts `ClipActivity`, which answers
     * with `CLIP_PHOTO`.
     */
    private static final int CLIP_PHOTO = 18;
    private static final int REQUEST_SELECT_PHOTO = 17;
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tpl_title;
    @ViewInject(R.id.iv_img)
    private ImageView iv_img;
    @ViewInject(R.id.tv_goods_name)
    private TextView tv_goods_name;
    @ViewInject(R.id.tv_fromat)
    private TextView tv_fromat;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.edt_comment_reason)
    private ElroLorEditText editTextReason;
    @ViewInject(R.id.piuv_remark_image)
    private ProductImageUploadView piuvRemarkImage;
    @ViewInject(R.id.iv_add_photo)
    private ImageView ivAddPhoto;
    @ViewInject(R.id.tv_reason_length_limit)
    private TextView mTextViewLengthLimit;
    @ViewInject(R.id.originRatingbar)
    private RatingBarView originRatingbar;
    /**
     * Set only when `listAllCommentTag` succeeds. The same list object is handed to the tag view,
     * so click indices from that view index straight into it. Selection flags and custom tags
     * change it in place, and `saveGoodsEvaluate` reads them from here.
     */
    private List<CommentTagBean> commentTagBeanList;
    @ViewInject(R.id.btn_subimt)
    private ThrottleButton btn_subimt;
    @ViewInject(R.id.tv_stars) private TextView tv_stars;
    @ViewInject(R.id.gfv_comment_reason)
    private GoodFormatView gfv_comment_reason;
    /**
     * Null until the first clip result arrives. Clipped images are appended in the order they come
     * back, and the whole list is uploaded on submit.
     */
    private ArrayList<UploadFileBean> mImageList;
    /**
     * The order item under review. `saveGoodsEvaluate` dereferences it without a null check, so
     * submitting needs the "bean" extra to be present.
     */
    private GoodsItemBean bean;

    @Override
    public void initViews() {

        // When the extra is missing, the header views keep their layout defaults.
        bean = getIntent().getParcelableExtra("bean");
        if (bean != null)
        {
            Glide.with(this).load(ImageUtil.getImageUrl_400(bean.getMain_img_())).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.home_goods_img_default).into(iv_img);
            tv_goods_name.setText(bean.getGoods_name_());
            // The price is parsed with `Double.valueOf`, so a non-numeric price string throws
            // `NumberFormatException` here.
            tv_price.setText(NumberUtil.double2String(Double.valueOf(bean.getPrice_())));
            tv_fromat.setText("规格："+bean.getFormat_());

        }
    }

    @Override
    public void bindEvents() {

        tpl_title.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The rating starts at zero, and the listener mirrors each change into `tv_stars`; for
        // example, 4 stars shows "4分". The submitted rating is read later through `getStarCount`.
        originRatingbar.setStarCount(0);
        originRatingbar.setStar(0, false);
        originRatingbar.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object object, int star) {
                tv_stars.setText(String.valueOf(star)+"分");
            }
        });
        editTextReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Shows how many characters remain out of 500; for example, 120 typed characters
                // gives 380. It only updates the label and does not limit input.
                mTextViewLengthLimit.setText("还可以输入" + (500 - s.length()) + "字");
            }
        });
        piuvRemarkImage.setOnActionListener(new OnActionListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemDelete(int position) {
                // Positions come from the image strip, which displays `mImageList`, so the list
                // exists whenever a delete arrives. `notifyImageDataChange` then re-renders the
                // strip and may bring back the add button.
                mImageList.remove(position);
                notifyImageDataChange();
            }

            @Override
            public void onAddMoreClick() {

                // Passes how many images are already held, or 0 before the first image is added.
                PhotoPickManager.selectPic(GoodsCommentActivity.this, REQUEST_SELECT_PHOTO, 9, false, mImageList == null ? 0 : mImageList.size(),0);

            }

            @Override
            public void onItemPositionChange() {

            }
        });
        btn_subimt.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                if (TextUtil.isEmpty(editTextReason.getTextString()))
                {
                    ToastUtil.showToast("请输入评价内容");
                    return;
                }

                // The loading dialog is dismissed in the saveGoodsEvaluate callbacks, or in the
                // upload callbacks when the upload fails or returns no result.
                LoadingDialog.Build(GoodsCommentActivity.this).setContent("提交中").show();

                // With photos, the save runs only after `upDataImg` returns the uploaded-image
                // string. Without photos, it saves directly with a null image field.
                if (mImageList != null && mImageList.size()>0)
                {
                    upDataImg();
                }else
                {
                    saveGoodsEvaluate(null);
                }

            }
        });



        ivAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // This button is visible only while no image is held (see
                // `notifyImageDataChange`), so it passes 0 as the current count.
                PhotoPickManager.selectPic(GoodsCommentActivity.this, REQUEST_SELECT_PHOTO, 4, false, 0, 0);
            }
        });
    }

    /**
     * Builds a `CommentBean` from the rating, the text, the order item's ids, the given image
     * string and the selected tags, then sends it. Success dismisses the loading dialog, closes
     * the screen and shows a toast. Failure shows the server message, and an exception only
     * dismisses the dialog.
     */
    private void saveGoodsEvaluate(String img_josn)
    {
        StringBuilder comment_tags_ = new StringBuilder();
        // The tag list stays null when loading the tags failed
        if (commentTagBeanList != null)
        {
            // Every selected tag name is appended followed by a comma, in list order. For example,
            // tags [A, B, C] with A and C selected give "A,C,", and no selection gives an empty
            // string.
            for (int i=0 ; i<commentTagBeanList.size() ; i++)
            {
                if (commentTagBeanList.get(i).is_select_())
                {

                    if (i == commentTagBeanList.size())
                    {
                        comment_tags_.append(commentTagBeanList.get(i).getName_());
                    }else
                    {
                        comment_tags_.append(commentTagBeanList.get(i).getName_()+",");
                    }
                }
            }
        }


        String temp_str = comment_tags_.toString();

        // This local `bean` shadows the field, so the order item is read through `this.bean`.
        CommentBean bean = new CommentBean();
        bean.setStar_(originRatingbar.getStarCount());
        bean.setComment_(editTextReason.getTextString());
        bean.setOrder_item_(this.bean.getId_());
        bean.setProduct_(this.bean.getProduct_());
        bean.setImg_json_(img_josn);
        bean.setGoods_(this.bean.getGoods_());
        bean.setComment_tags_(temp_str);
        HDSDK.getService(OrderService.class).saveGoodsEvaluate(bean, new YRequestCallback<CommentBean>()
        {
            @Override
            public void onSuccess(CommentBean commentBean)
            {

                LoadingDialog.dismissDialog();
                finish();
                ToastUtil.showToast("评价成功");
            }

            @Override
            public void onFailed(int code, String message)
            {
                LoadingDialog.dismissDialog();
                ToastUtil.showToast(message);
            }

            @Override
            public void onException(Throwable tr)
            {
                LoadingDialog.dismissDialog();
            }
        });

    }

    /**
     * Uploads every image in `mImageList` and, on a non-null result, continues the submit by
     * passing that string to `saveGoodsEvaluate`. It is called only from the submit click, after
     * the loading dialog is shown.
     */
    public void upDataImg()
    {
        HDSDK.getService(UserInfoService.class).updataGetUploadTokenForMore(mImageList, new YRequestCallback<String>()
        {
            @Override
            public void onSuccess(String s)
            {
                // A null result dismisses the dialog without a toast, so the submit ends without
                // feedback.
                if (null != s)
                {

                    saveGoodsEvaluate(s);
                }else
                {
                    LoadingDialog.dismissDialog();
                }
            }

            @Override
            public void onFailed(int code, String message)
            {
                LoadingDialog.dismissDialog();
                ToastUtil.showToast(message);
            }

            @Override
            public void onException(Throwable tr)
            {
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * Shows the add button when there are no images, and the image strip otherwise. The strip
     * receives the list even when it is null or empty.
     */
    private void notifyImageDataChange()
    {
        if (mImageList == null || mImageList.size() == 0)
        {
            ivAddPhoto.setVisibility(View.VISIBLE);
            piuvRemarkImage.setVisibility(View.GONE);
        } else
        {
            piuvRemarkImage.setVisibility(View.VISIBLE);
            ivAddPhoto.setVisibility(View.GONE);
        }
        piuvRemarkImage.setData(mImageList);
    }

    @Override
    public void initData()
    {
        listAllCommentTag();
    }

    private void listAllCommentTag()
    {
        // On success, stores the list and sets up the tag view with a trailing "自定义标签" add item
        // that opens `showCommentDialog`. On failure or exception, the tag view is never set up,
        // so that dialog cannot be reached.
        HDSDK.getService(GoodsService.class).listAllCommentTag(new YRequestCallback<List<CommentTagBean>>()
        {
            @Override
            public void onSuccess(List<CommentTagBean> commentTagBeanList)
            {

                GoodsCommentActivity.this.commentTagBeanList = commentTagBeanList;

                gfv_comment_reason.setType(0);
                gfv_comment_reason.setMaxSelect(5);
                gfv_comment_reason.setHaveAddItem(true);
                gfv_comment_reason.setAddlastStr("自定义标签");
                gfv_comment_reason.setBgResource(R.drawable.selector_refund_apply_way);
                gfv_comment_reason.setTextColor(R.drawable.selector_refund_apply_way_text);
                gfv_comment_reason.setOnItemClickListener(new GoodFormatView.OnItemClickListenr()
                {
                    @Override
                    public void onItemClick(View view, int index)
                    {
                        // Both branches flip the bean's flag and call `setSelected(index)`, which
                        // keeps the view's state and the list flags in step.
                        if (!commentTagBeanList.get(index).is_select_())
                        {

                            commentTagBeanList.get(index).setIs_select_(true);
                            gfv_comment_reason.setSelected(index);
                        }else
                        {
                            commentTagBeanList.get(index).setIs_select_(false);
                            gfv_comment_reason.setSelected(index);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int pos)
                    {

                    }

                    @Override
                    public void onLastAddClick()
                    {
                        showCommentDialog();
                    }
                });

                gfv_comment_reason.setData(commentTagBeanList);


            }

            @Override
            public void onFailed(int code, String message)
            {

            }

            @Override
            public void onException(Throwable tr)
            {

            }
        });

        // This registers a listener on the same add-photo view as `bindEvents`. A view keeps only
        // one click listener, so whichever of the two runs later is the one used.
        findViewById(R.id.iv_add_photo).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PhotoPickManager.selectPic(GoodsCommentActivity.this, REQUEST_SELECT_PHOTO, 9, false, 0, 0);

            }
        });
    }

    /**
     * Reachable only from the tag view's add item, which exists only after the tag list has
     * loaded. That is why `commentTagBeanList` is non-null when a tag is added here.
     */
    private void showCommentDialog()
    {

        View view = LayoutInflater.from(this).inflate(R.layout.view_edt, null);

        ElroLorEditText et_comment = (ElroLorEditText) view.findViewById(R.id.et_comment);

        BaseDialogManager.getInstance().getBuilder(this)
                .haveTitle(true)
                .setTitleBgColor(ContextCompat.getColor(this, R.color.color_primary_yellow))
                .setTitleColor(ContextCompat.getColor(this, R.color.white))
                .setTitle("自定义标签")
                .setMessageView(view)
                .setRightButtonText("确定")
                .setRightButtonColor(R.color.color_333333)
                .setLeftButtonText("取消")
                .setLeftButtonColor(R.color.color_666666)
                .setOnClickListener(new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            // Empty input shows a toast and returns before `dismiss` is called.
                            if (TextUtil.isEmpty(et_comment.getTextString()))
                            {
                                ToastUtil.showToast("请输入内容");
                                return;
                            }
                            CommentTagBean commentTagBean = new CommentTagBean();
                            commentTagBean.setName_(et_comment.getTextString());
                            // The new tag is appended at the end and the view is refreshed with
                            // the whole list. `saveGoodsEvaluate` sends it only if its selected
                            // flag is set.
                            commentTagBeanList.add(commentTagBean);
                            gfv_comment_reason.setData(commentTagBeanList);
                        }
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public boolean isBar()
    {
        return false;
    }

    @Override
    public String getName()
    {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // The picked photo goes to `ClipActivity` under "data". The clipped results come back
        // under "result" and are appended to the images.
        switch (requestCode)
        {
            case REQUEST_SELECT_PHOTO:
                if (intent != null && REQUEST_SELECT_PHOTO == requestCode && resultCode == RESULT_OK)
                {
                    Intent newIntent = new Intent(this, ClipActivity.class);
                    newIntent.putExtra("data", PhotoPickManager.getPhoto(intent));
                    startActivityForResult(newIntent, CLIP_PHOTO);
                }
                break;
            case CLIP_PHOTO:
                if (resultCode == RESULT_OK && intent != null)
                {

                    ArrayList<UploadFileBean> tempList = intent.getParcelableArrayListExtra("result");
                    // A missing or empty result list leaves the current images unchanged.
                    if (tempList == null || tempList.size() <= 0)
                    {
                        return;
                    }
                    // The list is created on first use, and later picks append to it, so images
                    // build up across several picks.
                    if (mImageList == null)
                    {
                        mImageList = new ArrayList<>();
                    }
                    ArrayList<UploadFileBean> list = intent.getParcelableArrayListExtra("result");
                    mImageList.addAll(list);
                    notifyImageDataChange();

                }
                break;
        }

    }

}
