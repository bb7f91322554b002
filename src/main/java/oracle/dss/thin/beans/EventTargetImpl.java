package oracle.dss.thin.beans;

import java.util.Dictionary;
import java.util.Enumeration;

import oracle.cabo.share.url.URLEncoder;

/**
 * EventTarget describes a URI and its associated ExtraEventParameters.  It can be
 * used to give the destination and parameters for it. The destination may be
 * a View update or may be a page in general.
 *
 * The destination URI and event type must be fully formed to be used.
 */
public class EventTargetImpl implements ChildEventTarget
{

  protected String m_target;
  protected String m_childPath;
  protected String m_destination;
  protected String m_targetFrame;
  protected Dictionary m_extraEventParams;

  public EventTargetImpl()
  {
    // All fields start null until set.
    init();
  }
  /**
   * Constructor that copies in values from the specified EventTarget.
   * It is up to the caller of this constructor to 
   * check that the EventTarget is fully formed.
   * 
   * @param et        The EventTarget used for copying.
   */
  public EventTargetImpl(EventTarget et)
  {
    // Fields are reset before copying. setExtraEventParameters keeps the given Dictionary itself,
    // so later changes to it show through both targets.
    init();
    setDestination(et.getDestination());
    setExtraEventParameters(et.getExtraEventParameters());
    setTargetFrame(et.getTargetFrame());
    setThinBeanTarget(et.getThinBeanTarget());
    // Only ChildEventTarget sources carry a child path; for other sources it stays null.
    if (et instanceof ChildEventTarget)
    {
	ChildEventTarget cet = (ChildEventTarget) et;
        setTargetChildPath(cet.getTargetChildPath());
    }
  }

  protected void init()
  {
    m_target = null;
    m_childPath = null;
    m_destination = null;
    m_targetFrame = null;
    m_extraEventParams = null;
  }

  /**
   * Constructor for relative destinations
   *
   * @param  eventType The type of event that will be used.
   *
   * @param  extraEventParameters The Dictionary of key/values that will be
   *                              appended to the destination URI
   */
  public EventTargetImpl(String eventType, Dictionary extraEventParameters)
  {
    init();
    // Destination and target frame stay null; the event type is stored as the thin bean target.
    setThinBeanTarget(eventType);
    setExtraEventParameters(extraEventParameters);
  }

      
  /**
   * Constructor for set destinations
   *
   * @param  destinationURI The absolute URI for the template file that will be
   *                        the destination if the event happens.
   *
   * @param  targetFrame The name of the frame that can be used to view the
   *                     target page. If set to null, the destination is simply
   *                     on the same page.  Any string can be set for this value
   *                     and it is not checked by the EventTargetImpl class.
   *
   * @param  eventType The type of event that will be used.
   *
   * @param  extraEventParameters The Dictionary of key/values that will be
   *                              appended to the destination URI
   */
  public EventTargetImpl(String destinationURI, String targetFrame, String eventType, Dictionary extraEventParameters)
  {
    init();
    setDestination(destinationURI);
    setTargetFrame(targetFrame);
    setThinBeanTarget(eventType);
    setExtraEventParameters(extraEventParameters);
  }


  /**
   * Set the destination value.
   *
   * @param destURI  The destination URI as a string.
   */
  public void setDestination(String destURI)
  {
    m_destination = destURI;
  }


  /**
   * Get the destination value as a String.
   *
   * @return The destination URI as a string.
   */
  public String getDestination()
  {
    return m_destination;
  }


  /**
   * Set the target frame value.
   *
   * @param targFrame  The target frame
   */
  public void setTargetFrame(String targFrame)
  {
    m_targetFrame = targFrame;
  }


  /**
   * Get the target frame value.
   *
   * @return The target frame
   */
  public String getTargetFrame()
  {
    return m_targetFrame;
  }


  /**
   * Set the event type.
   *
   * @param target  The value for the event target name to be sent as
   *             a query parameter.  It defines the specific callback
   *             in the ChildThinBeanUI that this event should be sent.
   */
  public void setThinBeanTarget(String target)
  {
    m_target = target;
  }


  /**
   * Get the event type.
   *
   * @return The event target name that is promoted as a query parameter
   *         when this event/datapoint is selected.
   *         It defines the specific callback in the ThinBeanUI that
   *             this event should be sent.
   */
  public String getThinBeanTarget()
  {
    return m_target;
  }


  /**
   * Set the target Child Path.
   *
   * @param childPath  The value for the target Child Path.
   *                   The path is of the format bi2$bi$bi4$...$bin.
   */
  public void setTargetChildPath(String childPath)
  {
    m_childPath = childPath;
  }


  /**
   * Get the Target Child Path.
   *
   * @return The target Child Path as a String.
   */
  public String getTargetChildPath()
  {
    return m_childPath;
  }


  /**
   * Set the Dictionary of extra event parameters.
   *
   * @param extra  The Dictionary of String objects that has the extra parameters
   *               to promote when the URL for this event is constructed.
   */
  public void setExtraEventParameters(Dictionary extra)
  {
    m_extraEventParams = extra;
  }


  /**
   * Get the Dictionary of extra event parameters.
   *
   * @return The Dictionary of String key,values for extra query parameters
   *         to be promoted when this event is called.
   */
  public Dictionary getExtraEventParameters()
  {
    return m_extraEventParams;
  }


  /**
   * Returns a string representation of the destination URL.
   * This includes the destination value and the extra parameters of
   * the EventTarget followed by the entries of the specified dictionary.
   * The keys of the specified dictionary are encoded using the
   * specified URLEncoder.
   *
   * @param encoder The URLEncoder used to encode the dictionary keys.
   * @param et The EventTarget providing destination and extra parameters.
   * @param targetDictionary Additional key/values to append, can be null.
   *
   * @return URI as a string.
   */
  public static String getHyperlinkURI(URLEncoder encoder, EventTarget et, Dictionary targetDictionary)
  {
    // Extra parameters come first, then targetDictionary entries, each in its Dictionary's
    // enumeration order. Only targetDictionary keys are encoded. Extra keys and all values are
    // appended as given and must be Strings. Destination "page", extra {a=1} and target {b=2} give
    // "page?a=1&b=2".
    String url = new String("?");
    boolean needSplit = false;

    Dictionary extraParams = et.getExtraEventParameters();

    if (extraParams != null)
    {

      Enumeration keys = extraParams.keys();
      while(keys.hasMoreElements())
      {
        // needSplit is shared by both dictionaries, so '&' separates every pair after the first,
        // across both.
        if (needSplit == true)
        {
          url +=  '&';
        }
        else
        {
          needSplit = true;
        }


        String key = (String) keys.nextElement();
        String value = (String) extraParams.get(key);
        url += key + '=' + value;
      }
    }

    if (targetDictionary != null)
    {
      Dictionary dict = targetDictionary;

      Enumeration keys = dict.keys();
      while(keys.hasMoreElements())
      {
        if (needSplit == true)
        {
          url +=  '&';
        }
        else
        {
          needSplit = true;
        }


        String key = (String) keys.nextElement();
        String value = (String) dict.get(key);
        url += encoder.encodeParameter(key)  + '=' + value;
      }
    }

    // With no parameters at all, the bare destination is returned without a trailing "?".
    if (url.equals("?")) url = et.getDestination();
    else 
       url = et.getDestination() + url;

    return url;
  }
}
