/*
 * Click listener that hands each click unchanged to the subclass's onNewClick.
 */
package cn.pelnevik.cailianshe.framework.views;

import android.view.View;

/**
 * 点击监听：点击交给 onNewClick 处理
 */
public abstract class YXOnClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onNewClick(v);
    }

    public abstract void onNewClick(View v);
}
