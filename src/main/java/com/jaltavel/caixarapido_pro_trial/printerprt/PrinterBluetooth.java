package com.jaltavel.caixarapido_pro_trial.printerprt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Tela de seleção da impressora Bluetooth.
 *
 * Lista os dispositivos pareados; o usuário toca em um e a tela termina com o código de retorno
 * 10 (os chamadores fazem switch no resultCode, não no requestCode) e os extras
 * "is_connected" = "YES" e "BTAddress" = endereço MAC ("AA:BB:CC:DD:EE:FF"). Quem chamou abre a
 * porta e imprime.
 *
 * Sem adaptador, com o Bluetooth desligado, sem permissão ou sem nenhum dispositivo pareado, a
 * tela termina na hora com o código 10 e "is_connected" = "NO" (os chamadores mostram
 * msg_impressora_erro).
 *
 * Voltar sem escolher devolve RESULT_CANCELED sem Intent: todos os chamadores ignoram esse
 * código. RESULT_OK não pode ser usado, pois FormPagamento, FormPedido e FragmentFormPagamento
 * leem os extras do Intent quando recebem RESULT_OK.
 */
public class PrinterBluetooth extends Activity implements AdapterView.OnItemClickListener {

	private static final String TAG = "PrinterBluetooth";

	/** Código de retorno que os chamadores esperam. */
	public static final int RESULT_PRINTER = 10;

	public static final String EXTRA_IS_CONNECTED = "is_connected";
	public static final String EXTRA_BT_ADDRESS = "BTAddress";

	/**
	 * Kept in the same order as the rows shown: row i of the list is the device at enderecos[i],
	 * which onItemClick relies on.
	 */
	private final List<String> enderecos = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		List<String> linhas = new ArrayList<String>();
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter == null) {
				Log.i(TAG, "onCreate() :: sem adaptador Bluetooth");
			} else if (!adapter.isEnabled()) {
				Log.i(TAG, "onCreate() :: Bluetooth desligado");
			} else {
				Set<BluetoothDevice> pareados = adapter.getBondedDevices();
				if (pareados != null) {
					for (BluetoothDevice device : pareados) {
						String endereco = device.getAddress();
						// The device is skipped in both lists so that they stay aligned.
						if (endereco == null) continue;
						enderecos.add(endereco);
						linhas.add(nomeDe(device) + "\n" + endereco);
					}
				}
			}
		} catch (SecurityException e) {
			// Android 12+ sem a permissão BLUETOOTH_CONNECT
			Log.i(TAG, "onCreate() :: sem permissão para o Bluetooth", e);
			// The exception can come mid-loop. Clearing the partial list makes the screen answer
			// "NO" rather than show only some devices.
			enderecos.clear();
		}

		if (enderecos.isEmpty()) {
			Log.i(TAG, "onCreate() :: nenhuma impressora disponível");
			// Finishes straight from onCreate, before any content is shown.
			responde(false, null);
			return;
		}

		// Lista simples montada no código, sem arquivo de layout
		ListView lista = new ListView(this);
		lista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, linhas));
		lista.setOnItemClickListener(this);
		setContentView(lista);
	}

	/** O usuário escolheu uma impressora. */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position outside the list is ignored rather than thrown on.
		if (position < 0 || position >= enderecos.size()) return;
		responde(true, enderecos.get(position));
	}

	/** Voltar sem escolher: RESULT_CANCELED, que os chamadores ignoram. */
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/** Devolve o código 10 com "is_connected" (YES/NO) e, se escolhido, "BTAddress". */
	private void responde(boolean escolhido, String endereco) {
		Intent it = new Intent();
		it.putExtra(EXTRA_IS_CONNECTED, escolhido ? "YES" : "NO");
		if (escolhido) {
			it.putExtra(EXTRA_BT_ADDRESS, endereco);
		}
		// Always code 10 and never RESULT_OK, as the class comment requires.
		setResult(RESULT_PRINTER, it);
		finish();
	}

	private static String nomeDe(BluetoothDevice device) {
		try {
			String nome = device.getName();
			if (nome != null && nome.length() > 0) return nome;
		} catch (SecurityException e) {
			// sem permissão para ler o nome; mostra só o endereço
		}
		// A null, empty or unreadable name all show as "?".
		return "?";
	}
}
