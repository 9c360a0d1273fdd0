/*
 * Orders contact list items alphabetically by the first letter of their pinyin title. Titles that
 * start with a non-letter go into a trailing # group, and nulls go to the end. Within one first
 * letter, items with a higher relationship weight from ContactSimpleModeManager come first, and
 * ties fall back to the full pinyin string. The star and friend lists are read from their Ref
 * holders on every comparison.
 */
package com.selnotro.atwork.modules.contact.manager

import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.utils.FirstLetterUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.w6s.ctxApp
import java.util.Locale
import kotlin.jvm.internal.Ref

internal class FetchDataSyncComparator<T>(
    private val starUserList: Ref.ObjectRef<ArrayList<ShowListItem>>,
    private val friendUserList: Ref.ObjectRef<ArrayList<ShowListItem>>
) : Comparator<ShowListItem> {

    override fun compare(lhs: ShowListItem?, rhs: ShowListItem?): Int {
        if (lhs == null) {
            return 1
        }

        if (rhs == null) {
            return -1
        }

        // Uses the stored pinyin when present, otherwise derives full letters from the localized
        // title.
        var lTitlePinyin = lhs.titlePinyin
        if (StringUtils.isEmpty(lTitlePinyin)) {
            lTitlePinyin = FirstLetterUtil.getFullLetter(lhs.getTitleI18n(ctxApp))
        }

        var rTitlePinyin = rhs.titlePinyin
        if (StringUtils.isEmpty(rTitlePinyin)) {
            rTitlePinyin = FirstLetterUtil.getFullLetter(rhs.getTitleI18n(ctxApp))
        }

        var s1 = lTitlePinyin.substring(0, 1).lowercase(Locale.getDefault())
        if (!FirstLetterUtil.isLetter(s1)) {
            s1 = "#"
        }

        var s2 = rTitlePinyin.substring(0, 1).lowercase(Locale.getDefault())
        if (!FirstLetterUtil.isLetter(s2)) {
            s2 = "#"
        }

        // Example: "wang" with weight 2 against "wu" with weight 1 both start with "w", so the
        // weight difference of 1 returns -1 and "wang" sorts first. "li" against "8x" compares "l"
        // with "#" and returns -1.
        return if (s1.equals(s2, true)) {
            val lWeight = ContactSimpleModeManager.getRelationShipWeight(lhs, starUserList.element, friendUserList.element)
            val rWeight = ContactSimpleModeManager.getRelationShipWeight(rhs, starUserList.element, friendUserList.element)
            val weight = lWeight - rWeight
            if (weight > 0) {
                -1
            } else if (weight < 0) {
                1
            } else {
                lTitlePinyin.compareTo(rTitlePinyin)
            }

        } else if ("#" == s1) {
            1

        } else if ("#" == s2) {
            -1

        } else {
            s1.compareTo(s2)
        }
    }
}
