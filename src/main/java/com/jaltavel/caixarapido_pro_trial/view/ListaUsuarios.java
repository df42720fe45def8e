package com.jaltavel.caixarapido_pro_trial.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.fragments.FragmentListaUsuario;

/**
 * Lista dos usuários no telefone: hospeda a mesma lista das telas de tablet. A lista fica no
 * container ll_listas; FragmentListaUsuario abre o formulário do usuário escolhido em ll_forms,
 * que ocupa a tela enquanto o formulário está aberto.
 */
public class ListaUsuarios extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout tela = new LinearLayout(this);
		tela.setOrientation(LinearLayout.VERTICAL);
		FrameLayout listas = new FrameLayout(this);
		listas.setId(R.id.ll_listas);
		// Height 0 with weight 1 makes the list take whatever ll_forms leaves. ll_forms wraps its
		// content, so with no form open the list fills the screen.
		tela.addView(listas, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		FrameLayout forms = new FrameLayout(this);
		forms.setId(R.id.ll_forms);
		tela.addView(forms, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(tela);

		// Added only on first creation. After recreation the restored fragment is already there,
		// and adding it again would stack a second list.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.ll_listas, new FragmentListaUsuario(), "lista_usuario").commit();
		}
	}
}
