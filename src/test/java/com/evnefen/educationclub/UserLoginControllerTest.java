/*
 * Tests sign-in end to end. UserLoginController is built with Robolectric, its fields are filled,
 * the button is clicked, and then the started intent and UserSession are checked. SchoolServer is
 * started before each test. The cases cover both roles, refused and empty attempts, a saved role
 * skipping the form, and signing out of each screen back to an empty form.
 */
package com.evnefen.educationclub;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evnefen.educationclub.common.UserSession;
import com.evnefen.educationclub.employee.controller.EmployeeMenuController;
import com.evnefen.educationclub.employee.controller.EmployeeNoticeController;
import com.evnefen.educationclub.employee.controller.EmployeeProfileController;
import com.evnefen.educationclub.entity.StudentMain;
import com.evnefen.educationclub.student.controller.StudentMainController;
import com.evnefen.educationclub.student.controller.StudentMenuController;
import com.evnefen.educationclub.student.controller.StudentNoticeController;
import com.evnefen.educationclub.student.controller.StudentProfileController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import schoolserver.SchoolServer;

import static com.evnefen.educationclub.Screens.app;
import static com.evnefen.educationclub.Screens.await;
import static com.evnefen.educationclub.Screens.next;
import static com.evnefen.educationclub.Screens.open;
import static com.evnefen.educationclub.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserLoginControllerTest {
    @Before
    public void startServer() throws Exception {
        SchoolServer.start();
    }

    static UserLoginController signIn(String loginId, String password) {
        // setup takes the activity through create, start and resume. With no saved role the form
        // stays, and the click sends a request whose reply comes later, so callers wait with next
        // or await.
        UserLoginController login = Robolectric.buildActivity(UserLoginController.class).setup().get();
        ((EditText) login.findViewById(R.id.edtLoginIdUl)).setText(loginId);
        ((EditText) login.findViewById(R.id.edtPasswordUl)).setText(password);
        login.findViewById(R.id.btnSignInUl).performClick();
        return login;
    }

    @Test
    public void employeeSignsInAndHomeShowsName() {
        // next waits until the reply has arrived and the home screen has been started.
        Intent home = next(signIn("01711000101", "teach101"));
        assertEquals(EmployeeMenuController.class.getName(), home.getComponent().getClassName());
        // All four session values come from this sign-in: the name and password as typed, the role
        // and id from the reply.
        assertEquals(Arrays.asList("01711000101", "teach101", "employee", "101"), Arrays.asList(UserSession.getUsrName(app()),
                UserSession.getUsrPass(app()), UserSession.getUsrRole(app()), UserSession.getUsrId(app())));
        EmployeeMenuController menu = open(EmployeeMenuController.class, home);
        assertEquals("Rahima Khatun", await(() -> text(menu, R.id.txtNameEm).isEmpty() ? null : text(menu, R.id.txtNameEm)));
    }

    @Test
    public void guardianSignsInAndSeesStudents() {
        Intent home = next(signIn("01811000201", "guard201"));
        assertEquals(StudentMainController.class.getName(), home.getComponent().getClassName());
        assertEquals("student", UserSession.getUsrRole(app()));
        ListView list = open(StudentMainController.class, home).findViewById(R.id.lvStudentSm);
        await(() -> list.getAdapter() != null);
        // The guardian's two students are listed in the order the reply gives them.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Nusrat Jahan", ((StudentMain) list.getAdapter().getItem(0)).getName());
        assertEquals("Arif Jamal", ((StudentMain) list.getAdapter().getItem(1)).getName());
    }

    @Test
    public void refusedOrEmptySignInStaysOnFormWithMessage() {
        UserLoginController refused = signIn("01711000101", "wrong");
        // A refused sign-in comes back with an empty role, so the toast shows, no screen starts
        // and the saved role stays empty.
        assertEquals(app().getString(R.string.login_refused), await(ShadowToast::getTextOfLatestToast));
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertEquals("", UserSession.getUsrRole(app()));

        // Clears the earlier toast, so the next check can't pass on a stale one.
        ShadowToast.reset();
        UserLoginController empty = signIn("01711000101", "");
        // No await is needed: the empty-field check runs inside the click, before any request is
        // sent.
        assertEquals(app().getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void savedRoleOpensItsHomeAtOnce() {
        // The role is saved before the activity is built, so onCreate finds it and starts the
        // student list at once.
        UserSession.setUsrRole("student", app());
        UserLoginController login = Robolectric.buildActivity(UserLoginController.class).setup().get();
        assertEquals(StudentMainController.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signOutOfEveryScreenClearsRoleAndShowsForm() throws Exception {
        List<Class<? extends Activity>> screens = Arrays.asList(EmployeeMenuController.class, EmployeeNoticeController.class,
                EmployeeProfileController.class, StudentMainController.class, StudentMenuController.class,
                StudentNoticeController.class, StudentProfileController.class);
        for (Class<? extends Activity> screen : screens) {
            // Signing in again on each pass restores the role that the previous sign-out cleared.
            Screens.signIn("employee", "01711000101", "teach101", "101");
            // Every screen gets an id extra of 101 so that screens needing one can open, and each
            // must have the sign-out button btnSignOutCh.
            Activity home = open(screen, new Intent().putExtra("id", 101));
            home.findViewById(R.id.btnSignOutCh).performClick();
            // The role is already empty right after the click, before the started activity is
            // read.
            assertEquals("", UserSession.getUsrRole(app()));
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(UserLoginController.class.getName(), intent.getComponent().getClassName());
            UserLoginController login = open(UserLoginController.class, intent);
            // With the role now empty, openHome returns false, so the form stays and nothing is
            // started.
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }
}
