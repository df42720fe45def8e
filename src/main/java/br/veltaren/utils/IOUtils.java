/*
 * Reads a stream fully into memory in 1024-byte chunks; toString decodes the result with the named
 * charset, while toBytes closes both streams itself and logs failures instead of throwing them.
 */
package br.veltaren.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

	private static final String TAG = "IOUils";

	public static String toString(InputStream in, String charset) throws IOException {
		byte[] bytes = toBytes(in);
		String texto = new String(bytes, charset);
		return texto;
	}

	public static byte[] toBytes(InputStream in) {
		byte[] bytes = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len;
			// The loop ends when read returns 0 or -1.
			while ((len = in.read(buffer)) > 0) {
				bos.write(buffer, 0, len);
			}
			bytes = bos.toByteArray();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			try {
				bos.close();
				in.close();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		// This is null when reading fails, because the catch only logs.
		return bytes;
	}

}
