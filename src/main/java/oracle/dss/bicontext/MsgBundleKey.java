/*
 * Pairs a locale with a bundle name to form a key whose equality and hash depend on both values.
 * The hash is computed on first use and cached. Both values must be non-null, or hashCode and
 * equals throw NullPointerException.
 */
package oracle.dss.bicontext;

import java.util.Locale;

class MsgBundleKey
{
    private Locale loc;
    private String bundleName;
    /**
     * -1 marks the hash as not yet computed; a combined hash that really equals -1 is simply
     * recomputed on every call.
     */
    private int hashcode = -1;

    MsgBundleKey(Locale loc, String bundleName)
    {
        this.loc = loc;
        this.bundleName = bundleName;
    }

    public int hashCode()
    {
        if (hashcode == -1)
        {
            hashcode = loc.hashCode() ^ bundleName.hashCode();
        }
        return hashcode;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof MsgBundleKey))
        {
            return false;
        }
        MsgBundleKey other = (MsgBundleKey) obj;
        return loc.equals(other.getLocale())
            && bundleName.equals(other.getBundleName());
    }

    public Locale getLocale()
    {
        return loc;
    }

    public String getBundleName()
    {
        return bundleName;
    }
}
