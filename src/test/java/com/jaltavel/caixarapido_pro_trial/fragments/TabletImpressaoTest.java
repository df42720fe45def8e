package com.jaltavel.caixarapido_pro_trial.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.printerprt.PrinterBluetooth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

/** Printing on the tablet: the receipt after a sale and the sales summary, on a paired printer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+xlarge")
public class TabletImpressaoTest {

	/**
	 * Address of the only paired device, so it is the first and only row of the printer list.
	 */
	private static final String IMPRESSORA = "00:11:22:33:44:55";

	private Tablet t;
	private final ByteArrayOutputStream impresso = new ByteArrayOutputStream();
	private Thread leitor;

	@Before
	public void setUp() throws IOException {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice impressora = adapter.getRemoteDevice(IMPRESSORA);
		shadowOf(impressora).setName("MPT-II");
		shadowOf(adapter).setBondedDevices(Collections.singleton(impressora));
		// Bytes the app writes to the printer's socket are read back from this sink.
		InputStream papel = shadowOf(impressora.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
		// The read blocks until more bytes arrive, so it runs on its own thread and the test
		// thread is never held up.
		leitor = new Thread(() -> {
			byte[] b = new byte[256];
			try {
				// Locked because papel() reads the same buffer from the test thread.
				for (int n; (n = papel.read(b)) >= 0; ) synchronized (impresso) { impresso.write(b, 0, n); }
			} catch (IOException e) {
				// the socket was closed
			}
		});
		// Daemon, so a read still blocked when the test ends cannot keep the JVM running.
		leitor.setDaemon(true);
		leitor.start();
		t = Tablet.start(c -> {
			c.config11 = "1";
			c.config15 = "1";
			c.config16 = "1";
		});
	}

	@After
	public void tearDown() {
		leitor.interrupt();
	}

	/** Chooses the paired printer in the screen the fragment opened and hands its answer back. */
	private void escolheImpressora() throws InterruptedException {
		Intent pedido = null;
		// The fragment may start the printer screen after other work, so this waits up to 200 × 10
		// ms = 2 s for it.
		for (int i = 0; i < 200 && pedido == null; i++) {
			pedido = shadowOf(t.main).getNextStartedActivity();
			if (pedido == null) Thread.sleep(10);
		}
		assertNotNull("the printer screen was not opened", pedido);
		Activity tela = Robolectric.buildActivity(PrinterBluetooth.class, pedido).setup().get();
		ListView lista = (ListView) ((android.view.ViewGroup) tela.findViewById(android.R.id.content)).getChildAt(0);
		// Row 0 is the one paired device set up above.
		lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
		// Hands the printer screen's result to the main activity, as the system does when that
		// screen finishes.
		shadowOf(t.main).receiveResult(pedido, shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
		t.settle();
	}

	/**
	 * Returns once two reads 20 ms apart are equal and not empty, meaning the printing has
	 * stopped. Gives up after 100 × 20 ms = 2 s and returns what arrived.
	 */
	private String papel() throws InterruptedException {
		String antes = "";
		for (int i = 0; i < 100; i++) {
			Thread.sleep(20);
			String agora;
			// ISO-8859-1 maps each byte to exactly one char, so control bytes in the output
			// neither fail to decode nor shift the text.
			synchronized (impresso) { agora = new String(impresso.toByteArray(), StandardCharsets.ISO_8859_1); }
			if (agora.length() > 0 && agora.equals(antes)) return agora;
			antes = agora;
		}
		return antes;
	}

	@Test
	public void reciboEmDuasViasEComandaImpressosAoPagar() throws Exception {
		t.tap(R.id.btn_pedido);
		t.tap(R.id.btn_pedido_novo);
		t.tap("form_pedido", R.id.btn_add_produto);
		t.row("lista_produto", R.id.lista, "Produto Normal");
		t.typeDialog(R.id.qtd, "2");
		t.tapDialog(R.id.btn_ok);
		t.tap("form_pedido", R.id.btn_pagar);
		escolheImpressora();
		t.type("form_pagamento", R.id.pag_avista_valor_pago, "50");
		t.tap("form_pagamento", R.id.btn_pagar);

		long id = t.repositorio().ultimoPedidoSalvo().id;
		String recibo = papel();
		// 2 × 15.00 = 30.00, and 50 paid gives 20.00 change.
		assertTrue(recibo, recibo.contains("Pedido #" + id) && recibo.contains("2.0 x 15.00 = R$ 30.00")
				&& recibo.contains("Troco:        R$ 20.00"));
		// The -1 limit keeps trailing empty parts, so pieces minus one is the number of times
		// "RECIBO" appears: two copies of the receipt.
		assertEquals(2, recibo.split("RECIBO", -1).length - 1);
		// The order ticket comes after the receipts on the same paper.
		String comanda = recibo.substring(recibo.indexOf("COMANDA"));
		assertTrue(comanda, comanda.contains("01 Produto Normal") && comanda.contains("= 2.0"));
	}

	@Test
	public void resumoDeVendasImpresso() throws Exception {
		RepositorioGeral repositorio = t.repositorio();
		// A closed order of 45, matching the single item below: 3 × 15 = 45.
		repositorio.salvarPedido(new Pedido(Utilidades.getData(), "10:00", 1, 1, t.main.getString(R.string.fechado),
				"Dinheiro", "À Vista", 1, 45, 0, 0, 0, 0, 45, 0, "", 0, 0, 0, "", "", "", "nao"));
		long idPedido = repositorio.ultimoPedidoSalvo().id;
		long idProduto = repositorio.getProduto("Produto Normal").id;
		repositorio.salvarItensPedido(new ItemPedido(idPedido, 1, 1, idProduto, "Produto Normal",
				t.main.getString(R.string.normal), 15, 3, 45, "", "", "", ""));

		t.tap(R.id.btn_relatorios);
		t.tap(R.id.btn_rel_produtos_vendidos);
		escolheImpressora();
		t.tap("rel_produtos_vendidos", R.id.btn_imprimir_relatorio);

		String resumo = papel();
		assertTrue(resumo, resumo.contains("RESUMO VENDAS") && resumo.contains("01 Produto Normal")
				&& resumo.contains("Total Vendido: R$ 45.00"));
	}
}
