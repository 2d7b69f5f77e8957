/*
 * Request body for fetching the APK download URL. Gson field names are mapped by the annotations.
 */
package cn.uc.gamesdk.lib.ng.url;

import cn.uc.gamesdk.lib.gson.annotations.Expose;
import cn.uc.gamesdk.lib.gson.annotations.SerializedName;

public class GetNgURLReqParam {
	
	public boolean valid() {
		// mInfo is final and always present. The check fails when resName is null or isAll is not
		// 0 or 1, for example when isAll is 2.
		return mInfo.mScene != null 
				&& (mFullDownload == 0 || mFullDownload == 1);
	}
	
	public static class Info {
		@Expose
		@SerializedName("resName")
		public String mScene;
		@Expose
		@SerializedName("currVer")
		public String mCurrentVersionCode;
		@Expose
		@SerializedName("destVer")
		public String mTargetVersionCode;
	}
	
	@Expose
	@SerializedName("type")
	public int mFileType = FILE_TYPE_NG_APK;
	@Expose
	@SerializedName("isAll")
	public int mFullDownload = 0;
	@Expose
	@SerializedName("info")
	public final Info mInfo = new Info();
	protected static final int FILE_TYPE_NG_APK = 2;
}
