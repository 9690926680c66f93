/*
 * Shows a recharge screen where the user picks one of five periods and submits an order for it. On
 * start it requests the price list through PriceListProtocol, and PriceListInformer fills str1 to
 * str5 when the reply arrives. Tapping an option copies its price into txtPrice, highlights that
 * option and sets type to its index from 0 to 4. Submitting sends type and the shown price through
 * ReChargeProtocol with a cancelable progress dialog. RechargeInformer closes the dialog and, on
 * success, opens PaymentActivity with the order number and price, then finishes this screen.
 */
package cn.pelnevik.cailianshe.me;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;
import cn.pelnevik.cailianshe.homepage.DnReChargeProtocol;
import cn.pelnevik.cailianshe.homepage.PaymentActivity;
import cn.pelnevik.cailianshe.homepage.ReChargeProtocol;

import java.io.IOException;

public class RechargeActivity extends UniversalUIActivity {

	private static final String TAG = RechargeActivity.class.getSimpleName();

	private EditText txtNickName;
	private TextView txtPrice;
	private Button btn;
	private Button btnCancel;
	/**
	 * The five period options; the one tapped last is highlighted and its index is kept in type.
	 */
	private TextView btn1, btn2, btn3, btn4, btn5;
	private DnReChargeProtocol rechargeResult;
	private Dialog mProgressDialog;
	/**
	 * Index of the chosen option, 0 for btn1 up to 4 for btn5; it stays 0 until another option is
	 * tapped.
	 */
	private int type = 0;
	private DnPriceListProtocol priceListResult;

	/**
	 * Prices for the five options, filled from the price list reply; they stay empty until that
	 * reply succeeds.
	 */
	private String str1 = "";
	private String str2 = "";
	private String str3 = "";
	private String str4 = "";
	private String str5 = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		this.initLayoutAndTitle(R.layout.recharge_activity, "充值", null, new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				RechargeActivity.this.finish();
			}
		}, null);
		// The request runs asynchronously, so the options can be tapped before any prices have
		// arrived.
		PriceListProtocol.getInstance().startLogin(new PriceListInformer());
		txtPrice = (TextView) this.findViewById(R.id.textview_price);
		txtPrice.setText("__");

		btn = (Button) this.findViewById(R.id.button_inside_2);
		btn.setOnClickListener(new YXOnClickListener() {
			public void onNewClick(View v) {

				// If an option was tapped before prices loaded, txtPrice holds the text of
				// "<u></u>", which is empty, so the order is refused with a warning.
				if (txtPrice.getText().toString().trim().equals("")) {
					new WarningView().toast(RechargeActivity.this, "请选择购买的时间段");
				} else {

					mProgressDialog = ProgressDialog.show(RechargeActivity.this, getResources().getString(R.string.please_wait), "正在提交订单");
					// Cancelling the progress dialog also stops the pending recharge request
					// through stopLogin.
					mProgressDialog.setCancelable(true);
					mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							ReChargeProtocol.getInstance().stopLogin();

						}
					});

					// mProgressDialog is assigned before the request starts, so RechargeInformer
					// can close it when the reply comes back.
					ReChargeProtocol.getInstance().startLogin(type, txtPrice.getText().toString().trim(), new RechargeInformer());
				}
			}
		});

		btnCancel = (Button) this.findViewById(R.id.button_inside_1);
		btnCancel.setOnClickListener(new YXOnClickListener() {
			public void onNewClick(View v) {
				RechargeActivity.this.finish();
			}
		});

		btn1 = (TextView) this.findViewById(R.id.textview_btn1);
		btn1.setOnClickListener(new YXOnClickListener() {
			public void onNewClick(View v) {
				// The chosen price is shown underlined and in red; the other four handlers repeat
				// this with their own price and index.
				txtPrice.setText(Html.fromHtml("<u>" + str1 + "</u>"));

				txtPrice.setTextColor(Color.RED);
				type = 0;
				// Only the tapped option gets corners_bg1 and the other four are reset to
				// corners_bg, so exactly one option is highlighted at a time.
				btn1.setBackgroundResource(R.drawable.corners_bg1);
				btn2.setBackgroundResource(R.drawable.corners_bg);
				btn3.setBackgroundResource(R.drawable.corners_bg);
				btn4.setBackgroundResource(R.drawable.corners_bg);
				btn5.setBackgroundResource(R.drawable.corners_bg);

			}
		});
		btn2 = (TextView) this.findViewById(R.id.textview_btn2);
		btn2.setOnClickListener(new YXOnClickListener() {
			public void onNewClick(View v) {
				txtPrice.setText(Html.fromHtml("<u>" + str2 + "</u>"));

				txtPrice.setTextColor(Color.RED);
				type = 1;
				btn2.setBackgroundResource(R.drawable.corners_bg1);
				btn1.setBackgroundResource(R.drawable.corners_bg);
				btn3.setBackgroundResource(R.drawable.corners_bg);
				btn4.setBackgroundResource(R.drawable.corners_bg);
				btn5.setBackgroundResource(R.drawable.corners_bg);

			}
		});
		btn3 = (TextView) this.findViewById(R.id.textview_btn3);
		btn3.setOnClickListener(new YXOnClickListener() {
			public void onNewClick(View v) {
				txtPrice.setText(Html.fromHtml("<u>" + str3 + "</u>"));

				txtPrice.setTextColor(Color.RED);
				type = 2;
				btn3.setBackgroundResource(R.drawable.corners_bg1);
				btn2.setBackgroundResource(R.drawable.corners_bg);
				btn1.setBackgroundResource(R.drawable.corners_bg);
				btn4.setBackgroundResource(R.drawable.corners_bg);
				btn5.setBackgroundResource(R.drawable.corners_bg);

			}
		});
		btn4 = (TextView) this.findViewById(R.id.textview_btn4);
		btn4.setOnClickListener(new YXOnClickListener() {
			public void onNewClick(View v) {
				txtPrice.setText(Html.fromHtml("<u>" + str4 + "</u>"));

				txtPrice.setTextColor(Color.RED);
				type = 3;
				btn4.setBackgroundResource(R.drawable.corners_bg1);
				btn2.setBackgroundResource(R.drawable.corners_bg);
				btn3.setBackgroundResource(R.drawable.corners_bg);
				btn1.setBackgroundResource(R.drawable.corners_bg);
				btn5.setBackgroundResource(R.drawable.corners_bg);

			}
		});
		btn5 = (TextView) this.findViewById(R.id.textview_btn5);
		btn5.setOnClickListener(new YXOnClickListener() {
			public void onNewClick(View v) {
				txtPrice.setText(Html.fromHtml("<u>" + str5 + "</u>"));

				txtPrice.setTextColor(Color.RED);
				type = 4;

				btn5.setBackgroundResource(R.drawable.corners_bg1);
				btn2.setBackgroundResource(R.drawable.corners_bg);
				btn3.setBackgroundResource(R.drawable.corners_bg);
				btn4.setBackgroundResource(R.drawable.corners_bg);
				btn1.setBackgroundResource(R.drawable.corners_bg);

			}
		});

	}

	/**
	 * 价格表
	 */
	private class PriceListInformer implements Informer {

		@Override
		public void informer(int result, AppType data) throws IOException {
			// A result of 400 with no data shows a warning from the code alone; any result other
			// than 1 also reaches the final else branch.
			if (data == null && result == 400) {
				new WarningView().toast(RechargeActivity.this, result, null);
			}
			if (result == 1) {
				priceListResult = (DnPriceListProtocol) data;
				// Success requires a non-null reply whose success field is the string "true"; only
				// then are the five prices stored.
				if (priceListResult != null && priceListResult.getSuccess().equals("true")) {
					str1 = priceListResult.getMonth();
					str2 = priceListResult.getTwomonths();
					str3 = priceListResult.getSeason();
					str4 = priceListResult.getHalfyear();
					str5 = priceListResult.getYear();
				} else {
					new WarningView().toast(RechargeActivity.this, priceListResult.getErrorMsg());
				}
			} else {
				new WarningView().toast(RechargeActivity.this, result, null);
			}
		}

	}

	/**
	 * 充值
	 */
	private class RechargeInformer implements Informer {

		@Override
		public void informer(int result, AppType data) throws IOException {
			// The progress dialog is closed first, whatever the outcome, so it never stays open
			// after a reply.
			mProgressDialog.cancel();
			if (data == null && result == 400) {
				new WarningView().toast(RechargeActivity.this, result, null);
			}
			if (result == 1) {
				rechargeResult = (DnReChargeProtocol) data;
				if (rechargeResult != null && rechargeResult.getSuccess().equals("true")) {
					Intent intent = new Intent();
					// PaymentActivity receives the order number from the reply, the price shown in
					// txtPrice and the order name.
					intent.putExtra("ordernum", rechargeResult.getOrdernum());
					intent.putExtra("price", txtPrice.getText().toString().trim());
					intent.putExtra("name", "充值");
					intent.setClass(RechargeActivity.this, PaymentActivity.class);
					RechargeActivity.this.startActivity(intent);
					// Finishing here means going back from the payment screen skips this recharge
					// screen.
					RechargeActivity.this.finish();
				} else {
					new WarningView().toast(RechargeActivity.this, rechargeResult.getErrorMsg());
				}
			} else {
				new WarningView().toast(RechargeActivity.this, result, null);
			}
		}

	}
}
