/*
 * Turns a search string's '*' wildcards into SQL LIKE '%' and decodes the escapes \2a and \2A to a
 * literal '*' and \5c and \5C to a backslash. Before '*' is replaced, existing '#', '%' and '_'
 * characters are escaped with '#' so they match literally. '#' is escaped first so the '#' added
 * by the later escapes is not doubled. Decoding runs last so that a decoded '*' stays literal. For
 * example "a_b*" becomes "a#_b%", and "x\2a*" becomes "x*%".
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;

public class WildCardProcessor
{

	/**
	 * Prints a sample string before and after conversion.
	 */
	public static void main(String  [] args)
	{
		String s1 = "\\%_%kosuru\\2a12345%_67890\\2a\\5c%_%%";

		System.out.println("Original String = "+s1);

		s1 = replaceWildCard(s1);

		System.out.println("new string = "+s1);
	}


  /**
    replaceWildCard

     converts '*' to '%'.

     @param        str   search string
     @return      str   the converted string with '*' replaced by '%'

   **/


	public static String replaceWildCard(String str)
	{
    if (str.indexOf('*') != -1 )
    {
      str = insertEscapeChar( insertEscapeChar(insertEscapeChar(str, '#', "##"), '%', "#%"), '_', "#_");
      str = str.replace('*', '%');
    }

		str  = replace(str, "\\2a","*");
		str  = replace(str, "\\2A","*");
		str  = replace(str, "\\5c","\\");
		str  = replace(str, "\\5C", "\\");

		return str;
	} // replaceWildCard


 /**
    replaceWildCard

     converts '*' to '%'.

     @param        str   search string
     @param        bh    reference to the booleanHolder.
                         set to true, if wildcard present.
     @return       str   the converted string with '*' replaced by '%'

  **/
  public static String replaceWildCard(String str, BooleanHolder bh)
  {
    // The flag is set before the escapes are decoded, so a star written as \2a alone does not
    // count as a wildcard.
    bh.value = (str.indexOf('*') != -1);
    if (bh.value )
    {
      str = insertEscapeChar( insertEscapeChar(insertEscapeChar(str, '#', "##"), '%', "#%"), '_', "#_");
      str = str.replace('*', '%');
    }

    str  = replace(str, "\\2a","*");
    str  = replace(str, "\\2A","*");
    str  = replace(str, "\\5c","\\");
    str  = replace(str, "\\5C", "\\");

    return str;
  } // replaceWildCard


  /**
   * Replaces every occurrence of c with esc. After each insert the search moves past the inserted
   * text, so the escape's own characters are not matched again. For "a#b" with '#' and "##", index
   * 1 gives "a##b" and the next search starts at index 3.
   */
  public static String insertEscapeChar(String org, char c, String esc)
  {
        int startIndex  = -1;

        boolean found = false;

        int count = 0;

        while  (!found)
        {
         count++;
         startIndex = org.indexOf(c, startIndex+1);

         if (startIndex != -1)
         {

             StringBuffer sb = new StringBuffer(org.length());
             StringBuffer tInt = sb.append(org.substring(0, startIndex)).
                                   append(esc).
                                   append(org.substring(startIndex+1, org.length()));

             org = tInt.toString();
         }
         else
         {
           found = true;
         }
           startIndex = startIndex + esc.length() -1;

        }

         return org;

      }

	/**
	 * Replaces every occurrence of esc with exc and trims the string after each replacement.
	 * Leading and trailing whitespace is therefore dropped only when at least one match is found.
	 */
	public static String replace(String org, String esc, String exc)
	{
		int startIndex  = -1;

		boolean found = false;

		int count = 0;

		while  (!found)
		{
			count++;
			startIndex = org.indexOf(esc, startIndex+1);

			if (startIndex != -1)
			{

        StringBuffer sb = new StringBuffer(org.length());
				StringBuffer tInt = sb.append(org.substring(0, startIndex)).
								  append(exc).
                  append(org.substring(startIndex+esc.length(), org.length()));


        String joined = tInt.toString();
        org = joined.trim();

				 // continue the search right after the inserted replacement
				startIndex = startIndex + exc.length() - 1 - joined.indexOf(org);
			}
			else
			{
            found = true;
        }


		} // while

		return org;
	}

  static boolean   isWildCardPresent(String str)
  {
    // Null or empty strings have no wildcard.
    if (str == null || str.length() == 0)
      return false;

    if (str.indexOf('*') != -1)
      return true;
    else
      return false;
  }


  static boolean   isWildCardPresent(Attribute  a)
  {
    Object temp = null;
    try
    {
      // Every value of the attribute is checked, and values that are not strings are skipped. A
      // failed read counts as no wildcard.
      NamingEnumeration  ne = a.getAll();

      while (ne.hasMoreElements())
      {
        temp = ne.nextElement();
        if (temp instanceof String )
          if (isWildCardPresent((String) temp))
            return true;
      } // while
    }
    catch (NamingException ne) {}

    return false;

  }

} // class
