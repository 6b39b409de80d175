// Stand-in for Firebase Auth's AuthResult: the result of a successful sign-in. The app only
// checks that the sign-in task succeeded, so it carries nothing.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
