/*
 * Holds the traditional Chinese (zh_TW) translations of the query and data-source error messages
 * for Java's locale-based bundle lookup. When ResourceBundle.getBundle is asked for base name
 * QueryBundle with a zh_TW locale, it loads this class, and ListResourceBundle reads the table
 * from getContents to build its key-to-message map. Keys are the English messages used by callers,
 * and values are localized text that keeps the leading BIB error number. A key not present here is
 * resolved through the parent bundles getBundle chains behind this one.
 */
package oracle.dss.dataSource.resource;

import java.util.ListResourceBundle;

/**
 * Only getContents is overridden; lookup by key and listing of keys come from ListResourceBundle.
 */
public class QueryBundle_zh_TW extends ListResourceBundle {

    /**
     * Needed as public and parameterless because bundle loading creates the class reflectively; if
     * it could not be constructed, lookups for zh_TW would silently fall back to a parent bundle's
     * language.
     */
    public QueryBundle_zh_TW() {
    }

    /**
     * Every call yields the same static array, not a copy, and the base class builds its lookup
     * from it, so message changes belong in the table below.
     */
    protected Object[][] getContents() {
        return resources;
    }

    static final Object resources[][] = {
        {
            "Could not invoke evaluator", "BIB-9505 \u7121\u6CD5\u547C\u53EB\u8A55\u4F30\u5DE5\u5177\uFF1A{0}\u3002"

        }, {
            "MetadataManager not set", "BIB-9506 \u672A\u8A2D\u5B9A MetadataManager\u3002"
        }, {
            "No dimension source found for ", "BIB-9507 \u627E\u4E0D\u5230 {0} \u7684\u7DAD\u5EA6\u4F86\u6E90\u3002"
        }, {
            "OLAP service could not read cursor", "BIB-9508 Oracle OLAP \u7121\u6CD5\u8B80\u53D6\u6E38\u6A19\u3002"
        }, {
            "OLAP service did not create cursor", "BIB-9509 Oracle OLAP \u7121\u6CD5\u5EFA\u7ACB\u6E38\u6A19\u3002"
        }, {
            "OLAP source definition is not valid", "BIB-9510 OLAP \u4F86\u6E90\u5B9A\u7FA9\u7121\u6548\u3002"
        }, {
            "Illegal pivot operation", "BIB-9511 \u6A1E\u7D10\u4F5C\u696D\u7121\u6548\u3002"

        }, {
            "Illegal swap operation", "BIB-9512 \u4EA4\u63DB\u4F5C\u696D\u7121\u6548\u3002"
        }, {
            "Illegal swapEdges operation", "BIB-9513 \u4EA4\u63DB\u908A\u8EF8\u4F5C\u696D\u7121\u6548\u3002"
        }, {
            "Invalid dimension in findSelection", "BIB-9514 findSelection \u4E2D\u7684\u7DAD\u5EA6\u7121\u6548\u3002"
        }, {
            "No query defined", "BIB-9515 \u672A\u5B9A\u7FA9\u67E5\u8A62\u3002"
        }, {
            "Invalid measure specified", "BIB-9516 \u6307\u5B9A\u7684\u8A08\u91CF\u7121\u6548\uFF1A{0}\u3002"
        }, {
            "Could not undo: can't go back to null query", "BIB-9517 \u7121\u6CD5\u9084\u539F\uFF1A\u7121\u6CD5\u56DE\u5230\u7A7A\u503C\u67E5\u8A62\u3002"

        }, {
            "Could not set state: can't go back to null query", "BIB-9518 \u7121\u6CD5\u8A2D\u5B9A\u72C0\u614B\uFF1A\u7121\u6CD5\u50B3\u56DE\u7A7A\u503C\u67E5\u8A62\u3002"

        }, {
            "Could not redo: can't go back to null query", "BIB-9519 \u7121\u6CD5\u91CD\u505A\uFF1A\u7121\u6CD5\u50B3\u56DE\u7A7A\u503C\u67E5\u8A62\u3002"
        }, {
            "Invalid saved DataSource state", "BIB-9520 \u5132\u5B58\u7684 DataSource \u72C0\u614B\u7121\u6548\u3002"
        }, {
            "Could not commit OLAPI transaction", "BIB-9522 \u7121\u6CD5\u78BA\u8A8D OLAP \u4EA4\u6613\u3002"
        }, {
            "Could not find property", "BIB-9523 \u627E\u4E0D\u5230\u7279\u6027\u3002"
        }, {
            "No measures found in database", "BIB-9524 \u5728\u8CC7\u6599\u5EAB\u627E\u4E0D\u5230\u8A08\u91CF\u3002"

        }, {
            "submit failed: ", "BIB-9525 \u9001\u51FA\u5931\u6557\uFF1A{0}\u3002"
        }, {
            "commit failed: ", "BIB-9526 \u78BA\u8A8D\u5931\u6557\uFF1A{0}\u3002"
        }, {
            "Could not prepare OLAPI transaction", "BIB-9527 \u7121\u6CD5\u6E96\u5099 OLAP \u4EA4\u6613\u3002"
        }, {
            "Could not commit OLAPI transaction", "BIB-9528 \u7121\u6CD5\u78BA\u8A8D OLAP \u4EA4\u6613\u3002"
        }, {
            "The OLAPI transaction is inactive", "BIB-9529 OLAP \u4EA4\u6613\u4E0D\u5728\u4F5C\u7528\u4E2D\u3002"

        }, {
            "The OLAPI transaction was not prepared", "BIB-9530 \u672A\u6E96\u5099 OLAP \u4EA4\u6613\u3002"
        }, {
            "Invalid hierarchy specified", "BIB-9531 \u6307\u5B9A\u7684\u968E\u5C64\u7121\u6548\uFF1A{0}\u3002"
        }, {
            "Invalid dimension specified", "BIB-9532 \u6307\u5B9A\u7684\u7DAD\u5EA6\u7121\u6548\uFF1A{0}\u3002"
        }, {
            "Invalid level specified", "BIB-9533 \u6307\u5B9A\u7684\u5C64\u6B21\u7121\u6548\uFF1A{0}\u3002"

        }, {
            "Invalid member specified", "BIB-9534 \u6307\u5B9A\u7684\u6210\u54E1\u7121\u6548\uFF1A{0}\u3002"
        }, {
            "Invalid metadata specified", "BIB-9535 \u6307\u5B9A\u7684\u63CF\u8FF0\u8CC7\u6599\u7121\u6548\u3002"
        }, {
            "Illegal layout", "BIB-9536 \u6307\u5B9A\u7684\u7248\u9762\u914D\u7F6E\u7121\u6548\u3002"
        }, {
            "MetadataManager could not load persistable object", "BIB-9537 MetadataManager \u7121\u6CD5\u8F09\u5165\u6301\u7E8C\u6027\u7269\u4EF6\u3002"
        }, {
            "OLAP service interrupted", "BIB-9538 \u8CC7\u6599\u5EAB\u547C\u53EB\u5DF2\u4E2D\u65B7\u3002"
        }, {
            "Illegal asymmetric selection applied", "BIB-9539 \u5DF2\u5957\u7528\u7684\u975E\u5C0D\u7A31\u9078\u64C7\u8207\u7248\u9762\u914D\u7F6E\u4E0D\u4E00\u81F4\u3002"
        }, {
      "Cannot aggregate non-numeric measure.", "BIB-9542 \u7121\u6CD5\u805A\u7E3D\u975E\u6578\u503C\u8A08\u91CF\u3002"
        }, {
      "Feature not supported in this version of Oracle OLAP.", "BIB-9543 \u6B64\u7248\u672C\u7684 Oracle OLAP \u4E0D\u652F\u63F4\u529F\u80FD\u3002"
        }, {
      "A time dimension is missing end date attribute information.", "BIB-9544 \u6642\u9593\u7DAD\u5EA6\u907A\u6F0F\u7D50\u675F\u65E5\u671F\u5C6C\u6027\u8CC7\u8A0A\u3002"
        }, {
      "A time dimension is missing time span attribute information.", "BIB-9545 \u6642\u9593\u7DAD\u5EA6\u907A\u6F0F\u6642\u9593\u7BC4\u570D\u5C6C\u6027\u8CC7\u8A0A\u3002"
        }, {
      "Possible asymmetric selection improperly missing QDR dimension without VARIES member type.", "BIB-9546 \u4E0D\u5C0D\u7A31\u7684\u300C\u9078\u64C7\u9805\u76EE\u300D\u53EF\u80FD\u5728\u5B83\u7684 QDR \u907A\u6F0F\u4E00\u500B\u6C92\u6709 VARIES \u6210\u54E1\u985E\u578B\u7684\u7DAD\u5EA6\u3002"}
        };
}
