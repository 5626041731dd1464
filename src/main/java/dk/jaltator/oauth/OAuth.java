/*
 * Wraps AppAuth as a player plugin. Initialize fetches the issuer's discovery document
 * asynchronously. Only when it arrives are user and tokenService built around one shared
 * authState, so the Perform methods need a successful initialization first. PerformAuthentication
 * launches the authorization activity, onActivityResult hands the RC_AUTH result to TokenService,
 * and the exchange and refresh steps then update the same AuthState. The state can be saved and
 * restored as a JSON string through the Get/SetAuthorizationObject pair.
 */
package dk.jaltator.oauth;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import dk.jaltator.player.Plugin;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;

import org.json.JSONException;

public class OAuth extends Plugin {
    private AuthState authState;
    private Runnable initializationCallback;
    private String clientId;
    private String redirectId;
    private String scope;
    /**
     * The request code sent with the authorization activity; onActivityResult uses it to pick out
     * that activity's result.
     */
    private static final int RC_AUTH = 73425;
    private User user;
    private TokenService tokenService;
    public static final String TAG = "Tactile.OAuth";
    /**
     * Set to true only after the configuration has been fetched; SetAuthState(null) sets it back
     * to false.
     */
    private boolean isInitialized = false;


    /// Intialize the oauth plugin
    public void InitializeSDK(String discoveryUrl, String clientId, String redirectId, String scopeString, Runnable callback) {
        Initialize(discoveryUrl, clientId, redirectId, scopeString, callback);
    }

    /// Get the serialized string representation of this plugins authorization data.
    public String GetAuthorizationObject() {
        return GetAuthState();
    }

    /// Set the authorization data on the plugin
    public void SetAuthorizationObject(String serializedAuthState) {
        SetAuthState(serializedAuthState);
    }

    /// Returns the user information
    private String GetUserInformation() {
        return user.GetUserInformation();
    }

    /// Starts the authorization process
    public void PerformAuthentication(Runnable callback) {
        tokenService.StartAuthorizationRequest(callback);
    }

    /// Starts a token exchange. This method should be called after StartAuthorizationRequest has finished and success.
    public void PerformTokenExchange(Runnable callback) {
        tokenService.StartTokenExchangeRequest(callback);
    }

    /// Performs a manual token refresh of the current id token and access token.
    public void PerformTokenRefresh(Runnable callback) {
        tokenService.StartTokenRefreshRequest(callback);
    }

    /// Returns a boolean indicating wether the OAuth plugin has been initialized
    public boolean IsInitialized() {
        return this.isInitialized;
    }

    /**
     * The client settings are kept in fields because ConfigurationRetrieved, which runs later from
     * the fetch callback, needs them to build the Configuration.
     */
    private void Initialize(String discoveryUrl, String clientId, String redirectId, String scopeString, Runnable callback) {
        this.clientId = clientId;
        this.redirectId = redirectId;
        this.scope = scopeString;
        Log.w(TAG, "initializing...");

        initializationCallback = callback;
        Uri discoveryUri = Uri.parse(discoveryUrl);
        AuthorizationServiceConfiguration.fetchFromIssuer(discoveryUri, this::ConfigurationRetrieved);
    }

    private void ConfigurationRetrieved(AuthorizationServiceConfiguration serviceConfiguration, AuthorizationException ex) {
        if (ex != null) {
            // The caller's callback still runs once, but tokenService and isInitialized are left
            // as they were, so callers must check IsInitialized.
            Log.e(TAG, "failed to fetch configuration: " + ex.errorDescription);
            initializationCallback.run();
            return;
        }

        // An AuthState restored through SetAuthState before initialization is kept if it carries a
        // service configuration, which keeps its saved tokens; otherwise a fresh state bound to
        // the discovered endpoints is created.
        if (authState == null || authState.getAuthorizationServiceConfiguration() == null) {
            authState = new AuthState(serviceConfiguration);
        }

        Configuration config = new Configuration();
        config.auth_code = RC_AUTH;
        config.authorizationServiceConfiguration = serviceConfiguration;
        config.clientId = clientId;
        config.redirectId = redirectId;
        config.scope = scope;

        // User and TokenService receive this same AuthState object; assigning a new authState
        // later does not reach the TokenService built here.
        user = new User(authState);
        AuthorizationService authService = new AuthorizationService(getActivity());

        tokenService = new TokenService(authState, getActivity(), config, authService);

        isInitialized = true;

        initializationCallback.run();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results with other request codes, and results that arrive before initialization, are
        // ignored here.
        if (requestCode == RC_AUTH && tokenService != null) {
            tokenService.AuthorizationCompleted(intent);
        }
    }

    public String GetAuthState() {
        // The empty state is created on demand, so there is always an object to serialize.
        if (authState == null) {
            authState = new AuthState();
        }
        return authState.jsonSerializeString();
    }

    public void SetAuthState(String serializedAuthState) {
        // Null clears the state and marks the plugin uninitialized.
        if (serializedAuthState == null) {
            isInitialized = false;
            authState = new AuthState();
            return;
        }
        try {
            // If parsing fails, the exception is printed and the previous authState is kept.
            authState = AuthState.jsonDeserialize(serializedAuthState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
