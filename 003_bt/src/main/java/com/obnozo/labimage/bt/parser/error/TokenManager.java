package com.obnozo.labimage.bt.parser.error;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Token manager
 *
 */
public class TokenManager implements ParserConstants
{
	/**
	 * Debugging stream.
	 */
	public PrintStream debugStream = System.out;

	/**
	 * @param ds Set stream for debugging.
	 */
	public void setOutput(PrintStream ds)
	{
		debugStream = ds;
	}

	/**
	 * @param state State.
	 * @param active Flag bit.
	 */
	private final int nextStateLow(int state, long active)
	{
		switch (state)
		{
			case 0 :
				if ((active & 0x800000L) != 0L)
					return 14;
				else if ((active & 0x400000L) != 0L)
					return 11;
				else if ((active & 0x10L) != 0L)
				{
					matchedKind = 28;
					return -1;
				}
				else if ((active & 0x20L) != 0L)
					return 17;
				else if ((active & 0xc0L) != 0L)
				{
					matchedKind = 29;
					return -1;
				}
				return -1;
			case 1 :
				if ((active & 0x10L) != 0L)
				{
					if (matchedPos == 0)
					{
						matchedKind = 28;
						matchedPos = 0;
					}
					return -1;
				}
				else if ((active & 0xc0L) != 0L)
				{
					if (matchedPos == 0)
					{
						matchedKind = 29;
						matchedPos = 0;
					}
					return -1;
				}
				return -1;
			default :
				return -1;
		}
	}

	/**
	 * @param state: State.
	 * @param active: Flag bit.
	 */
	private final int nextStateLowAdvance(int state, long active)
	{
		return runStateMachine(nextStateLow(state, active), state + 1);
	}

	/**
	 * @param pos Index.
	 * @param kind Syntax type.
	 */
	private int setMatch(int pos, int kind)
	{
		matchedKind = kind;
		matchedPos = pos;

		// next char.
		return pos + 1;
	}

	/**
	 * Matches the first character of a token.
	 */
	private int startState()
	{
		switch (currentChar)
		{
			case 9 :
				return setMatch(0, 2);
			case 10 :
				return setMatch(0, 26);
			case 13 :
				return setMatch(0, 3);
			case 32 :
				return setMatch(0, 1);
			case 33 :
				return scanMasked(0x2000L);
			case 36 :
				return setMatchAndScan(0, 22, 11);
			case 38 :
				return scanMasked(0x40L);
			case 39 :
				return setMatchAndScan(0, 5, 17);
			case 40 :
				return setMatch(0, 18);
			case 41 :
				return setMatch(0, 19);
			case 42 :
				return setMatch(0, 10);
			case 43 :
				return setMatch(0, 9);
			case 45 :
				return setMatch(0, 8);
			case 47 :
				return setMatch(0, 11);
			case 60 :
				matchedKind = 14;
				return scanMasked(0x20000L);
			case 61 :
				return scanMasked(0x1000L);
			case 62 :
				matchedKind = 15;
				return scanMasked(0x10000L);
			case 91 :
				return setMatch(0, 20);
			case 93 :
				return setMatch(0, 21);
			case 115 :
				return scanMasked(0x10L);
			case 124 :
				return scanMasked(0x80L);
			case 167 :
				return setMatchAndScan(0, 23, 14);
		}
		return runStateMachine(4, 0);
	}


	/**
	 * @param active Flag bit.
	 */
	private int scanMasked(long active)
	{
		try
		{
			currentChar = input.readChar();
		}
		catch (IOException exception)
		{
			nextStateLow(0, active);
			return 1;
		}
		switch (currentChar)
		{
			case 38 :
				if ((active & 0x40L) != 0L)
					return setMatch(1, 6);
				break;
			case 61 :
				if ((active & 0x1000L) != 0L)
					return setMatch(1, 12);
				else if ((active & 0x2000L) != 0L)
					return setMatch(1, 13);
				else if ((active & 0x10000L) != 0L)
					return setMatch(1, 16);
				else if ((active & 0x20000L) != 0L)
					return setMatch(1, 17);
				break;
			case 101 :
				return scanTail(active, 0x10L);
			case 124 :
				if ((active & 0x80L) != 0L)
					return setMatch(1, 7);
				break;
			default :
				break;
		}
		return nextStateLowAdvance(0, active);
	}

	/***
	 * @param active Flag bit.
	 * @param maskText Mask.
	 */
	private int scanTail(long active, long maskText)
	{
		if ((maskText &= active) == 0L)
			return nextStateLowAdvance(0, active);
		try
		{
			currentChar = input.readChar();
		}
		catch (IOException exception)
		{
			nextStateLow(1, maskText);
			return 2;
		}
		switch (currentChar)
		{
			case 116 :
				if ((maskText & 0x10L) != 0L)
					return setMatch(2, 4);
				break;
			default :
				break;
		}
		return nextStateLowAdvance(1, maskText);
	}

	/**
	 * @param pos: Index.
	 * @param kind: Syntax type.
	 * @param nextState: Next state.
	 */
	private int setMatchAndScan(int pos, int kind, int nextState)
	{
		matchedKind = kind;
		matchedPos = pos;
		try
		{
			currentChar = input.readChar();
		}
		catch (IOException exception)
		{
			return pos + 1;
		}
		return runStateMachine(nextState, pos + 1);
	}

	/**
	 * Run a generic state machine implementation
	 *
	 * @param state State.
	 * @param index Index within the input character 
	 */
	private int runStateMachine(int state, int index)
	{
		boolean controlFlag = Token.controlFlag;
		int startsAt = 0;
		stackSize = 22;
		int count = 1;
		stateStack[0] = state;
		int kind = Integer.MAX_VALUE;
		while (true)
		{
			// Start a new round; reset the round marks when the counter runs out.
			if (++round == Integer.MAX_VALUE)
				resetRounds();

			if (currentChar < 64)
			{
				long l = 1L << currentChar;
				do
				{
					switch (stateStack[--count])
					{
						case 4 :
							if ((0x8fffff6dffffffffL & l) != 0L)
							{
								if (kind > 29)
									kind = 29;
							}
							else if (currentChar == 39)
								pushStateOnce(17);
							else if (currentChar == 36)
								pushStateOnce(11);
							if ((0x3ff000000000000L & l) == 0L)
								break;
							if (kind > 24)
								kind = 24;
							pushStatePair(19, 20);
							if (!controlFlag)
								break;
						case 9 :
							if ((0x8fffff6dffffffffL & l) == 0L || kind <= 29)
								break;
							kind = 29;
							if (!controlFlag)
								break;
						case 10 :
							if (currentChar != 36)
								break;
							pushStateOnce(11);
							if (!controlFlag)
								break;
						case 11 :
							if ((0x8fffff6dffffffffL & l) == 0L)
								break;
							pushStatePair(11, 12);
							if (!controlFlag)
								break;
						case 12 :
							if (currentChar != 36 || kind <= 30)
								break;
							kind = 30;
							if (!controlFlag)
								break;
						case 14 :
							if ((0x8fffff6dffffffffL & l) == 0L)
								break;
							pushStateRange(0, 1);
							if (!controlFlag)
								break;
						case 16 :
							if (currentChar != 39)
								break;
							pushStateOnce(17);
							if (!controlFlag)
								break;
						case 17 :
							if ((0x8fffff6dffffffffL & l) == 0L)
								break;
							pushStatePair(17, 18);
							if (!controlFlag)
								break;
						case 18 :
							if (currentChar != 39 || kind <= 32)
								break;
							kind = 32;
							if (!controlFlag)
								break;
						case 19 :
							if ((0x3ff000000000000L & l) == 0L && !controlFlag)
								break;
							if (kind > 24)
								kind = 24;
							pushStatePair(19, 20);
							if (!controlFlag)
								break;
						case 20 :
							if (currentChar != 46)
								break;
							pushStateOnce(21);
							if (!controlFlag)
								break;
						case 21 :
							if ((0x3ff000000000000L & l) != 0L || controlFlag)
							{
								if (kind > 24)
									kind = 24;
								pushStateOnce(21);
							}
							break;
						default :
							break;
					}
				}
				while (count != startsAt);
			}
			else if (currentChar < 128)
			{
				long l = 1L << (currentChar & 077);
				do
				{
					switch (stateStack[--count])
					{
						case 4 :
							if (kind > 29)
								kind = 29;
							if ((0x7fffffe07fffffeL & l) != 0L && kind > 28)
								kind = 28;
							if (currentChar == 116)
							{
								stateStack[stackSize++] = 6;
								break;
							}
							if (currentChar != 102)
								break;
							stateStack[stackSize++] = 3;
							if (!controlFlag)
								break;
						case 0 :
							if (currentChar != 101 || kind <= 27)
								break;
							kind = 27;
							if (!controlFlag)
								break;
						case 1 :
							if (currentChar != 115)
								break;
							pushStateOnce(0);
							if (!controlFlag)
								break;
						case 2 :
							if (currentChar != 108)
								break;
							stateStack[stackSize++] = 1;
							if (!controlFlag)
								break;
						case 3 :
							if (currentChar != 97)
								break;
							stateStack[stackSize++] = 2;
							if (!controlFlag)
								break;
						case 5 :
							if (currentChar != 117)
								break;
							pushStateOnce(0);
							if (!controlFlag)
								break;
						case 6 :
							if (currentChar != 114)
								break;
							stateStack[stackSize++] = 5;
							if (!controlFlag)
								break;
						case 7 :
							if (currentChar != 116)
								break;
							stateStack[stackSize++] = 6;
							if (!controlFlag)
								break;
						case 8 :
							if ((0x7fffffe07fffffeL & l) == 0L || kind <= 28)
								break;
							kind = 28;
							if (!controlFlag)
								break;
						case 9 :
							if (kind <= 29)
								break;
							kind = 29;
							if (!controlFlag)
								break;
						case 11 :
							pushStateRange(2, 3);
							if (!controlFlag)
								break;
						case 14 :
							pushStateRange(0, 1);
							if (!controlFlag)
								break;
						case 17 :
							pushStateRange(4, 5);
							break;
						default :
							break;
					}
				}
				while (count != startsAt);
			}
			else
			{
				int hiByte = (currentChar & 0xff) >> 6;
				long l1 = 1L << (currentChar & 077);
				do
				{
					switch (stateStack[--count])
					{
						case 4 :
							if ((charMaskHigh[hiByte] & l1) != 0L && kind > 29)
								kind = 29;
							if ((charMaskUpper[hiByte] & l1) == 0L)
								break;
							pushStateOnce(14);
							if (!controlFlag)
								break;
						case 9 :
							if ((charMaskHigh[hiByte] & l1) == 0L || kind <= 29)
								break;
							kind = 29;
							if (!controlFlag)
								break;
						case 11 :
							if ((charMaskHigh[hiByte] & l1) == 0L)
								break;
							pushStateRange(2, 3);
							if (!controlFlag)
								break;
						case 13 :
							if ((charMaskUpper[hiByte] & l1) == 0L)
								break;
							pushStateOnce(14);
							if (!controlFlag)
								break;
						case 14 :
							if ((charMaskHigh[hiByte] & l1) == 0L)
								break;
							pushStatePair(14, 15);
							if (!controlFlag)
								break;
						case 15 :
							if ((charMaskUpper[hiByte] & l1) == 0L || kind <= 31)
								break;
							kind = 31;
							if (!controlFlag)
								break;
						case 17 :
							if ((charMaskHigh[hiByte] & l1) != 0L)
								pushStateRange(4, 5);
							break;
						default :
							break;
					}
				}
				while (count != startsAt);
			}
			if (kind != Integer.MAX_VALUE)
			{
				matchedKind = kind;
				matchedPos = index;
				kind = Integer.MAX_VALUE;
			}
			++index;

			// Swap the halves of the state stack.
			count = stackSize;
			stackSize = startsAt;
			startsAt = 22 - startsAt;
			if (count == startsAt)
				return index;
			try
			{
				currentChar = input.readChar();
			}
			catch (IOException exception)
			{
				return index;
			}
		}
	}
	
	/***
	 * LineCharStream object
	 */
	protected LineCharStream input;

	/***
	 * Round in which each state was last pushed.
	 */
	private final int[] stateRounds = new int[22];

	/***
	 * int stack.
	 */
	private final int[] stateStack = new int[44];

	/**
	 * Character.
	 */
	protected char currentChar;

	/**
	 * Stack size.
	 */
	int stackSize;

	/**
	 * Rounds.
	 */
	int round;

	/**
	 * Matched position.
	 */
	int matchedPos;

	/**
	 * Matched syntax type.
	 */
	int matchedKind;

	/**
	 * Error message parts.
	 */
	private static final String[] errorMessages;

	/**
	 * Charcter mask.
	 */
	static final long[] charMaskHigh =
		{ 0x0L, 0x0L, 0xffffff7fffffffffL, 0xffffffffffffffffL };

	/**
	 * Character mask.
	 */
	static final long[] charMaskUpper =
		{ 0x0L, 0x0L, 0x8000000000L, 0x0L };

	/**
	 * State pairs pushed by pushStateRange: the same pairs that the other character ranges push
	 * through pushStatePair (14 and 15, 11 and 12, 17 and 18).
	 */
	static final int[] emptyIndexes = { 14, 15, 11, 12, 17, 18 };

	/**
	 * Fixed images of the token kinds.
	 */
	public static final String[] tokenImages;

	/**
	 * Lexical state names.
	 */
	public static final String[] lexStateNames;

	/**
	 * Kinds of tokens returned to the parser.
	 */
	static final long[] skipTokenMask = { 0x1fffffff1L };

	/**
	 * Token kind mask.
	 */
	static final long[] specialTokenMask = { 0xeL };

	static
	{
		errorMessages = new String[] { unmask(toMaskedChars("")), unmask(toMaskedChars("")) };
		String[] images = new String[33];
		images[0] = "";
		images[4] = unmask(toMaskedChars(""));
		images[5] = "";
		images[6] = unmask(toMaskedChars(""));
		images[7] = unmask(toMaskedChars(""));
		images[8] = "";
		images[9] = "";
		images[10] = "";
		images[11] = "";
		images[12] = unmask(toMaskedChars(""));
		images[13] = unmask(toMaskedChars(""));
		images[14] = "";
		images[15] = "";
		images[16] = unmask(toMaskedChars(""));
		images[17] = unmask(toMaskedChars(""));
		images[18] = "";
		images[19] = "";
		images[20] = "";
		images[21] = "";
		images[22] = "";
		images[23] = "";
		images[26] = "\n";
		tokenImages = images;
		lexStateNames = new String[] { unmask(toMaskedChars("")) };
	}

	/**
	 * Lexical state.
	 */
	int lexState = 0;

	/**
	 * Default lexical state.
	 */
	int defaultLexState = 0;

	/**
	 * Constructor.
	 */
	public TokenManager(LineCharStream input)
	{
		this.input = input;
	}

	/**
	 * Constructor with a starting lexical state.
	 */
	public TokenManager(LineCharStream input, int lexState)
	{
		this(input);
		setLexicalState(lexState);
	}

	/***
	 * Reinitialize parser with new stream.
	 * 
	 * @param input
	 */
	public void reset(LineCharStream input)
	{
		this.stackSize = this.matchedPos = 0;
		this.lexState = defaultLexState;
		this.input = input;
		resetRounds();
	}

	/**
	 * Reset rounds.
	 */
	private void resetRounds()
	{
		boolean controlFlag = Token.controlFlag;
		round = 0 - 2147483647;
		int i = 22;
		boolean bool = !controlFlag;
		while (true)
		{
			if (bool)
			{
				if (i-- <= 0)
					return;
				bool = false;
				continue;
			}
			stateRounds[i] = Integer.MIN_VALUE;
			bool = true;
		}
	}

	/**
	 * Reset parser with new stream and lexical state.
	 *
	 * @param lexState The lexical state.
	 */
	public void resetWithState(LineCharStream input, int lexState)
	{
		reset(input);
		setLexicalState(lexState);
	}

	/** 
	 * Set lexical state.
	 *
	 * @param newState: The new lexical state
	 * @exception ParseError if newState is an invalid lexical state.
	 */
	public void setLexicalState(int newState)
	{
		if (newState >= 1 || newState < 0)
			throw new ParseError(errorMessages[0] + newState
				+ errorMessages[1], 2);

		lexState = newState;
	}


	/**
	 * @return Token
	 */
	protected Token buildToken()
	{
		String image;
		String findImage;

		// Use the fixed image of the kind, else the matched text.
		if ((image = tokenImages[matchedKind]) == null)
			findImage = input.getImage();
		else
			findImage = image;

		// Search begin- and end-line in input stream.
		int beginLine = input.getBeginLine();
		int beginColumn = input.getBeginColumn();
		int endLine = input.getEndLine();
		int endColumn = input.getEndColumn();

		// Build new Token
		Token token = Token.newToken(matchedKind, findImage);

		// Set begin- and end-line.
		token.beginLine = beginLine;
		token.endLine = endLine;

		// Set begin- and end-column.
		token.beginColumn = beginColumn;
		token.endColumn = endColumn;

		// Return found Token.
		return token;
	}

	/**
	 * Retrieve next Token from LineCharStream input.<br><br>
	 *
	 * Kinds not in {@link #skipTokenMask} are read past. If a lexical
	 * error occurs, a {@link ParseError} exception is thrown.
	 *
	 * @return The next token from the token stream.
	 */
	public Token getNextToken()
	{

		boolean stuff = Token.controlFlag;

		int nextState = 0;
		while (true)
		{
			try
			{
				// assign currentChar with readed character.
				currentChar = input.beginToken();
			}
			catch (IOException e)
			{
				// set kind = EOF
				matchedKind = 0;

				// create token
				Token matchedToken = buildToken();
				return matchedToken;
			}

			matchedKind = Integer.MAX_VALUE;
			matchedPos = 0;
			nextState = startState();
			if (matchedKind == Integer.MAX_VALUE)
				break;
			if (matchedPos + 1 < nextState)
				input.backup(nextState - matchedPos - 1);
			if ((skipTokenMask[matchedKind >> 6] & 1L << (matchedKind & 63)) != 0L)
			{
				Token matchedToken = buildToken();
				return matchedToken;
			}
		}

		// No token matched: report a lexical error.
		int errorLine = input.getEndLine();
		int errorColumn = input.getEndColumn();
		String errorAfter = null;
		boolean eofSeen = false;
		try
		{
			input.readChar();
			input.backup(1);
		}
		catch (IOException e)
		{
			eofSeen = true;
			errorAfter = nextState <= 1 ? "" : input.getImage();
			if (currentChar == '\n' || currentChar == '\r')
			{
				errorLine++;
				errorColumn = 0;
				if (stuff)
					errorColumn++;
			}
			else
				errorColumn++;
		}
		if (!eofSeen)
		{
			input.backup(1);
			errorAfter = nextState <= 1 ? "" : input.getImage();
		}
		throw new ParseError(eofSeen, lexState, errorLine, errorColumn, errorAfter, currentChar, 0);
	}

	/**
	 * Pushes a state unless it was pushed in this round.
	 */
	private void pushStateOnce(int state)
	{
		if (stateRounds[state] != round)
		{
			stateStack[stackSize++] = state;
			stateRounds[state] = round;
		}
	}

	/**
	 * Pushes the states listed in emptyIndexes from start to end.
	 */
	private void pushStateRange(int start, int end)
	{
		do
		{
			stateStack[stackSize++] = emptyIndexes[start];
		}
		while (start++ != end);
	}

	/**
	 * Pushes two states, each unless pushed in this round.
	 */
	private void pushStatePair(int first, int second)
	{
		pushStateOnce(first);
		pushStateOnce(second);
	}

	/**
	 * First step of the string decoding; flips the only character of a
	 * one-character string.
	 */
	private static char[] toMaskedChars(String text)
	{
		char[] chars = text.toCharArray();
		int length;
		do
		{
			length = chars.length;
			if (length >= 2 || length == 0)
				return chars;
		}
		while (length == 0);
		chars[0] ^= 0x59;
		return chars;
	}

	/**
	 * Second step of the string decoding; XORs each character with a
	 * five-value key.
	 */
	private static String unmask(char[] chars)
	{
		int i = 0;
		while (i < chars.length)
		{
			int key;
			switch (i % 5)
			{
				case 0 :
					key = 38;
					break;
				case 1 :
					key = 112;
					break;
				case 2 :
					key = 113;
					break;
				case 3 :
					key = 56;
					break;
				default :
					key = 89;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
}
