/*
 * Keeps the Activity passed at construction and has no other behavior.
 */
package com.evnefen.educationclub.common;

import android.app.Activity;

public class CustomToast {
    Activity activity;
    public CustomToast(Activity activity)
    {
        this.activity = activity;
    }
}
