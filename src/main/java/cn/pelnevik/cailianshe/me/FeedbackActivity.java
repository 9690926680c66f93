/*
 * Lets the user type feedback and submit it. The title-bar back action closes the screen. The
 * submit button rejects blank text; otherwise it opens a cancelable progress dialog and calls
 * FeedBackProtocol.startLogin with a LoginInformer. Cancelling the dialog calls stopLogin. When
 * the reply arrives, LoginInformer closes the dialog, closes the screen on a successful result,
 * and otherwise shows a toast.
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
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;
import cn.pelnevik.cailianshe.login.DnLoginProtocol;

import java.io.IOException;

public class FeedbackActivity extends UniversalUIActivity {

    private final static String TAG = FeedbackActivity.class.getSimpleName();

    private EditText txtContent;

    private Button btn;

    private DnLoginProtocol loginResult;

    private Dialog mProgressDialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        initLayoutAndTitle(R.layout.feedback_activity, getResources()
                        .getString(R.string.setting_activity_feedback), null,
                new YXOnClickListener() {
                    @Override
                    public void onNewClick(final View v) {
                        FeedbackActivity.this.finish();
                    }
                }, null);
        txtContent = (EditText) findViewById(R.id.edit_content);
        btn = (Button) findViewById(R.id.button_inside_2);
        btn.setOnClickListener(new YXOnClickListener() {

            @Override
            public void onNewClick(final View v) {
                // Text made only of spaces is trimmed to "" and rejected before any request is
                // made.
                if (txtContent.getText().toString().trim().equals("")) {
                    new WarningView().toast(FeedbackActivity.this, "请输入反馈意见");
                } else {
                    // The dialog must be assigned before startLogin, because LoginInformer calls
                    // cancel on mProgressDialog.
                    mProgressDialog = ProgressDialog
                            .show(FeedbackActivity.this,
                                    getResources().getString(
                                            R.string.please_wait), "正在提交反馈意见");
                    mProgressDialog.setCancelable(true);
                    mProgressDialog
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(final DialogInterface dialog) {
                                    // Cancelling both stops the request and clears the shared
                                    // protocol instance, so the next submit uses a new one.
                                    FeedBackProtocol.getInstance().stopLogin();
                                }
                            });
                    // The trimmed text is what gets sent, so leading and trailing spaces never
                    // reach the server.
                    FeedBackProtocol.getInstance().startLogin(
                            txtContent.getText().toString().trim(), new LoginInformer());

                }

            }
        });
    }

    private class LoginInformer implements Informer {
        @Override
        public void informer(final int type, final AppType value)
                throws IOException {
            // Closed first, so the dialog goes away whatever the outcome.
            mProgressDialog.cancel();
            if (value == null && type == 400) {
                new WarningView().toast(FeedbackActivity.this, type, null);
            }
            // Only type 1 is read as carrying a DnLoginProtocol; any other type falls to the
            // default toast keyed by the type code.
            switch (type) {
                case 1:
                    loginResult = (DnLoginProtocol) value;
                    // Success needs a non-null result whose success string is exactly "true";
                    // anything else shows the error message, or null when there was no result.
                    if (loginResult != null && "true".equals(loginResult.getSuccess())) {
                        new WarningView().toast(FeedbackActivity.this, "提交反馈成功");
                        // The screen closes only on success, so after a failure the typed text
                        // stays and the user can submit again.
                        finish();
                    } else {
                        new WarningView().toast(FeedbackActivity.this,
                                loginResult == null ? null : loginResult.getErrorMsg());
                    }

                    break;
                default:
                    new WarningView().toast(FeedbackActivity.this, type, null);
                    break;
            }

        }
    }
}
