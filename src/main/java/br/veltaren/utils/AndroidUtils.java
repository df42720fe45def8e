package br.veltaren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class AndroidUtils {

	// Verifica se há uma rede ativa e conectada
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) return false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Máscara de digitação: na máscara, '#' é um dígito e os outros caracteres são inseridos
	 * automaticamente, ex.: "(###)#########", "#####-###", "##/##/####".
	 */
	public static class Mask {

		public static String unmask(String s) {
			return s.replaceAll("[^0-9]", "");
		}

		/**
		 * Formats as the user types: digits fill the '#' slots, and the mask's other characters
		 * are inserted before the next digit.
		 */
		public static TextWatcher insert(final String mask, final EditText ediTxt) {
			return new TextWatcher() {
				boolean isUpdating;
				String old = "";

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String str = unmask(s.toString());
					// The setText below calls onTextChanged again before it returns. This flag
					// makes that nested call only record the digits; without it, each call would
					// reformat and recurse.
					if (isUpdating) {
						old = str;
						isUpdating = false;
						return;
					}
					// Apagando: não reinsere os caracteres da máscara
					if (str.length() <= old.length() && s.length() < mask.length() && before > 0) {
						old = str;
						return;
					}
					StringBuilder mascara = new StringBuilder();
					int i = 0;
					for (char m : mask.toCharArray()) {
						// Stops after the last digit, so no mask character trails it. With
						// "#####-###", "12345" stays "12345" and "123456" becomes "12345-6".
						// Digits beyond the '#' slots are dropped.
						if (i >= str.length()) break;
						if (m == '#') {
							mascara.append(str.charAt(i));
							i++;
						} else {
							mascara.append(m);
						}
					}
					isUpdating = true;
					ediTxt.setText(mascara.toString());
					ediTxt.setSelection(mascara.length());
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				public void afterTextChanged(Editable s) {}
			};
		}
	}
}
