/*
 * Click callback that receives the userTel string.
 */
package com.tordalor.listener;

public interface VenueBookOnClickListener {
	public void onClick(String userTel);
}
