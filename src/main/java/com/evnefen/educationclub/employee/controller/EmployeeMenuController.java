/*
 * Runs the employee home screen. onCreate binds the feature cards, reads the stored user id,
 * requests the employee's summary and registers the device's push token with the server. The
 * summary response fills the name, contact, institute title, unread badge and photo. The notice
 * and profile cards open their own activities with the id as an extra, while the other feature
 * cards load server pages inside a full-screen WebView dialog, most of them with the stored name
 * and password in the query string. Sign-out clears the stored role and restarts at the login
 * screen in a cleared task.
 */
package com.evnefen.educationclub.employee.controller;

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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evnefen.educationclub.R;
import com.evnefen.educationclub.UserLoginController;
import com.evnefen.educationclub.common.AppRequestQueue;
import com.evnefen.educationclub.common.URL;
import com.evnefen.educationclub.common.UserSession;
import com.evnefen.educationclub.entity.EmployeeMain;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class EmployeeMenuController extends Activity {

    /**
     * The notice and profile cards start activities; every other card opens a page through
     * webView.
     */
    CardView crvNoticeEm,crvProfileEm,crvClassWorkEm,crvHomeWorkEm,crvAssignmentEm;
    CardView crvStudentClassRoutineEm,crvClassRoutineEm,crvExamRoutineEm,crvPaymentStatusEm;
    CardView crvAttendanceEm,crvAcademicCalEm,crvSyllabusEm;
    /**
     * These are filled only by employeeMain's response, so they keep their layout text until that
     * request succeeds.
     */
    TextView txtCountEm,txtNameEm,txtContactEm;
    TextView txtTitleCh;
    Button btnSignOutCh;
    /**
     * Rebuilt on each successful summary response and holds only the count taken from it.
     */
    EmployeeMain employeeMain;
    /**
     * Set in onCreate from the session; it is passed with the notice and profile intents and read
     * later by sendTokenToServer's getParams.
     */
    Integer employee_id;
    /**
     * Refers to the most recently opened web dialog; webView replaces it on every call.
     */
    Dialog webShowerDlg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView, because requestWindowFeature throws once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.employee_menu);

        crvNoticeEm=(CardView)findViewById(R.id.crvNoticeEm);
        crvProfileEm=(CardView)findViewById(R.id.crvProfileEm);
        crvClassWorkEm=(CardView)findViewById(R.id.crvClassWorkEm);
        crvHomeWorkEm=(CardView)findViewById(R.id.crvHomeWorkEm);
        crvAssignmentEm=(CardView)findViewById(R.id.crvAssignmentEm);

        crvStudentClassRoutineEm=(CardView)findViewById(R.id.crvStudentClassRoutineEm);
        crvClassRoutineEm=(CardView)findViewById(R.id.crvClassRoutineEm);
        crvExamRoutineEm=(CardView)findViewById(R.id.crvExamRoutineEm);
        crvPaymentStatusEm=(CardView)findViewById(R.id.crvPaymentStatusEm);

        crvAttendanceEm=(CardView)findViewById(R.id.crvAttendanceEm);
        crvAcademicCalEm=(CardView)findViewById(R.id.crvAcademicCalEm);
        crvSyllabusEm=(CardView)findViewById(R.id.crvSyllabusEm);

        txtCountEm=(TextView)findViewById(R.id.txtCountEm);
        txtNameEm=(TextView)findViewById(R.id.txtNameEm);
        txtContactEm=(TextView)findViewById(R.id.txtContactEm);
        btnSignOutCh=(Button)findViewById(R.id.btnSignOutCh);
        txtTitleCh=(TextView)findViewById(R.id.txtTitleCh);



        getIntent();
        // The stored id must be a decimal integer: an empty or non-numeric value makes parseInt
        // throw a NumberFormatException and onCreate fails.
        employee_id=Integer.parseInt(UserSession.getUsrId(getApplicationContext()));
        // Both network calls are asynchronous, so the summary response and the token upload can
        // finish in either order.
        employeeMain(employee_id);
        // This runs after employee_id is assigned because the token request reads that field when
        // Volley builds its parameters.
        sendFirebase();

        btnSignOutCh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            UserSession.setUsrRole("",getApplicationContext());
            Intent controllerMain=new Intent(EmployeeMenuController.this,UserLoginController.class);
            // NEW_TASK together with CLEAR_TASK removes this screen and any others in the task, so
            // pressing back after sign-out does not return here.
            controllerMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(controllerMain);
            }
        });
        crvNoticeEm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent controllerMain = new Intent(EmployeeMenuController.this,EmployeeNoticeController.class);
                // The id goes in as an Integer extra, so the receiving activity must read it as an
                // int.
                controllerMain.putExtra("id",employee_id);
                startActivity(controllerMain);
            }
        });
        crvProfileEm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent controllerMain = new Intent(EmployeeMenuController.this,EmployeeProfileController.class);
                controllerMain.putExtra("id",employee_id);
                startActivity(controllerMain);
            }
        });

        // Encoding keeps reserved characters from breaking the query string; for example "a&b"
        // becomes "a%26b". Both values are read once here, so later changes to the session are not
        // seen until this activity is created again.
        final String usrName= Uri.encode(UserSession.getUsrName(getApplicationContext()));
        final String usrPass= Uri.encode(UserSession.getUsrPass(getApplicationContext()));
        UserSession.getEiinNo(getApplicationContext());

        crvClassWorkEm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each page address combines a script path, a fixed eiin value and the encoded
                // credentials; only the script name differs between these cards.
                String url = "https://schoolapp.example/master/teacher/app_log_action/login_action_app_cw.php?eiin=121212&loginId="+usrName+"&loginpass="+usrPass+"";
                webView(url);
            }
        });
        crvHomeWorkEm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://schoolapp.example/master/teacher/app_log_action/login_action_app_hw.php?eiin=121212&loginId="+usrName+"&loginpass="+usrPass+"";
                webView(url);
            }
        });
        crvAssignmentEm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://schoolapp.example/master/teacher/app_log_action/login_action_app_assignment.php?eiin=121212&loginId="+usrName+"&loginpass="+usrPass+"";
                webView(url);
            }
        });

        crvStudentClassRoutineEm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://schoolapp.example/master/teacher/app_log_action/login_action_app_student_class_rtn.php?eiin=121212&loginId="+usrName+"&loginpass="+usrPass+"";
                webView(url);
            }
        });
        crvClassRoutineEm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://schoolapp.example/master/teacher/app_log_action/login_action_app_teacher_class_schedule.php?eiin=121212&loginId="+usrName+"&loginpass="+usrPass+"";
                webView(url);
            }
        });
        crvExamRoutineEm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://schoolapp.example/master/teacher/app_log_action/login_action_app_exam_routine.php?eiin=121212&loginId="+usrName+"&loginpass="+usrPass+"";
                webView(url);
            }
        });

        crvPaymentStatusEm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://schoolapp.example/master/teacher/app_log_action/login_action_app_payment_history.php?eiin=121212&loginId="+usrName+"&loginpass="+usrPass+"";
                webView(url);
            }
        });

        crvAttendanceEm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://schoolapp.example/master/teacher/app_log_action/login_action_app_attendance_entry.php?eiin=121212&loginId="+usrName+"&loginpass="+usrPass+"";
                webView(url);
            }
        });

        crvAcademicCalEm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://schoolapp.example/master/teacher/app_log_action/login_action_app_academic_calender.php?eiin=121212&loginId="+usrName+"&loginpass="+usrPass+"";
                webView(url);
            }
        });

        crvSyllabusEm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This page is loaded without credentials.
                String url = "http://website.schoolapp.example/sylebus.php";
                webView(url);
            }
        });
    }
    // Shows the given page in a full-screen dialog; downloads are handed to an external viewer
    public void webView(String url){
        // A new dialog is built on every click, and the field is pointed at it so the close button
        // dismisses this one.
        webShowerDlg=new Dialog(this,R.style.DialogTheme);
        webShowerDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        webShowerDlg.setCancelable(true);
        webShowerDlg.setContentView(R.layout.web_view);

        WindowManager.LayoutParams lp=new WindowManager.LayoutParams();
        lp.copyFrom(webShowerDlg.getWindow().getAttributes());
        // The size is applied after setContentView so the dialog window fills the screen instead
        // of wrapping its content.
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        lp.height= WindowManager.LayoutParams.MATCH_PARENT;
        webShowerDlg.getWindow().setLayout(lp.width,lp.height);

        WebView wb=(WebView)webShowerDlg.findViewById(R.id.viewWb);
        Button btnCloseWb=(Button)webShowerDlg.findViewById(R.id.btnCloseWb);

        // JavaScript, overview mode and a wide viewport let server pages run their scripts and
        // open zoomed out to fit the screen width, with pinch zoom available.
        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setLoadWithOverviewMode(true);
        wb.getSettings().setUseWideViewPort(true);
        wb.getSettings().setBuiltInZoomControls(true);
        wb.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Without a client, clicked links would leave the app for an external browser;
        // HelloWebViewClient keeps them inside this WebView.
        wb.setWebViewClient(new HelloWebViewClient());

        wb.loadUrl(url);
        wb.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download URL is handed to whatever app handles ACTION_VIEW for it; if none
                // does, startActivity throws ActivityNotFoundException.
                Intent i=new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        webShowerDlg.show();
        btnCloseWb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webShowerDlg.dismiss();
            }
        });
    }
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the new URL itself.
            return false;
        }
    }
    /**
     * Posts employee_id to employee.php and fills the header from the JSON reply. The reply must
     * hold an "employee" object with count, name, contact and image, plus a top-level "institute"
     * string. Volley calls the listeners on the main thread, so views can be set directly.
     */
    public void employeeMain(final Integer employee_id){

        System.out.println("vm");
        StringRequest request = new StringRequest(Request.Method.POST, URL.URL_API+"employee.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            System.out.println("vm"+response.toString());
                            employeeMain=new EmployeeMain();
                            JSONObject userInfo = new JSONObject(response);
                            // A missing key throws a JSONException that the catch below only
                            // prints, so any views set before the failing key keep their new
                            // values and the rest stay unchanged.
                            JSONObject userInfo_ = userInfo.getJSONObject("employee");

                            employeeMain.setCount(userInfo_.getInt("count"));

                            // Adding "" keeps setText from treating the count as a resource id.
                            txtCountEm.setText(""+employeeMain.getCount());
                            txtNameEm.setText(userInfo_.getString("name"));
                            txtContactEm.setText(userInfo_.getString("contact"));

                            txtTitleCh.setText(userInfo.getString("institute"));

                            // A count of 0 or less hides the badge.
                            if(employeeMain.getCount()>0){
                                txtCountEm.setVisibility(View.VISIBLE);
                            }
                            else {
                                txtCountEm.setVisibility(View.GONE);
                            }
                            CircleImageView imgUsr = findViewById(R.id.crlUsrImgEm);
                            // The photo address is the employee image base plus the file name from
                            // the reply; Picasso loads it in the background and fills imgUsr when
                            // it arrives.
                            Picasso.with(getApplicationContext()).load(URL.URL_IMG_EMP+userInfo_.getString("image")).into(imgUsr);
                        } catch (Exception e) { e.printStackTrace();}
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error only prints its stack trace, so the header keeps
                        // its layout text.
                        error.printStackTrace();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                // Volley sends this map as form fields in the POST body; the id is sent in decimal
                // form.
                param.put("employee_id", String.valueOf(employee_id));
                System.out.println("Employee ID"+String.valueOf(employee_id));
                return param;
            }

        };
        AppRequestQueue.get(getApplicationContext()).add(request);
    }
    // Fetches the FCM token and registers it with the server
    public void sendFirebase(){
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // A failed token fetch is dropped silently, and nothing retries it while this
                // activity lives.
                if(!task.isSuccessful()){
                    return;
                }
                String token=task.getResult().getToken();
               // A new random UUID is made on every call, so each launch of this screen reports a
               // different device value for the same token.
               String uniqueID = UUID.randomUUID().toString();
                sendTokenToServer(token,uniqueID,"employee");
            }
        });
    }
    /**
     * Posts the token to a script named after the third argument; for example "employee" gives
     * URL_API plus "employee_fcm.php". The reply is only printed.
     */
    public void sendTokenToServer(final String tocken,final String device,final String param){

        System.out.println("vm");
        StringRequest request = new StringRequest(Request.Method.POST, URL.URL_API+param+"_fcm.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Data Error" + response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Inside getParams the name param refers to this map, which hides the method's
                // string argument of the same name.
                Map<String, String> param = new HashMap<>();
                param.put("token", tocken);
                param.put("device", device);
                // The stored user name is sent as the contact field.
                param.put("contact", UserSession.getUsrName(getApplicationContext()));
                // This reads the activity field, not an argument, so it sends the id that onCreate
                // stored.
                param.put("employee_id", ""+employee_id);
                return param;
            }

        };
        AppRequestQueue.get(getApplicationContext()).add(request);
    }
}
