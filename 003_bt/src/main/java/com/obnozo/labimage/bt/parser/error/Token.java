package com.obnozo.labimage.bt.parser.error;

/**
 * A token read by the {@link TokenManager}: its kind, its text and where it stands in the input.
 * The parser chains the tokens it has read through {@link #next}.
 */
public class Token
{
	/**
	 * Shared flag that the token manager reads while it matches; toggled by its callers.
	 */
	public static boolean controlFlag;

	/** Kind of the token, as numbered by the token manager (0 is the end of the input). */
	public int kind;

	/** Line and column of the first character. */
	public int beginLine, beginColumn;

	/** Line and column of the last character. */
	public int endLine, endColumn;

	/** Text of the token. */
	public String image;

	/** Next token, once the parser has read it. */
	public Token next;

	public Token()
	{
	}

	public Token(int kind, String image)
	{
		this.kind = kind;
		this.image = image;
	}

	public static Token newToken(int kind, String image)
	{
		return new Token(kind, image);
	}

	@Override
	public String toString()
	{
		return image;
	}
}
