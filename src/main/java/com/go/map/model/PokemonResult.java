/*
 * Holds one evaluation: the creature's id, sprite and names taken from a Pokemon, its creation
 * time, the original CP and HP entered, and three ratings. The SerializedName keys define the JSON
 * that EvaluatedPokemons stores, and the Parcelable methods pass the same fields between Android
 * components. Identity is a generated id taken from the clock at construction, so equals and
 * hashCode let a stored list find and replace an edited copy. ResultRepresentation maps the
 * average of the three ratings onto a band with colors and a label.
 */
package com.go.map.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;

import com.go.map.R;
import com.go.map.requests.model.Pokemon;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PokemonResult implements Parcelable
{

    /**
     * Each band has an inclusive percent range plus resource ids for the gradient start and end
     * colors, the label text and the text color.
     */
    public enum ResultRepresentation {
        GREAT(83, 100, R.color.great_result_color_start, R.color.great_result_color_end, R.string.big_potential, R.color.great_result_text_color),
        GOOD(71, 82, R.color.good_result_color_start, R.color.good_result_color_end, R.string.not_bad, R.color.good_result_text_color),
        /**
         * This range overlaps GOOD at 71 and 72; fromPercent checks bands in declaration order, so
         * those two values resolve to GOOD.
         */
        MEDIUM(61, 72, R.color.medium_result_color_start, R.color.medium_result_color_end, R.string.this_is_limit, R.color.medium_result_text_color),
        BAD(0, 60, R.color.bad_result_color_start, R.color.bad_result_color_end, R.string.very_middling, R.color.bad_result_text_color);

        private int minPercent;
        private int maxPercent;
        private int colorStartId;
        private int colorEndId;
        private int textId;
        private int textColorId;

        ResultRepresentation(int minPercent, int maxPercent, @ColorRes int colorStart, @ColorRes int colorEnd, @StringRes int text, @ColorRes int textColorId) {
            this.minPercent = minPercent;
            this.maxPercent = maxPercent;
            this.colorStartId = colorStart;
            this.colorEndId = colorEnd;
            this.textId = text;
            this.textColorId = textColorId;
        }

        public int getColorStartId() {
            return colorStartId;
        }

        public int getTextColorId() {
            return textColorId;
        }

        public int getColorEndId() {
            return colorEndId;
        }

        public int getTextId() {
            return textId;
        }

        public int getMinPercent() {
            return minPercent;
        }

        public int getMaxPercent() {
            return maxPercent;
        }

        public static ResultRepresentation fromPercent(int percent) {
            // Returns the first band, in declaration order, whose inclusive range holds the
            // percent; a value below 0 or above 100 returns null.
            for (ResultRepresentation aRes : ResultRepresentation.values()) {
                if (percent >= aRes.getMinPercent() && percent <= aRes.getMaxPercent()) {
                    return aRes;
                }
            }

            return null;
        }
    }

    @SerializedName("pokemonId")
    private String pokemonId;
    @SerializedName("sprite")
    private String sprite;
    @SerializedName("name")
    private String name;
    @SerializedName("original_fr_name")
    private String originalFrenchName;
    @SerializedName("date")
    private Date creationDate;

    /**
     * These keys are the JSON names in stored files; renaming one would leave that field at its
     * default when older files are read.
     */
    @SerializedName("original_cp")
    private int mOriginalCP;
    @SerializedName("original_hp")
    private int mOriginalHP;

    /**
     * The stored keys do not follow the field names: evaluated_hp holds the stamina rating,
     * evaluated_cr the CP rating and evaluated_br the battle rating.
     */
    @SerializedName("evaluated_hp")
    private int mRatingStamina;
    @SerializedName("evaluated_cr")
    private int mRatingCP;
    @SerializedName("evaluated_br")
    private int mRatingBattle;

    @SerializedName("generated_id")
    private long mGeneratedId;


    /* Constructors */

    public PokemonResult(Pokemon pokemon) {
        this.sprite = pokemon.getSprite();
        this.pokemonId = pokemon.getPokemonId();
        // The current time in milliseconds becomes the identity used by equals and hashCode.
        this.mGeneratedId = System.currentTimeMillis();
        this.name = pokemon.getName();
        this.creationDate = new Date();
        // Ratings and original stats start at zero and are filled in afterwards through the
        // setters.
        this.originalFrenchName = pokemon.getNames().getFr();
    }

    /* Getters & Setters */

    public String getOriginalFrenchName() {
        return originalFrenchName;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public long getGeneratedId() {
        return mGeneratedId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOriginalHP() {
        return mOriginalHP;
    }

    public void setOriginalHP(int originalHP) {
        mOriginalHP = originalHP;
    }

    public int getOriginalCP() {
        return mOriginalCP;
    }

    public String getSprite() {
        return sprite;
    }

    public String getPokemonId() {
        return pokemonId;
    }

    public void setOriginalCP(int originalCP) {
        mOriginalCP = originalCP;
    }

    public int getRatingBattle() {
        return mRatingBattle;
    }

    public void setRatingBattle(int ratingBattle) {
        mRatingBattle = ratingBattle;
    }

    public int getRatingCP() {
        return mRatingCP;
    }

    public void setRatingCP(int ratingCP) {
        mRatingCP = ratingCP;
    }

    public int getRatingStamina() {
        return mRatingStamina;
    }

    public void setRatingStamina(int ratingStamina) {
        mRatingStamina = ratingStamina;
    }

    public int getGlobalRating() {
        // This is an integer average, so the remainder is dropped: ratings 80, 70 and 65 sum to
        // 215, giving 71, which fromPercent maps to GOOD.
        return (getRatingCP()+getRatingStamina()+getRatingBattle())/3;
    }

    /* Helper */

    public static boolean isBadResult(PokemonResult pokemonResult) {
        // True for null, or when any of the three ratings lies outside 0 to 100, the span the
        // bands cover.
        return pokemonResult == null || pokemonResult.getRatingStamina() < 0 || pokemonResult.getRatingStamina() > 100 || pokemonResult.getRatingCP() < 0 || pokemonResult.getRatingCP() > 100 || pokemonResult.getRatingBattle() < 0 || pokemonResult.getRatingBattle() > 100;
    }

    public ResultRepresentation getResultRepresentation() {
        // Returns null when the global rating falls outside 0 to 100.
        return ResultRepresentation.fromPercent(getGlobalRating());
    }

    /* Object methods */

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PokemonResult pokemon = (PokemonResult) o;

        // Only the generated id is compared; names, ratings and dates are ignored.
        return mGeneratedId == pokemon.mGeneratedId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits in the same way as Long.hashCode, which keeps it
        // consistent with equals.
        return (int) (mGeneratedId ^ (mGeneratedId >>> 32));
    }

    /* Parcelable methods */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sprite);
        // A null date is written as the marker -1, which the Parcel constructor turns back into
        // null.
        dest.writeLong(this.creationDate != null ? this.creationDate.getTime() : -1);
        dest.writeString(this.name);
        dest.writeLong(this.mGeneratedId);
        dest.writeInt(this.mRatingCP);
        dest.writeInt(this.mRatingStamina);
        dest.writeInt(this.mRatingBattle);
        dest.writeInt(this.mOriginalCP);
        dest.writeInt(this.mOriginalHP);
        dest.writeString(this.pokemonId);
        dest.writeString(this.originalFrenchName);
    }

    /**
     * A Parcel carries no field names, so this must read the fields in exactly the order
     * writeToParcel writes them.
     */
    protected PokemonResult(Parcel in) {
        this.sprite = in.readString();
        long tmpCreationDate = in.readLong();
        this.creationDate = tmpCreationDate == -1 ? null : new Date(tmpCreationDate);
        this.name = in.readString();
        this.mGeneratedId = in.readLong();
        this.mRatingCP = in.readInt();
        this.mRatingStamina = in.readInt();
        this.mRatingBattle = in.readInt();
        this.mOriginalCP = in.readInt();
        this.mOriginalHP = in.readInt();
        this.pokemonId = in.readString();
        this.originalFrenchName = in.readString();
    }

    public static final Creator<PokemonResult> CREATOR = new Creator<PokemonResult>() {
        @Override
        public PokemonResult createFromParcel(Parcel source) {
            return new PokemonResult(source);
        }

        @Override
        public PokemonResult[] newArray(int size) {
            return new PokemonResult[size];
        }
    };
}
