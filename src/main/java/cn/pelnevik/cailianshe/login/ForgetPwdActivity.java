/*
 * Runs the password-reset screen: the user requests a verification code for the entered phone
 * number, then submits the code with a new password typed twice. The click listeners validate the
 * fields before any request is sent. Each request shows a cancellable progress dialog held in one
 * shared field, and its informer cancels that dialog first when the reply arrives. A successful
 * reset saves the credentials in PrefsSys and logs in with them through LoginProtocol at once, and
 * a successful login opens MainActivity. Both back actions, the title bar and the back key, return
 * to LoginActivity.
 */
package cn.pelnevik.cailianshe.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pelnevik.cailianshe.MainActivity;
import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.debug.YXLog;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;

import java.io.IOException;

public class ForgetPwdActivity extends UniversalUIActivity {

    /**
     * Log tag used when a request returns a result code other than 1.
     */
    private static final String TAG = ForgetPwdActivity.class.getSimpleName();
    private Button submitBtn, vericodeBtn;
    private EditText mEditName;
    private EditText mEditPassWord;
    private EditText mEditPassWordAgain;
    private EditText veriCode;
    private YXOnClickListener mRegisterBtnListener;
    private YXOnClickListener mOneKeyLoginBtnListener;
    /**
     * Holds whichever progress dialog is showing: code request, reset submission or the follow-up
     * login. Each new request overwrites it, and onDestroy and every informer cancel it.
     */
    private Dialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setListener, because the listeners are attached to buttons that
        // initView looks up.
        initView();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        // Title-bar back action: opens LoginActivity and finishes this screen, the same as the
        // back key in onKeyDown.
        initLayoutAndTitle(R.layout.forgetpwd_activity, R.string.login_forgetpwdactivity_forget_password, 0, new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ForgetPwdActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }, null);

        mEditName = (EditText) findViewById(R.id.edit_name);
        // Pre-fills the phone field with the user name PrefsSys kept from the last reset or login,
        // so a code can be requested without retyping it.
        mEditName.setText(PrefsSys.getUserName());
        veriCode = (EditText) findViewById(R.id.edit_vericode);
        mEditPassWord = (EditText) findViewById(R.id.edit_password);
        mEditPassWordAgain = (EditText) findViewById(R.id.edit_password_again);
        vericodeBtn = (Button) findViewById(R.id.button_vericode);
        submitBtn = (Button) findViewById(R.id.button_inside_2);
    }


    private void setListener() {
        vericodeBtn.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // The check is on the trimmed text, so a field holding only spaces counts as
                // empty.
                if (mEditName.getText().toString().trim().length() <= 0) {
                    new WarningView().toast(ForgetPwdActivity.this, getResources().getString(R.string.login_registeractivity_input_tel));
                } else {
                    mProgressDialog = ProgressDialog
                            .show(ForgetPwdActivity.this, getResources().getString(R.string.please_wait),
                                    getResources().getString(R.string.login_registeractivity_isrequiring_vericode));
                    // Cancelling the dialog, for example with back, also stops the code request in
                    // RequireVericodeProtocol.
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            RequireVericodeProtocol.getInstance().stopLogin();
                        }
                    });
                    // Sends the trimmed phone number with the fixed argument "2"; the reply goes
                    // to RequireVericodeInformer.
                    RequireVericodeProtocol.getInstance().startLogin(mEditName.getText().toString().trim(),"2", new RequireVericodeInformer());
                }
            }
        });
        submitBtn.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // Checks run in order and stop at the first failure: phone, verification code,
                // both password fields, then equality. For example, name "abc", code "1234" and
                // passwords "x1" and "x2" pass the first three checks and get the mismatch toast.
                if (mEditName.getText().toString().trim().length() <= 0) {
                    new WarningView().toast(ForgetPwdActivity.this, getResources().getString(R.string.login_registeractivity_input_tel));
                } else if (veriCode.getText().toString().trim().length() <= 0) {
                    new WarningView().toast(ForgetPwdActivity.this, getResources().getString(R.string.login_registeractivity_input_vertify));
                } else {
                    if (mEditPassWord.getText().toString().trim().length() <= 0 || mEditPassWordAgain.getText().toString().trim().length() <= 0) {
                        new WarningView().toast(ForgetPwdActivity.this, getResources().getString(R.string.login_loginactivity_input_password));
                    } else {
                        // Both entries are trimmed before comparing, so "pass " and "pass" count
                        // as the same password.
                        if (!mEditPassWord.getText().toString().trim().equals(mEditPassWordAgain.getText().toString().trim())) {
                            new WarningView().toast(ForgetPwdActivity.this, getResources().getString(R.string.login_loginactivity_not_same_password));
                        } else {
                            startRegister();
                        }
                    }
                }
            }

        });
    }

    /**
     * Submits the reset: the trimmed phone number, the trimmed new password and the verification
     * code go to ForgetPwdProtocol, and the reply reaches LoginInformer.
     */
    private void startRegister() {
        mProgressDialog = ProgressDialog
                .show(ForgetPwdActivity.this, getResources().getString(R.string.please_wait),
                        getResources().getString(R.string.submitting));
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog stops the reset request on the ForgetPwdProtocol
                // singleton.
                ForgetPwdProtocol.getInstance().stopLogin();
            }
        });
        ForgetPwdProtocol.getInstance().startLogin(mEditName.getText().toString().trim(), mEditPassWord.getText().toString().trim(),veriCode.getText().toString(), new LoginInformer());
    }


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
        // Cancels any dialog still showing so it is not left attached to the destroyed activity.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
        LoginProtocol.getInstance().stopLogin();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is redirected to LoginActivity; the event is still passed on to super
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(ForgetPwdActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the reset reply. On success it goes straight into a login with the new credentials
     * instead of returning to the login screen.
     */
    private class LoginInformer implements Informer {

        @SuppressWarnings("deprecation")
        @Override
        public void informer(int result, AppType response) throws IOException {
            // The reset dialog is cancelled before anything else, so it closes on every result.
            mProgressDialog.cancel();

            if (response == null && result == 400) {
                new WarningView().toast(ForgetPwdActivity.this, result, null);
            }

            // Only result 1 leads to casting the response to DnLoginProtocol. Any other code is
            // shown as a toast for that code and logged.
            if (result == 1) {
                DnLoginProtocol loginResult = (DnLoginProtocol) response;
                if (loginResult != null && loginResult.getSuccess().equals("true")) {
                    // The new password and the phone number are saved first, and the login below
                    // reads them back from PrefsSys.
                    PrefsSys.setPassword(mEditPassWord.getText().toString().trim());
                    PrefsSys.setUserName(mEditName.getText().toString().trim());
                    mProgressDialog = ProgressDialog
                            .show(ForgetPwdActivity.this, getResources().getString(R.string.please_wait),
                                    getResources().getString(R.string.login_loginactivity_islogining));
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            LoginProtocol.getInstance().stopLogin();
                        }
                    });
                    LoginProtocol.getInstance().startLogin(PrefsSys.getUserName(), PrefsSys.getPassword(), new AutoLoginInformer());
                } else {
                    // A reply whose success field is not "true" shows its error message; a null
                    // reply passes null to the toast.
                    new WarningView().toast(ForgetPwdActivity.this, loginResult == null ? null : loginResult.getErrorMsg());
                }
            } else {
                new WarningView().toast(ForgetPwdActivity.this, result, null);
                YXLog.i(TAG, "result" + result);
            }
        }

    }

    /**
     * Handles the login that follows a successful reset. On success it records the session in
     * PrefsSys and moves on to the main screen.
     */
    private class AutoLoginInformer implements Informer {

        @SuppressWarnings("deprecation")
        @Override
        public void informer(int result, AppType response) throws IOException {

            mProgressDialog.cancel();

            if (response == null && result == 400) {
                new WarningView().toast(ForgetPwdActivity.this, result, null);
            }
            if (result == 1) {
                DnLoginProtocol loginResult = (DnLoginProtocol) response;
                if (loginResult != null && loginResult.getSuccess().equals("true")) {

                    // The stored user name becomes the phone number the server returns.
                    // LoginActivity compares against this value when deciding whether a different
                    // user is logging in.
                    PrefsSys.setUserName(loginResult.getPhone());
                    PrefsSys.setIsWebLogin(true);
                    PrefsSys.setIschecked(loginResult.getIschecked());
                    Intent intent = new Intent();
                    intent.setClass(ForgetPwdActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen so that back from MainActivity does not return
                    // to it.
                    finish();
                } else {
                    new WarningView().toast(ForgetPwdActivity.this, loginResult == null ? null : loginResult.getErrorMsg());
                }
            } else {
                new WarningView().toast(ForgetPwdActivity.this, result, null);
            }
        }

    }

    /**
     * Handles the verification-code reply; it only shows messages and changes no stored state.
     */
    private class RequireVericodeInformer implements Informer {

        @SuppressWarnings("deprecation")
        @Override
        public void informer(int result, AppType response) throws IOException {
            mProgressDialog.cancel();

            if (response == null && result == 400) {
                new WarningView().toast(ForgetPwdActivity.this, result, null);
            }

            if (result == 1) {
                DnLoginProtocol loginResult = (DnLoginProtocol) response;
                if (loginResult != null && loginResult.getSuccess().equals("true")) {
                    // Fixed message shown when the server reports that the code was sent.
                    new WarningView().toast(ForgetPwdActivity.this, "验证码已发送到您的手机上");
                } else {
                    new WarningView().toast(ForgetPwdActivity.this, loginResult == null ? null : loginResult.getErrorMsg());
                }
            } else {
                new WarningView().toast(ForgetPwdActivity.this, result, null);
                YXLog.i(TAG, "result" + result);
            }
        }

    }
}
