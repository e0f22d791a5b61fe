/*
 * An empty type, with no fields, methods or constructors of its own.
 */
package com.evnefen.educationclub.entity;

public class User {
}
