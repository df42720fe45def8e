package br.veltaren.utils;

import android.util.Log;

import java.util.Random;

public class CodigoRandomico {

	protected static final String TAG = "veltaren";

	/**
	 * Returns exactly qtdeDigitos characters; zero or negative gives an empty string.
	 */
	public static String getCodigoRandomico(int qtdeDigitos, boolean letras) {
		
		Random rand = new Random();
		String codigo = "";
		String caracteres = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		String numeros = "0123456789";

		// Letras ou Números
		if (letras) {
			for (int i = 0; i < qtdeDigitos; i++) {
				// Index 0 to 35 over ten digits plus uppercase letters.
				int j = rand.nextInt(caracteres.length());// gera um numero
														  // entre '0' e '35'
				codigo += String.valueOf(caracteres.charAt(j)); // letras e
				                                                // números
			}
		} else {
			for (int i = 0; i < qtdeDigitos; i++) {
				// Index 0 to 9, so only digits appear.
				int j = rand.nextInt(numeros.length());// gera um numero entre
													   // '0' e '9'
				codigo += String.valueOf(numeros.charAt(j)); // apenas números
			}
		}
		
		Log.i(TAG, "Código gerado: " + codigo);

		return codigo;
	}
}
