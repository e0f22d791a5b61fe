/*
 * Declares a class with no fields, methods or behaviour of its own.
 */
package com.evnefen.educationclub.fcm;

public class FcmInstanceIdService {
}
