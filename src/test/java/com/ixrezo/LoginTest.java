/*
 * Drives ActLogin against the server: an empty form is stopped before any request is sent, while
 * the seeded email and password store the signed-in user and start ActMain.
 */
package com.ixrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ixrezo.activity.ActLogin;
import com.ixrezo.activity.ActMain;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestBase {

    @Test
    public void signsInWithTheSeededAccount() throws Exception {
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        EditText email = login.findViewById(R.id.etEmail);
        EditText password = login.findViewById(R.id.etPassword);
        // With no email, the field gets an error and no screen is started.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter email", email.getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        email.setText(EMAIL);
        password.setText(PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        // The login answer arrives on the main looper, so the check waits until a screen has been
        // started.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ActMain.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Demo User", storedUser().name);
        assertNotNull(storedUser().token);
    }
}
