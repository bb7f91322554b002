package oracle.dss.persistence.util;

import java.util.Hashtable;
import java.util.Vector;

import oracle.dss.util.persistence.AggregateInfo;
import oracle.dss.util.persistence.BIPersistenceException;
import oracle.dss.util.persistence.Persistable;
import oracle.dss.util.persistence.PersistableAttributes;
import oracle.dss.util.xml.BIXMLException;
import oracle.dss.util.xml.MIMENode;
import oracle.dss.util.xml.ObjectNode;
import oracle.dss.util.xml.XMLObjectReader;
import oracle.dss.util.xml.XMLObjectWriter;

/**
 * This class handles the serialization of multipurpose internet mail extensions (MIME)
 * objects to and from their XML representation as part of their persistent
 * state. The set methods take the primary and secondary part of the MIME type
 * as well as the object that is to be persisted.
 * A ContentHandler is looked up first by the full type "primary/sub"
 * (image/gif, image/jpeg) and then by the primary type alone (image, file).
 * If no ContentHandler is found, a byte array (as the catalog shell loads a
 * file) is stored as its bytes and a text object of primary type "text" as
 * its text, and each is read back the same way.
 */

public class MIMEPersistable implements Persistable
{
	/**
	 * Handlers keyed by the primary type alone, consulted only when m_handlers has no entry for
	 * the full type.
	 */
	private Hashtable m_primHandlers;
	/**
	 * Handlers keyed by the full "primary/sub" type.
	 */
	private Hashtable m_handlers;
	private String m_primary;
	private String m_sub;
	/**
	 * Holds one entry per setContent or restored object, in order. Entries of the same type are
	 * all kept, and getContent returns the first.
	 */
	private Vector m_objs;
	private PersistableAttributes m_attrs;

	public MIMEPersistable()
	{
		m_objs = new Vector(10,10);

		// fill in default handlers
		m_handlers = new Hashtable(5,5f);
		m_primHandlers = new Hashtable(5,5f);
		// One DefaultContentHandler instance serves every registered type.
		ContentHandler handler = new DefaultContentHandler();
		m_handlers.put("image/gif",handler);
		m_handlers.put("image/jpeg",handler);

		m_primHandlers.put("image",handler);
		m_primHandlers.put("file",handler);
	}

	public void initialize(Hashtable persistentParams)
	{
	}

	/**
	 * Ignores pattrs; keeps the attributes last set (creator, dates...) and reports the type last
	 * stored in m_primary and m_sub, which setContent, getXMLAsString and setXMLAsString each overwrite.
	 */
	public PersistableAttributes getPersistableAttributes(PersistableAttributes pattrs)
	{
		PersistableAttributes pa = (m_attrs != null) ? m_attrs : new PersistableAttributes();
		pa.setObjectType("MIME");
		pa.setCompSubType1(m_primary);
		pa.setCompSubType2(m_sub);
		return pa;
	}

	public void setPersistableAttributes(PersistableAttributes pattrs)
	{
		m_attrs = pattrs;
		m_primary = pattrs.getCompSubType1();
		m_sub = pattrs.getCompSubType2();
	}

	public AggregateInfo[] getPersistableComponents()
	{
		return null;
	}

	public void setPersistableComponents(AggregateInfo[] comps)
	{
	}

	public String getXMLAsString() throws BIPersistenceException
	{
		MIMEObj cobj;
		ContentHandler ch;

		ObjectNode xnMIME = new ObjectNode("MIME");

		for ( int i = 0; i < m_objs.size(); i++ )
		{
			cobj = (MIMEObj) m_objs.elementAt(i);
			// Overwrites m_primary and m_sub, so after writing they hold the last object's type.
			m_primary = cobj.getPrimaryType();
			m_sub = cobj.getSubtype();

			String mType = m_primary + "/" + m_sub;
			ch = (ContentHandler) m_handlers.get(mType);

			if ( ch == null )
				ch = (ContentHandler) m_primHandlers.get(m_primary);

			byte[] bb = null;
			if ( ch != null ) {
				try
				{
					bb = ch.convertObjectToBinary(cobj.getObject(), cobj.isCompress());
				}
				catch (Exception e)
				{
					throw new BIPersistenceException(e.getMessage(), e);
				}
				xnMIME.addProperty(new MIMENode("Binary",bb,cobj.getPrimaryType(),
								cobj.getSubtype(),cobj.isCompress()));
			}
			else if (cobj.getObject() instanceof byte[])
			{
				// With no handler, a byte array (as the catalog shell loads a file of any type)
				// is kept as it is.
				xnMIME.addProperty(new MIMENode("Binary",(byte[])cobj.getObject(),cobj.getPrimaryType(),
							     cobj.getSubtype(),cobj.isCompress()));
			}
			else if (m_primary.equals("text"))
			{
				// With no handler, a text object is a String. An object of any other type with no
				// handler is left out of the XML.
				xnMIME.addProperty(new MIMENode("Binary",(String)cobj.getObject(),cobj.getPrimaryType(),
						     cobj.getSubtype(),cobj.isCompress()));	
			}

		}
		try
		{
			XMLObjectWriter xow = new XMLObjectWriter();
			xow.setIndentEnabled(true);
			xow.writeObjectNode(xnMIME);
			return xow.toString();
		}
		catch (BIXMLException e)
		{
			throw new BIPersistenceException(e.getMessage(), e);
		}
	}

	public boolean setXMLAsString(String attrs) throws BIPersistenceException
	{
		Object bInfo = null;
		try
		{
			XMLObjectReader xor = new XMLObjectReader(attrs);
			ObjectNode xnParent = xor.readObjectNode();
			ObjectNode xnMIME = xnParent.getPropertyValueAsObjectNode("Binary",true);
			MIMENode mNode = new MIMENode(xnMIME);
	
			// now get the binary
			m_primary = mNode.getPrimaryType();
			m_sub = mNode.getSubtype();
			byte[] binary = mNode.getBinary();
			// The stored compression flag is passed to the handler so the conversion uses the same
			// setting as when written.
			boolean iscompress = mNode.getPropertyValueAsBoolean("Compressed");
	
			// now to get the handler...
	
			String mType = m_primary + "/" + m_sub;
			ContentHandler ch = (ContentHandler) m_handlers.get(mType);
	
			if ( ch == null )
				ch = (ContentHandler) m_primHandlers.get(m_primary);
	
			if ( ch != null ) {
				// convert the binary back to an object
				try
				{
					bInfo = ch.convertBinaryToObject(binary, iscompress);
				}
				catch (Exception e)
				{
					throw new BIPersistenceException(e.getMessage(), e);
				}
			}
			else
				bInfo = binary != null || !m_primary.equals("text") ? binary : mNode.getText();
	
			// A null result adds nothing, yet true is still returned.
			if ( bInfo != null )
				m_objs.addElement(new MIMEObj(m_primary, m_sub, bInfo, iscompress));
			return true;
		}
		catch (Exception e)
		{
			// Every failure, including one already a BIPersistenceException, is wrapped again.
			throw new BIPersistenceException(e.getMessage(), e);
		}
	}

	/**
	 * set the content in the persistent state
	 *
	 */
	public void setContent(String mimePrimary, String mimeSub,
							Object content, boolean compression)
	{
		m_primary = mimePrimary;
		m_sub = mimeSub;
		MIMEObj binObj = new MIMEObj(mimePrimary,mimeSub,content,compression);
		m_objs.addElement(binObj);
    }
	
	/**
	 * get the content from the persistent state
	 *
	 */
	public Object getContent(String mimePrimary,String mimeSub )
	{
		for ( int i = 0; i < m_objs.size(); i++ )
		{
			MIMEObj cobj = (MIMEObj) m_objs.elementAt(i);
			// Types must match exactly and case-sensitively. The first match wins, and null is
			// returned if none matches.
			if ( cobj.getPrimaryType().equals(mimePrimary) && cobj.getSubtype().equals(mimeSub) )
				return cobj.getObject();
		}
		return null;
	}

	/**
	 * Holder for one content object with its MIME type and compression flag, all fixed at
	 * construction.
	 */
	private class MIMEObj
	{
		private String _primary;
		private String _sub;
		private Object _bin;
		private boolean _compress;

		MIMEObj(String primary, String sub, Object bin, boolean compress)
		{
			_primary = primary;
			_sub = sub;
			_bin = bin;
			_compress = compress;
		}

		String getPrimaryType()
		{
			return _primary;
		}

		String getSubtype()
		{
			return _sub;
		}

		Object getObject()
		{
			return _bin;
		}

		boolean isCompress()
		{
			return _compress;
		}

	}

}
