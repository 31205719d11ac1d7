/*
 * Declares an empty public class with no fields or methods.
 */
package com.dordeno.yulin.model;

public class QuanMsg {
}
