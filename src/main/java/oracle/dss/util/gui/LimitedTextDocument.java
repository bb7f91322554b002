package oracle.dss.util.gui;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
*	This is a plain text document that limits the size of the text that is set.
*/
public class LimitedTextDocument extends PlainDocument
{
	/**
	 * Kept when the constructor gets a size of 0 or less; setSize does not apply that check.
	 */
	private int maxCharLimit = 1024;
	private String [] tokenList;

	public LimitedTextDocument()
	{
		this(0, null);
	}
	
	public LimitedTextDocument(int size)
	{
		this(size, null);
	}

	public void setSize(int size)
	{
		maxCharLimit = size;
	}

	public int getSize()
	{
		return maxCharLimit;
	}
	
	public LimitedTextDocument(int size, String [] tokens)
	{
		if (size > 0)
			maxCharLimit = size;
		this.tokenList = tokens;
	}

	/**
	* Inserts the text if it fits within the limit.  Otherwise, on an empty document, a truncated
	* text cut at the last token or space is inserted, and a beep is sounded.
	*/
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
	{
		// Null and empty strings are ignored, with no beep.
		if (null == str || str.equals(""))
		{
			return;
		}

		if ((getLength() + str.length()) <= maxCharLimit)
		{
			super.insertString(offset, str, a);
		}
		else
		{
			int depth = 0;

			// Input that does not fit into a non-empty document is dropped whole; only the beep
			// happens.
			if (getLength() == 0)
			{
				// Example, with no tokens and a limit of 10: "hello big world" is cut to "hello
				// big ", the next character 'w' is not a space, so it is cut back to the last
				// space, giving "hello big".
				String maxString = str.substring(0, maxCharLimit);

				if (tokenList != null)
				{
					int latestIndex = -1;
					int latestToken = 0;

					for (int loop = 0; loop < tokenList.length; loop++)
					{
						int tempIndex = maxString.lastIndexOf(tokenList[loop]);

						if (tempIndex > latestIndex)
						{
							latestIndex = tempIndex;
							latestToken = tokenList[loop].length();
						}
					}

					if (latestIndex == -1)
					{
						if (str.charAt(maxCharLimit) != ' ')
						{
							// Can't find a token.
							int lastSpaceIndex = maxString.lastIndexOf(' ');
							if (lastSpaceIndex != -1)
							{
								maxString = maxString.substring(0, lastSpaceIndex);
							}
						}
					}
					else
					{
						if (str.charAt(maxCharLimit) != ' ')
						{
							int lastSpaceIndex = maxString.lastIndexOf(' ');

							if (lastSpaceIndex != -1)
							{
								// The later of the last space and the last token wins. A token cut
								// keeps the token itself, because latestToken is its length.
								if (lastSpaceIndex > latestIndex)
								{
									maxString = maxString.substring(0, lastSpaceIndex);
								}
								else
								{
									maxString = maxString.substring(0, latestIndex + latestToken);
								}
							}
							else
							{
								maxString = maxString.substring(0, latestIndex + latestToken);
							}
						}
					}
				}
				else
				{
					if (str.charAt(maxCharLimit) != ' ')
					{
						int lastSpaceIndex = maxString.lastIndexOf(' ');
						if (lastSpaceIndex != -1)
							maxString = maxString.substring(0, lastSpaceIndex);
					}
				}
				super.insertString(offset, maxString, a);
			}

			// Beep to let the user know that it has been limited.
			java.awt.Toolkit.getDefaultToolkit().beep();
		}
	}
}
