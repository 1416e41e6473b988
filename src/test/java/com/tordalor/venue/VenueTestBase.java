package com.tordalor.venue;

import android.content.Intent;

import com.tordalor.AppTestBase;
import com.tordalor.net.parse.MainListItem.MainListItem;


/** Venue screens: the intent that opens a product's page. */
public abstract class VenueTestBase extends AppTestBase {

    /** The intent a main-list row or banner builds for a product of a venue. */
    protected static Intent listItem(Class<?> screen, int stadiumId, int productId) {
        MainListItem item = new MainListItem();
        item.stadiumId = String.valueOf(stadiumId);
        item.productId = String.valueOf(productId);
        return intentOf(screen).putExtra("listItem", item);
    }
}
