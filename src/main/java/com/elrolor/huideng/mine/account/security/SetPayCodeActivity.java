/*
 * Sets a six-digit pay password in two steps, entry and confirmation, tracked by isFirstInput and
 * lastPass. Completing the grid on the first step stores the value and clears the grid. On the
 * confirmation step the finish button compares the new entry with the stored one: a match calls
 * updatePayPassword, and a mismatch shows a dialog whose button calls resetView to start over.
 * initData reads "is_modify" and "from", which pick the texts and the screen shown after success.
 */
package com.elrolor.huideng.mine.account.security;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.yunshllibrary.utils.TextUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_set_pay_code)
public class SetPayCodeActivity extends BaseActivity {

  @ViewInject(R.id.tv_set_tip)
  private TextView mTextViewSetTip;

  @ViewInject(R.id.pswView)
  private GridPasswordView pswView;

  @ViewInject(R.id.tpl_title)
  private TitlePanelLayout mTitle;

  @ViewInject(R.id.btn_finish)
  private ThrottleButton mButtonFinish;

  @ViewInject(R.id.tv_title_tip)
  private TextView mTextViewTitleTip;

  private boolean isModify = false;

  /**
   * True while the next completed entry is the first one; false while it is the confirmation.
   */
  private boolean isFirstInput = true;

  /**
   * Holds the first entry for comparison; set to null by resetView.
   */
  private String lastPass;

  /**
   * Read from the "from" extra with a default of 0; only the value 1 changes what happens after
   * success.
   */
  private int fromWhere;

  @Override
  public String getName() {
    return SetPayCodeActivity.class.getSimpleName();
  }

  @Override
  public void bindEvents() {
    mTitle.setOnClickBacktrack(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SetPayCodeActivity.this.finish();
      }
    });

    pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
      @Override
      public void onTextChanged(String s) {

      }

      // The first step submits as soon as the grid is full, while the confirmation step only
      // enables the finish button, so the user must press it.
      @Override
      public void onInputFinish(String s) {
        if (isFirstInput) {
          doPayPassword(s);
        } else {
          mButtonFinish.setEnabled(true);
        }
      }
    });

    mButtonFinish.setOnThrottleClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final String pass = pswView.getPassWord();
        doPayPassword(pass);
      }
    });
  }

  private void doPayPassword(String pass) {
    // Rejected input leaves isFirstInput and lastPass unchanged, so the user stays on the same
    // step.
    if (TextUtil.isConsecutiveChar(pass)) {
      ToastUtil.showToast("请输入非连续数字");
      return;
    }

    if (isFirstInput) {
      mTextViewSetTip.setVisibility(View.GONE);
      mButtonFinish.setVisibility(View.VISIBLE);
      // The button appears disabled and is enabled only when the confirmation grid is filled.
      mButtonFinish.setEnabled(false);
      mTextViewTitleTip.setText("确认6位数字支付密码");
      mTitle.setTitle("确认支付密码");
      lastPass = pass;
      isFirstInput = false;
      pswView.clearPassword();
    } else {
      // The request is sent only if both entries match; otherwise the dialog's button resets the
      // whole flow.
      if (TextUtil.equals(lastPass, pass)) {
        updatePayPassword(pass);
      } else {
        BaseDialogManager.getInstance().getBuilder(this)
          .haveTitle(false)
          .setMessage("两次密码输入不一致，请重试")
          .setRightButtonText("确定")
          .setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              resetView();
              dialog.dismiss();
            }
          })
          .create().showCanceledOnTouchOutside(false);
      }
    }
  }


  /**
   * Returns to the first step by clearing the grid and the stored value and hiding the button; the
   * title tip depends on isModify.
   */
  private void resetView() {
    mTextViewSetTip.setVisibility(View.VISIBLE);
    mButtonFinish.setVisibility(View.GONE);
    mButtonFinish.setEnabled(false);
    pswView.clearPassword();
    lastPass = null;
    isFirstInput = true;
    if (!isModify) {
      mTextViewTitleTip.setText("请设置密码，用于支付验证");
      mTitle.setTitle("确认支付密码");
    } else {
      mTitle.setTitle("修改支付密码");
      mTextViewTitleTip.setText("请输入新的支付密码，用于支付验证");
    }
  }

  private void updatePayPassword(String password) {
    HDSDK.getService(OAuthService.class)
      .updatePayPassword(password, new YRequestCallback() {
        @Override
        public void onSuccess(Object o) {
          if (isModify) {
            ToastUtil.showToast("修改成功");
          } else {
            ToastUtil.showToast("设置成功");
          }
          // With from == 1 the result RESULT_OK goes back to the caller; any other value opens
          // AccountSecurityActivity with "payCodeType" set to "modify" or "set". Both paths then
          // finish this screen.
          if (fromWhere == 1)
            setResult(RESULT_OK);
          else {

            Intent intent = new Intent(SetPayCodeActivity.this, AccountSecurityActivity.class);
            if (isModify) {
              intent.putExtra("payCodeType", "modify");
            } else {
              intent.putExtra("payCodeType", "set");
            }
            startActivity(intent);
          }
          finish();

        }

        @Override
        public void onFailed(int code, String message) {
          // A server rejection shows the server's message and keeps the current step, so the
          // button can be pressed again.
          ToastManager.getInstance().showToast(message);
        }

        @Override
        public void onException(Throwable e) {
          if (isModify)
            ToastManager.getInstance().showToast("修改失败");
          else
            ToastManager.getInstance().showToast("设置失败");
        }
      });
  }


  @Override
  public void initViews() {
    pswView.requestFocus();
  }


  @Override
  public void initData() {
    isModify = getIntent().getBooleanExtra("is_modify", false);
    fromWhere = getIntent().getIntExtra("from", 0);
    if (isModify) {
      mTitle.setTitle("修改支付密码");
      mTextViewTitleTip.setText("请输入支付密码");
      mTextViewSetTip.setVisibility(View.GONE);
    } else {
      mTitle.setTitle("设置支付密码");
      mTextViewTitleTip.setText("请设置支付密码,用于支付验证");
      mTextViewSetTip.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public boolean isBar() {
    return false;
  }

}
