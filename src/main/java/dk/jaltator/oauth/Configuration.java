package dk.jaltator.oauth;

import net.openid.appauth.AuthorizationServiceConfiguration;

/// What TokenService needs to build its requests.
public class Configuration {
    public int auth_code;
    public AuthorizationServiceConfiguration authorizationServiceConfiguration;
    public String clientId;
    public String redirectId;
    public String scope;
}
