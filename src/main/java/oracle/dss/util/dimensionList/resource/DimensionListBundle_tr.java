/*
 * Supplies the Turkish text for the dimension list's member labels, tooltips, find dialog controls
 * and selection titles. The rows of the static table are handed to ListResourceBundle through
 * getContents, which builds a key lookup from them the first time a key is requested; missing keys
 * go to the parent bundle.
 */
package oracle.dss.util.dimensionList.resource;

import java.util.ListResourceBundle;

public class DimensionListBundle_tr extends ListResourceBundle
{
  /**
   * Returns the static table itself rather than a copy.
   */
  public Object[][] getContents()
  {
    return resources;
  }

  /**
   * itemsNbr and findmemStartWith end with a space that is part of their values. countLabel uses a
   * slash: with 3 and 10 it formats as "3 / 10 Seçildi". The doubled quotes in
   * dimensionMembersLabel print single quotes around the dimension name when formatted by
   * MessageFormat.
   */
  static final Object[][] resources = { { "itemsNbr",     "üye sayısı "             },
                                        // Label for "{currSelections} of {totalItems} Selected"
                                        { "countLabel", "{0} / {1} Seçildi"},
                                        // Label for "Members" label
                                        { "membersLabel", "Üy&eler:"},
                                        // Label for "[DimensionName] Members" label
                                        { "dimensionMembersLabel", "''{0}'' &Boyut Üyeleri:"},
                                        { "collapseAllTip", "Tümünü Daralt"},
                                        { "expandAllTip", "Tümünü Genişlet"},
                                        { "findTip", "Bul"},
                                        { "findDlgTitle", "Üyeleri Bul"},
                                        { "lblFind", "&Metin: "},
                                        { "txtMatchCase", "Büyük/Küçük Harf Duyarlı"},
                                        { "txtSearchDescendants", "Ardılları ara"},
                                        { "btnClose", "&Kapat"},
                                        { "btnNext", "&Sonrakini Bul"},
                                        { "btnHelp", "&Yardım"},
                                        { "lblFindMembersThat", "Üye Bulma &Koşulu: "},
                                        { "findmemContain", "İçerir"},
                                        { "findmemExactlyMatch", "Tam eşleşme"},
                                        { "findmemStartWith", "İle Başlar "},
                                        { "findmemEndWith", "İle Biter"},
                                        { "foundText", " Bulunur"},
                                        { "notFoundText", " Bulunmaz"},
                                        { "fontName", "İletişim Kutusu"},
                                        { "selectMember", "Üye Seç"},
                                        { "selectMembers", "Üyeleri Seç"},
                                        { "level", "Düzey"}
                                      };
}
