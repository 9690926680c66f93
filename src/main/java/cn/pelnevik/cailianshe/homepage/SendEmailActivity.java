/*
 * Screen that collects an email address, a password and a title, then asks the server to mail the
 * news item whose id arrives in the launching intent. The send button checks the three fields in
 * order and, when all are non-empty, shows a cancellable progress dialog and calls
 * SendEmailProtocol. The inner LoginInformer receives the outcome, closes the dialog and either
 * shows success and finishes or shows a message. Cancelling the dialog and destroying the screen
 * both call stopLogin on the shared protocol.
 */
package cn.pelnevik.cailianshe.homepage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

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

public class SendEmailActivity extends UniversalUIActivity {
    private static final String TAG = SendEmailActivity.class.getSimpleName();
    private LinearLayout sendBtn;
    private EditText mEditEmail;
    private EditText mEditPassWord;
	 private EditText mEditTitle;
	 
	 /**
	  * Replaced in onCreate by the intent extra, which is null when the extra is absent, so the ""
	  * default is not what gets sent then.
	  */
	 private String newsid ="";

    private Dialog mLoginProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setListener so the click handler sends the right id.
        newsid = getIntent().getStringExtra("newsid");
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

    private void initView() {
        initLayoutAndTitle(R.layout.sendemail_activity, "发送邮件", "", new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
    	
        sendBtn = (LinearLayout) findViewById(R.id.linearlayout_send_email);
        mEditEmail = (EditText) findViewById(R.id.edit_email);
        mEditPassWord = (EditText) findViewById(R.id.edit_password);
        mEditTitle = (EditText) findViewById(R.id.edit_title);
        // The address field starts filled from the stored address, so the user often only types
        // the password and title.
        mEditEmail.setText(PrefsSys.getAddr());
    }

    private void setListener() {
        sendBtn.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // Fields are checked in order: email, then password, then title; only the first
                // empty one is reported, and whitespace alone counts as empty.
                if(mEditEmail.getText().toString().trim().length() <= 0) {
                    new WarningView().toast(SendEmailActivity.this,"邮箱地址不能为空");
                } else if (mEditPassWord.getText().toString().trim().length() <= 0) {
                    new WarningView().toast(SendEmailActivity.this,getResources().getString(R.string.login_loginactivity_input_password));
                } else if (mEditTitle.getText().toString().trim().length() <= 0){
                	new WarningView().toast(SendEmailActivity.this,"标题不能为空");
                }else {
                    // The dialog is kept in a field so LoginInformer and onDestroy can close it
                    // later.
                    mLoginProgressDialog = ProgressDialog.show(SendEmailActivity.this,
                    		getResources().getString(R.string.please_wait), "邮件发送中");
                    mLoginProgressDialog.setCancelable(true);
                    // Pressing back on the dialog cancels it, and this listener then stops the
                    // request through the shared protocol.
                    mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            SendEmailProtocol.getInstance().stopLogin();
                        }

                    });

                    // The trimmed values go out; the boolean returned by startLogin is not used,
                    // so feedback comes only through LoginInformer.
                    SendEmailProtocol.getInstance().startLogin(
                    		mEditEmail.getText().toString().trim(),
                    		mEditPassWord.getText().toString().trim(),
                    		mEditTitle.getText().toString().trim(),
                    		newsid,
                    		new LoginInformer());
                }
            }
        });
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
        // cancel() also fires the OnCancelListener set in the click handler, so stopLogin can run
        // there as well as on the line below.
        if (mLoginProgressDialog != null) {
        	mLoginProgressDialog.cancel();
        	mLoginProgressDialog = null;
        }
        // stopLogin clears the shared instance, so getInstance here may build a new protocol just
        // to stop it.
        SendEmailProtocol.getInstance().stopLogin();
        super.onDestroy();
    }
    
    private class LoginInformer implements Informer {

        @Override
        public void informer(int result, AppType obj) throws IOException {
            // The dialog is closed first, whatever the result code.
            mLoginProgressDialog.cancel();
            if (obj == null && result == 400) {
                new WarningView().toast(SendEmailActivity.this,result,null);
            }

            // result 1: the server response was parsed
            if (result == 1) {
            	// With code 1 the parser has already turned the body into a DnLoginProtocol.
            	DnLoginProtocol data = (DnLoginProtocol)obj;

                // Success needs the string "true"; calling equals on the constant keeps a null
                // success value from throwing, and finish closes the screen after the toast.
                if (data != null && "true".equals(data.getSuccess())){
                	new WarningView().toast(SendEmailActivity.this,result,"发送邮件成功");
                	finish();
                } else {
                	// The server's error message is shown, or null when no object was passed.
                	new WarningView().toast(SendEmailActivity.this,data == null ? null : data.getErrorMsg());
                }
            }else {
                // Any code other than 1 is handed to WarningView together with the code, and
                // logged.
                new WarningView().toast(SendEmailActivity.this,result,null);
                YXLog.i(TAG, "result" + result);
            }
        }

    }
    
    
}
