/*
 * Holds the Chinese strings for the dimension list, returned as a static key/value table that
 * ListResourceBundle loads through getContents.
 */
package oracle.dss.util.dimensionList.resource;

import java.util.ListResourceBundle;

public class DimensionListBundle_zh_CN extends ListResourceBundle
{
  /**
   * Returns the static table directly.
   */
  public Object[][] getContents()
  {
    return resources;
  }

  /**
   * countLabel places {1} before {0}, so arguments 3 and 10 give "10 的 3 已选定"; MessageFormat
   * substitutes by index, not by position in the text.
   */
  static final Object[][] resources =
  {
    { "itemsNbr",     "成员数"      },
    { "countLabel", "{1} 的 {0} 已选定"   },
    // Label for "Members" label
    { "membersLabel", "成员(&M):"  },
    // Label for "[DimensionName] Members" label
    { "dimensionMembersLabel", "''{0}'' 维成员(&M):"  },
    { "collapseAllTip", "全部隐藏"  },
    { "expandAllTip", "全部展开"  },
    { "findTip", "查找"  },
    { "findDlgTitle", "查找成员"  },
    { "lblFind", "文本(&T): "  },
    { "txtMatchCase", "匹配大小写(&A)"  },
    { "txtSearchDescendants", "搜索子项"  },
    { "btnClose", "关闭(&C)"  },
    { "btnNext", "查找下一个(&F)"  },
    { "btnHelp", "帮助(&H)"  },
    { "lblFindMembersThat", "查找成员(&M): "  },
    { "findmemContain", "包含"  },
    { "findmemExactlyMatch", "完全匹配"  },
    { "findmemStartWith", "开头为"  },
    { "findmemEndWith", "结束为"  },
    { "foundText", " 已找到"  },
    { "notFoundText", " 未找到"  },
    { "fontName", "对话框"  },
    { "selectMember", "选择成员"  },
    { "selectMembers", "选择成员"  },
    { "level", "级别"  }
  };
}
