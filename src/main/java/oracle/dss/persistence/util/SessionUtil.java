package oracle.dss.persistence.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.LinkRef;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchResult;

import oracle.dss.appmodule.client.BISession;
import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.BIUtilities;
import oracle.dss.bicontext.Group;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.User;
import oracle.dss.persistence.ApplicationAttribute;
import oracle.dss.persistence.ApplicationAttributes;
import oracle.dss.persistence.EvaluateArguments;
import oracle.dss.persistence.LocaleHelper;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.persistencemanager.client.InitialPersistenceManager;
import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.persistencemanager.common.TransferControl;
import oracle.dss.persistence.security.common.AclEntry;
import oracle.dss.persistence.security.common.AclEntryImpl;
import oracle.dss.persistence.security.common.AclObject;
import oracle.dss.persistence.security.common.UserImpl;
import oracle.dss.persistence.state.StateAgent;
import oracle.dss.persistence.state.StateAgentImpl;
import oracle.dss.persistence.state.StateAggregateImpl;
import oracle.dss.security.BIUser;
import oracle.dss.security.SecurityDriverManagerImpl;
import oracle.dss.util.BIException;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.VersionInfo;
import oracle.dss.util.persistence.ComponentAttribute;
import oracle.dss.util.persistence.ComponentAttributes;
import oracle.jdbc.driver.OracleDriver;

/**
 * One instance is one session: the constructor returns only after the loop ends, and the command
 * methods below read and change the fields that follow, chiefly m_root, m_path, m_handler and
 * m_in.
 */
public final class SessionUtil 
{
	// the shell's reader of standard input, which the commands that ask for a reply read too
    private BufferedReader m_in;
	// user id of connection to database
    private String m_user;
    // password of connection to database
    private String m_pwd;
    // user id for logging on to BI Beans Repository
    private String m_luser;
    //  password for logging on to BI Beans Repository
    private String m_lpwd;
    // service name 
    private String m_srv;
    // host name
    private String m_hostname;
    // port number
    private String m_portno;
    // Oracle system id
    private String m_sid;
    // classname of storage manager driver
    private String m_classname;
    // name of root
    private String m_rootname;
    // name of ZIP file
    private String m_zipfile;
    /**
     * JDBC driver type handed to the persistence layer as the drivertype entry; oci8 unless -j
     * gives another word, and getJDBCConnection does not read it.
     */
    private String m_drivertype;
    // current path
    private Name m_path;
    // error handler
    DefaultErrorHandler m_handler;
    // Root of repository
    private DirContext m_root;
    // Log stream
    private PrintStream m_logger;
    // Hashtable containing environment variables
    Hashtable m_env;
    /**
     * Built once from the persistence resource bundle and given to each EvaluateArguments that
     * checks a command's words.
     */
    LocaleHelper m_localeHelper;
    /** Default editor */
    private String m_editor;
    /** Command classes implementing the internal commands */
    private String[] m_commandClass;
    /** Map which resolves the command name to a SessionCommand */
    private Hashtable m_command;

    /**
     * Column widths used by createSpace: the date and time columns of dir (selectors 0 and 1), its
     * type column (2) and the first name column of dirw (3).
     */
    private static final int DATE_MAX_LENGTH = 10;
    private static final int TIME_MAX_LENGTH = 10;
    private static final int TYPE_MAX_LENGTH = 20;
    private static final int NAME_MAX_LENGTH = 30;

    /**
     * Opens the catalog root from m_env and moves the current folder back to the root, so
     * reconnect also returns the prompt to the top. On a NamingException the error is printed and
     * the fields keep the values they had, which for m_root is null on the first call.
     */
    private void connect()
    {
        try
        {
            // The persistence manager found under the empty name is the root; it is cast to
            // DirContext because all later navigation uses directory operations on it.
            m_root = (DirContext) (new InitialPersistenceManager(m_env)).lookup("");
            NameParser parser = m_root.getNameParser("");
            // Parsing the empty string gives a Name with no components, which stands for the root:
            // the prompt then shows root:/ alone and cd .. stops there.
            m_path = parser.parse("");
        }
        catch(NamingException e)
        {
            printException(e);
        }
    }

    /**
     * Runs the whole session: defaults, flags, environment, session connection, banner, root
     * lookup, command registration, then the read loop. The order matters: parseCmd must fill the
     * fields before they are copied into m_env, and connect runs only after the session and
     * security driver manager have been put into m_env.
     */
    public SessionUtil(String[] args)
    {
        m_user = "";
        m_pwd = "";
        m_luser = "";
        m_lpwd = "";
        m_srv = "";
        m_hostname = "";
        m_portno = "";
        m_sid = "";
        // Database-backed storage is the default; -c file, zip, jdbc or any class name replaces
        // it, and the check further down compares against this same name.
        m_classname = "oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl";
        m_rootname = "";
        m_zipfile = "";
        m_drivertype = "oci8";
        m_handler = new DefaultErrorHandler();
        m_env = new Hashtable(5);
        m_localeHelper = new LocaleHelper("oracle.dss.persistence.resource.PersistenceServerBundle");
        m_editor = "notepad";
        m_commandClass = (new String[]{ 
            "oracle.dss.persistence.util.command.Find", "oracle.dss.persistence.util.command.Associate", "oracle.dss.persistence.util.command.Dissociate", "oracle.dss.persistence.util.command.ListAssociates", "oracle.dss.persistence.util.command.GetAssociateObject", 
            "oracle.dss.persistence.util.command.Help", "oracle.dss.persistence.util.command.Version", "oracle.dss.persistence.util.command.Link", "oracle.dss.persistence.util.command.ModifyAttributes", "oracle.dss.persistence.util.command.GetAttributes"
        });
        m_command = new Hashtable();
        // Level 6 is the starting level; debug off returns to it, while -d or debug on raise it to
        // DefaultErrorHandler.ALL.
        m_handler.setDebugMode(6);
        // Flags are read before the standard keys are stored, so an -e pair whose key is one of
        // the keys put below (user_name or path, for example) is overwritten; only other keys keep
        // the value given on the command line.
        parseCmd(args);
        // init environment parameters
        m_env.put("java.naming.factory.initial", "oracle.dss.persistence.persistencemanager.client.InitPersistenceManagerFactory");
        m_env.put("user_name", m_user);
        m_env.put("password", m_pwd);
        // A service name takes precedence: when -s is given, host, port and sid stay out of the
        // environment even if they were also supplied.
        if(!m_srv.equals(""))
            m_env.put("service", m_srv);
        else
        {
            m_env.put("hostname", m_hostname);
            m_env.put("port", m_portno);
            m_env.put("sid", m_sid);
        }
        // sm_driver, path and zip are always put, as empty strings when their flags were absent.
        m_env.put("sm_driver", m_classname);
        m_env.put("path", m_rootname);
        m_env.put("zip", m_zipfile);
        m_env.put("java.naming.security.principal", m_luser);
        m_env.put("java.naming.security.credentials", m_lpwd);
        m_env.put("persistence_errorhandler", m_handler);
        m_env.put("drivertype", m_drivertype);
        // For the default database driver no olap_jdbc_connection is added; any other driver class
        // gets a JDBC connection built from host, port, sid, user and password, and if any of the
        // five is missing the shell stops with exit status -1.
        if(!m_classname.equals("oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl"))
        {
            if(!m_hostname.equals("") && !m_portno.equals("") && !m_sid.equals("") && !m_user.equals("") && !m_pwd.equals(""))
                m_env.put("olap_jdbc_connection", getJDBCConnection(m_user, m_pwd, m_hostname, m_portno, m_sid));
            else
            {
                System.out.println("For non-database based storagemanager drivers you still need to provide: host, port, sid user and password.");
                System.exit(-1);
            }
        }
        // The repository login name from -lu becomes both the session's user and the user entry of
        // the environment.
        BIUser luser = new BIUser(m_luser);
        m_env.put("user", luser);
        BISession biSession = new BISession();
        biSession.addErrorHandler(m_handler);
        biSession.setBIUser(luser);
        try
        {
            // If the session cannot connect, its stack trace is printed, neither session nor
            // securityDriverManager is put into m_env, and start-up still continues.
            biSession.connect();
            m_env.put("session", biSession);
            m_env.put("securityDriverManager", new SecurityDriverManagerImpl(m_env, null, m_handler, Locale.getDefault()));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // print the environment with the passwords masked
        Hashtable shownEnv = (Hashtable)m_env.clone();
        // The masked entries go into the copy only, so the persistence layer still reads the real
        // values from m_env.
        if(shownEnv.containsKey("password"))
            shownEnv.put("password", "****");
        if(shownEnv.containsKey("java.naming.security.credentials"))
            shownEnv.put("java.naming.security.credentials", "****");
        System.out.println(shownEnv);
        // Ten empty lines separate the environment dump from the banner.
        for(int i = 0; i < 10; i++)
            System.out.println();

        String componentBuildVersionString = "N/A";
        // The build string stays N/A if the version lookup throws anything; the empty catch keeps
        // a missing property from stopping start-up.
        try
        {
            new PersistenceVersionInfo();
            componentBuildVersionString = PersistenceVersionInfo.getProperty(this, "ComponentBuildVersion");
        }
        catch(Exception e) { }
        String componentBuildString = "Oracle(R) BI Beans Catalog commandline utility, build: ";
        String componentStringToWrite = (new StringBuffer(String.valueOf(String.valueOf(componentBuildString)))).append(componentBuildVersionString).toString();
        System.out.println(componentStringToWrite);
        System.out.println("(C) Copyright 2000-2001 Oracle Corp.");
        // connect and buildInternalCommands run after the banner and before the first prompt, so
        // by the time any command runs the root has been looked up once and m_command is filled.
        connect();
        buildInternalCommands();
        // do command line commands
        try
        {
            // The reader is also kept in m_in, so ed and the transfer listeners read their replies
            // from this same buffered stream; a second reader on System.in could miss input
            // already buffered here.
            BufferedReader in = m_in = new BufferedReader(new InputStreamReader(System.in));
            String command = "";
            do
            {
                // get command
                System.out.print((new StringBuffer(String.valueOf(String.valueOf("root:/")))).append(m_path).append(">").toString());
                String line = in.readLine();
                // end of input ends the session like "exit"
                if(line == null)
                    break;
                // execute command
                if(line.length() == 0)
                {
                    // continue in a do-while jumps straight to the condition, so command is
                    // cleared first and the loop prompts again.
                    command = "";
                    continue;
                }
                // parse command and its options
                Vector parameters = parseParameters(line);
                // an unclosed quote (already reported) or a line of blanks: ask for the next command
                if(parameters == null || parameters.size() == 0)
                {
                    command = "";
                    continue;
                }
                // command
                command = (String)parameters.remove(0);
                // The array is sized to the remaining words; with none it stays an empty array
                // rather than null, so the branches below can test cmdParams.length.
                String cmdParams[] = new String[parameters.size()];
                if(parameters.size() > 0)
                    cmdParams = (String[])parameters.toArray(new String[0]);
                // dispatch to the registered internal commands
                execute(command, cmdParams);
                // Built-in names are matched exactly and case-sensitively, several with a short
                // alias. cd, rmdir and mkdir receive an empty string when no argument was typed,
                // which each of them treats as nothing to do.
                if(command.equals("dir"))
                {
                    dir();
                    System.out.println();
                } else
                if(command.equals("dir/w") || command.equals("ls"))
                {
                    dirw();
                    System.out.println();
                } else
                if(command.equals("cd"))
                    cd(cmdParams.length > 0 ? cmdParams[0] : "");
                else
                if(command.equals("edit") || command.equals("ed"))
                    ed(cmdParams);
                else
                if(command.equals("rm"))
                    rm(cmdParams);
                else
                if(command.equals("new"))
                    newSA(cmdParams);
                else
                if(command.equals("desc"))
                    desc(cmdParams);
                else
                if(command.equals("exp") || command.equals("export"))
                    exp(cmdParams);
                else
                if(command.equals("imp") || command.equals("import"))
                    imp(cmdParams);
                else
                if(command.equals("transfer"))
                    transfer(cmdParams);
                else
                if(command.equals("ld") || command.equals("load"))
                    load(cmdParams);
                else
                if(command.equals("save"))
                    save(cmdParams);
                else
                if(command.equals("attr") || command.equals("attribute"))
                    attributes(cmdParams);
                else
                if(command.equals("dep") || command.equals("dependents"))
                    dependents(cmdParams);
                else
                if(command.equals("rmdir"))
                    rmdir(cmdParams.length > 0 ? cmdParams[0] : "");
                else
                if(command.equals("mkdir"))
                    mkdir(cmdParams.length > 0 ? cmdParams[0] : "");
                else
                if(command.equals("cp"))
                    cp(cmdParams);
                else
                if(command.equals("mv"))
                    mv(cmdParams);
                else
                if(command.equals("rename"))
                    rename(cmdParams);
                else
                if(command.equals("setacl"))
                    setAcl(cmdParams);
                else
                if(command.equals("users"))
                    users(cmdParams);
                else
                if(command.equals("getacl"))
                    getAcl(cmdParams);
                else
                if(command.equals("debug"))
                    debug(cmdParams);
                else
                if(command.equals("reconnect"))
                    connect();
                else
                if(command.equals("!") && cmdParams.length > 0)
                {
                    // The program name is echoed before it runs.
                    System.out.println(cmdParams[0]);
                    // The words are joined with single spaces, leaving one trailing space that
                    // trim removes below.
                    StringBuffer cmd = new StringBuffer();
                    for(int i = 0; i < cmdParams.length; i++)
                    {
                        cmd.append(cmdParams[i]);
                        cmd.append(" ");
                    }

                    // The string is split on whitespace again, as Runtime.exec(String) does, so quoting
                    // from parseParameters is lost. For example `! "a b"` becomes "a b ", which
                    // runs "a" with the argument "b". Stdout is echoed, stderr goes to the shell's
                    // own, and the loop returns once the process has exited. A program that can't be
                    // started is reported, and the session goes on.
                    try
                    {
                        Process shell = new ProcessBuilder(cmd.toString().trim().split("\\s+")).redirectError(ProcessBuilder.Redirect.INHERIT).start();
                        // The child's standard input is closed at once, so a program that reads
                        // input sees end of input instead of waiting on the shell.
                        shell.getOutputStream().close();
                        InputStream cmdOut = shell.getInputStream();
                        InputStreamReader reader = new InputStreamReader(cmdOut);
                        BufferedReader reader2 = new BufferedReader(reader);
                        String line2;
                        while((line2 = reader2.readLine()) != null) 
                            System.out.println(line2);
                        reader2.close();
                        // All output has been read by now, so the wait cannot stall on a full
                        // output pipe; the exit code is not looked at.
                        shell.waitFor();
                    }
                    catch(IOException e)
                    {
                        printException(e);
                    }
                } else
                if(!command.equals("\n") && !command.equals("exit") && !m_command.containsKey(command))
                    try
                    {
                        // Reached only for names that are neither built in, nor exit, nor
                        // registered internal commands: the name is taken as a fully qualified
                        // class and its static main(String[]) receives the arguments, so
                        // some.pkg.Tool a b calls that main with {a, b}.
                        Class c = Class.forName(command);
                        if(c != null)
                            c.getMethod("main", (new String[0]).getClass()).invoke(null, new Object[] {
                                cmdParams
                            });
                        else
                            System.out.println((new StringBuffer(String.valueOf(String.valueOf("class not found: ")))).append(command).toString());
                    }
                    catch(Exception e)
                    {
                        // Every failure ends here: no such class, no public static main(String[]),
                        // or an exception thrown by that main, which invoke wraps in
                        // InvocationTargetException.
                        System.out.println("Invalid command.  Type help for list of commands.");
                        System.out.println();
                    }
            } while(!command.equals("exit"));
            // The root is closed when the loop ends through "exit" or at the end of input.
            if(m_root != null)
                m_root.close();
        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    /**
     * Splits a command line into words; text between a pair of double quotes becomes one word,
     * spaces kept and quotes dropped. For example cd "my folder" gives [cd, my folder]. An
     * unpaired quote prints Malformed string! and returns null, and an empty pair of quotes adds
     * an empty word.
     */
    private Vector parseParameters(String line)
    {
        Vector parameters = new Vector();
        int lastIndex = 0;
        int firstIndex = 0;
        String prefix = "";
        String sufix = "";
        String parm = "";
        // Each pass consumes everything up to the next closing quote: the text before the opening
        // quote is split on whitespace, the quoted text is added whole, and line becomes the rest.
        while(line.indexOf("\"") > -1) 
        {
            firstIndex = line.indexOf("\"");
            prefix = line.substring(0, firstIndex);
            sufix = line.substring(firstIndex + 1);
            lastIndex = sufix.indexOf("\"");
            if(lastIndex < 0)
            {
                System.out.println("Malformed string!");
                return null;
            }
            parm = sufix.substring(0, lastIndex);
            sufix = sufix.substring(lastIndex + 1);
            line = sufix;
            // The prefix is split before the quoted word is added so the words keep their order; a
            // quote straight after a word, as in ab"c d", still yields two words, ab and c d.
            tokenize(prefix, parameters);
            parameters.add(parm);
        }
        // Whatever follows the last closing quote, or the whole line when it had no quotes, is
        // split on whitespace.
        tokenize(line, parameters);
        return parameters;
    }

    /**
     * Adds the words of the string in order; StringTokenizer's default delimiters are space, tab,
     * newline, carriage return and form feed, and an empty or blank string adds nothing.
     */
    private void tokenize(String prefix, Vector parameters)
    {
        StringTokenizer tokenizer = new StringTokenizer(prefix);
        while(tokenizer.hasMoreTokens()) 
            parameters.add(tokenizer.nextToken());
    }

    /**
     * Reads the start-up flags into the fields; each flag except -d takes the next word as its
     * value, and words that are no flag are passed over. Fewer than eight words print the usage
     * and end the program with status 0; for example -u a -p b -lu c -s d is exactly eight.
     */
    private void parseCmd(String args[])
    {
        if(args.length < 8)
        {
            System.out.println("Usage: java SessionUtil -u <dbuser> -p <dbpwd> -lu <BIBeans user> [-s <db service name> | -h <hostname> -po <portno> -i <sid>][-j drivertype[oci8 | thin][-c [jdbc | file | zip | classname]][-r rootname] [-z zipfile] [-d{ebug}] ([-e key:value])*");
            System.exit(0);
        }
        // The loop steps one word at a time, so a value word is also compared against the flag
        // names on the next pass.
        for(int i = 0; i < args.length; i++)
            if(args[i].equals("-u"))
                m_user = args[i + 1];
            else
            if(args[i].equals("-p"))
                m_pwd = args[i + 1];
            else
            if(args[i].equals("-lu"))
                m_luser = args[i + 1];
            else
            if(args[i].equals("-s"))
                m_srv = args[i + 1];
            else
            if(args[i].equals("-h"))
                m_hostname = args[i + 1];
            else
            if(args[i].equals("-po"))
                m_portno = args[i + 1];
            else
            if(args[i].equals("-i"))
                m_sid = args[i + 1];
            else
            if(args[i].equals("-c"))
            {
                // file and zip choose the file and ZIP storage managers, jdbc the default database
                // one; any other word is used as a storage manager class name as given.
                String storageType = args[i + 1];
                if(storageType.equals("file"))
                    m_classname = "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl";
                else
                if(storageType.equals("zip"))
                    m_classname = "oracle.dss.persistence.storagemanager.bi.BIZIPFileStorageManagerImpl";
                else
                if(storageType.equals("jdbc"))
                    m_classname = "oracle.dss.persistence.storagemanager.bi.BIStorageManagerImpl";
                else
                    m_classname = storageType;
            } else
            if(args[i].equals("-r"))
                m_rootname = args[i + 1];
            else
            if(args[i].equals("-z"))
                m_zipfile = args[i + 1];
            else
            if(args[i].equals("-j"))
                m_drivertype = args[i + 1];
            else
            if(args[i].equals("-d"))
                m_handler.setDebugMode(DefaultErrorHandler.ALL);
            else
            if(args[i].equals("-e"))
                fillEnvironment(args[i + 1]);
    }

    /**
     * Changes the current folder by one step. .. drops the last component and does nothing at the
     * root; . and the empty string change nothing. Any other argument is appended as a single
     * component, so it is not split by the name parser the way other commands split their names.
     */
    private void cd(String dir)
    {
        if(dir.equals(".."))
        {
            try
            {
                if(m_path.size() >0)
                    m_path.remove(m_path.size() - 1);
            }
            catch(NamingException e) { }
            return;
        }
        if(dir.equals(".") || dir.equals(""))
            return;
        try
        {
            // The path is cloned so that a failed lookup or a non-folder leaves m_path as it was;
            // n.add changes the clone and returns it.
            Name n = (Name)m_path.clone();
            Attributes attributes = m_root.getAttributes(n.add(dir), new String[] {
                "object_type"
            });
            String objectType = (String)attributes.get("object_type").get();
            // Only a container type becomes the new path; an object without an object_type
            // attribute throws inside the try and the error is printed.
            if(BIUtilities.isContainer(objectType))
                m_path = n;
            else
            {
                System.out.println("Not a folder");
                System.out.println();
            }
        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    /**
     * Edits the XML of a stored definition in an external editor: the XML is written to sess.buf
     * in the working directory, the editor in m_editor is started on it and waited for, and the
     * file is read back; only changed text is set on the agent and stored again. With -d the
     * definition's tree is listed as in desc and the reply picks which nested agent to edit.
     */
    private void ed(String args[])
    {
        new EvaluateArguments(args, new String[0], new boolean[0], new boolean[0], 1, "Usage\ned [-d] filename", m_localeHelper);
        try
        {
            String name = "";
            StateAgent retObject = null;
            StateAgent sa = null;
            Object obj = null;
            // With -d the object name is the second word; otherwise it is the first.
            if(args[0].equals("-d"))
                name = args[1];
            else
                name = args[0];
            PersistenceManager pm = (PersistenceManager)m_root.lookup(m_path);
            // As in desc, a shortcut is followed to its target, named from the root, and the edit
            // is written back there rather than over the shortcut.
            if("Shortcut".equals(pm.getAttributes(name, new String[] {"object_type"}).get("object_type").get()))
            {
                name = ((LinkRef)pm.lookupLink(name)).getLinkName();
                pm = (PersistenceManager)m_root.lookup("");
            }
            // Only a StateAgent definition is edited; anything else leaves sa null.
            Object def = pm.lookupDefinition(name);
            if(def != null && def instanceof StateAgent)
                sa = (StateAgent)def;
            if(args[0].equals("-d"))
            {
                // showSA fills this map with sequence number to agent for each line it prints, so
                // a typed number maps straight back to the agent shown on that line.
                Hashtable map = new Hashtable(10, (float)1);
                retObject = sa;
                showSA(sa, "", 1, 0, map);
                System.out.print("sequence #? ");
                String line = m_in.readLine();
                // An empty reply or end of input keeps the top agent; a number picks the agent
                // printed with it, so 2 is the first child listed under 1. A reply that is not a
                // whole number throws NumberFormatException and the edit ends in the catch below.
                if(line != null && !line.equals(""))
                    retObject = (StateAgent)map.get(new Integer(line));
            } else
            {
                retObject = sa;
            }
            // The original text is kept to compare with what the editor leaves, and its length
            // sizes the read buffer.
            String originalXml = retObject.getXMLStream();
            // sess.buf is overwritten on every edit.
            PrintWriter out = new PrintWriter(new FileOutputStream("sess.buf"));
            out.print(originalXml);
            out.close();
            // waitFor blocks the shell until the editor process exits; only then is the file read
            // back.
            Runtime.getRuntime().exec((new StringBuffer(String.valueOf(String.valueOf(m_editor)))).append(" sess.buf").toString()).waitFor();
            BufferedReader in = new BufferedReader(new FileReader("sess.buf"));
            StringBuffer strbuf = new StringBuffer(originalXml.length());
            // The file is read back one char at a time in the platform's default charset, the same
            // one PrintWriter used to write it.
            for(int c = 0; (c = in.read()) != -1;)
                strbuf.append((char)c);
            in.close();

            String xml = strbuf.toString();
            // Unchanged text means no rebind, so leaving the editor without saving stores nothing.
            if(xml.compareTo(originalXml) != 0)
            {
                retObject.setXMLStream(xml);
                // The top agent sa is stored even when a nested agent was edited, since the nested
                // one is part of its tree; for a shortcut, name and pm refer to the target from
                // the root.
                pm.rebind(name, sa);
            }
        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    /**
     * Removes each named object; names are parsed and appended to the current path, and a failure
     * on one name is printed before the next is tried.
     */
    private void rm(String args[])
    {
        // parse command options
        EvaluateArguments evaluate = new EvaluateArguments(args, new String[0], new boolean[0], new boolean[0], -10, "Usage\nrm [objectname1] [objectname2] [...]", m_localeHelper);
        if(!evaluate.evaluate())
        {
            System.out.println(evaluate.getErrorText());
            return;
        }
        String nonOptions[] = evaluate.getArguments();
        // get objectName
        try
        {
            Name objectName;
            for(int i = 0; i < nonOptions.length; i++)
            {
                objectName = (Name)m_path.clone();
                // The name parser may split one argument into several components, which cd, rmdir
                // and mkdir do not do.
                objectName.addAll(m_root.getNameParser("").parse(nonOptions[i]));
                try
                {
                    m_root.unbind(objectName);
                }
                catch(Exception e)
                {
                    printException(e);
                }
            }
        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    /**
     * Removes a subfolder of the current folder named as one component; an empty argument does
     * nothing, and errors such as a missing folder are printed.
     */
    private void rmdir(String folder)
    {
        if(folder.equals(""))
            return;
        try
        {
            Name n = (Name)m_path.clone();
            m_root.destroySubcontext(n.add(folder));
        }
        catch(Exception e)
        {
            printException(e);
            return;
        }
    }

    /**
     * Creates one subfolder, named as a single component, in the current folder; an empty name
     * does nothing, and errors are printed.
     */
    private void mkdir(String folder)
    {
        if(folder.equals(""))
            return;
        try
        {
            Name n = (Name)m_path.clone();
            m_root.createSubcontext(n.add(folder));
        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    /**
     * Prints the access list of the current folder, or of a folder given relative to it, as one
     * user:letter line per entry, with letters taken from s_priv2abr; a privilege not in that
     * table prints as null.
     */
    private void getAcl(String args[])
    {
        EvaluateArguments evaluate = new EvaluateArguments(args, new String[0], new boolean[0], new boolean[0], -1, "Usage\ngetacl [folder]", m_localeHelper);
        if(!evaluate.evaluate())
            System.out.println(evaluate.getErrorText());
        try
        {
            Name n = (Name)m_path.clone();
            String nonoptions [] = evaluate.getArguments(); 
            // Without an argument the current folder itself is read.
            if(nonoptions.length > 0)
                n.addAll(m_root.getNameParser("").parse(nonoptions[0]));
            PersistenceManager pm = (PersistenceManager)m_root.lookup(n);
            for(Enumeration e = pm.getAcl().entries().elements(); e.hasMoreElements();)
            {
                AclEntry conEntry = (AclEntry)e.nextElement();
                System.out.println((new StringBuffer(String.valueOf(String.valueOf(conEntry.getUser())))).append(":").append(s_priv2abr.get(conEntry.getPrivilege())).toString());
            }
        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    /**
     * Lists every user and group that the root's access list knows, as name:g for a Group and
     * name:u otherwise; the root is used whatever the current folder is.
     */
    private void users(String args[])
    {
        EvaluateArguments evaluate = new EvaluateArguments(args, new String[0], new boolean[0], new boolean[0], 0, "Usage\nusers", m_localeHelper);
        if(!evaluate.evaluate())
            System.out.println(evaluate.getErrorText());
        try
        {
            PersistenceManager pm = (PersistenceManager)m_root.lookup("");
            AclObject  conAcl = (AclObject)pm.getAcl();
            for(Enumeration e = conAcl.getAllUsers().elements(); e.hasMoreElements();)
            {
                User conUser = (User)e.nextElement();
                System.out.println((new StringBuffer(String.valueOf(String.valueOf(conUser.getName())))).append(":").append(conUser instanceof Group ? "g" : "u").toString());
            }
        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    /**
     * Without an argument it reports the level; on sets DefaultErrorHandler.ALL and off goes back
     * to 6, the start-up level, while any other word prints the usage text. The level decides how
     * much printException shows.
     */
    private void debug(String args[])
    {
        EvaluateArguments evaluate = new EvaluateArguments(args, new String[0], new boolean[0], new boolean[0], -1, "Usage\ndebug [on | off]", m_localeHelper);
        if(!evaluate.evaluate())
            System.out.println(evaluate.getErrorText());
        try
        {
            if(args.length > 0)
            {
                if(args[0].equals("on"))
                    m_handler.setDebugMode(DefaultErrorHandler.ALL);
                else
                if(args[0].equals("off"))
                    m_handler.setDebugMode(6);
                else
                    System.out.println(evaluate.getErrorText());
            }else{
                // Only ALL counts as on, so any other level reads as off.
                System.out.println((new StringBuffer(String.valueOf(String.valueOf("Debugging is: ")))).append(DefaultErrorHandler.ALL == m_handler.getDebugMode() ? "on" : "off").toString());
            }
        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    /**
     * Copies an object of the current folder into a target folder; -d asks for a deep copy, passed
     * on as 1, otherwise 0. The source name is handed to the current folder's manager, and the
     * target is looked up as a folder manager.
     */
    private void cp(String args[])
    {
        // parse command options
        EvaluateArguments evaluate = new EvaluateArguments(args, new String[] {
            "d"
        }, new boolean[] {
            true
        }, new boolean[] {
            false
        }, 2, "Usage\ncp [-d] sourcefile targetFolder", m_localeHelper);
        if(!evaluate.evaluate())
        {
            System.out.println(evaluate.getErrorText());
            return;
        }
        Hashtable options = evaluate.getOptions();
        int deepCopy = 0;
        if(options.containsKey("d"))
            deepCopy = 1;
        // get parameters
        try
        {
            String nonOptions[] = evaluate.getArguments();
            // source
            Name source = m_root.getNameParser("").parse(nonOptions[0]);
            // Target
            Name target = null;
            // A target starting with / is read from the root with the slash dropped; any other
            // target is relative to the current folder. At folder reports, cp x /archive targets
            // archive at the root, and cp x sub targets sub inside reports.
            if(nonOptions[1].startsWith("/"))
                target = m_root.getNameParser("").parse(nonOptions[1].substring(1, nonOptions[1].length()));
            else
                target = ((Name)m_path.clone()).addAll(m_root.getNameParser("").parse(nonOptions[1]));
            // The resolved target is printed before the copy, so it shows even when the copy
            // fails.
            System.out.println(target);
            PersistenceManager targetPM = (PersistenceManager)m_root.lookup(target);
            PersistenceManager pm = (PersistenceManager)m_root.lookup(m_path);
            pm.copy(source, targetPM, null, deepCopy);
        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    /**
     * Moves an object of the current folder into a target folder, resolving the target as cp does,
     * with a leading / meaning from the root.
     */
    private void mv(String args [])
    {
        // parse command options
        EvaluateArguments evaluate = new EvaluateArguments(args, new String[0], new boolean[0], new boolean[0], 2, "Usage\nmv sourcefile targetFolder", m_localeHelper);
        if(!evaluate.evaluate())
        {
            System.out.println(evaluate.getErrorText());
            return;
        }
        // get parameters
        try
        {
            String nonOptions[] = evaluate.getArguments();
            // source
            Name source = m_root.getNameParser("").parse(nonOptions[0]);
            // Target
            Name target = null;
            if(nonOptions[1].startsWith("/"))
                target = m_root.getNameParser("").parse(nonOptions[1].substring(1, nonOptions[1].length()));
            else
                target = ((Name)m_path.clone()).addAll(m_root.getNameParser("").parse(nonOptions[1]));
            System.out.println(target);
            PersistenceManager targetPM = (PersistenceManager)m_root.lookup(target);
            PersistenceManager pm = (PersistenceManager)m_root.lookup(m_path);
            pm.move(source, targetPM);
        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    /**
     * Creates and binds a new definition in the current folder. The optional second word describes
     * its tree (Graph by default); -c and -a add component and application attributes given as
     * key:value pairs separated by commas; -o stores with rebind instead of bind.
     */
    private void newSA(String args[])
    {
        EvaluateArguments evaluate = new EvaluateArguments(args, new String[] {
            "o", "c", "a"
        }, new boolean[] {
            true, false, false
        }, new boolean[] {
            false, false, false
        }, -2, "Usage\nnew objectName [objectDefinitionString] -n -c key1:val1,key2:val2 -a key1:val1,key2:val2", m_localeHelper);
        if(!evaluate.evaluate())
        {
            System.out.println(evaluate.getErrorText());
            return;
        }
        // get parameters
        try
        {
            String nonOptions[] = evaluate.getArguments();
            // With no name nothing is created and nothing is printed.
            if(nonOptions.length == 0)
                return;
            // A lone name gives a single Graph agent; a second word such as Graph(Table)(Chart)
            // builds one agent per type, linked as children by createStateAgent.
            String def = "Graph";
            if(nonOptions.length == 2)
                def = nonOptions[1];
            // create StateAgent now...
            StateAgent sa = new StateAgentImpl();
            // The holder lets the builders swap the agent: a type name that matches a stored
            // definition, or an alias, replaces the new agent, so sa is read back from the holder
            // afterwards.
            StateAgentHolder saHolder = new StateAgentHolder(sa);
            createStateAgent(def, 0, saHolder, new Hashtable());
            sa = saHolder.m_sa;
            // Get name to bind object to...
            Name objectName = m_root.getNameParser("").parse(nonOptions[0]);
            // The name is parsed but not prefixed with m_path, because binding goes through the
            // current folder's own manager.
            PersistenceManager pm = (PersistenceManager)m_root.lookup(m_path);
            // Check for component attributes
            if(evaluate.getOptions().containsKey("c"))
            {
                ComponentAttributes componentAttributes = new ComponentAttributes();
                StringTokenizer st = new StringTokenizer((String)evaluate.getOptions().get("c"), ",");
                while(st.hasMoreTokens())
                {
                    String key = null;
                    String value = null;
                    String pair = st.nextToken();
                    StringTokenizer st2 = new StringTokenizer(pair, ":");
                    if(st2.hasMoreTokens())
                        key = st2.nextToken();
                    if(st2.hasMoreTokens())
                        value = st2.nextToken();
                    // A pair without a colon gets a null value, and for a pair with several colons
                    // only the text up to the second colon is kept, so k:a:b gives a.
                    componentAttributes.put(new ComponentAttribute(key, value));
                }

                // Component attributes go on the agent's persistable attributes; the application
                // attributes below go on the agent itself.
                sa.getPersistableAttributes().setExtensibleComponentAttributes(componentAttributes);
            }
            // Check for application attributes
            if(evaluate.getOptions().containsKey("a"))
            {
                ApplicationAttributes applicationAttributes = new ApplicationAttributes();
                StringTokenizer st = new StringTokenizer((String)evaluate.getOptions().get("a"), ",");
                while(st.hasMoreTokens())
                {
                    String key = null;
                    String value = null;
                    String pair = st.nextToken();
                    StringTokenizer st2 = new StringTokenizer(pair, ":");
                    if(st2.hasMoreTokens())
                        key = st2.nextToken();
                    if(st2.hasMoreTokens())
                        value = st2.nextToken();
                    applicationAttributes.put(new ApplicationAttribute(key, value));
                }

                sa.setExtensibleApplicationAttributes(applicationAttributes);
            }
            // now bind object...
            if(evaluate.getOptions().containsKey("o"))
                pm.rebind(objectName, sa);
            else
                pm.bind(objectName, sa);
        }catch(Exception e)
        {
            e.printStackTrace();
            printException(e);
        }
    }

    /**
     * A mutable box around one agent, because the recursive builders must be able to hand back a
     * different agent than the one they were given.
     */
    class StateAgentHolder
    {

        public StateAgent m_sa;

        public StateAgentHolder(StateAgent sa)
        {
            m_sa = sa;
        }
    }


    /**
     * Parses a definition string from start and builds the agent tree into the holder: the text
     * before a ( names the agent, and each (...) group after it is a child built by a recursive
     * call and linked by a StateAggregateImpl numbered from 0. Traced on A(B)(C): A is filled, the
     * call from 2 builds B and returns 4, the ( at 4 starts C, whose call returns 7, and no (
     * remains. A(B(C)) nests the same way. The return value is one past the ) that closed this
     * group.
     */
    private int createStateAgent(String in, int start, StateAgentHolder sa, Hashtable aliases)
    {
        int index1 = in.indexOf("(", start);
        int index2 = in.indexOf(")", start);
        int index3 = in.length();
        // No ( after start: the text up to the next ) is a leaf name, as for a child, or, when no
        // ) follows either, the whole rest becomes a plain type as for a top-level Graph.
        if(index1 < 0)
            if(index2 > 0)
                populateSA(in.substring(start, index2), sa, aliases);
            else
                populateSA2(in.substring(start, in.length()), sa, aliases);
        else
        {
            // The name ends at whichever comes first, the ( of a child group or the ) that closes
            // this group.
            populateSA(in.substring(start, index1 < index2 ? index1 : index2), sa, aliases);
            int index = 0;
            // The loop runs while the next ( comes before the next ), that is while another child
            // group opens inside this one; after each child, index2 is searched again from the
            // child's end.
            for(; index1 < index2 && index1 > 0; index2 = in.indexOf(")", index3))
            {
                StateAgentHolder holder = null;
                holder = new StateAgentHolder(new StateAgentImpl());
                // index3 receives the position just after the child's closing ), from which the
                // next ( and ) are searched.
                index3 = createStateAgent(in, index1 + 1, holder, aliases);
                // index++ numbers the children 0, 1, 2 in the order they appear.
                StateAggregateImpl agg = new StateAggregateImpl(sa.m_sa, holder.m_sa, index++);
                ((StateAgentImpl)sa.m_sa).addAggregate(agg);
                index1 = in.indexOf("(", index3);
            }
        }
        return index2 + 1;
    }

    /**
     * Sets object_type to the whole text and the XML to that text inside <XML> tags, so Graph
     * gives <XML>Graph</XML>; unlike populateSA it looks nothing up and records no alias.
     */
    private void populateSA2(String def, StateAgentHolder sa, Hashtable aliases)
    {
        Attributes attributes = new BasicAttributes();
        attributes.put("object_type", def);
        sa.m_sa.setAttributes(attributes);
        String s = "<XML>";
        sa.m_sa.setXMLStream((new StringBuffer(String.valueOf(String.valueOf(s)))).append(def).append("</XML>").toString());
    }

    /**
     * Fills one node from a spec of the form name, name:alias or :alias. :alias puts the agent
     * recorded earlier under that alias into the holder. A name that the current folder resolves
     * to a stored StateAgent puts that definition in the holder. Otherwise the agent gets the name
     * as object_type with XML <XML>name</XML>, and name:alias records it for later :alias
     * references; Report(Table:t)(:t) makes both children the same Table agent.
     */
    private void populateSA(String spec, StateAgentHolder holder, Hashtable aliases)
    {
        String name = "";
        String alias = null;
        StringTokenizer st = new StringTokenizer(spec, ":");
        if(spec.startsWith(":"))
        {
            String alias2 = st.nextToken();
            // An alias not defined earlier in the string puts null into the holder.
            StateAgent temp = (StateAgent)aliases.get(alias2);
            holder.m_sa = temp;
        } else
        {
            name = st.nextToken();
            if(st.countTokens() > 0)
                alias = st.nextToken();
            try
            {
                // Lookup failures are ignored, so an unknown name simply becomes a new agent of
                // that type.
                PersistenceManager pm = (PersistenceManager)m_root.lookup(m_path);
                Object def = pm.lookupDefinition(name);
                if(def instanceof StateAgent)
                {
                    // A stored definition is used as it is, and any alias given with it is not
                    // recorded.
                    holder.m_sa = (StateAgent)def;
                    return;
                }
            }
            catch(Exception e) { }
            Attributes attributes = new BasicAttributes();
            attributes.put("object_type", name);
            holder.m_sa.setAttributes(attributes);
            String s = "<XML>";
            holder.m_sa.setXMLStream((new StringBuffer(String.valueOf(String.valueOf(s)))).append(name).append("</XML>").toString());
            if(alias != null)
                aliases.put(alias, holder.m_sa);
        }
    }

    /**
     * Prints the structure of one object in the current folder. A shortcut prints its link and is
     * then described by its target, looked up from the root; any other object is described by its
     * own definition.
     */
    private void desc(String args[])
    {
        // parse command options
        EvaluateArguments evaluate = new EvaluateArguments(args, new String[0], new boolean[0], new boolean[0], 1, "Usage\ndesc objectName", m_localeHelper);
        if(!evaluate.evaluate())
        {
            System.out.println(evaluate.getErrorText());
            return;
        }
        // get parameters
        try
        {
            String nonOptions[] = evaluate.getArguments();
            PersistenceManager pm = (PersistenceManager)m_root.lookup(m_path);
            Attributes attrs = pm.getAttributes(nonOptions[0], new String[] {
                "object_type"
            });
            StateAgent sa = null;
            Object objectType = attrs.get("object_type").get();
            if("Shortcut".equals(objectType))
            {
                LinkRef linkRef = (LinkRef)pm.lookupLink(nonOptions[0]);
                System.out.println(linkRef);
                // The link name is resolved from the root rather than from the current folder.
                PersistenceManager pm2 = (PersistenceManager)m_root.lookup("");
                sa = (StateAgent)pm2.lookupDefinition(linkRef.getLinkName());
            } else
            {
                sa = (StateAgent)pm.lookupDefinition(nonOptions[0]);
            }
            // a folder has no definition (lookupDefinition gives null): it is described by its type
            if(sa == null)
                System.out.println(objectType);
            else
                showSA(sa, "", 1, 0, new Hashtable());
        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    /**
     * Prints the agent tree depth first, one line per node as prefix, sequence:name:type:info:oid,
     * with two more spaces of indent per level; info is the aggregate info of the link from the
     * parent, 0 for the top. Each sequence number is recorded in map, and the last number used is
     * returned so the caller's next sibling continues from it.
     */
    private int showSA(StateAgent sa, String prefix, int index, int infoIdx, Hashtable map)
    {
        // Hashtable.contains checks values, so this asks whether the agent was already printed; a
        // repeat prints only its number and the earlier one, and its children are not walked
        // again, which also ends a loop where an agent is its own descendant. For
        // Report(Table:t)(:t) the lines are 1 for Report, 2 for Table, then 3:2.
        if(map.contains(sa))
        {
            // find the sequence number under which this agent was already shown
            Integer key = null;
            for(Enumeration keys = map.keys(); keys.hasMoreElements();)
            {
                key = (Integer)keys.nextElement();
                if(map.get(key).equals(sa))
                    break;
            }
            System.out.println((new StringBuffer(String.valueOf(String.valueOf(prefix)))).append(index).append(":").append(key.intValue()).toString());
            // The repeat still gets its own entry in map, so ed -d can pick that agent by either
            // number.
            map.put(new Integer(index), sa);
            return index;
        }
        System.out.println((new StringBuffer(String.valueOf(String.valueOf(prefix)))).append(index).append(":").append(sa.isNamedObject() ? sa.getPersistableAttributes().getObjectName() : "<anonymous>").append(":").append(sa.getPersistableAttributes().getObjectType()).append(":").append(infoIdx).append(":").append(sa.getPersistableAttributes().getOID()).toString());
        map.put(new Integer(index), sa);
        // Each child starts one past the last number the previous subtree used, which keeps the
        // numbers unique across the whole listing.
        for(int i = 0; i < sa.getAggregates().length; i++)
            index = showSA(sa.getAggregates()[i].getChild(), (new StringBuffer(String.valueOf(String.valueOf(prefix)))).append("  ").toString(), index + 1, sa.getAggregates()[i].getAggregateInfo(), map);

        return index;
    }

    /**
     * Exports the current folder, or a folder named relative to it, to the file given with -f. -v,
     * -a and -i set the listener's verbose, abort-on-error and interactive modes, and -u old:new
     * is passed on as a user mapping with one entry.
     */
    private void exp(String args[])
    {
        EvaluateArguments evaluate = new EvaluateArguments(args, new String[] {
            "f", "v", "a", "i", "u"
        }, new boolean[] {
            false, true, true, true, false
        }, new boolean[] {
            true, false, false, false, false
        }, -1, "Usage\nexp [-v] [-a] [-i] [-u oldUser:newUser] -f filename [foldername]", m_localeHelper);
        if(!evaluate.evaluate())
        {
            System.out.println(evaluate.getErrorText());
            return;
        }
        // get parameters
        try
        {
            String nonOptions[] = evaluate.getArguments();
            Name n = (Name)m_path.clone();
            if(nonOptions.length != 0)
                n.addAll(m_root.getNameParser("").parse(nonOptions[0]));
            PersistenceManager pm = (PersistenceManager)m_root.lookup(n);
            Hashtable options = evaluate.getOptions();
            TransferListener li = new TransferListener();
            li.setVerbose(options.get("v") != null);
            li.setAbortOnError(options.get("a") != null);
            li.setInteractive(options.get("i") != null);
            // In interactive mode the listener reads its replies from the shell's reader.
            li.m_reader = m_in;

            // check for usermapping
            Hashtable userMap = null;
            // Only one pair is taken, and text after a second colon is ignored. Without a colon
            // the message is printed and an empty mapping is passed on, since the table exists
            // before the second token fails.
            if(options.get("u") != null)
            {
                try
                {
                    StringTokenizer st = new StringTokenizer((String)options.get("u"), ":");
                    userMap = new Hashtable();
                    userMap.put(st.nextToken(), st.nextToken());
                }
                catch(Exception e)
                {
                    System.out.println("Error parsing usermapping");
                }
            }
            // create transfercontrol object containing usermapping
            TransferControl tc = new TransferControl();
            tc.setBIUserMapping(userMap);
            pm.addPersistenceManagerListener(li);
            pm.exportContext((String)options.get("f"), tc);
            pm.removePersistenceManagerListener(li);
        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    /**
     * Copies a catalog folder into a file-based catalog in a local directory. The source is
     * relative to the current folder, the target directory is opened by
     * createFilePersistenceManager, and any further names limit the transfer to those objects; -b
     * sets backup mode, and -v, -a, -i and -u act as in exp. With fewer than two names the command
     * does nothing.
     */
    private void transfer(String args[])
    {
        EvaluateArguments evaluate = new EvaluateArguments(args, new String[] {
            "v", "a", "i", "u", "b"
        }, new boolean[] {
            true, true, true, false, true
        }, new boolean[] {
            false, false, false, false, false
        }, -10, "Usage\ntransfer [-v] [i] [-a] [-b] [-u oldUser:newUser] sourcefoldername targetdirectory [object1] [object2] [objectn]", m_localeHelper);
        if(!evaluate.evaluate())
        {
            System.out.println(evaluate.getErrorText());
            return;
        }
        // get parameters
        try
        {
            String nonOptions[] = evaluate.getArguments();
            Name n = (Name)m_path.clone();
            if(nonOptions.length >= 2)
            {
                // source
                Name source = ((Name)m_path.clone()).addAll(m_root.getNameParser("").parse(nonOptions[0]));
                // get source PersistenceManager
                PersistenceManager    sourcePM = (PersistenceManager)m_root.lookup(source);
                // The target is a local directory opened as a file catalog, not a folder of the
                // current catalog.
                PersistenceManager targetPM = createFilePersistenceManager(nonOptions[1]);
                // create transferControl object
                TransferControl transfer = new TransferControl();
                Vector objectList = null;
                // build Vector of objectnames...
                if(nonOptions.length > 2)
                {
                    // Names after the first two become the transfer list, parsed but not prefixed
                    // with the current path; without such names the list stays null.
                    objectList = new Vector(nonOptions.length -2);
                    for(int i = 2; i < nonOptions.length; i++)
                        objectList.addElement(m_root.getNameParser("").parse(nonOptions[i]));
                }
                // Get options...
                Hashtable options = evaluate.getOptions();
                TransferListener li = new TransferListener();
                li.setVerbose(options.get("v") != null);
                li.setAbortOnError(options.get("a") != null);
                li.setInteractive(options.get("i") != null);
                li.m_reader = m_in;

                sourcePM.addPersistenceManagerListener(li);
                transfer.setTransferList(objectList);
                transfer.setBackupMode(options.get("b") != null);
                // check for usermapping
                Hashtable userMap = null;
                if(options.get("u") != null)
                {
                    try
                    {
                        StringTokenizer st = new StringTokenizer((String)options.get("u"), ":");
                        userMap = new Hashtable();
                        userMap.put(st.nextToken(), st.nextToken());
                    }
                    catch(Exception e)
                    {
                        System.out.println("Error parsing usermapping");
                    }
                }
                transfer.setBIUserMapping(userMap);
                // transfer files from source PersistenceManager to target PersistenceManager
                sourcePM.transferContext(targetPM, transfer);
                sourcePM.removePersistenceManagerListener(li);
            }
        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    /**
     * Imports the file named by -f into the current folder or a folder relative to it; -b sets
     * backup mode on the transfer control, and -v, -a and -i set the listener as in exp.
     */
    private void imp(String args[])
    {
        EvaluateArguments evaluate = new EvaluateArguments(args, new String[] {
            "f", "v", "a", "b", "i"
        }, new boolean[] {
            false, true, true, true, true
        }, new boolean[] {
            true, false, false, false, false
        }, -1, "Usage\nimp -f filename [-v] [-a] [-b] [-i] [foldername]", m_localeHelper);
        if(!evaluate.evaluate())
        {
            System.out.println(evaluate.getErrorText());
            return;
        }
        // get parameters
        try
        {
            String nonOptions[] = evaluate.getArguments();
            Name n = (Name)m_path.clone();
            if(nonOptions.length != 0)
                n.addAll(m_root.getNameParser("").parse(nonOptions[0]));
            Hashtable options = evaluate.getOptions();
            TransferListener li = new TransferListener();
            li.setVerbose(options.get("v") != null);
            li.setAbortOnError(options.get("a") != null);
            li.setInteractive(options.get("i") != null);
            li.m_reader = m_in;
            PersistenceManager pm = (PersistenceManager)m_root.lookup(n);
            pm.addPersistenceManagerListener(li);
            TransferControl tc = new TransferControl();
            tc.setBackupMode(options.containsKey("b"));
            pm.importContext((String)evaluate.getOptions().get("f"), tc);
            pm.removePersistenceManagerListener(li);
        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    /**
     * Stores a local file as one object: the file from -f is read into memory and bound, under a
     * name relative to the current folder, as a MIMEPersistable with the given MIME type and
     * subtype. A fourth word of y or Y asks for compression, anything else does not. The time of
     * each step is printed in milliseconds.
     */
    private void load(String args[])
    {
        // parse command options
        EvaluateArguments evaluate = new EvaluateArguments(args, new String[] {
            "f"
        }, new boolean[] {
            false
        }, new boolean[] {
            true
        }, 4, "Usage\nload -f filename objectname mimeType mimesubType compress", m_localeHelper);
        if(!evaluate.evaluate())
        {
            System.out.println(evaluate.getErrorText());
            return;
        }
        // get parameters
        try
        {
            String nonOptions[] = evaluate.getArguments();
            Name n = (Name)m_path.clone();
            n.addAll(m_root.getNameParser("").parse(nonOptions[0]));
            long start = System.currentTimeMillis();
            long stepStart = System.currentTimeMillis();
            // read file into a temporary buffer
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            FileInputStream inputStream = new FileInputStream((String)evaluate.getOptions().get("f"));
            int c;
            // The whole file is held in memory before binding, read one byte per call.
            while((c = inputStream.read()) != -1) 
                buffer.write(c);
            buffer.close();
            inputStream.close();
            System.out.println((new StringBuffer(String.valueOf(String.valueOf("load object ")))).append(System.currentTimeMillis() - stepStart).append(" ms").toString());
            // The size is printed twice, once from the buffer and once from a copy of its bytes;
            // both give the file length in bytes.
            System.out.println(buffer.size());
            System.out.println((buffer.toByteArray()).length);
            stepStart = System.currentTimeMillis();
            // create persistable object containing file data
            MIMEPersistable mimePersistable = new MIMEPersistable();
            mimePersistable.setContent(nonOptions[1], nonOptions[2], buffer.toByteArray(), nonOptions[3].toLowerCase().equals("y") ? true :  false);
            System.out.println((new StringBuffer(String.valueOf(String.valueOf("create mime persistable")))).append(System.currentTimeMillis() - stepStart).append(" ms").toString());
            // bind MIMEPersistable to repository
            stepStart = System.currentTimeMillis();
            m_root.bind(n, mimePersistable);
            System.out.println((new StringBuffer(String.valueOf(String.valueOf("repos bind operation")))).append(System.currentTimeMillis() - stepStart).append(" ms").toString());
            System.out.println((new StringBuffer(String.valueOf(String.valueOf("Overall")))).append(System.currentTimeMillis() - start).append(" ms").toString());
        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    /**
     * The reverse of load: the object at the name relative to the current folder is looked up as a
     * MIMEPersistable, its content for the given type and subtype is taken as a byte array, and
     * that array is written to the -f file, which FileOutputStream creates or overwrites.
     */
    private void save(String args[])
    {
        // parse command options
        EvaluateArguments evaluate = new EvaluateArguments(args, new String[] {
            "f"
        }, new boolean[] {
            false
        }, new boolean[] {
            true
        }, 3, "Usage\nsave -f filename objectname mimetype mimesubtype", m_localeHelper);
        if(!evaluate.evaluate())
        {
            System.out.println(evaluate.getErrorText());
            return;
        }
        // get parameters
        try
        {
            String nonOptions[] = evaluate.getArguments();
            Name n = (Name)m_path.clone();
            n.addAll(m_root.getNameParser("").parse(nonOptions[0]));
            long start = System.currentTimeMillis();
            long stepStart = System.currentTimeMillis();
            MIMEPersistable mimePersistable = (MIMEPersistable)m_root.lookup(n);
            System.out.println((new StringBuffer(String.valueOf(String.valueOf("repos lookup object ")))).append(System.currentTimeMillis() - stepStart).append(" ms").toString());
            stepStart = System.currentTimeMillis();
            ByteArrayInputStream inputStream = new ByteArrayInputStream((byte[])mimePersistable.getContent(nonOptions[1], nonOptions[2]));
            System.out.println((new StringBuffer(String.valueOf(String.valueOf("create byte array ")))).append(System.currentTimeMillis() - stepStart).append(" ms").toString());
            stepStart = System.currentTimeMillis();
            FileOutputStream fileOutputStream = new FileOutputStream((String)evaluate.getOptions().get("f"));
            int c;
            while((c = inputStream.read()) != -1) 
                fileOutputStream.write(c);
            inputStream.close();
            fileOutputStream.close();
            System.out.println((new StringBuffer(String.valueOf(String.valueOf("write to stream ")))).append(System.currentTimeMillis() - stepStart).append(" ms").toString());
            System.out.println((new StringBuffer(String.valueOf(String.valueOf("Overall")))).append(System.currentTimeMillis() - start).append(" ms").toString());
        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    /**
     * Without -m, prints each attribute of the named object, or of the current folder when no name
     * is given, as id:value; with -m, the listed attributes are replaced by values that
     * parseAttributes has converted.
     */
    private void attributes(String args[])
    {
        EvaluateArguments evaluate = new EvaluateArguments(args, new String[] {
            "m"
        }, new boolean[] {
            false
        }, new boolean[] {
            false
        }, 1, "Usage\nattr [-m attrName1:attrValue1[,attrName2,attrValue2]] [objectName]", m_localeHelper);
        if(!evaluate.evaluate())
        {
            System.out.println(evaluate.getErrorText());
            return;
        }
        Hashtable options = evaluate.getOptions();
        String nonOptions[] = evaluate.getArguments();
        try
        {
            if(!options.containsKey("m"))
            {
                // retrieve attributes
                PersistenceManager pm = (PersistenceManager)m_root.lookup(m_path);
                Attributes attrs = pm.getAttributes(nonOptions.length == 0 ? "" : nonOptions[0]);
                for(Enumeration e = attrs.getAll(); e.hasMoreElements();)
                {
                    Attribute attribute = (Attribute)e.nextElement();
                    // Attribute.get returns only the first value, so a multi-valued attribute
                    // shows just one.
                    System.out.println((new StringBuffer(String.valueOf(attribute.getID()))).append(":").append(attribute.get()).toString());
                }
            } else
            {
                // The operation REPLACE_ATTRIBUTE makes the given values replace the
                // existing ones. Without -m all attributes are printed. A missing object name
                // means the current folder in both cases.
                Attributes attrs = parseAttributes((String)options.get("m"));
                PersistenceManager pm = (PersistenceManager)m_root.lookup(m_path);
                pm.modifyAttributes(nonOptions.length != 0 ? nonOptions[0] : "", DirContext.REPLACE_ATTRIBUTE, attrs);
            }
        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    /**
     * Lists the objects that depend on the named object in the current folder, one name:class line
     * each.
     */
    private void dependents(String args[])
    {
        EvaluateArguments evaluate = new EvaluateArguments(args, new String[0], new boolean[0], new boolean[0], 1, "Usage\ndep objectName", m_localeHelper);
        if(!evaluate.evaluate())
        {
            System.out.println(evaluate.getErrorText());
            return;
        }
        try
        {
            String nonOptions[] = evaluate.getArguments();
            PersistenceManager pm = (PersistenceManager)m_root.lookup(m_path);
            Enumeration enumeration = pm.listDependents(m_root.getNameParser("").parse(nonOptions[0]));
            while(enumeration.hasMoreElements())
            {
                NameClassPair nameClassPair = (NameClassPair)enumeration.nextElement();
                System.out.println((new StringBuffer(String.valueOf(nameClassPair.getName()))).append(":").append(nameClassPair.getClassName()).toString());
            }

        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    private void find(String args[])
    {
        EvaluateArguments evaluate = new EvaluateArguments(args, new String[] {
            "s", "a", "n", "r", "v", "i"
        }, new boolean[] {
            false, false, false, false, true, true
        }, new boolean[] {
            false, false, false, false, 
            false, false
        }, -1, "Usage\nfind [-s scope] [-a matchingAttributes] [-r returnAttributes] [-n max resultset] [objectName]", m_localeHelper);
        if(!evaluate.evaluate())
        {
            System.out.println(evaluate.getErrorText());
            return;
        }
        try
        {
            String nonOptions[] = evaluate.getArguments();
            Hashtable options = evaluate.getOptions();
            Attributes match = new BasicAttributes();
            String toReturnAttrs[] = null;
            int total = 0;
            if(nonOptions.length != 0)
                match.put("object_name", nonOptions[0]);
            // scope?
            int scope = 1;
            if(options.containsKey("s"))
            {
                String value = (String)options.get("s");
                if(value.equals("ONELEVEL_SCOPE"))
                    scope = 1;
                else
                if(value.equals("ONELEVEL_SCOPE_WITH_FOLDERS"))
                    scope = 101;
                else
                if(value.equals("SUBTREE_SCOPE"))
                    scope = 2;
                else
                if(value.equals("SELECTIVE_ONELEVEL_SCOPE"))
                    scope = 100;
            }
            // match attributes?
            if(options.containsKey("a"))
            {
                String value = (String)options.get("a");
                StringTokenizer sq = new StringTokenizer(value, ",");
                while(sq.hasMoreTokens()) 
                {
                    StringTokenizer st = new StringTokenizer(sq.nextToken(), ":");
                    match.put(st.nextToken(), st.nextToken());
                }
            }
            // return attributes?
            if(options.containsKey("r"))
            {
                String r = (String)options.get("r");
                StringTokenizer st = new StringTokenizer(r, ",");
                toReturnAttrs = new String[st.countTokens()];
                int i = 0;
                while(st.hasMoreTokens()) 
                    toReturnAttrs[i++] = st.nextToken();
            }
            // set values...
            boolean showAttrs = false;
            if(options.containsKey("v"))
                showAttrs = true;
            BISearchControls controls = new BISearchControls();
            controls.setSearchScope(scope);
            if(options.containsKey("n"))
                controls.setCountLimit(Integer.parseInt((String)options.get("n")));
            if(toReturnAttrs != null)
                controls.setReturningAttributes(toReturnAttrs);
            // do the search
            if(match.size() == 0)
                match = null;
            if(options.containsKey("i"))
                controls.setCaseSensitive(false);
            PersistenceManager pm = (PersistenceManager)m_root.lookup(m_path);
            Enumeration enumeration = pm.search("", match, controls);
            Attributes _attrs;
            while(enumeration.hasMoreElements())
            {
                total++;
                NameClassPair pair = (NameClassPair)enumeration.nextElement();
                System.out.print((new StringBuffer(String.valueOf(pair.getName()))).append(":").append(pair.getClassName()).toString());
                if(showAttrs)
                {
                    _attrs = ((SearchResult)pair).getAttributes();
                    if(_attrs != null && _attrs.size() != 0)
                    {
                        Enumeration ids = _attrs.getIDs();
                        while(ids.hasMoreElements()) 
                        {
                            String key = (String)ids.nextElement();
                            Attribute value = _attrs.get(key);
                            System.out.print((new StringBuffer(String.valueOf(String.valueOf(" ")))).append(key).append(":").append(value.get()).toString());
                        }
                    }
                }
                System.out.println("");
            }
            System.out.println((new StringBuffer(String.valueOf(String.valueOf("          Total File(s): ")))).append(total).toString());
        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    /**
     * Renames an object within the current folder; both names go to the manager exactly as typed.
     */
    private void rename(String args[])
    {
        EvaluateArguments evaluate = new EvaluateArguments(args, new String[0], new boolean[0], new boolean[0], 2, "Usage\nrename oldName newName", m_localeHelper);
        if(!evaluate.evaluate())
        {
            System.out.println(evaluate.getErrorText());
            return;
        }
        try
        {
            String nonOptions[] = evaluate.getArguments();
            PersistenceManager pm = (PersistenceManager)m_root.lookup(m_path);
            pm.rename(nonOptions[0], nonOptions[1]);
        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    /**
     * Letter codes used on the command line, mapped to privileges; parseEntries reads them for
     * setacl.
     */
    static Hashtable s_abr2priv;
    /**
     * The reverse table, used by getAcl to print each entry's privilege as its letter.
     */
    static Hashtable s_priv2abr;
    /**
     * Attribute names that parseAttributes can convert, each with the class its value becomes:
     * Date, Integer, Boolean or String. A name missing from this table cannot be set with attr -m.
     */
    static Hashtable s_attrTypes;

    /**
     * Class.forName can throw the checked ClassNotFoundException, which a static initializer may
     * not let escape; sneakyThrow rethrows it unchanged.
     */
    static 
    {
        s_abr2priv = new Hashtable();
        try
        {
            s_abr2priv.put("l", Privilege.LIST);
            s_abr2priv.put("r", Privilege.READ);
            s_abr2priv.put("a", Privilege.ADD_FOLDER);
            s_abr2priv.put("w", Privilege.WRITE);
            s_abr2priv.put("f", Privilege.FULL_CONTROL);
            s_priv2abr = new Hashtable();
            s_priv2abr.put(Privilege.LIST, "l");
            s_priv2abr.put(Privilege.READ, "r");
            s_priv2abr.put(Privilege.ADD_FOLDER, "a");
            s_priv2abr.put(Privilege.WRITE, "w");
            s_priv2abr.put(Privilege.FULL_CONTROL, "f");
            s_attrTypes = new Hashtable();
            s_attrTypes.put("object_name", Class.forName("java.lang.String"));
            s_attrTypes.put("description", Class.forName("java.lang.String"));
            s_attrTypes.put("keywords", Class.forName("java.lang.String"));
            s_attrTypes.put("application", Class.forName("java.lang.String"));
            s_attrTypes.put("database", Class.forName("java.lang.String"));
            s_attrTypes.put("application_subtype1", Class.forName("java.lang.String"));
            s_attrTypes.put("object_id", Class.forName("java.lang.String"));
            s_attrTypes.put("time_date_created", Class.forName("java.util.Date"));
            s_attrTypes.put("time_date_modified", Class.forName("java.util.Date"));
            s_attrTypes.put("time_date_last_accessed", Class.forName("java.util.Date"));
            s_attrTypes.put("created_by", Class.forName("java.lang.String"));
            s_attrTypes.put("modified_by", Class.forName("java.lang.String"));
            s_attrTypes.put("user_visible", Class.forName("java.lang.Boolean"));
            s_attrTypes.put("obj_fullpath_name", Class.forName("java.lang.String"));
            s_attrTypes.put("title", Class.forName("java.lang.String"));
            s_attrTypes.put("object_type", Class.forName("java.lang.String"));
            s_attrTypes.put("version", Class.forName("java.lang.Integer"));
            s_attrTypes.put("comp_subtype1", Class.forName("java.lang.String"));
            s_attrTypes.put("comp_subtype2", Class.forName("java.lang.String"));
            s_attrTypes.put("comp_subtype3", Class.forName("java.lang.String"));
            s_attrTypes.put("object_name", Class.forName("java.lang.String"));
            s_attrTypes.put("object_id", Class.forName("java.lang.String"));
            s_attrTypes.put("time_date_created", Class.forName("java.util.Date"));
            s_attrTypes.put("time_date_modified", Class.forName("java.util.Date"));
            s_attrTypes.put("time_date_last_accessed", Class.forName("java.util.Date"));
            s_attrTypes.put("created_by", Class.forName("java.lang.String"));
            s_attrTypes.put("modified_by", Class.forName("java.lang.String"));
            s_attrTypes.put("user_visible", Class.forName("java.lang.Boolean"));
            s_attrTypes.put("obj_fullpath_name", Class.forName("java.lang.String"));
            s_attrTypes.put("object_type", Class.forName("java.lang.String"));
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Changes the access list of the current folder or a folder relative to it: -d removes the
     * listed entries, -s sets the list, -m adds entries, and -r passes a recursive flag to each
     * change. The three can be combined and run in that order: remove, set, add.
     */
    private void setAcl(String args [])
    {
        EvaluateArguments evaluate = new EvaluateArguments(args, new String[] {
            "s", "d", "m", "r"
        }, new boolean[] {
            false, false, false, true
        }, new boolean[] {
            false, false, false, false
        }, -1, "Usage\nsetacl [-s JTF:f,ORACLE:w] [-m ORACLE:r] [-d ORACLE:s] [-r] [folder]", m_localeHelper);
        if(!evaluate.evaluate())
        {
            System.out.println(evaluate.getErrorText());
            return;
        }
        Hashtable options = evaluate.getOptions();
        boolean recurse = options.containsKey("r");
        try
        {
            Name n = (Name)m_path.clone();
            String nonOptions[] = evaluate.getArguments();
            if(nonOptions.length > 0)
                n.addAll(m_root.getNameParser("").parse(nonOptions[0]));
            PersistenceManager pm = (PersistenceManager)m_root.lookup(n);
            if(options.containsKey("d"))
            {
                Vector entries = parseEntries((String)options.get("d"));
                pm.getAcl().removeEntries(entries, recurse);
            }
            if(options.containsKey("s"))
            {
                Vector entries = parseEntries((String)options.get("s"));
                // -s empties the list before adding its entries, rather than merging with the
                // existing ones as -m does.
                pm.getAcl().removeEntries(pm.getAcl().entries(), recurse);
                pm.getAcl().addEntries(entries, recurse);
            }
            if(options.containsKey("m"))
            {
                Vector entries = parseEntries((String)options.get("m"));
                pm.getAcl().addEntries(entries, recurse);
            }
        }
        catch(Exception e)
        {
            printException(e);
        }
    }

    /**
     * Turns user:letter pairs separated by commas into ACL entries in the same order; sales:w,hr:r
     * gives sales with WRITE and hr with READ. A letter missing from s_abr2priv yields an entry
     * with a null privilege, and a pair without a colon throws NoSuchElementException.
     */
    private Vector parseEntries(String m)
    {
        StringTokenizer st = new StringTokenizer(m, ",");
        Vector entries = new Vector(st.countTokens());
        while(st.hasMoreTokens()) 
        {
            StringTokenizer stLoc = new StringTokenizer(st.nextToken(), ":");
            entries.addElement(new AclEntryImpl(new UserImpl(stLoc.nextToken()), (Privilege)s_abr2priv.get(stLoc.nextToken())));
        }
        return entries;
    }

    /**
     * Turns name:value pairs separated by commas into Attributes, converting each value to the
     * class s_attrTypes lists for its name. Dates use the pattern M/d/y, and an unparsable date
     * prints its trace and is kept as the raw string. Integers go through new Integer; booleans
     * are true only for true in any letter case. Text after a second colon in a pair is dropped.
     */
    private Attributes parseAttributes(String m)
    {
        try
        {
            StringTokenizer st = new StringTokenizer(m, ",");
            Attributes attributes = new BasicAttributes();
            while(st.hasMoreTokens()) 
            {
                StringTokenizer stLoc = new StringTokenizer(st.nextToken(), ":");
                String key = stLoc.nextToken();
                String value = stLoc.nextToken();
                Object newObject;
                Class c = (Class)s_attrTypes.get(key);
                if(c.equals(Class.forName("java.util.Date")))
                {
                    try
                    {
                        newObject = (new SimpleDateFormat("M/d/y")).parse(value);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        newObject = value;
                    }
                } else
                if(c.equals(Class.forName("java.lang.Integer")))
                    newObject = new Integer(value);
                else
                if(c.equals(Class.forName("java.lang.Boolean")))
                    newObject = new Boolean(value);
                else
                    newObject = value;
                attributes.put(key, newObject);
            }
            return attributes;
        }
        catch(Throwable throwable)
        {
            // Any failure, including a NumberFormatException or an unknown attribute name, leaves
            // as the same throwable for attributes to print.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Lists the current folder with creation date, time, type and name on each line, then a total.
     * Folders show as <DIR>, and an entry without a creation time is shown with the current time.
     * Errors here print only a stack trace and do not go through printException.
     */
    private void dir()
    {
        int total = 0;
        try
        {
            String get_attrs[] = {
                "time_date_created", "object_type"
            };
            // With null matching attributes the JNDI search returns every entry of the folder,
            // each carrying the two requested attributes.
            NamingEnumeration enumeration = m_root.search(m_path, null, get_attrs);
            System.out.println();
            System.out.println((new StringBuffer(String.valueOf(String.valueOf(" Directory of root:/")))).append(m_path).toString());
            System.out.println();
            while(enumeration.hasMoreElements()) 
            {
                total++;
                SearchResult nameClassPair = (SearchResult)enumeration.nextElement();
                Attributes attributes = nameClassPair.getAttributes();
                String objectType = (String)attributes.get("object_type").get();
                // The padded <DIR> is 15 characters, so 5 spaces go before it in the 20-wide type
                // column.
                if(objectType.equals("Folder"))
                    objectType = "<DIR>          ";
                Attribute atrr = attributes.get("time_date_created");
                Date date = null;
                if(atrr == null)
                    date = new Date();
                else
                    date = (Date)attributes.get("time_date_created").get();
                String createDate = formatDate(date);
                String create_time = formatTime(date);
                // Date and time are left-aligned in 10-wide columns and the type is right-aligned
                // in 20, followed by two spaces and the name; an 8-character date gets 2 spaces
                // after it.
                System.out.println((new StringBuffer(String.valueOf(String.valueOf(createDate)))).append(createSpace(createDate, 0)).append(create_time).append(createSpace(create_time, 1)).append(createSpace(objectType, 2)).append(objectType).append("  ").append(nameClassPair.getName()).toString());
            }
            System.out.println((new StringBuffer(String.valueOf(String.valueOf("          Total File(s): ")))).append(total).toString());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Lists names only, two per line, the first padded to 30 columns; entries whose class name is
     * javax.naming.directory.DirContext are shown in brackets as folders. The total counts
     * entries, not lines.
     */
    private void dirw()
    {
        int total = 0;
        try
        {
            NamingEnumeration enumeration = m_root.list(m_path);
            System.out.println();
            System.out.println((new StringBuffer(String.valueOf(String.valueOf(" Directory of root:/")))).append(m_path).toString());
            System.out.println();
            while(enumeration.hasMoreElements()) 
            {
                String objectName = "";
                total++;
                NameClassPair nameClassPair = (NameClassPair)enumeration.nextElement();
                String className = nameClassPair.getClassName();
                if(className != null && className.equals("javax.naming.directory.DirContext"))
                    objectName = (new StringBuffer(String.valueOf(String.valueOf("["))).append(nameClassPair.getName()).append("]").toString());
                else
                    objectName = nameClassPair.getName();
                System.out.print(objectName);
                System.out.print(createSpace(objectName, 3));
                // A second entry, if there is one, completes the line; an odd last entry ends its
                // line alone.
                if(enumeration.hasMoreElements())
                {
                    total++;
                    NameClassPair nameClassPair2 = (NameClassPair)enumeration.nextElement();
                    String className2 = nameClassPair2.getClassName();
                    if(className2 != null && className2.equals("javax.naming.directory.DirContext"))
                        objectName = (new StringBuffer(String.valueOf(String.valueOf("["))).append(nameClassPair2.getName()).append("]").toString());
                    else
                        objectName = nameClassPair2.getName();
                    System.out.println(objectName);
                } else
                {
                    System.out.println();
                }
            }
            System.out.println((new StringBuffer(String.valueOf(String.valueOf("          Total File(s): ")))).append(total).toString());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the spaces that pad a string to the width chosen by type (0 and 1 give 10, 2 gives
     * 20, 3 gives 30); a string at or over that width gets none, and an unknown type gives an
     * empty string. For example report under type 3 gets 24 spaces.
     */
    private String createSpace(String date, int type)
    {
        StringBuffer space = new StringBuffer();
        switch(type)
        {
        case 0: // '\0'
            for(int j = 0; j < DATE_MAX_LENGTH - date.length(); j++)
                space.append(" ");

            break;

        case 1: // '\001'
            for(int j = 0; j < TIME_MAX_LENGTH - date.length(); j++)
                space.append(" ");

            break;

        case 2: // '\002'
            for(int j = 0; j < TYPE_MAX_LENGTH - date.length(); j++)
                space.append(" ");

            break;

        case 3: // '\003'
            for(int j = 0; j < NAME_MAX_LENGTH - date.length(); j++)
                space.append(" ");

            break;
        }
        return space.toString();
    }

    private String formatDate(Date date)
    {
        // The short style of the default locale. Two minimum digits turn a US "3/7/04" into
        // "03/07/04".
        DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.SHORT);
        dateInstance.getNumberFormat().setMinimumIntegerDigits(2);
        return dateInstance.format(date);
    }

    /**
     * The short time style of the default locale, without the two-digit setting that formatDate
     * applies.
     */
    private String formatTime(Date date)
    {
        DateFormat f = DateFormat.getTimeInstance(DateFormat.SHORT);
        return f.format(date);
    }

    /**
     * Prints an exception to standard error as class:message. Under DefaultErrorHandler.ALL it
     * also prints each stack trace and follows the chain of earlier exceptions that a BIException
     * carries; at other levels only that first line appears. A blank line ends the report.
     */
    private void printException(Exception e)
    {
        StringBuffer tabString = new StringBuffer();
        while(e != null) 
        {
            System.err.println((new StringBuffer(String.valueOf(String.valueOf(tabString)))).append(e.getClass().getName()).append(":").append(e.getMessage()).toString());
            if(m_handler.getDebugMode() == DefaultErrorHandler.ALL)
                e.printStackTrace();
            if(e instanceof BIException && m_handler.getDebugMode() == DefaultErrorHandler.ALL)
                e = (Exception)((BIException)e).getPreviousException();
            else
                e = null;
        }
        System.err.println();
    }

    /**
     * Entry point: prints a version line built from this class's version properties, then the
     * constructor runs the session until it ends.
     */
    public static void main(String args [])
    {
        try
        {
            // Any throwable from the version lookup or the session is rethrown unchanged through
            // sneakyThrow.
            String version = (new StringBuffer(String.valueOf(String.valueOf("bi_shell: ")))).append(VersionInfo.getProperty(Class.forName("oracle.dss.persistence.util.SessionUtil"), "ReleaseDescription")).append(" (").append(VersionInfo.getProperty(Class.forName("oracle.dss.persistence.util.SessionUtil"), "ComponentBuildVersion")).append(")").toString();
            System.out.println(version);
            new SessionUtil(args);
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Creates each class named in m_commandClass with its no-argument constructor and registers it
     * under its name and each synonym. A class that fails to load or instantiate is printed and
     * skipped, and the shell starts without it.
     */
    private void buildInternalCommands() {
        for(int i = 0; i < this.m_commandClass.length; ++i) {
            try {
                SessionCommand command = (SessionCommand)Class.forName(this.m_commandClass[i]).newInstance();
                this.addCommand(command.getName(), command);
                String[] synonyms = command.getSynonyms();
                if(synonyms != null) {
                    for(int k = 0; k < synonyms.length; ++k) {
                        this.addCommand(synonyms[k], command);
                    }
                }
            } catch (Exception e) {
                this.printException(e);
            }
        }

    }

    /**
     * Registers one name for a command; the first registration of a name wins, and any later claim
     * on it is reported on standard error and ignored.
     */
    private void addCommand(String commandName, SessionCommand command) {
        if(this.m_command.containsKey(commandName)) {
            System.err.println("Command with name: " + commandName + " already reserved for command class: " + this.m_command.get(commandName).getClass().getName());
        } else {
            this.m_command.put(commandName, command);
        }

    }

    /**
     * Runs a registered internal command against the root and the current folder, handing it
     * System.out and an environment whose COMMANDS entry is the whole name-to-command map. It
     * returns the command's own result, or -1 for a name not registered; the constructor does not
     * use the result.
     */
    private int execute(String commandName, String[] args) {
        SessionCommand cmd = (SessionCommand)this.m_command.get(commandName);
        if(cmd != null) {
            Hashtable env = new Hashtable();
            env.put("COMMANDS", this.m_command);
            return cmd.execute((PersistenceManager)this.m_root, this.m_path, args, System.out, env);
        } else {
            return -1;
        }
    }

    /**
     * Opens a file-based catalog rooted at the given directory, used as the target of transfer. It
     * builds its own environment and session with the shell's repository user and error handler,
     * and reuses the shell's JDBC connection when there is one. If the session or the lookup
     * fails, a stack trace is printed and null is returned.
     */
    public PersistenceManager createFilePersistenceManager(String ContextName) {
        BISession biSession = null;
        PersistenceManager pMan = null;
        Hashtable env = new Hashtable();
        env.put("java.naming.factory.initial", "oracle.dss.persistence.persistencemanager.client.InitPersistenceManagerFactory");
        env.put("sm_driver", "oracle.dss.persistence.storagemanager.bi.BIFileStorageManagerImpl");
        env.put("path", ContextName);
        // Fixed principal and credentials are used for the file catalog; the repository user
        // reaches it through the user entry below.
        env.put("java.naming.security.principal", "sessionUtil");
        env.put("java.naming.security.credentials", "sessionUtil");
        // the target file catalog takes its new ids from the shell's database connection
        if(m_env.get("olap_jdbc_connection") != null)
            env.put("olap_jdbc_connection", m_env.get("olap_jdbc_connection"));
        PSRUtilities.putInGlobalEnv(env, "persistence_errorhandler", m_handler);
        BIUser luser = new BIUser(m_luser);
        env.put("user", luser);
        biSession = new BISession();
        biSession.addErrorHandler(m_handler);
        biSession.setBIUser(luser);
        // The shared handler runs at level 2 while the target session connects, and its previous
        // level is restored afterwards.
        int oldDebugMode = m_handler.getDebugMode();
        m_handler.setDebugMode(DefaultErrorHandler.ERRORS);
        try {
            biSession.connect();
            env.put("session", biSession);
            env.put("securityDriverManager", new SecurityDriverManagerImpl(env, null, m_handler, Locale.getDefault()));
            // InitialDirContext uses the factory named in java.naming.factory.initial, so the
            // object at the empty name is the file catalog's root manager.
            pMan = (PersistenceManager) (new InitialDirContext(env)).lookup("");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m_handler.setDebugMode(oldDebugMode);
        }
        return pMan;
    }

    /**
     * Adds one -e key:value pair to m_env. Only the text up to a second colon becomes the value,
     * so k:a:b stores a. The key track_obj_last_accessed is stored as a Boolean, true only for
     * true in any letter case; every other value stays a String. A missing value throws
     * NoSuchElementException, which ends start-up.
     */
    private void fillEnvironment(String pair)
    {
        if(m_env == null)
            m_env = new Hashtable(5);
        StringTokenizer st = new StringTokenizer(pair, ":");
        String key = (String)st.nextElement();
        String value = (String)st.nextElement();
        // check for object last accessed query
        if("track_obj_last_accessed".equals(key))
        {
            boolean boolValue = false;
            if(value.equalsIgnoreCase("true"))
            	boolValue = true;
            m_env.put(key, new Boolean(boolValue));
        }else
        	m_env.put(key, value);
    }

    /**
     * Opens a JDBC connection with the thin driver, using a connect descriptor of the form
     * (DESCRIPTION=(ADDRESS=(HOST=h)(PROTOCOL=tcp)(PORT=p))(CONNECT_DATA=(SID=s))) after the thin
     * URL prefix; the -j driver type is not consulted here. Any failure becomes a RuntimeException
     * carrying the cause's message, and since the constructor does not catch it, start-up ends.
     */
    Connection getJDBCConnection(String username, String password, String host, String port, String sid)
    {
        Object dbconnect = null;
        try
        {
            String jdbcConnectString = (new StringBuffer(String.valueOf(String.valueOf("(DESCRIPTION=(ADDRESS=(HOST=")))).append(host).append(")").append("(PROTOCOL=tcp)").append("(PORT=").append(port).append("))").append("(CONNECT_DATA=(SID=").append(sid).append(")))").toString();
            DriverManager.registerDriver(new OracleDriver());
            dbconnect = DriverManager.getConnection((new StringBuffer(String.valueOf(String.valueOf("jdbc:oracle:thin:@")))).append(jdbcConnectString).toString(), username, password);
        }
        catch(Exception e)
        {
            throw new RuntimeException((new StringBuffer(String.valueOf(String.valueOf("Cannot connect to the database, cause:")))).append(e.getMessage()).toString());
        }
        return (Connection)dbconnect;
    }

    // rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        // The cast to T is unchecked and erased, so a checked throwable leaves here without being
        // declared; the method never returns, and its RuntimeException return type only lets
        // callers write throw sneakyThrow(t).
        throw (T)t;
    }
}
