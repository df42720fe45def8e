package com.jaltavel.caixarapido_pro_trial.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.fragments.FragmentListaUsuario;

/**
 * Lista dos usuários no telefone: hospeda a mesma lista das telas de tablet. A lista fica no
 * container ll_forms, onde FragmentListaUsuario abre o formulário do usuário escolhido.
 */
public class ListaUsuarios extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.ll_forms);
		setContentView(container);

		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.ll_forms, new FragmentListaUsuario(), "lista_usuario").commit();
		}
	}
}
