/*
 * Stand-in for Google Sign-In (not served here): the signed-in account's details, as the sign-in
 * screen hands them over.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {

    private final Account account;
    private final String displayName;
    private final String email;
    private final String familyName;
    private final String id;

    /**
     * Public here, unlike the library class, which apps do not construct themselves.
     */
    public GoogleSignInAccount(Account account, String displayName, String email, String familyName, String id) {
        this.account = account;
        this.displayName = displayName;
        this.email = email;
        this.familyName = familyName;
        this.id = id;
    }

    public Account getAccount() {
        return account;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getId() {
        return id;
    }
}
