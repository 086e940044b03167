// Stand-in for the Miaodou door-lock SDK's MDActionListener (com.hzblzx.miaodou.sdk.core.bluetooth):
// what MiaodouKeyAgent reports, on the main thread.
package com.hzblzx.miaodou.sdk.core.bluetooth;

import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

public interface MDActionListener {
	void scaningDevices();

	void findAvaliableKey(MDVirtualKey key);

	void onComplete(int action, MDVirtualKey offlineKey);

	void onError(int action, int errorNo);
}
