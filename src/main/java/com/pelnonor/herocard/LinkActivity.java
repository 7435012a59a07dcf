/*
 * Forces a new sign-in. It drops the current Firebase user before the parent's start-up runs, so
 * the parent never takes its early exit for an existing user.
 */
package com.pelnonor.herocard;

import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Switches the player to another account: signs the current user out and signs in again, then
 * finishes with the same result extras as SignInAuthActivity.
 */
public class LinkActivity extends SignInAuthActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FirebaseAuth.getInstance().signOut();
        super.onCreate(savedInstanceState);
    }
}
