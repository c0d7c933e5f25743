/*
 * Evaluates a boolean formula while parsing it by recursive descent, so the result is ready as
 * soon as parsing ends. parse() reads a chain of logical terms, and each term is a string
 * equality, a numeric comparison of double arithmetic, a boolean literal or a parenthesised group.
 * Tokens of kinds 30 and 31 are sent to the FormulaParser resolver, and the text it returns is
 * read by a fresh nested parser that shares the same resolver. Tokens form a linked list fetched
 * lazily from TokenManager; consume_token advances it, peekKind looks ahead one token, and
 * generation counts the tokens consumed. On a mismatch, failureGenerations, the expected-flag
 * tables and saved ChoicePoints are combined into an ExpressionException. Call parse() after
 * construction, then read getResult().
 */
package com.obnozo.labimage.bt.parser.error;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.parser.FormulaParser;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/*
 * Parser for boolean, arithmetic and string formula expressions.
 **/
public class ExpressionParser implements ParserConstants {
	/**
	 * Holds the outcome of parse(); it stays false until parse() completes.
	 */
	private boolean result;
	/**
	 * Only the String constructor sets this, so parsers built through the other constructors
	 * cannot resolve token kinds 30 or 31, which call it.
	 */
	private FormulaParser resolver;

	/**
	 * The resolver is stored only after the Reader constructor has reset all parse state, and it
	 * is handed on to every nested parser.
	 */
	public ExpressionParser(String expression, FormulaParser p){
		this(new StringReader(expression));
		resolver = p;
	}

    public boolean getResult(){
        return this.result;
    }
    
    
  /**
   * The whole expression must be followed by a token of kind 26 or kind 0; anything else raises
   * ExpressionException.
   */
  final public void parse() throws ExpressionException {
    this.result=parseLogical();
    // nextKind caches the peeked kind until consume_token or advanceToken resets it to -1, which
    // saves a lookup on repeated tests.
    switch (nextKind==-1 ? peekKind() : nextKind) {
    case 26:{
      consume_token(26);
      break;
      }
    case 0:{
      consume_token(0);
      break;
    }
    default:{
      // Stamping this slot with the current generation makes generateParseException report
      // expectedFlags0[0] as acceptable. A kind of -1 is then used to raise the detailed
      // exception; generateParseException skips -1, so only the stamped slots fill the list.
      failureGenerations[0] = generation;
      consume_token(-1);
      throw new ExpressionException();
    }
    }
  }

  /**
   * Recursion on the right makes both operators right-associative with equal precedence: true &&
   * false || true becomes true && (false || true), giving true. The right side is always parsed
   * and evaluated before the operator is applied.
   */
  final private boolean parseLogical() throws ExpressionException {
  boolean op1=false,op2=false;
    op1=parseUnary();
    switch (nextKind==-1 ? peekKind() : nextKind) {
    case 6:case 7:{
      switch (nextKind==-1 ? peekKind() : nextKind) {
      case 6:{
     consume_token(6);
        op2=parseLogical();
                                       return (boolean)(op1&&op2);
        }
      case 7:{
     consume_token(7);
        op2=parseLogical();
                                       return (boolean)(op1||op2);
      }
      default:{
        failureGenerations[1] = generation;
        consume_token(-1);
        throw new ExpressionException();
      }
      }
    }
    default:{
    // This is stamped even on success, so if the next consume fails at this same generation, kinds
    // 6 and 7 are still listed as possible.
    failureGenerations[2] = generation;
      return op1;
    }
    }
  }

  final private boolean parseUnary() throws ExpressionException {
    // The string-equality branch is tried first, through a four-token lookahead, because both
    // branches could otherwise begin a term.
    if(scanEquality(4))
      return parseEquality();
    switch (nextKind==-1 ? peekKind() : nextKind) {
    case 30:case 24:case 18:case 8:{
      return parseRelational();
      }
    case 27:{
     boolean op1;
      // Boolean.parseBoolean yields true only for the image "true" in any letter case, and false
      // for any other image.
      op1=Boolean.parseBoolean(consume_token(27).image);
     return op1;
      }
    case 20:{
      consume_token(20);
      boolean result=parseLogical();
      consume_token(21);
      return result;
      }
    default:{
      failureGenerations[3] = generation;
      consume_token(-1);
      throw new ExpressionException();
    }
    }
  }

  /**
   * op1 stays the left operand for every comparison in the loop, and result keeps only the last
   * outcome. For example, 1 < 5 > 2 compares 1 < 5 and then 1 > 2, giving false. With no
   * comparison operator, result stays false.
   */
  final private boolean parseRelational() throws ExpressionException {
   double op1=0d;
   boolean result=false;
    op1=parseAdditive();
    label_1:
    while (true) {
      // The first test keeps the kind within 0 to 63, where the 64-bit shift is meaningful. The
      // mask's set bits are exactly the kinds handled by the switch below.
      if ((((nextKind==-1) ? peekKind() : nextKind) & ~0x3f) != 0 || ((258048L & (1L<<(nextKind==-1 ? peekKind() : nextKind))) == 0L)) {
        failureGenerations[4] = generation;
        break label_1;
      }
      switch (nextKind==-1 ? peekKind() : nextKind) {
      case 16:{
        consume_token(16);
                                              result=op1>=parseAdditive();
        break;
        }
      case 17:{
        consume_token(17);
                                              result=op1<=parseAdditive();
        break;
        }
      case 12:{
        consume_token(12);
                                              result=op1==parseAdditive();
        break;
        }
      case 13:{
        consume_token(13);
                                              result=op1!=parseAdditive();
        break;
        }
      case 14:{
        consume_token(14);
                                              result=op1<parseAdditive();
        break;
        }
      case 15:{
        consume_token(15);
                                              result=op1>parseAdditive();
        break;
      }
      default:{
        failureGenerations[5] = generation;
        consume_token(-1);
        throw new ExpressionException();
      }
      }
    }
    return result;
  }


  /**
   * The loop folds from the left: 5 - 2 + 1 gives op1 = 5, then 3, then 4.
   */
  final public double parseAdditive() throws ExpressionException {
   double op1=0d,op2=0d;
    op1=parseMultiplicative();
    label_2:
    while (true) {
      // The mask admits only kinds 8 and 9, the two cases below; any other kind ends the sum.
      if ((((nextKind==-1) ? peekKind() : nextKind) & ~0x3f) == 0 && ((768 & (1L<<(nextKind==-1 ? peekKind() : nextKind))) != 0L)) {
        ;
      } else {
        failureGenerations[6] = generation;
        break label_2;
      }
      switch (nextKind==-1 ? peekKind() : nextKind) {
      case 9:{
        consume_token(9);
                                        op2=parseMultiplicative();
                                        op1+=op2;
        break;
        }
      case 8:{
        consume_token(8);
                                        op2=parseMultiplicative();
                                        op1-=op2;
        break;
      }
      default:{
        failureGenerations[7] = generation;
        consume_token(-1);
        throw new ExpressionException();
      }
      }
    }
    return op1;
  }

  /**
   * This works like parseAdditive one level tighter. Because it uses double division, dividing by
   * zero yields infinity or NaN rather than an exception.
   */
  final private double parseMultiplicative() throws ExpressionException {
   double op1=0d,op2=0d;
    op1=parsePrimary();
    label_3:
    while (true) {
      if ((((nextKind==-1) ? peekKind() : nextKind) & ~0x3f) == 0 && ((3072 & (1L<<(nextKind==-1 ? peekKind() : nextKind))) != 0L)) {
        ;
      } else {
        failureGenerations[8] = generation;
        break label_3;
      }
      switch (nextKind==-1 ? peekKind() : nextKind) {
      case 10:{
        consume_token(10);
                                         op2=parsePrimary();
                                         op1*=op2;
        break;
        }
      case 11:{
        consume_token(11);
                                          op2=parsePrimary();
                                          op1/=op2;
        break;
      }
      default:{
        failureGenerations[9] = generation;
        consume_token(-1);
        throw new ExpressionException();
      }
      }
    }
    return op1;
  }

  /**
   * Handles leaves: a numeric literal, a parenthesised sum, a unary minus, or a kind-30 token that
   * the resolver turns into text.
   */
  final private double parsePrimary() throws ExpressionException {
   double d = 0d;
    switch (nextKind==-1 ? peekKind() : nextKind) {
    case 24:{
      d = Double.parseDouble(consume_token(24).image);
      return d;
      }
    case 18:{
      consume_token(18);
      d=parseAdditive();
      consume_token(19);
      return d;
      }
    case 8:{
      consume_token(8);
      // Recursion allows stacked signs: --3 parses as -(-3), which is 3.
      d=parsePrimary();
                            return -d;
      }
    case 30:{
        Token t = consume_token(30);
        // The resolved text is read by its own parser from parseAdditive, so it must itself form
        // an arithmetic expression.
        String exp = this.resolver.resolveExpression(t.image);
        ExpressionParser parser = new ExpressionParser(exp,this.resolver);
        return parser.parseAdditive();
      }
    default:{
      failureGenerations[10] = generation;
      consume_token(-1);
      throw new ExpressionException();
    }
    }
  }


  /**
   * Compares token images, so literals keep their quotes on both sides. For example, 'a' == 'a' is
   * true.
   */
  final private boolean parseEquality() throws ExpressionException {
   String s1="", s2="";
    s1=parseString();
    switch (nextKind==-1 ? peekKind() : nextKind) {
    case 12:case 13:{
      switch (nextKind==-1 ? peekKind() : nextKind) {
      case 12:{
        consume_token(12);
        s2 = parseString();
                              return s1.equals(s2);
      }
      case 13:{
        consume_token(13);
        s2 = parseString();
                              return !s1.equals(s2);
      }
      default:{
        failureGenerations[12] = generation;
        consume_token(-1);
        throw new ExpressionException();
      }
      }
    }
    default:{
    failureGenerations[11] = generation;
      // A string operand with no == or != after it counts as true.
      return true;
    }
    }
  }

  /**
   * Concatenation recurses to the right, so 'a' + 'b' + 'c' first joins 'b' and 'c', then joins
   * 'a' to that.
   */
  final public String parseString() throws ExpressionException {
    String s1="",s2 = "";
    s1 = parseStringPrimary();
    if((((nextKind==-1) ? peekKind() : nextKind) & ~0x3f) == 0 && ((512 & (1L<<(nextKind==-1 ? peekKind() : nextKind))) != 0L)){
      //this is a concatenation
      consume_token(9);
      s2 = parseString();
      // Every single quote is stripped from both operands and one pair is put back around the
      // joined text. For example, 'ab' + 'cd' gives 'abcd'. Further + are joined by recursion.
      s1 = s1.replaceAll("'", "");
      s2 = s2.replaceAll("'", "");
      s1 = "'"+s1+s2+"'";
      return s1;
    }else{
    failureGenerations[13] = generation;
      return s1;
    }
  }

  /**
   * A kind-31 token is resolved with resolveFormula, and its text is read again as a single
   * primary; the result may itself be another kind-31 token.
   */
  final private String parseStringPrimary() throws ExpressionException {
    Token t1;
    String expression1;
    switch (nextKind==-1 ? peekKind() : nextKind) {
    case 31:{
      t1 = consume_token(31);
      expression1 = this.resolver.resolveFormula(t1.image);
      ExpressionParser parser1 = new ExpressionParser(expression1,this.resolver);
      return parser1.parseStringPrimary();
      }
    case 32:{
      return consume_token(32).image;
    }
    default:{
      failureGenerations[14] = generation;
      consume_token(-1);
      throw new ExpressionException();
    }
    }
  }

//Helper method to determine if String '=' portion is next
  private boolean scanEquality(int amount){
    // Scans ahead without consuming, starting from the current token, with a budget of `amount`
    // new tokens. The finally block saves a ChoicePoint so that error reporting can replay this
    // scan.
    lookahead=amount;
    scanPos=lastPos=token;
    // The scan helpers return true on mismatch, hence the negation. LookaheadSuccess means the
    // budget ran out while everything still matched. Every part after the first string primary is
    // optional, so the result in effect depends on whether the next token is kind 31 or kind 32.
    try {return !scanEqualityExpr();}
    catch(LookaheadSuccess ls){return true;}
    finally{recordLookahead(0,amount);}
  }

// The scan helpers below return true when the expected input is NOT found.

//Helper method to determine if String concatenation portion is next
  private boolean scanString(){
    // Matches one primary, then repeats `+ primary` until an attempt fails.
    if (scanStringPrimary()) { return true;}
    Token saved;
    do {
      saved = scanPos;
    } while (!scanConcat());
    // This rewinds past the failed attempt, so the optional repetition leaves no partly consumed
    // tokens behind.
    scanPos = saved;
    return false;
  }
 //Helper method to determine if Indirect portion is next
  private boolean scanIndirect(){
    if (scanToken(31)){ return true;}
    return false;
  }

//Helper method to determine if String Literal is next
  private boolean scanStringLiteral(){
    if (scanToken(32)){ return true;}
    return false;
  }

//Helper method to determine if String Primary is next (leaf Nodes)
  private boolean scanStringPrimary(){
    // A failed scanToken has already moved scanPos, so the cursor is restored before trying the
    // indirect alternative.
    Token saved = scanPos;
    if (scanStringLiteral()){
      scanPos=saved;
      if(scanIndirect()){ return true;}
    }
    return false;
  }

//Helper method to determine if an Equality portion is next
  private boolean scanEqualityExpr(){
      if (scanStringPrimary2()) {return true;}
      return false;
  }

  private boolean scanNotEqualsTail(){
    if (scanToken(13)) { return true;}
    if (scanString()) {return true;}
    return false;
  }

  /**
   * Tries `== string` first, and on failure rewinds and tries `!= string`.
   */
  private boolean scanEqualityChain(){
    Token saved = scanPos;
    if (scanEqualsTail()){
      scanPos = saved;
      if (scanNotEqualsTail()){return true;}
    }
    return false;
  }

  private boolean scanEqualsTail(){
    if (scanToken(12)){return true;}
    if (scanString()){return true;}
    return false;
  }

  private boolean scanConcat(){
    if (scanToken(9)){return true;}
    if (scanStringPrimary()){return true;}
    return false;
  }

  /**
   * Matches one string, then zero or more comparison tails, rewinding after the first failed tail.
   */
  private boolean scanStringPrimary2(){
    if (scanString()){ return true;}
    Token saved;
    do {
      saved = scanPos;
    } while (!scanEqualityChain());
    scanPos = saved;
    return false;
  }

  /**
   * Entry i pairs with failureGenerations[i]: bit j set means kind j was acceptable at that choice
   * point.
   */
  final private static void initExpectedFlags0() {
    // bit masks of the expected token kinds 0-31, one per choice point
    expectedFlags0 = new int[]{67108865, 192, 192, 1226047744, 258048, 258048, 768, 768, 3072, 3072, 1090781440, 12288, 12288,
            512, Integer.MIN_VALUE};
  }
  /**
   * Only entry 14, which pairs with parseStringPrimary, is non-zero; its bit 0 stands for kind 32.
   */
  final private static void initExpectedFlags1() {
    // bit masks of the expected token kinds from 32 on, one per choice point
    expectedFlags1 = new int[15];
    expectedFlags1[14] = 1;
  }

	public ExpressionParser(InputStream stream) {
	  this(stream, null);
	}
	/**
	 * A null encoding is passed on to LineCharStream, and an unsupported encoding surfaces as
	 * RuntimeException.
	 */
	public ExpressionParser(InputStream stream, String encoding) {
        this.result=false;
        this.failureGenerations = new int[15];
        this.scanning = false;
        this.lookaheads=new ChoicePoint[1];
        this.lookaheadSuccess=new LookaheadSuccess();
        this.cacheCount= 0;
        expectedSequences = new ArrayList<int[]>();
        failedKind= -1;
        this.sequenceStack= new int[100];


	  try { charStream = new LineCharStream(stream, encoding, 1, 1); }
	  catch(UnsupportedEncodingException e) { throw new RuntimeException(e); }
	  tokenManager = new TokenManager(charStream);
	    // An empty Token heads the chain. From then on, token is the last consumed token and
	    // token.next the lookahead token.
	    this.token = new Token();
        this.nextKind = -1;
		this.generation = 0;
		// -1 never equals a generation, which starts at 0, so no choice point is reported before
		// it is reached.
		for (int i = 0; i < 15; i++){ failureGenerations[i] = -1;}
        for (int i = 0; i < lookaheads.length; i++){ lookaheads[i] = new ChoicePoint();}
        if (EmfCommandFlags.enabled){ Token.controlFlag = !Token.controlFlag;}
    }

	public void reInit(InputStream stream) { reInit(stream, null); }
	/**
	 * Reuses the existing charStream and tokenManager, pointing them at new input, and resets the
	 * token chain, generation and choice points.
	 */
	public void reInit(InputStream stream, String encoding) {
	  try { charStream.reInit(stream, encoding, 1, 1); }
	  catch(UnsupportedEncodingException e) { throw new RuntimeException(e); }
	  tokenManager.reset(charStream);

	  //Reset in-memory reference objects
	  this.token = new Token();
      this.nextKind = -1;
	  this.generation = 0;
	  for (int i = 0; i < 15; i++){ failureGenerations[i] = -1;}
      for (int i = 0; i < lookaheads.length; i++){ lookaheads[i] = new ChoicePoint();}
    }

    public ExpressionParser(Reader stream) {
        this.result=false;
        this.failureGenerations = new int[15];
        this.scanning = false;
        this.lookaheads=new ChoicePoint[1];
        this.lookaheadSuccess=new LookaheadSuccess();
        this.cacheCount= 0;
        expectedSequences = new ArrayList<int[]>();
        failedKind= -1;
        this.sequenceStack= new int[100];

	    charStream = new LineCharStream(stream, 1, 1);
	    tokenManager = new TokenManager(charStream);
        this.token = new Token();
      	this.nextKind = -1;
		this.generation = 0;
		for (int i = 0; i < 15; i++){ failureGenerations[i] = -1;}
        for (int i = 0; i < lookaheads.length; i++){ lookaheads[i] = new ChoicePoint();}
    }

	public void reInit(Reader stream) {
	  charStream.reInit(stream, 1, 1);
	  tokenManager.reset(charStream);

	  //Reset in-memory reference objects
	  this.token = new Token();
      this.nextKind = -1;
	  this.generation = 0;
	  for (int i = 0; i < 15; i++){ failureGenerations[i] = -1;}
      for (int i = 0; i < lookaheads.length; i++){ lookaheads[i] = new ChoicePoint();}
	}

    /** Constructor with a token manager. */
    public ExpressionParser(TokenManager tm) {
        this.result=false;
        this.failureGenerations = new int[15];
        this.scanning = false;
        this.lookaheads=new ChoicePoint[1];
        this.lookaheadSuccess=new LookaheadSuccess();
        this.cacheCount= 0;
        expectedSequences = new ArrayList<int[]>();
        failedKind= -1;
        this.sequenceStack= new int[100];

	    tokenManager = tm;
	    this.token = new Token();
        this.nextKind = -1;
	    this.generation = 0;
	    for (int i = 0; i < 15; i++){ failureGenerations[i] = -1;}
        for (int i = 0; i < lookaheads.length; i++){ lookaheads[i] = new ChoicePoint();}
    }

    /** Reinitialise. */
    public void reInit(TokenManager tm) {
	  tokenManager = tm;

	  //Reset in-memory reference objects
	  this.token = new Token();
      this.nextKind = -1;
	  this.generation = 0;
	  for (int i = 0; i < 15; i++){ failureGenerations[i] = -1;}
      for (int i = 0; i < lookaheads.length; i++){ lookaheads[i] = new ChoicePoint();}
	}

	/**
	 * Moves to the next token, reusing one already fetched by peekKind or a scan. On a kind
	 * mismatch the cursor is put back and a detailed exception is thrown.
	 */
	final private Token consume_token(int kind) throws ExpressionException {
	  Token oldToken;
	  if ((oldToken = token).next != null) token = token.next;
	  else token = token.next = tokenManager.getNextToken();
	  nextKind = -1;
	  if (token.kind == kind) {
	    generation++;
		// Every 100 successful consumes, choice points already passed drop their token reference,
		// so they no longer hold on to old parts of the chain.
		if (++cacheCount > 100) {
		  cacheCount = 0;
		  for (int i = 0; i < lookaheads.length; i++){
		    ChoicePoint c = lookaheads[i];
		    for (; c != null; c = c.next){
		      if (c.position < generation) {c.token=null;}
		    }
		  }
		}
		return token;
	  }
	  // Restoring the previous token keeps token pointing at the last good token in the error
	  // report.
	  token = oldToken;
	  failedKind = kind;
	  throw generateParseException();
	}

	/**
	 * Thrown to unwind a lookahead scan at once when it has succeeded. It extends Error, so it
	 * needs no throws clause, and one shared instance is reused.
	 */
	@SuppressWarnings("serial")
	static private final class LookaheadSuccess extends java.lang.Error { }
	/**
	 * Fetches a new token only when the scan stands at the furthest token seen (lastPos), and each
	 * such step uses up one unit of lookahead. The method returns true on mismatch.
	 */
	final private boolean scanToken(int kind) {
	  if (scanPos == lastPos) {
	    lookahead--;
		if (scanPos.next == null) {
          scanPos = lastPos = scanPos.next = tokenManager.getNextToken();
        } else {
          scanPos = lastPos = scanPos.next;
        }
	  } else {
	    scanPos = scanPos.next;
	  }
	  if (scanning) {
	    // In reporting mode, each scanned kind is recorded with its distance from the current
	    // token, which builds the multi-token expected sequences.
	    int i = 0; Token tok = token;
	    while (tok != null && tok != scanPos) {i++; tok = tok.next;}
	    if (tok != null) recordSequence(kind, i);
	  }
      if (scanPos.kind != kind) return true;
      // A match on the last budgeted new token proves the alternative, so the scan stops there.
      if (lookahead == 0 && scanPos == lastPos) throw lookaheadSuccess;
      return false;
	}

    /**
     * Advances without checking the kind, but still counts a generation, just as consume_token
     * does.
     */
    final public Token advanceToken() {
      if (token.next != null) token = token.next;
      else token = token.next = tokenManager.getNextToken();
      nextKind = -1;
      generation++;
      return token;
    }

	/**
	 * Index 0 is the current token; larger indexes fetch ahead as needed without moving the
	 * cursor.
	 */
	final public Token getToken(int index) {
	  Token t = token;
	  for (int i = 0; i < index; i++) {
		if (t.next != null) t = t.next;
		else t = t.next = tokenManager.getNextToken();
	  }
	  return t;
	}

	/**
	 * Fetches the next token if the chain ends here, and caches its kind in nextKind.
	 */
	final private int peekKind() {
	    if ((this.nextToken = token.next) == null)
	        token.next = tokenManager.getNextToken();
		this.nextKind = token.next.kind;
		return nextKind;
    }
    public TokenManager tokenManager;
    LineCharStream charStream;
    public Token token;
	/**
	 * This is the number of tokens consumed; choice points and failure stamps are compared against
	 * it.
	 */
	private int generation;

    /**
     * Each slot holds the generation at which that choice point was last reached.
     */
    private final int[] failureGenerations;

    static private int[] expectedFlags0;
	static private int[] expectedFlags1;

    /**
     * There is one chain per lookahead site; slot 0 serves scanEquality.
     */
    private final ChoicePoint[] lookaheads;

    private boolean scanning;

    private int cacheCount;

    private final LookaheadSuccess lookaheadSuccess;
    /**
     * scanPos is the scan cursor, and lastPos is the furthest token reached during the scan.
     */
    private Token lastPos, scanPos;
    /**
     * This is the number of new tokens the current scan may still fetch.
     */
    private int lookahead;
    private int nextKind;
    public Token nextToken;

    private List<int[]> expectedSequences;
    private int[] currentSequence;
    private int failedKind;
    private int[] sequenceStack;
    private int stackDepth;

	/**
	 * Collects every kind stamped for the current generation, plus the failed kind. It then
	 * replays the saved lookaheads to add longer expected sequences.
	 */
	final public ExpressionException generateParseException() {
      boolean[] expected = new boolean[33];
      expectedSequences.clear();
      if (this.failedKind >= 0) {
        expected[this.failedKind] = true;
		this.failedKind = -1;
      }
      for (int i = 0; i < failureGenerations.length; i++) {
	    if (failureGenerations[i] == generation) {
          for (int j = 0; j < 32; j++){
	        if ((expectedFlags0[i] & (1 << j)) != 0){ expected[j] = true;}
			if ((expectedFlags1[i] & (1 << j)) != 0){ expected[32 + j] = true;}
		  }
        }
      }
	  // Each single expected kind becomes a one-element sequence.
	  for (int i = 0; i < 33; i++){
	    if (expected[i]) {
              currentSequence = new int[1];
              currentSequence[0] = i;
              expectedSequences.add(currentSequence);
          }
      }
	  this.stackDepth = 0;
      processLookaheads();
      recordSequence(0,0);

      int[][] exptokseq = new int[expectedSequences.size()][];
      for (int i = 0; i < expectedSequences.size(); i++) {
        exptokseq[i] = expectedSequences.get(i);
      }
      return new ExpressionException(token, exptokseq, tokenImages);
	}

  	/**
  	 * Tracing is accepted but does nothing.
  	 */
  	public final void enableTracing() {	}
	public final void disableTracing() {
	}

static {
  // The flag tables are built once when the class loads and are shared by all instances.
  initExpectedFlags0(); initExpectedFlags1();
}

/**
 * Offsets of 100 or more are ignored, since the stack holds only 100 entries.
 */
final private void recordSequence(int tok, int ofs) {
  if (ofs >= 100){
    return;
  }
  // An offset just past the top extends the sequence being built.
  if (ofs == this.stackDepth + 1) {
    this.sequenceStack[stackDepth++] = tok;
  } else if (this.stackDepth != 0) {
    this.currentSequence = new int[this.stackDepth];
    for (int i = 0; i < this.stackDepth; i++) {
      this.currentSequence[i] = this.sequenceStack[i];
    }
    loop:
    for (int[] otherSeq : this.expectedSequences) {
      if (otherSeq.length == this.currentSequence.length) {
        for (int i = 0; i < this.currentSequence.length; i++) {
          if (otherSeq[i] != this.currentSequence[i]) {
            continue loop;
          }
        }
        this.expectedSequences.add(this.currentSequence);
        break loop;
      }
    }
    // A nonzero offset restarts the stack at that depth, with tok as its last element.
    if (ofs != 0) {
      this.sequenceStack[(this.stackDepth = ofs) - 1] = tok;
    }
  }
}

/**
 * Replays only the choice points whose saved scan reached beyond the current generation, the only
 * ones that can explain the failure.
 */
final private void processLookaheads() {
  scanning = true;
  for (int i = 0; i < lookaheads.length; i++){
    try {
      ChoicePoint c = lookaheads[i];
      do {
        if (c.position > generation) {
          this.lookahead = c.amount;  this.lastPos = this.scanPos = c.token;
          switch (i) {
            case 0: scanEqualityExpr(); break;
          }
        }
        c = c.next;
      } while (c != null);
    } catch (LookaheadSuccess ex) { }
  }
  scanning = false;
}

/**
 * Reuses the first stale choice point in the chain or appends a new one. It sets position to the
 * generation the scan reached: with generation 5, amount 4 and lookahead 3 left, position is 6.
 */
private void recordLookahead(int index, int amount) {
  ChoicePoint c = lookaheads[index];
  while (c.position > generation){
    if (c.next == null) {c = c.next = new ChoicePoint(); break;}
    c = c.next;
  }
  c.position = generation + amount - lookahead; c.token = token; c.amount = amount;
}

/**
 * A saved lookahead attempt. It holds its start token, its token budget, and position, the
 * generation that the scan reached.
 */
static final class ChoicePoint {
    ChoicePoint next;  Token token;
    int position,amount;  //position counts consumed tokens
}

}
