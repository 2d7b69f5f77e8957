/*
 * Holds two boolean feature flags, one for showing the pay history and one for switching users,
 * and carries them across processes as a Parcelable. The no-arg constructor turns pay history on
 * and user change off. writeToParcel and the private Parcel constructor each handle one byte per
 * flag, and both must keep the same order.
 */
package cn.uc.gamesdk.lib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * UC 游戏盒使用 的 特性 开关
 * 
 */
public class FeatureSwitch implements Parcelable {

	private static final long serialVersionUID = 8675494302160746320L;
	private boolean enablePayHistory;// 显示 消费记录
	private boolean enableUserChange;// 切换用户

	public static final Parcelable.Creator<FeatureSwitch> CREATOR = new Parcelable.Creator<FeatureSwitch>() {

		@Override
		public FeatureSwitch createFromParcel(Parcel source) {

			return new FeatureSwitch(source);
		}

		@Override
		public FeatureSwitch[] newArray(int size) {

			return new FeatureSwitch[size];
		}

	};

	private FeatureSwitch(Parcel source) {

		// Reads the bytes in the order writeToParcel wrote them, user change first; swapping
		// either side would swap the two flags. Any nonzero byte reads as true.
		this.enableUserChange = source.readByte() != 0;
		this.enablePayHistory = source.readByte() != 0;
	}

	public FeatureSwitch(boolean enablePayHistory, boolean enableUserChange) {

		this.enablePayHistory = enablePayHistory;
		this.enableUserChange = enableUserChange;
	}

	/**
	 * <p>
	 * 游戏中默认显示消费记录
	 * <p>
	 * 默认不使能游戏内切换账号
	 */
	public FeatureSwitch() {

		this.enablePayHistory = true;
		this.enableUserChange = false;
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

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Each flag goes out as one byte, 1 or 0; user change on with pay history off gives bytes
		// 1 then 0.
		dest.writeByte((byte) (enableUserChange ? 1 : 0));
		dest.writeByte((byte) (enablePayHistory ? 1 : 0));
	}

}
