/*
 * The start's host: Robolectric stands in for the Android device. It starts the API server
 * stand-in on loopback, points the app at it (system property o2o.api), launches the manifest's
 * launcher activity and prints what each screen shows. Run: mvn -B -q test -Dtest=AppHost
 * -Dsurefire.failIfNoSpecifiedTests=false (add -Dmobile=13800000000 -Dpwd=123456 to sign in).
 */
package stub.host;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(0);
        System.setProperty("o2o.api", server.url());
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent next = Shadows.shadowOf(main).getNextStartedActivity();
            Activity screen = next == null ? main : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            print(screen);
            String mobile = System.getProperty("mobile");
            if (mobile != null && screen.findViewById(R.id.btn_login) != null) {
                ((EditText) screen.findViewById(R.id.et_mobile)).setText(mobile);
                ((EditText) screen.findViewById(R.id.et_pwd)).setText(System.getProperty("pwd", ""));
                screen.findViewById(R.id.btn_login).performClick();
                Intent started = null;
                for (int i = 0; i < 300 && started == null; i++) {
                    ShadowLooper.idleMainLooper();
                    started = Shadows.shadowOf(screen).getNextStartedActivity();
                    Thread.sleep(10);
                }
                if (started == null) {
                    print(screen);
                    return;
                }
                Activity home = Robolectric.buildActivity(MainActivity.class, started).setup().get();
                for (int i = 0; i < 100; i++) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(10);
                }
                print(home);
            }
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        collect(activity.getWindow().getDecorView());
    }

    private static void collect(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                System.out.println((view instanceof EditText ? "[" + text + "]" : text.toString()));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
