/*
 * Stand-in for the command builder of the receipt-printer maker's Android SDK, which is not served
 * by any package registry. Written from the calls in src/main/java/PRTAndroidSDK/PRTAndroidPrint.java:
 * MakeComm(id, n, m, length) returns the ESC/POS bytes for command id with parameter n (m is a
 * second parameter) and puts their count in length[0]; PRTAndroidPrint sends exactly that many
 * bytes. The ids are the ones PRTAndroidPrint asks for; an unknown id gives an empty command.
 */
package PRTAndroidSDK;

import java.io.Serializable;

public class PrinterSetting implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final byte ESC = 0x1B;
	private static final byte GS = 0x1D;

	/** ESC ! bits. */
	public static final int FORMAT_MINI_FONT = 0x01;     // font B (smaller)
	public static final int FORMAT_BOLD = 0x08;          // emphasized
	public static final int FORMAT_DOUBLE_HEIGHT = 0x10;
	public static final int FORMAT_DOUBLE_WIDTH = 0x20;
	public static final int FORMAT_UNDERLINE = 0x80;

	public PrinterSetting() {
	}

	/** The ESC ! n value for PRTFormatString's flags. */
	public int MakeFormat(boolean bold, boolean doubleHeight, boolean doubleWidth, boolean underline, boolean miniFont) {
		int format = 0;
		if (miniFont) {
			format |= FORMAT_MINI_FONT;
		}
		if (bold) {
			format |= FORMAT_BOLD;
		}
		if (doubleHeight) {
			format |= FORMAT_DOUBLE_HEIGHT;
		}
		if (doubleWidth) {
			format |= FORMAT_DOUBLE_WIDTH;
		}
		if (underline) {
			format |= FORMAT_UNDERLINE;
		}
		return format;
	}

	public byte[] MakeComm(int id, int n, int m, byte[] length) {
		byte[] cmd;
		switch (id) {
		case 0:  // reset: ESC @
			cmd = new byte[]{ESC, 0x40};
			break;
		case 1:  // print and feed n dots: ESC J n (callers feed 20 to 100 after each line)
			cmd = new byte[]{ESC, 0x4A, (byte) n};
			break;
		case 2:  // left margin / horizontal print position, in dots: GS L nL nH
			cmd = new byte[]{GS, 0x4C, lo(n), hi(n)};
			break;
		case 3:  // vertical print position: print and feed n dots, ESC J n
			cmd = new byte[]{ESC, 0x4A, (byte) n};
			break;
		case 4:  // white-on-black on/off: GS B n
			cmd = new byte[]{GS, 0x42, (byte) (n != 0 ? 1 : 0)};
			break;
		case 5:  // line spacing: m == 1 asks for the default (ESC 2), else ESC 3 n
			cmd = (m == 1) ? new byte[]{ESC, 0x32} : new byte[]{ESC, 0x33, (byte) n};
			break;
		case 6:  // alignment 0 left, 1 centre, 2 right: ESC a n
			cmd = new byte[]{ESC, 0x61, (byte) n};
			break;
		case 7:  // double-strike on/off: ESC G n
			cmd = new byte[]{ESC, 0x47, (byte) (n != 0 ? 1 : 0)};
			break;
		case 8:  // 1D barcode header, type n (65..73) and data length m: GS k n m (data follows)
			cmd = new byte[]{GS, 0x6B, (byte) n, (byte) m};
			break;
		case 10: // barcode module width: GS w n
			cmd = new byte[]{GS, 0x77, (byte) n};
			break;
		case 11: // barcode height in dots: GS h n
			cmd = new byte[]{GS, 0x68, (byte) n};
			break;
		case 12: // human-readable text position: GS H n
			cmd = new byte[]{GS, 0x48, (byte) n};
			break;
		case 13: // text format from MakeFormat: ESC ! n
			cmd = new byte[]{ESC, 0x21, (byte) n};
			break;
		case 17: // 90 degree rotation on/off: ESC V n
			cmd = new byte[]{ESC, 0x56, (byte) n};
			break;
		case 18: // absolute horizontal position: ESC $ nL nH
			cmd = new byte[]{ESC, 0x24, lo(n), hi(n)};
			break;
		case 19: // absolute vertical position (page mode): GS $ nL nH
			cmd = new byte[]{GS, 0x24, lo(n), hi(n)};
			break;
		case 20: // relative horizontal position: ESC \ nL nH
			cmd = new byte[]{ESC, 0x5C, lo(n), hi(n)};
			break;
		case 21: // relative vertical position (page mode): GS \ nL nH
			cmd = new byte[]{GS, 0x5C, lo(n), hi(n)};
			break;
		default:
			cmd = new byte[0];
			break;
		}
		if (length != null && length.length > 0) {
			length[0] = (byte) cmd.length;
		}
		return cmd;
	}

	private static byte lo(int value) {
		return (byte) (value & 0xFF);
	}

	private static byte hi(int value) {
		return (byte) ((value >> 8) & 0xFF);
	}
}
