/*
 * Click callback carrying stadium id, product id, status and start time.
 */
package com.tordalor.listener;

public interface VenueBookListener {
    public void OnClick(int stadiumId, int productId, int status, long startTime);
}
