/*
 * Robolectric tests of the message centre, driven through the UI after signing in: the screen is
 * opened from the Me tab, and results are checked against the server's message list. The server
 * pages 20 messages at a time, newest first, so the first page holds ids 22 down to 3 and the
 * second page holds the remaining two. Helpers read row titles and unread flags, find a server
 * message by id, scroll to trigger paging, and tick rows in multi-select mode before pressing a
 * button.
 */
package com.raltalor.housekeeping.business.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalor.housekeeping.business.AppTest;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.model.MessageInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends AppTest {
    ActivityController<MainActivity> main;
    InformCenterActivity msgs;
    ListView list;

    void openMessages() {
        main = Robolectric.buildActivity(MainActivity.class, signIn()).setup();
        settle();
        main.get().findViewById(R.id.tab_me).performClick();
        settle();
        main.get().findViewById(R.id.layout_message).performClick();
        msgs = start(InformCenterActivity.class, shadowOf(main.get()).getNextStartedActivity());
        list = msgs.findViewById(android.R.id.list);
    }

    String title(int i) {
        // Subtracting the first visible position turns a list index into a child index, because
        // getChildAt only counts rows on screen.
        return ((TextView) list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.msg_title_tv)).getText().toString();
    }

    int flag(int i) {
        // Takes a child index, so it matches list positions only while the list is at its top; the
        // result is the drawable's resource id.
        return shadowOf(((ImageView) list.getChildAt(i).findViewById(R.id.msg_flag_img)).getDrawable()).getCreatedFromResId();
    }

    MessageInfo message(int id) {
        // Null once the server has deleted the message.
        for (MessageInfo m : server.messages) if (m.id == id) return m;
        return null;
    }

    void scrollToEnd() {
        // Selecting the last row reaches the end of the list, which is what asks for the next
        // page.
        list.setSelection(list.getCount() - 1);
        settle();
    }

    /** multi-select, tick the first n rows, press the button */
    void tickAndPress(int n, int button) {
        // The title bar's right button switches the list into multi-select mode.
        msgs.findViewById(R.id.title_right).performClick();
        settle();
        for (int i = 0; i < n; i++) list.getChildAt(i).findViewById(R.id.msg_check).performClick();
        msgs.findViewById(button).performClick();
        settle();
    }

    @Test
    public void listsTheFirstPageWithUnreadFlags() {
        openMessages();
        assertEquals(20, list.getCount());
        assertEquals("新订单", title(0));
        // Row 0 is unread and row 3 is read, and each shows its own flag drawable.
        assertEquals(R.drawable.ic_msg_flag_app_new, flag(0));
        assertEquals(R.drawable.ic_msg_flag_app, flag(3));
    }

    @Test
    public void opensATypeOneMessage() {
        openMessages();
        list.performItemClick(list.getChildAt(2), 2, 2);
        InformDetailsActivity d = start(InformDetailsActivity.class, shadowOf(msgs).getNextStartedActivity());
        assertEquals("服务时间", ((TextView) d.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("请设置您的服务时间。", ((TextView) d.findViewById(R.id.content_detail_tv)).getText().toString().trim());
    }

    @Test
    public void marksTwoRead() {
        openMessages();
        tickAndPress(2, R.id.msg_read_btn);
        // The two ticked rows are ids 22 and 21; id 20 below them stays unread, and the button bar
        // closes.
        assertEquals(1, message(22).status);
        assertEquals(1, message(21).status);
        assertEquals(0, message(20).status);
        assertEquals(View.GONE, msgs.findViewById(R.id.msg_btn_container).getVisibility());
        assertEquals(R.drawable.ic_msg_flag_app, flag(0));
    }

    @Test
    public void deletesExactlyTheTickedOnesOfAScrolledList() {
        openMessages();
        msgs.findViewById(R.id.title_right).performClick();
        list.setSelection(6);
        settle();
        int first = list.getFirstVisiblePosition();
        MessageInfo a = (MessageInfo) list.getItemAtPosition(first), b = (MessageInfo) list.getItemAtPosition(first + 1);
        list.getChildAt(0).findViewById(R.id.msg_check).performClick();
        list.getChildAt(1).findViewById(R.id.msg_check).performClick();
        list.setSelection(0); // their rows' views now show other messages
        settle();
        msgs.findViewById(R.id.msg_del_btn).performClick();
        settle();
        // 22 messages minus the two ticked leaves 20, with exactly a and b gone, so ticks follow
        // the messages and not the recycled row views.
        assertEquals(20, server.messages.size());
        assertEquals(null, message(a.id));
        assertEquals(null, message(b.id));
    }

    @Test
    public void noneCheckedGivesTheHint() {
        openMessages();
        tickAndPress(0, R.id.msg_read_btn);
        assertEquals("请先选择消息", ShadowToast.getTextOfLatestToast());
        // Pressing with nothing ticked shows the hint and changes nothing on the server.
        assertEquals(0, message(22).status);
    }

    @Test
    public void aTapMarksReadAndTheUserCentreFlagFollows() {
        // Only id 20 is unread, which makes the user-centre new-message flag show.
        for (MessageInfo m : server.messages) m.status = m.id == 20 ? 0 : 1;
        openMessages();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.iv_new_msg).getVisibility());
        // Row 2 holds id 20, and tapping it marks it read on the server.
        list.performItemClick(list.getChildAt(2), 2, 2);
        settle();
        assertEquals(1, message(20).status);
        // Pausing and resuming refreshes the user-centre flag, which is now hidden.
        main.pause().resume();
        settle();
        assertEquals(View.INVISIBLE, main.get().findViewById(R.id.iv_new_msg).getVisibility());
    }

    @Test
    public void aSecondPageOnlyAfterAFullFirstPage() {
        openMessages();
        ConnectivityManager cm = (ConnectivityManager) msgs.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        scrollToEnd(); // offline: nothing is sent
        assertEquals(20, list.getCount());
        shadowOf(cm).setActiveNetworkInfo(network);
        scrollToEnd();
        // Back online, reaching the end fetches the last two messages, ending with id 1.
        assertEquals(22, list.getCount());
        assertEquals(1, ((MessageInfo) list.getItemAtPosition(21)).id);
        scrollToEnd();
        // The count stays 22 after the short second page.
        assertEquals(22, list.getCount());
        msgs.finish();
        // Dropping two messages leaves exactly 20 on the server, so the full first page is
        // followed by an empty second one.
        server.messages.subList(0, 2).clear();
        openMessages();
        scrollToEnd(); // an empty second page: nothing more is asked for
        assertEquals(20, list.getCount());
    }
}
