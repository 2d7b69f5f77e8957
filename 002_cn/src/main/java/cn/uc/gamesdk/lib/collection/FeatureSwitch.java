/*
 * Two boolean feature flags, for pay history and user switching, that can travel between Android
 * components as a Parcelable; CREATOR rebuilds an instance through the private Parcel constructor,
 * which must read the bytes in the same order writeToParcel wrote them.
 */
package cn.uc.gamesdk.lib.collection;

import android.os.Parcel;
import android.os.Parcelable;

public class FeatureSwitch implements Parcelable {
    private static final long serialVersionUID = 8675494302160746320L;

    public static final Creator CREATOR = new Creator() {
        @Override
        public FeatureSwitch createFromParcel(Parcel source) {
            return new FeatureSwitch(source);
        }

        @Override
        public FeatureSwitch[] newArray(int size) {
            return new FeatureSwitch[size];
        }
    };

    /**
     * SDK统计交易历史记录的开关
     */
    private boolean enablePayHistory;

    private boolean enableUserChange;

    /**
     * Reads user-change, then pay-history, one byte each, mirroring writeToParcel; any nonzero
     * byte counts as true.
     */
    private FeatureSwitch(Parcel source) {
        this.enableUserChange = source.readByte() != 0;
        this.enablePayHistory = source.readByte() != 0;
    }

    public FeatureSwitch(boolean enablePayHistory, boolean enableUserChange) {
        this.enablePayHistory = enablePayHistory;
        this.enableUserChange = enableUserChange;
    }

    public boolean isEnablePayHistory() {
        return enablePayHistory;
    }

    public void setEnablePayHistory(boolean enablePayHistory) {
        this.enablePayHistory = enablePayHistory;
    }

    public boolean isEnableUserChange() {
        return enableUserChange;
    }

    public void setEnableUserChange(boolean enableUserChange) {
        this.enableUserChange = enableUserChange;
    }

    /**
     * Defaults: pay history on, user change off.
     */
    public FeatureSwitch() {
        this.enablePayHistory = true;
        this.enableUserChange = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format; swapping these two lines without changing the
        // Parcel constructor would swap the flags on the receiving side.
        dest.writeByte((byte) (this.enableUserChange ? 1 : 0));
        dest.writeByte((byte) (this.enablePayHistory ? 1 : 0));
    }
}
