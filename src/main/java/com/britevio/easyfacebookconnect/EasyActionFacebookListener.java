/*
 * Callbacks for one Facebook request: start and finish hooks, then the response on success or the
 * error with its exception.
 */
package com.britevio.easyfacebookconnect;

import com.facebook.FacebookRequestError;
import com.facebook.Response;

public interface EasyActionFacebookListener {
	public void onStart();
	public void onFinish();
	public void onSuccess(Response response);
	public void onError(FacebookRequestError error, Exception exception);
}
