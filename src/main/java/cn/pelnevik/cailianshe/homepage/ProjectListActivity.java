/*
 * Shows a static list of projects handed over in the launching Intent's "result" extra, with one
 * row per project showing its name; tapping a row opens DetailActivity with that project's
 * content. onCreate stores the list before initView builds the screen. The adapter holds no copy
 * of the data and reads the activity's project field each time it counts or draws rows.
 */
package cn.pelnevik.cailianshe.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ProjectListActivity extends UniversalUIActivity {

    private static final String TAG = ProjectListActivity.class.getSimpleName();

    private PullToRefreshListView listView;

    private ProjectAdapter mAdapter;

    /**
     * The initial empty list is replaced in onCreate by the list taken from the Intent.
     */
    List<DnNewsListProtocol.NewsData.Project> project = new ArrayList<DnNewsListProtocol.NewsData.Project>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast: the "result" extra must be a serialized List of Project.
        project = (List<DnNewsListProtocol.NewsData.Project>) this.getIntent().getExtras().getSerializable("result");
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
        initLayoutAndTitle(R.layout.common_listview_activity, "项目列表", null, new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                finish();
            }
        }, null);

        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // DISABLED turns off the pull gestures, so the list only scrolls and never refreshes.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        resetAdapter();
    }

    /**
     * Builds a new adapter on each call; rows reflect whatever the project field holds when they
     * are drawn.
     */
    public void resetAdapter() {
        mAdapter = new ProjectAdapter();
        listView.setAdapter(mAdapter);
    }

    /**
     * 项目列表的适配器
     *
     */
    private class ProjectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows project's size, so an empty list shows no rows.
            return project.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // A row's id is simply its position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row and caches its views in a ViewHolder tag only when no recycled view
            // is offered; otherwise it reuses the cached lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(ProjectListActivity.this).inflate(R.layout.common_listview_item,
                        null);
                holder = new ViewHolder();
                holder.tx1 = (TextView) convertView.findViewById(R.id.textview_detail);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.relativelayout_one_line_listview_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tx1.setText(project.get(position).getName());

            // The listener is set again on every bind, so a recycled row opens the project at its
            // current position, not the one it was first built for.
            holder.layout.setOnClickListener(new YXOnClickListener() {
                @Override
                public void onNewClick(View v) {
                    Intent intent = new Intent();
                    // DetailActivity receives the project's content string under the key
                    // "detailStr".
                    intent.putExtra("detailStr",project.get(position).getContent());
                    intent.setClass(ProjectListActivity.this,DetailActivity.class);
                    startActivity(intent);
                }
            });


            return convertView;
        }

        class ViewHolder {
            TextView tx1;
            TextView tx2;
            RelativeLayout layout;
        }

    }

}
