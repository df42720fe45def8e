package br.veltaren.utils;

/**
 * executar may throw; atualizarView is kept apart for view updates.
 */
public interface Transacao {

	// Método a ser executado. Pode disparar uma exceção
	void executar() throws Exception;

	// Método que pode atualizar a View
	void atualizarView();

}
