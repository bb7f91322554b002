/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.share.url;

import java.nio.charset.StandardCharsets;

/** Encodes parameter names (left as they are: no name spaces) and values for URLs. */
public class URLEncoder
{
  public String encodeParameter(String name) { return name; }

  public String encodeURL(String url) { return url; }

  public String encodeValue(String value)
  {
    return value == null ? "" : java.net.URLEncoder.encode(value, StandardCharsets.UTF_8);
  }
}
