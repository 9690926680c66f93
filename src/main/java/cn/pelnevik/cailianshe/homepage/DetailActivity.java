/*
 * Displays one block of text passed as the "detailStr" intent extra. The title bar's listener
 * closes the activity. onCreate reads the extra before initView, because initView copies it into
 * the layout's TextView. onResume and onPause only call the superclass.
 */
package cn.pelnevik.cailianshe.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;

public class DetailActivity extends UniversalUIActivity {
	
    private static final String TAG = DetailActivity.class.getSimpleName();
	
    private TextView txtDetail;
    private String detailStr = "";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the empty-string default, so the value shown is whatever the starting intent
        // supplied under "detailStr".
        detailStr = getIntent().getStringExtra("detailStr");
        initView();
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
     * 初始化界面
     */
    private void initView() {
        // The listener given to initLayoutAndTitle finishes the activity, which returns to the
        // previous screen.
        initLayoutAndTitle(R.layout.detail_activity, "详情", null, new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                DetailActivity.this.finish();
            }
        }, null);
        txtDetail = (TextView) findViewById(R.id.textview_detail);
        txtDetail.setText(detailStr);
    }

}
