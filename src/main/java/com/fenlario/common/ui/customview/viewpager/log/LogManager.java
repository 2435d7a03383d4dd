package com.fenlario.common.ui.customview.viewpager.log;

/**
 * Holds the Logger the photo view classes write to: the Android log.
 */
public final class LogManager {

	private static final Logger logger = new LoggerDefault();

	public static Logger getLogger() {
		return logger;
	}
}
