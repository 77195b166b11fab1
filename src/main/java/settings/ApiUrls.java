package settings;

/**
 * Server URLs (settings).
 */
public class ApiUrls {
    /** The token endpoint; it points at the stand-in sign-in server on this machine. */
    public static String authToken = "http://localhost:18612/auth/token";
}
