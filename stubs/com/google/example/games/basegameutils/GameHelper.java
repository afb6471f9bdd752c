// Stand-in for Google's Play Games sign-in helper (basegameutils), which this project cannot have:
// sign-in succeeds when the device has a Google account (AccountManager, type com.google) and fails
// otherwise, telling the listener at once; onStart signs in unless the user signed out.
package com.google.example.games.basegameutils;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    /** The result of a Play Games screen after the user signed out there. */
    public static final int RESULT_RECONNECT_REQUIRED = Activity.RESULT_FIRST_USER;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public static class SignInFailureReason {
    }

    private final Activity mActivity;
    private final GoogleApiClient mClient = new GoogleApiClient();
    private GameHelperListener mListener = null;
    private boolean mSignedIn = false;
    private boolean mUserSignedOut = false;
    private SignInFailureReason mSignInError = null;

    public GameHelper(Activity activity, int clientsToUse) {
        // clientsToUse is ignored; the real helper builds its client from the APIs it names.
        mActivity = activity;
    }

    public void enableDebugLog(boolean enabled) {
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
    }

    public GoogleApiClient getApiClient() {
        return mClient;
    }

    public boolean isSignedIn() {
        return mSignedIn;
    }

    public void onStart(Activity activity) {
        if (!mUserSignedOut) {
            connect();
        }
    }

    public void onStop() {
        mSignedIn = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_RECONNECT_REQUIRED) {
            signOut();
        }
    }

    public void beginUserInitiatedSignIn() {
        mUserSignedOut = false;
        connect();
    }

    public void reconnectClient() {
        connect();
    }

    public void signOut() {
        mSignedIn = false;
        mUserSignedOut = true;
    }

    public boolean hasSignInError() {
        return mSignInError != null;
    }

    public SignInFailureReason getSignInError() {
        return mSignInError;
    }

    public String getInvitationId() {
        // Always null, so no multiplayer invitation is ever pending; the real helper returns one
        // received at sign-in.
        return null;
    }

    public Dialog makeSimpleDialog(String text) {
        return new AlertDialog.Builder(mActivity).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
    }

    public Dialog makeSimpleDialog(String title, String text) {
        return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
    }

    private void connect() {
        mSignedIn = AccountManager.get(mActivity).getAccountsByType("com.google").length > 0;
        mSignInError = mSignedIn ? null : new SignInFailureReason();
        if (mSignedIn) {
            mListener.onSignInSucceeded();
        } else {
            // Failure never offers a resolution or error dialog, which the real helper may show.
            mListener.onSignInFailed();
        }
    }
}
