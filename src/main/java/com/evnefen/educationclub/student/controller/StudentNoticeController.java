/*
 * Shows a student's notices in a list, opens a full-screen dialog for a tapped notice and reports
 * that notice as seen to the server. On create it resolves the student id from the launching
 * intent, then queues two Volley POSTs: one fills the list, the other fills the name and institute
 * header. It then wires the navigation and sign-out buttons. The list rows and the dialog both
 * read from the notice list held in the studentNotice field, which each list response replaces.
 * Each tap builds a new dialog, restyles the tapped row and sends an update request carrying that
 * notice's id.
 */
package com.evnefen.educationclub.student.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.evnefen.educationclub.entity.StudentMain;
import com.evnefen.educationclub.entity.StudentNotice;
import com.evnefen.educationclub.student.adapter.StudentNoticeAdapter;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentNoticeController extends Activity {
    ListView lvNoticeSn;
    Button btnHomeSn,btnBackSn,btnSignOutCh;
    StudentMain studentMain;
    TextView txtNameSn,txtTitleCh;
    /**
     * Its list backs both the adapter and the dialog's lookup by position; stays null until the
     * first notice response is parsed.
     */
    StudentNotice studentNotice;
    StudentNoticeAdapter studentNoticeAdapter = null;
    /**
     * Passed to the adapter as is; nothing in this class assigns it, so the adapter receives null.
     */
    Typeface typeface = null;
    /**
     * Posted with the notice and student requests and forwarded to the screens the buttons open; 0
     * when the intent carried no usable id.
     */
    Integer student_id;
    Dialog noticesDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.student_notice);

        lvNoticeSn = (ListView) findViewById(R.id.lvNoticeSn);
        txtNameSn = (TextView) findViewById(R.id.txtNameSn);

        // The id may arrive either as a String extra or as an int extra
        Intent intent = getIntent();
        // A String extra such as "42" parses to 42. An int extra makes getStringExtra return null,
        // so parseInt throws and the catch reads the int. With no extra at all, the same path
        // yields 0.
        try {
            student_id = Integer.parseInt(intent.getStringExtra("id"));
        } catch (Exception ex) {
            student_id = intent.getIntExtra("id", 0);
        }

        // Both calls only queue requests, and their listeners write to txtTitleCh, which is looked
        // up below. With Volley's usual main-thread delivery, it is assigned before any response
        // is handled.
        studentNotice();
        studentMain(student_id);


        txtTitleCh = (TextView) findViewById(R.id.txtTitleCh);

        btnBackSn = (Button) findViewById(R.id.btnBackSn);
        btnHomeSn = (Button) findViewById(R.id.btnHomeSn);
        btnSignOutCh = (Button) findViewById(R.id.btnSignOutCh);



        btnBackSn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Forwards the current student id to the menu screen as an int extra under the
                // "id" key.
                Intent controllerMain = new Intent(StudentNoticeController.this,StudentMenuController.class);
                controllerMain.putExtra("id",student_id);
                startActivity(controllerMain);
            }
        });


        btnHomeSn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Same as Back, but opens the main screen.
                Intent controllerMain = new Intent(StudentNoticeController.this,StudentMainController.class);
                controllerMain.putExtra("id",student_id);
                startActivity(controllerMain);
            }
        });

        btnSignOutCh.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Empties the stored role, then starts login with NEW_TASK and CLEAR_TASK, so the
                // existing task, including this screen, is discarded.
                UserSession.setUsrRole("", getApplicationContext());
                Intent controllerMain = new Intent(StudentNoticeController.this,UserLoginController.class);
                controllerMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(controllerMain);
            }
        });


        lvNoticeSn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A new dialog is built on every tap and replaces the field's earlier reference.
                // Because it is cancelable, Back or an outside touch also closes it.
                noticesDialog  = new Dialog(StudentNoticeController.this);
                noticesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                noticesDialog.setCancelable(true);
                noticesDialog.setContentView(R.layout.student_notice_view);
                noticesDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                // Indexing by position works because the adapter was built over this same list, so
                // row n shows element n.
                StudentNotice studentNotice_ = studentNotice.getStudentNotices().get(position);

                TextView txtTitleSnv = (TextView) noticesDialog.findViewById(R.id.txtTitleSnv);
                TextView txtMessageSnv = (TextView) noticesDialog.findViewById(R.id.txtMessageSnv);
                TextView txtDateTimeSnv = (TextView) noticesDialog.findViewById(R.id.txtDateTimeSnv);
                TextView btnCloseSnv = (TextView) noticesDialog.findViewById(R.id.btnCloseSnv);

                txtTitleSnv.setText(""+studentNotice_.getTitle());
                txtMessageSnv.setText(""+studentNotice_.getMessage());
                // Shows day, short month name, year and 12-hour time with an AM/PM marker, in the
                // device's default locale.
                txtDateTimeSnv.setText(""+ new SimpleDateFormat("dd MMM yyyy hh:mm:ss a").format(studentNotice_.getDatetime()));

                // Mark the clicked row as read
                LinearLayout lnlSni = (LinearLayout) view.findViewById(R.id.lnlSni);
                TextView txtTitleSni = (TextView) view.findViewById(R.id.txtTitleSni);
                TextView txtDateTimeSni = (TextView) view.findViewById(R.id.txtDateTimeSni);
                // Only the tapped row's view is restyled; the notice object in the list is left as
                // it was.
                lnlSni.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.background_shape_no_read));
                txtTitleSni.setTypeface(txtTitleSni.getTypeface(), Typeface.NORMAL);
                txtDateTimeSni.setTypeface(txtDateTimeSni.getTypeface(), Typeface.NORMAL);


                noticesDialog.show();

                // Sent as soon as the dialog opens, before the user reads or closes it.
                studentNoticeUpdate(studentNotice_.getId());

                btnCloseSnv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noticesDialog.dismiss();
                    }
                });



            }
        });

    }

    /**
     * Posts student_id and expects a JSON object whose notices array holds entries with id,
     * message, datetime, title and showed, then installs a new adapter over them.
     */
    public void studentNotice()
    {
        System.out.println("vm");
        StringRequest stringRequest=new StringRequest(Request.Method.POST,"https://school-portal.example/master/app_panel/student_notice.php",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Replaces any earlier holder; the adapter built below then reads this new
                    // list.
                    studentNotice = new StudentNotice();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray ja = jsonObject.getJSONArray("notices");

                    for (int i=0; i<ja.length(); i++){
                        JSONObject c = ja.getJSONObject(i);
                        // A missing key or a datetime not in year-month-day hour:minute:second
                        // form throws here. That skips the adapter setup below, so one bad entry
                        // leaves no new list on screen.
                        studentNotice.getStudentNotices().add(new StudentNotice(c.getInt("id"), c.getString("message"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(c.getString("datetime")), c.getString("title"), c.getInt("showed")));
                    }

                    studentNoticeAdapter = new StudentNoticeAdapter(StudentNoticeController.this,
                            studentNotice.getStudentNotices(), typeface);
                    lvNoticeSn.setAdapter(studentNoticeAdapter);
                    studentNoticeAdapter.notifyDataSetChanged();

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

                // Concatenation turns the id into text, for example "0" when the intent had no id.
                param.put("student_id",""+student_id);
                return param;
            }
        };
        RequestQueue requestQueue= AppRequestQueue.get(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Reports a notice as seen by posting its id as not_id. The success listener does nothing with
     * the reply, and failures are only printed.
     */
    public void studentNoticeUpdate(final Integer notId)
    {
        System.out.println("vm");
        StringRequest stringRequest=new StringRequest(Request.Method.POST,"https://school-portal.example/master/app_panel/student_notice_update.php",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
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

                param.put("not_id",String.valueOf(notId));
                return param;
            }
        };
        RequestQueue requestQueue= AppRequestQueue.get(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the student record for the header. The name comes from the nested student object,
     * while institute is read from the top level of the response, and count is kept in a new
     * StudentMain.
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
                    txtNameSn.setText("" + userInfo_.getString("name"));
                    // Keys are read in order, so a missing institute key lands in the catch after
                    // the name is already shown, leaving the title as laid out.
                    txtTitleCh.setText(userInfo.getString("institute"));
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

                param.put("student_id",String.valueOf(studentId));
                return param;
            }
        };
        RequestQueue requestQueue= AppRequestQueue.get(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}
