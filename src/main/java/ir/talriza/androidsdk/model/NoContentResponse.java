/*
 * Models a server answer that holds only a status code. Both constructors hand their input to
 * BaseResponse, and this class adds no fields of its own, so nothing extra is parceled here.
 */
package ir.talriza.androidsdk.model;

import android.os.Parcel;

/**
 * A successful answer that carries no ad: only its status code.
 */
public class NoContentResponse extends BaseResponse {

    public NoContentResponse(int status) {
        super(status);
    }

    protected NoContentResponse(Parcel in) {
        super(in);
    }

    public static final Creator<NoContentResponse> CREATOR = new Creator<NoContentResponse>() {
        @Override
        public NoContentResponse createFromParcel(Parcel in) {
            // Reads back whatever the inherited writeToParcel wrote, since this class adds nothing
            // to the parcel.
            return new NoContentResponse(in);
        }

        @Override
        public NoContentResponse[] newArray(int size) {
            return new NoContentResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
