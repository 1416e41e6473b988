/*
 * Plain holder for one bookingTimes entry; prices and times are kept as text.
 */
package com.tordalor.net.parse.VenueInfo;

public class VenueBookPhone {

	public int bookingType;
	public String dailyPrice;
	public int id;
	public int stadiumId;
	public String times;
	public String weekendPrice;

}
