/*
 * myVoteUrl is empty by default; parse is not overridden here.
 */
package com.selnotro.atwork.infrastructure.support

class VoteConfig : BaseConfig() {
    var myVoteUrl: String = ""
}
