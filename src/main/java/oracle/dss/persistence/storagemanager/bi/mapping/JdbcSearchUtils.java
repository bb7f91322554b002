/*
 * Turns JNDI search input into the pieces of a JDBC search over an object table: attribute
 * bitmasks, per-slot operator tables and marker strings, SELECT lists, WHERE fragments, bind
 * values and a prepared statement. Each attribute keeps one mask across all methods (0x1
 * user_visible, 0x2 object_type, 0x400 object_name, 0x200000 extensible or searchable attributes,
 * and so on), so a mask built by one method can be tested by another. The statement builders
 * append bound values in predicate order and record each predicate's 1-based position in an
 * IndexPositions. getMatchArgsVector walks an IndexPositions by count and at(i), so that structure
 * must be filled before it is called. Object type names are resolved to numeric ids through the
 * common util held by the session variables, which close releases.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

import oracle.dss.bicontext.BIInvalidAttributesException;
import oracle.dss.bicontext.BINamingException;
import oracle.dss.persistence.SearchableAttribute;
import oracle.dss.persistence.storagemanager.bi.BIStorageManagerID;
import oracle.jdbc.driver.OracleStatement;

/**
 * @exclude
 */
public class JdbcSearchUtils {

    /**
     * Marker written into match tables and marker strings for an attribute slot that takes part in
     * the search; as a char literal it is '1'.
     */
    char PRESENT = '1';
    char ABSENT = '0';
    /**
     * Source of the JDBC connection and of the common util; most methods fetch the util through
     * getCommonUtil() on each call rather than from m_jdbcCommonUtil, so this reference must stay
     * set until close.
     */
    private JdbcSessionVariables m_jdbcSessionVariables;
    /**
     * Util captured once at construction; createPlsqlBismObjTypePopulateStmt is the only method
     * here that reads this field, for its isBitSet tests.
     */
    private JdbcCommonUtil m_jdbcCommonUtil;

    /**
     * The session variables must be non-null because getCommonUtil() is called on them at once;
     * the util obtained here is cached and is not refreshed if the session later hands out a
     * different one.
     */
    public JdbcSearchUtils(JdbcSessionVariables jdbcSessionVariables ) {
        this.m_jdbcSessionVariables = jdbcSessionVariables;
        this.m_jdbcCommonUtil = m_jdbcSessionVariables.getCommonUtil();
    }

    /**
     * Drops both references; afterwards any instance method that reaches the session or the util
     * through them throws NullPointerException, while the static helpers and
     * generateAttrbs2ReturnBitPattern keep working since they read neither field.
     */
    void close() {
        this.m_jdbcSessionVariables = null;
        this.m_jdbcCommonUtil = null;
    }

    /**
     * Fills theSet.i with the OR of the masks of the requested return attributes, matched
     * case-insensitively. A null array means every standard attribute; a non-null array
     * contributes only the names it holds, so an empty array yields 0. Unknown names that fail
     * isExtensibleAttribute add nothing, while every extensible name shares the single bit
     * 0x200000. Example: {"title", "KEYWORDS", "app/color"} gives 0x800 | 0x8000 | 0x200000 =
     * 0x208800.
     */
    final void generateAttrbs2ReturnBitPattern( IntHolder theSet,
                                              String atributes2Return[] ) {
        // Reset first so bits left in a reused holder by an earlier call never leak into the new
        // mask.
        theSet.i = 0;
        if (atributes2Return != null) {
            theSet.i = 0;
            // Null entries are skipped, and duplicates are harmless because OR-ing the same bit
            // twice leaves the mask unchanged.
            for (int i = 0 ; i < atributes2Return.length ; i++ ) {
                if ( atributes2Return[ i ] != null ) {
                    // Tested in one else-if chain, so each entry sets at most one bit;
                    // isExtensibleAttribute is consulted only for names that match none of the
                    // fixed attributes.
                    if ( atributes2Return[ i ].equalsIgnoreCase("user_visible") )
                        theSet.i |= 0x1;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("object_type") )
                        theSet.i |= 0x2;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("version") )
                        theSet.i |= 0x4;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("time_date_created") )
                        theSet.i |= 0x8;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("time_date_modified") )
                        theSet.i |= 0x10;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("object_id") )
                        theSet.i |= 0x20;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("created_by") )
                        theSet.i |= 0x100;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("modified_by") )
                        theSet.i |= 0x200;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("object_name") )
                        theSet.i |= 0x400;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("title") )
                        theSet.i |= 0x800;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("application") )
                        theSet.i |= 0x1000;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("database") )
                        theSet.i |= 0x2000;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("description") )
                        theSet.i |= 0x4000;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("keywords") )
                        theSet.i |= 0x8000;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("application_subtype1") )
                        theSet.i |= 0x20000;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("comp_subtype1") )
                        theSet.i |= 0x40000;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("comp_subtype2") )
                        theSet.i |= 0x80000;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("comp_subtype3") )
                        theSet.i |= 0x100000;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("time_date_last_accessed") )    /* Previous Access date */
                        theSet.i |= 0x400000;
                    else if ( isExtensibleAttribute( atributes2Return[ i ]) )
                        theSet.i |= 0x200000;
                }
            }
        } else { // SELECT ALL
            // Select-all sets twenty bits, 0x5EFFBF in total. It includes 0x80, which no attribute
            // name above maps to, and leaves out 0x200000, so a null request never asks for
            // extensible attributes.
            theSet.i |= 0x1;
            theSet.i |= 0x2;
            theSet.i |= 0x4;
            theSet.i |= 0x8;
            theSet.i |= 0x10;
            theSet.i |= 0x20;
            theSet.i |= 0x80;
            theSet.i |= 0x100;
            theSet.i |= 0x200;
            theSet.i |= 0x400;
            theSet.i |= 0x800;
            theSet.i |= 0x1000;
            theSet.i |= 0x2000;
            theSet.i |= 0x4000;
            theSet.i |= 0x8000;
            theSet.i |= 0x20000;
            theSet.i |= 0x40000;
            theSet.i |= 0x80000;
            theSet.i |= 0x100000;
            theSet.i |= 0x400000;
        }
    }

    /**
     * Same mapping as the IntHolder overload, written into the long m_value of a Bits holder; each
     * mask is widened with an L suffix, so both overloads produce the same number for the same
     * input, e.g. {"object_id", "created_by"} gives 0x120 in either form.
     */
    final void generateAttrbs2ReturnBitPattern( Bits theSet,
                                                String atributes2Return[] ) {
        // Cleared before accumulation, as in the int overload, so a reused Bits holder starts from
        // zero.
        theSet.m_value = 0;
        if (atributes2Return != null) {
            theSet.m_value = 0;
            for (int i = 0 ; i < atributes2Return.length ; i++ ) {
                if ( atributes2Return[ i ] != null ) {
                    if ( atributes2Return[ i ].equalsIgnoreCase("user_visible") )
                        theSet.m_value |= 0x1L;

                    else if ( atributes2Return[ i ].equalsIgnoreCase("object_type") )
                        theSet.m_value |= 0x2L;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("version") )
                        theSet.m_value |= 0x4L;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("time_date_created") )
                        theSet.m_value |= 0x8L;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("time_date_modified") )
                        theSet.m_value |= 0x10L;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("object_id") )
                        theSet.m_value |= 0x20L;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("created_by") )
                        theSet.m_value |= 0x100L;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("modified_by") )
                        theSet.m_value |= 0x200L;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("object_name") )
                        theSet.m_value |= 0x400L;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("title") )
                        theSet.m_value |= 0x800L;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("application") )
                        theSet.m_value |= 0x1000L;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("database") )
                        theSet.m_value |= 0x2000L;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("description") )
                        theSet.m_value |= 0x4000L;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("keywords") )
                        theSet.m_value |= 0x8000L;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("application_subtype1") )
                        theSet.m_value |= 0x20000L;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("comp_subtype1") )
                        theSet.m_value |= 0x40000L;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("comp_subtype2") )
                        theSet.m_value |= 0x80000L;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("comp_subtype3") )
                        theSet.m_value |= 0x100000L;
                    else if ( atributes2Return[ i ].equalsIgnoreCase("time_date_last_accessed") )    /* Previous Access date */
                        theSet.m_value |= 0x400000L;
                    else if ( isExtensibleAttribute( atributes2Return[ i ]) )
                        theSet.m_value |= 0x200000L;
                }
            }
        } else { // SELECT ALL
            // Select-all for the long form: the same twenty bits, 0x5EFFBFL, again including 0x80
            // and omitting the extensible bit 0x200000.
            theSet.m_value |= 0x1L;
            theSet.m_value |= 0x2L;
            theSet.m_value |= 0x4L;
            theSet.m_value |= 0x8L;
            theSet.m_value |= 0x10L;
            theSet.m_value |= 0x20L;
            theSet.m_value |= 0x80L;
            theSet.m_value |= 0x100L;
            theSet.m_value |= 0x200L;
            theSet.m_value |= 0x400L;
            theSet.m_value |= 0x800L;
            theSet.m_value |= 0x1000L;
            theSet.m_value |= 0x2000L;
            theSet.m_value |= 0x4000L;
            theSet.m_value |= 0x8000L;
            theSet.m_value |= 0x20000L;
            theSet.m_value |= 0x40000L;
            theSet.m_value |= 0x80000L;
            theSet.m_value |= 0x100000L;
            theSet.m_value |= 0x400000L;
        }
    }

    /**
     * Decides whether a requested name denotes an extensible attribute rather than a fixed column.
     * Null yields false. Three prefixes match by startsWith, so any suffix after them is accepted,
     * while the all-applications name must match exactly. Any other name qualifies when splitting
     * it on '/' with the slashes kept as tokens gives exactly three tokens.
     */
    static final boolean isExtensibleAttribute(String theAtt)
    {
        if ( theAtt == null ) return false;

        boolean b_Extensible = false;


    	// The prefix tests accept names that continue past the prefix, such as a qualified form,
    	// whereas the last test uses equals and accepts only that exact name.
    	if (theAtt.startsWith("extensible_this_application_attributes") ||
                theAtt.startsWith("extensible_component_attributes") ||
                theAtt.startsWith("extensible_attributes") ||
                theAtt.equals("extensible_all_applications_attributes"))
        {
           b_Extensible =true;
        }
        // Otherwise look if the string is made of three tokens (delimiters included)
        else
        {
           // The tokenizer works on a copy of the input; only the resulting token count is kept.
           String temps = new String(theAtt);
	   // With returnDelims set to true each '/' counts as a token, so "app/color" splits into
	   // "app", "/", "color" and qualifies, "a/b/c" gives five tokens and does not, and a name
	   // without a slash gives one token and does not.
	   int n_tokens = new StringTokenizer(temps,"/",true).countTokens();
           if ( n_tokens == 3 ) b_Extensible =true;
        }

        return b_Extensible;
    }

    /**
     * Builds the match mask for the search attributes and marks, in a dense table indexed through
     * getArrayIndex, which attributes take part. Each present attribute gets PRESENT in its slot
     * and its bit in theSet.i; string-valued ones get the (char)0x32 marker instead when their
     * first value holds a wild card. Slots of absent attributes are not written, so the caller
     * must prefill the table, which needs at least 21 entries because time_date_last_accessed maps
     * to index 20. Finally 0x200000 is added when any attribute is a SearchableAttribute.
     */
    final void generateMatchAttrbsBitPattern(IntHolder theSet,
                                             char[] indicesObjectNamesTypeTable,
                                             Attributes attributes ) {
        Attribute att = null;
        // The mask is reset here but the table is not; only slots of attributes found below are
        // written.
        theSet.i = 0;
        // A null or empty Attributes writes no slot; with null the searchable scan below is
        // skipped as well, leaving the mask at 0.
        if (attributes!=null && attributes.size()>0) {
            if ((att = attributes.get("object_type")) != null ) {
                // object_type maps through getArrayIndex(0x2) to slot 1; unlike the string
                // attributes below it gets no wild-card check here.
                indicesObjectNamesTypeTable[getArrayIndex(0x2)] = PRESENT;
                theSet.i |= 0x2;
            }

            if ((att = attributes.get("user_visible")) != null ) {
                indicesObjectNamesTypeTable[getArrayIndex(0x1)] = PRESENT;
                theSet.i |= 0x1;
            }

            if ((att = attributes.get("application")) != null ) {
                try {
                    // Only the first value of the attribute is examined, and it is cast to String
                    // before the wild-card test.
                    if (WildCardProcessor.isWildCardPresent((String)att.get())==false) {
                        indicesObjectNamesTypeTable[getArrayIndex(0x1000)] = PRESENT;
                    } else {
                        // A wild card switches the slot to the (char)0x32 marker, which differs
                        // from both PRESENT and ABSENT; the mask bit set below is the same either
                        // way, so only the table tells exact and pattern matches apart.
                        indicesObjectNamesTypeTable[getArrayIndex(0x1000)] = (char)0x32;
                    }
                } catch (NamingException e) {
                    // If reading the value fails, the slot falls back to PRESENT, treating the
                    // attribute as an exact match; the mask bit is still set after the try.
                    indicesObjectNamesTypeTable[getArrayIndex(0x1000)] = PRESENT;
                }
                theSet.i |= 0x1000;
            }

            if ((att = attributes.get("database")) != null ) {
                try {
                    // database goes to slot 12 and follows the same wild-card rule as application
                    // in slot 11.
                    if (WildCardProcessor.isWildCardPresent((String)att.get())==false) {
                        indicesObjectNamesTypeTable[getArrayIndex(0x2000)] = PRESENT;
                    } else {
                        indicesObjectNamesTypeTable[getArrayIndex(0x2000)] = (char)0x32;
                    }
                } catch (NamingException e) {
                    indicesObjectNamesTypeTable[getArrayIndex(0x2000)] = PRESENT;
                }
                theSet.i |= 0x2000;
            }

            if ((att = attributes.get("description")) != null ) {
                try {
                    // description uses slot 13, again with PRESENT for an exact value and the
                    // other marker for a pattern.
                    if (WildCardProcessor.isWildCardPresent((String)att.get())==false) {
                        indicesObjectNamesTypeTable[getArrayIndex(0x4000)] = PRESENT;
                    } else {
                        indicesObjectNamesTypeTable[getArrayIndex(0x4000)] = (char)0x32;
                    }
                } catch (NamingException e) {
                    indicesObjectNamesTypeTable[getArrayIndex(0x4000)] = PRESENT;
                }
                theSet.i |= 0x4000;
            }

            if ((att = attributes.get("keywords")) != null ) {
                try {
                    // keywords uses slot 14, the last slot before the gap left by mask 0x10000.
                    if (WildCardProcessor.isWildCardPresent((String)att.get())==false) {
                        indicesObjectNamesTypeTable[getArrayIndex(0x8000)] = PRESENT;
                    } else {
                        indicesObjectNamesTypeTable[getArrayIndex(0x8000)] = (char)0x32;
                    }
                } catch (NamingException e) {
                    indicesObjectNamesTypeTable[getArrayIndex(0x8000)] = PRESENT;
                }
                theSet.i |= 0x8000;
            }

            if ((att = attributes.get("object_name")) != null ) {
                try {
                    // object_name uses slot 9, between modified_by (8) and title (10), although it
                    // is tested here in a different order; the order of these checks does not
                    // affect the result.
                    if (WildCardProcessor.isWildCardPresent((String)att.get())==false) {
                        indicesObjectNamesTypeTable[getArrayIndex(0x400)] = PRESENT;
                    } else {
                        indicesObjectNamesTypeTable[getArrayIndex(0x400)] = (char)0x32;
                    }
                } catch (NamingException e) {
                    indicesObjectNamesTypeTable[getArrayIndex(0x400)] = PRESENT;
                }
                theSet.i |= 0x400;
            }

            if ((att = attributes.get("modified_by")) != null) {
                // modified_by is marked PRESENT without a wild-card test, as are user_visible,
                // object_type, version, created_by, the three dates and object_id.
                indicesObjectNamesTypeTable[getArrayIndex(0x200)] = PRESENT;
                theSet.i |= 0x200;
            }

            if ((att = attributes.get("title")) != null ) {
                try {
                    // title uses slot 10 with the same exact-or-pattern marker choice.
                    if (WildCardProcessor.isWildCardPresent((String)att.get())==false) {
                        indicesObjectNamesTypeTable[getArrayIndex(0x800)] = PRESENT;
                    } else {
                        indicesObjectNamesTypeTable[getArrayIndex(0x800)] = (char)0x32;
                    }
                } catch (NamingException e) {
                    indicesObjectNamesTypeTable[getArrayIndex(0x800)] = PRESENT;
                }
                theSet.i |= 0x800;
            }

            if ((att = attributes.get("version")) != null ) {
                // version uses slot 2 and is always an exact match in this table.
                indicesObjectNamesTypeTable[getArrayIndex(0x4)] = PRESENT;
                theSet.i |= 0x4;
            }

            if ((att = attributes.get("created_by")) != null ) {
                // created_by uses slot 7; slot 6 belongs to mask 0x80, which this method never
                // writes.
                indicesObjectNamesTypeTable[getArrayIndex(0x100)] = PRESENT;
                theSet.i |= 0x100;
            }

            if ((att = attributes.get("time_date_created")) != null) {
                // The creation and modification dates use slots 3 and 4 and are marked PRESENT
                // only.
                indicesObjectNamesTypeTable[getArrayIndex(0x8)] = PRESENT;
                theSet.i |= 0x8;
            }

            if ((att = attributes.get("time_date_modified")) != null ) {
                indicesObjectNamesTypeTable[getArrayIndex(0x10)] = PRESENT;
                theSet.i |= 0x10;
            }

            if ((att = attributes.get("object_id")) != null ) {
                // object_id uses slot 5 and is always marked as an exact match.
                indicesObjectNamesTypeTable[getArrayIndex(0x20)] = PRESENT;
                theSet.i |= 0x20;
            }

            if ((att = attributes.get("application_subtype1")) != null ) {
                try {
                    if (WildCardProcessor.isWildCardPresent((String)att.get())==false) {
                        indicesObjectNamesTypeTable[getArrayIndex(0x20000)] = PRESENT;
                    } else {
                        indicesObjectNamesTypeTable[getArrayIndex(0x20000)] = (char)0x32;
                    }
                } catch (NamingException e) {
                    indicesObjectNamesTypeTable[getArrayIndex(0x20000)] = PRESENT;
                }
                theSet.i |= 0x20000;
            }

            if ((att = attributes.get("comp_subtype1")) != null ) {
                try {
                    // The three comp_subtype attributes take slots 16 to 18 after
                    // application_subtype1 in slot 15.
                    if (WildCardProcessor.isWildCardPresent((String)att.get())==false) {
                        indicesObjectNamesTypeTable[getArrayIndex(0x40000)] = PRESENT;
                    } else {
                        indicesObjectNamesTypeTable[getArrayIndex(0x40000)] = (char)0x32;
                    }
                } catch (NamingException e) {
                    indicesObjectNamesTypeTable[getArrayIndex(0x40000)] = PRESENT;
                }
                theSet.i |= 0x40000;
            }

            if ((att = attributes.get("comp_subtype2")) != null ) {
                try {
                    if (WildCardProcessor.isWildCardPresent((String)att.get())==false) {
                        indicesObjectNamesTypeTable[getArrayIndex(0x80000)] = PRESENT;
                    } else {
                        indicesObjectNamesTypeTable[getArrayIndex(0x80000)] = (char)0x32;
                    }
                } catch (NamingException e) {
                    indicesObjectNamesTypeTable[getArrayIndex(0x80000)] = PRESENT;
                }
                theSet.i |= 0x80000;
            }

            if ((att = attributes.get("comp_subtype3")) != null ) {
                try {
                    if (WildCardProcessor.isWildCardPresent((String)att.get())==false) {
                        indicesObjectNamesTypeTable[getArrayIndex(0x100000)] = PRESENT;
                    } else {
                        indicesObjectNamesTypeTable[getArrayIndex(0x100000)] = (char)0x32;
                    }
                } catch (NamingException e) {
                    indicesObjectNamesTypeTable[getArrayIndex(0x100000)] = PRESENT;
                }
                theSet.i |= 0x100000;
            }

            if ((att = attributes.get("time_date_last_accessed")) != null ) {
                // time_date_last_accessed uses slot 20; slot 19 belongs to the searchable mask
                // 0x200000 and is never written here.
                indicesObjectNamesTypeTable[getArrayIndex(0x400000)] = PRESENT;
                theSet.i |= 0x400000;
            }
        }
        // Independent of the fixed names: every attribute, including those handled above, is
        // scanned for a SearchableAttribute instance.
        boolean found = false;
        // A null Attributes leaves the enumeration null, which the loop condition checks before
        // anything else.
        NamingEnumeration ne = (attributes != null) ? attributes.getAll() : null;
        try {
            // The loop ends at the first SearchableAttribute; other elements are consumed by
            // next() and skipped with continue.
            for(;ne != null && !found  && ne.hasMore(); ) {
                if (!(ne.next() instanceof SearchableAttribute)) {
                    continue;
                }
                found = true;
            }
        }
        catch (NamingException e) {
            // An enumeration failure is treated as no searchable attribute and leaves 0x200000
            // clear.
            found = false;
        }
        if (found) {
          theSet.i |= 0x200000;
        }
    }

    /**
     * Encodes the search attributes as a fixed-order string of slots and fills an operator table
     * at odd indices. A present attribute appends PRESENT, then the previous present attribute's
     * value count plus one, then its own value count; an absent one appends "000" and sets
     * Operator.UNDEFINED. String attributes get Operator.LIKE when a wild card is present and
     * EQUAL otherwise. Twenty-two attribute and placeholder slots at indices 1 to 43 are followed
     * by one searchable slot. Even indices are never written.
     */
    final String generateMatchAttrbsBitPattern(char[] indicesObjectNamesTypeTable,
                                               Attributes attributes ) {
        Attribute att = null;
        // Sized for 23 slots of three characters (23 × 3 = 69); the buffer still grows if a value
        // count needs two digits.
        StringBuffer result = new StringBuffer(69);
        // Holds the value count of the most recently encoded present attribute; it starts at 0 and
        // absent slots do not reset it.
        int bytes = 0;
        // Position of the operator of the searchable attributes slot
        int searchIndex = 1;
        // With null or empty attributes this block is skipped, no fixed slot is emitted, and the
        // searchable slot below lands at index 1, giving a three-character result.
        if (attributes!=null && attributes.size()>0) {

            // Get the user_visible
            if ((att = attributes.get("user_visible")) != null ) {
                result.append(PRESENT);
                // append(bytes + 1) is evaluated before the assignment in the second append, so it
                // uses the previous count. Example: user_visible with one value, object_type
                // absent and version with one value give "111", "000", "121"; the 2 is the earlier
                // user_visible count 1 plus one.
                result.append(bytes + 1).append(bytes = att.size());
                // user_visibe never has wild card
                indicesObjectNamesTypeTable[1] = Operator.EQUAL; // operator = for search in the database
            } else {
                indicesObjectNamesTypeTable[1] = Operator.UNDEFINED;    // no search by this attribute
                result.append("000");
            }

            // Get the object type
            if ((att = attributes.get("object_type")) != null ) {
                result.append(PRESENT);
                result.append(bytes + 1).append(bytes = att.size());
                // This overload takes the whole Attribute, unlike the String form used by the mask
                // builder above.
                if (WildCardProcessor.isWildCardPresent(att)) {
                    indicesObjectNamesTypeTable[3] = Operator.LIKE; // operator like in database
                } else {
                    indicesObjectNamesTypeTable[3] = Operator.EQUAL; // operator = for search in the database
                }
            } else {
                indicesObjectNamesTypeTable[3] = Operator.UNDEFINED;    // no search by this attribute
                result.append("000");
            }

            // Get the version
            if ((att = attributes.get("version")) != null ) {
                // version uses index 5 and is compared with EQUAL whatever its value.
                result.append(PRESENT);
                result.append(bytes + 1).append(bytes = att.size());
                indicesObjectNamesTypeTable[5] = Operator.EQUAL; // operator = for search in the database
            } else {
                indicesObjectNamesTypeTable[5] = Operator.UNDEFINED;    // no search by this attribute
                result.append("000");
            }

            // Get the time_date_created
            if ((att = attributes.get("time_date_created")) != null) {
                // time_date_created uses index 7; the dates always use EQUAL here.
                result.append(PRESENT);
                result.append(bytes + 1).append(bytes = att.size());
                indicesObjectNamesTypeTable[7] = Operator.EQUAL; // operator = for search in the database
            } else {
                indicesObjectNamesTypeTable[7] = Operator.UNDEFINED;  // no search by this attribute
                result.append("000");
            }

            // Get the time_date_modified
            if ((att = attributes.get("time_date_modified")) != null ) {
                result.append(PRESENT);
                result.append(bytes + 1).append(bytes = att.size());
                indicesObjectNamesTypeTable[9] = Operator.EQUAL; // operator = for search in the database
            } else {
                indicesObjectNamesTypeTable[9] = Operator.UNDEFINED;    // no search by this attribute
                result.append("000");
            }

            // Get the object_id
            if ((att = attributes.get("object_id")) != null ) {
                // object_id at index 11 closes the first group of six attribute slots before the
                // two placeholders.
                result.append(PRESENT);
                result.append(bytes + 1).append(bytes = att.size());
                indicesObjectNamesTypeTable[11] = Operator.EQUAL; // operator = for search in the database
            } else {
                indicesObjectNamesTypeTable[11] = Operator.UNDEFINED;    // no search by this attribute
                result.append("000");
            }

            // Unused slot
            indicesObjectNamesTypeTable[13] = Operator.UNDEFINED;    // no search by this attribute
            // Placeholder slots like this keep later attributes at fixed offsets; they always
            // contribute "000" and UNDEFINED.
            result.append("000");

            // Unused slot
            indicesObjectNamesTypeTable[15] = Operator.UNDEFINED;    // no search by this attribute
            result.append("000");

            // Get the created_by
            if ((att = attributes.get("created_by")) != null ) {
                result.append(PRESENT);
                result.append(bytes + 1).append(bytes = att.size());
                // created_by gets LIKE when its value holds a wild card, a case the IntHolder
                // overload above does not distinguish for this attribute.
                if (WildCardProcessor.isWildCardPresent(att)) {
                    indicesObjectNamesTypeTable[17] = Operator.LIKE; // operator like in database
                } else {
                    indicesObjectNamesTypeTable[17] = Operator.EQUAL; // operator = for search in the database
                }
            } else {
                indicesObjectNamesTypeTable[17] = Operator.UNDEFINED;    // no search by this attribute
                result.append("000");
            }

            // Get the last_modified_by
            if ((att = attributes.get("modified_by")) != null) {
                result.append(PRESENT);
                result.append(bytes + 1).append(bytes = att.size());
                if (WildCardProcessor.isWildCardPresent(att)) {
                    indicesObjectNamesTypeTable[19] = Operator.LIKE; // operator like in database
                } else {
                    indicesObjectNamesTypeTable[19] = Operator.EQUAL; // operator = for search in the database
                }
            } else {
                indicesObjectNamesTypeTable[19] = Operator.UNDEFINED;    // no search by this attribute
                result.append("000");
            }

            // Get the Object name
            if ((att = attributes.get("object_name")) != null) {
                // object_name sits at index 21; its LIKE or EQUAL choice follows the same test as
                // the other string attributes.
                result.append(PRESENT);
                result.append(bytes + 1).append(bytes = att.size());
                if (WildCardProcessor.isWildCardPresent(att)) {
                    indicesObjectNamesTypeTable[21] = Operator.LIKE; // operator like in database
                } else {
                    indicesObjectNamesTypeTable[21] = Operator.EQUAL; // operator = for search in the database
                }
            } else {
                indicesObjectNamesTypeTable[21] = Operator.UNDEFINED;    // no search by this attribute
                result.append("000");
            }

            // Get the Title
            if ((att = attributes.get("title")) != null) {
                result.append(PRESENT);
                result.append(bytes + 1).append(bytes = att.size());
                if (WildCardProcessor.isWildCardPresent(att)) {
                    indicesObjectNamesTypeTable[23] = Operator.LIKE; // operator like in database
                } else {
                    indicesObjectNamesTypeTable[23] = Operator.EQUAL; // operator = for search in the database
                }
            } else {
                indicesObjectNamesTypeTable[23] = Operator.UNDEFINED;    // no search by this attribute
                result.append("000");
            }

            // Get the application
            if ((att = attributes.get("application")) != null) {
                // application uses index 25, followed by database at 27, description at 29 and
                // keywords at 31.
                result.append(PRESENT);
                result.append(bytes + 1).append(bytes = att.size());
                if (WildCardProcessor.isWildCardPresent(att)) {
                    indicesObjectNamesTypeTable[25] = Operator.LIKE; // operator like in database
                } else {
                    indicesObjectNamesTypeTable[25] = Operator.EQUAL; // operator = for search in the database
                }
            } else {
                indicesObjectNamesTypeTable[25] = Operator.UNDEFINED;    // no search by this attribute
                result.append("000");
            }

            // Get the database
            if ((att = attributes.get("database")) != null) {
                result.append(PRESENT);
                result.append(bytes + 1).append(bytes = att.size());
                if (WildCardProcessor.isWildCardPresent(att)) {
                    indicesObjectNamesTypeTable[27] = Operator.LIKE; // operator like in database
                } else {
                    indicesObjectNamesTypeTable[27] = Operator.EQUAL; // operator = for search in the database
                }
            } else {
                indicesObjectNamesTypeTable[27] = Operator.UNDEFINED;    // no search by this attribute
                result.append("000");
            }

            // Get the description
            if ((att = attributes.get("description")) != null) {
                result.append(PRESENT);
                result.append(bytes + 1).append(bytes = att.size());
                if (WildCardProcessor.isWildCardPresent(att)) {
                    indicesObjectNamesTypeTable[29] = Operator.LIKE; // operator like in database
                } else {
                    indicesObjectNamesTypeTable[29] = Operator.EQUAL; // operator = for search in the database
                }
            } else {
                indicesObjectNamesTypeTable[29] = Operator.UNDEFINED;    // no search by this attribute
                result.append("000");
            }

            // Get the keywords
            if ((att = attributes.get("keywords")) != null) {
                result.append(PRESENT);
                result.append(bytes + 1).append(bytes = att.size());
                if (WildCardProcessor.isWildCardPresent(att)) {
                    indicesObjectNamesTypeTable[31] = Operator.LIKE; // operator like in database
                } else {
                    indicesObjectNamesTypeTable[31] = Operator.EQUAL; // operator = for search in the database
                }
            } else {
                indicesObjectNamesTypeTable[31] = Operator.UNDEFINED;    // no search by this attribute
                result.append("000");
            }

            // Unused slot
            result.append("000");
            // Third placeholder, at index 33 between keywords (31) and application_subtype1 (35);
            // here the string append precedes the table write, which yields the same result.
            indicesObjectNamesTypeTable[33] = Operator.UNDEFINED;    // no search by this attribute

            // Get the application_subtype1
            if ((att = attributes.get("application_subtype1")) != null) {
                result.append(PRESENT);
                result.append(bytes + 1).append(bytes = att.size());
                if (WildCardProcessor.isWildCardPresent(att)) {
                    indicesObjectNamesTypeTable[35] = Operator.LIKE; // operator like in database
                } else {
                    indicesObjectNamesTypeTable[35] = Operator.EQUAL; // operator = for search in the database
                }
            } else {
                indicesObjectNamesTypeTable[35] = Operator.UNDEFINED;    // no search by this attribute
                result.append("000");
            }

            // Get the comp_subtype1
            if ((att = attributes.get("comp_subtype1")) != null) {
                result.append(PRESENT);
                result.append(bytes + 1).append(bytes = att.size());
                if (WildCardProcessor.isWildCardPresent(att)) {
                    indicesObjectNamesTypeTable[37] = Operator.LIKE; // operator like in database
                } else {
                    indicesObjectNamesTypeTable[37] = Operator.EQUAL; // operator = for search in the database
                }
            } else {
                indicesObjectNamesTypeTable[37] = Operator.UNDEFINED;    // no search by this attribute
                result.append("000");
            }

            // Get the comp_subtype2
            if ((att = attributes.get("comp_subtype2")) != null) {
                result.append(PRESENT);
                result.append(bytes + 1).append(bytes = att.size());
                if (WildCardProcessor.isWildCardPresent(att)) {
                    indicesObjectNamesTypeTable[39] = Operator.LIKE; // operator like in database
                } else {
                    indicesObjectNamesTypeTable[39] = Operator.EQUAL; // operator = for search in the database
                }
            } else {
                indicesObjectNamesTypeTable[39] = Operator.UNDEFINED;    // no search by this attribute
                result.append("000");
            }

            // Get the comp_subtype3
            if ((att = attributes.get("comp_subtype3")) != null) {
                result.append(PRESENT);
                result.append(bytes + 1).append(bytes = att.size());
                if (WildCardProcessor.isWildCardPresent(att)) {
                    indicesObjectNamesTypeTable[41] = Operator.LIKE; // operator like in database
                } else {
                    indicesObjectNamesTypeTable[41] = Operator.EQUAL; // operator = for search in the database
                }
            } else {
                indicesObjectNamesTypeTable[41] = Operator.UNDEFINED;    // no search by this attribute
                result.append("000");
            }

            // Get the time_date_last_accessed
            if ((att = attributes.get("time_date_last_accessed")) != null) {
                result.append(PRESENT);
                result.append(bytes + 1).append(bytes = att.size());
                // time_date_last_accessed, the last fixed slot at index 43, is always compared
                // with EQUAL.
                indicesObjectNamesTypeTable[43] = Operator.EQUAL; // operator = for search in the database
            } else {
                indicesObjectNamesTypeTable[43] = Operator.UNDEFINED;    // no search by this attribute
                result.append("000");
            }
            // After the 22 fixed slots at indices 1 to 43 the searchable slot moves to 45; without
            // attributes it stays at 1.
            searchIndex = 45;
        }

        boolean found = false;
        NamingEnumeration ne = (attributes != null) ? attributes.getAll() : null;
        try {
            for(;ne != null && !found  && ne.hasMore(); ) {
                // Only the first SearchableAttribute matters: the loop stops once found is true,
                // so several searchable attributes still yield one slot.
                if (!(ne.next() instanceof SearchableAttribute)) {
                    continue;
                }
                found = true;
                // The searchable slot is written as PRESENT followed by two zeros, "100", since no
                // value count is encoded for it, and it is matched with EQUAL.
                result.append(PRESENT);
                result.append('0').append('0');
                indicesObjectNamesTypeTable[searchIndex] = Operator.EQUAL;
            }
            if (!found) {
                // Without a searchable attribute the slot is "000" with UNDEFINED, so the string
                // ends with exactly one searchable slot on this path.
                result.append("000");
                indicesObjectNamesTypeTable[searchIndex] = Operator.UNDEFINED;
            }
        }
        catch (NamingException e) {
            // A failure while enumerating is treated like no searchable attribute.
            indicesObjectNamesTypeTable[searchIndex] = Operator.UNDEFINED;
            result.append("000");
        }
        // Example: only object_name with one value gives ten "000" slots, "111", eleven more "000"
        // slots and a final "000" for the searchable slot, 69 characters in all.
        return result.toString();
    }


    /**
     * Converts a single-bit attribute mask into a dense index 0 to 20 for the match tables. Masks
     * 0x40 and 0x10000 have no case, so the indices run on without gaps: 0x80 is 6 and 0x20000 is
     * 15. Example: application, 0x1000, gives 11.
     */
    private final static int getArrayIndex(int mask) {
        switch (mask) {
            case 0x1		: return 0;
            case 0x2		: return 1;
            case 0x4		: return 2;
            case 0x8		: return 3;
            case 0x10		: return 4;
            case 0x20		: return 5;
            case 0x80		: return 6;
            case 0x100		: return 7;
            case 0x200		: return 8;
            case 0x400		: return 9;
            case 0x800		: return 10;
            case 0x1000		: return 11;
            case 0x2000		: return 12;
            case 0x4000		: return 13;
            case 0x8000		: return  14;
            case 0x20000	: return  15;
            case 0x40000	: return  16;
            case 0x80000	: return  17;
            case 0x100000	: return  18;
            case 0x200000	: return  19;
            case 0x400000	: return  20;
            // Any other value, including a combined mask such as 0x3 or zero, throws an unchecked
            // RuntimeException, so callers must pass exactly one known bit.
            default : throw new RuntimeException("Unknown Attribute");
        }
    }

    // Builds and prepares the search statement
    final PreparedStatement buildQueryStmt(	BIStorageManagerID folder_id,
                                            Attributes attributes2Match,
                                            String atributes2Return[],
                                            boolean asCG, // ask result as Column Group
                                            boolean onelevel, // is the search onelevel
                                            LocalInserts theInsertStructure,
                                            IndexPositions thePositionStructure,
                                            Vector BindValues,
                                            boolean CaseSensitive) throws SQLException,BINamingException,BIInvalidAttributesException {

        // A null folder yields null rather than a statement, so callers must check the result.
        // Otherwise the statement is the text from buildSqlKeywords followed by a WHERE clause on
        // folder, visibility and an access check, plus, unless onelevel is set, one predicate per
        // matching attribute whose value is appended to BindValues and whose 1-based order is
        // stored in thePositionStructure.
        if ( folder_id == null ) return null;

        try {
            // Output holders: buildSqlKeywords fills them with the SQL type and length of each
            // selected column, used at the end to define the result columns.
            IntArrayHolder sqlTypesHolder = new IntArrayHolder();
            IntArrayHolder sqlDataLengthHolder = new IntArrayHolder();

            // Reached through getCommonUtil() rather than the cached field; the returned text
            // becomes the head of the statement and the WHERE clause is appended straight after
            // it.
            String keywordList = this.m_jdbcSessionVariables.getCommonUtil().buildSqlKeywords( atributes2Return,
                                                                                               asCG,
                                                                                               theInsertStructure,
                                                                                               // sql data types used later for the define
                                                                                               sqlTypesHolder,
                                                                                               // size of the sql types used later for the define
                                                                                               sqlDataLengthHolder,
                                                                                               true );

            // The two arrays are parallel: entry n describes result column n + 1.
            int[] arrayTransientSqlTypes = sqlTypesHolder.array;
            int[] uForLength_Table = sqlDataLengthHolder.array;

            // These three placeholders, folder_id and the two arguments of
            // bism_access_control.check_list_access, come before any attribute predicate, so the
            // positions recorded below, which start at 1, are not the statement's parameter
            // indices.
            String whereClause = keywordList + " where folder_id = ? and user_visible = 'Y' ";
            whereClause = whereClause + " and 'y' = bism_access_control.check_list_access(?,?)  ";

            // A one-level search uses only the folder, visibility and access conditions; every
            // matching attribute is ignored.
            if ( onelevel == false ) {
                // Indicate if previous condition exists
                boolean predicateExists = true;
                // predicateExists starts true because the WHERE clause already holds conditions,
                // so each predicate below is joined with and; NumOfIndex counts only attribute
                // predicates, starting at 1.
                int NumOfIndex = 1;

                Attribute attr;
                if ( attributes2Match != null && ( attr = attributes2Match.get("object_type") ) != null ) {
                    // attr.get() takes only the first value, so further values of a multi-valued
                    // attribute are not searched.
                    String objectType = (String)attr.get();
                    long returnedObjectTypeID = this.m_jdbcSessionVariables.getCommonUtil().getObjectTypeId( objectType );
                    Long objectTypeId = null;
                    // getObjectTypeId signals an unknown type with -1, which becomes a
                    // BIInvalidAttributesException naming the value and the attribute.
                    if ( returnedObjectTypeID != -1 ) {
                        objectTypeId = new Long( returnedObjectTypeID );
                    }
                    if ( objectTypeId == null ) {
                        throw JdbcAdapterExceptionHandler.
                                getBIInvalidAttributesException( "JDBC_INVALID_ATTRB_VAL",
                                        new Object[]{objectType, "object_type"},
                                        null );
                    }
                    if ( predicateExists == true ) {
                        whereClause = whereClause + " and object_type_id = ? ";
                    } else {
                        whereClause = whereClause + " object_type_id = ? ";
                        predicateExists = true;
                    }
                    // count, the recorded position and the BindValues entry advance together, so
                    // BindValues element n - 1 holds the value for position n.
                    thePositionStructure.count++;
                    thePositionStructure.OTI = NumOfIndex++;
                    BindValues.addElement( objectTypeId );
                }

                if ( attributes2Match != null && ( attr = attributes2Match.get("application") ) != null ) {
                    String objectState = (String)attr.get();
                    BooleanHolder hasWildCard = new BooleanHolder();
                    // replaceWildCard returns the value rewritten for SQL and reports through
                    // hasWildCard whether a pattern was found; that flag picks LIKE over = and
                    // adds ESCAPE '#'.
                    objectState = WildCardProcessor.replaceWildCard( objectState, hasWildCard);
                    String strOperator = ( hasWildCard.value ) ? "LIKE" : "=";
                    String sqlColumnName = " application ";
                    String sqlESC = ( hasWildCard.value ) ? " ESCAPE '#' " : "";
                    String sqlAnd = ( predicateExists == true ) ? " and " : "";
                    predicateExists = true;
                    // When matching ignores case both sides are upper-cased: the column through
                    // UPPER() in SQL and the bind value in Java.
                    if ( CaseSensitive == false ) {
                        sqlColumnName = " UPPER(application) ";
                        objectState = objectState.toUpperCase();
                    }
                    // Example: a case-insensitive application value without wild card appends "
                    // and  UPPER(application) = ? ".
                    whereClause = whereClause + sqlAnd + sqlColumnName + strOperator + " ? " + sqlESC;
                    thePositionStructure.count++;
                    thePositionStructure.APP = NumOfIndex++;
                    BindValues.addElement( objectState );
                }

                if ( attributes2Match != null && ( attr = attributes2Match.get("database") ) != null ) {
                    // database follows the same steps as application and records its position in
                    // DB.
                    String objectState = (String)attr.get();
                    BooleanHolder hasWildCard = new BooleanHolder();
                    objectState = WildCardProcessor.replaceWildCard( objectState, hasWildCard);
                    String strOperator = ( hasWildCard.value ) ? "LIKE" : "=";
                    String sqlColumnName = " database ";
                    String sqlESC = ( hasWildCard.value ) ? " ESCAPE '#' " : "";
                    String sqlAnd = ( predicateExists == true ) ? " and " : "";
                    predicateExists = true;
                    if ( CaseSensitive == false ) {
                        sqlColumnName = " UPPER(database) ";
                        objectState = objectState.toUpperCase();
                    }
                    whereClause = whereClause + sqlAnd + sqlColumnName + strOperator + " ? " + sqlESC;
                    thePositionStructure.count++;
                    thePositionStructure.DB = NumOfIndex++;
                    BindValues.addElement( objectState );
                }

                if ( attributes2Match != null && ( attr = attributes2Match.get("description") ) != null ) {
                    String objectState = (String)attr.get();
                    BooleanHolder hasWildCard = new BooleanHolder();
                    objectState = WildCardProcessor.replaceWildCard( objectState, hasWildCard);
                    String strOperator = ( hasWildCard.value ) ? "LIKE" : "=";
                    String sqlColumnName = " description ";
                    String sqlESC = ( hasWildCard.value ) ? " ESCAPE '#' " : "";
                    String sqlAnd = ( predicateExists == true ) ? " and " : "";
                    predicateExists = true;
                    if ( CaseSensitive == false ) {
                        sqlColumnName = " UPPER(description) ";
                        objectState = objectState.toUpperCase();
                    }
                    whereClause = whereClause + sqlAnd + sqlColumnName + strOperator + " ? " + sqlESC;
                    thePositionStructure.count++;
                    thePositionStructure.DESC = NumOfIndex++;
                    BindValues.addElement( objectState );
                }

                if ( attributes2Match != null && ( attr = attributes2Match.get("keywords") ) != null ) {
                    String objectState = (String)attr.get();
                    BooleanHolder hasWildCard = new BooleanHolder();
                    objectState = WildCardProcessor.replaceWildCard( objectState, hasWildCard);
                    String strOperator = ( hasWildCard.value ) ? "LIKE" : "=";
                    String sqlColumnName = " keywords ";
                    String sqlESC = ( hasWildCard.value ) ? " ESCAPE '#' " : "";
                    String sqlAnd = ( predicateExists == true ) ? " and " : "";
                    predicateExists = true;
                    if ( CaseSensitive == false ) {
                        sqlColumnName = " UPPER(keywords) ";
                        objectState = objectState.toUpperCase();
                    }
                    whereClause = whereClause + sqlAnd + sqlColumnName + strOperator + " ? " + sqlESC;
                    thePositionStructure.count++;
                    thePositionStructure.KEY = NumOfIndex++;
                    BindValues.addElement( objectState );
                }

                if ( attributes2Match != null && ( attr = attributes2Match.get("object_name") ) != null ) {
                    // object_name follows the same steps and records its position in ON.
                    String objectState = (String)attr.get();
                    BooleanHolder hasWildCard = new BooleanHolder();
                    objectState = WildCardProcessor.replaceWildCard( objectState, hasWildCard);
                    String strOperator = ( hasWildCard.value ) ? "LIKE" : "=";
                    String sqlColumnName = " object_name ";
                    String sqlESC = ( hasWildCard.value ) ? " ESCAPE '#' " : "";
                    String sqlAnd = ( predicateExists == true ) ? " and " : "";
                    predicateExists = true;
                    if ( CaseSensitive == false ) {
                        sqlColumnName = " UPPER(object_name) ";
                        objectState = objectState.toUpperCase();
                    }
                    whereClause = whereClause + sqlAnd + sqlColumnName + strOperator + " ? " + sqlESC;
                    thePositionStructure.count++;
                    thePositionStructure.ON = NumOfIndex++;
                    BindValues.addElement( objectState );
                }

                if ( attributes2Match != null && ( attr = attributes2Match.get("modified_by") ) != null ) {
                    String objectState = (String)attr.get();
                    if ( predicateExists == true ) {
                        // modified_by is matched by user name through a subquery on bism_subjects
                        // limited to subject_type 'u'; it gets no wild-card handling or case
                        // folding, and the column compared is last_modified_by.
                        whereClause = whereClause + " and last_modified_by = (select subject_id from bism_subjects where subject_name = ? and subject_type ='u' ) ";
                    } else {
                        whereClause = whereClause + " last_modified_by = (select subject_id from bism_subjects where subject_name = ? and subject_type ='u' ) ";
                        predicateExists = true;
                    }
                    thePositionStructure.count++;
                    thePositionStructure.LMB = NumOfIndex++;
                    BindValues.addElement( objectState );
                }

                if ( attributes2Match != null && ( attr = attributes2Match.get("title") ) != null ) {
                    // title follows the wild-card and case rules of the other string attributes
                    // and records its position in T.
                    String objectState = (String)attr.get();
                    BooleanHolder hasWildCard = new BooleanHolder();
                    objectState = WildCardProcessor.replaceWildCard( objectState, hasWildCard);
                    String strOperator = ( hasWildCard.value ) ? "LIKE" : "=";
                    String sqlColumnName = " title ";
                    String sqlESC = ( hasWildCard.value ) ? " ESCAPE '#' " : "";
                    String sqlAnd = ( predicateExists == true ) ? " and " : "";
                    predicateExists = true;
                    if ( CaseSensitive == false ) {
                        sqlColumnName = " UPPER(title) ";
                        objectState = objectState.toUpperCase();
                    }
                    whereClause = whereClause + sqlAnd + sqlColumnName + strOperator + " ? " + sqlESC;
                    thePositionStructure.count++;
                    thePositionStructure.T = NumOfIndex++;
                    BindValues.addElement( objectState );
                }

                if ( attributes2Match != null && ( attr = attributes2Match.get("version") ) != null ) {
                    // version must hold an Integer value, which is bound as is.
                    Integer objectState = (Integer)attr.get();
                    if ( predicateExists == true ) {
                        whereClause = whereClause + " and version = ? ";
                    } else {
                        whereClause = whereClause + " version = ? ";
                        predicateExists = true;
                    }
                    thePositionStructure.count++;
                    thePositionStructure.V = NumOfIndex++;
                    BindValues.addElement( objectState );
                }

                if ( attributes2Match != null && ( attr = attributes2Match.get("created_by") ) != null ) {
                    // created_by uses the same bism_subjects subquery as modified_by, again
                    // without wild cards or case folding.
                    String objectState = (String)attr.get();
                    if ( predicateExists == true ) {
                        whereClause = whereClause + " and created_by = (select subject_id from bism_subjects where subject_name = ? and subject_type ='u' ) ";
                    } else {
                        predicateExists = true;
                        whereClause = whereClause + " created_by = (select subject_id from bism_subjects where subject_name = ? and subject_type ='u' ) ";
                    }
                    thePositionStructure.count++;
                    thePositionStructure.CB = NumOfIndex++;
                    BindValues.addElement( objectState );
                }

                if ( attributes2Match != null && ( attr = attributes2Match.get("time_date_created") ) != null ) {
                    Date date = (Date)attr.get();
                    // The java.util.Date is turned into a java.sql.Date and compared with trunc()
                    // of the column, so only the calendar day has to match.
                    java.sql.Date tdc = new java.sql.Date( date.getTime() );
                    if ( predicateExists == true ) {
                        whereClause = whereClause + " and trunc(time_date_created) = ? ";
                    } else {
                        whereClause = whereClause + " trunc(time_date_created) = ? ";
                        predicateExists = true;
                    }
                    thePositionStructure.count++;
                    thePositionStructure.TDC = NumOfIndex++;
                    BindValues.addElement( tdc );
                }

                if ( attributes2Match != null && ( attr = attributes2Match.get("time_date_modified") ) != null ) {
                    Date date = (Date)attr.get();
                    java.sql.Date tdm = new java.sql.Date( date.getTime() );
                    if ( predicateExists == true ) {
                        whereClause = whereClause + " and trunc(time_date_modified) = ? ";
                    } else {
                        whereClause = whereClause + " trunc(time_date_modified) = ? ";
                        predicateExists = true;
                    }
                    thePositionStructure.count++;
                    thePositionStructure.TDM = NumOfIndex++;
                    BindValues.addElement( tdm );
                }

                if ( attributes2Match != null && ( attr = attributes2Match.get("object_id") ) != null ) {
                    // object_id is bound as a String with plain equality; no wild card or case
                    // folding applies.
                    String objectIdent = (String)attr.get();
                    if ( predicateExists == true ) {
                        whereClause = whereClause + " and object_id =  ? ";
                    } else {
                        whereClause = whereClause + " object_id = ? ";
                        predicateExists = true;
                    }
                    thePositionStructure.count++;
                    thePositionStructure.OID = NumOfIndex++;
                    BindValues.addElement( objectIdent );
                }

                if ( attributes2Match != null && ( attr = attributes2Match.get("application_subtype1") ) != null ) {
                    // application_subtype1 and the three comp_subtype attributes that follow use
                    // the string rules and record positions AST1 and CST1 to CST3.
                    String objectState = (String)attr.get();
                    BooleanHolder hasWildCard = new BooleanHolder();
                    objectState = WildCardProcessor.replaceWildCard( objectState, hasWildCard);
                    String strOperator = ( hasWildCard.value ) ? "LIKE" : "=";
                    String sqlColumnName = " application_subtype1 ";
                    String sqlESC = ( hasWildCard.value ) ? " ESCAPE '#' " : "";
                    String sqlAnd = ( predicateExists == true ) ? " and " : "";
                    predicateExists = true;
                    if ( CaseSensitive == false ) {
                        sqlColumnName = " UPPER(application_subtype1) ";
                        objectState = objectState.toUpperCase();
                    }
                    whereClause = whereClause + sqlAnd + sqlColumnName + strOperator + " ? " + sqlESC;
                    thePositionStructure.count++;
                    thePositionStructure.AST1 = NumOfIndex++;
                    BindValues.addElement( objectState );
                }

                if ( attributes2Match != null && ( attr = attributes2Match.get("comp_subtype1") ) != null ) {
                    String objectState = (String)attr.get();
                    BooleanHolder hasWildCard = new BooleanHolder();
                    objectState = WildCardProcessor.replaceWildCard( objectState, hasWildCard);
                    String strOperator = ( hasWildCard.value ) ? "LIKE" : "=";
                    String sqlColumnName = " comp_subtype1 ";
                    String sqlESC = ( hasWildCard.value ) ? " ESCAPE '#' " : "";
                    String sqlAnd = ( predicateExists == true ) ? " and " : "";
                    predicateExists = true;
                    if ( CaseSensitive == false ) {
                        sqlColumnName = " UPPER(comp_subtype1) ";
                        objectState = objectState.toUpperCase();
                    }
                    whereClause = whereClause + sqlAnd + sqlColumnName + strOperator + " ? " + sqlESC;
                    thePositionStructure.count++;
                    thePositionStructure.CST1 = NumOfIndex++;
                    BindValues.addElement( objectState );
                }

                if ( attributes2Match != null && ( attr = attributes2Match.get("comp_subtype2") ) != null ) {
                    String objectState = (String)attr.get();
                    BooleanHolder hasWildCard = new BooleanHolder();
                    objectState = WildCardProcessor.replaceWildCard( objectState, hasWildCard);
                    String strOperator = ( hasWildCard.value ) ? "LIKE" : "=";
                    String sqlColumnName = " comp_subtype2 ";
                    String sqlESC = ( hasWildCard.value ) ? " ESCAPE '#' " : "";
                    String sqlAnd = ( predicateExists == true ) ? " and " : "";
                    predicateExists = true;
                    if ( CaseSensitive == false ) {
                        sqlColumnName = " UPPER(comp_subtype2) ";
                        objectState = objectState.toUpperCase();
                    }
                    whereClause = whereClause + sqlAnd + sqlColumnName + strOperator + " ? " + sqlESC;
                    thePositionStructure.count++;
                    thePositionStructure.CST2 = NumOfIndex++;
                    BindValues.addElement( objectState );
                }

                if ( attributes2Match != null && ( attr = attributes2Match.get("comp_subtype3") ) != null ) {
                    String objectState = (String)attr.get();
                    BooleanHolder hasWildCard = new BooleanHolder();
                    objectState = WildCardProcessor.replaceWildCard( objectState, hasWildCard);
                    String strOperator = ( hasWildCard.value ) ? "LIKE" : "=";
                    String sqlColumnName = " comp_subtype3 ";
                    String sqlESC = ( hasWildCard.value ) ? " ESCAPE '#' " : "";
                    String sqlAnd = ( predicateExists == true ) ? " and " : "";
                    predicateExists = true;
                    if ( CaseSensitive == false ) {
                        sqlColumnName = " UPPER(comp_subtype3) ";
                        objectState = objectState.toUpperCase();
                    }
                    whereClause = whereClause + sqlAnd + sqlColumnName + strOperator + " ? " + sqlESC;
                    thePositionStructure.count++;
                    thePositionStructure.CST3 = NumOfIndex++;
                    BindValues.addElement( objectState );
                }

                if ( attributes2Match != null && ( attr = attributes2Match.get("time_date_last_accessed") ) != null ) {
                    // Last predicate; it does not update predicateExists since nothing is appended
                    // after it.
                    Date date = (Date)attr.get();
                    java.sql.Date tdll = new java.sql.Date( date.getTime() );
                    if ( predicateExists == true ) {
                        whereClause = whereClause + " and trunc(time_date_last_accessed) = ? ";
                    } else {
                        whereClause = whereClause + " trunc(time_date_last_accessed) = ? ";
                    }
                    thePositionStructure.count++;
                    thePositionStructure.TDLL = NumOfIndex++;
                    BindValues.addElement( tdll );
                }
            }

            // Prints the complete SQL text to standard output on every call, whether or not the
            // search is one level.
            System.out.println( "\n\n***One Level Search SQL = " + whereClause + "\n\n***" );

            // Prepared on the session's connection; the statement is handed to the caller, who is
            // responsible for closing it.
            PreparedStatement pst = this.m_jdbcSessionVariables.getConnection().prepareStatement( whereClause );

            // Pre-defines each result column's SQL type through the Oracle statement extension; a
            // length of -1 means no length is passed. The cast requires the prepared statement to
            // be an Oracle JDBC statement.
            for ( int aux = 0 ; aux < arrayTransientSqlTypes.length ; aux++ ) {
                if ( uForLength_Table[ aux ] != -1 ) {
                    ((OracleStatement)pst).defineColumnType( aux + 1 , arrayTransientSqlTypes[aux], uForLength_Table[aux]);
                } else {
                    ((OracleStatement)pst).defineColumnType( aux + 1 , arrayTransientSqlTypes[aux]);
                }
            }

            return pst;

        } catch(SQLException e) {
            throw e;
        } catch( BIInvalidAttributesException e2 ) {
            throw e2;
        } catch( NamingException ne ) {
            throw JdbcAdapterExceptionHandler.
                    getBINamingException( ne, null );
        }
    }

    /**
     * Convenience form that never repeats the bind list.
     */
    final Vector getMatchArgsVector( boolean CaseSensitive,
                                     Attributes attributes2Match,
                                     IndexPositions theInsertPositions,
                                     TypeHandlerManager theHandlerManager )
            throws BINamingException, BIInvalidAttributesException{
        return getMatchArgsVector( CaseSensitive,
                                   attributes2Match,
                                   theInsertPositions,
                                   theHandlerManager, false );
    }

    /**
     * Builds typed bind variables for the matching attributes in the order given by
     * theInsertPositions: for i from 1 to count, at(i) yields a code that selects the attribute,
     * its value conversion and its type handler. Codes with no branch are skipped. Each
     * BindVariable carries the code itself as its index. With append_values the finished list is
     * repeated once.
     */
    final Vector getMatchArgsVector( boolean CaseSensitive,
                                     Attributes attributes2Match,
                                     IndexPositions theInsertPositions,
                                     TypeHandlerManager theHandlerManager,
                                     boolean append_values )
            throws BINamingException, BIInvalidAttributesException{
        // add all the Attributes2Match as bind arguments
        // because of possible manipulation of the contents of this
        // "attributes2Match" Attributes, we make a copy of it and work on
        // it instead of the original.


        try {
            if( attributes2Match != null ) {
                // A null input stays null; otherwise each attribute is wrapped in an
                // AttributeHelper and stored in a new BasicAttributes that the steps below read
                // instead of the caller's set.
                Attributes clone = new BasicAttributes();
                for(NamingEnumeration ne = attributes2Match.getAll(); ne.hasMoreElements(); ) {
                    Attribute attrNS6 = (Attribute)ne.nextElement();
                    Attribute attrNS4 = new AttributeHelper(attrNS6);
                    clone.put(attrNS4);
                }
                attributes2Match = clone;
            }

            Vector theVec = new Vector();
            // count bounds the loop, so a count of 0 yields an empty vector.
            for( int i = 1; i <=  theInsertPositions.count; i++ ) {
                int theFakeIndex  = theInsertPositions.at( i );

                if ( theFakeIndex == 1 ) {

                    // Code 1 is object_type; if the attribute is missing get() returns null, and
                    // the resulting exception reaches the caller as a BINamingException through
                    // the generic catch.
                    String theOT = (String) attributes2Match.get("object_type").get();

                    // Only if the object_type has not any WildCard and CASE SENSITIVE
                    // is TRUE then we must map the fields into the corresponding
                    // fields. Otherwise just add the object_type as a parameter of the
                    // SQL query.
                    if ( WildCardProcessor.isWildCardPresent( theOT ) ||
                            CaseSensitive == false ) {

                        // With a wild card or case-insensitive matching, the type name is bound as
                        // a string after wild-card replacement and optional upper-casing instead
                        // of being turned into an id.
                        theOT = WildCardProcessor.replaceWildCard( theOT );
                        if ( CaseSensitive == false ) {
                            theOT = theOT.toUpperCase();
                        }
                        theVec.addElement( new BindVariable(theHandlerManager.getStringTypeHandler(),
                                                            theOT,
                                                            theFakeIndex ));
                    } else {
                        // Only if ignore case sensitive is FALSE
                        Long objectTypeId = null;
                        // An exact, case-sensitive name is resolved to its numeric id; an unknown
                        // name (-1) aborts with BIInvalidAttributesException.
                        long returnedObjectTypeID = this.m_jdbcSessionVariables.getCommonUtil().
                                getObjectTypeId( theOT );
                        if ( returnedObjectTypeID != -1 ) {
                            objectTypeId = new Long( returnedObjectTypeID );
                        }
                        if ( objectTypeId == null ) {
                            throw JdbcAdapterExceptionHandler.
                                    getBIInvalidAttributesException( "JDBC_INVALID_ATTRB_VAL",
                                            new Object[]{theOT, "object_type"},
                                            null );
                        }
                        theVec.addElement( new BindVariable(theHandlerManager.getLongTypeHandler(),
                                                            objectTypeId,
                                                            theFakeIndex ));
                    }
                }

                else if ( theFakeIndex == 12 ) {
                    // Codes 12 to 15 are application, database, description and keywords; each
                    // string is wild-card replaced and upper-cased when matching ignores case.
                    String theOBJECTSTATE = (String)attributes2Match.get("application").get();
                    theOBJECTSTATE = WildCardProcessor.replaceWildCard( theOBJECTSTATE );
                    if ( CaseSensitive == false )
                        theOBJECTSTATE = theOBJECTSTATE.toUpperCase();
                    theVec.addElement( new BindVariable(theHandlerManager.getStringTypeHandler(),
                                                        theOBJECTSTATE,
                                                        theFakeIndex ));
                }

                else if ( theFakeIndex == 13 ) {
                    // Code 13 binds database with the string handler after the same replacement
                    // and case step.
                    String theOBJECT_NAME = (String)attributes2Match.get("database").get();
                    theOBJECT_NAME = WildCardProcessor.replaceWildCard( theOBJECT_NAME );
                    if ( CaseSensitive == false )
                        theOBJECT_NAME = theOBJECT_NAME.toUpperCase();
                    theVec.addElement( new BindVariable(theHandlerManager.getStringTypeHandler(),
                                                        theOBJECT_NAME,
                                                        theFakeIndex ));
                }

                else if ( theFakeIndex == 14 ) {
                    String theOBJECT_NAME = (String)attributes2Match.get("description").get();
                    theOBJECT_NAME = WildCardProcessor.replaceWildCard( theOBJECT_NAME );
                    if ( CaseSensitive == false )
                        theOBJECT_NAME = theOBJECT_NAME.toUpperCase();
                    theVec.addElement( new BindVariable(theHandlerManager.getStringTypeHandler(),
                                                        theOBJECT_NAME,
                                                        theFakeIndex ));
                }

                else if ( theFakeIndex == 15 ) {
                    String theOBJECT_NAME = (String)attributes2Match.get("keywords").get();
                    theOBJECT_NAME = WildCardProcessor.replaceWildCard( theOBJECT_NAME );
                    if ( CaseSensitive == false )
                        theOBJECT_NAME = theOBJECT_NAME.toUpperCase();
                    theVec.addElement( new BindVariable(theHandlerManager.getStringTypeHandler(),
                                                        theOBJECT_NAME,
                                                        theFakeIndex ));
                }

                else if ( theFakeIndex == 10 ) {
                    // Code 10 is object_name, bound as a string after wild-card replacement and
                    // optional upper-casing.
                    String theOBJECT_NAME = (String)attributes2Match.get("object_name").get();
                    theOBJECT_NAME = WildCardProcessor.replaceWildCard( theOBJECT_NAME );
                    if ( CaseSensitive == false )
                        theOBJECT_NAME = theOBJECT_NAME.toUpperCase();
                    theVec.addElement( new BindVariable(theHandlerManager.getStringTypeHandler(),
                                                        theOBJECT_NAME,
                                                        theFakeIndex ));
                }

                else if ( theFakeIndex == 9 ) {
                    // Code 9, modified_by, goes through the same wild-card replacement and case
                    // folding as the other strings here.
                    String theOBJECT_NAME = (String)attributes2Match.get("modified_by").get();
                    theOBJECT_NAME = WildCardProcessor.replaceWildCard( theOBJECT_NAME );
                    if ( CaseSensitive == false )
                        theOBJECT_NAME = theOBJECT_NAME.toUpperCase();
                    theVec.addElement( new BindVariable(theHandlerManager.getStringTypeHandler(),
                                                        theOBJECT_NAME,
                                                        theFakeIndex ));
                }

                else if ( theFakeIndex == 11 ) {
                    // Code 11 is title, handled like object_name.
                    String theOBJECT_NAME = (String)attributes2Match.get("title").get();
                    theOBJECT_NAME = WildCardProcessor.replaceWildCard( theOBJECT_NAME );
                    if ( CaseSensitive == false )
                        theOBJECT_NAME = theOBJECT_NAME.toUpperCase();
                    theVec.addElement( new BindVariable(theHandlerManager.getStringTypeHandler(),
                                                        theOBJECT_NAME,
                                                        theFakeIndex ));
                }

                else if ( theFakeIndex == 2 ) {
                    // Code 2 binds version as an Integer with the integer handler, without
                    // conversion.
                    Integer integer = (Integer)attributes2Match.get("version").get();
                    theVec.addElement( new BindVariable(theHandlerManager.getIntegerTypeHandler(),
                                                        integer,
                                                        theFakeIndex ));
                }

                else if ( theFakeIndex == 8 ) {
                    // Code 8, created_by, is handled like modified_by.
                    String theOBJECT_NAME = (String)attributes2Match.get("created_by").get();
                    theOBJECT_NAME = WildCardProcessor.replaceWildCard( theOBJECT_NAME );
                    if ( CaseSensitive == false )
                        theOBJECT_NAME = theOBJECT_NAME.toUpperCase();
                    theVec.addElement( new BindVariable(theHandlerManager.getStringTypeHandler(),
                                                        theOBJECT_NAME,
                                                        theFakeIndex ));
                }

                else if ( theFakeIndex == 3 ) {// TDC creation date
                    // Codes 3, 4 and 22 bind dates: the java.util.Date is narrowed to
                    // java.sql.Date and bound with the date handler.
                    Date oneDate = (Date)attributes2Match.get("time_date_created").get();
                    java.sql.Date date = new java.sql.Date( oneDate.getTime() );
                    theVec.addElement( new BindVariable(theHandlerManager.getDateTypeHandler(),
                                                        date,
                                                        theFakeIndex ));
                }

                else if ( theFakeIndex == 4 ){// TDM modification date
                    Date oneDate = (Date)attributes2Match.get("time_date_modified").get();
                    java.sql.Date date = new java.sql.Date( oneDate.getTime() );
                    theVec.addElement( new BindVariable(theHandlerManager.getDateTypeHandler(),
                                                        date,
                                                        theFakeIndex ));
                }

                else if ( theFakeIndex == 5 ){
                    // Code 5, object_id, is bound as given, without wild-card replacement or case
                    // folding.
                    String theOBJECT_NAME = (String)attributes2Match.get("object_id").get();
                    theVec.addElement( new BindVariable(theHandlerManager.getStringTypeHandler(),
                                                        theOBJECT_NAME,
                                                        theFakeIndex ));
                }
                else if ( theFakeIndex == 17 ) {
                    // Codes 17 to 20 cover application_subtype1 and the three comp_subtype
                    // attributes, all bound as strings.
                    String theOBJECT_NAME = (String)attributes2Match.get("application_subtype1").get();
                    theOBJECT_NAME = WildCardProcessor.replaceWildCard( theOBJECT_NAME );
                    if ( CaseSensitive == false )
                        theOBJECT_NAME = theOBJECT_NAME.toUpperCase();
                    theVec.addElement( new BindVariable(theHandlerManager.getStringTypeHandler(),
                                                        theOBJECT_NAME,
                                                        theFakeIndex ));
                }

                else if ( theFakeIndex == 18 ) {
                    String theOBJECT_NAME = (String)attributes2Match.get("comp_subtype1").get();
                    theOBJECT_NAME = WildCardProcessor.replaceWildCard( theOBJECT_NAME );
                    if ( CaseSensitive == false )
                        theOBJECT_NAME = theOBJECT_NAME.toUpperCase();
                    theVec.addElement( new BindVariable(theHandlerManager.getStringTypeHandler(),
                                                        theOBJECT_NAME,
                                                        theFakeIndex ));
                }

                else if ( theFakeIndex == 19 ) {
                    String theOBJECT_NAME = (String)attributes2Match.get("comp_subtype2").get();
                    theOBJECT_NAME = WildCardProcessor.replaceWildCard( theOBJECT_NAME );
                    if ( CaseSensitive == false )
                        theOBJECT_NAME = theOBJECT_NAME.toUpperCase();
                    theVec.addElement( new BindVariable(theHandlerManager.getStringTypeHandler(),
                                                        theOBJECT_NAME,
                                                        theFakeIndex ));
                }

                else if ( theFakeIndex == 20 ) {
                    String theOBJECT_NAME = (String)attributes2Match.get("comp_subtype3").get();
                    theOBJECT_NAME = WildCardProcessor.replaceWildCard( theOBJECT_NAME );
                    if ( CaseSensitive == false )
                        theOBJECT_NAME = theOBJECT_NAME.toUpperCase();
                    theVec.addElement( new BindVariable(theHandlerManager.getStringTypeHandler(),
                                                        theOBJECT_NAME,
                                                        theFakeIndex ));
                }

                else if ( theFakeIndex == 22 ){// TDLL last access date
                    Date oneDate = (Date)attributes2Match.get("time_date_last_accessed").get();
                    java.sql.Date date = new java.sql.Date( oneDate.getTime() );
                    theVec.addElement( new BindVariable(theHandlerManager.getDateTypeHandler(),
                                                        date,
                                                        theFakeIndex ));
                }
            }

            // Appends every entry again in order, so [a, b] becomes [a, b, a, b]; the added
            // entries are the same BindVariable objects.
            if( append_values ) {
                // The size is read once before appending, so the loop copies only the original
                // entries and then stops.
                int vectorSize = theVec.size();
                if( vectorSize > 0 ) {
                    for( int i = 0; i < vectorSize; i++ ) {
                        theVec.addElement( theVec.elementAt( i ) );
                    }
                }
            }

            return theVec;

        } catch( BIInvalidAttributesException ea ) {
            throw ea;
        } catch( Exception ne ) {
            // Any other failure, checked or unchecked, is wrapped into a BINamingException.
            throw JdbcAdapterExceptionHandler.
                    getBINamingException( ne, null );
        }
    }

    /**
     * Returns a WHERE clause for the matching attributes, or an empty string when there are none,
     * appending each bound value to theBindingVector and its 1-based order to theIndices in the
     * same step. It has no folder or access condition: object_type comes first, then user_visible
     * = 'Y', then the other attributes in the same order and with the same wild-card, case and
     * subquery rules as buildQueryStmt.
     */
    final String generateMatchingAttrbsStmt( boolean CaseSensitive,
                                             Attributes matchingAtt,
                                             Vector theBindingVector,
                                             IndexPositions theIndices )
            throws BINamingException, BIInvalidAttributesException{

        try {
            // Null or empty input returns "" without touching the vector or indices, so not even
            // the user_visible condition is emitted.
            if( ( matchingAtt != null ) && matchingAtt.size() != 0 ) {

                // Starts false because nothing follows " where " yet; only object_type can come
                // before the user_visible condition.
                boolean predicateExists = false;
                int NumOfIndex = 1;

                // The clause is built in two stages: object_type first, then mainStatement
                // continues from it.
                String objectTypeClause = " where ";
                Attribute attr;
                if ( ( attr = matchingAtt.get("object_type") ) != null ) {
                    String objectType = (String)attr.get();
                    Long objectTypeId = null;
                    // An unknown type name (-1) throws BIInvalidAttributesException before
                    // anything is recorded for this attribute.
                    long returnedObjectTypeID = this.m_jdbcSessionVariables.getCommonUtil().getObjectTypeId( objectType );
                    if ( returnedObjectTypeID != -1 ) {
                        objectTypeId = new Long( returnedObjectTypeID );
                    }
                    if ( objectTypeId == null ) {
                        throw JdbcAdapterExceptionHandler.
                                getBIInvalidAttributesException( "JDBC_INVALID_ATTRB_VAL",
                                        new Object[]{objectType, "object_type"},
                                        null );
                    }
                    // Index, count and bind value are recorded before the text is appended here;
                    // the result is the same as appending first.
                    theIndices.count++;
                    theIndices.OTI = NumOfIndex++;
                    theBindingVector.addElement( objectTypeId );
                    if ( predicateExists == true ) {
                        objectTypeClause = objectTypeClause + " and object_type_id = ? ";
                    } else {
                        objectTypeClause = objectTypeClause + " object_type_id = ? ";
                        predicateExists = true;
                    }
                }

                String mainStatement;
                if ( predicateExists == true ) {
                    // user_visible = 'Y' is added in both branches, so from here on
                    // predicateExists is true and every later condition starts with and. Example
                    // without object_type: " where  user_visible = 'Y' ".
                    mainStatement = objectTypeClause + " and user_visible = 'Y' ";
                } else {
                    mainStatement = objectTypeClause + " user_visible = 'Y' ";
                    predicateExists = true;
                }

                if ( ( attr = matchingAtt.get("application") ) != null ) {
                    String objectState = (String)attr.get();
                    BooleanHolder hasWildCard = new BooleanHolder();
                    objectState = WildCardProcessor.replaceWildCard( objectState, hasWildCard);
                    String strOperator = ( hasWildCard.value ) ? "LIKE" : "=";
                    String sqlColumnName = " application ";
                    String sqlESC = ( hasWildCard.value ) ? " ESCAPE '#' " : "";
                    String sqlAnd = ( predicateExists == true ) ? " and " : "";
                    predicateExists = true;
                    if ( CaseSensitive == false ) {
                        sqlColumnName = " UPPER(application) ";
                        objectState = objectState.toUpperCase();
                    }
                    // Same form as in buildQueryStmt; the value in theBindingVector has already
                    // been upper-cased when matching ignores case.
                    mainStatement = mainStatement + sqlAnd + sqlColumnName + strOperator + " ? " + sqlESC;
                    theIndices.count++;
                    theIndices.APP = NumOfIndex++;
                    theBindingVector.addElement( objectState );
                }

                // database, description, keywords and object_name below repeat the application
                // steps with their own columns and position fields.
                if ( ( attr = matchingAtt.get("database") ) != null ) {
                    String objectState = (String)attr.get();
                    BooleanHolder hasWildCard = new BooleanHolder();
                    objectState = WildCardProcessor.replaceWildCard( objectState, hasWildCard);
                    String strOperator = ( hasWildCard.value ) ? "LIKE" : "=";
                    String sqlColumnName = " database ";
                    String sqlESC = ( hasWildCard.value ) ? " ESCAPE '#' " : "";
                    String sqlAnd = ( predicateExists == true ) ? " and " : "";
                    predicateExists = true;
                    if ( CaseSensitive == false ) {
                        sqlColumnName = " UPPER(database) ";
                        objectState = objectState.toUpperCase();
                    }
                    mainStatement = mainStatement + sqlAnd + sqlColumnName + strOperator + " ? " + sqlESC;
                    theIndices.count++;
                    theIndices.DB = NumOfIndex++;
                    theBindingVector.addElement( objectState );
                }

                if ( ( attr = matchingAtt.get("description") ) != null ) {
                    String objectState = (String)attr.get();
                    BooleanHolder hasWildCard = new BooleanHolder();
                    objectState = WildCardProcessor.replaceWildCard( objectState, hasWildCard);
                    String strOperator = ( hasWildCard.value ) ? "LIKE" : "=";
                    String sqlColumnName = " description ";
                    String sqlESC = ( hasWildCard.value ) ? " ESCAPE '#' " : "";
                    String sqlAnd = ( predicateExists == true ) ? " and " : "";
                    predicateExists = true;
                    if ( CaseSensitive == false ) {
                        sqlColumnName = " UPPER(description) ";
                        objectState = objectState.toUpperCase();
                    }
                    mainStatement = mainStatement + sqlAnd + sqlColumnName + strOperator + " ? " + sqlESC;
                    theIndices.count++;
                    theIndices.DESC = NumOfIndex++;
                    theBindingVector.addElement( objectState );
                }

                if ( ( attr = matchingAtt.get("keywords") ) != null ) {
                    String objectState = (String)attr.get();
                    BooleanHolder hasWildCard = new BooleanHolder();
                    objectState = WildCardProcessor.replaceWildCard( objectState, hasWildCard);
                    String strOperator = ( hasWildCard.value ) ? "LIKE" : "=";
                    String sqlColumnName = " keywords ";
                    String sqlESC = ( hasWildCard.value ) ? " ESCAPE '#' " : "";
                    String sqlAnd = ( predicateExists == true ) ? " and " : "";
                    predicateExists = true;
                    if ( CaseSensitive == false ) {
                        sqlColumnName = " UPPER(keywords) ";
                        objectState = objectState.toUpperCase();
                    }
                    mainStatement = mainStatement + sqlAnd + sqlColumnName + strOperator + " ? " + sqlESC;
                    theIndices.count++;
                    theIndices.KEY = NumOfIndex++;
                    theBindingVector.addElement( objectState );
                }

                // object_name records its position in ON, matching the field used by
                // buildQueryStmt.
                if ( ( attr = matchingAtt.get("object_name") ) != null ) {
                    String objectState = (String)attr.get();
                    BooleanHolder hasWildCard = new BooleanHolder();
                    objectState = WildCardProcessor.replaceWildCard( objectState, hasWildCard);
                    String strOperator = ( hasWildCard.value ) ? "LIKE" : "=";
                    String sqlColumnName = " object_name ";
                    String sqlESC = ( hasWildCard.value ) ? " ESCAPE '#' " : "";
                    String sqlAnd = ( predicateExists == true ) ? " and " : "";
                    predicateExists = true;
                    if ( CaseSensitive == false ) {
                        sqlColumnName = " UPPER(object_name) ";
                        objectState = objectState.toUpperCase();
                    }
                    mainStatement = mainStatement + sqlAnd + sqlColumnName + strOperator + " ? " + sqlESC;
                    theIndices.count++;
                    theIndices.ON = NumOfIndex++;
                    theBindingVector.addElement( objectState );
                }

                if ( ( attr = matchingAtt.get("modified_by") ) != null ) {
                    String objectState = (String)attr.get();
                    theIndices.count++;
                    theIndices.LMB = NumOfIndex++;
                    theBindingVector.addElement( objectState );
                    if ( predicateExists == true ) {
                        // The user name is compared through a subject-id subquery; the raw value
                        // is bound without wild-card or case handling.
                        mainStatement = mainStatement + " and last_modified_by = (select subject_id from bism_subjects where subject_name = ? and subject_type ='u' )  ";
                    } else {
                        mainStatement = mainStatement + " last_modified_by = (select subject_id from bism_subjects where subject_name = ? and subject_type ='u' )  ";
                        predicateExists = true;
                    }
                }

                if ( ( attr = matchingAtt.get("title") ) != null ) {
                    String objectState = (String)attr.get();
                    BooleanHolder hasWildCard = new BooleanHolder();
                    objectState = WildCardProcessor.replaceWildCard( objectState, hasWildCard);
                    String strOperator = ( hasWildCard.value ) ? "LIKE" : "=";
                    String sqlColumnName = " title ";
                    String sqlESC = ( hasWildCard.value ) ? " ESCAPE '#' " : "";
                    String sqlAnd = ( predicateExists == true ) ? " and " : "";
                    predicateExists = true;
                    if ( CaseSensitive == false ) {
                        sqlColumnName = " UPPER(title) ";
                        objectState = objectState.toUpperCase();
                    }
                    mainStatement = mainStatement + sqlAnd + sqlColumnName + strOperator + " ? " + sqlESC;
                    theIndices.count++;
                    theIndices.T = NumOfIndex++;
                    theBindingVector.addElement( objectState );
                }

                // version is bound as the Integer held by the attribute.
                if ( ( attr = matchingAtt.get("version") ) != null ) {
                    Integer objectState = (Integer)attr.get();
                    theIndices.count++;
                    theIndices.V = NumOfIndex++;
                    theBindingVector.addElement( objectState );
                    if ( predicateExists == true ) {
                        mainStatement = mainStatement + " and version = ? ";
                    } else {
                        mainStatement = mainStatement + " version = ? ";
                        predicateExists = true;
                    }
                }

                if ( ( attr = matchingAtt.get("created_by") ) != null ) {
                    String objectState = (String)attr.get();
                    theIndices.count++;
                    theIndices.CB = NumOfIndex++;
                    theBindingVector.addElement( objectState );
                    if ( predicateExists == true ) {
                        mainStatement = mainStatement + " and created_by = (select subject_id from bism_subjects where subject_name = ? and subject_type ='u' )  ";
                    } else {
                        predicateExists = true;
                        mainStatement = mainStatement + " created_by = (select subject_id from bism_subjects where subject_name = ? and subject_type ='u' )  ";
                    }
                }

                // Dates are compared by day through trunc(), bound as java.sql.Date values.
                if ( ( attr = matchingAtt.get("time_date_created") ) != null ) {
                    Date date = (Date)attr.get();
                    java.sql.Date tdc = new java.sql.Date( date.getTime() );
                    theIndices.count++;
                    theIndices.TDC = NumOfIndex++;
                    theBindingVector.addElement( tdc );
                    if ( predicateExists == true ) {
                        mainStatement = mainStatement + " and trunc(time_date_created) = ? ";
                    } else {
                        mainStatement = mainStatement + " trunc(time_date_created) = ? ";
                        predicateExists = true;
                    }
                }

                if ( ( attr = matchingAtt.get("time_date_modified") ) != null ) {
                    Date date = (Date)attr.get();
                    java.sql.Date tdm = new java.sql.Date( date.getTime() );
                    theIndices.count++;
                    theIndices.TDM = NumOfIndex++;
                    theBindingVector.addElement( tdm );
                    if ( predicateExists == true ) {
                        mainStatement = mainStatement + " and trunc(time_date_modified) = ? ";
                    } else {
                        mainStatement = mainStatement + " trunc(time_date_modified) = ? ";
                        predicateExists = true;
                    }
                }

                // object_id is bound as a String with equality only.
                if ( ( attr = matchingAtt.get("object_id") ) != null ) {
                    String objectId = (String)attr.get();
                    theIndices.count++;
                    theIndices.OID = NumOfIndex++;
                    theBindingVector.addElement( objectId );
                    if ( predicateExists == true ) {
                        mainStatement = mainStatement + " and object_id = ? ";
                    } else {
                        mainStatement = mainStatement + " object_id = ? ";
                        predicateExists = true;
                    }
                }

                // The subtype attributes use LIKE with ESCAPE '#' when replaceWildCard reports a
                // pattern, and UPPER() when matching ignores case.
                if ( ( attr = matchingAtt.get("application_subtype1") ) != null ) {
                    String objectState = (String)attr.get();
                    BooleanHolder hasWildCard = new BooleanHolder();
                    objectState = WildCardProcessor.replaceWildCard( objectState, hasWildCard);
                    String strOperator = ( hasWildCard.value ) ? "LIKE" : "=";
                    String sqlColumnName = " application_subtype1 ";
                    String sqlESC = ( hasWildCard.value ) ? " ESCAPE '#' " : "";
                    String sqlAnd = ( predicateExists == true ) ? " and " : "";
                    predicateExists = true;
                    if ( CaseSensitive == false ) {
                        sqlColumnName = " UPPER(application_subtype1) ";
                        objectState = objectState.toUpperCase();
                    }
                    mainStatement = mainStatement + sqlAnd + sqlColumnName + strOperator + " ? " + sqlESC;
                    theIndices.count++;
                    theIndices.AST1 = NumOfIndex++;
                    theBindingVector.addElement( objectState );
                }

                if ( ( attr = matchingAtt.get("comp_subtype1") ) != null ) {
                    String objectState = (String)attr.get();
                    BooleanHolder hasWildCard = new BooleanHolder();
                    objectState = WildCardProcessor.replaceWildCard( objectState, hasWildCard);
                    String strOperator = ( hasWildCard.value ) ? "LIKE" : "=";
                    String sqlColumnName = " comp_subtype1 ";
                    String sqlESC = ( hasWildCard.value ) ? " ESCAPE '#' " : "";
                    String sqlAnd = ( predicateExists == true ) ? " and " : "";
                    predicateExists = true;
                    if ( CaseSensitive == false ) {
                        sqlColumnName = " UPPER(comp_subtype1) ";
                        objectState = objectState.toUpperCase();
                    }
                    mainStatement = mainStatement + sqlAnd + sqlColumnName + strOperator + " ? " + sqlESC;
                    theIndices.count++;
                    theIndices.CST1 = NumOfIndex++;
                    theBindingVector.addElement( objectState );
                }

                if ( ( attr = matchingAtt.get("comp_subtype2") ) != null ) {
                    String objectState = (String)attr.get();
                    BooleanHolder hasWildCard = new BooleanHolder();
                    objectState = WildCardProcessor.replaceWildCard( objectState, hasWildCard);
                    String strOperator = ( hasWildCard.value ) ? "LIKE" : "=";
                    String sqlColumnName = " comp_subtype2 ";
                    String sqlESC = ( hasWildCard.value ) ? " ESCAPE '#' " : "";
                    String sqlAnd = ( predicateExists == true ) ? " and " : "";
                    predicateExists = true;
                    if ( CaseSensitive == false ) {
                        sqlColumnName = " UPPER(comp_subtype2) ";
                        objectState = objectState.toUpperCase();
                    }
                    mainStatement = mainStatement + sqlAnd + sqlColumnName + strOperator + " ? " + sqlESC;
                    theIndices.count++;
                    theIndices.CST2 = NumOfIndex++;
                    theBindingVector.addElement( objectState );
                }

                if ( ( attr = matchingAtt.get("comp_subtype3") ) != null ) {
                    String objectState = (String)attr.get();
                    BooleanHolder hasWildCard = new BooleanHolder();
                    objectState = WildCardProcessor.replaceWildCard( objectState, hasWildCard);
                    String strOperator = ( hasWildCard.value ) ? "LIKE" : "=";
                    String sqlColumnName = " comp_subtype3 ";
                    String sqlESC = ( hasWildCard.value ) ? " ESCAPE '#' " : "";
                    String sqlAnd = ( predicateExists == true ) ? " and " : "";
                    predicateExists = true;
                    if ( CaseSensitive == false ) {
                        sqlColumnName = " UPPER(comp_subtype3) ";
                        objectState = objectState.toUpperCase();
                    }
                    mainStatement = mainStatement + sqlAnd + sqlColumnName + strOperator + " ? " + sqlESC;
                    theIndices.count++;
                    theIndices.CST3 = NumOfIndex++;
                    theBindingVector.addElement( objectState );
                }

                // Last condition; it does not update predicateExists since nothing follows it.
                if ( ( attr = matchingAtt.get("time_date_last_accessed") ) != null ) {
                    Date date = (Date)attr.get();
                    java.sql.Date tdll = new java.sql.Date( date.getTime() );
                    theIndices.count++;
                    theIndices.TDLL = NumOfIndex++;
                    theBindingVector.addElement( tdll );
                    if ( predicateExists == true ) {
                        mainStatement = mainStatement + " and trunc(time_date_last_accessed) = ? ";
                    } else {
                        mainStatement = mainStatement + " trunc(time_date_last_accessed) = ? ";
                    }
                }

                // The returned text begins with " where " and ends with the last condition; it
                // holds no column list or table name.
                return mainStatement;
            }
            return "";
        } catch ( BIInvalidAttributesException ea ) {
            throw ea;
        } catch ( Exception ne ) {
            throw JdbcAdapterExceptionHandler.
                    getBINamingException( ne, null );
        }
    }

    /**
     * Builds the SELECT column list for the requested return attributes, with no FROM or WHERE,
     * filling theAttribs with their mask and thePositionStructure with each column's position.
     * object_id, object_type_id and object_name are appended when not requested, and the matching
     * InsertedByCaller flags in theInsertStructure are cleared. With asCG a fixed full column list
     * is produced instead. Any failure, including a null atributes2Return without asCG, becomes a
     * BINamingException.
     */
    final String buildQueryStmt2(BIStorageManagerID folder_id,
                                 Attributes attributes2Match,
                                 String atributes2Return[],
                                 boolean asCG, // ask result as Column Group
                                 boolean onelevel, // is the search onelevel
                                 LocalInserts theInsertStructure,
                                 IntHolder theAttribs,
                                 IndexPositions thePositionStructure) throws BINamingException{
        // A null folder returns null, as in buildQueryStmt; folder_id is not otherwise used.
        if ( folder_id == null ) return null;

        StringBuffer selectStmt = new StringBuffer("select ");

        try {
            // j survives the loop: afterwards it equals the array length and numbers the mandatory
            // columns appended below.
            int j = 0;

            if ( asCG == false ) {
                // The mask is reset, but thePositionStructure.count is only incremented, so it
                // adds to whatever count the structure already holds.
                theAttribs.i = 0;
                boolean predicateExists = false;
                boolean OBJECT_ID = false;
                boolean OBJECT_TYPE_ID = false;
                boolean OBJECT_NAME = false;
                for ( j = 0 ; j < atributes2Return.length ; j++ ) {
                    // Names are matched case-insensitively but appended with the caller's
                    // spelling; a name that matches nothing adds no column yet still occupies its
                    // array index.
                    if ( atributes2Return[ j ].equalsIgnoreCase("user_visible") ) {
                        if ( predicateExists == true ) {
                            // predicateExists here only tracks whether a column has been written,
                            // so commas fall between columns.
                            selectStmt.append(" , " + atributes2Return[ j ]);
                        } else {
                            predicateExists = true;
                            selectStmt.append(atributes2Return[ j ]);
                        }
                        theAttribs.i |= 0x1;
                        // Positions are the array index plus one: for {"title", "version"} title
                        // is 1 and version is 2.
                        thePositionStructure.UV = j+1;
                        thePositionStructure.count++;
                    } else if ( atributes2Return[ j ].equalsIgnoreCase("object_type") ) {
                        // Recording the request lets the mandatory block below skip
                        // object_type_id, so the column is not listed twice.
                        OBJECT_TYPE_ID = true; // this attribute is mandatory
                        theAttribs.i |= 0x2;
                        thePositionStructure.OTI = j+1;
                        if ( predicateExists == true ) {
                            // The object_type attribute is read from the object_type_id column.
                            selectStmt.append(" , " + "object_type_id");
                        } else {
                            predicateExists = true;
                            selectStmt.append("object_type_id");
                        }
                        thePositionStructure.count++;
                    } else if ( atributes2Return[ j ].equalsIgnoreCase("version") ) {
                        theAttribs.i |= 0x4;
                        thePositionStructure.V = j+1;
                        thePositionStructure.count++;
                        if ( predicateExists == true ) {
                            selectStmt.append(" , " + atributes2Return[ j ]);
                        } else {
                            predicateExists = true;
                            selectStmt.append( atributes2Return[ j ]);
                        }
                    } else if ( atributes2Return[ j ].equalsIgnoreCase("time_date_created") ) {
                        theAttribs.i |= 0x8;
                        thePositionStructure.TDC = j+1;
                        thePositionStructure.count++;
                        if ( predicateExists == true ) {
                            selectStmt.append(" , " + atributes2Return[ j ]);
                        } else {
                            predicateExists = true;
                            selectStmt.append( atributes2Return[ j ]);
                        }
                    } else if ( atributes2Return[ j ].equalsIgnoreCase("time_date_modified") ) {
                        theAttribs.i |= 0x10;
                        thePositionStructure.TDM = j+1;
                        thePositionStructure.count++;
                        if ( predicateExists == true ) {
                            selectStmt.append(" , " + atributes2Return[ j ]);
                        } else {
                            predicateExists = true;
                            selectStmt.append( atributes2Return[ j ]);
                        }
                    } else if ( atributes2Return[ j ].equalsIgnoreCase("object_id") ) {
                        // Marks object_id as requested so it is not appended a second time below.
                        OBJECT_ID = true; // this attribute is mandatory
                        theAttribs.i |= 0x20;
                        thePositionStructure.OID = j+1;
                        thePositionStructure.count++;
                        if ( predicateExists == true ) {
                            selectStmt.append(" , " + atributes2Return[ j ]);
                        } else {
                            predicateExists = true;
                            selectStmt.append( atributes2Return[ j ]);
                        }
                    } else if ( atributes2Return[ j ].equalsIgnoreCase("created_by") ) {
                        theAttribs.i |= 0x100;
                        thePositionStructure.CB = j+1;
                        thePositionStructure.count++;
                        if ( predicateExists == true ) {
                            selectStmt.append(" , " + atributes2Return[ j ]);
                        } else {
                            predicateExists = true;
                            selectStmt.append( atributes2Return[ j ]);
                        }
                    } else if ( atributes2Return[ j ].equalsIgnoreCase("modified_by") ) {
                        theAttribs.i |= 0x200;
                        thePositionStructure.LMB = j+1;
                        thePositionStructure.count++;
                        if ( predicateExists == true ) {
                            // modified_by is read from the last_modified_by column.
                            selectStmt.append(" , " + "last_modified_by");
                        } else {
                            predicateExists = true;
                            selectStmt.append( "last_modified_by");
                        }
                    } else if ( atributes2Return[ j ].equalsIgnoreCase("object_name") ) {
                        // Marks object_name as requested so the block that supplies it is skipped.
                        OBJECT_NAME = true; // this attribute is mandatory
                        theAttribs.i |= 0x400;
                        thePositionStructure.ON = j+1;
                        thePositionStructure.count++;
                        if ( predicateExists == true ) {
                            selectStmt.append(" , " + atributes2Return[ j ]);
                        } else {
                            predicateExists = true;
                            selectStmt.append( atributes2Return[ j ]);
                        }
                    } else if ( atributes2Return[ j ].equalsIgnoreCase("title") ) {
                        theAttribs.i |= 0x800;
                        thePositionStructure.T = j+1;
                        thePositionStructure.count++;
                        if ( predicateExists == true ) {
                            selectStmt.append(" , " + atributes2Return[ j ]);
                        } else {
                            predicateExists = true;
                            selectStmt.append( atributes2Return[ j ]);
                        }
                    } else if ( atributes2Return[ j ].equalsIgnoreCase("application") ) {
                        theAttribs.i |= 0x1000;
                        thePositionStructure.APP = j+1;
                        thePositionStructure.count++;
                        if ( predicateExists == true ) {
                            selectStmt.append(" , " + atributes2Return[ j ]);
                        } else {
                            predicateExists = true;
                            selectStmt.append( atributes2Return[ j ]);
                        }
                    } else if ( atributes2Return[ j ].equalsIgnoreCase("database") ) {
                        theAttribs.i |= 0x2000;
                        thePositionStructure.DB = j+1;
                        thePositionStructure.count++;
                        if ( predicateExists == true ) {
                            selectStmt.append(" , " + atributes2Return[ j ]);
                        } else {
                            predicateExists = true;
                            selectStmt.append( atributes2Return[ j ]);
                        }
                    } else if ( atributes2Return[ j ].equalsIgnoreCase("description") ) {
                        theAttribs.i |= 0x4000;
                        thePositionStructure.DESC = j+1;
                        thePositionStructure.count++;
                        if ( predicateExists == true ) {
                            selectStmt.append(" , " + atributes2Return[ j ]);
                        } else {
                            predicateExists = true;
                            selectStmt.append( atributes2Return[ j ]);
                        }
                    } else if ( atributes2Return[ j ].equalsIgnoreCase("keywords") ) {
                        theAttribs.i |= 0x8000;
                        thePositionStructure.KEY = j+1;
                        thePositionStructure.count++;
                        if ( predicateExists == true ) {
                            selectStmt.append(" , " + atributes2Return[ j ]);
                        } else {
                            predicateExists = true;
                            selectStmt.append( atributes2Return[ j ]);
                        }
                    } else if ( atributes2Return[ j ].equalsIgnoreCase("application_subtype1") ) {
                        theAttribs.i |= 0x20000;
                        thePositionStructure.AST1 = j+1;
                        thePositionStructure.count++;
                        if ( predicateExists == true ) {
                            selectStmt.append(" , " + atributes2Return[ j ]);
                        } else {
                            predicateExists = true;
                            selectStmt.append( atributes2Return[ j ]);
                        }
                    } else if ( atributes2Return[ j ].equalsIgnoreCase("comp_subtype1") ) {
                        theAttribs.i |= 0x40000;
                        thePositionStructure.CST1 = j+1;
                        thePositionStructure.count++;
                        if ( predicateExists == true ) {
                            selectStmt.append(" , " + atributes2Return[ j ]);
                        } else {
                            predicateExists = true;
                            selectStmt.append( atributes2Return[ j ]);
                        }
                    } else if ( atributes2Return[ j ].equalsIgnoreCase("comp_subtype2") ) {
                        theAttribs.i |= 0x80000;
                        thePositionStructure.CST2 = j+1;
                        thePositionStructure.count++;
                        if ( predicateExists == true ) {
                            selectStmt.append(" , " + atributes2Return[ j ]);
                        } else {
                            predicateExists = true;
                            selectStmt.append( atributes2Return[ j ]);
                        }
                    } else if ( atributes2Return[ j ].equalsIgnoreCase("comp_subtype3") ) {
                        theAttribs.i |= 0x100000;
                        thePositionStructure.CST3 = j+1;
                        thePositionStructure.count++;
                        if ( predicateExists == true ) {
                            selectStmt.append(" , " + atributes2Return[ j ]);
                        } else {
                            predicateExists = true;
                            selectStmt.append( atributes2Return[ j ]);
                        }
                    } else if ( atributes2Return[ j ].equalsIgnoreCase("time_date_last_accessed") ) {
                        theAttribs.i |= 0x400000;
                        thePositionStructure.TDLL = j+1;
                        thePositionStructure.count++;
                        if ( predicateExists == true ) {
                            selectStmt.append(" , " + atributes2Return[ j ]);
                        } else {
                            predicateExists = true;
                            selectStmt.append( atributes2Return[ j ]);
                        }
                    }
                }
                // We must add the mandatory attributes object_id and object_type only if they
                // where no specified by the caller
                if ( OBJECT_ID == false ) {
                    // The separator rule is the same as in the loop, so object_id starts the list
                    // only when no requested name matched.
                    if ( predicateExists == true ) {
                        selectStmt.append(" , " + "object_id");
                    } else {
                        predicateExists = true;
                        selectStmt.append( "object_id");
                    }
                    // Clearing the flag records that object_id was added here rather than
                    // requested; when the caller did request it, the flag is left unchanged.
                    theInsertStructure.m_objectIdInsertedByCaller = false;
                    theAttribs.i |= 0x20;
                    // Example: for {"title"} the loop ends with j = 1, so object_id gets position
                    // 2, object_type_id 3 and object_name 4, giving "select title , object_id ,
                    // object_type_id , object_name" and theAttribs.i = 0xC22.
                    thePositionStructure.OID = j+1;
                    j++;
                    thePositionStructure.count++;
                }

                // object_type_id is added after object_id, so its position is one higher whenever
                // both are supplied here.
                if ( OBJECT_TYPE_ID == false ) {
                    if ( predicateExists == true ) {
                        selectStmt.append(" , " + "object_type_id");
                    } else {
                        predicateExists = true;
                        selectStmt.append( "object_type_id");
                    }
                    theInsertStructure.m_objectTypeInsertedByCaller = false;
                    theAttribs.i |= 0x2;
                    thePositionStructure.OTI = j+1;
                    j++;
                    thePositionStructure.count++;
                }
                // Insert also the object_name if the caller didn't specify it
                if ( OBJECT_NAME == false ) {
                    // object_name is the last mandatory column, numbered after any columns added
                    // just above.
                    if (predicateExists == true) {
                        selectStmt.append(" , " + "object_name");
                    } else {
                        predicateExists = true;
                        selectStmt.append("object_name");
                    }
                    // As with the other two, only the false case is written; a requested
                    // object_name leaves the flag as it was.
                    theInsertStructure.m_objectNameInsertedByCaller = false;
                    theAttribs.i |= 0x400;
                    thePositionStructure.ON = j + 1;
                    j += 1;
                    thePositionStructure.count++;
                }

            } else { // SELECT ALL
                // Select-all lists nineteen columns in a fixed order, using object_type_id and
                // last_modified_by as in the selective branch.
                selectStmt.append(" user_visible,object_type_id,version,time_date_created,");
                selectStmt.append(" time_date_modified,object_id,");
                selectStmt.append(" created_by, last_modified_by, ");
                selectStmt.append(" object_name,title,application,database,description,keywords,");
                selectStmt.append(" application_subtype1,comp_subtype1,comp_subtype2,comp_subtype3, time_date_last_accessed");

                // All three flags are set true here because every mandatory column is part of the
                // fixed list.
                theInsertStructure.m_objectNameInsertedByCaller = true;
                theInsertStructure.m_objectIdInsertedByCaller = true;
                theInsertStructure.m_objectTypeInsertedByCaller = true;

                thePositionStructure.count = 19-1;
                // Positions 1 to 19 follow the column order of the fixed list above.
                thePositionStructure.UV = 1;
                thePositionStructure.OTI = 2;
                thePositionStructure.V = 3;
                thePositionStructure.TDC = 4;
                thePositionStructure.TDM = 5;
                thePositionStructure.OID = 6;
                thePositionStructure.CB = 7;
                thePositionStructure.LMB = 8;
                thePositionStructure.ON = 9;
                thePositionStructure.T = 10;
                thePositionStructure.APP = 11;
                thePositionStructure.DB = 12;
                thePositionStructure.DESC = 13;
                thePositionStructure.KEY = 14;
                thePositionStructure.AST1 = 15;
                thePositionStructure.CST1 = 16;
                thePositionStructure.CST2 = 17;
                thePositionStructure.CST3 = 18;
                thePositionStructure.TDLL = 19;

                // The mask equals the select-all mask of generateAttrbs2ReturnBitPattern,
                // 0x5EFFBF.
                theAttribs.i= 0;
                theAttribs.i |= 0x1;
                theAttribs.i |= 0x2;
                theAttribs.i |= 0x4;
                theAttribs.i |= 0x8;
                theAttribs.i |= 0x10;
                theAttribs.i |= 0x20;
                theAttribs.i |= 0x80;
                theAttribs.i |= 0x100;
                theAttribs.i |= 0x200;
                theAttribs.i |= 0x400;
                theAttribs.i |= 0x800;
                theAttribs.i |= 0x1000;
                theAttribs.i |= 0x2000;
                theAttribs.i |= 0x4000;
                theAttribs.i |= 0x8000;
                theAttribs.i |= 0x20000;
                theAttribs.i |= 0x40000;
                theAttribs.i |= 0x80000;
                theAttribs.i |= 0x100000;
                theAttribs.i |= 0x400000;
            }
        }catch ( Exception e ) {
            // Any failure, such as a null return-attribute array in the selective branch, is
            // wrapped as BINamingException.
            throw JdbcAdapterExceptionHandler.
                    getBINamingException( e, null );
        }

        // Only "select" and the columns are returned; table and conditions must be appended by the
        // caller.
        return selectStmt.toString();
    }

    /**
     * Builds the text of a bism_objects_obj_new_t constructor call with 22 arguments for a PL/SQL
     * block. Each argument comes from the record i, or from createdsubname or modifiedsubname,
     * when its bit is set in flags, and is null otherwise; the two slots after object_id are
     * always null and the slot after keywords is EMPTY_CLOB(). Example: flags 0x1 | 0x400 yields
     * i.user_visible first, i.object_name eleventh, EMPTY_CLOB() seventeenth and null elsewhere.
     */
    final String createPlsqlBismObjTypePopulateStmt( int flags ) {
        StringBuffer result = new StringBuffer(" bism_objects_obj_new_t( ");
        // isBitSet is reached through the cached m_jdbcCommonUtil, so this method fails after
        // close.
        if ( this.m_jdbcCommonUtil.isBitSet( flags , 0x1 ))
            result.append("i.user_visible,");
        else result.append("null,");
        if ( this.m_jdbcCommonUtil.isBitSet( flags , 0x2 ))
            result.append("i.object_type_id,");
        else result.append("null,");
        if ( this.m_jdbcCommonUtil.isBitSet( flags , 0x4 ))
            result.append("i.version,");
        else result.append("null,");
        if ( this.m_jdbcCommonUtil.isBitSet( flags , 0x8 ))
            result.append("i.time_date_created,");
        else result.append("null,");
        if ( this.m_jdbcCommonUtil.isBitSet( flags , 0x10 ))
            result.append("i.time_date_modified,");
        else result.append("null,");
        if ( this.m_jdbcCommonUtil.isBitSet( flags , 0x20 ))
            result.append("i.object_id,");
        else result.append("null,");
        // Two slots always sent empty
        result.append("null,");
        result.append("null,");
        // created_by and modified_by take createdsubname and modifiedsubname rather than i.
        // columns; those names must be defined in the PL/SQL surrounding this text.
        if ( this.m_jdbcCommonUtil.isBitSet( flags , 0x100 ))
            result.append("createdsubname,");
        else result.append("null,");
        if ( this.m_jdbcCommonUtil.isBitSet( flags , 0x200 ))
            result.append("modifiedsubname,");
        else result.append("null,");
        if ( this.m_jdbcCommonUtil.isBitSet( flags , 0x400 ))
            result.append("i.object_name,");
        else result.append("null,");
        if ( this.m_jdbcCommonUtil.isBitSet( flags , 0x800 ))
            result.append("i.title,");
        else result.append("null,");
        if ( this.m_jdbcCommonUtil.isBitSet( flags , 0x1000 ))
            result.append("i.application,");
        else result.append("null,");
        if ( this.m_jdbcCommonUtil.isBitSet( flags , 0x2000 ))
            result.append("i.database,");
        else result.append("null,");
        if ( this.m_jdbcCommonUtil.isBitSet( flags , 0x4000 ))
            result.append("i.description,");
        else result.append("null,");
        if ( this.m_jdbcCommonUtil.isBitSet( flags , 0x8000 ))
            result.append("i.keywords,");
        else result.append("null,");
        // The argument after keywords is always EMPTY_CLOB(), whatever flags holds.
        result.append("EMPTY_CLOB(),");
        if ( this.m_jdbcCommonUtil.isBitSet( flags , 0x20000 ))
            result.append("i.application_subtype1,");
        else result.append("null,");
        if ( this.m_jdbcCommonUtil.isBitSet( flags , 0x40000 ))
            result.append("i.comp_subtype1,");
        else result.append("null,");
        if ( this.m_jdbcCommonUtil.isBitSet( flags , 0x80000 ))
            result.append("i.comp_subtype2,");
        else result.append("null,");
        if ( this.m_jdbcCommonUtil.isBitSet( flags , 0x100000 ))
            result.append("i.comp_subtype3,");
        else result.append("null,");
        // The last argument has no trailing comma; bits 0x40, 0x80, 0x10000 and 0x200000 are never
        // consulted.
        if ( this.m_jdbcCommonUtil.isBitSet( flags , 0x400000 ))
            result.append("i.time_date_last_accessed");
        else result.append("null");
        // Closes the argument list and ends the text with a semicolon.
        result.append("); ");
        return result.toString();
    }

    /**
     * Removes in place every object_type value whose name getObjectTypeId does not recognise,
     * leaving the valid ones in the caller's Attributes. Nothing happens for null input, a missing
     * object_type or a value with a wild card. If every value is rejected it throws
     * BIInvalidAttributesException naming the first rejected value. Example: values A and B with
     * only A known leave just A; with neither known it throws naming A.
     */
    final void filterInvalidObjectTypeAttribute( Attributes inAttributes ) throws NamingException {
        if(inAttributes == null || inAttributes.get("object_type") == null)
            return;
        Attribute attr = inAttributes.get("object_type");
        if( WildCardProcessor.isWildCardPresent( attr ) ) return;
        // Capacity is the value count, the most that can be rejected.
        Vector invalidObjects = new Vector(attr.size());
        for( NamingEnumeration objects = attr.getAll(); objects.hasMoreElements(); ) {
            // Each value is cast to String; the lookup goes through getCommonUtil() on the
            // session.
            String objectType = (String)objects.nextElement();
            if(this.m_jdbcSessionVariables.getCommonUtil().getObjectTypeId(objectType) == -1)
                invalidObjects.add(objectType);
        }
        // Removal runs after the enumeration finishes, so the attribute is not changed while it is
        // being walked.
        for(int i = 0; i < invalidObjects.size(); i++)
            attr.remove(invalidObjects.elementAt(i));
        // When no value survives, the exception reports the first rejected one; the emptied
        // attribute stays in inAttributes.
        if(attr.size() == 0)
            throw JdbcAdapterExceptionHandler.
                    getBIInvalidAttributesException( "JDBC_INVALID_ATTRB_VAL",
                            new Object[]{invalidObjects.firstElement(), "object_type"},
                            null );
    }

}
