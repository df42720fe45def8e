/*
 * Stand-in for the printer-model table of the receipt-printer maker's Android SDK, which is not
 * served by any package registry. Written from the calls in src/main/java/PRTAndroidSDK/PRTAndroidPrint.java:
 * it answers the capability and status questions that class asks, by model name. The app only
 * uses the model "MPT-II" (a portable 58 mm Bluetooth printer).
 *
 * Status design. PRTAndroidPrint.PRTGetCurrentStatus sends a status query, reads ONE byte and
 * returns 0 (normal) when that byte equals (byte) GetPrinterNormalStateCode(model), otherwise 3
 * (not ready); a failed write or read also gives 3. The app prints only when the status is not 3.
 * Every model here uses state-code type 0, so the query is ESC v (27 118, "transmit paper sensor
 * status"), and the normal code is 0:
 *  - a plain ESC/POS printer answers ESC v with 0x00 while it has paper (bits 2-3 report paper
 *    end, bits 0-1 paper near end), so it reads as normal; paper out gives 0x0C and reads as 3;
 *  - a printer that does not answer leaves the one-byte buffer at 0 (BTOperator.ReadData waits a
 *    short time and then returns 0 bytes read, not -1), so while the port is open it reads as
 *    normal too;
 *  - a closed or broken port makes the write or the read return -1, which reads as 3.
 * Type 1 (DLE EOT 1, real-time status) was not used: its normal answer (0x16 on Epson-like
 * printers, 0x12 on others) varies, and a silent printer would read as an error.
 */
package PRTAndroidSDK;

import android.util.Log;

public class HPRTPrinter {

	private static final String TAG = "PRTLIB";

	/** The model names that appear in the app's code (the app itself only uses "MPT-II"). */
	private static final String[] SUPPORTED = {"MPT-II", "MPT58"};

	/** Kept up to date by PRTAndroidPrint on open and close, and by BTOperator on a lost link. */
	public boolean blnPortOpen = false;

	public HPRTPrinter() {
	}

	private static boolean isMpt(String model) {
		return model != null && model.toUpperCase().startsWith("MPT");
	}

	private static boolean isTp(String model) {
		return model != null && model.toUpperCase().startsWith("TP");
	}

	public String GetSDKSupportPrinter() {
		StringBuilder list = new StringBuilder();
		for (String model : SUPPORTED) {
			if (list.length() > 0) {
				list.append(',');
			}
			list.append(model);
		}
		return list.toString();
	}

	/**
	 * Whether bitmaps go out in 24-row stripes (ESC * 33) instead of 8-row ones (ESC * 1). The
	 * 8-row form is understood by every ESC/POS printer, so it is the answer for all models.
	 */
	public boolean CapRead24Rows(String model) {
		return false;
	}

	/** 0: status is asked with ESC v. 1 would ask with DLE EOT 1. See the note at the top. */
	public int GetPrinterStateCodeType(String model) {
		return 0;
	}

	/** The one status byte a ready printer answers (or the untouched buffer, when it is silent). */
	public int GetPrinterNormalStateCode(String model) {
		return 0;
	}

	/** "MPT" or "TP" chooses the QR-code command sequence; "" sends nothing. */
	public String GetPrintBarcode2Type(String model) {
		if (isMpt(model)) {
			return "MPT";
		}
		if (isTp(model)) {
			return "TP";
		}
		return "";
	}

	/** Portable MPT printers have a tear bar, not a cutter. */
	public boolean CapPaperCut(String model) {
		return isTp(model);
	}

	/** Black-mark (label gap) printing. */
	public boolean CapPrintBK(String model) {
		return false;
	}

	public boolean CapPrintBarcode(String model) {
		return true;
	}

	public boolean CapPrintBarcode2(String model) {
		return isMpt(model) || isTp(model);
	}

	public boolean CapPrintCurveText(String model) {
		return false;
	}

	public boolean CapPrintHLine(String model) {
		return false;
	}

	/** Font B (ESC ! bit 0), which PrinterSetting.MakeFormat uses for the mini font. */
	public boolean CapPrintMiniFont(String model) {
		return true;
	}

	/** Battery level query (GS I b): portable MPT printers have a battery. */
	public boolean CapRemainingPower(String model) {
		return isMpt(model);
	}

	/** Debug log of the status answers; sent to logcat instead of a file. */
	public void WriteLog(String fileName, String text) {
		Log.d(TAG, fileName + ": " + text);
	}
}
