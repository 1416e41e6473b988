/*
 * Shared JSON key names; interface fields are implicitly public static final, so these cannot be
 * reassigned.
 */
package com.tordalor.net.parse;

public interface IJSONKey {
	
	public static String NAME = "name";
	
	public static String PHASE = "phase";
	
	public static String ID = "id";
	
	
	public static String DES = "des";
	
	public static String LINKS = "links";
	
	public static String RADIOS = "radios";
	
	public static String HREF = "href";
	
	public static String VALUE = "value";
	
	public static String TYP = "typ";
	
	public static String STADIUM = "stadium";

}
