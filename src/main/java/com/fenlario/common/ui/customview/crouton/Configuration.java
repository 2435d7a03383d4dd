package com.fenlario.common.ui.customview.crouton;

/**
 * How long a Crouton stays on screen; build one with {@link Builder}.
 */
public class Configuration {

	/** Keeps the Crouton until it is hidden. */
	public static final int DURATION_INFINITE = -1;
	public static final int DURATION_SHORT = 3000;

	public static final Configuration DEFAULT = new Builder().build();

	final int durationInMilliseconds;

	private Configuration(Builder builder) {
		this.durationInMilliseconds = builder.durationInMilliseconds;
	}

	public static class Builder {
		private int durationInMilliseconds = DURATION_SHORT;

		/**
		 * @param duration milliseconds, or {@link Configuration#DURATION_INFINITE}
		 */
		public Builder setDuration(int duration) {
			this.durationInMilliseconds = duration;
			return this;
		}

		public Configuration build() {
			return new Configuration(this);
		}
	}
}
