/*
 * Response holding the APK URLs, update type, MD5 and CRC checks, and size.
 */
package cn.uc.gamesdk.lib.ng.url;

import cn.uc.gamesdk.lib.gson.annotations.Expose;
import cn.uc.gamesdk.lib.gson.annotations.SerializedName;

public class GetNgURLRespParam {
	@Expose
	@SerializedName("url")
	public String mURL;
	@Expose
	@SerializedName("httpsUrl")
	public String mHttpsURL;
	@Expose
	@SerializedName("updType")
	public int mDownloadType;
	@Expose
	@SerializedName("headMd5")
	public String mHeadMD5;
	@Expose
	@SerializedName("tailCrc")
	public String mTailCRC;
	/**
	 * Stays -1 when the response omits "size", which tells you the size is unknown.
	 */
	@Expose
	@SerializedName("size")
	public long mSize = -1;
}
