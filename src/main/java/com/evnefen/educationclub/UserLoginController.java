/*
 * Signs a user in and sends them to a home screen that depends on their role. On start, a role
 * already kept in UserSession skips the form and opens EmployeeMenuController or
 * StudentMainController at once. Otherwise the button checks both fields and posts them to
 * login.php through the shared Volley queue. A non-empty role in the reply is stored in
 * UserSession with the name, password and id, and then openHome starts that home screen and
 * finishes this one.
 */
package com.evnefen.educationclub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evnefen.educationclub.common.AppRequestQueue;
import com.evnefen.educationclub.common.URL;
import com.evnefen.educationclub.common.UserSession;
import com.evnefen.educationclub.employee.controller.EmployeeMenuController;
import com.evnefen.educationclub.student.controller.StudentMainController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserLoginController extends Activity {
    EditText edtLoginIdUl, edtPasswordUl;
    Button btnSignInUl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws. So the title
        // and fullscreen settings both come before the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.user_login);

        // The saved role is checked after the layout is set. The early return skips wiring the
        // button, because this screen is already finishing.
        if (openHome(UserSession.getUsrRole(getApplicationContext()))) {
            return;
        }

        edtLoginIdUl = (EditText)findViewById(R.id.edtLoginIdUl);
        edtPasswordUl = (EditText)findViewById(R.id.edtPasswordUl);
        btnSignInUl = (Button)findViewById(R.id.btnSignInUl);

        btnSignInUl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login id is trimmed, so an id of only spaces becomes empty and fails the
                // check below. The password is taken exactly as typed, spaces included.
                String loginId = edtLoginIdUl.getText().toString().trim();
                String password = edtPasswordUl.getText().toString();
                // When either field is empty, nothing is sent, the toast is the only feedback and
                // the form stays open.
                if (loginId.isEmpty() || password.isEmpty()) {
                    Toast.makeText(UserLoginController.this, R.string.login_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                userLogin(loginId, password);
            }
        });
    }

    // Opens the home of a saved role; false when no role is saved
    public boolean openHome(String usrRole) {
        // Only the exact strings employee and student map to a screen. Any other value, including
        // the empty role that a sign-out leaves, gives null and so false.
        Class<?> home = usrRole.equals("employee") ? EmployeeMenuController.class
                : usrRole.equals("student") ? StudentMainController.class : null;
        if (home == null) {
            return false;
        }
        startActivity(new Intent(UserLoginController.this, home));
        // finish takes the sign-in screen off the back stack, so Back from the home screen doesn't
        // lead to the form.
        finish();
        return true;
    }

    public void userLogin(final String loginId, final String password) {
        // The request is a form-encoded POST. Volley runs the listeners on the main thread, which
        // is why they can show toasts and start activities directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST
                , URL.URL_API + "login.php"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject userInfo = new JSONObject(response);
                    String usrRole = userInfo.getString("role");
                    // An empty role means refused: nothing is stored and the form stays. A reply
                    // with no role key makes getString throw, and control goes to the catch
                    // instead.
                    if (usrRole.equals("")) {
                        Toast.makeText(UserLoginController.this, R.string.login_refused, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // All four session values are written before openHome, so they are in place
                    // when the home screen starts.
                    UserSession.setUsrName(loginId, getApplicationContext());
                    UserSession.setUsrPass(password, getApplicationContext());
                    UserSession.setUsrRole(usrRole, getApplicationContext());
                    // optString gives an empty string when the reply has no id, where getString
                    // would throw and drop the whole sign-in.
                    UserSession.setUsrId(userInfo.optString("id"), getApplicationContext());
                    openHome(usrRole);
                }
                catch (Exception e){
                    // A reply that isn't JSON, or has no role, ends here with only a stack trace:
                    // no toast and no session values written.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and HTTP errors are only printed, and the form stays as it is.
                volleyError.printStackTrace();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map as the form body, with the login id under the key contact.
                Map<String, String> param = new HashMap<>();
                param.put("contact", loginId);
                param.put("password", password);
                return param;
            }
        };
        // AppRequestQueue returns one queue for the whole app, created from the application
        // context on first use.
        RequestQueue re = AppRequestQueue.get(getApplicationContext());
        re.add(stringRequest);
    }
}
