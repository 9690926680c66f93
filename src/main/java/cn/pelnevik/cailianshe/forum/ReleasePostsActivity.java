/*
 * Shows a form for a new post and sends it as a multipart upload. onCreate takes poststype from
 * the intent and clears any picture left from an earlier form. Tapping the image view picks a
 * gallery image, and its bytes are kept in postspic. release checks the title and content, stores
 * them in the static fields, shows a progress dialog and hands a callback to
 * UpLoadImage.updateHead for the server's JSON reply. getReleasePostsHttpEntity builds the request
 * body from those static fields plus the stored user name.
 */
package cn.pelnevik.cailianshe.forum;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.http.HttpParser;
import cn.pelnevik.cailianshe.framework.photo.MultipartEntity;
import cn.pelnevik.cailianshe.framework.photo.UpLoadImage;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 发新帖：标题、内容、一张图库图片
 */
public class ReleasePostsActivity extends UniversalUIActivity {

	/**
	 * These are static so the static getReleasePostsHttpEntity can read them. They hold the values
	 * of whichever form last called release, across instances.
	 */
	private static String poststype = "1", poststitle = "", postscontent = "";
	private static byte[] postspic;
	private EditText mEditTitle, mEditContent;
	private ImageView mPicView;
	private Dialog mLoginProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("poststype");
		// A missing extra gives "1"; ForumFragment passes "2" for its second page.
		poststype = type == null ? "1" : type;
		// Without this reset, a picture chosen in an earlier form would still be sent.
		postspic = null;
		initLayoutAndTitle(R.layout.releaseposts_activity, "发新帖", "发布", new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				release();
			}
		});
		mEditTitle = (EditText) findViewById(R.id.edit_title);
		mEditContent = (EditText) findViewById(R.id.edit_content);
		mPicView = (ImageView) findViewById(R.id.imageview_pic);
		mPicView.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and empty results leave postspic unchanged.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			// readAll closes the stream once it is fully read. If openInputStream or the read
			// throws, postspic keeps its previous value.
			postspic = HttpParser.readAll(getContentResolver().openInputStream(data.getData()));
			mPicView.setImageBitmap(BitmapFactory.decodeByteArray(postspic, 0, postspic.length));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void release() {
		poststitle = mEditTitle.getText().toString().trim();
		postscontent = mEditContent.getText().toString().trim();
		// Text is trimmed first, so a title or content made only of whitespace counts as empty and
		// nothing is sent.
		if (poststitle.length() <= 0) {
			new WarningView().toast(this, "帖子标题不能为空");
			return;
		} else if (postscontent.length() <= 0) {
			new WarningView().toast(this, "帖子内容不能为空");
			return;
		}
		mLoginProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), "帖子发布中");
		mLoginProgressDialog.setCancelable(true);
		UpLoadImage.updateHead("http://www.server.example:8080/Cailianshe/releaseposts", 0, new UpLoadImage.ImageCallback() {
			public void getResponse(String result) {
				mLoginProgressDialog.cancel();
				try {
					JSONObject jsonObj = new JSONObject(result);
					// The reply must be a JSON object with a boolean success. When success is
					// false, its errorMsg string is shown and the form stays open.
					if (jsonObj.getBoolean("success")) {
						new WarningView().toast(ReleasePostsActivity.this, "发布成功");
						finish();
					} else {
						new WarningView().toast(ReleasePostsActivity.this, jsonObj.getString("errorMsg"));
					}
				} catch (Exception e) {
					// a null result: the upload failed; else the reply was no JSON
					new WarningView().toast(ReleasePostsActivity.this, result == null ? 0 : 2, null);
				}
			}
		});
	}

	public static HttpEntity getReleasePostsHttpEntity() {
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("phone", PrefsSys.getUserName());
		entity.addPart("poststype", poststype);
		entity.addPart("poststitle", poststitle);
		entity.addPart("postscontent", postscontent);
		if (postspic != null) {
			entity.addPart("postspic", "1.png", postspic, true);
		}
		return entity;
	}
}
