/*
 * Drives a printer through a Bluetooth, USB or WiFi IPort chosen in the constructor, building
 * short byte commands and writing them to that port. Some methods build the bytes inline; others
 * ask PrinterSetting.MakeComm for them. Each method reports success from the port's write result.
 * The static HPRTPrinter answers per-model capability questions, and it holds the open flag that
 * OpenPort and CloseProt keep in step with the port. OpenPort must run before printing, because it
 * also decides whether bitmaps go out in 8-row or 24-row stripes.
 */
package PRTAndroidSDK;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class PRTAndroidPrint implements Serializable {

    /**
     * Transport chosen by the constructor from portType. It stays null for any other port type
     * string. In that case InitPort, OpenPort and CloseProt do nothing, while methods that call it
     * directly throw NullPointerException.
     */
    private IPort port = null;

    /**
     * Charset names meant for Language; getBytes throws UnsupportedEncodingException for a name it
     * does not know.
     */
    public final static String TC_GB2312 = "gb2312";
    public final static String TC_UTF8 = "utf-8";

    /**
     * Alignment values for PRTAlignType and the two-dimensional barcode helpers, which refuse
     * anything outside 0 to 2.
     */
    public final static int AT_LEFT = 0;
    public final static int AT_CENTER = 1;
    public final static int AT_RIGHT = 2;

    /**
     * PRTGetCurrentStatus returns only 0 or 3, which match PS_NORMAL and PS_PRAPEROUT here.
     */
    public final static int PS_NORMAL = 0;
    public final static int PS_ERR = 5;
    public final static int PS_PRAPEROUT = 3;

    public final static int ST_OK = 0;
    public final static int ST_ENABLE = 1;
    public final static int ST_BOND = 2;
    public final static int ST_CONNECT = 3;

    /**
     * PRTPrintBarcode accepts HRI positions 0 to 2 and falls back to 2 otherwise. The type codes
     * from 65 upward are passed to MakeComm unchanged as the barcode type.
     */
    public final static int BC_DEFAULT = 0;
    public final static int BC_HRINONE = 0;
    public final static int BC_HRIUNDER = 1;
    public final static int BC_HRIBELOW = 2;
    public final static int BC_UPCA = 65;
    public final static int BC_UPCE = 66;
    public final static int BC_EAN13 = 67;
    public final static int BC_EAN8 = 68;
    public final static int BC_CODE39 = 69;
    public final static int BC_ITF = 70;
    public final static int BC_CODEBAR = 71;
    public final static int BC_CODE93 = 72;
    public final static int BC_CODE128 = 73;

    public final static java.lang.String TAG = "PRTLIB";
    public final static boolean Dbg = false;
    /**
     * Charset for text sent by PRTSendString, PRTPrintCurveText, PRTPrintLocalFile, SetBTName and
     * the PRTPrintBarcode2 data. PRTPrintBarcode uses the platform default charset instead.
     */
    public java.lang.String Language = TC_GB2312;
    /**
     * These are static, so every instance shares context, the tag, printerName and HP, and
     * constructing another instance replaces them for earlier ones too.
     */
    private static android.content.Context context = null;
    private static String hprtTag = "";
    /**
     * Written by the second constructor, PRTGetCurrentStatus and PRTPrintBarcode2, and read by
     * OpenPort to pick the bitmap stripe height.
     */
    private static String printerName = null;
    private static String stringCache = "";
    /**
     * Per-model capability lookups plus the blnPortOpen flag. Each constructor replaces it with a
     * fresh object.
     */
    private static HPRTPrinter HP = null;
    /**
     * Set on every OpenPort. When true, both bitmap methods send 24-row stripes with mode byte 33;
     * when false they send 8-row stripes with mode byte 1.
     */
    private boolean read24Rows = false;
    /**
     * Holds the status request write result until PRTGetCurrentStatus checks it before reading the
     * reply.
     */
    private int writeResult = 0;
    public Intent intent = null;
    private boolean logEnabled = false;
    /**
     * MakeComm returns command bytes for a numbered operation and stores how many to send in the
     * caller's one-element length array, which serves as an out parameter.
     */
    private PrinterSetting printerSetting = new PrinterSetting();

    /**
     * Passes the fixed tag to the port as its model and leaves printerName as it was. A later
     * OpenPort therefore looks up stripe height with whatever printerName a previous instance or
     * call left, which starts as null.
     */
    public PRTAndroidPrint(Context appContext, java.lang.String portType) {
        context = appContext;
        hprtTag = "HPRT";
        HP = new HPRTPrinter();

        // The match is exact and case-sensitive, and a null portType throws NullPointerException
        // here.
        if (portType.equals("Bluetooth"))
            port = new BTOperator(context, hprtTag, HP);
        else if (portType.equals("USB"))
            port = new USBOperator(context, hprtTag, HP);
        else if (portType.equals("WiFi")) {
            port = new WiFiOperator(context, hprtTag, HP);
        }
    }

    /**
     * printerModel goes both to the port as its model and into the static printerName that
     * OpenPort reads.
     */
    public PRTAndroidPrint(Context appContext, java.lang.String portType, java.lang.String printerModel) {
        context = appContext;
        printerName = printerModel;
        HP = new HPRTPrinter();

        if (portType.equals("Bluetooth"))
            port = new BTOperator(context, printerName, HP);
        else if (portType.equals("USB"))
            port = new USBOperator(context, printerName, HP);
        else if (portType.equals("WiFi"))
            port = new WiFiOperator(context, printerName, HP);
    }

    /**
     * Sends a chain of writes: alignment, left margin, model, module size, error level, a fixed
     * five-byte header, the encoded data and a zero terminator. Each step runs only if the
     * previous write did not return -1, so a failure stops with false and leaves the earlier
     * settings already applied. Any exception, such as an unknown Language, also gives false.
     */
    private boolean printBarcodeMpt(int alignment, int leftMargin, int model, int moduleSize, int errorLevel, String data) {
        boolean result = false;
        try {
            // Nine bytes is the longest command sent here. Shorter commands reuse the front of the
            // array and pass their own length.
            byte[] cmd = new byte[9];
            if ((alignment < 0) || (alignment > 2)) {
                result = false;
            } else {
                cmd[0] = 27;
                cmd[1] = 97;
                cmd[2] = (byte) alignment;
                if (this.port.WriteData(cmd, 3) == -1)
                    result = false;
                else if ((leftMargin < 0) || (leftMargin > 48))
                    result = false;
                else {
                    cmd[0] = 29;
                    cmd[1] = 76;
                    // The margin is scaled by 8 and split into low and high bytes: leftMargin 40
                    // gives 320, sent as 64 and 1. The check above keeps the value at most 384, so
                    // the high byte is 0 or 1.
                    cmd[2] = (byte) (leftMargin * 8);
                    cmd[3] = (byte) (leftMargin * 8 >> 8 & 0xFF);
                    if (this.port.WriteData(cmd, 4) == -1)
                        result = false;
                    else {
                        // The model command is skipped for the MPT58 model name. If the model
                        // write fails, the method returns result, which is still false at this
                        // point.
                        if (!GetPrinterName().equals("MPT58")) {
                            cmd[0] = 29;
                            cmd[1] = 40;
                            cmd[2] = 107;
                            cmd[3] = 4;
                            cmd[4] = 0;
                            cmd[5] = 49;
                            cmd[6] = 65;
                            cmd[7] = (byte) model;
                            cmd[8] = 0;
                            if (this.port.WriteData(cmd, 9) == -1)
                                return result;
                        }
                        cmd[0] = 29;
                        cmd[1] = 40;
                        cmd[2] = 107;
                        cmd[3] = 3;
                        cmd[4] = 0;
                        cmd[5] = 49;
                        cmd[6] = 67;
                        cmd[7] = (byte) moduleSize;
                        if (this.port.WriteData(cmd, 8) == -1)
                            result = false;
                        else {
                            cmd[0] = 29;
                            cmd[1] = 40;
                            cmd[2] = 107;
                            cmd[3] = 3;
                            cmd[4] = 0;
                            cmd[5] = 49;
                            cmd[6] = 69;
                            cmd[7] = (byte) errorLevel;
                            if (this.port.WriteData(cmd, 8) == -1)
                                result = false;
                            else {
                                // A fixed header comes before the data. The zero byte written
                                // after the data ends it, where printBarcodeTp sends a length
                                // field instead.
                                byte[] payload = {29, 107, 32, 1, 1};
                                if (this.port.WriteData(payload,
                                        payload.length) == -1)
                                    result = false;
                                else {
                                    // Encoded with Language, so the encoded byte count, not the
                                    // character count, decides what reaches the printer.
                                    payload = data.getBytes(this.Language);
                                    if (this.port.WriteData(payload,
                                            payload.length) == -1)
                                        result = false;
                                    else {
                                        payload = new byte[1];
                                        payload[0] = 0;
                                        if (this.port.WriteData(payload,
                                                payload.length) == -1)
                                            result = false;
                                        else
                                            result = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Runs the same alignment, margin, model, module size and error level steps as
     * printBarcodeMpt, but always sends the model command. The data then goes out as a
     * length-prefixed store command followed by a separate print command. Each write runs only
     * after the previous one returned something other than -1, and any exception gives false.
     */
    private boolean printBarcodeTp(int alignment, int leftMargin, int model, int moduleSize, int errorLevel, String data) {
        boolean result = false;
        try {
            byte[] cmd = new byte[9];
            if ((alignment < 0) || (alignment > 2)) {
                result = false;
            } else {
                cmd[0] = 27;
                cmd[1] = 97;
                cmd[2] = (byte) alignment;
                if (this.port.WriteData(cmd, 3) == -1)
                    result = false;
                else if ((leftMargin < 0) || (leftMargin > 48))
                    result = false;
                else {
                    cmd[0] = 29;
                    cmd[1] = 76;
                    cmd[2] = (byte) (leftMargin * 8);
                    cmd[3] = (byte) (leftMargin * 8 >> 8 & 0xFF);
                    if (this.port.WriteData(cmd, 4) == -1)
                        result = false;
                    else {
                        cmd[0] = 29;
                        cmd[1] = 40;
                        cmd[2] = 107;
                        cmd[3] = 4;
                        cmd[4] = 0;
                        cmd[5] = 49;
                        cmd[6] = 65;
                        cmd[7] = (byte) model;
                        cmd[8] = 0;
                        if (this.port.WriteData(cmd, 9) == -1)
                            result = false;
                        else {
                            cmd[0] = 29;
                            cmd[1] = 40;
                            cmd[2] = 107;
                            cmd[3] = 3;
                            cmd[4] = 0;
                            cmd[5] = 49;
                            cmd[6] = 67;
                            cmd[7] = (byte) moduleSize;
                            if (this.port.WriteData(cmd, 8) == -1)
                                result = false;
                            else {
                                cmd[0] = 29;
                                cmd[1] = 40;
                                cmd[2] = 107;
                                cmd[3] = 3;
                                cmd[4] = 0;
                                cmd[5] = 49;
                                cmd[6] = 69;
                                cmd[7] = (byte) errorLevel;
                                if (this.port.WriteData(cmd, 8) == -1)
                                    result = false;
                                else {
                                    // Store command: the header announces the data, and the data
                                    // bytes follow in their own write.
                                    cmd[0] = 29;
                                    cmd[1] = 40;
                                    cmd[2] = 107;
                                    // The length field counts encoded data bytes plus three header
                                    // bytes, so "ABC" gives 6. It is taken from the data encoded
                                    // in Language, and a single length byte limits it to 255.
                                    cmd[3] = ((byte) (data.getBytes(this.Language).length + 3));
                                    cmd[4] = 0;
                                    cmd[5] = 49;
                                    cmd[6] = 80;
                                    cmd[7] = 48;
                                    if (this.port.WriteData(cmd, 8) == -1)
                                        result = false;
                                    else {
                                        // Encoded again with the same charset, so the byte count
                                        // matches the length field written above.
                                        byte[] payload = data.getBytes(this.Language);
                                        if (this.port.WriteData(payload, payload.length) == -1)
                                            result = false;
                                        else {
                                            // Turns the array into the print command by changing
                                            // only the length and function bytes. All nine bytes
                                            // go out, so cmd[7] still holds 48 from the store
                                            // command and cmd[8] still holds 0 from the model
                                            // command.
                                            cmd[3] = 3;
                                            cmd[6] = 81;
                                            if (this.port.WriteData(cmd, cmd.length) == -1)
                                                result = false;
                                            else
                                                result = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public boolean CancelKanjiMode() {
        boolean result = true;
        byte[] cmd = null;
        try {
            cmd = new byte[2];
            cmd[0] = 28;
            cmd[1] = 46;
            // Here, and in the other Kanji and head-control methods, a write that returns 0 also
            // counts as failure, not only -1.
            if (this.port.WriteData(cmd) <= 0) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public boolean ClosePort() {
        return CloseProt();
    }

    /**
     * Returns false when there is no port. HP.blnPortOpen is set to the opposite of the close
     * result, so a failed close leaves the port marked open.
     */
    public boolean CloseProt() {
        boolean closed = false;
        if (this.port != null) {
            closed = this.port.ClosePort();
            HP.blnPortOpen = (!closed ? true : false);
        }
        return closed;
    }

    /**
     * The casts keep only the low eight bits of each code. The pattern bytes are written only
     * after the four-byte header write returned more than 0, and only -1 from that second write
     * counts as failure.
     */
    public boolean DefineUserDefinedKanjiCharacters(int firstCode, int secondCode, byte[] data) {
        boolean result = true;
        byte[] cmd = null;
        try {
            cmd = new byte[4];
            cmd[0] = 28;
            cmd[1] = 50;
            cmd[2] = ((byte) firstCode);
            cmd[3] = ((byte) secondCode);
            if (this.port.WriteData(cmd) > 0) {
                if (this.port.WriteData(data) == -1) {
                    result = false;
                }
            } else
                result = false;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Sends a three-byte query and reads up to 50 bytes. The ReadData count is ignored and the
     * string is built from the whole buffer with the platform default charset, so unfilled
     * positions come back as zero characters; trim removes them. An exception is printed and an
     * empty string returned.
     */
    public String GetMACAddress() {
        String response = "";
        byte[] buffer = null;
        try {
            buffer = new byte[3];
            buffer[0] = 29;
            buffer[1] = 73;
            buffer[2] = 69;
            this.port.WriteData(buffer);
            buffer = new byte[50];
            this.port.ReadData(buffer, 0, buffer.length);
            response = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Uses the same query-and-read pattern as GetMACAddress; only the last query byte differs.
     */
    public String GetManufacturerID() {
        String response = "";
        byte[] buffer = null;
        try {
            buffer = new byte[3];
            buffer[0] = 29;
            buffer[1] = 73;
            buffer[2] = 66;
            this.port.WriteData(buffer);
            buffer = new byte[50];
            this.port.ReadData(buffer, 0, buffer.length);
            response = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Uses the same query-and-read pattern as GetMACAddress; only the last query byte differs.
     */
    public String GetModelName() {
        String response = "";
        byte[] buffer = null;
        try {
            buffer = new byte[3];
            buffer[0] = 29;
            buffer[1] = 73;
            buffer[2] = 67;
            this.port.WriteData(buffer);
            buffer = new byte[50];
            this.port.ReadData(buffer, 0, buffer.length);
            response = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public String GetPortType() {
        return this.port.GetPortType();
    }

    /**
     * Model name held by the port. The capability checks, the status request and the
     * PRTPrintBarcode2 dispatch all key their lookups on it.
     */
    public String GetPrinterName() {
        return this.port.GetPrinterModel();
    }

    public String GetSDKSupportPrinter() {
        return HP.GetSDKSupportPrinter();
    }

    public String GetSDKVersion() {
        Log.d(TAG, "GetSDKVersion...");
        return "V1.0.1.23";
    }

    public void InitPort() {
        if (this.port != null)
            this.port.InitPort();
    }

    /**
     * Unlike InitPort, this does not check for a null port.
     */
    public boolean IsOpen() {
        return this.port.IsOpen();
    }

    /**
     * Reads the stripe height for the static printerName before opening, then records the open
     * result in HP.blnPortOpen. Without a port it returns false and leaves read24Rows unchanged.
     */
    public boolean OpenPort(String address) {
        boolean opened = false;
        if (this.port != null) {
            this.read24Rows = HP.CapRead24Rows(printerName);
            HP.blnPortOpen = this.port.OpenPort(address);
            opened = HP.blnPortOpen;
        }
        return opened;
    }

    /**
     * Same as the single-argument form, with the UsbDevice also passed to the port.
     */
    public boolean OpenPort(String address, UsbDevice device) {
        boolean opened = false;
        if (this.port != null) {
            this.read24Rows = HP.CapRead24Rows(printerName);
            HP.blnPortOpen = this.port.OpenPort(address,
                    device);
            opened = HP.blnPortOpen;
        }

        return opened;
    }

    /**
     * Operation 6 with the alignment value. The command bytes come back from MakeComm, and
     * length[0] says how many of them to write.
     */
    public boolean PRTAlignType(int alignment) {
        boolean result = false;
        Log.d(TAG, "AlignType...");
        byte[] length = new byte[1];
        byte[] cmd = printerSetting.MakeComm(6, alignment, 0, length);

        if (this.port.WriteData(cmd, length[0]) == -1)
            result = false;
        else {
            result = true;
        }

        return result;
    }

    /**
     * Each capability query asks HP about the model name the port reports, so the answers follow
     * whatever printer the port is set to.
     */
    public boolean PRTCapBKPrintMode() {
        return HP.CapPrintBK(GetPrinterName());
    }

    public boolean PRTCapPaperCut() {
        return HP.CapPaperCut(GetPrinterName());
    }

    public boolean PRTCapPrintBarcode() {
        return HP.CapPrintBarcode(GetPrinterName());
    }

    public boolean PRTCapPrintBarcode2() {
        return HP.CapPrintBarcode2(GetPrinterName());
    }

    public boolean PRTCapPrintCurveText() {
        return HP.CapPrintCurveText(GetPrinterName());
    }

    public boolean PRTCapPrintHLine() {
        return HP.CapPrintHLine(GetPrinterName());
    }

    public boolean PRTCapPrintMiniFont() {
        return HP.CapPrintMiniFont(GetPrinterName());
    }

    public boolean PRTCapRemainingPower() {
        return HP.CapRemainingPower(GetPrinterName());
    }

    /**
     * Returns exactly what CloseProt returns and only adds logging.
     */
    public boolean PRTCloseConnect() {
        Log.d(TAG, "CloseConnect...");
        boolean closed = false;
        closed = CloseProt();
        if (closed) {
            Log.d(TAG, "CloseConnect succeed");
        }
        return closed;
    }

    /**
     * Operation 7, with 1 to enable and 0 to disable.
     */
    public boolean PRTDuplePrint(boolean enable) {
        boolean result = false;
        Log.d(TAG, "DuplePrint...");
        byte[] length = new byte[1];

        byte[] cmd = printerSetting.MakeComm(7, enable ? 1 : 0, 0, length);

        if (this.port.WriteData(cmd, length[0]) == -1)
            result = false;
        else {
            result = true;
        }

        return result;
    }

    /**
     * Returns false without writing for models that HP reports as lacking this mode.
     */
    public boolean PRTEnterBKPrintMode(int begin, int end) {
        boolean result = false;
        Log.i(TAG, "EnterBKPrintMode...");
        if (!HP.CapPrintBK(GetPrinterName()))
            result = false;
        else {
            byte[] cmd = new byte[6];
            cmd[0] = 27;
            cmd[1] = 54;
            // Each position goes out as its low byte plus only bit 8 as the high byte, so 0 to 511
            // survive: begin 300 gives 44 and 1. Higher bits are dropped.
            cmd[2] = ((byte) (begin & 0xFF));
            cmd[3] = ((byte) ((begin & 0x100) >>> 8 & 0xFF));
            cmd[4] = ((byte) (end & 0xFF));
            cmd[5] = ((byte) ((end & 0x100) >>> 8 & 0xFF));
            Log.i(TAG, "PrintMode: begin:" + String.format("%04d", begin) + "   end:" + String.format("%04d", end));
            Log.i(TAG, "PrintModeCMD:" + String.format("%02d", cmd[0])
                    + "  " + String.format("%02d", cmd[0]) + "  "
                    + String.format("%02d", cmd[1]) + "  "
                    + String.format("%02d", cmd[2]) + "  "
                    + String.format("%02d", cmd[3]) + "  "
                    + String.format("%02d", cmd[4]) + "  "
                    + String.format("%02d", cmd[5]));
            if (this.port.WriteData(cmd, 6) == -1)
                result = false;
            else {
                Log.i(TAG, "EnterBKPrintMode successful...");
                result = true;
            }
        }
        return result;
    }

    /**
     * Guarded by the same capability check as PRTEnterBKPrintMode, so an unsupported model returns
     * false here too.
     */
    public boolean PRTExitBKPrintMode() {
        boolean result = false;
        if (!HP.CapPrintBK(GetPrinterName()))
            result = false;
        else {
            byte[] cmd = new byte[2];
            cmd[0] = 27;
            cmd[1] = 55;
            if (this.port.WriteData(cmd, 2) == -1)
                result = false;
            else
                result = true;
        }
        return result;
    }

    /**
     * Operation 1 with the line count passed through unchecked.
     */
    public boolean PRTFeedLines(int lines) {
        boolean result = false;

        Log.d(TAG, "FeedLines...");

        byte[] length = new byte[1];

        byte[] cmd = printerSetting.MakeComm(1, lines, 0, length);
        if (this.port.WriteData(cmd, length[0]) == -1)
            result = false;
        else {
            result = true;
        }

        return result;
    }

    /**
     * Sends operation 13 with the bits from MakeFormat. When every flag is false nothing is sent
     * and the result is still true, so such a call leaves the printer's current format as it was.
     */
    public boolean PRTFormatString(boolean bold, boolean doubleHeight, boolean doubleWidth, boolean underline, boolean miniFont) {
        Log.d(TAG, "FormatString...");
        boolean result = true;

        if ((bold) || (doubleHeight) || (doubleWidth) || (underline) || (miniFont)) {
            byte[] length = new byte[1];
            int format = printerSetting.MakeFormat(bold, doubleHeight, doubleWidth, underline, miniFont);

            byte[] cmd = printerSetting.MakeComm(13, format, 0, length);
            if (this.port.WriteData(cmd, length[0]) == -1)
                result = false;
            else
                result = true;
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Returns 0 only when the one byte read back equals HP's normal state code for this model, and
     * 3 in every other case, including a failed write or read. HP.GetPrinterStateCodeType chooses
     * between the three-byte and the two-byte request.
     */
    public int PRTGetCurrentStatus() {
        int status = 3;
        // Also overwrites the static printerName with the port's model, which later OpenPort calls
        // will use.
        printerName = GetPrinterName();
        byte[] statusCommand = new byte[]{27, 118};
        byte[] realtimeStatusCommand = new byte[]{16, 4, 1};
        byte[] response = new byte[1];

        if (HP.GetPrinterStateCodeType(printerName) == 1)
            this.writeResult = this.port.WriteData(realtimeStatusCommand, 3);
        else {
            this.writeResult = this.port.WriteData(statusCommand, 2);
        }
        if (-1 != this.writeResult) {
            if (this.port.ReadData(response, 0, 1) == -1) {
                return status;
            }
            if (this.logEnabled) {
                HP.WriteLog("GetStatus.txt", printerName + "--111--" + response[0] + "--" + HP.GetPrinterNormalStateCode(printerName));
            }

            // The normal code is cast to byte so that codes above 127 compare correctly with the
            // signed byte read back.
            if (response[0] != (byte) HP.GetPrinterNormalStateCode(printerName))
                status = 3;
            else
                status = 0;
        }
        return status;
    }

    /**
     * Waits 100 ms after the query, then reads four bytes and maps only the third. A failed write
     * gives "Error", a failed read gives an empty string, and an unmatched third byte gives
     * "Error"; an exception leaves the last value set.
     */
    public String PRTGetRemainingPower() {
        String power = "Error";
        try {
            byte[] cmd = new byte[3];
            cmd[0] = 29;
            cmd[1] = 73;
            cmd[2] = 98;
            if (this.port.WriteData(cmd, 3) == -1) {
                power = "Error";
            } else {
                Thread.sleep(100L);
                byte[] response = new byte[4];
                response[0] = 0;
                response[1] = 0;
                response[2] = 0;
                response[3] = 0;
                if (this.port.ReadData(response, 0, 4) == -1) {
                    power = "";
                } else {
                    // Bytes 48 to 51 are the characters '0' to '3', mapped from Full down to Low.
                    switch (response[2]) {
                        case 48:
                            power = "Full";
                            break;
                        case 49:
                            power = "High";
                            break;
                        case 50:
                            power = "Middle";
                            break;
                        case 51:
                            power = "Low";
                            break;
                        default:
                            power = "Error";
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return power;
    }

    /**
     * Fixed two-byte command with no arguments.
     */
    public boolean PRTGotoNextLabel() {
        boolean result = false;

        Log.d(TAG, "PRTGotoNextLabel...");

        byte[] cmd = new byte[]{29, 12};

        if (this.port.WriteData(cmd, 2) == -1)
            result = false;
        else {
            result = true;
        }

        return result;
    }

    /**
     * Operation 4, with 1 to enable and 0 to disable.
     */
    public boolean PRTOppositeColor(boolean enable) {
        boolean result = false;

        Log.d(TAG, "OppositeColor...");

        byte[] length = new byte[1];

        byte[] cmd = printerSetting.MakeComm(4, enable ? 1 : 0, 0, length);

        if (this.port.WriteData(cmd, length[0]) == -1)
            result = false;
        else {
            result = true;
        }

        return result;
    }

    /**
     * The third byte is 0 for a full cut and 1 otherwise. Both branches write all three bytes.
     */
    public boolean PRTPaperCut(boolean fullCut) {
        boolean result = false;
        byte[] cmd = new byte[3];
        cmd[0] = 29;
        cmd[1] = 86;
        if (fullCut) {
            cmd[2] = 0;
            if (this.port.WriteData(cmd, cmd.length) == -1) {
                result = false;
            } else {
                result = true;
            }

        } else {
            cmd[2] = 1;
            if (this.port.WriteData(cmd, cmd.length) == -1)
                result = false;
            else
                result = true;
        }
        return result;
    }

    /**
     * Sends width, height and HRI settings, then the barcode header and data, each step only after
     * the previous write did not return -1. Out-of-range arguments are replaced with defaults
     * instead of refused, and a failed data write leaves result false.
     */
    public boolean PRTPrintBarcode(int type, int barWidth, int barHeight, int hriPosition, String data) {
        boolean result = false;
        Log.d(TAG, "PrintBarcode...");
        // A width outside 1 to 4 becomes 2.
        if ((barWidth <= 0) || (barWidth > 4)) {
            barWidth = 2;
        }
        byte[] length = new byte[1];
        byte[] cmd = printerSetting.MakeComm(10, barWidth, 0, length);
        if (this.port.WriteData(cmd, length[0]) == -1) {
            result = false;
        } else {
            // A zero or negative height becomes 36.
            if (barHeight <= 0) {
                barHeight = 36;
            }

            length = new byte[1];

            cmd = printerSetting.MakeComm(11, barHeight, 0, length);
            if (this.port.WriteData(cmd, length[0]) == -1)
                result = false;
            else {
                // A position outside 0 to 2 becomes 2, the BC_HRIBELOW value.
                if ((hriPosition < 0) || (hriPosition > 2)) {
                    hriPosition = 2;
                }

                length = new byte[1];

                cmd = printerSetting.MakeComm(12, hriPosition, 0, length);
                if (this.port.WriteData(cmd, length[0]) == -1)
                    result = false;
                else {
                    length = new byte[1];

                    // The header carries data.length(), a character count, while the payload below
                    // is encoded with the platform default charset. The two agree only when every
                    // character encodes to a single byte.
                    cmd = printerSetting.MakeComm(8, type, data.length(), length);
                    if (this.port.WriteData(cmd, length[0]) == -1)
                        result = false;
                    else {
                        System.out.println("BTP_barCode " + cmd.length);
                        System.out.println();

                        byte[] payload = data.getBytes();
                        if (this.port.WriteData(payload, payload.length) != -1)
                            result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Routes by the command style HP reports for this model: "TP" and "MPT" select their helpers,
     * and any other answer returns false without writing.
     */
    public boolean PRTPrintBarcode2(int alignment, int leftMargin, int model, int moduleSize, int errorLevel, String data) {
        boolean result = false;
        printerName = GetPrinterName();
        String barcodeType;
        if (!(barcodeType = HP.GetPrintBarcode2Type(printerName)).equals("TP")) {
            if (barcodeType.equals("MPT"))
                result = printBarcodeMpt(alignment, leftMargin, model, moduleSize, errorLevel, data);
        } else
            result = printBarcodeTp(alignment, leftMargin, model, moduleSize, errorLevel, data);

        return result;
    }

    /**
     * Pauses 1 ms between stripes.
     */
    public boolean PRTPrintBitmap(Bitmap bitmap) {
        return PRTPrintBitmap(bitmap, 1);
    }

    /**
     * Converts the bitmap to one-bit stripes of 8 or 24 rows, as read24Rows decides, and writes
     * them one at a time, sleeping delay milliseconds after each. A three-byte setup command goes
     * first and a two-byte command last, and the result reflects only that last write. A failed
     * stripe write returns false at once, and a null bitmap returns false without sending
     * anything.
     */
    public boolean PRTPrintBitmap(Bitmap bitmap, int delay) {
        boolean result = false;

        if (bitmap == null) {
            result = false;
        } else {
            byte[] cmd = new byte[10];
            byte[] stripe = null;

            int height = bitmap.getHeight();
            int rowStep = 8;
            int row = 0;
            int bit = 0;

            cmd[0] = 27;
            cmd[1] = 51;
            cmd[2] = 0;
            if (this.port.WriteData(cmd, 3) == -1) {
                result = false;
            } else {
                if (this.read24Rows)
                    rowStep = 24;
                while (row < height) {
                    stripe = null;

                    int width = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();

                    if (row < bitmapHeight) {
                        int rows = bitmapHeight - row;

                        // stripeHeight is 8 or 24. The last stripe may hold fewer real rows; its
                        // remaining bits stay 0 and print blank.
                        int stripeHeight = (byte) (this.read24Rows ? 24 : 8);
                        if (rows > stripeHeight) {
                            rows = stripeHeight;
                        }
                        // Five header bytes, stripeHeight / 8 bytes per column and one trailing
                        // byte. A 384-pixel-wide bitmap gives 390 bytes in 8-row mode and 1158 in
                        // 24-row mode.
                        int stripeLength = stripeHeight / 8 * width + 5 + 1;
                        stripe = new byte[stripeLength];
                        int index = 0;
                        while (index < stripeLength) {
                            stripe[index] = 0;
                            index++;
                        }

                        stripe[0] = 27;
                        stripe[1] = 42;
                        stripe[2] = ((byte) (this.read24Rows ? 33 : 1));
                        // Width as low and high bytes: 384 gives 128 and 1.
                        stripe[3] = ((byte) (width % 256));
                        stripe[4] = ((byte) (int) Math.floor(width / 256));

                        int[] pixels = new int[width * rows];

                        // Reads only this stripe's rows with stride width, so pixels[y * width +
                        // x] is the pixel at (x, row + y).
                        bitmap.getPixels(pixels, 0, width, 0, row, width, rows);

                        // Each column is packed top-down into stripeHeight / 8 bytes, most significant bit first
                        int offset = 5;
                        int x = 0;
                        while (x < width) {
                            bit = 0;
                            for (int y = 0; y < rows; y++) {
                                bit++;

                                int pixel = pixels[(y * width + x)];

                                // bit counts 1 to 8 within the current byte. On the ninth row of a
                                // 24-row stripe it wraps to 1 and offset moves to the next byte of
                                // the same column.
                                if (bit > 8) {
                                    bit = 1;

                                    offset++;
                                }
                                // The value -1 is opaque white and is skipped. Any other pixel is
                                // dark when the plain average of red, green and blue is under 128:
                                // (100, 100, 100) averages 100 and prints, (200, 200, 200) does
                                // not. Alpha plays no part.
                                if (pixel != -1) {
                                    // The first row of a byte sets mask 128 and the eighth sets 1.
                                    int mask = 1 << 8 - bit;
                                    int red = Color.red(pixel);
                                    int green = Color.green(pixel);
                                    int blue = Color.blue(pixel);

                                    int gray = (red + green + blue) / 3;
                                    if (gray < 128) {
                                        stripe[offset] = ((byte) (stripe[offset] | mask));
                                    }
                                }
                            }
                            x++;
                            // Moves to the first byte of the next column, replacing any offset++
                            // done inside a 24-row column.
                            offset = x * (stripeHeight / 8) + 5;
                        }

                        // Only this method ends each stripe with byte 10; PRTPrintLabelBitmap
                        // leaves that byte off.
                        stripe[(stripe.length - 1)] = 10;
                    }
                    if (stripe == null) {
                        break;
                    }

                    if (this.port.WriteData(stripe, stripe.length) == -1)
                        return false;
                    // Advances by the stripe height, so stripes neither overlap nor skip rows.
                    row += rowStep;
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                    }
                }

                // Reuses cmd for the closing command and writes only its first two bytes.
                cmd[0] = 27;
                cmd[1] = 50;
                if (this.port.WriteData(cmd, 2) == -1)
                    result = false;
                else
                    result = true;
            }
        }
        return result;
    }

    /**
     * Builds one command from a five-byte header, the text encoded in Language and a trailing
     * zero: "AB" in a single-byte charset gives 8 bytes. An unsupported model returns false, and
     * so does an unknown charset, whose exception is swallowed.
     */
    public boolean PRTPrintCurveText(int type, int size, String text) {
        boolean result = false;
        if (!HP.CapPrintCurveText(GetPrinterName()))
            result = false;
        else
            try {
                byte[] textBytes = text.getBytes(this.Language);

                int length = 5;
                length += textBytes.length + 1;
                byte[] cmd = new byte[length];
                cmd[0] = 29;
                cmd[1] = 34;

                cmd[2] = ((byte) type);
                // size as low and high bytes: 300 gives 44 and 1. Above 65535 the high-byte cast
                // drops bits.
                cmd[3] = ((byte) (size % 256));
                cmd[4] = ((byte) (int) Math.floor(size / 256));

                int offset = 5;
                for (int index = 0; index < textBytes.length; index++) {
                    cmd[offset] = textBytes[index];
                    offset++;
                }

                cmd[(length - 1)] = 0;
                if (this.port.WriteData(cmd, length) == -1)
                    result = false;
                else
                    result = true;
            } catch (UnsupportedEncodingException e) {
            }
        return result;
    }

    /**
     * lineCount must be 0 to 7 and the model must support the command. Each line reads two
     * positions, each sent as low then high byte, so positions needs at least 2 * lineCount
     * entries. lineCount 2 reads positions[0] to positions[3] into an 11-byte command, and a
     * shorter array throws ArrayIndexOutOfBoundsException.
     */
    public boolean PRTPrintHLines(int lineCount, int[] positions) {
        boolean result = false;
        if ((!HP.CapPrintHLine(GetPrinterName())) || (lineCount < 0) || (lineCount >= 8)) {
            result = false;
        } else {
            int length = 3;

            length += 4 * lineCount;
            byte[] cmd = new byte[length];
            cmd[0] = 29;
            cmd[1] = 39;

            cmd[2] = ((byte) lineCount);

            int offset = 3;
            for (int index = 0; index < lineCount * 2; index++) {
                cmd[offset] = ((byte) (positions[index] % 256));
                offset++;
                cmd[offset] = ((byte) (int) Math.floor(positions[index] / 256));
                offset++;
            }

            if (this.port.WriteData(cmd, length) == -1)
                result = false;
            else
                result = true;
        }
        return result;
    }

    /**
     * Writes a single byte 24, then a ten-byte area command with x0, y0, areaWidth and areaHeight
     * as low/high pairs. The stripes follow, built as in PRTPrintBitmap but without the trailing
     * byte, any pause or a closing command. Returns true once every stripe is written and false as
     * soon as one write fails.
     */
    public boolean PRTPrintLabelBitmap(Bitmap bitmap, int x0, int y0, int areaWidth, int areaHeight) {
        boolean result = false;
        if (bitmap == null) {
            result = false;
        } else {
            byte[] cmd = new byte[10];
            byte[] stripe = null;

            int height = bitmap.getHeight();
            int rowStep = 8;
            int row = 0;
            int bit = 0;

            cmd[0] = 24;
            if (this.port.WriteData(cmd, 1) == -1) {
                result = false;
            } else {
                cmd[0] = 27;
                cmd[1] = 87;

                // Integer division gives the high byte, the same as Math.floor for non-negative
                // values: 600 gives 88 and 2.
                cmd[2] = ((byte) (x0 % 256));
                cmd[3] = ((byte) (x0 / 256));

                cmd[4] = ((byte) (y0 % 256));
                cmd[5] = ((byte) (y0 / 256));

                cmd[6] = ((byte) (areaWidth % 256));
                cmd[7] = ((byte) (areaWidth / 256));

                cmd[8] = ((byte) (areaHeight % 256));
                cmd[9] = ((byte) (areaHeight / 256));
                if (this.port.WriteData(cmd, 10) == -1) {
                    result = false;
                } else {
                    if (this.read24Rows)
                        rowStep = 24;
                    while (row < height) {
                        stripe = null;

                        int width = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();

                        if (row < bitmapHeight) {
                            int rows = bitmapHeight - row;

                            int stripeHeight = (byte) (this.read24Rows ? 24 : 8);
                            if (rows > stripeHeight) {
                                rows = stripeHeight;
                            }
                            // Header plus column bytes only, one byte shorter than in
                            // PRTPrintBitmap: 384 wide in 8-row mode gives 389.
                            int stripeLength = stripeHeight / 8 * width + 5;
                            stripe = new byte[stripeLength];
                            int index = 0;
                            while (index < stripeLength) {
                                stripe[index] = 0;
                                index++;
                            }

                            stripe[0] = 27;
                            stripe[1] = 42;
                            stripe[2] = ((byte) (this.read24Rows ? 33 : 1));
                            stripe[3] = ((byte) (width % 256));
                            stripe[4] = ((byte) (width / 256));

                            int[] pixels = new int[width * rows];

                            bitmap.getPixels(pixels, 0, width, 0, row, width, rows);

                            int offset = 5;
                            int x = 0;
                            while (x < width) {
                                bit = 0;
                                for (int y = 0; y < rows; y++) {
                                    bit++;

                                    int pixel = pixels[(y * width + x)];

                                    if (bit > 8) {
                                        bit = 1;

                                        offset++;
                                    }
                                    if (pixel != -1) {
                                        int mask = 1 << 8 - bit;
                                        int red = Color.red(pixel);
                                        int green = Color.green(pixel);
                                        int blue = Color.blue(pixel);

                                        int gray = (red + green + blue) / 3;
                                        if (gray < 128) {
                                            stripe[offset] = ((byte) (stripe[offset] | mask));
                                        }
                                    }
                                }
                                x++;
                                offset = x * (stripeHeight / 8) + 5;
                            }
                        }
                        if (stripe == null) {
                            break;
                        }

                        // A failed stripe write returns false with the earlier stripes already
                        // sent.
                        if (this.port.WriteData(stripe, stripe.length) == -1)
                            return false;
                        row += rowStep;
                    }

                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Reads the file as text in charset, re-encodes it in Language and sends it in one write. A
     * newline is appended to each line read, so CRLF endings become LF and a file without a final
     * newline gains one. Any exception is logged and gives false.
     */
    public boolean PRTPrintLocalFile(String path, String charset) {
        boolean result = false;
        Log.d(TAG, "PrintLocalFile...");
        try {

            StringBuffer content = new StringBuffer();
            // A missing file makes this constructor throw FileNotFoundException, which the catch
            // turns into false.
            FileInputStream fileStream = new FileInputStream(path);
            InputStreamReader streamReader = new InputStreamReader(
                    fileStream, charset);
            BufferedReader reader = new BufferedReader(streamReader);
            File file = new File(path);
            boolean fileRead = false;
            if (file.exists()) {
                // ready() is the end test, so reading stops once no more input is immediately
                // available.
                while (reader.ready()) {
                    content.append(reader.readLine() + "\n");
                }
                fileRead = true;
            } else {
                fileRead = false;
            }
            if (fileRead) {
                Log.d(TAG, "PrintLocalFile --> Read file succeed");

                byte[] data = content.toString().getBytes(this.Language);
                if (this.port.WriteData(data, data.length) == -1)
                    result = false;
                else
                    result = true;
            } else {
                Log.d(TAG, "PrintLocalFile --> Local file is invalid");

                result = false;
            }
            reader.close();
        } catch (Exception e) {
            Log.d(TAG, "PrintLocalFile --> Operate failed");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Operation 17 with the rotation value passed through unchecked.
     */
    public boolean PRTPrintRevolve(int rotation) {
        boolean result = false;

        Log.d(TAG, "Reset...");

        byte[] length = new byte[1];

        byte[] cmd = printerSetting.MakeComm(17, rotation, 0, length);

        if (this.port.WriteData(cmd, length[0]) == -1)
            result = false;
        else {
            result = true;
        }

        return result;
    }

    /**
     * Operation 0 with no arguments.
     */
    public boolean PRTReset() {
        boolean result = false;

        Log.d(TAG, "Reset...");

        byte[] length = new byte[1];

        byte[] cmd = printerSetting.MakeComm(0, 0, 0, length);
        if (this.port.WriteData(cmd, length[0]) == -1)
            result = false;
        else {
            result = true;
        }

        return result;
    }

    /**
     * Sends raw bytes with no encoding, from the start of data up to length.
     */
    public boolean PRTSendBuffer(byte[] data, int length) {
        Log.d(TAG, "SendBuffer...");
        boolean result = false;

        if (this.port.WriteData(data, length) == -1)
            result = false;
        else
            result = true;
        return result;
    }

    public boolean PRTSendBuffer(byte[] data, int offset, int length) {
        Log.d(TAG, "SendBuffer...");
        boolean result = false;

        if (this.port.WriteData(data, offset, length) == -1)
            result = false;
        else
            result = true;
        return result;
    }

    /**
     * Encoded with Language. An unknown charset name is thrown to the caller instead of being
     * caught, unlike the other text methods.
     */
    public boolean PRTSendString(String text) throws UnsupportedEncodingException {
        boolean result = false;

        Log.d(TAG, "SendString...");

        byte[] data = text.getBytes(this.Language);
        if (this.port.WriteData(data, data.length) == -1)
            result = false;
        else {
            result = true;
        }

        return result;
    }

    /**
     * Operation 2, the same one PRTSetPrintPosition uses for x.
     */
    public boolean PRTSetLeftMargin(int margin) {
        boolean result = false;

        Log.d(TAG, "PRTSetLeftMargin...");

        byte[] length = new byte[1];

        byte[] cmd = printerSetting.MakeComm(2, margin, 0, length);
        if (this.port.WriteData(cmd, length[0]) == -1)
            result = false;
        else {
            result = true;
        }

        return result;
    }

    /**
     * -1 asks MakeComm for operation 5 with a third argument of 1 and no space value. Any other
     * value, negatives included, goes through as the space with a third argument of 0.
     */
    public boolean PRTSetLineSpace(int space) {
        boolean result = false;

        Log.d(TAG, "SetLineSpace...");
        byte[] length = new byte[1];
        byte[] cmd;
        if (-1 == space) {
            cmd = printerSetting.MakeComm(5, 0, 1, length);
            if (this.port.WriteData(cmd, length[0]) == -1)
                result = false;
            else
                result = true;
        } else {
            cmd = printerSetting.MakeComm(5, space, 0, length);
            if (this.port.WriteData(cmd, length[0]) == -1)
                result = false;
            else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Operation 18 with x, then operation 19 with y only if the first write succeeded. A false
     * result may therefore mean x was already applied.
     */
    public boolean PRTSetPageModeAbsolutePosition(int x, int y) {
        boolean result = false;

        Log.d(TAG, "SetPrintPosition...");

        byte[] length = new byte[1];

        byte[] cmd = printerSetting.MakeComm(18, x, 0, length);

        if (this.port.WriteData(cmd, length[0]) == -1)
            result = false;
        else {
            byte[] secondLength = new byte[1];

            cmd = printerSetting.MakeComm(19, y, 0, secondLength);
            if (this.port.WriteData(cmd, secondLength[0]) == -1)
                result = false;
            else
                result = true;
        }

        return result;
    }

    /**
     * Operation 20. SetHorizontalRelativePosition delegates here.
     */
    public boolean PRTSetPageModeRelativeLeftMargin(int margin) {
        boolean result = false;

        Log.d(TAG, "PRTSetPageModeRelativeLeftMargin...");

        byte[] length = new byte[1];

        byte[] cmd = printerSetting.MakeComm(20, margin, 0, length);
        if (this.port.WriteData(cmd, length[0]) == -1)
            result = false;
        else {
            result = true;
        }

        return result;
    }

    /**
     * Operation 21. SetPageModeRelativeVerticalPosition delegates here.
     */
    public boolean PRTSetPageModeRelativeTopMargin(int margin) {
        boolean result = false;

        Log.d(TAG, "PRTSetPageModeRelativeTopMargin...");

        byte[] length = new byte[1];

        byte[] cmd = printerSetting.MakeComm(21, margin, 0, length);
        if (this.port.WriteData(cmd, length[0]) == -1)
            result = false;
        else {
            result = true;
        }

        return result;
    }

    /**
     * Ten-byte command holding x, y, width and height as low/high pairs, the same layout
     * PRTPrintLabelBitmap sends: width 576 gives 64 and 2.
     */
    public boolean PRTSetPagePrintArea(int x, int y, int width, int height) {
        boolean result = false;

        Log.d(TAG, "PRTSetPagePrintModel...");
        byte[] cmd = new byte[10];
        cmd[0] = 27;
        cmd[1] = 87;
        cmd[2] = ((byte) (x % 256));
        cmd[3] = ((byte) (int) Math.floor(x / 256));
        cmd[4] = ((byte) (y % 256));
        cmd[5] = ((byte) (int) Math.floor(y / 256));

        cmd[6] = ((byte) (width % 256));
        cmd[7] = ((byte) (int) Math.floor(width / 256));

        cmd[8] = ((byte) (height % 256));
        cmd[9] = ((byte) (int) Math.floor(height / 256));

        if (this.port.WriteData(cmd, 10) == -1)
            result = false;
        else {
            result = true;
        }

        return result;
    }

    /**
     * Fixed two-byte command. It differs from PRTSetStandardPrintModel only in its second byte.
     */
    public boolean PRTSetPagePrintModel() {
        boolean result = false;

        Log.d(TAG, "PRTSetStandardPrintModel...");
        byte[] cmd = new byte[2];
        cmd[0] = 27;
        cmd[1] = 76;
        if (this.port.WriteData(cmd, 2) == -1)
            result = false;
        else {
            result = true;
        }

        return result;
    }

    /**
     * Operation 2 with x, the one PRTSetLeftMargin uses, then operation 3 with y only if the first
     * write succeeded.
     */
    public boolean PRTSetPrintPosition(int x, int y) {
        boolean result = false;

        Log.d(TAG, "SetPrintPosition...");

        byte[] length = new byte[1];

        byte[] cmd = printerSetting.MakeComm(2, x, 0, length);

        if (this.port.WriteData(cmd, length[0]) == -1)
            result = false;
        else {
            byte[] secondLength = new byte[1];

            cmd = printerSetting.MakeComm(3, y, 0, secondLength);
            if (this.port.WriteData(cmd, secondLength[0]) == -1)
                result = false;
            else
                result = true;
        }

        return result;
    }

    public boolean PRTSetStandardPrintModel() {
        boolean result = false;

        Log.d(TAG, "PRTSetStandardPrintModel...");
        byte[] cmd = new byte[2];
        cmd[0] = 27;
        cmd[1] = 83;
        if (this.port.WriteData(cmd, 2) == -1)
            result = false;
        else {
            result = true;
        }

        return result;
    }

    /**
     * Returns whatever the port returns. The readers in this class treat -1 as failure.
     */
    public int ReadData(byte[] buffer, int offset, int length) {
        return this.port.ReadData(buffer, offset, length);
    }

    /**
     * Only 0 to 255 are accepted, so the byte cast keeps the value intact; anything else returns
     * false without writing.
     */
    public boolean SelectHeadControlMethod(int method) {
        boolean result = true;
        byte[] cmd = null;
        if ((method < 0) || (method > 255))
            result = false;
        else
            try {
                cmd = new byte[3];
                cmd[0] = 29;
                cmd[1] = 69;
                cmd[2] = ((byte) method);
                if (this.port.WriteData(cmd) <= 0) {
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        return result;
    }

    /**
     * Encodes the name twice with Language, once for the size check and once to fill the command.
     * Success needs a write that returns more than 0, and any exception, such as an unknown
     * charset, gives false.
     */
    public boolean SetBTName(String name) {
        boolean result = false;
        byte[] cmd = null;
        try {
            // Names longer than 16 encoded bytes are refused. The length byte holds the encoded
            // length, which fits in the 16 name slots of the fixed 21-byte command, and unused
            // slots are zero.
            if (name.getBytes(this.Language).length > 16) {
                result = false;
            } else {
                byte[] nameBytes = name.getBytes(this.Language);
                cmd = new byte[21];
                cmd[0] = 29;
                cmd[1] = 40;
                cmd[2] = 90;
                cmd[3] = ((byte) nameBytes.length);
                cmd[4] = 0;
                // For a two-byte name, its bytes land at positions 5 and 6 and positions 7 to 20
                // stay 0.
                for (int i = 5; i < cmd.length; i++) {
                    cmd[i] = (nameBytes.length > i - 5 ? (byte) nameBytes[(i - 5)] : 0);
                }

                if (this.port.WriteData(cmd) > 0)
                    result = true;
                else
                    result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Operation 18 alone, the first half of PRTSetPageModeAbsolutePosition.
     */
    public boolean SetHorizontalAbsolutePosition(int position) {
        boolean result = false;

        Log.d(TAG, "SetHorizontalAbsolutePosition...");

        byte[] length = new byte[1];

        byte[] cmd = printerSetting.MakeComm(18, position, 0, length);
        if (this.port.WriteData(cmd, length[0]) == -1)
            result = false;
        else {
            result = true;
        }

        return result;
    }

    public boolean SetHorizontalRelativePosition(int position) {
        return PRTSetPageModeRelativeLeftMargin(position);
    }

    /**
     * Fixed two-byte command with no arguments.
     */
    public boolean SetKanjiCharacter() {
        boolean result = true;
        byte[] cmd = null;
        try {
            cmd = new byte[2];
            cmd[0] = 28;
            cmd[1] = 38;
            if (this.port.WriteData(cmd) <= 0) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Both spacings are cast to byte without a range check, so only their low eight bits are sent.
     * Unlike the other Kanji methods, only -1 counts as failure here.
     */
    public boolean SetLeftAndRightSideSpacingOfKanji(int leftSpacing, int rightSpacing) {
        boolean result = true;
        byte[] cmd = null;
        try {
            cmd = new byte[4];
            cmd[0] = 28;
            cmd[1] = 83;
            cmd[2] = ((byte) leftSpacing);
            cmd[3] = ((byte) rightSpacing);
            if (this.port.WriteData(cmd) == -1) {
                result = false;
            } else {
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public boolean SetPageModeRelativeVerticalPosition(int position) {
        return PRTSetPageModeRelativeTopMargin(position);
    }

    /**
     * Only 0 to 255 are accepted, so the byte cast keeps the value intact.
     */
    public boolean SetPrintModeForKanji(int mode) {
        boolean result = true;
        byte[] cmd = null;
        if ((mode < 0) || (255 < mode)) {
            result = false;
        } else
            try {
                cmd = new byte[3];
                cmd[0] = 28;
                cmd[1] = 33;
                cmd[2] = ((byte) mode);
                if (this.port.WriteData(cmd) <= 0) {
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        return result;
    }

    /**
     * Only 0, 1, 48 and 49 are accepted; anything else returns false without writing.
     */
    public boolean SetPrintPositionOfLine(int position) {
        boolean result = true;
        byte[] cmd = null;
        if ((0 != position) && (1 != position) && (48 != position)
                && (49 != position)) {
            result = false;
        } else
            try {
                cmd = new byte[3];
                cmd[0] = 29;
                cmd[1] = 84;
                cmd[2] = ((byte) position);
                if (this.port.WriteData(cmd) <= 0)
                    result = false;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        return result;
    }

    /**
     * Only 0 to 255 are accepted, so the byte cast keeps the value intact.
     */
    public boolean TurnQuadrupleSizeModeForKanji(int mode) {
        boolean result = true;
        byte[] cmd = null;
        if ((mode < 0) || (mode > 255)) {
            result = false;
        } else
            try {
                cmd = new byte[3];
                cmd[0] = 28;
                cmd[1] = 87;
                cmd[2] = ((byte) mode);
                if (this.port.WriteData(cmd) <= 0)
                    result = false;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        return result;
    }

    /**
     * Accepts 0 to 2 or 48 to 50. The condition is true only when mode lies outside both ranges.
     */
    public boolean TurnUnderlineModeForKanji(int mode) {
        boolean result = true;
        byte[] cmd = null;
        if (((mode < 0) || (mode > 2))
                && ((mode < 48) || (mode > 50))) {
            result = false;
        } else
            try {
                cmd = new byte[3];
                cmd[0] = 28;
                cmd[1] = 45;
                cmd[2] = ((byte) mode);
                if (this.port.WriteData(cmd) <= 0) {
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        return result;
    }

    /**
     * These write methods pass straight through to the port with no logging or conversion and
     * return its own counts.
     */
    public int WriteData(byte[] data) {
        return this.port.WriteData(data);
    }

    public int WriteData(byte[] data, int length) {
        return this.port.WriteData(data, length);
    }

    public int WriteData(byte[] data, int offset, int length) {
        return this.port.WriteData(data, offset, length);
    }
}
