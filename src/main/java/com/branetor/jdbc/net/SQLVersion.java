package com.branetor.jdbc.net;

/**
 * The server's SQL version, major.minor.build, as the exchange reports it
 */
public class SQLVersion {

	/**
	 * Each part stays -1 until the exchange sets it, so -1 means the part was not reported.
	 */
	private int	major	= -1;
	private int	minor	= -1;
	private int	build	= -1;

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public void setBuild(int build) {
		this.build = build;
	}

}
