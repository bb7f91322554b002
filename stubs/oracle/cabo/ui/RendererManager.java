/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui;

import java.util.concurrent.ConcurrentHashMap;

/** Finds the renderer of a node by its namespace and local name. */
public class RendererManager
{
  private static final ConcurrentHashMap<String, Object> _RENDERERS = new ConcurrentHashMap<>();

  /** Registers a Renderer or the name of a Renderer class. */
  public static void registerRenderer(String namespace, String localName, Object renderer)
  {
    _RENDERERS.put(namespace + ":" + localName, renderer);
  }

  public static Renderer getRenderer(String namespace, String localName)
  {
    String key = namespace + ":" + localName;
    Object r = _RENDERERS.get(key);
    if (r instanceof String)
    {
      try
      {
        r = Class.forName((String) r).getDeclaredConstructor().newInstance();
        _RENDERERS.put(key, r);
      }
      catch (ReflectiveOperationException e)
      {
        throw new IllegalStateException("renderer " + r + " for " + key, e);
      }
    }
    return (Renderer) r;
  }
}
