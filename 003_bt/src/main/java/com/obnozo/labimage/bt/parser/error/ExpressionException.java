package com.obnozo.labimage.bt.parser.error;

/**
 * Thrown by the {@link ExpressionParser} when a formula does not follow its grammar.
 */
public class ExpressionException extends Exception
{
	private static final long serialVersionUID = 1L;

	/** The last token read successfully; the failing one is its next. */
	public Token currentToken;

	/** The kind sequences the parser could have read at that point. */
	public int[][] expectedTokenSequences;

	/** Images of the token kinds. */
	public String[] tokenImage;

	public ExpressionException()
	{
		super();
	}

	public ExpressionException(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage)
	{
		super(buildMessage(currentToken));
		this.currentToken = currentToken;
		this.expectedTokenSequences = expectedTokenSequences;
		this.tokenImage = tokenImage;
	}

	private static String buildMessage(Token currentToken)
	{
		Token failed = currentToken.next != null ? currentToken.next : currentToken;
		return failed.image + " (" + failed.beginLine + ":" + failed.beginColumn + ")";
	}
}
