/*
 * An Android screen that lets a user filter job-seeker records by school, major, education and
 * gender, then shows the matches in a pull-to-refresh list. The search button, pull-down and
 * pull-up each send the same filter values through InfoSearchProtocol.startLogin, differing only
 * in the page string. One callback type, LoginInformer, uses PullDownFlag and PullUpFlag to decide
 * whether a reply replaces dataShow, is appended to it, or starts a fresh result view. The page
 * counter moves forward when a request is sent and steps back when a pull-up comes back empty or
 * fails. NearbyAdapter draws rows straight from dataShow, loads avatars asynchronously, crops them
 * to circles with toRoundBitmap, and opens MyResumeActivity when a row is tapped.
 */
package cn.pelnevik.cailianshe.info;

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
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.photo.DownLoadImage;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;
import cn.pelnevik.cailianshe.me.MyResumeActivity;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The screen has two states. With the filter panel visible, the right title button closes the
 * screen; once results are shown, searchFlag is set and that button brings the panel back.
 */
public class TabInfoListSearchActivity extends UniversalUIActivity {
    private static final String TAG = TabInfoListSearchActivity.class.getSimpleName();
    /**
     * Spinner positions index straight into this array, so its order must match the adapter built
     * from it. Entry 0 is the no-preference label, which is sent as an empty string rather than as
     * text.
     */
    private String[] genderTypes = {"不限", "男", "女"};
    /**
     * Entry 0 is sent as an empty string in the same way; any other entry is sent as its label.
     */
    private String[] educationTypes = {"不限", "专科", "本科", "硕士", "博士"};
    private ArrayAdapter<String> adapterGender;
    private ArrayAdapter<String> adapterEdu;
    /**
     * These are applied only once, as the starting spinner selections in initView.
     */
    private int selectGenderPos = 0;
    private int selectEduPos = 0;

    private Spinner genderTypeSpin;
    private Spinner educationTypeSpin;
    private EditText extSchool;
    private EditText extMajor;
    private PullToRefreshListView mListView;
    private NearbyAdapter mAdapter;
    private LinearLayout linearLayoutSearch;
    /**
     * True while results are shown and the filter panel is hidden.
     */
    private boolean searchFlag;
    /**
     * Set just before a pull-down or pull-up request and cleared by LoginInformer. When neither
     * flag is set, the reply is treated as a new search from the button.
     */
    private boolean PullDownFlag;
    private boolean PullUpFlag;
    /**
     * One-based number of the next page a pull-up will request.
     */
    private int page = 1;
    private Dialog mLoginProgressDialog;
    private DnInfoSearchProtocol loginResult;
    /**
     * Starts as an empty protocol object. A new search or a pull-down replaces it, and a pull-up
     * adds its new records to its list.
     */
    private DnInfoSearchProtocol dataShow = new DnInfoSearchProtocol();

    TextView txtTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        initLayoutAndTitle(R.layout.tab_info_list_fragment, "求职信息", "取消", new YXOnClickListener() {

            @Override
            public void onNewClick(View v) {
                finish();
            }
        }, new YXOnClickListener() {

            @Override
            public void onNewClick(View v) {
                // When results are showing, this reopens the filter panel and puts the cancel
                // label back; when they are not, it closes the screen.
                if (searchFlag) {
                    linearLayoutSearch.setVisibility(View.VISIBLE);
                    searchFlag = false;
                    btnTitleRight.setText("取消");
                } else {
                    finish();
                }
            }
        });
        txtTitle = (TextView) findViewById(R.id.text_commontitle);

        linearLayoutSearch = (LinearLayout) findViewById(R.id.linearlayout_search);
        linearLayoutSearch.setVisibility(View.VISIBLE);
        /****************** 性别下拉菜单 *********************/
        genderTypeSpin = (Spinner) findViewById(R.id.spinner_gender_set);
        genderTypeSpin.setSelection(selectGenderPos);

        //将可选内容与ArrayAdapter连接起来
        adapterGender = new ArrayAdapter<String>(this, R.layout.common_spinner, genderTypes);

        //设置下拉列表的风格
        adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //将adapter 添加到spinner中
        genderTypeSpin.setAdapter(adapterGender);

        //设置下拉提示
        genderTypeSpin.setPromptId(R.string.please_select);

        /***************** 学历下拉菜单 **********************/
        educationTypeSpin = (Spinner) findViewById(R.id.spinner_education_set);
        educationTypeSpin.setSelection(selectEduPos);

        adapterEdu = new ArrayAdapter<String>(this, R.layout.common_spinner, educationTypes);

        adapterEdu.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        educationTypeSpin.setAdapter(adapterEdu);

        educationTypeSpin.setPromptId(R.string.please_select);

        extSchool = (EditText) findViewById(R.id.linearlayout_school);
        extMajor = (EditText) findViewById(R.id.linearlayout_major);

        Button btnSearch = (Button) findViewById(R.id.linearlayout_login);

        btnSearch.setOnClickListener(new YXOnClickListener() {

            @Override
            public void onNewClick(View v) {
                // Setting page to 1 and clearing loginResult makes a new search start from the
                // first page, whatever earlier pull-ups did.
                page = 1;
                loginResult = null;
                // 显示加载进度
                mLoginProgressDialog = ProgressDialog.show(TabInfoListSearchActivity.this, getResources()
                                .getString(R.string.please_wait),
                        getResources().getString(R.string.loading));
                // 设置进度属性
                mLoginProgressDialog.setCancelable(true);
                // Cancelling the progress dialog also stops the request that is still running.
                mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                        InfoSearchProtocol.getInstance().stopLogin();

                    }
                });
                // The arguments are the trimmed school and major, then education and gender, with
                // the no-preference entry sent as "". For example, gender position 2 sends its
                // label, while position 0 sends "". Neither pull flag is set, so the reply takes
                // the new-search branch in LoginInformer.
                InfoSearchProtocol.getInstance().startLogin(
                        extSchool.getText().toString().trim(),//String
                        extMajor.getText().toString().trim(),
                        educationTypes[educationTypeSpin.getSelectedItemPosition()]
                                .equals("不限") ? "" : educationTypes[educationTypeSpin.getSelectedItemPosition()],
                        genderTypes[genderTypeSpin.getSelectedItemPosition()]
                                .equals("不限") ? "" : genderTypes[genderTypeSpin.getSelectedItemPosition()],
                        "1",//String
                        new LoginInformer());

                // The first page was just requested, so the counter moves to 2 and the next
                // pull-up asks for page 2.
                page++;
            }
        });

        // This only clears the inputs and puts both spinners back on the no-preference entry. No
        // request is sent.
        Button btnCancel = (Button) findViewById(R.id.linearlayout_cancel);
        btnCancel.setOnClickListener(new YXOnClickListener() {

            @Override
            public void onNewClick(View v) {
                extSchool.setText("");
                extMajor.setText("");
                genderTypeSpin.setSelection(0);
                educationTypeSpin.setSelection(0);
            }
        });

        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH turns on pull-down (reload) and pull-up (load more) on the same list.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = mListView
                .getLoadingLayoutProxy(true, false);// 获取该layout
        startLabels.setPullLabel("下拉可以刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新数据中...");// 刷新时
        startLabels.setReleaseLabel("松开立即刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("上拉可以刷新...");
        endLabels.setRefreshingLabel("正在刷新数据中...");
        endLabels.setReleaseLabel("松开立即刷新...");

        // Each handler waits 3000 ms on a new main-thread Handler before sending, and neither
        // shows the progress dialog. The list's own refreshing indicator stays up until
        // LoginInformer calls onRefreshComplete.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 重新加载第一页
                        PullDownFlag = true;
                        // Pull-down always asks for page "1" with the current field values and
                        // leaves page alone. LoginInformer sets page to 2 once the reload
                        // succeeds.
                        InfoSearchProtocol.getInstance().startLogin(
                                extSchool.getText().toString().trim(),//String
                                extMajor.getText().toString().trim(),
                                educationTypes[educationTypeSpin.getSelectedItemPosition()]
                                        .equals("不限") ? "" : educationTypes[educationTypeSpin.getSelectedItemPosition()],
                                genderTypes[genderTypeSpin.getSelectedItemPosition()]
                                        .equals("不限") ? "" : genderTypes[genderTypeSpin.getSelectedItemPosition()],
                                "1",//String
                                new LoginInformer());
                    }
                }, 3000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 加载更多
                        PullUpFlag = true;
                        // Worked example: after a button search page is 2, so the first pull-up
                        // requests "2" and page becomes 3. If that reply is empty, page is stepped
                        // back to 2, so the next pull-up asks for page 2 again.
                        InfoSearchProtocol.getInstance().startLogin(
                                extSchool.getText().toString().trim(),//String
                                extMajor.getText().toString().trim(),
                                educationTypes[educationTypeSpin.getSelectedItemPosition()]
                                        .equals("不限") ? "" : educationTypes[educationTypeSpin.getSelectedItemPosition()],
                                genderTypes[genderTypeSpin.getSelectedItemPosition()]
                                        .equals("不限") ? "" : genderTypes[genderTypeSpin.getSelectedItemPosition()],
                                page + "",//String
                                new LoginInformer());
                        // The counter advances when the request is sent, not when it succeeds. The
                        // empty-result and failure branches in LoginInformer undo this step.
                        page++;
                    }
                }, 3000);
            }
        });

    }

    /**
     * A new adapter is built on every call instead of notifying the old one. Every row still reads
     * the shared dataShow field.
     */
    public void resetAdapter() {

        mAdapter = new NearbyAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Crops the bitmap to a centred square, masks it to a circle, and scales the result to 98
     * pixels wide.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right,
                dst_bottom;
        // A tall or square image keeps its top square. For example, 100x150 gives the source rect
        // (0,0,100,100) with a radius of 50.
        if (width <= height) {
            // This is integer division before the widening to float, so an odd side rounds down: a
            // width of 99 gives a radius of 49.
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
            // A wide image is clipped evenly on the left and right. For example, 150x100 gives
            // clip 25 and the source rect (25,0,125,100).
            roundPx = height / 2;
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

        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right,
                (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top,
                (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);
        // The canvas is cleared to fully transparent so that the area outside the circle stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Because the corner radius is half the side of the square, the rounded rectangle is a
        // full circle.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle has already been painted.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        int bmpWidth = output.getWidth();

        int bmpHeight = output.getHeight();

        // The scale is 98 divided by the square's side. For example, a 100-pixel square scales by
        // 0.98, and the returned bitmap is 98x98.
        double scale = (98.0 / bmpWidth);

        float scaleWidth = 1;

        float scaleHeight = 1;
        scaleWidth *= scale;
        scaleHeight *= scale;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);
        // "RECREATE" THE NEW BITMAP 
        return Bitmap.createBitmap(output, 0, 0, bmpWidth,
                bmpHeight, matrix, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One callback type handles replies for all three request kinds. The flags, read at reply
     * time, decide how the data is merged.
     */
    private class LoginInformer implements Informer {

        @Override
        public void informer(int result, AppType obj) throws IOException {
            // A 400 with no payload cancels the dialog and shows a toast for the code. Because
            // result is not 1, the check below still runs afterwards.
            if (obj == null && result == 400) {
                if (mLoginProgressDialog != null) {
                    mLoginProgressDialog.cancel();
                }
                new WarningView().toast(
                        TabInfoListSearchActivity.this, result,
                        null);
            }

            // Result 1 means the call finished. Whether it succeeded is then decided by the
            // payload's success string being exactly "true".
            if (result == 1) {
                if (mLoginProgressDialog != null) {
                    mLoginProgressDialog.cancel();
                }

                loginResult = (DnInfoSearchProtocol) obj;
                if (loginResult != null
                        && "true".equals(loginResult.getSuccess())) {
                    // A pull-down reload replaces the whole list. page becomes 2 because page 1
                    // was just fetched again.
                    if (PullDownFlag) {
                        PullDownFlag = false;
                        dataShow = loginResult;
                        page = 2;

                        resetAdapter();
                    } else if (PullUpFlag) {
                        // An empty page gets a toast and undoes the page++ made when the request
                        // was sent. The merge below still runs, and with an empty reply it adds
                        // nothing.
                        if (loginResult.getInfodata().size() == 0) {
                            new WarningView().toast(
                                    TabInfoListSearchActivity.this,
                                    "已没有更多数据！");
                            page--;
                        }
                        //防止数据重复
                        if (dataShow.getInfodata() != null) {
                            List<String> shownPhones = new ArrayList<String>();
                            for (int i = 0; i < dataShow.getInfodata().size(); i++) {
                                shownPhones.add(dataShow.getInfodata().get(i)
                                        .getPhone());
                            }
                            DnInfoSearchProtocol tmpLoginResult = new DnInfoSearchProtocol();
                            List<DnInfoSearchProtocol.InfoData> newInfoData = new ArrayList<DnInfoSearchProtocol.InfoData>();

                            for (int i = 0; i < loginResult.getInfodata().size(); i++) {
                                if (!shownPhones.contains(loginResult
                                        .getInfodata().get(i)
                                        .getPhone())) {
                                    newInfoData.add(loginResult
                                            .getInfodata().get(i));
                                }
                            }
                            tmpLoginResult.setInfodata(newInfoData);
                            for (int i = 0; i < tmpLoginResult.getInfodata().size(); i++) {
                                dataShow.getInfodata().add(tmpLoginResult
                                        .getInfodata().get(i));// add
                            }
                        } else {
                            // If there is no list yet, the reply is used as it is.
                            dataShow = loginResult;
                        }

                        PullUpFlag = false;
                        resetAdapter();
                    } else {
                        // A new search hides the filter panel, sets searchFlag so the title button
                        // can reopen it, and changes both title labels.
                        linearLayoutSearch.setVisibility(View.GONE);
                        searchFlag = true;
                        btnTitleRight.setText("筛选");
                        txtTitle.setText("筛选结果");
                        dataShow = loginResult;
                        // Notifying is enough here because the adapter reads the dataShow field on
                        // every call, and that field now points to the new reply.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            resetAdapter();
                        }
                    }

                    // Ends the pull-to-refresh animation; the failure branches below end it too.
                    mListView.onRefreshComplete();
                } else {
                    // A missing payload or a success value other than "true" ends up here. The
                    // dialog is closed, and a failed pull-up gives back its page.
                    if (mLoginProgressDialog != null) {
                        mLoginProgressDialog.cancel();
                    }
                    if (PullUpFlag) {
                        page--;
                    }
                    // Both flags are cleared so that the next reply is not handled as a pull.
                    PullDownFlag = PullUpFlag = false;
                    mListView.onRefreshComplete();
                    new WarningView().toast(
                            TabInfoListSearchActivity.this,
                            loginResult == null ? null : loginResult.getErrorMsg());
                }
            } else {
                // Any result code other than 1 gets the same cleanup, and the toast is based on
                // the code.
                if (mLoginProgressDialog != null) {
                    mLoginProgressDialog.cancel();
                }
                if (PullUpFlag) {
                    page--;
                }
                PullDownFlag = PullUpFlag = false;
                mListView.onRefreshComplete();
                new WarningView().toast(
                        TabInfoListSearchActivity.this, result,
                        null);
            }
        };

    }

    /**
     * getCount reads the size from dataShow on every call. getItem returns null, and a row's
     * position is used as its id.
     */
    private class NearbyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataShow.getInfodata().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the row's child views so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            TextView txtSchool;
            TextView txtGender;
            TextView txtBirth;
            TextView txtMajor;
            TextView txtEdu;
            TextView txtPro;
            ImageView view;
            RelativeLayout layout;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row layout is inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(TabInfoListSearchActivity.this).inflate(
                        R.layout.info_listview_item, null);
                holder = new ViewHolder();

                holder.txtSchool = (TextView) convertView
                        .findViewById(R.id.textview_school);
                holder.txtGender = (TextView) convertView
                        .findViewById(R.id.textview_gender);
                holder.txtBirth = (TextView) convertView
                        .findViewById(R.id.textview_birth);
                holder.txtMajor = (TextView) convertView
                        .findViewById(R.id.textview_major);
                holder.txtEdu = (TextView) convertView
                        .findViewById(R.id.textview_edu);
                holder.txtPro = (TextView) convertView
                        .findViewById(R.id.textview_property);
                holder.view = (ImageView) convertView
                        .findViewById(R.id.imageview_tupian);
                holder.layout = (RelativeLayout) convertView
                        .findViewById(R.id.linearlayout_edit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ViewHolder finalHolder = holder;

            // The image view is tagged with this row's image URL. After a recycled view has been
            // bound to another row, the tag no longer matches, and the async callback uses that to
            // drop a late image.
            finalHolder.view.setTag("http://www.appserver.example:8080"
                    + dataShow.getInfodata().get(position).getHead());
            Bitmap cachedImage = DownLoadImage.loadDrawable("http://www.appserver.example:8080"
                            + dataShow.getInfodata().get(
                            position).getHead(),
                    "http://www.appserver.example:8080"
                            + dataShow.getInfodata().get(
                            position).getHead(),
                    new DownLoadImage.ImageCallback() {

                        @Override
                        public void getDrawable(Bitmap bitmap,
                                                String imageId) {
                            // The callback applies the bitmap only if the view's tag still equals
                            // the URL rebuilt from dataShow at this position.
                            if (bitmap != null
                                    && finalHolder.view.getTag() != null
                                    && finalHolder.view.getTag().equals(
                                    "http://www.appserver.example:8080"
                                            + dataShow.getInfodata()
                                            .get(position)
                                            .getHead())) {
                                finalHolder.view
                                        .setImageBitmap(toRoundBitmap(bitmap));
                                // Notifying rebinds the visible rows, which calls loadDrawable
                                // again for each of them.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
            // 如果缓存了这个图片，则立即显示
            if (cachedImage != null) {
                finalHolder.view
                        .setImageBitmap(toRoundBitmap(cachedImage));
            }

            // The text fields are copied straight from the record at this position, with no
            // formatting.
            holder.txtSchool.setText(dataShow.getInfodata().get(position)
                    .getSchool());
            holder.txtGender.setText(dataShow.getInfodata().get(position)
                    .getGender());
            holder.txtBirth.setText(dataShow.getInfodata().get(position)
                    .getBirth());
            holder.txtMajor.setText(dataShow.getInfodata().get(position)
                    .getMajor());
            holder.txtEdu.setText(dataShow.getInfodata().get(position)
                    .getEducation());
            holder.txtPro.setText(dataShow.getInfodata().get(position)
                    .getProperty());
            // Tapping a row opens MyResumeActivity for that record and passes its phone under the
            // "username" key.
            holder.layout.setOnClickListener(new YXOnClickListener() {

                @Override
                public void onNewClick(View v) {

                    Intent intent = new Intent();
                    // This static flag is set before the launch and is shared with
                    // MyResumeActivity.
                    MyResumeActivity.IsFromOther = true;
                    intent.putExtra("username",
                            dataShow.getInfodata().get(position)
                                    .getPhone());
                    intent.setClass(TabInfoListSearchActivity.this, MyResumeActivity.class);
                    startActivity(intent);

                }
            });
            return convertView;
        }

    }
}
