/*
 * Keeps a scrap list of pages that left the pager and offers the oldest one to getView as
 * convertView when a page is instantiated. destroyItem removes a page from the container and adds
 * it to the scrap once. instantiateItem takes the returned view out of the scrap, puts back a
 * convertView that went unused, and adds the view to the container only when it has no parent.
 */
package com.tordalor.common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 复用页面view的PagerAdapter：移出的页面留作convertView交给getView
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private List<View> scrapViews = new ArrayList<View>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes the oldest scrapped page first.
        View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(0);
        View view = getView(position, convertView, container);
        // getView可能返回别的view(如始终返回同一页面)，此时convertView仍可复用
        scrapViews.remove(view);
        if (convertView != null && convertView != view) {
            scrapViews.add(convertView);
        }
        // A returned view that is still attached is not added again, because adding it again would
        // throw.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The contains check keeps the same page from entering the scrap twice.
        if (!scrapViews.contains(view)) {
            scrapViews.add(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * @param convertView 可复用的旧页面，可能为null
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
