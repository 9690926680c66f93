package cn.pelnevik.cailianshe.framework.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;

/**
 * Question dialog with confirm and cancel buttons (common_dialog_view), or with a third, middle
 * button when a MiddleListener is given (common_dialog_view_three_btn). Every button closes it;
 * cancel does nothing else.
 */
public class DialogView {

    public interface ConfirmListener {
        void onClick();
    }

    public interface MiddleListener {
        void onClick();
    }

    private Dialog mDialog;

    private Button mConfirmBtn;

    public DialogView(Context context, ConfirmListener confirm, String message) {
        this(context, confirm, null, message);
    }

    public DialogView(Context context, final ConfirmListener confirm, final MiddleListener middle,
            String message) {
        mDialog = new Dialog(host(context), R.style.dialog);
        mDialog.setContentView(middle == null ? R.layout.common_dialog_view
                : R.layout.common_dialog_view_three_btn);
        ((TextView) mDialog.findViewById(R.id.text_dialog_text)).setText(message);
        View.OnClickListener click = new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                if (v.getId() == R.id.button_dialog_confirm) {
                    confirm.onClick();
                } else if (v.getId() == R.id.button_dialog_middle) {
                    middle.onClick();
                }
            }
        };
        mConfirmBtn = (Button) mDialog.findViewById(R.id.button_dialog_confirm);
        mConfirmBtn.setOnClickListener(click);
        mDialog.findViewById(R.id.button_dialog_cancel).setOnClickListener(click);
        if (middle != null) {
            mDialog.findViewById(R.id.button_dialog_middle).setOnClickListener(click);
        }
    }

    /**
     * A page embedded in an ActivityGroup has no window of its own to show a dialog on, so the
     * dialog goes to its parent.
     */
    static Context host(Context context) {
        if (context instanceof Activity && ((Activity) context).getParent() != null) {
            return ((Activity) context).getParent();
        }
        return context;
    }

    public void show() {
        mDialog.show();
    }

    public void setConfirmBtnText(int resId) {
        mConfirmBtn.setText(resId);
    }
}
