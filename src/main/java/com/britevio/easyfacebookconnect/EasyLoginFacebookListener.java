/*
 * Callbacks for a Facebook login: start, finish, success and error hooks, plus one hook for each
 * session change (created, opened, closed, closed after a failed login). Each session hook
 * receives the session, its state and any exception.
 */
package com.britevio.easyfacebookconnect;

import com.facebook.FacebookRequestError;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

public interface EasyLoginFacebookListener {
	public void onError(FacebookRequestError error);
	public void onSuccess(Response response);
	public void onStart();
	public void onFinish();
	public void onCreated(Session session, SessionState state, Exception exception);
	public void onOpened(Session session, SessionState state, Exception exception);
	public void onClosed(Session session, SessionState state, Exception exception);
	public void onClosedLoginFailed(Session session, SessionState state, Exception exception);
}
