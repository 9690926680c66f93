package cn.pelnevik.cailianshe.framework.views;

import android.app.ActivityGroup;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;

/**
 * Base of the screens: the given layout goes into linearlayout_content of
 * common_universal_ui_activity, under a title bar with a left button, a title and a right
 * button. An ActivityGroup, so a screen can hold other activities as pages (MyResumeActivity).
 */
public class UniversalUIActivity extends ActivityGroup {

    protected Button btnTitleRight;

    /**
     * Resource form of the call below; 0 stands for no text.
     */
    public void initLayoutAndTitle(int layoutId, int titleId, int rightTextId,
            View.OnClickListener left, View.OnClickListener right) {
        initLayoutAndTitle(layoutId, titleId == 0 ? null : getString(titleId),
                rightTextId == 0 ? null : getString(rightTextId), left, right);
    }

    /**
     * With everything null the title bar is hidden (embedded pages, the login screen). Otherwise
     * the left button shows when it has a listener, and the right button when it has a text.
     */
    public void initLayoutAndTitle(int layoutId, String title, String rightText,
            View.OnClickListener left, View.OnClickListener right) {
        setContentView(R.layout.common_universal_ui_activity);
        getLayoutInflater().inflate(layoutId, (ViewGroup) findViewById(R.id.linearlayout_content));
        btnTitleRight = (Button) findViewById(R.id.button_common_right);
        if (title == null && rightText == null && left == null && right == null) {
            findViewById(R.id.relativelayout_title).setVisibility(View.GONE);
            return;
        }
        ((TextView) findViewById(R.id.text_commontitle)).setText(title);
        Button btnLeft = (Button) findViewById(R.id.button_common_left);
        btnLeft.setVisibility(left == null ? View.GONE : View.VISIBLE);
        btnLeft.setOnClickListener(left);
        btnTitleRight.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
        btnTitleRight.setText(rightText);
        btnTitleRight.setOnClickListener(right);
    }
}
