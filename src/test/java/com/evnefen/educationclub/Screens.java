package com.evnefen.educationclub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evnefen.educationclub.common.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.function.Supplier;

import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

// The tests' helpers: a session signed in as the sign-in screen leaves it, the screens, and waiting for the server
class Screens {
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void signIn(String role, String loginId, String password, String id) throws Exception {
        SchoolServer.start();
        UserSession.setUsrName(loginId, app());
        UserSession.setUsrPass(password, app());
        UserSession.setUsrRole(role, app());
        UserSession.setUsrId(id, app());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    // Runs the main looper and its clock on until the value is there (not null, not false), for ten seconds at most
    static <T> T await(Supplier<T> value) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    static Intent next(Activity activity) {
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // What the stand-in now counts as the person's unread notices
    static int unread(String kind, int id) {
        return SchoolServer.answer(kind + ".php", Map.of(kind + "_id", "" + id)).getAsJsonObject(kind).get("count").getAsInt();
    }
}
