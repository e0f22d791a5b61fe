/*
 * Drives the guardian side of the app under Robolectric against SchoolServer: the student list, a
 * student's menu, notices, profile and web pages. Each test starts signed in with the student role
 * and an empty saved id. The student id travels instead in the int intent extra id, which each
 * screen passes on. The helpers students and menu return their screens only after the data has
 * loaded, and students also builds the list rows so they can be read.
 */
package com.evnefen.educationclub;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evnefen.educationclub.student.controller.StudentMainController;
import com.evnefen.educationclub.student.controller.StudentMenuController;
import com.evnefen.educationclub.student.controller.StudentNoticeController;
import com.evnefen.educationclub.student.controller.StudentProfileController;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import schoolserver.SchoolServer;

import static com.evnefen.educationclub.Screens.await;
import static com.evnefen.educationclub.Screens.next;
import static com.evnefen.educationclub.Screens.open;
import static com.evnefen.educationclub.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudentScreensTest {
    @Before
    public void signIn() throws Exception {
        // The saved id is empty for this role, so screens take the student id from the intent
        // instead.
        Screens.signIn("student", "01811000201", "guard201", "");
    }

    static ListView students() {
        // The adapter being set shows the list request is done. populateItems then builds the rows
        // for getChildAt.
        ListView list = open(StudentMainController.class, new Intent()).findViewById(R.id.lvStudentSm);
        await(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        return list;
    }

    static StudentMenuController menu(int studentId) {
        // The menu needs the student id in the int extra id. Waiting on the name makes sure its
        // data has loaded.
        StudentMenuController menu = open(StudentMenuController.class, new Intent().putExtra("id", studentId));
        await(() -> !text(menu, R.id.txtNameSm).isEmpty());
        return menu;
    }

    @Test
    public void studentTapRegistersTokenAndOpensStudentMenu() {
        ListView list = students();
        StudentMainController main = (StudentMainController) list.getContext();
        assertEquals("Green Valley High School", text(main, R.id.txtTitleCh));
        View row = list.getChildAt(0);
        assertEquals("Nusrat Jahan", text(row, R.id.txtNameSmi));
        // The details line joins class, shift and section with slashes and ends with ID:- and the
        // student id. For example Six, Morning, A and 5001 give Six/Morning/A/ID:-5001.
        assertEquals("Six/Morning/A/ID:-5001", text(row, R.id.txtDetailsSmi));
        assertEquals("1", text(row, R.id.txtCountSmi));
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtCountSmi).getVisibility());
        await(() -> ((ImageView) row.findViewById(R.id.crlUsrImgSmi)).getDrawable());

        // Tapping a student registers the Firebase token under that student's id and starts the
        // menu with the id in its intent.
        list.performItemClick(row, 0, 0);
        Intent intent = next(main);
        assertEquals(StudentMenuController.class.getName(), intent.getComponent().getClassName());
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, await(() -> SchoolServer.token("student", 5001)));

        // The intent from the tap is reused, so the menu loads the tapped student by the id it
        // carries.
        StudentMenuController menu = open(StudentMenuController.class, intent);
        await(() -> !text(menu, R.id.txtNameSm).isEmpty());
        assertEquals("Nusrat Jahan", text(menu, R.id.txtNameSm));
        assertEquals("Green Valley High School", text(menu, R.id.txtTitleCh));
        assertEquals("1", text(menu, R.id.txtCountSm));
        menu.findViewById(R.id.crvNoticeSm).performClick();
        Intent notices = next(menu);
        assertEquals(StudentNoticeController.class.getName(), notices.getComponent().getClassName());
        // Notices and profile both receive the same id extra, 5001, that the menu was opened with.
        assertEquals(5001, notices.getIntExtra("id", 0));
        menu.findViewById(R.id.crvProfileSm).performClick();
        Intent profile = next(menu);
        assertEquals(StudentProfileController.class.getName(), profile.getComponent().getClassName());
        assertEquals(5001, profile.getIntExtra("id", 0));
        menu.findViewById(R.id.btnHomeSm).performClick();
        assertEquals(StudentMainController.class.getName(), next(menu).getComponent().getClassName());
    }

    @Test
    public void badgesHideAtZeroUnread() throws Exception {
        // This guardian's first student has no unread notices, so the list badge and student
        // 5003's menu badge must both be hidden.
        Screens.signIn("student", "01811000202", "guard202", "");
        View row = students().getChildAt(0);
        assertEquals("Sadia Islam", text(row, R.id.txtNameSmi));
        assertEquals(View.GONE, row.findViewById(R.id.txtCountSmi).getVisibility());
        assertEquals(View.GONE, menu(5003).findViewById(R.id.txtCountSm).getVisibility());
    }

    @Test
    public void pageCardOpensGuardianPageForStudent() throws Exception {
        // The & and # in the password check that the guardian page link carries it intact.
        // studentId comes from the menu's intent extra.
        Screens.signIn("student", "01811000201", "guard&20#1", "");
        StudentMenuController menu = menu(5001);
        menu.findViewById(R.id.crvReportCardSm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = dialog.findViewById(R.id.viewWb);
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("https://campus-portal.example/master/guardian/login_action_guardian_app_report_card.php", url.buildUpon().clearQuery().toString());
        assertEquals(Arrays.asList("01811000201", "guard&20#1", "5001"),
                Arrays.asList(url.getQueryParameter("loginId"), url.getQueryParameter("loginpass"), url.getQueryParameter("studentId")));
        dialog.findViewById(R.id.btnCloseWb).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noticeTapShowsNoticeAndMarksItRead() {
        // Student 5002 has one unread notice at the top of the list.
        StudentMenuController menu = menu(5002);
        menu.findViewById(R.id.crvNoticeSm).performClick();
        StudentNoticeController notices = open(StudentNoticeController.class, next(menu));
        ListView list = notices.findViewById(R.id.lvNoticeSn);
        await(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        View unread = list.getChildAt(0);
        assertEquals(R.drawable.background_shape_no_unread, shadowOf(unread.getBackground()).getCreatedFromResId());
        // The name on the notice screen can arrive after the list, so await retries until it is
        // non-empty and then returns it.
        assertEquals("Arif Jamal", await(() -> text(notices, R.id.txtNameSn).isEmpty() ? null : text(notices, R.id.txtNameSn)));

        // Opening the notice switches its row to the read background without reloading the list,
        // and the server's count drops to 0.
        list.performItemClick(unread, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Science fair", text(dialog, R.id.txtTitleSnv));
        assertEquals("Bring your project on Monday.", text(dialog, R.id.txtMessageSnv));
        assertEquals("04 Dec 2026 12:05:00 PM", text(dialog, R.id.txtDateTimeSnv));
        assertEquals(R.drawable.background_shape_no_read, shadowOf(unread.getBackground()).getCreatedFromResId());
        await(() -> Screens.unread("student", 5002) == 0);
        dialog.findViewById(R.id.btnCloseSnv).performClick();
        assertFalse(dialog.isShowing());

        // Back returns to this student's menu with the id passed on. Home goes to the student
        // list, which needs no id.
        notices.findViewById(R.id.btnBackSn).performClick();
        Intent back = next(notices);
        assertEquals(StudentMenuController.class.getName(), back.getComponent().getClassName());
        assertEquals(5002, back.getIntExtra("id", 0));
        notices.findViewById(R.id.btnHomeSn).performClick();
        assertEquals(StudentMainController.class.getName(), next(notices).getComponent().getClassName());
    }

    @Test
    public void profileShowsFieldsWithEmailHidden() {
        // The profile is opened directly with an id extra, so no list or menu is needed first.
        StudentProfileController profile = open(StudentProfileController.class, new Intent().putExtra("id", 5001));
        await(() -> !text(profile, R.id.txtAddressSp).isEmpty());
        int[] fields = {R.id.txtNameSp, R.id.txtContactSp, R.id.txtIdSp, R.id.txtFatherSp, R.id.txtMotherSp, R.id.txtDobSp,
                R.id.txtReligionSp, R.id.txtBloodSp, R.id.txtGenderSp, R.id.txtEmailSp, R.id.txtAddressSp};
        // These values line up with fields by index. The dashes in the email slot check that the
        // email is hidden.
        String[] values = {"Nusrat Jahan", "01811000201", "5001", "Jamal Uddin", "Farzana Jamal", "21/06/2014", "Islam", "A+",
                "Female", "------", "7 Park Lane, Dhaka"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(values[i], text(profile, fields[i]));
        }
        await(() -> ((ImageView) profile.findViewById(R.id.crlUsrImgDii)).getDrawable());
        profile.findViewById(R.id.btnBackSp).performClick();
        assertEquals(StudentMenuController.class.getName(), next(profile).getComponent().getClassName());
    }
}
