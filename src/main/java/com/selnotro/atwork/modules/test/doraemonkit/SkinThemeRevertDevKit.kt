/*
 * Extends AbstractKit as it is, with no members of its own.
 */
package com.selnotro.atwork.modules.test.doraemonkit

import com.didichuxing.doraemonkit.kit.AbstractKit

class SkinThemeRevertDevKit : AbstractKit()
