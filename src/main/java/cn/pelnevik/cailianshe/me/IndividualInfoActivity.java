/*
 * Shows and edits the user's profile. onCreate sets the avatar row to open an image picker and
 * sets each text row, via edit, to open NickNameActivity with that row's text and a flag from 1 to
 * 4. onResume shows the avatar file saved on the device, uses the stored user name as the phone,
 * and fetches nickname, QQ and email through UserProtocol into LoginInformer. A picked image is
 * read into the static touxiang, written to that same file, and uploaded.
 * getModifyUserInfoHttpEntity builds the upload body from touxiang, so that field must be filled
 * before the body is built.
 */
package cn.pelnevik.cailianshe.me;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.http.HttpParser;
import cn.pelnevik.cailianshe.framework.photo.DownLoadImage;
import cn.pelnevik.cailianshe.framework.photo.MultipartEntity;
import cn.pelnevik.cailianshe.framework.photo.UpLoadImage;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 个人信息：头像、昵称、手机号、QQ、邮箱
 */
public class IndividualInfoActivity extends UniversalUIActivity {

    private ImageView imgHead;
    private TextView txtNickname, txtTel, txtQQ, txtAddress;
    private Dialog mLoginProgressDialog;
    /**
     * Static so that the static getModifyUserInfoHttpEntity can reach it. It is null until an
     * image is picked, and it keeps its bytes after this screen closes.
     */
    private static byte[] touxiang;
    /**
     * onResume reads the avatar from this directory and onActivityResult writes it there, both
     * under the name touxiang.jpg.
     */
    private final String photoDir = Environment.getExternalStorageDirectory().toString() + "/Cailianshe/photo";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutAndTitle(R.layout.individual_info_activity, "个人信息", null, new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                finish();
            }
        }, null);
        imgHead = (ImageView) findViewById(R.id.imageview_head);
        // Flags 1 to 4 tell NickNameActivity which row is being edited. Note that the row held in
        // txtAddress is filled with the user's email by LoginInformer.
        txtNickname = edit(R.id.relativelayout_nickname, R.id.textview_nickname, 1);
        txtTel = edit(R.id.relativelayout_tel, R.id.textview_tel, 2);
        txtQQ = edit(R.id.relativelayout_qq, R.id.textview_qq, 3);
        txtAddress = edit(R.id.relativelayout_address, R.id.textview_address, 4);
        findViewById(R.id.relativelayout_head).setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 0; onActivityResult does not check it and relies only on resultCode
                // and the returned data.
                startActivityForResult(intent, 0);
            }
        });
    }

    // 每一行打开NickNameActivity修改该项
    private TextView edit(int layoutId, int textId, final int flag) {
        // The TextView is captured, so each click sends its text as it stands at click time, not
        // as it was at setup.
        final TextView txt = (TextView) findViewById(textId);
        findViewById(layoutId).setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(IndividualInfoActivity.this, NickNameActivity.class);
                intent.putExtra("str", txt.getText().toString());
                intent.putExtra("Flag", flag);
                startActivity(intent);
            }
        });
        return txt;
    }

    @Override
    public void onResume() {
        super.onResume();
        // decodeFile returns null when the file is missing or cannot be decoded; in that case the
        // image already shown stays unchanged.
        Bitmap head = BitmapFactory.decodeFile(new File(photoDir, "touxiang.jpg").getPath());
        if (head != null) {
            imgHead.setImageBitmap(head);
        }
        // The stored user name is shown as the phone number. The upload body also sends this same
        // value as "phone".
        txtTel.setText(PrefsSys.getUserName());
        // Because this runs on every resume, changes made in NickNameActivity appear as soon as
        // the user returns.
        UserProtocol.getInstance().startLogin(PrefsSys.getUserName(), new LoginInformer());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a URI, returns before anything is read, written or
        // uploaded.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // 选中的图片存为头像文件（onResume显示，NickNameActivity提交时随之上传）
        try {
            // touxiang is assigned before the file is written. If writing fails, it still holds
            // the new bytes even though no upload starts.
            touxiang = HttpParser.readAll(getContentResolver().openInputStream(data.getData()));
            new File(photoDir).mkdirs();
            FileOutputStream fos = new FileOutputStream(new File(photoDir, "touxiang.jpg"));
            fos.write(touxiang);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // When reading or writing fails, the method stops here after printing the trace, with
            // no dialog and no upload.
            return;
        }
        mLoginProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), "正在上传头像...");
        // No cancel listener is set, so cancelling only hides the dialog and does not stop the
        // upload.
        mLoginProgressDialog.setCancelable(true);
        UpLoadImage.updateHead("http://www.api-server.example:8080/Cailianshe/modifyinfo", 0, new UpLoadImage.ImageCallback() {
            // The result is parsed as JSON with a boolean "success" and, on failure, an
            // "errorMsg".
            public void getResponse(String result) {
                mLoginProgressDialog.cancel();
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.getBoolean("success")) {
                        // Replacing the map discards every entry held in DownLoadImage.imageCache,
                        // so lookups there start empty after the avatar changes.
                        DownLoadImage.imageCache = new HashMap<>();
                        new WarningView().toast(IndividualInfoActivity.this, "修改成功");
                    } else {
                        new WarningView().toast(IndividualInfoActivity.this, jsonObj.getString("errorMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The multipart body holds the stored user name as "phone" and the current touxiang bytes as
     * part "head", named "1.png".
     */
    public static HttpEntity getModifyUserInfoHttpEntity() {
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("phone", PrefsSys.getUserName());
        entity.addPart("head", "1.png", touxiang, true);
        return entity;
    }

    private class LoginInformer implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {
            DnUserProtocol user = (DnUserProtocol) obj;
            if (result == 1 && user != null && user.getSuccess().equals("true")) {
                txtNickname.setText(user.getNickname());
                txtQQ.setText(user.getQq());
                txtAddress.setText(user.getEmail());
            } else {
                new WarningView().toast(IndividualInfoActivity.this, result, user == null ? null : user.getErrorMsg());
            }
        }
    }
}
