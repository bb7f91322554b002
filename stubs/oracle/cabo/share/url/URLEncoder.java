/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.share.url;

/** Encodes the names of request parameters: this host gives them no name space, so they stay as they are. */
public class URLEncoder
{
  public String encodeParameter(String name) { return name; }
}
