/*
 * Pays for an order in two stages. onCreate reads ordernum, price and name from the Intent and
 * shows them. The button opens a cancelable progress dialog and asks ChargeProtocol for a charge.
 * ChargeInformer then closes the dialog and checks three things in turn: the transport code, the
 * server's success flag, and the result of PaymentService.pay. Only when all three pass does it
 * optionally download the bought file, confirm and close.
 */
package cn.pelnevik.cailianshe.homepage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;
import cn.pelnevik.cailianshe.me.MyDownloadActivity;

import pay.PaymentService;

/**
 * 支付：向服务器申请支付凭据，交给支付服务；下载商品付款后下载文件
 */
public class PaymentActivity extends UniversalUIActivity {

	/**
	 * The same channel string goes both to the server request and to PaymentService.pay, so both
	 * stages agree on it.
	 */
	private static final String CHANNEL = "alipay";

	private String ordernum;
	private String price;
	/**
	 * Set only when the button is pressed and cancelled by ChargeInformer. The informer therefore
	 * relies on a press having come first, which the startLogin call guarantees.
	 */
	private Dialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ordernum = getIntent().getStringExtra("ordernum");
		price = getIntent().getStringExtra("price");
		initLayoutAndTitle(R.layout.activity_yi_shou_kuan, "支付", null, new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		((TextView) findViewById(R.id.textview_commodityname)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.textview_ordernum)).setText("订单号：" + ordernum);
		((TextView) findViewById(R.id.textview_price)).setText(price + "元");
		findViewById(R.id.button).setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				mProgressDialog = ProgressDialog.show(PaymentActivity.this, getResources().getString(R.string.please_wait), "正在支付");
				mProgressDialog.setCancelable(true);
				// Cancelling the dialog calls stopLogin to stop the pending charge request instead
				// of only hiding the dialog.
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						ChargeProtocol.getInstance().stopLogin();
					}
				});
				ChargeProtocol.getInstance().startLogin(price, CHANNEL, ordernum, new ChargeInformer());
			}
		});
	}

	private class ChargeInformer implements Informer {
		@Override
		public void informer(int type, AppType appType) {
			// The dialog is closed before any branch, so it disappears on every outcome, including
			// errors.
			mProgressDialog.cancel();
			// The cast assumes ChargeProtocol always replies with a DnChargeProtocol.
			DnChargeProtocol result = (DnChargeProtocol) appType;
			// A type of 1 means the request completed. Any other code is handed unchanged to
			// WarningView.toast with no custom text.
			if (type != 1) {
				new WarningView().toast(PaymentActivity.this, type, null);
			} else if (!result.getSuccess().equals("true")) {
				new WarningView().toast(PaymentActivity.this, result.getErrorMsg());
			} else if (!"success".equals(PaymentService.pay(PaymentActivity.this, ordernum, price, CHANNEL))) {
				new WarningView().toast(PaymentActivity.this, "支付未完成");
			} else {
				// downloadFlag defaults to false, so plain payments skip the download. The saved
				// name is the filename extra joined with the end extra.
				if (getIntent().getBooleanExtra("downloadFlag", false)) {
					MyDownloadActivity.download(PaymentActivity.this, getIntent().getStringExtra("url"),
							getIntent().getStringExtra("filename") + getIntent().getStringExtra("end"));
				}
				new WarningView().toast(PaymentActivity.this, "支付成功");
				// finish is reached only on success; every failure branch leaves the screen open
				// so the user can press again.
				finish();
			}
		}
	}
}
