package com.alroro.feeder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.alroro.feeder.mLayout.LoginActivity;
import com.alroro.feeder.mLayout.OptionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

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
    public void readingUserLandsOnDashboard() throws Exception {
        assertEquals(OptionsActivity.class.getName(), signIn("jsingh", "pass123").getComponent().getClassName());
    }
}
