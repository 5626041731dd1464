/*
 * Runs the three AppAuth steps against one AuthState shared with OAuth. StartAuthorizationRequest
 * opens the authorization activity. AuthorizationCompleted records the returned code,
 * StartTokenExchangeRequest trades that code for tokens, and StartTokenRefreshRequest renews them.
 * Every step ends by running the caller's Runnable. The outcome is read from authState afterwards,
 * never passed to the callback.
 */
package dk.jaltator.oauth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.TokenRequest;

public class TokenService {
    private static final String TAG = "Tactile.OAuth";

    /**
     * This holds the callback between StartAuthorizationRequest and AuthorizationCompleted; a
     * second start replaces it.
     */
    private Runnable authorizationCallback;
    private final AuthState authState;
    private final Activity activity;
    private final Configuration configuration;
    private final AuthorizationService authorizationService;

    public TokenService(AuthState authState, Activity activity, Configuration configuration, AuthorizationService authService) {
        this.authState = authState;
        this.activity = activity;
        this.configuration = configuration;
        this.authorizationService = authService;
    }

    public void StartAuthorizationRequest(Runnable callback) {
        Log.w(TAG, "Authorizing...");

        authorizationCallback = callback;

        // redirectId is parsed as a complete redirect URI.
        Uri redirectUri = Uri.parse(configuration.redirectId);
        AuthorizationRequest authRequest = new AuthorizationRequest.Builder(
                configuration.authorizationServiceConfiguration,
                configuration.clientId,
                ResponseTypeValues.CODE,
                redirectUri
        ).setScope(configuration.scope).build();

        // performs authorization request; the result arrives in onActivityResult
        Intent intent = authorizationService.getAuthorizationRequestIntent(authRequest);
        // auth_code is the request code that OAuth.onActivityResult checks before calling
        // AuthorizationCompleted.
        activity.startActivityForResult(intent, configuration.auth_code);
    }

    public void AuthorizationCompleted(Intent intent) {
        AuthorizationResponse response = AuthorizationResponse.fromIntent(intent);
        AuthorizationException ex = AuthorizationException.fromIntent(intent);

        // Success and failure are both recorded in authState, and the stored callback runs in both
        // cases.
        authState.update(response, ex);
        if (ex != null) {
            Log.w(TAG, "Authorization failed: " + ex.errorDescription);
        } else {
            Log.w(TAG, "Authorization completed");
        }

        authorizationCallback.run();
    }

    public void StartTokenExchangeRequest(Runnable callback) {
        Log.w(TAG, "Exchanging token...");

        // An exchange needs an authorization code from a previous authorization; without one, the
        // callback runs at once and no request is sent.
        if (authState.getLastAuthorizationResponse() == null || authState.getLastAuthorizationResponse().authorizationCode == null) {
            Log.w(TAG, "Cannot refresh token, not authorized");
            callback.run();
            return;
        }

        TokenService instance = this;
        TokenRequest tokenRequest = authState.getLastAuthorizationResponse().createTokenExchangeRequest();
        authorizationService.performTokenRequest(tokenRequest, (response, ex) -> {
            // Only a successful response is applied here, so a failed exchange leaves authState
            // unchanged.
            if (response != null) {
                instance.authState.update(response, ex);
                Log.w(TAG, "Token exchanged");
            } else {
                Log.w(TAG, "Token exchange failed: " + ex.errorDescription);
            }
            callback.run();
        });
    }

    public void StartTokenRefreshRequest(Runnable callback) {
        Log.w(TAG, "Refreshing token...");

        // Both a refresh token and a prior authorization response must be present before the
        // refresh request is built; otherwise the callback runs immediately.
        if (authState.getRefreshToken() == null || authState.getLastAuthorizationResponse() == null) {
            Log.w(TAG, "Cannot refresh token, not logged in");
            callback.run();
            return;
        }

        TokenService instance = this;
        TokenRequest tokenRequest = authState.createTokenRefreshRequest();
        authorizationService.performTokenRequest(tokenRequest, (response, ex) -> {
            // Unlike the exchange, the result is applied even when it failed, so authState also
            // records the error.
            instance.authState.update(response, ex);

            if (response != null) {
                Log.w(TAG, "Tokens refreshed");
            } else {
                Log.w(TAG, "Token refresh failed: " + ex.errorDescription);
            }

            callback.run();
        });
    }
}
