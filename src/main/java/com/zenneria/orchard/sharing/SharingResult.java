/*
 * Defines the integer result codes passed to share callbacks; SUCCESS is -1, so it stays apart
 * from the codes numbered 0 to 8.
 */
package com.zenneria.orchard.sharing;

public class SharingResult {
    public static final int CANCELLED = 0;
    public static final int NETWORK_ERROR = 1;
    public static final int ACCESS_DENIED = 2;
    public static final int UNKNOWN_ERROR = 3;
    public static final int NOT_SUPPORTED = 4;
    public static final int SHARING_PROVIDER_PARSING_ERROR = 5;
    public static final int POST_TOO_LARGE = 6;
    public static final int LOGOUT_SUCCESS = 7;
    public static final int LOGIN_TO_ACCOUNT = 8;
    public static final int SUCCESS = -1;
}
