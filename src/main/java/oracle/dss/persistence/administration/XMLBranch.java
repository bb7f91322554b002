package oracle.dss.persistence.administration;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dss.util.xml.BaseNode;

/**
 * Builds an XML element tree and writes tags as it goes. open and addChild write the start tag and
 * close writes the end tag, while attributes, data and children are also kept in memory. A branch
 * built without a writer is mute and only keeps the tree.
 */
public class XMLBranch
{
  Hashtable m_attrs;
  XMLBranch m_child;
  XMLBranch m_parent;
  Vector m_children = new Vector(1, 5);
  String m_elementName;
  String m_data = "";

  Writer m_out;

  /**
   * When mute, print and println write nothing, so m_out is never touched.
   */
  boolean m_mute = true;

  public XMLBranch(String elementName)
  {
    m_elementName = elementName;
    m_mute = true;
  }

  public XMLBranch(String elementName, Writer out)
  {
    m_elementName = elementName;
    m_out = out;
    m_mute = false;
  }

  public boolean isMute() {
    return m_mute;
  }

  /**
   * getInstance(String elementName)
   *    gets an XMLBranch instance given the elementName of the
   *    instance.
   */
  public static XMLBranch getInstance(String elementName) {
    return new XMLBranch(elementName);
  }

  /**
   * getInstance(String elementName, Writer out)
   *    gets an XMLBranch instance given the elementName of the
   *    instance and the stream to write arguments as they are turned
   *    into XML
   */
  public static XMLBranch getInstance(String elementName, Writer out) {
    return new XMLBranch(elementName, out);
  }

  /**
   * setAttribute(String name, String value)
   *    sets the attribute name with value value.  The attribute
   *    will be escaped in the xml.
   */
  public void setAttribute(String name, String value) {
    // Attributes must be set before open or addChild, because open writes them. Their order
    // follows Hashtable enumeration, not insertion.
    if(m_attrs == null) m_attrs = new Hashtable(5);
    m_attrs.put(name, value);
  }


  static final String s_nl = System.getProperty("line.separator");
  /**
   * Writes a sample tree as UTF8 to the file named by the first argument, or to standard output.
   */
  public static void main(String args[])
  {
    OutputStreamWriter out = null;

    if (args.length == 0) {
      try {
        out = new OutputStreamWriter(System.out, "UTF8");
      } catch(Exception ex) {
                        ex.printStackTrace();
      }
    }
    else {
      try {
        out = new OutputStreamWriter(new FileOutputStream(args[0]), "UTF8");
      } catch(Exception ex) {
                        ex.printStackTrace();
      }
    }

    XMLBranch root = XMLBranch.getInstance("PXIF", out);
    root.setAttribute("Version", "1.0");
    root.open();

    XMLBranch x_1A = XMLBranch.getInstance("FOLDER", out);
    XMLBranch x_2A = XMLBranch.getInstance("STATEAGENT", out);
    x_2A.setAttribute("Type", "Graph");
    x_2A.setAttribute("Modified_By", "Pat");
    XMLBranch x_3A = XMLBranch.getInstance("STATEAGENT", out);
    XMLBranch x_4A = XMLBranch.getInstance("STATEAGENT", out);

    root.addChild(x_1A);
    x_1A.addChild(x_2A);
    x_2A.setData("Graphtype = 1");
    x_2A.addChild(x_3A);
    x_3A.setData("rotate  XY");
    x_3A.addChild(x_4A);
    x_4A.setData("lmt prod to all");
    // x_4A is closed and removed, then added again, so its element appears twice in the output,
    // each time with its own data.
    x_3A.removeAllChildren();
    x_3A.addChild(x_4A);
    x_4A.setData("lmt geog to all");
    root.close();

    try {
      if (out != null) {
        if (args.length > 0) out.close();
        else out.flush();
      }
    } catch(IOException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * addChild(XMLBranch child)
   *    adds a child to this instance of XMLBranch and writes its opening
   *    tag.  Because of the nature of the output of this helper, do not
   *    call open on the child yourself.  This will insure that the head
   *    and tail will be properly placed.
   */
  public void addChild(XMLBranch child){
    // The child's start tag is written at once, after whatever the parent has already written.
    m_children.addElement(child);
    child.setParent(this);
    child.open();
  }

  /**
   * removeChild(XMLBranch child)
   *    closes the given child, writing its closing tag, and removes it
   *    from this instance of XMLBranch.
   */
  public void removeChild(XMLBranch child){
    child.close();
    m_children.removeElement(child);
  }

  public void removeAllChildren() {
    // Children close in insertion order, and each close first closes its own children, so end tags
    // come innermost first.
    while (!m_children.isEmpty()) {
          XMLBranch _child = (XMLBranch) m_children.firstElement();
      _child.close();
          m_children.removeElement(_child);
        }
  }

  /**
   * open()
   *    writes the opening tag of this XML element and any attributes.
   */
  public void open() {
    try{
      print("<" + m_elementName);
      if(m_attrs != null) {

        for(Enumeration e = m_attrs.keys(); e.hasMoreElements(); ) {
          String k = (String)e.nextElement();
          String v = (String)m_attrs.get(k);
          print(" " + BaseNode.createEscapes(k) + "=\"" + BaseNode.createEscapes(v) + "\"");
        }
      }
      println(">");
    }
    catch(IOException ioe){
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * close()
   *    closes all children and writes the closing tag of this XML element.
   */
  public void close() {
    // After close the children are gone from memory as well, so printAll shows none.
    try {
      // close the children first
      removeAllChildren();
      println("</" + m_elementName + ">");
    }
    catch(IOException ioe){
    }
    catch(Exception e){
            e.printStackTrace();
    }
  }

  /**
   * setData(String data)
   *    writes the data as CDATA sections, splitting it wherever it
   *    contains "]]>", and keeps it as the data of this element.
   */
  public void setData(String data) {
    try{
      // Null is written as an empty section and stored as "".
      if(data == null) data = "";
      // "]]>" cannot appear inside a CDATA section, so the text is split after "]]". For example,
      // "a]]>b" becomes "<![CDATA[a]]]]>" followed by "<![CDATA[>b]]>".
      int ndx1 = 0;
      int ndx2 = data.indexOf("]]>", ndx1);

      while(ndx2 >= 0){
        print("<![CDATA[");
        print(data.substring(ndx1, ndx2 + 2));
        println("]]>");
        ndx1 = ndx2 + 2;
        ndx2 = data.indexOf("]]>", ndx1);
      }

      print("<![CDATA[");
      print(data.substring(ndx1));
      println("]]>");
      // Replaces the stored data. addData appends to it without writing anything.
      m_data = data;
    }
    catch(IOException ioe){
    }
    catch(Exception e){
            e.printStackTrace();
    }
  }

  public String getData() { return m_data;} ;

  public void setParent(XMLBranch parent) { m_parent = parent; };

  public XMLBranch getParent() { return m_parent; };

  public String getElementName() { return m_elementName; } ;

  /**
   * Write errors raised here are dropped silently by the callers.
   */
  private void print(String s) throws IOException{
    if(!m_mute) m_out.write(s);
  }

  private void println(String s) throws IOException {
    if(!m_mute) {
      m_out.write(s);
      m_out.write(s_nl);
    }
  }

  public void printAll() {
    printAll("");
  }

  public void printAll(String prefix) {
    System.out.println(prefix + m_elementName);
    System.out.println(prefix + "Attributes:");
    if(m_attrs != null) {
      for(Enumeration e = m_attrs.keys(); e.hasMoreElements(); ) {
        String k = (String)e.nextElement();
        String v = (String)m_attrs.get(k);
      System.out.println(prefix + "  " + k + "=\"" + v + "\"");
      }
    }

    System.out.println(prefix + "Data:");
    if (m_data != null)
      System.out.println(prefix + "  " + m_data);

    if (m_children != null) {
      Enumeration e = m_children.elements();
      while (e.hasMoreElements()) {
        XMLBranch _child = (XMLBranch) e.nextElement();
        _child.printAll(prefix + "  ");
      }
    }
  }

  public Hashtable getAttributes() {
    return m_attrs;
  }

  public Enumeration elements() { return elements(null); }

  /**
   * Returns a snapshot of the children with the given element name. A null name returns all
   * children.
   */
  public Enumeration elements(String elementName) {
    Vector v = new Vector(5, 5);
    Enumeration e = m_children.elements();
    while (e.hasMoreElements()) {
      XMLBranch _child = (XMLBranch) e.nextElement();
      if (elementName != null) {
        if (_child.getElementName().equals(elementName)) {
          v.addElement(_child);
        }
      }
      else
        v.addElement(_child);
    }
    return v.elements();
  }

  public void resetData() {
    m_data = "";
  }
  public void addData(String data) {
    m_data = m_data + data;
  }
}
