// Stand-in for the Reformer door-lock SDK's BleDevContext (cn.com.reformer.rfBleService): one lock
// found by BleService's scan.
package cn.com.reformer.rfBleService;

public class BleDevContext {
	/** The lock's 9-byte address. */
	public byte[] mac;
}
