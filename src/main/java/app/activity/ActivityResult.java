/*
 * Holds the result code and optional Intent handed back by a finished activity, and lets it travel
 * through a Parcel. The Parcel layout is the int result code, then an int presence flag (0 means
 * no Intent), then the Intent itself only when the flag is non-zero. writeToParcel produces this
 * layout and the Parcel constructor, reached through CREATOR, consumes it in the same order, so
 * both must change together. toString renders the code through the shared ResultCodes instance.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Class representing the result of an activity.
 */
public final class ActivityResult implements Parcelable {

    /**
     * Result code, a value returned from the invoked activity.
     */
    private final int resultCode;

    /**
     * Data contained in an [Intent], if there is any
     * (an Intent given back from the finished activity).
     */
    private final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public ActivityResult(Parcel in) {
        // Java evaluates arguments left to right, so the result code is read before the presence
        // flag, matching the write order; a flag of 0 yields a null Intent and no Intent bytes are
        // consumed.
        this(in.readInt(),
                in.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(in));
    }

    public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
        @Override
        public ActivityResult createFromParcel(Parcel in) {
            return new ActivityResult(in);
        }

        @Override
        public ActivityResult[] newArray(int size) {
            return new ActivityResult[size];
        }
    };

    public final Intent getData() {
        return data;
    }

    public final int getResultCode() {
        return resultCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ActivityResult{" +
                "resultCode=" + Companion.format(resultCode) +
                ", data=" + data +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeInt(resultCode);
        // The flag is written before the Intent so the reader knows whether Intent bytes follow; a
        // null Intent writes only this 0.
        dest.writeInt(data == null ? 0 : 1);
        if (data != null) {
            data.writeToParcel(dest, flags);
        }
    }

    public static final class ResultCodes {
        private ResultCodes() {
        }

        /**
         * The two standard codes map to their constant names; any other code is printed as a plain
         * decimal, so 5 becomes "5".
         */
        public final String format(int resultCode) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    return "RESULT_OK";
                case Activity.RESULT_CANCELED:
                    return "RESULT_CANCELED";
                default:
                    return String.valueOf(resultCode);
            }
        }
    }

    /**
     * Its constructor is private, so this is the one instance, shared by toString.
     */
    public static final ResultCodes Companion = new ResultCodes();
}
