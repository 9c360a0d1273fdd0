/*
 * Has no fields, so Gson reads any "xunfei" object into it but keeps none of its values.
 */
package com.selnotro.atwork.infrastructure.beeworks;

public class BeeWorksXunfei {
}
