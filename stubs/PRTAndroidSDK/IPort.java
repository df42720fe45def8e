/*
 * Stand-in for the port interface of the receipt-printer maker's Android SDK, which is not served
 * by any package registry. Written from the calls in src/main/java/PRTAndroidSDK/PRTAndroidPrint.java:
 * it holds only the members that class calls on its port. The operators in this folder implement
 * it; only BTOperator talks to a real device.
 */
package PRTAndroidSDK;

import android.hardware.usb.UsbDevice;

public interface IPort {

	/** Forgets any earlier connection, so the next OpenPort starts clean. */
	void InitPort();

	/** Connects to the printer at the given address. Returns true when connected. */
	boolean OpenPort(String address);

	/** USB variant. Ports that are not USB ignore the device. */
	boolean OpenPort(String address, UsbDevice device);

	/** Returns true when the port was closed (or was not open). */
	boolean ClosePort();

	boolean IsOpen();

	/** Writes all of data. Returns the number of bytes written, or -1 on failure. */
	int WriteData(byte[] data);

	/** Writes the first length bytes of data. Returns the number written, or -1 on failure. */
	int WriteData(byte[] data, int length);

	/** Writes length bytes of data from offset. Returns the number written, or -1 on failure. */
	int WriteData(byte[] data, int offset, int length);

	/**
	 * Reads up to length bytes into buffer at offset. Returns the number of bytes read, 0 when the
	 * printer sent nothing within the port's wait time, or -1 when the port is not open or the
	 * read failed.
	 */
	int ReadData(byte[] buffer, int offset, int length);

	/** "Bluetooth", "USB" or "WiFi". */
	String GetPortType();

	/** The printer model name given to the operator's constructor. */
	String GetPrinterModel();
}
