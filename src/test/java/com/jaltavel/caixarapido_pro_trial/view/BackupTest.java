package com.jaltavel.caixarapido_pro_trial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Backup automático depois de cada gravação e Relatórios → Backup → Restaurar. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	private Activity main;
	private RepositorioGeral repositorio;
	private File backup;

	@Before
	public void setUp() {
		// The app's backup file: clientesNoBackup opens it and the no-backup test deletes it, so
		// this path must match where the app writes the backup.
		backup = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"CaixaRapidoPRO/Backup/CaixaRapidoPRO.db");
		main = App.start();
		repositorio = new RepositorioGeral(main);
		// Opens the reports section so btn_rel_backup can be tapped from the main screen.
		App.click(main, R.id.btn_relatorios);
	}

	/**
	 * Counts rows in the backup's clientes table, opened read-only, and closes it in finally even
	 * when the query throws.
	 */
	private int clientesNoBackup() {
		SQLiteDatabase bd = SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			return (int) android.database.DatabaseUtils.queryNumEntries(bd, "clientes");
		} finally {
			bd.close();
		}
	}

	/**
	 * Reports, Backup, Restaurar, Sim; the backup screen must be finishing afterwards.
	 */
	private void restaurar() {
		App.click(main, R.id.btn_rel_backup);
		Activity tela = App.next(main);
		App.click(tela, R.id.btn_backup);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_sim).performClick();
		assertTrue(tela.isFinishing());
	}

	@Test
	public void gravarFazBackupERestaurarTrazOsDadosDeVolta() {
		repositorio.salvarCliente(new Cliente(0, "Maria", "", "", "Feminino", "20/07", "", "", "", "", "", "", "", "", "", "",
				"", "", 0, 0, 0f, main.getString(R.string.ativo), "imei", "conta", 0f));
		Cliente maria = repositorio.getUltimoClienteSalvo();
		// 3 is the 2 starting clients plus Maria, so saving a client wrote the backup.
		assertEquals(3, clientesNoBackup());

		App.click(main, R.id.btn_rel_backup);
		Activity tela = App.next(main);
		String data = ((TextView) tela.findViewById(R.id.backup_data)).getText().toString();
		assertEquals(repositorio.getDataBackup(), data);
		assertTrue(data, data.startsWith(Utilidades.getData()));
		App.click(tela, R.id.btn_voltar);

		repositorio.deletarCliente(maria);
		assertEquals(2, repositorio.listarTodosClientes(null, null, null, null, null, null, null).size());
		restaurar();
		assertEquals(main.getString(R.string.msg_restore_feito), ShadowToast.getTextOfLatestToast());
		// Maria must come back, so the delete above must not have overwritten the backup. A fresh
		// repository reads the restored data.
		assertEquals("Maria", new RepositorioGeral(main).getUltimoClienteSalvo().nome);
	}

	@Test
	public void semArquivoDeBackupRestaurarAvisa() {
		// delete() is true only if the file existed, so a backup is already there after setUp.
		assertTrue(backup.delete());
		restaurar();
		assertEquals(main.getString(R.string.msg_restore_nao_feito), ShadowToast.getTextOfLatestToast());
		// A failed restore leaves the 2 starting clients in place.
		assertEquals(2, new RepositorioGeral(main).listarTodosClientes(null, null, null, null, null, null, null).size());
	}
}
