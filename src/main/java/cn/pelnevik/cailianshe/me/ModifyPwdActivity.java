/*
 * Screen for changing the password: it reads the old, new and confirm fields, checks them in
 * order, and when they pass shows a cancellable progress dialog while ModifyProtocol sends the
 * request. The reply arrives in LoginInformer, which closes the dialog. On success it stores the
 * new password in preferences and finishes the screen; otherwise it shows a toast. Cancelling the
 * dialog and destroying the screen both call stopLogin on the shared protocol instance.
 */
package cn.pelnevik.cailianshe.me;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.debug.YXLog;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;
import cn.pelnevik.cailianshe.login.DnLoginProtocol;

import java.io.IOException;

public class ModifyPwdActivity extends UniversalUIActivity {

    // ============================================================================================
    // Field
    // ============================================================================================
    private static final String TAG = ModifyPwdActivity.class.getSimpleName();
    private EditText veriCode;
    private Button vericodeBtn;
    private EditText mEditOldPassWord;
    private EditText mEditPassWord;
    private EditText mEditPassWordAgain;
    private EditText mEditEmail;
    private EditText mEditNickname;
    private Button btn;
    /**
     * Set by startModify and cancelled by LoginInformer and onDestroy; it stays null until the
     * first valid submit.
     */
    private Dialog mProgressDialog;

    private YXOnClickListener mOneKeyLoginBtnListener;
    private YXOnClickListener mRegisterBtnListener;

    // ============================================================================================
    // Methods
    // ============================================================================================
    // 生命周期：onCreate -> onResume -> onPause -> onResume -> onPause -> onDestroy
    // Override Method --------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setListener, because the listener is attached to btn, which
        // initView looks up.
        initView();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // private method --------------------------------------------------------

    /**
     * 初始化View
     */
    private void initView() {

        // The click listener passed here finishes the screen.
        initLayoutAndTitle(R.layout.modify_pwd_activity, "修改密码", "", new YXOnClickListener() {

            @Override
            public void onNewClick(View v) {
                finish();
            }
        }, null);

        mEditOldPassWord = (EditText) findViewById(R.id.edit_old_password);
        mEditPassWord = (EditText) findViewById(R.id.edit_password);
        mEditPassWordAgain = (EditText) findViewById(R.id.edit_password_again);

        // Only the three password fields and the submit button are looked up; this button gets its
        // click handler in setListener.
        btn = (Button) findViewById(R.id.button_inside_2);

    }

    /**
     * 设置监听器
     */
    private void setListener() {

        btn.setOnClickListener(new YXOnClickListener() {

            @Override
            public void onNewClick(View v) {

                // Checks run in order and stop at the first failure: an empty old password, then
                // an empty new or confirm password, then a mismatch. Every check uses trimmed
                // text, so "abc " and "abc" count as equal and a field of only spaces counts as
                // empty.
                if(mEditOldPassWord.getText().toString().trim().length() <= 0) {
                    new WarningView().toast(ModifyPwdActivity.this,
                            "请输入旧密码");
                } else if (mEditPassWord.getText().toString().trim()
                        .length() <= 0
                        || mEditPassWordAgain.getText().toString().trim()
                        .length() <= 0) {

                    new WarningView().toast(ModifyPwdActivity.this,
                            "请输入新密码和确认密码");

                } else if (!mEditPassWord.getText().toString().trim()
                        .equals(mEditPassWordAgain.getText().toString().trim())) {

                    new WarningView().toast(ModifyPwdActivity.this,
                            "确认密码与新密码不一致");

                } else {
                    startModify();
                }
            }
        });

    }

    /**
     * 开始修改密码
     */
    private void startModify() {

        // The dialog is cancellable so the user can back out; cancelling it calls stopLogin, which
        // stops the request and drops the shared protocol instance.
        mProgressDialog = ProgressDialog.show(this,
                getResources().getString(R.string.please_wait), "正在修改密码");
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                ModifyProtocol.getInstance().stopLogin();
            }

        });

        // The trimmed old and new passwords are sent; the confirm field is used only for the match
        // check.
        ModifyProtocol.getInstance().startLogin(
                mEditOldPassWord.getText().toString().trim(),
                mEditPassWord.getText().toString().trim(),
                new LoginInformer()
        );

    }
    // ============================================================================================
    // life Cycle
    // ============================================================================================

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Cancelling the dialog here also fires its cancel listener, so stopLogin can run before
        // the explicit call below; that call also covers the case where no dialog was ever shown.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }

        ModifyProtocol.getInstance().stopLogin();

        super.onDestroy();
    }

    // ============================================================================================
    // Inner Class
    // ============================================================================================
    private class LoginInformer implements Informer {
        @Override
        public void informer(int type, AppType value) throws IOException {

            // The dialog is dismissed before any branch, so it closes on every reply type; this
            // relies on startModify having set mProgressDialog.
            mProgressDialog.cancel();

            // A null value with type 400 gets a toast built from the type code.
            if (value == null && type == 400) {
                new WarningView().toast(ModifyPwdActivity.this,
                        type, null);
            }

            // Type 1 is the ack the protocol's parser sets when it produced a reply object;
            // success then depends on that object's success string equalling "true".
            if (type == 1) {
                DnLoginProtocol result = (DnLoginProtocol) value;

                if (result != null && result.getSuccess().equals("true")) {
                    // The stored password is the trimmed new password, the same text that was
                    // sent.
                    PrefsSys.setPassword(mEditPassWord
                            .getText().toString()
                            .trim());
                    new WarningView().toast(ModifyPwdActivity.this,
                            "修改密码成功");
                    finish();
                } else {
                    // Any other success value, such as "false", shows the error message from the
                    // reply.
                    new WarningView().toast(ModifyPwdActivity.this,
                            result.getErrorMsg());
                }
            } else {
                // Other types, including 2 for an empty or unparsed reply, show a toast built from
                // the type code and are logged.
                new WarningView().toast(ModifyPwdActivity.this,
                        type, null);
                YXLog.i(TAG, "result" + type);
            }


        }

    }
}
