/*
 * Builds the SQL script that drops and recreates the BISM_* tables, indexes, object types,
 * temporary tables and search sequence, and writes it to a file or to standard output. main reads
 * the tablespace options, sets the shared static line separator and statement terminator, calls
 * getCommands, and prints each statement with a terminator added where it has none. getCommands
 * joins the fragment rows of the DDLCommands table into one string per statement and fills the
 * tablespace placeholders, using getPartitionTablespace for the hash-partitioning clause and
 * substituteString for the replacements. getCommands and getPartitionTablespace read the static
 * _nl, so it has to be set before they run for the output to use the platform line separator.
 */
package oracle.dss.persistence.storagemanager.bi.scripts;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dss.persistence.EvaluateArguments;
import oracle.dss.persistence.LocaleHelper;

/**
 * Holds the DDL table as an instance field and the formatting state as static fields, so a caller
 * other than main gets a bare newline joiner and no terminator unless it sets _nl and _commandEnd
 * itself.
 */
public class GenerateDDL {
    /**
     * Line separator used to join statement fragments and to lay out the partition clause; it
     * starts as a bare newline and main replaces it with the platform line.separator. Static and
     * mutable, so every instance and call shares it.
     */
    public static String _nl=new String(new char[]{'\n'});
    /**
     * Terminator main appends to statements that lack one; empty until main sets it to a
     * semicolon, and getCommands itself never appends it.
     */
    public static String _commandEnd="";

  /**
   * Command-line entry point: reads options, picks the output stream, generates the statements
   * without filtering and prints them with terminators added.
   */
  public static void main(String[] args){
    // The option names declared here are the keys looked up in getOptions() below, where ts, ti,
    // ta and tc are read; the first positional argument, if any, names the output script.
    EvaluateArguments args_eval =
            new EvaluateArguments(
                    args,
                    new String[] { "u",                     "p",                     "s",                      "ts",                                    "ti",                                "ta",                                         "tc"                       },
                    new boolean[]{ false,                   false,                   false,                    false,                                   false,                               false,                                        false                      },
                    new boolean[]{ false,                   false,                   false,                    false,                                   false,                               false,                                        false                      },
                    1,
                    "Usage: java oracle.dss.persistence.storagemanager.scripts.GenerateDDL "+
                            "[-u username] "+
                            "[-p password] "+
                            "[-s servicename] "+
                            "[-ts system_tablespace] "+
                            "[-ti index_tablespace] "+
                            "[-ta attributes_tablespace1;a_t2;..;a_tn] "+
                            "[-tc clob_tablespace1;c_t2;..;c_tn] "+
                            "[output scriptname]",
                            new LocaleHelper("oracle.dss.persistence.resource.PersistenceServerBundle") );

    // A rejected command line ends the program with status 1 before any output is opened.
    if ( ! args_eval.evaluate() ) {
       System.out.println(args_eval.getErrorText()); //NO I18N
       System.exit(1);
    }

    // An empty string means no tablespace clause: getCommands turns it into an empty replacement
    // for its placeholder.
    String systemTablespace="";
    String indexTablespace="";
    // Null means no partitioning for that list; getPartitionTablespace treats null like an empty
    // array.
    String[] attributeTablespaces=null;
    String[] clobTablespaces=null;

    int arg=0;
    Hashtable verboseToShort=new Hashtable(5);

    Hashtable options=args_eval.getOptions();
    if (options.containsKey("ts")) {
        systemTablespace=(String)options.get("ts");
    }

    if (options.containsKey("ti")) {
        indexTablespace=(String)options.get("ti");
    }
    if (options.containsKey("ta")) {
        // Splits on semicolons; StringTokenizer skips empty tokens, so "A;;B;" gives two names, A
        // and B, not four.
        StringTokenizer st=new StringTokenizer((String)options.get("ta"),";");
        // The array is sized from countTokens before any token is consumed, so it matches exactly
        // the number of names the loop stores.
        attributeTablespaces=new String[st.countTokens()];
        arg=0;
        while(st.hasMoreTokens()) {
            attributeTablespaces[arg++]=st.nextToken();
        }
    }
    // Same splitting for the LOB tablespaces; the two lists may differ in length, which
    // getPartitionTablespace handles by cycling the shorter one.
    if (options.containsKey("tc")) {
        StringTokenizer st=new StringTokenizer((String)options.get("tc"),";");
        clobTablespaces=new String[st.countTokens()];
        arg=0;
        while(st.hasMoreTokens()) {
            clobTablespaces[arg++]=st.nextToken();
        }
    }

    PrintStream out=System.out;
    // With a positional argument the script goes to that file; otherwise it goes to standard
    // output.
    if (args_eval.getArguments().length!=0) {
        try {
            out=new PrintStream(new FileOutputStream(args_eval.getArguments()[0]));
        } catch (Exception e) {
            // Failing to open the file exits with -1, unlike the status 1 used for bad arguments.
            System.err.println("Error opening file "+args_eval.getArguments()[0]);
            System.exit(-1);
        }
    }

    // DDLCommands is an instance field, so an instance is needed to call getCommands.
    GenerateDDL generator=new GenerateDDL();

    // Both statics must be set before getCommands runs, since its joining and the partition clause
    // read _nl while generating; setting them afterwards would leave bare newlines inside the
    // statements.
    _nl=System.getProperty("line.separator");
    _commandEnd=";";

    // get DDL commands
    String[] commands=generator.getCommands(systemTablespace,indexTablespace,attributeTablespaces,clobTablespaces,false);

    // Statements are printed in table order, one println each; multi-fragment statements already
    // carry their own line separators.
    for (int i=0;i<commands.length;i++) {
        // append the terminator only to statements that have none yet
        boolean needsSeparator=commands[i].length()!=0&&!commands[i].toLowerCase().startsWith("rem")&&!commands[i].endsWith("/")&&!commands[i].endsWith(";")&&!commands[i].startsWith("--");
        // needsSeparator is false for blank lines, rem comments in any case, lines starting with
        // -- and statements already ending in / or ;. For example "drop index BISM_GROUPS_UK"
        // prints as "drop index BISM_GROUPS_UK;", while "/" and a type body ending in ");" print
        // unchanged.
        out.println(commands[i]+(needsSeparator?_commandEnd:""));
    }
  }

  /**
   * Returns one string per DDLCommands row, in row order, with the tablespace placeholders filled;
   * null or empty tablespace names drop their clause, and null tablespace lists mean no
   * partitioning. When phySort is true, comment, blank, show and slash-only rows are removed so
   * only executable statements remain; main passes false to keep the script layout.
   */
  public String[] getCommands(String systemTablespace,String indexTablespace,String[] partitionTablespaces,
                                    String[] lobTableSpaces, boolean phySort){
    // For example "USERS" becomes "tablespace USERS" for %SYSTEM_TABLESPACE%; with no name the
    // placeholder becomes empty, so a statement whose last fragment is that placeholder ends in a
    // line separator and main's terminator lands on its own line.
    String systemTableSpaceClause=systemTablespace!=null&&!systemTablespace.equals("")?"tablespace "+systemTablespace:"";
    String indexTableSpaceClause=indexTablespace!=null&&!indexTablespace.equals("")?"tablespace "+indexTablespace:"";

    // init commands object
    String[] commands=new String[DDLCommands.length];
    for (int i=0;i<DDLCommands.length;i++) {
        commands[i]="";
        for (int j=0;j<DDLCommands[i].length;j++) {
            if (j>0) {
                commands[i]+=_nl;
            }
            // Fragments are joined with _nl, and each fragment has three placeholders replaced:
            // partition clause first, then index, then system. The partition clause is rebuilt for
            // every fragment but only lands where %PARTITION_TABLESPACE% appears, which is the
            // BISM_OBJECTS row right after its system clause.
            commands[i]+=substituteString(substituteString(substituteString(DDLCommands[i][j],"%PARTITION_TABLESPACE%",getPartitionTablespace(partitionTablespaces,lobTableSpaces)),"%INDEX_TABLESPACE%",indexTableSpaceClause),"%SYSTEM_TABLESPACE%",systemTableSpaceClause);
        }
    }

    if (phySort) {
        // don't include comments, new lines and procedure terminators (/)
        Vector tempVector=new Vector(commands.length);
        for (int i=0;i<commands.length;i++) {
            String x=commands[i];
            // Tests use the trimmed text, so indented rem or slash rows are removed too; a
            // statement that merely contains -- or rem further on is kept.
            if (!x.trim().startsWith("--")&&!x.trim().toLowerCase().startsWith("show")&&!x.trim().toLowerCase().equals("")&&!x.trim().toLowerCase().equals("/")&&!x.trim().toLowerCase().startsWith("rem"))
                tempVector.addElement(x);
        }
        // copy the cleaned up array into the commands object
        commands=new String[tempVector.size()];
        // Vector keeps insertion order, so the compacted array preserves the original statement
        // order.
        int i=0;
        for (Enumeration e=tempVector.elements();e.hasMoreElements();)
            commands[i++]=(String)e.nextElement();
    }

    return(commands);
  }

  /**
   * Builds a hash-partitioning clause on object_id with one partition per entry of the longer
   * list, reusing the shorter list cyclically. Returns the empty string when both lists are null
   * or empty, which removes the placeholder entirely.
   */
  public static String getPartitionTablespace(String[] pts,String[] lts) {
    if (pts==null)
        pts=new String[0];
    if (lts==null)
        lts=new String[0];
    int max=Math.max(pts.length,lts.length);
    if (max==0)
        return "";
    // The clause starts with a line separator so it falls on the line after the system tablespace
    // clause it follows.
    String result=_nl;
    result+="PARTITION BY HASH(object_id)"+_nl+"(";
    int tspos=0; // tablespace position index
    int ltpos=0; // lob tablespace position index
    // Worked example: pts {A,B} and lts {L} give max 2, so PART0 uses TABLESPACE A with the LOB
    // stored in L, then PART1 uses B and, after the LOB index wrapped back to 0, L again; every
    // partition line but the last ends with a comma.
    for (int i=0;i<max;i++) {
        // An empty list contributes nothing to the partition line, so its index is never used to
        // read that array.
        String line=_nl+"    PARTITION PART"+(i)+" "+
                (pts.length==0?"":"TABLESPACE "+pts[tspos]+" ")+
                (lts.length==0?"":"LOB (XML) store as (TABLESPACE "+lts[ltpos]+") ")+
                (i==(max-1)?"":",");
        // rotate on partition tablespaces
        if (++tspos==pts.length) {
            // Wrapping here lets a list shorter than max repeat from its first entry.
            tspos=0;
        }
        // rotate on lob tablespaces
        if (++ltpos==lts.length) {
            ltpos=0;
        }
        result+=line;
    }
    // Closes the parenthesised partition list opened above, on its own line.
    result+=_nl+")";
    return result;
  }

  /**
   * Replaces each occurrence of old in in with new_string, rescanning from the start after every
   * replacement until none is left; returns in unchanged when old is absent. For example "on T
   * %INDEX_TABLESPACE%" with "tablespace IDX" becomes "on T tablespace IDX".
   */
  public static String substituteString(String in, String old, String new_string) {
    String result=in;
    int pos;

    while ((pos=result.indexOf(old))>=0) {
        // Joins the text before the match, the replacement and the text after the match; when pos
        // is 0 the prefix is empty.
        result=(pos>0?result.substring(0,pos):"")+new_string+(pos<result.length()?result.substring(pos+old.length()):"");
    }
    return result;
  }

  /**
   * Statement table: each inner array is one statement whose fragments getCommands joins with line
   * separators, and single-element rows hold rem comments, blank lines and / terminators. Order
   * matters: child tables are dropped before the tables they reference, BISM_OBJECT_TYPES and
   * BISM_SUBJECTS are created before BISM_OBJECTS, which references them, and each object type is
   * created before the collection type built on it. %SYSTEM_TABLESPACE%, %INDEX_TABLESPACE% and
   * %PARTITION_TABLESPACE% mark where tablespace clauses go.
   */
  public String[][] DDLCommands = {
  {
    "rem Copyright (c) Sample Vendor Inc 2002, 2003. All Rights Reserved." },
  { "rem" },
  { "rem generated by oracle.dss.persistence.storagemanager.bi.scripts.GenerateDDL" },
  { "rem to update the schema change that java program" },
  { "rem" },
  { "" },
  { "rem" },
  { "rem drop all indexes" },
  { "rem" },
  { "" },
  { "drop index BISM_OBJECT_TYPES_UK" },
  { "drop index BISM_SUBJECTS_UK1" },
  { "drop index BISM_OBJECTS_UK1" },
  { "drop index BISM_OBJECTS_UK2" },
  { "drop index BISM_OBJECTS_UK3" },
  { "drop index BISM_OBJECTS_K4" },
  { "drop index BISM_OBJECTS_FID" },
  { "drop index BISM_OBJECTS_CID" },
  { "drop index BISM_AGGREGATES_UK" },
  { "drop index BISM_GROUPS_UK" },
  { "drop index BISM_PERMISSIONS_K1" },
  { "drop index BISM_PERMISSIONS_K2" },
  { "drop index BISM_PERMISSIONS_K3" },
  { "drop index BISM_ASSOCIATES_IK1" },
  { "drop index BISM_ASSOCIATES_IK2" },

  { "" },
  { "rem" },
  { "rem drop all tables" },
  { "rem" },
  { "" },
  { "drop table BISM_ASSOCIATES" },
  { "drop table BISM_AGGREGATES" },
  { "drop table BISM_GROUPS" },
  { "drop table BISM_PERMISSIONS" },
  { "drop table BISM_PRIVILEGES" },
  { "drop table BISM_OBJECTS" },
  { "drop table BISM_SUBJECTS" },
  { "drop table BISM_OBJECT_TYPES" },
  { "drop table BISM_FOLDER_TEMP_TABLE" },
  { "drop table BISM_DATABASE" },
  { "drop table BISM_PARAMETERS" },
  { "drop table BISM_TEMP" },
  { "drop table BISM_OLAP_UNIQUEID" },
  { "drop table bism_privileged_users" },

  { "" },
  { "rem" },
  { "rem drop all packages" },
  { "rem" },
  { "" },
  { "drop package bism_weakaggregates" },
  { "drop package bism_utils" },
  { "drop package bism_core" },
  { "drop package bism_access_control" },

  { "" },
  { "rem" },
  { "rem drop context" },
  { "rem" },
  { "" },
  { "-- drop context bism_session" },

  { "" },
  { "rem" },
  { "rem drop all types" },
  { "rem" },
  { "" },
  { "drop type bism_acl_obj_t" },
  { "drop type bism_acl_obj" },
  { "drop type bism_temp_table_t" },
  { "drop type bism_temp_obj" },
  { "drop type bism_lookup_info_in_50_a" },
  { "drop type bism_lookup_info_out_50_a" },
  { "drop type bism_user_groups" },

  { "" },
  { "rem" },
  { "rem drop sequence" },
  { "rem" },
  { "" },
  { "drop sequence BISM_SEARCH_SEQ" },

  { "" },
  { "rem" },
  { "rem    SESSION TABLE" },
  { "rem" },
  { "rem" },
  { "" },
  { "create global temporary table bism_folder_temp_table" ,
    "(",
    "    id raw(16)",
    ")",
    "on commit preserve rows" },

  { "" },
  { "rem" },
  { "rem    DATABASE TABLE" },
  { "rem" },
  { "rem" },
  { "" },
  { "create table bism_database" ,
    "(",
    "    database_id raw(16)",
    ")", "%SYSTEM_TABLESPACE%"},

  { "" },
  { "create table bism_privileged_users" ,
    "(",
    "    schemaname varchar2(64) not null",
    ")", "%SYSTEM_TABLESPACE%"},

  { "" },
  { "rem" },
  { "rem    BISM_OBJECT_TYPES" },
  { "rem" },
  { "rem" },
  { "" },
  { "create table BISM_OBJECT_TYPES" ,
    "(",
    "    OBJECT_TYPE_ID   number(5) not null,",
    "    OBJECT_TYPE_NAME varchar2(32) not null,",
    "    constraint BISM_OBJECT_TYPES_PK primary key (OBJECT_TYPE_ID)",
    ")", "%SYSTEM_TABLESPACE%" },

  { "" },
  { "create unique index BISM_OBJECT_TYPES_UK" ,
    "    on BISM_OBJECT_TYPES (OBJECT_TYPE_NAME) %INDEX_TABLESPACE%" },

  { "" },
  { "rem" },
  { "rem    BISM_SUBJECTS" },
  { "rem" },
  { "rem" },
  { "" },
  { "create table BISM_SUBJECTS" ,
    "(",
    "    SUBJECT_ID   raw(16),",
    "    SUBJECT_NAME varchar2(64) not null,",
    "    SUBJECT_TYPE varchar2(1) not null,",
    "    constraint BISM_SUBJECTS_PK primary key (SUBJECT_ID)",
    ")", "%SYSTEM_TABLESPACE%" },

  { "" },
  { "create unique index BISM_SUBJECTS_UK1" ,
    "    on BISM_SUBJECTS (SUBJECT_NAME) %INDEX_TABLESPACE%" },

  { "" },
  { "rem" },
  { "rem    BISM_OBJECTS" },
  { "rem" },
  { "rem" },
  { "" },
  { "create table BISM_OBJECTS" ,
    "(",
    "    USER_VISIBLE         varchar2(1),",
    "    OBJECT_TYPE_ID       number(5) not null references BISM_OBJECT_TYPES (OBJECT_TYPE_ID),",
    "    VERSION              number(6) default -1,",
    "    TIME_DATE_CREATED    timestamp with local time zone,",
    "    TIME_DATE_MODIFIED   timestamp with local time zone,",
    "    OBJECT_ID            raw(16),",
    "    CONTAINER_ID         raw(16)",
    "                         references BISM_OBJECTS(OBJECT_ID)",
    "                         on delete cascade,",
    "    FOLDER_ID            raw(16) not null",
    "                         references BISM_OBJECTS(OBJECT_ID)",
    "                         on delete cascade,",
    "    CREATED_BY           raw(16) not null references bism_subjects(subject_id),",
    "    LAST_MODIFIED_BY     raw(16) not null references bism_subjects(subject_id),",
    "    OBJECT_NAME          varchar2(256) not null,",
    "    TITLE                varchar2(128),",
    "    APPLICATION          varchar2(256),",
    "    DATABASE             varchar2(256),",
    "    DESCRIPTION          varchar2(1333),",
    "    KEYWORDS             varchar2(1333),",
    "    XML                  clob default null,",
    "    APPLICATION_SUBTYPE1 varchar2(32) default null,",
    "    COMP_SUBTYPE1        varchar2(256) default null,",
    "    COMP_SUBTYPE2        varchar2(512) default null,",
    "    COMP_SUBTYPE3        varchar2(1333) default null,",
    "    EXTENSIBLE_ATTRIBUTES  SYS.XMLTYPE default null,",
    "    TIME_DATE_LAST_ACCESSED timestamp with local time zone,",
    "    constraint BISM_OBJECTS_PK primary key (OBJECT_ID)",
    ") %SYSTEM_TABLESPACE%%PARTITION_TABLESPACE%" },

  { "" },
  { "create unique index BISM_OBJECTS_UK1" ,
    "    on BISM_OBJECTS (FOLDER_ID,OBJECT_NAME,USER_VISIBLE) %INDEX_TABLESPACE%" },

  { "" },
  { "create unique index BISM_OBJECTS_UK2" ,
    "    on BISM_OBJECTS (OBJECT_ID, FOLDER_ID) %INDEX_TABLESPACE%" },

  { "" },
  { "create unique index BISM_OBJECTS_UK3" ,
    "    on BISM_OBJECTS (FOLDER_ID, OBJECT_ID) %INDEX_TABLESPACE%" },

  { "" },
  { "create index BISM_OBJECTS_K4" ,
    "    on BISM_OBJECTS (FOLDER_ID, OBJECT_TYPE_ID,USER_VISIBLE) %INDEX_TABLESPACE%" },

  { "" },
  { "create index BISM_OBJECTS_CID" ,
    "    on BISM_OBJECTS (CONTAINER_ID) %INDEX_TABLESPACE%" },

  { "" },
  { "create index BISM_OBJECTS_FID" ,
    "    on BISM_OBJECTS (FOLDER_ID) %INDEX_TABLESPACE%" },

  { "" },
  { "rem" },
  { "rem    BISM_AGGREGATES" },
  { "rem" },
  { "" },
  { "create table BISM_AGGREGATES" ,
    "(",
    "    CONTAINER_ID      raw(16) not null",
    "                      references BISM_OBJECTS(OBJECT_ID)",
    "                      on delete cascade,",
    "    CONTAINEE_ID      raw(16) not null",
    "                      references BISM_OBJECTS(OBJECT_ID)",
    "                      on delete cascade,",
    "    AGGREGATE_INFO    number(16),",
    "    constraint BISM_AGGREGATES_PK primary key (CONTAINER_ID, CONTAINEE_ID, AGGREGATE_INFO)",
    ")", "%SYSTEM_TABLESPACE%" },

  { "" },
  { "create index BISM_AGGREGATES_UK" ,
    "    on BISM_AGGREGATES (CONTAINEE_ID, CONTAINER_ID) %INDEX_TABLESPACE%" },

  { "" },
  { "rem" },
  { "rem    BISM_ASSOCIATES" },
  { "rem" },
  { "" },
  { "create table BISM_ASSOCIATES" ,
    "(",
    "    SOURCE_ID      raw(16) not null",
    "                      references BISM_OBJECTS(OBJECT_ID)",
    "                      on delete cascade,",
    "    TARGET_ID      raw(16) not null",
    "                      references BISM_OBJECTS(OBJECT_ID)",
    "                      on delete cascade,",
    "    NAME\t\t    varchar2(256) not null,",
    "    VALUE\t\t    varchar2(256) not null,",
    "    constraint BISM_ASSOCIATES_PK primary key (SOURCE_ID,NAME,VALUE)",
    ")", "%SYSTEM_TABLESPACE%" },

  { "" },
  { "create index BISM_ASSOCIATES_IK1" ,
    "    on BISM_ASSOCIATES(SOURCE_ID) %INDEX_TABLESPACE%" },

  { "" },
  { "create index BISM_ASSOCIATES_IK2" ,
    "    on BISM_ASSOCIATES(TARGET_ID) %INDEX_TABLESPACE%" },

  { "" },
  { "rem" },
  { "rem    BISM_PERMISSIONS" },
  { "rem" },
  { "" },
  { "create table bism_permissions" ,
    "(",
    "    subject_id raw(16)",
    "        not null references bism_subjects(subject_id)",
    "        on delete cascade,",
    "    object_id raw(16) not null references bism_objects(object_id)",
    "        on delete cascade,",
    "    privilege  number(2)",
    ")", "%SYSTEM_TABLESPACE%" },

  { "" },
  { "create index BISM_PERMISSIONS_K1" ,
    "    on BISM_PERMISSIONS (OBJECT_ID, SUBJECT_ID) %INDEX_TABLESPACE%" },

  { "" },
  { "create index BISM_PERMISSIONS_K2" ,
    "    on BISM_PERMISSIONS (OBJECT_ID) %INDEX_TABLESPACE%" },

  { "" },
  { "create index BISM_PERMISSIONS_K3" ,
    "    on BISM_PERMISSIONS (SUBJECT_ID) %INDEX_TABLESPACE%" },

  { "" },
  { "rem" },
  { "rem    BISM_PRIVILEGES" },
  { "rem" },
  { "" },
  { "create table BISM_PRIVILEGES" ,
    "(",
    "     PRIVILEGE_ID     number(2),",
    "     PRIVILEGE_NAME   varchar2(64),",
    "     DESCRIPTION      varchar2(64),",
    "     constraint BISM_PRIVILEGES_PK primary key (PRIVILEGE_ID)",
    ")", "%SYSTEM_TABLESPACE%" },

  { "" },
  { "rem" },
  { "rem    BISM_GROUPS" },
  { "rem" },
  { "" },
  { "create table BISM_GROUPS" ,
    "(",
    "    USER_ID          raw(16)",
    "                     references BISM_SUBJECTS(SUBJECT_ID)",
    "                     on delete cascade,",
    "    GROUP_ID         raw(16)",
    "                     references BISM_SUBJECTS(SUBJECT_ID)",
    "                     on delete cascade,",
    "    constraint BISM_GROUPS_PK primary key (USER_ID, GROUP_ID)",
    ")", "%SYSTEM_TABLESPACE%" },

  { "" },
  { "create unique index BISM_GROUPS_UK" ,
    "    on BISM_GROUPS (GROUP_ID, USER_ID) %INDEX_TABLESPACE%" },

  { "" },
  { "rem" },
  { "rem create object type for passing as arg to bind plsql method" },
  { "rem" },
  { "" },
  { "rem" },
  { "rem    BISM_PARAMETERS" },
  { "rem" },
  { "rem" },
  { "" },
  { "create table BISM_PARAMETERS" ,
    "(",
    "    NAME varchar2(32),",
    "    VALUE varchar2(256),",
    "    constraint BISM_PARAMETERS_PK primary key (NAME)",
    ")", "%SYSTEM_TABLESPACE%" },

  { "" },
  { "create or replace type bism_temp_obj as object" ,
    "(",
    "    id   number,",
    "    oid  raw(16),",
    "    cid  raw(16)",
    ");" },

  { "/" },
  { "" },
  { "create or replace type bism_temp_table_t as table of bism_temp_obj;" },
  { "/" },

  { "" },
  { "create or replace type bism_object_ids as table of raw(16);" },
  { "/" },

  { "" },
  { "create or replace type bism_subject_ids as table of raw(16);" },
  { "/" },

  { "" },
  { "create or replace type bism_acl_obj as object" ,
    "(",
    "    subjname  varchar2(64),",
    "    privilege number(2),",
    "    subjid    raw(16)",
    ");" },
  { "/" },

  { "" },
  { "create or replace type bism_acl_obj_t as table of bism_acl_obj;" },
  { "/" },

  { "" },
  { "create or replace type bism_chararray_t as table of varchar2(64);" },
  { "/" },

  { "" },
  { "create or replace type bism_lookup_info_in as object" ,
    "(",
    "    objname varchar2(256)",
    ");" },
  { "/" },
  { "" },
  { "create type bism_lookup_info_in_50_a as varray(50) of bism_lookup_info_in;" },
  { "/" },
  { "" },
  { "create or replace type bism_user_group as object" ,
    "(",
    "    groupname varchar2(64)",
    ");" },
  { "/" },
  { "" },

  { "create type bism_user_groups as table of bism_user_group;" },
  { "/" },
  { "" },
  { "create or replace type bism_lookup_info_out as object" ,
    "(",
    "    objname  varchar2(256),",
    "    objid    raw(16),",
    "    typeid   number(5)",
    ");" },
  { "/" },
  { "" },
  { "create or replace type bism_lookup_info_out_50_a as varray(50) of bism_lookup_info_out;" },
  { "/" },
  { "" },
  { "create global temporary table bism_temp" ,
    "(",
    "SEQID\tNUMBER(20), ",
    "USER_VISIBLE  VARCHAR2(1),",
    "OBJECT_TYPE_ID  NUMBER(5),",
    "VERSION  NUMBER(6),",
    "TIME_DATE_CREATED TIMESTAMP WITH LOCAL TIME ZONE,",
    "TIME_DATE_MODIFIED TIMESTAMP WITH LOCAL TIME ZONE,",
    "OBJECT_ID  RAW(16),",
    "CONTAINER_ID RAW(16),",
    "FOLDER_ID   RAW(16),",
    "CREATED_BY  VARCHAR2(64),",
    "LAST_MODIFIED_BY VARCHAR2(64),",
    "OBJECT_NAME VARCHAR2(1333),",
    "TITLE VARCHAR2(128),",
    "APPLICATION VARCHAR2(256),",
    "DATABASE VARCHAR2(256),",
    "DESCRIPTION VARCHAR2(1333),",
    "KEYWORDS  VARCHAR2(1333),",
    "XML CLOB,",
    "APPLICATION_SUBTYPE1 VARCHAR2(32),",
    "COMP_SUBTYPE1 VARCHAR2(256),",
    "COMP_SUBTYPE2 VARCHAR2(512),",
    "COMP_SUBTYPE3 VARCHAR2(1333),",
    "EXTENSIBLE_ATTRIBUTES CLOB,",
    "TIME_DATE_LAST_ACCESSED TIMESTAMP WITH LOCAL TIME ZONE,",
    "IS_SHORTCUTON VARCHAR2(1),",
    "PRIVILEGE NUMBER",
    ")" },

  { "" },
  { "create global temporary table BISM_OLAP_UNIQUEID (UNIQUE_ID VARCHAR(2000))" },
  { "" },
  { "" },
  { "create sequence BISM_SEARCH_SEQ START WITH 1 INCREMENT BY 1 MAXVALUE 99999999999999999999 CYCLE" },
  { "" },
  { "" },
  { "drop table bism_export" },
  { "create table bism_export" ,
    "(",
    "group_name raw(16),",
    "group_id raw(16) not null,",
    "file_name nvarchar2(1333),",
    "time_created timestamp,",
    "text nclob,",
    "binarydata blob,",
    "constraint BISM_EXPORT_PK primary key (group_name,file_name)",
    ")", "NOCACHE NOLOGGING" },
  { "" },
  { "" },
  { "DROP table BISM_EXPORT_TEMP" },
  { "create global temporary table BISM_EXPORT_TEMP" ,
    "(",
    "group_name raw(16),",
    "group_id raw(16),",
    "file_name nvarchar2(1333),",
    "time_created timestamp,",
    "text nclob,",
    "binarydata blob,",
    "constraint BISM_EXPORT_TEMP_PK primary key (group_name,file_name)",
    ")", "ON COMMIT preserve ROWS" },
  { "" }
  ,{ "" }


  };
}
