/*
 * Declares an empty class with no fields or methods.
 */
package com.tordalor.activity.baidumap;

public class RouteNaviTools {

}
