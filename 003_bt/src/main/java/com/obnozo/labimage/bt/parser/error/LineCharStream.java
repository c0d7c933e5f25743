package com.obnozo.labimage.bt.parser.error;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * The characters of an expression for the {@link TokenManager}, with the line and column of each
 * one. The whole input is read at once; the token manager reads on, marks the start of a token and
 * steps back over characters it has read too far.
 */
public class LineCharStream
{
	private char[] chars = new char[0];

	private int[] lines = new int[0];

	private int[] columns = new int[0];

	/** Index of the character read last, -1 before the first one. */
	private int position;

	/** Index of the first character of the current token. */
	private int tokenBegin;

	private int startLine;

	private int startColumn;

	public LineCharStream(Reader stream, int startLine, int startColumn)
	{
		reInit(stream, startLine, startColumn);
	}

	public LineCharStream(InputStream stream, String encoding, int startLine, int startColumn) throws UnsupportedEncodingException
	{
		this(encoding == null ? new InputStreamReader(stream) : new InputStreamReader(stream, encoding), startLine, startColumn);
	}

	public void reInit(InputStream stream, String encoding, int startLine, int startColumn) throws UnsupportedEncodingException
	{
		reInit(encoding == null ? new InputStreamReader(stream) : new InputStreamReader(stream, encoding), startLine, startColumn);
	}

	public void reInit(Reader stream, int startLine, int startColumn)
	{
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[1024];
		try
		{
			for (int n; (n = stream.read(buffer)) != -1;)
				text.append(buffer, 0, n);
		}
		catch (IOException e)
		{
			// what was read so far is the input
		}
		chars = text.toString().toCharArray();
		lines = new int[chars.length];
		columns = new int[chars.length];
		int line = startLine;
		int column = startColumn;
		for (int i = 0; i < chars.length; i++)
		{
			lines[i] = line;
			columns[i] = column;
			if (chars[i] == '\n' || (chars[i] == '\r' && (i + 1 == chars.length || chars[i + 1] != '\n')))
			{
				line++;
				column = startColumn;
			}
			else
				column++;
		}
		this.startLine = startLine;
		this.startColumn = startColumn;
		position = -1;
		tokenBegin = 0;
	}

	/**
	 * Reads the next character; at the end of the input an IOException is thrown and the position
	 * stays.
	 */
	public char readChar() throws IOException
	{
		if (position + 1 >= chars.length)
			throw new IOException();
		return chars[++position];
	}

	/**
	 * Reads the first character of a new token.
	 */
	public char beginToken() throws IOException
	{
		char c = readChar();
		tokenBegin = position;
		return c;
	}

	/**
	 * Steps back over the given number of characters already read.
	 */
	public void backup(int amount)
	{
		position -= amount;
	}

	/**
	 * The text of the current token, from its first character to the one read last.
	 */
	public String getImage()
	{
		return position < tokenBegin ? "" : new String(chars, tokenBegin, position - tokenBegin + 1);
	}

	public int getBeginLine()
	{
		return lineAt(tokenBegin);
	}

	public int getBeginColumn()
	{
		return columnAt(tokenBegin);
	}

	public int getEndLine()
	{
		return lineAt(position);
	}

	public int getEndColumn()
	{
		return columnAt(position);
	}

	private int lineAt(int index)
	{
		if (chars.length == 0)
			return startLine;
		return lines[Math.max(0, Math.min(index, chars.length - 1))];
	}

	private int columnAt(int index)
	{
		if (chars.length == 0)
			return startColumn;
		return columns[Math.max(0, Math.min(index, chars.length - 1))];
	}
}
