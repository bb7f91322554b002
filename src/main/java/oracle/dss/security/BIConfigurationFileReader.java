/*
 * Parses a driver configuration text into a Vector of ConfigEntry objects, one per line that has
 * fields. Each line holds colon-separated fields: driver type, invocation level, required flag,
 * class name and optional extra arguments. A reader is opened from a stream or a file name,
 * getConfigSettings tokenizes it once and checks each field as it arrives, and close releases the
 * reader. The parsed list is rejected unless it covers at least five distinct type and level
 * pairs. Validation and read failures surface as BISecurityException with text from
 * BIExceptionHelper.
 */
package oracle.dss.security;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class BIConfigurationFileReader {

  /**
   * Set to null by close, after which getConfigSettings refuses to run with 17112.
   */
  private Reader m_configFile;
  private StreamTokenizer m_tokenizer;
  BIExceptionHelper m_exceptionHelper;



  /**
   * A null stream fails at once with 17148 rather than later during parsing; the locale sets the
   * language of every error this reader reports.
   */
  public BIConfigurationFileReader(InputStream isConfigFile, Locale locale) throws BISecurityException {
    m_exceptionHelper = new BIExceptionHelper(locale);
    if (isConfigFile == null)
      throw m_exceptionHelper.createSecurityException("17148",  null);
    m_configFile = new InputStreamReader(isConfigFile);
  }


  /**
   * Uses a default-locale helper; a missing file becomes error 17101 carrying the file name.
   */
  public BIConfigurationFileReader(String filename) throws BISecurityException {
    try {
      m_exceptionHelper = new BIExceptionHelper();
      m_configFile = new FileReader(filename);
    } catch (FileNotFoundException e) {
      throw m_exceptionHelper.createSecurityException("17101" , new Object[] {filename}, null);
    }
  }


  void close() throws BISecurityException {
    try {
      if (m_configFile != null) {
        m_configFile.close();
        m_configFile = null;
      }
    } catch (IOException e) {
      throw m_exceptionHelper.createSecurityException("17150", e);
    }
  }


  public Vector getConfigSettings() throws Exception, BISecurityException {
    Vector tmpVector = new Vector();
    BufferedReader in = null;
    try {
      if (m_configFile == null) {
        throw m_exceptionHelper.createSecurityException("17112" , null);
      }
      in = new BufferedReader(m_configFile);
      m_tokenizer = new StreamTokenizer(in);
      // '#' starts a comment that runs to the end of the line, and end-of-line tokens are turned
      // on because each line is one entry.
      m_tokenizer.commentChar('#');
      m_tokenizer.eolIsSignificant(true);

      String token = null;
      boolean finished = false;
      boolean eol = false;
      // Number of the field the next token will fill; it restarts at 1 after each line.
      int i = 1;

      String driverType = null;
      String invocationLevel = null;
      String requiredOption = null;
      String driverClassName = null;
      Vector args = null;

      while (finished != true) {
        m_tokenizer.nextToken();
        switch (m_tokenizer.ttype) {
        case StreamTokenizer.TT_NUMBER:
          // The tokenizer parses numbers itself, so a numeric argument 5 is stored as the text
          // "5.0".
          token = Double.toString(m_tokenizer.nval);
          eol = false;
          break;

        case StreamTokenizer.TT_WORD:
          token = m_tokenizer.sval;
          eol = false;
          break;

        case StreamTokenizer.TT_EOL:
          eol = true;
          token = null;
          break;

        case StreamTokenizer.TT_EOF:
          finished = true;
          eol = false;
          token = null;
          break;

        default:
          token = String.valueOf((char)m_tokenizer.ttype);
          eol = false;
          // A colon only separates fields: continue skips both the field handling and the counter,
          // so it never becomes a field, while any other single character does.
          if (token.equals(":")) continue;
        }

        if (!eol && !finished) {
          switch(i) {
          case 1:
            driverType = token;
            if (!driverType.equals("c") &&
                !driverType.equals("a") && !driverType.equals("u")) {
              throw m_exceptionHelper.createSecurityException("17108" , new Object[] {(new Integer(m_tokenizer.lineno())).toString()}, null);
            }
            break;

          case 2:
            invocationLevel = token;
            if (!invocationLevel.equals("session") &&
                !invocationLevel.equals("olap") &&
                !invocationLevel.equals("bicatalog") &&
                !invocationLevel.equals("discoverer")) {
              throw m_exceptionHelper.createSecurityException("17109" , new Object[] {(new Integer(m_tokenizer.lineno())).toString()}, null);
            }
            break;

          case 3:
            requiredOption = token;
            if (requiredOption == null ||
                (!requiredOption.equals("required") &&
                 !requiredOption.equals("notrequired"))) {
              throw m_exceptionHelper.createSecurityException("17110" , new Object[] {(new Integer(m_tokenizer.lineno())).toString()}, null);
            }

            // A required user-community driver ('u') is accepted only at the session level.
            if (requiredOption != null && requiredOption.equals("required") &&
                driverType.equals("u") && !invocationLevel.equals("session")) {
              throw m_exceptionHelper.createSecurityException("17115", null);
            }

            break;

          case 4:
            driverClassName = token;
            // The class name must be a word token; a number or a lone character here is rejected
            // with 17111.
            if (m_tokenizer.ttype != StreamTokenizer.TT_WORD) {
              throw m_exceptionHelper.createSecurityException("17111" , new Object[] {(new Integer(m_tokenizer.lineno())).toString()}, null);
            }

            if (driverClassName == null) {
              throw m_exceptionHelper.createSecurityException("17111" , new Object[] {(new Integer(m_tokenizer.lineno())).toString()}, null);
            }
            break;

          default:
            // Fields after the fourth are kept in order as driver arguments; the vector stays null
            // when a line has only four fields.
            if (args == null) args = new Vector();
            args.addElement(token);
            break;
          }
        }

        if (eol || finished) {
          // At a line end i - 1 is the number of fields read. A blank or comment-only line leaves
          // i at 1 and is skipped; "a:session" gives i = 3, so 2 fields and error 17107.
          if (i != 1 && i - 1 < 3)
            throw m_exceptionHelper.createSecurityException("17107", "FEWER_FIELDS", null);

          // Exactly three fields means no class name, which only notrequired entries may omit; the
          // error code depends on the driver type.
          if (i - 1 == 3 && requiredOption.equals("required")) {
            if (driverType.equals("c")) {
              throw m_exceptionHelper.createSecurityException("17105", null);
            } else if (driverType.equals("a")) {
              throw m_exceptionHelper.createSecurityException("17104", null);
            } else if (driverType.equals("u")) {
              throw m_exceptionHelper.createSecurityException("17114", null);
            }
          }

          // End of input is handled like a line end, so a last line without a trailing newline is
          // still kept.
          if (i > 1) {
            tmpVector.addElement(new ConfigEntry(driverType, invocationLevel, requiredOption, driverClassName, args));
          }


          requiredOption = null;
          i = 1;
          driverType = null;
          invocationLevel = null;
          driverClassName = null;
          args = null;
        } else {
          i++;
        }
      }

////////////////////////////////////
// checking...
////////////////////////////////////

      Hashtable confirmHash = new Hashtable();
      Object dummyObject = new Object();
      // Keys join type and level, e.g. "a" and "session" give "asession"; repeated pairs collapse
      // into one key, so the size counts distinct pairs.
      for (int j=0; j<tmpVector.size(); j++) {
        ConfigEntry someEntry = (ConfigEntry)tmpVector.elementAt(j);
        confirmHash.put(new StringBuffer(String.valueOf(someEntry.getDriverType())).append(someEntry.getInvocationLevel()).toString(), dummyObject);
      }
      if (confirmHash.size() < 5) {
        throw m_exceptionHelper.createSecurityException("17106", null);
      }
      
     
    } catch (BISecurityException bise) {
      // Security errors pass through unchanged; anything else, such as an I/O failure, is wrapped
      // as 17150.
      throw bise;
    } catch (Exception e) {
      throw m_exceptionHelper.createSecurityException("17150", e);
    } finally {
      // Closing the buffered reader also closes the source reader it wraps; a failure while
      // closing is ignored so it cannot replace the result or the first error.
      if (in != null) {
        try {
          in.close();
          in = null;
        } catch(Exception e) {
        }
      }
    }

    return tmpVector;
  }

  /**
   * Reads config.cfg from the current working directory and prints each entry through
   * ConfigEntry.toString.
   */
  public static void main(String[] argv) {
    try {
      BIConfigurationFileReader bcfr = new BIConfigurationFileReader("config.cfg");
      java.util.Vector settings = bcfr.getConfigSettings();
      bcfr.close();
      for (int i=0; i<settings.size(); i++) {
        ConfigEntry ce = (ConfigEntry)settings.elementAt(i);
        System.out.println("vector @ " + i + " = " + ce);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
