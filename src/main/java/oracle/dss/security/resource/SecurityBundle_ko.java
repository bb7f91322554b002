/*
 * Holds the Korean message texts for the security package in a ListResourceBundle and formats them
 * into "BIB-number text" error strings. A static table maps message numbers and a few symbolic
 * names to their texts, and the ResourceBundle lookup reads that table through getContents. The
 * static getResourceString overloads look a number up in whatever ResourceBundle the caller
 * passes. One overload fills the text's placeholders first, and each then prefixes the result with
 * the product code and the number using the shared format pattern. The chosen bundle, not this
 * class, fixes the output language.
 */
package oracle.dss.security.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Korean security messages, keyed by message number or name.
 */
public class SecurityBundle_ko extends ListResourceBundle {

     /**
      * Class-based bundles are instantiated by ResourceBundle.getBundle through a public
      * no-argument constructor, so this signature must be kept.
      */
     public SecurityBundle_ko() {}

   
    /**
     * Called by ListResourceBundle on first lookup to fill its internal key map. Rows must be
     * String-keyed pairs, and a duplicated key would leave only the later text reachable.
     */
    public Object[][] getContents() {
       // This is the same static array on every call; nothing is copied.
       return sMessageStrings;
    }

    /**
     * Message numbers are keyed as strings and are not contiguous, for example 17150 is followed
     * by 17200. Asking for a missing number throws MissingResourceException unless a parent bundle
     * has it. Texts with a {0} placeholder need their value passed through the three-argument
     * getResourceString. The trailing rows use symbolic keys that are fetched by name.
     */
    private static final Object[][] sMessageStrings = {
        
         /** MessageNumber: 17100 **/ { "17100",
            "\uad6c\uc131 \uc124\uc815\uc774 \uc9c0\uc815\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4." },
        
         /** MessageNumber: 17101 **/ { "17101",
            "\uad6c\uc131 \ud30c\uc77c {0}\uc744(\ub97c) \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
        
         /** MessageNumber: 17102 **/ { "17102",
            "\ud544\uc218 \ud56d\ubaa9\uc73c\ub85c BISession \uac1d\uccb4\uac00 \ucc44\uc6cc\uc9c0\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4." },
         /** MessageNumber: 17103 **/ { "17103",
             "\uad6c\uc131 \ud30c\uc77c\uc744 \uc77d\ub294 \uc911 \uc608\uc678 \uc0ac\ud56d\uc774 \ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4." },        
         /** MessageNumber: 17104 **/ { "17104",
             "\ud50c\ub7ec\uadf8\uc778\ud560 \uc218 \uc788\ub294 \uc778\uc99d \ub4dc\ub77c\uc774\ubc84 \ud074\ub798\uc2a4 \uc774\ub984\uc774 \uc9c0\uc815\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4." },         
         /** MessageNumber: 17105 **/ { "17105",
             "\ud50c\ub7ec\uadf8\uc778\ud560 \uc218 \uc788\ub294 \uc811\uc18d \ub4dc\ub77c\uc774\ubc84 \ud074\ub798\uc2a4 \uc774\ub984\uc774 \uc9c0\uc815\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4." },         
         /** MessageNumber: 17106 **/ { "17106",
             "\uad6c\uc131 \uc124\uc815\uc5d0 \ud544\uc218 \ud56d\ubaa9\uc774 \ub204\ub77d\ub428. \ub4dc\ub77c\uc774\ubc84\uc5d0 \ud574\ub2f9\ub418\ub294 5\uac1c \ud56d\ubaa9\uc744 \uc9c0\uc815\ud558\uc2ed\uc2dc\uc624." },         
         /** MessageNumber: 17107 **/ { "17107",
             "\ub2e4\uc74c \uc774\uc720\ub85c \uc778\ud574 \ubd80\uc801\ud569\ud55c \uad6c\uc131 \ud30c\uc77c \uc124\uc815: {0}." },         
         /** MessageNumber: 17108 **/ { "17108",
             "\ud589 \ubc88\ud638 {0}\uc758 \uccab\ubc88\uc9f8 \ud544\ub4dc\uac00 \ubd80\uc801\ud569\ud569\ub2c8\ub2e4." },         
         /** MessageNumber: 17109 **/ { "17109",
             "\ud589 \ubc88\ud638 {0}\uc5d0 \ubd80\uc801\ud569\ud55c \ub450\ubc88\uc9f8 \ud544\ub4dc\uac00 \uc788\uc2b5\ub2c8\ub2e4." },         
         /** MessageNumber: 17110 **/ { "17110",
             "\ud589 \ubc88\ud638 {0}\uc5d0 \ubd80\uc801\ud569\ud55c \uc138\ubc88\uc9f8 \ud544\ub4dc\uac00 \uc788\uc2b5\ub2c8\ub2e4." },         
         /** MessageNumber: 17111 **/ { "17111",
             "\ud589 \ubc88\ud638 {0}\uc5d0 \ubd80\uc801\ud569\ud55c \ub124\ubc88\uc9f8 \ud544\ub4dc\uac00 \uc788\uc2b5\ub2c8\ub2e4." },         
         /** MessageNumber: 17112 **/ { "17112",
             "\uad6c\uc131 \ud30c\uc77c\uc774 \ucd08\uae30\ud654\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4." },         
         /** MessageNumber: 17113 **/ { "17113",
             "\ub2e4\uc74c \uc774\uc720\ub85c \uc778\ud574 \uc791\uc5c5 \uc9c4\ud589 \ubd88\uac00: {0} " },         
         /** MessageNumber: 17114 **/ { "17114",
             "\ud50c\ub7ec\uadf8\uc778\ud560 \uc218 \uc788\ub294 \uc0ac\uc6a9\uc790 \ucee4\ubba4\ub2c8\ud2f0 \ub4dc\ub77c\uc774\ubc84 \ud074\ub798\uc2a4 \uc774\ub984\uc774 \uc9c0\uc815\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4." },
         /** MessageNumber: 17115 **/ { "17115",
             "\ud50c\ub7ec\uadf8\uc778\ud560 \uc218 \uc788\ub294 \uc0ac\uc6a9\uc790 \ucee4\ubba4\ub2c8\ud2f0\ub294 \uc138\uc158\uc5d0 \ub300\ud574\uc11c\ub9cc \uc9c0\uc815\ub420 \uc218 \uc788\uc2b5\ub2c8\ub2e4." },
         /** MessageNumber: 17116 **/ { "17116",
             "\ud50c\ub7ec\uadf8\uc778\ud560 \uc218 \uc788\ub294 \uc0ac\uc6a9\uc790 \ucee4\ubba4\ub2c8\ud2f0 \ub4dc\ub77c\uc774\ubc84 \ud074\ub798\uc2a4 {0}\uc744(\ub97c) \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },
         /** MessageNumber: 17148 **/ { "17148",
             "\ubd80\uc801\ud569\ud55c \uc785\ub825 \uc2a4\ud2b8\ub9bc\uc785\ub2c8\ub2e4." },         
         /** MessageNumber: 17149 **/ { "17149",
             "\uc54c \uc218 \uc5c6\uac70\ub098 \uc608\uc0c1\uce58 \uc54a\uc740 SQLException \uc608\uc678 \uc0ac\ud56d\uc785\ub2c8\ub2e4." },         
         /** MessageNumber: 17150 **/ { "17150",
             "\uc54c \uc218 \uc5c6\uac70\ub098 \uc608\uc0c1\uce58 \uc54a\uc740 Java \uc608\uc678 \uc0ac\ud56d\uc785\ub2c8\ub2e4." },         
         /** MessageNumber: 17200 **/ { "17200",
             "\ud50c\ub7ec\uadf8\uc778\ud560 \uc218 \uc788\ub294 \uc778\uc99d \ub4dc\ub77c\uc774\ubc84 \ud074\ub798\uc2a4 {0}\uc744(\ub97c) \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },         
         /** MessageNumber: 17201 **/ { "17201",
             "{0} \ud074\ub798\uc2a4\ub97c \uc778\uc2a4\ud134\uc2a4\ud654\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },         
         /** MessageNumber: 17202 **/ { "17202",
             "{0} \ub808\ubca8 \uc778\uc99d\uc744 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4." },         
         /** MessageNumber: 17204 **/ { "17204",
             "BISession\uc740 BISecurityConstants.BIUSER\ub97c \ud3ec\ud568\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4." },         
         /** MessageNumber: 17250 **/ { "17250",
             "\ud50c\ub7ec\uadf8\uc778\ud560 \uc218 \uc788\ub294 \uc811\uc18d \ub4dc\ub77c\uc774\ubc84 \ud074\ub798\uc2a4 {0}\uc744(\ub97c) \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },         
         /** MessageNumber: 17251 **/ { "17251",
             "\ub4dc\ub77c\uc774\ubc84 \ud074\ub798\uc2a4 {0}\uc744(\ub97c) \uc778\uc2a4\ud134\uc2a4\ud654\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },         
         /** MessageNumber: 17252 **/ { "17252",
             "\uc811\uc18d \uc720\ud615 {0}\uc744(\ub97c) \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4." },         
         /** MessageNumber: 17254 **/ { "17254",
             "RDBMS \uc0ac\uc6a9\uc790 \uc815\ubcf4\uac00 \uc9c0\uc815\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4." },         
         /** MessageNumber: 17255 **/ { "17255",
             "\uacbd\ub7c9 \uc0ac\uc6a9\uc790 \uc815\ubcf4\uac00 \uc9c0\uc815\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4." },         
         /** MessageNumber: 17300 **/ { "17300",
             "DAD \ud30c\uc77c {0}\uc744(\ub97c) \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." },         
         /** MessageNumber: 17301 **/ { "17301",
             "DAD \ud30c\uc77c\uc774 \ucd08\uae30\ud654\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4." },         
         /** MessageNumber: 17302 **/ { "17302",
             "DAD \ud30c\uc77c \uc774\ub984\uc774 \uc9c0\uc815\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4." },         
         /** MessageNumber: 17309 **/ { "17309",
             "\uc54c \uc218 \uc5c6\uac70\ub098 \uc608\uc0c1\uce58 \uc54a\uc740 Java \uc608\uc678 \uc0ac\ud56d\uc774 \ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4." },         
         /** MessageNumber: 17310 **/ { "17310",
             "DAD \ud30c\uc77c\uc740 \ud56d\ubaa9\ub2f9 \uc14b \uc774\uc0c1\uc758 \ud544\ub4dc\ub97c \ud3ec\ud568\ud569\ub2c8\ub2e4." },         
         /** MessageNumber: 17311 **/ { "17311",
             "\ub2e4\uc74c \uc774\uc720\ub85c \uc778\ud574 \ubd80\uc801\ud569\ud55c DAD \ud30c\uc77c \uc124\uc815: {0}" },         
         /** MessageNumber: 17312 **/ { "17312",
             "DAD \ud30c\uc77c\uc740 \ud56d\ubaa9\ub2f9 \ub458 \ubbf8\ub9cc\uc758 \ud544\ub4dc\ub97c \ud3ec\ud568\ud569\ub2c8\ub2e4." },         
         /** MessageNumber: 17313 **/ { "17313",
             "DAD \ud30c\uc77c\uc740 \ubd80\uc801\ud569\ud55c \ud544\ub4dc\ub97c \ud3ec\ud568\ud569\ub2c8\ub2e4." },         
         /** MessageNumber: 17314 **/ { "17314",
             "\ub2e4\uc74c \uc774\uc720\ub85c \uc778\ud574 DAD \ud30c\uc77c\uc758 Unobfuscation \uc2e4\ud328: {0}." },         
         { "MIDDLE_TIER",
             "BI Beans \uc911\uac04 \uacc4\uce35" },
        
         { "OLAP_AUTH_DRIVER",
             "OLAP \uc778\uc99d \ub4dc\ub77c\uc774\ubc84" },
        
         { "REPOS_AUTH_DRIVER",
             "BI Beans \uce74\ud0c8\ub85c\uadf8 \uc778\uc99d \ub4dc\ub77c\uc774\ubc84" },
        
         { "OLAP_CONN_DRIVER",
             "OLAP \uc811\uc18d \ub4dc\ub77c\uc774\ubc84" },
        
         { "REPOS_CONN_DRIVER",
             "BI Beans \uce74\ud0c8\ub85c\uadf8 \uc811\uc18d \ub4dc\ub77c\uc774\ubc84" },

     
         { "FEWER_FIELDS",
             "\ubaa8\ub4e0 \ud544\ub4dc\uac00 \uc9c0\uc815\ub418\uc9c0\ub294 \uc54a\uc558\uc2b5\ub2c8\ub2e4." },

     
         { "NULL_ARGS",
             "\uc778\uc218\uac00 \ub110\uc785\ub2c8\ub2e4." },

        
    };
    // Product prefix placed before each message number.
    static String getProductCode() {
        // This value is the "BIB" in front of every formatted message.
        return "BIB";
    }

    // Pattern combining product code, message number and message text.
    static String getFormatString() {
        // The product code, the message number and the text fill slots 0, 1 and 2, so "17112"
        // becomes "BIB-17112", then a space, then the text.
        return "{0}-{1} {2}";
    }

    /**
    * Returns the message for the given number, prefixed with the product code
    * and the number.
    * @param errmsg error number in properties, like "17100"
    */
    public static String getResourceString(String errmsg, ResourceBundle sBundle) {
        // The bundle text is supplied as an argument here, not parsed as a pattern, so a
        // placeholder in it is not filled. Use the overload with inserts for such messages.
        Object[] args = new Object[3];
        args[0] = getProductCode();
        args[1] = errmsg;
        // An unknown number throws MissingResourceException and a null number throws
        // NullPointerException before any formatting is done.
        args[2] = sBundle.getString(errmsg);
        String fmt = getFormatString();
        // With only String arguments, MessageFormat inserts each unchanged, giving for example
        // "BIB-17302 " followed by that message's text.
        return MessageFormat.format(fmt, args);
    }

    /**
     * Returns the message for the given number with the inserts filled in,
     * prefixed with the product code and the number.
     * @param errmsg error number in properties, like "17100"
     * @param inserts the inserts in the message
     */
    public static String getResourceString(
        String errmsg,
        Object[] inserts,
        ResourceBundle sBundle)
        {
         // The stored text is used below as a MessageFormat pattern, unlike in the two-argument
         // overload.
         String fmt, aestr=sBundle.getString(errmsg);
         // A null or too-short inserts array leaves the unmatched placeholders as literal "{n}".
         // Numbers are formatted with the default locale, so 4096 may become "4,096", and a single
         // quote in the text would start quoted, unformatted text.
         fmt = MessageFormat.format(aestr, inserts);
         Object[] args = new Object[3];
         args[0] = getProductCode();
         args[1] = errmsg;
         // Passing the filled text as an argument keeps braces that came from the inserts from
         // being formatted a second time.
         args[2] = fmt;
         fmt = getFormatString();
         // For example, errmsg "17300" with inserts {"x.dad"} yields "BIB-17300 " followed by the
         // text with "x.dad" substituted for {0}.
         return MessageFormat.format(fmt, args);
    }
}
