/*
 * Holds one customer's Ludo user name, rating, mobile number with country code and status as
 * strings, and lets Android pass it between components as a Parcelable. writeToParcel writes the
 * four fields in a fixed order, and the private Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.nortavo.messenger.ludoapp.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerDetails implements Parcelable {

    /**
     * None of the four strings is checked, so any may be null; writeString and readString carry
     * null through a parcel round trip.
     */
    private String ludoUserName,userRating,mobileNumberWithCountryCode,userStatus;

    /**
     * The fourth argument is stored as userStatus, and the arguments come in the same order the
     * parcel uses.
     */
    public CustomerDetails(String ludoUserName, String userRating,String mobileNumberWithCountryCode,String onlineStatus) {
        this.ludoUserName = ludoUserName;
        this.userRating = userRating;
        this.mobileNumberWithCountryCode=mobileNumberWithCountryCode;
        this.userStatus=onlineStatus;
    }

    public String getLudoUserName() {
        return ludoUserName;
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

    public String getMobileNumberWithCountryCode() {
        return mobileNumberWithCountryCode;
    }

    public void setMobileNumberWithCountryCode(String mobileNumberWithCountryCode) {
        this.mobileNumberWithCountryCode = mobileNumberWithCountryCode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order of these four writes is the parcel format, so the Parcel constructor must read
        // in exactly this order, and a new field must go in the same position in both.
        parcel.writeString(ludoUserName);
        parcel.writeString(userRating);
        parcel.writeString(mobileNumberWithCountryCode);
        parcel.writeString(userStatus);

    }
    /**
     * Android finds this public static CREATOR field by name to rebuild instances; newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<CustomerDetails> CREATOR = new Parcelable.Creator<CustomerDetails>()
    {

        @Override
        public CustomerDetails createFromParcel(Parcel in)
        {
            return new CustomerDetails(in);
        }

        @Override
        public CustomerDetails[] newArray(int size)
        {
return new CustomerDetails[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel wrote them; swapping two lines would silently
     * put, for example, the rating into the user name.
     */
    private CustomerDetails(Parcel parcel)
    {
        ludoUserName=parcel.readString();
        userRating=parcel.readString();
        mobileNumberWithCountryCode=parcel.readString();
        userStatus=parcel.readString();
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }
}
