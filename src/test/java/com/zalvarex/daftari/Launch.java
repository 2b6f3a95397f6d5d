/*
 * Starts the app as Android does from the launcher, under Robolectric, and prints the screen's
 * views (class, text, size in pixels). Run it with: mvn -q test -Dtest=Launch
 */
package com.zalvarex.daftari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The launch intent names the activity the manifest declares for the launcher; it is null
        // when there is none, and the next line would then throw.
        Intent start = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The class is taken from the intent by name, so the printout follows the manifest rather
        // than a class fixed in this test.
        Class<? extends Activity> cls =
                Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, post-create, resume and visible, so its
        // views are attached to a window before printing.
        Activity a = Robolectric.buildActivity(cls, start).setup().get();
        System.out.println(cls.getName() + " \"" + a.getTitle() + "\"");
        // android.R.id.content is the frame that setContentView fills, so the printout starts just
        // above the activity's own root view.
        print(a.findViewById(android.R.id.content), "");
    }

    private static void print(View v, String indent) {
        // Only TextViews and their subclasses, such as buttons, get their text printed, in quotes.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text
                + " " + v.getWidth() + "x" + v.getHeight());
        // The walk is depth first, and each level is indented two more spaces than its parent.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
