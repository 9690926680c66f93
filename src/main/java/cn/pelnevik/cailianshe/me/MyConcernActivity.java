/*
 * Shows the news items the user follows. On creation it opens the local database and reads the
 * stored followed-news ids. If there are any, it sends them through MyConcernProtocol while a
 * cancellable progress dialog is shown. LoginInformer receives the reply, stores the returned list
 * in dataShow, builds a matching list of expand flags and attaches a fresh NearbyAdapter.
 * NearbyAdapter renders each item with a styled header, action buttons chosen from the item's
 * project, download and email data, read and comment counts, and unfollow, share and comment
 * entries. Unfollowing deletes the id locally and repeats the same request with the remaining ids,
 * so the list is rebuilt from the reply rather than edited in place.
 */
package cn.pelnevik.cailianshe.me;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.db.Database;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.framework.utils.GpsUtils;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;
import cn.pelnevik.cailianshe.homepage.DnNewsListProtocol;
import cn.pelnevik.cailianshe.homepage.DownloadListActivity;
import cn.pelnevik.cailianshe.homepage.MarkreadProtocol;
import cn.pelnevik.cailianshe.homepage.ProjectListActivity;
import cn.pelnevik.cailianshe.homepage.RemarkListActivity;
import cn.pelnevik.cailianshe.homepage.SendEmailActivity;
import cn.pelnevik.cailianshe.login.LoginActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注界面
 *
 */
public class MyConcernActivity extends UniversalUIActivity {
    private static final String TAG = MyConcernActivity.class.getSimpleName();
    /**
     * Followed-news ids as ConcernDBTable.getConcernData returns them. They are passed unchanged
     * to MyConcernProtocol, and an empty string makes initView skip the request.
     */
    private String data = "";//关注新闻的id
    private PullToRefreshListView listView;
    /**
     * Progress dialog shared by the first load and each unfollow reload. Each new request
     * overwrites this reference, and LoginInformer cancels whichever dialog was assigned last.
     */
    private Dialog mLoginProgressDialog;
    private NearbyAdapter mAdapter;
    /**
     * Last reply from the concern request, kept so the error branch can read its message.
     */
    private DnNewsListProtocol loginResult;
    /**
     * Data source of NearbyAdapter. It starts as an empty protocol object and is replaced
     * wholesale by each successful reply. LoginInformer replaces it before calling resetAdapter.
     */
    private DnNewsListProtocol dataShow = new DnNewsListProtocol();//用于listview数据展示的对象
    /**
     * Scratch span string rebuilt for every row in getView; nothing in it carries over between
     * rows.
     */
    private SpannableString msp = null;
    /**
     * Parallel to dataShow.getData(): entry i says whether row i's header text is expanded.
     * LoginInformer refills it with one false per item. The header click handler reads and flips
     * it by position, so its size must match the data list.
     */
    private List<Boolean> clickFlag = new ArrayList<Boolean>();//用于判断新闻内容是否被展开

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The database must be open before ConcernDBTable is queried on the next line.
        Database.getInstance().openSQLiteDatabase();
        //获取数据库中关注的新闻的id
        data = ConcernDBTable.getInstance().getConcernData();
        // Runs after the ids are read, because initView uses them to decide whether to send the
        // request.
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
        // Installs the shared list layout and a title bar whose back action finishes this screen.
        // The other title-bar options are passed as null.
        super.initLayoutAndTitle(R.layout.common_listview_activity, "我的关注", null, new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                finish();
            }
        }, null);

        listView = (PullToRefreshListView) this.findViewById(R.id.listview);
        // Pull-to-refresh is disabled; the list reloads only through the unfollow path in the
        // adapter.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(itemClickListener);

        // With no followed ids, no request is sent and no adapter is attached, so the list stays
        // empty.
        if (!data.equals("")) {
            mLoginProgressDialog = ProgressDialog.show(this,
                    this.getResources().getString(R.string.please_wait),
                    this.getResources().getString(R.string.loading));
            // The dialog can be cancelled with the back key. The listener then calls stopLogin on
            // the same singleton that started the request.
            mLoginProgressDialog.setCancelable(true);
            mLoginProgressDialog.setOnCancelListener(new Dialog.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    MyConcernProtocol.getInstance().stopLogin();
                }
            });
            // The reply arrives in LoginInformer, which dismisses the dialog and rebuilds the
            // list.
            MyConcernProtocol.getInstance().startLogin(data, new LoginInformer());
        }
    }

    /**
     * Creates a new adapter instead of notifying the old one, so every row is rebound against the
     * current dataShow and clickFlag.
     */
    public void resetAdapter() {
        mAdapter = new NearbyAdapter();
        listView.setAdapter(mAdapter);
    }

    /**
     * Callback passed with the mark-read requests sent from the header click handler; the result
     * is not acted on.
     */
    private class MarkreadInformer implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {
        }

    }

    /**
     * Handles replies to the concern request, for both the first load and unfollow reloads. Result
     * 1 means a reply object arrived. Any other code dismisses the dialog and shows a coded
     * warning.
     */
    private class LoginInformer implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {
            // A 400 with no object is handled here. Because 400 is not 1, the final else branch
            // also runs for the same call.
            if (obj == null && result == 400) {
                mLoginProgressDialog.cancel();
                new WarningView().toast(MyConcernActivity.this, result, null);
            }

            if (result == 1) {
                mLoginProgressDialog.cancel();
                // The reply object is cast to DnNewsListProtocol. Its success flag is compared as
                // the string "true", not as a boolean.
                loginResult = (DnNewsListProtocol) obj;

                if (loginResult != null && "true".equals(loginResult.getSuccess())) {
                    // Builds a fresh flag list sized to the new data, so every row starts
                    // collapsed and no index is left over from the previous reply. Example: a
                    // reply with 4 items gives [false, false, false, false].
                    clickFlag = null;
                    clickFlag = new ArrayList<Boolean>();
                    for (int i = 0; i < loginResult.getData().size(); i++) {
                        clickFlag.add(false);
                    }
                    // dataShow must be replaced before resetAdapter, because the new adapter reads
                    // it for getCount and for every row.
                    dataShow = loginResult;
                    resetAdapter();
                } else {
                    // Covers both a null reply and a reply whose success flag is anything but
                    // "true". The message passed is null when the reply itself is null.
                    mLoginProgressDialog.cancel();
                    new WarningView().toast(MyConcernActivity.this, loginResult == null ? null : loginResult.getErrorMsg());
                }
            } else {
                mLoginProgressDialog.cancel();
                new WarningView().toast(MyConcernActivity.this, result, null);
            }
        }

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        }
    };

    /**
     * Binds each followed item from dataShow to a news_listview_item row. Click listeners capture
     * the row position and look up dataShow when tapped, not when bound.
     */
    private class NearbyAdapter extends BaseAdapter {

        /**
         * Row view cache stored as the row view's tag, so findViewById runs only when a row is
         * first inflated.
         */
        class ViewHolder {
            public TextView txtStore;
            public TextView txtUsername;
            public ImageView imageview;
            public TextView btn1;
            public TextView btn2;
            public TextView btn3;
            public TextView txtConcern;
            public TextView txtReadnum;
            public LinearLayout layoutConcern;
            public LinearLayout layoutShare;
            public LinearLayout layoutButton;
            public LinearLayout layoutRemark;
            public TextView txtRemarknum;
            public TextView txtCredit;
        }


        @Override
        public int getCount() {
            // Row count comes straight from the data list; clickFlag is kept at the same size by
            // LoginInformer.
            return dataShow.getData().size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; rows are read from dataShow by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The list position doubles as the row id.
            return position;
        }

        /**
         * Returns the row for position, reusing convertView when one is given. Every value shown
         * is read again from dataShow.getData().get(position). The listeners set here replace
         * those left by the row's previous item.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates and looks up views only for a new row; recycled rows reuse the holder kept
            // in their tag.
            if (convertView == null) {
                convertView = (LayoutInflater.from(MyConcernActivity.this)).inflate(R.layout.news_listview_item, null);
                holder = new ViewHolder();

                holder.txtStore = (TextView) convertView.findViewById(R.id.textview_time_label_content);
                // txtUsername and txtConcern both refer to the view with id textview_concern; only
                // txtConcern is written below.
                holder.txtUsername = (TextView) convertView.findViewById(R.id.textview_concern);
                holder.imageview = (ImageView) convertView.findViewById(R.id.imageview_concern);
                holder.btn1 = (TextView) convertView.findViewById(R.id.textview_btn1);
                holder.btn2 = (TextView) convertView.findViewById(R.id.textview_btn2);
                holder.btn3 = (TextView) convertView.findViewById(R.id.textview_btn3);
                holder.txtConcern = (TextView) convertView.findViewById(R.id.textview_concern);
                // txtReadnum is the view with id textview_username; it receives the read count
                // below.
                holder.txtReadnum = (TextView) convertView.findViewById(R.id.textview_username);
                holder.txtRemarknum = (TextView) convertView.findViewById(R.id.textview_remarknum);
                holder.layoutConcern = (LinearLayout) convertView.findViewById(R.id.linearlayout_concern);
                holder.layoutShare = (LinearLayout) convertView.findViewById(R.id.linearlayout_share);
                holder.layoutButton = (LinearLayout) convertView.findViewById(R.id.linearlayout_buttons);
                holder.layoutRemark = (LinearLayout) convertView.findViewById(R.id.linearlayout_remark);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Joins the item's label names with ", ". Example: labels A and B give "A, B, ", and
            // the substring below trims the last two characters to give "A, B". With no labels the
            // string stays empty and is kept as it is, so substring never gets a negative end.
            String label = "";
            for (int i = 0; i < dataShow.getData().get(position).getNewslabel().size(); i++) {
                label += dataShow.getData().get(position).getNewslabel().get(i).getLabelname() + ", ";
            }
            String labelShow;
            if (label.equals("")) {
                labelShow = label;
            } else {
                labelShow = label.substring(0, label.length() - 2);
            }
            // Header text is the time, then the joined labels inside 【】 brackets, then the
            // content.
            msp = new SpannableString(dataShow.getData().get(position).getNewstime() + "【" + labelShow + "】" + dataShow.getData().get(position).getNewscontent());
            // Size and blue colour cover characters 0 to 10 only, which fits a time exactly 11
            // characters long. A shorter time lets the style run into the bracket and labels. A
            // whole string under 11 characters makes setSpan throw IndexOutOfBoundsException.
            // dip2px turns 16 dp into the pixel size that AbsoluteSizeSpan expects.
            msp.setSpan(new AbsoluteSizeSpan(GpsUtils.dip2px(16.0F)), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.txtStore.setText(msp);

            // Let P mean a non-empty project list, D a non-empty download list and E a non-empty
            // email. Since && binds tighter than ||, this test reads P || D || E, so the button
            // bar appears only when at least one kind of action exists.
            if (dataShow.getData().get(position).getProject() != null && dataShow.getData().get(position).getProject().size() > 0
                    || dataShow.getData().get(position).getDownload() != null && dataShow.getData().get(position).getDownload().size() > 0
                    || dataShow.getData().get(position).getEmail() != null && !dataShow.getData().get(position).getEmail().equals("")) {
                holder.layoutButton.setVisibility(View.VISIBLE);
                // P alone: only the project button.
                if (dataShow.getData().get(position).getProject() != null && dataShow.getData().get(position).getProject().size() > 0
                        && (dataShow.getData().get(position).getDownload() == null || dataShow.getData().get(position).getDownload().size() <= 0)
                        && (dataShow.getData().get(position).getEmail() == null || dataShow.getData().get(position).getEmail().equals(""))) {
                    // Each branch sets all three button visibilities, because a recycled row keeps
                    // whatever the previous item set.
                    holder.btn2.setVisibility(View.GONE);
                    holder.btn3.setVisibility(View.GONE);
                    holder.btn1.setVisibility(View.VISIBLE);
                    // The project list goes to ProjectListActivity as a Serializable extra under
                    // "result". The cast throws ClassCastException if the list's runtime type is
                    // not Serializable.
                    holder.btn1.setOnClickListener(new YXOnClickListener() {

                        @Override
                        public void onNewClick(View v) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            List<Serializable> list = new ArrayList<Serializable>();
                            bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getProject());
                            intent.putExtras(bundle);
                            intent.setClass(MyConcernActivity.this, ProjectListActivity.class);
                            startActivity(intent);
                        }

                    });
                } else {
                    // Reached when at least one of P, D and E holds but not P alone. This test is
                    // P || !D || E, and it fails only for D alone, which takes the final else
                    // (download button only).
                    if (dataShow.getData().get(position).getProject() != null && dataShow.getData().get(position).getProject().size() > 0
                            || dataShow.getData().get(position).getDownload() == null || dataShow.getData().get(position).getDownload().size() <= 0
                            || dataShow.getData().get(position).getEmail() != null && !dataShow.getData().get(position).getEmail().equals("")) {
                        // This test is P || D || !E. Among the cases left, it fails only for E
                        // alone, which takes the else that shows just the email button.
                        if (dataShow.getData().get(position).getProject() != null && dataShow.getData().get(position).getProject().size() > 0
                                || dataShow.getData().get(position).getDownload() != null && dataShow.getData().get(position).getDownload().size() > 0
                                || dataShow.getData().get(position).getEmail() == null || dataShow.getData().get(position).getEmail().equals("")) {
                            // P and D without E: project and download buttons.
                            if (dataShow.getData().get(position).getProject() != null && dataShow.getData().get(position).getProject().size() > 0
                                    && dataShow.getData().get(position).getDownload() != null && dataShow.getData().get(position).getDownload().size() > 0
                                    && (dataShow.getData().get(position).getEmail() == null || dataShow.getData().get(position).getEmail().equals(""))) {
                                holder.btn3.setVisibility(View.GONE);
                                holder.btn1.setVisibility(View.VISIBLE);
                                holder.btn2.setVisibility(View.VISIBLE);
                                holder.btn1.setOnClickListener(new YXOnClickListener() {
                                    @Override
                                    public void onNewClick(View v) {
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getProject());
                                        intent.putExtras(bundle);
                                        intent.setClass(MyConcernActivity.this, ProjectListActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                holder.btn2.setOnClickListener(new YXOnClickListener() {
                                    @Override
                                    public void onNewClick(View v) {
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        List<Serializable> list = new ArrayList<Serializable>();
                                        // The download list is passed the same way, under
                                        // "result", to DownloadListActivity.
                                        bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getDownload());
                                        intent.putExtras(bundle);
                                        intent.setClass(MyConcernActivity.this, DownloadListActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            } else if (dataShow.getData().get(position).getProject() != null && dataShow.getData().get(position).getProject().size() > 0
                                    && (dataShow.getData().get(position).getDownload() == null || dataShow.getData().get(position).getDownload().size() <= 0)
                                    && dataShow.getData().get(position).getEmail() != null && !dataShow.getData().get(position).getEmail().equals("")) {
                                // P and E without D: project and email buttons.
                                holder.btn1.setVisibility(View.VISIBLE);
                                holder.btn2.setVisibility(View.GONE);
                                holder.btn3.setVisibility(View.VISIBLE);
                                holder.btn1.setOnClickListener(new YXOnClickListener() {
                                    @Override
                                    public void onNewClick(View v) {
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getProject());
                                        intent.putExtras(bundle);
                                        intent.setClass(MyConcernActivity.this, ProjectListActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                holder.btn3.setOnClickListener(new YXOnClickListener() {
                                    @Override
                                    public void onNewClick(View v) {
                                        // The email action first requires a web login, otherwise
                                        // it opens LoginActivity. With a login, the stored review
                                        // status decides. Values 0, 1 and 3 each show a message
                                        // about the resume (not submitted, awaiting approval,
                                        // rejected). Any other value opens SendEmailActivity with
                                        // the news id as a string.
                                        if (PrefsSys.getIsWebLogin()) {
                                            if (PrefsSys.getIschecked() == 0) {
                                                new WarningView().toast(MyConcernActivity.this, "请先提交个人—>我的简历");
                                            } else if (PrefsSys.getIschecked() == 1) {
                                                new WarningView().toast(MyConcernActivity.this, "我的简历审核通过后才能发邮件！");
                                            } else if (PrefsSys.getIschecked() == 3) {
                                                new WarningView().toast(MyConcernActivity.this, "我的简历审核不通过，请重新上传简历！");
                                            } else {
                                                Intent intent = new Intent();
                                                intent.putExtra("newsid", dataShow.getData().get(position).getNewsid() + "");
                                                intent.setClass(MyConcernActivity.this, SendEmailActivity.class);
                                                startActivity(intent);
                                            }
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(MyConcernActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            } else if (dataShow.getData().get(position).getProject() != null && dataShow.getData().get(position).getProject().size() > 0
                                    || dataShow.getData().get(position).getDownload() == null || dataShow.getData().get(position).getDownload().size() <= 0
                                    || dataShow.getData().get(position).getEmail() == null || dataShow.getData().get(position).getEmail().equals("")) {
                                // Two cases are still open at this point: P+D+E and D+E. The
                                // enclosing test admits only P+D+E, through P, and this test then
                                // always holds, so all three buttons show. D+E reaches the else
                                // below.
                                if (dataShow.getData().get(position).getProject() != null && dataShow.getData().get(position).getProject().size() > 0
                                        && dataShow.getData().get(position).getDownload() != null && dataShow.getData().get(position).getDownload().size() > 0
                                        && dataShow.getData().get(position).getEmail() != null && !dataShow.getData().get(position).getEmail().equals("")) {
                                    holder.btn1.setVisibility(View.VISIBLE);
                                    holder.btn2.setVisibility(View.VISIBLE);
                                    holder.btn3.setVisibility(View.VISIBLE);
                                    holder.btn3.setOnClickListener(new YXOnClickListener() {
                                        @Override
                                        public void onNewClick(View v) {
                                            // Same login and review-status gate as the email
                                            // button above.
                                            if (PrefsSys.getIsWebLogin()) {
                                                if (PrefsSys.getIschecked() == 0) {
                                                    new WarningView().toast(MyConcernActivity.this, "请先提交个人—>我的简历");
                                                } else if (PrefsSys.getIschecked() == 1) {
                                                    new WarningView().toast(MyConcernActivity.this, "我的简历审核通过后才能发邮件！");
                                                } else if (PrefsSys.getIschecked() == 3) {
                                                    new WarningView().toast(MyConcernActivity.this, "我的简历审核不通过，请重新上传简历！");
                                                } else {
                                                    Intent intent = new Intent();
                                                    intent.putExtra("newsid", dataShow.getData().get(position).getNewsid() + "");
                                                    intent.setClass(MyConcernActivity.this, SendEmailActivity.class);
                                                    startActivity(intent);
                                                }
                                            } else {
                                                Intent intent = new Intent();
                                                intent.setClass(MyConcernActivity.this, LoginActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    holder.btn2.setOnClickListener(new YXOnClickListener() {
                                        @Override
                                        public void onNewClick(View v) {
                                            Intent intent = new Intent();
                                            Bundle bundle = new Bundle();
                                            List<Serializable> list = new ArrayList<Serializable>();
                                            bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getDownload());
                                            intent.putExtras(bundle);
                                            intent.setClass(MyConcernActivity.this, DownloadListActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                    holder.btn1.setOnClickListener(new YXOnClickListener() {
                                        @Override
                                        public void onNewClick(View v) {
                                            Intent intent = new Intent();
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getProject());
                                            intent.putExtras(bundle);
                                            intent.setClass(MyConcernActivity.this, ProjectListActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            } else {
                                // D and E without P: download and email buttons.
                                holder.btn2.setVisibility(View.VISIBLE);
                                holder.btn1.setVisibility(View.GONE);
                                holder.btn3.setVisibility(View.VISIBLE);
                                holder.btn3.setOnClickListener(new YXOnClickListener() {
                                    @Override
                                    public void onNewClick(View v) {
                                        // Same login and review-status gate before opening
                                        // SendEmailActivity.
                                        if (PrefsSys.getIsWebLogin()) {
                                            if (PrefsSys.getIschecked() == 0) {
                                                new WarningView().toast(MyConcernActivity.this, "请先提交个人—>我的简历");
                                            } else if (PrefsSys.getIschecked() == 1) {
                                                new WarningView().toast(MyConcernActivity.this, "我的简历审核通过后才能发邮件！");
                                            } else if (PrefsSys.getIschecked() == 3) {
                                                new WarningView().toast(MyConcernActivity.this, "我的简历审核不通过，请重新上传简历！");
                                            } else {
                                                Intent intent = new Intent();
                                                intent.putExtra("newsid", dataShow.getData().get(position).getNewsid() + "");
                                                intent.setClass(MyConcernActivity.this, SendEmailActivity.class);
                                                startActivity(intent);
                                            }
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(MyConcernActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                });
                                holder.btn2.setOnClickListener(new YXOnClickListener() {

                                    @Override
                                    public void onNewClick(View v) {
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        List<Serializable> list = new ArrayList<Serializable>();
                                        bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getDownload());
                                        intent.putExtras(bundle);
                                        intent.setClass(MyConcernActivity.this, DownloadListActivity.class);
                                        startActivity(intent);
                                    }

                                });
                            }
                        } else {
                            // E alone: only the email button.
                            holder.btn1.setVisibility(View.GONE);
                            holder.btn2.setVisibility(View.GONE);
                            holder.btn3.setVisibility(View.VISIBLE);
                            holder.btn3.setOnClickListener(new YXOnClickListener() {
                                @Override
                                public void onNewClick(View v) {
                                    // Same login and review-status gate before opening
                                    // SendEmailActivity.
                                    if (PrefsSys.getIsWebLogin()) {
                                        if (PrefsSys.getIschecked() == 0) {
                                            new WarningView().toast(MyConcernActivity.this, "请先提交个人—>我的简历");
                                        } else if (PrefsSys.getIschecked() == 1) {
                                            new WarningView().toast(MyConcernActivity.this, "我的简历审核通过后才能发邮件！");
                                        } else if (PrefsSys.getIschecked() == 3) {
                                            new WarningView().toast(MyConcernActivity.this, "我的简历审核不通过，请重新上传简历！");
                                        } else {
                                            Intent intent = new Intent();
                                            intent.putExtra("newsid", dataShow.getData().get(position).getNewsid() + "");
                                            intent.setClass(MyConcernActivity.this, SendEmailActivity.class);
                                            startActivity(intent);
                                        }
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(MyConcernActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    } else {
                        // D alone: only the download button.
                        holder.btn3.setVisibility(View.GONE);
                        holder.btn1.setVisibility(View.GONE);
                        holder.btn2.setVisibility(View.VISIBLE);
                        holder.btn2.setOnClickListener(new YXOnClickListener() {
                            @Override
                            public void onNewClick(View v) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                List<Serializable> list = new ArrayList<Serializable>();
                                bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getDownload());
                                intent.putExtras(bundle);
                                intent.setClass(MyConcernActivity.this, DownloadListActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                }
            } else {
                // No project, download or email: the whole button bar is hidden, and the button
                // visibilities inside it are left as they were.
                holder.layoutButton.setVisibility(View.GONE);
            }

            // Read and comment counts are rebound on every call, so a recycled row shows the
            // current item's numbers.
            holder.txtReadnum.setText("阅读 " + dataShow.getData().get(position).getReadnum());
            holder.txtRemarknum.setText("评论" + dataShow.getData().get(position).getRemarknum());

            // Tapping the header text toggles between 3 and 10 visible lines, with
            // clickFlag[position] as the state. Every expand, not only the first, sends a
            // mark-read request for the item's news id; collapsing sends nothing.
            holder.txtStore.setOnClickListener(new YXOnClickListener() {
                @Override
                public void onNewClick(View v) {
                    if (clickFlag.get(position)) {
                        holder.txtStore.setMaxLines(3);
                        clickFlag.set(position, false);
                    } else {
                        holder.txtStore.setMaxLines(10);
                        clickFlag.set(position, true);
                        MarkreadProtocol.getInstance().startLogin(dataShow.getData().get(position).getNewsid() + "", new MarkreadInformer());
                    }
                }
            });

            // Every item on this screen is followed, so the icon and text always show the followed
            // state and the control acts as unfollow.
            holder.imageview.setImageDrawable(getResources().getDrawable(R.drawable.concern_pressed));
            holder.txtConcern.setText("取消关注");
            // Deletes the id locally, rereads the remaining ids and reloads the whole list from
            // the server; LoginInformer then rebuilds clickFlag and the adapter. Unlike initView,
            // this path sends the request even when no ids remain.
            holder.layoutConcern.setOnClickListener(new YXOnClickListener() {
                @Override
                public void onNewClick(View v) {
                    //从数据库删除该关注
                    ConcernDBTable.getInstance().deleteDataByQueryid(dataShow.getData().get(position).getNewsid() + "");
                    // data must be reread after the delete so the request carries the reduced set
                    // of ids.
                    data = ConcernDBTable.getInstance().getConcernData();

                    // Reassigning the shared dialog field lets LoginInformer dismiss this new
                    // dialog when the reply arrives.
                    mLoginProgressDialog = ProgressDialog.show(MyConcernActivity.this,
                            MyConcernActivity.this.getResources().getString(R.string.please_wait),
                            MyConcernActivity.this.getResources().getString(R.string.loading));
                    mLoginProgressDialog.setCancelable(true);
                    mLoginProgressDialog.setOnCancelListener(new Dialog.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            MyConcernProtocol.getInstance().stopLogin();
                        }

                    });
                    MyConcernProtocol.getInstance().startLogin(data, new LoginInformer());
                }
            });

            holder.layoutShare.setOnClickListener(new YXOnClickListener() {
                @Override
                public void onNewClick(View v) {
                    // Share controller fetched by a fixed descriptor. All content below is set on
                    // it before openShare shows the platform panel.
                    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

                    // Builds the same comma-joined label text as the row header, with the trailing
                    // ", " trimmed.
                    String label = "";
                    for (int i = 0; i < dataShow.getData().get(position).getNewslabel().size(); i++) {
                        label += dataShow.getData().get(position).getNewslabel().get(i).getLabelname() + ", ";
                    }
                    String labelShow;
                    if (label.equals("")) {
                        labelShow = label;
                    } else {
                        labelShow = label.substring(0, label.length() - 2);
                    }
                    // 添加微信平台
                    final WeiXinShareContent weixinContent = new WeiXinShareContent();
                    // 添加微信朋友圈
                    final CircleShareContent circleMedia = new CircleShareContent();

                    // Title and text for each platform are the bracketed labels plus the content
                    // cut to fit. Content under 20 characters is used whole; longer content
                    // becomes its first 19 characters plus "...". Example: 25 characters of
                    // content become 19 characters and "...", 22 in all.
                    weixinContent.setTitle("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length() < 20 ? dataShow.getData().get(position).getNewscontent() : (dataShow.getData().get(position).getNewscontent().substring(0, 19) + "...")));
                    circleMedia.setTitle("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length() < 20 ? dataShow.getData().get(position).getNewscontent() : (dataShow.getData().get(position).getNewscontent().substring(0, 19) + "...")));

                    weixinContent.setShareContent("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length() < 20 ? dataShow.getData().get(position).getNewscontent() : (dataShow.getData().get(position).getNewscontent().substring(0, 19) + "...")));
                    circleMedia.setShareContent("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length() < 20 ? dataShow.getData().get(position).getNewscontent() : (dataShow.getData().get(position).getNewscontent().substring(0, 19) + "...")));

                    //设置分享链接
                    weixinContent.setTargetUrl("http://www.newsportal.example:8080/Cailianshe/frontoffice/sharenews/" + dataShow.getData().get(position).getNewsid());
                    // Each target link is a fixed base path followed by the news id.
                    circleMedia.setTargetUrl("http://www.newsportal.example:8080/Cailianshe/frontoffice/sharenews/" + dataShow.getData().get(position).getNewsid());

                    // The app's logo resource is attached as the share image.
                    weixinContent.setShareImage(new UMImage(MyConcernActivity.this, R.mipmap.login_logo));
                    circleMedia.setShareImage(new UMImage(MyConcernActivity.this, R.mipmap.login_logo));

                    mController.setShareMedia(weixinContent);
                    mController.setShareMedia(circleMedia);


                    // 添加QQ平台/QZone
                    final QQShareContent qqShareContent = new QQShareContent();
                    // QQ and QZone get the same title, text and link as the WeChat contents.
                    final QZoneShareContent qzone = new QZoneShareContent();

                    qqShareContent.setTitle("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length() < 20 ? dataShow.getData().get(position).getNewscontent() : (dataShow.getData().get(position).getNewscontent().substring(0, 19) + "...")));
                    qzone.setTitle("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length() < 20 ? dataShow.getData().get(position).getNewscontent() : (dataShow.getData().get(position).getNewscontent().substring(0, 19) + "...")));

                    qqShareContent.setShareContent("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length() < 20 ? dataShow.getData().get(position).getNewscontent() : (dataShow.getData().get(position).getNewscontent().substring(0, 19) + "...")));
                    qzone.setShareContent("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length() < 20 ? dataShow.getData().get(position).getNewscontent() : (dataShow.getData().get(position).getNewscontent().substring(0, 19) + "...")));

                    //设置QQ及QQ空间分享链接
                    qqShareContent.setTargetUrl("http://www.newsportal.example:8080/Cailianshe/frontoffice/sharenews/" + dataShow.getData().get(position).getNewsid());
                    qzone.setTargetUrl("http://www.newsportal.example:8080/Cailianshe/frontoffice/sharenews/" + dataShow.getData().get(position).getNewsid());

                    // Only the QQ content gets its own image here; the controller-wide image is
                    // set further down.
                    qqShareContent.setShareImage(new UMImage(MyConcernActivity.this, R.mipmap.login_logo));
                    mController.setShareMedia(qqShareContent);
                    mController.setShareMedia(qzone);
                    // The conditional operator binds looser than +, so the link is appended only
                    // in the long case. Content under 20 characters is shared alone. Longer
                    // content becomes its first 19 characters, "...", the base path and the news
                    // id.
                    mController.setShareContent(dataShow.getData().get(position).getNewscontent().length() < 20 ? dataShow.getData().get(position).getNewscontent() : dataShow.getData().get(position).getNewscontent().substring(0, 19) + "..." + "http://www.newsportal.example:8080/Cailianshe/frontoffice/sharenews/" + dataShow.getData().get(position).getNewsid());
                    mController.setShareImage(new UMImage(MyConcernActivity.this, R.mipmap.login_logo));

                    // The TENCENT platform is removed from the panel before it opens.
                    mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
                    mController.openShare(MyConcernActivity.this, false);
                }
            });

            holder.layoutRemark.setOnClickListener(new YXOnClickListener() {

                @Override
                public void onNewClick(View v) {
                    // Opens the comment list with the news id, full content and time, so that
                    // screen can show the item.
                    Intent intent = new Intent();
                    intent.putExtra("newsid", dataShow.getData().get(position).getNewsid() + "");
                    intent.putExtra("strContent", dataShow.getData().get(position).getNewscontent());
                    intent.putExtra("strTime", dataShow.getData().get(position).getNewstime());
                    intent.setClass(MyConcernActivity.this, RemarkListActivity.class);
                    startActivity(intent);
                }

            });
            return convertView;
        }
    }

}
