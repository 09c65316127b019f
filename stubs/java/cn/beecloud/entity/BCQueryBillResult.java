/*
 * Stand-in for the BeeCloud SDK's BCQueryBillResult (cn.beecloud.entity), which no registry
 * serves. Written from the app's calls only: the answer to a bill query; result code 0 means a
 * bill was found and getBill holds it.
 */
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCQueryBillResult implements BCResult {

    private final Integer resultCode;
    private final String resultMsg;
    private final String errDetail;
    private final BCBillOrder bill;

    public BCQueryBillResult(Integer resultCode, String resultMsg, String errDetail, BCBillOrder bill) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.errDetail = errDetail;
        this.bill = bill;
    }

    public Integer getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getErrDetail() {
        return errDetail;
    }

    public BCBillOrder getBill() {
        return bill;
    }
}
