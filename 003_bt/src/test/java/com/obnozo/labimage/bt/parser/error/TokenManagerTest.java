/*
 * Tokenizes a two-line step condition with TokenManager over a LineCharStream, collecting tokens
 * until kind 0. It checks their kinds, texts, and begin and end line and column. A second test
 * parses a joined string comparison with ExpressionParser.
 */
package com.obnozo.labimage.bt.parser.error;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class TokenManagerTest {

	/** A step condition is split into the kinds the expression parser reads, with their text and place. */
	@Test
	public void conditionIsSplitIntoTokens() {
		// Line and column counting start at 1 and 1.
		TokenManager manager = new TokenManager(new LineCharStream(new StringReader("'pos' == $cut$ + 2.5\n(1 >= 2)"), 1, 1));
		List<Integer> kinds = new ArrayList<Integer>();
		List<Token> tokens = new ArrayList<Token>();
		for (Token token = manager.getNextToken(); ; token = manager.getNextToken()) {
			kinds.add(token.kind);
			tokens.add(token);
			if (token.kind == 0)
				break;
		}
		// The line break comes back as its own token after 2.5, and 2.5, 1 and 2 share one kind.
		assertEquals(List.of(32, 12, 30, 9, 24, 26, 18, 24, 16, 24, 19, 0), kinds);
		assertEquals("'pos'", tokens.get(0).image);
		assertEquals("$cut$", tokens.get(2).image);
		assertEquals("2.5", tokens.get(4).image);
		assertArrayEquals(new int[] { 1, 10, 1, 14 },
				new int[] { tokens.get(2).beginLine, tokens.get(2).beginColumn, tokens.get(2).endLine, tokens.get(2).endColumn });
		assertArrayEquals(new int[] { 2, 4, 2, 5 },
				new int[] { tokens.get(8).beginLine, tokens.get(8).beginColumn, tokens.get(8).endLine, tokens.get(8).endColumn });
	}

	/** A string joined from three parts with + is compared as the whole joined text. */
	@Test
	public void threeJoinedStringsCompareAsTheirWholeText() throws Exception {
		ExpressionParser parser = new ExpressionParser("'a' + 'b' + 'c' == 'abc'", null);
		parser.parse();
		assertTrue(parser.getResult());
	}
}
