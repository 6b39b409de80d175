// Stand-in for Firebase Auth's PhoneAuthCredential: proof that a phone number was verified.
package com.google.firebase.auth;

public class PhoneAuthCredential {

    final String mPhoneNumber;

    PhoneAuthCredential(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }
}
