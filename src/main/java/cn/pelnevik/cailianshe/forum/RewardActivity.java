/*
 * Lets the user enter an amount to hold as a reward for a project, whose id arrives in the
 * launching Intent. Tapping the register area rejects a blank entry, shows a cancelable progress
 * dialog and sends the amount times 100 through the shared RewordProtocol, with LoginInformer
 * receiving the outcome. Cancelling the dialog calls stopLogin, which also discards that shared
 * instance. On a successful reply the order number, the amount as typed and a fixed name go to
 * PaymentActivity and this screen closes.
 */
package cn.pelnevik.cailianshe.forum;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;
import cn.pelnevik.cailianshe.homepage.DnReChargeProtocol;
import cn.pelnevik.cailianshe.homepage.PaymentActivity;

import java.io.IOException;

/**
 * 托管赏金
 */
public class RewardActivity extends UniversalUIActivity{
    private static final String TAG = RewardActivity.class.getSimpleName();

    private Dialog mProgressDialog;

    private EditText txtCommodityPrice;// 价格
    private LinearLayout registerBtn;

    private Button btn;
    private String name = "";
    private String price = "";

    /**
     * Set in LoginInformer only when the callback code is 1.
     */
    private DnReChargeProtocol loginResult;
    private String projectid = "";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra yields null when the extra is missing, replacing the empty default; the
        // value is sent unchanged as projectid.
        projectid = getIntent().getStringExtra("projectid");
        initView();
    }

    private void initView() {
        // The click listener passed here only finishes the activity; the remaining arguments are
        // null.
        initLayoutAndTitle(R.layout.reward_activity, "托管赏金", null, new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                RewardActivity.this.finish();
            }
        }, null);

        txtCommodityPrice = (EditText) this
                .findViewById(R.id.edit_name);
        registerBtn = (LinearLayout) this
                .findViewById(R.id.linearlayout_register);

        registerBtn.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                    // Only a blank or whitespace-only entry is rejected here; any other text
                    // proceeds to submission.
                    if (txtCommodityPrice.getText().toString().trim().equals("")) {
                        new WarningView().toast(RewardActivity.this,"请输入托管金额");
                    } else{
                        // In this branch the trimmed text is later parsed with Integer.parseInt
                        // and multiplied by 100, so an entry of 12 is sent as "1200"; only whole
                        // numbers parse.
                        mProgressDialog = ProgressDialog
                                .show(RewardActivity.this,
                                        getResources().getString(
                                                R.string.please_wait),
                                        "正在提交订单");
                        // Making the dialog cancelable is what lets the user abort, since
                        // cancelling triggers the listener that stops the request.
                        mProgressDialog.setCancelable(true);
                        mProgressDialog
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(
                                            DialogInterface dialog) {
                                        RewordProtocol.getInstance().stopLogin();
                                    }
                                });
                        // 金额乘以100后提交
                        RewordProtocol.getInstance().startLogin(projectid, (Integer.parseInt(txtCommodityPrice.getText().toString().trim())*100)+"",
                                new LoginInformer());
                    }

            }
        });

    }

    /**
     * 提交订单结果返回
     */
    private class LoginInformer implements Informer {
        @Override
        public void informer(int ret, AppType data) throws IOException {
            // The dialog is closed first on every callback, before any outcome is examined.
            mProgressDialog.cancel();
            if (data == null && ret == 400) {
                new WarningView().toast(RewardActivity.this, ret, null);
            }

            // Code 1 is the only case in which data is read, cast to DnReChargeProtocol.
            if (ret == 1) {

                loginResult = (DnReChargeProtocol) data;

                // Success is the string "true" compared exactly; a null value or any other text
                // goes to the error toast.
                if (null != loginResult
                        && "true".equals(loginResult.getSuccess())) {
                    Intent intent = new Intent();
                    intent.putExtra("ordernum", loginResult.getOrdernum());
                    // The price passed on is the amount as typed, not the value multiplied by 100
                    // that was sent.
                    intent.putExtra("price", txtCommodityPrice.getText()
                            .toString().trim());
                    intent.putExtra("name", "托管赏金");
                    intent.setClass(RewardActivity.this, PaymentActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen, so leaving PaymentActivity does not come back
                    // to it.
                    RewardActivity.this.finish();
                } else {
                    // With no parsed result the toast gets a null message.
                    new WarningView().toast(RewardActivity.this,
                            loginResult == null ? null : loginResult.getErrorMsg());
                }
            } else {

                // Every code other than 1 is shown through WarningView using the code itself.
                new WarningView().toast(RewardActivity.this, ret, null);
            }
        }
    }
}
