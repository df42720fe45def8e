package com.jaltavel.caixarapido_pro_trial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.fragments.MainFragmentAdministrativa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's start: Splash seeds the database and opens the login screen, and login opens the
 * manager's main screen. It prints what each screen shows, so a reader sees the app run:
 * {@code mvn -q test -Dtest=StartTest#start}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void start() {
		// Login runs after Splash has seeded the database.
		FormLogin login = App.login();
		show(login);
		RepositorioGeral repositorio = new RepositorioGeral(login);
		assertNotNull(repositorio.getConfiguracao());
		assertEquals("1", repositorio.getConfiguracao().config14);
		// Seed data: two clients, three products and the company record.
		assertEquals(2, repositorio.listarTodosClientes(null, null, null, null, null, null, null).size());
		assertEquals(3, repositorio.listarTodosProdutos(null, null, null, null, null, null).size());
		assertEquals("Empresa Exemplo", repositorio.getEmpresa().nomeFantasia);

		login.findViewById(R.id.btn_logar).performClick();
		Activity main = App.next(login);
		show(main);
		assertTrue(main instanceof MainActivityAdministrativa);
		assertEquals(login.getString(R.string.gerente), ((TextView) main.findViewById(R.id.usuario)).getText().toString());
	}

	@Test
	@Config(qualifiers = "+xlarge")
	public void loginNumaTelaExtraLargaAbreAsTelasDeTablet() {
		Activity main = App.start();
		assertTrue(main instanceof MainFragmentAdministrativa);
		assertEquals(main.getString(R.string.gerente), ((TextView) main.findViewById(R.id.usuario)).getText().toString());
	}

	/**
	 * Prints the texts of each screen so a run shows what the user sees.
	 */
	private static void show(Activity tela) {
		System.out.println("=== " + tela.getClass().getSimpleName() + " ===\n" + App.texts(tela.getWindow().getDecorView()));
	}
}
