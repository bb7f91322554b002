package oracle.dss.calculation.parser.gui;

import java.text.MessageFormat;

import oracle.dss.calculation.parser.CalcEngine;
import oracle.dss.calculation.parser.CalcEngineConstants;
import oracle.dss.calculation.parser.CalcEngineUtil;
import oracle.dss.calculation.parser.ParseException;
import oracle.dss.calculation.parser.Token;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;

/**
 *
 *	This class provides helper methods for the JavaCC-generated calculation parser.
 *
 */
public class CalcParserUtil {
	
	// the instance of CalcParser
	protected static CalcParser m_calcParser;
	
	/**
	 * This is list of the reserved tokens which are used to determine where to
	 *  add an escape character preceding the token.  The only place this is needed
	 *  is in building a name.  Note that whitespace is also reserved, but the name
	 *  needs to be double-quoted, so the escape-character isn't used.
	 */
	private static final String[] m_arReservedTokens = {
		CalcParser.getTokenSyntax("doubleQuotes"),
		CalcParser.getTokenSyntax("escapeChar"),
		CalcParser.getTokenSyntax("add"),
		CalcParser.getTokenSyntax("divide"),
		CalcParser.getTokenSyntax("multiply"),
		CalcParser.getTokenSyntax("subtract"),			
		CalcParser.getTokenSyntax("leftQualifier"),
		CalcParser.getTokenSyntax("nameQualifier"),
		CalcParser.getTokenSyntax("rightQualifier"),
		CalcParser.getTokenSyntax("leftParentheses"),
		CalcParser.getTokenSyntax("rightParentheses"),
		CalcParser.getTokenSyntax("separator"),
		CalcParser.getTokenSyntax("qdrSeparator"),
		CalcParser.getTokenSyntax("exponential"),
		CalcParser.getTokenSyntax("and"),
		CalcParser.getTokenSyntax("or"),
		CalcParser.getTokenSyntax("not"),
	};
	
	/**
	 * Builds an fully qualified measure string.  Note that a measure does NOT have a 
	 * 	hierarchy specified (so it ALWAYS will have zero occurrences of the nameQualifier token).
	 * 
	 * @param sMeasure the measure name, NOT nul or an empty string
	 * 
	 * @return the fully qualified measure, nul if failed
	 */
	public static String buildMeasure(String sMeasure) {
		String retVal = null;
		String sTmpMeas = buildName(sMeasure);

		// The qualifier pair is appended with nothing between. For example, a measure M becomes
		// escaped M, then leftQualifier, then rightQualifier. No nameQualifier is ever added.
		if ((null != sTmpMeas) && (0 != sTmpMeas.length()))
			retVal = sTmpMeas.concat(
				CalcParser.getTokenSyntax("leftQualifier"))
				.concat(CalcParser.getTokenSyntax("rightQualifier"));
		return retVal;
	}	
	
	/**
	 * Builds an fully qualified name of the given dimension member.  Note that it assumes
	 * there is only ONE occurrence of the nameQualifier token, since the dimension member 
	 * should never have  a hierarchy prepended to it; therefore, the building of it shouldn't
	 * allow that to happen.
	 * 
	 * @param sDimension	the dimension name, NOT null or empty 
	 * @param sDimMember  the dimension member name, NOT null or empty
	 * 
	 * @return  the fully qualified dimension member name (qualified with the enclosing dimension), 
	 * 						null if any failure
	 */
	public static String buildDimensionMember(String sDimension, String sDimMember) {
		String retVal = null;
		String sTmpDim = null;
		String sTmpMember = null;
		
		// sanity check
		if ((null == sDimension) || (0 == sDimension.length())
			|| (null == sDimMember) || (0 == sDimMember.length()))
			return retVal;
			
		sTmpDim = buildName(sDimension);
		
		if ((null != sTmpDim) && (0 != sTmpDim.length())) {
			sTmpMember = buildName(sDimMember);
			if ((null != sTmpMember) && (0 != sTmpMember.length())) {
				// Dimension and member are escaped separately before joining, so reserved
				// characters in either cannot be read as a second nameQualifier.
				retVal = (new StringBuffer(sTmpDim)).append(
					CalcParser.getTokenSyntax("nameQualifier"))
					.append(sTmpMember)
					.toString();						
			}
		}
		
		return retVal;
	} 	
	
	/**
	 * Builds an appropriate name.
	 * 
	 * @param sName		the name to process
	 * 
	 * @return  null if an error occurs, otherwise, a processed name that MAY have escape
	 * 			characters in it.
	 */
	public static String buildName(String sName) {			
		String							retVal = null;
		String[]						arToks = null;
		int									iTokCnt = 0;
		String							sTmpName = null;
		String							sTmpChar = null;
		
		// sanity check
		if ((null == sName) || (0 == sName.length()))
			return retVal;
			
		arToks = getReservedTokenList();	
		
		if (null != arToks)
			iTokCnt = arToks.length;
		// Output starts empty and only grows, so it is never shorter than the input.
		sTmpName = new String();

		// iterate through the name, looking for a match for any token -- if a match
		//  is found, add an escape character to the output, then add the character.
		for (int x = 0; x < sName.length(); x++) {
			// Each character is compared with every reserved token, case-insensitively, so only
			// one-character tokens can ever match. The inner loop does not stop at the first hit,
			// so a token listed twice would get two escape characters. The escape goes in front of
			// the character, so a name x<R>y, where <R> is reserved, becomes x<escape><R>y.
			sTmpChar = new String(new char[] { sName.charAt(x) });
			for(int y = 0; y < iTokCnt; y++) {
				if (sTmpChar.equalsIgnoreCase(arToks[y]))
					sTmpName = sTmpName.concat(CalcParser.getTokenSyntax("escapeChar"));
			}
			sTmpName = sTmpName.concat(sTmpChar);
		}
		
		// check to see if the name should be double-quoted
		if (sTmpName.indexOf(CalcParser.getTokenSyntax("whiteSpace")) >= 0)
			sTmpName = (new StringBuffer(String.valueOf(CalcParser.getTokenSyntax("doubleQuotes"))))
				.append(sTmpName).toString().concat(
				CalcParser.getTokenSyntax("doubleQuotes"));
				
		retVal = sTmpName;		
		
		return retVal;
	}
	
	/**
	 * This method is used to format the string a translated ParseException (JavaCC) 
	 * so it can be consumed by client (developer) classes.
	 * 
	 * @param tErrorThrowable 
	 *				the throwable with information on the parser error
	 * 
	 * @return the formatted error
	 */
	public static String formatParserError(Throwable tErrorThrowable) {
		String      				sRetVal=null;					
		String							sMessage=null;
		ParseException				exParse=null;
		String							sEol=null;
		Token								tokNext=null;
		String							sCurr=null;
		int									iLen=0;
		String							sExp=null;
		boolean							bExistExpToks=false;	

		// sanity check - make sure there is an exception object
		if (null == tErrorThrowable)
			return null;
			
		// determine the desired EOL
		sEol = System.getProperty("line.separator", "\n");
		
		if (tErrorThrowable instanceof ParseException) {
			exParse = (ParseException)(tErrorThrowable);
		} else
			return null;
		
		// another quick sanity check...
		if ((null == exParse.currentToken) || (null == exParse.expectedTokenSequences)
			|| (null == exParse.tokenImage))
			return null;
				
		// gather the token image for all expected token sequences
		sExp = new String();
				
		for (int x=0; x<exParse.expectedTokenSequences.length; x++) {
			bExistExpToks = false;

			// iLen ends up as the length of the longest expected sequence. It sets how many actual
			// tokens, starting at the offending one, are echoed in the message. For example,
			// sequences of lengths 1 and 3 give iLen 3, so up to three tokens are shown.
			if (iLen < exParse.expectedTokenSequences[x].length)
				iLen = exParse.expectedTokenSequences[x].length;

			// loop through the expected tokens
			for (int y=0; y<exParse.expectedTokenSequences[x].length; y++) {
				// skip over quoted name tokens
				if (exParse.expectedTokenSequences[x][y] == CalcEngineConstants.QUOTED_NAME)
					continue;
				
				sExp = (new StringBuffer(sExp)).append(exParse.tokenImage[exParse.expectedTokenSequences[x][y]]).append(" ").toString();
				bExistExpToks = true;
			}
			// A sequence adds a line only if it contributed at least one token, so a sequence made
			// only of quoted names leaves no blank line.
			if (bExistExpToks)
				sExp = (new StringBuffer(sExp)).append(sEol).toString();
		}
		
		// retrieve the offending token
		tokNext = exParse.currentToken.next;
		
		// build a string containing the entire token content and expected token type(s) at that location
		sCurr = new String();
		
		// loop through, for as many tokens as we expected
		for (int x=0; x<iLen; x++) {
			if (0 != x)
				sCurr = (new StringBuffer(sCurr)).append(" ").toString();
				
			// token kind 0 is the end of input
			if (tokNext.kind == CalcEngineConstants.EOF) {					
				sCurr = (new StringBuffer(sCurr))
					.append(exParse.tokenImage[0]).toString();
				break;
			} else {
				sCurr = (new StringBuffer(sCurr)).append(
					add_escapes(tokNext.image)).toString();							
			}
			
			tokNext = tokNext.next;
		}
		
		// now format the error appropriately
		sMessage = (new MessageFormat(CalcParser.getIntlString("unknownToken")))
			.format(new String[] { sCurr, 
				Integer.toString(exParse.currentToken.next.beginColumn)
				});
		
		// One expected sequence and several expected sequences select different message keys, so
		// the wording can differ between singular and plural.
		if (1 == exParse.expectedTokenSequences.length)
			sMessage = (new StringBuffer(sMessage)).append(sEol).append(
				CalcParser.getIntlString("unknownTokenExpected1")).append(sEol)
				.append(sExp).toString();
		else
			sMessage = (new StringBuffer(sMessage)).append(sEol).append(
				CalcParser.getIntlString("unknownTokenExpected2")).append(sEol)
				.append(sExp).toString();
		
		sRetVal = sMessage;		
		return sRetVal;		
	}
	
	/**
	 * Returns whether or not the CalcParser is in format mode.  
	 * 	Returns false if the parser has not been set yet.
	 * 
	 * @return the format mode or false if the parser has not been set yet
	 */
	public static boolean isFormatMode() {
		if (null == m_calcParser)
			return false;
			
		// All the mode checks return false before a call sets the parser and after it clears it.
		// They only reflect the parser's options while one of the entry points is running.
		return m_calcParser.getOption(CalcParser.CALCPARSER_FORMAT);
	}
		
	/**
	 * Returns whether or not the CalcParser is in syntax-checking-only mode.  
	 * 	Returns false if the parser has not been set yet.
	 * 
	 * @return the syntax-checking-only mode status or false if the parser has not been set yet
	 */
	public static boolean isSyntaxOnlyMode() {
		if (null == m_calcParser)
			return false;
			
		return m_calcParser.getSyntaxOnly();
	}

	/**
	 * Returns whether or not the CalcParser is in toCalcValue mode.  
	 * 	Returns false if the parser has not been set yet.
	 * 
	 * @return the toCalcValue mode or false if the parser has not been set yet
	 */
	public static boolean isToCalcValueMode() {
		if (null == m_calcParser)
			return false;
			
		return m_calcParser.getOption(CalcParser.CALCPARSER_TOCALCVALUE);
	}

	/**
	 * Returns whether or not the CalcParser is in toCalcvalueNumeric mode.  
	 * 	Returns false if the parser has not been set yet.
	 * 
	 * @return the toCalcValueNumeric mode or false if the parser has not been set yet
	 */
	public static boolean isToCalcValueNumericMode() {
		if (null == m_calcParser)
			return false;
			
		return m_calcParser.getOption(CalcParser.CALCPARSER_TOCALCVALUENUMERIC);
	}
		
	/**
	 * Creates a function name Token.
	 * 
	 * @param tok the Token to base this Token on
	 * 
	 * @return the Token object
	 */
	public static Token newFunctionNameToken(Token tok) {
		Token	tokRet = null;
		
		tokRet = newToken(tok);
		// The special kind 78 is set only when a source token exists; a null source yields a blank
		// token with the default kind.
		if (null != tok)
			tokRet.kind = 78;	// set to the special function name token
		
		return tokRet;
	}
	
	/**
	 * Creates a Token.
	 * 
	 * @param tok the Token to base this Token on
	 * 
	 * @return the Token object
	 */
	public static Token newToken(Token tok) {
		Token	tokRet = null;
		
		// A new Token is always returned, even for a null argument; it then keeps the default
		// field values.
		tokRet = new Token();
		
		if (null != tok) {
			tokRet.kind=tok.kind;
			tokRet.beginColumn=tok.beginColumn;
			tokRet.beginLine=tok.beginLine;
			tokRet.endColumn=tok.endColumn;
			tokRet.endLine=tok.endLine;
			// Only the kind, the positions and the image are copied. The JavaCC next and
			// specialToken links are left unset, so the copy is not chained to the source. The
			// source image must be non-null, or the String copy throws.
			tokRet.image=new String(tok.image);
		}
		
		return tokRet;
	}
	
	/**
	 * This method is used to parse the specified statement using the specified client.
	 * 
	 * @param sStmt 	the script to parse
	 * @param parser	the CalcParser with important data -- a null parser or script
	 * 						will yield a return of 0
	 * 
	 * @return flag indicating whether the statement was parsed or not
	 */
	public static int parse(String sStmt, CalcParser parser) throws Throwable {
		CalcEngine				engStatement = null;
		
		// sanity check
		if ((null == parser) || (null == sStmt))
			return 0;
		
		// set the CalcParser for the JavaCC methods, etc.
		m_calcParser = parser;
		
		engStatement = CalcEngineUtil.getCalcEngine(sStmt);
		
		try {
			// if format mode, then add in the listeners for query purposes
			if (isFormatMode()) {
				// Listeners are applied here only in format mode, and isFormatMode reads the field
				// just set above. The catch block below removes listeners whatever the mode.
				parser.applyCalcTokenListeners(engStatement);
			}
						
			CalcEngine.statement();
			
			if (isFormatMode()) {
				parser.removeCalcTokenListeners(engStatement);
			}
		} catch (Throwable tError) {
			// cleanup before throwing to higher level classes
			m_calcParser = null;
			
			parser.removeCalcTokenListeners(engStatement);
			
			// The original Throwable is rethrown unchanged, so callers see the ParseException
			// itself.
			throw tError;
		}
		
		// cleanup
		m_calcParser = null;
		
		return 1;
	}	
	
	/**
	 * This method is used to parse the specified dimension.
	 * 
	 * @param sDim		the dimension to parse
	 * 
	 * @return  The parsed dimension, null if not parseable
	 */
	public static String parseDimension(String sDim) {
		DimensionMember				dimLabel = null;		
		
		// sanity checks
		if (	(null == m_calcParser) || (null == sDim) || (0 == sDim.length()) )
			return null;
		
		// retrieve the DimensionLabel
		dimLabel = DataUtils.getDimensionLabel(m_calcParser.getMetadataManager(), m_calcParser.getSourceLabelType(), 
			m_calcParser.getTargetLabelType(), sDim);

		if (null == dimLabel)
			return null;
		else
			return dimLabel.toString();
	}

	/**
	 * This method is used to parse the specified dimension member.  Note that it will not work
	 *		if the dimension does not exist or if the dimension itself is not fully qualified.
	 * 
	 * @param sDim		the fully qualified dimension name for the member, 
	 *			NOT null or of zero length.
	 * @param sDimMember		the dimension member to parse, 
	 *			NOT null or of zero length.
	 * 
	 * @return  The parsed dimension member, null if not parseable
	 */
	public static String parseDimensionMember(String sDim, String sDimMember) {
		DimensionMember				dimMemberLabel = null;
		DimensionMember				dimLabel = null;
		
		// sanity check
		if ( (null == m_calcParser) || (null == sDim) || (0 == sDim.length()) || (null == sDimMember) || (0 == sDimMember.length()) )
			return null;
		
		// retrieve the dimension first -- note that we only want to use the full dimension
		//	name as the identifier
		dimLabel = DataUtils.getDimensionLabel(m_calcParser.getMetadataManager(), 
			m_calcParser.getSourceLabelType(), DataUtils.LABEL_TYPE_ID, sDim);
		
		if (null == dimLabel)
			return null;
			
		dimMemberLabel = DataUtils.getDimensionMemberLabel(m_calcParser.getQueryContext(), 
			m_calcParser.getSourceLabelType(), 
			m_calcParser.getTargetLabelType(), dimLabel.getDimMemberID(), null, sDimMember);

		if (null == dimMemberLabel)
			return null;
		else
			return dimMemberLabel.toString();
	}

	/**
	 * This method is used to parse the specified hierarchy.  Note that it will not work
	 *		if the dimension does not exist or if the dimension itself is not fully qualified.
	 * 
	 * @param sDim		the fully qualified dimension name for the hierarchy, 
	 *			NOT null or of zero length.
	 * @param sHier		the hierarchy to parse, NOT null or of zero length.  Note that this
	 *			can be the simple name of the hierarchy.
	 * 
	 * @return  The parsed hierarchy, null if not parseable
	 */
	public static String parseHierarchy(String sDim, String sHier) {
		DimensionMember				dimHierLabel = null;
		DimensionMember				dimLabel = null;
		
		// sanity check
		if ( (null == m_calcParser) || (null == sDim) || (0 == sDim.length()) || (null == sHier) || (0 == sHier.length()) )
			return null;
		
		// retrieve the dimension first -- note that we only want to use the full dimension
		//	name as the identifier
		dimLabel = DataUtils.getDimensionLabel(m_calcParser.getMetadataManager(), 
			m_calcParser.getSourceLabelType(), DataUtils.LABEL_TYPE_ID, sDim);
		
		if (null == dimLabel)
			return null;
			
		dimHierLabel = DataUtils.getHierarchyLabel(m_calcParser.getMetadataManager(), m_calcParser.getSourceLabelType(), 
			m_calcParser.getTargetLabelType(), dimLabel.getDimMemberID(),sHier);

		if (null == dimHierLabel)
			return null;
		else
			return dimHierLabel.toString();
	}

	/**
	 * This method is used to parse the specified level.  Note that it will not work
	 *		if the dimension does NOT exist or if the dimension itself is not fully qualified.
	 * 
	 * @param sDim		the fully qualified dimension name for the level, 
	 *			NOT null or of zero length.
	 * @param sLevel		the dimension level to parse, NOT null or of zero length.  Note that this
	 *			can be the simple name of the level.
	 * 
	 * @return  The parsed level, null if not parseable
	 */
	public static String parseLevel(String sDim, String sLevel) {
		DimensionMember				dimLevelLabel = null;
		DimensionMember				dimLabel = null;
		
		// sanity check
		if ((null == m_calcParser) || (null == sDim) || (0 == sDim.length()) || (null == sLevel) || (0 == sLevel.length()))
			return null;
		
		// retrieve the dimension first -- note that we only want to use the full dimension
		//	name as the identifier
		dimLabel = DataUtils.getDimensionLabel(m_calcParser.getMetadataManager(), 
			m_calcParser.getSourceLabelType(), DataUtils.LABEL_TYPE_ID, sDim);
		
		if (null == dimLabel)
			return null;
			
		dimLevelLabel = DataUtils.getLevelLabel(m_calcParser.getMetadataManager(), m_calcParser.getSourceLabelType(), 
			m_calcParser.getTargetLabelType(), dimLabel.getDimMemberID(), sLevel);

		if (null == dimLevelLabel)
			return null;
		else
			return dimLevelLabel.toString();
	}

	/**
	 * This method is used to parse the specified measure (fully-qualified or singular
	 *		measure).
	 * 
	 * @param sMeas		the measure to parse
	 * 
	 * @return  The parsed measure, null if not parseable
	 */
	public static String parseMeasure(String sMeas) {
		DimensionMember				dimMeasLabel = null;
		
		// sanity check
		if ( (null == sMeas) || (0 == sMeas.length()))
			return null;
		
		dimMeasLabel = DataUtils.getMeasureLabel(m_calcParser.getMetadataManager(), 
			m_calcParser.getSourceLabelType(), 
			m_calcParser.getTargetLabelType(), sMeas);

		if (null == dimMeasLabel)
			return null;
		else
			return dimMeasLabel.toString();
	}
	
	/**
	 * Parses the string representation of a name to give a true version.
	 * 
	 * @param sName		the raw name to parse
	 *  
	 * @return the parsed name (minus the double quotes and/or escape characters)
	 */
	public static String parseName(String sName) {
		String							sRetVal = null;
		String							sTmpName = null;	// temp parsed name
		String							sTmpChar = null;	// temp character
		String							sTokenSyntax = null;		// storage for the token syntax
		
		// sanity check
		if ((null == sName) || (0 == sName.length()))
			return sRetVal;
			
		// remove the double quotes, if there is no ending double-quotes then forget it
		sTokenSyntax = CalcParser.getTokenSyntax("doubleQuotes");
		if (null != sTokenSyntax) { 
			// Exactly one character is cut from each end, which assumes the doubleQuotes syntax is
			// one character long. A name that only starts or only ends with a quote keeps it.
			if ((sName.length() > 1) && sName.startsWith(sTokenSyntax) && sName.endsWith(sTokenSyntax)) {
				sName = sName.substring(1);
				sName = sName.substring(0, sName.length()-1);
			}
		}
		
		// The rebuilt name may come back empty, for example when the input is a quoted empty name
		// or is a lone escape character.
		sTmpName = new String();
		sTokenSyntax = CalcParser.getTokenSyntax("escapeChar");
		for (int x = 0; x < sName.length(); x++) {
			sTmpChar = new String(new char[] { sName.charAt(x) });
			// An escape character is dropped and the character after it is kept as is, so an
			// escaped escape character survives this pass.
			if ((null == sTokenSyntax) || (!(sTmpChar.equalsIgnoreCase(sTokenSyntax))))
				sTmpName = sTmpName.concat(sTmpChar);
			else if (++x < sName.length())
				sTmpName = sTmpName.concat(new String(new char[] { sName.charAt(x) }));
		}
		
		sRetVal = sTmpName;		
		
		return sRetVal;		
	}
	
	/**
	 * This method is used to translate the specified calc statement into a 
	 *	human-readable calc script.
	 * 
	 * @param sStmt		the original calculation to modify
	 * @param parser	the CalcParser with important data
	 */
	public static void toCalcStep(String sStmt, CalcParser parser) throws Throwable {
		CalcEngine				engStatement = null;
		
		// sanity check
		if ((null == parser) || (null == sStmt) || (0 == sStmt.length()))
			return;
		
		// set the CalcParser for the JavaCC methods, etc.
		m_calcParser = parser;
		
		engStatement = CalcEngineUtil.getCalcEngine(sStmt);
		
		try {
			// Add the CalcParser listeners
			parser.applyCalcTokenListeners(engStatement);

			// make sure the metadata manager and query context are available
			if (m_calcParser.getMetadataManager() == null) {
				throw new ParseException(CalcParser.getIntlString("noMetadataManager"));
			}
			
			if (m_calcParser.getQueryContext() == null) {
				throw new ParseException(CalcParser.getIntlString("noQueryContext"));
			}
			
			CalcEngine.toCalcStep();
			
			// Remove the listeners
			parser.removeCalcTokenListeners(engStatement);
			
		} catch (Throwable tError) {
			// cleanup before throwing to higher level classes
			m_calcParser = null;
			
			parser.removeCalcTokenListeners(engStatement);
			
			throw tError;
		}
		
		// cleanup
		m_calcParser = null;
	}
	
	/**
	 * This method is used to translate the specified calc statement into a
	 * 	human-readable calc script.
	 * 
	 * @param sStmt		the original calculation to modify
	 * @param parser	the CalcParser with important data
	 */
	public static void toCalcValue(String sStmt, CalcParser parser) throws Throwable {
		CalcEngine				engStatement = null;
		
		// sanity check
		if ((null == parser) || (null == sStmt) || (0 == sStmt.length()))
			return;
		
		// set the CalcParser for the JavaCC methods, etc.
		m_calcParser = parser;
		
		engStatement = CalcEngineUtil.getCalcEngine(sStmt);
		
		try {
			// Add the CalcParser listeners to handle the toCalcValue output
			parser.applyCalcTokenListeners(engStatement);

			// make sure the metadata manager and query context are available
			if (m_calcParser.getMetadataManager() == null) {
				throw new ParseException(CalcParser.getIntlString("noMetadataManager"));
			}
			
			if (m_calcParser.getQueryContext() == null) {
				throw new ParseException(CalcParser.getIntlString("noQueryContext"));
			}
			
			// User wants to translate the values into human-readable format
			if (isToCalcValueNumericMode())
				CalcEngine.toCalcValueNumeric();
			else if (isToCalcValueMode())
				CalcEngine.toCalcValue();
			
			// Remove the listeners
			parser.removeCalcTokenListeners(engStatement);
			
		} catch (Throwable tError) {
			// cleanup before propagating to a higher level
			m_calcParser = null;
			
			parser.removeCalcTokenListeners(engStatement);
			
			throw tError;
		}
		
		// cleanup
		m_calcParser = null;
	}	
	
	/**
	 * This method is used to push out the calc statement through the CalcParser listeners.
	 * 
	 * @param sStmt 		the original statement
	 * @param parser 		the instance of the CalcParser
	 * 
	 */
	public static void toString(String sStmt, CalcParser parser) throws Throwable {
		CalcEngine				engStatement = null;
		
		// Unlike the other entry points, empty or null input here throws instead of returning
		// quietly.
		if (((null == sStmt) || (0 == sStmt.length())) || (null == parser))
			throw new IllegalArgumentException();

		// set the CalcParser for the JavaCC methods, etc.
		m_calcParser = parser;
		
		engStatement = CalcEngineUtil.getCalcEngine(sStmt);
		
		try {
			// Add the CalcParser listeners
			parser.applyCalcTokenListeners(engStatement);

			// make sure the metadata manager and query context are available
			if (m_calcParser.getMetadataManager() == null) {
				throw new ParseException(CalcParser.getIntlString("noMetadataManager"));
			}
			
			if (m_calcParser.getQueryContext() == null) {
				throw new ParseException(CalcParser.getIntlString("noQueryContext"));
			}
			
			// shoves the set calc string out through the listener back to the parser
			CalcEngine.statement();
			
			// clear out listeners
			parser.removeCalcTokenListeners(engStatement);
			
		} catch (Throwable tError) {
			// clean up before shoving to higher level classes
			m_calcParser = null;
			
			parser.removeCalcTokenListeners(engStatement);
			
			throw tError;
		}
		
		// cleanup
		m_calcParser = null;
	}	

	/**
	 * This method is used to parse the specified statement using the specified client.
	 * <br><br>
	 * Note that the client MUST provide a MetadataManager and QueryContext.  If a
	 *		ParseException was thrown, then it means that the syntax of this
	 *		calculation statement is incorrect; it is thrown to higher code layers.
	 * 
	 * @param sStmt 			the script to parse, NOT null or empty -- if it IS null or empty,
	 *							then no text is parsed
	 * @param parser 		the instance of a CalcParser
	 * 
	 */
	public static void validate(String sStmt, CalcParser parser) throws Throwable {
		CalcEngine				engStatement = null;
		
		// sanity check
		if ((null == parser) || (null == sStmt) || (0 == sStmt.length()))
			return;
		
		// set the CalcParser for the JavaCC methods, etc.
		m_calcParser = parser;
		
		engStatement = CalcEngineUtil.getCalcEngine(sStmt);
		
		try {
			// Add the CalcParser listeners
			parser.applyCalcTokenListeners(engStatement);

			// make sure the metadata manager and query context are available
			if (m_calcParser.getMetadataManager() == null) {
				throw new ParseException(CalcParser.getIntlString("noMetadataManager"));
			}
			
			if (m_calcParser.getQueryContext() == null) {
				throw new ParseException(CalcParser.getIntlString("noQueryContext"));
			}
			
			// This will throw ParseException events that must be handled
			// 	over to the client
			CalcEngine.statement();
			
			// clear out listeners
			parser.removeCalcTokenListeners(engStatement);
			
		} catch (Throwable tError) {
			// cleanup before throwing to higher level classes
			m_calcParser = null;
						
			parser.removeCalcTokenListeners(engStatement);
						
			throw tError;
		}
		
		// cleanup
		m_calcParser = null;
	}
		
	/*
	 * ***********************************************************************************
	 * PRIVATE METHODS
	 * ***********************************************************************************
	 */
 
	/*
	 * Generates a string with Java escapes for special characters.
	 */
 	private static String add_escapes(String str) {
      StringBuffer retval = new StringBuffer();
      for (int ch = 0; ch < str.length(); ch++)
      {
        switch (str.charAt(ch))
        {
          // A NUL character is dropped from the output entirely.
          case 0 :
             break;
          case '\b':
             retval.append("\\b");
             break;
          case '\t':
             retval.append("\\t");
             break;
          case '\n':
             retval.append("\\n");
             break;
          case '\f':
             retval.append("\\f");
             break;
          case '\r':
             retval.append("\\r");
             break;
          case '\"':
             retval.append("\\\"");
             break;
          case '\'':
             retval.append("\\\'");
             break;
          case '\\':
             retval.append("\\\\");
             break;
          default:
             char c;
             if ((c = str.charAt(ch)) < 0x20 || (c > 0x7e))
             {
                String s = "0000" + Integer.toString(c, 16);
                retval.append("\\u" + s.substring(s.length() - 4, s.length()));
             }
             else
             {
                retval.append(c);
             }
             break;
        }
      }
      return retval.toString();
   }	
   	
	/**
	 * This is sent in the list of tokens to process which may be needed to be escaped out.  If
	 * 	the current token matches any of the items here, then it will have an escape character
	 *		prepended to it.
	 *
	 * @return the reserved tokens to iterate on
	 */
	private static String[] getReservedTokenList() {
		// The shared static array is returned itself, not a copy.
		return m_arReservedTokens;
	}
}
