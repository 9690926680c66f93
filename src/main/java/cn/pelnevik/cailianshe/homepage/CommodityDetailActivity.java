/*
 * Shows a product's name and price taken from intent extras and lets the user submit an order for
 * it. Pressing the button opens a cancelable progress dialog and starts AddProtocol with the name
 * and trimmed price. The reply arrives in LoginInformer. On ack type 1 with success "true", it
 * passes the order number and the original extras to PaymentActivity and closes this screen. Other
 * outcomes show a WarningView toast. Cancelling the dialog stops the request through
 * AddProtocol.stopLogin.
 */
package cn.pelnevik.cailianshe.homepage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;

import java.io.IOException;

public class CommodityDetailActivity extends UniversalUIActivity {
	
    private static final String TAG = CommodityDetailActivity.class.getSimpleName();
	
    private TextView txtCommodityName;
    private TextView txtCommodityPrice;
    private Button btn;
    /**
     * name, price, url, filename and end start as empty strings and are replaced by intent extras
     * in onCreate. The last three are only carried through to PaymentActivity.
     */
    private String name = "";
    private String price = "";
    private String url = "";
    private String filename = "";
    private String end = "";
    private DnReChargeProtocol loginResult;
    private DnChargeProtocol loginResult1;
    private Dialog mProgressDialog;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("name");
        price = getIntent().getStringExtra("price");
        // Drops the final character of the price extra, for example "30X" becomes "30". A missing
        // extra throws NullPointerException, and an empty one throws
        // StringIndexOutOfBoundsException.
        price = price.substring(0, price.length() - 1);
        url = getIntent().getStringExtra("url");
        filename = getIntent().getStringExtra("filename");
        end = getIntent().getStringExtra("end");
        // Must run after the extras are read, because initView writes name and price into the
        // views.
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        initLayoutAndTitle(R.layout.commodity_detail_activity, "商品详情", null, new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                CommodityDetailActivity.this.finish();
            }
        }, null);
        txtCommodityName = (TextView) findViewById(R.id.textview_commodityname);
        txtCommodityPrice = (TextView) findViewById(R.id.textview_price);
        txtCommodityName.setText(name);
        txtCommodityPrice.setText(price);
        btn = (Button) findViewById(R.id.button_inside_2);
        btn.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
          		// Kept in a field so LoginInformer can dismiss it when the reply arrives.
          		mProgressDialog = ProgressDialog.show(CommodityDetailActivity.this,
      					getResources().getString(R.string.please_wait), "正在提交订单");
      			mProgressDialog.setCancelable(true);
      			mProgressDialog
      					.setOnCancelListener(new DialogInterface.OnCancelListener() {
      						@Override
      						public void onCancel(DialogInterface dialog) {
      							// Cancelling discards the shared AddProtocol instance and stops
      							// its request. The next press then gets a new instance.
      							AddProtocol.getInstance().stopLogin();
      						}
      					});
      			// Sends the trimmed price, not the raw extra, as the order amount.
      			AddProtocol.getInstance().startLogin(name, price, new LoginInformer());

            }
        });
    }
    
	private class LoginInformer implements Informer {
		@Override
		public void informer(int type, AppType appType) throws IOException {
			// The progress dialog is cancelled on every callback, whatever the outcome.
			mProgressDialog.cancel();
			if (appType == null && type == 400) {
				WarningView wv = new WarningView();
				wv.toast(CommodityDetailActivity.this, type, null);
			}
			// Type 1 is the ack AddProtocol's parser sets when a reply object was decoded. Every
			// other type gets a toast chosen by its code.
			if (type == 1) {
				loginResult = (DnReChargeProtocol) appType;
				// The order counts as placed only when getSuccess returns the exact string "true".
				// Any other value shows the server's error message.
				if (loginResult != null&& loginResult.getSuccess().equals("true")) {
					Intent intent=new Intent();
					
					intent.putExtra("ordernum", loginResult.getOrdernum());
					intent.putExtra("price", price);
					intent.putExtra("name", name);
					intent.putExtra("url", url);
					intent.putExtra("filename", filename);
					intent.putExtra("end", end);
					// downloadFlag is always true on this path, and the other extras are forwarded
					// unchanged.
					intent.putExtra("downloadFlag", true);
					intent.setClass(CommodityDetailActivity.this,PaymentActivity.class);
					startActivity(intent);
					// Finishing removes this screen from the back stack, so leaving the payment
					// screen does not return to the order form.
					finish();
				} else {
					WarningView wv = new WarningView();
					wv.toast(CommodityDetailActivity.this,loginResult.getErrorMsg());
				}
			} else {
				WarningView wv = new WarningView();
				wv.toast(CommodityDetailActivity.this, type, null);
			}
		}
	}
}
