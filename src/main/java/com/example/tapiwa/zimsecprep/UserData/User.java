package com.example.tapiwa.zimsecprep.UserData;

/**
 * Data for one signed-up user, as LoginActivity builds it before writing the user's document.
 */
public class User {

    /**
     * Each string stays null until its setter runs.
     */
    private String firstName, lastName, phoneNumber, school, uid, imageUrl;
    /**
     * Overall reputation; a new user starts at 0.
     */
    private int reputation;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getReputation() {
        return reputation;
    }

    /**
     * Any int is accepted, including negative values.
     */
    public void setReputation(int reputation) {
        this.reputation = reputation;
    }

    /**
     * Null until the user picks a photo.
     */
    public String getImageUrl() {
        // There is no setter for this field.
        return imageUrl;
    }
}
