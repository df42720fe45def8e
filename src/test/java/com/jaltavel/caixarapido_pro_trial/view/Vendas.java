package com.jaltavel.caixarapido_pro_trial.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Produto;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

/** Sales, quotes and cancellations: the screens a sale goes through, driven as a user does. */
public final class Vendas {

	/** The manager's password whose SHA-1 the emergency login stores. */
	static final String SENHA_GERENTE = "adm";

	/**
	 * Maps each screen built by abre to {starter, intent} for volta. The keys are weak so finished
	 * screens can be collected.
	 */
	private static final Map<Activity, Object[]> chamadas = new WeakHashMap<>();

	private Vendas() {
	}

	/** Changes saved settings as FormConfiguracoes would, through the repository. */
	static void configura(Activity tela, String... pares) {
		RepositorioGeral repositorio = new RepositorioGeral(tela);
		Configuracao c = repositorio.getConfiguracao();
		// Takes pairs of setting number and value. Only 3, 10 and 17 are known and any other
		// number throws; an odd count throws ArrayIndexOutOfBoundsException. 17 is kept as text,
		// while 3 and 10 must parse as ints.
		for (int i = 0; i < pares.length; i += 2) {
			String v = pares[i + 1];
			switch (pares[i]) {
			case "3": c.config3 = Integer.parseInt(v); break;
			case "10": c.config10 = Integer.parseInt(v); break;
			case "17": c.config17 = v; break;
			default: throw new IllegalArgumentException(pares[i]);
			}
		}
		repositorio.salvarConfiguracao(c);
	}

	/** Builds the screen that {@code from} started last and remembers the call for {@link #volta}. */
	static <T extends Activity> T abre(Activity from, Class<T> tipo) {
		// getNextStartedActivity consumes the intent, so a second abre for the same start fails.
		Intent it = shadowOf(from).getNextStartedActivity();
		if (it == null || !tipo.getName().equals(it.getComponent().getClassName()))
			throw new AssertionError("esperava " + tipo.getSimpleName() + ", veio " + it);
		// setup takes the screen through create, start and resume before the test touches it.
		T tela = Robolectric.buildActivity(tipo, it).setup().get();
		idle();
		chamadas.put(tela, new Object[] { from, it });
		return tela;
	}

	/** The screen has finished: hands its result to the screen that started it. */
	static void volta(Activity tela) {
		// Only screens built by abre have an entry here; any other screen gives null and a
		// NullPointerException below.
		Object[] chamada = chamadas.remove(tela);
		if (!tela.isFinishing()) throw new AssertionError(tela.getClass().getSimpleName() + " não terminou");
		// The starter gets the result together with the intent that started the screen, as with a
		// real return.
		shadowOf((Activity) chamada[0]).receiveResult((Intent) chamada[1], shadowOf(tela).getResultCode(),
				shadowOf(tela).getResultIntent());
		idle();
	}

	static void idle() {
		// Runs the main looper's pending tasks, so work posted by clicks, text changes and dialogs
		// is done before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Dialog dialogo() {
		// This is the last dialog shown by any screen, not necessarily by the one in hand.
		return ShadowDialog.getLatestDialog();
	}

	static void clica(Dialog d, int id) {
		View v = d.findViewById(id);
		// A disabled button throws instead of being clicked, so a test cannot take a step a user
		// could not.
		if (!v.isEnabled()) throw new AssertionError("botão desabilitado: " + d.getContext().getResources().getResourceEntryName(id));
		v.performClick();
		idle();
	}

	/** Clicks an enabled button of a screen, as a finger can. */
	static void clica(Activity a, int id) {
		if (!a.findViewById(id).isEnabled()) throw new AssertionError("botão desabilitado: " + a.getResources().getResourceEntryName(id));
		App.click(a, id);
	}

	static void escreve(Dialog d, int id, String texto) {
		((EditText) d.findViewById(id)).setText(texto);
		// idle lets the work that the text change posts, such as enabling buttons or toasts,
		// finish.
		idle();
	}

	static void escreve(Activity a, int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
		idle();
	}

	/** Taps the row of ListaProdutos2 that shows the product {@code nome}; its quantity dialog opens. */
	static Dialog tocaProduto(ListaProdutos2 lista, String nome) {
		ListView lv = (ListView) lista.findViewById(R.id.lista);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((Produto) lv.getAdapter().getItem(i)).nome.equals(nome)) {
				// Builds a fresh row view from the adapter; its click listener is on ll_bg, not on
				// the row itself.
				View linha = lv.getAdapter().getView(i, null, lv);
				linha.findViewById(R.id.ll_bg).performClick();
				idle();
				// This is the quantity dialog that the click opened.
				return dialogo();
			}
		}
		throw new AssertionError("produto não listado: " + nome);
	}

	/** Adds a product to the order through ListaProdutos2's quantity dialog. */
	static void adiciona(ListaProdutos2 lista, String nome, String qtd) {
		Dialog d = tocaProduto(lista, nome);
		escreve(d, R.id.qtd, qtd);
		clica(d, R.id.btn_ok);
	}

	/** Opens a section button of the main screen's Pedido area (Novo, Pedidos abertos, Cancelar pedidos). */
	static void pedidos(Activity main, int botao) {
		// btn_pedido is clicked only while the section is hidden.
		if (main.findViewById(R.id.layout_pedido).getVisibility() != View.VISIBLE) clica(main, R.id.btn_pedido);
		clica(main, botao);
	}

	/** Chooses the client through FormPedido's client button and ListaClientes2. */
	static void escolheCliente(FormPedido form, String nome) {
		clica(form, R.id.btn_add_cliente);
		ListaClientes2 clientes = abre(form, ListaClientes2.class);
		tocaLinha(clientes, R.id.lista, (Cliente c) -> c.nome.equals(nome));
		volta(clientes);
	}

	/** Adds products (name, quantity pairs) through FormPedido's product button and ListaProdutos2. */
	static void adicionaItens(FormPedido form, String... nomesEQtds) {
		clica(form, R.id.btn_add_produto);
		ListaProdutos2 produtos = abre(form, ListaProdutos2.class);
		// All pairs go through one visit to ListaProdutos2; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < nomesEQtds.length; i += 2) adiciona(produtos, nomesEQtds[i], nomesEQtds[i + 1]);
		clica(produtos, R.id.btn_ok);
		volta(produtos);
	}

	/** Pedido → Novo, client Fulano de Tal, 3 Produto Normal (15,00) and 1,500 Produto Peso (25,00): 82,50. */
	public static FormPedido novoPedido(Activity main) {
		pedidos(main, R.id.btn_pedido_novo);
		FormPedido form = abre(main, FormPedido.class);
		escolheCliente(form, "Fulano de Tal");
		adicionaItens(form, "Produto Normal", "3", "Produto Peso", "1,500");
		return form;
	}

	/** The order number FormPedido shows. */
	static long numero(FormPedido form) {
		// parseLong throws NumberFormatException when the field is empty.
		return Long.parseLong(((TextView) form.findViewById(R.id.id)).getText().toString());
	}

	/** Pays the order in cash, the amount paid being the total. */
	static void pagaAVista(FormPedido form) {
		clica(form, R.id.btn_pagar);
		FormPagamento pagamento = abre(form, FormPagamento.class);
		clica(pagamento, R.id.btn_pagar);
		volta(pagamento);
	}

	/** Pays the order by instalments (Parcelado) in FormPagamento. */
	public static void parcelado(FormPagamento pagamento, String parcelas) {
		((Spinner) pagamento.findViewById(R.id.tipo_pagamento)).setSelection(2);
		idle();
		escreve(pagamento, R.id.pag_parcelado_qtd_parcelas, parcelas);
		// volta is left to the caller, since with setting 10 off a days dialog comes before
		// FormPagamento finishes.
		clica(pagamento, R.id.btn_pagar);
	}

	/** Answers the cancellation dialog: password (none when the dialog asks none), first reason, Cancelar. */
	static void confirmaCancelamento(Dialog d, String senha) {
		if (senha != null) {
			escreve(d, R.id.senha, senha);
			clica(d, R.id.motivo_1);
		}
		clica(d, R.id.btn_cancela);
	}

	/** Taps the first row of a list (ListaClientes2, ListaPedidos...) whose item matches. */
	static <T> void tocaLinha(Activity tela, int idLista, Predicate<T> item) {
		ListView lv = (ListView) tela.findViewById(idLista);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			@SuppressWarnings("unchecked")
			T t = (T) lv.getAdapter().getItem(i);
			if (item.test(t)) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
				idle();
				return;
			}
		}
		throw new AssertionError("linha não listada");
	}

	/** FormPedido's order total (its item rows hold views of the same id). */
	static String total(FormPedido form) {
		// The search starts at the label's parent because findViewById over the whole screen can
		// return an item row's valor_total.
		View rodape = (View) form.findViewById(R.id.lbl_valor_total).getParent();
		return ((TextView) rodape.findViewById(R.id.valor_total)).getText().toString();
	}

	/** The PDF that RepositorioGeral.criarPDF wrote for the order, under the title's folder. */
	static File pdf(String titulo, long idPedido) {
		File pasta = new File(android.os.Environment.getExternalStoragePublicDirectory(
				android.os.Environment.DIRECTORY_DOWNLOADS), "CaixaRapidoPRO/" + titulo);
		String dia = "_" + titulo + "_" + Utilidades.getData().replace("/", "-") + "_";
		// The name must contain "_<title>_<today, slashes as dashes>_" and end with "_<id>.pdf".
		// With id 7, a file ending in "_17.pdf" does not match. When several files match,
		// listFiles order decides which one is returned.
		File[] arquivos = pasta.listFiles((d, n) -> n.contains(dia) && n.endsWith("_" + idPedido + ".pdf"));
		if (arquivos == null || arquivos.length == 0) throw new AssertionError("nenhum PDF em " + pasta);
		return arquivos[0];
	}

	/** The text of every page of a PDF, as iText reads it back. */
	static String texto(File pdf) throws Exception {
		PdfReader reader = new PdfReader(pdf.getAbsolutePath());
		StringBuilder s = new StringBuilder();
		PdfTextExtractor extrator = new PdfTextExtractor(reader);
		// PdfReader numbers pages from 1.
		for (int p = 1; p <= reader.getNumberOfPages(); p++) s.append(extrator.getTextFromPage(p)).append('\n');
		reader.close();
		return s.toString();
	}
}
