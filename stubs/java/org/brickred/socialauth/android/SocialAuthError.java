// Stand-in for socialauth-android's SocialAuthError: an error of a sign-in or a post.
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {

	public SocialAuthError(String message, Exception cause) {
		super(message, cause);
	}

}
