/*
 * Root of the response models. It keeps the reply status and writes it as the first int of every
 * Parcel, so subclasses must call super on both write and read before handling their own fields.
 */
package ir.talriza.androidsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseResponse implements Parcelable {
    private final int status;

    public BaseResponse(int status) {
        this.status = status;
    }

    protected BaseResponse(Parcel in) {
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
    }
}
