package com.evnefen.educationclub.common;

public class URL {
    public static final String URL_API="http://schoolapp.example/master/app_panel/";
    public static final String URL_IMG="http://schoolapp.example/master/app_panel/";
    public static final String URL_IMG_EMP="http://schoolapp.example/master/academic/teacher/teacherphoto/";
    public static final String URL_IMG_STU="http://schoolapp.example/master/academic/student/studentphoto/";
}
