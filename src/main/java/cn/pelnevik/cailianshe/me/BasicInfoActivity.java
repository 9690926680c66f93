/*
 * Shows and edits a basic personal-info form: text fields, spinners that pick from fixed option
 * arrays, a start-date row and a life-photo slot. The widgets and the chosen date sit in public
 * static fields, so each onCreate rebinds them to the newest instance's views. When
 * MyResumeActivity.IsFromOther is set, every input is disabled and tapping the photo only opens an
 * enlarged view of MyResumeActivity.bitmapShow. Otherwise the photo tap starts the camera (request
 * 1) or a gallery pick (request 2). onActivityResult stores each result at one fixed path on
 * external storage, reads the file back as bytes and appends them to shenghuozhaopics. The gallery
 * path does its file work on a worker thread, and a Handler dismisses the progress dialog.
 */
package cn.pelnevik.cailianshe.me;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.utils.GpsUtils;
import cn.pelnevik.cailianshe.framework.views.DialogView;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.YXDateView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BasicInfoActivity extends UniversalUIActivity {

	public static EditText extName, extHeight, extHometown, extGoodat,extPoliticstatus, extTel , extEmail, extQQ, extSelfevaluate;
	
	public static Spinner telisopenSpin, nameisopenSpin, qqisopenSpin, emailisopenSpin, genderTypeSpin, marriageSpin;
	
	/**
	 * Option order fixes spinner positions: index 0 is "公开" and index 1 "不公开". Four spinners share
	 * this one array, each through its own adapter.
	 */
	public static String [] isopenTypes = {"公开", "不公开"};
	public static String [] genderTypes = {"男", "女"};
	public static String [] marriageTypes = {"未婚", "已婚", "离异"};
	public LinearLayout startDateLayout;
	public static TextView startDateTex; 
	/**
	 * Stays empty until a date is picked; after that it holds "year-MM-dd" as built in
	 * onDateChange. Its length decides whether the picker opens at today or at this stored date.
	 */
	public static String strStartDate = "";
	public static ImageView imageview = null;
	public static ImageView imgArrow,imgArrow1,imgArrow2,imgArrow3,imgArrow4,imgArrow5,imgArrow6;

	public ArrayAdapter<String> emailisopenadapter, qqisopenadapter, telisopenadapter, nameisopenadapter, adapterGender, marriageadapter;

	/**
	 * Gains one entry per camera result that passes the checks and per gallery pick that returns
	 * data; nothing in this class removes entries. An entry is null when reading the saved file
	 * back fails.
	 */
	public static List<byte[]> shenghuozhaopics = new ArrayList<byte[]>();
	private Display display;
	
	/**
	 * Created in onCreate and read only for today's date, which is the picker's default when no
	 * start date is stored.
	 */
	public Calendar mCalendar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCalendar = Calendar.getInstance();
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
	
	private void initView() {
		initLayoutAndTitle(R.layout.basicinfo_activity, null, null, null, null);
		display = getWindowManager().getDefaultDisplay();   
		
		// Its only use is as the anchor view that initPopWindow passes to showAtLocation.
		textView =(TextView) findViewById(R.id.tv); 
		extName =  (EditText) findViewById(R.id.edittext_name);
		extHeight = (EditText) findViewById(R.id.edittext_height);
		extHometown = (EditText) findViewById(R.id.edittext_hometown);
		extGoodat = (EditText) findViewById(R.id.edittext_goodat);
		extPoliticstatus = (EditText) findViewById(R.id.edittext_politicstatus);
		extTel = (EditText) findViewById(R.id.edittext_tel);
		extEmail = (EditText) findViewById(R.id.edittext_email);
		extQQ = (EditText) findViewById(R.id.edittext_qq);
		extSelfevaluate = (EditText) findViewById(R.id.edit_selfevaluate);
		
		imgArrow = (ImageView) findViewById(R.id.image_arrow_image);
		imgArrow1 = (ImageView) findViewById(R.id.image_arrow_image1);
		imgArrow2 = (ImageView) findViewById(R.id.image_arrow_image2);
		imgArrow3 = (ImageView) findViewById(R.id.image_arrow_image3);
		imgArrow4 = (ImageView) findViewById(R.id.image_arrow_image4);
		imgArrow5 = (ImageView) findViewById(R.id.image_arrow_image5);
		imgArrow6 = (ImageView) findViewById(R.id.image_arrow_image6);
		nameisopenSpin = (Spinner) findViewById(R.id.spinner_name_set);
		nameisopenSpin.setSelection(0);
		// The closed spinner uses the app's common_spinner row and the open list uses the platform
		// dropdown row; the other spinners below repeat this setup.
		nameisopenadapter = new ArrayAdapter<String>(this,R.layout.common_spinner,isopenTypes);
		nameisopenadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		nameisopenSpin.setAdapter(nameisopenadapter);
		nameisopenSpin.setPromptId(R.string.please_select);

		genderTypeSpin = (Spinner) findViewById(R.id.spinner_sex_set);
		genderTypeSpin.setSelection(0);
		adapterGender = new ArrayAdapter<String>(this,R.layout.common_spinner,genderTypes);
		adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		genderTypeSpin.setAdapter(adapterGender);
		genderTypeSpin.setPromptId(R.string.please_select);
		
		telisopenSpin = (Spinner) findViewById(R.id.spinner_tel_set);
		telisopenSpin.setSelection(0);
		telisopenadapter = new ArrayAdapter<String>(this,R.layout.common_spinner,isopenTypes);
		telisopenadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		telisopenSpin.setAdapter(telisopenadapter);
		telisopenSpin.setPromptId(R.string.please_select);
		
		emailisopenSpin = (Spinner) findViewById(R.id.spinner_email_set);
		emailisopenSpin.setSelection(0);
		emailisopenadapter = new ArrayAdapter<String>(this,R.layout.common_spinner,isopenTypes);
		emailisopenadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		emailisopenSpin.setAdapter(emailisopenadapter);
		emailisopenSpin.setPromptId(R.string.please_select);
	
		qqisopenSpin = (Spinner) findViewById(R.id.spinner_qq_set);
		qqisopenSpin.setSelection(0);
		qqisopenadapter = new ArrayAdapter<String>(this, R.layout.common_spinner, isopenTypes);
		qqisopenadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		qqisopenSpin.setAdapter(qqisopenadapter);
		qqisopenSpin.setPromptId(R.string.please_select);
		
		marriageSpin = (Spinner) findViewById(R.id.spinner_marriage_set);
		marriageSpin.setSelection(0);
		marriageadapter = new ArrayAdapter<String>(this,R.layout.common_spinner,marriageTypes);
		marriageadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		marriageSpin.setAdapter(marriageadapter);
		marriageSpin.setPromptId(R.string.please_select);
		
		
		startDateLayout = (LinearLayout) findViewById(R.id.relativelayout_start_date);
		startDateTex = (TextView) findViewById(R.id.text_start_date_set);
		
		
		
		// year, month and day are fields of this listener and are recomputed on every click, so
		// the picker always opens at the latest stored date.
		startDateLayout.setOnClickListener(new YXOnClickListener() {
			int year,month,day;
			@Override
			public void onNewClick(View v) {
				// The stored string is parsed three times, once per part. The month part is
				// lowered by one so that both branches hand YXDateView the zero-based month that
				// Calendar.MONTH gives.
				year = strStartDate.length() == 0 ? mCalendar.get(Calendar.YEAR)
						: GpsUtils.getDateBytes(strStartDate)[0];
				month = strStartDate.length() == 0 ? mCalendar.get(Calendar.MONTH)
						: GpsUtils.getDateBytes(strStartDate)[1] - 1;
				day = strStartDate.length() == 0 ? mCalendar.get(Calendar.DAY_OF_MONTH)
						: GpsUtils.getDateBytes(strStartDate)[2];
				
				new YXDateView(BasicInfoActivity.this, new YXDateView.DateListener() {

					@Override
					public void onDateChange(int year, int month, int day) {
						
						// "00" pads to two digits, so a month of 3 and a day of 7 become "03" and
						// "07". The year is appended unpadded and the month is written exactly as
						// the callback passes it.
						DecimalFormat decimal = new DecimalFormat("00");
						StringBuffer sb = new StringBuffer();
						
						sb.append(year);
						sb.append("-");
						sb.append(decimal.format(month));
						sb.append("-");
						sb.append(decimal.format(day));
						
						strStartDate = sb.toString();
						startDateTex.setText(strStartDate);
						
					}
				}, year, month, day);
			}
		});
		
		
		imageview = (ImageView) findViewById(R.id.imageviw_photo);
		imageview.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// In read-only mode a tap does nothing unless a bitmap exists to enlarge. In edit
				// mode the dialog's confirm button starts the camera and its middle button opens
				// the gallery picker.
				if (MyResumeActivity.IsFromOther) {
					if (MyResumeActivity.bitmapShow != null) {
						initPopWindow();
					}
				} else {
					DialogView dv = new DialogView(BasicInfoActivity.this, new DialogView.ConfirmListener() {
						@Override
						public void onClick() {
							letCamera();
						}
					}, new DialogView.MiddleListener() {
						@Override
						public void onClick() {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent, 2);
						}
					}, "是否添加或修改生活照？");
					dv.show();
					dv.setConfirmBtnText(R.string.take_photo);
				}
			}
		});
		
		
		// Read-only mode disables every editor, spinner and the date row. The photo stays
		// clickable so the enlarged view can still open.
		if (MyResumeActivity.IsFromOther) {
			extName.setEnabled(false);
			extHeight.setEnabled(false);
			extHometown.setEnabled(false);
			extGoodat.setEnabled(false);
			extPoliticstatus.setEnabled(false);
			extTel.setEnabled(false);
			extEmail.setEnabled(false);
			extQQ.setEnabled(false);
			extSelfevaluate.setEnabled(false);
			genderTypeSpin.setEnabled(false);
			telisopenSpin.setEnabled(false);
			nameisopenSpin.setEnabled(false);
			qqisopenSpin.setEnabled(false);
			emailisopenSpin.setEnabled(false);
			marriageSpin.setEnabled(false);
			startDateLayout.setClickable(false);
		}
	}
	
	TextView textView ;
	//用PopupWindow显示大图
	private void initPopWindow() {
		// Builds a focusable, full-screen popup with a black background around one ImageView that
		// holds a resized copy of MyResumeActivity.bitmapShow. It requires bitmapShow to be
		// non-null, which the photo click checks first.
		LayoutInflater mLayoutInflater = LayoutInflater
				.from(getApplicationContext());
		View contentView = mLayoutInflater
				.inflate(R.layout.popup, null);
		contentView.setBackgroundColor(Color.BLACK);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		popupWindow.setFocusable(true);
		// A background drawable lets the popup respond to outside touches and the back key on
		// platform versions that need one.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAtLocation(textView, Gravity.CENTER_VERTICAL, 0, 0);
		
		ImageView img = (ImageView) contentView.findViewById(R.id.logo_b);
		
		// 图片显示适应屏幕显示
		int w = MyResumeActivity.bitmapShow.getWidth();
		// A bitmap wider than tall gets the screen size minus 50 pixels on each side. Otherwise
		// the sizes come from the screen minus fixed dip margins. createScaledBitmap takes nh as
		// the target width and nw as the target height.
		int h = MyResumeActivity.bitmapShow.getHeight();
		int nw = 0;
		int nh = 0;
		if (w>h) {
			nw = display.getWidth() - 50;   
			nh = display.getHeight() - 50;
		} else {
			nw = display.getHeight() - GpsUtils.dip2px(150);
			nh = display.getWidth() - GpsUtils.dip2px(100);
			
		}
		Bitmap resizeBmp = Bitmap.createScaledBitmap(MyResumeActivity.bitmapShow, nh, nw, true);
        Matrix matrix = new Matrix();
        // The Matrix is the identity, so this copy keeps the scaled bitmap's size and orientation.
        Bitmap bmpBack = Bitmap.createBitmap(resizeBmp, 0, 0, nh, nw, matrix, true);  
		
		img.setImageBitmap(bmpBack);
		// Tapping the enlarged image closes the popup.
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	
	/*
	 * 生活照
	 */
	protected void letCamera() {
        //调用照相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No output file is given, so the camera app returns a small bitmap in the "data" extra.
        // Case 1 of onActivityResult requires that extra.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);   
        startActivityForResult(intent, 1);
	}
	
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * messages from the worker are handled on the UI thread. Each message dismisses the progress
	 * dialog. Message 1 also shows an error toast, so a failed run delivers 1 and then 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mLoginProgressDialog.dismiss();
			switch (msg.what) {
			case 1:
				Toast.makeText(BasicInfoActivity.this, "异常", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Assigned in case 2 just before the worker starts; the handler relies on it being set.
	 */
	private Dialog mLoginProgressDialog;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Runs only for a successful result that carries the thumbnail. The file work here happens
		// on the UI thread, unlike case 2.
		case 1:
			if (resultCode == RESULT_OK && data != null && data.hasExtra("data")) {
				Bitmap bmap = data.getParcelableExtra("data");
				imageview.setImageBitmap(bmap);
				
				// Both request codes write this same path, so each new photo overwrites the
				// previous file.
				String strImgPath = Environment.getExternalStorageDirectory().toString() + "/Cailianshe/photo";
				String strImgName = "shenghuozhao.jpg";
				
				File pathFile = new File(strImgPath); 
				if (!pathFile.exists()) {
					pathFile.mkdirs();
				}
				
				FileOutputStream fos = null;  
				
				File file = new File(strImgPath, strImgName);
				try {
					fos = new FileOutputStream(file);
					// The bitmap is PNG-encoded, and PNG ignores the quality value of 100.
					bmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				// Reads the saved file back in 1000-byte chunks. If the write failed, opening it
				// throws, buffer stays null and that null is appended.
				FileInputStream fis = null;  
				byte[] buffer = null;
				try {  
					File currentFile = new File(Environment.getExternalStorageDirectory().toString() + "/Cailianshe/photo/" + strImgName);
					fis = new FileInputStream(currentFile);
					ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
					byte[] b = new byte[1000];
					int n;
					while ((n = fis.read(b)) != -1) {
						bos.write(b, 0, n);
					}
					fis.close();
					bos.close();
					buffer = bos.toByteArray();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				shenghuozhaopics.add(buffer);
				
			}
			break;
		// resultCode is not checked here; a cancelled pick is recognised only by null data.
		// Without a Uri, the bitmap is taken from the "data" extra instead.
		case 2:
			// 取消选择时没有返回数据
			if (data == null) {
				break;
			}
			final Uri uri = data.getData();
			Bitmap photo = null;
			if (uri == null) {
			    Bundle extras = data.getExtras();
			    if (extras == null) {
			      break;
			    }
			    photo = (Bitmap) extras.get("data");
			} else {
				try {
					// On an IOException photo stays null. The worker's compress call then throws,
					// which the outer catch reports through message 1.
					photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(),uri);
				} catch (IOException e) {
					e.printStackTrace();
				}
			  
			}
			imageview.setImageBitmap(photo);
			
			// The dialog cannot be cancelled, so the screen stays blocked until the handler
			// dismisses it.
			mLoginProgressDialog = ProgressDialog.show(BasicInfoActivity.this, getResources()
					.getString(R.string.please_wait), "正在处理图片");
			mLoginProgressDialog.setCancelable(false);
			final Bitmap finalPhoto = photo;
			// Writes the full photo, decodes a downsampled copy of that file with a 200×200 target
			// and overwrites the same file with the copy. It then reads the smaller file's bytes
			// into shenghuozhaopics. Exceptions the inner blocks do not catch, such as a
			// NullPointerException from a null bitmap, reach the outer catch. The finally block
			// always sends message 0.
			new Thread() {
				public void run() {
					try {
						String strImgPath = Environment.getExternalStorageDirectory().toString() + "/Cailianshe/photo";
						String strImgName = "shenghuozhao.jpg";
						FileOutputStream fos = null;  
						
						File pathFile = new File(strImgPath); 
						if (!pathFile.exists()) {
							pathFile.mkdirs();
						}
						File file = new File(strImgPath, strImgName);
						try {
							fos = new FileOutputStream(file);
							finalPhoto.compress(Bitmap.CompressFormat.PNG, 100, fos);
							fos.flush();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								if (fos != null) {
									fos.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						
						Bitmap bmpSmall = getResizedBitmap(Environment.getExternalStorageDirectory().toString() 
										+ "/Cailianshe/photo/"+strImgName, 200, 200);
						// Same path as the first write, so the downsampled version replaces the
						// full-size one.
						File fileSmall = new File(strImgPath, strImgName);
						fos = null;
						try {
							fos = new FileOutputStream(fileSmall);
							bmpSmall.compress(Bitmap.CompressFormat.PNG, 100, fos);
							fos.flush();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								if (fos != null) {
									fos.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						FileInputStream fis = null;  
						byte[] buffer = null;
						try {  
							File currentFile = new File(Environment.getExternalStorageDirectory().toString() + "/Cailianshe/photo/" + strImgName);
							fis = new FileInputStream(currentFile);
							ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
							byte[] b = new byte[1000];
							int n;
							while ((n = fis.read(b)) != -1) {
								bos.write(b, 0, n);
							}
							fis.close();
							bos.close();
							buffer = bos.toByteArray();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						shenghuozhaopics.add(buffer);
					} catch (Exception e) {
						handler.sendEmptyMessage(1);
					} finally {
						handler.sendEmptyMessage(0);
					}
				}
			}.start();

			break;
		default:
			break;
		}
	}
	
	// 压缩图片
	public Bitmap getResizedBitmap(String absFileName, int reqWidth,
			int reqHeight) {

		// Decodes the file twice. The first pass reads only the dimensions; the second decodes the
		// pixels in RGB_565, 2 bytes per pixel with no alpha. A null path returns null without
		// touching the file.
		Bitmap bitmap = null;
		if (absFileName == null) {
			bitmap = null;
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, no pixels are allocated and only outWidth and outHeight
			// are filled. A file that can't be decoded reports -1, so no sampling is chosen and
			// the second decode returns null.
			BitmapFactory.decodeFile(absFileName, opts);

			// Each ratio is rounded up. For example, 2000×1000 against 200×200 gives 10 and 5, so
			// inSampleSize becomes 10, and the decoder rounds that down to a power of two, 8,
			// giving about 250×125. If either ratio is 1 or less (for example 1000×150 gives 5 and
			// 1), no sampling is set and the image decodes at full size.
			int width = (int) Math.ceil(opts.outWidth / (float) reqWidth);
			int height = (int) Math.ceil(opts.outHeight / (float) reqHeight);
			if (width > 1 && height > 1) {
				if (width > height) {
					opts.inSampleSize = width;
				} else {
					opts.inSampleSize = height;
				}
			}
			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(absFileName, opts);
		}

		return bitmap;
	}
	
}
