/*
 * Checks the orders tab and the history screens behind it: the unfinished and finished lists,
 * paging on scroll, month summaries and pull-to-refresh, all against the seeded server records.
 * Each list is read through order_listview. Scrolling to the last row and then settling is how a
 * test reaches the end of a list. next starts whatever activity the previous screen launched, so
 * assertDetails can read the order handed to OrderDetailsActivity.
 */
package com.raltalor.housekeeping.business.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalor.housekeeping.business.AppTest;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.model.OrderInfo;
import com.raltalor.housekeeping.business.model.OrderScheduleInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTabTest extends AppTest {

    @Test
    public void ordersTabShowsUnfinishedAndHistoryWithCount() {
        MainActivity main = start(MainActivity.class, signIn());
        main.findViewById(R.id.tab_orders).performClick();
        settle();
        ListView unfinished = list(main);
        // Four unfinished orders are seeded, and tapping the first one opens order 1.
        assertEquals(4, unfinished.getCount());
        tap(unfinished, 0);
        assertDetails(main, 1);

        main.findViewById(R.id.schedule_tab2).performClick();
        settle();
        // The finished tab's title carries the total of 23, while the first page holds 20 rows.
        assertEquals("已完成(23)", text(main, R.id.schedule_tab2_title));
        assertEquals(20, list(main).getCount());
        assertSentOverHttps("/order.schedule");
    }

    @Test
    public void oldOrdersLoadASecondPageOnScrollAndOpenTheTapped() {
        signIn();
        OrderHistoryActivity old = start(OrderHistoryActivity.class, new Intent());
        ListView lv = list(old);
        assertEquals(20, lv.getCount());
        // The scroll made inside unreachable adds no rows; the next scroll brings the remaining 3
        // of 23.
        unreachable(() -> scrollToEnd(lv));
        assertEquals(20, lv.getCount());
        scrollToEnd(lv); // the failed page is asked for again
        assertEquals(23, lv.getCount());
        tap(lv, 22); // the oldest finished order
        assertDetails(old, 17);
        assertSentOverHttps("/order.lists");
        assertSentOverHttps("/order.details");
    }

    @Test
    public void unfinishedOrdersShowTheirDayAndPageOnScroll() {
        // Puts ids 1 to 20 into status 102, so exactly one full page is unfinished.
        for (OrderInfo o : server.orders.values()) if (o.id < 21) o.status = 102; // 20 unfinished
        MainActivity main = start(MainActivity.class, signIn());
        main.findViewById(R.id.tab_orders).performClick();
        settle();
        ListView lv = list(main);
        scrollToEnd(lv); // an empty second page: nothing more is asked for
        assertEquals(20, lv.getCount());
        // Two more unfinished orders make a second page of 2 rows, 22 in all.
        server.order(21).status = server.order(22).status = 102;
        scrollToEnd(lv);
        assertEquals(22, lv.getCount());
        assertEquals(4, ((OrderScheduleInfo) lv.getItemAtPosition(21)).id); // three days on
        // LocalDate.toString gives yyyy-MM-dd for the day in UTC+8, and substring(5) keeps MM-dd,
        // which is how the time column begins.
        String day = LocalDate.now(ZoneOffset.ofHours(8)).plusDays(3).toString().substring(5);
        assertEquals(day + " 16:00-17:00", text(lv.getAdapter().getView(21, null, lv), R.id.tv_time));
    }

    @Test
    public void monthsOpenOneMonthsOrders() {
        MainActivity main = start(MainActivity.class, signIn());
        main.findViewById(R.id.tab_orders).performClick();
        settle();
        // title_right on the orders tab is the old-orders button. On each screen after it,
        // title_right opens the next one: first all orders, then months.
        assertEquals(main.getString(R.string.old_rder), text(main, R.id.title_right));
        main.findViewById(R.id.title_right).performClick();
        Activity old = next(main);
        old.findViewById(R.id.title_right).performClick();
        Activity all = next(old);
        assertEquals(20, list(all).getCount());
        unreachable(() -> scrollToEnd(list(all)));
        scrollToEnd(list(all)); // the failed page is asked for again
        assertEquals(23, list(all).getCount());
        all.findViewById(R.id.title_right).performClick();
        Activity months = next(all);
        ListView lv = (ListView) months.findViewById(R.id.lv_month);
        assertEquals(2, lv.getCount());
        // Last month as yyyy-MM. Replacing the dash with 年 and adding 月 gives the heading shown on
        // the row and on the screen it opens.
        String month = LocalDate.now(ZoneOffset.ofHours(8)).minusMonths(1).toString().substring(0, 7);
        View row = lv.getAdapter().getView(0, null, lv); // last month: 12 orders, 1210 yuan
        assertEquals(month.replace("-", "年") + "月", text(row, R.id.tv_month));
        assertEquals("12单", text(row, R.id.tv_count));
        // Totals are shown with two decimals.
        assertEquals("1210.00元", text(row, R.id.tv_total));
        tap(lv, 0);
        Activity one = next(months);
        assertEquals(month.replace("-", "年") + "月", text(one, R.id.title_text));
        // Only last month's 12 orders are listed.
        assertEquals(12, list(one).getCount());
    }

    @Test
    public void shortPageEndsPagingAndRefreshReplaces() {
        MainActivity main = start(MainActivity.class, signIn());
        main.findViewById(R.id.tab_orders).performClick();
        settle();
        main.findViewById(R.id.schedule_tab2).performClick();
        settle();
        ListView lv = list(main);
        unreachable(() -> scrollToEnd(lv));
        assertEquals(20, lv.getCount());
        scrollToEnd(lv); // the failed page is asked for again
        assertEquals(23, lv.getCount());
        // Cleared so the test can check that the next scroll shows no toast at all.
        ShadowToast.reset();
        scrollToEnd(lv);
        // After the short last page of 3 rows, scrolling to the end shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        lv.setSelection(0); // pulling to refresh starts at the top
        // The orders fragment hosts its lists in tabcontent; onRefresh on the finished list
        // replaces its 23 rows with a fresh first page of 20.
        Fragment orders = main.getSupportFragmentManager().findFragmentById(R.id.main_container); // the tabs are its children
        ((OrderHistoryListFragment) orders.getChildFragmentManager().findFragmentById(android.R.id.tabcontent)).onRefresh();
        settle();
        assertEquals(20, lv.getCount());
    }

    private ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.order_listview);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void tap(ListView lv, int i) {
        // Clicks row i with a freshly built view; position and id are both i.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    private void scrollToEnd(ListView lv) {
        // Selecting the last row and then settling is what triggers loading the next page.
        lv.setSelection(lv.getCount() - 1);
        settle();
    }

    private Activity next(Activity from) {
        // Takes the next plain start, not a start for result, and starts an instance of the class
        // that intent names.
        Intent i = shadowOf(from).getNextStartedActivity();
        try {
            return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        } catch (ClassNotFoundException e) {
            // A name that is not a class fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    private void assertDetails(Activity from, int id) {
        OrderDetailsActivity d = (OrderDetailsActivity) next(from);
        // The order handed to the details fragment under data must have the expected id.
        OrderInfo o = (OrderInfo) d.getSupportFragmentManager().findFragmentById(R.id.container_layout).getArguments().getSerializable("data");
        assertEquals(id, o.id);
    }
}
