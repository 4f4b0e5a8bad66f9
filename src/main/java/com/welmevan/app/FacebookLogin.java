/*
 * Logs the user in through the Facebook SDK session and fetches their profile, then either posts
 * to their feed or opens an app-request dialog. Each login method opens the active Session. Once
 * the session is open, it runs an asynchronous /me request and passes the GraphUser to the
 * delegate set with setDelegate. Sharing goes through publishFeedDialog, which posts at once when
 * a session is open and otherwise logs in with publish permission and comes back to itself.
 * postOnWall builds the post from values in the "iscity" preferences and first asks for
 * publish_actions if the session lacks it.
 */
package com.welmevan.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.welmevan.app.comm.API_Config;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FacebookLogin {

    /**
     * Callback base for callers: override onCompletedProgress to receive the logged-in user and
     * the raw response of the /me request. The default body does nothing.
     */
    public static abstract class FacebookloginDelegate {
        protected void onCompletedProgress(GraphUser user, Response response) {
        }
    }

    public FacebookLogin(Activity aty) {
        this.aty = aty;
    }

    Activity aty;
    /**
     * Set through setDelegate. While it is null, profile results are dropped, and the share and
     * invite flows stop after login without posting or opening a dialog.
     */
    private FacebookloginDelegate delegate;
    /**
     * Permission list requested when postOnWall finds that the open session cannot publish.
     */
    protected static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    protected boolean pendingPublishReauthorization = false;
    Context context;
    private SharedPreferences preferences;
    private API_Config config;

    /**
     * Opens the active session with the login UI allowed, so the user may be shown a login screen.
     * The callback can fire on each session state change, and every time the session is open it
     * fetches the profile again and hands it to the delegate.
     */
    public void loginWithFacebook() {
        Session.openActiveSession(aty, true, new Session.StatusCallback() {

            @Override
            public void call(Session session, SessionState state, Exception exception) {
                if (session != null && session.isOpened()) {
                    Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

                        @Override
                        public void onCompleted(GraphUser user, Response response) {
                            if (user != null) {
                                if (delegate != null)
                                    delegate.onCompletedProgress(user, response);

                                Log.i("FB response :", String.valueOf(response));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Logs in with publish_actions and then shares content of the given type through
     * publishFeedDialog; see postOnWall for the accepted values. The delegate must be set, or
     * login completes but nothing is shared.
     */
    public void loginWithFacebookNShare(final Activity activity, final FacebookLogin fl, final String type) {

        Toast.makeText(activity, "Logging in to Facebook", Toast.LENGTH_SHORT).show();
        Session.StatusCallback mCallBack = new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                if (session != null && session.isOpened()) {
                    // Unregistering before the profile request keeps later state changes of the
                    // same session from starting a second share.
                    session.removeCallback(this);
                    Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
                        @Override
                        public void onCompleted(GraphUser user, Response response) {
                            if (user != null) {
                                if (delegate != null) {
                                    delegate.onCompletedProgress(user, response);
                                    Toast.makeText(activity, "Sharing to Facebook", Toast.LENGTH_LONG).show();
                                    publishFeedDialog(activity, fl, type);
                                }
                            }

                        }
                    });
                }
            }
        };
        // With the login UI disallowed, this only opens a session from a cached token and returns
        // null when there is none. The check below relies on that null.
        Session mFacebookSession = Session.openActiveSession(aty, false, mCallBack);
        Session.OpenRequest request = new Session.OpenRequest(activity);
        request.setPermissions(Arrays.asList("publish_actions"));
        request.setCallback(mCallBack);
        // A fresh session is made active and opened for publishing only when no usable session
        // exists. The open request carries the same callback, so success leads to the same profile
        // fetch and share.
        if (mFacebookSession == null || mFacebookSession.isClosed()) {
            mFacebookSession = new Session(activity);
            Session.setActiveSession(mFacebookSession);
            mFacebookSession.openForPublish(request);
        }
    }


    /**
     * Same login as loginWithFacebook, but once the profile has reached the delegate it opens the
     * app-request dialog. With no delegate set, the dialog is not shown.
     */
    public void loginWithFacebookNInvite() {

        Session.openActiveSession(aty, true, new Session.StatusCallback() {

            @Override
            public void call(Session session, SessionState state, Exception exception) {
                if (session != null && session.isOpened()) {
                    Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

                        @Override
                        public void onCompleted(GraphUser user, Response response) {
                            if (user != null) {
                                if (delegate != null) {
                                    delegate.onCompletedProgress(user, response);
                                    sendRequestDialog();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts immediately when the active session is open. Otherwise it starts
     * loginWithFacebookNShare on the given instance, whose callback calls back into this method
     * after login, so the post happens once the session opens.
     */
    public void publishFeedDialog(Activity activity, FacebookLogin fl, String s) {
        Session session = Session.getActiveSession();

        if (session != null && session.isOpened()) {
            postOnWall(activity, s);
        } else {
            fl.loginWithFacebookNShare(activity, fl, s);
        }


    }

    /**
     * s selects the post content, matched ignoring case. "video" sends the thumbnail and video
     * link; "image" sends the picture link, the title as description and a blank caption; "signin"
     * sends a fixed message. Any other value posts with empty params, and s must not be null.
     * Nothing is posted when no session is open.
     */
    public static void postOnWall(final Activity aty, final String s) {
        Bundle params = new Bundle();
        SharedPreferences pref = aty.getSharedPreferences("iscity", Context.MODE_PRIVATE);
        if (s.equalsIgnoreCase("video")) {
            String thumbnail = pref.getString("LinkPictureThumbnail", "");
            String link = pref.getString("LinkVideo", "");
            params.putString("picture", thumbnail);
            params.putString("link", link);
        } else if(s.equalsIgnoreCase("image")) {
            String link = pref.getString("LinkPicture", "");
            String caption = pref.getString("PictureTitle", "");
            params.putString("picture", link);
            params.putString("description", caption);
            params.putString("caption", " ");
        }else if(s.equalsIgnoreCase("signin")) {
            params.putString("message", "Sign In");
        }

        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            // Without publish_actions, this asks for the permission and returns. The callback
            // unregisters itself and calls postOnWall again only if the permission was granted, so
            // a refusal ends the flow with no message.
            if (!session.getPermissions().contains("publish_actions")) {
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(aty, PERMISSIONS)
                        .setCallback(new Session.StatusCallback() {
                            @Override
                            public void call(Session session, SessionState state, Exception exception) {
                                session.removeCallback(this);
                                if (session.isOpened() && session.getPermissions().contains("publish_actions")) {
                                    postOnWall(aty, s);
                                }
                            }
                        }));
                Log.d("FBAUTOPOST", "FBAUTOPOST");
                return;


            }

            session = Session.getActiveSession();
            // Sends the post to the me/feed Graph path as a POST on a background task. The
            // callback shows a failure toast when the response carries an error and a success
            // toast otherwise.
            Request postToWall = new Request(session, "me/feed", params, HttpMethod.POST, new Request.Callback() {
                @Override
                public void onCompleted(Response response) {

                    Log.i("FB AutoPost:", "FBAUTOPOST" + response.toString());
                    if (response.getError() != null) {
                        Toast.makeText(aty, "Content post failed", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Toast.makeText(aty, "Content post successfully ", Toast.LENGTH_LONG).show();

                }
            });
            RequestAsyncTask task = new RequestAsyncTask(postToWall);
            task.execute();
        }
    }

    /**
     * Returns true when every element of subset is contained in superset; an empty subset yields
     * true.
     */
    protected boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }


    public void setDelegate(FacebookloginDelegate delegate_) {
        delegate = delegate_;
    }

    /**
     * Opens the app-request dialog on the active session. The listener maps outcomes to toasts: a
     * cancellation error, or a result without a request id, counts as cancelled; any other error
     * counts as a network error; a returned request id counts as sent.
     */
    public void sendRequestDialog() {
        Bundle params = new Bundle();
        params.putString("message", "Learn how to make your Android apps social");

        WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(aty, Session.getActiveSession(), params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        if (error != null) {
                            if (error instanceof FacebookOperationCanceledException) {
                                Toast.makeText(aty.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(aty.getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            final String requestId = values.getString("request");
                            if (requestId != null) {
                                Toast.makeText(aty.getApplicationContext(), "Request sent", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(aty.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).build();
        requestsDialog.show();
    }


}
