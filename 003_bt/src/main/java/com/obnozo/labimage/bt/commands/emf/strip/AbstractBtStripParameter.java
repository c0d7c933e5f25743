package com.obnozo.labimage.bt.commands.emf.strip;

/**
 * One change that {@link ApplyStripChangesCommand} applies to a strip: the kind of the change (the
 * case it takes there), the new value, and whether the change is made without a GLP log entry.
 */
public class AbstractBtStripParameter {

	/** Shared flag read by the coordinate command. */
	public static boolean enabled;

	private final int kind;

	private final Object value;

	private final boolean silent;

	public AbstractBtStripParameter(int kind, Object value) {
		this(kind, value, false);
	}

	public AbstractBtStripParameter(int kind, Object value, boolean silent) {
		this.kind = kind;
		this.value = value;
		this.silent = silent;
	}

	public int getKind() {
		return kind;
	}

	public Object getValue() {
		return value;
	}

	public boolean isSilent() {
		return silent;
	}
}
