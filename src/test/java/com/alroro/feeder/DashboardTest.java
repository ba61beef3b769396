package com.alroro.feeder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alroro.feeder.mLayout.LoginActivity;
import com.alroro.feeder.mLayout.OptionsActivity;
import com.alroro.feeder.mLayout.ShutdownActivity;
import com.alroro.feeder.mLayout.ViewFeederReadingActivity;
import com.alroro.feeder.mLayout.ViewOpenFeeders;
import com.alroro.feeder.mLayout.WebViewActivity;
import com.alroro.feeder.mUtil.PreferenceUtil;

import org.junit.Test;

public class DashboardTest extends AppTest {

    private static String tileOpens(OptionsActivity dashboard, int tile) {
        dashboard.findViewById(tile).performClick();
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void showsUserTilesOpenScreensAndLogoutReturnsToSignIn() throws Exception {
        OptionsActivity dashboard = open(OptionsActivity.class, signIn("jsingh", "pass123"));
        assertEquals("Jaswant Singh", ((TextView) dashboard.findViewById(R.id.txtName)).getText().toString());
        assertEquals("Junior Engineer", ((TextView) dashboard.findViewById(R.id.txtDesg)).getText().toString());
        assertEquals("Kurukshetra 66kV", ((TextView) dashboard.findViewById(R.id.txtSubStation)).getText().toString());
        assertFalse(((TextView) dashboard.findViewById(R.id.txtLogin)).getText().toString().isEmpty());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.ltRecordLoad).getVisibility());

        assertEquals(ViewFeederReadingActivity.class.getName(), tileOpens(dashboard, R.id.ltViewReading));
        assertEquals(ViewOpenFeeders.class.getName(), tileOpens(dashboard, R.id.ltViewOpenFeeder));
        assertEquals(ShutdownActivity.class.getName(), tileOpens(dashboard, R.id.ltUpdateShutdown));
        assertEquals(WebViewActivity.class.getName(), tileOpens(dashboard, R.id.ltDashboard));

        shadowOf(dashboard).clickMenuItem(R.id.action_logout);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        assertFalse(PreferenceUtil.getInstance(dashboard).isLoggedIn());
    }

    @Test
    public void tilesFollowUsersRights() throws Exception {
        OptionsActivity noLoad = open(OptionsActivity.class, signIn("rkumar", "pass123"));
        assertEquals(View.GONE, noLoad.findViewById(R.id.ltRecordLoad).getVisibility());
        assertEquals(View.GONE, noLoad.findViewById(R.id.ltViewRecordLoad).getVisibility());
        assertEquals(View.VISIBLE, noLoad.findViewById(R.id.ltTakeReading).getVisibility());
        shadowOf(noLoad).clickMenuItem(R.id.action_logout);

        OptionsActivity shutdownOnly = open(OptionsActivity.class, signIn("amit", "pass123"));
        for (int tile : new int[]{R.id.ltTakeReading, R.id.ltViewReading, R.id.ltDashboard, R.id.ltRecordLoad}) {
            assertEquals(View.GONE, shutdownOnly.findViewById(tile).getVisibility());
        }
        assertEquals(View.VISIBLE, shutdownOnly.findViewById(R.id.ltUpdateShutdown).getVisibility());
        assertEquals(View.VISIBLE, shutdownOnly.findViewById(R.id.ltViewOpenFeeder).getVisibility());
    }

    @Test
    public void webDashboardLoadsUsersPage() throws Exception {
        Intent web = signIn("sdo", "pass123");
        WebViewActivity activity = open(WebViewActivity.class, web);
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("https://service-a.example/dashboard.aspx?userid=104", shadowOf(webView).getLastLoadedUrl());
    }
}
