/*
 * Provides a title bar view that inflates the common_title layout into itself and exposes a left
 * button, a right button and a title text. The constructors call init to look these up. Callers
 * then set text or a background resource, a click listener and visibility through the setters.
 */
package cn.pelnevik.cailianshe.framework.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;

public class CommonTitleView extends LinearLayout {

    private Button mLeftButton;
    private Button mRightButton;
    private TextView mTitle;

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonTitleView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout to this LinearLayout, so v is this view and
        // the lookups search its new children.
        View v = li.inflate(R.layout.common_title, this, true);
        mLeftButton = (Button) v.findViewById(R.id.common_btn_left);
        mRightButton = (Button) v.findViewById(R.id.common_btn_right);
        mTitle = (TextView) v.findViewById(R.id.commontitle_textview);
    }

    public Button getLeftButton() {
        return mLeftButton;
    }

    public Button getRightButton() {
        return mRightButton;
    }

    public TextView getTitle() {
        return mTitle;
    }

    public void setLeftButtonName(String name) {
        mLeftButton.setText(name);
    }

    /**
     * Makes the button visible and sets its text. A null listener keeps any listener set earlier
     * instead of clearing it.
     */
    public void setLeftButton(String name, OnClickListener listener) {
        mLeftButton.setVisibility(VISIBLE);
        setLeftButtonName(name);
        if (listener != null) {
            mLeftButton.setOnClickListener(listener);
        }
    }

    public void setRightButtonName(String name) {
        mRightButton.setText(name);
    }

    public void setRightButton(String name, OnClickListener listener) {
        mRightButton.setVisibility(VISIBLE);
        setRightButtonName(name);
        if (listener != null) {
            mRightButton.setOnClickListener(listener);
        }
    }

    /**
     * GONE hides the button and also frees its space in the layout, unlike INVISIBLE.
     */
    public void setLeftButtonGone() {
        mLeftButton.setVisibility(GONE);
    }

    public void setRightButtonGone() {
        mRightButton.setVisibility(GONE);
    }

    public void setTitle(String name) {
        mTitle.setVisibility(VISIBLE);
        mTitle.setText(name);
    }

    /**
     * Uses the resource as the button's background instead of text. The existing text is left
     * unchanged.
     */
    public void setLeftButton(int resourceId, OnClickListener listener) {
        mLeftButton.setVisibility(VISIBLE);
        mLeftButton.setBackgroundResource(resourceId);
        if (listener != null)
            mLeftButton.setOnClickListener(listener);
    }

    public void setRightButton(int resourceId, OnClickListener listener) {
        mRightButton.setVisibility(VISIBLE);
        mRightButton.setBackgroundResource(resourceId);
        if (listener != null)
            mRightButton.setOnClickListener(listener);
    }
}
