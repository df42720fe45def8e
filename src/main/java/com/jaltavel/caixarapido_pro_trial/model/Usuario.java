/*
 * Plain data holder for one usuarios row, paired with the column names used to read and write it.
 * The nested Usuarios class names each column. colunas lists them in field order, _id first, so a
 * query projection built from it yields cursor indexes 0 to 6 matching id through contaEmail.
 */
package com.jaltavel.caixarapido_pro_trial.model;

import android.provider.BaseColumns;

public class Usuario {
	public long id;
	public String nome;
	public String perfil;
	public String nomeUsuario;
	public String senha;
	public String imei;
	public String contaEmail;
	
	public Usuario() {}
	
	public Usuario(long id, String nome, String perfil, String nomeUsuario,
				   String senha, String imei, String contaEmail) {
		this.id = id;
		this.nome = nome;
		this.perfil = perfil;
		this.nomeUsuario = nomeUsuario;
		this.senha = senha;
		this.imei = imei;
		this.contaEmail = contaEmail;
	}
	
	/**
	 * Leaves id at its default 0, for a user that has no assigned id yet.
	 */
	public Usuario(String nome, String perfil, String nomeUsuario, String senha,
				   String imei, String contaEmail) {
		this.nome = nome;
		this.perfil = perfil;
		this.nomeUsuario = nomeUsuario;
		this.senha = senha;
		this.imei = imei;
		this.contaEmail = contaEmail;
	}
	
	public static final class Usuarios implements BaseColumns {
        /**
         * _ID is inherited from BaseColumns as "_id", so the default order sorts users by id
         * ascending.
         */
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
        public static final String NOME = "nome";
        public static final String PERFIL = "perfil";
        public static final String NOME_USUARIO = "nome_usuario";
        public static final String SENHA = "senha";
		public static final String IMEI = "imei";
		public static final String CONTA_EMAIL = "conta_email";
    }
	
	public static final String[] colunas = new String[] {
			Usuarios._ID, Usuarios.NOME, Usuarios.PERFIL,
			Usuarios.NOME_USUARIO, Usuarios.SENHA, Usuarios.IMEI, Usuarios.CONTA_EMAIL };
}
