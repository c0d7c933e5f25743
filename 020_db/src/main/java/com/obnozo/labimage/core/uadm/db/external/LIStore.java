package com.obnozo.labimage.core.uadm.db.external;

/**
 * Keeps what the login stored for the session: the role name and type of the logged in user,
 * the user database (schema), the container's encryption passphrase and the GLP flag.
 */
public class LIStore {

	private static LIStore instance;

	private String name;
	private int type;
	private String schema;
	private String pass;
	private boolean glp;

	private LIStore() {
	}

	public static LIStore getInstance() {
		if (instance == null) {
			instance = new LIStore();
		}
		return instance;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public boolean isGlp() {
		return glp;
	}

	public void setGlp(boolean glp) {
		this.glp = glp;
	}
}
