/*
 * Receives the exception when the camera cannot be opened or its preview cannot start.
 */
package com.lannolor.mobile;

/**
 * Told when the camera preview cannot work.
 */
public interface PicturePreviewListener {

	public void onError(Exception exception);

}
