/*
 * Shows the user's personal page as a fragment. onCreateView wires each row so that, when the
 * login flag in PrefsSys is set, it opens its own screen, and otherwise it opens LoginActivity.
 * onResume checks that flag every time the fragment comes back into view. When logged in, it shows
 * a cancellable progress dialog and asks UserProtocol for the user's data; LoginInformer then
 * stores that data in PrefsSys, puts it on screen and loads the head picture, which toRoundBitmap
 * clips into a circle. Logging out asks for confirmation first, after which LogOffProtocol reports
 * to LogOffInformer, which clears the stored login state and resets the same views that onResume
 * resets when no one is logged in.
 */
package cn.pelnevik.cailianshe.me;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.photo.DownLoadImage;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.framework.views.CommonTitleView;
import cn.pelnevik.cailianshe.framework.views.DialogView;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;
import cn.pelnevik.cailianshe.login.DnLoginProtocol;
import cn.pelnevik.cailianshe.login.LoginActivity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lint's new-API check is switched off for the whole class, so calls here are not flagged against
 * the app's minimum SDK level.
 */
@SuppressLint("NewApi")
public class MeFragment extends Fragment {
    /**
     * Filled from the user-data reply in LoginInformer, and emptied both in onResume's logged-out
     * branch and after a successful logout.
     */
    private TextView txtNickname;// 昵称
    private TextView txtEmail;// 邮箱

    /**
     * Shows the round head picture when logged in and the default_picture resource otherwise; it
     * is also a click target that leads to the info screen or the login screen.
     */
    private ImageView imgHead;
    /**
     * Becomes visible only once the user data has loaded; both logged-out paths hide it again.
     */
    private ImageView arrowview;

    private RelativeLayout individualayout;
    private RelativeLayout myrechargeLayout;// 我的充值
    private RelativeLayout mypriceLayout;// 我关心的
    private RelativeLayout mysellLayout;// 我的下载
    private RelativeLayout mybuyLayout;// 我的简历
    private RelativeLayout myinfoLayout;// 个人信息
    private RelativeLayout recommendLayout;// 推荐给朋友
    private RelativeLayout feedbackLayout;// 意见反馈
    private RelativeLayout mysettingLayout;// 设置
    private RelativeLayout logoutLayout;// 登出
    /**
     * Shown only while the login flag is false; it and the logout row always swap visibility
     * together.
     */
    private Button loginBtn;
    /**
     * Holds the latest user-data reply, cast from the informer's AppType argument.
     */
    private DnUserProtocol loginResult;
    private String emailStr = "";
    private String yibaoStr = "";
    private String nameStr = "";
    private String addressStr = "";
    /**
     * Created anew on each logged-in onResume and cancelled by LoginInformer on every outcome;
     * Dialog.cancel also fires the cancel listener set in onResume, which calls
     * UserProtocol.stopLogin.
     */
    private Dialog mLoginProgressDialog;
    /**
     * Holds the latest logout reply, cast from the informer's AppType argument.
     */
    private DnLoginProtocol logOffResult;
    private CommonTitleView mTitleBar = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View newsLayout = inflater.inflate(R.layout.me_fragment, container,
                false);
        // 设置标题栏
        mTitleBar = (CommonTitleView) newsLayout.findViewById(R.id.titlebar);
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleBar.setTitle("个人");
        txtNickname = (TextView) newsLayout.findViewById(R.id.textview_nickname);
        txtEmail = (TextView) newsLayout.findViewById(R.id.textview_email);
        arrowview = (ImageView) newsLayout.findViewById(R.id.individual_arrow);

        // The personal page is a top-level tab page, so the title bar shows only its fixed title
        // and hides both side buttons.
        mTitleBar.setLeftButtonGone();
        mTitleBar.setRightButtonGone();

        myrechargeLayout = (RelativeLayout) newsLayout
                .findViewById(R.id.relativelayout_myrecharge);
        myrechargeLayout.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // Each gated row checks the flag at click time rather than when the view is built,
                // so a login made after onCreateView takes effect without rebuilding the view.
                if (PrefsSys.getIsWebLogin() == true) {
                    Intent intent = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        // This row, the info row below and the head picture all open IndividualInfoActivity when
        // logged in.
        individualayout = (RelativeLayout) newsLayout.findViewById(R.id.relativelayout_individual);
        individualayout.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                if (PrefsSys.getIsWebLogin() == true) {
                    Intent intent = new Intent(getActivity(), IndividualInfoActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        myinfoLayout = (RelativeLayout) newsLayout.findViewById(R.id.relativelayout_myinfo);
        myinfoLayout.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                if (PrefsSys.getIsWebLogin() == true) {
                    Intent intent = new Intent(getActivity(), IndividualInfoActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        mypriceLayout = (RelativeLayout) newsLayout
                .findViewById(R.id.relativelayout_myprice);
        mypriceLayout.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                if (PrefsSys.getIsWebLogin() == true) {
                    Intent intent = new Intent(getActivity(), MyConcernActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        mysellLayout = (RelativeLayout) newsLayout
                .findViewById(R.id.relativelayout_mysell);
        mysellLayout.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                if (PrefsSys.getIsWebLogin() == true) {
                    Intent intent = new Intent(getActivity(), MyDownloadActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        mybuyLayout = (RelativeLayout) newsLayout
                .findViewById(R.id.relativelayout_mybuy);
        mybuyLayout.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                if (PrefsSys.getIsWebLogin() == true) {
                    // The static flag is set before the intent is sent, so MyResumeActivity reads
                    // false when it starts from this page; being static, the value stays for any
                    // later opener that does not set it.
                    MyResumeActivity.IsFromOther = false;
                    Intent intent = new Intent(getActivity(), MyResumeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        recommendLayout = (RelativeLayout) newsLayout
                .findViewById(R.id.relativelayout_recommend);
        // Unlike the other rows, sharing is not gated by the login flag.
        recommendLayout.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // One content object is built for each share target type, each given the same
                // title, text, link and logo, and registered on the shared service before the
                // panel opens.
                final UMSocialService mController = UMServiceFactory
                        .getUMSocialService("com.umeng.share");
                /* 设置微信 */
                WeiXinShareContent weixinContent = new WeiXinShareContent();
                CircleShareContent circleMedia = new CircleShareContent();
                weixinContent.setTitle("offer来了App，求职就业首选");
                circleMedia.setTitle("offer来了App，求职就业首选");
                weixinContent.setShareContent("offer来了App，求职就业首选");
                circleMedia.setShareContent("offer来了App，求职就业首选");
                // 设置点击跳转的链接
                weixinContent
                        .setTargetUrl("http://www.share-host.example:8080/Cailianshe/client/download.html");
                circleMedia
                        .setTargetUrl("http://www.share-host.example:8080/Cailianshe/client/download.html");
                // 设置分享图片
                weixinContent.setShareImage(new UMImage(getActivity(), R.mipmap.login_logo));
                circleMedia.setShareImage(new UMImage(getActivity(), R.mipmap.login_logo));

                // setShareMedia is called once for each content type, so each platform gets its
                // own object.
                mController.setShareMedia(weixinContent);
                mController.setShareMedia(circleMedia);

                /* 设置qq */
                // 设置分享内容
                QQShareContent qqShareContent = new QQShareContent();
                QZoneShareContent qzone = new QZoneShareContent();
                qqShareContent.setTitle("offer来了App，求职就业首选");
                qzone.setTitle("offer来了App，求职就业首选");
                qqShareContent.setShareContent("offer来了App，求职就业首选");
                qzone.setShareContent("offer来了App，求职就业首选");
                // 设置点击消息的跳转URL
                qqShareContent
                        .setTargetUrl("http://www.share-host.example:8080/Cailianshe/client/download.html");
                qzone.setTargetUrl("http://www.share-host.example:8080/Cailianshe/client/download.html");
                // 设置分享图片
                qqShareContent.setShareImage(new UMImage(getActivity(), R.mipmap.login_logo));
                mController.setShareMedia(qqShareContent);
                mController.setShareMedia(qzone);

                /* 设置默认分享内容 */
                mController.setShareContent("offer来了App，求职就业首选"
                        + "http://www.share-host.example:8080/Cailianshe/client/download.html");
                mController.setShareImage(new UMImage(getActivity(),
                        R.mipmap.login_logo));

                // SHARE_MEDIA.TENCENT is removed from the service config before openShare, so the
                // panel does not list it; openShare's false argument is passed as it stands.
                mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);

                // 打开分享面板
                mController.openShare(getActivity(), false);
            }
        });
        feedbackLayout = (RelativeLayout) newsLayout
                .findViewById(R.id.relativelayout_feedback);
        feedbackLayout.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                if (PrefsSys.getIsWebLogin() == true) {
                    Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        mysettingLayout = (RelativeLayout) newsLayout
                .findViewById(R.id.relativelayout_setting);
        mysettingLayout.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                if (PrefsSys.getIsWebLogin() == true) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        logoutLayout = (RelativeLayout) newsLayout
                .findViewById(R.id.relativelayout_logout);
        logoutLayout.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // Nothing is sent until the user confirms; only then does LogOffProtocol start,
                // and LogOffInformer handles its reply.
                DialogView dv = new DialogView(getActivity(), new DialogView.ConfirmListener() {
                    @Override
                    public void onClick() {
                        LogOffProtocol.getInstance().startLogin(new LogOffInformer());
                    }
                }, "是否确定退出当前账号？");
                dv.show();
                // The confirm text is set after show(), on the dialog that is already on screen.
                dv.setConfirmBtnText(R.string.confirm);
            }
        });
        imgHead = (ImageView) newsLayout.findViewById(R.id.imageview_head);
        imgHead.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                if (PrefsSys.getIsWebLogin() == true) {
                    Intent intent = new Intent(getActivity(), IndividualInfoActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // This button does not check the flag, because onResume and LogOffInformer show it only
        // while logged out.
        loginBtn = (Button) newsLayout.findViewById(R.id.btn_in);
        loginBtn.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
        return newsLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user data is fetched again on every resume, so changes made on the screens opened
        // from here appear when the user returns.
        if (PrefsSys.getIsWebLogin() == true) {
            logoutLayout.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);
            // The dialog must exist before the request starts, because LoginInformer cancels it on
            // every path.
            mLoginProgressDialog = ProgressDialog.show(
                    getActivity(),
                    this.getResources().getString(R.string.please_wait),
                    this.getResources().getString(R.string.loading));
            // Letting the user cancel the dialog stops the pending request through
            // UserProtocol.stopLogin.
            mLoginProgressDialog.setCancelable(true);
            mLoginProgressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            UserProtocol.getInstance().stopLogin();
                        }
                    });
            // The request is keyed by the user name saved in PrefsSys at login.
            UserProtocol.getInstance().startLogin(PrefsSys.getUserName(),
                    new LoginInformer());
        } else {
            // Logged-out view; LogOffInformer resets the same fields after a logout and the two
            // must stay in step.
            logoutLayout.setVisibility(View.GONE);
            loginBtn.setVisibility(View.VISIBLE);
            imgHead.setImageResource(R.mipmap.default_picture);
            arrowview.setVisibility(View.GONE);
            txtNickname.setText("");
            txtEmail.setText("");
        }

    }

    /**
     * Routes the user-data reply: when result is 1 and success is "true", the data is saved and
     * shown; when result is 1 otherwise, the reply's error message is toasted; any other result
     * toasts the code itself. Every path first cancels the progress dialog.
     */
    private class LoginInformer implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {
            // A null object with result 400 produces its own toast before the branches below are
            // checked.
            if (obj == null && result == 400) {
                mLoginProgressDialog.cancel();
                new WarningView().toast(getActivity(), result, null);
            }
            if (result == 1) {
                mLoginProgressDialog.cancel();
                loginResult = (DnUserProtocol) obj;
                if (loginResult != null && loginResult.getSuccess().equals("true")) {
                    // The email, nickname and QQ values are saved in PrefsSys so that other
                    // screens can read them without another request.
                    PrefsSys.setAddr(loginResult.getEmail());
                    PrefsSys.setNickname(loginResult.getNickname());
                    PrefsSys.setQQ(loginResult.getQq());
                    txtNickname.setText(loginResult.getNickname());
                    txtEmail.setText(loginResult.getEmail());
                    arrowview.setVisibility(View.VISIBLE);
                    // The head path from the reply is joined to the server address and used both
                    // as the image address and as its id. A non-null return value is shown at once
                    // below; the callback handles a bitmap that is delivered later.
                    Bitmap bitmap = DownLoadImage
                            .loadDrawable(
                                    "http://www.share-host.example:8080" + loginResult.getHead(),
                                    "http://www.share-host.example:8080" + loginResult.getHead(),
                                    new DownLoadImage.ImageCallback() {
                                        @Override
                                        public void getDrawable(Bitmap bitmap,
                                                                String imageId) {
                                            // A delivered bitmap is rounded, shown, and also
                                            // written to external storage as a PNG, so the photo
                                            // directory holds the rounded picture.
                                            if (bitmap != null) {
                                                Bitmap rotundaBitmap = toRoundBitmap(bitmap);
                                                imgHead.setImageBitmap(rotundaBitmap);

                                                // 压缩到指定路径下
                                                String strImgPath = Environment
                                                        .getExternalStorageDirectory()
                                                        .toString()
                                                        + "/Cailianshe/photo";
                                                String fileName = "touxiang.jpg";
                                                FileOutputStream fos = null;
                                                File file = new File(strImgPath);
                                                // mkdirs also creates any missing parent
                                                // directories; its result is not checked, so a
                                                // failure only shows up as a FileNotFoundException
                                                // when the stream is opened.
                                                if (!file.exists()) {
                                                    file.mkdirs();// 创建照片的存储目录
                                                }
                                                File photo = new File(strImgPath,
                                                        fileName);
                                                // Write errors are only printed to the log; finally
                                                // still closes the stream when opening it worked,
                                                // whether or not the write failed.
                                                try {
                                                    fos = new FileOutputStream(photo);
                                                    rotundaBitmap.compress(
                                                            Bitmap.CompressFormat.PNG, 100,
                                                            fos);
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
                                            }
                                        }
                                    });
                    // A bitmap returned at once is only shown here; saving it to storage happens
                    // only in the callback path.
                    if (bitmap != null) {
                        imgHead.setImageBitmap(toRoundBitmap(bitmap));
                    }

                } else {
                    mLoginProgressDialog.cancel();
                    new WarningView().toast(getActivity(),
                            loginResult == null ? null : loginResult.getErrorMsg());
                }
            } else {
                mLoginProgressDialog.cancel();
                new WarningView().toast(getActivity(), result, null);
            }
        }
    }

    /**
     * Routes the logout reply. Only result 1 with success "true" clears the login flag, the
     * password and auto-login, then resets the views to the same logged-out state as onResume's
     * else branch. Every other case just toasts a message. No progress dialog is involved here.
     */
    private class LogOffInformer implements Informer {

        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (obj == null && result == 400) {
                new WarningView().toast(getActivity(), result, null);
            }
            if (result == 1) {
                logOffResult = (DnLoginProtocol) obj;
                // Comparing with "true".equals also treats a null success value as a failure.
                if (logOffResult != null && "true".equals(logOffResult.getSuccess())) {
                    PrefsSys.setIsWebLogin(false);
                    PrefsSys.setPassword("");
                    PrefsSys.setAutoLogin(false);
                    logoutLayout.setVisibility(View.GONE);
                    loginBtn.setVisibility(View.VISIBLE);
                    imgHead.setImageResource(R.mipmap.default_picture);
                    arrowview.setVisibility(View.GONE);
                    txtNickname.setText("");
                    txtEmail.setText("");
                } else {
                    new WarningView().toast(getActivity(),
                            logOffResult == null ? null : logOffResult.getErrorMsg());
                }
            } else {
                new WarningView().toast(getActivity(), result, null);
            }
        }
    }

    /**
     * Cuts a square from the picture, masks it to a circle and scales it to 98 pixels wide. For
     * example, a 200x300 picture gives a 200x200 source square from the top, a radius of 100, and
     * a final 98x98 bitmap.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // For tall or square pictures the source is the top square, with side equal to the width;
        // height is narrowed so that the output is square.
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            // For wide pictures the square is centred horizontally. For example, 300x200 gives
            // clip 50, a source of 50..250 and a 200x200 output.
            roundPx = height / 2;

            // (width - height) / 2 is integer division: 301x200 gives clip 50 and a 201-pixel-wide
            // source, which drawBitmap squeezes into the 200-pixel destination.
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;

            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        // The output side is the smaller of the two input sides, and ARGB_8888 keeps an alpha
        // channel for the transparent corners.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right,
                (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);
        // The canvas starts fully transparent, so anything outside the circle stays clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // With the corner radius equal to half the side, the rounded rectangle is a full circle;
        // its colour matters only as an opaque mask.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the picture's pixels only where the mask was drawn, which cuts the picture
        // to the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        // 缩放照片
        int bmpWidtho = output.getWidth();
        int bmpHeighto = output.getHeight();
        // The scale factor is 98 divided by the output width, e.g. 98 / 200 = 0.49.
        int newWidth = 98;
        float scaleWidth = 1;
        float scaleHeight = 1;
        scaleWidth = (float) (scaleWidth * (newWidth / (double) bmpWidtho));
        // Height also uses the width, which gives the same factor because the output is square.
        scaleHeight = (float) (scaleHeight * (newWidth / (double) bmpWidtho));
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
        // Rebuilds the bitmap through the matrix with filtering on, so the shrunk circle is
        // smoothed rather than pixelated.
        output = Bitmap.createBitmap(output, 0, 0, bmpWidtho, bmpHeighto, matrix, true);
        return output;
    }
}
