/*
 * Holds Attribute objects in a Hashtable keyed by attribute name, so storing an attribute under an
 * existing name replaces the old one, and converts the set to and from XML. Writing builds an
 * ObjectNode tagged "AttributeBag" with a "Class" property naming the concrete class and one
 * "AttributeVector" container that holds all attributes wrapped as a single Vector-typed
 * attribute. Reading goes the other way: the static getInstance loads the recorded class, creates
 * it with its no-arg constructor and calls setXML, which unpacks the container into a temporary
 * bag and copies its attributes in. The string forms go through XMLObjectWriter and
 * XMLObjectReader around the node methods.
 */
package oracle.dss.datautil.persistence;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import oracle.dss.util.Utility;
import oracle.dss.util.persistence.BIPersistenceException;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.persistence.StringXMLizable;
import oracle.dss.util.persistence.XMLContext;
import oracle.dss.util.persistence.XMLizable;
import oracle.dss.util.xml.ContainerNode;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.XMLObjectReader;
import oracle.dss.util.xml.XMLObjectWriter;

public class AttributeBag implements java.lang.Cloneable, Serializable, StringXMLizable, XMLizable {
    public static final String XML_TAG_ATTRIBUTE_BAG_CLASS_NAME = "AttributeBag";

    private static final String XML_TAG_ATTRIBUTE_BAG_CLASS = "Class";

    private static final String XML_TAG_ATTRIBUTE_BAG_ATTRIBUTE_VECTOR = "AttributeVector";

    protected static final String XML_VALUE_ATTRIBUTE_BAG_INVALID = "Invalid";

    public static final boolean DEBUG = false;

    /**
     * Declared before the table so it already holds 10 when the table below is created.
     */
    private int m_nInitialSize = 10;

    /**
     * Maps attribute name to Attribute; Hashtable rejects null keys and values, so an attribute
     * without a name cannot be stored.
     */
    private Hashtable m_hashtableAttributeBag = new Hashtable(m_nInitialSize);

    /**
     * Round-trips a two-attribute bag through its XML string and compares the copy with the
     * original; the comparison result is counted but never printed.
     */
    public static void main(String[] args) throws BIPersistenceException {
        AttributeBag ab1 = null;
        AttributeBag ab2 = null;

        try {
            ab1 = new AttributeBag();
            ab1.setAttribute(new Attribute("Boolean", new Boolean(true), Class.forName("java.lang.Boolean")));
            ab1.setAttribute(new Attribute("Float", new Float(1.234), Class.forName("java.lang.Float")));
            String xml = ab1.getXMLAsString();
            ObjectNode obj = (ObjectNode) ab1.getXML(null);
            ab2 = ab1.getInstance(xml, null);
            int count = 0;
            boolean bEqual = ab2.equals(ab1);
            if (bEqual)
                count++;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return;
    }

    /**
     * Two bags are equal when both are empty, or when they hold the same number of attributes and
     * each attribute of the other bag equals the one stored here under the same name. Since names
     * are unique keys, equal counts plus this check match the two sets one to one.
     */
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && (o instanceof AttributeBag)) {
            Attribute attrs[] = getAttributes();
            Attribute otherAttrs[] = ((AttributeBag) o).getAttributes();
            if (attrs == null && otherAttrs == null) {
                result = true;
            } else {
                if (attrs != null && otherAttrs != null) {
                    if (attrs.length != otherAttrs.length)
                        return false;
                    else if (otherAttrs != null) {
                        for (int i = 0;i < otherAttrs.length;i++) {
                            Attribute attr = otherAttrs[i];
                            if (attr != null && attr.equals(getAttribute(attr.getName())) == false)
                                return false;
                        }
                        result = true;
                    } else {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    public int size() {
        return m_hashtableAttributeBag.size();
    }

    /**
     * True only when an attribute of the same name is stored and equals attr; a stored attribute
     * with that name but different content gives false.
     */
    public boolean contains(Attribute attr) {
        boolean bChanged = false;
        if (attr != null) {
            String key = attr.getName();
            if (key != null) {
                Attribute prevAttribute = (Attribute) getHashtableAttributeBag().get(key);
                if (prevAttribute != null) {
                    bChanged = prevAttribute.equals(attr);
                }
            }
        }

        return bChanged;
    }

    /**
     * Removes by attribute name; an absent name does nothing, and a null name throws from
     * Hashtable.
     */
    public void removeProperty(String key) {
        getHashtableAttributeBag().remove(key);
    }

    public Attribute getAttribute(String key) {
        return (Attribute) getHashtableAttributeBag().get(key);
    }

    /**
     * Stores a new empty attribute under key, replacing any attribute of that name, and returns
     * that same stored object so the caller can fill it in.
     */
    public Attribute createAttribute(String key) {
        Attribute attr = new Attribute();
        attr.setName(key);
        setAttribute(attr);
        return attr;
    }

    /**
     * Set an attribute to the Bag
     * 
     */
    public void setAttribute(Attribute attr) {
        // Replaces any earlier attribute with the same name.
        getHashtableAttributeBag().put(attr.getName(), attr);
    }

    /**
     * get the attribute as an array of Attributes.
     * 
     */
    public Attribute[] getAttributes() {
        // An empty bag gives null rather than a zero-length array, and callers such as merge and
        // equals check for that.
        if (size() == 0)
            return null;

        Attribute[] attrs = new Attribute[size()];

        int j = 0;
        // Order follows the Hashtable enumeration, not insertion order.
        for (Enumeration enumeration = getHashtableAttributeBag().elements();enumeration.hasMoreElements();j++) {
            attrs[j] = (Attribute) enumeration.nextElement();
        }
        return attrs;
    }

    /**
     * Adds each non-null attribute and replaces same-named ones; attributes not in the array are
     * kept, so this merges rather than replaces.
     */
    public void setAttributes(Attribute[] attributes) {
        if ((attributes == null) || (attributes.length == 0))
            return;
        for (int i = 0;i < attributes.length;i++) {
            if (attributes[i] != null)
                setAttribute(attributes[i]);
        }

    }

    public Object clone() {
        AttributeBag attrBag = null;

        try {
            // The copy gets its own Hashtable; the Attribute objects in it are shared.
            attrBag = (AttributeBag) super.clone();
            attrBag.m_hashtableAttributeBag = (Hashtable) m_hashtableAttributeBag.clone();
        } catch (CloneNotSupportedException e) {
            // On failure null is returned.
            System.out.println("Error cloning the AttributeBag object: " + e);
        }

        return attrBag;
    }

    /**
     * Errors are printed and make this return null instead of throwing BIPersistenceException.
     */
    public String getXMLAsString() throws BIPersistenceException {
        String xmlString = null;

        try {
            ObjectNode objNode = null;
            XMLObjectWriter xmlWriter = new XMLObjectWriter();
            objNode = (ObjectNode) getXML((XMLContext) null);
            xmlWriter.writeObjectNode(objNode);

            xmlString = xmlWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlString;
    }

    /**
     * Only failures while parsing the string reach the catch; errors while applying the node are
     * printed inside setXML and true is still returned. Parsed attributes are added to the current
     * ones, not swapped in for them.
     */
    public boolean setXMLAsString(String xmlString) throws BIPersistenceException {
        int j = 0;
        try {
            setXML((XMLContext) null, getObjectNode(xmlString));
            return true;
        } catch (Exception e) {
            throw new BIPersistenceException(e.getMessage(), e);
        }
    }

    /**
     * XML Interface
     * 
     */
    public Object getXML(XMLContext context) {
        // Returns null when serialising fails, for example for an empty bag, since
        // getAttributeBagXML throws when it has no container.
        ObjectNode objNode = null;
        try {
            objNode = getAttributeBagXML(context, this);
        } catch (Exception ex) {
        }
        return objNode;
    }

    /**
     * Errors are printed, not thrown, so a bad node leaves the bag as it was.
     */
    public void setXML(XMLContext context, Object node) {
        try {
            setAttributeBagXML(context, node);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTagName() {
        return XML_TAG_ATTRIBUTE_BAG_CLASS_NAME;
    }

    /**
     * XML Interface
     */
    public static AttributeBag getInstance(ObjectNode objNode, PersistableAttributes attrs) throws Exception {
        AttributeBag attributeBag = null;
        Class theObjectClass = null;

        // Assert.
        if (objNode == null) {
            throw new IllegalArgumentException();
        }

        // The "Class" property names the concrete class that wrote the node, so a subclass is
        // rebuilt as itself; an empty value counts as missing.
        String sClass = objNode.getPropertyValueAsString(XML_TAG_ATTRIBUTE_BAG_CLASS);
        // Must have classname.
        if ((sClass = getXMLStringProperty(sClass)) == null) {
            throw new NullPointerException();
        }

        // Must be valid AttributeBag classname.
        if ((theObjectClass = Utility.loadClass(sClass)) == null || !AttributeBag.class.isAssignableFrom(theObjectClass)) {
            throw new NullPointerException();
        }

        // Must be valid AttributeBag object.
        if ((attributeBag = (AttributeBag) theObjectClass.newInstance()) == null) {
            throw new NullPointerException();
        }

        // Update state.
        attributeBag.setXML(null, objNode);

        return attributeBag;
    }

    /**
     * Uses none of this bag's state: it parses xml and delegates to the static getInstance, so the
     * result's class is the one recorded in the XML.
     */
    public AttributeBag getInstance(String xml, PersistableAttributes attrs) throws Exception {
        if ((xml == null) || (xml.length() == 0)) {
            throw new IllegalArgumentException();
        }

        ObjectNode objNode = getObjectNode(xml);
        if (objNode == null) {
            throw new NullPointerException();
        }

        return getInstance(objNode, attrs);
    }

    /**
     * Copies by writing this bag to XML and reading it back, so the copy holds new Attribute
     * objects, unlike clone which shares them.
     */
    public AttributeBag getInstance() throws Exception {
        return getInstance(this.getXMLAsString(), null);
    }

    /**
     * Copies the other bag's attributes in, overwriting same-named ones; the Attribute objects
     * themselves are shared, not copied.
     */
    public void merge(AttributeBag attrBag) {
        if (attrBag != null) {
            Attribute attrs[] = attrBag.getAttributes();
            // an empty bag has no attribute array
            if (attrs == null)
                return;
            for (int i = 0;i < attrs.length;i++) {
                setAttribute(attrs[i]);
            }
        }
    }

    protected ObjectNode getObjectNode(String xml) throws Exception {
        XMLObjectReader xmlReader = new XMLObjectReader(xml);
        return xmlReader.readObjectNode();
    }

    protected Hashtable getHashtableAttributeBag() {
        return m_hashtableAttributeBag;
    }

    /**
     * Treats an empty string as missing: "" gives null, and anything else, including null, is
     * returned unchanged.
     */
    protected static String getXMLStringProperty(String str) {
        return (str != null && str.equals("")) ? null : str;
    }

    /**
     * All attributes are wrapped into one Vector-typed attribute named "AttributeVector" and
     * written through getVectorXML, so the container holds one ObjectNode for that wrapper rather
     * than one per attribute.
     */
    protected ObjectNode getAttributeBagXML(XMLContext context, AttributeBag attrBag) throws Exception {
        ObjectNode objNode = null;

        ContainerNode containerNodeAS = null;
        Attribute attrAS[] = null;

        // Create the top level ObjectNode.
        objNode = new ObjectNode(XML_TAG_ATTRIBUTE_BAG_CLASS_NAME);

        // Update the object state.
        objNode.addProperty(XML_TAG_ATTRIBUTE_BAG_CLASS, this.getClass().getName());

        // Update AttributeVector.
        // Use the list to populate the item using a ContainerNode.
        if ((attrAS = getAttributes()) != null) {
            Vector vectorAS = new Vector();
            for (int i = 0;i < attrAS.length;i++) {
                vectorAS.add(attrAS[i]);
            }
            // Create a new attribute and wrap the map up as an attribute.
            Attribute attrVectorAS = new Attribute(XML_TAG_ATTRIBUTE_BAG_ATTRIBUTE_VECTOR, vectorAS, Class.forName("java.util.Vector"));

            containerNodeAS = getVectorXML(context, attrVectorAS);
        }

        // Ensure no null objects.
        if (containerNodeAS == null) {
            // An empty bag reaches here with no container, so it cannot be written.
            throw new Exception();
        }
        objNode.addContainer(containerNodeAS);

        return objNode;
    }

    /**
     * Reads the node into a temporary bag and adds its attributes to this one, keeping attributes
     * with other names. A node yielding no attributes throws, which setXML prints.
     */
    protected void setAttributeBagXML(XMLContext context, Object node) throws Exception {
        ObjectNode objNode = (ObjectNode) node;
        AttributeBag attrBag = null;
        Vector vectorAS = null;

        // Assert.
        if ((node == null)) {
            throw new IllegalArgumentException();
        }

        if ((attrBag = getXMLAttributeBag(context, objNode)) == null) {
            throw new Exception();
        }

        // Update Attributes.
        setAttributes(attrBag.getAttributes());
    }

    /**
     * Expects the layout written by getAttributeBagXML: each Vector-typed attribute in the
     * container is unpacked and its elements become the bag's attributes, while attributes of
     * other types at that level are ignored. Returns null when the container yields nothing.
     */
    protected AttributeBag getXMLAttributeBag(XMLContext context, ObjectNode objNode) throws Exception {
        AttributeBag attrBag = null;
        Vector vectorAS = getXMLVector(context, objNode);
        if ((vectorAS != null) && !(vectorAS.isEmpty())) {
            attrBag = new AttributeBag();
            for (Iterator iter = vectorAS.iterator();iter.hasNext();) {
                Attribute attr = (Attribute) iter.next();
                if (attr == null) {
                    continue;
                }
                // Type is compared by Class identity with java.util.Vector, so a subclass such as
                // Stack does not match.
                if (attr.getType() == Class.forName("java.util.Vector")) {
                    Vector childVector = (Vector) attr.getValue();
                    for (Iterator iterV = childVector.iterator();iterV.hasNext();) {
                        Attribute childAttr = (Attribute) iterV.next();
                        if (childAttr != null) {
                            attrBag.setAttribute(childAttr);
                        }
                    }
                }
            }
        }
        return attrBag;
    }

    /**
     * Returns null for a non-Vector attribute; otherwise the container holds the attribute's own
     * XML as produced by Attribute.getXML.
     */
    public ContainerNode getVectorXML(XMLContext context, Attribute attr) throws Exception {
        ContainerNode containerNode = null;

        if (attr.getType() == Class.forName("java.util.Vector")) {
            containerNode = new ContainerNode(XML_TAG_ATTRIBUTE_BAG_ATTRIBUTE_VECTOR);

            containerNode.addContainedObject((ObjectNode) attr.getXML(context));
        }

        return containerNode;
    }

    /**
     * Rebuilds one Attribute per child ObjectNode of the "AttributeVector" container through
     * Attribute.setXML. A missing container gives an empty vector, and a null node gives null.
     */
    protected Vector getXMLVector(XMLContext context, ObjectNode objNode) throws Exception {
        Vector vectorAS = null;

        // Assert.
        if (objNode == null) {
            return null;
        }

        // Otherwise just return an empty vector. An object can exist with no subtree.
        vectorAS = new Vector();

        ContainerNode contNode = objNode.getContainer(XML_TAG_ATTRIBUTE_BAG_ATTRIBUTE_VECTOR);
        if (contNode != null) {
            Enumeration enumeration = contNode.getContainedObject();
            if (enumeration != null) {
                Vector resultAS = null;
                ObjectNode childObjNode = null;
                while (enumeration.hasMoreElements()) {
                    childObjNode = (ObjectNode) enumeration.nextElement();

                    Attribute attr = new Attribute();
                    attr.setXML(null, childObjNode);
                    if (attr != null) {
                        vectorAS.add(attr);
                    }
                }
            }
        }

        return vectorAS;
    }
}
