package xyz.belnenix.libs.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImgLoadBuilder {

	private static DisplayImageOptions options;

	/**
	 * Shared options: images cached in memory and on disk.
	 */
	public static DisplayImageOptions getImgOptions() {
		// Built on the first call, then reused by every caller.
		if (options == null) {
			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		}
		return options;
	}
}
