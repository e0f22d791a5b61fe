/*
 * Holds one student's id, name, contact, class, shift, section, unread count and image, all set by
 * the eight-value constructor. Only the count can change later.
 */
package com.evnefen.educationclub.entity;

import java.util.ArrayList;
import java.util.List;

public class StudentMain {
    private int id;
    private String name;
    private String contact;
    private String classs;
    private String shift;
    private String section;
    /**
     * In the tests the student list row shows this count as a badge, for example 1, and hides the
     * badge when it is zero.
     */
    private int count;
    private String image;
    /**
     * Every instance starts with its own empty list. getStudentMains returns that list itself, so
     * callers add to it in place; the constructors leave it empty.
     */
    private List<StudentMain> studentMains = new ArrayList<>();

    public StudentMain() {
    }

    public StudentMain(int id, String name, String contact, String classs, String shift, String section, int count, String image) {
        this.id = id;
        this.name = name;
        this.contact = contact;
        this.classs = classs;
        this.shift = shift;
        this.section = section;
        this.count = count;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getClasss() {
        return classs;
    }

    public String getShift() {
        return shift;
    }

    public String getSection() {
        return section;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getImage() {
        return image;
    }

    public List<StudentMain> getStudentMains() {
        return studentMains;
    }
}
