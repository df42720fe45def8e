/*
 * Runs a two-step export-then-import flow against Excel files, with both steps on worker threads.
 * Exportar writes the data to a file named from arquivo_para_importar plus ".xls". It hides itself
 * and reveals Importar, but keeps Importar disabled until the export thread finishes. Importar
 * calls readExcelFile, and each thread posts its result to the status labels through
 * runOnUiThread. The repository, the progress bar and both status labels are public static fields,
 * replaced on each onCreateView.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;

@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.HONEYCOMB) // uso de fragmentos
public class FragmentRelImportarByExcel extends Fragment implements
		OnClickListener {
	public static RepositorioGeral repositorio = null;
	private Button btnExportar, btnImportar, btnVoltar = null;

	/**
	 * Only tvStatusExportar has the explicit null initializer, but both static fields start as
	 * null anyway.
	 */
	public static TextView tvStatusImportar, tvStatusExportar = null;
	public static ProgressBar progressbar = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The repository is created before the layout is inflated; the worker threads later read
		// it through this static field.
		repositorio = new RepositorioGeral(getActivity());
		View view = inflater.inflate(R.layout.activity_rel_importar_excel, null);

		tvStatusExportar = (TextView) view.findViewById(R.id.status_exportar);
		tvStatusImportar = (TextView) view.findViewById(R.id.status_importar);
		progressbar = (ProgressBar) view.findViewById(R.id.progresso);

		btnExportar = (Button) view.findViewById(R.id.btn_exportar);
		btnImportar = (Button) view.findViewById(R.id.btn_importar);
		btnVoltar = (Button) view.findViewById(R.id.btn_voltar);

		btnExportar.setOnClickListener(this);
		btnImportar.setOnClickListener(this);
		btnVoltar.setOnClickListener(this);

		return view;
	}

	public void onClick(View v) {
		FragmentManager fm = getFragmentManager();
		final Activity activity = getActivity();
		FragmentTransaction t = fm.beginTransaction();

		switch (v.getId()) {
		case R.id.btn_voltar:
			// Unlike the other screens, Voltar removes the fragment without a back-stack entry, so
			// Back does not bring this screen back.
			t.remove(this);
			t.commit();
			break;
		case R.id.btn_exportar:
			tvStatusExportar.setVisibility(View.VISIBLE);
			// Hiding Exportar allows one export per view; Importar becomes visible but stays
			// disabled until the export thread reports back.
			btnExportar.setVisibility(View.GONE);
			btnImportar.setVisibility(View.VISIBLE);
			btnImportar.setEnabled(false);
			btnVoltar.setEnabled(false);
			btnVoltar.setBackgroundResource(R.drawable.botao_fume_cinza);

			final String arquivo = getString(R.string.arquivo_para_importar)
					+ ".xls";
			new Thread(new Runnable() {
				public void run() {
					// exportar para Tabela Excel
					if (repositorio.saveExcelFile(activity,
							arquivo) == true) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								// Importar is enabled on success here and also in the failure
								// branch, so the import step is offered whatever the export
								// result.
								btnImportar.setEnabled(true);
								tvStatusExportar
										.setText(R.string.lbl_exportacao_ok);
								// liberar botao Voltar
								btnVoltar.setEnabled(true);
								btnVoltar
										.setBackgroundResource(R.drawable.botao_fume_preto);
							}
						});
					} else {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								btnImportar.setEnabled(true);
								progressbar.setProgress(0);
								tvStatusExportar
										.setText(R.string.lbl_exportacao_nok);
								btnVoltar.setEnabled(true);
								btnVoltar
										.setBackgroundResource(R.drawable.botao_fume_preto);
							}
						});
					}
				}
			}).start();
			break;
		case R.id.btn_importar:
			// Starting an import clears the progress bar, swaps the visible status label from
			// export to import, and greys out both buttons until the thread finishes.
			progressbar.setProgress(0);
			tvStatusExportar.setVisibility(View.INVISIBLE);
			tvStatusImportar.setVisibility(View.VISIBLE);
			btnImportar.setEnabled(false);
			btnImportar.setBackgroundResource(R.drawable.botao_fume_cinza);
			btnVoltar.setEnabled(false);
			btnVoltar.setBackgroundResource(R.drawable.botao_fume_cinza);

			new Thread(new Runnable() {
				public void run() {
					// importar da Tabela Excel
					if (repositorio.readExcelFile(activity)) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								tvStatusImportar
										.setText(R.string.lbl_importacao_ok);
								btnVoltar.setEnabled(true);
								btnVoltar
										.setBackgroundResource(R.drawable.botao_fume_preto);
							}
						});
					} else {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								progressbar.setProgress(0);
								tvStatusImportar
										.setText(R.string.lbl_importacao_nok);
								// Whether the import succeeds or fails, Voltar is the only button
								// re-enabled, so Importar runs at most once per export.
								btnVoltar.setEnabled(true);
								btnVoltar
										.setBackgroundResource(R.drawable.botao_fume_preto);
							}
						});
					}
				}
			}).start();
			break;
		}
	}
}
