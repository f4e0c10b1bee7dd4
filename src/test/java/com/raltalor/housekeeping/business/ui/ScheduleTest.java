/*
 * Checks the schedule tab and its editor: four day tabs, hourly slot states, and opening or
 * stopping slots, with results checked against the server's stoppedSlots set. Slot rows start at
 * 8:00, so row i is hour 8 + i: row 1 is 9:00 and row 11 is 19:00. scheduleTab must run first,
 * because edit and the result handling use the main field it sets.
 */
package com.raltalor.housekeeping.business.ui;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalor.housekeeping.business.AppTest;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.model.OrderInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleTest extends AppTest {
    /**
     * Today in UTC+8. DAY is its yyyyMMdd form, and a slot key is DAY plus a two-digit hour such
     * as 08.
     */
    private static final LocalDate TODAY = LocalDate.now(ZoneOffset.ofHours(8));
    private static final String DAY = TODAY.format(DateTimeFormatter.BASIC_ISO_DATE);
    private MainActivity main;

    @Test
    public void tabShowsFourDaysAndASlotOpensItsOrder() {
        ListView lv = scheduleTab();
        int[] tabs = {R.id.tab_sch_1, R.id.tab_sch_2, R.id.tab_sch_3, R.id.tab_sch_4};
        for (int i = 0; i < 4; i++) {
            ViewGroup tab = (ViewGroup) main.findViewById(tabs[i]);
            LocalDate d = TODAY.plusDays(i);
            assertEquals(d.format(DateTimeFormatter.ofPattern("MM-dd")), ((TextView) tab.getChildAt(0)).getText().toString());
            // getValue gives 1 for Monday up to 7 for Sunday, so subtracting 1 indexes the seven
            // weekday characters; Monday picks index 0.
            assertEquals("周" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1), ((TextView) tab.getChildAt(1)).getText().toString());
            // Only today's tab starts selected.
            assertEquals(i == 0, tab.isSelected());
        }
        assertEquals("有订单", state(lv, 1));
        tap(lv, 1); // 9:00 holds order 1
        // The tap starts OrderDetailsActivity with a plain start.
        OrderDetailsActivity d = start(OrderDetailsActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(1, ((OrderInfo) d.getSupportFragmentManager().findFragmentById(R.id.container_layout).getArguments().getSerializable("data")).id);
    }

    @Test
    public void editOpensStoppedHoursAndTheTabShowsThemOpen() {
        ListView tab = scheduleTab();
        assertEquals("停止接单", state(tab, 11));
        Activity edit = edit();
        ListView lv = (ListView) edit.findViewById(R.id.lv_list);
        tap(lv, 11); // 19:00 and 20:00 are seeded stopped
        tap(lv, 12);
        edit.findViewById(R.id.btn_open).performClick();
        settle();
        // Opening both seeded stopped slots leaves the server with none.
        assertTrue(server.stoppedSlots.isEmpty());
        assertEquals("空闲", state(lv, 12));
        assertEquals("全选", ((TextView) edit.findViewById(R.id.btn_selecte_all)).getText().toString()); // nothing left selected

        // edit only peeked at the launch, so the intent is still queued. Taking it here and
        // returning RESULT_CANCELED with no data still refreshes the tab.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("空闲", state(tab, 11));
        assertEquals("空闲", state(tab, 12));
    }

    @Test
    public void selectAllThenClearLeavesNothingToSend() {
        scheduleTab();
        Activity edit = edit();
        ListView lv = (ListView) edit.findViewById(R.id.lv_list);
        TextView all = (TextView) edit.findViewById(R.id.btn_selecte_all);
        all.performClick();
        assertEquals("取消全选", all.getText().toString());
        // Select all ticks rows 0 and 12 but not row 1, which holds order 1.
        assertTrue(checked(lv, 0) && checked(lv, 12) && !checked(lv, 1));
        all.performClick();
        assertEquals("全选", all.getText().toString());
        assertFalse(checked(lv, 0) || checked(lv, 12));
        edit.findViewById(R.id.btn_open).performClick();
        settle();
        // With nothing ticked, open sends nothing and shows its prompt.
        assertEquals("请选择已停止的时段", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openSendsOnlyStoppedSlotsAndStopOnlyOpenOnes() {
        scheduleTab();
        Activity edit = edit();
        ListView lv = (ListView) edit.findViewById(R.id.lv_list);
        tap(lv, 0); // 8:00 is open
        edit.findViewById(R.id.btn_open).performClick();
        settle();
        // An open slot cannot be opened, so the prompt shows and nothing is sent.
        assertEquals("请选择已停止的时段", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.btn_stop).performClick();
        settle();
        // Stopping 8:00 adds today's key ending in 08.
        assertTrue(server.stoppedSlots.contains(DAY + "08"));
        tap(lv, 0);
        edit.findViewById(R.id.btn_stop).performClick();
        settle();
        // 8:00 is now stopped, so stopping it again is refused.
        assertEquals("请选择空闲的时段", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        // There are two refusals in all, and the server holds the two seeded slots plus 08.
        assertEquals(3, server.stoppedSlots.size());
    }

    private ListView scheduleTab() {
        main = start(MainActivity.class, signIn());
        main.findViewById(R.id.tab_schedule).performClick();
        settle();
        return (ListView) main.findViewById(R.id.lv_list);
    }

    private Activity edit() {
        main.findViewById(R.id.title_right).performClick();
        // Peeks rather than takes, so the intent stays queued for a later result; the request code
        // must be ScheduleEditActivity's.
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(ScheduleEditActivity.REQUEST_CODE, started.requestCode);
        return start(ScheduleEditActivity.class, started.intent);
    }

    private static void tap(ListView lv, int i) {
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    private static String state(ListView lv, int i) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_state)).getText().toString();
    }

    private static boolean checked(ListView lv, int i) {
        return ((CheckBox) lv.getAdapter().getView(i, null, lv).findViewById(R.id.cb_select)).isChecked();
    }
}
