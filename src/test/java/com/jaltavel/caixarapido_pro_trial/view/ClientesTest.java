package com.jaltavel.caixarapido_pro_trial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Clients: Clientes → Listar → ListaClientes2 → FormCliente, the history, and a new client from the report. */
@RunWith(RobolectricTestRunner.class)
public class ClientesTest {

	private static void fill(Activity tela, int id, String texto) {
		((EditText) tela.findViewById(id)).setText(texto);
		// Runs work posted by the text change, such as the list filter or an input mask, before
		// the caller reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	private static Activity lista() {
		Activity main = App.start();
		// The new-client button stays disabled until the Clientes group is opened by the next
		// click.
		assertFalse(main.findViewById(R.id.btn_cliente_novo).isEnabled());
		App.click(main, R.id.btn_clientes);
		App.click(main, R.id.btn_cliente_listar);
		return App.next(main);
	}

	private static String linhas(Activity lista) {
		ListView lv = (ListView) lista.findViewById(R.id.lista);
		StringBuilder s = new StringBuilder();
		// One client name per row, each ending in a newline, so an empty filter result compares
		// equal to "".
		for (int i = 0; i < lv.getAdapter().getCount(); i++) s.append(((Cliente) lv.getAdapter().getItem(i)).nome).append('\n');
		return s.toString();
	}

	private static List<Cliente> clientes(Activity tela, String nome) {
		// Filtered by the active status, so inactive clients are not returned.
		return new RepositorioGeral(tela).listarTodosClientes(null, nome, null, null, null, null, tela.getString(R.string.ativo));
	}

	/** A new client from the clients report: Relatórios → Clientes → Todos → menu Novo cliente. */
	private static Activity novoCliente() {
		Activity main = App.start();
		App.click(main, R.id.btn_relatorios);
		App.click(main, R.id.btn_rel_clientes);
		Activity relatorio = App.next(main);
		App.click(relatorio, R.id.btn_clientes_total);
		Activity lista = App.next(relatorio);
		// Menu item 0 of the report list opens a blank FormCliente.
		lista.onMenuItemSelected(0, new RoboMenuItem(0));
		return App.next(lista);
	}

	@Test
	public void editaClienteBuscaPorNomeETelefoneComMascaras() {
		Activity lista = lista();
		assertEquals("Fulano de Tal\n", linhas(lista));
		fill(lista, R.id.busca, "Beltrano");
		assertEquals("", linhas(lista));
		fill(lista, R.id.busca, "Fula");
		assertEquals("Fulano de Tal\n", linhas(lista));
		// From here the search matches the phone, and "9000" is found inside the stored
		// "(000)900000000".
		App.click(lista, R.id.busca_telefone);
		fill(lista, R.id.busca, "9000");
		assertEquals("Fulano de Tal\n", linhas(lista));

		ListView lv = (ListView) lista.findViewById(R.id.lista);
		shadowOf(lv).performItemClick(0);
		Activity form = App.next(lista);
		assertEquals("Fulano de Tal", text(form, R.id.nome));
		assertEquals("(000)900000000", text(form, R.id.fone_movel));
		assertFalse(form.findViewById(R.id.btn_excluir).isEnabled());
		fill(form, R.id.apelido, "Fulaninho");
		// The field already shows a masked number; clearing it first keeps the new digits from
		// joining the old text.
		fill(form, R.id.fone_movel, "");
		// The mask turns the typed digits into "(011)912345678", with the first three in
		// parentheses; the fixed line becomes "(011)33334444" and the CEP "01310-100".
		fill(form, R.id.fone_movel, "011912345678");
		fill(form, R.id.fone_fixo, "01133334444");
		fill(form, R.id.cep, "");
		fill(form, R.id.cep, "01310100");
		App.click(form, R.id.btn_salvar);
		assertEquals(form.getString(R.string.msg_cliente_salvo), ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());

		Cliente fulano = clientes(form, "Fulano de Tal").get(0);
		assertEquals("Fulaninho", fulano.apelido);
		assertEquals("(011)912345678", fulano.foneMovel);
		assertEquals("(011)33334444", fulano.foneFixo);
		assertEquals("01310-100", fulano.cep);
		// Município was never typed; the saved record keeps its stored value.
		assertEquals("Cidade Exemplo", fulano.municipio);
		// Editing updated the record in place rather than adding a second Fulano.
		assertEquals(1, clientes(form, "Fulano").size());
	}

	@Test
	public void historicoDoClientePorToqueLongo() {
		Activity lista = lista();
		RepositorioGeral repositorio = new RepositorioGeral(lista);
		long fulano = clientes(lista, "Fulano de Tal").get(0).id;
		// The closed order of 50 counts under pedidos and the orçamento of 20 under orçamentos;
		// the history list shows both.
		repositorio.salvarPedido(new Pedido("01/02/2024", "10:00", fulano, 1, lista.getString(R.string.fechado), "Dinheiro",
				"À Vista", 2, 50, 0, 0, 0, 0, 50, 0, "", 0, 0, 0, "", "", "", "0"));
		repositorio.salvarPedido(new Pedido("02/02/2024", "11:00", fulano, 1, lista.getString(R.string.orcamento), "Dinheiro",
				"À Vista", 1, 20, 0, 0, 0, 0, 0, 0, "", 0, 0, 0, "", "", "", "0"));

		ListView lv = (ListView) lista.findViewById(R.id.lista);
		// The history opens only on a long press, so the listener is called directly with a real
		// row view.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, 0);
		Activity historico = App.next(lista);
		assertTrue(historico instanceof ListaPedidosCliente);
		assertEquals("Fulano de Tal", text(historico, R.id.nome));
		assertEquals("1", text(historico, R.id.qtd_pedidos));
		assertEquals("50.00", text(historico, R.id.valor_pedidos));
		assertEquals("1", text(historico, R.id.qtd_orcamentos));
		assertEquals("20.00", text(historico, R.id.valor_orcamentos));
		assertEquals(2, ((ListView) historico.findViewById(R.id.lista)).getAdapter().getCount());
	}

	@Test
	public void novoClienteDaListaDoRelatorio() {
		Activity form = novoCliente();
		assertTrue(form instanceof FormCliente);
		fill(form, R.id.nome, "Maria Souza");
		fill(form, R.id.fone_movel, "021987654321");
		App.click(form, R.id.btn_salvar);
		assertEquals(form.getString(R.string.msg_cliente_salvo), ShadowToast.getTextOfLatestToast());
		List<Cliente> maria = clientes(form, "Maria Souza");
		assertEquals(1, maria.size());
		assertEquals("(021)987654321", maria.get(0).foneMovel);
		// The sex was never chosen, yet the record holds masculino.
		assertEquals(form.getString(R.string.masculino), maria.get(0).sexo);
	}

	@Test
	public void recusaNomeVazioNomeOuCelularJaUsados() {
		Activity form = novoCliente();
		App.click(form, R.id.btn_salvar);
		assertEquals(form.getString(R.string.msg_campos_obrigatorios), ShadowToast.getTextOfLatestToast());

		fill(form, R.id.nome, "Fulano de Tal");
		App.click(form, R.id.btn_salvar);
		assertEquals(form.getString(R.string.msg_cliente_existente), ShadowToast.getTextOfLatestToast());

		fill(form, R.id.nome, "Ciclano");
		// These are the same digits as Fulano's mobile; once masked they clash with
		// "(000)900000000".
		fill(form, R.id.fone_movel, "000900000000");
		App.click(form, R.id.btn_salvar);
		assertEquals(form.getString(R.string.msg_cliente_existente), ShadowToast.getTextOfLatestToast());
		// One toast per refused save, and none of these saves stored the client or closed the
		// form.
		assertEquals(3, ShadowToast.shownToastCount());
		assertFalse(form.isFinishing());
		assertEquals(0, clientes(form, "Ciclano").size());
	}
}
