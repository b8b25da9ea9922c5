/*
 * Exercises PullRefreshListView laid out at 480 by 800: refreshing from code, a pull-down refresh
 * after the list was dragged back to its top, and a pull-up at the bottom that asks for more data.
 * Each test starts from a fresh list with an empty adapter. Touches go straight to onTouchEvent
 * and scroll states to onScrollStateChanged, so no real gesture is needed. Listener calls are
 * recorded in calls and compared through its string form.
 */
package com.welsara.framework.view;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsara.framework.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullRefreshListViewTest {

    private PullRefreshListView list;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        list = new PullRefreshListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1));
        layOut();
    }

    /**
     * Measures and lays out with exact sizes so the header, footer and rows get real positions
     * without a window.
     */
    private void layOut() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private void touch(int action, int y) {
        // Builds one event at x 10 and the given y, with down and event times both 0.
        list.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void startRefreshShowsHeaderUntilComplete() {
        list.setOnRefreshListener(() -> calls.add("refresh"));
        // The header's root sits two parents above the arrow image; a negative top padding is how
        // the test tells the header is hidden.
        View header = (View) list.findViewById(R.id.head_arrowImageView).getParent().getParent();
        assertTrue(header.getPaddingTop() < 0);

        list.startRefresh();
        assertEquals("[refresh]", calls.toString());
        assertEquals(0, header.getPaddingTop());
        assertEquals(View.VISIBLE, list.findViewById(R.id.head_progressBar).getVisibility());

        list.onRefreshComplete();
        assertTrue(header.getPaddingTop() < 0);
        assertEquals(View.GONE, list.findViewById(R.id.head_progressBar).getVisibility());
        assertEquals("已更新！", ((TextView) list.findViewById(R.id.head_tipsTextView)).getText().toString());
    }

    /**
     * setSelection only takes effect at the next layout, so the list is laid out again right after
     * it.
     */
    private void scrollTo(int position) {
        list.setSelection(position);
        layOut();
    }

    @Test
    public void pullingDownAtTopAfterASlowDragFromTheBottomRefreshes() {
        list.setOnRefreshListener(() -> calls.add("refresh"));
        ArrayAdapter<String> items = new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1);
        for (int i = 0; i < 60; i++)
            items.add("会议" + i);
        list.setAdapter(items);
        scrollTo(list.getCount() - 1);
        // The touch-scroll state begins at the last row and goes idle only after the list is back
        // at row 0, with no fling between. The pull below must therefore count as a pull from the
        // top.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scrollTo(0); // the finger drags the list back to its top and lifts without a fling
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

        // A small first move, then a 600 px pull down; releasing there is expected to call the
        // refresh listener once.
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 110);
        touch(MotionEvent.ACTION_MOVE, 700);
        touch(MotionEvent.ACTION_UP, 700);
        assertEquals("[refresh]", calls.toString());
    }

    @Test
    public void pullingUpAtBottomRequestsMoreData() {
        list.setOnRequestMoreDataListener(new PullRefreshListView.OnRequestMoreDataListener() {
            public boolean hasMoreData() {
                return true;
            }

            public void onRequestMoreData() {
                calls.add("more");
            }

            public String getPromptMessage(int state) {
                return "提示" + state;
            }
        });
        // This test keeps setUp's empty adapter; once idle, the list is expected to treat an
        // upward drag as a pull at its bottom.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TextView msg = list.findViewById(R.id.msg);

        // A 10 px upward move must show the pull prompt. The move to 0 crosses the release point.
        // Only the release calls onRequestMoreData and shows the refreshing prompt and the
        // progress bar.
        touch(MotionEvent.ACTION_DOWN, 2000);
        touch(MotionEvent.ACTION_MOVE, 1990);
        assertEquals("提示" + PullRefreshListView.FOOTER_PULL_To_REFRESH, msg.getText().toString());
        touch(MotionEvent.ACTION_MOVE, 0);
        assertEquals("提示" + PullRefreshListView.FOOTER_RELEASE_To_REFRESH, msg.getText().toString());
        assertTrue(calls.isEmpty());
        touch(MotionEvent.ACTION_UP, 0);
        assertEquals("[more]", calls.toString());
        assertEquals("提示" + PullRefreshListView.FOOTER_REFRESHING, msg.getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.progressBar).getVisibility());
    }
}
