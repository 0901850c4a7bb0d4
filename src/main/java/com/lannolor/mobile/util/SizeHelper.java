/*
 * Holds screen-dependent layout values in static fields shared across the app. proccess reads the
 * current screen size class, the pixel dimensions and the density from an Activity and its
 * Resources, and it overwrites every field. Before it runs, the getters return the normal-screen
 * defaults and a width and height of zero.
 */
package com.lannolor.mobile.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;

public class SizeHelper {
    
    /**
     * Holds the SCREENLAYOUT_SIZE_ bits from the last proccess call.
     */
    private static int screenSize = 0;
    
    private static int densityDpi;
    
    /**
     * These three defaults equal the values proccess picks for a normal screen.
     */
    private static int blogItemDescriptionLength = 32;
    private static int videoItemDescriptionLength = 32;
    private static int localidadesItemLength = 19;
    
    private static int screenWidth;
    private static int screenHeight;
    
    /**
     * Public and writable directly, outside the setters.
     */
    public static boolean isTablet = false;
    
    public static int getLocalidadesItemLength() {
		return localidadesItemLength;
	}
	public static void setLocalidadesItemLength(int localidadesItemLength) {
		SizeHelper.localidadesItemLength = localidadesItemLength;
	}
	public static int getScreenWidth() {
		return screenWidth;
	}
	public static void setScreenWidth(int screenWidth) {
		SizeHelper.screenWidth = screenWidth;
	}
	public static int getScreenHeight() {
		return screenHeight;
	}
	public static void setScreenHeight(int screenHeight) {
		SizeHelper.screenHeight = screenHeight;
	}
	public static int getVideoItemDescriptionLength() {
		return videoItemDescriptionLength;
	}
	public static void setVideoItemDescriptionLength(int videoItemDescriptionLength) {
		SizeHelper.videoItemDescriptionLength = videoItemDescriptionLength;
	}
	public static int getBlogItemDescriptionLength() {
		return blogItemDescriptionLength;
	}
	public static void setBlogItemDescriptionLength(int blogItemDescriptionLength) {
		SizeHelper.blogItemDescriptionLength = blogItemDescriptionLength;
	}
	
	public static void proccess(Resources res, Activity curAct){
		
	    // Masking keeps only the size-class bits of screenLayout and drops the other layout flags.
	    screenSize= res.getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK;
	    
	    Display display = curAct.getWindowManager().getDefaultDisplay();
	    // Width and height are measured in pixels.
	    screenWidth = display.getWidth();
	    screenHeight = display.getHeight();
		
		// Small screens get shorter blog and video descriptions (25) but a longer localidades
		// length (26); all other classes use 32, 32 and 19. Large, extra-large and any other
		// value, including undefined, mark the device as a tablet.
		switch(screenSize){	
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
															blogItemDescriptionLength = 25;
															videoItemDescriptionLength = 25;
															localidadesItemLength = 26;
															isTablet = false;
															break;		
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
															blogItemDescriptionLength = 32;
															videoItemDescriptionLength = 32;
															localidadesItemLength = 19;
															isTablet = false;
															break;		
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
															blogItemDescriptionLength = 32;
															videoItemDescriptionLength = 32;
															localidadesItemLength = 19;
															isTablet = true;
															break;		
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
															blogItemDescriptionLength = 32;
															videoItemDescriptionLength = 32;
															localidadesItemLength = 19;
															isTablet = true;
															break;		
			default:
															blogItemDescriptionLength = 32;
															videoItemDescriptionLength = 32;
															localidadesItemLength = 19;
															isTablet = true;
															break;
		}
        
		DisplayMetrics metrics = res.getDisplayMetrics();
        // densityDpi is stored from the display metrics of res.
        densityDpi = metrics.densityDpi;
    }
}
