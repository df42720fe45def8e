package com.jaltavel.caixarapido_pro_trial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Produto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Stock: Estoque → Listar (view with markers) and Estoque → Atualizar → FormEstoque. */
@RunWith(RobolectricTestRunner.class)
public class EstoqueTest {

	private static Activity estoque(int botao) {
		Activity main = App.start();
		RepositorioGeral repositorio = new RepositorioGeral(main);
		// Feijão is saved with stock 3 under its low mark of 5, and Açúcar with no stock. Both are
		// listed beside the sample products.
		repositorio.salvarProduto(new Produto("Feijão", "", 111, "", "Normal", "", "", 2, 6, 0, 0, 8, 0, 2, 3, 5, "", "", "", ""));
		repositorio.salvarProduto(new Produto("Açúcar", "", 222, "", "Normal", "", "", 1, 3, 0, 0, 4, 0, 1, 0, 5, "", "", "", ""));
		App.click(main, R.id.btn_estoque);
		App.click(main, botao);
		return App.next(main);
	}

	/** The row of the list whose name ends with that product name. */
	private static View linha(Activity lista, String nome) {
		ListView lv = ((ListActivity) lista).getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			// Row names carry a type prefix such as "(N) ", so rows are matched by suffix.
			if (((TextView) v.findViewById(R.id.nome)).getText().toString().endsWith(" " + nome)) return v;
		}
		throw new AssertionError("no row " + nome);
	}

	private static boolean mostra(View linha, int id) {
		return linha.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void listaMostraEstoqueBaixoEZerado() {
		Activity lista = estoque(R.id.btn_estoque_listar);
		View feijao = linha(lista, "Feijão");
		assertEquals("(N) Feijão", ((TextView) feijao.findViewById(R.id.nome)).getText().toString());
		assertEquals("3.0", ((TextView) feijao.findViewById(R.id.estoque)).getText().toString());
		assertTrue(mostra(feijao, R.id.estoque_baixo));
		assertFalse(mostra(feijao, R.id.estoque_zerado));
		View acucar = linha(lista, "Açúcar");
		assertTrue(mostra(acucar, R.id.estoque_zerado));
		assertFalse(mostra(acucar, R.id.estoque_baixo));
		View normal = linha(lista, "Produto Normal");
		assertFalse(mostra(normal, R.id.estoque_baixo) || mostra(normal, R.id.estoque_zerado));
		// Produto Peso shows "--" instead of a quantity.
		assertEquals("--", ((TextView) linha(lista, "Produto Peso").findViewById(R.id.estoque)).getText().toString());
	}

	@Test
	public void atualizaQuantidadeERecusaQuantidadeAbaixoDoMinimo() {
		ListActivity lista = (ListActivity) estoque(R.id.btn_estoque_atualizar);
		ListView lv = lista.getListView();
		int feijao = -1;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			String nome = ((Produto) lv.getAdapter().getItem(i)).nome;
			if (nome.equals("Feijão")) feijao = i;
			// The update list leaves out Produto Normal, which has neither marker in Listar.
			assertFalse(nome, nome.equals("Produto Normal"));
		}
		shadowOf(lv).performItemClick(feijao);
		Activity form = App.next(lista);
		assertEquals("Feijão", ((TextView) form.findViewById(R.id.nome)).getText().toString());
		assertEquals("5.0", ((TextView) form.findViewById(R.id.estoque_baixo)).getText().toString());

		((EditText) form.findViewById(R.id.estoque)).setText("4");
		App.click(form, R.id.btn_salvar);
		assertEquals(form.getString(R.string.msg_estoque_ainda_baixo), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		RepositorioGeral repositorio = new RepositorioGeral(form);
		assertEquals(3, repositorio.getProduto("Feijão").estoque, 0.001);

		((EditText) form.findViewById(R.id.estoque)).setText("7.5");
		App.click(form, R.id.btn_salvar);
		assertEquals(form.getString(R.string.msg_estoque_atualizado), ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		assertEquals(7.5, repositorio.getProduto("Feijão").estoque, 0.001);
		// Runs what the finishing form posted before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void quantidadeSoComPontoNaoESalva() {
		ListActivity lista = (ListActivity) estoque(R.id.btn_estoque_atualizar);
		ListView lv = lista.getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (((Produto) lv.getAdapter().getItem(i)).nome.equals("Feijão")) shadowOf(lv).performItemClick(i);
		Activity form = App.next(lista);
		((EditText) form.findViewById(R.id.estoque)).setText(".");
		App.click(form, R.id.btn_salvar);
		assertFalse(form.isFinishing());
		assertEquals(3, new RepositorioGeral(form).getProduto("Feijão").estoque, 0.001);
	}
}
