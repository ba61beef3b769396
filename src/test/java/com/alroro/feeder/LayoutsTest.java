/*
 * Inflates every XML file in the app's layout folder against a set-up login activity, and names
 * any layout that yields null. Resource ids are looked up from the file names without ".xml".
 */
package com.alroro.feeder;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.alroro.feeder.mLayout.LoginActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LayoutsTest extends AppTest {

    @Test
    public void everyLayoutOfTheAppInflates() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // The path is relative to the working directory, so the folder is only found when the
        // tests run from the module root.
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            assertNotNull(name, LayoutInflater.from(activity).inflate(id, parent, false));
        }
    }
}
