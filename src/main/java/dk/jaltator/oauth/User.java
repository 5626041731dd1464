package dk.jaltator.oauth;

import android.util.Base64;

import net.openid.appauth.AuthState;

import java.nio.charset.StandardCharsets;

public class User {
    private final AuthState authState;

    public User(AuthState authState) {
        this.authState = authState;
    }

    /// The claims of the signed-in user's ID token as JSON, or an empty string before sign-in.
    public String GetUserInformation() {
        String idToken = authState.getIdToken();
        if (idToken == null) {
            return "";
        }
        String payload = idToken.split("\\.")[1];
        return new String(Base64.decode(payload, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
