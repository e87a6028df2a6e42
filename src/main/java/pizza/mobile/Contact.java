package pizza.mobile;

/**
 * The user's one stored row: details, favourite pizzeria (struttura) and phone id (registrato).
 */
public class Contact {

	int id;
	String nome;
	String email;
	String telefono;
	String indirizzo;
	String struttura;
	String registrato;

	// solo la pizzeria preferita, per updateContactreg1
	public Contact(int id, String struttura) {
		this.id = id;
		this.struttura = struttura;
	}

	public Contact(int id, String nome, String email, String telefono,
			String indirizzo, String struttura, String registrato) {
		this.id = id;
		this.nome = nome;
		this.email = email;
		this.telefono = telefono;
		this.indirizzo = indirizzo;
		this.struttura = struttura;
		this.registrato = registrato;
	}

	public String getNome() {
		return nome;
	}

	public String getEmail() {
		return email;
	}

	public String getTelefono() {
		return telefono;
	}

	public String getIndirizzo() {
		return indirizzo;
	}

	public String getStruttura() {
		return struttura;
	}

	public String getRegistrato() {
		return registrato;
	}
}
