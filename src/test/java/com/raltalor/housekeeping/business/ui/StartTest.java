/*
 * Checks start-up. Without a sign-in, MainActivity hands over to LoginActivity; after signIn, it
 * shows the tabs; and a rejected password leaves the login screen open with the server's message.
 */
package com.raltalor.housekeeping.business.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalor.housekeeping.business.AppTest;
import com.raltalor.housekeeping.business.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void signedOutUserSignsInAndSeesTheTabs() {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        // When signed out, MainActivity finishes at once and starts LoginActivity.
        assertTrue(launcher.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        Intent next = signIn();
        // The intent signIn returns leads to MainActivity.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, next);
        assertFalse(main.isFinishing());
        assertEquals("当前订单", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
        assertTrue(main.findViewById(R.id.tab_me).isShown());
    }

    @Test
    public void wrongPasswordStaysWithTheServersMessage() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        settle();
        assertFalse(login.isFinishing());
        // The toast repeats the server's message word for word.
        assertEquals("wrong mobile or password", ShadowToast.getTextOfLatestToast());
    }
}
