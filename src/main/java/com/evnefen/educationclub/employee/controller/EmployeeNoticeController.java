/*
 * Shows the signed-in employee's notices and header details, and opens a notice in a full-screen
 * dialog when its row is tapped. onCreate reads the employee id, then queues two POST requests
 * through the shared AppRequestQueue: one for the notice list and one for the name and institute.
 * The notice response fills the employeeNotice container, whose list backs both the adapter and
 * the row-click lookup. A row tap shows the dialog, restyles the tapped row, and posts that
 * notice's id to the update endpoint. The header buttons return to the employee menu or sign out.
 */
package com.evnefen.educationclub.employee.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
import com.evnefen.educationclub.employee.adapter.EmployeeNoticeAdapter;
import com.evnefen.educationclub.entity.EmployeeMain;
import com.evnefen.educationclub.entity.EmployeeNotice;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmployeeNoticeController extends Activity {
    ListView lvNoticeEn;
    TextView txtNameEn, txtTitleCh;
    Button btnBackEn, btnHomeEn, btnSignOutCh;
    EmployeeMain employeeMain;
    /**
     * Holder whose getEmployeeNotices() list is the adapter's data and the source for row clicks.
     * It stays null until the notice response has been parsed.
     */
    EmployeeNotice employeeNotice;
    Dialog noticesDialog;
    /**
     * Filled from the "id" extra in onCreate and sent with the list request and with navigation
     * back to the menu.
     */
    Integer employee_id;
    EmployeeNoticeAdapter employeeNoticeAdapter = null;
    /**
     * Passed to the adapter as is; nothing in this class assigns it.
     */
    Typeface typeface = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window features must be requested before setContentView, otherwise Android throws
        // when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.employee_notice);

        lvNoticeEn = (ListView)findViewById(R.id.lvNoticeEn);
        txtNameEn = (TextView)findViewById(R.id.txtNameEn);

        Intent intent = getIntent();
        // The id may arrive as a String or as an int extra. For an int extra, getStringExtra
        // returns null, so parseInt throws and the catch reads the int instead. A "42" string
        // gives 42, and an int 42 also gives 42. A missing extra ends at 0.
        try {
            employee_id = Integer.parseInt(intent.getStringExtra("id"));
        }
        catch (Exception e){
            employee_id = intent.getIntExtra("id", 0);
        }

        // Both requests are queued before txtTitleCh is looked up. This works because Volley
        // delivers responses on the main thread, so neither callback can run until onCreate has
        // returned and the field is set.
        employeeNotice();
        employeeMain(employee_id);

        txtTitleCh = (TextView)findViewById(R.id.txtTitleCh);
        btnHomeEn = (Button)findViewById(R.id.btnHomeEn);
        btnSignOutCh = (Button)findViewById(R.id.btnSignOutCh);

        btnHomeEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The menu activity receives the same id. This screen stays on the back stack.
                Intent controllerMain = new Intent(EmployeeNoticeController.this, EmployeeMenuController.class);
                controllerMain.putExtra("id", employee_id);
                startActivity(controllerMain);
            }
        });

        btnSignOutCh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The role is cleared before the login screen opens. NEW_TASK together with
                // CLEAR_TASK drops every activity in the task, so Back cannot return here.
                UserSession.setUsrRole("", getApplicationContext());
                Intent controllerMain = new Intent(EmployeeNoticeController.this, UserLoginController.class);
                controllerMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(controllerMain);
            }
        });

        lvNoticeEn.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A new dialog is built on each tap. setCancelable(true) lets Back dismiss it as
                // well as the close text.
                noticesDialog = new Dialog(EmployeeNoticeController.this);
                noticesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                noticesDialog.setCancelable(true);
                noticesDialog.setContentView(R.layout.employee_notice_view);
                noticesDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                // The list position maps straight to this index because the adapter was built over
                // the same list.
                final EmployeeNotice employeeNotice_ = employeeNotice.getEmployeeNotices().get(i);

                TextView txtTitleEnv = (TextView)noticesDialog.findViewById(R.id.txtTitleEnv);
                TextView txtMessageEnv = (TextView)noticesDialog.findViewById(R.id.txtMessageEnv);
                TextView txtDateTimeEnv = (TextView)noticesDialog.findViewById(R.id.txtDateTimeEnv);
                TextView btnCloseEnv = (TextView)noticesDialog.findViewById(R.id.btnCloseEnv);

                txtTitleEnv.setText(employeeNotice_.getTitle()+"");
                txtMessageEnv.setText(employeeNotice_.getMessage()+"");
                // Reformats the parsed Date from 24-hour to 12-hour with an AM/PM marker, so hour
                // 14 shows as 02 with PM.
                txtDateTimeEnv.setText(new SimpleDateFormat("dd MMM yyyy hh:mm:ss a").format(employeeNotice_.getDatetime())+"");

                // These lookups act on the tapped row's own view, not on the dialog. The row
                // switches to the background_shape_no_read drawable and a normal typeface.
                LinearLayout lnlEni = (LinearLayout)view.findViewById(R.id.lnlEni);
                TextView txtTitleEni = (TextView)view.findViewById(R.id.txtTitleEni);
                TextView txtDateTimeEni = (TextView)view.findViewById(R.id.txtDateTimeEni);

                lnlEni.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.background_shape_no_read));
                txtTitleEni.setTypeface(txtTitleEni.getTypeface(),Typeface.NORMAL);
                txtDateTimeEni.setTypeface(txtDateTimeEni.getTypeface(),Typeface.NORMAL);

                noticesDialog.show();
                // Sent on every tap, including taps on a notice that was opened before.
                employeeNoticeUpdate(employeeNotice_.getId());

                btnCloseEnv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noticesDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Loads all notices for employee_id and binds them to the list. Nothing is shown if the
     * request or its parsing fails, because errors are only printed.
     */
    public void employeeNotice(){
        System.out.println("vm");
        StringRequest stringRequest = new StringRequest(Request.Method.POST
                , "https://school-portal.example/master/app_panel/employee_notice.php"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("Notices"+response.toString());
                    // A fresh container is created before parsing, so a repeated call replaces the
                    // list instead of appending to it.
                    employeeNotice = new EmployeeNotice();
                    JSONObject notices = new JSONObject(response);
                    JSONArray jsonArray = notices.getJSONArray("notices");

                    for (int i = 0 ; i<jsonArray.length(); i++){
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // Each entry needs id, message, datetime in yyyy-MM-dd HH:mm:ss, title and
                        // showed. One missing key or bad date throws, which skips the rest of the
                        // loop and the adapter binding.
                        employeeNotice.getEmployeeNotices().add(new EmployeeNotice(obj.getInt("id")
                                ,obj.getString("message")
                                ,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(obj.getString("datetime"))
                                ,obj.getString("title")
                                ,obj.getInt("showed")));
                    }

                    // The adapter receives the container's list itself, which keeps row positions
                    // aligned with the click lookup.
                    employeeNoticeAdapter = new EmployeeNoticeAdapter(EmployeeNoticeController.this,employeeNotice.getEmployeeNotices(),typeface);
                    lvNoticeEn.setAdapter(employeeNoticeAdapter);
                    employeeNoticeAdapter.notifyDataSetChanged();

                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }

        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("employee_id",employee_id+"");
                return param;
            }
        };
        RequestQueue re = AppRequestQueue.get(getApplicationContext());
        re.add(stringRequest);
    }

    /**
     * Fetches the employee record only to fill the header. Name comes from the nested "employee"
     * object, while "institute" is read from the top level of the response.
     */
    public void employeeMain(final Integer employee_id_){
        System.out.println("vm");
        StringRequest stringRequest = new StringRequest(Request.Method.POST
                , "https://school-portal.example/master/app_panel/employee.php"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("vm"+response.toString());
                    employeeMain = new EmployeeMain();
                    JSONObject userInfo = new JSONObject(response);
                    JSONObject userInfo_ = userInfo.getJSONObject("employee");

                    // The count is stored in employeeMain, but this screen displays only the name
                    // and institute.
                    employeeMain.setCount(userInfo_.getInt("count"));
                    txtNameEn.setText(userInfo_.getString("name"));
                    txtTitleCh.setText(userInfo.getString("institute"));
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }

        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("employee_id",employee_id_+"");
                return param;
            }
        };
        RequestQueue re = AppRequestQueue.get(getApplicationContext());
        re.add(stringRequest);
    }

    /**
     * Posts the tapped notice's id as "not_id". The response body is ignored, and failures are
     * only printed.
     */
    public void employeeNoticeUpdate(final Integer notId){
        System.out.println("vm");
        StringRequest stringRequest = new StringRequest(Request.Method.POST
                , "https://school-portal.example/master/app_panel/employee_notice_update.php"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }

        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("not_id",notId+"");
                return param;
            }
        };
        RequestQueue re = AppRequestQueue.get(getApplicationContext());
        re.add(stringRequest);
    }
}
