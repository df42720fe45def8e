/*
 * Lists all users and opens an edit form for the tapped one. onCreate and onResume both call
 * atualizarLista, which rebuilds the repository, reloads every user with no filters and installs a
 * new adapter. A click takes the user at that position from the same list. It then passes that
 * user's id as "idUsuario", with tag "edicao", to a new FragmentFormUsuario that replaces
 * R.id.ll_forms.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;

import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentListaUsuario extends ListFragment {
	
	/**
	 * Static, so every instance shares it. It is replaced on each refresh.
	 */
	private static RepositorioGeral repositorio;
	/**
	 * Click positions index into this list, so it is set together with the adapter.
	 */
	private List<Usuario> lista;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		repositorio = new RepositorioGeral(getActivity());
		
		atualizarLista();		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		atualizarLista();
	}
	
	protected void atualizarLista(){
		repositorio = new RepositorioGeral(getActivity());
		
		lista = repositorio.listarTodosUsuarios(null, null, null, null, null);
		
		setListAdapter(new UsuarioListAdapter(getActivity(), lista));
		
		// An empty list still gets an adapter, and the toast only informs the user.
		if(lista.size() == 0){
			Toast.makeText(getActivity(), R.string.msg_lista_vazia, Toast.LENGTH_SHORT).show();
		}		
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		editarUsuario(position);		
	}
	
	protected void editarUsuario(int position){
		Usuario usuario = lista.get(position);
		
		FragmentManager fm = getFragmentManager();
      	FragmentTransaction t = fm.beginTransaction();
  		
  		FragmentFormUsuario fragFormUsuario = (FragmentFormUsuario) fm.findFragmentByTag("form_usuario");
  		// A fresh form is always created. Back stack entry "lista_usuario" lets Back return to the
  		// list.
  		fragFormUsuario = new FragmentFormUsuario();
  		    		
  		Bundle pacote = new Bundle();
  		pacote.putString("tag", "edicao");
  		pacote.putLong("idUsuario", usuario.id);
  		
  		fragFormUsuario.setArguments(pacote);
  		
  		t.replace(R.id.ll_forms, fragFormUsuario, "form_usuario");
  		t.addToBackStack("lista_usuario");
  		t.commit();
	}
	
	
	public class UsuarioListAdapter extends BaseAdapter {
		private Context context;
		private List<Usuario> lista;
		
		public UsuarioListAdapter(Context context, List<Usuario> lista){
			this.context = context;
			this.lista = lista;
		}

		@Override
		public int getCount() {
			return lista.size();
		}

		@Override
		public Object getItem(int position) {  
			return lista.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Usuario usuario = lista.get(position);
			
			//cria uma linha a partir do layout, de acordo com a posicao.
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// A new row is inflated on every call, and convertView is never reused.
			View view = inflater.inflate(R.layout.linha_usuario, null);
			
			TextView tvNome = (TextView)view.findViewById(R.id.nome);
			tvNome.setText(usuario.nome);
			
			TextView tvNomeUsuario = (TextView)view.findViewById(R.id.nome_usuario);
			tvNomeUsuario.setText(usuario.nomeUsuario);			
			
			TextView tvPerfil = (TextView)view.findViewById(R.id.perfil);
			tvPerfil.setText(usuario.perfil);
			
			return view;			
		}
		
	}
}
