package com.gardenor.analytics.loca.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.localytics.android.Localytics;
import com.gardenor.analytics.TagManager;
import com.gardenor.analytics.logging.LocaLogging;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Object to create and send a Localytics event tag. The event and its attributes and value increase are setup with the builder {@link com.gardenor.analytics.loca.event.LocaEventTag.LocaEventTagBuilder}.
 * To use the builder, please refer to the following example :
 * <pre>
 *     new LocaEventTag.LocaEventTagBuilder("Authenticate - Source").attribute("source", "Email").tag();
 * </pre>
 */
public class LocaEventTag implements Parcelable {
    /**
     * Builder to create a new Localytics event tag.
     */
    public static class LocaEventTagBuilder {
        private String name;
        private Map<String, String> attributes;
        /**
         * Stays 0 unless set. A negative value is kept here as given and is only raised to 0 when
         * the event is tagged.
         */
        private long customerValueIncrease;

        /**
         * Default constructor. The name is required.
         *
         * @param name Name of the Localytics event.
         */
        public LocaEventTagBuilder(String name) {
            this.name = name;
        }

        /**
         * Adds a few (key, value) in the possible attributes of the Localytics event. Those attributes will be sent at all time.
         *
         * @param attr HashMap of attributes. Keys and values should only be of Localytics supported string values.
         * @return The builder.
         */
        public LocaEventTagBuilder attributes(@Nullable Map<String, String> attr) {
            // A null map is ignored, and no attribute map is created for it.
            if (attr != null) {
                if (attributes == null) {
                    // No attributes were added before, set new HashMap.
                    attributes = new HashMap<>();
                }
                // Simply add all (key, value)s to current HashMap.
                attributes.putAll(attr);
            }
            return this;
        }

        /**
         * Adds one (key, value) in the possible attributes of the Localytics event. This attribute will be sent at all time.
         *
         * @param key   Key of the attribute. Keys and values should only be of Localytics supported string values.
         * @param value Value of the attribute. Keys and values should only be of Localytics supported string values.
         * @return The builder.
         */
        public LocaEventTagBuilder attribute(String key, String value) {
            // A pair with a null key or a null value is dropped without notice, so no null ever
            // reaches the attribute map through this method.
            if (key != null && value != null) {
                if (attributes == null) {
                    // No attributes were added before, set new HashMap.
                    attributes = new HashMap<>();
                }
                // Simply add attribute to current HashMap.
                attributes.put(key, value);
            }
            return this;
        }

        /**
         * Removes one (key, value) in the possible attributes of the Localytics event.
         *
         * @param key Key of the attribute, corresponding to the value to remove. Keys and values should only be of Localytics supported string values.
         * @return The builder.
         */
        public LocaEventTagBuilder removeAttribute(String key) {
            // Really remove attribute to current HashMap if it exists.
            if (key != null && attributes != null && attributes.containsKey(key)) {
                attributes.remove(key);
            }
            return this;
        }

        /**
         * Set the value of the Localytics event.
         *
         * @param value Number of customerValueIncrease to assign to the user. Negative values are sent as 0.
         * @return The builder.
         */
        public LocaEventTagBuilder customerValueIncrease(long value) {
            customerValueIncrease = value;
            return this;
        }

        /**
         * Build the Localytics event and tag it.
         */
        public void tag() {
            build().tag();
        }

        /**
         * Build the Localytics event.
         *
         * @return The built Localytics event.
         */
        public LocaEventTag build() {
            // The event takes the builder's attribute map itself, not a copy. Attributes changed
            // through the builder after this call also show in the built event, if the map existed.
            return new LocaEventTag(this);
        }
    }

    /**
     * Tag the Localytics event. Calls the Localytics library.
     */
    public void tag() {
        // This call changes the event: an empty attribute map becomes null and a negative value
        // becomes 0. Tagging the same event again sends these adjusted values.
        TagManager.checkInit();

        // If there are no attributes, set it to null.
        if (attributes != null && attributes.size() == 0) attributes = null;

        // If customerValueIncrease is negative, set it to 0.
        customerValueIncrease = Math.max(customerValueIncrease, 0);

        // Send the event to Localytics.
        Localytics.tagEvent(name, attributes, customerValueIncrease);

        // In debug mode, log the event through the logging system.
        if (TagManager.DEBUG)
            LocaLogging.log(this);
    }

    /**
     * These fields are public and can be changed after build(). tag() and writeToParcel() use
     * whatever values they hold at that moment.
     */
    public String name;
    public Map<String, String> attributes;
    public long customerValueIncrease;

    public LocaEventTag(LocaEventTagBuilder builder) {
        name = builder.name;
        attributes = builder.attributes;
        customerValueIncrease = builder.customerValueIncrease;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is name, attribute count, key/value pairs, then value. The Parcel
        // constructor must read in exactly this order.
        dest.writeString(this.name);
        if (this.attributes == null) {
            // -1 marks a null map, so it stays different from an empty map, which is written as 0
            // followed by no pairs.
            dest.writeInt(-1);
        } else {
            Set<Map.Entry<String, String>> entries = this.attributes.entrySet();
            dest.writeInt(entries.size());
            for (Map.Entry<String, String> e : entries) {
                dest.writeString(e.getKey());
                dest.writeString(e.getValue());
            }
        }
        dest.writeLong(this.customerValueIncrease);
    }

    public static final Creator<LocaEventTag> CREATOR = new Creator<LocaEventTag>() {
        @Override
        public LocaEventTag createFromParcel(Parcel source) {
            return new LocaEventTag(source);
        }

        @Override
        public LocaEventTag[] newArray(int size) {
            return new LocaEventTag[size];
        }
    };

    /**
     * Reads in the same order as writeToParcel. A change to either method must be made in both.
     */
    protected LocaEventTag(Parcel in) {
        this.name = in.readString();
        int attributesSize = in.readInt();
        if (attributesSize == -1) {
            this.attributes = null;
        } else {
            this.attributes = new HashMap<>(attributesSize);
            for (int i = 0; i < attributesSize; i++) {
                // Java evaluates arguments left to right, so the first readString is the key and
                // the second is the value, matching the write order.
                this.attributes.put(in.readString(), in.readString());
            }
        }
        this.customerValueIncrease = in.readLong();
    }
}
