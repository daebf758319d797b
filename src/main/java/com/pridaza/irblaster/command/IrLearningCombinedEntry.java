/*
 * Immutable pair of indexes into the high and low timing tables, which IrLearningFormat packs into
 * one byte with the low index in the upper nibble and the high index in the lower nibble.
 */
package com.pridaza.irblaster.command;

public class IrLearningCombinedEntry {

	// **************************************
	// Private Fields
	// **************************************
	private int fHighIndex;
	private int fLowIndex;
	
	// **************************************
	// Constructors
	// **************************************
	public IrLearningCombinedEntry(int highIndex, int lowIndex) {
		this.fHighIndex = highIndex;
		this.fLowIndex = lowIndex;
	}

	// **************************************
	// getters
	// **************************************
	public int getHighIndex() {
		return fHighIndex;
	}

	public int getLowIndex() {
		return fLowIndex;
	}
}
