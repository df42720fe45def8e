/*
 * Stand-in for the camera barcode scanner of ZXing's Barcode Scanner app (its CaptureActivity,
 * which is an application, not a library on any package registry). There is no camera here, so
 * this screen ends at once the way the scanner does when nothing is scanned: RESULT_CANCELED with
 * no data. The callers (ListaProdutos2, FormProduto, FragmentListaProduto2, FragmentFormProduto2)
 * read "SCAN_RESULT" only on RESULT_OK, so they do nothing.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
