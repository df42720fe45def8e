/*
 * Stand-in for the Bluetooth port of the receipt-printer maker's Android SDK, which is not served
 * by any package registry. Written from the calls in src/main/java/PRTAndroidSDK/PRTAndroidPrint.java.
 * It does the real work the app needs: an RFCOMM (Serial Port Profile) connection to the printer's
 * MAC address, raw writes of the ESC/POS bytes, and short reads of the printer's answers.
 */
package PRTAndroidSDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BTOperator implements IPort {

	private static final String TAG = "PRTLIB";

	/** Serial Port Profile, the service the printer's RFCOMM channel is published under. */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * How long ReadData waits for the first byte of an answer. System.nanoTime is used for the
	 * deadline (not SystemClock), so the wait is real time under Robolectric's paused clock too.
	 */
	private static final long READ_WAIT_MS = 500;
	private static final long READ_POLL_MS = 10;

	private final Context context;
	private final String printerModel;
	private final HPRTPrinter printer;

	private BluetoothSocket socket = null;
	private InputStream input = null;
	private OutputStream output = null;

	public BTOperator(Context context, String printerModel, HPRTPrinter printer) {
		this.context = context;
		this.printerModel = printerModel;
		this.printer = printer;
	}

	@Override
	public synchronized void InitPort() {
		closeQuietly();
	}

	@Override
	public synchronized boolean OpenPort(String address) {
		// Uma nova abertura sempre descarta a conexão anterior.
		closeQuietly();

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			Log.d(TAG, "BTOperator.OpenPort --> no Bluetooth adapter");
			return false;
		}
		if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			Log.d(TAG, "BTOperator.OpenPort --> invalid address: " + address);
			return false;
		}

		BluetoothDevice device;
		try {
			device = adapter.getRemoteDevice(address);
		} catch (Exception e) {
			Log.d(TAG, "BTOperator.OpenPort --> getRemoteDevice failed", e);
			return false;
		}

		// A running discovery slows the connection down a lot; it needs a permission on new
		// Android versions, so a refusal is ignored.
		try {
			adapter.cancelDiscovery();
		} catch (Exception e) {
			// segue sem cancelar
		}

		BluetoothSocket connected = connect(device, false);
		if (connected == null) {
			// Some cheap printers only accept unauthenticated links.
			connected = connect(device, true);
		}
		if (connected == null) {
			Log.d(TAG, "BTOperator.OpenPort --> could not connect to " + address);
			return false;
		}

		try {
			input = connected.getInputStream();
			output = connected.getOutputStream();
		} catch (Exception e) {
			Log.d(TAG, "BTOperator.OpenPort --> could not get the streams", e);
			closeSocket(connected);
			input = null;
			output = null;
			return false;
		}
		socket = connected;
		Log.d(TAG, "BTOperator.OpenPort --> connected to " + address);
		return true;
	}

	private BluetoothSocket connect(BluetoothDevice device, boolean insecure) {
		BluetoothSocket candidate = null;
		try {
			candidate = insecure
					? device.createInsecureRfcommSocketToServiceRecord(SPP_UUID)
					: device.createRfcommSocketToServiceRecord(SPP_UUID);
			if (candidate == null) {
				return null;
			}
			candidate.connect();
			return candidate;
		} catch (Exception e) {
			Log.d(TAG, "BTOperator.connect --> " + (insecure ? "insecure" : "secure") + " connect failed: " + e);
			closeSocket(candidate);
			return null;
		}
	}

	@Override
	public boolean OpenPort(String address, UsbDevice device) {
		// A Bluetooth port has no use for the USB device.
		return OpenPort(address);
	}

	@Override
	public synchronized boolean ClosePort() {
		boolean closed = true;
		try {
			if (output != null) {
				output.flush();
			}
		} catch (IOException e) {
			// the link is already gone; closing goes on
		}
		try {
			if (input != null) {
				input.close();
			}
		} catch (IOException e) {
			closed = false;
		}
		try {
			if (output != null) {
				output.close();
			}
		} catch (IOException e) {
			closed = false;
		}
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			closed = false;
		}
		input = null;
		output = null;
		socket = null;
		return closed;
	}

	@Override
	public synchronized boolean IsOpen() {
		if (socket == null || output == null) {
			return false;
		}
		try {
			return socket.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public int WriteData(byte[] data) {
		if (data == null) {
			return -1;
		}
		return WriteData(data, 0, data.length);
	}

	@Override
	public int WriteData(byte[] data, int length) {
		return WriteData(data, 0, length);
	}

	@Override
	public synchronized int WriteData(byte[] data, int offset, int length) {
		if (output == null || data == null || offset < 0 || length < 0 || offset + length > data.length) {
			return -1;
		}
		if (length == 0) {
			return 0;
		}
		try {
			output.write(data, offset, length);
			output.flush();
			return length;
		} catch (IOException e) {
			// A broken link stays broken: the port is closed so IsOpen reports it.
			Log.d(TAG, "BTOperator.WriteData --> write failed, closing", e);
			lostConnection();
			return -1;
		}
	}

	@Override
	public synchronized int ReadData(byte[] buffer, int offset, int length) {
		if (input == null || buffer == null || offset < 0 || length < 0 || offset + length > buffer.length) {
			return -1;
		}
		if (length == 0) {
			return 0;
		}
		try {
			// available() first, so a printer that never answers cannot block the caller (the
			// app reads the status on its UI thread).
			long deadline = System.nanoTime() + READ_WAIT_MS * 1000000L;
			int available = input.available();
			while (available <= 0 && System.nanoTime() < deadline) {
				try {
					Thread.sleep(READ_POLL_MS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
				available = input.available();
			}
			if (available <= 0) {
				// Nothing arrived: 0 bytes read, the buffer is left as the caller filled it.
				return 0;
			}
			int read = input.read(buffer, offset, Math.min(available, length));
			if (read < 0) {
				lostConnection();
				return -1;
			}
			return read;
		} catch (IOException e) {
			Log.d(TAG, "BTOperator.ReadData --> read failed, closing", e);
			lostConnection();
			return -1;
		}
	}

	@Override
	public String GetPortType() {
		return "Bluetooth";
	}

	@Override
	public String GetPrinterModel() {
		return printerModel;
	}

	private void lostConnection() {
		closeQuietly();
		if (printer != null) {
			printer.blnPortOpen = false;
		}
	}

	private void closeQuietly() {
		ClosePort();
	}

	private static void closeSocket(BluetoothSocket s) {
		if (s == null) {
			return;
		}
		try {
			s.close();
		} catch (Exception e) {
			// nada a fazer
		}
	}
}
