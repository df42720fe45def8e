/*
 * Shows an about screen with an OK button and three link buttons. Before the layout is inflated,
 * the stored configuration is read and applied. Its config5 field sets the locale of the resources
 * and config1 sets the activity title. Each link button opens a fixed URL through an ACTION_VIEW
 * intent when AndroidUtils reports the network available, and shows a toast otherwise. OK removes
 * the fragment with a back-stack entry, so Back can restore it.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import br.veltaren.utils.AndroidUtils;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;

import java.util.Locale;

@TargetApi(Build.VERSION_CODES.HONEYCOMB) // uso de fragmentos
public class FragmentSobre extends Fragment implements OnClickListener {
	/**
	 * Static and shared across instances; it is reassigned both in onCreateView and on every
	 * click.
	 */
	private static RepositorioGeral repositorio = null;
	private Button btnOk, btnSite, btnFacebook, btnTwitter = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		repositorio = new RepositorioGeral(getActivity());
		Configuracao config = repositorio.getConfiguracao();

		// This runs before inflate, so strings resolved while the layout inflates come from the
		// locale just applied.
		setConfiguracoes(config);

		View view = inflater.inflate(R.layout.activity_sobre, null);

		btnSite = (Button) view.findViewById(R.id.btn_site);
		btnFacebook = (Button) view.findViewById(R.id.btn_facebook);
		btnTwitter = (Button) view.findViewById(R.id.btn_twitter);
		btnOk = (Button) view.findViewById(R.id.btn_ok);

		btnSite.setOnClickListener(this);
		btnFacebook.setOnClickListener(this);
		btnTwitter.setOnClickListener(this);
		btnOk.setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onClick(View v) {
		repositorio = new RepositorioGeral(getActivity());

		FragmentManager fm = getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();

		switch (v.getId()) {
		case R.id.btn_site:
			// The three link cases differ only in their URL; ACTION_VIEW hands the URL to
			// whichever app on the device handles it.
			if (AndroidUtils.isNetworkAvailable(getActivity())) {
				Uri uri = Uri.parse("http://www.lojaexemplo.example/");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} else {
				Toast.makeText(getActivity(), R.string.msg_sem_internet,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_facebook:
			if (AndroidUtils.isNetworkAvailable(getActivity())) {
				Uri uri = Uri.parse("http://www.facebook.com/lojaexemplo");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} else {
				Toast.makeText(getActivity(), R.string.msg_sem_internet,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_twitter:
			if (AndroidUtils.isNetworkAvailable(getActivity())) {
				Uri uri = Uri.parse("http://www.twitter.com/lojaexemplo");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} else {
				Toast.makeText(getActivity(), R.string.msg_sem_internet,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_ok:
			// Recording the removal on the back stack means Back after OK re-adds this fragment.
			t.addToBackStack("form_sobre");
			t.remove(this);
			t.commit();
			break;
		}
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Applies the configured language to this fragment's resources, then sets the activity title
	 * from the configuration.
	 */
	public void setConfiguracoes(Configuracao config) {
		// Carrega idioma selecionado
		Locale meuIdioma = new Locale(config.config5);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		// updateConfiguration changes the shared Resources object, so later lookups through it,
		// not just this screen's, see the new locale.
		res.updateConfiguration(conf, dm);

		this.onStart();

		// config1 must be non-null because equals is called on it; an empty string falls back to
		// the app_name title.
		if (config.config1.equals("")) {
			getActivity().setTitle(getString(R.string.app_name));
		} else {
			getActivity().setTitle(config.config1);
		}
	}
}
