package com.jaltavel.caixarapido_pro_trial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ListFragment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Users from the main screen: a new one in FormUsuario, the list in ListaUsuarios, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class UsuariosTest {

	private static void fill(Activity tela, int id, String texto) {
		((EditText) tela.findViewById(id)).setText(texto);
	}

	/**
	 * Starts a fresh main screen on each call and submits FormUsuario with the given fields.
	 * Returns the form so its toast and state can be checked.
	 */
	private static Activity novoUsuario(String nome, String login, String senha, String confirma) {
		Activity main = App.start();
		App.click(main, R.id.btn_usuarios);
		App.click(main, R.id.btn_usuario_novo);
		Activity form = App.next(main);
		fill(form, R.id.nome, nome);
		fill(form, R.id.nome_usuario, login);
		fill(form, R.id.senha, senha);
		fill(form, R.id.confirma_senha, confirma);
		App.click(form, R.id.btn_salvar);
		return form;
	}

	/**
	 * Lowercase hex SHA-1 of the string's default-charset bytes, the form in which passwords are
	 * stored.
	 */
	private static String sha1(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(s.getBytes())) hex.append(String.format("%02x", b));
		return hex.toString();
	}

	private static List<Usuario> usuarios(Activity tela, String nome) {
		return new RepositorioGeral(tela).listarTodosUsuarios(null, nome, null, null, null);
	}

	/**
	 * Taps the row with this name. The click brings up the form_usuario fragment, so pending
	 * transactions run before the form is looked up. Fails when no row has the name.
	 */
	private static void tocaLinha(Activity lista, String nome) {
		ListFragment frag = (ListFragment) lista.getFragmentManager().findFragmentByTag("lista_usuario");
		ListView lv = frag.getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (((Usuario) lv.getAdapter().getItem(i)).nome.equals(nome)) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				lista.getFragmentManager().executePendingTransactions();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError("no row " + nome);
	}

	@Test
	public void criaListaEditaEExcluiUsuario() throws Exception {
		Activity form = novoUsuario("Ana Lima", "ana", "segredo", "segredo");
		List<Usuario> u = usuarios(form, "Ana Lima");
		assertEquals(1, u.size());
		assertEquals("ana", u.get(0).nomeUsuario);
		// New users get the operador profile.
		assertEquals(form.getString(R.string.operador), u.get(0).perfil);
		assertEquals(sha1("segredo"), u.get(0).senha);
		assertTrue(form.isFinishing());

		Activity main = App.start();
		App.click(main, R.id.btn_usuarios);
		App.click(main, R.id.btn_usuario_listar);
		Activity lista = App.next(main);
		String linhas = App.texts(lista.getWindow().getDecorView());
		// Rows show the name above the login.
		assertTrue(linhas, linhas.contains("Ana Lima\nana"));

		tocaLinha(lista, "Ana Lima");
		Fragment edicao = lista.getFragmentManager().findFragmentByTag("form_usuario");
		assertEquals("Ana Lima", ((EditText) edicao.getView().findViewById(R.id.nome)).getText().toString());
		((EditText) edicao.getView().findViewById(R.id.nome)).setText("Ana Souza");
		((EditText) edicao.getView().findViewById(R.id.senha)).setText("nova");
		((EditText) edicao.getView().findViewById(R.id.confirma_senha)).setText("nova");
		edicao.getView().findViewById(R.id.btn_salvar).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Saving the edit renames the same user rather than adding one, and the new password is
		// stored hashed.
		assertEquals(0, usuarios(lista, "Ana Lima").size());
		assertEquals(sha1("nova"), usuarios(lista, "Ana Souza").get(0).senha);
		assertTrue(App.texts(lista.getWindow().getDecorView()).contains("Ana Souza\nana"));

		tocaLinha(lista, "Ana Souza");
		edicao = lista.getFragmentManager().findFragmentByTag("form_usuario");
		edicao.getView().findViewById(R.id.btn_excluir).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Deleting asks for confirmation, and only btn_sim removes the user.
		dialog.findViewById(R.id.btn_sim).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, usuarios(lista, "Ana Souza").size());
		assertFalse(App.texts(lista.getWindow().getDecorView()).contains("Ana Souza"));
	}

	@Test
	public void recusaSenhasDiferentesNomeVazioELoginUsado() {
		Activity form = novoUsuario("Bruno", "bruno", "um", "dois");
		assertEquals(form.getString(R.string.msg_senhas_difernetes), ShadowToast.getTextOfLatestToast());
		// Mismatched passwords keep the form open.
		assertFalse(form.isFinishing());

		form = novoUsuario("", "bruno", "um", "um");
		assertEquals(form.getString(R.string.msg_nome_obrigatorio), ShadowToast.getTextOfLatestToast());

		// adm is a login that already exists, so nothing is saved.
		form = novoUsuario("Bruno", "adm", "um", "um");
		assertEquals(form.getString(R.string.msg_nome_usuario_ja_existe), ShadowToast.getTextOfLatestToast());
		assertEquals(0, usuarios(form, "Bruno").size());
	}
}
