/*
 * Command-line tool that deletes stored objects from a persistence storage manager, optionally
 * only those matching creator, application or database filters. main parses the options, builds an
 * environment Hashtable (user, password, connection settings, error handler, locale helper and a
 * security driver manager), picks a storage manager class from option c and loads it by
 * reflection. It optionally moves into folder f and then calls cleanup, which hands off to the
 * recursive deleteFolder. Setup failures are logged through the ErrorHandler and end the process
 * with status 1; otherwise the process exits with status 0.
 */
package oracle.dss.persistence.administration;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchResult;

import oracle.dss.bicontext.BICannotProceedException;
import oracle.dss.persistence.EvaluateArguments;
import oracle.dss.persistence.LocaleHelper;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.storagemanager.StorageManager;
import oracle.dss.security.BIUser;
import oracle.dss.security.SecurityDriverManagerImpl;
import oracle.dss.util.BIException;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;

/**
 * <p>
 * The class allows users to remove objects from a persistence layer. It
 * supports deleting all objects in a folder and its sub-folders.
 * </p>
 * <p>
 * If filter attributes are given (options -o, -a and -d for the creator,
 * the application and the database), only the files or folders matching
 * them are deleted; for example, passing -o with a user name removes the
 * objects created by that user.
 * </p>
 */
public class Cleanup
{
    /**
     * default constructor; constructs a Cleanup
     */
    public Cleanup()
    {
        // The helper must exist before any message text is read, because getBundle, getLocale and
        // main's lookups of keys such as "14400" all go through it; the static bundle class name
        // is already set when this constructor runs.
        m_localeHelper = new LocaleHelper( LOCALE_BUNDLE_CLASSNAME );
    }

    /**
    * This method takes the command line arguments to perform the cleanup;
    * remove all objects or a subset of objects
    */
    public static void main(String[] argvs)
    {
        Cleanup pRemover = new Cleanup();
        // Replacing the default handler silences trace output only; log and error keep
        // DefaultErrorHandler behaviour.
        pRemover.addErrorHandler( new NullErrorHandler() );

        // get command line args
        EvaluateArguments ea
            = new EvaluateArguments
              (
                argvs,
                new String[] { "u", "p", "s", "c", "o",
                                   "a", "d", "f", "i", "z", "h",
                                    "po", "sid", "j", "lu" },
                new boolean[]
                {
                    false, false, false, false, false,
                                     false, false, false, false, false, false, false,
                                      false, false, false
                },
                new boolean[]
                {
                true, false, false, false, false,
                                     false, false, false, false, false, false, false,
                                      false, false, false
                },
                0,
                pRemover.getBundle().getString( "14400" ),
                pRemover.m_localeHelper
                );

        // The two boolean arrays run parallel to the fifteen option names; the second has true
        // only at index 0, option "u".
        if( !ea.evaluate() )
        {
            // On bad arguments the error text is logged and the process exits before any
            // environment or storage manager is built.
            pRemover.getErrorHandler().log(
                ea.getErrorText(),
                pRemover.getClass().getName(),
                "void main(String[] args)"
                );
            System.exit( 1 );
        }
        else
        {
            // Every entry later reaches both the security driver manager and the storage manager's
            // initialization; the capacity of 5 is only a starting size, and the Hashtable grows
            // as needed.
            Hashtable env = new Hashtable( 5 );
            Hashtable options = ea.getOptions();

            env.put( "user_name",
                options.get( "u" ) );

            // The security principal comes from "lu" when given, otherwise from "u"; for example,
            // -u a -lu b yields principal b while user_name stays a, and the BIUser built below
            // uses the principal.
            if ( options.get( "lu" ) != null )
            {
                env.put( Context.SECURITY_PRINCIPAL, options.get( "lu" ) );
            }
            else
            {
                env.put( Context.SECURITY_PRINCIPAL, options.get( "u" ) );
            }

            // Optional settings are added only when present, because Hashtable.put throws
            // NullPointerException for a null value.
            if ( options.get( "p" ) != null )
            {
                env.put( "password",
                    options.get( "p" ) );
            }

            if ( options.get( "s" ) != null )
                env.put(  "service",
                    options.get( "s" ) );

            // The error handler and locale helper are placed in env here, before the storage
            // manager is initialized with env, so that call can find them.
            PSRUtilities.putInGlobalEnv(
                env,
                "persistence_errorhandler",
                pRemover.getErrorHandler() );

            PSRUtilities.putInGlobalEnv(
                env,
                "locale_helper",
                pRemover.m_localeHelper );

            BIUser user = new BIUser( (String)env.get(
                Context.SECURITY_PRINCIPAL ) );

            env.put( "user", user );

            // The remaining options map to env keys as follows: i to path, z to zip, j to
            // drivertype, h to hostname, po to port and sid to sid.
            if ( options.get( "i" ) != null )
            {
                env.put(
                    "path",
                    options.get( "i" ) );
            }

            if ( options.get( "z" ) != null )
            {
                env.put( "zip", options.get( "z" ) );
            }

            if ( options.get( "j" ) != null )
            {
                env.put( "drivertype", options.get( "j" ) );
            }

            if ( options.get( "h" ) != null )
            {
                env.put( "hostname", options.get( "h" ) );
            }

            if ( options.get( "po" ) != null )
            {
                env.put( "port", options.get( "po" ) );
            }

            if ( options.get( "sid" ) != null )
            {
                env.put( "sid", options.get( "sid" ) );
            }

            try
            {
                // The security driver manager sees only the entries put into env above this point;
                // on failure the exception itself is dropped, message 14431 is logged and the
                // process exits with status 1.
                env.put(
                    "securityDriverManager",
                    new SecurityDriverManagerImpl(
                        env,
                        null,
                        pRemover.getErrorHandler(),
                        Locale.getDefault()
                        )
                    );
            }
            catch( Exception e )
            {
                pRemover.getErrorHandler().log(
                    pRemover.getBundle().getString( "14431" ),
                    pRemover.getClass().getName(),
                    "void main(String[] args)"
                    );
                System.exit( 1 );
            }

            // The default class is the same one that "-c jdbc" selects.
            String classname =
                "oracle.dss.persistence.storagemanager.bi." +
                    "BIStorageManagerImpl";

            if ( options.get( "c" ) != null )
            {
                String classTemp = (String)options.get( "c" );

                // For example, "-c file" selects BIFileStorageManagerImpl and "-c zip" selects
                // BIZIPFileStorageManagerImpl.
                if ( classTemp.equals( "file" ) )
                {
                    classname =
                        "oracle.dss.persistence.storagemanager.bi." +
                        "BIFileStorageManagerImpl";
                }
                else if ( classTemp.equals( "zip" ) )
                {
                    classname =
                        "oracle.dss.persistence.storagemanager.bi." +
                        "BIZIPFileStorageManagerImpl";
                }
                else if ( classTemp.equals( "jdbc" ) )
                {
                    classname =
                        "oracle.dss.persistence.storagemanager.bi." +
                        "BIStorageManagerImpl";
                }
                else
                {
                    // Any other value is used verbatim as a fully qualified class name and loaded
                    // reflectively.
                    classname = (String)options.get( "c" );
                }
            }

            try
            {
                // Load and init failures arrive as BICannotProceedException; their localized
                // message is logged and the process exits with status 1.
                pRemover.m_sm = pRemover.InitializeStorageManager(
                    classname,
                    env
                    );

            }
            catch( Exception e )
            {
                pRemover.getErrorHandler().log(
                    e.getLocalizedMessage(),
                    pRemover.getClass().getName(),
                    "main"
                    );
                System.exit( 1 );
            }

            // The folder path is "/"-separated and resolved relative to the root storage manager,
            // for example "reports/sales"; the result replaces m_sm so that cleanup starts in that
            // folder.
            if( options.get( "f" ) != null )
            {
                try
                {
                    pRemover.m_sm
                        = (StorageManager)pRemover.m_sm.lookup(
                            newCompoundName( (String)options.get( "f" ) ) );
                }
                catch( Exception e )
                {
                    // A failed lookup logs message 14401 with the requested path and exits with
                    // status 1.
                    pRemover.getErrorHandler().log(
                        LocaleHelper.getResourceString(
                            "14401",
                            new Object[]
                            {
                            options.get( "f" )
                            },
                            pRemover.getBundle() ),
                        pRemover.getClass().getName(),
                        "void main(String[] args)"
                        );
                    System.exit( 1 );
                }
            }

            // createFilterAttrs returns null when none of o, a or d is given, and that null is
            // passed straight on to the search.
            pRemover.cleanup(
                pRemover.m_sm,
                pRemover.createFilterAttrs( options )
                );
        }
        // Status 0 is reached even when some deletions failed, since deleteFolder logs its errors
        // instead of throwing them.
        System.exit( 0 );
    }

    /**
     * This method searches all files/folders in the given storage manager
     * and deletes those that match the conditions specified in filterAttrs.
     *
     * @param oSM the storage manager (folder) where the search starts
     * @param filterAttrs specifies the conditions to be met for the deletion.
     */
    public boolean cleanup( StorageManager oSM, Attributes filterAttrs)
    {
        // The result of deleteFolder is not inspected; both it and this method return true on
        // every path.
        deleteFolder( oSM, filterAttrs);
        return true;
    }

    /**
     * This method deletes the matching objects in the specified folder,
     * recursing into sub-folders. A sub-folder left empty afterwards
     * is deleted as well.
     *
     * @param oSM the storage manager (folder) whose content is deleted.
     * @param localFilterAttrs specifies the conditions to be met for the deletion.
     */
    public boolean deleteFolder( StorageManager oSM, Attributes localFilterAttrs)
    {
        // A single try wraps the whole loop, so the first exception stops work on the remaining
        // entries of this folder only. A failure inside a sub-folder is caught by the recursive
        // call's own try, so the parent carries on.
        try
        {
            // search all folder
            Vector list = oSM.search(newCompoundName(""), localFilterAttrs, (String[])null);
            // The empty compound name searches the folder itself; a null result skips to the final
            // return true.
            if (list != null)
            {
                Enumeration eList = list.elements();
                while ( eList.hasMoreElements() )
                {
                    // check if it's sub-folder or not
                    SearchResult sr = (SearchResult)eList.nextElement();
                    // Each result must be a SearchResult whose object_type and object_name
                    // attributes hold Strings.
                    String oT = (String)sr.getAttributes().get(
                        "object_type" ).get();
                    String oN = (String)sr.getAttributes().get(
                        "object_name" ).get();
                    // Only the exact type "Folder" triggers recursion; every other type is unbound
                    // by name.
                    if (oT.equals("Folder"))
                    {
                        // it's sub-folder. Search the folder recursively
                        StorageManager oNewSM = (StorageManager)sr.getObject();
                        // The child is cleaned with the same filter before it is listed, so it is
                        // destroyed only if nothing is left in it. A folder holding two matching
                        // objects and one non-matching object keeps the non-matching one and is
                        // not destroyed.
                        deleteFolder(oNewSM, localFilterAttrs );
                        Enumeration eObjects
                            = oNewSM.list(newCompoundName("")).elements();
                        if ( !eObjects.hasMoreElements() )
                        {
                            // The sub-folder is removed through its parent, using the name
                            // relative to oSM.
                            oSM.destroySubcontext( newCompoundName( oN ) );
                        }
                    }
                    else
                    {
                        oSM.unbind( newCompoundName( oN ) );
                    }
                }
                return true;
            }
        }
        catch(Exception  e)
        {
            getErrorHandler().error(
                e,
                getClass().getName(),
                "boolean deleteFolder(StorageManager storageManager, " +
                "Attributes filterAttrs)"
                );
            getErrorHandler().log(
                getBundle().getString( "14402" ),
                getClass().getName(),
                "boolean deleteFolder(StorageManager storageManager, " +
                "Attributes filterAttrs)"
                );
        }
        return true;
    }

    /**
     * Loads the storage manager class and initializes it with the given
     * environment.
     *
     * @param classname name of the storage manager class
     * @param env is the Env
     * @return the storagemanager, or null if the class is no StorageManager
     * @exception BICannotProceedException if the storage manager cannot be created
     */
    private StorageManager InitializeStorageManager(
                                String classname,
                                Hashtable env
                                ) throws BICannotProceedException
    {
        // The class is resolved by name at run time, so any class on the classpath can be chosen
        // with -c.
        Class storageClass = null;
        StorageManager storageManager = null;
        String clsName = classname;

        try
        {
            storageClass = Class.forName( clsName );
            Object instance = null;

            // DirectoryAdapter is obtained from its static getStorageManager(Hashtable), which is
            // why invoke gets a null receiver, instead of being constructed and then initialized.
            if ( clsName.equals("oracle.dss.persistence.storagemanager.reference.DirectoryAdapter" ) )
            {
                instance = storageClass.getMethod(
                    "getStorageManager",
                    new Class[]
                        {
                            Class.forName( "java.util.Hashtable" )
                        }
                    ).invoke( null, new Object[] { env } );
            }
            else
            {
                // Every other class needs a public no-argument constructor and a public
                // init(Hashtable), which is called on the new instance with env.
                instance = storageClass.newInstance();
                storageClass.getMethod(
                    "init",
                    new Class[]
                        {
                            Class.forName( "java.util.Hashtable" )
                        }
                    ).invoke( instance, new Object[] { env } );
            }

            // If the instance does not implement StorageManager, nothing is logged and the method
            // returns null.
            if ( instance instanceof StorageManager )
            {
                getErrorHandler().log(
                    LocaleHelper.getResourceString(
                        "14403",
                        new Object[]{ instance.getClass().getName() },
                        getBundle() ),
                    getClass().getName(),
                    "StorageManager InitializeStorageManager" +
                    "(String classname, Hashtable env)"
                    );

                storageManager = (StorageManager)instance;
            }
        }
        catch( Exception exception )
        {
            String cause = "";
            Throwable e = exception;

            // The exception thrown inside init or getStorageManager is unwrapped so that its
            // message, not the reflection wrapper's, becomes the cause text.
            if( exception instanceof InvocationTargetException )
            {
                e = ((java.lang.reflect.InvocationTargetException)exception).
                    getTargetException();
            }

            cause = e.getLocalizedMessage();

            // This branch can only be reached through the unwrapped target, because the catch
            // above takes Exceptions and UnsatisfiedLinkError is an Error; it is reported as 14442
            // with no cause text.
            if( e instanceof java.lang.UnsatisfiedLinkError )
            {
                throw new BICannotProceedException(
                    getBundle().getClass(),
                    "14442",
                    null,
                    getLocale(),
                    e
                    );
            }
            if(  e instanceof BIException )
            {
                BIException reExcp = (BIException)e;
                Exception rootCause = (Exception)PSRUtilities.getRootBIException( reExcp );
                // For BI exceptions at most the first nine characters of the root exception's
                // message are passed on as the cause.
                String rootMsg = rootCause.getMessage();
                // A root message of "ABC-12345: denied" becomes "ABC-12345"; if the root message
                // is null, the localized message of e stays as the cause.
                if( rootMsg != null )
                    cause = rootMsg.length() > 9 ? rootMsg.substring( 0, 9 ) : rootMsg;
            }

            // All other failures are reported as 14441 with the cause text, chained to the
            // original exception rather than the unwrapped one.
            throw new BICannotProceedException(
                getBundle().getClass(),
                "14441",
                new Object[]
                {
                cause
                },
                getLocale(),
                exception
                );
        }

        return storageManager;
    }

    /**
     * Utility method to create a new compound name.
     *
     * @param compoundName String representation of the compound name.
     *
     * @return Name = instance of CompoundName, or null if the name is invalid.
     */
    private static Name newCompoundName(String compoundName)
    {
        // Names are parsed left to right with "/" as the separator, so "a/b" has two components.
        // The empty string gives an empty name, which in JNDI denotes the context itself;
        // deleteFolder relies on this in search and list.
        Properties props = new Properties();

        props.put( "jndi.syntax.direction", "left_to_right" );
        props.put( "jndi.syntax.separator", "/" );

        CompoundName name = null;
        try
        {
            name = new CompoundName( compoundName, props );
        }
        catch( InvalidNameException e )
        {
            // An invalid name prints a stack trace, and null is returned to the caller.
            e.printStackTrace();
        }

        return name;
    }

    /**
     * Builds the search filter from the options o, a and d;
     * returns null if none of them is given.
     */
    private Attributes createFilterAttrs(Hashtable options)
    {
        // The filter stays null until the first given option creates it; for example, -o u1 -d db1
        // yields the attributes created_by=u1 and database=db1.
        Attributes filterAttrs = null;

        if (options.get("o") != null)
        {
            if (filterAttrs== null ) filterAttrs
                = new BasicAttributes();
            filterAttrs.put
                ("created_by",
                 options.get("o"));
        }
        if (options.get("a") != null)
        {
            if (filterAttrs== null) filterAttrs
                = new BasicAttributes();
            filterAttrs.put
                ("application",
                 options.get("a"));
        }
        if (options.get("d") != null)
        {
            if (filterAttrs== null ) filterAttrs
                = new BasicAttributes();
            filterAttrs.put
                ("database",
                 options.get("d"));
        }
        return filterAttrs;
    }

//============== Locale Helper ==============//

    public void setLocale( Locale locale )
    {
        // getLocale and getBundle read from the same helper that this setter updates.
        m_localeHelper.setLocale( locale );
    }

    public Locale getLocale()
    {
        return m_localeHelper.getLocale();
    }

    /**
     * Static and read by the constructor, so a change here affects only Cleanup instances created
     * afterwards.
     */
    protected static String LOCALE_BUNDLE_CLASSNAME
        = "oracle.dss.persistence.resource.PersistenceServerBundle";

    private ResourceBundle getBundle()
    {
        return m_localeHelper.getBundle();
    }

    //========= default error handler

    static class NullErrorHandler extends DefaultErrorHandler
    {
        /**
         * The empty body drops trace messages and leaves the inherited log and error methods as
         * they are.
         */
        public void trace(String message, String classname, String method)
        {

        }
    }

    /**
     * A null handler is ignored and the current one is kept.
     */
    public void addErrorHandler(ErrorHandler errHndlr)
    {
        if( errHndlr != null )
        {
            m_errorHandler = errHndlr;
        }
    }

    public ErrorHandler getErrorHandler()
    {
        // The handler is created lazily, so callers of getErrorHandler never receive null.
        if (m_errorHandler == null)
            m_errorHandler = new DefaultErrorHandler();

        return m_errorHandler;
    }


    /**
     * The handler is reset to a fresh DefaultErrorHandler rather than to null, which also drops
     * the trace suppression that main installs.
     */
    public void removeErrorHandler()
    {
        m_errorHandler = new DefaultErrorHandler();
    }

    //==================== Members ==========================//
    StorageManager m_sm;
    LocaleHelper m_localeHelper; // provides the resource bundle
    /**
     * Set by addErrorHandler or lazily by getErrorHandler; both deleteFolder and
     * InitializeStorageManager report through it.
     */
    ErrorHandler m_errorHandler;
}
