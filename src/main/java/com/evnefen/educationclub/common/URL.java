/*
 * Base addresses for the server: API script names are appended to URL_API, and photo file names
 * are appended to the image bases.
 */
package com.evnefen.educationclub.common;

public class URL {
    public static final String URL_API="https://schoolapp.example/master/app_panel/";
    public static final String URL_IMG="https://schoolapp.example/master/app_panel/";
    public static final String URL_IMG_EMP="https://schoolapp.example/master/academic/teacher/teacherphoto/";
    public static final String URL_IMG_STU="https://schoolapp.example/master/academic/student/studentphoto/";
}
