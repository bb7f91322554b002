package oracle.dss.metadataManager.common;

import oracle.dss.bicontext.BIFilter;

/**
 * A search result filter that can also judge metadata objects directly.
 */
public interface MDFilter extends BIFilter
{
  public boolean evaluate(MDObject mdObject);
}
