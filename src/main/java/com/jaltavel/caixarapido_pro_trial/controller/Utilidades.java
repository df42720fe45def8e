package com.jaltavel.caixarapido_pro_trial.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;

import br.veltaren.utils.AndroidUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Funções de apoio usadas pelas telas e pelo repositório: datas nos formatos gravados no banco,
 * estado da rede, tamanho da tela, hash das senhas e ajustes de componentes de tela.
 */
public class Utilidades {

	private static String formatar(String padrao) {
		// A new formatter is made per call because SimpleDateFormat is not thread-safe. Locale.US
		// keeps ASCII digits whatever the device language, as the stored formats expect.
		return new SimpleDateFormat(padrao, Locale.US).format(new Date());
	}

	/** Data atual no formato dd/MM/yyyy, o mesmo gravado em pedidos.data */
	public static String getData() {
		return formatar("dd/MM/yyyy");
	}

	/** Hora atual no formato HH:mm */
	public static String getHora() {
		return formatar("HH:mm");
	}

	/** Data e hora atuais no formato dd/MM/yyyy HH:mm */
	public static String getDataCompleta() {
		return formatar("dd/MM/yyyy HH:mm");
	}

	/** Mês atual no formato MM/yyyy */
	public static String getMes() {
		return formatar("MM/yyyy");
	}

	/** Ano atual no formato yyyy */
	public static String getAno() {
		return formatar("yyyy");
	}

	/** Trimestre atual, de "1" a "4" */
	public static String getTrimestre() {
		// Calendar.MONTH counts from 0, so October (9) gives 9 / 3 + 1 = 4.
		return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) / 3 + 1);
	}

	/** Semestre atual, "1" ou "2" */
	public static String getSemestre() {
		// June (5) gives "1" and July (6) gives "2".
		return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) / 6 + 1);
	}

	/** Número com dois dígitos, completado com zero à esquerda */
	public static String padOrdem(int numero) {
		// 7 gives "07"; numbers with three or more digits are kept whole.
		return String.format(Locale.US, "%02d", numero);
	}

	public static int getApiVersaoAndroid() {
		return Build.VERSION.SDK_INT;
	}

	/** Verifica se há uma rede ativa e conectada */
	public static boolean conexaoInternetAtiva(Context context) {
		return AndroidUtils.isNetworkAvailable(context);
	}

	/** Descrição do tamanho da tela; "Tela Extra Larga" abre as telas de tablet */
	public static String getTamanhoTela(Context context) {
		switch (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
			case Configuration.SCREENLAYOUT_SIZE_XLARGE: return "Tela Extra Larga";
			case Configuration.SCREENLAYOUT_SIZE_LARGE: return "Tela Larga";
			case Configuration.SCREENLAYOUT_SIZE_NORMAL: return "Tela Normal";
			case Configuration.SCREENLAYOUT_SIZE_SMALL: return "Tela Pequena";
			default: return "Tela Indefinida";
		}
	}

	/** Hash da senha com o algoritmo dado (ex.: "SHA-1") */
	public static byte[] gerarHash(String senha, String algoritmo) {
		byte[] bs = null;
		try {
			MessageDigest md = MessageDigest.getInstance(algoritmo);
			// getBytes() uses the platform's default charset, so the hash of a non-ASCII password
			// depends on it.
			md.update(senha.getBytes());
			bs = md.digest();
		} catch (NoSuchAlgorithmException e) {}
		return bs;
	}

	/** Bytes em hexadecimal minúsculo, dois dígitos por byte */
	public static String stringHexa(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes) {
			// & 0xff turns a negative byte into 0–255, so -1 gives "ff" rather than a
			// sign-extended value.
			s.append(String.format("%02x", b & 0xff));
		}
		return s.toString();
	}

	/** Esconde a coluna "dia", "mes" ou "ano" ("year") de um DatePicker */
	public static void findAndHideField(DatePicker datePicker, String name) {
		mudarVisibilidadeCampo(datePicker, name, View.GONE);
	}

	/** Mostra de novo a coluna "dia", "mes" ou "ano" de um DatePicker */
	public static void findAndShowField(DatePicker datePicker, String name) {
		mudarVisibilidadeCampo(datePicker, name, View.VISIBLE);
	}

	private static void mudarVisibilidadeCampo(DatePicker datePicker, String name, int visibilidade) {
		try {
			// Any name other than "dia" or "mes" selects the year column.
			String campo = name.equals("dia") ? "day" : name.equals("mes") ? "month" : "year";
			// The column is found by the platform's internal id name. If that id or column does
			// not exist, coluna is null and nothing changes.
			int id = Resources.getSystem().getIdentifier(campo, "id", "android");
			View coluna = datePicker.findViewById(id);
			if (coluna != null) coluna.setVisibility(visibilidade);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Ajusta a altura de uma lista dentro de um ScrollView à soma das suas linhas */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ajustarAltura(listView, Integer.MAX_VALUE);
	}

	/** Como setListViewHeightBasedOnChildren, limitada à altura de três linhas */
	public static void setListViewHeightBasedOnChildrenTresLinhas(ListView listView) {
		ajustarAltura(listView, 3);
	}

	private static void ajustarAltura(ListView listView, int maxLinhas) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) return;
		int largura = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE means every row; an empty adapter gives a height of 0.
		int linhas = Math.min(adapter.getCount(), maxLinhas);
		int altura = 0;
		for (int i = 0; i < linhas; i++) {
			// Each row is built fresh, with no recycled view, only to measure it.
			View item = adapter.getView(i, null, listView);
			item.measure(largura, View.MeasureSpec.UNSPECIFIED);
			altura += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n - 1 dividers: three rows of 48 px with a 2 px divider give 148.
		params.height = altura + listView.getDividerHeight() * Math.max(0, linhas - 1);
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
}
