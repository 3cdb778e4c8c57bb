/*
 * Represents an error reply with a status, a numeric code and a message, parsed from server text
 * or restored from a Parcel. The public parser does not throw on bad JSON: it logs the failure and
 * substitutes a status 400 answer that carries the raw body. Parcel order is status, code,
 * message.
 */
package ir.talriza.androidsdk.model;

import android.os.Parcel;

import com.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponse extends BaseResponse {
    private final int code;
    private final String message;

    public ErrorResponse(int status, int code, String message) {
        super(status);
        this.code = code;
        this.message = message;
    }

    protected ErrorResponse(Parcel in) {
        super(in);
        code = in.readInt();
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ErrorResponse> CREATOR = new Creator<ErrorResponse>() {
        @Override
        public ErrorResponse createFromParcel(Parcel in) {
            return new ErrorResponse(in);
        }

        @Override
        public ErrorResponse[] newArray(int size) {
            return new ErrorResponse[size];
        }
    };

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * For the body {"status":404,"code":7,"message":"x"} the result is (404, 7, "x"). For plain
     * text such as Service down, parsing fails, the error is logged, and the result becomes (400,
     * 0, "Service down").
     */
    public static ErrorResponse fromJson(String errorResponseJson) {
        ErrorResponse result = null;
        try {
            result = fromJson(new JSONObject(errorResponseJson));
        } catch (JSONException e) {
            Logger.debug("ADAD_SDK",
                    "ErrorResponseEntity fromJson error, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        // Body that is not a JSON error object becomes a plain 400 with the raw text as message
        if (result == null && errorResponseJson != null) result = new ErrorResponse(400, 0, errorResponseJson);
        return result;
    }

    /**
     * All three keys are required: a missing key, or a status or code that is not numeric, throws
     * JSONException, which the public overload turns into the fallback.
     */
    private static ErrorResponse fromJson(JSONObject jsonObject) throws JSONException {
        return new ErrorResponse(jsonObject.getInt("status"),
                jsonObject.getInt("code"),
                jsonObject.getString("message"));
    }
}
