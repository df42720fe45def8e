/*
 * Exports the repository's data to an .xls file on a worker thread while keeping the screen
 * responsive. Pressing Exportar disables both buttons and shows the status label. It then starts a
 * thread that calls saveExcelFile with a name built from the app_pasta string. The outcome is
 * posted back with runOnUiThread, because only the UI thread may touch the views. Voltar removes
 * the fragment through a back-stack transaction.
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
public class FragmentRelExportarToExcel extends Fragment implements
		OnClickListener {
	/**
	 * Public and static, and reassigned on every onCreateView; the export thread reads it when it
	 * runs.
	 */
	public static RepositorioGeral repositorio = null;
	private Button btnExportar, btnVoltar = null;
	public TextView tvStatus = null;
	/**
	 * Public static, so other classes can reach the bar; this class itself only resets it to 0
	 * after a failed export.
	 */
	public static ProgressBar progressbar = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_rel_exportar_excel, null);

		repositorio = new RepositorioGeral(getActivity());

		tvStatus = (TextView) view.findViewById(R.id.status);
		progressbar = (ProgressBar) view.findViewById(R.id.progresso);

		btnExportar = (Button) view.findViewById(R.id.btn_exportar);
		btnVoltar = (Button) view.findViewById(R.id.btn_voltar);

		btnExportar.setOnClickListener(this);
		btnVoltar.setOnClickListener(this);

		return view;
	}

	public void onClick(View v) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();

		switch (v.getId()) {
		case R.id.btn_exportar:
			tvStatus.setVisibility(View.VISIBLE);
			// Both buttons are greyed out before the thread starts, so neither can be pressed
			// while the export is running.
			btnExportar.setEnabled(false);
			btnExportar.setBackgroundResource(R.drawable.botao_fume_cinza);
			btnVoltar.setEnabled(false);
			btnVoltar.setBackgroundResource(R.drawable.botao_fume_cinza);

			// The activity and the file name are captured as final locals before the thread
			// starts, because the anonymous Runnable can only use final locals and getString needs
			// the fragment to be attached.
			final Activity activity = getActivity();
			final String nomeArquivo = getString(R.string.app_pasta) + ".xls";
			new Thread(new Runnable() {
				public void run() {
					// exportar para Tabela Excel
					if (repositorio.saveExcelFile(activity,
							nomeArquivo) == true) {
						// The view updates are posted back to the main thread; touching views
						// directly from the worker thread is not allowed on Android.
						activity.runOnUiThread(new Runnable() {
							public void run() {
								// On success only Voltar is re-enabled; Exportar stays disabled,
								// so one export can be run per view.
								tvStatus.setText(R.string.lbl_exportacao_ok);
								// liberar botao Voltar
								btnVoltar.setEnabled(true);
								btnVoltar
										.setBackgroundResource(R.drawable.botao_fume_preto);
							}
						});
					} else {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								// In this branch only the progress bar and the status text change,
								// so both buttons keep their disabled look.
								progressbar.setProgress(0);
								tvStatus.setText(R.string.lbl_exportacao_nok);
							}
						});
					}
				}
			}).start();

			break;
		case R.id.btn_voltar:
			// The removal is recorded as "rel_exportar_excel" on the back stack, so Back re-adds
			// this fragment.
			t.addToBackStack("rel_exportar_excel");
			t.remove(this);
			t.commit();
			break;
		}
	}
}
