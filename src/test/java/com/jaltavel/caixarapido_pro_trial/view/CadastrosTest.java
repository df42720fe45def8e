package com.jaltavel.caixarapido_pro_trial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Empresa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The company (menu Empresa), its business lines and the product categories. */
@RunWith(RobolectricTestRunner.class)
public class CadastrosTest {

	private static String text(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	private static void fill(Activity tela, int id, String texto) {
		((EditText) tela.findViewById(id)).setText(texto);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Activity empresa() {
		Activity main = App.start();
		main.onMenuItemSelected(0, new RoboMenuItem(2));
		return App.next(main);
	}

	/** Brings a screen back to the front, as when the screen it opened is closed. */
	private static void volta(Activity tela) {
		new android.app.Instrumentation().callActivityOnResume(tela);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds a name in a FormRamoAtividade / FormCategoria screen, as the user types and taps Incluir. */
	private static void inclui(Activity form, String nome) {
		fill(form, R.id.nome, nome);
		App.click(form, R.id.btn_salvar);
	}

	/** Taps the row with that name in the screen's list, then Excluir and Sim. */
	private static void exclui(Activity form, int lista, String nome) {
		ListView lv = (ListView) form.findViewById(lista);
		shadowOf(lv).populateItems();
		assertTrue(shadowOf(lv).performItemClick(indice(lv, nome)));
		App.click(form, R.id.btn_excluir);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sim).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int indice(ListView lv, String nome) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (App.texts(lv.getAdapter().getView(i, null, lv)).trim().equals(nome)) return i;
		return -1;
	}

	@Test
	public void empresaMostraEditaESalvaComMascaras() {
		Activity form = empresa();
		assertTrue(form instanceof FormEmpresa);
		assertEquals("Empresa Exemplo", text(form, R.id.nome_fantasia));
		assertEquals("(000)900000000", text(form, R.id.fone_1));
		assertEquals("00000-000", text(form, R.id.cep));
		assertEquals("Softwares", ((Spinner) form.findViewById(R.id.ramos_atividade)).getSelectedItem());

		fill(form, R.id.nome_fantasia, "Mercadinho Central");
		fill(form, R.id.fone_1, "");
		fill(form, R.id.fone_1, "011987654321");
		fill(form, R.id.fone_2, "");
		fill(form, R.id.fone_2, "0113333");
		fill(form, R.id.cep, "");
		fill(form, R.id.cep, "12345678");
		assertEquals("(011)987654321", text(form, R.id.fone_1));
		assertEquals("12345-678", text(form, R.id.cep));
		App.click(form, R.id.btn_salvar);

		Empresa empresa = new RepositorioGeral(form).getEmpresa();
		assertEquals("Mercadinho Central", empresa.nomeFantasia);
		assertEquals("(011)987654321", empresa.fone1);
		assertEquals("(011)3333", empresa.fone2);
		assertEquals("12345-678", empresa.cep);
		assertEquals("Softwares", empresa.ramoAtividade);
		assertEquals(form.getString(R.string.msg_empresa_atualizada), ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
	}

	@Test
	public void ramoDeAtividadeIncluiRecusaRepetidoEExclui() {
		Activity empresa = empresa();
		App.click(empresa, R.id.btn_add_ramo);
		Activity form = App.next(empresa);
		RepositorioGeral repositorio = new RepositorioGeral(form);

		inclui(form, "Padaria");
		assertEquals(form.getString(R.string.msg_ramo_salvo), ShadowToast.getTextOfLatestToast());
		assertNotNull(repositorio.getRamoAtividade("Padaria"));
		inclui(form, "Padaria");
		assertEquals(form.getString(R.string.msg_ramo_existente), ShadowToast.getTextOfLatestToast());
		assertEquals(1, repositorio.listarTodosRamosAtividade().size());

		form.finish();
		volta(empresa);
		Spinner ramos = (Spinner) empresa.findViewById(R.id.ramos_atividade);
		assertEquals("Padaria", ramos.getAdapter().getItem(1));

		exclui(form, R.id.ramos_atividade, "Padaria");
		assertEquals(form.getString(R.string.msg_ramo_excluido), ShadowToast.getTextOfLatestToast());
		assertNull(repositorio.getRamoAtividade("Padaria"));
	}

	@Test
	public void categoriaIncluiRecusaRepetidaEExclui() {
		Activity main = App.start();
		App.click(main, R.id.btn_produtos);
		App.click(main, R.id.btn_produto_listar);
		Activity lista = App.next(main);
		App.click(lista, R.id.btn_novo);
		Activity produto = App.next(lista);
		App.click(produto, R.id.btn_mais);
		Activity form = App.next(produto);
		RepositorioGeral repositorio = new RepositorioGeral(form);

		inclui(form, "Bebidas");
		assertEquals(form.getString(R.string.msg_categoria_salva), ShadowToast.getTextOfLatestToast());
		inclui(form, "Bebidas");
		assertEquals(form.getString(R.string.msg_categoria_existente), ShadowToast.getTextOfLatestToast());
		assertEquals(1, repositorio.listarTodasCategorias().size());

		volta(produto);
		assertEquals("Bebidas", ((Spinner) produto.findViewById(R.id.spn_categoria)).getAdapter().getItem(1));

		// a chosen category is renamed in place
		ListView lv = (ListView) form.findViewById(R.id.categorias);
		shadowOf(lv).populateItems();
		assertTrue(shadowOf(lv).performItemClick(indice(lv, "Bebidas")));
		inclui(form, "Frios");
		assertEquals(1, repositorio.listarTodasCategorias().size());
		assertNull(repositorio.getCategoria("Bebidas"));

		exclui(form, R.id.categorias, "Frios");
		assertEquals(form.getString(R.string.msg_categoria_excluida), ShadowToast.getTextOfLatestToast());
		assertNull(repositorio.getCategoria("Frios"));
		assertFalse(form.isFinishing());
	}

	@Test
	public void ramoDeAtividadeEscolhidoNaListaERenomeado() {
		Activity empresa = empresa();
		App.click(empresa, R.id.btn_add_ramo);
		Activity form = App.next(empresa);
		RepositorioGeral repositorio = new RepositorioGeral(form);
		inclui(form, "Padaria");

		ListView lv = (ListView) form.findViewById(R.id.ramos_atividade);
		shadowOf(lv).populateItems();
		assertTrue(shadowOf(lv).performItemClick(indice(lv, "Padaria")));
		inclui(form, "Confeitaria");
		assertEquals(form.getString(R.string.msg_ramo_salvo), ShadowToast.getTextOfLatestToast());
		assertNull(repositorio.getRamoAtividade("Padaria"));
		inclui(form, "Mercado");
		assertNotNull(repositorio.getRamoAtividade("Confeitaria"));
		assertEquals(2, repositorio.listarTodosRamosAtividade().size());
	}

	/** An emptied name leaves Salvar disabled in the business-line and category forms. */
	@Test
	public void nomeApagadoNaoSalvaRamoNemCategoria() {
		Activity main = App.start();
		main.onMenuItemSelected(0, new RoboMenuItem(2));
		Activity empresa = App.next(main);
		App.click(empresa, R.id.btn_add_ramo);
		Activity ramo = App.next(empresa);
		fill(ramo, R.id.nome, "Padaria");
		fill(ramo, R.id.nome, "");
		assertFalse(ramo.findViewById(R.id.btn_salvar).isEnabled());

		App.click(main, R.id.btn_produtos);
		App.click(main, R.id.btn_produto_listar);
		Activity lista = App.next(main);
		App.click(lista, R.id.btn_novo);
		Activity produto = App.next(lista);
		App.click(produto, R.id.btn_mais);
		Activity categoria = App.next(produto);
		fill(categoria, R.id.nome, "Bebidas");
		fill(categoria, R.id.nome, "");
		assertFalse(categoria.findViewById(R.id.btn_salvar).isEnabled());
	}
}
