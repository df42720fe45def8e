package com.jaltavel.caixarapido_pro_trial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Produto;
import com.jaltavel.caixarapido_pro_trial.printerprt.PrinterBluetooth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

/**
 * Receipt, order ticket and sales summary on a paired Bluetooth printer: the host's RFCOMM socket
 * of the paired device plays the printer, and the test reads what it received.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpressaoTest {

	private Activity main;
	private RepositorioGeral repositorio;
	private BluetoothSocket socket;
	private Thread leitor;
	private volatile boolean fim;
	private final ByteArrayOutputStream recebido = new ByteArrayOutputStream();

	@Before
	public void setUp() throws Exception {
		main = App.start();
		repositorio = new RepositorioGeral(main);
		Configuracao config = repositorio.getConfiguracao();
		config.config11 = "1";
		repositorio.salvarConfiguracao(config);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice impressora = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(impressora).setName("MPT-II");
		shadowOf(adapter).setBondedDevices(Collections.singleton(impressora));
		socket = impressora.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		// The app's writes to this socket arrive on this stream.
		final InputStream in = shadowOf(socket).getOutputStreamSink();
		// The socket's pipe holds 1 KB: it is drained while the app prints.
		leitor = new Thread(new Runnable() {
			public void run() {
				byte[] b = new byte[4096];
				try {
					// After fim is set the loop keeps reading until the pipe is empty, so no tail
					// bytes are lost.
					while (!fim || in.available() > 0) {
						int n = in.available();
						if (n > 0) {
							// Reads only what is available, capped at the 4096-byte buffer, so the
							// read does not block.
							n = in.read(b, 0, Math.min(n, b.length));
							synchronized (recebido) { recebido.write(b, 0, n); }
							// Wakes a writer waiting on the stream for free room.
							synchronized (in) { in.notifyAll(); }
						} else {
							Thread.sleep(5);
						}
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		leitor.start();
	}

	@After
	public void tearDown() throws Exception {
		fim = true;
		// The join is bounded so a stuck reader cannot hang the run. After impresso() the thread
		// has already ended.
		leitor.join(5000);
	}

	/** What the printer received, decoded as the app encodes it; resets and formats taken out, each feed (ESC J n) a new line. */
	private String impresso() throws Exception {
		fim = true;
		// The reader is stopped and joined before the bytes are taken, so the print is complete.
		leitor.join(5000);
		synchronized (recebido) {
			// (?s) lets the byte after ESC J match even when it equals a newline byte.
			return new String(recebido.toByteArray(), "iso8859-6").replaceAll("(?s)\u001bJ.", "\n")
					.replaceAll("(?s)\u001b(!.|@|v)", "");
		}
	}

	/** Answers the printer picker that {@code tela} started (from a worker thread), tapping the paired printer when listed. */
	private void escolheImpressora(Activity tela) throws Exception {
		Intent it = null;
		// The picker is started from a worker thread, so the test waits up to 500 × 10 ms for it.
		for (int i = 0; i < 500 && it == null; i++) {
			it = shadowOf(tela).getNextStartedActivity();
			if (it == null) Thread.sleep(10);
		}
		assertEquals(PrinterBluetooth.class.getName(), it.getComponent().getClassName());
		// Robolectric does not launch started activities, so the picker is built here from the
		// same intent.
		PrinterBluetooth seletor = Robolectric.buildActivity(PrinterBluetooth.class, it).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// With no paired printer the picker finishes by itself and there is no row to tap.
		if (!seletor.isFinishing()) {
			ListView lista = (ListView) ((ViewGroup) seletor.findViewById(android.R.id.content)).getChildAt(0);
			lista.performItemClick(lista.getChildAt(0), 0, 0);
		}
		assertTrue(seletor.isFinishing());
		// Hands the picker's result back by hand, then idles so the screen can connect.
		shadowOf(tela).receiveResult(it, shadowOf(seletor).getResultCode(), shadowOf(seletor).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int vezes(String s, String parte) {
		int n = 0;
		// Searching from i + 1 also counts overlapping matches.
		for (int i = s.indexOf(parte); i >= 0; i = s.indexOf(parte, i + 1)) n++;
		return n;
	}

	/** An order of the sample client, today: 2 x Produto Normal and 1.5 x Produto Peso. */
	private long pedido(String status) {
		// 2 × 15 = 30 and 1.5 × 25 = 37.50 give the total of 67.50.
		repositorio.salvarPedido(new Pedido(Utilidades.getData(), "10:00", 2, 1, status, "Dinheiro", "À Vista", 2, 67.5f,
				0, 0, 0, 0, 67.5f, 0, "", 0, 0, 0, "", "imei", "conta@exemplo", main.getString(R.string.nao)));
		long id = repositorio.ultimoPedidoSalvo().id;
		Produto normal = repositorio.getProduto("Produto Normal");
		Produto peso = repositorio.getProduto("Produto Peso");
		repositorio.salvarItensPedido(new ItemPedido(id, 2, 1, normal.id, normal.nome, normal.tipo, 15f, 2, 30f, "", "",
				"imei", "conta@exemplo"));
		repositorio.salvarItensPedido(new ItemPedido(id, 2, 1, peso.id, peso.nome, peso.tipo, 25f, 1.5, 37.5f, "", "",
				"imei", "conta@exemplo"));
		return id;
	}

	/** Pedidos → open orders → the order: FormPedido, with the printer chosen. */
	private FormPedido abrePedido() throws Exception {
		App.click(main, R.id.btn_pedido);
		App.click(main, R.id.btn_pedidos_abertos);
		Activity lista = App.next(main);
		ListView lv = (ListView) lista.findViewById(android.R.id.list);
		// Row 0 is expected to be the order just saved.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		FormPedido form = (FormPedido) App.next(lista);
		escolheImpressora(form);
		return form;
	}

	@Test
	public void reciboAposPagamentoDuasViasEComanda() throws Exception {
		Configuracao config = repositorio.getConfiguracao();
		// With config15 and config16 at "1", the receipt is printed twice and followed by a
		// ticket, as asserted below.
		config.config15 = "1";
		config.config16 = "1";
		repositorio.salvarConfiguracao(config);
		long id = pedido(main.getString(R.string.aberto));
		FormPedido form = abrePedido();
		App.click(form, R.id.btn_pagar);
		Activity pagamento = App.next(form);
		escolheImpressora(pagamento);
		assertEquals(main.getString(R.string.msg_impressora_conectada), ShadowToast.getTextOfLatestToast());
		((EditText) pagamento.findViewById(R.id.pag_avista_valor_pago)).setText("100.00");
		App.click(pagamento, R.id.btn_pagar);

		String s = impresso();
		String recibo = "Empresa Exemplo\nCNPJ 00000000000000\n(000)900000000 - \ncontato@empresa.example\n"
				+ "                                \n            RECIBO\nPedido #" + id + "\nCliente: Fulano de Tal\n";
		String itens = "01 Produto Normal\n   2.0 x 15.00 = R$ 30.00\n02 Produto Peso\n   1.5 x 25.00 = R$ 37.50\n";
		String totais = "Total:        R$ 67.50\nValor Pago:   R$ 100.00\nTroco:        R$ 32.50\n";
		assertEquals(2, vezes(s, recibo));
		assertEquals(2, vezes(s, itens));
		assertEquals(2, vezes(s, totais));
		// The ticket repeats the items with quantities only and ends the print.
		assertTrue(s, s.endsWith("            COMANDA\n                                \n01 Produto Normal\n   Qtd = 2.0\n"
				+ "02 Produto Peso\n   Qtd = 1.5\n                                \n"));
		// Paying closes the order.
		assertEquals(main.getString(R.string.fechado), repositorio.getPedido(id).status);
	}

	@Test
	public void comandaDoPedidoAberto() throws Exception {
		long id = pedido(main.getString(R.string.aberto));
		FormPedido form = abrePedido();
		App.click(form, R.id.btn_comanda);

		assertEquals("Pedido #" + id + "\n" + Utilidades.getData() + "  10:00\n                                \n"
				+ "            COMANDA\n                                \n01 Produto Normal\n   Qtd = 2.0\n"
				+ "02 Produto Peso\n   Qtd = 1.5\n                                \n", impresso());
		// Printing the ticket closes the order screen.
		assertTrue(form.isFinishing());
	}

	@Test
	public void resumoDeVendasDoDia() throws Exception {
		pedido(main.getString(R.string.fechado));
		App.click(main, R.id.btn_relatorios);
		App.click(main, R.id.btn_rel_produtos);
		Activity rel = App.next(main);
		escolheImpressora(rel);
		App.click(rel, R.id.btn_imprimir_relatorio);

		String s = impresso();
		// Produto Peso (37.50) is listed before Produto Normal (30.00). The weighed quantity shows
		// three decimals and the unit one shows none.
		assertTrue(s, s.contains("\n          RESUMO VENDAS\n                                \n01 Produto Peso\n"
				+ "   Qtd: 1.500  Total R$ 37.50\n02 Produto Normal\n   Qtd: 2  Total R$ 30.00\n"));
		assertTrue(s, s.contains("\nPeriodo: Dia\nData:  " + Utilidades.getData() + "\nTotal Vendido: R$ 67.50\n"));
		assertTrue(rel.isFinishing());
	}

	@Test
	public void semImpressoraPareadaAvisaErro() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.<BluetoothDevice>emptySet());
		App.click(main, R.id.btn_relatorios);
		App.click(main, R.id.btn_rel_produtos);
		escolheImpressora(App.next(main));
		assertEquals(main.getString(R.string.msg_impressora_erro), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void impressoraDesconectadaAoImprimirAvisaErro() throws Exception {
		pedido(main.getString(R.string.aberto));
		FormPedido form = abrePedido();
		// Closing the socket after the printer was chosen makes the print fail.
		socket.close();
		App.click(form, R.id.btn_comanda);
		assertEquals(main.getString(R.string.msg_impressora_erro), ShadowToast.getTextOfLatestToast());
		// Nothing reached the printer, and the screen stays open.
		assertEquals("", impresso());
		assertFalse(form.isFinishing());
	}
}
