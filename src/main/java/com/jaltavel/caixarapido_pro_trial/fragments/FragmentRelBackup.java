/*
 * Shows the stored backup date and offers only a restore: the export button is hidden and the
 * backup button is relabelled as restore. That button opens a non-cancelable confirmation dialog.
 * Sim runs restoreBanco, shows the result, closes the dialog and removes this fragment. Voltar
 * removes the fragment directly. Both removals are added to back stack "rel_backup", so pressing
 * Back afterwards reverses the removal.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;

@SuppressLint("CommitTransaction")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentRelBackup extends Fragment implements OnClickListener {
	private TextView tvData; 
	private Button btnExportar;
	private Button btnBackup;
	private Button btnVoltar;	
	/**
	 * Static, so every instance shares it. It is set in onCreateView before the date is read.
	 */
	private static RepositorioGeral repositorio;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_rel_backup, null);
		
		repositorio = new RepositorioGeral(getActivity());
		
		tvData = (TextView)view.findViewById(R.id.backup_data);
		btnExportar = (Button)view.findViewById(R.id.btn_exportar);
		btnBackup = (Button)view.findViewById(R.id.btn_backup);
		btnVoltar = (Button)view.findViewById(R.id.btn_voltar);
		
		
		btnBackup.setText(getString(R.string.btn_restaurar));
		btnExportar.setVisibility(View.GONE);
		btnBackup.setVisibility(View.VISIBLE);
		
		// The text comes straight from the repository's stored backup date.
		tvData.setText(repositorio.getDataBackup());
		
		btnBackup.setOnClickListener(this);
		btnVoltar.setOnClickListener(this);
		
		return view;
	}
	
	
	
	@Override
	public void onClick(View view) {
		FragmentManager fm = getFragmentManager();
      	// A transaction is started on every click but committed only for Voltar.
      	FragmentTransaction t = fm.beginTransaction();
		
		switch (view.getId()) {
		case R.id.btn_backup:
			confirmaBackupDialog();	
			break;
		case R.id.btn_voltar:
			
			t.addToBackStack("rel_backup");
			t.remove(this);
			t.commit();
			break;	
		}
		
	}
	
	public void confirmaBackupDialog() {
		
		final Dialog dialog = new Dialog(getActivity());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_confirma_restore);

		Button btnSim = (Button) dialog.findViewById(R.id.btn_sim);
		Button btnNao = (Button) dialog.findViewById(R.id.btn_nao);
		
		FragmentManager fm = getFragmentManager();
      	// Created before the dialog opens and committed only when Sim is tapped. Nao leaves it
      	// uncommitted.
      	final FragmentTransaction t = fm.beginTransaction();
		dialog.show();
		
		dialog.setCancelable(false);

		btnSim.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				

					// The toast reports whether restoreBanco returned true. The fragment is
					// removed either way.
					if(repositorio.restoreBanco()){						
						Toast.makeText(getActivity(), R.string.msg_restore_feito, Toast.LENGTH_SHORT).show();
					}else{						
						Toast.makeText(getActivity(), R.string.msg_restore_nao_feito, Toast.LENGTH_SHORT).show();
					}
				dialog.dismiss();
				
				t.addToBackStack("rel_backup");
				t.remove(FragmentRelBackup.this);
				t.commit();
			}
		});
		
		btnNao.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {			
				dialog.dismiss();
			}
		});		
	}
	

}
