/*
 * A Gson model that holds one string read from the JSON key "state".
 */
package app.state;

import com.google.gson.annotations.SerializedName;

public class StateHolder {
    @SerializedName("state")
    private String state;

    public String getState() {
        return state;
    }
}
