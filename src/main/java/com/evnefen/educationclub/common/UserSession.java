/*
 * Static accessors over a private SharedPreferences file named "userInfo" that keeps the signed-in
 * user's fields as strings. Every method opens the file from the given Context, so any Context of
 * the app sees the same values. Getters return "" for a missing key, except getUser, which falls
 * back to the Gson JSON of a freshly constructed User. Each setter writes one key with commit(),
 * which finishes writing on the calling thread before it returns.
 */
package com.evnefen.educationclub.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnefen.educationclub.entity.User;
import com.google.gson.Gson;

public class UserSession {
    public static String getUsrNick(Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Keys are case-sensitive and must match the setter's key exactly; a value that was never
        // set reads as "".
        String usrNick = sharedpreferences.getString("usrNick", "");

        return usrNick;
    }

    public static void setUsrNick(String usrNick,Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("usrNick", usrNick);
        // Because commit() blocks until the write is done, a read right after it sees the new
        // value. Its boolean result is dropped, so a failed write goes unnoticed here.
        editor.commit();
    }

    public static String getUsrName(Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String usrName = sharedpreferences.getString("usrName", "");

        return usrName;
    }

    public static void setUsrName(String usrName,Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("usrName", usrName);
        editor.commit();
    }

    public static String getUsrPass(Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Returns the stored string unchanged; EmployeeMenuController URL-encodes it together with
        // usrName to build its page addresses.
        String usrPass = sharedpreferences.getString("usrPass", "");

        return usrPass;
    }

    public static void setUsrPass(String usrPass,Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("usrPass", usrPass);
        editor.commit();
    }

    public static String getUsrEmail(Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String usrEmail = sharedpreferences.getString("usrEmail", "");

        return usrEmail;
    }

    public static void setUsrEmail(String usrEmail,Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("usrEmail", usrEmail);
        editor.commit();
    }

    public static String getEiinNo(Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // The key is "EiinNo" with capitals, unlike every other key here, and this class has no
        // setter for it, so it reads "" unless something writes that exact key.
        String eiinno = sharedpreferences.getString("EiinNo", "");

        return eiinno;
    }

    public static String getUsrRole(Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String usrRole = sharedpreferences.getString("usrRole", "");

        return usrRole;
    }

    /**
     * EmployeeMenuController's sign-out calls this with "" and leaves the other fields in place.
     */
    public static void setUsrRole(String usrRole,Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("usrRole", usrRole);
        editor.commit();
    }

    public static String getUsrImage(Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String usrImage = sharedpreferences.getString("usrImage", "");

        return usrImage;
    }

    public static void setUsrImage(String usrImage,Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("usrImage", usrImage);
        editor.commit();
    }

    /**
     * Stored as a string; EmployeeMenuController parses it with Integer.parseInt, so it must hold
     * a decimal integer before that screen opens.
     */
    public static String getUsrId(Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String usrId = sharedpreferences.getString("usrId", "");

        return usrId;
    }

    public static void setUsrId(String usrId,Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("usrId", usrId);
        editor.commit();
    }

    public static String getUser(Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        User user = new User();
        // The default is built on every call: a new User serialized by Gson, so callers get a JSON
        // object even before setUser has run.
        String usrIdD = sharedpreferences.getString("user", gson.toJson(user));

        return usrIdD;
    }

    public static void setUser(String user,Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Stores the string as given, without checking that it is JSON.
        editor.putString("user", user);
        editor.commit();
    }

    /**
     * This class has no setter for "count", so it reads "" unless the key is written elsewhere.
     */
    public static String getCount(Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String count = sharedpreferences.getString("count", "");

        return count;
    }
}
