/*
 * Lists the guardian's students and opens a per-student menu on tap. onCreate posts the stored
 * contact to the students endpoint. The response callback builds a StudentMain container, fills
 * its list from the JSON array, sets the institute title and binds the list to the ListView
 * through StudentMainAdapter. Tapping a row starts an asynchronous Firebase instance-ID fetch,
 * whose token is posted with the student's id to the FCM endpoint, and at once opens
 * StudentMenuController with that id. Sign-out overwrites the stored role and restarts login in a
 * cleared task.
 */
package com.evnefen.educationclub.student.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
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
import com.evnefen.educationclub.student.adapter.StudentMainAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentMainController extends Activity {

    ListView lvStudentSm;
    /**
     * Assigned only in the students response callback. It holds the list that the adapter shows
     * and that row clicks index by position.
     */
    StudentMain studentMain;
    StudentMainAdapter studentMainAdapter = null;
    TextView txtTitleCh;

    Button btnSignOutCh;

    Typeface typeface = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.student_main);

        lvStudentSm = (ListView) findViewById(R.id.lvStudentSm);
        // The request is only queued here. Volley delivers the reply on the main thread after
        // onCreate returns, so txtTitleCh, looked up below, is bound by the time the callback
        // writes to it.
        studentMain();

        txtTitleCh = (TextView) findViewById(R.id.txtTitleCh);

        btnSignOutCh = (Button) findViewById(R.id.btnSignOutCh);

        btnSignOutCh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserSession.setUsrRole("", getApplicationContext());
                Intent controllerMain = new Intent(StudentMainController.this, UserLoginController.class);
                // NEW_TASK combined with CLEAR_TASK removes the existing activities, so Back from
                // the login screen cannot return here.
                controllerMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(controllerMain);
            }
        });

        lvStudentSm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Rows exist only after the callback has assigned studentMain and set the adapter,
                // so the field is populated whenever this runs.
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(Task<InstanceIdResult> task) {
                                if (!task.isSuccessful()) {
                                    // If no token is obtained, nothing is sent to the server. The
                                    // menu still opens, because the navigation below sits outside
                                    // this callback.
                                    return;
                                }

                                // Get new Instance ID token
                                String token = task.getResult().getToken();
                                // A fresh random UUID is made on each tap, so the device value
                                // sent differs every time, even for the same student.
                                String devise_uuid = UUID.randomUUID().toString();


                                // The last argument selects the endpoint name, here
                                // student_fcm.php. position is final so that this later callback
                                // can still read it.
                                sendTokenToServer(token,
                                        studentMain.getStudentMains().get(position).getId(),
                                        devise_uuid,"student");
                            }
                        });

                // Runs right after the token fetch starts, without waiting for it to finish.
                Intent controllerMain = new Intent(StudentMainController.this, StudentMenuController.class);
                controllerMain.putExtra("id", studentMain.getStudentMains().get(position).getId());
                startActivity(controllerMain);
            }
        });


    }

    /**
     * Posts the session contact and, on success, rebuilds the list from a reply holding an
     * institute string and a students array. Each element carries id, name, contact, class, shift,
     * section, count and image.
     */
    public void studentMain() {
        System.out.println("vm");

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "https://campus-portal.example/master/app_panel/students.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A new container replaces any previous one, so each successful reply
                            // builds the list from scratch.
                            studentMain = new StudentMain();
                            JSONObject userInfo = new JSONObject(response);

                            txtTitleCh.setText(userInfo.getString("institute"));

                            final JSONArray userInfo_ = userInfo.getJSONArray("students");

                            for (int i = 0; i < userInfo_.length(); i++) {
                                JSONObject c = userInfo_.getJSONObject(i);
                                // The local studentMain declared on the next line is not yet in
                                // scope, so this reads the field, which is the container created
                                // above.
                                List<StudentMain> studentMains = studentMain.getStudentMains();
                                StudentMain studentMain = new StudentMain(
                                        Integer.parseInt(c.getString("id")),
                                        c.getString("name"),
                                        c.getString("contact"),
                                        c.getString("class"),
                                        c.getString("shift"),
                                        c.getString("section"),
                                        c.getInt("count"),
                                        c.getString("image")
                                );
                                studentMains.add(studentMain);
                            }

                            // The loop's local has gone out of scope, so this again names the
                            // field's list.
                            studentMainAdapter = new StudentMainAdapter(
                                    StudentMainController.this, studentMain.getStudentMains(), typeface
                            );

                            lvStudentSm.setAdapter(studentMainAdapter);
                            studentMainAdapter.notifyDataSetChanged();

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
                param.put("contact", UserSession.getUsrName(getApplicationContext()));
                return param;
            }
        };

        RequestQueue requestQueue = AppRequestQueue.get(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the token, device value, session contact and student id. The endpoint name is param
     * followed by _fcm.php, so student gives student_fcm.php. The reply is only printed.
     */
    public void sendTokenToServer(final String tocken, final Integer student_id, final String device, String param) {
        System.out.println("vm");

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "https://campus-portal.example/master/app_panel/"+param+"_fcm.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Test Data");
                        System.out.println(response.toString());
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
                param.put("token", tocken);
                param.put("device", device);
                param.put("contact", UserSession.getUsrName(getApplicationContext()));
                param.put("student_id", student_id + "");
                return param;
            }
        };

        RequestQueue requestQueue = AppRequestQueue.get(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}
