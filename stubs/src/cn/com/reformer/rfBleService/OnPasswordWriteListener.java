// Stand-in for the Reformer door-lock SDK's OnPasswordWriteListener (cn.com.reformer.rfBleService).
package cn.com.reformer.rfBleService;

public interface OnPasswordWriteListener {
	/** A lock's answer to a password write: 0 done, 1 failed. */
	void OnPasswordWrite(byte[] mac, int result);
}
