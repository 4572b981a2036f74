/*
 * Bundles what is known about one contact: the name from the contact list, the Ludo user name,
 * rating, status, mobile number with country code, and photo and contact ids as longs. It holds no
 * logic beyond getters and setters, and unlike CustomerDetails it is not Parcelable.
 */
package com.nortavo.messenger.ludoapp.pojo;

import java.util.ArrayList;

public class SampleModel
{
    /**
     * Not set by the constructor, so it stays null until setMobNo is called.
     */
    private ArrayList<String> mobNo;
    private String userRating,contactUserName,ludoUserName;
    private String mobileNumberWithCountryCode,userStatus;
    /**
     * Package-private, so code in this package can read and write these directly, bypassing the
     * setters.
     */
    long photoId,contactId;

    /**
     * The argument order differs from the field order: contact name, Ludo name, rating, photo id,
     * contact id, mobile number, then status. Mixing up the string arguments still compiles.
     */
    public SampleModel(String contactUserName, String ludoUserName,String userRating, long photoId, long contactId, String mobileNumberWithCountryCode,String userStatus)
    {
        this.userRating = userRating;
        this.userStatus=userStatus;
        this.contactUserName=contactUserName;
        this.ludoUserName=ludoUserName;
        this.photoId=photoId;
        this.contactId=contactId;
        this.mobileNumberWithCountryCode=mobileNumberWithCountryCode;
    }

    public String getContactUserName() {
        return contactUserName;
    }

    public String getLudoUserName() {
        return ludoUserName;
    }

    public void setContactUserName(String contactUserName) {
        this.contactUserName = contactUserName;
    }

    public void setLudoUserName(String ludoUserName) {
        this.ludoUserName = ludoUserName;
    }

    public void setUserRating(String userRating) {
        this.userRating = userRating;
    }

    public String getUserRating() {
        return userRating;
    }

    public ArrayList<String> getMobNo() {
        return mobNo;
    }

    public void setMobNo(ArrayList<String> mobNo) {
        // Keeps the caller's list reference, so later changes the caller makes to that list show
        // up here.
        this.mobNo=mobNo;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getMobileNumberWithCountryCode() {
        return mobileNumberWithCountryCode;
    }

    public void setMobileNumberWithCountryCode(String mobileNumberWithCountryCode) {
        this.mobileNumberWithCountryCode = mobileNumberWithCountryCode;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }
}
