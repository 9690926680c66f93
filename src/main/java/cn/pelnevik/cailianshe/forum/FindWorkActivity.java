/*
 * Shows a pull-to-refresh list of forum posts fetched through PostslistProtocol, with a progress
 * dialog for the first load and a round avatar on each row. onCreateView asks for page 1. After a
 * 3-second delay, a pull-down asks for page 1 again, and a pull-up asks for the page held in page
 * and advances it. Every response comes back to LoginInformer, which reads PullDownFlag and
 * PullUpFlag to tell which gesture it answers. It then either replaces dataShow and rebuilds the
 * adapter, or appends only the posts whose ids are not yet shown. NearbyAdapter reads dataShow
 * directly, and tapping a row opens PostsDetailActivity with that post's fields.
 */
package cn.pelnevik.cailianshe.forum;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.photo.DownLoadImage;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FindWorkActivity extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = FindWorkActivity.class.getSimpleName();
    private PullToRefreshListView listView;
    private NearbyAdapter mAdapter;
    private Dialog mLoginProgressDialog;
    /**
     * Holds the last parsed response only while LoginInformer copies it into dataShow or merges it
     * there.
     */
    private DnPostslistProtocol loginResult;
    /**
     * The posts on screen; NearbyAdapter reads it for every count and row, and pulled-up pages are
     * appended to its data list in place.
     */
    private DnPostslistProtocol dataShow = new DnPostslistProtocol();
    /**
     * Next page a pull-up will request. The first load and every replacing load leave it at 2,
     * each pull-up adds one, and an empty or failed pull-up takes one back.
     */
    private int page = 1;
    /**
     * Set inside the delayed runnables just before a request goes out, and cleared once its
     * response is handled; both are false for the first load.
     */
    private boolean PullDownFlag, PullUpFlag;
    private String tmpTime = "";

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newsLayout = inflater.inflate(
                R.layout.common_pulltorefresh_listview_activity, container, false);
        listView = (PullToRefreshListView) newsLayout.findViewById(R.id.listview);
        listView.setOnItemClickListener(itemClickListener);
        // BOTH enables the pull-down and pull-up gestures, which reach onPullDownToRefresh and
        // onPullUpToRefresh through the listener set next.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        // The (true, false) proxy changes only the header labels; the (false, true) proxy below
        // changes only the footer labels.
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉可以刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新数据中...");// 刷新时
        startLabels.setReleaseLabel("松开立即刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉可以刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在刷新数据中...");// 刷新时
        endLabels.setReleaseLabel("松开立即刷新...");// 上拉达到一定距离时，显示的提示

        // The dialog appears only for the first load; every branch of LoginInformer cancels it, so
        // later refreshes find it already dismissed.
        mLoginProgressDialog = ProgressDialog.show(getActivity(),
                getResources().getString(R.string.please_wait), getResources()
                        .getString(R.string.loading));
        mLoginProgressDialog.setCancelable(true);
        // Cancelling the dialog, for example with the back key, calls stopLogin on the shared
        // PostslistProtocol instance.
        mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                PostslistProtocol.getInstance().stopLogin();
            }
        });
        // The same formatted current time is shown as the last update on both header and footer.
        tmpTime = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        endLabels.setLastUpdatedLabel("最后更新: " + tmpTime);
        startLabels.setLastUpdatedLabel("最后更新: " + tmpTime);
        // The first request is always page 1, so page moves straight to 2, the page the first
        // pull-up will ask for.
        PostslistProtocol.getInstance().startLogin("1", "1", new LoginInformer());
        page = 2;
        return newsLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        tmpTime = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新: " + tmpTime);
        // The Handler is created by the thread calling this method, and the request is posted to
        // it after 3000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Do work to refresh the list here.
                PullDownFlag = true;
                // Asking for page 1 with PullDownFlag set makes LoginInformer replace the whole
                // list and reset page to 2.
                PostslistProtocol.getInstance().startLogin("1", "1",
                        new LoginInformer());
            }
        }, 3000);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        tmpTime = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新: " + tmpTime);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Do work to refresh the list here.
                PullUpFlag = true;
                // page is advanced as soon as the request is sent, not when it succeeds. An empty
                // successful response or a failure steps it back, at the decrements below.
                PostslistProtocol.getInstance().startLogin("" + page, "1",
                        new LoginInformer());
                // With page at 3, the request asks for "3" and page becomes 4; an empty reply
                // brings it back to 3.
                page++;
            }
        }, 3000);
    }

    /**
     * 协议请求
     */
    private class LoginInformer implements Informer {

        /**
         * A type of 1 means a response arrived and appType holds the parsed DnPostslistProtocol;
         * any other type is shown as an error code.
         */
        @Override
        public void informer(int type, AppType appType) throws IOException {
            // A 400 with no payload cancels the dialog and shows a toast for the code.
            if (appType == null && type == 400) {
                if (mLoginProgressDialog != null) {
                    mLoginProgressDialog.cancel();
                }
                new WarningView().toast(getActivity(), type, null);
            }
            if (type == 1) {
                if (mLoginProgressDialog != null) {
                    mLoginProgressDialog.cancel();
                }
                loginResult = (DnPostslistProtocol) appType;
                // success is compared as the string "true", so a null result or any other value
                // takes the error branch.
                if (loginResult != null && "true".equals(loginResult.getSuccess())) {
                    // A pull-down replaces the whole list and rebuilds the adapter, and so does a
                    // pull-up while no list is shown yet (a failed first load).
                    if (PullDownFlag || mAdapter == null) {
                        // Clearing both flags here keeps a later response from being read as
                        // another pull-up.
                        PullDownFlag = PullUpFlag = false;
                        dataShow = loginResult;
                        page = 2;
                        resetAdapter();
                    } else if (PullUpFlag) {
                        // An empty page still runs through the merge below, which then adds
                        // nothing.
                        if (loginResult.getData().size() == 0) {
                            new WarningView().toast(getActivity(), "已没有更多数据！");
                            page--;
                        }
                        // Ids already on screen are collected so that a post returned again is not
                        // listed twice; with ids 1 to 20 shown and a reply holding 18 to 27, only
                        // 21 to 27 are appended.
                        List<Long> shownIds = new ArrayList<>();
                        for (int i = 0; i < dataShow.getData().size(); i++) {
                            shownIds.add(dataShow.getData().get(i).getPostsid());
                        }
                        DnPostslistProtocol tmpLoginResult = new DnPostslistProtocol();
                        List<DnPostslistProtocol.PostsData> newData = new ArrayList<>();
                        for (int i = 0; i < loginResult.getData().size(); i++) {
                            if (!shownIds.contains(loginResult.getData().get(i).getPostsid())) {
                                newData.add(loginResult.getData().get(i));
                            }
                        }
                        tmpLoginResult.setData(newData);
                        // Appending to dataShow's own list and notifying the existing adapter
                        // keeps the list's current adapter instead of building a new one.
                        for (int i = 0; i < tmpLoginResult.getData().size(); i++) {
                            dataShow.getData().add(tmpLoginResult.getData().get(i));
                        }
                        PullUpFlag = false;
                        mAdapter.notifyDataSetChanged();
                    } else {
                        dataShow = loginResult;
                        resetAdapter();
                    }
                    // Ends the header or footer refresh animation in every success case.
                    listView.onRefreshComplete();
                } else {
                    if (mLoginProgressDialog != null) {
                        mLoginProgressDialog.cancel();
                    }
                    // The toast gets the server's error message when a result object exists,
                    // otherwise null.
                    new WarningView().toast(getActivity(), loginResult == null ? null : loginResult.getErrorMsg());
                    // A failed pull-up or first load gives back its page, so the next pull-up asks
                    // for it again; either way the refresh ends and the flags clear.
                    if (PullUpFlag || (!PullDownFlag && mAdapter == null)) {
                        page--;
                    }
                    PullDownFlag = PullUpFlag = false;
                    listView.onRefreshComplete();
                }
            } else {
                if (mLoginProgressDialog != null) {
                    mLoginProgressDialog.cancel();
                }
                new WarningView().toast(getActivity(), type, null);
                // The same page rollback as for an unsuccessful result, here for a response whose
                // type is not 1.
                if (PullUpFlag || (!PullDownFlag && mAdapter == null)) {
                    page--;
                }
                PullDownFlag = PullUpFlag = false;
                listView.onRefreshComplete();
            }

        }
    }

    /**
     * Builds rows directly from dataShow; getItemId just returns the row position.
     */
    private class NearbyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataShow.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled convertView already carries its ViewHolder, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.forum_listview_item, null);
                holder = new ViewHolder();
                holder.txtUsername = (TextView) convertView
                        .findViewById(R.id.textview_school);
                holder.txtTime = (TextView) convertView.findViewById(R.id.textview_edu);
                holder.txtContent = (TextView) convertView
                        .findViewById(R.id.textview_major);
                holder.view = (ImageView) convertView
                        .findViewById(R.id.imageview_tupian);
                holder.isTop = (TextView) convertView
                        .findViewById(R.id.textview_istop);
                holder.txtRemarknum = (TextView) convertView
                        .findViewById(R.id.textview_property);
                holder.layout = (RelativeLayout) convertView
                        .findViewById(R.id.linearlayout_edit);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            // 填充列表项内容
            holder.txtUsername.setText(dataShow.getData().get(position)
                    .getPoststitle());
            holder.txtTime.setText(dataShow.getData().get(position)
                    .getPoststime());
            holder.txtContent.setText(dataShow.getData().get(position)
                    .getNickname());
            holder.txtRemarknum.setText("回帖 ：" + dataShow.getData().get(position)
                    .getRemarknum());
            // The top-post marker is set on both paths because the view may be reused from a row
            // with the other state.
            if (dataShow.getData().get(position).istop()) {
                holder.isTop.setVisibility(View.VISIBLE);
            } else {
                holder.isTop.setVisibility(View.GONE);
            }
            final ViewHolder finalHolder = holder;
            // The image view is tagged with this row's avatar URL before loading, so the callback
            // below can tell whether a reused view still belongs to the same post.
            holder.view.setTag("http://www.sample-host.example:8080" + dataShow.getData().get(position)
                    .getHead());
            // The URL is passed both as the source and as the id that comes back to the callback;
            // a non-null return is drawn at once, further down.
            Bitmap bitmap = DownLoadImage.loadDrawable("http://www.sample-host.example:8080"
                            + dataShow.getData().get(position).getHead(),
                    "http://www.sample-host.example:8080"
                            + dataShow.getData().get(position).getHead(),
                    new DownLoadImage.ImageCallback() {

                        @Override
                        public void getDrawable(Bitmap bmp, String imageId) {
                            // Drops the bitmap when the view has since been rebound to another
                            // row's URL, or when no bitmap came back.
                            if (bmp != null
                                    && finalHolder.view.getTag() != null
                                    && finalHolder.view
                                    .getTag()
                                    .equals(imageId)) {
                                finalHolder.view
                                        .setImageBitmap(toRoundBitmap(bmp));
                                // Redraws the list once the late-arriving avatar has been set.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
            if (bitmap != null) {
                finalHolder.view.setImageBitmap(toRoundBitmap(bitmap));
            }
            // Clicks are handled on the row's layout rather than through the list's item listener;
            // dataShow is read at click time, at the position captured for this row.
            holder.layout.setOnClickListener(new YXOnClickListener() {

                @Override
                public void onNewClick(View v) {
                    Intent intent = new Intent();
                    // postsid is sent as a string, and a null post picture is sent as an empty
                    // string.
                    intent.putExtra("postsid", "" + dataShow.getData().get(position)
                            .getPostsid());
                    intent.putExtra("nickname", dataShow.getData().get(position)
                            .getNickname());
                    intent.putExtra("title", dataShow.getData().get(position)
                            .getPoststitle());
                    intent.putExtra("head", dataShow.getData().get(position)
                            .getHead());
                    intent.putExtra("pic", dataShow.getData().get(position)
                            .getPostspic() == null ? "" : dataShow.getData().get(position)
                            .getPostspic());
                    intent.putExtra("phone", dataShow.getData().get(position)
                            .getPhone());
                    intent.setClass(getActivity(),
                            PostsDetailActivity.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView txtUsername;
            TextView txtTime;
            TextView txtContent;
            TextView txtRemarknum;
            TextView isTop;
            ImageView view;
            RelativeLayout layout;
        }
    }

    /**
     * 重新绘制listview
     */
    public void resetAdapter() {
        // A new adapter is set rather than the old one notified, so the list rebuilds from the
        // replaced dataShow.
        mAdapter = new NearbyAdapter();
        listView.setAdapter(mAdapter);
    }

    /*
     * 圆形图片
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        // 处理成正方形
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // Picks a square source. A portrait or square image keeps its top width-by-width square,
        // and a landscape one keeps its centred height-by-height square. For 200 by 100 this gives
        // clip 50, src (50,0,150,100), dst (0,0,100,100) and a radius of 50.
        if (width <= height) {
            // Integer division happens before the float conversion, so a width of 101 gives a
            // radius of 50.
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
            roundPx = height / 2;
            // clip also uses integer division; for 201 by 100 it is 50, so src spans 101 pixels
            // and is squeezed into the 100-pixel dst.
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            // After either branch, width and height both hold the square's side, which sizes the
            // output bitmap.
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }
        // 创建正方形的新位图
        Bitmap output = Bitmap
                .createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // 新建一个绘图区
        Canvas canvas = new Canvas(output);
        // Only the alpha of this colour matters: SRC_IN later keeps the bitmap's pixels just where
        // this opaque shape was drawn.
        final int color = 0xff424242;

        // 创建一个画笔
        final Paint paint = new Paint();

        // 定义个矩形区域
        final Rect src = new Rect((int) left, (int) top, (int) right,
                (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top,
                (int) dst_right, (int) dst_bottom);
        // The canvas is first cleared to transparent, then a rounded rectangle with a radius of
        // half the side fills dst as a full circle, leaving the corners transparent for the masked
        // drawBitmap.
        final RectF rectF = new RectF(dst);

        // 使画笔抗锯齿
        paint.setAntiAlias(true);

        // 画布填充背景色
        canvas.drawARGB(0, 0, 0, 0);

        // 给画笔设置背景色
        paint.setColor(color);

        // 绘制圆角矩形
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // 设置图像重叠时的处理方式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // 在绘图区绘图
        canvas.drawBitmap(bitmap, src, dst, paint);

        // 将图片缩放到 98 像素宽
        int bmpWidth = output.getWidth();
        int bmpHeight = output.getHeight();
        // The 98.0 literal forces floating division; since the output is square, a 100 by 100
        // circle becomes 98 by 98, and a 49 by 49 one is doubled to 98 by 98.
        double widthScale = 98.0 / bmpWidth;
        float scaleWidht = 1, scaleHeight = 1;
        scaleWidht *= widthScale;
        scaleHeight *= widthScale;
        // 创建操作图片用的 matrix 对象
        Matrix matrix = new Matrix();

        // 缩放图片动作
        matrix.postScale(scaleWidht, scaleHeight);
        // 创建并返回新的图片 
        return Bitmap.createBitmap(output, 0, 0, bmpWidth, bmpHeight,
                matrix, true);
    }

}
