/*
 * Unchecked parse failure, an Error rather than an Exception, that carries the position where
 * parsing stopped in a package-visible field. Its message is either given directly or assembled by
 * buildMessage from fixed text fragments, the line and column, the offending character and the
 * token image. Before they are joined in, escape rewrites the character and the image so that
 * control and non-ASCII characters print as text.
 */
package com.obnozo.labimage.bt.parser.error;

public class ParseError extends Error
{
    private static final long serialVersionUID = 1L;

    static final int KIND_0 = 0;
    static final int KIND_1 = 1;
    static final int KIND_2 = 2;
    static final int KIND_3 = 3;
    
    int position;

    // message fragments used to build the error text
    private static final String[] messages = new String[] {
        "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    };

    /**
     * Rewrites a string one character at a time. NUL (0) is dropped. Quote, apostrophe, backslash,
     * carriage return, tab, newline, form feed and backspace are each replaced by their own
     * message fragment. Other printable ASCII (32 to 126) is copied unchanged.
     */
    protected static final String escape(final String str)
    {
        final StringBuffer retval = new StringBuffer();
        int offset = 0;

        // The loop ends only through the return below once offset passes the last character.
        for(;;)
        {

            if(offset >= str.length())
            {
                return retval.toString();
            }

            switch(str.charAt(offset))
            {

                case 0 : 
                    break;

                case 34 : 

                    retval.append(ParseError.messages[12]);
                    break;

                case 39 : 

                    retval.append(ParseError.messages[7]);
                    break;

                case 92 : 

                    retval.append(ParseError.messages[13]);
                    break;

                case 13 : 

                    retval.append(ParseError.messages[16]);
                    break;

                case 9 : 

                    retval.append(ParseError.messages[14]);
                    break;

                case 10 : 
                    retval.append(ParseError.messages[15]);
                    break;

                case 12 : 
                    retval.append(ParseError.messages[11]);
                    break;

                case 8 : 
                    retval.append(ParseError.messages[8]);
                    break;

                default : 

                    final char charAt = str.charAt(offset);
                    // Any other character outside printable ASCII is written as a fragment
                    // followed by its hex code. Only the last four characters of the
                    // prefix-plus-hex text are kept. For example, code 127 yields hex "7f".
                    if(charAt < 32 || charAt > 126)
                    {

                        final String parseError = Integer.toString(charAt, 16);
						final String str2 = ParseError.messages[10] + parseError;
                        retval.append(ParseError.messages[9] + str2.substring(str2.length() - 4, str2.length()));
                    }
                    else
                    {
                        retval.append(charAt);
                    }
                    break;
            }

            offset++;
        }
    }

    
    @Override
	public String getMessage() {
		return super.getMessage();
	}

	protected static String buildMessage(final boolean eofSeen, final int kind, final int line, final int column, final String image, final char currentChar)
    {
        // When eofSeen is true, one fixed fragment stands in for the current character. Otherwise
        // the escaped character and its numeric code are both included, e.g. 'a' also shows 97.
        // The token image is escaped as well, so control characters in it print as text.
        return ParseError.messages[1] + line + ParseError.messages[2] + column + ParseError.messages[6] + ((eofSeen) ? ParseError.messages[4] : "" + ParseError.escape(String.valueOf(currentChar)) + "" + ParseError.messages[3] + ((int)(currentChar)) + ParseError.messages[0]) + ParseError.messages[5] + ParseError.escape(image) + "";
    }

    public ParseError()
    {
        super();
    }

    public ParseError(final String detailMessage, final int position)
    {
        // The position is kept alongside the message text, so it can be read directly rather than
        // parsed out of the message.
        super(detailMessage);
        this.position = position;
    }

    public ParseError(final boolean eofSeen, final int kind, final int line, final int column, final String image, final char currentChar, final int position)
    {
    	// The message is built inside the call because this(...) must be the first statement of
    	// the constructor.
    	this(ParseError.buildMessage(eofSeen, kind, line, column, image, currentChar), position);
    }
    
}
