package com.obnozo.labimage.bt.parser.error;

/**
 * Constants shared by the expression parser and its token manager.
 */
public interface ParserConstants
{
	/** Images of the token kinds, as the token manager knows them. */
	String[] tokenImages = TokenManager.tokenImages;
}
