package oracle.dss.persistence.storagemanager.bi.mapping;

import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import oracle.dss.bicontext.BINameNotFoundException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.bicontext.BINoPermissionException;
import oracle.dss.bicontext.Group;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.security.common.AclEntry;
import oracle.dss.persistence.security.common.AclEntryImpl;
import oracle.dss.persistence.security.common.GroupImpl;
import oracle.dss.persistence.security.common.UserImpl;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.jdbc.OracleTypes;
import oracle.jdbc.driver.OracleCallableStatement;

/**
 * This class contains the implementation of ENTRIES PLSQL API 
 */

public class JdbcEntriesHelper
  {

    /**
     * The Jdbc session variable class reference 
     */
    private JdbcSessionVariables m_jdbcSessionVariables;
    
    /**
     * The jdbc common util class reference
     */
    private JdbcCommonUtil m_jdbcCommonUtil;

    /**
     * The database callable statement for executing entries plsql api
     */
    private OracleCallableStatement m_entriesStmt;

    /**
     * The database callable statement for executing add entries plsql api
     */
    private OracleCallableStatement m_addEntriesStmt;

    /**
     * The database callable statement for executing remove entries plsql api
     */
    private OracleCallableStatement m_removeEntriesStmt;
    
    /*
     * The database callable statement for executing set entries plsql api
     */
    private OracleCallableStatement m_setEntriesStmt;
    
    /**
     * This indicates whether tracing is enabled or not.
     */
    private boolean TRACE;

   /*
    * The acl entries string is split into chunks that are stored in a vector;
    * each chunk is kept below this many bytes.
    */
    private static final int MAX_STRING_SIZE = 32000; 
    
    
    /**
     * Separator used between the parts of the acl entries string: a control character, which
     * no user or group name holds, so a name with a space stays one part.
     */
    private final char ACL_SEPARATOR = '\u0001';

    
    /**
     * The constructor for this class.
     */
    public JdbcEntriesHelper(JdbcSessionVariables jdbcSessionVariables, boolean trace)
      {
        this.m_jdbcSessionVariables = jdbcSessionVariables;

        // The session variables must be set first, because the common util comes from them.
        this.m_jdbcCommonUtil = this.m_jdbcSessionVariables.getCommonUtil();
        
        //create Entries Statement;
        this.m_jdbcSessionVariables.createEntriesStatement();
        this.m_entriesStmt = this.m_jdbcSessionVariables.getEntriesStatement(); 
        
        //create Add Entries Statement;
        this.m_jdbcSessionVariables.createAddEntriesStatement();
        this.m_addEntriesStmt = this.m_jdbcSessionVariables.getAddEntriesStatement(); 

        //create Remove Entries Statement;
        this.m_jdbcSessionVariables.createRemoveEntriesStatement();
        this.m_removeEntriesStmt = this.m_jdbcSessionVariables.getRemoveEntriesStatement();
        
        //create Set Entries Statement;
        this.m_jdbcSessionVariables.createSetEntriesStatement();
        this.m_setEntriesStmt = this.m_jdbcSessionVariables.getSetEntriesStatement();
        
        // TRACE is set last. The constructor emits no trace output.
        TRACE = trace;
      }

    /**
     * This method is used to add an ACL
     * @param BIStorageManagerID holding the ID of the object whose ACL is to be modified.
     * @param Vector holding the entries with subjects and privileges to be added.
     * @param boolean describing whether or not the entries are to become inherited.
     * @param boolean describing whether or not the inherited flag is to be modified.
     * @returns boolean describing whether or not the operation completed successfully.
     * @throws BINameNotFoundException
     * @throws BINoPermissionException
     * @throws BINamingException
     */
    public final boolean addEntries(BIStorageManagerID id,Vector entries,boolean inherited,
                                    boolean inheritFlag)
                                             throws BINameNotFoundException, 
                                                    BINoPermissionException, 
                                                    BINamingException
      {
        if (TRACE) m_jdbcCommonUtil.trace (null, ENTERED, ADD_ENTRIES);
                                                    
        try
          {
            // A null or empty vector makes no database call and returns false.
            if(entries != null && entries.size() != 0)
            {
              User user;
              String name;
              AclEntryImpl aclEntry;
              StringBuffer aclEntries = new StringBuffer();
              /**
               * to take care of enormous acl entries the following vector has been used
               * The index 0 of the vector will contain the first MAX_STRING_SIZE bytes of the string
               * index 1 will contain the next MAX_STRING_SIZE bytes and so on
               */
              Vector aclEntriesVector = new Vector(1);
              boolean separatorRequired = false;
              //divide the acl entries in sets of string ; each less than MAX_STRING_SIZE bytes 
              for(int index=0;index < entries.size(); index++)
              {
                // Entries must be AclEntryImpl. Any other type throws ClassCastException, which
                // the generic catch wraps as a BINamingException.
                aclEntry = (AclEntryImpl)entries.elementAt(index);
                name = aclEntry.getUser().getName();
                user = aclEntry.getUser();
                int val = aclEntry.getPrivilege().getValue();
                // Flush the current chunk before appending when the bytes would reach
                // MAX_STRING_SIZE. Bytes use the platform default charset. The terms are the
                // buffer, the name, the privilege digits, three separators (leading, after the
                // name, after the value) and 2 for the type letter plus one byte of margin.
                // Example: a 31990-byte buffer plus "scott" (5), "7" (1), 3 and 2 gives 32001, so
                // a new chunk starts.
                if (((aclEntries.toString()).getBytes()).length
                    + (name.getBytes()).length
                    + (String.valueOf(val) ).getBytes().length
                    + (String.valueOf(ACL_SEPARATOR)).getBytes().length * 3
                    + 2
                    >= MAX_STRING_SIZE )
                {
                  aclEntriesVector.add(aclEntries.toString());
                  aclEntries = new StringBuffer();
                  // A fresh chunk must not begin with a separator, so each chunk is a whole list
                  // of "name value type" triples.
                  separatorRequired = false;
                }
                if (separatorRequired){
                    aclEntries.append(ACL_SEPARATOR);     
                } 
                separatorRequired = true;
                // Entries are written as separated triples, e.g. "scott 7 u dev 3 g" with the
                // separator for each space. Names are appended unescaped.
                aclEntries.append(name);
                aclEntries.append(ACL_SEPARATOR);
                aclEntries.append(val);
                
                //identify whether the subject is a Group or a User 
              aclEntries.append(ACL_SEPARATOR);

              if (user instanceof Group)
                {
                  aclEntries.append('g');
                }
              else
                {
                  aclEntries.append('u');
                }

              }
              // The last, partly filled chunk is always added, so at least one call is made.
              aclEntriesVector.add(aclEntries.toString());
              
              /*
               * aclEntries may contain a very large string, so it is passed
               * to the statement one chunk at a time.
               */
              for(int i = 0; i < aclEntriesVector.size(); i++)
              {
                m_addEntriesStmt.clearParameters();
                // Every chunk call repeats the object ID and session user, so each call stands on
                // its own.
                m_addEntriesStmt.setBytes(1, id.toByteArray());
                StringReader reader_acl = new StringReader((String)aclEntriesVector.get(i));
                // The length passed is the character count. Since the limit was checked in bytes,
                // the character count is also under MAX_STRING_SIZE.
                m_addEntriesStmt.setCharacterStream(2, reader_acl, ((String)aclEntriesVector.get(i)).length());
                m_addEntriesStmt.setBytes(3, this.m_jdbcSessionVariables.getUser().toByteArray());
                m_addEntriesStmt.setString(4, inherited ? "Y" : "N");
                m_addEntriesStmt.setString(5, inheritFlag ? "Y" : "N");
                // This flag is always "Y" for every chunk.
                m_addEntriesStmt.setString(6, "Y");
                // The separator is passed so the procedure splits the string with the same
                // character used to build it.
                m_addEntriesStmt.setString(7, String.valueOf(ACL_SEPARATOR));
                m_addEntriesStmt.execute();
                // Commit follows each chunk, so with auto-commit on, earlier chunks stay committed
                // if a later chunk fails.
                if (this.m_jdbcCommonUtil.isAutoCommitOn())
                  this.m_jdbcSessionVariables.getConnection().commit();
              }
              return true;
            }
            else
              return false;
          }
        catch (SQLException sqlE)
          {
            // The return is reached only if throwException returns without throwing.
            JdbcAdapterExceptionHandler.throwException (sqlE);
            return false;
          }
        catch (Exception e)
          {
            // Any non-SQL failure is wrapped, including casts and null users or privileges.
            throw JdbcAdapterExceptionHandler.getBINamingException (e, null);
          }
        finally
          {
            if (TRACE) m_jdbcCommonUtil.trace (null, EXITING, ADD_ENTRIES);
          }
      }

  /**
   * This is a method used to remove an ACL.
   * @param BIStorageManagerID holding the ID of the object whose ACL is to be modified.
   * @param Vector holding the entries with subjects to be removed.
   * @param boolean describing whether or not the entries are to become inherited.
   * @param boolean describing whether or not the inherited flag is to be modified.
   * @returns boolean describing whether or not the operation completed successfully.
   * @throws BINameNotFoundException
   * @throws BINoPermissionException
   * @throws BINamingException
   */
  public final boolean removeEntries (BIStorageManagerID id, Vector entries, boolean inherited, boolean inheritFlag )
    throws BINameNotFoundException, 
           BINoPermissionException, 
           BINamingException
    {
      if (TRACE) m_jdbcCommonUtil.trace (null, ENTERED, REMOVE_ENTRIES);

      try
      {
        if(entries != null && entries.size() != 0)
        {
          AclEntry aclEntry;
          String name;
          StringBuffer aclEntries = new StringBuffer();
          Vector aclEntriesVector = new Vector(1);
          boolean separatorRequired = false;
          for(int index=0;index < entries.size(); index++)
          {
            // Any AclEntry is accepted here, unlike add and set, which need AclEntryImpl.
            aclEntry = (AclEntry)entries.elementAt(index);
            name = aclEntry.getUser().getName();
            int val = aclEntry.getPrivilege().getValue();
            // Removal entries are "name value" pairs with no type letter. So only two separators
            // are counted and there is no extra margin.
            if (((aclEntries.toString()).getBytes()).length
                + (name.getBytes()).length
                + (String.valueOf(val) ).getBytes().length
                + (String.valueOf(ACL_SEPARATOR)).getBytes().length * 2
                >= MAX_STRING_SIZE )
            {
              aclEntriesVector.add(aclEntries.toString());
              aclEntries = new StringBuffer();
              separatorRequired = false;
            }
            if (separatorRequired){
                aclEntries.append(ACL_SEPARATOR);     
            } 
            separatorRequired = true;
            aclEntries.append(name);
            aclEntries.append(ACL_SEPARATOR);
            aclEntries.append(val);
          }
          aclEntriesVector.add(aclEntries.toString());
          
          for(int i = 0; i < aclEntriesVector.size(); i++)
          {
            this.m_removeEntriesStmt.clearParameters();
            m_removeEntriesStmt.registerOutParameter(1, Types.VARCHAR);
            m_removeEntriesStmt.setBytes(2, id.toByteArray());
            StringReader reader_acl = new StringReader((String)aclEntriesVector.get(i));
            m_removeEntriesStmt.setCharacterStream(3, reader_acl, ((String)aclEntriesVector.get(i)).length());
            m_removeEntriesStmt.setBytes(4, this.m_jdbcSessionVariables.getUser().toByteArray());
            m_removeEntriesStmt.setString(5, inherited ? "Y" : "N");
            m_removeEntriesStmt.setString(6, inheritFlag ? "Y" : "N");
            m_removeEntriesStmt.setString(7, "Y");
            m_removeEntriesStmt.setString(8, String.valueOf(ACL_SEPARATOR));
            m_removeEntriesStmt.execute();
            // The out parameter is read after each chunk's call, so names reported by every
            // chunk are logged.
            if(((this.m_removeEntriesStmt.getString(1)) != null) && ((this.m_removeEntriesStmt.getString(1)).length() != 0))
            {
              this.m_jdbcCommonUtil.log (null, "Error Occured in RemoveEntries. " +
                        "The following users were not found: " + this.m_removeEntriesStmt.getString(1), "remooveEntries()");          
            }
          }
          // Unlike add and set, removal commits once after all chunks have run.
          if (this.m_jdbcCommonUtil.isAutoCommitOn())
            this.m_jdbcSessionVariables.getConnection().commit();
          return true;
        }
        else
          return false;
      }
      catch (SQLException sqlE)
      {
        JdbcAdapterExceptionHandler.throwException (sqlE);
        return false;
      }
      catch (Exception e)
      {
        throw JdbcAdapterExceptionHandler.getBINamingException (e, null);
      }
      finally
      {
        if (TRACE) m_jdbcCommonUtil.trace (null, EXITING, REMOVE_ENTRIES);
      }  
    }

  /**
   * This is a method used to set an ACL.
   * @param BIStorageManagerID holding the ID of the object whose ACL is to be set.
   * @param Vector holding the entries with subjects and privileges to be set.
   * @param boolean describing whether or not the entries are to become inherited.
   * @param boolean describing whether or not the inherited flag is to be modified.
   * @return boolean describing whether or not the operation completed successfully.
   * @throws BINameNotFoundException
   * @throws BINoPermissionException
   * @throws BINamingException
   */

  public final boolean setEntries (BIStorageManagerID id, Vector entries, boolean inherited, boolean inheritFlag)
    throws BINameNotFoundException, 
           BINoPermissionException, 
           BINamingException
    {
      if (TRACE) m_jdbcCommonUtil.trace (null, ENTERED, SET_ENTRIES);
      try
      {
      
        // Unlike add and remove, an empty vector still runs one call with an empty string. Only
        // null returns false.
        if (entries != null)  //an empty vector is still set
        {
          String name;
          User user;

          AclEntryImpl aclEntry;
          StringBuffer aclEntries = new StringBuffer();
          Vector aclEntriesVector = new Vector(1);
          boolean separatorRequired = false;
          
          for(int index=0;index < entries.size(); index++)
          {
            aclEntry = (AclEntryImpl)entries.elementAt(index);
            name = aclEntry.getUser().getName();
            int val = aclEntry.getPrivilege().getValue();
            user = aclEntry.getUser();
            // This uses the same sizing as addEntries: three separators plus 2 bytes for the type
            // letter and margin.
            if (((aclEntries.toString()).getBytes()).length
                + (name.getBytes()).length
                + (String.valueOf(val) ).getBytes().length
                + (String.valueOf(ACL_SEPARATOR)).getBytes().length * 3
                + 2
                >= MAX_STRING_SIZE )
            {
              aclEntriesVector.add(aclEntries.toString());
              aclEntries = new StringBuffer();
              separatorRequired = false;
            }
            if (separatorRequired){
                aclEntries.append(ACL_SEPARATOR);     
            } 
            separatorRequired = true;
            aclEntries.append(name);
            aclEntries.append(ACL_SEPARATOR);
            aclEntries.append(val);
            //identify whether the subject is a Group or a User 
            aclEntries.append(ACL_SEPARATOR);

            if (user instanceof Group)
              {
                aclEntries.append('g');
              }
            else
              {
                aclEntries.append('u');
              }
          }
          // For an empty vector this adds the single empty chunk that is sent.
          aclEntriesVector.add(aclEntries.toString());
          
          for(int i = 0; i < aclEntriesVector.size(); i++)
          {
            m_setEntriesStmt.clearParameters();

            m_setEntriesStmt.setBytes(1, id.toByteArray());

            StringReader reader_acl = new StringReader((String)aclEntriesVector.get(i));
            m_setEntriesStmt.setCharacterStream(2, reader_acl, ((String)aclEntriesVector.get(i)).length());

            m_setEntriesStmt.setBytes(3, this.m_jdbcSessionVariables.getUser().toByteArray());
            m_setEntriesStmt.setString(4, inherited ? "Y" : "N");
            m_setEntriesStmt.setString(5, inheritFlag ? "Y" : "N");
            m_setEntriesStmt.setString(6, "Y");
            m_setEntriesStmt.setString(7, String.valueOf(ACL_SEPARATOR));
            m_setEntriesStmt.execute();
            // Commit follows each chunk when auto-commit is on, as in addEntries.
            if (this.m_jdbcCommonUtil.isAutoCommitOn())
              this.m_jdbcSessionVariables.getConnection().commit();
          }
          return true;
        }
        else
          return false;
      }
      catch (SQLException sqlE)
      {
        JdbcAdapterExceptionHandler.throwException (sqlE);
        return false;
      }
      catch (Exception e)
      {
        throw JdbcAdapterExceptionHandler.getBINamingException (e, null);
      }
      finally
      {
        if (TRACE) m_jdbcCommonUtil.trace (null, EXITING, SET_ENTRIES);
      }
    }

  /**
   * This is a method used to get entries.
   */
  public final Vector entries (BIStorageManagerID id)
                              throws BINoPermissionException, 
                                     BINameNotFoundException, 
                                     BINamingException
    {
      if (TRACE) m_jdbcCommonUtil.trace (null, ENTERED, ENTRIES);
      
      Vector result = null;
      ResultSet rs = null;
      try
        {
          this.m_entriesStmt.clearParameters();
          // The first parameter returns a cursor, read back below as a ResultSet.
          m_entriesStmt.registerOutParameter(1, OracleTypes.CURSOR);
          this.m_entriesStmt.setBytes(2, id.toByteArray());
          this.m_entriesStmt.setBytes(3, this.m_jdbcSessionVariables.getUser().toByteArray());
          m_entriesStmt.execute();
          rs = (ResultSet)m_entriesStmt.getObject(1);

          String subjectName, subjectType;
          if (result == null)
             result = new Vector();

          // Each row holds subject name, privilege value and subject type "u" or "g".
          while(rs.next())
             {
                subjectName = rs.getString(1);
                // The value is read as long and narrowed to int for Privilege.getPrivilege.
                long aclValue = rs.getLong(2);   
                subjectType = rs.getString(3);
                      
                // Rows with a null or empty name or type are skipped, not added.
                if(subjectName != null && subjectType != null && 
                     subjectName.length() != 0 && subjectType.length() != 0 )
                   { 
                      // The type is matched without regard to case. Other values are logged and
                      // skipped.
                      if(subjectType.equalsIgnoreCase("u"))
                         result.addElement(new AclEntryImpl(
                             new UserImpl(subjectName),
                             Privilege.getPrivilege((int)aclValue)));
                      else if (subjectType.equalsIgnoreCase("g"))
                         result.addElement(new AclEntryImpl(
                             new GroupImpl(subjectName),
                             Privilege.getPrivilege((int)aclValue)));
                      else
                         this.m_jdbcCommonUtil.log (null, "Unrecognized subject type found : [" + subjectType +"]", "entries()");
                   }
                else
                   System.out.println("Unrecognized subject name or subject type found");
               }
          rs.close();
          return result;
        }
      catch (SQLException sqlE)
        {
          // The return is reached only if throwException returns without throwing.
          JdbcAdapterExceptionHandler.throwException (sqlE);
          return null;
        }
      catch (Exception e)
        {
          throw JdbcAdapterExceptionHandler.getBINamingException (e, null);
        }
      finally
        {
          if (rs != null)
            try { rs.close(); } catch (SQLException closeE) {}
          if (TRACE) m_jdbcCommonUtil.trace (null, EXITING, ENTRIES);
        }
    }
  
  /**
   * This method closes the entries plsql callable statements.
   */
  public void close () throws BINamingException
    {
      BINamingException be = null;
      // Each statement is closed in its own try, so one failure does not stop the rest. The prior
      // exception is passed in with each new failure.
      try { m_addEntriesStmt.close();} catch (SQLException caught) {be = JdbcAdapterExceptionHandler.getBINamingException (caught, be);}
      try { m_removeEntriesStmt.close();} catch (SQLException caught) {be = JdbcAdapterExceptionHandler.getBINamingException (caught, be);}
      try { m_setEntriesStmt.close();} catch (SQLException caught) {be = JdbcAdapterExceptionHandler.getBINamingException (caught, be);}
      try { m_entriesStmt.close();} catch (SQLException caught) {be = JdbcAdapterExceptionHandler.getBINamingException (caught, be);}
      // This is thrown only after all four closes have been attempted.
      if (be != null)
        {
          throw be;
        }
    }

    /**
     * These are the method labels and phases passed to trace and log calls.
     */
    private static final String ENTRIES = "entries()";
    private static final String ADD_ENTRIES = "addEntries()";
    private static final String REMOVE_ENTRIES = "removeEntries()";
    private static final String SET_ENTRIES = "setEntries()";
    private static final String ENTERED = "Entered";
    private static final String EXITING = "Exiting";
}
