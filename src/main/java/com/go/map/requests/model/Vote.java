/*
 * Builds a vote request from an up or down value plus the logged-in user's credentials, and gives
 * each value its numeric API form and its opposite.
 */
package com.go.map.requests.model;

import com.go.map.data.LoginManager;
import com.google.gson.annotations.SerializedName;

public class Vote {

    @SerializedName("credentials")
    private Credentials credentials;

    @SerializedName("value")
    private Value value;

    public Value getValue() {
        return value;
    }

    /**
     * Reads credentials from LoginManager at call time, so a vote built before a login change
     * carries the earlier credentials.
     */
    public static Vote buildVote(Value value) {
        Vote vote = new Vote();

        vote.credentials = LoginManager.get().getUserCredentials();
        vote.value = value;

        return vote;
    }


    public enum Value {

        /**
         * Gson writes and reads these constants as the strings "1" and "-1" rather than their
         * names; apiValue holds the same numbers as ints.
         */
        @SerializedName("1")
        UP(1),
        @SerializedName("-1")
        DOWN(-1);

        int apiValue;

        Value(int apiValue) {
            this.apiValue = apiValue;
        }

        public int getApiValue() {
            return apiValue;
        }

        /**
         * Any value other than UP returns UP, so DOWN gives UP and UP gives DOWN.
         */
        public Value getOpposite() {
            return UP.equals(this) ? DOWN : UP;
        }
    }

}
