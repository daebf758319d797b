/*
 * Guides a user to the right remote among a brand's TV remotes with a decision tree over test
 * keys. setupMe builds the tree; each node groups remotes that send an identical code for one key.
 * begin resets to the root, transmitIR sends the node's key, and keyResult moves to right when the
 * device responded or to fail when it did not. getPickerResult reports the node's remotes once a
 * search ends in success.
 */
package com.pridaza.IRKit;

import com.pridaza.remote_nat.remote.IRTVRemote;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class TVSmartPicker implements BIRTVPicker , ConstValue , ConstValueInt {
	/**
	 * Default test order used by setupMe(IRTVRemote[]).
	 */
	static private String [] tvKeyList = {
		"IR_KEY_VOLUME_UP",
	    "IR_KEY_VOLUME_DOWN",
	    "IR_KEY_TV_AV",
	    "IR_KEY_MENU",
	    "IR_KEY_BACK",
	    "IR_KEY_CHANNEL_UP",
	    "IR_KEY_CHANNEL_DOWN",
	    "IR_KEY_POWER_TOGGLE",
	};
	private String typeId;
	private String brandId;
	private KeyMapNode keyMapRoot;
	private KeyMapNode currentWork;
	/**
	 * 3 after construction, 1 while searching, 0 when a match is found, 2 when all candidates
	 * failed.
	 */
	int statue;
	private String[] beTestKey;
	public TVSmartPicker(String type,String brand){
		typeId  =  type;
		brandId = brand;
		statue = 3;
	}
	/**
	 * Returns false when no remote defines any test key, since the tree is then empty.
	 */
	boolean setupMe(IRTVRemote[] tvRemotes,String [] testKey){
		beTestKey = testKey;
		ArrayList<STVRemote> tvRemoteSet = new ArrayList<STVRemote>();
		for(IRTVRemote tempTV:tvRemotes){
			STVRemote keepTV = new STVRemote(tempTV);
			tvRemoteSet.add(keepTV);
		}
		keyMapRoot = buildSearchTree(tvRemoteSet, null,0);
		currentWork  = keyMapRoot;
		if(keyMapRoot!=null){
			return true;
		}else{
			return false;
		}
	}
	boolean setupMe(IRTVRemote[] tvRemotes){
		return setupMe(tvRemotes,tvKeyList);
	}
	/**
	 * Counts remotes reached by following right subtrees and the fail chain, using a node's own
	 * remotes where it has no right subtree.
	 */
	static int checkNode(KeyMapNode node){
		int r = 0;
		if(node.right==null&&node.fail==null){
			return node.tvRemotes.size();
		}
		if(node.right!=null){
			r +=checkNode(node.right);
		}else{
			r +=node.tvRemotes.size();
		}
		if(node.fail!=null){
			r +=checkNode(node.fail);
		}
		return r;
	}
	/**
	 * Groups remotes by the TVKeyValue of the key at this index and chains the groups through fail
	 * in encounter order. Example: A and B send the same volume-up code and C a different one,
	 * giving nodes [AB, C] with AB.fail = C, and AB then gets a right subtree built on the next
	 * key from {A, B} only.
	 */
	KeyMapNode buildSearchTree(ArrayList<STVRemote> remoteSets,KeyMapNode parentNode,int indexInKeyList){
		// Past the last test key there is nothing left to split, so null is returned.
		if(indexInKeyList==beTestKey.length)return null;
		ArrayList<KeyMapNode> keyRoot = new ArrayList<KeyMapNode>();
		HashMap<TVKeyValue, KeyMapNode> keyRootMap = new HashMap<TVKeyValue, KeyMapNode>();
		
		String beFindkey = beTestKey[indexInKeyList];
		int currentKeyHaveFormatCount = 0;
		int countOfSet =  remoteSets.size();
		
		for(int i = 0; i<countOfSet;i++){
			STVRemote remote = remoteSets.get(i);
			TVKeyValue beAdd = remote.smKeys.get(beFindkey);
			if(beAdd!=null){
				currentKeyHaveFormatCount++;
				KeyMapNode existingNode = keyRootMap.get(beAdd);
				if(existingNode!=null){
					existingNode.tvRemotes.add(remote);
				}else{
					KeyMapNode newNode = new KeyMapNode(beFindkey);
					newNode.tvRemotes.add(remote);
					keyRoot.add(newNode);
					keyRootMap.put(beAdd, newNode);
				}
			}
		}
		// No remote defines this key, so the same set moves to the next key.
		if(currentKeyHaveFormatCount==0) {
			return buildSearchTree(remoteSets,parentNode,indexInKeyList +1);
		}else{
			// Under a parent, a key that every remote sends identically cannot split the group, so
			// it is skipped; at the top level it is still asked.
			if(parentNode!=null){
				KeyMapNode firstRoot = keyRoot.get(0);
				if(keyRoot.size()==1&&firstRoot.tvRemotes.size()==countOfSet){
					return buildSearchTree(remoteSets,parentNode,indexInKeyList+1);
				}
			}
			
		}		
		KeyMapNode lastRoot = null;

		// Remotes lacking this key get their own subtree on the next key, appended after the last
		// group.
		if(currentKeyHaveFormatCount!=countOfSet){
			@SuppressWarnings("unchecked")
			ArrayList<STVRemote> tempWork = (ArrayList<STVRemote>) remoteSets.clone();
			for(KeyMapNode t:keyRoot){
				tempWork.removeAll(t.tvRemotes);
			}
			lastRoot = buildSearchTree(tempWork, null,indexInKeyList+1);
		}
		int rootCount = keyRoot.size()-1;
		for(int i=0;i<rootCount;i++){
			KeyMapNode c = keyRoot.get(i);
			c.fail = keyRoot.get(i+1);
		}
		if(lastRoot!=null){
			KeyMapNode c = keyRoot.get(keyRoot.size()-1);
			c.fail = lastRoot;
		}
		// At the last key no right subtrees are built, so a group may still hold several remotes
		// as the final result.
		if(indexInKeyList+1==beTestKey.length)	{
			if(keyRoot.size()==0)return null;
			return keyRoot.get(0);
		}
		rootCount = keyRoot.size();
		for(int i=0;i<rootCount;i++){
			KeyMapNode c = keyRoot.get(i);
			if(c.tvRemotes.size()>1){
				c.right = buildSearchTree(c.tvRemotes,c, indexInKeyList+1);
			}
		}
		if(keyRoot.size()==0)return null;
		return keyRoot.get(0);
	}
	
	@Override
	public String begin() {
		currentWork = keyMapRoot;
		if(currentWork!=null){
			return currentWork.keyId;
		}
		return null;
	}

	@Override
	public String getNextKey() {
		if(currentWork!=null){
			return currentWork.keyId;
		}
		return null;
	}

	@Override
	public int transmitIR() {
		if(currentWork!=null){
			// All remotes in a node share this key's TVKeyValue, so sending from the first one
			// stands for the whole group.
			STVRemote beSendRemote = currentWork.tvRemotes.get(0);
			TVRemote temp = new TVRemote("TVPicker", "TVPicker", beSendRemote.tvRemote);
			return temp.transmitIR(currentWork.keyId, null);
		}else{
			return 1;
		}
	}

	@Override
	public int keyResult(boolean haveWork) {
		// Returns 2 when the search has no current node.
		if(currentWork==null)return 2;
		if(haveWork){
			if(currentWork.right!=null){
				currentWork = currentWork.right;
				statue = 1;
				return 1;
			}else{
				statue = 0;
				return 0;
			}
		}else{
			if(currentWork.fail!=null){
				currentWork = currentWork.fail;
				statue = 1;
				return 1;
			}else{
				statue = 2;
				return 2;
			}			
		}
	}

	@Override
	public RemoteUID[] getPickerResult() {
		// Only a successful search (statue 0) yields remotes; every other state returns null.
		if(currentWork!=null){
			if(statue==0){
				RemoteUID[] remoteUids = new RemoteUID[currentWork.tvRemotes.size()];
				int i = 0;
				for(STVRemote remote:currentWork.tvRemotes){
					remoteUids[i] = new RemoteUID(typeId, brandId, remote.tvRemote.getModelId());
					 i++;
				}
				return remoteUids;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
}
