package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

import oracle.dss.bicontext.BIInvalidAttributesException;
import oracle.dss.bicontext.BINameAlreadyBoundException;
import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.persistence.ApplicationAttribute;
import oracle.dss.persistence.BIUserNotFoundException;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.dss.util.persistence.AttributeValue;
import oracle.dss.util.xml.BaseNode;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleResultSet;

/**
 * Class to serve as a helper for attribute manipulations
 * e.g. getting attributes, modification of attributes, etc.
 */
public class JdbcAttributesHelper
{
    private JdbcSessionVariables m_jdbcSessionVariables = null;

    // flag set to true for tracing
    private boolean TRACE;

    // pl/sql block parameter for getAttribute
    private CallableStatement m_getAttrStmt = null;

    // common functions class
    private JdbcCommonUtil m_jdbcCommonUtil = null;

    // sqlbuilder class
    private SQLBuilder m_sqlBuilder = null;

    private Object m_dummyObject = new Object();
    private TypeHandlerManager m_thm = null;

	 // Application name for app. specific attributes
     private String m_appName;
     private String m_appXPath;
     private String m_xPathToCurrAppAttrb;
	 private ExtensibleAttributesHelper m_extAttrHelper;
     private ExtensibleAttributesHelper m_getExtAttrHelper;

    /**
     * Class constructor
     *
     * @param jdbcSessionVariables an instance of JdbcSessionVariables
     * @param sqlBuilder an instance of SQLBuilder
     * @param trace boolean flag to indicate tracing
     */
    public JdbcAttributesHelper(JdbcSessionVariables jdbcSessionVariables,
                                SQLBuilder sqlBuilder,
                                TypeHandlerManager thm,
                                boolean trace,
								ExtensibleAttributesHelper extAttrHelper)
    {
        m_jdbcSessionVariables = jdbcSessionVariables;
        TRACE = trace;
        m_sqlBuilder = sqlBuilder;
        // This must be set before escapeSqlQuotes is called below, since that method uses it.
        m_jdbcCommonUtil = m_jdbcSessionVariables.getCommonUtil();

        // create statement for get attrs
        this.m_jdbcSessionVariables.createGetAttrStatement();
        // The session variables own this statement, and every getAttributes call reuses it;
        // close() closes it.
        m_getAttrStmt = this.m_jdbcSessionVariables.getGetAttrStatement();

        m_thm = thm;
		m_extAttrHelper = extAttrHelper;
        String appName = m_extAttrHelper.getAppName( );
        // Create an extensible Attributes Helper for getAttributes()
        m_getExtAttrHelper = new GetAttributesExtAttrHelper (appName );
        // Application name as it appears inside SQL string literals
        m_appName = escapeSqlQuotes(appName);
        // Construct the XPaths to the current application and to its attributes
        if ( m_appName == null )
               m_appXPath = "'/BiExtAttrs/AppAttrs/App[@name = \"null\"]'" ;
        else
               m_appXPath = "'/BiExtAttrs/AppAttrs/App[@name = \""
				   + m_appName + "\"]'" ;

		if ( m_appName == null )
               m_xPathToCurrAppAttrb = "'/BiExtAttrs/AppAttrs/App[@name = \"null\"]/Attr'" ;
		else
               m_xPathToCurrAppAttrb = "'/BiExtAttrs/AppAttrs/App[@name = \"" + m_appName
				    + "\"]/Attr'" ;
    }

    /**
     * Method to retrieve attributes of identified object
     *
     * @param object_id the BIStorageManagerID of the object
     * @param object_name the name of the object
     * @param attrIDs an array of attributes to be retrieved
     * @return list of attributes requested
     * @exception BINameNotFoundException if anything in the "to" is not found
     * @exception BINoPermissionException if anything in the "to" cannot be seen
     * @exception BINamingException if anything bad happened communicating with
     *  the Storage Manager, or the Storage Manager explicitly uses this exception.
     */
    public final Attributes getAttributes(BIStorageManagerID object_id, String object_name, String[] attrIDs)
        throws BINameNotFoundException, BINoPermissionException, BINamingException
    {
        if (TRACE)
            m_jdbcCommonUtil.trace((Throwable)null, "Entered", "getAttributes()");

        // An empty array returns an empty set without touching the database; null means all
        // attributes.
        if (attrIDs != null && attrIDs.length == 0)
            return (new BasicAttributes());

        OracleResultSet rs = null;
        // select all attrs
        Attributes outAttributes = null;
        try
        {
            // Out position 1 is the result cursor; the inputs are object id at 2, object name at 3
            // and current user at 4.
            if (attrIDs == null)
            {
                // clear any previous bind variables
                m_getAttrStmt.clearParameters();

                // register out parameter 1 with type as oracle cursor
                m_getAttrStmt.registerOutParameter(1, oracle.jdbc.driver.OracleTypes.CURSOR);

                // bind input parameters
                m_getAttrStmt.setBytes(2, object_id.toByteArray());
                m_getAttrStmt.setString(3, object_name);
                m_getAttrStmt.setBytes(4, m_jdbcSessionVariables.getUser().toByteArray());

                if (TRACE)
                   m_jdbcCommonUtil.trace((Throwable)null, "Executing query", "getAttributes()");

                m_getAttrStmt.execute();

                rs = (OracleResultSet)m_getAttrStmt.getObject(1);

                // fetch the row
                if (rs != null && rs.next() )
                {
                    // retrieve attributes from resultset
                    outAttributes = m_jdbcCommonUtil.retrieveAttributes(rs, true, false);
                }

                if (rs != null)
                    rs.close();

                // clear bind variables
                m_getAttrStmt.clearParameters();
            }
            else if (attrIDs.length > 0)
            {
              // set privilege present flag flag to false
              boolean privPresent = false;
              for(int i=0; i< attrIDs.length; i++)
              {
                // privPresent is set when any requested ID is exactly "privilege"; null entries
                // are skipped.
                if (attrIDs[i] != null && attrIDs[i].equals("privilege"))
                {
                    // at least one attribute id is list is privilege
                    // set flag to true
                    privPresent = true;
                    break;
                }
              }

              // create get attrs statement
              GetAttrsStatement getAttrsStmt = new GetAttrsStatement(m_jdbcSessionVariables, m_thm, m_getExtAttrHelper);

              // add columns to statement
              getAttrsStmt.addColumns(attrIDs, privPresent);

              // bind variables added to statement
              getAttrsStmt.setBindVariables(object_id, object_name, m_jdbcSessionVariables.getUser().toByteArray());

              try
              {
                  // execute statement, resultset not required
                  getAttrsStmt.execute(null);

                  // retrieve get attributes
                  outAttributes = getAttrsStmt.getAttributes();
              }
              finally
              {
                  // release statement
                  getAttrsStmt.release();
              }
            }
        }
        catch (java.sql.SQLException sqlEx)
        {
            JdbcAdapterExceptionHandler.throwException(sqlEx);
        }
        finally
        {
            try
            {
                if (TRACE)
                    m_jdbcCommonUtil.trace(null, "Exiting", "getAttributes()");

                // Parameters are cleared again so the shared statement never keeps bind values
                // between calls, even after a failure.
                m_getAttrStmt.clearParameters();
                if (rs != null)
                    rs.close();
            }
            catch (java.sql.SQLException sqlEx)
            {
                // An exception thrown here replaces any exception already leaving the try block.
                throw JdbcAdapterExceptionHandler.getBINamingException(sqlEx, (Object[])null);
            }
        }
        return outAttributes;
    }

    /**
     * Method to modify attributes of identified object
     *
     * The BISM package provides special procedures for setting the timestamp type attributes.
     *
     * @param object_id the BIStorageManagerID of the object
     * @param object_name the name of the object
     * @param mods an array of modifications to be made on the identified object
     * @exception BINameNotFoundException if anything in the "to" could not be found.
     * @exception BINoPermissionException if anything in the "to" is not permitted.
     * @exception BIUserNotFoundException if any userids were not mapped to an atomic subject.
     * @exception BIInvalidAttributesException if any of the attributes were not valid, according to the
     *  Storage Manager.
     * @exception BINamingException if anything bad happened communicating with the Storage Manager, or
     *  the Storage Manager explicitly uses this exception.
     * @exception BINameAlreadyBoundException if any of the attributes failed due to this exception
     */
    public final void modifyAttributes(BIStorageManagerID object_id, String object_name, ModificationItem[] mods)
        throws BIUserNotFoundException,
           BIInvalidAttributesException,
           BINamingException,
           BINoPermissionException,
           BINameNotFoundException,
           BINameAlreadyBoundException
    {
        OracleCallableStatement updateStmt = null;

        Timestamp prmModifiedDateInTS = null;

        Timestamp prmCreatedDateInTS = null;

        Timestamp prmLastAccessDateInTS = null;

        boolean prmChangesFlg = false;
        int prmBaseIndex = 0;
        int prmUserIDIndex = 0;
        int prmObjectIDIndex = 0;
        int prmObjectNameIndex = 0;
        int prmCreatedDateIndex = 0;
        int prmModifiedDateIndex = 0;
        int prmLastAccessDateIndex = 0;
        int prmCreatedByIndex = 0;
        int prmModifiedByIndex = 0;
        int prmOutputIndex = 0;
        int prmAddedIndex = 7;

        // Declared outside the try so the SQLException handler can name the subjects.
        String prmCreatedBySubj = null;
        String prmModifiedBySubj = null;
        // Application items keep their order in mods, so their statements run in that order.
        Vector appAttrItems = new Vector(); // Application Specific ModificationItems
        boolean hasValidAppAttr = false;

        try
        {
            if (TRACE)
				m_jdbcCommonUtil.trace((Throwable)null, "Entered", "modifyAttributes()");

			  // A null array is an error, while an empty one is a no-op that returns before any
			  // SQL is built.
			  if (mods == null)
                throw JdbcAdapterExceptionHandler.getBINamingException("JDBC_MOD_ITEMS_CANT_BE_NULL", (Object[])null);

            if (mods != null && mods.length == 0)
                return;

            Attribute attr = null;
            Object value = null;
            Hashtable tmpTable = new Hashtable();
            int modOp = 0;
            int i = 0;

			  // Local variables for building the stored procedure
			  Vector procDecl = new Vector(3);
              procDecl.addElement(m_sqlBuilder.getModifyAttrsStdDecl());
			  // procDecl collects declarations, parmSetter the assignments from "?" placeholders,
			  // modAttr the body calls, and extraModAttr the string values for the v_xmlattrsN
			  // placeholders. The block is assembled as declarations, then begin, then setters,
			  // then calls.
			  Vector parmSetter = new Vector(5);
              parmSetter.addElement(m_sqlBuilder.getModifyAttrsStdBindVars());
			  Vector modAttr = new Vector(5);
              Vector extraModAttr = new Vector (5);

              int index = 0;

              // Does one or more use application specific modification items
              for ( i = 0; !hasValidAppAttr && mods!=null && i < mods.length; i++)
              {
                  //If the modification item is not valid,  the implementation should ignore that item
                  if ( mods [i] != null ) {
                        // The scan stops at the first ApplicationAttribute; null items and items
                        // without an attribute are ignored.
                        if ( mods [i].getAttribute() != null ) {
                            Attribute att = mods[i].getAttribute();
                             if ( att != null && att instanceof ApplicationAttribute ) {
                                  hasValidAppAttr = true;
                             }
                        }
                  }
              }

              // Holds a PL/SQL block that selects from bism_objects only where the current
              // application's App element exists, so it raises no_data_found when the element is
              // absent. Its text is bound as v_xmlattrs1 and is not executed from Java.
              StringBuffer appStdUpdate = new StringBuffer (256);

              // if we are going to have to execute updates to the Application Specific
              // attributes, we will need to add (some) procedures to the PL/SQL block

              if ( hasValidAppAttr == true ) {

                  // check whether the element of the current application already exists
                  appStdUpdate.append ( "declare b_var char(1); begin " );

                 appStdUpdate.append("select '1' into b_var from bism_objects t where ");
                 appStdUpdate.append("folder_id = :1 and user_visible = :2 " +
                       "and object_name = :3 and existsnode(");

                 appStdUpdate.append("t.extensible_attributes, ");
                 String appXPath = "'/BiExtAttrs/AppAttrs/App[@name=\""
						+ m_appName + "\"]')";
                 appStdUpdate.append ( appXPath + " = 1 ;" );
                 appStdUpdate.append ( "end; ");

                 // variables to be used to pass previous xml charpicture of attributes
                 procDecl.addElement ("v_xmlattrs1 varchar2(4000); ");
                 
                 // add bind variable for xml attribute
                 extraModAttr.addElement ( appStdUpdate.toString() );  
                 parmSetter.addElement ( "v_xmlattrs1 := ?; ");

                  // Add logic to update if already exists. If NO_DATA then insert
                  if ( m_jdbcCommonUtil.isAutoCommitOn() == true ) {
                         // Passes the existence check held in v_xmlattrs1 first. When that raises
                         // no_data_found, the App element for this application is missing, and the
                         // handler passes v_xmlattrs2 instead, which appends an empty App element.
                         // This call goes into modAttr before any per-attribute call, so the App
                         // element exists before the statements that target it run.
                         modAttr.addElement (
                              new String ("\nbegin "
                                   + "bism_core.update_attribute(v_fid,v_objname, v_xmlattrs1, v_userid);"
                                   + " exception when no_data_found then "
                                   + "bism_core.update_attribute(v_fid,v_objname, v_xmlattrs2, v_userid);"
                                   + " commit; end;")
                                   );
                  } 
                  else {
                          modAttr.addElement (
                                new String ("\nbegin "
                                     + "bism_core.update_attribute(v_fid,v_objname, v_xmlattrs1, v_userid);"
                                     + " exception when no_data_found then "
                                     + "bism_core.update_attribute(v_fid,v_objname, v_xmlattrs2, v_userid);"
                                     + " end;")
                                     );
                   }

                  // Appends an empty App element named after the current application after the
                  // existing App elements, leaving those unchanged. Its text is bound as
                  // v_xmlattrs2. The :1, :2 and :3 markers belong to the bound text and are not
                  // positions of updateStmt.
                  StringBuffer tempStringBuffer = new StringBuffer( 256 ) ;
                  
                  // Add generic SQL to insert the element of the current application
                  tempStringBuffer.append ( "update bism_objects t set extensible_attributes= " )
                  .append( "updatexml(t.extensible_attributes,'/BiExtAttrs/AppAttrs'," )
                  .append( "xmlelement(\"AppAttrs\",xmlconcat(" ) // Apps Element
                  .append( "extract(t.extensible_attributes,'/BiExtAttrs/AppAttrs/App')," ) // Apps Prev 
                  .append( "xmltype('<App name=\"" + m_appName + "\" />')" ) // Application Element
                  .append( "))) " )
                  .append ( "where folder_id = :1 and user_visible = :2 and object_name = :3 " );

                  procDecl.addElement ("v_xmlattrs2 varchar2(4000); ");       
                  
                  parmSetter.addElement ("v_xmlattrs2 := ?; ");

                  // add bind variable for xml attribute
                  extraModAttr.addElement  ( tempStringBuffer.toString() ) ;  
     

            }

		   // Iterate over the ModificationItem array for two reasons
		   //  1) check the consistency of ModificationItem
		   //  2) build tuples(columnName, columnValue) for each ModificationItem

            for ( i = 0; mods!=null && i < mods.length; i++)
            {
                // assume attr is not application specific
                boolean isAppAttr = false;

				    //If the modification item is not valid,  the implementation should ignore that item
				    if ( mods [i] != null )
				    {
                    attr = mods [i].getAttribute();

                    if ( attr!=null && attr instanceof ApplicationAttribute )
                    {
                        isAppAttr = true;
                    }

				       // Standard attributes accept only REPLACE_ATTRIBUTE; ADD_ATTRIBUTE and
				       // REMOVE_ATTRIBUTE are allowed only for application attributes.
				       modOp = mods [i].getModificationOp();

				       //modops ok according to the type and any other general consistency problems.
				       if ( modOp == DirContext.ADD_ATTRIBUTE && isAppAttr==false )
				       {
		                    throw JdbcAdapterExceptionHandler.getBINamingException("JDBC_OPERATION_NOT_SUPPORTED", new Object[] {"DirContext.ADD_ATTRIBUTE"}, (Object[])null);
		               }

		               if ( modOp == DirContext.REMOVE_ATTRIBUTE && isAppAttr==false )
				       {
				           throw JdbcAdapterExceptionHandler.getBINamingException("JDBC_OPERATION_NOT_SUPPORTED", new Object[] {"DirContext.REMOVE_ATTRIBUTE"}, (Object[])null);
		               }

                    // A standard attribute may carry zero or one value and more than one is
                    // rejected; application attributes may carry several.
                    switch (attr.size() )
		              {
                        case 0:
                        case 1: break;
                        default: {
                            if ( isAppAttr == false )
                                   throw JdbcAdapterExceptionHandler.getBINamingException("JDBC_MULTVALS_SUPPLIED", new Object[] {attr.getID()}, (Object[])null);
                            }
                         }

		               // tmpTable records each standard attribute ID seen, so naming the same
		               // standard attribute twice in one call is rejected. Application attributes
		               // may repeat.
		               if (isAppAttr == false && tmpTable.get(attr.getID() ) == null)
                            tmpTable.put ( attr.getID(), m_dummyObject ) ;
		               else if ( isAppAttr == false )
                              throw JdbcAdapterExceptionHandler.getBINamingException("JDBC_ATTRB_INSERTED_MULT", new Object[] {attr.getID()}, (Object[])null);
               
                        value = null;
                      // Collect Application Specific attributes

                    if ( isAppAttr )
                    {
                        appAttrItems.addElement ( mods [i] );

                    }
		              // Build Column Value
                    else {

		                    // A null value means the attribute produces no update call, for
		                    // example an unrecognised ID or an absent date.
		                    value = getAttributeValue(attr); // check if attributes not relevant and validation

		                    if ( value != null )
                          {
                             prmChangesFlg = true;

                             // getAttributeValue has already turned the type name into its numeric
                             // id.
                             if ( attr.getID().equals("object_type") == true )
                             {
			modAttr.addElement(
				new String("\n"
					+ "bism_core.update_attribute(v_fid,v_objname,'object_type_id','" + value + "', v_userid);"));
                             }
                             else if ( attr.getID().equals("modified_by") == true )
                            {
                                prmModifiedBySubj = (String)value;
			// modified_by is inlined as a quoted literal after doubling its quotes; the same name
			// is also bound at position 8.
			modAttr.addElement(
				new String("\n"
					+ "bism_core.update_attribute(v_fid,v_objname,'last_modified_by','"
					+ m_jdbcCommonUtil.stringReplace(prmModifiedBySubj, "'", "''", true) + "', v_userid);"));


                             }
                             else if ( attr.getID().equals("created_by") == true )
                             {
						 prmCreatedBySubj =(String)value;
			// created_by is not inlined; the call refers to created_subname, and the name itself
			// is bound at position 7.
			modAttr.addElement(
				new String("\n"
					+ "bism_core.update_attribute(v_fid,v_objname,'created_by', created_subname, v_userid);"));
                             }
			else if ( attr.getID().equals("time_date_modified") == true )
			{
			    modAttr.addElement(
				new String("\n"
					+ "bism_core.update_timestamp_attribute(v_fid,v_objname,'time_date_modified',v_tdm, v_userid);"));
		            prmAddedIndex++;
					// The value must be a java.util.Date; anything else raises ClassCastException,
					// which the generic catch turns into BINamingException. The timestamp is bound
					// at position 5.
					prmModifiedDateInTS = new Timestamp((((Date)value).getTime()));
		        }
			else if ( attr.getID().equals("time_date_created") == true )
		        {
			    modAttr.addElement(
				new String("\n"
					+ "bism_core.update_timestamp_attribute(v_fid,v_objname,'time_date_created',v_tdc, v_userid);"));
		            prmAddedIndex++;
					// Bound at position 4; the same Date rule applies.
					prmCreatedDateInTS = new Timestamp((((Date)value).getTime()));
		         }
			 else if ( attr.getID().equals("time_date_last_accessed") == true )
		         {
			    modAttr.addElement(
				new String("\n"
					+ "bism_core.update_timestamp_attribute(v_fid,v_objname,'time_date_last_accessed',v_tdla, v_userid);"));
		            prmAddedIndex++;
					// Bound at position 6; the same Date rule applies.
					prmLastAccessDateInTS = new Timestamp((((Date)value).getTime()));
		         }
			 else
			 {
                             // The value is inserted verbatim, so getAttributeValue must already
                             // return SQL-ready text, quoted where it is character based.
                             modAttr.addElement((new String("\n"
                                               + "bism_core.update_attribute(v_fid,v_objname,'"
                                               + attr.getID()
                                               + "'," + value
                                               + ", v_userid);")));
			 }
                        }
                    }
					}
            }

			// The modified timestamp is updated on every change. When no time_date_modified item
			// was given, position 5 is bound to null.
			if (prmModifiedDateInTS == null)
			{
                  modAttr.addElement(new String("\n"
                                                + "bism_core.update_timestamp_attribute(v_fid,v_objname,'time_date_modified',v_tdm, v_userid);"));
			}
            //always update the last_modified_by attribute. This is why we would require the script block to
            //contain this attribute as one of the parameter
            modAttr.addElement(new String("\n"
                                          + "bism_core.update_attribute(v_fid,v_objname,'last_modified_by',modified_subname, v_userid);"));

            // add attributes for Application Specific Section if there are any application specific modfication items
            BooleanHolder appChangesFlag = new BooleanHolder (prmChangesFlg);
            // Adds one declared variable, setter, bound text and update call per application item,
            // numbered from v_xmlattrs3. It sets appChangesFlag when any valid application item
            // exists.
            appendExtensibleAttributes(
                                appAttrItems,
                                new IntHolder (prmAddedIndex++),
                                object_id,
                                object_name,
				                procDecl,
				                parmSetter,
				                modAttr,
                                extraModAttr,
                                appChangesFlag
                                );
            if ( appChangesFlag.value )
                prmChangesFlg = true;

            prmOutputIndex = prmAddedIndex + 1;

		   StringBuffer strMODAttr = new StringBuffer();

		   for ( i = 0; i < procDecl.size(); i++)
		   {
				strMODAttr.append(procDecl.elementAt(i) );
		   }

		   // check if there is anything to modify
		   if ( prmChangesFlg )
		   {
				strMODAttr.append ("begin ");

				for ( i = 0; i < parmSetter.size(); i++)
					strMODAttr.append(parmSetter.elementAt(i));

				for ( i = 0; i < modAttr.size(); i++)
					strMODAttr.append(modAttr.elementAt(i));

                // The status placeholder is the last "?" in the block, so it is registered at the
                // position right after the last application attribute text.
                strMODAttr.append ( "\n?:= status; ");

			   // With auto-commit on, the block commits itself, and the connection is also
			   // committed below when executeUpdate reports rows.
			   if ( m_jdbcCommonUtil.isAutoCommitOn() == true )
                     strMODAttr.append( " commit; " );

			   strMODAttr.append( " end; " );

			   try
			   {
			   // The block text depends on mods, so a fresh statement is prepared on each call and
			   // closed in the finally below.
			   updateStmt = (OracleCallableStatement) m_jdbcSessionVariables.getConnection().prepareCall(strMODAttr.toString());

				updateStmt.setBytes( 1, m_jdbcSessionVariables.getUser().toByteArray() );
				updateStmt.setBytes( 2, object_id.toByteArray() );
				updateStmt.setString( 3, object_name );

				updateStmt.setTimestamp( 4, prmCreatedDateInTS );
				updateStmt.setTimestamp( 5, prmModifiedDateInTS );
				updateStmt.setTimestamp( 6, prmLastAccessDateInTS );

				updateStmt.setString( 7, prmCreatedBySubj );
				updateStmt.setString( 8, prmModifiedBySubj );

			   // Bind positions 1 to 8 are fixed: user, object id, object name, the created,
			   // modified and last-accessed timestamps, then the created_by and modified_by names.
			   // They must match the placeholder order of the standard bind-variable section from
			   // SQLBuilder. Application attribute texts follow from 9, and the status placeholder
			   // comes last.
			   index = 9;

			   if (hasValidAppAttr == true){
				 // Values are bound in the order their "v_xmlattrsN := ?;" setters were appended,
				 // so extraModAttr and parmSetter must always grow in lockstep. Example: two
				 // application items give v_xmlattrs1 to v_xmlattrs4 at positions 9 to 12, and the
				 // status at 13.
				 for ( i = 0; extraModAttr!= null && i < extraModAttr.size(); i++)
				 updateStmt.setString( index++, (String)extraModAttr.elementAt ( i ) );
			   }

			   updateStmt.registerOutParameter( index, oracle.jdbc.driver.OracleTypes.NUMBER);

			   if (TRACE)
				    m_jdbcCommonUtil.trace((Throwable)null, "Executing update", "modifyAttributes()");

			   int result = updateStmt.executeUpdate();

		      if ( result > 0 )
		      {
				if ( m_jdbcCommonUtil.isAutoCommitOn() == true )
						 m_jdbcSessionVariables.getConnection().commit();
		      }

			   int returnCode = updateStmt.getInt(index);

			   String exceptionMsg = null;

			   // Codes other than 0 to 3 pass without an exception.
			   switch(returnCode)
			   {
					case 0:
						exceptionMsg = "no errors";
						break;

					case 1:
						exceptionMsg = "Parent folder not found";
						throw JdbcAdapterExceptionHandler.getBINameNotFoundException("JDBC_PARENT_FOLDER_NOT_FOUND",
								(Object[])null);

					case 2:
						exceptionMsg = "Insufficient privileges for folder";
						throw JdbcAdapterExceptionHandler.getBINoPermissionException("JDBC_INSUFF_PRIVS", (Object[])null);

					case 3:
						exceptionMsg = "Object not found";
						throw JdbcAdapterExceptionHandler.getBINameNotFoundException("JDBC_OBJ_NOT_FOUND",
								(Object[])null);
			   }
			   }
			   finally
			   {
				   if (TRACE)
					   m_jdbcCommonUtil.trace((Throwable)null, "Exiting", "modifyAttributes()");

				   if (updateStmt != null)
					   updateStmt.close();

				   if (tmpTable != null)
				   {
					   tmpTable.clear();
					   tmpTable = null;
				   }
			   }
		   }
      }
	  catch (SQLException sqlEx)
	  {
	        
		    String msg = sqlEx.getMessage();	
            // check if exception is of type unique constraint and that too on object name
            StringTokenizer st = new StringTokenizer(msg, ":");
            String errorCode = "";

            if (st.hasMoreTokens())
                errorCode = st.nextToken();

            // A unique-constraint error on BISM_OBJECTS_UK1 means another object already has this
            // name.
            if (errorCode.equals("ORA-00001") && msg.indexOf("BISM_OBJECTS_UK1") != -1)
			      throw JdbcAdapterExceptionHandler.getBINameAlreadyBoundException("JDBC_OBJ_EXISTS", (Object[])null);
            else if ( errorCode.equals("ORA-20503")) {
                 String [] nameArray = null;
                 // When both created_by and modified_by are given, both appear, quoted, in
                 // the single message argument; otherwise the one given is reported.
                 if ( prmCreatedBySubj !=null && prmModifiedBySubj != null )
                         nameArray = new String[]{"'" + prmCreatedBySubj + "' '" + prmModifiedBySubj + "'"};
                 else if ( prmCreatedBySubj == null )
                         nameArray = new String[]{"'" + prmModifiedBySubj + "'"};
                 else
                         nameArray = new String[]{"'" + prmCreatedBySubj + "'"};
			      throw JdbcAdapterExceptionHandler.getBIUserNotFoundException(errorCode,nameArray, (Object[])null);
            }
	        else
	            JdbcAdapterExceptionHandler.throwException(sqlEx);
	  }
      catch (NamingException ne)
      {
            throw JdbcAdapterExceptionHandler.getBINamingException(ne, (Object[])null);
      }
      catch (Exception e)
      {
            throw JdbcAdapterExceptionHandler.getBINamingException(e, (Object[])null);
      }
}

    /**
     * Method to append application specific attributes to the procedure string
     * 
     * @param appAttrItems Application Specific modification items 
     * @param index
     * @param object_id Object ID of the object to be modified
     * @param object_name Name of the object to be modified
	 * @param procDecl Declaration part of the procedure to be created
     * @param parmSetter Parameter setter of the procedure to be created
	 * @param modAttr Procedure calls statements as part of the procedure to be
     *                created
     * @param bindVariables Array to add bind variables in
     * @param changesFlag Denotes whether any changes were made
     * @exception BIInvalidAttributesException if any of the attributes were not
	 *                                         valid
     */
     private final void appendExtensibleAttributes (
                                      Vector appAttrItems,
                                      IntHolder index,
                                      BIStorageManagerID object_id,
                                      String object_name,
									  Vector procDecl,
                                      Vector parmSetter,
                                      Vector modAttr,
                                      Vector bindVariables,
                                      BooleanHolder changesFlag
                         )              throws BIInvalidAttributesException
     {
         // For using ModificationItem for generalization
          if ( appAttrItems == null || appAttrItems.size() == 0 )
                 return;

          Vector attributesToDel = new Vector();
          ModificationItem item = null;
		      // v_xmlattrs1 and v_xmlattrs2 are already declared by modifyAttributes()
		      int attributeIndex = 3;
		      ApplicationAttribute appAttr;
		      StringBuffer bindVariableName = new StringBuffer (512);
          for  ( int i = 0; i < appAttrItems.size(); i++ )
          {
                 // Loop Invariants
                 item = (ModificationItem) appAttrItems.elementAt(i);
                 appAttr = null;
                 // Items whose attribute is null or not an ApplicationAttribute are skipped
                 // without error.
                 try {
                      appAttr = (ApplicationAttribute) item.getAttribute();
                      // Check if we were able to grab an attribute
                      if ( appAttr == null )
                            continue;
                 }
                 catch ( ClassCastException e ) {
                     continue;
                 }
                          
                 //Check if item key is valid
                 if ( isValid( item ) == false )
                     continue;
                 // The flag is set for every valid item before knowing whether any SQL text is
                 // produced. Such an item alone therefore makes modifyAttributes execute the
                 // block, even for an operation other than replace, add or remove, which adds
                 // nothing.
                 changesFlag.value = true; 
                 if( item.getModificationOp() == DirContext.REPLACE_ATTRIBUTE  ){
                          String statement1 = replaceAttribute ( appAttr ,
                                object_id, object_name);
                        if ( statement1 != null && statement1.length() >0 ) {
				             // Each generated text gets its own variable, v_xmlattrs3, v_xmlattrs4
				             // and so on, so its declaration, setter and bound value stay paired.
				             bindVariableName.setLength(0);
				             bindVariableName.append("v_xmlattrs");
	                         bindVariableName.append( attributeIndex++ );
                             //Add appropriate Bind Variables
			                 procDecl.addElement ( bindVariableName + " varchar2(4000); "
                             );
                             parmSetter.addElement(bindVariableName + " := ?; ");
                             bindVariables.addElement ( statement1.toString() );
                             modAttr.addElement (  new String ( "\nbism_core.update_attribute(v_fid,v_objname," +
                                 bindVariableName + " , v_userid); " ));
                            } 
                        
                 }    else if( item.getModificationOp() == DirContext.ADD_ATTRIBUTE  ){	
                         String statement1 = addNewAttribute ( appAttr,
                                     object_id, object_name);

                         if ( statement1 != null && statement1.length() >0 ) {
					                 bindVariableName.setLength(0);
				                     bindVariableName.append("v_xmlattrs");
		                             bindVariableName.append( attributeIndex++ );

                                    //Add appropriate Bind Variables
			                        procDecl.addElement ( bindVariableName + " varchar2(4000); "
                                    );
                                    parmSetter.addElement(bindVariableName + " := ?; ");
                                    bindVariables.addElement ( statement1.toString() );
                                    modAttr.addElement (  new String ( "\nbism_core.update_attribute(v_fid,v_objname," +
                                      bindVariableName + " , v_userid); " ));

                            } 
                            
                 } else if ( item.getModificationOp() == DirContext.REMOVE_ATTRIBUTE  ) {
                         String statement1 = removeAttribute ( appAttr,
                                     object_id, object_name );

                         if ( statement1 != null && statement1.length() >0 ) {
					                 bindVariableName.setLength(0);
				                     bindVariableName.append("v_xmlattrs");
	                                 bindVariableName.append( attributeIndex++ );

                                 //Add appropriate Bind Variables
			            procDecl.addElement ( bindVariableName + " varchar2(4000); "
                                 );
                                 parmSetter.addElement(bindVariableName + " := ?; ");
                                 bindVariables.addElement ( statement1.toString() );
                                 modAttr.addElement (  new String ( "\nbism_core.update_attribute(v_fid,v_objname," +
                                      bindVariableName + " , v_userid); " ));
                                  
                            }
                 }

              }

         return;
     }


    /**
     * Method to create SQL for an Application specific attr
     * @param addAttr The attribute to be deleted
     * @param object_id Object Identifier of the object to be modified
     * @return SQL statement for deleting application specific attrs
    **/
      private final String removeAttribute (
                    ApplicationAttribute addAttr,
                    BIStorageManagerID object_id,
                    String objectName
                    ) {
         StringBuffer tempBuffer = new StringBuffer(256) ;

         if ( addAttr == null  )
             return null;


         AttributeValue [] attributeValues = addAttr.getValues(  );
         // The name and values are quote-doubled because they end up inside SQL string literals.
         String attrName = escapeSqlQuotes(addAttr.getName(  )) ;
         if ( attrName == null )
                return null;

        tempBuffer.append("update bism_objects t set extensible_attributes = UPDATEXML(t.extensible_attributes") ;

       String xPath = null;
       // With no values, every Attr of that name under the current application is removed.
       if ( attributeValues == null || attributeValues.length == 0 ) {
          if ( m_appName == null )
               xPath = "'/BiExtAttrs/AppAttrs/App[@name = \"null\"]/Attr[Name=\""
                                 + attrName + "\"]'" ;
          else
               xPath = "'/BiExtAttrs/AppAttrs/App[@name = \"" + m_appName
                   + "\"]/Attr[Name=\""
                                 + attrName + "\"]'" ;

          tempBuffer.append(",").append(xPath).append(",").append("null");
       }

       // Each value adds its own XPath and null pair to the same UPDATEXML, so only Attr entries
       // whose Name and Value both match are removed. A null value matches entries marked
       // isnull="true".
       for ( int j = 0; (attributeValues!=null) && j < attributeValues.length; j++ ) {
            String attrValue = escapeSqlQuotes(attributeValues [j].getValue());
       if ( m_appName == null ) {
          if ( attrValue == null )
            xPath = "'/BiExtAttrs/AppAttrs/App[@name = \"null\"]/Attr[Name=\"" + attrName + "\" and "
                                 + "Value[@isnull=\"true\"]]'" ;
          else
             xPath = "'/BiExtAttrs/AppAttrs/App[@name = \"null\"]/Attr[Name=\"" + attrName
                                 + "\" and Value =\"" + attrValue + "\"]'" ;
         }
         else {
             if ( attrValue == null )
             xPath = "'/BiExtAttrs/AppAttrs/App[@name = \""
                   + m_appName
                   + "\"]/Attr[Name=\"" + attrName + "\" and "
                                 + "Value[@isnull=\"true\"]]'" ;
          else
             xPath = "'/BiExtAttrs/AppAttrs/App[@name = \""
                   + m_appName
                   + "\"]/Attr[Name=\"" + attrName
                                 + "\" and Value = \"" + attrValue + "\"]'" ;

       }

            tempBuffer.append(",").append(xPath).append(",").append("null");
       }

        tempBuffer.append(")");
		tempBuffer.append(" where folder_id = :1 and user_visible = :2 and object_name = :3  ");

        return tempBuffer.toString();

     
     }
     /**
     * Method to create SQL for an Application specific attr
     * @param addAttr The attribute to be replaced
     * @param object_id Object Identifier of the object to be modified
     * @return SQL statement for replacing application specific attrs
    **/
     private final String replaceAttribute (
                     ApplicationAttribute addAttr,
                     BIStorageManagerID object_id, 
                     String objectName
                    
                 ){
    
          StringBuffer tempBuffer = new StringBuffer ( 256 ) ;

        if ( addAttr == null  )
               return null;

        // The block copies :1 to :3 into locals so both updates below use the same folder,
        // visibility and name.
        tempBuffer.append("declare ")
            .append("v_fid bism_objects.folder_id%type; ")
            .append("v_uv bism_objects.user_visible%type; ")
            .append("v_oname bism_objects.object_name%type; ")
            .append("begin ");

         tempBuffer.append("v_fid := :1; ")
                   .append("v_uv := :2; ")
                   .append("v_oname := :3; ");

            
        String attrName = escapeSqlQuotes(addAttr.getName(  )) ;
        if ( attrName == null )
                return null;

        // ********** remove old attribute and insert new atribute in one sql ********** //

        // remove old attribute
        tempBuffer.append("update bism_objects t set extensible_attributes = UPDATEXML(t.extensible_attributes") ;

       String xPath = null;

       AttributeValue [] attributeValues = addAttr.getValues(  );

       if ( m_appName == null )
               xPath = "'/BiExtAttrs/AppAttrs/App[@name = \"null\"]/Attr[Name=\""
                                 + attrName + "\"]'" ;
          else
               xPath = "'/BiExtAttrs/AppAttrs/App[@name = \"" + m_appName
                   + "\"]/Attr[Name=\""
                                 + attrName + "\"]'" ;

          // First every Attr of this name under the current application is set to null, removing
          // all of its old values.
          tempBuffer.append(",").append(xPath).append(",").append("null");

		tempBuffer.append(")");
		tempBuffer.append(" where folder_id = v_fid and user_visible = v_uv and object_name = v_oname ;" );

        // insert new attribute
        String currentAttrText = createNewXMLElement (addAttr, 0 );


        // The App element is then rebuilt from the Attr children left after the removal plus the
        // new ones. The extract reads the row as updated above, so the two updates must stay in
        // this order. Only Attr children of the App element are carried over.
        tempBuffer.append("\nupdate bism_objects t set extensible_attributes = UPDATEXML(t.extensible_attributes")
              .append( "," ) 
              .append( m_appXPath );
         if ( m_appName != null )
               tempBuffer.append( ",xmlelement(\"App\", xmlattributes('" ).append( m_appName ).append( "' AS \"name\")," );
         else
               tempBuffer.append( ",xmlelement(\"App\", xmlattributes('null' AS \"name\")," );

           tempBuffer
                  .append( "xmlconcat(" )
                  .append( "extract(t.extensible_attributes," ) // App Attrs Start
                  .append( m_xPathToCurrAppAttrb )
                  .append( ")" );
           tempBuffer
                  .append( "," ) // Comma
                  .append( currentAttrText );
           tempBuffer
                  .append ("))");

        tempBuffer.append(")");
        tempBuffer.append(" where folder_id = v_fid and user_visible = v_uv and object_name = v_oname;");
        tempBuffer.append("end;");
        return tempBuffer.toString();
    
    }

    /**
     * Method to create SQL for an Application specific attr
     * @param addAttr The attribute to be added
     * @return SQL statement for adding application specific attrs
    **/
	private final String addNewAttribute (
                     ApplicationAttribute addAttr 
                 ){

          if ( addAttr == null  )
               return null;


          StringBuffer tempBuffer = new StringBuffer ( 256 ) ;


                 String currentAttrText = createNewXMLElement (addAttr, 0 );


          // Add Generic SQL for extensible attributes updateXML
          tempBuffer.append(" declare begin update bism_objects t set extensible_attributes = UPDATEXML(t.extensible_attributes")
               ;

           if ( currentAttrText != null ){
                tempBuffer.append( "," ) 
                  .append( m_appXPath );
                if ( m_appName != null )
                   tempBuffer.append( ",xmlelement(\"App\", xmlattributes('" ).append( m_appName ).append( "' AS \"name\")," );
                else
                   tempBuffer.append( ",xmlelement(\"App\", xmlattributes('null' AS \"name\")," );
                                            
                
                tempBuffer
                  .append( "xmlconcat(" )  // App Element Start
                  .append( "extract(t.extensible_attributes," ) //APPS Attrs Start
                  .append( m_xPathToCurrAppAttrb )
                  .append( ")," )      // APPS Attrs Ends
                  .append( currentAttrText )
                  .append( ")" );
                tempBuffer.append (")");  
                return tempBuffer.toString();
            }

          return null;
    }
    /**
     * Method to create SQL for an Application specific attr
     * @param addAttr The attribute to be added
     * @param object_id Object Identifier of the object to be modified
     * @return SQL statement for adding application specific attrs
    **/
	private final String addNewAttribute (
                     ApplicationAttribute addAttr,
                     BIStorageManagerID object_id, 
                     String objectName
                 ){

          if ( addAttr == null  )
               return null;


          StringBuffer tempBuffer = new StringBuffer ( 256 ) ;


        String currentAttrText = createNewXMLElement (addAttr, 0 );


          // Add Generic SQL for extensible attributes updateXML
          tempBuffer.append("\nupdate bism_objects t set extensible_attributes = UPDATEXML(t.extensible_attributes")
              .append( "," ) 
              .append( m_appXPath );

                if ( m_appName != null )
                   tempBuffer.append( ",xmlelement(\"App\", xmlattributes('" ).append( m_appName ).append( "' AS \"name\")," );
                else
                   tempBuffer.append( ",xmlelement(\"App\", xmlattributes('null' AS \"name\")," );

                  tempBuffer
                  .append( "xmlconcat(" )
                  .append( "extract(t.extensible_attributes," ) // App Attrs Start
                  .append( m_xPathToCurrAppAttrb )
                  .append( ")" );
                  tempBuffer
                  .append( "," ) // Comma
                  .append( currentAttrText );
                  tempBuffer
                  .append ("))"); 

        tempBuffer.append(")");
        tempBuffer.append(" where folder_id = :1 and user_visible = :2 and object_name = :3  ");

        return tempBuffer.toString();
    }



    /**
     * Method to create SQL for an Application specific attr
     * 
     *
     * @param addAttrs Vector that contains Application Specific modification items
     *                 that will be used to generate SQL for updateXML
     * @param object_id Object id of the object to be modified
     * @param object_name Object Id of the object to be modified
     * @return Returns a string containing SQL statement for adding application
	 *         specific attrs   
    **/
	private final String addNewAttribute (Vector addAttrs,
                                                    BIStorageManagerID object_id,
                                                    String objectName) {

          if ( addAttrs == null || addAttrs.size() == 0 )
               return null;


          StringBuffer tempBuffer = new StringBuffer ( 256 ) ;
		  Vector xPathElements = new Vector();
          String currentAttrText = null;
		  for ( int i = 0; i < addAttrs.size(); i++) {
                 currentAttrText = createNewXMLElement ((ApplicationAttribute)addAttrs.elementAt(i), 0 );
                 if ( currentAttrText !=null )
                     xPathElements.addElement ( currentAttrText );
          }
		  addAttrs.removeAllElements(  );

          if ( xPathElements.size(  ) == 0 )
                return null;

          // Add Generic SQL for extensible attributes updateXML
          tempBuffer.append("\nupdate bism_objects t set extensible_attributes = UPDATEXML(t.extensible_attributes")
              .append("," )
              .append( m_appXPath ) ;

            if ( m_appName != null )
                currentAttrText = "xmlelement(\"App\", xmlattributes('" + m_appName + "' AS \"name\")";
            else
                currentAttrText = "xmlelement(\"App\", xmlattributes('null' AS \"name\")";

              tempBuffer.append( "," + currentAttrText + "," );

              tempBuffer
                  .append( "xmlconcat(" )
                  .append( "extract(t.extensible_attributes," )
                  .append( m_xPathToCurrAppAttrb )
                  .append( ")" );
              for ( int j = 0; j < xPathElements.size(); j++ ) {
                   tempBuffer.append ( "," ).append( (String) xPathElements.elementAt(j) ) ;
            }

            tempBuffer.append ( "))" );//Two out for App Element

              tempBuffer.append ( ")" );//One out for updateXML
		  tempBuffer.append(new StringBuffer("")
					  .append(" where folder_id = '")
                      .append(object_id.toId())
					  .append("' and user_visible = 'Y' and object_name = '")
					  .append(escapeSqlQuotes(objectName))
					  .append("' ").toString());

          tempBuffer.append(";");
          xPathElements.removeAllElements(  );

          return tempBuffer.toString();
    }



    /**
     * Method to create an XML element that contains the application specific attribute.changes
     *
     * @param attr AppplicationAttribute
     * @param startIndex  Start index for the values arrary
     * @return XML string representation of the application specific attribute.
     */
	private final String createNewXMLElement(ApplicationAttribute attr, int startIndex) {

                // Builds comma-separated xmltype('<Attr ...>') expressions, one per value, ready
                // to drop into an xmlconcat. It returns null when the name is null or no fragment
                // was produced.
                StringBuffer tmpBuf = new StringBuffer(); // temporary stringbuffer
                String attrValue = null;
                //For padding commas
		        int i = 0;

                String attrName = escapeSqlQuotes(attr.getName());
                if ( attrName == null )
                        return null;
                AttributeValue[] values = attr.getValues();

                boolean validAttribute = false; // attributes are valid if we don't have any invalid value

                // A null values array yields one Attr with type 9 and isnull="true".
                if( values  ==null){ 
                    //The attribute is NULL. 
                        i++;
                        validAttribute = true;
                        tmpBuf.append ( "xmltype('" );
                        tmpBuf.append ( "<Attr type=\"" ).append ( 9 ).append ( "\">");
					  tmpBuf.append ( "<Name>" +  attrName + "</Name>");
					  tmpBuf.append ( "<Value isnull=\"true\" />");
                                      tmpBuf.append ( "</Attr>" );
					      tmpBuf.append ( "')"); 
                }

                for ( int j = startIndex; ( values!=null ) && ( j < values.length ); j++ ) {
                      // The value is XML-escaped, and quotes are doubled because each fragment sits
                      // inside an xmltype('...') SQL literal. Example: name k and value R&D, with
                      // getType() giving 1, becomes xmltype('<Attr type="1"><Name>k</Name><Value
                      // isnull="false">R&amp;D</Value></Attr>').
                      attrValue  = escapeSqlQuotes(BaseNode.createEscapes(values [j].getValue()));

                    if (attrValue != null && attrValue.length() > 0 ) {

                      validAttribute = true;
                      // i counts the fragments written so far, so a comma goes only between
                      // fragments.
                      if ( i++ > 0 )
                          tmpBuf.append( "," );

					  tmpBuf.append("xmltype('");
					  tmpBuf.append ( "<Attr type=\"" +
						  values [j].getType() + "\">");

					  tmpBuf.append ( "<Name>" +  attrName + "</Name>");
					  tmpBuf.append ( "<Value isnull=\"false\">"
                                          + attrValue + "</Value>" );
					  tmpBuf.append ( "</Attr>" );
					  tmpBuf.append ( "')");
                    }
                     
                    // An empty string is kept as an empty Value with isnull="false", distinct from
                    // a null value.
                    if (attrValue != null && attrValue.length() == 0 ) {

                      validAttribute = true;
                      if ( i++ > 0 )
                          tmpBuf.append( "," );

					  tmpBuf.append("xmltype('");
					  tmpBuf.append ( "<Attr type=\"" +
						  values [j].getType() + "\">");

					  tmpBuf.append ( "<Name>" +  attrName + "</Name>");
					  tmpBuf.append ( "<Value isnull=\"false\" ></Value>" );
					  tmpBuf.append ( "</Attr>" );
					  tmpBuf.append ( "')");
                    }
                      else if ( attrValue == null ) {
                       //The attribute is NULL. Add this XML Fragment
                            
                        validAttribute = true;
						if ( i++ > 0 )
                          tmpBuf.append( "," );
						
						tmpBuf.append("xmltype('");
					  tmpBuf.append ( "<Attr type=\"" +
						  values [j].getType() + "\">");

					  tmpBuf.append ( "<Name>" +  attrName + "</Name>");
					  tmpBuf.append ( "<Value isnull=\"true\" />");
                                      tmpBuf.append ( "</Attr>" );
					      tmpBuf.append ( "')"); 
                    }
                }

				
				
                if ( validAttribute == true )
						return tmpBuf.toString();

                return null;
    }
    /**
     * Check if the modification is valid
     */
	 private final boolean isValid(ModificationItem item)
		throws 
			BIInvalidAttributesException {

		 // Returns false for a null item or attribute so the caller skips it, and throws when the
		 // attribute ID is null.
		 if ( ( item != null ) && ( item.getAttribute() != null  ) ) {

                 //If an application specific key is null, then the implementation must throw BIInvalidAttributesException
                 if ( item.getAttribute().getID() == null )
                     throw JdbcAdapterExceptionHandler.getBIInvalidAttributesException("JDBC_EXT_ATTR_INVALID_KEY", (Object[])null);
                 return true;
         }

		 return false;
    }
    /**
     * Return the XPath value for a particular inifinite attribute
     * @param attr The application specific attribute whose value is required
     * @param valueIndex The value whose value is required
     * @return XPath value of a particular value in the attribute.
     */
    private final String getXPathValue ( ApplicationAttribute attr  , int valueIndex ) {

        String value = null;

        if ( attr != null ) {


            AttributeValue [] values = attr.getValues(  );
            if ( values !=null )
                   value = values[valueIndex].getValue(  );
        }

        return value;
    }
    /**
     * Return the XPath to the given attribute name and its attribute value
     * @param attrName  Attribute name
     * @param value     Attribute value
     * @return Returns the XPath to the given attribute name and value
     */
    private final String getXPathToAttribute ( String attrName, AttributeValue value ) {

         if ( attrName == null || value == null )
              return null ;

         attrName = escapeSqlQuotes(attrName);
         String matchText = escapeSqlQuotes(value.getValue(  ));
         String xpathStr = null;
        if (m_appName == null) {
           if (matchText == null)
                xpathStr = "'/BiExtAttrs/AppAttrs/App[@name = \"null\"]/Attr[Name=\"" + attrName + "\"]'";
                else xpathStr = "'/BiExtAttrs/AppAttrs/App[@name = \"null\"]/Attr[Name=\"" + attrName
                + "\" and Value =\"" + matchText + "\"]'";
        }
        else {
            if (matchText == null)
                xpathStr = "'/BiExtAttrs/AppAttrs/App[@name = \"" +
                m_appName
                + "\"]/Attr[Name=\"" + attrName +
                "\"]'";
              else xpathStr = "'/BiExtAttrs/AppAttrs/App[@name = \"" + m_appName
                + "\"]/Attr[Name=\"" + attrName
                + "\" and Value = \"" + matchText + "\"]'";
        }
      return xpathStr;
     }

    /**
     * Method to retrieve attribute value for an attribute
     *
     *  quoting strings and setting dates to null.
     *
     * @param attr attribute to retrieve value for
     * @return attribute value of attr
     * @exception BIInvalidAttributesException if any of the attributes were not valid, according to the
     *  Storage Manager.
     * @exception NamingException if there was a problem getting stuff from the attrs. e.g. no value
     *  supplied
     * @exception BINamingException if the attribute could not be modified. e.g. object_id
     */
    private final Object getAttributeValue(Attribute attr)
        throws java.lang.Exception, BIInvalidAttributesException, BINamingException
    {
        Object returnValue = null;
        String attrID = attr.getID();

        // object_id can never be modified.
        if (attrID.equals("object_id"))
        {
            throw JdbcAdapterExceptionHandler.getBINamingException("JDBC_CANT_MODIFY_ATTRB", new Object[] { "object_id" }, (Object[])null);
        }
        else if (attrID.equals("object_type"))
        {
            String objectTypeName = (String)attr.get();

            long object_type_id = m_jdbcCommonUtil.getObjectTypeId(objectTypeName);

            // -1 from getObjectTypeId marks an unknown type name.
            if( object_type_id == -1)
                throw JdbcAdapterExceptionHandler.getBIInvalidAttributesException("JDBC_INVALID_ATTRB_VAL",
                                           new Object[] { objectTypeName, "object_type" }, (Object[])null);
            else
            {
                returnValue = (new Long(object_type_id)).toString();
            }

        }
        else if (attrID.equals("object_name") ||
                 attrID.equals("application") ||
                 attrID.equals("database") ||
                 attrID.equals("description") ||
                 attrID.equals("keywords") ||
                 attrID.equals("title") ||
                 attrID.equals("application_subtype1") ||
                 attrID.equals("comp_subtype1") ||
                 attrID.equals("comp_subtype2") ||
                 attrID.equals("comp_subtype3"))
		{
			// Example: O'Brien becomes 'O''Brien', enclosing quotes included.
			try
			{
                                // Replace any embedded single quotes with two single quotes for the sake
                                // of SQL; quoting only character based attribute values here
                                returnValue = "'" + m_jdbcCommonUtil.stringReplace((String)attr.get(),"'","''",true) + "'";
			}
			catch(java.lang.ClassCastException cce)
			{
				throw JdbcAdapterExceptionHandler.getBIInvalidAttributesException("JDBC_INVALID_ATTRB_VAL",
										     new Object[] { attr.get(), attrID }, (Object[])null);
			}
        }
         else
         if (attrID.equals("user_visible"))
         {
             try
             {
                 Boolean bl = (Boolean)attr.get();

                  // true maps to 'Y' and false to 'N', quoted as SQL literals.
                  returnValue = !bl.booleanValue() ? "'N'" : "'Y'";
             }
             catch(java.lang.ClassCastException cce)
             {
                 throw JdbcAdapterExceptionHandler.getBIInvalidAttributesException("JDBC_INVALID_ATTRB_VAL",
                          new Object[] { attr.get(), attrID }, (Object[])null);
             }
        }
        else if (attrID.equals("modified_by"))
		{
                        // not quoted here
                        returnValue = (String)attr.get();
        }
        else if (attrID.equals("version"))
        {
			try
			{
                               	    returnValue = ((Integer)attr.get()).toString();
			}
			catch(java.lang.ClassCastException cce)
			{
				throw JdbcAdapterExceptionHandler.getBIInvalidAttributesException("JDBC_INVALID_ATTRB_VAL",
										     new Object[]{attr.get(), attrID}, (Object[])null);
			}
		}
        else if (attrID.equals("created_by"))
		{
                // not quoted here
				returnValue =  (String)attr.get();
        }
        else  if (attrID.equals("time_date_created"))
        {
                        // Dates are returned as supplied; modifyAttributes casts them to
                        // java.util.Date.
                        returnValue = attr != null ? attr.get() : null;
        }
        else  if (attrID.equals("time_date_modified"))
                returnValue = attr != null ? attr.get() : null;
        else  if (attrID.equals("time_date_last_accessed"))
                returnValue = attr != null ? attr.get() : null;
        else if ("XML".equalsIgnoreCase(attrID))
        {
            try
            {
                // XML content is character based; quote it as a SQL string literal
                String xml = (String)attr.get();
                returnValue = xml != null ? "'" + escapeSqlQuotes(xml) + "'" : null;
            }
            catch (java.lang.ClassCastException cce)
            {
                throw JdbcAdapterExceptionHandler.getBIInvalidAttributesException("JDBC_INVALID_ATTRB_VAL",
                                                     new Object[] { attr.get(), attrID }, (Object[])null);
            }
        }
        else
        {
            // An unrecognised ID returns null, so modifyAttributes leaves it out of the update.
            System.out.println("Attribute " + attrID + " not recognized");
        }

        return returnValue;
    }

    /**
     * Method to construct the sql statement and the arrays for getting and setting the attr objects
     *
     * @param attrIDs list of attribute ids to be fetched
     * @return SQL string for the get attributes
     */
    private final String buildSQL(String[] attrIDs)
    {
        if (TRACE)
			m_jdbcCommonUtil.trace((Throwable)null, "Entered", "buildSQL()");

		if (attrIDs == null || attrIDs.length == 0)
            return null;

        String sqlStr = null;

        int j = attrIDs.length;
        int[] Types = new int[j];
        int[] Precisions = new int[j];

        String attrID = null;
        int i = 0;

        sqlStr = "select ";

        // Iterate through the BIColumns and set up the types for settting the attr values
        for (i = 0; i < j; i++)
        {
            attrID = attrIDs[i];

            if (attrID.equalsIgnoreCase("user_visible"))
            {
                Types[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                Precisions[i] = 1;
            }
            else if (attrID.equalsIgnoreCase("object_name"))
            {
                Types[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                Precisions[i] = 256;
            }
            else if (attrID.equalsIgnoreCase("description"))
            {
                Types[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                Precisions[i] = 2000;
            }
            else if (attrID.equalsIgnoreCase("application"))
            {
                Types[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                Precisions[i] = 256;
            }
            else if (attrID.equalsIgnoreCase("title"))
            {
                Types[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                Precisions[i] = 128;
            }
            else if (attrID.equalsIgnoreCase("keywords"))
            {
                Types[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                Precisions[i] = 2000;
            }
            else if (attrID.equalsIgnoreCase("database"))
            {
                Types[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                Precisions[i] = 256;
            }
            else if (attrID.equalsIgnoreCase("application_subtype1"))
            {
                Types[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                Precisions[i] = 32;
            }
            else if (attrID.equalsIgnoreCase("comp_subtype1"))
            {
                Types[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                Precisions[i] = 256;
            }
            else if (attrID.equalsIgnoreCase("comp_subtype2"))
            {
                Types[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                Precisions[i] = 512;
            }
            else if (attrID.equalsIgnoreCase("comp_subtype3"))
            {
                Types[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                Precisions[i] = 1333;
            }
            else if (attrID.equalsIgnoreCase("object_id"))
            {
                Types[i] = oracle.jdbc.driver.OracleTypes.RAW;
                Precisions[i] = 16;
            }
            else if (attrID.equalsIgnoreCase("created_by") ||
                     attrID.equalsIgnoreCase("modified_by"))
            {
                Types[i] = oracle.jdbc.driver.OracleTypes.VARCHAR;
                Precisions[i] = 64;
            }
            else if (attrID.equalsIgnoreCase("version"))
            {
                Types[i] = oracle.jdbc.driver.OracleTypes.NUMBER;
                Precisions[i] = 6;
            }
            else if (attrID.equalsIgnoreCase("object_type"))
            {
                Types[i] = oracle.jdbc.driver.OracleTypes.NUMBER;
                Precisions[i] = 5;
            }
            else if (attrID.equalsIgnoreCase("time_date_created") ||
                     attrID.equalsIgnoreCase("time_date_modified"))
            {
                Types[i] = oracle.jdbc.driver.OracleTypes.DATE;
                Precisions[i] = -1;
            }
            else
            {
                // XML and unrecognized attributes are not part of the select list
                continue;
            }
            if (attrID.equalsIgnoreCase("modified_by"))
            {
                sqlStr += "decode(last_modified_by,last_modified_by,(select subject_name from bism_subjects where subject_id = last_modified_by),null) last_modified_by ";
            }
            else if (attrID.equalsIgnoreCase("created_by"))
            {
                sqlStr += "decode(created_by,created_by,(select subject_name from bism_subjects where subject_id = created_by),null) created_by ";
            }
            else if (attrID.equalsIgnoreCase("object_type"))
			{
                sqlStr += "object_type_id";
            }
            else
            {
                sqlStr += attrID;
            }

            if (i + 1 < j)
                sqlStr += " , ";
        }

        if (sqlStr != null)
        {
            sqlStr += " from bism_objects where 'y' = bism_core.check_get_attrs_access(?,?,?) and user_visible = 'Y' and folder_id = ? and object_name = ? ";
        }

        return sqlStr;
    }

    /**
     * Doubles embedded single quotes so the text can be placed inside a SQL string literal
     */
    private String escapeSqlQuotes(String text)
    {
        // Null stays null so callers can test for a missing name. Example: it's becomes it''s.
        if (text == null)
            return null;
        return m_jdbcCommonUtil.stringReplace(text, "'", "''", true);
    }

    /**
     * Method to close
     */
    void close()
    {
        // After close the helper holds no session, utility or statement, so no method may be
        // called on it again.
        m_jdbcSessionVariables = null;

		// close the statement
		try
		{
			if(m_getAttrStmt != null)
			{
				// A failure while closing is ignored so the remaining references are still
				// released.
				m_getAttrStmt.close();
				m_getAttrStmt = null;
			}
		}
		catch(Exception e)
		{
		}

        m_jdbcCommonUtil = null;
        m_sqlBuilder = null;
        m_thm = null;

		m_appName = null;
        m_appXPath = null;
        m_xPathToCurrAppAttrb = null;
		m_extAttrHelper = null;
        m_getExtAttrHelper = null;

    }
}
