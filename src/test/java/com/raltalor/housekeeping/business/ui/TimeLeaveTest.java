/*
 * Checks the service-time settings and leave requests reached from the me tab: listing, adding,
 * editing and deleting service times, and applying for and cancelling leave. Each result is
 * checked against the server's serviceTimes and leaves lists. openTimes must run first, because
 * the helpers use the times and list fields it sets. Editors are started for result:
 * settingsIntent takes the launch, and save runs TimesettingsActivity and, when it finishes,
 * returns RESULT_OK to the list so it reloads.
 */
package com.raltalor.housekeeping.business.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltalor.housekeeping.business.AppTest;
import com.raltalor.housekeeping.business.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TimeLeaveTest extends AppTest {
    TimeListActivity times;
    ListView list;

    void openTimes() {
        MainActivity main = start(MainActivity.class, signIn());
        main.findViewById(R.id.tab_me).performClick();
        settle();
        main.findViewById(R.id.layout_time_settings).performClick();
        times = start(TimeListActivity.class, shadowOf(main).getNextStartedActivity());
        list = times.findViewById(R.id.severce_time_list);
    }

    /**
     * Reads a text field from a freshly built view of row i.
     */
    String row(ListView lv, int i, int id) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }

    Intent settingsIntent(int row) {
        // A negative row means a new entry through time_confirm; otherwise the row is tapped to
        // edit it.
        if (row < 0) times.findViewById(R.id.time_confirm).performClick();
        else list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return shadowOf(times).getNextStartedActivityForResult().intent;
    }

    CheckBox week(Activity a, int i) {
        // i runs from 1 for cb_week_1 to 7 for cb_week_7; any other value throws
        // ArrayIndexOutOfBoundsException.
        return a.findViewById(new int[]{R.id.cb_week_1, R.id.cb_week_2, R.id.cb_week_3, R.id.cb_week_4,
                R.id.cb_week_5, R.id.cb_week_6, R.id.cb_week_7}[i - 1]);
    }

    /** toggles weekday w (0: none), sets the end hour and saves; a success goes back to the list */
    TimesettingsActivity save(Intent intent, int w, int end) {
        TimesettingsActivity s = start(TimesettingsActivity.class, intent);
        // A w of 0 leaves every weekday as it was.
        if (w > 0) week(s, w).setChecked(!week(s, w).isChecked());
        ((Spinner) s.findViewById(R.id.sp_end)).setSelection(end);
        s.findViewById(R.id.btn_save).performClick();
        settle();
        // Only a finished editor has its result passed on; an editor that stayed open is returned
        // for the caller to check.
        if (s.isFinishing()) {
            assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
            shadowOf(times).receiveResult(intent, Activity.RESULT_OK, null);
            settle();
        }
        return s;
    }

    @Test
    public void listsTheServersServiceTimes() {
        openTimes();
        // Two entries are seeded; the first covers Monday to Wednesday, 8:00 to 18:00.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("周一、周二、周三", row(list, 0, R.id.tv_week));
        assertEquals("08:00-18:00", row(list, 0, R.id.tv_hours));
    }

    @Test
    public void addsAServiceTime() {
        openTimes();
        save(settingsIntent(-1), 4, 6);
        // The new entry is appended at index 2 with weekday 4 only.
        assertEquals(Arrays.asList("4"), server.serviceTimes.get(2).week);
        assertEquals("06:00-12:00", server.serviceTimes.get(2).hours);
        assertEquals("周四", row(list, 2, R.id.tv_week));
    }

    @Test
    public void editsAServiceTime() {
        openTimes();
        save(settingsIntent(0), 3, 10);
        // Toggling 3 unticks Wednesday in the first entry. The count stays 2, so the edit replaced
        // the entry rather than adding one.
        assertEquals(Arrays.asList("1", "2"), server.serviceTimes.get(0).week);
        assertEquals("08:00-16:00", row(list, 0, R.id.tv_hours));
        assertEquals(2, server.serviceTimes.size());
    }

    @Test
    public void deletesAServiceTimeByLongPress() {
        openTimes();
        View row = list.getChildAt(0);
        // Holding the middle of row 0 for twice the long-press timeout makes a long press.
        press(list, row.getWidth() / 2f, row.getHeight() / 2f, ViewConfiguration.getLongPressTimeout() * 2L);
        assertNull(shadowOf(times).getNextStartedActivity()); // the release opens no editor
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The first entry is gone, leaving the one with id 2.
        assertEquals("2", server.serviceTimes.get(0).id);
        assertEquals(1, server.serviceTimes.size());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void weekdaysOfOtherEntriesCannotBeChosen() {
        openTimes();
        TimesettingsActivity add = start(TimesettingsActivity.class, settingsIntent(-1));
        // Monday belongs to an existing entry, so a new entry cannot take it; Thursday is free.
        assertFalse(week(add, 1).isEnabled());
        assertTrue(week(add, 4).isEnabled());
        TimesettingsActivity edit = start(TimesettingsActivity.class, settingsIntent(0));
        // Editing entry 0 keeps its own Monday ticked and usable, while Saturday is held by
        // another entry.
        assertTrue(week(edit, 1).isEnabled() && week(edit, 1).isChecked());
        assertFalse(week(edit, 6).isEnabled());
    }

    @Test
    public void noWeekdayTickedSendsNothing() {
        openTimes();
        // With no weekday ticked, the editor stays open and nothing is sent.
        assertFalse(save(settingsIntent(-1), 0, 6).isFinishing());
        assertEquals("请至少选择一天", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.serviceTimes.size());
    }

    LeaveTimeActivity openLeave() {
        openTimes();
        times.findViewById(R.id.title_right).performClick();
        return start(LeaveTimeActivity.class, shadowOf(times).getNextStartedActivity());
    }

    void pick(LeaveTimeActivity a, int field, int day, int hour) {
        // Confirms a date, then the time dialog that follows it. Minutes are always 30, and the
        // month argument 11 is zero-based, so it shows as month 12.
        a.findViewById(field).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, 11, day);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, 30);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    ListView apply(LeaveTimeActivity a, int endDay) {
        // The leave begins on day 24 at 9:30 and ends on endDay at 18:30, so an endDay of 23 ends
        // before it begins.
        pick(a, R.id.tv_begin, 24, 9);
        pick(a, R.id.tv_end, endDay, 18);
        a.findViewById(R.id.btn_apply).performClick();
        settle();
        return a.findViewById(R.id.lv_leave);
    }

    @Test
    public void appliesForLeaveAndSeesItInTheHistory() {
        ListView lv = apply(openLeave(), 25);
        // One leave is seeded, so the request makes two; the server stores times as yyyy-MM-dd
        // HH:mm:ss.
        assertEquals(2, server.leaves.size());
        assertEquals("2026-12-24 09:30:00", server.leaves.get(1).beginTime);
        // The new request is row 0 of the history, although it sits at index 1 on the server.
        assertEquals("待审核", row(lv, 0, R.id.tv_status));
        assertTrue(row(lv, 0, R.id.tv_time).endsWith("12/24 09:30 - 12/25 18:30"));
    }

    @Test
    public void cancelsLeaveByLongPress() {
        ListView lv = openLeave().findViewById(R.id.lv_leave);
        // Calls the long-click listener directly for position 0, with a null view.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(server.leaves.isEmpty());
        // Cancelling the only seeded leave empties both the server list and the history.
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void endBeforeBeginIsRefused() {
        ListView lv = apply(openLeave(), 23);
        assertEquals("结束时间必须晚于开始时间", ShadowToast.getTextOfLatestToast());
        // Nothing is added; the seeded leave is still the only one.
        assertEquals(1, server.leaves.size());
        assertEquals(1, lv.getAdapter().getCount());
    }
}
