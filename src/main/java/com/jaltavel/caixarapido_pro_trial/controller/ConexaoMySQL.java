package com.jaltavel.caixarapido_pro_trial.controller;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Conexão com o banco de dados web (MySQL/MariaDB) que guarda a cópia dos registros.
 * Servidor, porta, banco, usuário e senha vêm das propriedades de sistema
 * caixarapido.web.host, .port, .database, .user e .password; sem elas, o servidor desta máquina.
 * Cada thread tem a sua própria conexão: desconectar() fecha só a da thread que o chama.
 */
public class ConexaoMySQL {

	/**
	 * Each thread has its own connection; a thread that never calls desconectar() keeps its
	 * connection open.
	 */
	private static final ThreadLocal<Connection> conexao = new ThreadLocal<Connection>();

	private static String url() {
		return "jdbc:mariadb://" + System.getProperty("caixarapido.web.host", "localhost")
				+ ":" + System.getProperty("caixarapido.web.port", "3306")
				+ "/" + System.getProperty("caixarapido.web.database", "caixarapido")
				+ "?connectTimeout=3000&useServerPrepStmts=false";
	}

	/** Conexão desta thread, ou null quando o servidor não pode ser alcançado */
	public static Connection getConexao() {
		try {
			Connection conn = conexao.get();
			if (conn == null || conn.isClosed()) {
				Class.forName("org.mariadb.jdbc.Driver");
				conn = DriverManager.getConnection(url(),
						System.getProperty("caixarapido.web.user", "caixarapido"),
						System.getProperty("caixarapido.web.password", "caixarapido"));
				conexao.set(conn);
			}
			return conn;
		} catch (Exception e) {
			System.out.println("Não foi possível conectar ao banco web: " + e.getMessage());
			return null;
		}
	}

	/** Fecha a conexão desta thread, se houver */
	public static void desconectar() {
		Connection conn = conexao.get();
		// The connection is removed before it is closed, so even when close() fails the next
		// getConexao() opens a new one.
		conexao.remove();
		if (conn != null) {
			try {
				conn.close();
			} catch (Exception e) {
				System.out.println("Não foi possível fechar a conexão com o banco web: " + e.getMessage());
			}
		}
	}
}
