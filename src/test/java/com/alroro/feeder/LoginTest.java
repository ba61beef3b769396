/*
 * Drives the login screen against the server. It covers field validation, the landing screen for
 * two kinds of user, the server's error text, an update prompt for an older installed version, the
 * remembered password, and keeping the password out of request URLs. Two tests put their own
 * client into the static client field of Constants by reflection, to record or fail requests. The
 * @After method stores null there again, so the next test starts with a new real client.
 */
package com.alroro.feeder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.alroro.feeder.mLayout.LoginActivity;
import com.alroro.feeder.mLayout.OptionsActivity;
import com.alroro.feeder.mLayout.WebViewActivity;
import com.alroro.feeder.mUtil.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTest {

    @Test
    public void emptyUserNameShowsFieldErrorAndSendsNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please Enter User Name.", ((EditText) login.findViewById(R.id.txtUserName)).getError().toString());
        assertEquals(View.GONE, login.findViewById(R.id.progressBar).getVisibility());
        assertNull(nextStarted());
    }

    @Test
    public void readingUserLandsOnDashboardAndSkipsTheFormNextTime() throws Exception {
        // signIn returns the intent started by the login screen. A second login screen opened
        // afterwards goes to the dashboard without any input, which shows the sign-in was kept.
        assertEquals(OptionsActivity.class.getName(), signIn("jsingh", "pass123").getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(() -> {
            android.content.Intent next = nextStarted();
            return next != null && next.getComponent().getClassName().equals(OptionsActivity.class.getName());
        });
    }

    @Test
    public void userWhoCannotTakeReadingsLandsOnWebDashboard() throws Exception {
        assertEquals(WebViewActivity.class.getName(), signIn("sdo", "pass123").getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServersMessage() throws Exception {
        LoginActivity login = typedIn("jsingh", "wrong");
        login.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Invalid user name or password.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void olderInstalledVersionOpensUpdateDialog() throws Exception {
        // Sets the installed versionName through the package manager shadow before logging in. The
        // Update dialog must appear and no next screen may start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "2.1";
        LoginActivity login = typedIn("jsingh", "pass123");
        login.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update", shadowOf(dialog).getTitle().toString());
        assertNull(nextStarted());
    }

    @Test
    public void rememberFillsPasswordBackForSameUser() throws Exception {
        LoginActivity login = typedIn("jsingh", "pass123");
        login.findViewById(R.id.chkRemember).performClick();
        login.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> nextStarted() != null);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = again.findViewById(R.id.txtUserName);
        EditText pass = again.findViewById(R.id.txtPass);
        user.setText("JSINGH");
        pass.requestFocus();
        assertEquals("pass123", pass.getText().toString());
        user.setText("rkumar");
        // The password is cleared before refocusing, so a value left over from the first fill
        // cannot satisfy the empty check.
        pass.setText("");
        user.requestFocus();
        pass.requestFocus();
        assertEquals("", pass.getText().toString());
    }

    /** Puts client in place of the one HTTP client of the app; null brings a new real one. */
    private static void useClient(AsyncHttpClient client) throws Exception {
        // The field is static, so set takes null as its target; setAccessible lets reflection
        // write it whatever its access modifier.
        Field field = Constants.class.getDeclaredField("client");
        field.setAccessible(true);
        field.set(null, client);
    }

    @After
    public void restoreClient() throws Exception {
        useClient(null);
    }

    @Test
    public void passwordTravelsInRequestBodyNotInAddress() throws Exception {
        List<String> urls = new ArrayList<>();
        useClient(new AsyncHttpClient() {
            @Override
            public RequestHandle get(Context context, String url, ResponseHandlerInterface handler) {
                urls.add(url);
                return super.get(context, url, handler);
            }

            @Override
            public RequestHandle post(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
                urls.add(url);
                return super.post(context, url, params, handler);
            }
        });
        assertEquals(OptionsActivity.class.getName(), signIn("jsingh", "pass123").getComponent().getClassName());
        assertFalse(urls.toString(), urls.toString().contains("pass123"));
    }

    @Test
    public void failureWithoutMessageStillTellsTheUser() throws Exception {
        // post reports a timeout at once with status 0 and no headers or body, and returns no
        // handle. The screen must still show its generic alert.
        useClient(new AsyncHttpClient() {
            @Override
            public RequestHandle post(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
                handler.sendFailureMessage(0, null, null, new SocketTimeoutException());
                return null;
            }
        });
        LoginActivity login = typedIn("jsingh", "pass123");
        login.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Not able to process request. Please try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
