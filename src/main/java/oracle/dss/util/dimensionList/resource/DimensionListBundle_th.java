/*
 * Provides the Thai strings for the dimension list's labels, tooltips, find dialog and selection
 * titles, kept as key/value rows in a static table. getBundle chooses this class for a Thai
 * locale; ListResourceBundle takes the table from getContents and maps each key to its value when
 * the first lookup happens.
 */
package oracle.dss.util.dimensionList.resource;

import java.util.ListResourceBundle;

public class DimensionListBundle_th extends ListResourceBundle
{
  /**
   * Each call returns the same static array object.
   */
  public Object[][] getContents()
  {
    return resources;
  }

  /**
   * selectMember and selectMembers carry the same text here; the keys stay separate, so callers
   * still pick one by key. Keys must stay unique within the table. countLabel places its text
   * first: arguments 5 and 20 give "เลือกไว้ 5 จาก 20".
   */
  static final Object[][] resources = { { "itemsNbr",     "# สมาชิก"             },
                                        { "countLabel", "เลือกไว้ {0} จาก {1}"},
                                        // Label for "Members" label
                                        { "membersLabel", "&สมาชิก:"},
                                        // Label for "[DimensionName] Members" label
                                        { "dimensionMembersLabel", "''{0}'' สมา&ชิกไดเมนชัน"},
                                        { "collapseAllTip", "ยุบทั้งหมด"},
                                        { "expandAllTip", "ขยายทั้งหมด"},
                                        { "findTip", "ค้นหา"},
                                        { "findDlgTitle", "ค้นหาสมาชิก"},
                                        { "lblFind", "&ข้อความ: "},
                                        { "txtMatchCase", "ตรง&ตามตัวพิมพ์เล็กใหญ่"},
                                        { "txtSearchDescendants", "ค้นหาระดับต่ำกว่า"},
                                        { "btnClose", "&ปิด"},
                                        { "btnNext", "&ค้นหาถัดไป"},
                                        { "btnHelp", "&วิธีใช้"},
                                        { "lblFindMembersThat", "ค้นหาสมาชิกซึ่&ง: "},
                                        { "findmemContain", "ประกอบด้วย"},
                                        { "findmemExactlyMatch", "ตรงกับ"},
                                        { "findmemStartWith", "เริ่มต้นด้วย"},
                                        { "findmemEndWith", "สิ้นสุดด้วย"},
                                        { "foundText", " พบ"},
                                        { "notFoundText", " ไม่พบ"},
                                        { "fontName", "ไดอะล็อก"},
                                        { "selectMember", "เลือกสมาชิก"},
                                        { "selectMembers", "เลือกสมาชิก"},
                                        { "level", "ระดับ"}
                                      };
}
