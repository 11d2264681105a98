/*
 * Edits a goods description as a series of text and image blocks in RichTextEditor and returns it
 * to the caller as JSON. initData reads the "role" and "data" extras, and getData replays the JSON
 * list of GoodsDescriptionData into the editor one block at a time, or inserts a hint when nothing
 * usable is passed. The add-picture button opens the photo picker, and its result comes back
 * through onActivityResult, where the image is inserted through a Handler post. The right title
 * action serializes the editor into the "result" extra and finishes with RESULT_OK, and a global
 * layout listener tracks keyboard state from a height difference.
 */
package com.elrolor.huideng.mine;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.photovideo.PhotoPickManager;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huideng.widget.richtexteditor.InterceptLinearLayout;
import com.elrolor.huideng.widget.richtexteditor.RichTextEditor;
import com.elrolor.huidenglibrary.goods.entity.GoodsDescriptionData;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.utils.FileUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.richtext)
public class RichTextActivity extends BaseActivity {
    @ViewInject(R.id.richText)
    private RichTextEditor richText;
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mTplTitle;
    /*添加照片*/
    @ViewInject(R.id.img_addPicture)
    ImageView img_addPicture;
    @ViewInject(R.id.img_add_text)
    ImageView imgAddText;
    @ViewInject(R.id.line_rootView)
    private LinearLayout line_rootView;
    @ViewInject(R.id.line_intercept)
    private InterceptLinearLayout line_intercept;

    /*是否被软件盘顶起*/
    private boolean isKeyBoardUp;
    /*判断是否是触屏点击触发的*/
    private boolean isEditTouch;
    private final int REQUEST_CODE_CAPTURE_CAMEIA = 100;
    //打开相册
    private final int REQUEST_CODE_PICK_IMAGE = 200;
    private FileUtils mFileUtils;
    private File mCameraImageFile;
    private final String TAG = "RichTextActivity";
    /**
     * Starts as "add" but is overwritten by the "role" extra, which is null when the caller does
     * not pass it.
     */
    private String ROLE = "add";

    @Override
    public String getName() {
        return RichTextActivity.class.getName();
    }

    @Override
    public void initViews() {
        // ADJUST_RESIZE shrinks the window when the keyboard opens, which is the height change the
        // layout listener measures.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void bindEvents() {
        mTplTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_addPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickManager.selectPic(RichTextActivity.this, REQUEST_CODE_PICK_IMAGE, 1, false, 0, 1);
            }
        });
        imgAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add-text button only hides the keyboard here.
                richText.hideKeyBoard();
            }
        });
        mTplTitle.showRightText();
        mTplTitle.setRightText("完成");
        mTplTitle.setOnClickRightTxt(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<GoodsDescriptionData> buildGoodsDescriptionData = richText.buildGoodsDescriptionData();
                // A null or empty list still returns RESULT_OK, with an empty string in place of
                // JSON; only the back button, which finishes without setResult, returns
                // RESULT_CANCELED.
                if(buildGoodsDescriptionData!=null && buildGoodsDescriptionData.size()>0){
                    Intent intent = new Intent();
                    intent.putExtra("result",  new Gson().toJson(buildGoodsDescriptionData));
                    setResult(RESULT_OK,intent);
                }
                else {
                    Intent intent = new Intent();
                    intent.putExtra("result",  "");
                    setResult(RESULT_OK,intent);
                }
                finish();
            }
        });
        line_rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // E.g. root 2000 and layout 1300 give 700 > 500, so the keyboard counts as up; a
                // later 2000 - 1900 = 100 with the flag set resets both flags.
                int diff = line_rootView.getRootView().getHeight() - line_rootView.getHeight();
                if (isEditTouch) {
                    if (diff > 500) {
                        isKeyBoardUp = true;
                    } else if (isKeyBoardUp) {
                        isKeyBoardUp = false;
                        isEditTouch = false;
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        if(getIntent()!=null){
            ROLE = getIntent().getStringExtra("role");
        }
        mFileUtils = new FileUtils();
        // Interception is turned off on both the wrapper layout and the editor so the editor can
        // be used.
        line_intercept.setIntercept(false);
        richText.setIntercept(false);
        getData();
    }

    private void getData() {
        if(getIntent()!=null){
            String data = getIntent().getStringExtra("data");
            if(TextUtil.isNotEmpty(data)){
                List<GoodsDescriptionData> list = new Gson().fromJson(data,new TypeToken<List<GoodsDescriptionData>>() {}.getType());
                if(list!=null && list.size()>0){
                    for (GoodsDescriptionData descriptionData : list) {
                        // Type 1 inserts text; any other type treats the content as an image
                        // source.
                        if(descriptionData.getType()==1){
                            richText.insertText(descriptionData.getContent());
                        }
                        else {
                            richText.insertImage(descriptionData.getContent());
                        }
                    }
                }
                else {
                    richText.insertFirst("请添加商品整体照片和细节照片，以及商品描述，让进货商更了解你的商品");
                }

            }
            else {
                richText.insertFirst("请添加商品整体照片和细节照片，以及商品描述，让进货商更了解你的商品");
            }
        }
        else {
            richText.insertFirst("请添加商品整体照片和细节照片，以及商品描述，让进货商更了解你的商品");
        }

    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both request codes reopen the same picker, whatever the grant results are.
        if (requestCode == 110) {
            PhotoPickManager.selectPic(this, REQUEST_CODE_PICK_IMAGE, 1, false, 0, 1);
        } else if (requestCode == 111) {
            PhotoPickManager.selectPic(this, REQUEST_CODE_PICK_IMAGE, 1, false, 0, 1);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
                if (data != null) {
                    final ArrayList<String> path = PhotoPickManager.getPhoto(data);
                    // Only the first returned path is inserted.
                    if (path != null && path.size()>0){
                        // Posting defers the insertion until after onActivityResult returns, on
                        // the handler's looper.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                richText.insertImage(path.get(0));
                            }
                        });
                    }
                }
                break;
        }
    }
    /**
     * A Handler with no explicit looper binds to the looper of the thread that builds the
     * activity; here it only defers image insertion.
     */
    Handler handler = new Handler(){
        
    };

}
