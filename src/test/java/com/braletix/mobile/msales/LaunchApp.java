/*
 * Launches the app or a chosen activity under Robolectric, walks the chain of activities it
 * starts, then reports the last screen. follow and nextStarted are the engine the other tests
 * share: nextStarted drains the main looper and polls Robolectric's record of started intents, and
 * follow builds each intent's activity and asks nextStarted for the next one. launch then prints
 * the view tree through dump and renders the decor view into a PNG in the output folder.
 */
package com.braletix.mobile.msales;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric: the LAUNCHER activity of the merged manifest (or -Dlaunch.activity=...),
 * then each activity it starts (the splash moves on from a java.util.Timer thread, so this waits for it),
 * prints the screen's view tree and writes a PNG of it to target/screenshots.
 * Not a test by name (surefire skips it); run:  mvn -q test -Dtest=LaunchApp [-Dlaunch.activity=class]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xxhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // An absent or empty property falls back to the manifest's launcher activity.
        String name = System.getProperty("launch.activity");
        Intent intent;
        if (name == null || name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> ri = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            // Takes the first resolved launcher entry, and an app with none makes ri.get(0) throw
            // IndexOutOfBoundsException.
            intent = main.setClassName(RuntimeEnvironment.getApplication(), ri.get(0).activityInfo.name);
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        Activity activity = follow(intent);
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + activity.getClass().getName() + "  title=" + activity.getTitle());
        dump(root, 0);
        // launch.out overrides the default folder. The result of mkdirs is ignored, so a folder
        // that can't be created only shows up as the FileOutputStream failure.
        File dir = new File(System.getProperty("launch.out", "target/screenshots"));
        dir.mkdirs();
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        // The size comes from the laid-out decor view, and a zero width or height makes
        // createBitmap throw. The activity must therefore have been made visible, which follow
        // does.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument has no effect for PNG, which is lossless.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + png.getAbsolutePath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }

    /** Creates the activity of the intent, then follows each activity it starts (for up to 2 s each). */
    public static Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        // hop caps the chain at 10 activities so a screen that keeps starting another can't loop
        // forever, and the loop ends sooner once nextStarted returns null.
        for (int hop = 0; intent != null && hop < 10; hop++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, post-create, resume and post-resume, and visible attaches
            // the window so the views get measured and laid out.
            activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
            System.out.println("== started " + cls.getName());
            // Example: a splash that starts a login screen which starts nothing takes two hops and
            // returns the login activity after a final 2 s wait that yields null.
            intent = nextStarted(2000);
        }
        // Runs tasks posted while the last activity was built so its views show their data before
        // it is returned.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs the main looper (and lets background work finish) until an activity is started, or null after the time. */
    public static Intent nextStarted(long millis) throws InterruptedException {
        // The loop measures wall-clock time, not Robolectric's clock, because the awaited work may
        // run on real background threads such as a java.util.Timer.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity consumes the intent, so each start is returned once and a
            // later caller sees only newer starts.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            // The short sleep lets background threads post to the main looper before the next
            // idle.
            Thread.sleep(50);
        }
        return null;
    }

    private static void dump(View v, int depth) {
        // Views that are invisible or gone are skipped along with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // Ids generated at runtime have no resource entry and make getResourceEntryName throw,
            // so the id is printed in hex instead.
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); }
            catch (RuntimeException e) { sb.append(" #0x").append(Integer.toHexString(v.getId())); }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText()).append('"');
        // Bounds are printed as left,top within the parent followed by width x height, for example
        // " [0,63 1200x147]".
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
