/*
 * Gets a Firebase user id for the caller and returns it through the activity result. A user who is
 * already signed in is answered at once in onCreate; otherwise an anonymous sign-in runs and its
 * completion listener finishes the activity. Both paths end in finishWithResult, so the caller
 * must read ERROR_CODE to tell success from failure.
 */
package com.pelnonor.herocard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs the player in, keeping a user who is already signed in, and finishes with RESULT_OK:
 * ERROR_CODE 0 and the user's id as ERROR_MESSAGE, or ERROR_CODE 1 and the error's message.
 */
public class SignInAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() != null) {
            finishWithResult(0, auth.getCurrentUser().getUid());
        } else {
            signIn(auth);
        }
    }

    private void signIn(FirebaseAuth auth) {
        // Passing the activity scopes the listener to it, so the listener is removed if the
        // activity stops before sign-in completes.
        auth.signInAnonymously().addOnCompleteListener(this, (Task<AuthResult> task) -> {
            if (task.isSuccessful()) {
                finishWithResult(0, task.getResult().getUser().getUid());
            } else {
                // String.valueOf turns a null message into the text "null" instead of putting a
                // null extra.
                finishWithResult(1, String.valueOf(task.getException().getMessage()));
            }
        });
    }

    private void finishWithResult(int errorCode, String errorMessage) {
        Intent data = new Intent();
        data.putExtra("ERROR_CODE", errorCode);
        data.putExtra("ERROR_MESSAGE", errorMessage);
        setResult(RESULT_OK, data);
        finish();
    }
}
