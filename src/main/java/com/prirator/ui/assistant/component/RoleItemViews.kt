package com.prirator.ui.assistant.component

import android.content.Context
import android.widget.TextView

/** A role row of a doc's roles. */
class RoleItemView(context: Context) : TextView(context)

/** A role row of the role picker. */
class CommonRoleItemView(context: Context) : TextView(context)
