package net.garrimex.config;

/**
 * A user's own settings, handed to login with LoginConfig.
 */
public class UserConfig {
}
