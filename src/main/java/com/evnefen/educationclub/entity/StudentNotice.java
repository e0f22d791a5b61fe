/*
 * Holds one notice's id, title, message, timestamp and showed value. All of them are fixed at
 * construction, since there are no setters.
 */
package com.evnefen.educationclub.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StudentNotice {
    private int id;
    private String message;
    private Date datetime;
    private String title;
    private int showed;
    /**
     * Each instance starts with its own empty list. The getter returns that same list, so callers
     * fill it in place; neither constructor touches it.
     */
    private List<StudentNotice> studentNotices = new ArrayList<>();

    public StudentNotice() {
    }

    public StudentNotice(int id, String message, Date datetime, String title, int showed) {
        this.id = id;
        this.message = message;
        this.datetime = datetime;
        this.title = title;
        this.showed = showed;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public Date getDatetime() {
        return datetime;
    }

    public String getTitle() {
        return title;
    }

    public int getShowed() {
        return showed;
    }

    public List<StudentNotice> getStudentNotices() {
        return studentNotices;
    }
}
