// Stand-in for the Miaodou door-lock SDK's MDVirtualKey (com.hzblzx.miaodou.sdk.core.model): a key
// made by MiaodouKeyAgent.makeVirtualKey.
package com.hzblzx.miaodou.sdk.core.model;

public class MDVirtualKey {
	public String name;
}
