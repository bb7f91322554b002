/*
 * Builds the text of a JBO exception for the JboMessage that owns it. It formats the stored
 * message pattern with its parameters and may prefix the product and error codes. It also keeps a
 * list of nested detail objects and copies the locale context down into them. getMessage and
 * getDetailMessage both end up in getLocalizedMessage, directly or through the owner's getMessage.
 */
package oracle.jbo.common;

import com.sun.java.util.collections.ArrayList;
import com.sun.java.util.collections.Iterator;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;

import oracle.jbo.JboException;
import oracle.jbo.LocaleContext;

/**
 * Helper class that implements the exception methods.
 */
public class JboExceptionHelper
{
    boolean mAppendCodes = true;
    /**
     * Starts empty rather than null so getErrorMsgFormat can test its length; the constructor
     * replaces it only when a non-null code is given.
     */
    String mErrorCode = "";
    String mMsg;
    JboMessage mEx;
    Object[] mErrorParams;
    ArrayList mDetails;
    LocaleContext mLocale;

    public JboExceptionHelper(JboMessage je, String srcString, String errCode,
                              Object errorParms[])
    {
        mEx = je;
        mMsg = srcString;
        if (errCode != null)
            mErrorCode = errCode;
        mErrorParams = errorParms;
    }

    public String getMessage()
    {
        // Without a LocaleContext the locale passed on is null.
        Locale l = (mLocale != null ? mLocale.getLocale() : null);
        return getLocalizedMessage(l);
    }

    public String getLocalizedMessage(Locale l)
    {
        // Any parameter that is not a String, Number or Date is turned into a string with
        // toString, and a null becomes the text "null". This changes only the copy returned by
        // getErrorParameters, not the stored array.
        String errMsgFormat = getErrorMsgFormat(l);
        Object errorParms[] = getErrorParameters();

        //Convert any error parameters which are not String type
        //to String by calling toString()
        if (errorParms != null)
            for (int i = errorParms.length - 1; i >= 0; i--)
                if (errorParms[i] == null || errorParms[i] instanceof String ||
                    errorParms[i] instanceof Number || errorParms[i] instanceof Date)
                {
                    //  nothing to do
                    if (errorParms[i] == null)
                        errorParms[i] = "" + errorParms[i];
                }
                else
                    errorParms[i] = errorParms[i].toString();

        String m = getErrorMsg(l, errorParms);
        // With codes appended and a non-empty code, the result has the form product-code: message.
        // For example, product "X", code "26026" and message "m" give "X-26026: m"; an empty code
        // leaves just "m".
        String singleServerMessage =
                        mAppendCodes ?
                        MessageFormat.format(errMsgFormat, getProductCode(), getErrorCode(), m) : m;

        return singleServerMessage;
    }

    public String getBaseMessage()
    {
        return mMsg;
    }

    public String getLocalizedBaseMessage(Locale l)
    {
        // The locale is ignored; the raw pattern comes back unformatted.
        return mMsg;
    }


    public String getResourceName()
    {
        return null;
    }

    public Class getResourceClass()
    {
        return null;
    }

    public Object[] getErrorParameters()
    {
        // Returns a clone of the stored array, so callers that change it in place leave the stored
        // parameters alone; with no parameters it returns an empty array.
        return (mErrorParams == null ? (new Object[]{}) : mErrorParams.clone());
        
    }

    public void setErrorParameters(Object[] errorParams)
    {
        mErrorParams = errorParams;
    }

    public String getErrorCode()
    {
        return mErrorCode;
    }

    public String getProductCode()
    {
        return mEx.getProductCode();
    }

    protected String getErrorMsg(Locale l, Object[] errorParms)
    {
        return MessageFormat.format(mMsg, errorParms);
    }

    protected String getErrorMsgFormat(Locale l)
    {
        return mErrorCode.length() == 0 ? "{2}" : "{0}-{1}: {2}";
    }

    public Object[] getDetails()
    {
        return mDetails != null ? mDetails.toArray() : new Object[]{};
    }

    public String getDetailMessage()
    {
        StringBuffer sb = new StringBuffer();
        // The owner's own message comes first, then each detail.
        sb.append(mEx.getMessage());
        buildAllMessage(sb);
        return sb.toString();
    }

    void buildAllMessage(StringBuffer sb)
    {
        if (mDetails != null)
            for (Iterator elements = mDetails.iterator(); elements.hasNext(); )
            {
                Object e = elements.next();
                // A nested JboException adds its whole detail message with no separator, any other
                // Exception adds ": " and its message, and detail entries that are not exceptions
                // are skipped.
                if (e instanceof JboException)
                {
                    String detMsg = ((JboException)e).getDetailMessage();
                    sb.append(detMsg);
                }
                else if (e instanceof Exception)
                {
                    Exception ee = (Exception)e;
                    sb.append(": ");
                    sb.append(ee.getMessage());
                }
            }

    }

    public void setDetails(Object[] details)
    {
        if (details != null)
        {
            // Copies the array into a new list; setDetailsList, by contrast, keeps the caller's
            // list itself.
            mDetails = new ArrayList();

            for (int i = 0; i < details.length; i++)
                mDetails.add(details[i]);
        }
        else
            mDetails = null;
    }

    public void setDetailsList(ArrayList details)
    {
        mDetails = details;
    }

    public ArrayList getDetailsList()
    {
        return mDetails != null ? (ArrayList)mDetails.clone() : null;
    }

    public void addToDetails(Object detEx)
    {
        if (mDetails == null)
            mDetails = new ArrayList();

        mDetails.add(detEx);
    }

    public boolean isAppendCodes()
    {
        return mAppendCodes;
    }

    public void setAppendCodes(boolean appendCodes)
    {
        mAppendCodes = appendCodes;
    }

    public void setLocaleContext(LocaleContext l)
    {
        mLocale = l;

        // Only JboException entries present now get the new context; details added later do not.
        ArrayList vec = mDetails;
        if (vec != null)
        {
            int size = vec.size();

            for (int i = 0; i < size; i++)
            {
                Object o = vec.get(i);

                if (o instanceof JboException)
                    ((JboException)o).setLocaleContext(l);
            }
        }
    }
}
