package com.zaldeza.mayifind;

/**
 * A dotted version such as "1.10". compareTo gives 1 when this version is newer, 0 when equal and
 * -1 when older, comparing part by part as numbers, so "1.10" is newer than "1.9".
 */
public class Version implements Comparable<Version> {

	private final String version;

	public Version(String version) {
		this.version = version;
	}

	@Override
	public int compareTo(Version that) {
		String[] thisParts = version.split("\\.");
		String[] thatParts = that.version.split("\\.");
		for (int i = 0; i < Math.max(thisParts.length, thatParts.length); i++) {
			// A missing part counts as 0, so "1.0" equals "1".
			int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i].trim()) : 0;
			int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i].trim()) : 0;
			if (thisPart != thatPart) {
				return thisPart > thatPart ? 1 : -1;
			}
		}
		return 0;
	}
}
