/*
 * Holds two string lists set once in the constructor and returns the same list objects through
 * getFirst and getSecond.
 */
package com.esri.core.internal.tasks.requests;

import java.util.List;

public class StringListPair {

	private List<String> firstList;
	private List<String> secondList;

	public StringListPair(List<String> first, List<String> second) {
		firstList = first;
		secondList = second;
	}

	public List<String> getFirst() {
		return firstList;
	}

	public List<String> getSecond() {
		return secondList;
	}

}
