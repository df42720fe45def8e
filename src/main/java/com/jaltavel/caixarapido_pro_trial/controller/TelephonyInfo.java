package com.jaltavel.caixarapido_pro_trial.controller;

import android.content.Context;
import android.os.Build;

/**
 * Informações do aparelho usadas no login: o número de série do dispositivo.
 */
public class TelephonyInfo {

	private static TelephonyInfo instancia;

	private String serialNumber;

	private TelephonyInfo() {
	}

	/**
	 * Build.SERIAL is read only once, on the first call; later calls return the same instance and
	 * value.
	 */
	public static synchronized TelephonyInfo getInstance(Context context) {
		if (instancia == null) {
			instancia = new TelephonyInfo();
			instancia.serialNumber = Build.SERIAL;
		}
		return instancia;
	}

	public String getSerialNumber() {
		return serialNumber;
	}
}
