/*
 * Compresses alternating high/low timing values into a compact byte layout. Each distinct high and
 * low duration is stored once in its own table, each distinct (high, low) index pair once in a
 * combined table, and the frame itself as a sequence of 4-bit combined indexes. getLearningArray
 * first rebuilds the tables through convertTimingArray, which deduplicates with searchMatchedIndex
 * and searchMatchedCombinedIndex. It then writes a header of carrier frequency, header length and
 * table offsets, followed by the tables, the frame length and the packed frame, with multi-byte
 * fields little-endian.
 */
package com.pridaza.irblaster.command;

import java.util.ArrayList;

public class IrLearningFormat {

	private int[] fTimingArray;
	private int fCarierFrequency;
	private ArrayList<Integer> fHighSignalArray;
	private ArrayList<Integer> fLowSignalArray;
	private ArrayList<IrLearningCombinedEntry> fCombinedSignalArray;
	private ArrayList<Integer> fNormalFrameArray;
	
	public IrLearningFormat(int carrierFrequency, int[] irTimingArray) {
		fHighSignalArray = new ArrayList<Integer>();
		fLowSignalArray = new ArrayList<Integer>();
		fCombinedSignalArray = new ArrayList<IrLearningCombinedEntry>();
		fNormalFrameArray = new ArrayList<Integer>();
		fCarierFrequency = carrierFrequency;
		// The reference is kept, so later changes to the caller's array show up the next time
		// getLearningArray runs.
		fTimingArray = irTimingArray;
	}

	// **************************************
	// methods
	// **************************************
	public byte[] getLearningArray() {

		// Clears and rebuilds all four lists first, so repeated calls produce the same bytes
		// instead of growing the tables.
		convertTimingArray();

		int lenght = 6;//2byte:carrierFrequency, 1byte:headerLen, 1byte:highIndex, 1byte:lowIndex, 1byte:combinedIndex
		lenght += this.fHighSignalArray.size() * 2 + this.fLowSignalArray.size() * 2 + this.fCombinedSignalArray.size();
		lenght += 2;//2 byte for Normal Frame length
		// Two frame indexes share one byte, so an odd count rounds up; e.g. 5 indexes need 3
		// bytes.
		lenght += this.fNormalFrameArray.size() / 2 + (this.fNormalFrameArray.size() % 2 > 0 ? 1 : 0);

		byte[] data = new byte[lenght];

		// carrier frequency
		data[0] = (byte) (this.fCarierFrequency & 0xff);
		data[1] = (byte) ((this.fCarierFrequency >> 8) & 0xff);
		// header length: high signal array + low signal array + combined signal array
		data[2] = (byte) (6 + (this.fHighSignalArray.size() + this.fLowSignalArray.size()) * 2 + this.fCombinedSignalArray.size());		
		// High signal array index
		data[3] = 6; // after header
		// Offsets are counted from the start of data: the low table follows the 6-byte header and
		// two bytes per high entry, and the combined table follows both tables.
		data[4] = (byte) (6 + this.fHighSignalArray.size() * 2);
		data[5] = (byte) (6 + (this.fHighSignalArray.size() + this.fLowSignalArray.size()) * 2);

		// High signal array, 2 byte = 1 entry
		int startPos = 6;
		for (int i=0; i<this.fHighSignalArray.size(); i++) {
			int value = this.fHighSignalArray.get(i).intValue();
			data[startPos + i*2] = (byte)(value & 0xff);
			data[startPos + i*2 + 1] = (byte)((value >> 8) & 0xff);			
		}
		
		// Low signal array, 2 byte = 1 entry
		startPos += this.fHighSignalArray.size()*2;
		for (int i=0; i<this.fLowSignalArray.size(); i++) {
			int value = this.fLowSignalArray.get(i).intValue();

			// Durations above 32767 are divided by 8 and marked with bit 15; e.g. 40000 becomes
			// 5000 | 32768 = 37768.
			if (value > 32767) {
				value = value / 8 | 32768;
			}

			data[startPos + i*2] = (byte)(value & 0xff);
			data[startPos + i*2 + 1] = (byte)((value >> 8) & 0xff);			
		}
		
		// combined signal array, 1 byte = 1 entry
		startPos += this.fLowSignalArray.size() * 2;
		for (int i=0; i<this.fCombinedSignalArray.size(); i++) {
			IrLearningCombinedEntry entry = this.fCombinedSignalArray.get(i);
			
			// Keeps 4 bits of each index; e.g. high index 2 and low index 3 give 0x32.
			int value = (entry.getLowIndex() << 4 & 0xf0) + (entry.getHighIndex() & 0xf);

			data[startPos + i] = (byte) (value & 0xff);						
		}
		
		// length of normal frame
		startPos += this.fCombinedSignalArray.size();
		// The count written is the number of frame indexes, not the number of bytes that follow.
		data[startPos] = (byte)(this.fNormalFrameArray.size() & 0xff);
		data[startPos + 1] = (byte)((this.fNormalFrameArray.size() >> 8) & 0xff);
				
		// normal frame
		startPos += 2;
		for (int i=0; i<this.fNormalFrameArray.size(); i=i+2) {
			int tmpValue1 = this.fNormalFrameArray.get(i).intValue();

			int tmpValue2;
			// An odd final index is paired with 0 in the upper nibble.
			if (i+1 == this.fNormalFrameArray.size()) {
				tmpValue2 = 0;
			} else {
				tmpValue2 = this.fNormalFrameArray.get(i+1).intValue();
			}			
			// Even positions go into the low nibble and odd positions into the high nibble; e.g.
			// indexes 1 then 2 give 0x21.
			data[startPos + i/2] = (byte) ((tmpValue1 & 0xf) + ((tmpValue2 << 4) & 0xf0));						
		}
		
		return data;

	}

	private void convertTimingArray() {
		// check
		if (this.fTimingArray == null) {return;}

		// reset
		this.fHighSignalArray.clear();
		this.fLowSignalArray.clear();
		this.fCombinedSignalArray.clear();
		this.fNormalFrameArray.clear();

		// search array index
		for (int i=0; i<this.fTimingArray.length-1; i=i+2) {
			int idxHigh = searchMatchedIndex( this.fHighSignalArray, this.fTimingArray[i]);
			int idxLow = searchMatchedIndex( this.fLowSignalArray, this.fTimingArray[i+1]);
			int combinedIndex = searchMatchedCombinedIndex(idxHigh, idxLow);
			this.fNormalFrameArray.add(combinedIndex);
		}
		
	}

	/**
	 * Linear search that appends the value when it is absent, so table order follows first
	 * appearance; e.g. 560 in {9000, 560} returns 1, while 1690 is appended and returns 2.
	 */
	private int searchMatchedIndex(ArrayList<Integer> dataArray, int value) {
		// compare and return index
		for (int i=0; i<dataArray.size(); i++) {
			if (dataArray.get(i).intValue() == value) {
				return i;
			}
		}

		// cannot find, add the array
		dataArray.add(value);

		// return last index number
		return dataArray.size()-1;
	}

	/**
	 * Applies the same first-appearance deduplication to index pairs; the returned position is
	 * what the frame stores.
	 */
	private int searchMatchedCombinedIndex(int highIndex, int lowIndex) {
		// compare and return index
		for (int i=0; i<this.fCombinedSignalArray.size(); i++) {
			IrLearningCombinedEntry combinedEntry = this.fCombinedSignalArray.get(i);
			if (combinedEntry.getHighIndex() == highIndex && combinedEntry.getLowIndex() == lowIndex) {
				return i;				
			} else {
				continue;
			}
		}

		// cannot find, add the array
		IrLearningCombinedEntry newCombinedEntry = new IrLearningCombinedEntry(highIndex, lowIndex);
		this.fCombinedSignalArray.add(newCombinedEntry);

		// return last index number
		return this.fCombinedSignalArray.size()-1;
	}

}
