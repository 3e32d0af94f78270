/*
 * Holds an immutable log tag and show-log flag, filled from a Builder whose defaults are the tag
 * FWLib and logging off.
 */
package xyz.belnenix.libs.log;

import android.content.Context;

public class LogConfig {

	public final String logTag;

	public final boolean isShowLog;

	private LogConfig(LogConfig.Builder builder) {
		this.logTag = builder.logTag;
		this.isShowLog = builder.isShowLog;
	}

	public static class Builder {
		private String logTag = "FWLib";
		private boolean isShowLog = false;
		private Context mContext;

		public Builder() {

		}

		public Builder(Context context) {
			mContext = context;
		}

		public Builder logTag(String tag) {
			this.logTag = tag;
			return this;
		}

		public Builder isShowLog(boolean isShow) {
			this.isShowLog = isShow;
			
			return this;
		}

		/**
		 * Each call makes a new snapshot; setter calls after it do not change configs already
		 * built.
		 */
		public LogConfig builder() {
			return new LogConfig(this);
		}
	}
}
