package cn.pelnevik.cailianshe.news;

import static cn.pelnevik.cailianshe.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import cn.pelnevik.cailianshe.MainActivity;
import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.TestSupport;

/** Opens the news tab and reads the rows of a pull-to-refresh list through its real adapter. */
final class NewsRows {

    private NewsRows() {
    }

    /** MainActivity with its news tab loaded; answers the tab's list. */
    static PullToRefreshListView home() throws Exception {
        TestSupport.startBackend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView list = main.getSupportFragmentManager().findFragmentByTag("first").getView()
                .findViewById(R.id.listview);
        waitFor(() -> count(list) > 0);
        return list;
    }

    static int count(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static View row(PullToRefreshListView list, int i) {
        return row(list, i, null);
    }

    /** Row i bound by the adapter, into a recycled row view when one is given. */
    static View row(PullToRefreshListView list, int i, View recycled) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), recycled, lv);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Pulls the list down (or up) as the widget does once released, then lets the 3 s delay pass. */
    @SuppressWarnings("unchecked")
    static void pull(PullToRefreshListView list, boolean down) {
        PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        if (down) {
            l.onPullDownToRefresh(list);
        } else {
            l.onPullUpToRefresh(list);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
