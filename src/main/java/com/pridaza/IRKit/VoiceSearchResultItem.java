/*
 * Holds one voice search match as a type, a brand and a key, set together by the three-argument
 * constructor or left null by the empty one.
 */
package com.pridaza.IRKit;

public class VoiceSearchResultItem {

	public TypeItem typeItem;
	public BrandItemEx brandItem;
	public KeyItem keyItem;
	
	
	public VoiceSearchResultItem(TypeItem type, BrandItemEx brand, KeyItem key)
	{
		typeItem = type;
		brandItem = brand;
		keyItem = key;
	}
	
	public VoiceSearchResultItem(){
		
	}
}
