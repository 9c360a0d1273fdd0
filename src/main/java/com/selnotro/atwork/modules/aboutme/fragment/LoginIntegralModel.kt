package com.selnotro.atwork.modules.aboutme.fragment

/**
 * What the member (points) center's login gives back.
 */
class LoginIntegralModel
