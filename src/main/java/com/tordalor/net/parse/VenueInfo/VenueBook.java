/*
 * One court row of a booking grid with its slots; VenueBookInfo sets position to the row index and
 * also sets color.
 */
package com.tordalor.net.parse.VenueInfo;

import com.tordalor.net.parse.user.VenueBookItem;

import java.util.ArrayList;

public class VenueBook {
	public int courtId;
	public String courtName;
	public int count;
	public int position;//默认值第几页
	public int color;
	public int status;

	public ArrayList<VenueBookItem> bookingItems = new ArrayList<VenueBookItem>();
}
