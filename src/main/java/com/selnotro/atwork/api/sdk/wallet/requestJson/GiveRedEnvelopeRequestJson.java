/*
 * Body for giving a single envelope to one receiver. Each setter returns this, so callers chain
 * them from newInstance(). Gson writes the fields under their snake_case names; the receiver is
 * described by id, domain, display name and a type string.
 */
package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;

public class GiveRedEnvelopeRequestJson {

    @SerializedName("rule")
    public RedEnvelopeRule mRedEnvelopeRule;

    /** in cents */
    @SerializedName("total_money")
    public long mTotalMoney;

    @SerializedName("total_num")
    public int mTotalNum;

    @SerializedName("password")
    public String mPwd;

    /**
     * The receiver's id, read together with to_type to tell which kind of participant it names.
     */
    @SerializedName("to")
    public String mTo;

    @SerializedName("to_domain_id")
    public String mToDomainId;

    @SerializedName("to_name")
    public String mToName;

    @SerializedName("to_type")
    public String mToType;

    @SerializedName("remark")
    public String mRemark;

    public static GiveRedEnvelopeRequestJson newInstance() {
        return new GiveRedEnvelopeRequestJson();
    }

    public GiveRedEnvelopeRequestJson setRedEnvelopeRule(RedEnvelopeRule redEnvelopeRule) {
        mRedEnvelopeRule = redEnvelopeRule;
        return this;
    }

    public GiveRedEnvelopeRequestJson setTotalMoney(long totalMoney) {
        mTotalMoney = totalMoney;
        return this;
    }

    public GiveRedEnvelopeRequestJson setTotalNum(int totalNum) {
        mTotalNum = totalNum;
        return this;
    }

    public GiveRedEnvelopeRequestJson setPwd(String pwd) {
        mPwd = pwd;
        return this;
    }

    public GiveRedEnvelopeRequestJson setTo(String to) {
        mTo = to;
        return this;
    }

    public GiveRedEnvelopeRequestJson setToDomainId(String toDomainId) {
        mToDomainId = toDomainId;
        return this;
    }

    public GiveRedEnvelopeRequestJson setToName(String toName) {
        mToName = toName;
        return this;
    }

    /**
     * Stores the enum's string form because the wire field is a string. A null toType throws a
     * NullPointerException.
     */
    public GiveRedEnvelopeRequestJson setToType(ParticipantType toType) {
        mToType = toType.stringValue();
        return this;
    }

    public GiveRedEnvelopeRequestJson setRemark(String remark) {
        mRemark = remark;
        return this;
    }
}
