/*
 * Shows a paged, pull-to-refresh list of job-seeker entries fetched through InfoSearchProtocol and
 * filtered by school, major, education and gender. Each request goes through the same startLogin
 * call. It passes the trimmed text fields, the selected spinner entries and a page number, and
 * replies arrive in LoginInformer. The informer reads PullDownFlag and PullUpFlag to decide
 * whether a reply replaces the shown data, is appended to it, or comes from the first load or the
 * search button. The page field holds the next page to ask for and is moved back when a pull-up
 * brings nothing or fails, while NearbyAdapter renders dataShow and toRoundBitmap turns each
 * avatar into a scaled circle.
 */
package cn.pelnevik.cailianshe.info;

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
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import cn.pelnevik.cailianshe.framework.views.CommonTitleView;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;
import cn.pelnevik.cailianshe.me.MyResumeActivity;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class TabInfoListFragment extends Fragment {
    private static final String TAG = TabInfoListFragment.class.getSimpleName();

    private PullToRefreshListView mListView;
    private CommonTitleView mTitleBar = null;

    /**
     * Next page number to request. The first load and the search button send "1" and leave it at
     * 2, each pull-up sends it and then adds one, and a pull-down reply sets it to 2.
     */
    private int page = 1;

    private LinearLayout linearLayoutSearch;

    private EditText extSchool;
    private EditText extMajor;
    private Spinner genderTypeSpin;
    private ArrayAdapter<String> adapterGender;
    private boolean searchFlag;

    /**
     * Progress dialog shown by the first load and by the search button. Every informer branch
     * cancels it, and cancelling it by hand stops the request through stopLogin.
     */
    private Dialog mLoginProgressDialog;
    /**
     * Entries currently shown. The adapter reads this field on every call, so replacing it and
     * notifying the adapter is enough to show new data.
     */
    private DnInfoSearchProtocol dataShow = new DnInfoSearchProtocol();

    /**
     * Last reply, cast from the informer's AppType; the search button clears it before a new
     * request.
     */
    private DnInfoSearchProtocol loginResult;

    /**
     * Spinner entries. Index 0, "不限", means no filter and is sent as an empty string; every other
     * entry is sent as its own text.
     */
    private String[] genderTypes = {"不限", "男", "女"};
    private String[] educationTypes = {"不限", "专科", "本科", "硕士", "博士",};
    private Spinner educationTypeSpin;
    private ArrayAdapter<String> adapterEdu;

    /**
     * Positions the spinners are set to when the view is built; both stay 0, the no-filter entry.
     */
    private int selectGenderPos = 0;
    private int selectEduPos = 0;

    /**
     * Last formatted refresh time, shown as the last-updated label of the header and footer.
     */
    private String tmpTime = "";

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    /**
     * Builds the view and wires the title bar, spinners, pull-to-refresh list and buttons. It then
     * shows the progress dialog and starts the first request for page 1, after every field the
     * informer touches has been set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View newsLayout = inflater.inflate(R.layout.tab_info_list_fragment, container, false);

        linearLayoutSearch = (LinearLayout) newsLayout.findViewById(R.id.linearlayout_search);

        mTitleBar = (CommonTitleView) newsLayout.findViewById(R.id.titlebar);
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleBar.setTitle("求职信息");
        mTitleBar.setLeftButtonGone();

        // The right title button opens TabInfoListSearchActivity; no result from it is read back
        // here.
        mTitleBar.setRightButton("筛选", new YXOnClickListener() {

            @Override
            public void onNewClick(View v) {

                Intent myintent = new Intent();
                myintent.setClass(getActivity(), TabInfoListSearchActivity.class);
                startActivity(myintent);
            }

        });

        genderTypeSpin = (Spinner) newsLayout.findViewById(R.id.spinner_gender_set);
        // 设置默认值
        genderTypeSpin.setSelection(selectGenderPos);
        // Each spinner gets its string array through an ArrayAdapter, so a selected position
        // indexes straight into genderTypes or educationTypes when a request is built.
        adapterGender = new ArrayAdapter<String>(
                getActivity(), R.layout.common_spinner, genderTypes);
        adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderTypeSpin.setAdapter(adapterGender);
        genderTypeSpin.setPromptId(R.string.please_select);

        educationTypeSpin = (Spinner) newsLayout.findViewById(R.id.spinner_education_set);
        // 设置默认值
        educationTypeSpin.setSelection(selectEduPos);
        adapterEdu = new ArrayAdapter<String>(
                getActivity(), R.layout.common_spinner, educationTypes);
        adapterEdu.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        educationTypeSpin.setAdapter(adapterEdu);
        educationTypeSpin.setPromptId(R.string.please_select);


        extSchool = (EditText) newsLayout.findViewById(R.id.linearlayout_school);
        extMajor = (EditText) newsLayout.findViewById(R.id.linearlayout_major);

        mListView = (PullToRefreshListView) newsLayout.findViewById(R.id.listview);

        // BOTH lets the list be pulled down at the top and up at the bottom; the header proxy
        // (true, false) and the footer proxy (false, true) get their own labels.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        ILoadingLayout startLabels = mListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉可以刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新数据中...");// 刷新时
        startLabels.setReleaseLabel("松开立即刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉可以刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在刷新数据中...");// 刷新时
        endLabels.setReleaseLabel("松开立即刷新...");// 上拉达到一定距离时，显示的提示


        // Pull-down reloads page 1 to replace the list, and pull-up loads the page held in page to
        // extend it. Each sets its flag only when its delayed request is sent, so the informer can
        // tell the replies apart.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                tmpTime = DateUtils.formatDateTime(
                        getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后更新: " + tmpTime);

                // The handler is bound to the calling thread's looper, so the request starts there
                // 3000 ms after the pull. The field and spinner values are read at that moment,
                // not at pull time.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    public void run() {
                        // Makes the informer replace dataShow and set page to 2 instead of
                        // appending.
                        PullDownFlag = true;
                        InfoSearchProtocol.getInstance()
                                .startLogin(extSchool.getText().toString().trim(),
                                        extMajor.getText().toString().trim(),
                                        educationTypes[educationTypeSpin
                                                .getSelectedItemPosition()].equals("不限") ? ""
                                                : educationTypes[educationTypeSpin
                                                .getSelectedItemPosition()],
                                        genderTypes[genderTypeSpin
                                                .getSelectedItemPosition()].equals("不限") ? ""
                                                : genderTypes[genderTypeSpin
                                                .getSelectedItemPosition()],
                                        "1", new LoginInformer());
                    }
                }, 3000);

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                tmpTime = DateUtils.formatDateTime(
                        getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后更新: " + tmpTime);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    public void run() {
                        // Makes the informer append with phone de-duplication. A failed or empty
                        // reply then moves page back by one.
                        PullUpFlag = true;
                        InfoSearchProtocol.getInstance()
                                .startLogin(extSchool.getText().toString().trim(),
                                        extMajor.getText().toString().trim(),
                                        educationTypes[educationTypeSpin
                                                .getSelectedItemPosition()].equals("不限") ? ""
                                                : educationTypes[educationTypeSpin
                                                .getSelectedItemPosition()],
                                        genderTypes[genderTypeSpin
                                                .getSelectedItemPosition()].equals("不限") ? ""
                                                : genderTypes[genderTypeSpin
                                                .getSelectedItemPosition()],
                                        "" + page, new LoginInformer());

                        // Runs right after the request is sent, not when the result arrives; an
                        // empty page or a failed reply undoes it with page--.
                        page += 1;
                    }
                }, 3000);

            }


        });

        // Starts a fresh search for page 1. Unless a pull flag is still set, the reply takes the
        // informer's plain branch, which hides the search panel and replaces dataShow, and page
        // ends at 2 for the next pull-up.
        Button btnSearch = (Button) newsLayout
                .findViewById(R.id.linearlayout_login);
        btnSearch.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {

                page = 1;
                loginResult = null;
                mLoginProgressDialog = ProgressDialog.show(getActivity(),
                        getResources().getString(R.string.please_wait),
                        getResources().getString(R.string.loading));
                mLoginProgressDialog.setCancelable(true);
                mLoginProgressDialog
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling the dialog by hand stops the pending request on the
                                // shared protocol instance.
                                InfoSearchProtocol.getInstance().stopLogin();
                            }
                        });
                InfoSearchProtocol.getInstance()
                        .startLogin(extSchool.getText().toString().trim(),
                                extMajor.getText().toString().trim(),
                                educationTypes[educationTypeSpin
                                        .getSelectedItemPosition()].equals("不限") ? ""
                                        : educationTypes[educationTypeSpin
                                        .getSelectedItemPosition()],
                                genderTypes[genderTypeSpin
                                        .getSelectedItemPosition()].equals("不限") ? ""
                                        : genderTypes[genderTypeSpin
                                        .getSelectedItemPosition()], "1",
                                new LoginInformer());
                page += 1;
            }
        });

        Button btnCancel = (Button) newsLayout
                .findViewById(R.id.linearlayout_cancel);
        btnCancel.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {

                // Only hides the search panel; the list and page are left as they are.
                linearLayoutSearch.setVisibility(View.GONE);
                searchFlag = false;
            }
        });

        // Dialog for the first load; the informer cancels it when the reply comes in.
        mLoginProgressDialog = ProgressDialog.show(getActivity(), getResources()
                .getString(R.string.please_wait), getResources().getString(
                R.string.loading));
        mLoginProgressDialog.setCancelable(true);
        mLoginProgressDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        InfoSearchProtocol.getInstance().stopLogin();
                    }
                });

        tmpTime = DateUtils.formatDateTime(
                getActivity(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // Both labels start with the load time, before any pull has happened.
        endLabels.setLastUpdatedLabel("最后更新: " + tmpTime);
        startLabels.setLastUpdatedLabel("最后更新: " + tmpTime);
        // First request: page "1" with no pull flag set, so its reply takes the informer's plain
        // branch.
        InfoSearchProtocol.getInstance().startLogin(extSchool.getText().toString().trim(),
                extMajor.getText().toString().trim(),
                educationTypes[educationTypeSpin.getSelectedItemPosition()].equals("不限") ? ""
                        : educationTypes[educationTypeSpin.getSelectedItemPosition()],
                genderTypes[genderTypeSpin.getSelectedItemPosition()].equals("不限") ? ""
                        : genderTypes[genderTypeSpin.getSelectedItemPosition()], "1", new LoginInformer());
        // Moves page from its initial 1 to 2, so the first pull-up asks for the second page.
        page += 1;
        return newsLayout;
    }

    /**
     * Set by the delayed pull runnables and cleared by the informer once it has handled the reply.
     * They decide whether a reply replaces or extends the list.
     */
    private boolean PullDownFlag;
    private boolean PullUpFlag;

    /**
     * Handles each reply from InfoSearchProtocol. Result 1 means a reply arrived, and its success
     * field then chooses between showing data and showing its error message; any other result code
     * is reported through WarningView.
     */
    private class LoginInformer implements Informer {
        public void informer(int result, AppType obj) throws IOException {

            // A 400 with no payload closes the dialog and shows the code's warning; the switch
            // below still runs for that code.
            if (obj == null && result == 400) {

                if (mLoginProgressDialog != null) {
                    mLoginProgressDialog.cancel();
                }
                new WarningView().toast(getActivity(), result, null);
            }

            switch (result) {
                case 1:

                    if (mLoginProgressDialog != null) {
                        mLoginProgressDialog.cancel();
                    }

                    // The payload is taken as a DnInfoSearchProtocol; a null payload falls to the
                    // error branch below.
                    loginResult = (DnInfoSearchProtocol) obj;

                    if (loginResult != null && "true".equals(loginResult.getSuccess())) {
                        // Pull-down reply: the whole list is replaced by page 1.
                        if (PullDownFlag) {
                            PullDownFlag = false;
                            dataShow = loginResult;
                            // Page 1 has just been shown, so the next pull-up asks for page 2.
                            page = 2;
                            resetAdapter();
                        } else if (PullUpFlag) {
                            // An empty page undoes the increment made when the pull-up was sent,
                            // so the next pull-up asks for the same page again.
                            if (loginResult.getInfodata().size() == 0) {
                                new WarningView().toast(getActivity(), "已没有更多数据！");
                                page--;
                            }
                            // When dataShow already holds a list, the new entries are merged into
                            // it; otherwise the reply is taken whole.
                            if (dataShow.getInfodata() != null) {
                                // Append only entries whose phone is not already shown
                                List<String> shownPhones = new ArrayList<String>();
                                for (int i = 0; i < dataShow.getInfodata().size(); i++) {
                                    shownPhones.add(dataShow.getInfodata().get(i).getPhone());
                                }
                                DnInfoSearchProtocol tmpLoginResult = new DnInfoSearchProtocol();
                                List<DnInfoSearchProtocol.InfoData> newInfoData = new ArrayList<DnInfoSearchProtocol.InfoData>();
                                // For example, if the shown phones are A and B and the page holds
                                // B and C, only C is appended. The phone list comes from dataShow
                                // before any append.
                                for (int i = 0; i < loginResult.getInfodata().size(); i++) {
                                    if (!shownPhones.contains(loginResult.getInfodata().get(i).getPhone())) {
                                        newInfoData.add(loginResult.getInfodata().get(i));
                                    }
                                }
                                // tmpLoginResult only carries the filtered list; the entries are
                                // added to dataShow's own list, changing it in place.
                                tmpLoginResult.setInfodata(newInfoData);
                                for (int i = 0; i < tmpLoginResult.getInfodata().size(); i++) {
                                    dataShow.getInfodata().add(tmpLoginResult.getInfodata().get(i));
                                }
                            } else {
                                dataShow = loginResult;
                            }

                            PullUpFlag = false;
                            // A fresh adapter is attached so the appended rows are shown.
                            resetAdapter();
                        } else {
                            // Plain branch for the first load and the search button: hide the
                            // search panel and show the reply as the whole list.
                            linearLayoutSearch.setVisibility(View.GONE);
                            searchFlag = false;
                            dataShow = loginResult;
                            // Notifying is enough when an adapter already exists, because it reads
                            // dataShow on every call; the first successful reply has no adapter
                            // yet and creates one.
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            } else {
                                resetAdapter();
                            }
                        }
                        // Ends the header or footer spinner; the failure branches end it too.
                        mListView.onRefreshComplete();
                    } else {
                        // The server answered without success. The dialog closes, a pending
                        // pull-up gives back its page, both flags clear and the spinner stops. The
                        // reply's error message is shown, or null when there was no payload.
                        if (mLoginProgressDialog != null) {
                            mLoginProgressDialog.cancel();
                        }
                        if (PullUpFlag) {
                            page--;
                        }
                        PullDownFlag = PullUpFlag = false;
                        mListView.onRefreshComplete();
                        new WarningView().toast(getActivity(),
                                loginResult == null ? null : loginResult.getErrorMsg());
                    }

                    break;
                default:

                    // Any other result code ends the same way, with a warning built from the code.
                    if (mLoginProgressDialog != null) {
                        mLoginProgressDialog.cancel();
                    }
                    if (PullUpFlag) {
                        page--;
                    }
                    PullDownFlag = PullUpFlag = false;
                    mListView.onRefreshComplete();
                    new WarningView().toast(getActivity(), result, null);
                    break;
            }
        }
    }

    /**
     * Creates a fresh adapter and attaches it to the list. The adapter keeps no copy of the data,
     * so it always shows the current dataShow.
     */
    public void resetAdapter() {
        mAdapter = new NearbyAdapter();

        mListView.setAdapter(mAdapter);

    }

    /**
     * Kept so the informer and the image callback can notify it; null until resetAdapter first
     * runs.
     */
    private NearbyAdapter mAdapter;

    /**
     * Renders dataShow entries by position, reusing row views through a ViewHolder kept in each
     * row's tag.
     */
    private class NearbyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Reads the current dataShow on every call, so replacing that field changes the count
            // without a new adapter.
            return dataShow.getInfodata().size();
        }

        @Override
        public Object getItem(int position) {
            // Rows look up their data by position in dataShow, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder finalHolder;

            // Views are looked up only for a newly inflated row; a recycled row brings its holder
            // back through the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.info_listview_item, null);
                finalHolder = new ViewHolder();

                finalHolder.txtSchool = (TextView) convertView.findViewById(R.id.textview_school);
                finalHolder.txtGender = (TextView) convertView.findViewById(R.id.textview_gender);
                finalHolder.txtBirth = (TextView) convertView.findViewById(R.id.textview_birth);
                finalHolder.txtMajor = (TextView) convertView.findViewById(R.id.textview_major);
                finalHolder.txtEdu = (TextView) convertView.findViewById(R.id.textview_edu);
                finalHolder.txtPro = (TextView) convertView.findViewById(R.id.textview_property);


                finalHolder.view = (ImageView) convertView.findViewById(R.id.imageview_tupian);

                finalHolder.layout = (RelativeLayout) convertView.findViewById(R.id.linearlayout_edit);
                convertView.setTag(finalHolder);
            } else {
                finalHolder = (ViewHolder) convertView.getTag();
            }

            // The image view is tagged with its avatar address so a late callback can check that
            // the row still shows the same entry. A recycled row gets its new tag here, and a
            // callback for its old entry no longer matches.
            finalHolder.view.setTag("http://www.jobsite.example:8080" + dataShow.getInfodata().get(position).getHead());
            // A non-null return is drawn at once below, and the callback handles a bitmap
            // delivered later.
            Bitmap cachedImage = DownLoadImage.loadDrawable("http://www.jobsite.example:8080" + dataShow.getInfodata().get(position).getHead(), "http://www.jobsite.example:8080" + dataShow.getInfodata().get(position).getHead(), new DownLoadImage.ImageCallback() {
                public void getDrawable(Bitmap bitmap, String imageId) {

                    // Only a bitmap whose address still equals the row's tag is drawn, and the
                    // adapter is then notified so the list redraws.
                    if (bitmap != null && finalHolder.view.getTag() != null && finalHolder.view.getTag().equals("http://www.jobsite.example:8080" + dataShow.getInfodata().get(position).getHead())) {
                        finalHolder.view.setImageBitmap(toRoundBitmap(bitmap));
                        mAdapter.notifyDataSetChanged();
                    }

                }
            });

            if (cachedImage != null) {
                finalHolder.view.setImageBitmap(toRoundBitmap(cachedImage));
            }

            finalHolder.txtSchool.setText(dataShow.getInfodata().get(position).getSchool());
            finalHolder.txtGender.setText(dataShow.getInfodata().get(position).getGender());
            finalHolder.txtBirth.setText(dataShow.getInfodata().get(position).getBirth());
            finalHolder.txtMajor.setText(dataShow.getInfodata().get(position).getMajor());
            finalHolder.txtEdu.setText(dataShow.getInfodata().get(position).getEducation());
            finalHolder.txtPro.setText(dataShow.getInfodata().get(position).getProperty());


            // Clicking a row opens that entry's resume.
            finalHolder.layout.setOnClickListener(new YXOnClickListener() {

                @Override
                public void onNewClick(View v) {
                    Intent myintent = new Intent();

                    // The static field is set before the activity starts, and the entry's phone is
                    // passed as the "username" extra.
                    MyResumeActivity.IsFromOther = true;
                    myintent.putExtra("username", dataShow.getInfodata().get(position).getPhone());
                    myintent.setClass(getActivity(), MyResumeActivity.class);
                    startActivity(myintent);
                }
            });

            return convertView;
        }

        /**
         * Views of one row, found once and kept in the row's tag.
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

    }

    /**
     * Crops the bitmap to a square, masks it to a circle and scales it to 98 pixels wide. An image
     * taller than it is wide keeps its top square, and a wider one keeps the centred square. For
     * 300x200, clip is 50, the source is (50,0)-(250,200), the output is 200x200 with radius 100,
     * and the scale 98/200 = 0.49 gives 98x98.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, dst_left, dst_top, dst_bottom, right, bottom, dst_right;
        if (width <= height) {
            // width / 2 is integer division, so an odd side of 201 gives a radius of 100.
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            // height is overwritten so the output bitmap below is square.
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            // Also integer division: 301 wide by 200 high gives 50, so the source is 201 wide and
            // is squeezed slightly into the 200-wide target.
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

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);
        // Clears the canvas to transparent so everything outside the circle stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // A rounded rectangle whose radius is half its side is a full circle; it serves only as
        // the mask.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the bitmap's pixels only where the circle was drawn, taking the circle's
        // alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        int bmpWidth = output.getWidth();
        int bmpHeight = output.getHeight();

        // Scale the rounded bitmap to a width of 98 pixels
        double scale = (98 / (double) bmpWidth);

        // Both axes use the same factor, so the square stays square. A 49-pixel side gives a
        // factor of 2 and a 98x98 result, so small images are enlarged too.
        float scaleWidth = 1;
        float scaleHeight = 1;

        scaleWidth = (float) (scaleWidth * scale);
        scaleHeight = (float) (scaleHeight * scale);

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // The matrix scales the whole output, with filtering on.
        return Bitmap.createBitmap(output, 0, 0, bmpWidth, bmpHeight, matrix, true);

    }


}
