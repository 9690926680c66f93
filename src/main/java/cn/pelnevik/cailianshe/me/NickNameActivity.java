/*
 * Lets the user edit one profile text value and submit it, with the avatar image, as a multipart
 * upload. The "str" extra pre-fills the field and the "Flag" extra chooses which value is edited.
 * initView reads the avatar file into the static touxiangpics list, and the submit button calls
 * UpLoadImage.updateHead with the Flag. The static getModifyUserInfoNHttpEntity builders read the
 * same static field and list to build the request body. On a JSON reply whose "success" is true,
 * the screen drops the image cache and avatar bytes, stores the new value in PrefsSys under the
 * field the Flag selects, and closes.
 */
package cn.pelnevik.cailianshe.me;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.photo.DownLoadImage;
import cn.pelnevik.cailianshe.framework.photo.MultipartEntity;
import cn.pelnevik.cailianshe.framework.photo.UpLoadImage;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;
import cn.pelnevik.cailianshe.login.DnLoginProtocol;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 修改昵称
 */

public class NickNameActivity extends UniversalUIActivity {

    private static final String TAG                = NickNameActivity.class.getSimpleName();
    private Button              btn1;
    private Button              btn2;
    private DnLoginProtocol        loginResult;
    private Dialog              mLoginProgressDialog;
    /**
     * Static, so the static entity builders can read the text without an instance; it holds the
     * field of the most recently created screen.
     */
    private static EditText     txtNickName;
    private String              nickName           = "";
    /**
     * Avatar bytes; only element 0 is ever sent, as the "head" part.
     */
    private static List<byte[]> touxiangpics= new ArrayList<byte[]>();
    /**
     * Selects the edited field: 1 nickname, 2 user name, 3 QQ, 4 address in PrefsSys. It defaults
     * to 0 when the extra is absent, and then no success branch stores anything.
     */
    private int 				Flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nickName = getIntent().getStringExtra("str");
        Flag=getIntent().getIntExtra("Flag", 0);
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

        // The title text is a single space; the left title button just closes the screen.
        initLayoutAndTitle(R.layout.nickname_activity, " ", null, new YXOnClickListener() {// 左边按钮

                    @Override
                    public void onNewClick(View v) {
                        finish();
                    }
                }, null);

         
        txtNickName = (EditText) findViewById(R.id.edit_nickname);
        txtNickName.setText(nickName);
        /**
		 * 读取头像图片
		 */
		for (int i = 1; i <= 1; i++) {
			byte[] buffer = null;
			try {
				// Fixed avatar path under external storage. If the file is missing, the exception
				// is only printed, buffer stays null, and the list still receives that null entry.
				File file1 = new File(Environment.getExternalStorageDirectory().toString()+"/Cailianshe/photo/touxiang.jpg");
				FileInputStream fis = new FileInputStream(file1);
				// Copies the file in 1000-byte chunks until read returns -1.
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
			// Replaces the list so it holds exactly one entry after the loop.
			touxiangpics = null;
			touxiangpics = new ArrayList<byte[]>();
			touxiangpics.add(buffer);
		}
		
        
        

        // 上一页
        btn1 = (Button) findViewById(R.id.button_inside_1);
        btn1.setOnClickListener(new YXOnClickListener() {
            // 上一页
            @Override
            public void onNewClick(View v) {
                finish();
            }
        });

        // 提交
        btn2 = (Button) findViewById(R.id.button_inside_2);
        btn2.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // Shows a cancelable wait dialog; the success and failure branches below cancel
                // it.
                mLoginProgressDialog = ProgressDialog.show(NickNameActivity.this,
                        getResources().getString(R.string.please_wait), "正在提交修改...");
                mLoginProgressDialog.setCancelable(true);
                // The Flag is passed along with the URL; the callback gets the raw reply string.
                UpLoadImage.updateHead("http://www.api-server.example:8080/Cailianshe/modifyinfo", Flag, new UpLoadImage.ImageCallback() {
		            public void getResponse(String result) {
		            	try {
		            		// A null reply, or a reply without "success", leaves the dialog
		            		// showing and the screen open; any JSON error is only printed.
		            		if (result!=null) {
		    					JSONObject jsonObj = new JSONObject(result);
		    					if (jsonObj.has("success")) {
		    						boolean success=jsonObj.getBoolean("success");
		    						if (success) {// 修改成功
		    							mLoginProgressDialog.cancel();
		    							new WarningView().toast(NickNameActivity.this,"修改成功");
		    							// Replaces the shared image cache with an empty map, so
		    							// images cached earlier are dropped.
		    							DownLoadImage.imageCache=new HashMap<>();
		    							touxiangpics = null;
		    							touxiangpics = new ArrayList<byte[]>();
		    							// The trimmed text is written to the PrefsSys field that
		    							// the Flag names.
		    							if (Flag==1) {
		    								PrefsSys.setNickname(txtNickName.getText().toString().trim());
		    							}else if(Flag==2) {
		    								// If the login name was this field's old value, the
		    								// login name follows the edit. For example, login name
		    								// "abc" and user name "abc" edited to "xyz" leaves
		    								// both as "xyz".
		    								if (PrefsSys.getLoginName().equals(PrefsSys.getUserName())) {
		    									PrefsSys.setLoginName(txtNickName.getText().toString().trim());
		    								}
		    								PrefsSys.setUserName(txtNickName.getText().toString().trim());
		    							}else if(Flag==3) {
		    								if (PrefsSys.getLoginName().equals(PrefsSys.getQQ())) {
		    									PrefsSys.setLoginName(txtNickName.getText().toString().trim());
		    								}
		    								PrefsSys.setQQ(txtNickName.getText().toString().trim());
		    							}else if(Flag==4) {
		    								if (PrefsSys.getLoginName().equals(PrefsSys.getAddr())) {
		    									PrefsSys.setLoginName(txtNickName.getText().toString().trim());
		    								}
		    								PrefsSys.setAddr(txtNickName.getText().toString().trim());
		    							}
		    							finish();
		    						}else {
		    							mLoginProgressDialog.cancel();
		    							// A failure reply without "errorMsg" only closes the
		    							// dialog, with no message.
		    							if (jsonObj.has("errorMsg")) {
		    								new WarningView().toast(NickNameActivity.this, jsonObj.getString("errorMsg"));
		    							}
		    						}
		    					}
		    				}
		            		
		            	} catch (Exception e) {
		    				e.printStackTrace();
		    			}
		            }
                });
            }
        });

    }

    /**
     * Builds the nickname body: "nickname" from the trimmed text, "phone" from
     * PrefsSys.getUserName, and the avatar as file "1.png" under "head". Iterating the HashMap
     * leaves the order of the text parts unspecified.
     */
    public static HttpEntity getModifyUserInfo1HttpEntity() {
        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("nickname", txtNickName.getText().toString().trim());
        paramMap.put("phone", PrefsSys.getUserName());
        MultipartEntity entity = new MultipartEntity();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            entity.addPart(entry.getKey(), entry.getValue());
        }
        // get(0) relies on the single entry that initView adds; after a successful submit the list
        // is empty.
        if (touxiangpics!= null) {
    			entity.addPart("head", "1.png", touxiangpics.get(0),true);
    	}

        return entity;
    }
    /**
     * Same body as the nickname builder, but the text goes under "newusername".
     */
    public static HttpEntity getModifyUserInfo2HttpEntity() {
        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("newusername", txtNickName.getText().toString().trim());
        paramMap.put("phone", PrefsSys.getUserName());
        MultipartEntity entity = new MultipartEntity();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            entity.addPart(entry.getKey(), entry.getValue());
        }
        if (touxiangpics!= null) {
    			entity.addPart("head", "1.png", touxiangpics.get(0),true);
    	}

        return entity;
    }
    /**
     * Same body, with the text under "qq".
     */
    public static HttpEntity getModifyUserInfo3HttpEntity() {
        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("qq", txtNickName.getText().toString().trim());
        paramMap.put("phone", PrefsSys.getUserName());
        MultipartEntity entity = new MultipartEntity();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            entity.addPart(entry.getKey(), entry.getValue());
        }
        if (touxiangpics!= null) {
    			entity.addPart("head", "1.png", touxiangpics.get(0),true);
    	}

        return entity;
    }
    /**
     * Same body, with the text under "email".
     */
    public static HttpEntity getModifyUserInfo4HttpEntity() {
        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("email", txtNickName.getText().toString().trim());
        paramMap.put("phone", PrefsSys.getUserName());
        MultipartEntity entity = new MultipartEntity();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            entity.addPart(entry.getKey(), entry.getValue());
        }
        if (touxiangpics!= null) {
    			entity.addPart("head", "1.png", touxiangpics.get(0),true);
    	}

        return entity;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only for the nickname flag, back saves the text locally, sends it through
        // NickNameProtocol and closes. Default back handling still runs afterwards, and the other
        // flags get only that.
        if (keyCode == KeyEvent.KEYCODE_BACK && Flag == 1) {
            PrefsSys.setNickname(txtNickName.getText().toString().trim());
            NickNameProtocol.getInstance().startLogin(txtNickName.getText().toString().trim(), new LoginInformer());
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }
   
    /**
     * Receives the NickNameProtocol outcome; a result of 1 stores the parsed reply in loginResult.
     */
    private class LoginInformer implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (result == 1) {// 服务器返回成功
                loginResult = (DnLoginProtocol) obj;
                if (loginResult != null && "true".equals(loginResult.getSuccess())) {
                }
            }

        }

    }
}
