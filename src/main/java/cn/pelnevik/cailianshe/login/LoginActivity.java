/*
 * Runs the login screen: it pre-fills the saved login name and password, validates the fields, and
 * logs in through LoginProtocol. When the typed name differs from the stored user name, it asks
 * for confirmation first. Two tick boxes decide what PrefsSys keeps after a successful login, and
 * their listeners never leave the second ticked while the first is cleared. LoginInformer handles
 * the result: it stores the session and finishes the screen, or clears the saved password on
 * failure. The register and forgot-password links replace this screen with their own activities.
 */
package cn.pelnevik.cailianshe.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.debug.YXLog;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.framework.views.DialogView;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;

import java.io.IOException;

public class LoginActivity extends UniversalUIActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private LinearLayout loginBtn;
    private LinearLayout registerBtn;
    private TextView mForgetPwd;
    private EditText mEditName;
    private EditText mEditPassWord;
    /**
     * Progress dialog for the login in flight; LoginInformer and onDestroy cancel it.
     */
    private Dialog mLoginProgressDialog;

    private LinearLayout mSelectLayout1;
    private LinearLayout mSelectLayout2;
    private ImageView imageViewSelect1;
    private ImageView imageViewSelect2;

    /**
     * mIsSelect1 decides whether the password is kept after login, and mIsSelect2 turns on
     * auto-login. Both start true, and the click handlers keep mIsSelect2 true only while
     * mIsSelect1 is true.
     */
    private boolean mIsSelect1 = true;
    private boolean mIsSelect2 = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
        // initCtrl runs after initView because it uses the views that initView looked up.
        initCtrl();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        initLayoutAndTitle(R.layout.login_activity, null, null, null, null);

        loginBtn = (LinearLayout) findViewById(R.id.linearlayout_login);
        registerBtn = (LinearLayout) findViewById(R.id.linearlayout_register);
        mForgetPwd = (TextView) findViewById(R.id.textview_forger_password);
        mEditName = (EditText) findViewById(R.id.edit_name);
        mEditPassWord = (EditText) findViewById(R.id.edit_password);
        // The name comes from the saved login name. The change-user check in setListener compares
        // against the saved user name instead, which LoginInformer sets to the phone number the
        // server returns.
        mEditName.setText(PrefsSys.getLoginName());
        mEditPassWord.setText(PrefsSys.getPassword());

        mSelectLayout1 = (LinearLayout) findViewById(R.id.layout_select1);
        imageViewSelect1 = (ImageView) findViewById(R.id.image_select1);
        mSelectLayout2 = (LinearLayout) findViewById(R.id.layout_select2);
        imageViewSelect2 = (ImageView) findViewById(R.id.image_select2);

    }

    private void setListener() {
        loginBtn.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                if (mEditName.getText().toString().trim().length() <= 0) {
                    // Checks run in order, empty name first and then empty password, both after
                    // trimming.
                    new WarningView().toast(LoginActivity.this, "手机号/QQ/邮箱不能为空");
                } else {
                    if (mEditPassWord.getText().toString().trim().length() <= 0) {
                        new WarningView().toast(LoginActivity.this, getResources().getString(R.string.login_loginactivity_input_password));
                    } else {
                        // When a user name is stored and the typed name differs, a confirmation
                        // dialog comes first. For example, stored "alice" and typed "bob" asks
                        // before logging in, while an empty stored name or the same name logs in
                        // directly.
                        if (PrefsSys.getUserName().length() != 0
                                && !mEditName.getText().toString().trim().equals(PrefsSys.getUserName())) {
                            changeUserWebLogin();
                        } else {
                            startWebLogin();
                        }

                    }
                }
            }
        });

        registerBtn.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                // The login screen is replaced by the register screen, not kept under it. The
                // forgot-password link does the same, and ForgetPwdActivity's back actions reopen
                // LoginActivity.
                finish();
                startActivity(intent);
            }
        });

        mForgetPwd.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, ForgetPwdActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }


    private void initCtrl() {
        mEditPassWord.setText(PrefsSys.getPassword());
        // Clearing the name field also clears the password field, through EditChangedListener.
        mEditName.addTextChangedListener(new EditChangedListener());
        mSelectLayout1.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // Unticking the first box also unticks the second, so auto-login can never stay on
                // without the saved password.
                mIsSelect1 = !mIsSelect1;
                if (mIsSelect1) {
                    imageViewSelect1.setImageResource(R.mipmap.login_multichoose_pressed);
                }else {
                    imageViewSelect1.setImageResource(R.mipmap.login_multichoose_normal);
                    imageViewSelect2.setImageResource(R.mipmap.login_multichoose_normal);
                    mIsSelect2 = false;
                }
            }
        });
        mSelectLayout2.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // Ticking the second box also ticks the first; unticking it leaves the first as it
                // is.
                mIsSelect2 = !mIsSelect2;
                if (mIsSelect2) {
                    imageViewSelect2.setImageResource(R.mipmap.login_multichoose_pressed);
                    imageViewSelect1.setImageResource(R.mipmap.login_multichoose_pressed);
                    mIsSelect1 = true;
                }else {
                    imageViewSelect2.setImageResource(R.mipmap.login_multichoose_normal);
                }
            }

        });
    }

    /**
     * Starts the login with the trimmed name and password, and the reply goes to LoginInformer.
     * Cancelling the dialog stops the LoginProtocol request.
     */
    private void startWebLogin() {
        mLoginProgressDialog = ProgressDialog
                .show(LoginActivity.this, getResources().getString(R.string.please_wait),
                        getResources().getString(R.string.login_loginactivity_islogining));
        mLoginProgressDialog.setCancelable(true);
        mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LoginProtocol.getInstance().stopLogin();
            }
        });
        LoginProtocol.getInstance().startLogin(mEditName.getText().toString().trim(), mEditPassWord
                .getText().toString().trim(), new LoginInformer());
    }

    private void changeUserWebLogin() {
        String msgHint = getResources().getString(
                R.string.login_loginactivity_query_change_username);
        // Only the confirm action of this dialog starts the login.
        DialogView dialogView = new DialogView(this, new DialogView.ConfirmListener() {
            @Override
            public void onClick() {
                startWebLogin();
            }
        }, msgHint);
        dialogView.show();
    }

    private void changeUserCleanData() {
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
        // Cancels any open dialog and stops the LoginProtocol request before the activity goes
        // away.
        if (mLoginProgressDialog != null) {
            mLoginProgressDialog.cancel();
            mLoginProgressDialog = null;
        }
        LoginProtocol.getInstance().stopLogin();
        super.onDestroy();
    }

    private class LoginInformer implements Informer {

        @SuppressWarnings("deprecation")
        @Override
        public void informer(int result, AppType response) throws IOException {
            // The dialog is closed first, on every result.
            mLoginProgressDialog.cancel();

            if (response == null && result == 400) {
                new WarningView().toast(LoginActivity.this, result, null);
            }

            if (result == 1) {
                DnLoginProtocol loginResult = (DnLoginProtocol) response;
                if (loginResult != null && loginResult.getSuccess().equals("true")) {
                    //判断是否自动登录，记住密码，设置用户名和密码；
                    if (mIsSelect1) {
                        PrefsSys.setLoginName(mEditName.getText().toString().trim());
                        PrefsSys.setPassword(mEditPassWord.getText().toString().trim());
                    } else {
                        PrefsSys.setPassword("");
                        PrefsSys.setLoginName(mEditName.getText().toString().trim());
                    }

                    // Because the second box implies the first, auto-login is only switched on
                    // together with a saved password.
                    if (mIsSelect2) {
                        PrefsSys.setLoginName(mEditName.getText().toString().trim());
                        PrefsSys.setPassword(mEditPassWord.getText().toString().trim());

                        PrefsSys.setAutoLogin(true);
                    } else {
                        PrefsSys.setAutoLogin(false);
                    }
                    // The phone number from the reply becomes the stored user name, which the
                    // change-user check uses next time.
                    PrefsSys.setUserName(loginResult.getPhone());
                    PrefsSys.setIsWebLogin(true);
                    PrefsSys.setIschecked(loginResult.getIschecked());

                    // Finishing returns to whatever screen started the login; no new activity is
                    // opened here.
                    finish();
                } else {
                    // A rejected login clears both the saved password and the field, so a wrong
                    // password is not pre-filled again.
                    PrefsSys.setPassword("");
                    mEditPassWord.setText("");
                    new WarningView().toast(LoginActivity.this, loginResult == null ? null : loginResult.getErrorMsg());
                }
            } else {
                // Any result other than 1 is handled the same way, plus a toast for the code and a
                // log line.
                PrefsSys.setPassword("");
                mEditPassWord.setText("");
                new WarningView().toast(LoginActivity.this, result, null);
                YXLog.i(TAG, "result" + result);
            }
        }

    }

    /**
     * Watches the name field; only onTextChanged does anything.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private final int charMaxNum = 10;

        EditChangedListener() {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // When the name is deleted entirely, the password field is emptied too, so a saved
            // password is not left next to a blank name.
            if (s.length() == 0) {
                mEditPassWord.setText("");
            }
        }

        public void afterTextChanged(Editable s) {
        }

    }
}
