/*
 * Represents a country by code and name so it can be passed between Android components as a
 * Parcelable, with a flag image URL built from the app's configured base URL. Equality and hashing
 * use only code and name, which lets instances act as map keys whatever their image URL.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.rallara.safe.f;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallara.safe.App;

public class Country implements Parcelable {

    private String code;
    private String name;
    private String imageUrl;

    public String getName() {
        return this.name;
    }

    public String getCode() {
        return this.code;
    }

    @Override
    public boolean equals (Object obj) {
        if (this == obj) return true;
        if (obj == null || Country.class != obj.getClass()) return false;

        Country otherCountry = (Country) obj;

        // Two null codes count as equal; imageUrl is never compared, so a parceled copy and a
        // freshly built one match when code and name match.
        if (code != null ? !code.equals(otherCountry.code) : otherCountry.code != null) return false;
        return name != null ? name.equals(otherCountry.name) : otherCountry.name == null;

    }


    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with a null field hashing to 0, so both null give 0.
        int result = code != null ? code.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
    }

    public Country() {
    }

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
        // Needs App initialised; code "de" gives the base URL followed by "/images/flags/de.png".
        this.imageUrl = App.getInstance().getConfig().getBaseUrl() + "/images/flags/" + code + ".png";
    }

    protected Country(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.imageUrl = in.readString();
    }

    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel source) {
            return new Country(source);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
