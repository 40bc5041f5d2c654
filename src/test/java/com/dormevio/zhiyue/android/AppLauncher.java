package com.dormevio.zhiyue.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the server stand-in, points the app at it and launches an activity as
 * "am start" would: -Dlaunch.activity (a class name; ".x.Y" is taken in the app's package; SplashActivity
 * by default), -Dlaunch.data (the intent's link), -Dlaunch.extras=k=v,k2=v2 (string extras; true and
 * false are booleans), -Dlaunch.wait (ms to let it run, 3000),
 * -Dlaunch.port (0 = any free), -Dlaunch.out (screenshot folder, target/launch). It prints the
 * visible texts of the screen and of each activity started from it, and writes a PNG of each.
 * Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static final String DEFAULT_ACTIVITY = ".view.activity.SplashActivity";

    @Test
    public void launch() throws Exception {
        StandInServer server = StandInServer.start(Integer.getInteger("launch.port", 0));
        try {
            ZhiyueApplication app = ZhiyueApplication.getApplication();
            app.getZhiyueApi().setHost(server.url());
            System.out.println("server stand-in: " + server.url());
            String name = System.getProperty("launch.activity", DEFAULT_ACTIVITY);
            // A leading dot is prefixed with the package name, so ".x.Y" becomes the package
            // followed by ".x.Y".
            if (name.startsWith("."))
                name = app.getPackageName() + name;
            Intent intent = new Intent().setClassName(app, name);
            if (System.getProperty("launch.data") != null)
                intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(System.getProperty("launch.data")));
            String extras = System.getProperty("launch.extras", "");
            // An empty property splits into one empty pair, which has no '=' and is skipped. A
            // pair whose '=' is missing or comes first gets a null value and adds nothing.
            // "a=true" adds a boolean, and "a=b=c" adds the string "b=c" under "a".
            for (String pair : extras.split(",")) {
                int eq = pair.indexOf('=');
                String value = eq > 0 ? pair.substring(eq + 1) : null;
                if ("true".equals(value) || "false".equals(value))
                    intent.putExtra(pair.substring(0, eq), Boolean.parseBoolean(value));
                else if (eq > 0)
                    intent.putExtra(pair.substring(0, eq), value);
            }
            Deque<Intent> intents = new ArrayDeque<>();
            intents.add(intent);
            // n counts every intent taken, including ones that are only printed, so a chain of
            // starts stops after eight.
            for (int n = 0; !intents.isEmpty() && n < 8; n++) {
                Intent next = intents.poll();
                String cls = next.getComponent() == null ? null : next.getComponent().getClassName();
                // An intent without a component, or naming a class that is absent or is not an
                // Activity, is only printed, never launched.
                if (cls == null || !exists(cls)) {
                    System.out.println("== started (not an app screen here): " + next);
                    continue;
                }
                // setup() takes the activity through create, start, post-create, resume and
                // visible, so its views exist before the wait and the text dump.
                Activity activity = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), next).setup().get();
                settle();
                System.out.println("== " + cls + " " + next.getExtras());
                printTexts(activity.getWindow().getDecorView(), "  ");
                screenshot(activity, n);
                // Starts recorded on the activity and then on the application are drained into the
                // queue; each is removed as it is read, so it is queued once.
                for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; )
                    intents.add(started);
                for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; )
                    intents.add(started);
            }
        } finally {
            server.stop();
        }
    }

    private static boolean exists(String cls) {
        try {
            return Activity.class.isAssignableFrom(Class.forName(cls));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Lets background work and due (and delayed, as time passes) main-thread work run. */
    private static void settle() throws InterruptedException {
        // Each step sleeps 20 ms of real time and advances the paused main looper by the same 20
        // ms. Delayed main-thread posts due within the wait therefore run, and background threads
        // get wall time to finish; the default 3000 ms gives about 150 steps.
        long until = System.currentTimeMillis() + Long.getLong("launch.wait", 3000);
        while (System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void printTexts(View view, String indent) {
        // A view that is not shown, including one under a hidden parent, is skipped with its whole
        // subtree.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    private static void screenshot(Activity activity, int n) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // A decor that was never laid out has zero size, and createBitmap rejects a zero width or
        // height, so it is first measured and laid out to the display size.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("launch.out", "target/launch"));
        dir.mkdirs();
        // File names begin with the queue step, for example 0-SplashActivity.png; since n stays
        // below eight, they sort in launch order.
        File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + png.getPath());
    }
}
