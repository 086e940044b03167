// Stand-in for the Reformer door-lock SDK's OnCompletedListener (cn.com.reformer.rfBleService).
package cn.com.reformer.rfBleService;

public interface OnCompletedListener {
	/** A lock's answer to openDoor: 0 opened, 1 wrong password, 2 disconnected, 3 timed out. */
	void OnCompleted(byte[] sn, int result);
}
