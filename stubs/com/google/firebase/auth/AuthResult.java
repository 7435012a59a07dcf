// Stand-in for Firebase Auth, the sign-in service: only the members that the project calls.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
