/*
 * Declares an empty class with no fields or methods.
 */
package com.evnefen.educationclub.student.controller;

public class StudentParentsController {
}
