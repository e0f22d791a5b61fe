/*
 * Shows a student's profile. On create it reads the student id from an int extra and queues one
 * Volley POST for the student record, whose listener fills the text fields and loads the photo.
 * Back and Home both open the student menu screen with the same id, and sign-out clears the stored
 * role before restarting at login in a fresh task. txtTitleCh is looked up after the request is
 * queued; with Volley's usual main-thread delivery, the response is handled only after onCreate
 * returns.
 */
package com.evnefen.educationclub.student.controller;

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
import com.evnefen.educationclub.entity.StudentMain;
import com.evnefen.educationclub.entity.StudentNotice;
import com.evnefen.educationclub.student.adapter.StudentNoticeAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StudentProfileController extends Activity {
    Button btnHomeSp,btnBackSp,btnSignOutCh;
    StudentMain studentMain;
    TextView txtTitleCh;
    StudentNotice studentNotice;
    StudentNoticeAdapter studentNoticeAdapter = null;
    Typeface typeface = null;
    /**
     * Set once from the intent and forwarded to whichever screen a button opens.
     */
    Integer student_id;
    Dialog noticesDialog;
    TextView txtNameSp, txtContactSp, txtIdSp, txtFatherSp, txtMotherSp, txtDobSp, txtReligionSp, txtBloodSp, txtGenderSp, txtEmailSp, txtAddressSp, txtQualificationSp, txtDesignationSp, txtMaritalSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.student_profile);

        btnHomeSp = (Button) findViewById(R.id.btnHomeSp);
        btnBackSp = (Button) findViewById(R.id.btnBackSp);
        txtNameSp = (TextView) findViewById(R.id.txtNameSp);
        txtContactSp = (TextView) findViewById(R.id.txtContactSp);
        txtIdSp = (TextView) findViewById(R.id.txtIdSp);
        txtFatherSp = (TextView) findViewById(R.id.txtFatherSp);
        txtMotherSp = (TextView) findViewById(R.id.txtMotherSp);
        txtDobSp = (TextView) findViewById(R.id.txtDobSp);
        txtReligionSp = (TextView) findViewById(R.id.txtReligionSp);
        txtBloodSp = (TextView) findViewById(R.id.txtBloodSp);
        txtGenderSp = (TextView) findViewById(R.id.txtGenderSp);
        txtEmailSp = (TextView) findViewById(R.id.txtEmailSp);
        txtAddressSp = (TextView) findViewById(R.id.txtAddressSp);

        // Only an int extra is read: a String extra or no extra gives 0, which is then posted as
        // the student id.
        student_id = getIntent().getIntExtra("id",0);
        studentMain(student_id);


        txtTitleCh = (TextView) findViewById(R.id.txtTitleCh);
        btnSignOutCh = (Button) findViewById(R.id.btnSignOutCh);

        btnBackSp.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                Intent controllerMain = new Intent(StudentProfileController.this,StudentMenuController.class);
                controllerMain.putExtra("id",student_id);
                startActivity(controllerMain);
            }
        });

        // Opens the same menu screen as Back, with the same id.
        btnHomeSp.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                Intent controllerMain = new Intent(StudentProfileController.this,StudentMenuController.class);
                controllerMain.putExtra("id",student_id);
                startActivity(controllerMain);
            }
        });

        // Empties the stored role, then starts login with NEW_TASK and CLEAR_TASK so the current
        // task, including this screen, is discarded.
        btnSignOutCh.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                UserSession.setUsrRole("", getApplicationContext());
                Intent controllerMain = new Intent(StudentProfileController.this,UserLoginController.class);
                controllerMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(controllerMain);
            }
        });

    }

    /**
     * Posts student_id and copies the returned record into the profile views, field by field. A
     * getString call on a missing key throws and ends the listener at that field. For example,
     * with no religion key, name through date of birth are filled, while religion, blood, gender,
     * email, address and the photo stay unset.
     */
    public void studentMain(final Integer studentId)
    {
        System.out.println("vm");
        StringRequest stringRequest=new StringRequest(Request.Method.POST,"https://school-portal.example/master/app_panel/student.php",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("vm"+response.toString());
                    studentMain = new StudentMain();
                    JSONObject userInfo = new JSONObject(response);
                    JSONObject userInfo_ = userInfo.getJSONObject("student");
                    studentMain.setCount(userInfo_.getInt("count"));
                    // institute is a top-level key; every other field comes from the nested
                    // student object.
                    txtTitleCh.setText("" + userInfo.getString("institute"));
                    txtNameSp.setText("" + userInfo_.getString("name"));
                    txtContactSp.setText("" + userInfo_.getString("contact"));
                    txtIdSp.setText("" + userInfo_.getString("id"));
                    txtFatherSp.setText("" + userInfo_.getString("father"));
                    txtMotherSp.setText("" + userInfo_.getString("mother"));
                    // optString gives an empty string when dob is missing, leaving the field
                    // blank. Otherwise a YYYY-MM-DD value is rewritten as DD/MM/YYYY; any other
                    // form throws and ends the listener here.
                    txtDobSp.setText(userInfo_.optString("dob").isEmpty() ? "" : "" + new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(userInfo_.getString("dob"))));
                    txtReligionSp.setText("" + userInfo_.getString("religion"));
                    txtBloodSp.setText("" + userInfo_.getString("blood"));
                    txtGenderSp.setText("" + userInfo_.getString("gender"));
                    // Email is not read from the response; a fixed dash placeholder is shown
                    // instead.
                    txtEmailSp.setText("------");
                    txtAddressSp.setText("" + userInfo_.getString("address"));

                    CircleImageView stuImage = (CircleImageView) findViewById(R.id.crlUsrImgDii);
                    // The photo address is a fixed folder path plus the record's image file name,
                    // which Picasso loads asynchronously into the circular view. As the last step,
                    // it is skipped whenever an earlier key is missing.
                    Picasso.with(getApplicationContext()).load("https://school-portal.example/master/academic/student/studentphoto/" + userInfo_.getString("image")).into(stuImage);
                }
                catch ( Exception e) {

                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {

                Map<String,String> param = new HashMap<String, String>();

                // Sent as text through String.valueOf, for example "0" when no id was passed.
                param.put("student_id",String.valueOf(studentId));
                return param;
            }
        };
        RequestQueue requestQueue= AppRequestQueue.get(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}
