/*
 * Keeps one static boolean flag, false at start, shared process-wide.
 */
package com.pelrolin.util;

public class ConferenceUtil {

	public static boolean conferenceing=false;
}
