/*
 * Sends text messages through the device's default SmsManager, one send per recipient, logging
 * each number afterwards. sendSMS sends the same text to every number, while sendSMS2 pairs
 * numbers with messages by index and splits each text into multipart messages. Neither passes sent
 * or delivery intents.
 */
package br.veltaren.utils;

import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SMSUtils {
	
	public final static String TAG = "SMSUtil";

	public final static String SENT = "SMS_SENT";

	public static void sendSMS(List<String> numeros, String mensagem) {
		SmsManager smsManager = SmsManager.getDefault();
		for (int i = 0; i < numeros.size(); i++) {
			// Dados
			String to = numeros.get(i);
			smsManager.sendTextMessage(to, null, mensagem, null, null);
			Log.i(SMSUtils.TAG, "SMS enviada para o número "+numeros.get(i));
		}
	}

	public static void sendSMS2(List<String> numeros, List<String> mensagens) {
		SmsManager smsManager = SmsManager.getDefault();
		for (int i = 0; i < numeros.size(); i++) {
			// Dados
			String to = numeros.get(i);
			// mensagens needs at least as many entries as numeros, or get(i) throws.
			String texto = mensagens.get(i);
			ArrayList<String> smsBodyParts = smsManager.divideMessage(texto);
			smsManager.sendMultipartTextMessage(to, null, smsBodyParts, null, null);
			Log.i(SMSUtils.TAG, "SMS enviada para o número "+numeros.get(i));
		}
	}
	
}
