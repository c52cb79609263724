/*
 * Holds one static, initially empty string any class can read or replace.
 */
package com.ixnovel.snap.photoeditor;

public class SharedValues {

	public static String sharedText = "";

}
