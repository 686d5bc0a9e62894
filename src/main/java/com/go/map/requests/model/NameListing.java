/*
 * Holds one pokemon name in seven languages, filled by Gson from language-code keys and passed
 * between components as a Parcelable. getName picks the entry for the device language by scanning
 * the fields' SerializedName annotations through reflection. writeToParcel and the Parcel
 * constructor must keep the fields in the same order.
 */
package com.go.map.requests.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.Locale;

public class NameListing implements Parcelable {

    @SerializedName("en")
    private String en;

    @SerializedName("it")
    private String it;

    @SerializedName("es")
    private String es;

    @SerializedName("de")
    private String de;

    @SerializedName("fr")
    private String fr;

    @SerializedName("ko")
    private String ko;

    @SerializedName("ja")
    private String ja;

    /**
     * Return the name depending on the localisation
     *
     * @return name current system name
     */
    public String getName() {
        // English is returned when no field key equals the device language.
        String name = en;
        // getLanguage yields a lowercase code such as fr, which is compared directly with the
        // annotation values, so a French device selects the fr field.
        String language = Locale.getDefault().getLanguage();
        // getDeclaredFields also returns unannotated fields such as CREATOR, and the null check
        // below skips them.
        Field[] fields = NameListing.class.getDeclaredFields();
        for (Field field : fields) {
            SerializedName serializedName = field.getAnnotation(SerializedName.class);
            if (serializedName != null) {
                String serializedNameValue = serializedName.value();
                if (serializedNameValue.equals(language)) {
                    try {
                        // The loop stops at the first match. If that field is null, null is
                        // returned rather than the English name.
                        name = (String) field.get(this);
                        break;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return name;
    }

    public NameListing() {
    }

    public String getKo() {
        return ko;
    }

    public String getEn() {
        return en;
    }

    public String getIt() {
        return it;
    }

    public String getEs() {
        return es;
    }

    public String getDe() {
        return de;
    }

    public String getFr() {
        return fr;
    }

    public String getJa() {
        return ja;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: en, it, es, de, fr, ko, ja.
        dest.writeString(this.en);
        dest.writeString(this.it);
        dest.writeString(this.es);
        dest.writeString(this.de);
        dest.writeString(this.fr);
        dest.writeString(this.ko);
        dest.writeString(this.ja);
    }

    protected NameListing(Parcel in) {
        this.en = in.readString();
        this.it = in.readString();
        this.es = in.readString();
        this.de = in.readString();
        this.fr = in.readString();
        this.ko = in.readString();
        this.ja = in.readString();
    }

    /**
     * Parcelable requires this to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<NameListing> CREATOR = new Parcelable.Creator<NameListing>() {
        @Override
        public NameListing createFromParcel(Parcel source) {
            return new NameListing(source);
        }

        @Override
        public NameListing[] newArray(int size) {
            return new NameListing[size];
        }
    };
}
