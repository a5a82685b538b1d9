package models;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to an upload, e.g. {"success": true}.
 */
public class UploadResult {

    /**
     * If the answer has no "success" field, this stays false.
     */
    @SerializedName("success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
