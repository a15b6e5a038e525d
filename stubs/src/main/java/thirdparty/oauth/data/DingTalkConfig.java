package thirdparty.oauth.data;

/**
 * Stand-in for DingTalkConfig (thirdparty.oauth.data, outside code the first commit does not
 * hold; also imported as thirdparty.auth.config): the DingTalk sign-in settings the server gave.
 */
public class DingTalkConfig {
    public static String appId;
    public static int configId;
    public static String callbackUrl;
}
