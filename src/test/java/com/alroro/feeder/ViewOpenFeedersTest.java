/*
 * Checks the open-feeders list and its pull-to-refresh. After the first load shows one open
 * feeder, the test marks a second feeder open straight through the server's HTTP interface, and a
 * refresh must bring the list to two rows.
 */
package com.alroro.feeder;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alroro.feeder.mLayout.ViewOpenFeeders;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

public class ViewOpenFeedersTest extends AppTest {

    @Test
    public void listsOpenFeedersAndPullToRefreshReloads() throws Exception {
        signIn("jsingh", "pass123");
        ViewOpenFeeders screen = open(ViewOpenFeeders.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.my_recycler_view);
        waitFor(() -> rows(list) == 1);
        laidOut(list);
        assertEquals("Pehowa Town", ((TextView) list.getChildAt(0).findViewById(R.id.txtFeederName)).getText().toString());
        assertEquals("Breakdown", ((TextView) list.getChildAt(0).findViewById(R.id.txtFeederStatus)).getText().toString());

        // Another user opens a feeder meanwhile.
        HttpURLConnection update = (HttpURLConnection) new URL("http://portal.example/mobilelistener.aspx?method=10"
                + "&userid=103&feederid=31&ShutdownStatus=1&FeederStatus=Tripping&date=12%2F16%2F2026%2010%3A15").openConnection();
        // FeederServer answers every request with 200, failures included, so this shows only that
        // the request was served.
        assertEquals(200, update.getResponseCode());

        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeRefreshLayout);
        // The refresh calls the listener kept in SwipeRefreshLayout's private mListener field,
        // because no swipe gesture is played.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> rows(list) == 2);
    }
}
