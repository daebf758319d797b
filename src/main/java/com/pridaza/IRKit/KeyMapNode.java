/*
 * Node keyed by a key ID, with right and fail links to other nodes; the constructor starts both
 * links null and an empty STVRemote list.
 */
package com.pridaza.IRKit;

import java.util.ArrayList;

class KeyMapNode {
	String keyId;
	KeyMapNode right;
	KeyMapNode fail;

	ArrayList<STVRemote> tvRemotes;

	KeyMapNode(String id) {
		this.keyId = id;
		this.right = null;
		this.fail = null;
		this.tvRemotes = new ArrayList<STVRemote>();
	}
}
