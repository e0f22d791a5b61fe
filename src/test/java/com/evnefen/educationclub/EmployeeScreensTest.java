/*
 * Drives the employee screens under Robolectric against SchoolServer, which Screens.signIn starts
 * before saving an employee session. Each test opens a screen, waits through Screens.await for its
 * data, then checks text, badges, fonts, dialogs and the activities that taps start. home returns
 * the menu only once its name field is filled, so later checks don't race the network reply. Tests
 * that need another user or password call Screens.signIn again before home, which overwrites the
 * session.
 */
package com.evnefen.educationclub;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.evnefen.educationclub.common.CustomTXT;
import com.evnefen.educationclub.common.SquareCardview;
import com.evnefen.educationclub.employee.adapter.EmployeeMainAdapter;
import com.evnefen.educationclub.employee.controller.EmployeeMenuController;
import com.evnefen.educationclub.employee.controller.EmployeeNoticeController;
import com.evnefen.educationclub.employee.controller.EmployeeProfileController;
import com.evnefen.educationclub.entity.EmployeeMain;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.util.Arrays;

import schoolserver.SchoolServer;

import static com.evnefen.educationclub.Screens.app;
import static com.evnefen.educationclub.Screens.await;
import static com.evnefen.educationclub.Screens.next;
import static com.evnefen.educationclub.Screens.open;
import static com.evnefen.educationclub.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmployeeScreensTest {
    @Before
    public void signIn() throws Exception {
        // Every test starts signed in as employee 101. A test that needs someone else signs in
        // again before opening any screen.
        Screens.signIn("employee", "01711000101", "teach101", "101");
    }

    static EmployeeMenuController home() {
        EmployeeMenuController menu = open(EmployeeMenuController.class, new Intent());
        // The name field being filled shows the menu's data request has come back, and the checks
        // on the other fields rely on that.
        await(() -> !text(menu, R.id.txtNameEm).isEmpty());
        return menu;
    }

    @Test
    public void homeShowsEmployeeAndRegistersToken() {
        EmployeeMenuController menu = home();
        assertEquals("Rahima Khatun", text(menu, R.id.txtNameEm));
        assertEquals("01711000101", text(menu, R.id.txtContactEm));
        assertEquals("Green Valley High School", text(menu, R.id.txtTitleCh));
        // The badge shows the unread count 2 and is visible because the count isn't zero. The
        // notice test checks that it hides at 0.
        assertEquals("2", text(menu, R.id.txtCountEm));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.txtCountEm).getVisibility());
        // The photo loads after the text, so the test waits for a drawable instead of checking at
        // once.
        await(() -> ((ImageView) menu.findViewById(R.id.crlUsrImgEm)).getDrawable());
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The token is registered in the background, so await polls SchoolServer until it reports
        // the same token for employee 101.
        assertEquals(token, await(() -> SchoolServer.token("employee", 101)));

        CustomTXT title = menu.findViewById(R.id.txtTitleCh);
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
        // Robolectric's legacy typeface shadow exposes the font family, which shows the title uses
        // the bundled bold font file.
        assertEquals("gandom-bold.ttf", ((ShadowLegacyTypeface) Shadow.extract(title.getTypeface())).getFontDescription().getFamilyName());
        assertTrue(menu.findViewById(R.id.crvNoticeEm) instanceof SquareCardview);
    }

    @Test
    public void pageCardOpensPageInWebDialog() throws Exception {
        // A password containing & and # checks that the page link encodes it: the loginpass
        // parameter must decode back to it exactly.
        Screens.signIn("employee", "01711000101", "teach&10#1", "101");
        EmployeeMenuController menu = home();
        menu.findViewById(R.id.crvClassWorkEm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = dialog.findViewById(R.id.viewWb);
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        // Clearing the query leaves only the page address. The eiin, loginId and loginpass
        // parameters are then checked together as a list.
        assertEquals("https://schoolapp.example/master/teacher/app_log_action/login_action_app_cw.php", url.buildUpon().clearQuery().toString());
        assertEquals(Arrays.asList("121212", "01711000101", "teach&10#1"),
                Arrays.asList(url.getQueryParameter("eiin"), url.getQueryParameter("loginId"), url.getQueryParameter("loginpass")));

        // Calling the WebView's download listener directly acts as the page starting a file
        // download. The menu must pass the file link on in an ACTION_VIEW intent.
        shadowOf(page).getDownloadListener().onDownloadStart("https://schoolapp.example/cw.pdf", "", "", "application/pdf", 1);
        Intent download = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://schoolapp.example/cw.pdf", download.getDataString());

        dialog.findViewById(R.id.btnCloseWb).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noticeTapShowsNoticeMarksItReadAndHomeBadgeHides() throws Exception {
        // Employee 102 has one read notice followed by one unread notice, which the two row
        // backgrounds check.
        Screens.signIn("employee", "01711000102", "teach102", "102");
        EmployeeMenuController menu = home();
        menu.findViewById(R.id.crvNoticeEm).performClick();
        EmployeeNoticeController notices = open(EmployeeNoticeController.class, next(menu));
        ListView list = notices.findViewById(R.id.lvNoticeEn);
        await(() -> list.getAdapter() != null);
        // populateItems makes the ListView build its rows, so getChildAt returns them.
        shadowOf(list).populateItems();
        View read = list.getChildAt(0), unread = list.getChildAt(1);
        assertEquals(R.drawable.background_shape_no_read, shadowOf(read.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.background_shape_no_unread, shadowOf(unread.getBackground()).getCreatedFromResId());
        assertEquals("Tanvir Hasan", text(notices, R.id.txtNameEn));

        // Tapping the unread row at position 1 opens its dialog and switches the row to the read
        // background at once. The await then confirms the server's unread count has reached 0.
        list.performItemClick(unread, 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Prize giving", text(dialog, R.id.txtTitleEnv));
        assertEquals("Prize giving is in the hall after the assembly.", text(dialog, R.id.txtMessageEnv));
        // The expected text is day, short month and year, then 12-hour time with seconds and AM or
        // PM.
        assertEquals("08 Dec 2026 12:40:00 PM", text(dialog, R.id.txtDateTimeEnv));
        assertEquals(R.drawable.background_shape_no_read, shadowOf(unread.getBackground()).getCreatedFromResId());
        await(() -> Screens.unread("employee", 102) == 0);

        notices.findViewById(R.id.btnHomeEn).performClick();
        EmployeeMenuController back = open(EmployeeMenuController.class, next(notices));
        // The new menu fetches the count again. With nothing unread the badge reads 0 and is
        // hidden.
        await(() -> text(back, R.id.txtCountEm).equals("0"));
        assertEquals(View.GONE, back.findViewById(R.id.txtCountEm).getVisibility());
    }

    @Test
    public void profileShowsEveryField() {
        EmployeeMenuController menu = home();
        menu.findViewById(R.id.crvProfileEm).performClick();
        EmployeeProfileController profile = open(EmployeeProfileController.class, next(menu));
        await(() -> !text(profile, R.id.txtAddressEp).isEmpty());
        // fields and values are parallel arrays: index i of one goes with index i of the other, so
        // they must change together.
        int[] fields = {R.id.txtNameEp, R.id.txtContactEp, R.id.txtIdEp, R.id.txtDesignationEp, R.id.txtFatherEp, R.id.txtMotherEp,
                R.id.txtDobEp, R.id.txtReligionEp, R.id.txtBloodEp, R.id.txtGenderEp, R.id.txtMaritalEp, R.id.txtQualificationEp,
                R.id.txtEmailEp, R.id.txtAddressEp};
        String[] values = {"Rahima Khatun", "01711000101", "101", "Assistant Teacher", "Abdul Karim", "Salma Begum", "14/03/1985",
                "Islam", "B+", "Female", "Married", "M.Sc in Physics", "rahima@schoolapp.example", "12 Lake Road, Dhaka"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(values[i], text(profile, fields[i]));
        }
        await(() -> ((ImageView) profile.findViewById(R.id.crlUsrImgEp)).getDrawable());

        profile.findViewById(R.id.btnBackEp).performClick();
        // Back and Home both lead to the employee menu. next takes each started intent off the
        // queue, so the two checks don't see the same intent.
        assertEquals(EmployeeMenuController.class.getName(), next(profile).getComponent().getClassName());
        profile.findViewById(R.id.btnHomeEp).performClick();
        assertEquals(EmployeeMenuController.class.getName(), next(profile).getComponent().getClassName());
    }

    @Test
    public void accountRowsShowEmployeesWithBadgeOnlyWhenUnread() {
        // The adapter is built straight from two entities, with null as its third argument. Counts
        // of 2 and 0 cover both badge states.
        EmployeeMainAdapter adapter = new EmployeeMainAdapter(app(), Arrays.asList(
                new EmployeeMain(101, "Rahima Khatun", "01711000101", 2), new EmployeeMain(102, "Tanvir Hasan", "01711000102", 0)), null);
        View first = adapter.getView(0, null, new FrameLayout(app())), second = adapter.getView(1, null, new FrameLayout(app()));
        assertEquals("Rahima Khatun", text(first, R.id.txtNameEmi));
        assertEquals("01711000101", text(first, R.id.txtContactEmi));
        // The account field shows the employee id as text.
        assertEquals("101", text(first, R.id.txtAccountEmi));
        assertEquals("2", text(first, R.id.txtCountEmi));
        assertEquals(View.VISIBLE, first.findViewById(R.id.txtCountEmi).getVisibility());
        assertEquals("Tanvir Hasan", text(second, R.id.txtNameEmi));
        assertEquals(View.GONE, second.findViewById(R.id.txtCountEmi).getVisibility());
    }
}
