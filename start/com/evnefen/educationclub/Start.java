// Starts the app as its users do: the launcher activity under Robolectric (its host here), talking to the
// school server stand-in. With -Dlogin and -Dpassword it signs in through the form's own button.
// It prints the texts of each screen that it shows.
package com.evnefen.educationclub;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs this test on the JVM with Android classes it supplies, so activities can be
 * built and driven without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Server start comes first; a later call in the same JVM returns at once, because
        // SchoolServer.start() checks whether its data is already loaded.
        SchoolServer.start();
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist for print and findViewById.
        Activity login = Robolectric.buildActivity(UserLoginController.class).setup().get();
        print(login);
        String loginId = System.getProperty("login"), password = System.getProperty("password");
        // Without both properties the run ends after printing the login screen; an empty string
        // still counts as given.
        if (loginId == null || password == null) {
            return;
        }
        ((EditText) login.findViewById(R.id.edtLoginIdUl)).setText(loginId);
        ((EditText) login.findViewById(R.id.edtPasswordUl)).setText(password);
        login.findViewById(R.id.btnSignInUl).performClick();
        // The lambda gives the next started Intent if the login screen has launched one, otherwise
        // the latest toast text, which is null while no toast has shown.
        Object answer = Screens.await(() -> {
            Intent home = shadowOf(login).getNextStartedActivity();
            return home != null ? home : ShadowToast.getTextOfLatestToast();
        });
        // Anything other than an Intent, such as a toast message, means no home screen was
        // started.
        if (!(answer instanceof Intent)) {
            System.out.println("Not signed in: " + answer);
            return;
        }
        Intent home = (Intent) answer;
        // The class named by the intent's component is built with that same intent, so whatever
        // extras the login screen put in reach the new activity.
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(home.getComponent().getClassName()), home).setup().get();
        TextView title = screen.findViewById(R.id.txtTitleCh);
        // Printing waits until txtTitleCh holds some text, rather than printing the screen as it
        // is straight after setup.
        Screens.await(() -> title.getText().length() > 0);
        print(screen);
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        // Printing starts at the decor view, so texts in the whole window are included, not only
        // the content layout.
        print(activity.getWindow().getDecorView(), "");
    }

    static void print(View view, String indent) {
        // EditText is tested first because it is also a TextView; its hint and text print even
        // when hidden or empty.
        if (view instanceof EditText) {
            System.out.println(indent + "[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "-");
                print(list.getAdapter().getView(i, null, list), indent + "  ");
            }
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
