/*
 * An Activity subclass with no members; it adds nothing to Activity.
 */
package com.evnefen.educationclub.employee.controller;

import android.app.Activity;

public class EmployeeMainController extends Activity {
}
