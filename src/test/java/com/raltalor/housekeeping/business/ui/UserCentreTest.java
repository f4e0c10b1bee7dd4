/*
 * Robolectric tests of the signed-in user centre. Each test opens the "me" tab through me(),
 * drives one row by clicking views and answering dialogs, and then checks both the screen (texts,
 * toasts, dialogs, started activities) and the fields of the inherited server object. Activities
 * that a row starts do not run by themselves: the test takes the intent returned by click(), or a
 * pending result request, and starts or answers it by hand with start() and
 * shadowOf(...).receiveResult. Every test calls me() before any click, because click() and ok()
 * read the main and me fields it fills.
 */
package com.raltalor.housekeeping.business.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalor.housekeeping.business.AppTest;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.model.ConfigInfo;
import com.raltalor.housekeeping.business.model.LocalUserInfo;
import com.raltalor.housekeeping.business.model.map.SearchDataInfo;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.util.storage.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UserCentreTest extends AppTest {
    /**
     * The Robolectric application, used here for preferences, string resources and the shadows
     * that expose popups and registered receivers.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both main and me are null until me() has run.
     */
    private MainActivity main;
    private View me;

    /** Signs in, waits for the stored config and opens the "me" tab. */
    private void me() {
        main = start(MainActivity.class, signIn());
        // Blocks until a ConfigInfo can be read back from preferences, so the tab is opened only
        // once that config has been stored.
        waitFor(() -> PreferenceUtils.getObject(app, ConfigInfo.class) != null);
        main.findViewById(R.id.tab_me).performClick();
        settle();
        // The fragment is looked up only after settle() has let the tab click take effect; the
        // cast throws if the container holds any other fragment.
        me = ((UserCenterFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container)).getView();
    }

    /** Clicks a row of the user centre; returns the intent it started, if any. */
    private Intent click(int id) {
        me.findViewById(id).performClick();
        settle();
        // getNextStartedActivity removes the intent it returns, and gives null when nothing was
        // started, so a second click() never sees an intent that an earlier click started.
        return shadowOf(main).getNextStartedActivity();
    }

    private String text(View v) {
        // Throws ClassCastException when the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    private void ok() {
        // Presses the positive button of the newest dialog; throws NullPointerException if no
        // dialog has been shown yet.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void profileShownAndLogoutSignsOut() {
        me();
        assertEquals("张阿姨", text(me.findViewById(R.id.tv_user_name)));
        assertEquals("13800000000", text(me.findViewById(R.id.tv_user_phone)));
        click(R.id.logout_btn);
        ok();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(PreferenceUtils.getObject(app, LocalUserInfo.class));
        assertTrue(server.tokens.isEmpty());
    }

    @Test
    public void newAvatarAndPasswordSaved() throws Exception {
        String seedAvatar = server.staff.avatar;
        me();
        NewUserEditActivity edit = start(NewUserEditActivity.class, click(R.id.layout_user_info));
        edit.findViewById(R.id.iv_user_head).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.photo_album).performClick();
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // The album pick must go out with request code 126; answering it with a content Uri must
        // then start the crop request, with code 127.
        assertEquals(126, pick.requestCode);
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(127, crop.requestCode);
        // Uses real PNG bytes held by the server, so the picture can be decoded and compared
        // afterwards.
        byte[] png = server.ossObjects.get("avatar/1.png");
        File file = new File(edit.getCropParams().uri.getPath()); // the crop writes its picture, then returns
        // The crop target's folder may not exist yet, and Files.write would then throw.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
        Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.iv_user_head)).getDrawable()).getBitmap();
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(png));
        // Both sides are decoded from the same bytes: the width and the top-left pixel (an ARGB
        // int from both getRGB and getPixel) must match, or the head is not showing the written
        // file.
        assertEquals(picture.getWidth(), shown.getWidth());
        assertEquals(picture.getRGB(0, 0), shown.getPixel(0, 0));
        ((EditText) edit.findViewById(R.id.et_user_pwd)).setText("654321");
        edit.findViewById(R.id.btn_commit).performClick();
        // Commit is asynchronous, so the checks below wait until the activity finishes.
        waitFor(edit::isFinishing);
        assertNotEquals(seedAvatar, server.staff.avatar);
        assertArrayEquals(png, server.ossObjects.get(server.staff.avatar.split("/oss/")[1]));
        assertEquals("654321", server.password);
        assertSentOverHttps("/staff.update");
        // The locally stored user must carry the same avatar url as the server.
        assertEquals(server.staff.avatar, PreferenceUtils.getObject(app, LocalUserInfo.class).staff.avatar);
    }

    @Test
    public void addressSearchedAndSaved() {
        me();
        AddressAddActivity add = start(AddressAddActivity.class, click(R.id.layout_permanent_setting));
        add.findViewById(R.id.address_save).performClick();
        // Saving with no address picked must be refused with the empty-address toast.
        assertEquals(app.getString(R.string.msg_error_address_empty), ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.address_tv).performClick();
        IntentForResult search = shadowOf(add).getNextStartedActivityForResult();
        // The search screen is started by hand from the intent the address row asked for.
        AddressSearchActivity searching = start(AddressSearchActivity.class, search.intent);
        SuggestionResultObject.SuggestionData found = new SuggestionResultObject.SuggestionData();
        found.city = "杭州市";
        found.district = "上城区";
        found.title = "市民中心";
        found.object = new SuggestionResultObject.Location();
        found.object.lat = 30.2431;
        found.object.lng = 120.2101;
        ListView lv = searching.findViewById(R.id.lv_result);
        // What the search answers (the Geocoder behind the stand-in finds nothing under Robolectric).
        ((CommonAdapter<SearchDataInfo>) lv.getAdapter()).addAll(List.of(new SearchDataInfo(found)));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        shadowOf(add).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(searching).getResultIntent());
        // The shown text joins city, district and title with no separators: "杭州市" + "上城区" +
        // "市民中心".
        assertEquals("杭州市上城区市民中心", text(add.findViewById(R.id.address_tv)));
        add.findViewById(R.id.address_save).performClick();
        settle();
        assertEquals("杭州市上城区市民中心", server.address);
        // The point is sent as latitude, then longitude, separated by a comma.
        assertEquals("30.2431,120.2101", server.mapPoint);
        assertTrue(add.isFinishing());
    }

    @Test
    public void opinionSentAndEmptyOneRefused() {
        me();
        OpinionActivity opinion = start(OpinionActivity.class, click(R.id.layout_opinion));
        opinion.findViewById(R.id.btn_send).performClick();
        settle();
        // An empty opinion must be refused with a toast.
        assertEquals(app.getString(R.string.user_opinion_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) opinion.findViewById(R.id.et_opinion)).setText("希望多排早班");
        opinion.findViewById(R.id.btn_send).performClick();
        settle();
        // Exactly one entry, so the refused empty attempt sent nothing to the server.
        assertEquals(List.of("希望多排早班"), server.feedback);
        assertTrue(opinion.isFinishing());
    }

    @Test
    public void upgradeQueuesTheDownload() {
        me();
        // With the default server config, the new-version mark must show.
        assertEquals(View.VISIBLE, me.findViewById(R.id.iv_new_ver).getVisibility());
        click(R.id.layout_check_ver);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable()); // the upgrade may be put off
        ok();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(Uri.parse(server.config.appDownUrl), shadowOf(shadowOf(dm).getRequest(0)).getUri());
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void equalVersionIsUpToDate() {
        // Set before me() so the config the app stores already carries this version.
        server.config.appVersion = "1.0";
        me();
        assertEquals(View.GONE, me.findViewById(R.id.iv_new_ver).getVisibility());
        // Kept so that assertSame can prove the version check opened no new dialog; if no dialog
        // has ever been shown, both sides are null and the check still passes.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(R.id.layout_check_ver);
        assertEquals("恭喜您使用的是最新版", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void districtRowNeedsTheToken() {
        me();
        Intent district = click(R.id.layout_consumption_setting);
        assertEquals(DistrictRangeActivity.class.getName(), district.getComponent().getClassName());
        String url = district.getStringExtra("url");
        assertTrue(url, url.startsWith("https://"));
        // The url must carry the stored token (the "x" default applies only if none is stored)
        // followed directly by "&staffId=1".
        assertTrue(url, url.contains("token=" + PreferenceUtils.getValue(app, "token", "x") + "&staffId=1"));
        // With an empty token the row must start nothing, so click() returns null, and it must
        // show the bad-params toast.
        PreferenceUtils.setValue(app, "token", "");
        assertNull(click(R.id.layout_consumption_setting));
        assertEquals(app.getString(R.string.msg_bad_params), ShadowToast.getTextOfLatestToast());
    }
}
