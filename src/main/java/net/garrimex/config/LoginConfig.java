/*
 * Holds the user id, user config and enterprise-auth flag for a login, made only through the
 * nested Builder. A new Builder takes its user id from UserSession.userId at that moment.
 * Enterprise auth defaults to false and the user config to null until set. Values set on a Builder
 * stay on it, so one Builder can build several configs.
 */
package net.garrimex.config;

import settings.UserSession;

/**
 * Configurations for login(auth).
 */
public class LoginConfig {

    private final String userId;

    private final UserConfig userConfig;

    private final boolean isEnterpriseAuth;

    private LoginConfig(String userId, UserConfig userConfig, boolean isEnterpriseAuth) {
        this.userId = userId;
        this.userConfig = userConfig;
        this.isEnterpriseAuth = isEnterpriseAuth;
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isEnterpriseAuth() {
        return isEnterpriseAuth;
    }

    public static class Builder {
        private String userId;
        private boolean isEnterpriseAuth;
        private UserConfig userConfig;

        /**
         * The session user id is copied here once, so later changes to UserSession.userId don't
         * reach this builder unless setUserId is called.
         */
        public Builder() {
            this.userId = UserSession.userId;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setEnterpriseAuth(boolean enterpriseAuth) {
            this.isEnterpriseAuth = enterpriseAuth;
            return this;
        }

        public Builder setUserConfig(UserConfig userConfig) {
            this.userConfig = userConfig;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current fields.
         */
        public LoginConfig build() {
            return new LoginConfig(userId, userConfig, isEnterpriseAuth);
        }

        /**
         * Sets all values at once and builds the config.
         * @param userId The unique user id that can identify him.
         * @param userConfig User config.
         * @param enterpriseAuth {@code true} for enterprise authorization.
         */
        public LoginConfig build(String userId, UserConfig userConfig, boolean enterpriseAuth) {
            // The arguments overwrite the builder's own fields, so a later plain build() repeats
            // them.
            this.userId = userId;
            this.userConfig = userConfig;
            this.isEnterpriseAuth = enterpriseAuth;

            return build();
        }
    }
}
