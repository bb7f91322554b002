/*
 * Signals a parse failure. When it is built from the parser's current token, the expected kind
 * sequences and the token images, getMessage composes a report of the tokens met and the sequences
 * that would have been accepted. The other constructors keep an ordinary message.
 */
package oracle.dss.persistence.persistencemanager.server;

public class ParseException extends Exception {
	/**
	 * True only after the three-argument constructor; getMessage uses it to choose the composed
	 * report over the stored message.
	 */
	protected boolean specialConstructor;
	public Token currentToken;
	/**
	 * Each row is a sequence of token kinds, and each kind is used as an index into tokenImage.
	 */
	public int expectedTokenSequences[][];
	public String tokenImage[];

	public ParseException(Token currentToken, int expectedTokenSequences[][], String tokenImage[]) {
		// The stored message stays empty, and the text comes from getMessage.
		super("");
		specialConstructor = true;
		this.currentToken = currentToken;
		this.expectedTokenSequences = expectedTokenSequences;
		this.tokenImage = tokenImage;
	}

	public ParseException() {
		specialConstructor = false;
	}

	public ParseException(String message) {
		super(message);
		specialConstructor = false;
	}

	public String getMessage() {
		if (!specialConstructor) {
			return super.getMessage();
		}
		String expected = "";
		int maxSize = 0;
		for (int j = 0; j < expectedTokenSequences.length; j++) {
			if (maxSize < expectedTokenSequences[j].length) {
				// maxSize ends as the longest expected sequence, and that many actual tokens are echoed.
				// Example: sequences of lengths 1 and 3 show up to 3 encountered tokens.
				maxSize = expectedTokenSequences[j].length;
			}
			for (int k = 0; k < expectedTokenSequences[j].length; k++) {
				expected = (new StringBuffer(String.valueOf(expected))).append(tokenImage[expectedTokenSequences[j][k]]).append(" ").toString();
			}

			// Example: a row {5, 7} prints the images of kinds 5 and 7 followed by "...", while a
			// row ending in kind 0 gets no dots.
			if (expectedTokenSequences[j][expectedTokenSequences[j].length - 1] != 0) {
				expected = (new StringBuffer(String.valueOf(expected))).append("...").toString();
			}
			expected = (new StringBuffer(String.valueOf(expected))).append(eol).append("    ").toString();
		}

		String message = "Encountered \"";
		// The report starts at the token after currentToken, and its line and column are the ones
		// printed. The chain must reach maxSize tokens unless a kind-0 token comes first.
		Token token = currentToken.next;
		for (int l = 0; l < maxSize; l++) {
			if (l != 0) {
				message = (new StringBuffer(String.valueOf(message))).append(" ").toString();
			}
			// Kind 0 ends the echo early, and tokenImage[0] is printed in its place.
			if (token.kind == 0) {
				message = (new StringBuffer(String.valueOf(message))).append(tokenImage[0]).toString();
				break;
			}
			message = (new StringBuffer(String.valueOf(message))).append(add_escapes(token.image)).toString();
			token = token.next;
		}

		// Line and column come from currentToken.next, the first echoed token, however many tokens
		// were shown.
		message = (new StringBuffer(String.valueOf(message))).append("\" at line ").append(currentToken.next.beginLine).append(", column ").append(currentToken.next.beginColumn).append(".").append(eol).toString();
		if (expectedTokenSequences.length == 1) {
			message = (new StringBuffer(String.valueOf(message))).append("Was expecting:").append(eol).append("    ").toString();
		}
		else {
			message = (new StringBuffer(String.valueOf(message))).append("Was expecting one of:").append(eol).append("    ").toString();
		}
		message = (new StringBuffer(String.valueOf(message))).append(expected).toString();
		return message;
	}

	/**
	 * Instance field initializers run before the constructor bodies, so eol is ready in
	 * getMessage; without the property it is a plain newline.
	 */
	protected String eol = System.getProperty("line.separator", "\n");

	protected String add_escapes(String str) {
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			switch (str.charAt(i)) {
				case 0: // '\0'
					break;

				case 8: // '\b'
					escaped.append("\\b");
					break;

				case 9: // '\t'
					escaped.append("\\t");
					break;

				case 10: // '\n'
					escaped.append("\\n");
					break;

				case 12: // '\f'
					escaped.append("\\f");
					break;

				case 13: // '\r'
					escaped.append("\\r");
					break;

				case 34: // '"'
					escaped.append("\\\"");
					break;

				case 39: // '\''
					escaped.append("\\'");
					break;

				case 92: // '\\'
					escaped.append("\\\\");
					break;

				default:
					char c;
					if ((c = str.charAt(i)) >= ' ' && c <= '~') {
						escaped.append(c);
					}
					else {
						String hex = (new StringBuffer(String.valueOf("0000"))).append(Integer.toString(c, 16)).toString();
						escaped.append((new StringBuffer(String.valueOf("\\u"))).append(hex.substring(hex.length() - 4, hex.length())).toString());

					}
					break;
			}
		}

		return escaped.toString();
	}

}
