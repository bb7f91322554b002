/*
 * Authenticates by reading name:value pairs from the file named by the "dad_file_name" entry of
 * the argument table and writing them back into that same table. A name of username is stored as
 * user_name. Lines starting with '#' are skipped, and every other line must split into exactly two
 * non-blank colon-separated parts. All failures are reported as BISecurityException.
 */
package oracle.dss.security;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MDMAuthenticationDriver implements AuthenticationProvider {
  private BIExceptionHelper m_exceptionHelper;

  public MDMAuthenticationDriver() {
    m_exceptionHelper = new BIExceptionHelper();
  }


  public void authenticate(Hashtable args) throws BISecurityException {
    BufferedReader reader = null;
    String dadFileName = null;
    if (args == null) {
      throw m_exceptionHelper.createSecurityException("17113", "NULL_ARGS", null);
    }

    try {
      dadFileName = (String)args.get("dad_file_name");
      if (dadFileName == null || dadFileName.length() == 0) {
        throw m_exceptionHelper.createSecurityException("17302", null);
      }

      // A nonexistent file raises FileNotFoundException, which is reported below as 17300 with the
      // file name.
      FileReader fReader = new FileReader(dadFileName);
      if (fReader == null) {
        throw m_exceptionHelper.createSecurityException("17301", null);
      }

      reader = new BufferedReader(fReader);
      String line = null;
      int tokenCount = 0;
      while ((line = reader.readLine()) != null) {
        if (line.startsWith("#")) continue;
        StringTokenizer st = new StringTokenizer(line, ":");
        // StringTokenizer skips empty parts, so "a::b" counts as two tokens. "a:" counts as one
        // and raises 17312, and "a:b:c" counts as three and raises 17310. A blank line has zero
        // tokens and also raises 17312.
        if ((tokenCount = st.countTokens()) != 2) {
          if (tokenCount < 2) {
            throw m_exceptionHelper.createSecurityException("17312", null);
          } else {
            throw m_exceptionHelper.createSecurityException("17310", null);
          }
        }

        String tokenName = null;
        String tokenValue = null;
        if (st.hasMoreTokens()) {
           tokenName = st.nextToken();
           tokenValue = st.nextToken();
           // Parts made only of whitespace count as empty.
           if (tokenName == null || tokenName.trim().length() == 0) {
              throw m_exceptionHelper.createSecurityException("17313", null);
           }
           if (tokenValue == null || tokenValue.trim().length() == 0) {
              throw m_exceptionHelper.createSecurityException("17313", null);
           }

           if (tokenName.equals("username")) {
              tokenName = "user_name";
           }
           else if (tokenName.equals("password")) {
              tokenName = "password";
           }
           // Only the value is trimmed; the name is stored as written, and a later line with the
           // same name replaces the earlier value.
           args.put(tokenName, tokenValue.trim());
        }
      }

      if (reader != null) {
        reader.close();
      }
    } catch (FileNotFoundException e) {
      throw m_exceptionHelper.createSecurityException("17300" , new Object[] {dadFileName}, null);
    } catch (BISecurityException e) {
      throw e;
    } catch (Exception e) {
      // Other failures, such as a read error, are wrapped as 17309.
      throw m_exceptionHelper.createSecurityException("17309" , e);
    } finally {
      // The reader may already be closed on the normal path; any error from this second close is
      // ignored.
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
        }
      }
    }

  }

}
