/*
 * Registration screen: the user enters a phone number, a verification code, a nickname, an email
 * and a password typed twice, picks a gender from a spinner and ticks the terms box. The code
 * button checks the phone and asks RequireVericodeProtocol to send a code; the register button
 * checks every field and hands them to RegisterProtocol. After registration succeeds,
 * LoginInformer saves the credentials to PrefsSys and starts LoginProtocol with them, and
 * AutoLoginInformer opens MainActivity on success. Each request shows a progress dialog held in
 * the single mProgressDialog field, which its Informer cancels when the reply comes.
 */
package cn.pelnevik.cailianshe.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends UniversalUIActivity {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private EditText  mEditName; // 手机号
    private EditText mEditPassWord;
    private EditText mEditPassWordAgain;
    private EditText mEditNickname;
	private EditText  mEditEmail;
	private EditText  veriCode;
	/**
	 * Holds whichever progress dialog is showing. Each request replaces it and each Informer here
	 * cancels it on reply; a cancel by the user runs the listener that stops the matching
	 * protocol.
	 */
	private Dialog mProgressDialog;
    private YXOnClickListener mOneKeyLoginBtnListener;
    private YXOnClickListener mRegisterBtnListener;
    private ImageView imageViewSelect;
    private LinearLayout mSelectLayout;
    private TextView txtRegisterProtocol;
    private Button registerBtn ;
    private Button vericodeBtn;
    /**
     * Agreement to the terms: starts checked and is flipped by taps on mSelectLayout. The register
     * button refuses to proceed while it is false.
     */
    private boolean mIsSelect = true;
    
    public Spinner genderTypeSpin;
    /**
     * The spinner adapter and startRegister both use this array, and startRegister sends the entry
     * at the spinner's selected position, so both depend on the same order.
     */
    public static String[] genderTypes = {"男","女"};
    public ArrayAdapter<String> adapterGender;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 该界面的布局和标题
        initView();
        // 设置监听器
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

    /**
     * Binds every view field used later. onCreate calls it before setListener, which dereferences
     * vericodeBtn, registerBtn and the edit texts bound here.
     */
    private void initView() {
        // The title-bar listener does the same as the back key in onKeyDown: it opens
        // LoginActivity and finishes this screen.
        initLayoutAndTitle(R.layout.register_activity,
                R.string.login_registeractivity_register, 0,
                new YXOnClickListener() {
                    @Override
                    public void onNewClick(View v) {
                    	Intent intent = new Intent();
                        intent.setClass(RegisterActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, null);

        mEditName = (EditText) findViewById(R.id.edit_name);
        veriCode = (EditText)findViewById(R.id.edit_vericode);
        mEditPassWord = (EditText) findViewById(R.id.edit_password);
        mEditPassWordAgain = (EditText) findViewById(R.id.edit_password_again);
        vericodeBtn = (Button)findViewById(R.id.button_vericode);
        
        mEditNickname = (EditText) findViewById(R.id.edit_nickname);
        mEditEmail = (EditText) findViewById(R.id.edit_email);
        registerBtn = (Button)findViewById(R.id.button_inside_2);
        mSelectLayout = (LinearLayout) findViewById(R.id.layout_select2);
        imageViewSelect = (ImageView) findViewById(R.id.image_select2);
        txtRegisterProtocol = (TextView)findViewById(R.id.textview_register_protocol);
        txtRegisterProtocol.setOnClickListener(new YXOnClickListener(){

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,RegisterProtocolActivity.class);
				startActivity(intent);
			}
        	
        });
        mSelectLayout.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // The image only mirrors mIsSelect; the flag is what the register check reads.
                mIsSelect = !mIsSelect;
                if(mIsSelect){
                    imageViewSelect.setImageResource(R.mipmap.login_multichoose_pressed);
                }else{
                    imageViewSelect.setImageResource(R.mipmap.login_multichoose_normal);
                }
            }
        });
        
        genderTypeSpin = (Spinner) findViewById(R.id.spinner_sex_set);
	    genderTypeSpin.setSelection(0);
	    // Wraps genderTypes, so spinner position 0 is genderTypes[0] and position 1 is
	    // genderTypes[1].
	    adapterGender = new ArrayAdapter<String>(RegisterActivity.this,
	    		R.layout.common_spinner, genderTypes);
	    adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    genderTypeSpin.setAdapter(adapterGender);
	    genderTypeSpin.setPromptId(R.string.please_select);
    }


    private void setListener() {
        
    	vericodeBtn.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // Only the trimmed phone's emptiness is checked here, so a blank or
                // whitespace-only entry stops before any dialog is shown or request sent.
                String telNumberStr = mEditName.getText().toString().trim();
                int length = telNumberStr.length();
                if (length <= 0) {
                    new WarningView().toast(
                            RegisterActivity.this,
                            getResources()
                                    .getString(
                                            R.string.login_registeractivity_input_tel));
                    return;
                }
                
                
                mProgressDialog = ProgressDialog.show(RegisterActivity.this,
                        getResources().getString(R.string.please_wait), getResources()
                        .getString(R.string.login_registeractivity_isrequiring_vericode));
                mProgressDialog.setCancelable(true);
                // Cancelling the dialog stops the code request and clears
                // RequireVericodeProtocol's shared instance.
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        RequireVericodeProtocol.getInstance().stopLogin();
                    }
                });
                // Sends the trimmed phone with the fixed state "1"; the reply arrives in
                // RequireVericodeInformer.
                RequireVericodeProtocol.getInstance().startLogin(mEditName
                .getText().toString().trim(), "1",
                        new RequireVericodeInformer());
            }
        });
        
        registerBtn.setOnClickListener(new YXOnClickListener() {

            @Override
            public void onNewClick(View v) {
                // Checks run in a fixed order: phone, code, nickname, email present, email format,
                // both passwords present, passwords equal, terms accepted. The first failure shows
                // one toast and returns, and only a full pass reaches startRegister.
                String telNumberStr = mEditName.getText().toString().trim();
                int length = telNumberStr.length();
                if (length <= 0) {
                    new WarningView().toast(
                            RegisterActivity.this,
                            getResources()
                                    .getString(
                                            R.string.login_registeractivity_input_tel));
                    return;
                }
                String veriCodeStr = veriCode.getText().toString().trim();
                int lengthCode = veriCodeStr.length();
                if (lengthCode <= 0) {
                    new WarningView().toast(
                            RegisterActivity.this,
                            getResources()
                           .getString(
                                   R.string.login_registeractivity_input_vertify));
                    return;
                }
                String nickStr = mEditNickname.getText().toString().trim();
                if (nickStr.length() <= 0) {
                    new WarningView().toast(RegisterActivity.this, "昵称不能为空");
                    return;
                }
                String emailStr = mEditEmail.getText().toString().trim();
                if (emailStr.length() <= 0) {
                    new WarningView().toast(RegisterActivity.this, "邮箱不能为空");
                    return;
                }
                if (!isEmail(mEditEmail.getText().toString().trim())) {
                    new WarningView().toast(RegisterActivity.this, "邮箱格式不对");

                    return;
                }
     
                // Both entries are trimmed before the checks, so "abc " and "abc" count as the
                // same password.
                String passwordStr = mEditPassWord.getText().toString().trim();
                int passwordLength = passwordStr.length();
                String passwordStrAgain = mEditPassWordAgain.getText().toString().trim();
                int passwordAgainLength = passwordStrAgain.length();
                if (passwordLength <= 0 || passwordAgainLength <= 0) {
                    new WarningView().toast(
                            RegisterActivity.this,
                            getResources()
                                    .getString(
                                            R.string.login_loginactivity_input_password));
                    return;
                }
                if(!mEditPassWord.getText().toString().trim().equals(mEditPassWordAgain.getText().toString().trim()))
                {
                     new WarningView().toast(
                    		 RegisterActivity.this,
                             getResources()
                            .getString( R.string.login_loginactivity_not_same_password));
                     return;
                }
                if (!mIsSelect) {
                    new WarningView().toast(RegisterActivity.this, "未阅读并同意服务条款！");
                    return;
                }
                startRegister();
            }
        });
    }
    
     public static boolean isEmail(String email) {      
         String str="^([a-zA-Z0-9]+[_|_|.]?)*[a-zA-Z0-9]+@([a-zA-Z0-9]+[_|_|.]?)*[a-zA-Z0-9]+.[a-zA-Z]{2,4}$";
         Pattern p = Pattern.compile(str);      
         Matcher m = p.matcher(email);      
         return m.matches();
     }  
     

    private void startRegister() {
        // The dialog is stored in mProgressDialog, and LoginInformer cancels it when the reply
        // arrives.
        mProgressDialog = ProgressDialog.show(RegisterActivity.this,
        		getResources().getString(R.string.please_wait), getResources()
                .getString(R.string.login_registeractivity_isregistering));
        mProgressDialog.setCancelable(true);
        // Cancelling stops the register request and clears RegisterProtocol's shared instance.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            	RegisterProtocol.getInstance().stopLogin();
            }
        });
        // Gender is sent as genderTypes[selected position]; for example, position 1 sends the
        // second label. The reply goes to LoginInformer.
        RegisterProtocol.getInstance().startLogin(mEditName
        .getText().toString().trim(), mEditPassWord.getText().toString().trim(), veriCode.getText().toString()
        		, mEditNickname.getText().toString().trim(), mEditEmail.getText().toString().trim(),
        		genderTypes[genderTypeSpin.getSelectedItemPosition()],
        		new LoginInformer());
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
        // cancel() runs the dialog's cancel listener, so the request the dialog was shown for is
        // stopped as well.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
        // LoginProtocol is stopped whether or not a login was started here, which also clears its
        // shared instance.
        LoginProtocol.getInstance().stopLogin();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens LoginActivity and finishes this screen, and the event is still passed to the
        // superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	Intent intent = new Intent();
            intent.setClass(RegisterActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();            
        }
        return super.onKeyDown(keyCode, event);
    }

    // After a successful registration, stores the credentials and logs in automatically
    private class LoginInformer implements Informer {

        public LoginInformer() {
        }

        @Override
        public void informer(int ret, AppType appData) throws IOException {
            // The register dialog is closed first, whatever the outcome.
            mProgressDialog.cancel();
            // A 400 with no payload shows a toast for the code before the branches below run.
            if (appData == null && ret == 400) {
                new WarningView().toast(RegisterActivity.this, ret, null);
            }
            if (ret == 1) {
            	DnLoginProtocol result = (DnLoginProtocol)appData;
            	// Success needs the success field to equal the string "true". Any other value, or
            	// a null result, leads to the toast with the reply's error message.
            	if (result != null && result.getSuccess().equals("true")) {
            		// The form values are saved, not the server reply: the phone as both user name
            		// and login name, plus the password, and the email as the address.
            		PrefsSys.setUserName(mEditName.getText().toString().trim());
            		PrefsSys.setLoginName(mEditName.getText().toString().trim());
            		PrefsSys.setPassword(mEditPassWord.getText().toString().trim());
            		PrefsSys.setAddr(mEditEmail.getText().toString().trim());
            		// The field now points to a new login dialog; the register dialog was already
            		// cancelled above.
            		mProgressDialog = ProgressDialog.show(RegisterActivity.this,
                            getResources().getString(R.string.please_wait), getResources()
                            .getString(R.string.login_loginactivity_islogining));
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        	LoginProtocol.getInstance().stopLogin();
                        }
                    });
                    // Reads the credentials back from PrefsSys right after storing them, so the
                    // login uses what was just saved.
                    LoginProtocol.getInstance().startLogin(PrefsSys.getLoginName(), PrefsSys.getPassword(),
                                        new AutoLoginInformer());
            	} else {
                    new WarningView().toast(RegisterActivity.this, result == null ? null : result.getErrorMsg());
            	}
            	
            }else {
                 // Any ret other than 1 is shown as a toast and logged.
                 new WarningView().toast(RegisterActivity.this, ret, null);
                 YXLog.i(TAG, "result"+ret);
            }
        }
    }
    
    private class AutoLoginInformer implements Informer {

        public AutoLoginInformer() {
        }

        @Override
        public void informer(int ret, AppType appData) throws IOException {
            // Closes the login dialog that LoginInformer showed.
            mProgressDialog.cancel();
            if (appData == null && ret == 400) {
                new WarningView().toast(RegisterActivity.this, ret, null);
            }
            if (ret == 1) {
            	DnLoginProtocol result = (DnLoginProtocol)appData;
            	if (result != null && result.getSuccess().equals("true")) {
            		// The user name is replaced by the phone from the server reply, and the
            		// web-login and checked flags are saved before MainActivity opens. finish()
            		// then removes this screen from the back stack.
            		PrefsSys.setUserName(result.getPhone());
            		PrefsSys.setIsWebLogin(true);
            		PrefsSys.setIschecked(result.getIschecked());
            		Intent intent = new Intent();
                    intent.setClass(RegisterActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
            	} else {
                    new WarningView().toast(RegisterActivity.this, result == null ? null : result.getErrorMsg());
            	}
            	
            }else {
                 new WarningView().toast(RegisterActivity.this, ret, null);
            }
        }
    }
    
    private class RequireVericodeInformer implements Informer {

        public RequireVericodeInformer() {
        }

        @Override
        public void informer(int ret, AppType appData) throws IOException {
            // Closes the dialog shown by the code button.
            mProgressDialog.cancel();
            if (appData == null && ret == 400) {
                new WarningView().toast(RegisterActivity.this, ret, null);
            }
            if (ret == 1) {
            	DnLoginProtocol result = (DnLoginProtocol)appData;
            	if (result != null && result.getSuccess().equals("true")) {
                     // On success only a toast appears; no field or preference changes, and the
                     // user still has to type the code into veriCode.
                     new WarningView().toast(RegisterActivity.this, "验证码已发送到您的手机上");
            	} else {
                    new WarningView().toast(RegisterActivity.this, result == null ? null : result.getErrorMsg());
            	}
            	
            }else {
                 new WarningView().toast(RegisterActivity.this, ret, null);
                 YXLog.i(TAG, "result"+ret);
            }
        }
    }



}
