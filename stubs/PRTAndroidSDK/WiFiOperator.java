/*
 * Stand-in for the Wi-Fi port of the receipt-printer maker's Android SDK, which is not served by any
 * package registry. PRTAndroidPrint.java builds it for the port type "WiFi", which this app never
 * asks for (it always uses "Bluetooth"), so it only has to compile: it never opens, writes or
 * reads, and reports failure (-1 / false) instead.
 */
package PRTAndroidSDK;

import android.content.Context;
import android.hardware.usb.UsbDevice;

public class WiFiOperator implements IPort {

	private final String printerModel;

	public WiFiOperator(Context context, String printerModel, HPRTPrinter printer) {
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
		return "WiFi";
	}

	@Override
	public String GetPrinterModel() {
		return printerModel;
	}
}
