/*
 * Declares an empty final class with no members.
 */
package com.google.android.material.textfield;

public final class Oooo000_2 {}
