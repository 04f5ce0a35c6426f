/*
 * Holds an immutable tag with its count; toString shows tag "Franz Horny" with count 1 as "Franz
 * Horny (1)".
 */
package com.minonix.dao;

public class TagDAO {
	private final String tag;
	private final int count;

	public TagDAO(String tag, int count) {
		this.tag = tag;
		this.count = count;
	}

	public String getTag() {
		return tag;
	}

	@Override
	public String toString() {
		return tag + " (" + count + ")";
	}

}
