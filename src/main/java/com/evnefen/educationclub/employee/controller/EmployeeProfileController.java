/*
 * Fetches one employee's record and fills the profile screen's text fields and circular photo with
 * it. onCreate binds the views, reads the employee id and queues a single POST request through the
 * shared AppRequestQueue. The response callback then writes every field. The Back and Home buttons
 * both return to the employee menu with the same id, and sign-out clears the stored role and
 * restarts at login.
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
import android.widget.Button;
import android.widget.TextView;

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
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EmployeeProfileController extends Activity {
    /**
     * Each view is filled from the response key of the same topic, for example txtBloodEp from
     * "blood".
     */
    TextView txtTitleCh, txtNameEp, txtContactEp, txtIdEp, txtDesignationEp, txtFatherEp, txtMotherEp, txtDobEp,
            txtReligionEp, txtBloodEp, txtGenderEp, txtMaritalEp, txtQualificationEp, txtEmailEp, txtAddressEp;
    Button btnHomeEp,btnBackEp, btnSignOutCh;
    EmployeeMain employeeMain;
    EmployeeNotice employeeNotice;
    Dialog noticesDialog;
    /**
     * Read only as an int extra here, so an id sent as a String arrives as 0.
     */
    Integer employee_id;
    EmployeeNoticeAdapter employeeNoticeAdapter = null;
    Typeface typeface = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.employee_profile);

        btnHomeEp = (Button)findViewById(R.id.btnHomeEp);
        btnBackEp = (Button)findViewById(R.id.btnBackEp);
        txtNameEp = (TextView)findViewById(R.id.txtNameEp);
        txtContactEp = (TextView)findViewById(R.id.txtContactEp);
        txtIdEp = (TextView)findViewById(R.id.txtIdEp);
        txtDesignationEp = (TextView)findViewById(R.id.txtDesignationEp);
        txtFatherEp = (TextView)findViewById(R.id.txtFatherEp);
        txtMotherEp = (TextView)findViewById(R.id.txtMotherEp);
        txtDobEp = (TextView)findViewById(R.id.txtDobEp);
        txtReligionEp = (TextView)findViewById(R.id.txtReligionEp);
        txtBloodEp = (TextView)findViewById(R.id.txtBloodEp);
        txtGenderEp = (TextView)findViewById(R.id.txtGenderEp);
        txtMaritalEp = (TextView)findViewById(R.id.txtMaritalEp);
        txtQualificationEp = (TextView)findViewById(R.id.txtQualificationEp);
        txtEmailEp = (TextView)findViewById(R.id.txtEmailEp);
        txtAddressEp = (TextView)findViewById(R.id.txtAddressEp);

        Intent intent = getIntent();
        employee_id = intent.getIntExtra("id", 0);
        // Queued before txtTitleCh is looked up. Volley delivers the response on the main thread
        // after onCreate returns, so that field is set by then.
        employeeMain(employee_id);

        txtTitleCh = (TextView)findViewById(R.id.txtTitleCh);
        btnSignOutCh = (Button)findViewById(R.id.btnSignOutCh);

        btnBackEp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent controllerMain = new Intent(EmployeeProfileController.this, EmployeeMenuController.class);
                controllerMain.putExtra("id", employee_id);
                startActivity(controllerMain);
            }
        });

        // Behaves the same as the Back button: both open the menu with the current id.
        btnHomeEp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent controllerMain = new Intent(EmployeeProfileController.this, EmployeeMenuController.class);
                controllerMain.putExtra("id", employee_id);
                startActivity(controllerMain);
            }
        });
        btnSignOutCh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NEW_TASK together with CLEAR_TASK empties the task, so Back after sign-out
                // cannot reach this profile.
                UserSession.setUsrRole("", getApplicationContext());
                Intent controllerMain = new Intent(EmployeeProfileController.this, UserLoginController.class);
                controllerMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(controllerMain);
            }
        });

    }

    /**
     * All view updates share one try block, so the first missing key or failed parse stops the
     * fields after it and the photo from being set.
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
                    // The personal fields come from the nested "employee" object, while
                    // "institute" is read from the top level.
                    JSONObject userInfo_ = userInfo.getJSONObject("employee");

                    employeeMain.setCount(userInfo_.getInt("count"));
                    txtTitleCh.setText(userInfo.getString("institute"));
                    txtNameEp.setText(userInfo_.getString("name")+"");
                    txtContactEp.setText(userInfo_.getString("contact")+"");
                    txtIdEp.setText(userInfo_.getString("id")+"");
                    txtDesignationEp.setText(userInfo_.getString("designation")+"");
                    txtFatherEp.setText(userInfo_.getString("father")+"");
                    txtMotherEp.setText(userInfo_.getString("mother")+"");
                    // An empty or absent dob shows blank. Otherwise the value is parsed as
                    // yyyy-MM-dd and reordered to dd/MM/yyyy, so the day, month and year swap
                    // places around slashes.
                    txtDobEp.setText(userInfo_.optString("dob").isEmpty() ? "" : new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(userInfo_.getString("dob")))+"");
                    txtReligionEp.setText(userInfo_.getString("religion")+"");
                    txtBloodEp.setText(userInfo_.getString("blood")+"");
                    txtGenderEp.setText(userInfo_.getString("gender")+"");
                    txtMaritalEp.setText(userInfo_.getString("marital")+"");
                    txtQualificationEp.setText(userInfo_.getString("qualification")+"");
                    txtEmailEp.setText(userInfo_.getString("email")+"");
                    txtAddressEp.setText(userInfo_.getString("address")+"");

                    CircleImageView empImage = (CircleImageView) findViewById(R.id.crlUsrImgEp);
                    // The photo URL is a fixed base path with the "image" value appended, and
                    // Picasso loads it into the circular view asynchronously.
                    Picasso.with(getApplicationContext()).load("https://school-portal.example/master/academic/teacher/teacherphoto/"+userInfo_.getString("image")).into(empImage);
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
                // Sent as the form field employee_id, in the same shape the notice screen uses for
                // this endpoint.
                param.put("employee_id",employee_id_+"");
                return param;
            }
        };
        RequestQueue re = AppRequestQueue.get(getApplicationContext());
        re.add(stringRequest);
    }
}
