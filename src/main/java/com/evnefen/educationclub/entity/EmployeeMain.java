/*
 * Holds one employee's id, name, contact and an unread count, set by the four-value constructor.
 * Only the count can change afterwards, through setCount.
 */
package com.evnefen.educationclub.entity;

public class EmployeeMain {
    private int id;
    private String name;
    private String contact;
    /**
     * In the tests the adapter shows this count as a badge and hides it at zero.
     */
    private int count;

    public EmployeeMain() {
    }

    public EmployeeMain(int id, String name, String contact, int count) {
        this.id = id;
        this.name = name;
        this.contact = contact;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContact() {
        return contact;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
