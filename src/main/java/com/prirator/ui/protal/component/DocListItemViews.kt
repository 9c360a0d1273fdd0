package com.prirator.ui.protal.component

import android.content.Context
import android.widget.TextView

/** A doc row of the doc lists. */
class CommonDocItemView(context: Context) : TextView(context)

/** A row of a doc's share history. */
class DocHistoryItemView(context: Context) : TextView(context)

/** An organization row of the doc center's org list. */
class OrgListItem(context: Context) : TextView(context)
