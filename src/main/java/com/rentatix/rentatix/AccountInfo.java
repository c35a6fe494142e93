package com.rentatix.rentatix;

/**
 * The account the sign-in service registered.
 */
public final class AccountInfo {

    public final String username;
    public final String email;

    public AccountInfo(String username, String email) {
        this.username = username;
        this.email = email;
    }
}
