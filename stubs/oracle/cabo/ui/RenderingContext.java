/* Stand-in for the outside web UI framework (oracle.cabo), written for this project from its callers: plain, called members only. */
package oracle.cabo.ui;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import oracle.cabo.share.config.Configuration;
import oracle.cabo.share.error.ErrorLog;
import oracle.cabo.share.nls.LocaleContext;
import oracle.cabo.share.url.URLEncoder;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataProvider;

/**
 * The state of one rendering: the writer the HTML goes to, the locale, properties, the data
 * objects that data-bound values resolve against, and the nodes being rendered.
 */
public class RenderingContext
{
  public static final String CONTEXT_PATH_PROPERTY = "contextPath";
  public static final String CONTEXT_URI_PROPERTY = "contextURI";

  private final Writer _out;
  private final LocaleContext _localeContext;
  private final ErrorLog _errorLog = new ErrorLog(RenderingContext.class.getName());
  private final URLEncoder _encoder = new URLEncoder();
  private final Configuration _configuration;
  private final Map<String, Object> _properties = new HashMap<>();
  private final ArrayDeque<DataObject> _currentData = new ArrayDeque<>();
  private final ArrayDeque<DataProvider> _providers = new ArrayDeque<>();
  private final ArrayDeque<UINode> _ancestors = new ArrayDeque<>();
  private final OutputMethod _output;
  /** Renders the framework's nodes, and any node without a renderer of its own (as a div). */
  private static final Renderer _PLAIN = new oracle.cabo.ui.laf.PlainHtmlRenderer();

  public RenderingContext(Writer out, Locale locale, Configuration configuration)
  {
    _out = out;
    _localeContext = new LocaleContext(locale);
    _configuration = configuration;
    _output = new OutputMethod(out);
  }

  public LocaleContext getLocaleContext() { return _localeContext; }
  public ErrorLog getErrorLog() { return _errorLog; }
  public URLEncoder getURLEncoder() { return _encoder; }
  public Configuration getConfiguration() { return _configuration; }
  public OutputMethod getOutputMethod() { return _output; }
  public Writer getWriter() { return _out; }

  public Object getProperty(String namespace, Object key)
  {
    return _properties.get(namespace + ":" + key);
  }

  public void setProperty(String namespace, Object key, Object value)
  {
    _properties.put(namespace + ":" + key, value);
  }

  /** The data object that unnamed data-bound values resolve against, e.g. a table row. */
  public DataObject getCurrentDataObject() { return _currentData.peek(); }
  public void pushCurrentDataObject(DataObject data) { _currentData.push(data); }
  public void popCurrentDataObject() { _currentData.pop(); }

  public void addDataProvider(DataProvider provider) { _providers.push(provider); }

  /** The named data object of the last provider that has one. */
  public DataObject getDataObject(String namespace, String name)
  {
    for (DataProvider p : _providers)
    {
      DataObject data = p.getDataObject(this, namespace, name);
      if (data != null) return data;
    }
    return null;
  }

  /** The node whose renderer called this one, or null at the top. */
  public UINode getParentNode()
  {
    java.util.Iterator<UINode> it = _ancestors.iterator();
    if (!it.hasNext()) return null;
    it.next();
    return it.hasNext() ? it.next() : null;
  }

  /** Renders a node with the renderer registered for its name. */
  public void render(UINode node) throws IOException
  {
    Renderer r = RendererManager.getRenderer(node.getNamespaceURI(), node.getLocalName());
    if (r == null)
      r = RendererManager.getRenderer(node.getNamespaceURI(), "*");
    if (r == null)
      r = _PLAIN;
    _ancestors.push(node);
    try { r.render(this, node); }
    finally { _ancestors.pop(); }
  }

  /** The writer end of the context. */
  public static class OutputMethod
  {
    private final Writer _w;
    OutputMethod(Writer w) { _w = w; }
    public void flush() throws IOException { _w.flush(); }
  }
}
