/*
 * Stand-in for the USB port of the receipt-printer maker's Android SDK, which is not served by any
 * package registry. PRTAndroidPrint.java builds it for the port type "USB", which this app never
 * asks for (it always uses "Bluetooth"), so it only has to compile: it never opens, writes or
 * reads, and reports failure (-1 / false) instead.
 */
package PRTAndroidSDK;

import android.content.Context;
import android.hardware.usb.UsbDevice;

public class USBOperator implements IPort {

	private final String printerModel;

	public USBOperator(Context context, String printerModel, HPRTPrinter printer) {
		this.printerModel = printerModel;
	}

	@Override
	public void InitPort() {
	}

	@Override
	public boolean OpenPort(String address) {
		return false;
	}

	@Override
	public boolean OpenPort(String address, UsbDevice device) {
		return false;
	}

	@Override
	public boolean ClosePort() {
		return true;
	}

	@Override
	public boolean IsOpen() {
		return false;
	}

	@Override
	public int WriteData(byte[] data) {
		return -1;
	}

	@Override
	public int WriteData(byte[] data, int length) {
		return -1;
	}

	@Override
	public int WriteData(byte[] data, int offset, int length) {
		return -1;
	}

	@Override
	public int ReadData(byte[] buffer, int offset, int length) {
		return -1;
	}

	@Override
	public String GetPortType() {
		return "USB";
	}

	@Override
	public String GetPrinterModel() {
		return printerModel;
	}
}
