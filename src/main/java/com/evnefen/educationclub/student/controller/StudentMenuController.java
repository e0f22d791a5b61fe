/*
 * Shows the menu for one student, whose id comes from the "id" intent extra. onCreate binds the
 * cards and queues a request that fills the student name, institute title and count badge. Notice
 * and profile cards open their own activities with that id, and most other cards load a guardian
 * page in a full-screen WebView dialog. Those page URLs carry the session username and password,
 * URI-encoded once at creation, plus the student id. Home reopens the student list, and sign-out
 * restarts login in a cleared task.
 */
package com.evnefen.educationclub.student.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evnefen.educationclub.R;
import com.evnefen.educationclub.UserLoginController;
import com.evnefen.educationclub.common.AppRequestQueue;
import com.evnefen.educationclub.common.UserSession;
import com.evnefen.educationclub.entity.StudentMain;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StudentMenuController extends Activity {

    StudentMain studentMain;

    Button btnSignOutCh;
    Button btnHomeSm;

    TextView txtTitleCh;

    CardView crvNoticeSm;
    CardView crvProfileSm;
    CardView crvClassWorkSm;
    CardView crvHomeWorkSm;
    CardView crvAssignmentSm;
    CardView crvReportCardSm;
    CardView crvClassRoutineSm;
    CardView crvExamRoutineSm;
    CardView crvAttendanceReportSm;
    CardView crvPaymentSm;
    CardView crvAcademicCalSm;
    CardView crvSyllabusSm;
    CardView crvMobilePaySm;

    TextView txtNameSm;
    TextView txtCountSm;

    /**
     * Refers to the most recently opened web dialog; each webView call replaces it.
     */
    Dialog webShowerDlg;

    /**
     * Read once from the launching intent, then captured by the card listeners and the student
     * request.
     */
    Integer student_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.student_menu);

        crvNoticeSm = (CardView) findViewById(R.id.crvNoticeSm);
        crvProfileSm = (CardView) findViewById(R.id.crvProfileSm);
        crvClassWorkSm = (CardView) findViewById(R.id.crvClassWorkSm);
        crvHomeWorkSm = (CardView) findViewById(R.id.crvHomeWorkSm);
        crvAssignmentSm = (CardView) findViewById(R.id.crvAssignmentSm);
        crvReportCardSm = (CardView) findViewById(R.id.crvReportCardSm);
        crvClassRoutineSm = (CardView) findViewById(R.id.crvClassRoutineSm);
        crvExamRoutineSm = (CardView) findViewById(R.id.crvExamRoutineSm);
        crvAttendanceReportSm = (CardView) findViewById(R.id.crvAttendanceReportSm);
        crvPaymentSm = (CardView) findViewById(R.id.crvPaymentSm);
        crvAcademicCalSm = (CardView) findViewById(R.id.crvAcademicCalSm);
        crvSyllabusSm = (CardView) findViewById(R.id.crvSyllabusSm);
        crvMobilePaySm = (CardView) findViewById(R.id.crvMobilepaySm);
        txtNameSm = (TextView) findViewById(R.id.txtNameSm);
        txtCountSm = (TextView) findViewById(R.id.txtCountSm);

        txtTitleCh = (TextView) findViewById(R.id.txtTitleCh);
        btnHomeSm = (Button) findViewById(R.id.btnHomeSm);
        btnSignOutCh = (Button) findViewById(R.id.btnSignOutCh);

        Intent controller = getIntent();
        // getIntExtra falls back to 0 when no id extra was put, so the request then asks for
        // student 0.
        student_id = controller.getIntExtra("id", 0);

        // Only queued here. The reply is handled on the main thread after onCreate returns, when
        // txtNameSm, txtCountSm and txtTitleCh are already bound.
        studentMain(student_id);

        btnHomeSm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike sign-out, no intent flags are set here, so the existing back stack is
                // kept when the list screen starts.
                Intent controllerMain = new Intent(StudentMenuController.this, StudentMainController.class);
                startActivity(controllerMain);
            }
        });
        btnSignOutCh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The role is overwritten with an empty string before the login screen starts in a
                // cleared task.
                UserSession.setUsrRole("", getApplicationContext());
                Intent controllerMain = new Intent(StudentMenuController.this, UserLoginController.class);
                controllerMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(controllerMain);
            }
        });

        crvNoticeSm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent controllerMain = new Intent(StudentMenuController.this, StudentNoticeController.class);
                // The notice and profile screens receive the same id extra that this screen was
                // given.
                controllerMain.putExtra("id", student_id);
                startActivity(controllerMain);
            }
        });

        crvProfileSm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent controllerMain = new Intent(StudentMenuController.this, StudentProfileController.class);
                controllerMain.putExtra("id", student_id);
                startActivity(controllerMain);
            }
        });

        // Uri.encode escapes reserved characters so they cannot split the query string; a password
        // a&b is sent as a%26b. Both values are read once here, so a later session change does not
        // show until the activity is recreated.
        final String usrName = Uri.encode(UserSession.getUsrName(getApplicationContext()));
        final String usrPass = Uri.encode(UserSession.getUsrPass(getApplicationContext()));

        crvClassWorkSm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These guardian pages differ only in script name, and each query carries loginId,
                // loginpass and studentId.
                webView("https://campus-portal.example/master/guardian/login_action_guardian_app_cw.php?loginId=" + usrName + "&loginpass=" + usrPass + "&studentId=" + student_id);
            }
        });

        crvHomeWorkSm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView("https://campus-portal.example/master/guardian/login_action_guardian_app_hw.php?loginId=" + usrName + "&loginpass=" + usrPass + "&studentId=" + student_id);
            }
        });

        crvAssignmentSm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView("https://campus-portal.example/master/guardian/login_action_guardian_app_assignment.php?loginId=" + usrName + "&loginpass=" + usrPass + "&studentId=" + student_id);
            }
        });

        crvReportCardSm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView("https://campus-portal.example/master/guardian/login_action_guardian_app_report_card.php?loginId=" + usrName + "&loginpass=" + usrPass + "&studentId=" + student_id);
            }
        });

        crvClassRoutineSm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView("https://campus-portal.example/master/guardian/login_action_guardian_app_cls_r.php?loginId=" + usrName + "&loginpass=" + usrPass + "&studentId=" + student_id);
            }
        });

        crvExamRoutineSm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView("https://campus-portal.example/master/guardian/login_action_guardian_app_xm_r.php?loginId=" + usrName + "&loginpass=" + usrPass + "&studentId=" + student_id);
            }
        });

        crvAttendanceReportSm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView("https://campus-portal.example/master/guardian/login_action_guardian_app_attn_rep.php?loginId=" + usrName + "&loginpass=" + usrPass + "&studentId=" + student_id);
            }
        });


        crvPaymentSm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView("https://campus-portal.example/master/guardian/login_action_guardian_app_payment.php?loginId=" + usrName + "&loginpass=" + usrPass + "&studentId=" + student_id);
            }
        });

        crvAcademicCalSm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView("https://campus-portal.example/master/guardian/login_action_guardian_app_aca_ca.php?loginId=" + usrName + "&loginpass=" + usrPass + "&studentId=" + student_id);
            }
        });

        crvSyllabusSm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other web cards, this page is a fixed address with no credentials or
                // student id.
                webView("http://website.campus-portal.example/sylebus.php");
            }
        });


        crvMobilePaySm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This card loads the same payment page as crvPaymentSm.
                webView("https://campus-portal.example/master/guardian/login_action_guardian_app_payment.php?loginId=" + usrName + "&loginpass=" + usrPass + "&studentId=" + student_id);
            }
        });

    }

    /**
     * Posts student_id and expects a reply with a student object holding count and name, plus a
     * top-level institute string.
     */
    public void studentMain(final Integer studentId) {
        System.out.println("vm");

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "https://campus-portal.example/master/app_panel/student.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            System.out.println("vm" + response.toString());
                            // A fresh StudentMain is made for each reply and holds only the count;
                            // the other values go straight into the views.
                            studentMain = new StudentMain();

                            JSONObject userInfo = new JSONObject(response);
                            final JSONObject userInfo_ = userInfo.getJSONObject("student");

                            // The count is stored first, then the views are set in the order name,
                            // institute, count. A missing key throws partway through, so earlier
                            // views keep their new text and later ones keep what they showed
                            // before.
                            studentMain.setCount(userInfo_.getInt("count"));

                            txtNameSm.setText(userInfo_.getString("name"));
                            txtTitleCh.setText(userInfo.getString("institute"));
                            txtCountSm.setText(studentMain.getCount() + "");
                            // Only a positive count shows the badge; zero or a negative value
                            // hides it.
                            txtCountSm.setVisibility(studentMain.getCount() > 0 ? View.VISIBLE : View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                // The id is sent as decimal text in the form-encoded POST body.
                param.put("student_id", studentId + "");
                return param;
            }
        };

        RequestQueue requestQueue = AppRequestQueue.get(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Opens url in a new full-screen, cancelable dialog that holds a WebView, so either Back or
     * the close button dismisses it.
     */
    public void webView(String url) {

        webShowerDlg = new Dialog(StudentMenuController.this, R.style.DialogTheme);
        webShowerDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        webShowerDlg.setCancelable(true);
        webShowerDlg.setContentView(R.layout.web_view);
        // Called after setContentView so that the dialog window fills the screen in both
        // directions instead of wrapping its content.
        webShowerDlg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        WebView wb = (WebView) webShowerDlg.findViewById(R.id.viewWb);
        Button btnCloseWb = (Button) webShowerDlg.findViewById(R.id.btnCloseWb);


        wb.getSettings().setJavaScriptEnabled(true); // enable javascript

        // Together with the wide viewport below, pages lay out at their own width and are zoomed
        // out to fit the dialog on first load.
        wb.getSettings().setLoadWithOverviewMode(true);

        wb.getSettings().setUseWideViewPort(true);

        // Allows pinch zoom on pages that overview mode has scaled down.
        wb.getSettings().setBuiltInZoomControls(true);

        wb.getSettings().setPluginState(WebSettings.PluginState.ON);


        // Keeps link navigation inside this WebView rather than handing it to an external browser.
        wb.setWebViewClient(new HelloWebViewClient());

        wb.loadUrl(url);
        // A file the page tries to download is passed to an ACTION_VIEW intent with its URL, so
        // another installed app fetches or opens it.
        wb.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        webShowerDlg.show();


        // When tapped, the listener dismisses whatever dialog the field holds, which is the newest
        // one opened.
        btnCloseWb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webShowerDlg.dismiss();
            }
        });

    }

    /**
     * Returning false from shouldOverrideUrlLoading tells the WebView to load each requested URL
     * itself.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
}
