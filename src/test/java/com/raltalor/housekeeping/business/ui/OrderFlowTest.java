/*
 * Drives a signed-in MainActivity through order work in Robolectric and checks each step against
 * the order records held by the test's server object. The current-order tab's fragment in
 * container_layout is read again after every step, because finishing an order replaces it with the
 * next order's detail. Child screens started for result are run by hand: next takes the launched
 * intent, start opens the child, and back or receiveResult returns its result to the parent, so
 * these calls must come in the order of a real launch and return. The camera and barcode screens
 * get their pictures from shoot, which writes a PNG at the path the app asked for.
 */
package com.raltalor.housekeeping.business.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.raltalor.housekeeping.business.AppTest;
import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.model.OrderInfo;
import com.raltalor.housekeeping.business.util.OSSUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OrderFlowTest extends AppTest {
    /**
     * Kept so a test can pause and resume the same MainActivity, which makes it fetch the current
     * order again.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    /** The device's media scanner, asked by the platform for a camera's file: output (target SDK < 30). */
    public static class MediaScanner extends SearchRecentSuggestionsProvider {
        public boolean onCreate() { return true; }

        public Bundle call(String method, String path, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return b;
        }
    }

    @Before
    public void mediaScanner() {
        // Runs before each test, so every test has a fresh provider answering under
        // MediaStore.AUTHORITY.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /**
     * Starts MainActivity with the intent signIn returns, runs it through setup and settle, and
     * stores the controller and activity in the fields. It then returns the detail fragment the
     * current-order tab shows.
     */
    private Fragment openCurrentOrder() {
        mainController = Robolectric.buildActivity(MainActivity.class, signIn()).setup();
        settle();
        main = mainController.get();
        return detail(main);
    }

    private static Fragment detail(android.support.v4.app.FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container_layout);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static void tap(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
    }

    /**
     * The text tv_order_code should show for an order: the detail_order_code label followed by
     * that order's sn as the server holds it.
     */
    private String code(int order) {
        return RuntimeEnvironment.getApplication().getString(R.string.detail_order_code) + server.order(order).sn;
    }

    /**
     * Removes and returns the oldest intent that a started for result, so each call moves on to
     * the next launch; it throws NullPointerException when a started nothing for result.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** Hands what the finished child returned to its parent as the result of request. */
    private static void back(Activity parent, Intent request, Activity child) {
        // The child must have finished itself. Its result intent, which may be null, is delivered
        // with RESULT_OK whatever result code the child set.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(request, Activity.RESULT_OK, shadowOf(child).getResultIntent());
    }

    /** A PNG at path: a Code 128 barcode of text, or a plain white picture when text is null. */
    private static File png(String path, String text) throws Exception {
        // A new BitMatrix has every bit clear, so the null case gives an all-white 200 by 80
        // picture; with text, Code128Writer draws bars at least 400 wide.
        BitMatrix m = text == null ? new BitMatrix(200, 80) : new Code128Writer().encode(text, BarcodeFormat.CODE_128, 400, 80);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++)
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        File f = new File(path);
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Plays the camera that a asked for: a picture into the file it named, then RESULT_OK. */
    private static File shoot(Activity a, String text) throws Exception {
        Intent camera = next(a);
        // Writes the picture to the path of the EXTRA_OUTPUT Uri in the app's camera intent. The
        // RESULT_OK result carries no data, so the app has to read the file itself.
        File f = png(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), text);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        return f;
    }

    @Test
    public void housekeepingOrderWalks104To106To109() {
        // Order 1 is the current order at start, and it is a housekeeping order.
        Fragment hk = openCurrentOrder();
        assertTrue(hk instanceof HousekeepingOrderDetailFragment);
        View row = hk.getView().findViewById(R.id.ll_state_container);
        // A short press at (5, 5) on the state row sends the next step, which moves order 1 to
        // 106.
        press(row, 5, 5, 50);
        settle();
        assertEquals(106, server.order(1).status);
        String left = text(hk, R.id.tv_service_state); // 剩余时间：119:59
        assertTrue(left, left.startsWith(main.getString(R.string.surplus_time)));
        // Keeps the digits before the first colon: the regex drops leading non-digits and
        // everything from the colon on. So 119:59 gives 119, and 119 * 60 = 7140 seconds must not
        // exceed the service duration.
        int min = Integer.parseInt(left.replaceAll("\\D*(\\d+):.*", "$1"));
        assertTrue(left, min * 60 <= server.order(1).goods.duration);
        press(row, 5, 5, 50); // during the countdown the row takes no tap
        settle();
        assertEquals(106, server.order(1).status);
        // Advancing the main looper by the whole service duration, in seconds, lets the countdown
        // run out.
        ShadowLooper.idleMainLooper(server.order(1).goods.duration, TimeUnit.SECONDS);
        assertEquals(main.getString(R.string.finish_service), text(hk, R.id.tv_service_state));
        press(row, 5, 5, 50);
        settle();
        // A press finishes the order only after the countdown has ended.
        assertEquals(109, server.order(1).status);
        assertTrue(detail(main) instanceof WashOrderDetailFragment); // the tab moves on to the next order
    }

    @Test
    public void aCountdownEndsWithItsScreen() {
        Fragment hk = openCurrentOrder();
        press(hk.getView().findViewById(R.id.ll_state_container), 5, 5, 50);
        settle();
        assertEquals(106, server.order(1).status);
        // Only the server record changes; the open fragment still shows its running countdown.
        server.order(1).status = 109; // finished on the server meanwhile
        // Pausing and resuming MainActivity makes it fetch the current order again, which is now
        // order 2.
        mainController.pause().resume();
        settle();
        assertTrue(detail(main) instanceof WashOrderDetailFragment);
        // Advancing two seconds runs any tick still posted for the replaced fragment, and the test
        // fails if such a tick throws.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // no tick of the old screen's countdown
    }

    @Test
    public void laundryOrderIsCheckedPhotographedScannedAndPickedUp() throws Exception {
        // With order 1 finished, order 2, a laundry order, is first in line.
        server.order(1).status = 109; // the laundry order 2 is now the current one
        Fragment wash = openCurrentOrder();
        tap(wash, R.id.iv_check_clothes);
        Intent check = next(main);
        // MainActivity stays paused while the child screens run, as it would when a real activity
        // covers it.
        mainController.pause();
        CheckPhotosActivity cp = start(CheckPhotosActivity.class, check);
        GridView grid = cp.findViewById(R.id.gv_photos);
        for (int i = 0; i < 2; i++) // the first tap ticks the item, the second opens its photos
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent take = next(cp);
        TakePhotosActivity tp = start(TakePhotosActivity.class, take);
        tp.findViewById(R.id.btn_take).performClick();
        // A null text gives a plain white photo; the file is kept so its bytes can be compared
        // with the upload later.
        File photo = shoot(tp, null);
        tp.findViewById(R.id.title_right).performClick();
        // TakePhotosActivity must have finished on title_right; its result goes to
        // CheckPhotosActivity.
        back(cp, take, tp);
        cp.findViewById(R.id.btn_commit).performClick(); // ticks all
        cp.findViewById(R.id.btn_commit).performClick(); // asks for the barcode
        Intent scan = next(cp);
        MipcaActivityCapture mc = start(MipcaActivityCapture.class, scan);
        // The capture screen gets a picture of the barcode W000002, which should become the
        // order's barcode.
        shoot(mc, "W000002");
        back(cp, scan, mc);
        cp.findViewById(R.id.btn_commit).performClick(); // hands the order back
        back(main, check, cp);
        mainController.resume(); // order.first again: the checked detail stays
        settle();

        tap(detail(main), R.id.btn_commit); // confirm pickup
        // The upload and the pickup call finish later, so the test waits until the server shows
        // 105.
        waitFor(() -> server.order(2).status == 105);
        settle();
        OrderInfo o = server.order(2);
        assertEquals("W000002", o.barcode);
        String url = o.orderServiceExpand.get(0).images;
        // The stored object's key is the URL text after /oss/ (5 characters), so …/oss/a.png gives
        // a.png; the bytes stored under that key must equal the photo file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.ossObjects.get(url.substring(url.indexOf("/oss/") + 5)));
    }

    @Test
    public void currentOrderTabShowsTheFirstOrdersDetail() {
        assertEquals(code(1), text(openCurrentOrder(), R.id.tv_order_code));
        // The tab fragment in main_container owns the detail view; onRefresh makes it load the
        // current order again.
        RecentOrderDetailFragment tab = (RecentOrderDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        server.order(1).status = 109;
        tab.onRefresh();
        settle();
        assertTrue(detail(main) instanceof WashOrderDetailFragment);
        assertEquals(code(2), text(detail(main), R.id.tv_order_code));
        for (OrderInfo o : server.orders.values()) o.status = 109;
        tab.onRefresh();
        settle();
        // Once every order is finished, the tab holds no detail fragment at all.
        assertNull(detail(main));
    }

    @Test
    public void orderDetailsLoadsTheOrderByIdUnderEitherName() {
        signIn();
        // The orderId extra and the data extra both carry an order id. The fragment class follows
        // the order's kind: housekeeping for 1 and laundry for 2.
        Fragment f = detail(start(OrderDetailsActivity.class, new Intent().putExtra("orderId", 1)));
        assertTrue(f instanceof HousekeepingOrderDetailFragment);
        assertEquals(code(1), text(f, R.id.tv_order_code));
        f = detail(start(OrderDetailsActivity.class, new Intent().putExtra("data", 2)));
        assertTrue(f instanceof WashOrderDetailFragment);
        assertEquals(code(2), text(f, R.id.tv_order_code));
    }

    @Test
    public void stepRefusedByTheServerIsNotShownAsDone() {
        Fragment hk = openCurrentOrder();
        server.order(1).status = 106; // moved on behind the app's back: its next step, 106, is now wrong
        // The tap sends 106 again, and the server refuses it with its status-error message.
        tap(hk, R.id.ll_state_container);
        settle();
        assertEquals("状态错误", ShadowToast.getTextOfLatestToast());
        // The fragment keeps the state text it had before the tap instead of moving on.
        assertEquals(main.getString(R.string.start_service), text(hk, R.id.tv_service_state)); // the old state
        assertEquals(106, server.order(1).status);
    }

    @Test
    public void failedUploadSendsNoPickup() throws Exception {
        server.order(1).status = 109;
        Fragment wash = openCurrentOrder();
        tap(wash, R.id.iv_check_clothes);
        Intent check = next(main);
        // The test edits the order CheckPhotosActivity would have received and returns it
        // directly, skipping the photo and scan screens.
        OrderInfo o = (OrderInfo) check.getSerializableExtra("data");
        o.barcode = "W000002";
        String dir = main.getFilesDir() + "/";
        // deleted.png is never written, so this image cannot be uploaded.
        o.orderServiceExpand.get(0).localImages = new ArrayList<>(List.of(dir + "deleted.png")); // gone before confirm
        // b.png is a real white picture, so this image does upload.
        o.orderServiceExpand.get(1).localImages = new ArrayList<>(List.of(png(dir + "b.png", null).getPath()));
        shadowOf(main).receiveResult(check, Activity.RESULT_OK, new Intent().putExtra("data", o));
        tap(wash, R.id.btn_commit); // the first upload fails, the last succeeds
        AtomicBoolean queued = new AtomicBoolean(); // an upload queued behind the app's: done after theirs
        // Its onSuccess sets queued, and waitFor polls that flag before the assertions run.
        OSSUtils.save(dir + "b.png", new SaveCallback() {
            public void onSuccess(String url) { queued.set(true); }
            public void onProgress(String key, int current, int total) {}
            public void onFailure(String key, OSSException e) {}
        });
        waitFor(queued::get);
        settle();
        assertEquals(main.getString(R.string.msg_failed_add), ShadowToast.getTextOfLatestToast());
        // Order 2 keeps status 104, because no pickup reached the server.
        assertEquals(104, server.order(2).status);
    }

    @Test
    public void unreadablePictureReturnsNoBarcode() throws Exception {
        // Started with no extras. shoot relies on the screen having started the camera for result
        // as it opened.
        MipcaActivityCapture mc = start(MipcaActivityCapture.class, new Intent());
        // A blank white picture holds no barcode to read.
        shoot(mc, null);
        assertFalse(mc.isFinishing());
        assertNull(shadowOf(mc).getResultIntent());
        assertEquals(mc.getString(R.string.photos_capture_failed), ShadowToast.getTextOfLatestToast());
        // The screen stays open with no result and shows a retry button.
        assertTrue(mc.findViewById(R.id.btn_retry).isShown());
    }
}
